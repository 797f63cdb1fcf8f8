/*
 * Sends a profile edit to the server for one field at a time. Each method reads the cached
 * AccountManage user, replaces avatar, nickname, sex, birth date or address with the new value,
 * and posts the full set through HttpApi.modifyUserInfo. The result reaches the caller only as a
 * boolean. Nothing here updates the cached user or MMKV, so on true the caller must save the new
 * value locally (for example with AccountManage.saveNickname). Otherwise a later edit of another
 * field sends the old value back to the server.
 */
package com.melmemex.xwtjz.business.account.http;

import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.entity.AccountUser;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.common.http.exception.ApiException;

public class UpUserHttp {

    /**
     * true only when the request reaches onSuccess; false after the base error handling has run.
     */
    public interface CallBack {
        void onStatus(boolean status);
    }

    /**
     * callBack is called without a null check, so it must not be null. The user's id and the four
     * other fields come from AccountManage.getInstance().user.
     */
    public static void modifyAvatar(String avatarUrl, CallBack callBack) {
        AccountUser user = AccountManage.getInstance().user;
        HttpApi.modifyUserInfo(user.getId(), avatarUrl, user.getNickName(), user.getSex(), user.getBirthDate(), user.getAddr(), new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                callBack.onStatus(true);
            }

            @Override
            public void onError(ApiException e) {
                // The base ResultCallBack error handling runs before the caller hears false.
                super.onError(e);
                callBack.onStatus(false);
            }
        });
    }

    public static void modifyNickname(String nickname, CallBack callBack) {
        AccountUser user = AccountManage.getInstance().user;
        HttpApi.modifyUserInfo(user.getId(), user.getAvatar(), nickname, user.getSex(), user.getBirthDate(), user.getAddr(), new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                callBack.onStatus(true);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                callBack.onStatus(false);
            }
        });
    }

    public static void modifySex(String sex, CallBack callBack) {
        AccountUser user = AccountManage.getInstance().user;
        HttpApi.modifyUserInfo(user.getId(), user.getAvatar(), user.getNickName(), sex, user.getBirthDate(), user.getAddr(), new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                callBack.onStatus(true);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                callBack.onStatus(false);
            }
        });
    }

    /**
     * The birthday string is passed through unchanged; no format is checked here.
     */
    public static void modifyBirthday(String birthday, CallBack callBack) {
        AccountUser user = AccountManage.getInstance().user;
        HttpApi.modifyUserInfo(user.getId(), user.getAvatar(), user.getNickName(), user.getSex(), birthday, user.getAddr(), new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                callBack.onStatus(true);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                callBack.onStatus(false);
            }
        });
    }

    /**
     * Replaces only the address; the other fields are read from the cached user at call time.
     */
    public static void modifyAddress(String address, CallBack callBack) {
        AccountUser user = AccountManage.getInstance().user;
        HttpApi.modifyUserInfo(user.getId(), user.getAvatar(), user.getNickName(), user.getSex(), user.getBirthDate(), address, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                callBack.onStatus(true);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                callBack.onStatus(false);
            }
        });
    }

}
