/*
 * Drives the homework, exam-score and comment screens that open from the home tab, with data
 * served by StubServer. Each test opens the home tab, taps one of its button-group entries to
 * reach a fragment, and then waits for rows to appear before asserting, because the lists fill in
 * after their requests return. Filters are changed through header chips, side menus and pickers,
 * and the narrowed lists are compared with fixed seed texts. Two tests call HttpApi directly: one
 * seeds a note before opening any screen, and `myNotes` reads notes back so that what an edit
 * screen saved can be checked. The `dialog` helper lets pending work run before it looks up the
 * year picker by tag.
 */
package com.melmemex.xwtjz.study;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.melmemex.xwtjz.AppTestBase;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.comment.CommentCenterFragment;
import com.melmemex.xwtjz.business.comment.EditCommentFragment;
import com.melmemex.xwtjz.business.comment.MyCommentsFragment;
import com.melmemex.xwtjz.business.comment.entity.Comment;
import com.melmemex.xwtjz.business.homework.AcademicRecordFragment;
import com.melmemex.xwtjz.business.homework.AcademicRecordInfoFragment;
import com.melmemex.xwtjz.business.homework.HomeworkFragment;
import com.melmemex.xwtjz.business.homework.adapter.HomeworkAdapter;
import com.melmemex.xwtjz.business.main.fragment.MainHomeTabFragment;
import com.melmemex.xwtjz.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Homework, exam scores and comments, from the home screen against the stand-in server. */
public class StudyJobsTest extends AppTestBase {

    /**
     * Built from the current calendar year, so in 2025 it is "2025学年". It matches the picker entry
     * and the year labels in whatever year the tests run; the term labels add 上学期 or 下学期 after it.
     */
    private static final String YEAR = Calendar.getInstance().get(Calendar.YEAR) + "学年";

    @Test
    public void homeworkFiltersByChipMenuAndDatesAndOpensFiles() {
        HomeworkFragment f = open(openHome(), R.id.buttonGroupZuoyeTV, HomeworkFragment.class);
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        // Waits for the fourth row because the list fills asynchronously. The order checked next
        // is the order the rows come back in.
        waitFor(() -> texts(list, R.id.titleTV).size() == 4);
        assertEquals(Arrays.asList("语文", "数学", "英语", "语文"), texts(list, R.id.titleTV));
        // first image → preview at the homework's files; attachment → system browser
        // Clicked at once, not through tap(): the course chips can make the header taller than the window, and the
        // window's own layout during tap()'s wait then recycles the row laid out here, whose clicks the list drops.
        row(list, 0).findViewById(R.id.firstIV).performClick();
        Intent preview = nextStarted();
        assertTrue(preview.getComponent().getClassName().endsWith("PictureExternalPreviewActivity"));
        // The attachment is found by its link text, which is the file's URL on the server's web
        // host. The started intent must carry exactly that URL as its data.
        tap(text(row(list, 1).findViewById(R.id.attachmentView), server.webHost + "files/doc/math-12.pdf"));
        assertEquals(server.webHost + "files/doc/math-12.pdf", nextStarted().getDataString());

        // The course chips and the date row live in the adapter's header, not in the fragment's
        // own view, so they are searched from there.
        ViewGroup header = ((HomeworkAdapter) list.getAdapter()).getHeaderLayout();
        // Eight chips must be present before the 更多 button is measured. A width above zero after
        // layout shows the button actually took space next to the chips.
        waitFor(() -> ((ViewGroup) header.findViewById(R.id.courseFL)).getChildCount() == 8);
        assertTrue(layout(header).findViewById(R.id.more).getWidth() > 0);
        tap(text(header, "语文"));
        // Choosing 语文 leaves two rows, the two 语文 entries from the unfiltered list.
        waitFor(() -> texts(list, R.id.titleTV).size() == 2);
        tap(header.findViewById(R.id.dataView));
        // The date view takes two picks, start then end. Both are today here, so the label reads
        // "today 至 today".
        pick(day(0));
        pick(day(0));
        assertEquals(day(0) + " 至 " + day(0), ((TextView) header.findViewById(R.id.dataTV)).getText().toString());
        // The course filter and the date filter apply together, so a single homework text is left.
        waitFor(() -> texts(list, R.id.contentTV).equals(Collections.singletonList("背诵古诗《春晓》，抄写生字两遍。")));

        // side menu: "更多" → course grid + date range → 确定
        tap(text(header, "更多"));
        // The side menu is part of the fragment view, not the list header. It becomes visible only
        // after 更多 is tapped.
        View menu = f.getView().findViewById(R.id.menuView);
        assertEquals(View.VISIBLE, menu.getVisibility());
        tap(text(menu, "英语"));
        tap(menu.findViewById(R.id.menuDataView));
        pick(day(-1));
        pick(day(-1));
        tap(menu.findViewById(R.id.confirmBTN));
        // Confirming closes the menu and copies its course and date choice back to the header.
        // That is why the header label shows yesterday's range and the 英语 chip is selected.
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(day(-1) + " 至 " + day(-1), ((TextView) header.findViewById(R.id.dataTV)).getText().toString());
        assertTrue(text(header, "英语").isSelected());
        waitFor(() -> texts(list, R.id.contentTV).equals(Collections.singletonList("听录音跟读Unit 3。")));
    }

