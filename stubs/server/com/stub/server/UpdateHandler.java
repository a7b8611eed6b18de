// Stand-in for the update host's downloads: GET /apk/<package>-<version>.apk answers the APK of a version
// kept in the seed's "versions" (the URL that api/android/checkByPackName gives).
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

import static com.stub.server.Store.str;

public final class UpdateHandler implements HttpHandler {
    private final Store store;

    UpdateHandler(Store store) {
        this.store = store;
    }

    /** the APK: a zip naming its package and version code */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject version = null;
        for (JsonObject v : store.all("versions")) {
            if (path.equals("/apk/" + str(v, "packageName") + "-" + str(v, "version") + ".apk")) version = v;
        }
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        if (version != null) {
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                // Only a text manifest is zipped here, so the body is not an installable APK;
                // Android's package installer, which needs a binary AndroidManifest.xml and a
                // signature, would reject it.
                zip.putNextEntry(new ZipEntry("AndroidManifest.txt"));
                zip.write(("package=" + str(version, "packageName") + "\nversionCode=" + str(version, "version") + "\n")
                        .getBytes(StandardCharsets.UTF_8));
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(version == null ? 404 : 200, version == null ? -1 : apk.size());
        try (OutputStream out = ex.getResponseBody()) {
            apk.writeTo(out);
        }
        Store.log("GET " + path + " -> " + (version == null ? 404 : 200));
    }
}
