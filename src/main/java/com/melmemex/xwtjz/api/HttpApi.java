/*
 * Builds the backend requests the parent app makes, and the absolute URLs of its web pages, as
 * static methods on a subclass of HttpClient. The page helpers format a relative page name,
 * sometimes with an id, and pass it to the inherited getAbsoluteApiWebUrl. Each request method
 * picks a path and attaches its data in one of three ways: chained query params, an HttpsParams
 * body sent through getRequestBody, or an HttpParams body sent through toRequestBody. It then
 * calls execute with the caller's callback and returns the Disposable, which the caller can keep
 * to dispose the subscription. The methods keep no fields of their own, and paged searches nest
 * their filters inside a single searchParams entry.
 */
package com.melmemex.xwtjz.api;

import android.text.TextUtils;

import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.entity.HttpsParams;
import com.melmemex.xwtjz.business.account.entity.AccountUser;
import com.melmemex.xwtjz.business.account.entity.FileInfo;
import com.melmemex.xwtjz.business.bole.entity.BoleAccountEntity;
import com.melmemex.xwtjz.business.bole.entity.PageBoleRechargeNotes;
import com.melmemex.xwtjz.business.bole.entity.PageBoleUser;
import com.melmemex.xwtjz.business.classimage.entity.ClassImageEntity;
import com.melmemex.xwtjz.business.classimage.entity.ClassImageEntityPage;
import com.melmemex.xwtjz.business.classimage.entity.PhotoAlbumCommentEntityPage;
import com.melmemex.xwtjz.business.comment.entity.Comment;
import com.melmemex.xwtjz.business.comment.entity.CommentCenter;
import com.melmemex.xwtjz.business.homework.entity.AcademicRecord;
import com.melmemex.xwtjz.business.homework.entity.Course;
import com.melmemex.xwtjz.business.homework.entity.ExamType;
import com.melmemex.xwtjz.business.homework.entity.PageHomework;
import com.melmemex.xwtjz.business.inout.entity.StudentInOutListEntity;
import com.melmemex.xwtjz.business.leave.entity.Leave;
import com.melmemex.xwtjz.business.main.entity.BannerInfo;
import com.melmemex.xwtjz.business.main.entity.SetupEntity;
import com.melmemex.xwtjz.business.message.entity.PageMessageSystem;
import com.melmemex.xwtjz.business.order.entity.PageMeCallNotes;
import com.melmemex.xwtjz.business.order.entity.PageRechargeNotes;
import com.melmemex.xwtjz.business.out.entity.OutSchoolEntity;
import com.melmemex.xwtjz.business.out.entity.StudentInoutSchoolPage;
import com.melmemex.xwtjz.business.paradise.entity.PageParadise;
import com.melmemex.xwtjz.business.paradise.entity.ParadiseTab;
import com.melmemex.xwtjz.business.pay.PaySetMeal;
import com.melmemex.xwtjz.business.pay.entity.BoleMealEntity;
import com.melmemex.xwtjz.business.pay.entity.Order;
import com.melmemex.xwtjz.business.pay.entity.PayParams;
import com.melmemex.xwtjz.business.register.entity.SchoolEntity;
import com.melmemex.xwtjz.business.setting.entity.CustomerMessage;
import com.melmemex.xwtjz.business.student.entity.EduYear;
import com.melmemex.xwtjz.business.student.entity.FamilyManage;
import com.melmemex.xwtjz.business.student.entity.StudentAccountEntity;
import com.melmemex.xwtjz.business.student.entity.TeacherManage;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.business.temperature.entity.Temperature;
import com.melmemex.xwtjz.business.temperature.entity.TemperatureListEntity;
import com.melmemex.xwtjz.common.http.callback.SimpleCallBack;
import com.melmemex.xwtjz.common.http.model.HttpParams;
import com.melmemex.xwtjz.common.http.request.GetRequest;
import com.melmemex.xwtjz.common.http.request.PostRequest;
import com.melmemex.xwtjz.common.utils.log.KLog;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

/**
 * Describe:接口api请求类
 */

public class HttpApi extends HttpClient {

    /**
     * Formats the class id into the query of classtable.html and resolves the result against the
     * web base, so classId "12" gives the relative part "classtable.html?id=12" before
     * getAbsoluteApiWebUrl prefixes it.
     */
    public static String getCcByClassId(String classId) {
        return HttpApi.getAbsoluteApiWebUrl(String.format("classtable.html?id=%s", classId));
    }

    /**
     * Same pattern as the class table page: the paradise content id becomes the id query value of
     * content.html.
     */
    public static String getParadiseContentById(String id) {
        return HttpApi.getAbsoluteApiWebUrl(String.format("content.html?id=%s", id));
    }

    /**
     * For id "5" the relative part is "setup.html?id=5"; the id is inserted by String.format
     * exactly as given.
     */
    public static String getSetupById(String id) {
        return HttpApi.getAbsoluteApiWebUrl(String.format("setup.html?id=%s", id));
    }

    /**
     * The fixed-page helpers from here down take no arguments and differ only in the page name
     * they hand to getAbsoluteApiWebUrl.
     */
    public static String getHelperUrl() {
        return HttpApi.getAbsoluteApiWebUrl("common.html");
    }

    public static String getAboutUsUrl() {
        return HttpApi.getAbsoluteApiWebUrl("aboutus.html");
    }

