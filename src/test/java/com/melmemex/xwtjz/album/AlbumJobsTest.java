package com.melmemex.xwtjz.album;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.melmemex.xwtjz.AppTestBase;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.classimage.ClassImageFragment;
import com.melmemex.xwtjz.business.classimage.entity.ClassImageEntity;
import com.melmemex.xwtjz.business.student.utils.StudentManage;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlbumJobsTest extends AppTestBase {

    /** P1: the class's posts newest first; the drawer's title and date range narrow them. */
    @Test
    public void browseAlbumAndSearch() {
        signIn();
        ReflexFragmentActivity album = openAlbum();
        BaseQuickAdapter<?, ?> adapter = adapter(album);
        assertEquals(2, adapter.getData().size());
        assertEquals("春季运动会", text(row(album, 0), R.id.titleTV));
        assertEquals("植树节活动", text(row(album, 1), R.id.titleTV));
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());

        album.findViewById(R.id.navRightIV).performClick();
        ((EditText) album.findViewById(R.id.titleET)).setText("植树");
        album.findViewById(R.id.submitTV).performClick();
        waitFor(() -> adapter.getData().size() == 1);
        assertEquals("植树节活动", ((ClassImageEntity) adapter.getData().get(0)).getTitile());

        ((EditText) album.findViewById(R.id.titleET)).setText("");
        advance(1);
        album.findViewById(R.id.submitTV).performClick();
        waitFor(() -> adapter.getData().size() == 2);
        album.findViewById(R.id.startTimeLL).performClick();
        pickDate(-3);
        pickDate(0);
        waitFor(() -> adapter.getData().size() == 1);
        assertEquals("春季运动会", ((ClassImageEntity) adapter.getData().get(0)).getTitile());
        assertTrue(text(album.getWindow().getDecorView(), R.id.timeTV).contains("\n"));
    }

    /** P2: a post's header and grid; a tapped photo opens full screen there; like and unlike move the count. */
    @Test
    public void postPreviewAndLikeToggle() {
        signIn();
        ReflexFragmentActivity post = openPost(0);
        View header = header(post);
        assertEquals("春季运动会", text(header, R.id.titleTV));
        assertEquals("2", text(header, R.id.zanTV));
        assertEquals("2", text(header, R.id.commentTV));

        RecyclerView grid = header.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        settle(grid);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ReflexFragmentActivity preview = launch();
        ViewPager pager = preview.findViewById(R.id.previewVP);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        header.findViewById(R.id.zanTV).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", text(header, R.id.zanTV));
        ClassImageEntity onServer = info("al1");
        assertEquals(1, onServer.getZaned());
        assertEquals(Integer.valueOf(3), onServer.getZans());

        header.findViewById(R.id.zanTV).performClick();
        waitFor(() -> "取消点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", text(header, R.id.zanTV));
        assertEquals(Integer.valueOf(2), info("al1").getZans());
    }

    /** P3: comments listed; sending adds one; empty is refused; the parent's own comment is deleted after 是否删除评论？. */
    @Test
    public void commentSendAndDelete() {
        signIn();
        ReflexFragmentActivity post = openPost(0);
        RecyclerView list = post.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = adapter(post);
        waitFor(() -> adapter.getData().size() == 2 && "2".equals(text(header(post), R.id.commentTV)));

        EditText commentET = post.findViewById(R.id.commentET);
        commentET.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("不可发送空内容", ShadowToast.getTextOfLatestToast());

        commentET.setText("照片拍得真好");
        commentET.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()) && adapter.getData().size() == 3);
        assertEquals("", commentET.getText().toString());
        assertEquals("3", text(header(post), R.id.commentTV));
        assertEquals(Integer.valueOf(3), info("al1").getComments());

        // newest first: row 0 is the one just sent (own), row 2 is another parent's (no delete)
        settle(list);
        View own = list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView;
        View others = list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + 2).itemView;
        assertEquals("照片拍得真好", text(own, R.id.contentTV));
        assertEquals(View.GONE, others.findViewById(R.id.deleteTV).getVisibility());
        own.findViewById(R.id.deleteTV).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(withText(dialog.getWindow().getDecorView(), "是否删除评论？"));
        withText(dialog.getWindow().getDecorView(), "确认").performClick();
        waitFor(() -> adapter.getData().size() == 2 && !dialog.isShowing());
        assertEquals(Integer.valueOf(2), info("al1").getComments());
    }

    /** P3: comments page by 20; the next page is asked while full pages come, and paging ends on a short one. */
    @Test
    public void commentsPageByTwenty() {
        signIn();
        for (int i = 0; i < 19; i++) {
            boolean[] done = new boolean[1];
            HttpApi.takeComment("al1", "评论" + i, new ResultCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    done[0] = true;
                }
            });
            waitFor(() -> done[0]);
        }
        ReflexFragmentActivity post = openPost(0);
        BaseQuickAdapter<?, ?> adapter = adapter(post);
        waitFor(() -> adapter.getData().size() == 20);
        assertEquals(LoadMoreStatus.Complete, adapter.getLoadMoreModule().getLoadMoreStatus());
        adapter.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> adapter.getData().size() == 21);
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
    }

    // ---- helpers ----

    private static ReflexFragmentActivity launch() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ReflexFragmentActivity.class, next).setup().get();
    }

    /** Home "班级相册" for the current child. */
    private static ReflexFragmentActivity openAlbum() {
        ClassImageFragment.show(RuntimeEnvironment.getApplication(), StudentManage.getStudent());
        ReflexFragmentActivity album = launch();
        waitFor(() -> adapter(album).getData().size() > 0);
        return album;
    }

    /** The album's row tapped: the post's screen. */
    private static ReflexFragmentActivity openPost(int position) {
        ReflexFragmentActivity album = openAlbum();
        row(album, position).findViewById(R.id.classImageLL).performClick();
        ReflexFragmentActivity post = launch();
        waitFor(() -> !"".equals(text(header(post), R.id.titleTV)));
        return post;
    }

    private static View header(ReflexFragmentActivity post) {
        return adapter(post).getHeaderLayout().getChildAt(0);
    }

    private static BaseQuickAdapter<?, ?> adapter(ReflexFragmentActivity activity) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
    }

    private static View row(ReflexFragmentActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        settle(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void settle(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view showing this text (or its clickable holder). */
    private static View withText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), s);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks today + days in the open date picker and confirms. */
    private static void pickDate(int days) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        DatePicker picker = findDatePicker(dialog.getWindow().getDecorView());
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    private static DatePicker findDatePicker(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            DatePicker p = c instanceof DatePicker ? (DatePicker) c : findDatePicker(c);
            if (p != null) return p;
        }
        return null;
    }

    private static ClassImageEntity info(String id) {
        Object[] out = new Object[1];
        HttpApi.getCommentInfo(id, new ResultCallBack<ClassImageEntity>() {
            @Override
            public void onSuccess(ClassImageEntity e) {
                out[0] = e;
            }
        });
        waitFor(() -> out[0] != null);
        return (ClassImageEntity) out[0];
    }
}
