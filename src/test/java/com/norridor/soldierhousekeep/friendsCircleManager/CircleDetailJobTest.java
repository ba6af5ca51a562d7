/*
 * Robolectric tests of the topic and dynamic detail screens, which are reached by tapping the
 * first row of the circle list built with CircleListJobTest's helpers. Each test signs in, opens a
 * detail screen through openDetail and drives it with tap, which runs the main looper until
 * MlmmApp's click gate opens before clicking. The tests also read and edit the shared server store
 * to check comments and likes. Tests that add comments remove them in finally blocks, and tests
 * that cut the network turn it back on in finally.
 */
package com.norridor.soldierhousekeep.friendsCircleManager;

import static com.norridor.soldierhousekeep.friendsCircleManager.CircleListJobTest.lists;
import static com.norridor.soldierhousekeep.friendsCircleManager.CircleListJobTest.open;
import static com.norridor.soldierhousekeep.friendsCircleManager.CircleListJobTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.soldierhousekeep.AppTestBase;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.DynamicDetailActivity;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.ThemeDetailActivity;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.ThemeDynamicActivity;
import com.norridor.soldierhousekeep.mainManager.controller.MlmmApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Store;

public class CircleDetailJobTest extends AppTestBase {

    /**
     * Every test starts as user 123, whose likes liked() looks up on the server.
     */
    @Before
    public void signIn() {
        CircleListJobTest.signIn();
    }

    @Test
    public void topicShowsCommentsTakesACommentAndALike() {
        ThemeDetailActivity detail = openDetail(0, ThemeDetailActivity.class);
        waitUntil(() -> shows(detail, "大家推荐一下九水附近的早餐店。") && shows(detail, "楼上正解。"));
        assertTrue(shows(detail, "海边老王") && shows(detail, "推荐京口路的豆腐脑！"));

        // The topic shows two comments before this one, so one more comment is expected to bring
        // the shown count to 3.
        commentAndLikeTwice(detail, "topics", "我也想知道", "3");
    }

    @Test
    public void dynamicShowsCommentsTakesACommentAndALike() {
        DynamicDetailActivity detail = openDetail(1, DynamicDetailActivity.class);
        waitUntil(() -> shows(detail, "今天在老兵家常菜吃的红烧肉，味道一绝！") && shows(detail, "下次一起去。"));
        // The dianzan icon means liked: commentAndLikeTwice expects nodianzan after a tap when the
        // server had the like. So user 123 starts out liking this dynamic.
        assertEquals(R.mipmap.dianzan, icon(detail));

        // The dynamic shows one comment before this one, so the count expected afterwards is 2.
        commentAndLikeTwice(detail, "trends", "算我一个", "2");
    }

    @Test
    public void emptyCommentAndTakingBackALikeGoneElsewhereAreRefused() throws InterruptedException {
        // This replaces the user 123 saved by @Before, so the screen opens as user 125.
        new CommonPreferences(RuntimeEnvironment.getApplication()).saveUserLoginInfo(
                "125", "13900000002", "李沧小张", "", "", "女", "", "", "", "");
        ThemeDetailActivity detail = openDetail(0, ThemeDetailActivity.class);
        waitUntil(() -> shows(detail, "楼上正解。"));
        assertEquals(R.mipmap.dianzan, icon(detail));
        // The count taken here shows that the empty comment below adds no row.
        int comments = server.store().table("comments").size();

        userPauses();
        comment(detail, "");
        waitUntil(() -> toast().equals("请输入评论内容"));
        assertEquals(comments, server.store().table("comments").size());

        // User 125's like is deleted on the server behind the open screen, which still shows the
        // liked icon, so the tap below asks to take back a like the server no longer has.
        server.store().table("thumbs").removeIf(t -> t.get("target").equals("topics") && t.get("userid").equals("125"));
        userPauses(); // a user pauses: the app shows no second toast within 500 ms of one
        like(detail);
        waitUntil(() -> toast().equals("您还未点赞"));
        // The refused tap leaves the icon as it was.
        assertEquals(R.mipmap.dianzan, icon(detail));
    }

    @Test
    public void topicRefreshesOnEveryPull() {
        ThemeDetailActivity detail = openDetail(0, ThemeDetailActivity.class);
        waitUntil(() -> shows(detail, "楼上正解。"));
        try {
            commentAndPull(detail, "topics", "周末有早市吗？");
            commentAndPull(detail, "topics", "周六早上有。");
        } finally {
            // The two comments are removed even if a step fails, so later tests see only the
            // seeded comments.
            dropComments("周末有早市吗？", "周六早上有。");
        }
    }

    @Test
    public void aFailedRequestClosesTheWaitingDialogAndTheNextPullLoads() {
        try {
            ThemeDetailActivity topic = openDetail(0, ThemeDetailActivity.class);
            waitUntil(() -> shows(topic, "楼上正解。"));
            failThenPull(topic, "topics", "网好了再看话题");

            DynamicDetailActivity dynamic = openDetail(1, DynamicDetailActivity.class);
            waitUntil(() -> shows(dynamic, "下次一起去。"));
            failThenPull(dynamic, "trends", "网好了再看动态");
        } finally {
            // The network is brought back in finally, so a failing assertion cannot leave it down
            // for later tests.
            networkUp();
            dropComments("网好了再看话题", "网好了再看动态");
        }
    }

