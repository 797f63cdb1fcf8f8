/*
 * Exercises the app-update flow: StubServer publishes a version, an update check starts
 * UpAppActivity, and the test builds that activity from the captured intent and drives it. The
 * check runs in two ways, from MainActivity start-up or from CheckManager with its dialog turned
 * off. In both, `next` pulls the started intent off that context's shadow. The flag passed to
 * publishVersion decides whether cancel is offered. Downloading needs the storage permission,
 * granted on the application shadow, and either ends with an installer intent and a saved APK or,
 * for a missing file, a toast and a finished screen.
 */
package com.melmemex.xwtjz.update;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melmemex.xwtjz.AppTestBase;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.main.MainActivity;
import com.melmemex.xwtjz.business.upApp.CheckManager;
import com.melmemex.xwtjz.business.upApp.UpAppActivity;
import com.melmemex.xwtjz.stub.server.StubServer;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checking for a newer version, then downloading and installing it. */
public class UpdateJobsTest extends AppTestBase {

    /**
     * Permissions are granted on this context. Intents started through it, such as those from
     * CheckManager, are read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newerVersionOpensUpdateThenDownloadsAndInstalls() {
        StubServer.publishVersion(21, "1.7.7", "1. 新增成长记录<br>2. 修复已知问题", false);
        AccountManage.getInstance().user = signIn();
        MMKV.defaultMMKV().putBoolean("SystemFirstUserApp123", true);
        MainActivity main = track(Robolectric.buildActivity(MainActivity.class)).setup().get();
        Intent[] update = new Intent[1];
        // Polls until the update intent shows up; the array lets the lambda hand it out. Intents
        // of other classes are consumed on the way.
        waitFor(() -> (update[0] = next(main, UpAppActivity.class.getName())) != null);

        UpAppActivity screen = Robolectric.buildActivity(UpAppActivity.class, update[0]).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.logContent)).getText().toString().contains("新增成长记录"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.logCancel).getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clicked only after the permission is granted, so the download starts and the progress
        // view shows at once.
        screen.findViewById(R.id.logConfirm).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.processView).getVisibility());
        waitFor(() -> screen.findViewById(R.id.progressConfirm).getVisibility() == View.VISIBLE);
        Intent install = next(screen, null);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is expected under the external files dir in Between/download, named by the
        // intent's apkName extra; a length above zero proves bytes were written.
        File apk = new File(new File(screen.getExternalFilesDir(null), "Between/download"), update[0].getStringExtra("apkName"));
        assertTrue(apk.length() > 0);
    }

    @Test
    public void forcedUpdateHidesCancelAndReportsFailedDownload() {
        StubServer.publishVersion(22, "1.8.0", "必须更新", true);
        AccountManage.getInstance().user = signIn();
        // The check runs straight from CheckManager on the application context, with no activity,
        // so the intent is looked for on app.
        new CheckManager(app).setShowDialog(false).start();
        Intent[] update = new Intent[1];
        waitFor(() -> (update[0] = next(app, UpAppActivity.class.getName())) != null);
        // The file the server named is gone.
        update[0].putExtra("downloadUrl", StubServer.current().webHost + "files/app/missing.apk");
        UpAppActivity screen = Robolectric.buildActivity(UpAppActivity.class, update[0]).setup().get();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.logCancel).getVisibility());
        screen.onBackPressed();
        // With a forced update the cancel button is invisible and back does not close the screen.
        assertFalse(screen.isFinishing());

        // Without the storage permission 更新 does nothing.
        screen.findViewById(R.id.logConfirm).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.logView).getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.logConfirm).performClick();
        waitFor(screen::isFinishing);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    /** The next activity started of that class (the installer when className is null), or null. */
    private static Intent next(android.content.ContextWrapper context, String className) {
        Intent next;
        // getNextStartedActivity removes each intent it returns, so non-matching intents are
        // dropped for good. A later call only sees intents started after them. A null className
        // matches the first ACTION_VIEW intent. Otherwise an implicit intent's null component is
        // skipped before its class name is compared.
        while ((next = shadowOf(context).getNextStartedActivity()) != null) {
            if (className == null ? Intent.ACTION_VIEW.equals(next.getAction())
                    : next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
