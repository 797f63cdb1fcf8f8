// Stand-in for the school back end's study area: courses, homework, exam scores, school years and the
// teachers' and parents' comments (notes) with their review state.
package com.melmemex.xwtjz.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.melmemex.xwtjz.stub.server.Store.s;

/**
 * Adds the study routes to StubServer. The lists are filtered from the Store for the pupil that
 * Store.child returns for the caller. They are sorted by date or creation time, newest first
 * except the note centre, which is oldest first. Each item is turned into a view whose names are
 * looked up by id. saveNote keeps one unreviewed parent note (type P, status N) per parent, pupil,
 * year and period, and updates that note on later saves instead of adding another.
 */
final class StudyApi {

    static void register(StubServer srv) {
        srv.on("POST", "api/mdm/app/course/searchByParam", false, StudyApi::courses);
        srv.on("POST", "api/edu/app/parent/getHomework", false, StudyApi::homework);
        srv.on("POST", "api/edu/app/parent/getScoreNew", false, StudyApi::scores);
        srv.on("GET", "api/edu/app/parent/getScoreDetailList", false, StudyApi::scoreDetails);
        srv.on("GET", "api/edu/app/parent/getTypeList", false, r -> schoolList(r, "examTypes", "id", "name", "remarks"));
        srv.on("GET", "api/edu/year/getList", false, r -> schoolList(r, "eduYears", "id", "value"));
        srv.on("POST", "api/edu/app/parent/getNote", false, StudyApi::noteCenter);
        srv.on("POST", "api/edu/app/parent/getMyNotes", false, StudyApi::myNotes);
        srv.on("POST", "api/edu/app/parent/saveNote", false, StudyApi::saveNote);
        srv.on("GET", "api/aliyun/push/pushNoteToTeacher", false, r -> {
            r.store.notice("note", r.store.child(r.user(), r.str("studentId")), r.userId(), "家长提交了自我评价");
            return null;
        });
    }

    private static Object courses(Req r) {
        String school = r.need("schoolId", "缺少学校"), name = r.str("fullName");
        JsonArray out = new JsonArray();
        for (JsonObject c : r.store.all("courses", c -> school.equals(s(c, "schoolId")) && (name == null || s(c, "fullName").contains(name)))) {
            out.add(Store.copy(c, "id", "schoolId", "fullName", "remarks"));
        }
        return out;
    }

