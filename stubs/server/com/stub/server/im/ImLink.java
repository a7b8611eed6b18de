// Stand-in for the IM long-connection server that ABCIMService talks to: one TCP listener (the REST
// port + 1). A frame is a 4-byte length and an ABCMessageParse packet: int32 seq, cmd byte, version
// byte, 2 zero bytes, then the body of that cmd. Messages are kept per receiver and synced by id.
package com.stub.server.im;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stub.server.Store;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static com.stub.server.im.ImApi.n;
import static com.stub.server.im.ImApi.s;

public final class ImLink {
    static final int AUTH_STATUS = 3, IM = 4, ACK = 5, GROUP_NOTIFY = 7, GROUP_IM = 8, HEARTBEAT = 13, PONG = 14,
            AUTH = 15, SYSTEM = 21, SYNC = 26, SYNC_BEGIN = 27, SYNC_END = 28, SYNC_GROUP = 30, SYNC_GROUP_END = 32;
    private static final String RECALL = "ABC:Recall";

    /** one packet kept for one receiver; every receiver of a message gets the same id (the sync key) */
    static final class Entry {
        long id, to, time;
        int cmd;
        String sender = "", receiver = "", uuid = "", objName = "", raw = "";
        volatile boolean acked;

        Entry copy(long to) {
            Entry e = new Entry();
            e.id = id; e.to = to; e.time = time; e.cmd = cmd;
            e.sender = sender; e.receiver = receiver; e.uuid = uuid; e.objName = objName; e.raw = raw;
            return e;
        }
    }

