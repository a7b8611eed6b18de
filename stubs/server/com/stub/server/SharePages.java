// Stand-in for the app servers' share pages: the module picker ShareSelectModuleActivity shows for a
// course (its script answers currentModule and takes initAli), and the public course and class pages
// that shared links open. Links are on this server: course /invitation/index.html?courseId=,
// class /webh5/class.html?id=.
package com.stub.server;

import com.google.gson.JsonObject;

import java.util.Map;

import static com.stub.server.Store.num;
import static com.stub.server.Store.str;

final class SharePages {
    private SharePages() {
    }

    static boolean serves(String path) {
        return path.equals("/h5/courseshare/index.html") || path.equals("/invitation/index.html") || path.equals("/webh5/class.html");
    }

    /** the page, or null when its course or class does not exist */
    static String page(Store store, String path, Map<String, String> q) {
        boolean klass = path.startsWith("/webh5/");
        String id = q.getOrDefault(klass ? "id" : "courseId", "");
        JsonObject o = id.matches("\\d+") ? store.byId(klass ? "classes" : "courses", Long.parseLong(id)) : null;
        if (o == null) return null;
        String teacher = str(store.byId("users", num(o, "teacherId")), "nickName");
        String when = klass ? store.lessonsOf(o).size() + "节课" : Store.fmt("yyyy-MM-dd HH:mm", store.startOf(o));
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(esc(str(o, "title"))).append("</title></head><body><h2>").append(esc(str(o, "title"))).append("</h2><p>")
                .append(esc(teacher)).append(" · ").append(esc(store.subjectName(num(o, "subjectId")))).append(" · ").append(when)
                .append("</p><p>").append(esc(str(o, "desc"))).append("</p>");
        if (path.equals("/h5/courseshare/index.html")) { // 选择分享的模块
            h.append("<form><label><input type=\"radio\" name=\"m\" value=\"intro\" checked>课程介绍</label>")
                    .append("<label><input type=\"radio\" name=\"m\" value=\"teacher\">授课老师</label></form><script>var token='';")
                    .append("function initAli(t){token=t;}")
                    .append("function currentModule(){return {tab:'page',content:document.querySelector('input[name=m]:checked').value};}</script>");
        }
        return h.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