    /**
     * With the network down a like and a pull to refresh fail with the network toast and leave no
     * waiting dialog; with the network back the next pull shows a comment made meanwhile.
     */
    private static void failThenPull(Activity detail, String table, String message) {
        networkDown();
        // The toast is reset before each failing action, so the toast checked afterwards belongs
        // to that action and not to an earlier one.
        ShadowToast.reset();
        userPauses();
        like(detail);
        failsToConnect();

        ShadowToast.reset();
        userPauses();
        // Here the refresh layout itself is pulled by its id, not through a list's grandparent as
        // in CircleListJobTest.pull.
        pullDown(detail.findViewById(R.id.refresh_layout_home));
        failsToConnect();

        networkUp();
        commentAndPull(detail, table, message);
    }

    /** Someone else comments on post 1 of the table; the user waits out the refresh header's time limit and pulls. */
    private static void commentAndPull(Activity detail, String table, String message) {
        // The comment is made by user 124 on targetid 1, the same post that liked() checks, so it
        // appears only if the pull really reloads.
        server.store().insert("comments", "id", Store.rec("target", table, "targetid", "1", "userid", "124",
                "discussmsg", message, "discusstime", "2026-12-16 08:00:00"));
        // Nine seconds of looper time pass first, so the pull starts after the refresh header's
        // time limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        pullDown(detail.findViewById(R.id.refresh_layout_home));
        waitUntil(() -> shows(detail, message));
    }

    private static void dropComments(String... messages) {
        for (String message : messages) {
            server.store().table("comments").removeIf(c -> message.equals(c.get("discussmsg")));
        }
    }

    /** Opens the circle of every category and taps the first row of tab 0 (topics) or 1 (dynamics). */
    private static <A extends Activity> A openDetail(int tab, Class<A> type) {
        ThemeDynamicActivity circle = open(null, null);
        RecyclerView list = lists(circle.getWindow().getDecorView()).get(tab);
        // The topic list shows first; the dynamics list is used only after its tab has been
        // clicked.
        if (tab == 1) tab(circle, "动态").performClick();
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The first click may fall inside the click gate, so it is repeated until the circle has
        // recorded a started activity.
        clickUntil(list.findViewHolderForAdapterPosition(0).itemView, () -> shadowOf(circle).peekNextStartedActivity() != null);
        return next(circle, type);
    }

    /** The comment shows with the new count; each tap on the like flips it, on the server and on screen. */
    private static void commentAndLikeTwice(Activity detail, String table, String message, String count) {
        comment(detail, message);
        waitUntil(() -> text(detail, R.id.tvNewsD_commentNum).equals(count));
        assertTrue(texts(detail.findViewById(R.id.recycler_home_recommend)).contains(message));
        // Two taps undo each other. If user 123 likes the post, the first tap must show nodianzan
        // with no server like, and the second must show dianzan and a server like again.
        for (int i = 0; i < 2; i++) {
            boolean before = liked(table);
            like(detail);
            // The expected icon comes from the server state read before the tap, not from the icon
            // on screen.
            waitUntil(() -> icon(detail) == (before ? R.mipmap.nodianzan : R.mipmap.dianzan));
            assertEquals(!before, liked(table));
        }
    }

    private static void comment(Activity detail, String message) {
        // The edit area is tapped before the text is set, and the send view is tapped last.
        tap(detail, R.id.llNewsD_edit);
        ((EditText) detail.findViewById(R.id.etNewsD_edit_comment)).setText(message);
        tap(detail, R.id.tvNewsD_comment);
    }

    private static void like(Activity detail) {
        tap(detail, R.id.ivNewsD_collect);
    }

    /** Clicks a view behind the app's one-click-a-second gate (by wall clock) until the click takes. */
    static void clickUntil(View view, BooleanSupplier taken) {
        waitUntil(() -> {
            view.performClick();
            return taken.getAsBoolean();
        });
    }

    /** A tap once the app's 500 ms click gate is open (its last click may come from an earlier test's clock). */
    static void tap(Activity activity, int id) {
        // The looper runs in 100 ms steps until MlmmApp reports that a click may be made.
        while (!MlmmApp.isCanClick()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // After the gate opens, 600 ms more pass, which is longer than the 500 ms gate, before the
        // click is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
    }

    /** Whether user 123 likes post 1 of the table, on the server. */
    private static boolean liked(String table) {
        return server.store().table("thumbs").stream().anyMatch(t -> t.get("target").equals(table)
                && t.get("targetid").equals("1") && t.get("userid").equals("123"));
    }

    private static int icon(Activity detail) {
        // The icon is read as the resource id the ImageView's drawable was created from, so it can
        // be compared with R.mipmap ids.
        return shadowOf(((ImageView) detail.findViewById(R.id.ivNewsD_collect)).getDrawable()).getCreatedFromResId();
    }
}
