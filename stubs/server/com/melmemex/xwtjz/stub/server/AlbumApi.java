// Stand-in for the school back end's class album area: the posts of the children's classes with their
// photos and videos, likes, and parents' comments.
package com.melmemex.xwtjz.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.melmemex.xwtjz.stub.server.Store.s;

final class AlbumApi {

    static void register(StubServer srv) {
        srv.on("POST", "api/edu/app/photoalbum/getPage", false, AlbumApi::page);
        srv.on("GET", "api/edu/app/photoalbum/getInfo", false, r -> view(r, album(r, r.str("id"))));
        srv.on("POST", "api/edu/app/photoalbum/getCommentList", false, AlbumApi::comments);
        srv.on("POST", "api/edu/app/photoalbum/takeComment", false, AlbumApi::comment);
        srv.on("GET", "api/edu/app/photoalbum/takeZan", false, r -> zan(r, true));
        srv.on("GET", "api/edu/app/photoalbum/cancelZan", false, r -> zan(r, false));
        srv.on("GET", "api/edu/app/photoalbum/delAlbumComment", false, AlbumApi::delComment);
    }

    private static Set<String> myClasses(Req r) {
        Set<String> out = new HashSet<>();
        for (JsonObject st : r.store.children(r.userId())) out.add(s(st, "classId"));
        return out;
    }

    /** A post of one of the children's classes. */
    private static JsonObject album(Req r, String id) {
        JsonObject a = r.store.byId("albums", id);
        if (a == null) throw new ApiError(500, "相册不存在");
        for (String c : Store.strings(a, "classIds")) if (myClasses(r).contains(c)) return a;
        throw new ApiError(500, "无权查看该相册");
    }

    private static JsonObject view(Req r, JsonObject a) {
        Store st = r.store;
        String time = s(a, "createTime");
        JsonObject o = Store.copy(a, "id", "titile", "content", "createBy");
        o.addProperty("createByName", st.name("teachers", s(a, "createBy"), "thName"));
        o.addProperty("createByAvatar", st.name("teachers", s(a, "createBy"), "avatar"));
        List<String> names = new ArrayList<>();
        for (String c : Store.strings(a, "classIds")) {
            names.add(st.name("grades", st.name("classes", c, "gradeId"), "fullName") + st.name("classes", c, "fullName"));
        }
        o.addProperty("classNames", String.join(",", names));
        List<String> zans = Store.strings(a, "zans");
        o.addProperty("zaned", zans.contains(r.userId()) ? 1 : 0);
        o.addProperty("zans", zans.size());
        o.addProperty("comments", st.all("albumComments", c -> s(c, "albumId").equals(s(a, "id"))).size());
        o.addProperty("createTime", Store.iso(time));
        o.addProperty("formatCreateTime", time);
        o.addProperty("formatDCreateTime", time.substring(0, 16).replace('-', '.'));
        JsonArray files = new JsonArray();
        for (JsonElement f : a.getAsJsonArray("files")) {
            JsonObject x = Store.copy(f.getAsJsonObject(), "filePath");
            x.addProperty("fileType", Store.num(s(f.getAsJsonObject(), "fileType")));
            files.add(x);
        }
        o.add("fileList", files);
        return o;
    }

    private static Object page(Req r) {
        Set<String> mine = myClasses(r);
        String classId = r.str("classId"), title = r.str("titile"), from = r.str("stime"), to = r.str("etime");
        if (classId != null && !mine.contains(classId)) throw new ApiError(500, "无权查看该班级相册");
        List<JsonObject> items = r.store.all("albums", a -> {
            List<String> cs = Store.strings(a, "classIds");
            boolean cls = classId != null ? cs.contains(classId) : cs.stream().anyMatch(mine::contains);
            return cls && (title == null || s(a, "titile").contains(title)) && Store.inDays(s(a, "createTime"), from, to);
        });
        items.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : items) out.add(view(r, a));
        return Store.page(out, r.pageNum(), r.pageSize());
    }

    private static Object comments(Req r) {
        JsonObject a = album(r, r.str("photoAlbumId"));
        List<JsonObject> items = r.store.all("albumComments", c -> s(c, "albumId").equals(s(a, "id")));
        items.sort((x, y) -> s(y, "createTime").compareTo(s(x, "createTime")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : items) {
            JsonObject p = r.store.byId("parents", s(c, "parentId"));
            JsonObject o = Store.copy(c, "id", "comment");
            o.addProperty("photoAlbumId", s(a, "id"));
            o.addProperty("createBy", s(c, "parentId"));
            o.addProperty("parName", Store.empty(s(p, "nickName")) ? s(p, "name") : s(p, "nickName"));
            o.addProperty("parAvatar", s(p, "avatar"));
            o.addProperty("createTime", Store.iso(s(c, "createTime")));
            out.add(o);
        }
        return Store.page(out, r.pageNum(), r.pageSize());
    }

    private static Object comment(Req r) {
        JsonObject a = album(r, r.str("photoAlbumId"));
        String text = r.need("comment", "不可发送空内容").trim();
        if (text.isEmpty()) throw new ApiError(500, "不可发送空内容");
        JsonObject c = new JsonObject();
        c.addProperty("id", r.store.newId("ac"));
        c.addProperty("albumId", s(a, "id"));
        c.addProperty("parentId", r.userId());
        c.addProperty("comment", text);
        c.addProperty("createTime", Store.now());
        r.store.add("albumComments", c);
        return null;
    }

    private static Object zan(Req r, boolean on) {
        JsonObject a = album(r, r.str("albumId"));
        if (!a.has("zans")) a.add("zans", new JsonArray());
        JsonArray zans = a.getAsJsonArray("zans");
        boolean has = Store.strings(a, "zans").contains(r.userId());
        if (on && has) throw new ApiError(500, "已点赞");
        if (!on && !has) throw new ApiError(500, "还未点赞");
        if (on) zans.add(r.userId());
        else for (int i = zans.size() - 1; i >= 0; i--) if (zans.get(i).getAsString().equals(r.userId())) zans.remove(i);
        return null;
    }

    private static Object delComment(Req r) {
        JsonObject a = album(r, r.str("albumId"));
        String id = r.str("commentId");
        JsonObject c = r.store.first("albumComments", x -> s(x, "id").equals(id) && s(x, "albumId").equals(s(a, "id")));
        if (c == null) throw new ApiError(500, "评论不存在");
        if (!s(c, "parentId").equals(r.userId())) throw new ApiError(500, "只能删除自己的评论");
        r.store.arr("albumComments").remove(c);
        return null;
    }
}
