/*
 * Exercises the parent's attendance screens reached from the home tab: leave requests and records,
 * temperature readings, dorm punches and school in and out. Most tests start with open, given the
 * home tab from openHome, a home button and the fragment type that button is expected to show. The
 * tests then drive views with tap and the pick helpers for dates and times, change StubServer
 * records to reach other cases, and read rows back with texts after waiting, since lists fill
 * asynchronously. StubServer.notices, lastLeaveId and reviewLeave let the tests see and change
 * server state that the screens do not show.
 */
package com.melmemex.xwtjz.attendance;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.xwtjz.AppTestBase;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.inout.StudentInOutFragment;
import com.melmemex.xwtjz.business.leave.EditLeaveFragment;
import com.melmemex.xwtjz.business.leave.LeaveListFragment;
import com.melmemex.xwtjz.business.main.fragment.MainHomeTabFragment;
import com.melmemex.xwtjz.business.out.StudentInoutSchoolFragment;
import com.melmemex.xwtjz.business.student.ChooseStudentFragment;
import com.melmemex.xwtjz.business.student.utils.StudentManage;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.business.temperature.TemperatureFragment;
import com.melmemex.xwtjz.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leave, temperature, dorm attendance and school in/out, from the home screen. */
public class AttendanceJobsTest extends AppTestBase {

    /**
     * Fills the form for the default child 张小明, from tomorrow 08:00 to 17:30, picks 晚上 then 上午 in
     * the period dialog, and submits.
     */
    @Test
    public void requestLeaveSavesNotifiesAndListsItUnapproved() {
        EditLeaveFragment f = open(openHome(), R.id.buttonGroupQingjiaTV, EditLeaveFragment.class);
        View v = f.getView();
        assertEquals("张小明", ((TextView) v.findViewById(R.id.studentTV)).getText().toString());
        tap(v.findViewById(R.id.startTimeTV));
        pick(day(1), 8, 0);
        tap(v.findViewById(R.id.endTimeTV));
        pick(day(1), 17, 30);
        ((EditText) v.findViewById(R.id.messageET)).setText("看牙医");
        tap(v.findViewById(R.id.timeTypeTV));
        View periods = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(text(periods, "晚上"));
        tap(text(periods, "上午"));
        tap(text(periods, "确定"));
        // The periods come out 上午 before 晚上 whatever the tap order, each followed by a comma.
        assertEquals("上午,晚上,", ((TextView) v.findViewById(R.id.timeTypeTV)).getText().toString());
        tap(v.findViewById(R.id.doneBTN));

        // Submitting moves to LeaveListFragment; StubServer.notices must then hold the entry for
        // st1 and p1.
        LeaveListFragment list = screen(LeaveListFragment.class);
        assertEquals("成功提交请假", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.notices().contains("leave st1 p1"));
        RecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        // Three seeded records plus the new one make 4, with the new unapproved one first.
        waitFor(() -> texts(rows, R.id.statusTV).size() == 4);
        assertEquals(Arrays.asList("未审批", "已通过", "已拒绝", "已销假"), texts(rows, R.id.statusTV));
        // The list shows times with seconds and the periods without the trailing comma the form
        // showed.
        assertEquals(Arrays.asList(day(1) + " 08:00:00", day(1) + " 17:30:00", "看牙医", "上午,晚上"),
                Arrays.asList(texts(rows, R.id.startTimeTV).get(0), texts(rows, R.id.endTimeTV).get(0),
                        texts(rows, R.id.reasonsTV).get(0), texts(rows, R.id.timeTypeTV).get(0)));
    }

