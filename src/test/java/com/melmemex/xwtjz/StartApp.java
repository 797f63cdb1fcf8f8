/*
 * Walks the app from first launch to the main screen in a single test and saves a PNG of every
 * screen it reaches. Each hop goes through launchNext, which takes the intent the previous
 * activity started from Robolectric's shadow and builds that activity, so the order of clicks
 * decides the next screen. The shot counter numbers pictures in the order save is called. save,
 * idle and waitUntil all pump the main looper because server replies and images finish on other
 * threads.
 */
package com.melmemex.xwtjz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melmemex.xwtjz.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host here: Robolectric plays the part of Android. It starts the back-end
 * stand-in, points HttpClient at it and launches the launcher activity AppStart under the
 * Application the manifest names (AppContext); each activity the app starts is launched in turn,
 * and a picture of each screen it reaches is saved under target/screens/. The person's part
 * (agreeing to the protocol, typing the seeded phone and password) is played as a user would.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Relative to the directory the test runs in, so pictures land under the build's target
     * folder.
     */
    private final File dir = new File("target/screens");
    /**
     * Incremented before use, so the first picture is numbered 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        StubServer.startAndPointApp();
        System.out.println("Back-end stand-in at " + StubServer.current().apiHost);

        // A fresh install: the user-protocol dialog over the splash.
        Activity start = Robolectric.buildActivity(AppStart.class).setup().get();
        idle(1);
        // The dialog draws in its own window, not the activity's view tree, so its decor view is
        // taken from the Dialog inside the DialogFragment.
        Dialog protocol = ((DialogFragment) ((FragmentActivity) start).getSupportFragmentManager().getFragments().get(0)).getDialog();
        save("protocol", protocol.getWindow().getDecorView());
        protocol.findViewById(R.id.agreeTV).performClick();

        // Sign-in, as the app routes to it.
        Activity signIn = launchNext(start);
        save("signin", signIn.getWindow().getDecorView());
        ((EditText) signIn.findViewById(R.id.phoneET)).setText("13800000000");
        ((EditText) signIn.findViewById(R.id.pswET)).setText("123456");
        // The agreement box must be ticked before done, or sign-in stops with a prompt instead of
        // calling the server.
        signIn.findViewById(R.id.agreementIV).performClick();
        signIn.findViewById(R.id.doneView).performClick();
        // Sign-in replies asynchronously; peek leaves the intent queued so launchNext can still
        // take it.
        waitUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        Activity main = launchNext(signIn);
        save("main-after-signin", main.getWindow().getDecorView());

        // A later launch with the stored session goes through the splash to the main screen.
        Activity again = Robolectric.buildActivity(AppStart.class).setup().get();
        // Three seconds of looper time let the splash run before waiting for AppStart to finish
        // and hand off.
        idle(3);
        waitUntil(again::isFinishing);
        Activity main2 = launchNext(again);
        save("main-stored-session", main2.getWindow().getDecorView());
        // Captures a dialog the main screen opened on this launch only if one is still showing;
        // none is required.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save("main-dialog", dialog.getWindow().getDecorView());
        }
        System.out.println("Pictures in " + dir.getAbsolutePath());
    }

    /**
     * Skips queued intents that carry no component and builds the first one naming a class,
     * passing the intent so extras reach the new activity. If the queue runs dry, next is null and
     * classOf throws a NullPointerException.
     */
    private Activity launchNext(Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        Activity a = Robolectric.buildActivity(classOf(next), next).setup().get();
        idle(1);
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class is loaded by name from the component; a missing class becomes an
            // IllegalStateException carrying the cause.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle(int seconds) {
        // Runs main-looper tasks due within this span, advancing the clock by it.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Stops after 500 rounds of 20 ms, about ten seconds, without failing; a condition still
        // false then makes the caller's next step fail instead.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void save(String name, View view) throws Exception {
        // Images arrive from the stand-in server on other threads.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Lays the root out at a fixed 480 by 800, so every picture has the same size whatever the
        // shadow display reports.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // For example, the third save, after protocol and signin, writes 03-main-after-signin.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