    public static String getPolicyUrl() {
        return HttpApi.getAbsoluteApiWebUrl("policy.html");
    }

    /**
     * The registration page resolves to studentInfo.html, not to a page named after registration.
     */
    public static String getRegisterUrl() {
        return HttpApi.getAbsoluteApiWebUrl("studentInfo.html");
    }

    public static String getExplainUrl() {
        return HttpApi.getAbsoluteApiWebUrl("explain.html");
    }

    //注册登录
    public static Disposable token(String loginName, String loginPwd, SimpleCallBack<StringBuffer> simpleCallBack) {
        // Login posts mobile and password in an HttpsParams body. Unlike most methods here, the
        // callback is a SimpleCallBack typed to StringBuffer, so the response reaches the caller
        // in that form. The accountUser call below needs an access token as its argument and does
        // not read one itself.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("mobile", loginName);
        httpParams.put("password", loginPwd);
        return HttpApi.post("api/uaa/oauth/familyLogin").requestBody(httpParams.getRequestBody()).execute(simpleCallBack);
    }

    public static Disposable accountUser(String accessToken, SimpleCallBack<AccountUser> simpleCallBack) {
        // The access token is put into the Authorization header exactly as passed; no prefix is
        // added here, so the caller must supply the full header value.
        return HttpApi.get("api/family/app/parentaccount/getAccountByToken").headers("Authorization", accessToken).execute(simpleCallBack);
    }

