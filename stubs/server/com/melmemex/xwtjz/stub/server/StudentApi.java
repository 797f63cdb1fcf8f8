// Stand-in for the school back end's pupils area: the parent's children and the current child, a pupil's
// file, family members (invite, delete, SMS on/off) and the class teachers.
package com.melmemex.xwtjz.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static com.melmemex.xwtjz.stub.server.Store.s;

/**
 * Adds the parent-and-pupil routes to StubServer. Each handler passes the pupil id and the caller
 * through Store.child or ownLink before it reads or changes the shared links and students records
 * in place. Failures are thrown as ApiError with code 500 and a message, and handlers that change
 * data return null as their data.
 */
final class StudentApi {

    static void register(StubServer srv) {
        srv.on("GET", "api/family/app/parentlink/getStudentsByMobile", false, StudentApi::byMobile);
        srv.on("POST", "api/family/app/parentlink/checkedStudent", false, StudentApi::check);
        srv.on("GET", "api/school/app/student/searchById", false,
                r -> r.store.studentView(r.store.child(r.user(), r.str("id")), r.userId()));
        srv.on("POST", "api/school/app/student/saveNew", false, StudentApi::save);
        srv.on("POST", "api/family/app/parentlink/selectMyFamily", false, StudentApi::family);
        srv.on("POST", "api/family/app/parentlink/addFamilyUser", false, StudentApi::addMember);
        srv.on("POST", "api/family/app/parentlink/delFamilyUser", false, StudentApi::delMember);
        srv.on("POST", "api/family/app/parentlink/setupCloseUser", false, StudentApi::closeSms);
        srv.on("GET", "api/school/app/parent/getTeacherListByStudent", false, StudentApi::teachers);
    }

    private static Object byMobile(Req r) {
        JsonArray out = new JsonArray();
        JsonObject p = r.store.parentByMobile(r.need("mobile", "缺少手机号"));
        if (p != null) for (JsonObject st : r.store.children(s(p, "id"))) out.add(r.store.studentView(st, s(p, "id")));
        return out;
    }

    private static Object check(Req r) {
        String pid = r.userId();
        if (!pid.equals(r.str("parentId"))) throw new ApiError(500, "家长信息不正确");
        JsonObject st = r.store.child(r.user(), r.str("studentId"));
        for (JsonObject l : r.store.all("links", l -> s(l, "parentId").equals(pid))) {
            l.addProperty("isChecked", s(l, "studentId").equals(s(st, "id")) ? "Y" : "N");
        }
        return null;
    }

    private static Object save(Req r) {
        JsonObject st = r.store.child(r.user(), r.str("id"));
        String name = r.need("stName", "请输入姓名"), card = r.need("stCard", "请输入身份证");
        String sex = r.need("stSex", "请选择性别"), type = r.need("stType", "请选择学生类别");
        if (!type.equals("1") && !type.equals("2")) throw new ApiError(500, "请选择学生类别");
        if (!card.equals(Store.hideCard(s(st, "stCard")))) {
            if (!card.matches("\\d{17}[\\dXx]")) throw new ApiError(500, "请输入正确的身份证号");
            st.addProperty("stCard", card.toUpperCase());
        }
        String icno = r.str("icno");
        if (Store.empty(s(st, "icno")) && icno != null) {
            if (!icno.equals(r.str("icnoRe"))) throw new ApiError(500, "两次输入卡号不一样");
            st.addProperty("icno", icno);
        }
        st.addProperty("studentName", name);
        st.addProperty("stSex", sex);
        st.addProperty("stType", type);
        if (r.str("headImg") != null) st.addProperty("headImg", r.str("headImg"));
        return null;
    }

    /** The member of studentId's family (code 500 unless the caller belongs to it). */
    private static JsonObject ownLink(Req r, String studentId) {
        r.store.child(r.user(), studentId);
        return r.store.link(r.userId(), studentId);
    }

    private static Object family(Req r) {
        if (!r.userId().equals(r.str("parentId"))) throw new ApiError(500, "家长信息不正确");
        String sid = r.str("studentId");
        ownLink(r, sid);
        JsonArray out = new JsonArray();
        for (JsonObject l : r.store.all("links", l -> s(l, "studentId").equals(sid))) {
            JsonObject p = r.store.byId("parents", s(l, "parentId"));
            JsonObject o = Store.copy(p, "id", "name", "mobile", "avatar", "sex");
            o.addProperty("nickName", Store.empty(s(p, "nickName")) ? s(p, "name") : s(p, "nickName"));
            o.addProperty("relation", s(l, "relation"));
            o.addProperty("isClose", s(l, "isClose"));
            o.addProperty("isAdmin", s(l, "isAdmin"));
            out.add(o);
        }
        return out;
    }

    private static Object addMember(Req r) {
        Store st = r.store;
        String sid = r.str("studentId");
        ownLink(r, sid);
        String name = r.need("name", "请输入家长姓名"), relation = r.need("relation", "请输入与孩子的关系");
        String mobile = r.str("mobile");
        if (!AccountApi.isMobile(mobile)) throw new ApiError(500, "请正确输入手机号");
        List<JsonObject> members = st.all("links", l -> s(l, "studentId").equals(sid));
        if (members.size() >= 6) throw new ApiError(500, "家庭成员已满");
        JsonObject p = st.parentByMobile(mobile);
        if (p != null && st.link(s(p, "id"), sid) != null) throw new ApiError(500, "该家长已是家庭成员");
        st.useCode(mobile, r.str("code"), "invite");
        if (p == null) p = st.newParent(mobile, name);
        st.addLink(s(p, "id"), sid, relation, "N");
        return null;
    }

    private static Object delMember(Req r) {
        String sid = r.str("studentId"), del = r.need("delUser", "请选择家庭成员");
        JsonObject own = ownLink(r, sid);
        if (del.equals(r.userId())) throw new ApiError(500, "不能删除自己");
        if (!"Y".equals(s(own, "isAdmin"))) throw new ApiError(500, "只有管理员可以删除家庭成员");
        JsonObject l = r.store.link(del, sid);
        if (l == null) throw new ApiError(500, "该家长不是家庭成员");
        r.store.arr("links").remove(l);
        return null;
    }

    private static Object closeSms(Req r) {
        String sid = r.str("studentId"), close = r.str("isClose");
        ownLink(r, sid);
        if (!"Y".equals(close) && !"N".equals(close)) throw new ApiError(500, "参数不正确");
        JsonObject l = r.store.link(r.str("parentId"), sid);
        if (l == null) throw new ApiError(500, "该家长不是家庭成员");
        l.addProperty("isClose", close);
        return null;
    }

    private static Object teachers(Req r) {
        JsonObject st = r.store.child(r.user(), r.str("studentId"));
        String classId = s(st, "classId");
        JsonArray out = new JsonArray();
        for (JsonObject t : r.store.all("teachers", t -> true)) {
            for (JsonElement e : t.getAsJsonArray("classes")) {
                JsonObject c = e.getAsJsonObject();
                if (!classId.equals(s(c, "classId"))) continue;
                JsonObject o = Store.copy(t, "id", "schoolId", "thName", "thMobile", "avatar");
                o.addProperty("courseId", s(c, "courseId"));
                o.addProperty("courseName", r.store.name("courses", s(c, "courseId"), "fullName"));
                o.addProperty("thPosition", s(c, "thPosition"));
                out.add(o);
            }
        }
        return out;
    }
}