    private static Object homework(Req r) {
        Store st = r.store;
        JsonObject stu = st.child(r.user(), r.sp("studentId"));
        String course = r.sp("courseId"), from = r.sp("startTime"), to = r.sp("endTime");
        List<JsonObject> items = st.all("homework", h -> s(h, "classId").equals(s(stu, "classId"))
                && (course == null || course.equals(s(h, "courseId"))) && Store.inDays(s(h, "hwDate"), from, to));
        items.sort((a, b) -> s(b, "hwDate").compareTo(s(a, "hwDate")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : items) {
            JsonObject o = Store.copy(h, "id", "courseId", "thId", "hwDate", "hwContent", "classId", "createTime");
            o.addProperty("schoolId", s(stu, "schoolId"));
            o.addProperty("courseTitle", st.name("courses", s(h, "courseId"), "fullName"));
            o.addProperty("thName", st.name("teachers", s(h, "thId"), "thName"));
            o.addProperty("gradeName", st.name("grades", s(stu, "gradeId"), "fullName"));
            o.addProperty("className", st.name("classes", s(h, "classId"), "fullName"));
            List<String> files = Store.strings(h, "hwFiles"), annex = Store.strings(h, "hwAnnex");
            o.addProperty("hwFiles", String.join(",", files));
            o.addProperty("hwAnnex", annex.isEmpty() ? null : String.join(",", annex));
            out.add(o);
        }
        return Store.page(out, r.pageNum(), r.pageSize());
    }

    private static JsonObject scoreView(Store st, JsonObject e, JsonObject stu) {
        JsonObject o = Store.copy(e, "id", "studentId", "eduYear", "period", "opttype", "createTime");
        o.addProperty("scoreId", s(e, "id"));
        o.addProperty("studentName", s(stu, "studentName"));
        o.addProperty("periodName", Store.periodName(s(e, "period")));
        JsonObject type = null;
        for (JsonElement t : st.byId("schools", s(stu, "schoolId")).getAsJsonArray("examTypes")) {
            if (s(t.getAsJsonObject(), "id").equals(s(e, "opttype"))) type = t.getAsJsonObject();
        }
        o.addProperty("opttypeName", s(type, "name"));
        return o;
    }

    private static Object scores(Req r) {
        JsonObject stu = r.store.child(r.user(), r.str("studentId"));
        String year = r.str("year"), period = r.str("period"), type = r.str("opttype");
        List<JsonObject> items = r.store.all("exams", e -> s(e, "studentId").equals(s(stu, "id"))
                && (year == null || year.equals(s(e, "eduYear"))) && (period == null || period.equals(s(e, "period")))
                && (type == null || type.equals(s(e, "opttype"))));
        items.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
        JsonArray out = new JsonArray();
        for (JsonObject e : items) out.add(scoreView(r.store, e, stu));
        return out;
    }

    private static Object scoreDetails(Req r) {
        JsonObject e = r.store.need("exams", r.str("scoreId"), "成绩不存在");
        r.store.child(r.user(), s(e, "studentId"));
        JsonArray out = new JsonArray();
        for (JsonElement x : e.getAsJsonArray("scores")) {
            JsonObject c = x.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", s(e, "id") + "-" + s(c, "courseId"));
            o.addProperty("itemType", 0);
            o.addProperty("scoreId", s(e, "id"));
            o.addProperty("courseId", s(c, "courseId"));
            o.addProperty("courseName", r.store.name("courses", s(c, "courseId"), "fullName"));
            o.addProperty("courseScore", s(c, "score"));
            o.addProperty("courseLevel", s(c, "level"));
            out.add(o);
        }
        if (s(e, "rank") != null) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s(e, "id") + "-rank");
            o.addProperty("itemType", 1);
            o.addProperty("scoreId", s(e, "id"));
            o.addProperty("scoreRanks", "第" + s(e, "rank") + "名");
            out.add(o);
        }
        return out;
    }

    private static Object schoolList(Req r, String field, String... keys) {
        JsonObject school = r.store.need("schools", r.str("schoolId"), "学校不存在");
        JsonArray out = new JsonArray();
        for (JsonElement x : school.getAsJsonArray(field)) {
            JsonObject o = Store.copy(x.getAsJsonObject(), keys);
            o.addProperty("schoolId", s(school, "id"));
            out.add(o);
        }
        return out;
    }

    private static JsonObject noteView(Store st, JsonObject n) {
        JsonObject stu = st.byId("students", s(n, "studentId"));
        JsonObject o = Store.copy(n, "id", "noteType", "noteContent", "noteStatus", "createBy", "createName", "createTime",
                "updateTime", "approvalTime", "studentId", "eduYear", "period", "schoolId", "gradeId", "classId");
        o.addProperty("noteId", s(n, "id"));
        o.addProperty("studentName", s(stu, "studentName"));
        o.addProperty("periodName", Store.periodName(s(n, "period")));
        o.addProperty("gradeName", st.name("grades", s(n, "gradeId"), "fullName"));
        o.addProperty("className", st.name("classes", s(n, "classId"), "fullName"));
        return o;
    }

    private static Object noteCenter(Req r) {
        JsonObject stu = r.store.child(r.user(), r.str("studentId"));
        String year = r.str("year"), period = r.str("period");
        List<JsonObject> items = r.store.all("notes", n -> s(n, "studentId").equals(s(stu, "id"))
                && (year == null || year.equals(s(n, "eduYear"))) && (period == null || period.equals(s(n, "period"))));
        items.sort((a, b) -> s(a, "createTime").compareTo(s(b, "createTime")));
        JsonObject o = Store.copy(stu, "schoolId", "gradeId", "classId", "studentName");
        o.addProperty("studentId", s(stu, "id"));
        o.addProperty("eduYear", year);
        o.addProperty("period", period);
        o.addProperty("periodName", Store.periodName(period));
        JsonArray list = new JsonArray();
        for (JsonObject n : items) list.add(noteView(r.store, n));
        o.add("detailEntities", list);
        return o;
    }

    private static Object myNotes(Req r) {
        String pid = r.userId();
        if (!pid.equals(r.str("parentId"))) throw new ApiError(500, "家长信息不正确");
        String year = r.str("year"), period = r.str("period");
        List<JsonObject> items = r.store.all("notes", n -> "P".equals(s(n, "noteType")) && pid.equals(s(n, "createBy"))
                && (year == null || year.equals(s(n, "eduYear"))) && (period == null || period.equals(s(n, "period"))));
        items.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
        JsonArray out = new JsonArray();
        for (JsonObject n : items) out.add(noteView(r.store, n));
        return out;
    }

    private static Object saveNote(Req r) {
        JsonObject u = r.user();
        String pid = s(u, "id");
        JsonObject stu = r.store.child(u, r.str("studentId"));
        String year = r.need("eduYear", "请选择学年"), period = r.need("period", "请选择学期");
        if (!period.equals("L") && !period.equals("N")) throw new ApiError(500, "学期不正确");
        String text = r.need("noteContent", "请写评语").trim();
        if (text.isEmpty()) throw new ApiError(500, "请写评语");
        JsonObject n = r.store.first("notes", x -> "P".equals(s(x, "noteType")) && pid.equals(s(x, "createBy"))
                && s(stu, "id").equals(s(x, "studentId")) && year.equals(s(x, "eduYear")) && period.equals(s(x, "period"))
                && "N".equals(s(x, "noteStatus")));
        if (n == null) {
            n = new JsonObject();
            n.addProperty("id", r.store.newId("note"));
            n.addProperty("noteType", "P");
            n.addProperty("noteStatus", "N");
            n.addProperty("createBy", pid);
            n.addProperty("createName", s(u, "name") + "（" + s(r.store.link(pid, s(stu, "id")), "relation") + "）");
            n.addProperty("createTime", Store.now());
            n.addProperty("studentId", s(stu, "id"));
            n.addProperty("eduYear", year);
            n.addProperty("period", period);
            r.store.add("notes", n);
        }
        n.addProperty("noteContent", text);
        n.addProperty("updateTime", Store.now());
        n.addProperty("schoolId", s(stu, "schoolId"));
        n.addProperty("gradeId", s(stu, "gradeId"));
        n.addProperty("classId", s(stu, "classId"));
        return null;
    }
}
