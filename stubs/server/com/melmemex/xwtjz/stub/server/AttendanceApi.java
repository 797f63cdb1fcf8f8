// Stand-in for the school back end's attendance area: leave requests and records, temperature readings,
// dorm punches and the school in/out day summary (late, absent, on leave).
package com.melmemex.xwtjz.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import static com.melmemex.xwtjz.stub.server.Store.s;

final class AttendanceApi {

    static void register(StubServer srv) {
        srv.on("POST", "api/edu/app/parent/saveLeave", false, AttendanceApi::saveLeave);
        srv.on("GET", "api/aliyun/push/pushLeaveToTeacher", false, r -> {
            r.store.notice("leave", r.store.child(r.user(), r.str("studentId")), r.userId(), "家长提交了请假申请");
            return null;
        });
        srv.on("POST", "api/edu/app/parent/getLeave", false, AttendanceApi::leaves);
        srv.on("POST", "api/school/app/parent/getStuTempList", false, AttendanceApi::temperatures);
        srv.on("POST", "api/school/app/parent/getStuInoutList", false, AttendanceApi::dorm);
        srv.on("GET", "api/school/app/stuInout/parent/getStuInoutByStuId", false, AttendanceApi::schoolDay);
    }

    private static String time(String v, String msg) {
        if (v == null) throw new ApiError(500, msg);
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setLenient(false);
            return f.format(f.parse(v.length() == 16 ? v + ":00" : v));
        } catch (Exception e) {
            throw new ApiError(500, "时间格式不正确");
        }
    }

    private static Object saveLeave(Req r) {
        JsonObject stu = r.store.child(r.user(), r.str("studentId"));
        String start = time(r.str("startTime"), "请选择开始时间"), end = time(r.str("endTime"), "请选择结束时间");
        if (end.compareTo(start) <= 0) throw new ApiError(500, "结束时间不能早于开始时间！");
        String types = r.need("timeType", "时间段不可为空");
        for (String t : types.split(",")) {
            if (!Arrays.asList("1", "2", "3").contains(t)) throw new ApiError(500, "时间段不正确");
        }
        String content = r.need("content", "请输入请假原因").trim();
        if (content.isEmpty()) throw new ApiError(500, "请输入请假原因");
        JsonObject l = new JsonObject();
        l.addProperty("id", r.store.newId("lv"));
        l.addProperty("studentId", s(stu, "id"));
        l.addProperty("createBy", r.userId());
        l.addProperty("createTime", Store.now());
        l.addProperty("startTime", start);
        l.addProperty("endTime", end);
        l.addProperty("timeType", types);
        l.addProperty("content", content);
        l.addProperty("status", "N");
        l.addProperty("state", "");
        r.store.add("leaves", l);
        return null;
    }

    private static Object leaves(Req r) {
        Store st = r.store;
        JsonObject stu = st.child(r.user(), r.str("studentId"));
        String from = r.str("startTime"), to = r.str("endTime");
        List<JsonObject> items = st.all("leaves", l -> s(l, "studentId").equals(s(stu, "id"))
                && (from == null || s(l, "endTime").compareTo(from) >= 0) && (to == null || s(l, "startTime").compareTo(to) <= 0));
        items.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
        JsonArray out = new JsonArray();
        for (JsonObject l : items) {
            JsonObject o = Store.copy(l, "id", "createTime", "startTime", "endTime", "timeType", "content", "status", "state",
                    "reason", "outTime", "inTime", "teacherName");
            o.addProperty("studentId", s(stu, "id"));
            o.addProperty("studentName", s(stu, "studentName"));
            o.addProperty("schoolId", s(stu, "schoolId"));
            o.addProperty("gradeId", s(stu, "gradeId"));
            o.addProperty("gradeName", st.name("grades", s(stu, "gradeId"), "fullName"));
            o.addProperty("classId", s(stu, "classId"));
            o.addProperty("className", st.name("classes", s(stu, "classId"), "fullName"));
            out.add(o);
        }
        return out;
    }

    private static String day(String v) {
        return v == null ? Store.today() : v.substring(0, Math.min(10, v.length()));
    }

    /** Fills a day's row from the slot's record (null when there is none) and the child's school. */
    private interface SlotRow {
        void fill(JsonObject row, JsonObject record, JsonObject school);
    }

    /** The child's day: one row per slot the school sets (slots), each filled from that day's record in records. */
    private static Object slotDay(Req r, String slots, String records, SlotRow fill) {
        JsonObject stu = r.store.child(r.user(), r.str("studentId"));
        JsonObject school = r.store.byId("schools", s(stu, "schoolId"));
        String day = day(r.str("timeStr"));
        JsonArray list = new JsonArray();
        for (JsonElement slot : school.getAsJsonArray(slots)) {
            JsonObject rec = r.store.first(records, x -> s(x, "studentId").equals(s(stu, "id")) && day.equals(s(x, "date"))
                    && slot.getAsString().equals(s(x, "typeName")));
            JsonObject o = new JsonObject();
            o.addProperty("typeName", slot.getAsString());
            fill.fill(o, rec, school);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("studentId", s(stu, "id"));
        o.addProperty("studentName", s(stu, "studentName"));
        o.addProperty("createTime", day);
        o.add("list", list);
        return o;
    }

    private static Object temperatures(Req r) {
        return slotDay(r, "tempSlots", "temperatures", (o, t, school) -> {
            o.addProperty("tempTime", s(t, "time"));
            o.addProperty("tempBody", s(t, "temp"));
            // A school with no fever line set gets its readings without the flag.
            o.addProperty("isError", t == null || Store.empty(s(school, "feverLine")) ? null : Store.money(s(t, "temp")).compareTo(Store.money(s(school, "feverLine"))) >= 0 ? "Y" : "N");
        });
    }

    private static Object dorm(Req r) {
        return slotDay(r, "dormSlots", "dormPunches", (o, p, school) -> o.addProperty("attendanceTime", s(p, "time")));
    }

    private static Object schoolDay(Req r) {
        Store st = r.store;
        JsonObject stu = st.child(r.user(), r.str("studentId"));
        String day = day(r.str("dateStr")), sid = s(stu, "id");
        JsonObject o = new JsonObject();
        o.addProperty("studentId", sid);
        o.addProperty("stName", s(stu, "studentName"));
        o.addProperty("stCard", s(stu, "icno"));
        o.addProperty("date", day);
        o.addProperty("dateStr", day);
        JsonObject leave = st.first("leaves", l -> s(l, "studentId").equals(sid) && "Y".equals(s(l, "status"))
                && s(l, "startTime").compareTo(day + " 23:59:59") <= 0 && s(l, "endTime").compareTo(day + " 00:00:00") >= 0);
        String in = null, out = null;
        for (JsonObject p : st.all("schoolPunches", p -> s(p, "studentId").equals(sid) && day.equals(s(p, "date")))) {
            String t = s(p, "time");
            if ("in".equals(s(p, "type")) && (in == null || t.compareTo(in) < 0)) in = t;
            if ("out".equals(s(p, "type")) && (out == null || t.compareTo(out) > 0)) out = t;
        }
        o.addProperty("timeIn", in);
        o.addProperty("timeOut", out);
        if (leave != null) {
            String span = s(leave, "startTime") + " 至 " + s(leave, "endTime");
            o.addProperty("stateIn", "3");
            o.addProperty("stateOut", "3");
            o.addProperty("leaveIn", span);
            o.addProperty("leaveOut", span);
        } else {
            String late = s(st.byId("schools", s(stu, "schoolId")), "lateTime");
            o.addProperty("stateIn", in != null ? (in.compareTo(late) > 0 ? "2" : "1") : day.compareTo(Store.today()) < 0 ? "4" : null);
            o.addProperty("stateOut", out != null ? "1" : null);
        }
        JsonArray list = new JsonArray();
        list.add(o);
        return list;
    }
}