    @Test
    public void leaveFormChecksInOrder() {
        EditLeaveFragment f = open(openHome(), R.id.buttonGroupQingjiaTV, EditLeaveFragment.class);
        View v = f.getView();
        // The form checks its fields in a fixed order, start, end, reason, periods, and stops at
        // the first missing one, so each toast is checked after filling only the fields before it.
        tap(v.findViewById(R.id.doneBTN));
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        tap(v.findViewById(R.id.startTimeTV));
        pick(day(1), 8, 0);
        assertEquals(day(1) + " 08:00:00", ((TextView) v.findViewById(R.id.startTimeTV)).getText().toString());
        tap(v.findViewById(R.id.doneBTN));
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        tap(v.findViewById(R.id.endTimeTV));
        // An end equal to the start, both 08:00, counts as earlier than the start; the end is
        // reset to 请选择, so the next submit asks for the end again.
        pick(day(1), 8, 0);
        assertEquals("结束时间不能早于开始时间！", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择", ((TextView) v.findViewById(R.id.endTimeTV)).getText().toString());
        tap(v.findViewById(R.id.doneBTN));
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        tap(v.findViewById(R.id.endTimeTV));
        pick(day(1), 9, 0);
        // a start moved past the end is refused and the earlier start kept
        ShadowToast.reset();
        tap(v.findViewById(R.id.startTimeTV));
        pick(day(1), 10, 0);
        assertEquals("结束时间不能早于开始时间！", ShadowToast.getTextOfLatestToast());
        assertEquals(day(1) + " 08:00:00", ((TextView) v.findViewById(R.id.startTimeTV)).getText().toString());
        tap(v.findViewById(R.id.doneBTN));
        assertEquals("请输入请假原因", ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.messageET)).setText("家中有事");
        tap(v.findViewById(R.id.doneBTN));
        assertEquals("时间段不可为空", ShadowToast.getTextOfLatestToast());
        // The newest leave id is still lv4, an existing record, so the refused submits created
        // nothing.
        assertEquals("lv4", StubServer.lastLeaveId());
    }

    @Test
    public void leaveRecordsPerChildWithDateFilterAndReview() {
        EditLeaveFragment form = open(openHome(), R.id.buttonGroupQingjiaTV, EditLeaveFragment.class);
        // navRightTV on the form opens the records list for the current child.
        tap(form.getView().findViewById(R.id.navRightTV));
        LeaveListFragment f = screen(LeaveListFragment.class);
        RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
        waitFor(() -> texts(rows, R.id.statusTV).size() == 3);
        // 张小明 has three reviewed records; only one row shows a breasonsTV reply.
        assertEquals(Arrays.asList("已通过", "已拒绝", "已销假"), texts(rows, R.id.statusTV));
        assertEquals(Collections.singletonList("请写明具体事由"), texts(rows, R.id.breasonsTV));

        // timeTV opens a start picker then an end picker; the list reloads after the start alone,
        // 3 rows to 2, and again after the end, leaving only the refused record between 13 and 5
        // days ago.
        tap(f.getView().findViewById(R.id.timeTV));
        pick(day(-13), 0, 0);
        waitFor(() -> texts(rows, R.id.statusTV).size() == 2);
        pick(day(-5), 0, 0);
        assertEquals(day(-13) + " 00:00:00\n" + day(-5) + " 00:00:00", ((TextView) f.getView().findViewById(R.id.timeTV)).getText().toString());
        waitFor(() -> texts(rows, R.id.statusTV).equals(Collections.singletonList("已拒绝")));

        // another child: 张小红's leave overlaps the kept date filter
        StubServer.reviewLeave("lv4", "R", "", "婚礼请改在周末");
        // studentTV opens ChooseStudentFragment listing both children; tapping 张小红 returns with
        // her name in studentTV.
        tap(f.getView().findViewById(R.id.studentTV));
        ChooseStudentFragment choose = screen(ChooseStudentFragment.class);
        RecyclerView children = choose.getView().findViewById(R.id.recyclerView);
        waitFor(() -> texts(children, R.id.usernameTV).size() == 2);
        tap(text(children, "张小红"));
        assertEquals("张小红", ((TextView) f.getView().findViewById(R.id.studentTV)).getText().toString());
        // A fresh range from two days ago to today is picked for her.
        tap(f.getView().findViewById(R.id.timeTV));
        pick(day(-2), 0, 0);
        pick(day(0), 0, 0);
        // Waiting on nicknameTV shows the list was reloaded for 张小红 and not left on the previous
        // child's rows.
        waitFor(() -> texts(rows, R.id.nicknameTV).equals(Collections.singletonList("张小红")));
        assertEquals(Collections.singletonList("已拒绝"), texts(rows, R.id.statusTV));
        assertEquals(Collections.singletonList("婚礼请改在周末"), texts(rows, R.id.breasonsTV));
    }

