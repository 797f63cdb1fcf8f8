package com.melmemex.xwtjz.api;

import com.melmemex.xwtjz.AppTestBase;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.business.account.entity.AccountUser;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.message.entity.PageMessageSystem;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.http.callback.SimpleCallBack;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The back-end stand-in reached through the app's own HTTP layer (issues 3 and 4). */
public class HttpApiTest extends AppTestBase {

    @Test
    public void signInThroughAccountManageGetsAccountAndWrongPasswordShowsServerMessage() {
        AccountUser user = signIn();
        assertEquals("p1", user.getId());
        assertEquals(MOBILE, user.getMobile());
        assertEquals("st1", user.getCheckedStudent().getStudentId());
        assertEquals(user.getAuthorization(), AccountManage.getInstance().getAuthorization());
        assertTrue(user.getAuthorization().startsWith("Bearer "));

        AccountUser[] none = {user};
        AccountManage.getInstance().sigIn(MOBILE, "654321", u -> none[0] = u);
        waitFor(() -> none[0] == null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedListAndPage() {
        AccountManage.getInstance().user = signIn();
        List<Student>[] students = new List[1];
        HttpApi.getStudentsByMobile(MOBILE, new ResultCallBack<List<Student>>() {
            @Override
            public void onSuccess(List<Student> data) {
                students[0] = data;
            }
        });
        PageMessageSystem[] page = new PageMessageSystem[1];
        HttpApi.searchMessagePage(1, new ResultCallBack<PageMessageSystem>() {
            @Override
            public void onSuccess(PageMessageSystem data) {
                page[0] = data;
            }
        });
        waitFor(() -> students[0] != null && page[0] != null);
        assertEquals(2, students[0].size());
        assertEquals("张小明", students[0].get(0).getStudentName());
        assertEquals("张小红", students[0].get(1).getStudentName());
        assertEquals(1, page[0].getPageNum());
        assertFalse(page[0].getList().isEmpty());
        assertFalse(page[0].getList().get(0).getTitle().isEmpty());
    }

    @Test
    public void errorEnvelopesReachOnErrorWithCodeAndMessage() {
        ApiException[] errors = new ApiException[2];
        // A rule the server checks: answered with its code and message in the envelope.
        HttpApi.sendCode(MOBILE, "login", new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(ApiException e) {
                errors[0] = e;
            }
        });
        // No token: HTTP 401 whose body is the envelope.
        HttpApi.accountUser("", new SimpleCallBack<AccountUser>() {
            @Override
            public void onSuccess(AccountUser data) {
            }

            @Override
            public void onError(ApiException e) {
                errors[1] = e;
            }
        });
        waitFor(() -> errors[0] != null && errors[1] != null);
        assertEquals(500, errors[0].getCode());
        assertEquals("验证码类型不正确", errors[0].getMessage());
        assertEquals(401, errors[1].getCode());
        assertEquals("登录已失效，请重新登录", errors[1].getMessage());
        assertNull(StubServer.lastCode(MOBILE, "login"));
    }
}