    @Test
    public void homeworkPageThatFailedIsAskedAgain() {
        // Adds 17 copies of hw4 to the homework data, giving 21 items in all, one more than the 20
        // the first page shows.
        for (int i = 0; i < 17; i++) StubServer.copy("homework", "hw4", "hw4-" + i);
        HomeworkFragment f = open(openHome(), R.id.buttonGroupZuoyeTV, HomeworkFragment.class);
        BaseQuickAdapter<?, ?> list = adapter(f.getView());
        waitFor(() -> list.getData().size() == 20);
        // The next page request is made to fail. Triggering load-more again afterwards must bring
        // the 21st item, so the failed page is requested a second time rather than skipped.
        failNextPage(list);
        list.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> list.getData().size() == 21);
    }

    @Test
    public void examScoresByYearAndTypeThenDetails() {
        AcademicRecordFragment f = open(openHome(), R.id.buttonGroupChengjiTV, AcademicRecordFragment.class);
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        // Three exam types come back for the default year and term, in the order asserted next.
        waitFor(() -> texts(list, R.id.typeTV).size() == 3);
        assertEquals(Arrays.asList("期中考试成绩", "月考成绩", "期末考试成绩"), texts(list, R.id.typeTV));

        tap(f.getView().findViewById(R.id.eduYearTV));
        DialogFragment years = dialog(f, "EduYearDialog");
        // The picker's year list loads on its own, so the test waits for the entry that equals
        // YEAR before tapping it.
        waitFor(() -> text(years.getDialog().getWindow().getDecorView(), YEAR) != null);
        tap(text(years.getDialog().getWindow().getDecorView(), YEAR));
        // Per the row label checked afterwards, lastPeriodTV selects 上学期. That term keeps only the
        // mid-term and monthly results.
        tap(years.getDialog().findViewById(R.id.lastPeriodTV));
        tap(years.getDialog().findViewById(R.id.confirmBTN));
        assertEquals(YEAR, ((TextView) f.getView().findViewById(R.id.eduYearTV)).getText().toString());
        waitFor(() -> texts(list, R.id.typeTV).equals(Arrays.asList("期中考试成绩", "月考成绩")));
        assertEquals(YEAR + "上学期", texts(list, R.id.yearTV).get(0));

        tap(f.getView().findViewById(R.id.examTypeTV));
        // The exam-type picker is reached through ShadowDialog's latest dialog rather than by
        // fragment tag. The wait covers both the dialog opening and its 月考 entry appearing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "月考") != null);
        tap(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "月考"));
        waitFor(() -> texts(list, R.id.typeTV).equals(Collections.singletonList("月考成绩")));
        assertEquals("月考", ((TextView) f.getView().findViewById(R.id.examTypeTV)).getText().toString());

        tap(row(list, 0).findViewById(R.id.infoTV));
        AcademicRecordInfoFragment info = screen(AcademicRecordInfoFragment.class);
        RecyclerView scores = info.getView().findViewById(R.id.recyclerView);
        // Three rows: two subjects plus a final class-rank row. Only the first two rows are
        // checked in the score column; the level column of the rank row holds the placement 第8名.
        waitFor(() -> texts(scores, R.id.courseTV).size() == 3);
        assertEquals(Arrays.asList("语文", "数学", "当前班级排名"), texts(scores, R.id.courseTV));
        assertEquals(Arrays.asList("85", "90"), texts(scores, R.id.scoreTV).subList(0, 2));
        assertEquals(Arrays.asList("B", "A", "第8名"), texts(scores, R.id.levelTV));
    }

    @Test
    public void commentCentreShowsTermNotesOrEmptyView() {
        CommentCenterFragment f = open(openHome(), R.id.buttonGroupPingyuTV, CommentCenterFragment.class);
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        waitFor(() -> texts(list, R.id.nicknameTV).size() == 2);
        assertEquals(Arrays.asList("王丽（班主任）", "张伟（父亲）"), texts(list, R.id.nicknameTV));
        // The header shows the student's name and the default term; the term label here has no
        // space before 上学期.
        assertEquals("张小明", ((TextView) f.getView().findViewById(R.id.stNicknameTV)).getText().toString());
        assertEquals(YEAR + "上学期", ((TextView) f.getView().findViewById(R.id.stEduYearTV)).getText().toString());
        assertEquals(View.GONE, f.getView().findViewById(R.id.emptyView).getVisibility());

        tap(f.getView().findViewById(R.id.eduYearV));
        DialogFragment years = dialog(f, "EduYearDialog");
        tap(years.getDialog().findViewById(R.id.nextPeriodTV));
        tap(years.getDialog().findViewById(R.id.confirmBTN));
        // After choosing the next period, eduYearTV reads YEAR, a space, then 下学期. The seed data
        // has no notes for that term, so the empty view appears.
        assertEquals(YEAR + " 下学期", ((TextView) f.getView().findViewById(R.id.eduYearTV)).getText().toString());
        View empty = f.getView().findViewById(R.id.emptyView), bar = f.getView().findViewById(R.id.eduYearV);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(texts(list, R.id.nicknameTV).isEmpty());
        // Forces a layout so the window positions read next are real. Then the empty view's top
        // must sit at or below the bottom of the year bar.
        layout(f.getView());
        int[] e = new int[2], b = new int[2];
        empty.getLocationInWindow(e);
        bar.getLocationInWindow(b);
        assertTrue("the year bar stays above the empty view", e[1] >= b[1] + bar.getHeight());

        // Returning to the last period hides the empty view and brings back the two notes.
        tap(bar);
        DialogFragment back = dialog(f, "EduYearDialog");
        tap(back.getDialog().findViewById(R.id.lastPeriodTV));
        tap(back.getDialog().findViewById(R.id.confirmBTN));
        waitFor(() -> empty.getVisibility() == View.GONE);
        assertEquals(2, texts(list, R.id.nicknameTV).size());
    }

    @Test
    public void writeSelfEvaluationChecksTextSavesAndNotifies() {
        MainHomeTabFragment home = openHome();
        CommentCenterFragment centre = open(home, R.id.buttonGroupPingyuTV, CommentCenterFragment.class);
        tap(centre.getView().findViewById(R.id.navRightTV));
        EditCommentFragment f = screen(EditCommentFragment.class);
        assertEquals("张小明", ((TextView) f.getView().findViewById(R.id.studentTV)).getText().toString());
        assertEquals(YEAR + "上学期", ((TextView) f.getView().findViewById(R.id.yearTV)).getText().toString());
        EditText text = f.getView().findViewById(R.id.commentET);
        // Whitespace-only text is refused with the 请写评语 toast, and the screen stays open.
        text.setText("   ");
        tap(f.getView().findViewById(R.id.doneBTN));
        assertEquals("请写评语", ShadowToast.getTextOfLatestToast());

        // Leading and trailing spaces are stripped before saving, as the stored content read back
        // via myNotes shows. Success finishes the hosting activity.
        text.setText("  在家主动做家务。 ");
        tap(f.getView().findViewById(R.id.doneBTN));
        waitFor(() -> f.getActivity().isFinishing());
        // Saving also records a server notice naming student st1 and parent p1.
        assertTrue(StubServer.notices().contains("note st1 p1"));
        List<Comment> mine = myNotes(YEAR);
        assertEquals("在家主动做家务。", mine.get(0).getNoteContent());
        // A new note is stored with status N.
        assertEquals("N", mine.get(0).getNoteStatus());

        // the comment centre shows it as the parent's note
        CommentCenterFragment again = open(home, R.id.buttonGroupPingyuTV, CommentCenterFragment.class);
        RecyclerView list = again.getView().findViewById(R.id.recyclerView);
        // The reopened centre now lists three notes: the two seeded ones plus the new one, last,
        // under the father's nickname.
        waitFor(() -> texts(list, R.id.contentTV).size() == 3);
        assertEquals("在家主动做家务。", texts(list, R.id.contentTV).get(2));
        assertEquals("张伟（父亲）", texts(list, R.id.nicknameTV).get(2));
    }

    @Test
    public void myCommentsShowReviewStateAndEditPendingOne() {
        MainHomeTabFragment home = openHome();
        // A one-element array, so the anonymous callback can set a flag the test then polls. Only
        // onSuccess is overridden.
        boolean[] saved = new boolean[1];
        // Seeds a note stored under YEAR alone, without a term suffix, for parent account p1's
        // student st1. It is the pending row the screen must offer to edit.
        HttpApi.saveStudentNote("st1", YEAR, "L", "周末坚持阅读。", "cl111", "gr11", "sc1", new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                saved[0] = true;
            }
        });
        waitFor(() -> saved[0]);
        // Path to the list: the comment centre's right nav opens the edit screen, whose right nav
        // opens my comments.
        tap(open(home, R.id.buttonGroupPingyuTV, CommentCenterFragment.class).getView().findViewById(R.id.navRightTV));
        tap(screen(EditCommentFragment.class).getView().findViewById(R.id.navRightTV));
        MyCommentsFragment f = screen(MyCommentsFragment.class);
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        waitFor(() -> texts(list, R.id.statusTV).size() == 2);
        assertEquals(Arrays.asList("正在审核", "已审核"), texts(list, R.id.statusTV));
        // Only one 修改 link is shown among the two rows, so only the pending note can be edited.
        assertEquals(Collections.singletonList("修改"), texts(list, R.id.modifyTV));

        tap(row(list, 0).findViewById(R.id.modifyTV));
        EditCommentFragment edit = screen(EditCommentFragment.class);
        // The edit screen shows the note's own year string, here YEAR alone, and preloads its
        // text.
        assertEquals(YEAR, ((TextView) edit.getView().findViewById(R.id.yearTV)).getText().toString());
        EditText text = edit.getView().findViewById(R.id.commentET);
        assertEquals("周末坚持阅读。", text.getText().toString());
        text.setText("周末坚持阅读一小时。");
        tap(edit.getView().findViewById(R.id.doneBTN));
        waitFor(() -> edit.getActivity().isFinishing());
        List<Comment> mine = myNotes(YEAR);
        // Still two notes after saving, so editing replaced the pending note instead of adding
        // one.
        assertEquals(2, mine.size());
        assertEquals("周末坚持阅读一小时。", mine.get(0).getNoteContent());

        // a pull whose request fails stops its spinner
        failPull(f.getView());
    }

    // ---- helpers ----

    private static List<Comment> myNotes(String year) {
        // A holder the callback can add to. The first list delivered is the result.
        List<List<Comment>> got = new ArrayList<>();
        // Always asks for parent p1, type L and the given year, matching what the tests save.
        HttpApi.getMyStudentNotes("p1", year, "L", new ResultCallBack<List<Comment>>() {
            @Override
            public void onSuccess(List<Comment> comments) {
                got.add(comments);
            }
        });
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    private static DialogFragment dialog(Fragment host, String tag) {
        // Lets pending main-thread work run, so the fragment transaction started by the tap has
        // executed. Without this, the tag lookup can return null.
        idle();
        return (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
    }
}
