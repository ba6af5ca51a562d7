/*
 * Checks how BaseActivity.request and BaseFragment.requestPermissions hand results back.
 * ProbeActivity and ProbeFragment record what their callbacks receive and on which thread. A test
 * then sends a request to a local echo server, to a closed port, or asks for a permission. It
 * waits on the main looper until a callback has fired and compares the recorded values. No
 * AppTestBase server is used: each request test points BaseHuiApp at its own address.
 */
package com.norridor.soldierhousekeep.BaseViewManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.soldierhousekeep.AppTestBase;
import com.norridor.soldierhousekeep.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** BaseActivity.request: doInBackground on a worker thread with the fields as they were at the call, the answer on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityRequestTest {

    /**
     * Records whichever of onSuccess and onFailure ran, what it got, and the thread it ran on.
     */
    public static class ProbeActivity extends BaseActivity {
        Object success;
        Object failure;
        Thread callbackThread;

        @Override
        public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
            // The pause keeps the worker from reaching requestMap until the test has already
            // replaced the field. The echoed body therefore shows which map request 7 really sent.
            SystemClock.sleep(50);
            // The echo server answers on /App_Ashx/Probe/Echo.ashx, so this relative path is
            // posted under that prefix of the address given to BaseHuiApp.setServer.
            action.requestTunaiCardPostHttpData(result, requestMap, "Probe/Echo.ashx");
        }

        @Override
        public void onSuccess(int requestCode, Object resultObj) {
            callbackThread = Thread.currentThread();
            // Joins code and body, e.g. request 7 echoing data={"name":"兵"} gives "7:echo
            // data={"name":"兵"}".
            success = requestCode + ":" + resultObj;
        }

        @Override
        public void onFailure(int requestCode, int state, Object resultObj) {
            callbackThread = Thread.currentThread();
            // Keeps only the code and the state, so a refused connection on request 8 reads "8:0".
            failure = requestCode + ":" + state;
        }
    }

    /**
     * A fragment with a stock layout and no views of its own, used only to ask for a permission
     * through BaseFragment.
     */
    public static class ProbeFragment extends BaseFragment {
        String answer = "";

        @Override
        public int attachLayoutId() {
            return R.layout.recycler_refresh_fragment;
        }

        @Override
        public void initView(View view) {
        }

        void askForCamera() {
            requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, new RequestPermissionCallBack() {
                @Override
                public void granted() {
                    // The answer is appended rather than set, so a callback run twice, or both
                    // callbacks, would no longer equal "granted".
                    answer += "granted";
                }

                @Override
                public void denied() {
                    answer += "denied";
                }
            });
        }
    }

    /**
     * The permission is asked for by the fragment but answered through the activity's
     * onRequestPermissionsResult. "granted" therefore shows that the activity routes the result
     * back to the fragment's callback.
     */
    @Test
    public void aFragmentsPermissionRequestIsAnsweredToTheFragment() {
        ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        ProbeFragment fragment = new ProbeFragment();
        // commitNow attaches the fragment at once, before askForCamera runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.askForCamera();
        AppTestBase.allowPermissions(activity);
        assertEquals("granted", fragment.answer);
    }

    @Test
    public void bodyOfTheLocalServerComesBackInOnSuccessOnTheMainThread() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress when the app
        // is pointed at it.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/App_Ashx/Probe/Echo.ashx", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The body arrives form-encoded, so it is decoded before being echoed, giving back
            // data={"name":"兵"} as sent.
            byte[] answer = ("echo " + URLDecoder.decode(body, "UTF-8")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        http.start();
        try {
            ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
            // The server address is set after setup, so only the request below goes to it.
            BaseHuiApp.setServer("http://127.0.0.1:" + http.getAddress().getPort());
            activity.requestMap = new HashMap<>();
            activity.requestMap.put("data", "{\"name\":\"兵\"}");
            activity.request(7, false);
            // The next request's map replaces the field at once: request 7 still sends its own.
            activity.requestMap = new HashMap<>();
            // The answer is posted to the main looper, which waitUntil runs, so success stays null
            // until then.
            AppTestBase.waitUntil(() -> activity.success != null);
            assertEquals("7:echo data={\"name\":\"兵\"}", activity.success);
            assertSame(Looper.getMainLooper().getThread(), activity.callbackThread);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            http.stop(0);
        }
    }

    @Test
    public void failedTransportReachesOnFailure() throws Exception {
        ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        // Nothing listens on port 1 here, so the connection fails before any HTTP answer.
        BaseHuiApp.setServer("http://127.0.0.1:1");
        activity.request(8, false);
        AppTestBase.waitUntil(() -> activity.failure != null);
        // A transport failure reaches onFailure with state 0.
        assertEquals("8:0", activity.failure);
        assertSame(Looper.getMainLooper().getThread(), activity.callbackThread);
    }
}