    @Test
    public void leaveListNewStartDropsOldEndAndFailedPullStops() {
        EditLeaveFragment form = open(openHome(), R.id.buttonGroupQingjiaTV, EditLeaveFragment.class);
        tap(form.getView().findViewById(R.id.navRightTV));
        LeaveListFragment f = screen(LeaveListFragment.class);
        RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
        waitFor(() -> texts(rows, R.id.statusTV).size() == 3);
        tap(f.getView().findViewById(R.id.timeTV));
        pick(day(-13), 0, 0);
        waitFor(() -> texts(rows, R.id.statusTV).size() == 2);
        pick(day(-5), 0, 0);
        waitFor(() -> texts(rows, R.id.statusTV).equals(Collections.singletonList("已拒绝")));

        // a new start with the end picker dismissed: the records from that start on
        tap(f.getView().findViewById(R.id.timeTV));
        pick(day(-4), 0, 0);
        // Cancelling the end picker with its negative button keeps the new start and drops the old
        // end, so timeTV shows the start alone and the list filters from four days ago onward.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(day(-4) + " 00:00:00", ((TextView) f.getView().findViewById(R.id.timeTV)).getText().toString());
        // Only the 已通过 record lies on or after that start.
        waitFor(() -> texts(rows, R.id.statusTV).equals(Collections.singletonList("已通过")));

        // a pull that fails ends the refresh
        failPull(f.getView());
    }

    @Test
    public void temperatureReadingsOfChosenDate() {
        TemperatureFragment f = open(openHome(), R.id.buttonGroupTiwenTV, TemperatureFragment.class);
        RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
        // Today's readings for 张小明 are two checks, with studentNameTv appearing once for both.
        waitFor(() -> texts(rows, R.id.morningTv).size() == 2);
        assertEquals(Arrays.asList("晨检(07:40)", "午检(12:10)"), texts(rows, R.id.morningTv));
        assertEquals(Arrays.asList("36.5℃", "36.7℃"), texts(rows, R.id.morningBodyTv));
        assertEquals(Collections.singletonList("张小明"), texts(rows, R.id.studentNameTv));

        // dataView opens a date picker; dataTV shows the picked day and the list reloads with
        // yesterday's three readings.
        tap(f.getView().findViewById(R.id.dataView));
        pick(day(-1));
        assertEquals(day(-1), ((TextView) f.getView().findViewById(R.id.dataTV)).getText().toString());
        waitFor(() -> texts(rows, R.id.morningBodyTv).equals(Arrays.asList("36.6℃", "37.6℃", "36.9℃")));
        assertEquals(Collections.singletonList(day(-1)), texts(rows, R.id.dataTv));

        tap(f.getView().findViewById(R.id.dataView));
        pick(day(-5));
        // Five days ago has no readings, so the list empties.
        waitFor(() -> texts(rows, R.id.studentNameTv).isEmpty());

        // a school with no fever line: the readings come without the flag and are listed too
        StubServer.update("schools", "sc1", "feverLine", "");
        tap(f.getView().findViewById(R.id.dataView));
        pick(day(-1));
        waitFor(() -> texts(rows, R.id.morningBodyTv).equals(Arrays.asList("36.6℃", "37.6℃", "36.9℃")));
    }

