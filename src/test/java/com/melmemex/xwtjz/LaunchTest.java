package com.melmemex.xwtjz;

import android.content.Intent;

import com.melmemex.xwtjz.business.account.SignInActivity;
import com.melmemex.xwtjz.business.account.dialog.UserProtocolDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void freshInstallShowsProtocolThenSignIn() {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        UserProtocolDialog dialog = (UserProtocolDialog) start.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.agreeTV).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedSessionOpensMainScreen() {
        signIn();
        com.tencent.mmkv.MMKV.defaultMMKV().putBoolean("SystemFirstUserApp", false);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        advance(3);
        waitFor(() -> start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().endsWith("MainActivity")) {
            next = shadowOf(start).getNextStartedActivity();
        }
        assertNotNull(next);
    }
}
