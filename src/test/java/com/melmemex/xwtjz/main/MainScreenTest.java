/*
 * Tests of the main screen's bottom bar, unread system-message dots and back key, each starting
 * from a signed-in MainActivity built by openMain. shown() finds the fragment currently attached
 * in main_container, and click() taps a bar item and returns that fragment, so every tab assertion
 * compares fragment types. The unread test changes server state through the same HttpApi calls the
 * app uses, then pauses and resumes the activity so it reloads. The back test checks that the key
 * starts the phone's home screen instead of finishing the activity.
 */
package com.melmemex.xwtjz.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melmemex.xwtjz.AppTestBase;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.main.MainActivity;
import com.melmemex.xwtjz.business.main.fragment.MainHomeTabFragment;
import com.melmemex.xwtjz.business.main.fragment.MainMeTabFragment;
import com.melmemex.xwtjz.business.main.fragment.MainMsgTabFragment;
import com.melmemex.xwtjz.business.main.fragment.MainParadiseTabFragment;
import com.melmemex.xwtjz.business.message.entity.MessageSystem;
import com.melmemex.xwtjz.business.message.entity.PageMessageSystem;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    private ActivityController<MainActivity> openMain() {
        // The signed-in user is also stored in AccountManage, so screens reading the account find
        // it at once.
        AccountManage.getInstance().user = signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The home tab counts as ready when it is either found by its class-name tag or attached
        // in the container.
        waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag(MainHomeTabFragment.class.getName()) != null
                || shown(main.get()) instanceof MainHomeTabFragment);
        return main;
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment in manager order that sits in main_container and is added
            // and not detached, or null when none is.
            if (f.getId() == R.id.main_container && f.isAdded() && !f.isDetached()) return f;
        }
        return null;
    }

    private static Fragment click(MainActivity main, int navId) {
        main.findViewById(navId).performClick();
        // The condition is true at once, so waitFor returns at its first check, and the shown
        // fragment is read right after.
        waitFor(() -> true);
        return shown(main);
    }

    @Test
    public void bottomBarSwitchesTabsAndGaokaoOpensWebService() {
        MainActivity main = openMain().get();
        assertTrue(shown(main) instanceof MainHomeTabFragment);
        assertTrue(click(main, R.id.nav_item_msg) instanceof MainMsgTabFragment);
        assertTrue(click(main, R.id.nav_item_paradise) instanceof MainParadiseTabFragment);
        assertTrue(click(main, R.id.nav_item_me) instanceof MainMeTabFragment);
        // The selected state moves with the tab: the Me item is selected and the home item no
        // longer is.
        assertTrue(main.findViewById(R.id.nav_item_me).isSelected());
        assertFalse(main.findViewById(R.id.nav_item_home).isSelected());
        assertTrue(click(main, R.id.nav_item_home) instanceof MainHomeTabFragment);

        // 高考 is no tab: it asks the server for the child and opens the web service with its ID number.
        clearStarted();
        main.findViewById(R.id.nav_item_gaokao).performClick();
        Intent[] web = new Intent[1];
        // A one-element array holds the intent found inside the lambda, which may only capture
        // effectively final locals.
        waitFor(() -> (web[0] = shadowOf(main).getNextStartedActivity()) != null);
        Bundle b = web[0].getBundleExtra("bundle");
        assertEquals("高考服务", b.getString("title"));
        // The URL must carry the first child st1 as accountId, followed by the sfz parameter. The
        // assertion message prints the actual URL when it fails.
        assertTrue(b.getString("url"), b.getString("url").startsWith("http://gaokao.example/web/?accountId=st1&sfz="));
        // The gaokao item opens a screen but leaves the home tab in the container.
        assertTrue(shown(main) instanceof MainHomeTabFragment);
    }

    @Test
    public void unreadSystemMessagesShowDotsUntilRead() {
        ActivityController<MainActivity> controller = openMain();
        MainActivity main = controller.get();
        // This dot lives on the home tab's view. The Me tab has its own view with the same id,
        // fetched from its fragment below.
        View homeDot = main.findViewById(R.id.messageTipIV);
        waitFor(() -> homeDot.getVisibility() == View.VISIBLE);
        click(main, R.id.nav_item_me);
        View meDot = shown(main).getView().findViewById(R.id.messageTipIV);
        assertEquals(View.VISIBLE, meDot.getVisibility());

        // Every message read on the server: the next resume hides both dots.
        PageMessageSystem[] page = new PageMessageSystem[1];
        // Page 1 of the system messages is fetched through the same API the app uses. The array
        // keeps the callback's result for the lambda.
        HttpApi.searchMessagePage(1, new ResultCallBack<PageMessageSystem>() {
            @Override
            public void onSuccess(PageMessageSystem data) {
                page[0] = data;
            }
        });
        waitFor(() -> page[0] != null);
        int[] saved = new int[1];
        for (MessageSystem m : page[0].getList()) {
            // Each listed message is marked as browsed for parent p1. The counter goes up only on
            // a successful save.
            HttpApi.sysmsgbrowseSave("p1", "1", m.getId(), new ResultCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    saved[0]++;
                }
            });
        }
        // The wait ends only once every save has succeeded, so the resume below sees all of them
        // read.
        waitFor(() -> saved[0] == page[0].getList().size());
        // Pausing and resuming makes the activity query the unread state again. Both dots must
        // then hide, including the home dot of the tab not shown.
        controller.pause().resume();
        waitFor(() -> meDot.getVisibility() == View.GONE);
        assertEquals(View.GONE, homeDot.getVisibility());
    }

    @Test
    public void backGoesToPhoneHomeScreen() {
        MainActivity main = openMain().get();
        clearStarted();
        // A full down-and-up pair is sent, the same as a real back-key press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The key starts the HOME intent, and the activity keeps running instead of finishing.
        assertFalse(main.isFinishing());
    }
}
