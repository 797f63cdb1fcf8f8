// Stand-in for the school back end's account area: sign-in and session, SMS codes, password and phone
// changes, profile, file upload and the pupil registration (school, grade and class lists).
package com.melmemex.xwtjz.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import static com.melmemex.xwtjz.stub.server.Store.s;

final class AccountApi {

    private static final List<String> CODE_TYPES = Arrays.asList("create", "forget", "uppwd", "upmobile", "invite");

    static void register(StubServer srv) {
        srv.on("POST", "api/uaa/oauth/familyLogin", true, AccountApi::login);
        srv.on("GET", "api/family/app/parentaccount/getAccountByToken", false, AccountApi::account);
        srv.on("GET", "api/aliyun/mobile_code_send/sendCode", true, AccountApi::sendCode);
        srv.on("POST", "api/family/app/parentaccount/modifyAccount", true, AccountApi::modifyAccount);
        srv.on("POST", "api/family/app/parentaccount/modifyUserInfo", false, AccountApi::modifyUserInfo);
        srv.on("POST", "api/aliyun/aliyunOss/upload", false, AccountApi::upload);
        srv.on("GET", "api/mdm/weixin/parent/getSchoolList", true, r -> names(r.store, "schools", null, null));
        srv.on("GET", "api/mdm/weixin/parent/getGradeList", true, r -> names(r.store, "grades", "schoolId", r.need("schoolId", "请选择学校")));
        srv.on("GET", "api/mdm/weixin/parent/getClassList", true, r -> names(r.store, "classes", "gradeId", r.need("gradeId", "请选择年级")));
        srv.on("POST", "api/school/weixin/parent/saveStudent", true, AccountApi::registerStudent);
    }

    static boolean isMobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    private static Object login(Req r) {
        String mobile = r.need("mobile", "请输入手机号"), password = r.need("password", "请输入密码");
        JsonObject p = r.store.parentByMobile(mobile);
        if (p == null || !password.equals(s(p, "password"))) throw new ApiError(500, "手机号或密码错误");
        String token = "Bearer " + r.store.hex(16);
        r.store.sessions.put(token, s(p, "id"));
        return token;
    }

    private static Object account(Req r) {
        JsonObject u = r.user();
        JsonObject o = Store.copy(u, "id", "mobile", "name", "nickName", "sex", "idcard", "avatar", "provinceId", "cityId",
                "countyId", "addr", "birthDate", "remarks", "userSig", "pwdStatus");
        JsonObject st = r.store.checked(u);
        o.add("checkedStudent", st == null ? null : r.store.studentView(st, s(u, "id")));
        o.addProperty("relation", st == null ? null : s(r.store.link(s(u, "id"), s(st, "id")), "relation"));
        return o;
    }

    private static Object sendCode(Req r) {
        String mobile = r.str("mobile"), type = r.need("type", "缺少验证码类型");
        if (!isMobile(mobile)) throw new ApiError(500, "请输入正确的手机号");
        if (!CODE_TYPES.contains(type)) throw new ApiError(500, "验证码类型不正确");
        JsonObject p = r.store.parentByMobile(mobile);
        if (type.equals("forget") && p == null) throw new ApiError(500, "该手机号未注册");
        if (type.equals("uppwd") && !mobile.equals(s(r.user(), "mobile"))) throw new ApiError(500, "只能向本账号手机号发送验证码");
        if (type.equals("upmobile")) {
            r.user();
            if (p != null) throw new ApiError(500, "该手机号已注册");
        }
        if (type.equals("invite")) r.user();
        r.store.sendCode(mobile, type);
        return null;
    }

    private static Object modifyAccount(Req r) {
        String type = r.need("type", "缺少修改类型");
        String code = r.need("code", "请输入验证码");
        if (type.equals("1")) {
            JsonObject u = r.user();
            String mobile = r.str("mobile");
            if (!isMobile(mobile)) throw new ApiError(500, "请输入正确的手机号");
            if (!s(u, "mobile").equals(r.str("oldMobile"))) throw new ApiError(500, "原手机号不正确");
            if (r.store.parentByMobile(mobile) != null) throw new ApiError(500, "该手机号已注册");
            r.store.useCode(mobile, code, "upmobile");
            u.addProperty("mobile", mobile);
            r.store.endSessions(s(u, "id"));
        } else if (type.equals("2")) {
            String mobile = r.str("oldMobile"), password = r.need("password", "请输入密码");
            JsonObject p = r.store.parentByMobile(mobile);
            if (p == null) throw new ApiError(500, "该手机号未注册");
            if (password.length() < 6) throw new ApiError(500, "密码不能少于6位");
            r.store.useCode(mobile, code, "uppwd", "forget");
            p.addProperty("password", password);
            p.addProperty("pwdStatus", "Y");
            r.store.endSessions(s(p, "id"));
        } else {
            throw new ApiError(500, "修改类型不正确");
        }
        return null;
    }

