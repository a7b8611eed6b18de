// Stand-in for the live-class servers: the room signalling socket.io server and the whiteboard
// socket.io server (netty-socketio, each on a free port of this machine), the rooms kept in memory,
// and their REST side (LiveHandler). The app learns both socket addresses from getStreamsAndAgoraInfo.
package com.stub.server.live;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.ExceptionListenerAdapter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.stub.server.Router;
import com.stub.server.Store;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class LiveServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    final Store store;
    final int roomPort, wbPort;
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final SocketIOServer roomIo, wbIo;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "live-room-timer");
        t.setDaemon(true);
        return t;
    });

    /** starts both sockets and adds the REST routes to router */
    public LiveServer(Store store, Router router) throws IOException {
        this.store = store;
        roomIo = server(roomPort = freePort());
        wbIo = server(wbPort = freePort());
        new RoomEvents(this).listen(roomIo);
        new WbEvents(this).listen(wbIo);
        roomIo.start();
        wbIo.start();
        new LiveHandler(this).routes(router);
        // 课时到点的房间由后台关闭
        timer.scheduleWithFixedDelay(() -> {
            for (Room r : rooms.values()) if (!r.closed && store.status(r.course) == Store.FINISHED) RoomEvents.close(r, store, "CLOSE_ROOM_RESPONSE", new JsonObject());
        }, 20, 20, TimeUnit.SECONDS);
        log("room socket on 127.0.0.1:" + roomPort + ", whiteboard socket on 127.0.0.1:" + wbPort);
    }

    public void stop() {
        timer.shutdownNow();
        roomIo.stop();
        wbIo.stop();
    }

    private static SocketIOServer server(int port) {
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.setBossThreads(1);
        c.setWorkerThreads(2);
        c.setExceptionListener(new ExceptionListenerAdapter() {
            @Override
            public void onEventException(Exception e, List<Object> args, SocketIOClient client) {
                e.printStackTrace();
            }
        });
        return new SocketIOServer(c);
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    /** the room of a lesson (room id = course id), or null when there is no such lesson */
    Room room(String rid) {
        JsonObject c = rid == null || !rid.matches("\\d+") ? null : store.byId("courses", Long.parseLong(rid));
        return c == null ? null : rooms.computeIfAbsent(rid, k -> new Room(k, c));
    }

    /** the room if someone opened it already */
    Room existing(String rid) {
        return rid == null ? null : rooms.get(rid);
    }

    /** 2 for the lesson's teacher, else 1 */
    static int role(Room room, long uid) {
        return num(room.course, "teacherId") == uid ? 2 : 1;
    }

    /** why user may not enter the room, or null when they may */
    String refusal(Room room, JsonObject user) {
        if (room == null) return "房间不存在";
        long uid = num(user, "id");
        if (room.closed || store.status(room.course) == Store.FINISHED) return "课程已结束，房间已关闭";
        if (room.kicked.contains(String.valueOf(uid)) || blackListed(uid)) return "您已被移出该房间";
        if (role(room, uid) != 2 && !store.attends(user, room.course)) return "您未报名该课程";
        return null;
    }

    /** the seed's liveSettings row: agoraAppId, blackList (user ids barred from live rooms) */
    JsonObject settings() {
        List<JsonObject> rows = store.all("liveSettings");
        return rows.isEmpty() ? new JsonObject() : rows.get(0);
    }

    boolean blackListed(long uid) {
        JsonElement list = settings().get("blackList");
        if (list != null) for (JsonElement e : list.getAsJsonArray()) if (e.getAsLong() == uid) return true;
        return false;
    }

    /** ABCUserMo of a user as the room sees them */
    static JsonObject userMo(JsonObject u, int roleType) {
        JsonObject v = new JsonObject();
        v.addProperty("uid", String.valueOf(num(u, "id")));
        v.addProperty("uname", str(u, "nickName"));
        v.addProperty("avatar", str(u, "avatarUrl"));
        v.addProperty("ustatus", 0);
        v.addProperty("roleType", roleType);
        v.addProperty("userExt", "");
        v.addProperty("forbidChatStatus", 0);
        v.addProperty("forbidSpeakStatus", 0);
        v.addProperty("isShared", false);
        v.addProperty("audioStreamStatus", false);
        v.addProperty("videoStreamStatus", false);
        v.addProperty("desktopStreamStatus", false);
        return v;
    }

    /** a gson object as the JSON object socket.io sends */
    static Object node(JsonObject o) {
        try {
            return JSON.readTree(o.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static long num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsLong();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static void log(String s) {
        System.out.println("[stub-server] live: " + s);
    }
}
