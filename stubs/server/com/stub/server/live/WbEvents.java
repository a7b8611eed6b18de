// Stand-in for the live room's whiteboard server: the socket.io events WhiteBoardSocket emits.
// WB_CONNECT_REQUEST (JSON) enters a room's boards; command batches arrive as protobuf bytes
// (WbProto3.WLNewCommandList / WLNewCommand), are kept per board and page and relayed to the others;
// doc and page syncs answer with WLNewCommandList bytes followed by a WLEnd.
package com.stub.server.live;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.stub.server.live.LiveServer.log;
import static com.stub.server.live.LiveServer.num;
import static com.stub.server.live.LiveServer.str;

/**
 * Handles a whiteboard request only when the client's socket is the one stored under its uid in
 * the room's wbLinks, so a WB_CONNECT_REQUEST must succeed before any sync or draw request is
 * served. A newer connection for the same uid replaces the older one and disconnects it. Board
 * changes, link updates and tape writes happen while the room's monitor is held. Incoming commands
 * are read by a small field reader that keeps only varint and length-delimited fields. While
 * recordStart is nonzero, each incoming batch is written to the tape, and a single command is
 * first wrapped as a list for board "0", page 0.
 */
final class WbEvents {
    // WLNewCommand.Type
    private static final int CREATE_ELEMENT = 0, CLEAR_PAGE = 1, ACTIVE_PAGE = 2, RESET_WB = 3;
    // WLCreateElement.Type.FILE
    private static final int FILE = 2;
    private final LiveServer live;

    WbEvents(LiveServer live) {
        this.live = live;
    }

    void listen(SocketIOServer io) {
        io.addEventListener("WB_CONNECT_REQUEST", String.class, (c, data, ack) -> {
            if (ack.isAckRequested()) ack.sendAckData();
            connect(c, new JsonParser().parse(data).getAsJsonObject());
        });
        io.addDisconnectListener(c -> {
            Room room = live.existing(c.get("rid"));
            if (room != null) synchronized (room) {
                room.wbLinks.remove(c.get("uid"), c);
            }
        });
        io.addEventListener("WB_MULTI_SYNC_DOC_REQUEST", String.class, (c, data, ack) -> {
            if (ack.isAckRequested()) ack.sendAckData();
            Room room = room(c);
            if (room == null) return;
            String wb = str(new JsonParser().parse(data).getAsJsonObject(), "whiteboardid");
            synchronized (room) {
                Room.Board b = room.board(wb);
                if (!b.doc.isEmpty()) c.sendEvent("WB_MULTI_SYNC_DOC_RESPONSE", list(b.doc, wb, 0));
                c.sendEvent("WB_MULTI_SYNC_DOC_END_RESPONSE", end(wb, 0));
            }
        });
        io.addEventListener("WB_MULTI_SYNC_PAGE_REQUEST", String.class, (c, data, ack) -> {
            if (ack.isAckRequested()) ack.sendAckData();
            Room room = room(c);
            if (room == null) return;
            for (JsonElement e : new JsonParser().parse(data).getAsJsonObject().getAsJsonArray("destUsers")) {
                String wb = str(e.getAsJsonObject(), "whiteboardid");
                int page = (int) num(e.getAsJsonObject(), "pageIndex");
                synchronized (room) {
                    c.sendEvent("WB_MULTI_SYNC_PAGE_RESPONSE", list(room.board(wb).pages.getOrDefault(page, Collections.emptyList()), wb, page));
                    c.sendEvent("WB_MULTI_SYNC_PAGE_END_RESPONSE", end(wb, page));
                }
            }
        });
        io.addEventListener("WB_MULTI_COWORKERLIST_REQUEST", byte[].class, (c, data, ack) -> {
            draw(c, data, true);
            if (ack.isAckRequested()) ack.sendAckData();
        });
        io.addEventListener("WB_MULTI_COWORKER_REQUEST", byte[].class, (c, data, ack) -> {
            draw(c, data, false);
            if (ack.isAckRequested()) ack.sendAckData();
        });
    }

    private Room room(SocketIOClient c) {
        Room room = live.existing(c.get("rid"));
        return room != null && room.wbLinks.get(c.get("uid")) == c ? room : null;
    }