    public static Disposable getBanner(String studentId, String showType, ResultCallBack<List<BannerInfo>> resultCallBack) {
        // Sent as a POST body rather than as query params, although it only reads banners;
        // showType is passed through unchanged.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("studentId", studentId);
        httpParams.put("showType", showType);
        return HttpApi.post("api/edu/app/parent/getBanner").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable getButtonState(String type, String schoolId, ResultCallBack<Integer> resultCallBack) {
        // Each params call adds one query key, here type and schoolId. The Integer callback type
        // means the payload is delivered as a single number.
        return HttpApi.get("api/school/app/parent/getState").params("type", type).params("schoolId", schoolId).execute(resultCallBack);
    }

    public static Disposable getAccountValidPeriod(String studentId, ResultCallBack<Object> resultCallBack) {
        // The validity period comes back untyped as Object, so the caller has to interpret its
        // shape.
        return HttpApi.get("api/school/app/student/getAccountValidPeriod").params("studentId", studentId).execute(resultCallBack);
    }

    public static Disposable getTelephoneCharges(String schoolId, ResultCallBack<SchoolEntity> resultCallBack) {
        // The request reads the school record by id and hands back a SchoolEntity; no
        // charge-specific field is requested here.
        return HttpApi.get("api/mdm/app/school/getInfoById").params("id", schoolId).execute(resultCallBack);
    }

    public static Disposable getBoleAccountByStuId(String studentId, ResultCallBack<BoleAccountEntity> resultCallBack) {
        return HttpApi.get("api/school/app/student/getBoleAccountByStuId").params("studentId", studentId).execute(resultCallBack);
    }

    //查询该家长下的所有学生
    public static Disposable getStudentsByMobile(String mobile, ResultCallBack<List<Student>> resultCallBack) {
        // Students are looked up by the parent's mobile number rather than by an account id, and
        // come back as a list.
        return HttpApi.get("api/family/app/parentlink/getStudentsByMobile").params("mobile", mobile).execute(resultCallBack);
    }

    public static Disposable checkedStudent(String parentId, String studentId, ResultCallBack<Object> resultCallBack) {
        // Parent and student ids travel together in a POST body; the result is untyped.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("parentId", parentId);
        httpParams.put("studentId", studentId);
        return HttpApi.post("api/family/app/parentlink/checkedStudent").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    //修改手机号
    public static Disposable sendCode(String mobile, String type, ResultCallBack<Object> resultCallBack) {
        // Requests a verification code for the given mobile; type is passed as given. modifyPhone,
        // modifyAccount, saveStudent and addFamilyUser each take such a code argument.
        return HttpApi.get("api/aliyun/mobile_code_send/sendCode").params("mobile", mobile).params("type", type).execute(resultCallBack);
    }

    public static Disposable modifyPhone(String oldMobile, String code, String mobile, ResultCallBack<Object> resultCallBack) {
        // modifyPhone and modifyAccount share one endpoint and differ in the type field. Here it
        // is "1" and the body carries the new mobile; modifyAccount sends "2" with a password.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("oldMobile", oldMobile);
        httpParams.put("code", code);
        httpParams.put("mobile", mobile);
        httpParams.put("type", "1");
        return HttpApi.post("api/family/app/parentaccount/modifyAccount").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable modifyAccount(String oldMobile, String code, String password, ResultCallBack<Object> resultCallBack) {
        // Besides type "2", this variant sends password in place of mobile and adds systype
        // "android", which modifyPhone does not send.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("oldMobile", oldMobile);
        httpParams.put("code", code);
        httpParams.put("password", password);
        httpParams.put("systype", "android");
        httpParams.put("type", "2");
        return HttpApi.post("api/family/app/parentaccount/modifyAccount").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    //乐园模块
    public static Disposable getTemplate(String studentId, ResultCallBack<List<ParadiseTab>> resultCallBack) {
        // getTemplate and getContent take the same studentId query and both yield ParadiseTab
        // lists; only the path differs.
        return HttpApi.get("api/edu/app/parent/getTemplate").params("studentId", studentId).execute(resultCallBack);
    }

    public static Disposable getContent(String studentId, ResultCallBack<List<ParadiseTab>> resultCallBack) {
        return HttpApi.get("api/edu/app/parent/getContent").params("studentId", studentId).execute(resultCallBack);
    }

    public static Disposable getContentPage(int page, String studentId, String templateId, ResultCallBack<PageParadise> resultCallBack) {
        // Paging sits in the outer body: pageNumber is the page as a string, and pageSize is the
        // string "20" here, while most other paged methods put the number 20. The student and
        // template filters go into a second HttpsParams, and its getUrlParams result becomes the
        // single searchParams value. For page 2 the outer body carries pageNumber "2", pageSize
        // "20" and searchParams.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("pageNumber", String.valueOf(page));
        httpParams.put("pageSize", "20");
        HttpsParams httpParams2 = new HttpsParams();
        httpParams2.put("studentId", studentId);
        httpParams2.put("templateId", templateId);
        httpParams.put("searchParams", httpParams2.getUrlParams());
        return HttpApi.post("api/edu/app/parent/getContentPage").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    /**
     * Takes no arguments and sends no params; each returned SetupEntity is a separate list item.
     */
    public static Disposable getSetupList(ResultCallBack<List<SetupEntity>> resultCallBack) {
        return HttpApi.get("api/platform/app/parent/getSetupList").execute(resultCallBack);
    }

    //班级圈模块
    public static Disposable getPhotoalbumPage(int page,
                                               int pageSize,
                                               String title,
                                               String stime,
                                               String etime,
                                               String schoolId,
                                               String gradeId,
                                               String classId,
                                               ResultCallBack<ClassImageEntityPage> resultCallBack) {
        // Paging and filters are split. page and pageSize are appended to the path's query string,
        // and the title, date range and school, grade and class ids go into the body. With page 2
        // and pageSize 10 the path ends in getPage?pageNumber=2&pageSize=10.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("titile", title);
        httpParams.put("stime", stime);
        httpParams.put("etime", etime);
        httpParams.put("schoolId", schoolId);
        httpParams.put("gradeId", gradeId);
        httpParams.put("classId", classId);
        return HttpApi.post("api/edu/app/photoalbum/getPage?pageNumber=" + page + "&pageSize=" + pageSize).requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable getCommentList(int page, int pageSize, String photoAlbumId, ResultCallBack<PhotoAlbumCommentEntityPage> resultCallBack) {
        // Same split as the album page: the album id in the body and the paging concatenated into
        // the URL.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("photoAlbumId", photoAlbumId);
        return HttpApi.post("api/edu/app/photoalbum/getCommentList?pageNumber=" + page + "&pageSize=" + pageSize).requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable getCommentInfo(String albumId, ResultCallBack<ClassImageEntity> resultCallBack) {
        // The album id is concatenated into the path rather than added through params, so it is
        // sent exactly as the caller formats it.
        return HttpApi.get("api/edu/app/photoalbum/getInfo?id=" + albumId).execute(resultCallBack);
    }

    //发表评论
    public static Disposable takeComment(String photoAlbumId, String comment, ResultCallBack<Object> resultCallBack) {
        // Posts the comment text with the album id in a body; the untyped result carries no
        // comment entity back.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("photoAlbumId", photoAlbumId);
        httpParams.put("comment", comment);
        return HttpApi.post("api/edu/app/photoalbum/takeComment").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable takeZan(String albumId, ResultCallBack<Object> resultCallBack) {
        // takeZan and cancelZan form a pair on the same album id. Each is a GET with the id joined
        // into the path.
        return HttpApi.get("api/edu/app/photoalbum/takeZan?albumId=" + albumId).execute(resultCallBack);
    }

    public static Disposable cancelZan(String albumId, ResultCallBack<Object> resultCallBack) {
        return HttpApi.get("api/edu/app/photoalbum/cancelZan?albumId=" + albumId).execute(resultCallBack);
    }

    public static Disposable delAlbumComment(String albumId, String commentId, ResultCallBack<Object> resultCallBack) {
        // Both ids are joined into the query string, so albumId "3" and commentId "9" give a path
        // ending in delAlbumComment?albumId=3&commentId=9.
        return HttpApi.get("api/edu/app/photoalbum/delAlbumComment?albumId=" + albumId + "&commentId=" + commentId).execute(resultCallBack);
    }

    //老师服务
    public static Disposable searchCourseTab(String schoolId, ResultCallBack<List<Course>> resultCallBack) {
        // Course search is scoped to one school; fullName is sent as an empty string next to
        // schoolId on every call.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("schoolId", schoolId);
        httpParams.put("fullName", "");
        return HttpApi.post("api/mdm/app/course/searchByParam").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    //注册模块
    public static Disposable getSchoolList(ResultCallBack<List<SchoolEntity>> resultCallBack) {
        // The school list comes back as SchoolEntity items. getGradeList and getClassList return
        // the same type for the next levels and are keyed by schoolId and gradeId.
        return HttpApi.get("api/mdm/weixin/parent/getSchoolList").execute(resultCallBack);
    }

    //获取年级下拉框数据
    public static Disposable getGradeList(String schoolId, ResultCallBack<List<SchoolEntity>> resultCallBack) {
        return HttpApi.get("api/mdm/weixin/parent/getGradeList").params("schoolId", schoolId).execute(resultCallBack);
    }

    //获取班级下拉框数据
    public static Disposable getClassList(String gradeId, ResultCallBack<List<SchoolEntity>> resultCallBack) {
        return HttpApi.get("api/mdm/weixin/parent/getClassList").params("gradeId", gradeId).execute(resultCallBack);
    }

    //保存
    public static Disposable saveStudent(String schoolId,
                                         String gradeId,
                                         String classId,
                                         String studentName,
                                         String studentCard,
                                         String parentName,
                                         String mobile,
                                         String relation,
                                         String smsCode,
                                         String icno,
                                         String icnoRe,
                                         String stSex,
                                         ResultCallBack<Object> resultCallBack) {
        // Sends the registration fields in one body, with smsCode under the key code. This
        // overload posts to the weixin parent path, while the HttpsParams overload further down
        // posts to saveNew.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("schoolId", schoolId);
        httpParams.put("classId", classId);
        httpParams.put("studentName", studentName);
        httpParams.put("gradeId", gradeId);
        httpParams.put("studentCard", studentCard);
        httpParams.put("parentName", parentName);
        httpParams.put("mobile", mobile);
        httpParams.put("relation", relation);
        httpParams.put("code", smsCode);
        httpParams.put("stSex", stSex);
        httpParams.put("icno", icno);
        httpParams.put("icnoRe", icnoRe);
        return HttpApi.post("api/school/weixin/parent/saveStudent").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable pushMessageToTeacher(String parentId,
                                                  String stuId,
                                                  String message,
                                                  String msgType,
                                                  ResultCallBack<Object> resultCallBack) {
        // All four values, including the free-text message, travel as query params of a GET rather
        // than in a body.
        return HttpApi.get("api/aliyun/push/pushMessageToTeacher").params("parentId", parentId).params("message", message).params("msgType", msgType).params("stuId", stuId).execute(resultCallBack);
    }

    public static Disposable stuNotReadMsg(String parentId, String studentId, String schoolId, ResultCallBack<Object> resultCallBack) {
        // Parent, school and student ids are posted together to the save path of stuNotReadMsg.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("parentId", parentId);
        httpParams.put("schoolId", schoolId);
        httpParams.put("studentId", studentId);
        return HttpApi.post("api/school/app/stuNotReadMsg/save").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable searchListByStuId(String studentId, ResultCallBack<List<StudentAccountEntity>> resultCallBack) {
        // Returns a list of StudentAccountEntity for one student, queried by studentId.
        return HttpApi.get("api/mdm/app/parent/searchListByStuId").params("studentId", studentId).execute(resultCallBack);
    }

    //作业
    public static Disposable getHomework(int page, String studentId, String courseId, String startTime, String endTime, ResultCallBack<PageHomework> resultCallBack) {
        // Like getContentPage, paging sits in the outer body, and the student, course and
        // start/end times sit in the nested searchParams. pageSize here is the number 20; page 1
        // sends pageNumber "1".
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("pageNumber", String.valueOf(page));
        httpParams.put("pageSize", 20);
        HttpsParams httpParams2 = new HttpsParams();
        httpParams2.put("studentId", studentId);
        httpParams2.put("courseId", courseId);
        httpParams2.put("startTime", startTime);
        httpParams2.put("endTime", endTime);
        httpParams.put("searchParams", httpParams2.getUrlParams());
        return HttpApi.post("api/edu/app/parent/getHomework").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }


    //留言
    public static Disposable getEduYearList(String schoolId, ResultCallBack<List<EduYear>> resultCallBack) {
        // Education years are listed per school through a schoolId query param.
        return HttpApi.get("api/edu/year/getList").params("schoolId", schoolId).execute(resultCallBack);
    }

    //发布留言
    public static Disposable saveStudentNote(String studentId, String eduYear, String period, String noteContent, String classId, String gradeId, String schoolId, ResultCallBack<Object> resultCallBack) {
        // Note content is posted with the student's year, period, class, grade and school in one
        // body.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("studentId", studentId);
        httpParams.put("eduYear", eduYear);
        httpParams.put("period", period);
        httpParams.put("noteContent", noteContent);
        httpParams.put("classId", classId);
        httpParams.put("gradeId", gradeId);
        httpParams.put("schoolId", schoolId);
        return HttpApi.post("api/edu/app/parent/saveNote").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable getMyStudentNotes(String id, String eduYear, String period, ResultCallBack<List<Comment>> resultCallBack) {
        // The id argument is sent as parentId and eduYear as year, so this list is keyed by the
        // parent. getStudentNote, further down, sends studentId instead.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("parentId", id);
        httpParams.put("year", eduYear);
        httpParams.put("period", period);
        return HttpApi.post("api/edu/app/parent/getMyNotes").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }


    //订单模块
    public static Disposable getMealByGradeId(String gradeId, String schoolId, ResultCallBack<List<PaySetMeal>> resultCallBack) {
        // The two meal lists below share the same gradeId and schoolId query and differ only in
        // path and result type.
        return HttpApi.get("api/mdm/app/parent/getMealByGradeId").params("gradeId", gradeId).params("schoolId", schoolId).execute(resultCallBack);
    }

    public static Disposable getBoleMealByGradeId(String gradeId, String schoolId, ResultCallBack<List<BoleMealEntity>> resultCallBack) {
        return HttpApi.get("api/mdm/app/parent/getBoleMealList").params("gradeId", gradeId).params("schoolId", schoolId).execute(resultCallBack);
    }

    public static Disposable studentAccountByParid(ResultCallBack<List<StudentAccountEntity>> resultCallBack) {
        // No arguments are passed. studentAccountByParid and getBoleAccountListByParentId both
        // return lists without a caller-supplied id.
        return HttpApi.get("api/school/app/studentAccountByParid").execute(resultCallBack);
    }

    public static Disposable getBoleAccountListByParentId(ResultCallBack<List<BoleAccountEntity>> resultCallBack) {
        return HttpApi.get("api/school/app/student/getBoleAccountListByParentId").execute(resultCallBack);
    }

    public static Disposable studentAccountById(String studentId, ResultCallBack<StudentAccountEntity> resultCallBack) {
        // Queries one student's account by studentId; beforeSave below returns the same entity
        // type from the order path.
        return HttpApi.get("api/school/app/student/getAccountById").params("studentId", studentId).execute(resultCallBack);
    }

    public static Disposable beforeSave(String studentId, ResultCallBack<StudentAccountEntity> resultCallBack) {
        return HttpApi.get("api/order/app/parent/beforeSave").params("studentId", studentId).execute(resultCallBack);
    }

    public static Disposable sendNewMessage(String studentId, String parentId, String studentName, ResultCallBack<String> resultCallBack) {
        // Three query params go out, and the result is typed as String rather than Object.
        return HttpApi.get("api/aliyun/common/sendNewMessage").params("studentId", studentId).params("parentId", parentId).params("studentName", studentName).execute(resultCallBack);
    }

    public static Disposable saveOrder(String payType, String fee, String mealId, String studentId, String schoolId, ResultCallBack<Order> resultCallBack) {
        // Chooses between two endpoints with the same HttpParams body. The free path is taken only
        // when fee is empty or null, or exactly "0" or "0.00", and mealId is not empty. mealId
        // must be non-null because equals is called on it. For example, fee "0.00" with mealId "7"
        // goes to saveOrderFree; fee "0.0" matches none of the strings and goes to saveOrder; fee
        // "0" with mealId "" also goes to saveOrder.
        HttpParams httpParams = new HttpParams();
        httpParams.put("payType", payType);
        httpParams.put("fee", fee);
        httpParams.put("mealId", mealId);
        httpParams.put("studentId", studentId);
        httpParams.put("schoolId", schoolId);
        //免费且有套餐时走免费下单
        if ((TextUtils.isEmpty(fee) || "0".equals(fee) || "0.00".equals(fee)) && !mealId.equals(""))
            return HttpApi.post("api/order/app/parent/saveOrderFree").requestBody(httpParams.toRequestBody()).execute(resultCallBack);
        else
            return HttpApi.post("api/order/app/parent/saveOrder").requestBody(httpParams.toRequestBody()).execute(resultCallBack);
    }

    public static Disposable saveBoleOrder(String fee, String mealId, String mealName, String mealType, String studentId, String schoolId, ResultCallBack<Order> resultCallBack) {
        // studentId is sent under the key accountId. The body is built with HttpParams and
        // toRequestBody, like the other order and payment calls.
        HttpParams httpParams = new HttpParams();
        httpParams.put("fee", fee);
        httpParams.put("mealId", mealId);
        httpParams.put("mealName", mealName);
        httpParams.put("mealType", mealType);
        httpParams.put("accountId", studentId);
        httpParams.put("schoolId", schoolId);
        return HttpApi.post("api/order/app/parent/saveBoleOrder").requestBody(httpParams.toRequestBody()).execute(resultCallBack);
    }

    public static Disposable saveBoleOrderFree(String fee, String mealId, String mealName, String mealType, String studentId, String schoolId, ResultCallBack<Order> resultCallBack) {
        // Mirrors saveBoleOrder on the free path; the fee placed in the body is the literal "0".
        HttpParams httpParams = new HttpParams();
        httpParams.put("fee", "0");
        httpParams.put("mealId", mealId);
        httpParams.put("mealName", mealName);
        httpParams.put("mealType", mealType);
        httpParams.put("accountId", studentId);
        httpParams.put("schoolId", schoolId);
        return HttpApi.post("api/order/app/parent/saveBoleOrderFree").requestBody(httpParams.toRequestBody()).execute(resultCallBack);
    }

    public static Disposable appPayBole(String orderId, ResultCallBack<StringBuffer> resultCallBack) {
        // appPayBole and v3appPayBole take the same orderId body but differ in result. The first
        // route yields a StringBuffer, and the v3 route yields a PayParams entity.
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderId", orderId);
        return HttpApi.post("api/pay/aliPay/appPayBole").requestBody(httpParams.toRequestBody()).execute(resultCallBack);
    }

    public static Disposable v3appPayBole(String orderId, ResultCallBack<PayParams> resultCallBack) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderId", orderId);
        return HttpApi.post("api/pay/v3/appPayBole").requestBody(httpParams.toRequestBody()).execute(resultCallBack);
    }

    public static Disposable searchRecordByPage(int pagerNum, String parentId, String studentId, String time, String type, ResultCallBack<PageMeCallNotes> resultCallBack) {
        // Outer body holds paging. The inner filters rename two arguments: time is sent as
        // createTime and type as vpType.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("pageNumber", String.valueOf(pagerNum));
        httpParams.put("pageSize", 20);
        HttpsParams httpParams2 = new HttpsParams();
        httpParams2.put("parentId", parentId);
        httpParams2.put("studentId", studentId);
        httpParams2.put("createTime", time);
        httpParams2.put("vpType", type);
        httpParams.put("searchParams", httpParams2.getUrlParams());
        return HttpApi.post("api/order/app/parent/searchRecordByPage").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable searchRechargeByPage(int pagerNum, String parentId, String time, ResultCallBack<PageRechargeNotes> resultCallBack) {
        // Only parent and createTime filters are nested; time keeps the createTime key used by
        // searchRecordByPage.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("pageNumber", String.valueOf(pagerNum));
        httpParams.put("pageSize", 20);
        HttpsParams httpParams2 = new HttpsParams();
        httpParams2.put("parentId", parentId);
        httpParams2.put("createTime", time);
        httpParams.put("searchParams", httpParams2.getUrlParams());
        return HttpApi.post("api/order/app/parent/searchRechargeByPage").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable searchBoleRechargePage(int pagerNum, String studentId, String time, ResultCallBack<PageBoleRechargeNotes> resultCallBack) {
        // Here the time argument goes under dateStr, not createTime, inside searchParams.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("pageNumber", String.valueOf(pagerNum));
        httpParams.put("pageSize", 20);
        HttpsParams httpParams2 = new HttpsParams();
        httpParams2.put("studentId", studentId);
        httpParams2.put("dateStr", time);
        httpParams.put("searchParams", httpParams2.getUrlParams());
        return HttpApi.post("api/order/app/searchBoleRechargePage").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable searchBoleUsePage(int pagerNum, String studentId, ResultCallBack<PageBoleUser> resultCallBack) {
        // The only nested filter is studentId; paging is fixed at 20 per page like the other
        // searches.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("pageNumber", String.valueOf(pagerNum));
        httpParams.put("pageSize", 20);
        HttpsParams httpParams2 = new HttpsParams();
        httpParams2.put("studentId", studentId);
        httpParams.put("searchParams", httpParams2.getUrlParams());
        return HttpApi.post("api/order/app/searchBoleUsePage").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable aliPay(String orderId, ResultCallBack<StringBuffer> resultCallBack) {
        // Same split as the bole payment pair: this route returns a StringBuffer, and appPay below
        // returns PayParams from the v3 route.
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderId", orderId);
        return HttpApi.post("api/pay/aliPay/appPay").requestBody(httpParams.toRequestBody()).execute(resultCallBack);
    }

    public static Disposable appPay(String orderId, ResultCallBack<PayParams> resultCallBack) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderId", orderId);
        return HttpApi.post("api/pay/v3/appPay").requestBody(httpParams.toRequestBody()).execute(resultCallBack);
    }

    //我的
    //老师管家
    public static Disposable getTeacherListByStudent(String studentId, ResultCallBack<List<TeacherManage>> resultCallBack) {
        // Teachers are listed for one student through a studentId query param.
        return HttpApi.get("api/school/app/parent/getTeacherListByStudent").params("studentId", studentId).execute(resultCallBack);
    }

    //家庭成员
    public static Disposable selectMyFamily(String parentId, String studentId, ResultCallBack<List<FamilyManage>> resultCallBack) {
        // Parent and student ids are posted in an HttpParams body to read the family list.
        HttpParams httpParams = new HttpParams();
        httpParams.put("parentId", parentId);
        httpParams.put("studentId", studentId);
        return HttpApi.post("api/family/app/parentlink/selectMyFamily").requestBody(httpParams.toRequestBody()).execute(resultCallBack);
    }

    public static Disposable delFamilyUser(String delUser, String studentId, ResultCallBack<StringBuffer> resultCallBack) {
        // delUser and studentId are posted together; the result is delivered as a StringBuffer.
        HttpParams httpParams = new HttpParams();
        httpParams.put("delUser", delUser);
        httpParams.put("studentId", studentId);
        return HttpApi.post("api/family/app/parentlink/delFamilyUser").requestBody(httpParams.toRequestBody()).execute(resultCallBack);
    }

    public static Disposable setupCloseUser(String parentId, String studentId, String isClose, ResultCallBack<StringBuffer> resultCallBack) {
        // isClose is passed through as the caller's string, with no conversion in this method.
        HttpParams httpParams = new HttpParams();
        httpParams.put("parentId", parentId);
        httpParams.put("isClose", isClose);
        httpParams.put("studentId", studentId);
        return HttpApi.post("api/family/app/parentlink/setupCloseUser").requestBody(httpParams.toRequestBody()).execute(resultCallBack);
    }

    public static Disposable sendParentMsg(String parentId, ResultCallBack<Object> resultCallBack) {
        return HttpApi.get("api/aliyun/common/sendParentMsg").params("parentid", parentId).execute(resultCallBack);
    }

    public static Disposable addFamilyUser(String studentId, String name, String relation, String mobile, String code, ResultCallBack<Object> resultCallBack) {
        // The five member fields, including the verification code, go in one HttpParams body.
        HttpParams httpParams = new HttpParams();
        httpParams.put("studentId", studentId);
        httpParams.put("name", name);
        httpParams.put("relation", relation);
        httpParams.put("mobile", mobile);
        httpParams.put("code", code);
        return HttpApi.post("api/family/app/parentlink/addFamilyUser").requestBody(httpParams.toRequestBody()).execute(resultCallBack);
    }

    //请假模块
    public static Disposable saveLeave(String studentId, String schoolId, String gradeId, String classId, String type, String reason, String start, String end, ResultCallBack<Object> resultCallBack) {
        // Two arguments are renamed on the wire: type is sent as timeType and reason as content.
        HttpParams httpParams = new HttpParams();
        httpParams.put("studentId", studentId);
        httpParams.put("schoolId", schoolId);
        httpParams.put("gradeId", gradeId);
        httpParams.put("classId", classId);
        httpParams.put("timeType", type);
        httpParams.put("content", reason);
        httpParams.put("startTime", start);
        httpParams.put("endTime", end);
        return HttpApi.post("api/edu/app/parent/saveLeave").requestBody(httpParams.toRequestBody()).execute(resultCallBack);
    }

    public static Disposable getLeave(String studentId, String start, String end, ResultCallBack<List<Leave>> resultCallBack) {
        // Leave records are filtered by student and by the startTime/endTime pair given by the
        // caller.
        HttpParams httpParams = new HttpParams();
        httpParams.put("studentId", studentId);
        httpParams.put("startTime", start);
        httpParams.put("endTime", end);
        return HttpApi.post("api/edu/app/parent/getLeave").requestBody(httpParams.toRequestBody()).execute(resultCallBack);
    }

    //成绩模块（点击事件分两个接口）
    public static Disposable getStudentScore(String studentId, String eduYear, String period, String opttype, ResultCallBack<List<AcademicRecord>> resultCallBack) {
        // Scores are read per student, year and period; eduYear goes under year and opttype is
        // passed through. Details for one score are fetched separately by getScoreDetailList with
        // a scoreId.
        HttpParams httpParams = new HttpParams();
        //评分
        httpParams.put("studentId", studentId);
        httpParams.put("year", eduYear);
        httpParams.put("period", period);
        httpParams.put("opttype", opttype);
        return HttpApi.post("api/edu/app/parent/getScoreNew").requestBody(httpParams.toRequestBody()).execute(resultCallBack);
    }

    public static Disposable getScoreDetailList(String scoreId, ResultCallBack<List<AcademicRecord>> resultCallBack) {
        // Logs the scoreId through KLog at error level before the request is built.
        KLog.e(scoreId);
        //评分
        return HttpApi.get("api/edu/app/parent/getScoreDetailList").params("scoreId", scoreId).execute(resultCallBack);
    }

    public static Disposable getStudentSoreTypeList(String schoolId, ResultCallBack<List<ExamType>> resultCallBack) {
        // Exam types are listed per school via a schoolId query.
        return HttpApi.get("api/edu/app/parent/getTypeList").params("schoolId", schoolId).execute(resultCallBack);
    }

    //消息
    public static Disposable searchMessagePage(int pagerNum, ResultCallBack<PageMessageSystem> resultCallBack) {
        // Paging is in the outer body. The nested searchParams carries two search keys,
        // search_eq_id and search_eq_name, with empty values.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("pageNumber", String.valueOf(pagerNum));
        httpParams.put("pageSize", 20);
        HttpsParams httpParams2 = new HttpsParams();
        httpParams2.put("search_eq_id", "");
        httpParams2.put("search_eq_name", "");
        httpParams.put("searchParams", httpParams2.getUrlParams());
        return HttpApi.post("api/platform/app/parent/searchPage").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }


    public static Disposable sysmsgbrowseSave(String userId, String userType, String msgId, ResultCallBack<Object> resultCallBack) {
        // Records one message view by posting userId, userType and msgId.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("userId", userId);
        httpParams.put("userType", userType);
        httpParams.put("msgId", msgId);
        return HttpApi.post("api/platform/app/sysmsgbrowse/save").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable getSysmsgbrowseUnView(ResultCallBack<StringBuffer> resultCallBack) {
        // No params are sent; the result arrives as a StringBuffer.
        return HttpApi.get("api/platform/app/sysmsgbrowse/parent/getUnView").execute(resultCallBack);
    }

    public static Disposable deleteMessageById(String id, ResultCallBack<StringBuffer> resultCallBack) {
        // The message id is posted in a body rather than put in the path.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("id", id);
        return HttpApi.post("api/platform/app/parent/deleteById").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable aliUpImage(File file, ResultCallBack<FileInfo> resultCallBack) {
        // Uploads one file as a multipart-style "file" param named after file.getName(), so file
        // must be non-null. Write, connect and read timeouts are each set to 5 * 60 * 1000 =
        // 300000, and accessToken and timeStamp are switched on only for this call.
        return HttpApi.post("api/aliyun/aliyunOss/upload").writeTimeOut(5 * 60 * 1000).connectTimeout(5 * 60 * 1000).readTimeOut(5 * 60 * 1000).accessToken(true).timeStamp(true).params("file", file, file.getName(), null).execute(resultCallBack);
    }

    public static Disposable modifyUserInfo(String id,
                                            String avatar,
                                            String nickname,
                                            String sex,
                                            String birthday,
                                            String addr,
                                            ResultCallBack<Object> resultCallBack) {
        // nickname is sent under the key nickName. avatar is a string value, for instance a URL
        // from a prior upload, not a file.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("id", id);
        httpParams.put("avatar", avatar);
        httpParams.put("nickName", nickname);
        httpParams.put("sex", sex);
        httpParams.put("birthday", birthday);
        httpParams.put("addr", addr);
        return HttpApi.post("api/family/app/parentaccount/modifyUserInfo").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    //添加学生
    public static Disposable searchStudentById(String studentId, ResultCallBack<Student> resultCallBack) {
        // The student id is sent under the query key id.
        return HttpApi.get("api/school/app/student/searchById").params("id", studentId).execute(resultCallBack);
    }

    public static Disposable saveStudent(HttpsParams httpParams, ResultCallBack<Object> resultCallBack) {
        // The caller builds the whole body; this overload only posts it to saveNew.
        return HttpApi.post("api/school/app/student/saveNew").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    //获取带分数的留言列表
    public static Disposable getStudentNote(String studentId, String eduYear, String period, ResultCallBack<CommentCenter> resultCallBack) {
        // Posts studentId with year and period; the result is a single CommentCenter rather than a
        // list.
        HttpsParams httpsParams = new HttpsParams();
        httpsParams.put("studentId", studentId);
        httpsParams.put("year", eduYear);
        httpsParams.put("period", period);
        return HttpApi.post("api/edu/app/parent/getNote").requestBody(httpsParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable getStudentTempt(String studentId, String time, ResultCallBack<Temperature> resultCallBack) {
        // The time argument is sent as createTime alongside studentId.
        HttpsParams httpsParams = new HttpsParams();
        httpsParams.put("studentId", studentId);
        httpsParams.put("createTime", time);
        return HttpApi.post("api/assets/app/parent/getStudentTempt").requestBody(httpsParams.getRequestBody()).execute(resultCallBack);
    }

    //获取客服电话
    public static Disposable getHotline(String schoolId, ResultCallBack<List<CustomerMessage>> resultCallBack) {
        // Hotline entries come back as a list for the given school.
        return HttpApi.get("api/mdm/app/school/getHotline").params("schoolId", schoolId).execute(resultCallBack);
    }

    //获取校园乐园列表根据studentId以及title
    public static Disposable searchContentList(int page, String studentId, String title, ResultCallBack<PageParadise> resultCallBack) {
        // Paging in the outer body, with studentId and title nested in searchParams, as in
        // getContentPage. The results use the same PageParadise type.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("pageNumber", String.valueOf(page));
        httpParams.put("pageSize", 20);
        HttpsParams httpParams2 = new HttpsParams();
        httpParams2.put("studentId", studentId);
        httpParams2.put("title", title);
        httpParams.put("searchParams", httpParams2.getUrlParams());
        return HttpApi.post("api/edu/app/parent/searchContentList").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    //推送通知给老师
    public static Disposable pushNoteToTeacher(String studentId, ResultCallBack<Object> resultCallBack) {
        // The note push and the leave push below are GETs that send only studentId.
        return HttpApi.get("api/aliyun/push/pushNoteToTeacher").params("studentId", studentId).execute(resultCallBack);
    }

    //推送请假通知给老师
    public static Disposable pushLeaveToTeacher(String studentId, ResultCallBack<Object> resultCallBack) {
        return HttpApi.get("api/aliyun/push/pushLeaveToTeacher").params("studentId", studentId).execute(resultCallBack);
    }

    //通过孩子的id和体温创建时间戳查询体温记录
    public static Disposable getStuTempList(String studentId, String schoolId, String timeStr, ResultCallBack<TemperatureListEntity> resultCallBack) {
        // Temperature and in/out lists share one body shape: studentId, schoolId and timeStr.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("studentId", studentId);
        httpParams.put("schoolId", schoolId);
        httpParams.put("timeStr", timeStr);
        return HttpApi.post("api/school/app/parent/getStuTempList").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    //通过孩子的id和出入校创建时间戳查询出入校记录
    public static Disposable getStuInoutList(String studentId, String schoolId, String timeStr, ResultCallBack<StudentInOutListEntity> resultCallBack) {
        // Same three keys as getStuTempList, sent to the stuInout list path.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("studentId", studentId);
        httpParams.put("schoolId", schoolId);
        httpParams.put("timeStr", timeStr);
        return HttpApi.post("api/school/app/parent/getStuInoutList").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable getStudentOutPage(int page, int pageSize, String timeStr, ResultCallBack<StudentInoutSchoolPage> resultCallBack) {
        // Unlike the other paged searches, page and pageSize are put as ints taken from the
        // caller. The only nested filter is dateStr, and no student id is sent.
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("pageNumber", page);
        httpParams.put("pageSize", pageSize);
        HttpsParams httpParams2 = new HttpsParams();
        httpParams2.put("dateStr", timeStr);
        httpParams.put("searchParams", httpParams2.getUrlParams());
        return HttpApi.post("api/school/app/parent/getStudentOutPage").requestBody(httpParams.getRequestBody()).execute(resultCallBack);
    }

    public static Disposable getStuInoutByStuId(String studentId, String timeStr, ResultCallBack<List<OutSchoolEntity>> resultCallBack) {
        HttpsParams httpParams = new HttpsParams();
        httpParams.put("dateStr", timeStr);
        httpParams.put("studentId", studentId);
        // The GET sends dateStr and studentId as query params on the chained request.
        return HttpApi.get("api/school/app/stuInout/parent/getStuInoutByStuId").params("dateStr", timeStr).params("studentId", studentId).execute(resultCallBack);
    }

}
