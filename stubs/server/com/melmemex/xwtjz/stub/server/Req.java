// Stand-in for the school back end's request reading: one call to the stand-in server, with its query,
// its JSON, form or multipart body and the signed-in parent.
package com.melmemex.xwtjz.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Req {

    final String method;
    final String path;
    final Map<String, String> query = new HashMap<>();
    final JsonObject body;
    final Map<String, byte[]> fileParts = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final String token;
    final Store store;
    JsonObject user;

    Req(HttpExchange ex, String path, Store store) throws IOException {
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = path;
        this.store = store;
        this.token = ex.getRequestHeaders().getFirst("Authorization");
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) parseForm(raw, query);
        byte[] bytes = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        body = new JsonObject();
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(bytes, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (bytes.length > 0) {
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) body.add(e.getKey(), e.getValue());
            } else {
                Map<String, String> form = new HashMap<>();
                parseForm(text, form);
                for (Map.Entry<String, String> e : form.entrySet()) body.addProperty(e.getKey(), e.getValue());
            }
        }
    }

    /** A value from the body, else the query; missing, "" and "null" read as null. */
    String str(String key) {
        String v = body.has(key) ? Store.s(body, key) : query.get(key);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    /** Like str, but a key that was sent keeps its text ("" included). */
    String raw(String key) {
        if (body.has(key)) {
            String v = Store.s(body, key);
            return v == null ? "" : v;
        }
        return query.get(key);
    }

    String need(String key, String msg) {
        String v = str(key);
        if (v == null) throw new ApiError(500, msg);
        return v;
    }

    /** A value inside searchParams of a paged body (an object, or its JSON text). */
    String sp(String key) {
        JsonElement e = body.get("searchParams");
        if (e == null || e.isJsonNull()) return null;
        JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : JsonParser.parseString(e.getAsString()).getAsJsonObject();
        String v = Store.s(o, key);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    int pageNum() {
        String v = str("pageNumber");
        return v == null ? 1 : Store.num(v);
    }

    int pageSize() {
        String v = str("pageSize");
        return v == null ? 20 : Store.num(v);
    }

    /** The signed-in parent (code 401 without a valid token, 23012 for a token a password or mobile change ended). */
    JsonObject user() {
        if (user == null) throw new ApiError(store.endedSessions.contains(token) ? 23012 : 401, "登录已失效，请重新登录");
        return user;
    }

    String userId() {
        return Store.s(user(), "id");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private void parseMultipart(byte[] data, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            int next = indexOf(data, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4, to = next - 2;
            byte[] content = new byte[Math.max(0, to - from)];
            System.arraycopy(data, from, content, 0, content.length);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                fileParts.put(name, content);
                fileNames.put(name, file);
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) fileTypes.put(name, line.substring(13).trim());
                }
            } else if (name != null) {
                body.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