    private final Store store;
    private final ServerSocket server;
    private final List<Entry> log = new ArrayList<>();
    private final Map<Long, List<Conn>> online = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    ImLink(Store store, int port) throws IOException {
        this.store = store;
        seed();
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "stub-im-accept");
        t.setDaemon(true);
        t.start();
        ImServer.log("IM long connection on 127.0.0.1:" + port);
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (List<Conn> l : online.values()) for (Conn c : l) c.close();
    }

    /** the seed's "imMessages" (text, or another "objName" with its "content", from a user to a user or a group) become history */
    private void seed() {
        List<JsonObject> seed = store.all("imMessages");
        seed.sort(Comparator.comparingLong(m -> n(m, "createdMin")));
        for (JsonObject m : seed) {
            JsonObject from = store.byId("users", n(m, "from"));
            JsonObject raw = m.has("content") ? m.getAsJsonObject("content").deepCopy() : new JsonObject();
            if (!m.has("content")) raw.addProperty("text", s(m, "text"));
            raw.add("userInfo", userInfo(from));
            raw.addProperty("uuid", "seed-" + n(m, "id"));
            raw.addProperty("target", String.valueOf(n(from, "orgId")));
            Entry e = new Entry();
            e.cmd = m.has("group") ? GROUP_IM : IM;
            e.sender = String.valueOf(n(from, "id"));
            e.receiver = String.valueOf(m.has("group") ? n(m, "group") : n(m, "to"));
            e.uuid = "seed-" + n(m, "id");
            e.objName = m.has("objName") ? s(m, "objName") : "ABC:Text";
            e.raw = raw.toString();
            e.time = store.at(m, "createdMin");
            deliver(e, receivers(e));
        }
    }

    /** the sender part ABCUserInfoConverter reads */
    static JsonObject userInfo(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(n(u, "id")));
        o.addProperty("name", s(u, "nickName"));
        if (!s(u, "avatarUrl").isEmpty()) o.addProperty("avatarURL", s(u, "avatarUrl"));
        return o;
    }

    // ---- what the HTTP side sends ----

    /** a system message (SystemMessage json) to one user */
    void system(long to, JsonObject content) {
        event(SYSTEM, to, content);
    }

    /** a group notification (GroupNotifyMessage json) to one user */
    void groupNotice(long to, JsonObject content) {
        event(GROUP_NOTIFY, to, content);
    }

    private void event(int cmd, long to, JsonObject content) {
        Entry e = new Entry();
        e.cmd = cmd;
        e.raw = content.toString();
        e.time = System.currentTimeMillis();
        List<Long> one = new ArrayList<>();
        one.add(to);
        deliver(e, one);
    }

    /** gives the message the next id, keeps a copy for each receiver and pushes it to their connections */
    private void deliver(Entry m, List<Long> to) {
        List<Entry> out = new ArrayList<>();
        synchronized (log) {
            m.id = ids.incrementAndGet();
            for (long uid : to) {
                Entry e = m.copy(uid);
                log.add(e);
                out.add(e);
            }
        }
        for (Entry e : out) for (Conn c : online.getOrDefault(e.to, List.of())) c.push(e);
    }

    /** the users a message goes to, or null when the receiver is unknown or the sender may not post there */
    private List<Long> receivers(Entry m) {
        List<Long> to = new ArrayList<>();
        long sender = Long.parseLong(m.sender), id;
        try {
            id = Long.parseLong(m.receiver);
        } catch (NumberFormatException e) {
            return null;
        }
        if (m.cmd == IM) {
            if (store.byId("users", id) == null) return null;
            to.add(id);
            return to;
        }
        JsonObject g = store.byId("groups", id);
        if (g == null || !ImApi.holds(g, "members", sender)) return null;
        for (long uid : ImApi.ids(g, "members")) if (uid != sender) to.add(uid);
        return to;
    }

    private List<Entry> entriesOf(long uid) {
        List<Entry> out = new ArrayList<>();
        synchronized (log) {
            for (Entry e : log) if (e.to == uid) out.add(e);
        }
        return out;
    }

    // ---- packets ----

    private static byte[] id36(String s) {
        byte[] v = s.getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[36];
        System.arraycopy(v, 0, b, 0, Math.min(v.length, 36));
        return b;
    }

    private static String str36(byte[] b, int off) {
        int n = 0;
        while (n < 36 && b[off + n] != 0) n++;
        return new String(b, off, n, StandardCharsets.UTF_8);
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** body of cmd 4/8: ids at 8 and 44, time, int32 id, objName and uuid lengths, uuid, objName, raw */
    private static byte[] pack(Entry e) {
        byte[] u = utf8(e.uuid), o = utf8(e.objName), r = utf8(e.raw);
        return ByteBuffer.allocate(88 + u.length + o.length + r.length).put(id36(e.sender)).put(id36(e.receiver))
                .putLong(e.time).putInt((int) e.id).putShort((short) o.length).putShort((short) u.length)
                .put(u).put(o).put(r).array();
    }

    private static Entry unpack(byte[] b, int cmd) {
        if (b.length < 96) return null;
        ByteBuffer bb = ByteBuffer.wrap(b);
        int objLen = bb.getShort(92), uuidLen = bb.getShort(94);
        if (objLen < 0 || uuidLen < 0 || 96 + objLen + uuidLen > b.length) return null;
        Entry e = new Entry();
        e.cmd = cmd;
        e.receiver = str36(b, 44);
        e.uuid = new String(b, 96, uuidLen, StandardCharsets.UTF_8);
        e.objName = new String(b, 96 + uuidLen, objLen, StandardCharsets.UTF_8);
        e.raw = new String(b, 96 + uuidLen + objLen, b.length - 96 - uuidLen - objLen, StandardCharsets.UTF_8);
        return e;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Conn c = new Conn(s);
                Thread t = new Thread(c, "stub-im-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** one app connection; uid is 0 until the token checks out */
    private final class Conn implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        final Map<Integer, Entry> unacked = new ConcurrentHashMap<>();
        long uid;
        int seq;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try {
                socket.setSoTimeout(180_000); // the app beats every 60 s
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    int len = in.readInt();
                    if (len < 8 || len > 1 << 20) break;
                    byte[] b = new byte[len];
                    in.readFully(b);
                    if (!handle(b)) break;
                }
            } catch (IOException ignored) {
            } finally {
                close();
            }
        }

        void close() {
            if (uid != 0) online.getOrDefault(uid, new ArrayList<>()).remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        synchronized void send(int cmd, byte[] body, Entry e) {
            seq++;
            if (e != null) unacked.put(seq, e);
            try {
                out.writeInt(8 + body.length);
                out.writeInt(seq);
                out.writeByte(cmd);
                out.writeByte(3);
                out.writeShort(0);
                out.write(body);
                out.flush();
            } catch (IOException x) {
                close();
            }
        }

        void push(Entry e) {
            send(e.cmd, e.cmd == IM || e.cmd == GROUP_IM ? pack(e) : utf8(e.raw), e);
        }

        private boolean handle(byte[] b) {
            ByteBuffer bb = ByteBuffer.wrap(b);
            int sq = bb.getInt(0), cmd = b[4];
            if (uid == 0 && cmd != AUTH) return false;
            switch (cmd) {
                case AUTH:
                    return auth(b);
                case HEARTBEAT:
                    send(PONG, new byte[0], null);
                    break;
                case IM:
                case GROUP_IM:
                    message(sq, unpack(b, cmd));
                    break;
                case ACK:
                    Entry e = b.length >= 12 ? unacked.remove(bb.getInt(8)) : null;
                    if (e != null) e.acked = true;
                    break;
                case SYNC:
                    sync(Long.parseLong(new String(b, 8, b.length - 8, StandardCharsets.UTF_8).trim()));
                    break;
                case SYNC_GROUP:
                    if (b.length >= 52) syncGroup(str36(b, 8), bb.getLong(44));
                    break;
                default: // 34/35 sync-key reports, 18/19 rooms: nothing to keep
                    break;
            }
            return true;
        }

        /** platform byte, token and device id each after a length byte; status 0 is accepted */
        private boolean auth(byte[] b) {
            int tl = b.length > 9 ? b[9] & 0xff : 0;
            String token = b.length >= 10 + tl ? new String(b, 10, tl, StandardCharsets.UTF_8) : "";
            uid = n(ImServer.userOfImToken(store, token), "id");
            send(AUTH_STATUS, ByteBuffer.allocate(4).putInt(uid != 0 ? 0 : 1).array(), null);
            ImServer.log("IM log-in " + (uid != 0 ? "of user " + uid : "refused: unknown token"));
            if (uid == 0) return false;
            online.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(this);
            return true;
        }

        /** checks and acknowledges a message (ACK carries the sender's seq), then delivers it */
        private void message(int sq, Entry m) {
            if (m == null) return;
            m.sender = String.valueOf(uid);
            m.time = System.currentTimeMillis();
            List<Long> to = receivers(m);
            String why = to == null ? "unknown receiver or not a member" : null;
            if (why == null && RECALL.equals(m.objName)) why = recallable(m) ? null : "recall of a message not sent by the user";
            if (why != null) {
                ImServer.log("IM message " + m.objName + " from " + uid + " to " + m.receiver + " refused: " + why);
                return;
            }
            send(ACK, ByteBuffer.allocate(4).putInt(sq).array(), null);
            deliver(m, to);
            ImServer.log("IM " + m.objName + " " + uid + " -> " + (m.cmd == IM ? "user " : "group ") + m.receiver + " (" + to.size() + " receivers)");
        }

        /** a recall names (msgId) the uuid of a message this user sent */
        private boolean recallable(Entry m) {
            String target;
            try {
                target = s(new JsonParser().parse(m.raw).getAsJsonObject(), "msgId");
            } catch (RuntimeException e) {
                return false;
            }
            synchronized (log) {
                for (Entry e : log) if (e.uuid.equals(target) && e.sender.equals(m.sender)) return true;
            }
            return false;
        }

        /** everything newer than key: messages always (the app keeps them by uuid), events unless acknowledged */
        private void sync(long key) {
            send(SYNC_BEGIN, utf8(String.valueOf(key)), null);
            long last = key;
            for (Entry e : entriesOf(uid)) {
                last = Math.max(last, e.id);
                if (e.id > key && (e.cmd == IM || e.cmd == GROUP_IM || !e.acked)) push(e);
            }
            send(SYNC_END, utf8(String.valueOf(last)), null);
        }

        private void syncGroup(String group, long key) {
            long last = key;
            for (Entry e : entriesOf(uid)) {
                if (e.cmd != GROUP_IM || !e.receiver.equals(group) || e.id <= key) continue;
                push(e);
                last = e.id;
            }
            send(SYNC_GROUP_END, ByteBuffer.allocate(44).put(id36(group)).putLong(last).array(), null);
        }
    }
}