    private static Object modifyUserInfo(Req r) {
        JsonObject u = r.user();
        if (!s(u, "id").equals(r.str("id"))) throw new ApiError(500, "只能修改自己的资料");
        String sex = r.str("sex");
        if (sex != null && !sex.equals("1") && !sex.equals("2")) throw new ApiError(500, "性别不正确");
        String[][] keys = {{"avatar", "avatar"}, {"nickName", "nickName"}, {"sex", "sex"}, {"birthday", "birthDate"}, {"addr", "addr"}};
        for (String[] k : keys) {
            String v = r.raw(k[0]);
            if (v != null) u.addProperty(k[1], v.equals("null") ? "" : v);
        }
        return null;
    }

    private static Object upload(Req r) throws Exception {
        byte[] bytes = r.fileParts.get("file");
        if (bytes == null || bytes.length == 0) throw new ApiError(500, "请选择文件");
        String name = r.fileNames.get("file").replaceAll("[/\\\\]", "_");
        String type = r.fileTypes.get("file");
        if (type == null) type = WebPages.typeOf(name);
        String dir = "files/upload/" + r.store.hex(6) + "/";
        r.store.putFile(dir + name, bytes, type);
        JsonObject o = new JsonObject();
        o.addProperty("filePath", r.store.host + dir + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
        o.addProperty("fileName", name);
        return o;
    }

    private static Object names(Store st, String collection, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonObject o : st.all(collection, o -> key == null || value.equals(s(o, key)))) out.add(Store.copy(o, "id", "fullName"));
        return out;
    }

    private static Object registerStudent(Req r) {
        Store st = r.store;
        JsonObject school = st.need("schools", r.str("schoolId"), "请选择学校");
        JsonObject grade = st.byId("grades", r.str("gradeId"));
        if (grade == null || !s(grade, "schoolId").equals(s(school, "id"))) throw new ApiError(500, "请选择年级");
        JsonObject clazz = st.byId("classes", r.str("classId"));
        if (clazz == null || !s(clazz, "gradeId").equals(s(grade, "id"))) throw new ApiError(500, "请选择班级");
        String name = r.need("studentName", "请输入学生姓名"), card = r.need("studentCard", "请输入学生身份证号");
        if (!card.matches("\\d{17}[\\dXx]")) throw new ApiError(500, "请输入正确的学生身份证号");
        String sex = r.need("stSex", "请选择性别");
        String icno = r.str("icno");
        if (icno != null && !icno.equals(r.str("icnoRe"))) throw new ApiError(500, "两次卡号输入不同");
        String parentName = r.need("parentName", "请输入家长姓名"), mobile = r.str("mobile");
        if (!isMobile(mobile)) throw new ApiError(500, "请输入正确的手机号");
        String relation = r.need("relation", "请输入家长与子女关系");
        if (st.first("students", x -> card.equalsIgnoreCase(s(x, "stCard"))) != null) throw new ApiError(500, "该学生已注册，请由家人邀请加入");
        st.useCode(mobile, r.str("code"), "create");

        JsonObject p = st.parentByMobile(mobile);
        if (p == null) p = st.newParent(mobile, parentName);
        JsonObject stu = new JsonObject();
        stu.addProperty("id", st.newId("st"));
        stu.addProperty("studentName", name);
        stu.addProperty("schoolId", s(school, "id"));
        stu.addProperty("gradeId", s(grade, "id"));
        stu.addProperty("classId", s(clazz, "id"));
        stu.addProperty("stSex", sex);
        stu.addProperty("stCard", card.toUpperCase());
        stu.addProperty("icno", icno);
        stu.addProperty("stType", "1");
        st.add("students", stu);
        st.addLink(s(p, "id"), s(stu, "id"), relation, "Y");
        return null;
    }
}
