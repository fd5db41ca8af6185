package com.cyreto.yige;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.cyreto.yige.activity.home.HomeActivity;
import com.cyreto.yige.activity.login.LoginActivity;
import com.cyreto.yige.common.DataManager;
import com.cyreto.yige.common.SocketManager;
import com.cyreto.yige.http.VolleyUtil;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.manager.BroadcastManager;
import com.cyreto.yige.manager.PopupManager;
import com.cyreto.yige.util.BroadcastUtil;
import com.cyreto.yige.util.ImageCropUtil;
import com.cyreto.yige.util.ImageNetwrokUtil;
import com.cyreto.yige.util.PopupWindowUtil;
import com.loopj.android.http.AsyncHttpClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIns;

/**
 * Base of the app's tests: the stand-ins run once per JVM and are put back to their seed before
 * each test, as are the app's singletons, which would otherwise keep an earlier test's Context.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /** The screens the test started; they end with it, so that no timer of theirs runs into the next test. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startStandIns() {
        StandIns.start();
    }

    @Before
    public void resetState() throws Exception {
        StandIns.reset();
        if (SocketManager.instance != null && SocketManager.instance.getSocket() != null) {
            SocketManager.instance.getSocket().close();
        }
        RequestQueue queue = (RequestQueue) clear(VolleyUtil.class, "requestQueue");
        if (queue != null) {
            queue.stop();
        }
        for (Class<?> type : new Class<?>[] {DataManager.class, SocketManager.class, ImageNetwrokUtil.class,
                ImageCropUtil.class, BroadcastUtil.class, BroadcastManager.class, PopupManager.class,
                PopupWindowUtil.class}) {
            clear(type, "instance");
        }
    }

    /**
     * No call of a test sent an accessToken or a password over plain HTTP. Its calls are answered
     * first, and its screens ended, so that no late reply or timer reaches the next test.
     */
    @After
    public void noSecretInCleartext() {
        waitFor(AppHarness::answered);
        started.forEach(ActivityController::destroy);
        started.clear();
        assertEquals(List.of(), StandIns.cleartext());
    }

    /** Sets a static field to null and returns what it held. */
    private static Object clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        field.set(null, null);
        return value;
    }

    /** Runs the main looper, 10 ms of its clock at a time, until condition holds; fails after 30 s (of wall time, for busy machines). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Whether every call sent through ZnzHttpClient is answered and its reply handled. */
    protected static boolean answered() {
        ThreadPoolExecutor calls = (ThreadPoolExecutor) ReflectionHelpers
                .<AsyncHttpClient>getStaticField(ZnzHttpClient.class, "client").getThreadPool();
        return calls.getActiveCount() == 0 && shadowOf(getMainLooper()).isIdle();
    }

    /** The next screen some activity started, or null; it stays for getNextStartedActivity. */
    protected static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Creates, starts and resumes the activity that intent names, as the system does. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            ActivityController<T> screen = Robolectric.buildActivity(
                    (Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
            started.add(screen);
            return screen.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the screen with a plain intent, as the app's own buttons do. */
    protected static <T extends Activity> T start(Class<T> screen) {
        return start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Starts the manifest's launcher activity as the launcher does; the intent of the screen it opens. */
    protected static Intent launch() {
        start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        waitFor(() -> peekStarted() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs in on LoginActivity as a user would and returns the intent that starts home. */
    protected static Intent login(String username, String password) {
        LoginActivity activity = start(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.login_username)).setText(username);
        ((TextView) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.tvLogin).performClick();
        waitFor(() -> peekStarted() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** The app's saved values, as its screens read them. */
    protected static DataManager saved() {
        return DataManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The text a TextView of the screen shows. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the positive button of the alert on top. */
    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
    }
}