    /** WB_CONNECT_RESPONSE: the watched, shared and own board (teacher "0", others their uid) with their pages */
    private void connect(SocketIOClient c, JsonObject q) {
        JsonObject user = live.store.userOfToken(str(q, "t"));
        String uid = str(q, "uid");
        Room room = live.room(str(q, "rid"));
        String why = user == null || !String.valueOf(num(user, "id")).equals(uid) ? "token" : live.refusal(room, user);
        if (why != null) {
            log("whiteboard of room " + str(q, "rid") + " refused " + uid + ": " + why);
            return;
        }
        synchronized (room) {
            SocketIOClient old = room.wbLinks.put(uid, c);
            if (old != null && old != c) old.disconnect();
            c.set("rid", room.rid);
            c.set("uid", uid);
            Room.Board watched = room.board(room.watched), shared = room.board(room.shared);
            Room.Board own = room.board(LiveServer.role(room, num(user, "id")) == 2 ? "0" : uid);
            JsonObject r = new JsonObject();
            r.addProperty("rid", room.rid);
            r.addProperty("uid", uid);
            r.addProperty("result", 1);
            r.addProperty("currpage", watched.curPage);
            r.addProperty("totalpages", watched.pageCount);
            r.addProperty("shared_whiteboard_id", room.shared);
            r.addProperty("watched_whiteboaed_id", room.watched);
            r.addProperty("shared_wb_currpage", shared.curPage);
            r.addProperty("shared_wb_totalpages", shared.pageCount);
            r.addProperty("user_wb_currpage", own.curPage);
            r.addProperty("user_wb_totalpages", own.pageCount);
            RoomEvents.send(c, "WB_CONNECT_RESPONSE", r);
        }
    }

    /** keeps the commands on their boards, records them while recording, relays them to the others */
    private void draw(SocketIOClient c, byte[] data, boolean isList) {
        Room room = room(c);
        if (room == null) return;
        Map<Integer, List<Object>> f = isList ? fields(data) : null;
        List<Object> commands = isList ? f.getOrDefault(1, Collections.emptyList()) : List.of(data);
        String listWb = isList && f.containsKey(2) ? text(f.get(2).get(0)) : "0";
        synchronized (room) {
            for (Object o : commands) apply(room, (byte[]) o, listWb);
            if (room.recordStart != 0) {
                byte[] rec = isList ? data : list(List.of(data), listWb, 0);
                room.tape.write(rec, 0, rec.length);
            }
            String event = isList ? "WB_MULTI_COWORKERLIST_SYNC" : "WB_MULTI_COWORKER_SYNC";
            for (SocketIOClient to : new ArrayList<>(room.wbLinks.values())) if (to != c) to.sendEvent(event, data);
        }
    }

    private static void apply(Room room, byte[] command, String listWb) {
        Map<Integer, List<Object>> f = fields(command);
        int type = (int) value(f, 1), page = (int) value(f, 3);
        Room.Board b = room.board(f.containsKey(4) ? text(f.get(4).get(0)) : listWb);
        switch (type) {
            case CREATE_ELEMENT:
                Map<Integer, List<Object>> element = fields(f.containsKey(2) ? (byte[]) f.get(2).get(0) : new byte[0]);
                if (value(element, 1) == FILE) {
                    b.doc.add(command);
                    b.pageCount = Math.max(b.pageCount, (int) value(element, 4));
                } else {
                    b.page(page).add(command);
                }
                break;
            case CLEAR_PAGE:
                b.page(page).clear();
                break;
            case ACTIVE_PAGE:
                b.curPage = page;
                b.pageCount = Math.max(b.pageCount, page + 1);
                break;
            case RESET_WB:
                b.doc.clear();
                b.pages.clear();
                b.curPage = 0;
                b.pageCount = 1;
                break;
            default: // 激光笔只转发
        }
    }

    /** the fields of one protobuf message: number -> values (Long for varints, byte[] for length-delimited) */
    private static Map<Integer, List<Object>> fields(byte[] b) {
        Map<Integer, List<Object>> out = new HashMap<>();
        try {
            CodedInputStream in = CodedInputStream.newInstance(b);
            for (int tag; (tag = in.readTag()) != 0; ) {
                Object v;
                if (WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_VARINT) {
                    v = in.readInt64();
                } else if (WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                    v = in.readByteArray();
                } else {
                    in.skipField(tag);
                    continue;
                }
                out.computeIfAbsent(WireFormat.getTagFieldNumber(tag), k -> new ArrayList<>()).add(v);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    private static long value(Map<Integer, List<Object>> f, int field) {
        return f.containsKey(field) ? (Long) f.get(field).get(0) : 0;
    }

    private static String text(Object bytes) {
        return new String((byte[]) bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** WLNewCommandList {info, whiteboardid, pageindex} */
    private static byte[] list(List<?> commands, String wb, int page) {
        return write(out -> {
            for (Object c : commands) out.writeByteArray(1, (byte[]) c);
            out.writeString(2, wb);
            out.writeInt32(3, page);
        });
    }

    /** WLEnd {whiteboardid, pageindex} */
    private static byte[] end(String wb, int page) {
        return write(out -> {
            out.writeString(1, wb);
            out.writeInt32(2, page);
        });
    }

    private interface Writer {
        void to(CodedOutputStream out) throws IOException;
    }

    private static byte[] write(Writer w) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(b);
            w.to(out);
            out.flush();
            return b.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
