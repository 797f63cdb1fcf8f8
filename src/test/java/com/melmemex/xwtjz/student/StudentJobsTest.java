package com.melmemex.xwtjz.student;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.melmemex.xwtjz.AppTestBase;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.api.HttpClient;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.main.MainActivity;
import com.melmemex.xwtjz.business.student.entity.FamilyManage;
import com.melmemex.xwtjz.business.student.utils.StudentManage;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.stub.server.StubServer;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentJobsTest extends AppTestBase {

    @Test
    public void switchChildConfirmsSavesOnServerAndReloadsHome() {
        MainActivity main = startMain(MOBILE);
        waitFor(() -> "张小明".equals(text(main, R.id.nicknameTV)));
        main.findViewById(R.id.changeChildTV).performClick();
        Activity screen = open(main);
        waitFor(() -> adapter(screen).getData().size() == 2);
        row(screen, 0).performClick();
        assertEquals("已是选中的孩子", ShadowToast.getTextOfLatestToast());
        row(screen, 1).performClick();
        clickDialog("确定要切换孩子么", "切换");
        waitFor(screen::isFinishing);
        assertEquals("已切换为 张小红", ShadowToast.getTextOfLatestToast());
        assertEquals("st2", StudentManage.getStudentId());
        assertEquals("Y", student("st2").getIsChecked());
        waitFor(() -> "张小红".equals(text(main, R.id.nicknameTV)));
        assertEquals("X五年级1班", text(main, R.id.descTV));
    }

    @Test
    public void pickedChildGoesBackToLeaveAndGaokaoFormsOnly() {
        MainActivity main = startMain(MOBILE);
        main.findViewById(R.id.buttonGroupQingjiaTV).performClick();
        Activity leave = open(main);
        assertEquals("张小明", text(leave, R.id.studentTV));
        leave.findViewById(R.id.studentTV).performClick();
        Activity choose = open(leave);
        waitFor(() -> adapter(choose).getData().size() == 2);
        row(choose, 0).performClick();
        assertEquals("已是选中的孩子", ShadowToast.getTextOfLatestToast());
        row(choose, 1).performClick();
        assertTrue(choose.isFinishing());
        assertEquals("张小红", text(leave, R.id.studentTV));

        main.findViewById(R.id.nav_item_me).performClick();
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.meServiceZengzhiTV).performClick();
        Activity service = open(main);
        service.findViewById(R.id.gaokaoAIV).performClick();
        Activity accounts = open(service);
        waitFor(() -> adapter(accounts).getData().size() == 2);
        row(accounts, 0).findViewById(R.id.chongzhiTV).performClick();
        Activity pay = open(accounts);
        assertEquals("张小明", text(pay, R.id.nicknameTV));
        pay.findViewById(R.id.changeChildTV).performClick();
        Activity chooseAccount = open(pay);
        waitFor(() -> adapter(chooseAccount).getData().size() == 2);
        row(chooseAccount, 1).performClick();
        assertTrue(chooseAccount.isFinishing());
        assertEquals("张小红", text(pay, R.id.nicknameTV));
        assertEquals("st1", StudentManage.getStudentId());
        assertEquals("Y", student("st1").getIsChecked());
    }

    @Test
    public void studentListShowsEachChild() {
        MainActivity main = startMain(MOBILE);
        main.findViewById(R.id.nav_item_me).performClick();
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.meServiceGuanliTV).performClick();
        Activity screen = open(main);
        waitFor(() -> adapter(screen).getData().size() == 2);
        assertEquals("张小明", text(row(screen, 0), R.id.usernameTV));
        assertEquals("阳光实验学校 X三年级1班", text(row(screen, 0), R.id.classAddressTV));
        assertEquals("女", text(row(screen, 1), R.id.sexTV));
        assertEquals("2020017", text(row(screen, 1), R.id.studentCodTV));
    }

    @Test
    public void studentFileEditWithPhotoIsSavedAndShown() throws Exception {
        // 张小红 (no photo, no card number) is the current child at sign-in, so home prompts for her photo.
        AccountManage.getInstance().user = signIn();
        Object[] done = new Object[1];
        HttpApi.checkedStudent("p1", "st2", new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                done[0] = "";
            }
        });
        waitFor(() -> done[0] != null);
        MainActivity main = startMain(MOBILE);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("SuccessDialog") != null);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SuccessDialog")).getDialog().findViewById(R.id.image).performClick();
        FragmentActivity screen = (FragmentActivity) open(main);
        waitFor(() -> "张小红".equals(text(screen, R.id.usernameET)));
        assertEquals("住校生", text(screen, R.id.categoryTV));
        screen.findViewById(R.id.navRightTV).performClick();
        assertEquals("保存", text(screen, R.id.navRightTV));
        ((EditText) screen.findViewById(R.id.usernameET)).setText("张小丽");
        screen.findViewById(R.id.sexTV).performClick();
        clickDialog("男", "男");
        ((RadioButton) screen.findViewById(R.id.typeNoAtSchoolRB)).setChecked(true);
        ((EditText) screen.findViewById(R.id.studentCodeTV)).setText("0012345700");
        ((EditText) screen.findViewById(R.id.studentReCodeTV)).setText("0012345701");
        screen.findViewById(R.id.navRightTV).performClick();
        assertEquals("两次输入卡号不一样", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.studentReCodeTV)).setText("0012345700");

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.imageIV).performClick();
        shadowOf(screen.getMainLooper()).idle();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SuccessDialog")).getDialog().findViewById(R.id.agreeTV).performClick();
        PictureSelectionConfig.listener.onResult(Collections.singletonList(photo("png")));
        assertEquals("请上传jpg格式的图片", ShadowToast.getTextOfLatestToast());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(photo("jpg")));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.navRightTV).performClick();
        waitFor(() -> "编辑".equals(text(screen, R.id.navRightTV)) && "0012345700".equals(text(screen, R.id.studentCodeTV)));
        assertEquals("张小丽", text(screen, R.id.usernameET));
        assertEquals("男", text(screen, R.id.sexTV));
        assertEquals("走读生", text(screen, R.id.categoryTV));
        Student saved = student("st2");
        assertEquals("张小丽", saved.getStudentName());
        assertEquals("1", saved.getStSex());
        assertEquals("1", saved.getStType());
        assertEquals("0012345700", saved.getIcno());
        assertTrue(saved.getHeadImg(), saved.getHeadImg().startsWith(HttpClient.API_HOST_WEB));
        assertEquals("330106201305200024", saved.getStCard());
    }

    @Test
    public void studentFileChecksStopBadInput() {
        MainActivity main = startMain(MOBILE);
        main.findViewById(R.id.buttonGroupDanganTV).performClick();
        Activity screen = open(main);
        waitFor(() -> "张小明".equals(text(screen, R.id.usernameET)));
        screen.findViewById(R.id.navRightTV).performClick();
        EditText name = screen.findViewById(R.id.usernameET);
        EditText card = screen.findViewById(R.id.idCardTV);
        assertEquals(View.GONE, screen.findViewById(R.id.studentReCodeLL).getVisibility());
        name.setText("");
        screen.findViewById(R.id.navRightTV).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张小明");
        card.setText("");
        screen.findViewById(R.id.navRightTV).performClick();
        assertEquals("请输入身份证", ShadowToast.getTextOfLatestToast());
        card.setText("33010620150312");
        screen.findViewById(R.id.navRightTV).performClick();
        waitFor(() -> "请输入正确的身份证号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存", text(screen, R.id.navRightTV));
        assertEquals("330106201503120018", student("st1").getStCard());
    }

    @Test
    public void teachersOfTheChildsClassAreListed() {
        MainActivity main = startMain(MOBILE);
        main.findViewById(R.id.buttonGroupLaoshiTV).performClick();
        Activity screen = open(main);
        waitFor(() -> adapter(screen).getData().size() == 3);
        assertEquals("王丽(班主任)", text(row(screen, 0), R.id.nicknameTV));
        assertEquals("授课：语文", text(row(screen, 0), R.id.courseNameTV));
        assertEquals("电话：13900000001", text(row(screen, 0), R.id.phoenTV));
        assertEquals("刘洋(任课老师)", text(row(screen, 1), R.id.nicknameTV));
    }

    @Test
    public void familyMemberSmsToggleAndDelete() {
        Activity screen = openFamily(MOBILE);
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.deleteBTN).getVisibility());
        assertEquals("张妈妈（母亲）", text(row(screen, 1), R.id.nicknameTV));
        assertEquals("不接收短信", text(row(screen, 1), R.id.duanxinTV));
        row(screen, 1).findViewById(R.id.duanxinTV).performClick();
        clickDialog("确定要张妈妈不接受短信么？", "确认");
        waitFor(() -> "接收短信".equals(text(row(screen, 1), R.id.duanxinTV)));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(family().get(1).isClose());
        row(screen, 1).findViewById(R.id.deleteBTN).performClick();
        clickDialog("确定要删除吗？", "删除");
        waitFor(() -> adapter(screen).getData().size() == 2);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, family().size());
    }

    @Test
    public void deleteByNonAdminShowsServerMessage() {
        Activity screen = openFamily("13800000001");
        row(screen, 0).findViewById(R.id.deleteBTN).performClick();
        clickDialog("确定要删除吗？", "删除");
        waitFor(() -> "只有管理员可以删除家庭成员".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, adapter(screen).getData().size());
    }

    @Test
    public void inviteFamilyMemberShowsInList() {
        Activity family = openFamily(MOBILE);
        row(family, 2).performClick();
        Activity screen = open(family);
        ((EditText) screen.findViewById(R.id.usernameET)).setText("张奶奶");
        ((EditText) screen.findViewById(R.id.relationshipET)).setText("奶奶");
        ((EditText) screen.findViewById(R.id.phoneET)).setText("13800000009");
        screen.findViewById(R.id.requestCodeTV).performClick();
        waitFor(() -> "已发送短信".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.codeET)).setText(StubServer.lastCode("13800000009", "invite"));
        screen.findViewById(R.id.doneView).performClick();
        waitFor(screen::isFinishing);
        assertEquals("邀请已发出", ShadowToast.getTextOfLatestToast());
        waitFor(() -> adapter(family).getData().size() == 4);
        assertEquals("张奶奶（奶奶）", text(row(family, 2), R.id.nicknameTV));
        FamilyManage added = family().get(2);
        assertEquals("13800000009", added.getMobile());
        assertEquals("奶奶", added.getRelation());
    }

    @Test
    public void inviteChecksComeInOrder() {
        Activity family = openFamily(MOBILE);
        row(family, 2).performClick();
        Activity screen = open(family);
        String[] toasts = {"请输入家长姓名", "请输入与孩子的关系", "请先获取家长手机号"};
        int[] fields = {R.id.usernameET, R.id.relationshipET};
        for (int i = 0; i < toasts.length; i++) {
            advance(1);
            screen.findViewById(R.id.doneView).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) {
                ((EditText) screen.findViewById(fields[i])).setText("李四");
            }
        }
        ((EditText) screen.findViewById(R.id.phoneET)).setText("1380000000");
        screen.findViewById(R.id.requestCodeTV).performClick();
        assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.phoneET)).setText("13800000008");
        screen.findViewById(R.id.requestCodeTV).performClick();
        waitFor(() -> "已发送短信".equals(ShadowToast.getTextOfLatestToast()));
        advance(1);
        screen.findViewById(R.id.doneView).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.codeET)).setText("000000".equals(StubServer.lastCode("13800000008", "invite")) ? "111111" : "000000");
        advance(1);
        screen.findViewById(R.id.doneView).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, family().size());
    }

    // ---- helpers ----

    private static MainActivity startMain(String mobile) {
        boolean[] done = new boolean[1];
        AccountManage.getInstance().sigIn(mobile, PASSWORD, u -> {
            AccountManage.getInstance().user = u;
            done[0] = true;
        });
        waitFor(() -> done[0]);
        MMKV.defaultMMKV().putBoolean("SystemFirstUserApp123", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Me → 家庭管理, with its member rows and the add row shown. */
    private static Activity openFamily(String mobile) {
        MainActivity main = startMain(mobile);
        main.findViewById(R.id.nav_item_me).performClick();
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.meServiceJiaTingTV).performClick();
        Activity screen = open(main);
        waitFor(() -> adapter(screen).getData().size() == 3);
        return screen;
    }

    /** Opens the screen the activity started last, as the system would. */
    private static Activity open(Activity from) {
        Activity screen = Robolectric.buildActivity(ReflexFragmentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(screen.getMainLooper()).idle();
        return screen;
    }

    /** In the dialog shown last, which shows message, taps the action (or sheet item) labelled action. */
    private static void clickDialog(String message, String action) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(message, find(root, message) != null);
        View button = find(root, action);
        (button.hasOnClickListeners() ? button : (View) button.getParent()).performClick();
        shadowOf(root.getContext().getMainLooper()).idle();
    }

    private static Student student(String id) {
        Student[] out = new Student[1];
        HttpApi.searchStudentById(id, new ResultCallBack<Student>() {
            @Override
            public void onSuccess(Student s) {
                out[0] = s;
            }
        });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    private static List<FamilyManage> family() {
        Object[] out = new Object[1];
        HttpApi.getTeacherListByStudent("p1", "st1", new ResultCallBack<List<FamilyManage>>() {
            @Override
            public void onSuccess(List<FamilyManage> list) {
                out[0] = list;
            }
        });
        waitFor(() -> out[0] != null);
        @SuppressWarnings("unchecked") List<FamilyManage> list = (List<FamilyManage>) out[0];
        return list;
    }

    /** A photo as the picker hands it back: a file of this type on the device. */
    private static LocalMedia photo(String type) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo." + type);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        return media;
    }

    private static BaseQuickAdapter<?, ?> adapter(Activity screen) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter();
    }

    /** The shown row of the index-th item (after the list's headers). */
    private static View row(Activity screen, int index) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() + index).itemView;
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
