/*
 * Fetches the students linked to a mobile number through HttpApi and passes the list to a
 * callback. Any API error becomes a null list, so callers handle both outcomes through one method.
 */
package com.melmemex.xwtjz.business.main.utils;

import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.http.exception.ApiException;

import java.util.List;

public class CheckStudentUtils {


    public interface CallBack{
        void onBack(List<Student> students);
    }
    /**
     * 获取监护的学生列表
     * @param mobile
     * @param callBack
     */
    public static void checkStudent(String mobile, final CallBack callBack){

        HttpApi.getStudentsByMobile(mobile, new ResultCallBack<List<Student>>() {
            @Override
            public void onSuccess(List<Student> result) {
                callBack.onBack(result);
            }

            @Override
            public void onError(ApiException e) {
                // Callers must read null as failure; an empty list from a successful call is
                // passed through unchanged.
                callBack.onBack(null);
            }
        });
    }



}
