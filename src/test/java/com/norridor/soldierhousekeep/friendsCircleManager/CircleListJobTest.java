/*
 * Robolectric tests of the circle screen, ThemeDynamicActivity, whose topic and dynamic lists sit
 * under two tabs. The file also holds the static helpers that the other circle tests import. open
 * builds the screen from its Intent extras, lists finds its RecyclerViews in view-tree order, tab
 * finds a tab by its title, row flattens the texts of a shown row, and pull fakes a drag on the
 * view that holds a list. The tests seed the server store, wait for the lists to fill, and use
 * pull to load the next page and to refresh after a failed load.
 */
package com.norridor.soldierhousekeep.friendsCircleManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.soldierhousekeep.AppTestBase;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.ThemeDynamicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Store;

public class CircleListJobTest extends AppTestBase {

    @Test
    public void categoryShowsItsTopicsAndDynamicsPageByPage() {
        signIn();
        // Category 2 already holds one seeded topic, so these 11 make 12. The first page shows 10,
        // and loading more brings the count to 12.
        for (int i = 1; i <= 11; i++) {
            // The minute is 10 + i, so the times run from 08:11 for i = 1 to 08:21 for i = 11,
            // always as two digits.
            server.store().insert("topics", "id", Store.rec("userid", "124", "title", "美食话题" + i,
                    "content", "内容" + i, "category", "2", "createtime", "2026-11-01 08:" + (10 + i) + ":00"));
        }
        ThemeDynamicActivity circle = open("2", "美食探店");
        List<RecyclerView> lists = lists(circle.getWindow().getDecorView());
        RecyclerView topics = lists.get(0), dynamics = lists.get(1);
        waitUntil(() -> topics.getAdapter().getItemCount() == 10 && dynamics.getAdapter().getItemCount() == 1
                && requestsAnswered());
        assertTrue(shows(circle, "美食探店"));
        // A row reads as the list of its texts in view order; row 0 is the seeded topic.
        assertEquals("[李沧区哪家早餐最好吃？, 大家推荐一下九水附近的早餐店。, 2人参与此话题]", row(topics, 0));

        // The list is scrolled to its last loaded row and must reach the bottom before the upward
        // drag, so the drag loads more instead of scrolling.
        topics.scrollToPosition(9);
        waitUntil(() -> !topics.canScrollVertically(1));
        // A negative dy drags upward from near the bottom, which asks for the next page.
        pull(topics, -300);
        waitUntil(() -> topics.getAdapter().getItemCount() == 12);
        topics.scrollToPosition(11);
        // Topic 1, which has the earliest time, ends up last at row 11, so the list runs newest
        // first.
        waitUntil(() -> row(topics, 11).equals("[美食话题1, 内容1, 0人参与此话题]"));

        tab(circle, "动态").performClick();
        waitUntil(() -> true);
        assertEquals("发布动态", ((TextView) circle.findViewById(R.id.tvTopM_right)).getText().toString());
        assertEquals("[海边老王, 2026-12-15 12:40:00, 今天在老兵家常菜吃的红烧肉，味道一绝！, 1, 评论, 1]", row(dynamics, 0));
    }

    @Test
    public void aFailedLoadClosesTheWaitingDialogAndTheNextPullLoads() {
        signIn();
        // The network is down before the screen is built, so its first load fails.
        networkDown();
        ThemeDynamicActivity circle = open(null, null);
        List<RecyclerView> lists = lists(circle.getWindow().getDecorView());
        RecyclerView topics = lists.get(0), dynamics = lists.get(1);
        failsToConnect();
        networkUp();
        // A positive dy drags down from near the top, which refreshes the list.
        pull(topics, 300);
        waitUntil(() -> topics.getAdapter().getItemCount() > 0);

        tab(circle, "动态").performClick();
        waitUntil(() -> dynamics.getAdapter().getItemCount() > 0 && requestsAnswered());
        // The count shown before the failed pull is kept, so the later refresh must show exactly
        // one more.
        int shown = dynamics.getAdapter().getItemCount();
        networkDown();
        ShadowToast.reset();
        userPauses();
        pull(dynamics, 300);
        waitForNetworkError();
        networkUp();
        server.store().insert("trends", "id", Store.rec("userid", "124", "title", "雨后彩虹",
                "content", "石老人海边看到了彩虹。", "category", "1", "area", "李沧区", "createtime", "2026-12-16 18:00:00"));
        try {
            // the refresh header's own time limit
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            pull(dynamics, 300);
            // The trend is removed in finally, so the other tests still see only the seeded
            // dynamics.
            waitUntil(() -> dynamics.getAdapter().getItemCount() == shown + 1);
        } finally {
            server.store().table("trends").removeIf(t -> "雨后彩虹".equals(t.get("title")));
        }
    }

    /** User 123 is signed in. */
    static void signIn() {
        new CommonPreferences(RuntimeEnvironment.getApplication()).saveUserLoginInfo(
                "123", "13800000000", "兵管家易货", "", "", "男", "1", "", "", "");
    }

    /** Opens the circle of one category (null: all), as its Intent extras give it. */
    static ThemeDynamicActivity open(String typeId, String typeName) {
        // A null TypeId and TypeName open the circle of every category.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDynamicActivity.class)
                .putExtra("TypeId", typeId).putExtra("TypeName", typeName);
        // setup() takes the activity through create, start and resume, so its views and first
        // requests exist when it returns.
        return Robolectric.buildActivity(ThemeDynamicActivity.class, intent).setup().get();
    }

    /** The topic list, then the dynamic list. */
    static List<RecyclerView> lists(View view) {
        // The tree is searched depth first in child order, and the search stops at a RecyclerView
        // without looking inside it. So index 0 is the topic list and index 1 the dynamic list, in
        // layout order.
        List<RecyclerView> out = new ArrayList<>();
        if (view instanceof RecyclerView) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row that is not laid out gives an empty string, so waitUntil can keep checking instead
        // of failing on null.
        return holder == null ? "" : texts(holder.itemView).toString();
    }

    static View tab(ThemeDynamicActivity circle, String title) {
        // The tab strip is the first child of tab_order. Each of its children must be a TextView,
        // or the cast throws.
        ViewGroup strip = (ViewGroup) ((ViewGroup) circle.findViewById(R.id.tab_order)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) return strip.getChildAt(i);
        }
        throw new AssertionError("no tab " + title);
    }

    /** The user drags the list by dy (up when negative) and lets go. */
    static void pull(RecyclerView list, int dy) {
        // The refresh view is the list's grandparent, and the touch events go to it.
        View refresh = (View) list.getParent().getParent();
        long t = SystemClock.uptimeMillis();
        // The drag starts at the horizontal middle and 10 px inside the edge it moves away from.
        // For example, with dy = -300 on a 1000 px view it starts at y 990, moves to 890, 790 and
        // 690, and lets go at 690.
        float x = refresh.getWidth() / 2f, y = dy < 0 ? refresh.getHeight() - 10f : 10f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 3; step++) {
            // Each of the three moves covers a third of dy, 10 ms after the one before, and the
            // release comes at 40 ms.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y + step * dy / 3f, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
