/*
 * Drives the launcher activity AppStart under Robolectric through four starts. Two are fresh
 * installs, where the user-protocol dialog is either accepted or declined. One has a stored
 * session that must reach the main screen and start CallService, and one has a stored
 * authorization the server turns down. MMKV's default store and AccountManage keep their values
 * across two AppStart builds inside one test, so the second launch sees what the first left
 * behind. signIn, advance and waitFor come from AppTestBase.
 */
package com.melmemex.xwtjz;

import android.content.Intent;

import com.melmemex.xwtjz.business.account.SignInActivity;
import com.melmemex.xwtjz.business.account.dialog.UserProtocolDialog;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.im.push.CallService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void freshInstallShowsProtocolThenSignIn() {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        // On a fresh install the protocol dialog is expected to be the first fragment, so index 0
        // is cast to it; any other first fragment fails the cast.
        UserProtocolDialog dialog = (UserProtocolDialog) start.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.agreeTV).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void declineClosesAndAsksAgainNextLaunch() {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        UserProtocolDialog dialog = (UserProtocolDialog) start.getSupportFragmentManager().getFragments().get(0);
        dialog.getDialog().findViewById(R.id.unAgreeTV).performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());

        // A second build in the same test reads the same stored flags, so seeing the dialog again
        // shows that declining stored no agreement.
        AppStart again = Robolectric.buildActivity(AppStart.class).setup().get();
        assertTrue(again.getSupportFragmentManager().getFragments().get(0) instanceof UserProtocolDialog);
    }

    @Test
    public void storedSessionOpensMainScreen() {
        signIn();
        // Marks the first-run flag as done, so unlike the fresh-install tests this launch is
        // expected to pass the protocol step and go through to the main screen.
        com.tencent.mmkv.MMKV.defaultMMKV().putBoolean("SystemFirstUserApp", false);
        // The auto-start consent given on an earlier run lets CallService start.
        com.tencent.mmkv.MMKV.defaultMMKV().putBoolean("SystemFirstUserApp123", true);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        assertNotNull(mainIntentAfterSplash(start));
        Intent service = shadowOf(start.getApplication()).getNextStartedService();
        assertEquals(CallService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void refusedTokenClearsSessionAndNextLaunchSignsIn() {
        signIn();
        com.tencent.mmkv.MMKV.defaultMMKV().putBoolean("SystemFirstUserApp", false);
        // Overwrites the authorization signIn stored, so the launch's first server call carries a
        // token other than the one the server issued.
        AccountManage.getInstance().saveAuthorization("Bearer 0000");
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        // Moves main-looper time three seconds so the splash step runs; the refusal then arrives
        // from another thread, hence the wait for the toast rather than a plain assert.
        advance(3);
        waitFor(() -> "请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", AccountManage.getInstance().getAuthorization());
        assertEquals("", AccountManage.getInstance().getAccountUser().getId());
        // The refusing launch starts nothing itself; only the next launch, reading the cleared
        // session, routes to sign-in.
        assertNull(shadowOf(start).getNextStartedActivity());

        AppStart again = Robolectric.buildActivity(AppStart.class).setup().get();
        advance(3);
        waitFor(() -> again.isFinishing());
        assertEquals(SignInActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
