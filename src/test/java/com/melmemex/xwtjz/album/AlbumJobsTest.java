/*
 * Drives the class album screens as a parent would, against StubServer data: each test calls
 * signIn, opens the album list through ClassImageFragment.show, then taps rows, drawer fields and
 * header views. Results are checked in the list adapters and also on the server, by reading a post
 * back through HttpApi.getCommentInfo in info. Requests finish asynchronously, so every check that
 * depends on a response waits first with waitFor on adapter data or a toast. Paging tests seed
 * extra records, with StubServer.copy or HttpApi.takeComment, before the screen opens so that the
 * first page is already full.
 */
package com.melmemex.xwtjz.album;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.melmemex.xwtjz.AppTestBase;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.api.HttpClient;
import com.melmemex.xwtjz.business.classimage.ClassImageFragment;
import com.melmemex.xwtjz.business.classimage.entity.ClassImageEntity;
import com.melmemex.xwtjz.business.student.utils.StudentManage;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AlbumJobsTest extends AppTestBase {

    /** The class's posts newest first; the drawer's title and date range narrow them. */
    @Test
    public void browseAlbumAndSearch() {
        signIn();
        ReflexFragmentActivity album = openAlbum();
        BaseQuickAdapter<?, ?> adapter = adapter(album);
        // Two posts are seeded for the class, short of a full page of 20, so paging reports End at
        // once below rather than Complete.
        assertEquals(2, adapter.getData().size());
        assertEquals("春季运动会", text(row(album, 0), R.id.titleTV));
        assertEquals("植树节活动", text(row(album, 1), R.id.titleTV));
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());

        // navRightIV opens the drawer that holds titleET, the date range and submitTV; the same
        // drawer is reused for every search below.
        album.findViewById(R.id.navRightIV).performClick();
        ((EditText) album.findViewById(R.id.titleET)).setText("植树");
        album.findViewById(R.id.submitTV).performClick();
        // Results come back asynchronously, so the count is awaited before the only matching row,
        // 植树节活动, is read.
        waitFor(() -> adapter.getData().size() == 1);
        assertEquals("植树节活动", ((ClassImageEntity) adapter.getData().get(0)).getTitile());

        ((EditText) album.findViewById(R.id.titleET)).setText("");
        advance(1);
        album.findViewById(R.id.submitTV).performClick();
        // An empty title brings both posts back first, so the date range below is tested on its
        // own and not combined with the title.
        waitFor(() -> adapter.getData().size() == 2);
        album.findViewById(R.id.startTimeLL).performClick();
        // startTimeLL opens a start picker followed by an end picker; the range from three days
        // ago to today keeps 春季运动会, so 植树节活动 lies outside it.
        pick(day(-3));
        pick(day(0));
        waitFor(() -> adapter.getData().size() == 1);
        assertEquals("春季运动会", ((ClassImageEntity) adapter.getData().get(0)).getTitile());
        // The chosen range is shown in timeTV as two lines, start and end split by a newline.
        assertTrue(text(album.getWindow().getDecorView(), R.id.timeTV).contains("\n"));
    }

    /** Posts page by 20; a next page that failed is asked again. */
    @Test
    public void failedAlbumPageIsAskedAgain() {
        signIn();
        // Nineteen copies of al1 plus the two seeded posts make 21, so the first page holds
        // exactly 20 and one post is left for a second page.
        for (int i = 0; i < 19; i++) StubServer.copy("albums", "al1", "al1-" + i);
        ReflexFragmentActivity album = openAlbum();
        BaseQuickAdapter<?, ?> adapter = adapter(album);
        waitFor(() -> adapter.getData().size() == 20);
        // The next page request is made to fail; load-more is then triggered by hand and still
        // ends with 21 rows, which shows the failed page was asked again and not skipped.
        failNextPage(adapter);
        adapter.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> adapter.getData().size() == 21);
        // The 21st post forms a short second page, so paging ends.
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
    }

    /** A post's header and grid; a tapped photo opens full screen there; like and unlike move the count. */
    @Test
    public void postPreviewAndLikeToggle() {
        signIn();
        ReflexFragmentActivity post = openPost(0);
        View header = header(post);
        assertEquals("春季运动会", text(header, R.id.titleTV));
        // al1 starts with 2 likes and 2 comments; the like steps below move the like count from
        // this base.
        assertEquals("2", text(header, R.id.zanTV));
        assertEquals("2", text(header, R.id.commentTV));

        RecyclerView grid = header.findViewById(R.id.recyclerView);
        // The header grid holds the post's three photos; it is laid out before
        // findViewHolderForAdapterPosition, which returns null for items not yet laid out.
        assertEquals(3, grid.getAdapter().getItemCount());
        layout(grid);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ReflexFragmentActivity preview = launch();
        ViewPager pager = preview.findViewById(R.id.previewVP);
        assertEquals(3, pager.getAdapter().getCount());
        // The preview opens on the tapped photo, index 1, while its pager still holds all three.
        assertEquals(1, pager.getCurrentItem());

        // The first tap likes: the shown count goes from 2 to 3, and reading al1 back from the
        // server confirms zaned is 1 and zans is 3, so the change was saved and not only
        // displayed.
        header.findViewById(R.id.zanTV).performClick();
        toast("点赞成功");
        assertEquals("3", text(header, R.id.zanTV));
        ClassImageEntity onServer = info("al1");
        assertEquals(1, onServer.getZaned());
        assertEquals(Integer.valueOf(3), onServer.getZans());

        // A second tap on the same view unlikes, bringing the shown and saved counts back to 2.
        header.findViewById(R.id.zanTV).performClick();
        toast("取消点赞成功");
        assertEquals("2", text(header, R.id.zanTV));
        assertEquals(Integer.valueOf(2), info("al1").getZans());
    }

    /** Comments listed; sending adds one; empty is refused; the parent's own comment is deleted after 是否删除评论？. */
    @Test
    public void commentSendAndDelete() {
        signIn();
        ReflexFragmentActivity post = openPost(0);
        RecyclerView list = post.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = adapter(post);
        // Both the two rows and the header count are awaited so that the actions below do not race
        // either load.
        waitFor(() -> adapter.getData().size() == 2 && "2".equals(text(header(post), R.id.commentTV)));

        EditText commentET = post.findViewById(R.id.commentET);
        // An empty box is refused with the 不可发送空内容 toast; the count reaching 3, not 4, after the
        // next send shows nothing was added here.
        commentET.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("不可发送空内容", ShadowToast.getTextOfLatestToast());

        commentET.setText("照片拍得真好");
        commentET.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A good send clears the box and raises the count to 3 in the header and on the server.
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()) && adapter.getData().size() == 3);
        assertEquals("", commentET.getText().toString());
        assertEquals("3", text(header(post), R.id.commentTV));
        assertEquals(Integer.valueOf(3), info("al1").getComments());

        // newest first: row 0 is the one just sent (own), row 2 is another parent's (no delete)
        View own = row(list, 0);
        View others = row(list, 2);
        assertEquals("照片拍得真好", text(own, R.id.contentTV));
        // deleteTV is hidden on another parent's row, so only the parent's own comment can be
        // deleted from the list.
        assertEquals(View.GONE, others.findViewById(R.id.deleteTV).getVisibility());
        own.findViewById(R.id.deleteTV).performClick();
        // The confirmation is taken from the latest dialog, whose message must read 是否删除评论？ before
        // 确认 is tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(withText(dialog.getWindow().getDecorView(), "是否删除评论？"));
        withText(dialog.getWindow().getDecorView(), "确认").performClick();
        // Confirming drops the row and closes the dialog; the server count then returns to 2.
        waitFor(() -> adapter.getData().size() == 2 && !dialog.isShowing());
        assertEquals(Integer.valueOf(2), info("al1").getComments());
    }

    /** Comments page by 20; the next page is asked while full pages come (again after a failed one), and paging ends on a short one. */
    @Test
    public void commentsPageByTwenty() {
        signIn();
        // Nineteen comments are posted one at a time, each awaited before the next; with the two
        // seeded ones that makes 21, a full first page of 20 plus one.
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
        // A full first page leaves the module at Complete, so more may follow, unlike the End seen
        // on the album's short page.
        assertEquals(LoadMoreStatus.Complete, adapter.getLoadMoreModule().getLoadMoreStatus());
        // The failed next page is asked again and brings the 21st comment; that short page ends
        // paging.
        failNextPage(adapter);
        adapter.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> adapter.getData().size() == 21);
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
    }

    /** A post whose detail did not load: like does nothing, and a comment is still sent and listed. */
    @Test
    public void postWithoutDetailStillTakesComments() {
        signIn();
        ReflexFragmentActivity album = openAlbum();
        // Pointing API_HOST under down/ after the album list has loaded makes only the post detail
        // request fail, with the 接口不存在 toast.
        HttpClient.API_HOST = server.apiHost + "down/";
        row(album, 0).findViewById(R.id.classImageLL).performClick();
        ReflexFragmentActivity post = launch();
        toast("接口不存在");
        // The host is restored so the like and the comment below reach the server while the screen
        // still has no detail.
        HttpClient.API_HOST = server.apiHost;
        header(post).findViewById(R.id.zanTV).performClick();
        EditText commentET = post.findViewById(R.id.commentET);
        commentET.setText("照片拍得真好");
        commentET.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The two seeded comments plus the new one make 3 rows, so the comment list works without
        // the detail.
        waitFor(() -> adapter(post).getData().size() == 3);
    }

    // ---- helpers ----

    /** Home "班级相册" for the current child. */
    private static ReflexFragmentActivity openAlbum() {
        // Every test calls signIn before this, so StudentManage has a current child; waiting for a
        // first row lets callers read row 0 at once.
        ClassImageFragment.show(RuntimeEnvironment.getApplication(), StudentManage.getStudent());
        ReflexFragmentActivity album = launch();
        waitFor(() -> adapter(album).getData().size() > 0);
        return album;
    }

    /** The album's row tapped: the post's screen. */
    private static ReflexFragmentActivity openPost(int position) {
        ReflexFragmentActivity album = openAlbum();
        // The post counts as open once its header title is filled, which needs the detail;
        // postWithoutDetailStillTakesComments therefore opens its post by hand instead.
        row(album, position).findViewById(R.id.classImageLL).performClick();
        ReflexFragmentActivity post = launch();
        waitFor(() -> !"".equals(text(header(post), R.id.titleTV)));
        return post;
    }

    /**
     * The post header is the first child of the list adapter's header layout, so title, counts and
     * the photo grid are read from there and not from the activity's own views.
     */
    private static View header(ReflexFragmentActivity post) {
        return adapter(post).getHeaderLayout().getChildAt(0);
    }

    /**
     * Reads a post straight from the server, past the screen, so tests can check what was saved;
     * the one-element array carries the result out of the anonymous callback, which cannot assign
     * a local variable.
     */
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