    @Test
    public void homeButtonsCheckDeviceAndPackageFirst() {
        MainHomeTabFragment home = openHome();
        // With both device flags at 0, each home button answers with its own toast.
        StubServer.update("schools", "sc1", "temperatureDevice", "0");
        StubServer.update("schools", "sc1", "attendanceDevice", "0");
        tap(home.getView().findViewById(R.id.buttonGroupTiwenTV));
        toast("学校未安装体温监测设备");
        tap(home.getView().findViewById(R.id.buttonGroupKaoqinTV));
        toast("学校未安装考勤监测设备");

        // 张小红 has no valid package: the server's message, and no screen opens
        StubServer.update("schools", "sc1", "temperatureDevice", "1");
        // students is filled asynchronously, so it is awaited before 张小红, st2, is saved as the
        // current child.
        waitFor(() -> AccountManage.getInstance().students != null);
        for (Student s : AccountManage.getInstance().students) if (s.getId().equals("st2")) StudentManage.saveStudent(s);
        tap(home.getView().findViewById(R.id.buttonGroupTiwenTV));
        toast("张小红的套餐已过期，请先充值");
        // Resetting means the second toast can only come from the in and out button.
        ShadowToast.reset();
        tap(home.getView().findViewById(R.id.buttonGroupTiwenInout));
        toast("张小红的套餐已过期，请先充值");
        // Neither tap started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void dormPunchesOfChosenDate() {
        StudentInOutFragment f = open(openHome(), R.id.buttonGroupKaoqinTV, StudentInOutFragment.class);
        RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
        // Each day has three fixed slots; a slot with no punch reads 未签.
        waitFor(() -> texts(rows, R.id.morningBodyTv).size() == 3);
        assertEquals(Arrays.asList("早上离寝", "中午归寝", "晚上归寝"), texts(rows, R.id.morningTv));
        assertEquals(Arrays.asList("06:50签到", "12:20签到", "未签"), texts(rows, R.id.morningBodyTv));

        tap(f.getView().findViewById(R.id.dataView));
        pick(day(-1));
        waitFor(() -> texts(rows, R.id.morningBodyTv).equals(Arrays.asList("06:55签到", "12:25签到", "21:00签到")));
        assertEquals(Collections.singletonList(day(-1)), texts(rows, R.id.dataTv));

        // Opened for another child, as a push about that child does: that child's punches.
        waitFor(() -> AccountManage.getInstance().students != null);
        // StudentInOutFragment.show with a Student opens the screen for that child, apart from the
        // current child.
        for (Student s : AccountManage.getInstance().students) if (s.getId().equals("st2")) StudentInOutFragment.show(f.getActivity(), s);
        // screen returns the newest StudentInOutFragment, the one holding st2's punches.
        RecyclerView other = screen(StudentInOutFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor(() -> texts(other, R.id.morningBodyTv).size() == 3);
        assertEquals(Arrays.asList("06:45签到", "未签", "未签"), texts(other, R.id.morningBodyTv));
    }

    @Test
    public void schoolInOutStatesAndLeaveDialog() {
        StudentInoutSchoolFragment f = open(openHome(), R.id.buttonGroupTiwenInout, StudentInoutSchoolFragment.class);
        RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
        // Today has one row: a morning time of 07:35:10, no afternoon time yet, shown as --, and
        // statuses 正常 and 未打卡.
        waitFor(() -> texts(rows, R.id.morningStatusTV).size() == 1);
        assertEquals(Arrays.asList("07:35:10", "--", "正常", "未打卡"), schoolDay(rows));
        assertEquals(Collections.singletonList(day(0)), texts(rows, R.id.timeTypeTV));

        // Each entry is a date followed by its expected morning time, afternoon time, morning
        // status and afternoon status, in the order schoolDay returns them.
        String[][] days = {{day(-1), "08:12:30", "16:40:05", "迟到", "正常"}, {day(-5), "--", "--", "旷课", "未打卡"},
                {day(-3), "--", "--", "请假", "请假"}};
        for (String[] d : days) {
            tap(f.getView().findViewById(R.id.dataView));
            pick(d[0]);
            // Waiting on timeTypeTV for the picked date makes sure the row belongs to the new day
            // before it is compared.
            waitFor(() -> texts(rows, R.id.timeTypeTV).equals(Collections.singletonList(d[0])));
            assertEquals(Arrays.asList(d[1], d[2], d[3], d[4]), schoolDay(rows));
        }
        // tapping 请假 shows the leave's times
        tap(rows.findViewById(R.id.afterStatusTV));
        DialogFragment dialog = (DialogFragment) f.getChildFragmentManager().findFragmentByTag("OutSchoolDialog");
        assertEquals("张小明", ((TextView) dialog.getDialog().findViewById(R.id.stNameLeaveTV)).getText().toString());
        // The leave runs from 08:00 to 17:00 on that day, shown as start 至 end.
        assertEquals(day(-3) + " 08:00:00 至 " + day(-3) + " 17:00:00",
                ((TextView) dialog.getDialog().findViewById(R.id.leaveTimeStartTV)).getText().toString());
    }

    // ---- helpers ----

    private static List<String> schoolDay(RecyclerView rows) {
        // Takes the first row's morning and afternoon times and statuses; every checked day has
        // exactly one row.
        return Arrays.asList(texts(rows, R.id.morningDateTv).get(0), texts(rows, R.id.afterDateTv).get(0),
                texts(rows, R.id.morningStatusTV).get(0), texts(rows, R.id.afterStatusTV).get(0));
    }
}
