/*
 * Robolectric tests of the child screens: switching the current child, picking a child for a form,
 * the student list, editing a student file with a photo, the teacher list, and the family members
 * with invites. Each test starts the main screen for a signed-in parent, taps through, and checks
 * texts and toasts. It then checks what the server kept by calling HttpApi directly in the student
 * and family helpers, which wait on the callback. The data has two children: st1 (张小明), current at
 * the start in most tests, and st2 (张小红). Dialogs are answered through clickDialog, which looks up
 * text in the dialog shown last.
 */
package com.melmemex.xwtjz.student;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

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
import com.melmemex.xwtjz.stub.server.StubServer;

import org.junit.Test;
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
        // The launch helper returns the activity the last tap started.
        Activity screen = launch();
        waitFor(() -> adapter(screen).getData().size() == 2);
        // Row 0 is the current child, so tapping it only shows a toast and opens no dialog.
        row(screen, 0).performClick();
        assertEquals("已是选中的孩子", ShadowToast.getTextOfLatestToast());
        row(screen, 1).performClick();
        // Switching asks for confirmation first, and the screen finishes only after the server
        // saves the switch.
        clickDialog("确定要切换孩子么", "切换");
        waitFor(screen::isFinishing);
        assertEquals("已切换为 张小红", ShadowToast.getTextOfLatestToast());
        assertEquals("st2", StudentManage.getStudentId());
        assertEquals("Y", student("st2").getIsChecked());
        waitFor(() -> "张小红".equals(text(main, R.id.nicknameTV)));
        // The home card reloads with the new child's class text.
        assertEquals("X五年级1班", text(main, R.id.descTV));
    }

    @Test
    public void pickedChildGoesBackToLeaveAndGaokaoFormsOnly() {
        MainActivity main = startMain(MOBILE);
        main.findViewById(R.id.buttonGroupQingjiaTV).performClick();
        Activity leave = launch();
        assertEquals("张小明", text(leave, R.id.studentTV));
        leave.findViewById(R.id.studentTV).performClick();
        Activity choose = launch();
        waitFor(() -> adapter(choose).getData().size() == 2);
        row(choose, 0).performClick();
        assertEquals("已是选中的孩子", ShadowToast.getTextOfLatestToast());
        row(choose, 1).performClick();
        // Picking for a form finishes at once, with no confirmation dialog.
        assertTrue(choose.isFinishing());
        assertEquals("张小红", text(leave, R.id.studentTV));

        main.findViewById(R.id.nav_item_me).performClick();
        idle();
        main.findViewById(R.id.meServiceZengzhiTV).performClick();
        Activity service = launch();
        service.findViewById(R.id.gaokaoAIV).performClick();
        Activity accounts = launch();
        waitFor(() -> adapter(accounts).getData().size() == 2);
        row(accounts, 0).findViewById(R.id.chongzhiTV).performClick();
        Activity pay = launch();
        assertEquals("张小明", text(pay, R.id.nicknameTV));
        pay.findViewById(R.id.changeChildTV).performClick();
        Activity chooseAccount = launch();
        waitFor(() -> adapter(chooseAccount).getData().size() == 2);
        row(chooseAccount, 1).performClick();
        assertTrue(chooseAccount.isFinishing());
        assertEquals("张小红", text(pay, R.id.nicknameTV));
        // The pick only fills the form: the current child stays st1, both in StudentManage and on
        // the server.
        assertEquals("st1", StudentManage.getStudentId());
        assertEquals("Y", student("st1").getIsChecked());
    }

    @Test
    public void studentListShowsEachChild() {
        MainActivity main = startMain(MOBILE);
        main.findViewById(R.id.nav_item_me).performClick();
        idle();
        main.findViewById(R.id.meServiceGuanliTV).performClick();
        Activity screen = launch();
        waitFor(() -> adapter(screen).getData().size() == 2);
        // Rows follow the server's order: st1 first, st2 second.
        assertEquals("张小明", text(row(screen, 0), R.id.usernameTV));
        assertEquals("阳光实验学校 X三年级1班", text(row(screen, 0), R.id.classAddressTV));
        assertEquals("女", text(row(screen, 1), R.id.sexTV));
        assertEquals("2020017", text(row(screen, 1), R.id.studentCodTV));
    }

    @Test
    public void studentFileEditWithPhotoIsSavedAndShown() throws Exception {
        // 张小红 (no photo, no card number) is the current child at sign-in, so home prompts for her photo.
        AccountManage.getInstance().user = signIn();
        // The callback sets the array slot, and waiting on it makes st2 the current child on the
        // server before the main screen loads.
        Object[] done = new Object[1];
        HttpApi.checkedStudent("p1", "st2", new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                done[0] = "";
            }
        });
        waitFor(() -> done[0] != null);
        MainActivity main = startMain(MOBILE);
        // The home screen asks for the current child's photo in a "SuccessDialog" fragment, whose
        // image opens the student file.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("SuccessDialog") != null);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SuccessDialog")).getDialog().findViewById(R.id.image).performClick();
        FragmentActivity screen = launch();
        waitFor(() -> "张小红".equals(text(screen, R.id.usernameET)));
        assertEquals("住校生", text(screen, R.id.categoryTV));
        // The first tap switches the file into edit mode, and the same button then reads "保存".
        screen.findViewById(R.id.navRightTV).performClick();
        assertEquals("保存", text(screen, R.id.navRightTV));
        type(screen, R.id.usernameET, "张小丽");
        screen.findViewById(R.id.sexTV).performClick();
        clickDialog("男", "男");
        ((RadioButton) screen.findViewById(R.id.typeNoAtSchoolRB)).setChecked(true);
        // The card number and its repeat differ by one digit, so saving stops with a toast and
        // nothing is sent.
        type(screen, R.id.studentCodeTV, "0012345700");
        type(screen, R.id.studentReCodeTV, "0012345701");
        screen.findViewById(R.id.navRightTV).performClick();
        assertEquals("两次输入卡号不一样", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.studentReCodeTV, "0012345700");

        // Grants the permissions up front, so the photo tap goes straight on without a system
        // prompt.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.imageIV).performClick();
        idle();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SuccessDialog")).getDialog().findViewById(R.id.agreeTV).performClick();
        // Calls the picker's result listener directly. Both photos hold the same JPEG bytes, so
        // the png rejection turns only on the file name.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(photo("png")));
        assertEquals("请上传jpg格式的图片", ShadowToast.getTextOfLatestToast());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(photo("jpg")));
        // The jpg is uploaded, and the test waits for the progress dialog to close.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.navRightTV).performClick();
        // Saving ends edit mode, and the screen shows the saved card number once it reloads.
        waitFor(() -> "编辑".equals(text(screen, R.id.navRightTV)) && "0012345700".equals(text(screen, R.id.studentCodeTV)));
        assertEquals("张小丽", text(screen, R.id.usernameET));
        assertEquals("男", text(screen, R.id.sexTV));
        assertEquals("走读生", text(screen, R.id.categoryTV));
        Student saved = student("st2");
        assertEquals("张小丽", saved.getStudentName());
        // 男 is saved as "1", and the non-resident choice (走读生) as stType "1".
        assertEquals("1", saved.getStSex());
        assertEquals("1", saved.getStType());
        assertEquals("0012345700", saved.getIcno());
        assertTrue(saved.getHeadImg(), saved.getHeadImg().startsWith(HttpClient.API_HOST_WEB));
        // The ID card was not edited, so the server keeps the value it had.
        assertEquals("330106201305200024", saved.getStCard());
    }

    @Test
    public void studentFileChecksStopBadInput() {
        MainActivity main = startMain(MOBILE);
        main.findViewById(R.id.buttonGroupDanganTV).performClick();
        Activity screen = launch();
        waitFor(() -> "张小明".equals(text(screen, R.id.usernameET)));
        screen.findViewById(R.id.navRightTV).performClick();
        EditText name = screen.findViewById(R.id.usernameET);
        EditText card = screen.findViewById(R.id.idCardTV);
        // For this child the repeat-card row stays hidden in edit mode.
        assertEquals(View.GONE, screen.findViewById(R.id.studentReCodeLL).getVisibility());
        name.setText("");
        screen.findViewById(R.id.navRightTV).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张小明");
        card.setText("");
        screen.findViewById(R.id.navRightTV).performClick();
        assertEquals("请输入身份证", ShadowToast.getTextOfLatestToast());
        // A 14-digit ID card is rejected before any request is made.
        card.setText("33010620150312");
        screen.findViewById(R.id.navRightTV).performClick();
        toast("请输入正确的身份证号");
        // After the failed check the screen stays in edit mode, and the server's card is
        // unchanged.
        assertEquals("保存", text(screen, R.id.navRightTV));
        assertEquals("330106201503120018", student("st1").getStCard());
    }

    @Test
    public void studentFileTapsWaitForItsRecord() {
        MainActivity main = startMain(MOBILE);
        waitFor(() -> "张小明".equals(text(main, R.id.nicknameTV)));
        // the file's request fails (the stand-in knows no such call)
        HttpClient.API_HOST = server.apiHost + "down/";
        main.findViewById(R.id.buttonGroupDanganTV).performClick();
        Activity screen = launch();
        toast("接口不存在");
        // Without a loaded record, both the edit tap and the photo tap are ignored, and the button
        // still reads "编辑".
        screen.findViewById(R.id.navRightTV).performClick();
        screen.findViewById(R.id.imageIV).performClick();
        assertEquals("编辑", text(screen, R.id.navRightTV));
    }

    @Test
    public void teachersOfTheChildsClassAreListed() {
        MainActivity main = startMain(MOBILE);
        main.findViewById(R.id.buttonGroupLaoshiTV).performClick();
        Activity screen = launch();
        // Three teachers come back, in the server's order.
        waitFor(() -> adapter(screen).getData().size() == 3);
        assertEquals("王丽(班主任)", text(row(screen, 0), R.id.nicknameTV));
        assertEquals("授课：语文", text(row(screen, 0), R.id.courseNameTV));
        assertEquals("电话：13900000001", text(row(screen, 0), R.id.phoenTV));
        assertEquals("刘洋(任课老师)", text(row(screen, 1), R.id.nicknameTV));

        // a pull that fails ends the refresh
        failPull(screen.getWindow().getDecorView());
    }

    @Test
    public void familyMemberSmsToggleAndDelete() {
        Activity screen = openFamily(MOBILE);
        // Row 0 shows no delete button, while the other member rows do.
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.deleteBTN).getVisibility());
        assertEquals("张妈妈（母亲）", text(row(screen, 1), R.id.nicknameTV));
        assertEquals("不接收短信", text(row(screen, 1), R.id.duanxinTV));
        row(screen, 1).findViewById(R.id.duanxinTV).performClick();
        // The dialog names the member and must be confirmed before the request goes out.
        clickDialog("确定要张妈妈不接受短信么？", "确认");
        waitFor(() -> "接收短信".equals(text(row(screen, 1), R.id.duanxinTV)));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The server now marks that member as closed for text messages.
        assertTrue(family().get(1).isClose());
        row(screen, 1).findViewById(R.id.deleteBTN).performClick();
        clickDialog("确定要删除吗？", "删除");
        // Three rows (two members and the add row) drop to two, and the server keeps one member.
        waitFor(() -> adapter(screen).getData().size() == 2);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, family().size());
    }

    @Test
    public void deleteByNonAdminShowsServerMessage() {
        // Signed in as a parent who is not the admin, the server refuses the delete.
        Activity screen = openFamily("13800000001");
        row(screen, 0).findViewById(R.id.deleteBTN).performClick();
        clickDialog("确定要删除吗？", "删除");
        toast("只有管理员可以删除家庭成员");
        // The refused delete leaves all three rows in place.
        assertEquals(3, adapter(screen).getData().size());
    }

    @Test
    public void inviteFamilyMemberShowsInList() {
        Activity family = openFamily(MOBILE);
        // Row 2 is the add row, which comes after the two members.
        row(family, 2).performClick();
        Activity screen = launch();
        type(screen, R.id.usernameET, "张奶奶");
        type(screen, R.id.relationshipET, "奶奶");
        type(screen, R.id.phoneET, "13800000009");
        screen.findViewById(R.id.requestCodeTV).performClick();
        toast("已发送短信");
        // Types the code the server last sent to this number for an invite.
        type(screen, R.id.codeET, StubServer.lastCode("13800000009", "invite"));
        screen.findViewById(R.id.doneView).performClick();
        waitFor(screen::isFinishing);
        assertEquals("邀请已发出", ShadowToast.getTextOfLatestToast());
        // The new member takes index 2, and the add row moves to index 3, giving four rows.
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
        Activity screen = launch();
        // Each round taps done and expects the next check's toast. Rounds 0 and 1 then fill the
        // field that check wanted, and round 2 stops at the phone, which needs a code first.
        String[] toasts = {"请输入家长姓名", "请输入与孩子的关系", "请先获取家长手机号"};
        int[] fields = {R.id.usernameET, R.id.relationshipET};
        for (int i = 0; i < toasts.length; i++) {
            // Moves the clock forward before each tap, as every done tap in this test does.
            advance(1);
            screen.findViewById(R.id.doneView).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) {
                type(screen, fields[i], "李四");
            }
        }
        // A 10-digit number is rejected before any code is sent.
        type(screen, R.id.phoneET, "1380000000");
        screen.findViewById(R.id.requestCodeTV).performClick();
        assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.phoneET, "13800000008");
        screen.findViewById(R.id.requestCodeTV).performClick();
        toast("已发送短信");
        advance(1);
        screen.findViewById(R.id.doneView).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        // Always types a code other than the one sent: "000000", or "111111" if the server sent
        // "000000".
        type(screen, R.id.codeET, "000000".equals(StubServer.lastCode("13800000008", "invite")) ? "111111" : "000000");
        advance(1);
        screen.findViewById(R.id.doneView).performClick();
        toast("验证码错误");
        // The wrong code adds no one, so the server still lists two members.
        assertEquals(2, family().size());
    }

    // ---- helpers ----

    /** Me → 家庭管理, with its member rows and the add row shown. */
    private static Activity openFamily(String mobile) {
        // Waits for three rows: two members and the add row.
        MainActivity main = startMain(mobile);
        main.findViewById(R.id.nav_item_me).performClick();
        idle();
        main.findViewById(R.id.meServiceJiaTingTV).performClick();
        Activity screen = launch();
        waitFor(() -> adapter(screen).getData().size() == 3);
        return screen;
    }

    /** In the dialog shown last, which shows message, taps the action (or sheet item) labelled action. */
    private static void clickDialog(String message, String action) {
        // Runs pending main-thread work first, so the dialog from the last tap is showing.
        idle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Passes the message as the failure text, so a missing dialog names what was expected.
        assertTrue(message, find(root, message) != null);
        View button = find(root, action);
        (button.hasOnClickListeners() ? button : (View) button.getParent()).performClick();
        // Lets the click's handlers and requests run before the caller checks the result.
        idle();
    }

    private static Student student(String id) {
        // Reads the child straight from the server, and blocks until the callback fills the slot.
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
        // Always asks for parent p1 and child st1, whatever the screen shows.
        HttpApi.selectMyFamily("p1", "st1", new ResultCallBack<List<FamilyManage>>() {
            @Override
            public void onSuccess(List<FamilyManage> list) {
                out[0] = list;
            }
        });
        waitFor(() -> out[0] != null);
        // The slot is typed Object so that the anonymous callback can fill it, which makes this
        // cast unchecked.
        @SuppressWarnings("unchecked") List<FamilyManage> list = (List<FamilyManage>) out[0];
        return list;
    }

    /** A photo as the picker hands it back: a file of this type on the device. */
    private static LocalMedia photo(String type) throws Exception {
        // The file goes in the app's cache dir and is named after the type, while the bitmap is
        // always JPEG-encoded.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo." + type);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        return media;
    }
}
