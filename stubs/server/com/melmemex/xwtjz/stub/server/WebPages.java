// Stand-in for the school back end's web side (HttpClient.API_HOST_WEB): small HTML pages made from the
// data (agreements, help, class timetable, news, setup guides, system messages) and the stored files.
package com.melmemex.xwtjz.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import static com.melmemex.xwtjz.stub.server.Store.s;

final class WebPages {

    static String typeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    static void serve(HttpExchange ex, Store st, String path) throws IOException {
        if (st.files.containsKey(path)) {
            StubServer.send(ex, 200, st.fileTypes.get(path), st.files.get(path));
            return;
        }
        String raw = ex.getRequestURI().getRawQuery(), id = null;
        if (raw != null) {
            for (String p : raw.split("&")) if (p.startsWith("id=")) id = URLDecoder.decode(p.substring(3), "UTF-8");
        }
        String html = page(st, path, id);
        if (html == null) {
            StubServer.send(ex, 404, "text/html; charset=utf-8", doc("页面不存在", "<p>页面不存在</p>").getBytes(StandardCharsets.UTF_8));
        } else {
            StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String page(Store st, String path, String id) {
        if (path.equals("classtable.html")) {
            JsonObject c = st.byId("classes", id);
            if (c == null || !c.has("timetable")) return null;
            JsonObject t = c.getAsJsonObject("timetable");
            StringBuilder sb = new StringBuilder("<table border=\"1\"><tr><th>节次</th>");
            for (JsonElement d : t.getAsJsonArray("days")) sb.append("<th>").append(esc(d.getAsString())).append("</th>");
            sb.append("</tr>");
            int n = 1;
            for (JsonElement row : t.getAsJsonArray("periods")) {
                sb.append("<tr><td>第").append(n++).append("节</td>");
                for (JsonElement x : row.getAsJsonArray()) sb.append("<td>").append(esc(x.getAsString())).append("</td>");
                sb.append("</tr>");
            }
            String title = st.name("grades", s(c, "gradeId"), "fullName") + s(c, "fullName") + "课程表";
            return doc(title, sb.append("</table>").toString());
        }
        if (path.equals("content.html")) {
            JsonObject c = st.byId("contents", id);
            if (c == null) return null;
            c.addProperty("vieweds", String.valueOf(Store.num(s(c, "vieweds")) + 1));
            return doc(s(c, "title"), "<p>" + esc(s(c, "publishTime")) + "</p>" + "<img src=\"" + esc(s(c, "imgUrl")) + "\"/>" + text(s(c, "content")));
        }
        if (path.equals("setup.html")) {
            JsonObject g = st.byId("setupGuides", id);
            return g == null ? null : doc(s(g, "title"), text(s(g, "text")));
        }
        if (path.equals("message.html")) {
            JsonObject m = st.byId("messages", id);
            return m == null ? null : doc(s(m, "title"), "<p>" + esc(s(m, "createTime")) + "</p>" + text(s(m, "content")));
        }
        if (path.endsWith(".html")) {
            JsonObject p = st.root.getAsJsonObject("pages").getAsJsonObject(path.substring(0, path.length() - 5));
            return p == null ? null : doc(s(p, "title"), text(s(p, "text")));
        }
        return null;
    }

    private static String text(String t) {
        StringBuilder sb = new StringBuilder();
        for (String line : (t == null ? "" : t).split("\n")) sb.append("<p>").append(esc(line)).append("</p>");
        return sb.toString();
    }

    private static String doc(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
