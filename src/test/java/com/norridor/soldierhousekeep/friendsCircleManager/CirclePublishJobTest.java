/*
 * Robolectric tests of publishing a topic or a dynamic from the circle screen. Each test opens the
 * circle and reaches a publish screen through publishFrom. It then fills the screen's EditTexts,
 * picks a category from a dialog list and may add pictures through a faked gallery or camera round
 * trip followed by a crop. Last, it taps the send button and checks the server store and, after a
 * pull, the circle's list. External storage is marked mounted before each test, and the failure
 * test removes its posts in finally.
 */
package com.norridor.soldierhousekeep.friendsCircleManager;

import static com.norridor.soldierhousekeep.friendsCircleManager.CircleDetailJobTest.clickUntil;
import static com.norridor.soldierhousekeep.friendsCircleManager.CircleDetailJobTest.tap;
import static com.norridor.soldierhousekeep.friendsCircleManager.CircleListJobTest.lists;
import static com.norridor.soldierhousekeep.friendsCircleManager.CircleListJobTest.open;
import static com.norridor.soldierhousekeep.friendsCircleManager.CircleListJobTest.pull;
import static com.norridor.soldierhousekeep.friendsCircleManager.CircleListJobTest.row;
import static com.norridor.soldierhousekeep.friendsCircleManager.CircleListJobTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.soldierhousekeep.AppTestBase;
import com.norridor.soldierhousekeep.R;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.PublicDynamicActivity;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.PublicThemeActivity;
import com.norridor.soldierhousekeep.friendsCircleManager.controller.ThemeDynamicActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class CirclePublishJobTest extends AppTestBase {

    @Before
    public void signInWithStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CircleListJobTest.signIn();
    }

    @Test
    public void publishedTopicIsListedUnderItsCategory() throws Exception {
        ThemeDynamicActivity circle = open("2", "美食探店");
        RecyclerView topics = lists(circle.getWindow().getDecorView()).get(0);
        // Category 2 starts with its one seeded topic.
        waitUntil(() -> topics.getAdapter().getItemCount() == 1);
        PublicThemeActivity publish = publishFrom(circle, PublicThemeActivity.class);

        ((EditText) publish.findViewById(R.id.public_theme_title)).setText("新开的面馆");
        ((EditText) publish.findViewById(R.id.public_theme_content)).setText("九水路新开了一家面馆。");
        pickCategory(publish, R.id.public_theme_theme, "美食探店");
        // The first picture, sent from the gallery at 800x600 and cropped to 400x300, is checked
        // later as the topic's image; the second, 200x200, is checked as its photo. The server
        // must therefore keep the cropped sizes, not the picked ones.
        pickPicture(publish, R.id.chose_theme_img_lay, R.id.photo_gallery, 400, 300);
        pickPicture(publish, R.id.public_theme_image, R.id.photo_gallery, 200, 200);
        tap(publish, R.id.public_dynamic_button);
        // The publish screen finishing is taken as the sign that the send succeeded.
        waitUntil(publish::isFinishing);

        Map<String, Object> topic = server.store().find("topics", "title", "新开的面馆");
        assertEquals("2", topic.get("category"));
        assertEquals("400x300", size((String) topic.get("image")));
        assertEquals("200x200", size((String) topic.get("photo")));

        // A pull down refreshes the topics, and the new post must come first with 0 participants.
        pull(topics, 300);
        waitUntil(() -> row(topics, 0).equals("[新开的面馆, 九水路新开了一家面馆。, 0人参与此话题]"));
    }

    @Test
    public void publishedDynamicIsListed() throws Exception {
        ThemeDynamicActivity circle = open(null, null);
        RecyclerView dynamics = lists(circle.getWindow().getDecorView()).get(1);
        tab(circle, "动态").performClick();
        // Across all categories three dynamics are seeded.
        waitUntil(() -> dynamics.getAdapter().getItemCount() == 3);
        PublicDynamicActivity publish = publishFrom(circle, PublicDynamicActivity.class);

        ((EditText) publish.findViewById(R.id.public_dynamic_title)).setText("出闲置");
        ((EditText) publish.findViewById(R.id.public_dynamic_content)).setText("九成新的自行车，便宜出。");
        pickCategory(publish, R.id.public_dynamic_theme, "二手闲置");
        pickPicture(publish, R.id.public_dynamic_image, R.id.photo_camera, 320, 240);
        tap(publish, R.id.public_dynamic_button);
        waitUntil(publish::isFinishing);

        Map<String, Object> dynamic = server.store().find("trends", "title", "出闲置");
        // Picking 二手闲置 must store category 4.
        assertEquals("4", dynamic.get("category"));
        assertEquals("320x240", size((String) dynamic.get("image")));
        pull(dynamics, 300);
        waitUntil(() -> row(dynamics, 0).contains("九成新的自行车，便宜出。"));
    }

    @Test
    public void topicFormAsksForContentTitleAndCategoryInTurn() throws Exception {
        ThemeDynamicActivity circle = open(null, null);
        PublicThemeActivity publish = publishFrom(circle, PublicThemeActivity.class);
        int topics = server.store().table("topics").size();

        // With nothing filled in, the content is asked for first, then the title once content is
        // set, then the category once both are set, and no topic is added.
        tap(publish, R.id.public_dynamic_button);
        assertEquals("请填话题内容", toast());
        ((EditText) publish.findViewById(R.id.public_theme_content)).setText("有人一起打球吗？");
        userPauses(); // a user pauses: the app shows no second toast within 500 ms of one
        tap(publish, R.id.public_dynamic_button);
        assertEquals("请填话题标题", toast());
        ((EditText) publish.findViewById(R.id.public_theme_title)).setText("打球");
        userPauses(); // a user pauses: the app shows no second toast within 500 ms of one
        tap(publish, R.id.public_dynamic_button);
        assertEquals("请选择话题类型", toast());
        assertEquals(topics, server.store().table("topics").size());
    }

    @Test
    public void aFailedPublishClosesTheWaitingDialogAndIsSentAgain() throws Exception {
        ThemeDynamicActivity circle = open(null, null);
        try {
            PublicThemeActivity topic = publishFrom(circle, PublicThemeActivity.class);
            ((EditText) topic.findViewById(R.id.public_theme_title)).setText("周末爬山");
            ((EditText) topic.findViewById(R.id.public_theme_content)).setText("有人一起去浮山吗？");
            pickCategory(topic, R.id.public_theme_theme, "美食探店");
            failThenSend(topic);
            assertNotNull(server.store().find("topics", "title", "周末爬山"));

            tab(circle, "动态").performClick();
            circle.findViewById(R.id.tvTopM_right).performClick();
            // No allowPermissions call is needed here, because the permissions were allowed on the
            // topic screen opened through publishFrom.
            PublicDynamicActivity dynamic = next(circle, PublicDynamicActivity.class); // permissions allowed above
            ((EditText) dynamic.findViewById(R.id.public_dynamic_title)).setText("送旧书");
            ((EditText) dynamic.findViewById(R.id.public_dynamic_content)).setText("一箱小学课外书，免费送。");
            pickCategory(dynamic, R.id.public_dynamic_theme, "二手闲置");
            failThenSend(dynamic);
            assertNotNull(server.store().find("trends", "title", "送旧书"));
        } finally {
            networkUp();
            // the other tests count the seeded posts
            server.store().table("topics").removeIf(t -> "周末爬山".equals(t.get("title")));
            server.store().table("trends").removeIf(t -> "送旧书".equals(t.get("title")));
        }
    }

    @Test
    public void circleOpenedOnItsDynamicsPublishesADynamic() {
        // TypeFrom 1 opens the circle on its dynamics, so the right button already reads 发布动态
        // without a tab click.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDynamicActivity.class).putExtra("TypeFrom", 1);
        ThemeDynamicActivity circle = Robolectric.buildActivity(ThemeDynamicActivity.class, intent).setup().get();
        waitUntil(AppTestBase::requestsAnswered);
        assertEquals("发布动态", text(circle, R.id.tvTopM_right));
        publishFrom(circle, PublicDynamicActivity.class);
    }

    /** With the network down the publish fails with the network toast and no waiting dialog; with it back it is sent. */
    private static void failThenSend(Activity publish) {
        networkDown();
        userPauses();
        // With the network down the send fails. The second tap below, with the network back, must
        // close the screen.
        tap(publish, R.id.public_dynamic_button);
        failsToConnect();
        networkUp();
        tap(publish, R.id.public_dynamic_button);
        waitUntil(publish::isFinishing);
    }

    /** The user taps the circle's publish button and allows the screen's permissions. */
    private static <A extends Activity> A publishFrom(ThemeDynamicActivity circle, Class<A> type) {
        // tvTopM_right is the circle's publish button.
        circle.findViewById(R.id.tvTopM_right).performClick();
        A publish = next(circle, type);
        allowPermissions(publish);
        // Every pending start-for-result, meaning the permission screens, is taken off the queue,
        // so pickPicture's later getNextStartedActivityForResult sees the picker's request and not
        // a stale one.
        while (shadowOf(publish).getNextStartedActivityForResult() != null) {
            // the system's permission screen, answered above
        }
        return publish;
    }

    /** The user opens the category picker and picks one by its name. */
    private static void pickCategory(Activity screen, int id, String name) {
        // The picker is tapped again until the latest dialog's list has entries, so the category
        // list can arrive from the server.
        waitUntil(() -> {
            tap(screen, id);
            return ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.huibase_list)).getCount() > 0;
        });
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.huibase_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Every item equal to the name is clicked, with a null view and its position used as
            // the id.
            if (list.getItemAtPosition(i).equals(name)) list.performItemClick(null, i, i);
        }
    }

    /**
     * The user taps the picture, picks one from the gallery or takes one with the camera (a real
     * image file either way) and crops it; the crop app writes the crop, of the given size, where
     * the screen asked.
     */
    private static void pickPicture(Activity screen, int id, int source, int width, int height) throws Exception {
        tap(screen, id);
        ShadowActivity shadow = shadowOf(screen);
        // The gallery or camera option is clicked until the screen has started an activity for
        // result.
        clickUntil(ShadowDialog.getLatestDialog().findViewById(source), () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult taken = shadow.getNextStartedActivityForResult();
        File picture;
        // From the gallery, the picture comes back as the result's data Uri. From the camera, it
        // is written to the EXTRA_OUTPUT path the screen asked for, and the result carries no
        // Intent.
        if (source == R.id.photo_gallery) {
            picture = File.createTempFile("picked", ".jpg");
            // The picked picture is twice the asked size, so only a real crop can produce the size
            // checked later; for example, 400x300 is picked at 800x600.
            write(picture, width * 2, height * 2);
            shadow.receiveResult(taken.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        } else {
            picture = new File(((Uri) taken.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            write(picture, width * 2, height * 2);
            shadow.receiveResult(taken.intent, Activity.RESULT_OK, null);
        }

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The next request must be the crop, with request code 69, on the picture just returned.
        assertEquals(69, crop.requestCode);
        assertEquals(picture.getPath(), crop.intent.getData().getPath());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop result is written to the screen's EXTRA_OUTPUT at exactly the given size before
        // RESULT_OK is delivered.
        write(new File(output.getPath()), width, height);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private static void write(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A single-colour bitmap is saved as a JPEG at quality 90, which gives a real image file
        // that BitmapFactory can decode.
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The size of an image the server stored. */
    private static String size(String path) {
        // The bytes the server stored under the path are decoded and reported as width x height,
        // for example "400x300".
        byte[] bytes = server.store().upload(path);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }
}
