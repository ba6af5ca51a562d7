/*
 * Robolectric tests of the app's start. On a first start SplashActivity shows a privacy dialog:
 * agreeing leads to MainActivity, whose home tab fills with server data, and declining finishes
 * the splash without starting anything or saving agreement. A start after agreement shows no
 * dialog and opens MainActivity once the main looper has run a few seconds of countdown.
 */
package com.norridor.soldierhousekeep.loginManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.soldierhousekeep.AppTestBase;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.loginManager.controller.SplashActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartJobTest extends AppTestBase {

    @Test
    public void firstStartAgreesToPrivacyThenHomeTabShowsServerData() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Agreeing is what lets the splash go on, so the next step expects it to have started
        // MainActivity.
        privacy.findViewById(R.id.tvPrivacy_agree).performClick();

        MainActivity main = next(splash, MainActivity.class);
        allowPermissions(main);
        // The home tab's category, shop and dish names come from the server, so the test waits
        // until all three show rather than checking at once.
        waitUntil(() -> shows(main, "美食餐饮") && shows(main, "老兵家常菜") && shows(main, "红烧肉套餐"));
        assertTrue(shows(main, "东城区"));
    }

    @Test
    public void decliningPrivacyClosesTheAppAndTheNextStartAsksAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.tvPrivacy_cancel).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Declining must not store the agreement, or the second start below would skip the dialog.
        assertFalse(new CommonPreferences(splash).getIsAgreement());

        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        // A new splash must build a new dialog instance, not reuse the dismissed one.
        assertTrue(again != privacy && again.isShowing());
        assertNotNull(again.findViewById(R.id.tvPrivacy_agree));
    }

    @Test
    public void laterStartCountsDownThenOpensMain() {
        CommonPreferences preferences = new CommonPreferences(RuntimeEnvironment.getApplication());
        // Agreement and a non-first login are set before the splash is built, because it reads
        // them while starting.
        preferences.setIsAgreement(true);
        preferences.setFirstLogin(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
        // Advancing the main looper by four seconds runs the countdown; before this, nothing has
        // been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        next(splash, MainActivity.class);
    }
}
