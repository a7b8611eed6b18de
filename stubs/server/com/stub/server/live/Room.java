// Stand-in for the live servers' room state: who is in a lesson's room and on which socket, chat,
// hand-up/speaker and forbid states, streams, the question card, whiteboards and recordings.
package com.stub.server.live;

import com.corundumstudio.socketio.SocketIOClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Room {
    final String rid;
    final JsonObject course;
    /** uid -> ABCUserMo of those in the room */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** uid -> room socket, uid -> whiteboard socket */
    final Map<String, SocketIOClient> links = new HashMap<>(), wbLinks = new HashMap<>();
    final Set<String> kicked = new HashSet<>(), invited = new HashSet<>();
    /** streamId -> StreamMo */
    final Map<String, JsonObject> streams = new LinkedHashMap<>();
    final JsonArray chat = new JsonArray();
    boolean closed;
    // 答题卡
    int cardSeq;
    JsonObject card;
    String cardAnswer = "";
    boolean cardOpen;
    final Map<String, String> answers = new LinkedHashMap<>();
    // 白板: 共享的和学生跟随的白板 id ("0" 老师白板)
    String shared = "0", watched = "0";
    final Map<String, Board> boards = new HashMap<>();
    // 录制: 开始时间(0 未录制)、录下的白板指令、已完成的录制(RoomWBPacketResp.Data)
    long recordStart;
    ByteArrayOutputStream tape = new ByteArrayOutputStream();
    final JsonArray records = new JsonArray();

    Room(String rid, JsonObject course) {
        this.rid = rid;
        this.course = course;
    }

    Board board(String id) {
        return boards.computeIfAbsent(id, k -> new Board());
    }

    /** the ids of those with the given ustatus */
    List<String> withStatus(int ustatus) {
        List<String> out = new ArrayList<>();
        for (JsonObject u : users.values()) if (u.get("ustatus").getAsInt() == ustatus) out.add(u.get("uid").getAsString());
        return out;
    }

    boolean hostIn() {
        for (JsonObject u : users.values()) if (u.get("roleType").getAsInt() == 2) return true;
        return false;
    }

    /** one whiteboard: current page, page count, its documents (PDF elements) and each page's commands */
    static final class Board {
        int curPage, pageCount = 1;
        final List<byte[]> doc = new ArrayList<>();
        final Map<Integer, List<byte[]>> pages = new HashMap<>();

        List<byte[]> page(int i) {
            return pages.computeIfAbsent(i, k -> new ArrayList<>());
        }
    }
}
