package com.norridor.soldierhousekeep.homeManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.soldierhousekeep.AppTestBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Taps, pulls and pages for the jobs of the home, category and news tabs. */
abstract class HomeTestBase extends AppTestBase {

    protected CommonPreferences prefs;

    @Before
    public void signIn() {
        prefs = new CommonPreferences(RuntimeEnvironment.getApplication());
        prefs.saveUserLoginInfo("123", "13800000000", "兵管家易货", "", "", "", "", "", "", "");
    }

    /** The user taps the row, button or list entry that shows the text. */
    static void tap(View root, String text) {
        View hit = find(root, text);
        if (hit == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        userPauses();
        for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        waitUntil(() -> true);
    }

    static void tap(View view) {
        userPauses();
        view.performClick();
        waitUntil(() -> true);
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)
                && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = find(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The user scrolls the list to its end, drags it further up and lets go: the next page. */
    static void pullUp(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> true);
        View layout = list;
        while (!(layout instanceof SmartRefreshLayout)) layout = (View) layout.getParent();
        drag(layout, 700, -200);
    }

    /**
     * The user acts while the network is down; returns once the request it sent has failed and the
     * screen has said so, with the network back up.
     */
    static void withoutNetwork(Runnable action) {
        networkDown();
        ShadowToast.reset();
        userPauses();
        action.run();
        waitForNetworkError();
        networkUp();
    }

    static boolean showsIn(Dialog dialog, String text) {
        return dialog != null && dialog.isShowing()
                && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The intent the activity started last, which must be for the given screen. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    /** The finished child's result handed back to the parent, as the system would. */
    static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        waitUntil(() -> true);
    }

    /** What a WebView gets from the address: the stand-in server's page. */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
