// Stand-in for the school back end's home area: banners, news tabs and pages, call-setup guides, the
// school's device flags and hotlines, the account validity gate, system messages and the app version.
package com.melmemex.xwtjz.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.melmemex.xwtjz.stub.server.Store.s;

final class HomeApi {

    static void register(StubServer srv) {
        srv.on("POST", "api/edu/app/parent/getBanner", false, HomeApi::banners);
        srv.on("GET", "api/edu/app/parent/getContent", false, HomeApi::tabs);
        srv.on("POST", "api/edu/app/parent/getContentPage", false, r -> news(r, r.sp("templateId"), null));
        srv.on("POST", "api/edu/app/parent/searchContentList", false, r -> news(r, null, r.sp("title")));
        srv.on("GET", "api/platform/app/parent/getSetupList", false, HomeApi::guides);
        srv.on("GET", "api/school/app/parent/getState", false, HomeApi::state);
        srv.on("GET", "api/school/app/student/getAccountValidPeriod", false, HomeApi::validPeriod);
        srv.on("GET", "api/mdm/app/school/getHotline", false, HomeApi::hotlines);
        srv.on("POST", "api/platform/app/brand/version/getLasest", false, HomeApi::latest);
        srv.on("POST", "api/platform/app/parent/searchPage", false, HomeApi::messages);
        srv.on("POST", "api/platform/app/sysmsgbrowse/save", false, HomeApi::browse);
        srv.on("GET", "api/platform/app/sysmsgbrowse/parent/getUnView", false, HomeApi::unviewed);
        srv.on("POST", "api/platform/app/parent/deleteById", false, HomeApi::deleteMessage);
    }

    private static Object banners(Req r) {
        JsonObject st = r.store.child(r.user(), r.str("studentId"));
        String type = r.str("showType");
        JsonArray out = new JsonArray();
        for (JsonObject b : r.store.all("banners", b -> s(b, "schoolId").equals(s(st, "schoolId"))
                && (type == null || type.equals(s(b, "showType"))))) {
            out.add(Store.copy(b, "id", "schoolId", "titile", "imgUrl", "showType"));
        }
        return out;
    }

    private static Object tabs(Req r) {
        JsonObject st = r.store.child(r.user(), r.str("studentId"));
        JsonArray out = new JsonArray();
        for (JsonObject t : r.store.all("templates", t -> s(t, "schoolId").equals(s(st, "schoolId")))) {
            out.add(Store.copy(t, "id", "schoolId", "name", "imgUrl"));
        }
        return out;
    }

    private static Object news(Req r, String templateId, String title) {
        JsonObject st = r.store.child(r.user(), r.sp("studentId"));
        List<JsonObject> items = r.store.all("contents", c -> s(c, "schoolId").equals(s(st, "schoolId"))
                && (templateId == null || templateId.equals(s(c, "templateId")))
                && (title == null || s(c, "title").contains(title)));
        items.sort((a, b) -> s(b, "publishTime").compareTo(s(a, "publishTime")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : items) {
            JsonObject o = Store.copy(c, "id", "templateId", "schoolId", "title", "imgUrl", "publishTime", "vieweds", "createName");
            o.addProperty("templateName", r.store.name("templates", s(c, "templateId"), "name"));
            out.add(o);
        }
        return Store.page(out, r.pageNum(), r.pageSize());
    }

    private static Object guides(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject g : r.store.all("setupGuides", g -> true)) out.add(Store.copy(g, "id", "icon", "title"));
        return out;
    }

    private static Object state(Req r) {
        JsonObject school = r.store.need("schools", r.str("schoolId"), "学校不存在");
        String type = r.need("type", "缺少类型");
        if (!type.equals("temperature") && !type.equals("attendance")) throw new ApiError(500, "类型不正确");
        return Store.num(s(school, type + "Device"));
    }

