// Stand-in for CheckVersionHelp's update host: the latest release of a package (POST
// api/android/checkByPackName) and the APK file of a release (GET /apk/<version>.apk), from the seed's appVersions.
package com.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.stub.server.Router.ok;
import static com.stub.server.Store.num;
import static com.stub.server.Store.str;

public final class UpdateHandler implements HttpHandler {
    private final Store store;

    UpdateHandler(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.open("api/android/checkByPackName", q -> {
            JsonObject latest = null; // the newest release not withdrawn
            for (JsonObject v : store.all("appVersions")) {
                if (str(v, "packageName").equals(q.str("packageName")) && num(v, "isDeleted") == 0
                        && (latest == null || num(v, "version") > num(latest, "version"))) latest = v;
            }
            if (latest == null) return ok(null);
            JsonObject d = latest.deepCopy();
            d.addProperty("url", store.origin + "/apk/" + str(latest, "version") + ".apk");
            return ok(d);
        });
    }

    /** the APK of a release: a zip naming its package and version code */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject release = null;
        for (JsonObject v : store.all("appVersions")) if (path.equals("/apk/" + str(v, "version") + ".apk")) release = v;
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        if (release != null) {
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.txt"));
                zip.write(("package=" + str(release, "packageName") + "\nversionCode=" + str(release, "version") + "\n")
                        .getBytes(StandardCharsets.UTF_8));
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(release == null ? 404 : 200, release == null ? -1 : apk.size());
        try (OutputStream out = ex.getResponseBody()) {
            apk.writeTo(out);
        }
        Store.log("GET " + path + " -> " + (release == null ? 404 : 200));
    }
}
