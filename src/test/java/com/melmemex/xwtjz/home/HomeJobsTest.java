/*
 * Starts MainActivity for an account given by its phone number and walks the home, call setup,
 * search, message and settings screens, checking lists filled from StubServer and the web pages
 * they open. Many taps end in an activity start that Robolectric only records; assertPage takes
 * that recorded Intent, checks title and url, builds the browser screen from it and fetches the
 * page to check its heading. Lists load asynchronously, so counts are awaited with waitFor, and
 * paging tests make the next page fail with failNextPage, then trigger load-more to see that page
 * asked again.
 */
package com.melmemex.xwtjz.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.xwtjz.AppTestBase;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.api.HttpClient;
import com.melmemex.xwtjz.business.main.MainActivity;
import com.melmemex.xwtjz.business.paradise.SearchParadiseFragment;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends AppTestBase {

    @Test
    public void homeShowsBannerChildNewsTabsAndOpensNews() {
        MainActivity main = startMain(MOBILE);
        View home = main.findViewById(R.id.main_container);
        BaseQuickAdapter<?, ?> news = adapter(home);
        // The first news page is full at 20 rows.
        waitFor(() -> news.getData().size() == 20);
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.banner)).getChildCount());
        assertEquals("张小明", text(home, R.id.nicknameTV));
        assertEquals("X三年级1班", text(home, R.id.descTV));
        // changeChildTV is shown because this account has two children, unlike the account in
        // changeChildIsHiddenWithOneChild.
        assertEquals(View.VISIBLE, home.findViewById(R.id.changeChildTV).getVisibility());
        assertEquals("校园新闻", text(home, R.id.tabOneBTN));
        assertEquals("家长课堂", text(home, R.id.tabThreeBTN));
        // Load-more appends a short second page, 22 rows in all.
        news.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> news.getData().size() == 22);
        // tabTwoBTN swaps the list to that tab's two items, replacing the rows instead of
        // appending.
        home.findViewById(R.id.tabTwoBTN).performClick();
        waitFor(() -> news.getData().size() == 2);
        row(home, 0).performClick();
        // Tapping the first row starts the detail page for news n101.
        assertPage(main, "新闻详情", "content.html?id=n101", "关于清明节放假的通知");
    }

    @Test
    public void timetableOpensTheChildsClassPage() {
        MainActivity main = startMain(MOBILE);
        main.findViewById(R.id.buttonGroupKechengTV).performClick();
        // The timetable url carries the child's class id cl111.
        assertPage(main, "课程表", "classtable.html?id=cl111", "X三年级1班课程表");
    }

    @Test
    public void callSetupTabListsGuidesAndOpensOne() {
        MainActivity main = startMain(MOBILE);
        main.findViewById(R.id.nav_item_paradise).performClick();
        idle();
        View tab = main.findViewById(R.id.main_container);
        // The tab lists four guides, and row 1 is sg2.
        waitFor(() -> adapter(tab).getData().size() == 4);
        row(tab, 1).performClick();
        assertPage(main, "通话设置", "setup.html?id=sg2", "小米手机通话设置");
    }

    @Test
    public void callSetupTabStopsSpinnerWhenListFails() {
        MainActivity main = startMain(MOBILE);
        // With the host under down/ the guide list fails with 接口不存在, and the refresh spinner must
        // stop instead of turning on.
        HttpClient.API_HOST = server.apiHost + "down/";
        main.findViewById(R.id.nav_item_paradise).performClick();
        toast("接口不存在");
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.main_container).findViewById(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void searchPagesResultsAndKeepsHistory() {
        MainActivity main = startMain(MOBILE);
        main.findViewById(R.id.nav_item_paradise).performClick();
        idle();
        // navRightIV on the tab starts the search screen as its own activity, taken with launch.
        main.findViewById(R.id.main_container).findViewById(R.id.navRightIV).performClick();
        Activity screen = launch();
        BaseQuickAdapter<?, ?> results = adapter(screen.getWindow().getDecorView());
        // 安全 fills a page of 20; the failed next page is asked again and brings the 21st result.
        search(screen, "安全");
        waitFor(() -> results.getData().size() == 20);
        failNextPage(results);
        results.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> results.getData().size() == 21);
        row(screen.getWindow().getDecorView(), 0).performClick();
        assertPage(screen, "新闻详情", "content.html?id=n301", "防溺水安全须知");
        // cancelBTN empties the results and shows searchParadiseView again, whose history starts
        // with 安全; each history entry is a group whose first child holds the key.
        screen.findViewById(R.id.cancelBTN).performClick();
        assertEquals(0, results.getData().size());
        ViewGroup history = screen.findViewById(R.id.historyView);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchParadiseView).getVisibility());
        assertEquals("安全", ((TextView) ((ViewGroup) history.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void emptySearchSendsNothingAndHistoryKeepsTenNewestKeys() {
        MainActivity main = startMain(MOBILE);
        // SearchParadiseFragment.show opens search directly, without the tab.
        SearchParadiseFragment.show(main);
        Activity screen = launch();
        BaseQuickAdapter<?, ?> results = adapter(screen.getWindow().getDecorView());
        // An empty key sends nothing: after the pause there are still no results.
        search(screen, "");
        pause(500);
        assertEquals(0, results.getData().size());
        // Ten keys x0 to x9 and then 运动会 make eleven searches, one more than the history keeps.
        for (int i = 0; i < 10; i++) {
            search(screen, "x" + i);
        }
        search(screen, "运动会");
        waitFor(() -> results.getData().size() == 1);
        screen.findViewById(R.id.cancelBTN).performClick();
        assertEquals(0, results.getData().size());
        ViewGroup history = screen.findViewById(R.id.historyView);
        // History holds ten keys, newest first: 运动会 at 0 and x1 at 9, so x0, the oldest, was
        // dropped.
        assertEquals(10, history.getChildCount());
        assertEquals("x1", ((TextView) ((ViewGroup) history.getChildAt(9)).getChildAt(0)).getText().toString());
        ((ViewGroup) history.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("运动会", ((EditText) screen.findViewById(R.id.searchET)).getText().toString());
        waitFor(() -> results.getData().size() == 1);
    }

    @Test
    public void systemMessageOpensAndIsMarkedRead() {
        MainActivity main = startMain(MOBILE);
        // messageTipIV becomes visible once unread system messages are known, before
        // messagePointIV is tapped.
        waitFor(() -> main.findViewById(R.id.messageTipIV).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.messagePointIV).performClick();
        Activity screen = launch();
        View root = screen.getWindow().getDecorView();
        // Four messages; readView marks unread ones, shown on row 0 and hidden on row 2, while the
        // server counts 3 unread.
        waitFor(() -> adapter(root).getData().size() == 4);
        assertEquals("请完善孩子档案", text(row(root, 0), R.id.messageTV));
        assertEquals(View.VISIBLE, row(root, 0).findViewById(R.id.readView).getVisibility());
        assertEquals(View.GONE, row(root, 2).findViewById(R.id.readView).getVisibility());
        assertEquals("3", unviewed());
        // Opening row 0, m4, marks it read: its marker hides and the unread count drops to 2.
        row(root, 0).performClick();
        assertPage(screen, "详情", "message.html?id=m4", "请完善孩子档案");
        waitFor(() -> row(root, 0).findViewById(R.id.readView).getVisibility() == View.GONE);
        assertEquals("2", unviewed());
    }

    @Test
    public void systemMessagePageThatFailedIsAskedAgain() {
        // Seventeen copies of m1 plus the four seeded messages make 21, a full page of 20 and one
        // more.
        for (int i = 0; i < 17; i++) StubServer.copy("messages", "m1", "m1-" + i);
        MainActivity main = startMain(MOBILE);
        main.findViewById(R.id.messagePointIV).performClick();
        BaseQuickAdapter<?, ?> messages = adapter(launch().getWindow().getDecorView());
        waitFor(() -> messages.getData().size() == 20);
        failNextPage(messages);
        messages.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> messages.getData().size() == 21);
    }

    @Test
    public void settingsShowPhoneVersionAndInfoPages() {
        MainActivity main = startMain(MOBILE);
        main.findViewById(R.id.nav_item_me).performClick();
        idle();
        // meSettingBangzhuTV opens the 常见问题 page straight from the me tab.
        main.findViewById(R.id.meSettingBangzhuTV).performClick();
        assertPage(main, "常见问题", "common.html", "常见问题");
        main.findViewById(R.id.meSettingXitongTV).performClick();
        Activity settings = launch();
        // System settings show the signed-in phone number and the version name.
        assertEquals(MOBILE, text(settings.getWindow().getDecorView(), R.id.phoneTV));
        assertEquals("V1.7.6", text(settings.getWindow().getDecorView(), R.id.versionNameTV));
        // views and pages are parallel arrays: each view opens the page in the same slot, whose
        // heading equals its title.
        int[] views = {R.id.aboutView, R.id.privacyAgreementView, R.id.instructionsView, R.id.helperView};
        String[][] pages = {{"关于我们", "aboutus.html"}, {"隐私协议", "policy.html"}, {"使用说明", "explain.html"}, {"常见问题", "common.html"}};
        for (int i = 0; i < views.length; i++) {
            settings.findViewById(views[i]).performClick();
            assertPage(settings, pages[i][0], pages[i][1], pages[i][0]);
        }
    }

    @Test
    public void hotlineSheetDialsThePickedNumber() {
        MainActivity main = startMain(MOBILE);
        main.findViewById(R.id.nav_item_me).performClick();
        idle();
        main.findViewById(R.id.meSettingKefuTV).performClick();
        // The sheet's entries may appear after the dialog itself, so the wait covers both the
        // dialog and the entry.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "客服热线   400-800-1234") != null);
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "客服热线   400-800-1234");
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "学校办公室   0571-88001234") != null);
        ((View) item.getParent()).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries only the number part of the picked label, after tel:.
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void changeChildIsHiddenWithOneChild() {
        MainActivity main = startMain("13800000002");
        waitFor(() -> "王小华".equals(text(main.getWindow().getDecorView(), R.id.nicknameTV)));
        // A one-child account hides changeChildTV with INVISIBLE, keeping its space, and shows no
        // toast.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.changeChildTV).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** The last started screen is a web page with this title and page; the page holds the text. */
    private static void assertPage(Activity from, String title, String page, String contains) {
        // Each call consumes one recorded start, so calls must match the taps one for one.
        Intent next = shadowOf(from).getNextStartedActivity();
        Bundle args = next.getBundleExtra("bundle");
        assertEquals(title, args.getString("title"));
        String url = args.getString("url");
        // The url must sit under API_HOST_WEB and end with the page, so the id in the query is
        // checked too.
        assertTrue(url, url.startsWith(HttpClient.API_HOST_WEB) && url.endsWith(page));
        // The browser is built from the same intent, so its WebView must load exactly that url and
        // its nav bar show the title.
        Activity browser = Robolectric.buildActivity(ReflexFragmentActivity.class, next).setup().get();
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(title, text(browser.getWindow().getDecorView(), R.id.navTitleView));
        // The page is then fetched over the url and read whole, since the \A delimiter makes
        // Scanner return all input as one token; an IOException fails the test as an
        // AssertionError.
        try (InputStream in = new URL(url).openStream()) {
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html, html.contains("<h1>" + contains + "</h1>"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void search(Activity screen, String key) {
        // Types the key and fires the keyboard's search action, as pressing search on the keyboard
        // would.
        EditText searchET = screen.findViewById(R.id.searchET);
        searchET.setText(key);
        searchET.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String unviewed() {
        // Asks the server for the unread system message count; the array carries the text out of
        // the anonymous callback.
        String[] count = new String[1];
        HttpApi.getSysmsgbrowseUnView(new ResultCallBack<StringBuffer>() {
            @Override
            public void onSuccess(StringBuffer data) {
                count[0] = data.toString();
            }
        });
        waitFor(() -> count[0] != null);
        return count[0];
    }
}