    private static Object validPeriod(Req r) {
        JsonObject st = r.store.child(r.user(), r.str("studentId"));
        String exp = r.store.validExpire(s(st, "id"));
        if (exp == null) throw new ApiError(500, s(st, "studentName") + "的套餐已过期，请先充值");
        return exp;
    }

    private static Object hotlines(Req r) {
        JsonObject school = r.store.need("schools", r.str("schoolId"), "学校不存在");
        JsonArray out = new JsonArray();
        for (JsonElement h : school.getAsJsonArray("hotlines")) {
            out.add(Store.copy(h.getAsJsonObject(), "id", "name", "workName", "workPhone"));
        }
        return out;
    }

    private static Object latest(Req r) {
        String type = r.need("appType", "缺少应用类型");
        JsonObject best = null;
        for (JsonObject v : r.store.all("versions", v -> type.equals(s(v, "appType")))) {
            if (best == null || Store.num(s(v, "versionCode")) > Store.num(s(best, "versionCode"))) best = v;
        }
        if (best == null) return null;
        JsonObject o = Store.copy(best, "id", "versionName", "apkUrl", "appType", "forceUpdate", "remarks");
        o.addProperty("versionCode", Store.num(s(best, "versionCode")));
        o.addProperty("lasestFlag", "Y");
        return o;
    }

    static void publish(Store st, int code, String name, String remarks, boolean force) {
        String path = "files/app/xwtjz_" + name + ".apk";
        byte[] apk = null;
        for (String f : st.files.keySet()) if (f.startsWith("files/app/")) apk = st.files.get(f);
        JsonObject v = new JsonObject();
        v.addProperty("id", st.newId("v"));
        v.addProperty("appType", "3");
        v.addProperty("versionCode", code);
        v.addProperty("versionName", name);
        v.addProperty("remarks", remarks);
        v.addProperty("forceUpdate", force ? "Y" : "N");
        v.addProperty("apkUrl", st.putFile(path, apk, "application/vnd.android.package-archive"));
        st.add("versions", v);
    }

    private static boolean mine(JsonObject m, String pid) {
        return !m.has("parentIds") || Store.strings(m, "parentIds").contains(pid);
    }

    private static Object messages(Req r) {
        String pid = r.userId();
        List<JsonObject> items = r.store.all("messages", m -> mine(m, pid) && !Store.strings(m, "deletedBy").contains(pid));
        items.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : items) {
            JsonObject o = Store.copy(m, "id", "title", "content", "createTime", "remarks");
            o.addProperty("url", r.store.host + "message.html?id=" + s(m, "id"));
            o.addProperty("isView", Store.strings(m, "viewedBy").contains(pid) ? "Y" : "N");
            out.add(o);
        }
        return Store.page(out, r.pageNum(), r.pageSize());
    }

    private static Object browse(Req r) {
        String pid = r.userId();
        if (!pid.equals(r.str("userId"))) throw new ApiError(500, "用户信息不正确");
        JsonObject m = r.store.byId("messages", r.str("msgId"));
        if (m == null || !mine(m, pid)) throw new ApiError(500, "消息不存在");
        if (!Store.strings(m, "viewedBy").contains(pid)) {
            if (!m.has("viewedBy")) m.add("viewedBy", new JsonArray());
            m.getAsJsonArray("viewedBy").add(pid);
        }
        return null;
    }

    private static Object unviewed(Req r) {
        String pid = r.userId();
        return String.valueOf(r.store.all("messages", m -> mine(m, pid) && !Store.strings(m, "viewedBy").contains(pid)
                && !Store.strings(m, "deletedBy").contains(pid)).size());
    }

    private static Object deleteMessage(Req r) {
        String pid = r.userId();
        JsonObject m = r.store.byId("messages", r.str("id"));
        if (m == null || !mine(m, pid)) throw new ApiError(500, "消息不存在");
        if (!m.has("deletedBy")) m.add("deletedBy", new JsonArray());
        m.getAsJsonArray("deletedBy").add(pid);
        return null;
    }
}
