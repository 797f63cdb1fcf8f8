/*
 * Lazily created singleton that keeps the signed-in account in memory and in two MMKV stores. The
 * profile and token are kept under MMKV_ID, and the login account name is kept under
 * MMKV_SIGIN_ID. Sign-in goes from sigIn to HttpApi.token, then accountUser, then
 * HttpApi.accountUser, then saveAccountUser. Every failure gives the listener null and shows a
 * toast. The save, clear and single-field methods write only to storage: the public user field
 * changes only when someone assigns it, or when getInstance finds it null. So after signing in or
 * clearing, that field can still hold the old values.
 */
package com.melmemex.xwtjz.business.account.manage;

import android.text.TextUtils;

import com.melmemex.xwtjz.AppContext;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.entity.AccountUser;
import com.melmemex.xwtjz.business.im.push.CallService;
import com.melmemex.xwtjz.business.im.utils.TUIManage;
import com.melmemex.xwtjz.business.student.utils.StudentManage;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.http.callback.SimpleCallBack;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.melmemex.xwtjz.push.UPushAlias;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class AccountManage {

    public static final String MMKV_ID = "account_user_info";
    /**
     * A separate store for the login account name and the password slot; clear blanks the password
     * there but leaves the account name.
     */
    public static final String MMKV_SIGIN_ID = "account_user_info_sigin";
    public static final String XWT_AUTHORIZATION = "xwtjz_account_authorization";
    public static final String XWT_ACCOUNT = "xwtjz_account_account";
    public static final String XWT_PASSWORD = "xwtjz_account_passwo";
    private static AccountManage instance;
    /**
     * Filled from storage by getInstance; other classes such as UpUserHttp read it directly.
     */
    public AccountUser user;
    public List<Student> students;//用户学生列表

    /**
     * Looks only at the in-memory token, so a stored token blanked by clear still counts until
     * user is replaced.
     */
    public boolean isSigIn() {
        return user != null && !TextUtils.isEmpty(user.getAuthorization());
    }

    /**
     * getAccountUser never returns null, so after the first call the same cached user object is
     * kept for good. The log line shows only whether a token is present.
     */
    public static AccountManage getInstance() {
        if (instance == null) {
            instance = new AccountManage();
        }
        if (instance.user == null) {
            instance.user = instance.getAccountUser();
        }

        // 只记录是否存在token，不输出token内容
        KLog.e("Token = " + (TextUtils.isEmpty(instance.user.getAuthorization()) ? "" : "***"));
        return instance;
    }

    //登录
    public void sigIn(String account, String password, OnAccountUserListener onAccountUserListener) {
        HttpApi.token(account, password, new SimpleCallBack<StringBuffer>() {
            @Override
            public void onSuccess(StringBuffer token) {
                saveAccount(account);
                savePassword(password);
                accountUser(token.toString(), onAccountUserListener);
            }

            @Override
            public void onError(ApiException e) {
                KLog.e(e.getCode() + " = " + e.getMessage());
                if (onAccountUserListener != null) {
                    onAccountUserListener.onAccountUser(null);
                }
                ToastUtils.showLong(TextUtils.isEmpty(e.getMessage()) ? "请检查网络" : e.getMessage());
            }
        });
    }

    /**
     * Fetches a token only; nothing is saved and no profile is loaded.
     */
    public void token(String account, String password, OnTokenListener onTokenListener) {
        HttpApi.token(account, password, new SimpleCallBack<StringBuffer>() {
            @Override
            public void onSuccess(StringBuffer token) {
                if (onTokenListener != null) {
                    onTokenListener.onToken(token.toString());
                }
            }

            @Override
            public void onError(ApiException e) {
                if (onTokenListener != null) {
                    onTokenListener.onError(e);
                }
            }
        });
    }

    /**
     * Uses the stored account and password. Because savePassword always writes an empty string,
     * this reaches the server only if a non-empty password is already stored; otherwise the
     * listener gets an UNKNOWN ApiException.
     */
    public void token(OnTokenListener onTokenListener) {
        String account = getAccount();
        String password = getPassword();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            token(account, password, onTokenListener);
        } else {
            if (onTokenListener != null) {
                onTokenListener.onError(new ApiException(new Throwable("未知错误"), ApiException.UNKNOWN));
            }
        }
    }

    public void accountUser(String token, OnAccountUserListener onAccountUserListener) {
        // An empty token skips the request, shows a token-expired toast and reports null.
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showShort("Token失效！");
            if (onAccountUserListener != null) {
                onAccountUserListener.onAccountUser(null);
            }
            return;
        }
        HttpApi.accountUser(token, new SimpleCallBack<AccountUser>() {
            @Override
            public void onSuccess(AccountUser accountUser) {
                // The need_modify_password flag goes to the default MMKV store, not to MMKV_ID, so
                // clear leaves it unchanged.
                if (!"Y".equals(accountUser.getPwdStatus())) {
                    MMKV.defaultMMKV().putBoolean("need_modify_password", true);
                } else {
                    MMKV.defaultMMKV().putBoolean("need_modify_password", false);
                }
                // The token is set before saving so that XWT_AUTHORIZATION is written together
                // with the profile.
                accountUser.setAuthorization(token);
                // If the response has no checked student, this call logs out and restarts the app
                // before the listener is told.
                saveAccountUser(accountUser);
                if (onAccountUserListener != null) {
                    onAccountUserListener.onAccountUser(accountUser);
                }
            }

            @Override
            public void onError(ApiException e) {
                // Every error wipes the stored login, network failures included. Only code 401
                // gets the re-login message; other errors show the server message or the fallback.
                clear();
                if (onAccountUserListener != null) {
                    onAccountUserListener.onAccountUser(null);
                }
                if (e.getCode() == 401) {
                    ToastUtils.showLong("请重新登录！");
                } else {
                    ToastUtils.showShort(TextUtils.isEmpty(e.getMessage()) ? "请检查网络" : e.getMessage());
                }
            }
        });
    }

    /**
     * Builds a new user from MMKV_ID, with "" for any key that was never written, plus the student
     * from StudentManage. isFlag, password and pwdStatus are not restored.
     */
    public AccountUser getAccountUser() {
        AccountUser accountUser = new AccountUser();
        accountUser.setAuthorization(MMKV.mmkvWithID(MMKV_ID).decodeString(XWT_AUTHORIZATION, ""));
        accountUser.setId(MMKV.mmkvWithID(MMKV_ID).decodeString("at_id", ""));
        accountUser.setMobile(MMKV.mmkvWithID(MMKV_ID).decodeString("at_mobile", ""));
        accountUser.setName(MMKV.mmkvWithID(MMKV_ID).decodeString("at_name", ""));
        accountUser.setNickName(MMKV.mmkvWithID(MMKV_ID).decodeString("at_nickName", ""));
        accountUser.setSex(MMKV.mmkvWithID(MMKV_ID).decodeString("at_sex", ""));
        accountUser.setIdcard(MMKV.mmkvWithID(MMKV_ID).decodeString("at_idcard", ""));
        accountUser.setAvatar(MMKV.mmkvWithID(MMKV_ID).decodeString("at_avatar", ""));
        accountUser.setProvinceId(MMKV.mmkvWithID(MMKV_ID).decodeString("at_provinceId", ""));
        accountUser.setCityId(MMKV.mmkvWithID(MMKV_ID).decodeString("at_cityId", ""));
        accountUser.setCountyId(MMKV.mmkvWithID(MMKV_ID).decodeString("at_countyId", ""));
        accountUser.setAddr(MMKV.mmkvWithID(MMKV_ID).decodeString("at_addr", ""));
        accountUser.setBirthDate(MMKV.mmkvWithID(MMKV_ID).decodeString("at_birthDate", ""));
        accountUser.setRemarks(MMKV.mmkvWithID(MMKV_ID).decodeString("at_remarks", ""));
        accountUser.setRelation(MMKV.mmkvWithID(MMKV_ID).decodeString("at_relation", ""));
        accountUser.setUserSig(MMKV.mmkvWithID(MMKV_ID).decodeString("at_userSig", ""));
        accountUser.setCheckedStudent(StudentManage.getStudent());
        return accountUser;
    }

    public void saveAccountUser(AccountUser user) {
        MMKV.mmkvWithID(MMKV_ID).encode(XWT_AUTHORIZATION, user.getAuthorization());
        MMKV.mmkvWithID(MMKV_ID).encode("at_id", user.getId());
        MMKV.mmkvWithID(MMKV_ID).encode("at_mobile", user.getMobile());
        MMKV.mmkvWithID(MMKV_ID).encode("at_name", user.getName());
        MMKV.mmkvWithID(MMKV_ID).encode("at_nickName", user.getNickName());
        MMKV.mmkvWithID(MMKV_ID).encode("at_sex", user.getSex());
        MMKV.mmkvWithID(MMKV_ID).encode("at_idcard", user.getIdcard());
        MMKV.mmkvWithID(MMKV_ID).encode("at_avatar", user.getAvatar());
        MMKV.mmkvWithID(MMKV_ID).encode("at_provinceId", user.getProvinceId());
        MMKV.mmkvWithID(MMKV_ID).encode("at_cityId", user.getCityId());
        MMKV.mmkvWithID(MMKV_ID).encode("at_countyId", user.getCountyId());
        MMKV.mmkvWithID(MMKV_ID).encode("at_addr", user.getAddr());
        MMKV.mmkvWithID(MMKV_ID).encode("at_birthDate", user.getBirthDate());
        MMKV.mmkvWithID(MMKV_ID).encode("at_remarks", user.getRemarks());
        MMKV.mmkvWithID(MMKV_ID).encode("at_relation", user.getRelation());
        MMKV.mmkvWithID(MMKV_ID).encode("at_userSig", user.getUserSig());
        // A null checked student means logout. The push alias is removed using the id of the
        // cached in-memory user, not of the argument; then storage is cleared, the app restarts,
        // the call service stops and the TUI session ends.
        if (user.getCheckedStudent() == null) {
            UPushAlias.delete(AppContext.getInstance(), getInstance().user.getId(), "USER_ID");
            getInstance().clear();
            AppContext.getInstance().restart();
            CallService.stop(AppContext.context());
            TUIManage.logout();
        } else {
            // Otherwise the student goes through StudentManage, which getAccountUser reads back.
            StudentManage.saveStudent(user.getCheckedStudent());
        }
    }

    /**
     * Keys are overwritten with "" rather than removed, so later reads look the same as for a key
     * that was never set. XWT_ACCOUNT is kept, and the in-memory user is not reset.
     */
    public void clear() {
        MMKV.mmkvWithID(MMKV_ID).encode(XWT_AUTHORIZATION, "");
        MMKV.mmkvWithID(MMKV_SIGIN_ID).encode(XWT_PASSWORD, "");

        MMKV.mmkvWithID(MMKV_ID).encode("at_id", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_mobile", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_password", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_name", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_nickName", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_sex", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_idcard", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_avatar", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_provinceId", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_cityId", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_countyId", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_addr", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_birthDate", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_remarks", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_relation", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_userSig", "");
        MMKV.mmkvWithID(MMKV_ID).encode("at_userAgreement", "");
        StudentManage.clear();
    }


    /**
     * *******************************************************
     * ----------------------信息设置项----------------------*
     * *******************************************************
     *
     * @param authorization 授权信息
     */
    public void saveAuthorization(String authorization) {
        // This and the single-field savers below write one key each and leave the in-memory user
        // unchanged.
        MMKV.mmkvWithID(MMKV_ID).encode(XWT_AUTHORIZATION, authorization);
    }

    public String getAuthorization() {
        return MMKV.mmkvWithID(MMKV_ID).decodeString(XWT_AUTHORIZATION, "");
    }

    public void savePhone(String phone) {
        MMKV.mmkvWithID(MMKV_ID).encode("at_mobile", phone);
    }

    public void saveAvatarUrl(String avatarUrl) {
        MMKV.mmkvWithID(MMKV_ID).encode("at_avatar", avatarUrl);
    }

    public void saveNickname(String nickname) {
        MMKV.mmkvWithID(MMKV_ID).encode("at_nickName", nickname);
    }

    /**
     * Kept in the profile store, so clear also blanks it.
     */
    public void saveUserAgreement(String agreement) {
        MMKV.mmkvWithID(MMKV_ID).encode("at_userAgreement", agreement);
    }

    public String getUserAgreement() {
        return MMKV.mmkvWithID(MMKV_ID).decodeString("at_userAgreement", "");
    }

    public void saveSex(String sex) {
        MMKV.mmkvWithID(MMKV_ID).encode("at_sex", sex);
    }

    public void saveBirthday(String birthday) {
        MMKV.mmkvWithID(MMKV_ID).encode("at_birthDate", birthday);
    }

    public void saveAddress(String address) {
        MMKV.mmkvWithID(MMKV_ID).encode("at_addr", address);
    }

    public void saveAccount(String account) {
        // Stored under MMKV_SIGIN_ID, which clear does not blank, so the last account name stays
        // after logout.
        MMKV.mmkvWithID(MMKV_SIGIN_ID).encode(XWT_ACCOUNT, account);
    }

    public String getAccount() {
        return MMKV.mmkvWithID(MMKV_SIGIN_ID).decodeString(XWT_ACCOUNT, "");
    }

    // 密码不存明文：登录状态靠保存的授权信息，这里只清掉旧版本存下的密码
    public void savePassword(String password) {
        MMKV.mmkvWithID(MMKV_SIGIN_ID).encode(XWT_PASSWORD, "");
    }

    public String getPassword() {
        return MMKV.mmkvWithID(MMKV_SIGIN_ID).decodeString(XWT_PASSWORD, "");
    }

    /**
     * Receives null on every failure path: empty token, request error, or sign-in error.
     */
    public interface OnAccountUserListener {
        void onAccountUser(AccountUser accountUser);
    }

    /**
     * token(...) calls onToken with the token text or onError with the ApiException; both are
     * skipped when the listener is null.
     */
    public interface OnTokenListener {

        void onToken(String token);

        void onError(ApiException e);

    }

}
