// Stand-in for the school back end's data layer: the in-memory data of the stand-in server, loaded from
// stubs/server/data.json, with sessions, SMS codes, stored files and the views shared by several areas.
package com.melmemex.xwtjz.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    final String host;
    final JsonObject root;
    final Map<String, String> sessions = new HashMap<>();
    /** Tokens ended by a password or mobile change: they answer 23012 instead of 401. */
    final Set<String> endedSessions = new HashSet<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    Store(String host) throws Exception {
        this.host = host;
        String text = new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8);
        root = JsonParser.parseString(resolve(text)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("files").entrySet()) {
            JsonObject f = e.getValue().getAsJsonObject();
            putFile(e.getKey(), Base64.getDecoder().decode(s(f, "base64")), s(f, "type"));
        }
    }

    /** stubs/server/data.json under the project dir (the working dir of mvn), else found from the compiled classes. */
    private static File dataFile() throws Exception {
        File f = new File("stubs/server/data.json");
        if (f.isFile()) return f;
        try {
            File dir = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                f = new File(dir, "stubs/server/data.json");
                if (f.isFile()) return f;
            }
        } catch (RuntimeException e) {
            // no code source (e.g. a test class loader): only the working dir is searched
        }
        throw new IllegalStateException("stubs/server/data.json not found");
    }

    /** ${host}, ${today}, ${today-3}, ${year}, ${year-1} in the data file become this server's URL and dates around now. */
    private String resolve(String text) {
        Matcher m = Pattern.compile("\\$\\{(host|today|year)([+-]\\d+)?}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2).replace("+", ""));
            Calendar c = Calendar.getInstance();
            String v;
            if (m.group(1).equals("host")) {
                v = host;
            } else if (m.group(1).equals("today")) {
                c.add(Calendar.DAY_OF_MONTH, n);
                v = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            } else {
                v = String.valueOf(c.get(Calendar.YEAR) + n);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ---- plain helpers ----

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    static BigDecimal money(String v) {
        try {
            return empty(v) ? BigDecimal.ZERO : new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(500, "金额格式不正确");
        }
    }

    static int num(String v) {
        return empty(v) ? 0 : new BigDecimal(v).intValue();
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, from.has(k) ? from.get(k) : JsonNull.INSTANCE);
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** ISO-8601 with offset, for fields the app keeps as java.util.Date. */
    static String iso(String time) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(d);
        } catch (Exception e) {
            return time;
        }
    }

    static String addDays(String date, int days) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(date.substring(0, 10)));
            c.add(Calendar.DAY_OF_MONTH, days);
            return f.format(c.getTime());
        } catch (Exception e) {
            throw new ApiError(500, "日期格式不正确");
        }
    }

    /** True when the time's day (first 10 chars) lies in [from, to]; null bounds are open. */
    static boolean inDays(String time, String from, String to) {
        if (time == null) return false;
        String d = time.length() >= 10 ? time.substring(0, 10) : time;
        return (from == null || d.compareTo(from.substring(0, Math.min(10, from.length()))) >= 0)
                && (to == null || d.compareTo(to.substring(0, Math.min(10, to.length()))) <= 0);
    }

    String newId(String prefix) {
        return prefix + (++seq);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    // ---- collections ----

    JsonArray arr(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    List<JsonObject> all(String name, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(name)) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject first(String name, Predicate<JsonObject> p) {
        for (JsonElement e : arr(name)) if (p.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    JsonObject byId(String name, String id) {
        return id == null ? null : first(name, o -> id.equals(s(o, "id")));
    }

    JsonObject need(String name, String id, String msg) {
        JsonObject o = byId(name, id);
        if (o == null) throw new ApiError(500, msg);
        return o;
    }

    JsonObject add(String name, JsonObject o) {
        arr(name).add(o);
        return o;
    }

    // ---- files ----

    String putFile(String path, byte[] bytes, String type) {
        files.put(path, bytes);
        fileTypes.put(path, type == null ? "application/octet-stream" : type);
        return host + path;
    }

    /** Ends every session of this parent. */
    void endSessions(String parentId) {
        sessions.entrySet().removeIf(e -> {
            boolean his = e.getValue().equals(parentId);
            if (his) endedSessions.add(e.getKey());
            return his;
        });
    }

    // ---- codes ----

    String sendCode(String mobile, String type) {
        String code = digits(6);
        codes.put(mobile + "|" + type, code);
        // The code is only printed to standard output under the tag [stub-sms]; no text message is
        // sent to the mobile, so the code has to be read from the console.
        System.out.println("[stub-sms] " + mobile + " " + type + " code " + code);
        return code;
    }

    /** Checks and uses up the code sent to this mobile for one of the given types. */
    void useCode(String mobile, String code, String... types) {
        if (empty(code)) throw new ApiError(500, "请输入验证码");
        for (String t : types) {
            if (code.equals(codes.get(mobile + "|" + t))) {
                codes.remove(mobile + "|" + t);
                return;
            }
        }
        throw new ApiError(500, "验证码错误");
    }

    // ---- people and links ----

    JsonObject parentByMobile(String mobile) {
        return mobile == null ? null : first("parents", p -> mobile.equals(s(p, "mobile")));
    }

    JsonObject link(String parentId, String studentId) {
        return first("links", l -> s(l, "parentId").equals(parentId) && s(l, "studentId").equals(studentId));
    }

    /** A new parent for this mobile; the password is the mobile's last 6 digits until the parent changes it. */
    JsonObject newParent(String mobile, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("id", newId("p"));
        p.addProperty("mobile", mobile);
        p.addProperty("password", mobile.substring(5));
        p.addProperty("pwdStatus", "N");
        p.addProperty("name", name);
        p.addProperty("nickName", name);
        p.addProperty("userSig", hex(16));
        return add("parents", p);
    }

    /** Makes the parent a family member of the student; the link is checked when it is the parent's first child. */
    void addLink(String parentId, String studentId, String relation, String isAdmin) {
        JsonObject l = new JsonObject();
        l.addProperty("parentId", parentId);
        l.addProperty("studentId", studentId);
        l.addProperty("relation", relation);
        l.addProperty("isChecked", children(parentId).isEmpty() ? "Y" : "N");
        l.addProperty("isClose", "N");
        l.addProperty("isAdmin", isAdmin);
        add("links", l);
    }

    List<JsonObject> children(String parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : all("links", l -> s(l, "parentId").equals(parentId))) {
            JsonObject st = byId("students", s(l, "studentId"));
            if (st != null) out.add(st);
        }
        return out;
    }

    /** The student, which must be one of this parent's children. */
    JsonObject child(JsonObject user, String studentId) {
        JsonObject st = byId("students", studentId);
        if (st == null || link(s(user, "id"), studentId) == null) throw new ApiError(500, "未找到该学生");
        return st;
    }

    /** The parent's checked child; the first child is checked when none is. */
    JsonObject checked(JsonObject user) {
        String pid = s(user, "id");
        JsonObject l = first("links", x -> s(x, "parentId").equals(pid) && "Y".equals(s(x, "isChecked")));
        if (l == null) {
            l = first("links", x -> s(x, "parentId").equals(pid));
            if (l == null) return null;
            l.addProperty("isChecked", "Y");
        }
        return byId("students", s(l, "studentId"));
    }

    String name(String collection, String id, String field) {
        return s(byId(collection, id), field);
    }

    static String hideCard(String card) {
        if (card == null || card.length() < 8) return card;
        StringBuilder sb = new StringBuilder(card.substring(0, 6));
        for (int i = 6; i < card.length() - 4; i++) sb.append('*');
        return sb.append(card.substring(card.length() - 4)).toString();
    }

    /** Student as the app's Student entity; relation and isChecked come from this parent's link. */
    JsonObject studentView(JsonObject st, String parentId) {
        JsonObject o = copy(st, "id", "studentName", "schoolId", "gradeId", "classId", "stSex", "headImg", "stCard",
                "stSno", "birthDate", "stType", "icno", "remarks");
        String id = s(st, "id");
        o.addProperty("studentId", id);
        o.addProperty("schoolName", name("schools", s(st, "schoolId"), "fullName"));
        o.addProperty("gradeName", name("grades", s(st, "gradeId"), "fullName"));
        o.addProperty("className", name("classes", s(st, "classId"), "fullName"));
        o.add("stAvatar", o.get("headImg"));
        o.addProperty("stCardHide", hideCard(s(st, "stCard")));
        JsonObject l = parentId == null ? null : link(parentId, id);
        if (l != null) {
            o.addProperty("parentId", parentId);
            o.addProperty("relation", s(l, "relation"));
            o.addProperty("isChecked", s(l, "isChecked"));
        }
        return o;
    }

    /** Records what the server tells the class's head teachers (or a device) about a pupil. */
    void notice(String type, JsonObject student, String parentId, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("id", newId("nt"));
        n.addProperty("type", type);
        n.addProperty("studentId", s(student, "id"));
        n.addProperty("parentId", parentId);
        n.addProperty("text", text);
        n.addProperty("createTime", now());
        JsonArray to = new JsonArray();
        for (JsonObject t : all("teachers", t -> true)) {
            for (JsonElement c : t.getAsJsonArray("classes")) {
                JsonObject cl = c.getAsJsonObject();
                if (s(cl, "classId").equals(s(student, "classId")) && "班主任".equals(s(cl, "thPosition"))) to.add(s(t, "id"));
            }
        }
        n.add("teacherIds", to);
        add("notices", n);
    }

    static String periodName(String period) {
        return "L".equals(period) ? "上学期" : "N".equals(period) ? "下学期" : "";
    }

    // ---- call (phone) account ----

    JsonObject callAccount(String studentId) {
        JsonObject a = first("callAccounts", x -> studentId.equals(s(x, "studentId")));
        if (a == null) {
            a = new JsonObject();
            a.addProperty("studentId", studentId);
            a.addProperty("balanceAccount", "0.00");
            a.addProperty("balanceSip", "0");
            a.addProperty("computeSip", "0");
            add("callAccounts", a);
        }
        return a;
    }

    /** The package expiry while it lasts, else null. */
    String validExpire(String studentId) {
        String exp = s(callAccount(studentId), "memberExpire");
        return exp != null && exp.compareTo(today()) >= 0 ? exp : null;
    }

    JsonObject callAccountView(JsonObject st) {
        String id = s(st, "id");
        JsonObject a = callAccount(id);
        JsonObject o = copy(a, "studentId", "balanceAccount", "balanceSip", "computeSip", "balanceVoice", "balanceVideo");
        o.addProperty("memberExpire", validExpire(id));
        int total = 0;
        for (JsonObject r : all("callRecords", r -> id.equals(s(r, "studentId")))) total += num(s(r, "rdTimer"));
        o.addProperty("totalRdTimer", String.valueOf(total));
        o.addProperty("stName", s(st, "studentName"));
        addSexAndClass(o, st);
        return o;
    }

    /** Adds the student's sex and school, grade and class (ids and names) to an account view. */
    void addSexAndClass(JsonObject o, JsonObject st) {
        o.addProperty("stSex", s(st, "stSex"));
        o.addProperty("schoolId", s(st, "schoolId"));
        o.addProperty("schoolName", name("schools", s(st, "schoolId"), "fullName"));
        o.addProperty("gradeId", s(st, "gradeId"));
        o.addProperty("gradeName", name("grades", s(st, "gradeId"), "fullName"));
        o.addProperty("classId", s(st, "classId"));
        o.addProperty("className", name("classes", s(st, "classId"), "fullName"));
    }

    // ---- paging ----

    static JsonObject page(List<? extends JsonElement> items, int pageNum, int pageSize) {
        if (pageNum < 1) pageNum = 1;
        if (pageSize < 1) pageSize = 20;
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(items.size(), pageNum * pageSize); i++) list.add(items.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("pageNum", pageNum);
        o.addProperty("pageSize", pageSize);
        o.addProperty("total", items.size());
        o.addProperty("pages", (items.size() + pageSize - 1) / pageSize);
        o.add("list", list);
        return o;
    }
}
