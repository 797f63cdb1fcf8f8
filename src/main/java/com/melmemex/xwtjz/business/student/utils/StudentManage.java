/*
 * Persists the current student's profile in the MMKV store named "account_user_info", under string
 * keys prefixed "st_". saveStudent writes the fields of a Student, getStudent reads them back into
 * a new Student, getStudentId reads only the id, saveStudentHeadImage overwrites only the head
 * image, and clear resets every key to "". Each method reopens the store by id on every access and
 * keeps no state of its own. MMKV must already be initialized before any of these methods runs.
 */
package com.melmemex.xwtjz.business.student.utils;

import android.text.TextUtils;

import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.tencent.mmkv.MMKV;

/**
 * 默认学生
 */
public class StudentManage {

    /**
     * Gives "" when the key is missing, was cleared, or holds an empty value, so callers can test
     * the result with TextUtils.isEmpty.
     */
    public static String getStudentId() {
        String studentId = MMKV.mmkvWithID("account_user_info").decodeString("st_studentId", "");
        if (TextUtils.isEmpty(studentId)) {
            return "";
        } else {
            return studentId;
        }
    }

    /**
     * Builds a fresh Student on each call. Every field falls back to "" when its key was never
     * written, so a read before any save yields empty strings rather than nulls.
     */
    public static Student getStudent() {
        Student student = new Student();
        String studentID = MMKV.mmkvWithID("account_user_info").decodeString("st_studentId", "");
        student.setStudentId(studentID);
        // Logs the id at error level on every read, including when it is empty.
        KLog.e("默认学生:" + studentID);
        student.setSchoolId(MMKV.mmkvWithID("account_user_info").decodeString("st_schoolId", ""));
        student.setStudentName(MMKV.mmkvWithID("account_user_info").decodeString("st_studentName", ""));
        student.setSchoolName(MMKV.mmkvWithID("account_user_info").decodeString("st_schoolName", ""));
        student.setGradeName(MMKV.mmkvWithID("account_user_info").decodeString("st_gradeName", ""));
        student.setGradeId(MMKV.mmkvWithID("account_user_info").decodeString("st_gradeId", ""));
        student.setClassName(MMKV.mmkvWithID("account_user_info").decodeString("st_className", ""));
        student.setClassId(MMKV.mmkvWithID("account_user_info").decodeString("st_classId", ""));
        student.setStSex(MMKV.mmkvWithID("account_user_info").decodeString("st_stSex", ""));
        student.setStAvatar(MMKV.mmkvWithID("account_user_info").decodeString("st_stAvatar", ""));
        student.setHeadImg(MMKV.mmkvWithID("account_user_info").decodeString("st_stHeadImage", ""));
        return student;
    }

    /**
     * Writes the same eleven keys that getStudent reads and clear resets. A key added or renamed
     * in one of these methods must be changed in all three.
     */
    public static void saveStudent(Student student) {
        // Only the id is mapped from null to "". The other getters are passed to encode exactly as
        // they return.
        MMKV.mmkvWithID("account_user_info").encode("st_studentId", student.getStudentId() == null ? "" : student.getStudentId());
        MMKV.mmkvWithID("account_user_info").encode("st_studentName", student.getStudentName());
        MMKV.mmkvWithID("account_user_info").encode("st_schoolId", student.getSchoolId());
        MMKV.mmkvWithID("account_user_info").encode("st_schoolName", student.getSchoolName());
        MMKV.mmkvWithID("account_user_info").encode("st_gradeName", student.getGradeName());
        MMKV.mmkvWithID("account_user_info").encode("st_gradeId", student.getGradeId());
        MMKV.mmkvWithID("account_user_info").encode("st_className", student.getClassName());
        MMKV.mmkvWithID("account_user_info").encode("st_classId", student.getClassId());
        MMKV.mmkvWithID("account_user_info").encode("st_stSex", student.getStSex());
        MMKV.mmkvWithID("account_user_info").encode("st_stAvatar", student.getStAvatar());
        MMKV.mmkvWithID("account_user_info").encode("st_stHeadImage", student.getHeadImg());
    }

    /**
     * Updates only the head image key and leaves the other st_ keys unchanged. A later getStudent
     * returns this URL through headImg.
     */
    public static void saveStudentHeadImage(String imageUrl) {
        MMKV.mmkvWithID("account_user_info").encode("st_stHeadImage", imageUrl);
    }


    /**
     * Overwrites keys with "" instead of removing them, so later reads look the same as if nothing
     * had been stored.
     */
    public static void clear() {
        MMKV.mmkvWithID("account_user_info").encode("st_studentId", "");
        MMKV.mmkvWithID("account_user_info").encode("st_studentName", "");
        MMKV.mmkvWithID("account_user_info").encode("st_schoolId", "");
        MMKV.mmkvWithID("account_user_info").encode("st_schoolName", "");
        MMKV.mmkvWithID("account_user_info").encode("st_gradeName", "");
        MMKV.mmkvWithID("account_user_info").encode("st_gradeId", "");
        MMKV.mmkvWithID("account_user_info").encode("st_className", "");
        MMKV.mmkvWithID("account_user_info").encode("st_classId", "");
        MMKV.mmkvWithID("account_user_info").encode("st_stSex", "");
        MMKV.mmkvWithID("account_user_info").encode("st_stAvatar", "");
        MMKV.mmkvWithID("account_user_info").encode("st_stHeadImage", "");
    }
}
