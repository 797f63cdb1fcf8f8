// Stand-in for the school back end's chat side-calls: the server's notes to the children's devices and to
// teachers when a parent starts, clears or sends in a chat, and the children's unread-message counts.
package com.melmemex.xwtjz.stub.server;

import com.google.gson.JsonObject;

import static com.melmemex.xwtjz.stub.server.Store.s;

/**
 * The chat calls here only change the in-memory store: each one adds a notice record or raises an
 * unread count, and nothing is pushed to a child's device or a teacher.
 */
final class ImApi {

    static void register(StubServer srv) {
        srv.on("GET", "api/aliyun/common/sendParentMsg", false, ImApi::parentMsg);
        srv.on("GET", "api/aliyun/common/sendNewMessage", false, ImApi::newMessage);
        srv.on("GET", "api/aliyun/push/pushMessageToTeacher", false, ImApi::toTeacher);
        srv.on("POST", "api/school/app/stuNotReadMsg/save", false, ImApi::notRead);
    }

    private static void self(Req r, String parentId) {
        if (!r.userId().equals(parentId)) throw new ApiError(500, "家长信息不正确");
    }

    private static Object parentMsg(Req r) {
        self(r, r.str("parentid"));
        for (JsonObject st : r.store.children(r.userId())) r.store.notice("parentMsg", st, r.userId(), "家长开通了留言");
        return null;
    }

    private static Object newMessage(Req r) {
        self(r, r.str("parentId"));
        JsonObject st = r.store.child(r.user(), r.str("studentId"));
        r.store.notice("newMessage", st, r.userId(), "家长清空了与" + s(st, "studentName") + "的留言");
        return s(r.store.arr("notices").get(r.store.arr("notices").size() - 1).getAsJsonObject(), "id");
    }

    private static Object toTeacher(Req r) {
        self(r, r.str("parentId"));
        JsonObject st = r.store.child(r.user(), r.str("stuId"));
        String text = r.str("message");
        r.store.notice("voice", st, r.userId(), "1".equals(r.str("msgType")) ? "家长发送了语音留言" : text);
        return null;
    }

    private static Object notRead(Req r) {
        self(r, r.str("parentId"));
        JsonObject st = r.store.child(r.user(), r.str("studentId"));
        String pid = r.userId();
        JsonObject u = r.store.first("unreadMessages", x -> s(x, "studentId").equals(s(st, "id")) && s(x, "parentId").equals(pid));
        if (u == null) {
            u = new JsonObject();
            u.addProperty("studentId", s(st, "id"));
            u.addProperty("parentId", pid);
            u.addProperty("count", 0);
            r.store.add("unreadMessages", u);
        }
        u.addProperty("count", Store.num(s(u, "count")) + 1);
        return null;
    }
}
