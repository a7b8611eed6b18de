// Stand-in for the app's REST servers (ApiService, StudentApiService, PayService, LiveApiServer,
// CheckVersionHelp's update host): one local HTTP server, data in memory seeded from stubs/server/seed.json.
package com.stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * 启动/停止入口. The seed is the file named by -Dstub.seed, else stubs/server/seed.json under the
 * working directory, else /seed.json on the class path. Alone:
 * java -cp <classes>:gson-2.8.5.jar com.stub.server.StubServer [port]   (from the project root)
 */
public final class StubServer {
    private HttpServer http;
    private Store store;
    private com.stub.server.im.ImServer im;
    private com.stub.server.live.LiveServer live;

    public int start(int port) throws IOException {
        store = new Store(new InputStreamReader(openSeed(), StandardCharsets.UTF_8));
        Router router = new Router(store);
        AccountHandler account = new AccountHandler(store);
        account.routes(router);
        new UserHandler(store, account).routes(router);
        new CourseHandler(store).routes(router);
        new DiscoverHandler(store).routes(router);
        new ScheduleHandler(store).routes(router);
        new TeacherHandler(store).routes(router);
        new SearchHandler(store).routes(router);
        new MessageHandler(store).routes(router);
        new MineHandler(store).routes(router);
        new PayHandler(store).routes(router);
        new ImHandler(store).routes(router);
        new NotesHandler(store).routes(router);
        new WeikeHandler(store).routes(router);
        live = new com.stub.server.live.LiveServer(store, router);
        for (int tries = 0; ; tries++) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", new UploadHandler(store, router));
            http.createContext("/apk/", new UpdateHandler(store)); // the APKs of the versions checkByPackName answers
            http.createContext("/Main/", new FirmwareHandler(store)); // the pen firmware host (blepenlib Updater)
            try {
                im = new com.stub.server.im.ImServer(store, router, http); // IM routes, uploads, long connection on port + 1
                break;
            } catch (java.net.BindException e) { // port + 1 is taken: any free port is as good, so take another
                http.stop(0);
                if (port != 0 || tries == 20) throw e;
            }
        }
        http.start();
        int bound = http.getAddress().getPort();
        store.open("http://127.0.0.1:" + bound);
        Store.log("listening on http://127.0.0.1:" + bound + "/");
        return bound;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            if (im != null) im.stop();
            http = null;
        }
        if (live != null) live.stop();
    }

    public Store store() {
        return store;
    }

    private static InputStream openSeed() throws IOException {
        File f = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
        if (f.isFile()) return new FileInputStream(f);
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed not found: " + f.getAbsolutePath());
        return in;
    }

    /** args: [port] (default 0 = any free port) */
    public static void main(String[] args) throws IOException {
        new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }
}
