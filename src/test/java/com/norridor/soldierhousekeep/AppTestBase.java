package com.norridor.soldierhousekeep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.norridor.huibase.BaseAsyncManager.AsyncTaskManager;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast.SweetAlertDialog;
import com.norridor.soldierhousekeep.CommonAdapter.OnMultiClickListener;
import com.norridor.soldierhousekeep.Utils.ToastUtils;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import server.StandInServer;

/** Starts the stand-in server for each test class and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("app.server", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * A user pauses between taps, so the app's double-tap and repeated-toast guards (static
     * timestamps) are cleared instead of waiting out their wall-clock time; each test starts so.
     */
    public static void userPauses() {
        try {
            Field multi = OnMultiClickListener.class.getDeclaredField("lastClickTime");
            multi.setAccessible(true);
            multi.setLong(null, 0);
            Field app = MlmmApp.class.getDeclaredField("lastClickTime");
            app.setAccessible(true);
            app.setLong(null, SystemClock.elapsedRealtime() - 1000);
            Field toast = ToastUtils.class.getDeclaredField("lastClickTime");
            toast.setAccessible(true);
            toast.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void startAsAFreshApp() {
        userPauses();
    }

    /** Runs the main looper until the condition holds: requests answer from a worker thread. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True when no request is still on a worker thread, so every answer sent so far waits on the
     * main looper: for screens that send several requests at start, or page 1 twice.
     */
    public static boolean requestsAnswered() {
        try {
            Field executor = AsyncTaskManager.class.getDeclaredField("executor");
            executor.setAccessible(true);
            return ((ThreadPoolExecutor) executor.get(AsyncTaskManager.getInstance(null))).getActiveCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The network is down until networkUp() or the test's end: every request fails to connect. */
    public static void networkDown() {
        BaseHuiApp.setServer("http://127.0.0.1:1");
    }

    public static void networkUp() {
        BaseHuiApp.setServer(System.getProperty("app.server"));
    }

    /** Waits until the request just made has failed to connect and the screen has said so. */
    public static void waitForNetworkError() {
        waitUntil(() -> requestsAnswered() && "网络错误，请稍后重试".equals(toast()));
    }

    /** The request just made has failed to connect: the screen says so and no longer waits. */
    public static void failsToConnect() {
        waitForNetworkError();
        if (waiting()) throw new AssertionError("the waiting dialog is still showing");
    }

    /** True while a screen's waiting dialog (SweetAlertDialog) is on screen. */
    public static boolean waiting() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SweetAlertDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    /** The user drags the list down from its top and lets go: a pull-to-refresh. */
    public static void pullDown(View refreshLayout) {
        drag(refreshLayout, 10, 200);
    }

    /** The user puts a finger at height y on the layout, moves it by step twice and lets go. */
    public static void drag(View refreshLayout, float y, float step) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, 50, y, 0);
            refreshLayout.dispatchTouchEvent(e);
            e.recycle();
            y += step;
        }
        waitUntil(() -> true);
    }

    /** The texts of every visible TextView under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first view under root that shows exactly this text. */
    public static View withText(View root, String text) {
        View found = firstWithText(root, text);
        if (found == null) throw new AssertionError("nothing shows " + text);
        return found;
    }

    private static View firstWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = firstWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The user types into the field. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, "" when none (the app's toasts are custom views). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return "";
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join("", texts(toast.getView()));
    }

    public static boolean shows(Activity activity, String text) {
        return String.join("\n", texts(activity.getWindow().getDecorView())).contains(text);
    }

    /** The user allows the permissions that the activity last asked for. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Starts the activity that the given one asked for, as the system would. */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
