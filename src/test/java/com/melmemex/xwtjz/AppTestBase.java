/*
 * Robolectric base class for the app's tests. Before each test it wraps RxJava's io and
 * computation schedulers so that their tasks are tracked, starts StubServer, and resets singletons
 * and static fields that would otherwise carry state across tests. After each test it drains
 * pending work, destroys tracked screens and cancels timers. The static helpers drive the UI on
 * Robolectric's paused main looper: waitFor keeps idling the looper while other threads answer,
 * and the screen, input and view helpers build activities from intents the app started, tap views
 * and search view trees.
 */
package com.melmemex.xwtjz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.melmemex.xwtjz.api.HttpClient;
import com.melmemex.xwtjz.business.account.entity.AccountUser;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.main.MainActivity;
import com.melmemex.xwtjz.business.main.fragment.MainHomeTabFragment;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.utils.AppManager;
import com.melmemex.xwtjz.common.utils.eventbus.EventBus;
import com.melmemex.xwtjz.instance.PushManager;
import com.melmemex.xwtjz.stub.server.StubServer;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mmkv.MMKV;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh back-end stand-in with the seeded data, HttpClient pointed at it, and the
 * app's process-wide singletons as on a fresh start (Robolectric resets storage, not statics).
 * Below them, the helpers the test classes share for driving the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * signIn() passes these to AccountManage.sigIn; PASSWORD is used for every mobile.
     */
    protected static final String MOBILE = "13800000000";
    protected static final String PASSWORD = "123456";
    protected StubServer server;
    /**
     * Only controllers passed to track are kept here; stopServer tears them down in the order they
     * were added.
     */
    private final List<ActivityController<?>> built = new ArrayList<>();
    /** The app's RxJava work on io (its HTTP calls) and on computation (its timers). */
    private static final Tracked IO = new Tracked(), TIMERS = new Tracked();

    @Before
    public void startServer() throws Exception {
        // The handlers wrap whatever scheduler RxJava would create, so the app's work still runs
        // on real threads while each task is recorded. They must be installed before the app first
        // asks for a scheduler.
        RxJavaPlugins.setIoSchedulerHandler(IO::on);
        RxJavaPlugins.setComputationSchedulerHandler(TIMERS::on);
        server = StubServer.start();
        StubServer.startAndPointApp();
        // Cleared so that a test is signed in only through signIn, and no push routing pending
        // from an earlier test is left in PushManager.
        AccountManage.getInstance().user = null;
        AccountManage.getInstance().students = null;
        PushManager.getInstance().setWxtType(null);
        PushManager.getInstance().setOtherVal(null);
        V2TIMManager.reset();
        // Activities of earlier tests are finished but not destroyed here, so they would stay
        // subscribed: each test starts with an empty bus.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("sDefault");
        bus.setAccessible(true);
        // Setting the static to null makes the next getDefault build a new bus. Deliveries still
        // queued by the old bus's handler reach only the old bus's subscribers.
        bus.set(null, null);
        // PictureSelector ignores a call within 800 ms of the one before, across tests too.
        java.lang.reflect.Field click = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime");
        click.setAccessible(true);
        click.set(null, 0L);
    }

    @After
    public void stopServer() {
        // The HTTP answers and picture loads still under way land on the screens now, not in the next
        // test's setup.
        settle();
        // The screens built with track(...) are destroyed, so they leave no EventBus subscriber to later tests.
        for (ActivityController<?> controller : built) {
            controller.pause().stop().destroy();
        }
        AppManager.getInstance().finishAllActivity();
        // The second settle runs what finishing the screens posted, before the timers are
        // cancelled.
        settle();
        // The timers left running (splash, SMS countdowns, the call service's check) are cancelled.
        TIMERS.cancel();
        // Waits for tasks that were mid-run when their workers were disposed to return, so none of
        // them runs into the next test.
        waitFor(() -> !TIMERS.busy());
        // The server stops only after the app's HTTP work has settled and its timers are gone.
        server.stop();
    }

    /** Runs the main looper until no HTTP call or picture load is under way and nothing they posted waits. */
    protected static void settle() {
        // All three must hold in the same pass, because an HTTP answer can post to the looper and
        // looper work can start a new call or load; waitFor keeps idling until one pass finds
        // nothing.
        waitFor(() -> !IO.busy() && picturesLoaded() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Whether Glide has no load started (its jobs) and none of its threads still at work. */
    private static boolean picturesLoaded() {
        // Glide's static instance is null until Glide is first used, so a test that loaded no
        // picture passes at once.
        Object glide = field(Glide.class, "glide");
        if (glide == null) return true;
        Object engine = field(glide, "engine");
        synchronized (engine) {
            Object jobs = field(engine, "jobs");
            if (!((Map<?, ?>) field(jobs, "jobs")).isEmpty() || !((Map<?, ?>) field(jobs, "onlyCacheJobs")).isEmpty()) return false;
        }
        Object factory = field(engine, "engineJobFactory");
        for (String name : new String[]{"diskCacheExecutor", "sourceExecutor", "sourceUnlimitedExecutor", "animationExecutor"}) {
            // Each Glide executor wraps a ThreadPoolExecutor in a field named delegate; active
            // threads or queued tasks mean a fetch or decode is still under way. field() throws if
            // any of these internal names is absent.
            ThreadPoolExecutor pool = (ThreadPoolExecutor) field(field(factory, name), "delegate");
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) return false;
        }
        return true;
    }

    /** A field of owner (a class for a static one), read though private. */
    protected static Object field(Object owner, String name) {
        try {
            // A Class argument means a static field: the class itself is searched, and null is
            // passed as the target.
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            // getDeclaredField looks only at that exact class, not its superclasses, so an
            // inherited field gives NoSuchFieldException, wrapped in RuntimeException.
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A scheduler's workers and tasks, from scheduling until run or cancelled, to wait for or cancel between tests. */
    private static final class Tracked {
        /**
         * Concurrent sets, because tasks are added from the app's threads while busy() and
         * cancel() run on the test thread.
         */
        private final Set<Scheduler.Worker> workers = ConcurrentHashMap.newKeySet();
        private final Set<Task> tasks = ConcurrentHashMap.newKeySet();

        Scheduler on(Scheduler scheduler) {
            return new Scheduler() {
                @Override
                public Worker createWorker() {
                    Worker worker = scheduler.createWorker();
                    // Workers leave this set only when disposed, so cancel reaches every live
                    // worker, including those whose tasks have all finished.
                    workers.add(worker);
                    return new Worker() {
                        @Override
                        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                            Task task = new Task(run);
                            tasks.add(task);
                            // handle is assigned only after schedule returns; until then busy()
                            // counts the task as pending, because its disposed test needs a
                            // handle.
                            task.handle = worker.schedule(task, delay, unit);
                            // The real worker's Disposable is returned, so when the app disposes
                            // of its subscription, the scheduled task is cancelled and busy()
                            // drops it.
                            return task.handle;
                        }

                        @Override
                        public void dispose() {
                            worker.dispose();
                        }

                        @Override
                        public boolean isDisposed() {
                            return worker.isDisposed();
                        }
                    };
                }
            };
        }

        /** Whether a task runs or is still due to run. */
        boolean busy() {
            // Disposed workers are forgotten so that the static set does not grow from test to
            // test.
            workers.removeIf(Disposable::isDisposed);
            // A task is over when done, or when its handle was disposed before it started. A
            // running task counts as busy even if disposed, since its code is still executing.
            // Example: a 60 s timer the app schedules and then disposes is dropped at once rather
            // than waited for.
            tasks.removeIf(t -> t.done || !t.running && t.handle != null && t.handle.isDisposed());
            return !tasks.isEmpty();
        }

        /** Cancels every task not yet run, and those its workers would schedule next. */
        void cancel() {
            // Disposing a worker cancels its delayed and queued tasks; their disposed handles then
            // let busy() drop them.
            for (Scheduler.Worker worker : workers) worker.dispose();
        }
    }

    private static final class Task implements Runnable {
        private final Runnable run;
        private volatile Disposable handle;
        /**
         * volatile because run() sets them on a scheduler thread while busy() reads them on the
         * test thread.
         */
        private volatile boolean running, done;

        Task(Runnable run) {
            this.run = run;
        }

        @Override
        public void run() {
            // Set before the body runs, so a task disposed mid-run is still counted until it
            // returns.
            running = true;
            try {
                run.run();
            } finally {
                // Set in finally, so a task that throws still counts as finished.
                done = true;
            }
        }
    }

    /** Signs in the seeded parent through AccountManage and keeps the user, as SignInActivity does. */
    protected static AccountUser signIn() {
        return signIn(MOBILE);
    }

    /** Signs in the parent with this mobile (and PASSWORD) and keeps the user, as SignInActivity does. */
    protected static AccountUser signIn(String mobile) {
        // One-element arrays let the lambda store results that this method reads, since captured
        // locals must be effectively final.
        AccountUser[] user = new AccountUser[1];
        boolean[] done = new boolean[1];
        AccountManage.getInstance().sigIn(mobile, PASSWORD, u -> {
            user[0] = u;
            AccountManage.getInstance().user = u;
            done[0] = true;
        });
        // The answer comes back asynchronously, so the looper is idled until the callback has run;
        // if it never runs, waitFor fails with an AssertionError after 10 s.
        waitFor(() -> done[0]);
        return user[0];
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // A 10 s wall-clock limit. The condition is checked after each idle, and the 20 ms sleep
        // between passes lets other threads make progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // idle runs only what is due at the looper's current time; delayed messages need
            // advance.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Failing instead of returning keeps a stuck test from hanging the whole run.
        throw new AssertionError("condition not met in time");
    }

    /** Runs the main looper's clock forward, e.g. past AppStart's two-second splash. */
    protected static void advance(long seconds) {
        // Moves the looper's fake clock, not real time, and runs what becomes due; advance(3), for
        // example, passes a 2 s delay.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Runs what the main looper has due now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's calls that follow run their course. */
    protected static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Built on waitFor, so the looper keeps being idled for the whole wait instead of the
        // thread just sleeping.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // ---- screens ----

    /** Keeps the screen being built, to destroy it after the test. */
    protected <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        built.add(controller);
        return controller;
    }

    /** Signs in and starts the main screen with the auto-start consent given earlier. */
    protected static MainActivity startMain(String mobile) {
        signIn(mobile);
        MMKV.defaultMMKV().putBoolean("SystemFirstUserApp123", true);
        // setup() drives create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Signs in and starts the app with the stored session (splash → main screen); returns the home tab. */
    protected static MainHomeTabFragment openHome() {
        signIn();
        MMKV.defaultMMKV().putBoolean("SystemFirstUserApp", false);
        // The splash is built but not advanced here; mainIntentAfterSplash runs out its timer and
        // picks the intent it started.
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntentAfterSplash(start)).setup().get();
        // The home tab is found by type among the fragments MainActivity added during setup; if
        // there is none, an AssertionError is thrown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainHomeTabFragment) return (MainHomeTabFragment) f;
        }
        throw new AssertionError("no home tab");
    }

    /** Lets AppStart's splash run out; the intent it then started MainActivity with. */
    protected static Intent mainIntentAfterSplash(AppStart start) {
        // 3 s clears the 2 s splash with margin; waitFor then covers any work still running before
        // AppStart finishes.
        advance(3);
        waitFor(start::isFinishing);
        Intent intent = nextStarted();
        while (!intent.getComponent().getClassName().equals(MainActivity.class.getName())) intent = nextStarted();
        return intent;
    }

    /** Taps the button of the screen from and opens the screen it starts. */
    protected static <T extends Fragment> T open(Fragment from, int buttonId, Class<T> screen) {
        // getView() is null until the fragment's view is created, so from must already be shown.
        tap(from.getView().findViewById(buttonId));
        return screen(screen);
    }

    /** Opens the screen the app started last for this fragment (waits for a request that opens it). */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T screen(Class<T> screen) {
        // waitStarted consumes started intents up to the one for this fragment. The host is then
        // set up and the looper idled so that the fragment is attached before it is read.
        ReflexFragmentActivity a = Robolectric.buildActivity(ReflexFragmentActivity.class, waitStarted(screen)).setup().get();
        idle();
        return (T) a.getSupportFragmentManager().getFragments().get(0);
    }

    /** Opens the screen the app started last, as the system would. */
    protected static ReflexFragmentActivity launch() {
        ReflexFragmentActivity screen = Robolectric.buildActivity(ReflexFragmentActivity.class, nextStarted()).setup().get();
        idle();
        return screen;
    }

    protected static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each started intent is handed
        // out once, oldest first.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started");
        return intent;
    }

    /** Drops what earlier steps started. */
    protected static void clearStarted() {
        while (shadowOf(app()).getNextStartedActivity() != null) ;
    }

    /** Waits for the app to start the given activity; screens in ReflexFragmentActivity match by fragment. */
    protected static Intent waitStarted(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each pass drains every started intent and keeps the last match, so the newest of
            // several wins; intents for other activities are dropped.
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (cls.getName().equals(i.getComponent().getClassName()) || cls.getName().equals(i.getStringExtra("FragmentClass"))) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next ReflexFragmentActivity intent started from activity for that fragment, or null. */
    protected static Intent nextFragment(Activity activity, Class<?> fragment) {
        Intent next;
        // Intents that do not match are consumed and dropped.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (fragment.getName().equals(next.getStringExtra("FragmentClass"))) {
                return next;
            }
        }
        return null;
    }

    // ---- input ----

    /** Clicks like a finger: past the double-click guard, on the view or its nearest clickable parent. */
    protected static void tap(View v) {
        // A second of looper time passes before each tap, so taps in quick succession are not
        // treated as a double click.
        advance(1);
        while (!v.hasOnClickListeners() && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // performClick runs the listener synchronously; idle then runs what it posted.
        v.performClick();
        idle();
    }

    /**
     * setText fires the field's text watchers as typing would, but sends no key events.
     */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the toast shown last to read expected. */
    protected static void toast(String expected) {
        // Only the latest toast counts: if another toast follows the expected one before the
        // check, it never matches.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Confirms the date (and time) picker shown last with this yyyy-MM-dd day. */
    protected static void pick(String day) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The month is made 0-based for DatePicker, so a middle part of 03 becomes month index 2.
        String[] ymd = day.split("-");
        find(d.getWindow().getDecorView(), DatePicker.class)
                .updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        // Pressing the positive button runs the app's confirm listener; waitFor then runs the
        // looper until the dialog has closed.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !d.isShowing());
    }

    /** Confirms the picker shown last with this yyyy-MM-dd day and, when it has one, this time. */
    protected static void pick(String day, int hour, int minute) {
        // Set before pick(day), because that call confirms and closes the dialog. A date-only
        // picker has no TimePicker, so only the day is used.
        TimePicker time = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), TimePicker.class);
        if (time != null) {
            time.setHour(hour);
            time.setMinute(minute);
        }
        pick(day);
    }

    /** Today + offset days as yyyy-MM-dd. */
    protected static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Calendar.add rolls over month and year ends; offset 1 on a month's last day gives the
        // 1st of the next month.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    // ---- views ----

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        return (T) first(root, type::isInstance);
    }

    /** The TextView under root with exactly this text, shown or not, or null. */
    protected static View find(View root, String text) {
        return first(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * Depth-first, parent before children, and the first match wins; hidden views are included,
     * unlike in collect.
     */
    private static View first(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = first(((ViewGroup) root).getChildAt(i), match);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The view showing this text, or its nearest parent that takes clicks; null when none shows it. */
    protected static View withText(View root, String text) {
        // Finds the text whether shown or not, then climbs only to a view with a click listener;
        // unlike tap, isClickable alone does not stop the climb.
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    /** The shown view with exactly this text under root (laid out first), or null. */
    protected static View text(View root, String text) {
        // Laid out first so that RecyclerView rows exist as child views; only views visible along
        // the whole chain are searched.
        layout(root);
        List<View> out = new ArrayList<>();
        collect(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()), out);
        return out.isEmpty() ? null : out.get(0);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Texts of the shown views with this id under root (laid out first), top to bottom. */
    protected static List<String> texts(View root, int id) {
        layout(root);
        List<View> views = new ArrayList<>();
        collect(root, v -> v.getId() == id && v instanceof TextView, views);
        List<String> out = new ArrayList<>();
        for (View v : views) out.add(((TextView) v).getText().toString());
        return out;
    }

    private static void collect(View root, Predicate<View> match, List<View> out) {
        // A view that is not VISIBLE prunes its whole subtree, since its children are not shown
        // either.
        if (root.getVisibility() != View.VISIBLE) return;
        if (match.test(root)) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), match, out);
        }
    }

    /** The adapter of the list (R.id.recyclerView) under root. */
    protected static BaseQuickAdapter<?, ?> adapter(View root) {
        // The cast requires the list to use a BaseQuickAdapter; any other adapter type throws
        // ClassCastException.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter();
    }

    protected static BaseQuickAdapter<?, ?> adapter(Activity screen) {
        return adapter(screen.getWindow().getDecorView());
    }

    /** The list's end is reached while the next page's request fails (the stand-in knows no such call). */
    protected void failNextPage(BaseQuickAdapter<?, ?> adapter) {
        // Pointing the host at a path the server does not serve makes the next page's request
        // fail. The host is restored once the module reports Fail, so later requests work again.
        HttpClient.API_HOST = server.apiHost + "down/";
        adapter.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail);
        HttpClient.API_HOST = server.apiHost;
    }

    /** The list under root is pulled down as a finger does while its request fails; the pull ends. */
    protected void failPull(View root) {
        SwipeRefreshLayout layout = root.findViewById(R.id.refreshLayout);
        HttpClient.API_HOST = server.apiHost + "down/";
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(layout, "mListener")).onRefresh();
        // Waiting for this toast ensures the failed answer has reached the screen before the host
        // is restored and the refreshing state is checked.
        toast("接口不存在");
        HttpClient.API_HOST = server.apiHost;
        assertFalse(layout.isRefreshing());
    }

    /** The shown row of the index-th item (after the list's headers), the list laid out first. */
    protected static View row(RecyclerView list, int index) {
        layout(list);
        // Header rows come first in adapter positions, so item 0 sits at position
        // getHeaderLayoutCount().
        int header = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, which
        // makes this throw a NullPointerException; only rows within the 20000 px layout height
        // exist.
        return list.findViewHolderForAdapterPosition(header + index).itemView;
    }

    protected static View row(View root, int index) {
        return row((RecyclerView) root.findViewById(R.id.recyclerView), index);
    }

    protected static View row(Activity screen, int index) {
        return row(screen.getWindow().getDecorView(), index);
    }

    /** Measures and lays out the view on a phone-wide screen, as tall as it wants. */
    protected static <T extends View> T layout(T v) {
        // The width is exactly 1080 px, and AT_MOST 20000 px lets the view take the height it
        // wants, so a RecyclerView lays out rows down to that height.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        // Placed at the origin at its measured size, so positions are relative to this root.
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return v;
    }
}
