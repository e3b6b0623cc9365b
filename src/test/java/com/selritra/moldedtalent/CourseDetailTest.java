/*
 * Drives CourseDetailsActivity under Robolectric against the test server from AppTestSupport. It
 * checks the course page, its 详情 and 目录 tabs, collecting, free sign-up, the catalog list, the
 * player and leaving the page. Each test opens the page through open(), which builds the activity
 * from intent() and waits for the title, because the page fills in only after the server answers.
 * Signed-in tests each use a distinct phone so each test asserts against its own collects, signups
 * and positions records. Catalog rows come from rows() on the list found by catalog(), and
 * playing() reads the player's current model by reflection.
 */
package com.selritra.moldedtalent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selritra.moldedtalent.ui.activity.course.CourseDetailsActivity;
import com.tencent.liteav.superplayer.SuperPlayerDef;
import com.tencent.liteav.superplayer.SuperPlayerModel;
import com.tencent.liteav.superplayer.SuperPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/** A course's detail page, its catalog and player, collecting, signing up, leaving. */
public class CourseDetailTest extends AppTestSupport {

    /** Title, views, collect/sign-up state, introduction and provider; an unknown course toasts. */
    @Test
    public void detailShowsCourse() {
        Activity d = open("1");
        assertEquals("小学语文教学设计精讲", text(d, R.id.tvCourseTitle));
        assertEquals("5280人观看", text(d, R.id.tvViews));
        assertEquals("收藏", text(d, R.id.cbCollect));
        assertEquals("免费报名", text(d, R.id.tvStartSignUp));
        assertTrue(d.findViewById(R.id.tvStartSignUp).isEnabled());
        // The provider block fills in after the title, so the test waits for its view before
        // reading the provider name and counts.
        waitUntilIdleFor(() -> d.findViewById(R.id.tvInstitutionsName) != null);
        assertEquals("启航职业培训学校", text(d, R.id.tvInstitutionsName));
        assertEquals("8", text(d, R.id.tvCourseCount));
        assertEquals("2368", text(d, R.id.tvFansCount));
        // One child in flWebView means the introduction view was added exactly once.
        assertEquals(1, ((FrameLayout) d.findViewById(R.id.flWebView)).getChildCount());

        // The server has no course 999, so the title never fills. The page is built directly
        // rather than through open(), which would wait for the title forever, and the test waits
        // for the toast instead.
        Robolectric.buildActivity(CourseDetailsActivity.class, intent("999")).setup();
        waitUntil(() -> ShadowToast.showedToast("课程不存在"));
    }

    /** The 详情 / 目录 tabs switch the pages and the underline follows. */
    @Test
    public void tabsSwitchDetailAndCatalog() {
        Activity d = open("1");
        ViewPager vp = d.findViewById(R.id.vpCourseContent);
        d.findViewById(R.id.flCourseTitleCatalog).performClick();
        assertEquals(1, vp.getCurrentItem());
        assertEquals(View.VISIBLE, d.findViewById(R.id.vCourseTitleCatalog).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.vCourseTitleDetail).getVisibility());
        d.findViewById(R.id.flCourseTitleDetail).performClick();
        assertEquals(0, vp.getCurrentItem());
        assertEquals(View.GONE, d.findViewById(R.id.vCourseTitleCatalog).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.vCourseTitleDetail).getVisibility());
    }

    /** Collecting toggles on the server and in the label; the state shows on reopening. */
    @Test
    public void collectTogglesOnServer() {
        String phone = "13933000101";
        signIn(phone);
        Activity d = open("2");
        CheckBox collect = d.findViewById(R.id.cbCollect);
        collect.performClick();
        // The label changes only after the server answers, so the test waits on the label before
        // checking the server record.
        waitUntil(() -> "已收藏".equals(collect.getText().toString()));
        // The record must hold exactly this one id, so a duplicate collect would also fail.
        assertEquals(Collections.singletonList("2"), server.user(phone).collects);

        // A fresh activity reads the collect state back from the server, not from the first page's
        // views.
        Activity again = open("2");
        assertTrue(((CheckBox) again.findViewById(R.id.cbCollect)).isChecked());
        assertEquals("已收藏", text(again, R.id.cbCollect));
        again.findViewById(R.id.cbCollect).performClick();
        waitUntil(() -> "收藏".equals(text(again, R.id.cbCollect)));
        assertTrue(server.user(phone).collects.isEmpty());
    }

    /** Free sign-up disables the button and is held by the server. */
    @Test
    public void signUpMarksSignedUp() {
        String phone = "13933000102";
        signIn(phone);
        Activity d = open("6");
        d.findViewById(R.id.tvStartSignUp).performClick();
        waitUntil(() -> "已报名".equals(text(d, R.id.tvStartSignUp)));
        assertFalse(d.findViewById(R.id.tvStartSignUp).isEnabled());
        assertEquals(Collections.singletonList("6"), server.user(phone).signups);
        // The reopened page must show the signed-up label, so the state comes from the server.
        assertEquals("已报名", text(open("6"), R.id.tvStartSignUp));
    }

    /** Collecting and signing up refused: signed out, the server's message is toasted and the labels stay. */
    @Test
    public void collectAndSignUpSignedOutToastServerMessage() {
        Activity d = open("3");
        d.findViewById(R.id.cbCollect).performClick();
        waitUntil(() -> ShadowToast.showedToast("请先登录"));
        assertEquals("收藏", text(d, R.id.cbCollect));
        // Clears the toast from the collect attempt, so the next wait can only pass on a toast
        // from the sign-up attempt.
        ShadowToast.reset();
        d.findViewById(R.id.tvStartSignUp).performClick();
        waitUntil(() -> ShadowToast.showedToast("请先登录"));
        assertEquals("免费报名", text(d, R.id.tvStartSignUp));
        assertTrue(d.findViewById(R.id.tvStartSignUp).isEnabled());
    }

    /** The catalog lists chapters with chapter 1 open, section 1 plays; taps expand, collapse and play. */
    @Test
    public void catalogExpandsChaptersAndPlaysSections() {
        Activity d = open("1");
        RecyclerView rv = catalog(d);
        // first 10 of 12 chapters, chapter 1 expanded with its 3 sections
        assertEquals(13, rv.getAdapter().getItemCount());
        assertEquals("第1章 课程导学", text(rows(rv).get(0), R.id.tvChapterName));
        View section = rows(rv).get(1);
        assertEquals("课程介绍", text(section, R.id.tvCourseName));
        assertEquals("05:30", text(section, R.id.tvCourseTime));
        assertEquals("未学习", text(section, R.id.tvCourseLearPercent));
        // Opening the page starts chapter 1's first section without any tap.
        assertEquals("https://media.talent-app.example/video/1001.mp4", playing(d).url);
        assertEquals("课程介绍", playing(d).title);

        // Row 2 is chapter 1's second section, so tapping it switches the model to the next video.
        rows(rv).get(2).performClick();
        assertEquals("https://media.talent-app.example/video/1002.mp4", playing(d).url);

        // Tapping chapter 1's header collapses it, so 13 rows minus its 3 sections leaves 10.
        rows(rv).get(0).performClick();
        assertEquals(10, rv.getAdapter().getItemCount());
        // The adapter count changes at once, but the laid-out rows follow only after a layout
        // pass, so the test waits before indexing rows again.
        waitUntilIdleFor(() -> rows(rv).size() == 10);
        // After the collapse, row 1 is chapter 2's header, and that chapter has one section, so 10
        // becomes 11.
        rows(rv).get(1).performClick();
        assertEquals(11, rv.getAdapter().getItemCount());
        waitUntilIdleFor(() -> rows(rv).size() == 11);
        assertEquals("专题1 讲解", text(rows(rv).get(2), R.id.tvCourseName));
    }

    /** A section with no uploaded video is listed without a time; tapping it leaves the playing one on. */
    @Test
    public void sectionWithoutVideoIsListedAndPlaysNothing() {
        Activity d = open("5");
        // In course 5's catalog, row 0 is the chapter header and row 3 is its third section, the
        // one with no video.
        View section = rows(catalog(d)).get(3);
        assertEquals("会计等式", text(section, R.id.tvCourseName));
        assertEquals("", text(section, R.id.tvCourseTime));
        section.performClick();
        // The model is unchanged, so a tap on a section without video leaves the first section
        // playing.
        assertEquals("https://media.talent-app.example/video/5001.mp4", playing(d).url);
    }

    /** Switching section saves the played seconds of the last one; the catalog then shows them. */
    @Test
    public void switchingSectionSavesProgress() {
        String phone = "13933000103";
        signIn(phone);
        Activity d = open("1");
        RecyclerView rv = catalog(d);
        // Advances the main looper clock 66 seconds so the player counts progress. The played
        // value is read back because it can be more than 66.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
        long played = player(d).getProgress();
        assertTrue(played >= 66);
        rows(rv).get(2).performClick();
        // The position is saved asynchronously when the section switches, so the test waits for
        // the key before comparing.
        waitUntil(() -> server.user(phone).positions.containsKey("1001"));
        assertEquals(Long.valueOf(played), server.user(phone).positions.get("1001"));

        Activity again = open("1");
        View first = rows(catalog(again)).get(1);
        // The first section lasts 05:30, which is 330 seconds, so the label is played seconds
        // times 100 divided by 330 in whole numbers; for example, 66 seconds gives 6600 / 330 =
        // 20, shown as 已学20%.
        assertEquals("已学" + played * 100 / 330 + "%", text(first, R.id.tvCourseLearPercent));
    }

    /** Full screen hides the page chrome, leaving it shows it again. */
    @Test
    public void fullScreenHidesPageChrome() {
        Activity d = open("1");
        // Switches the mode on the player directly, with no control tapped, to check only the
        // page's reaction.
        player(d).switchPlayMode(SuperPlayerDef.PlayerMode.FULLSCREEN);
        assertEquals(View.GONE, d.findViewById(R.id.llBottomView).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.rlDetailsTitle).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.llCourseContent).getVisibility());
        player(d).switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
        assertEquals(View.VISIBLE, d.findViewById(R.id.llBottomView).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlDetailsTitle).getVisibility());
    }

    /** Back closes the page, and stopping it saves the progress of the playing section. */
    @Test
    public void leavingClosesAndSavesProgress() {
        String phone = "13933000104";
        signIn(phone);
        // Keeps the controller so the lifecycle can be stepped by hand after back is pressed.
        ActivityController<CourseDetailsActivity> c = Robolectric.buildActivity(CourseDetailsActivity.class, intent("9")).setup();
        Activity d = c.get();
        waitUntil(() -> text(d, R.id.tvCourseTitle).length() > 0);
        // Called only for its wait: the chapters have arrived and the first section is playing
        // before time is advanced.
        catalog(d);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        d.findViewById(R.id.tvCoursePlayBack).performClick();
        assertTrue(d.isFinishing());
        // Progress is read after pause but before stop, because stopping is what sends the
        // position to the server.
        c.pause();
        long played = player(d).getProgress();
        c.stop();
        waitUntil(() -> server.user(phone).positions.containsKey("9001"));
        assertEquals(Long.valueOf(played), server.user(phone).positions.get("9001"));
    }

    // ---- helpers ----

    private static Intent intent(String id) {
        // The goods code pads the numeric id to four digits, so "2" becomes "GC0002"; a
        // non-numeric id would make parseInt throw.
        return new Intent(RuntimeEnvironment.getApplication(), CourseDetailsActivity.class).putExtra("data", id)
                .putExtra("goodsUniqueCode", String.format("GC%04d", Integer.parseInt(id)));
    }

    private static Activity open(String id) {
        Activity d = Robolectric.buildActivity(CourseDetailsActivity.class, intent(id)).setup().get();
        // A non-empty title marks that the server's course answer has been applied.
        waitUntil(() -> text(d, R.id.tvCourseTitle).length() > 0);
        return d;
    }

    private static String text(Activity a, int id) {
        // Goes through the decor view so one lookup serves both activities and catalog rows.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        // The cast works for the collect CheckBox too, since CheckBox is a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The catalog list, once its chapters arrived. */
    private static RecyclerView catalog(Activity d) {
        waitUntilIdleFor(() -> {
            RecyclerView rv = d.findViewById(R.id.rvCourseDetail);
            // The list may not be inflated yet, and its adapter is set only once the chapters
            // arrive, so both are checked.
            return rv != null && rv.getAdapter() != null;
        });
        return d.findViewById(R.id.rvCourseDetail);
    }

    private static SuperPlayerView player(Activity d) {
        return d.findViewById(R.id.superVodPlayerView);
    }

    /** The model the player stand-in was last given. */
    private static SuperPlayerModel playing(Activity d) {
        try {
            // Reads the private field "model" of SuperPlayerView; if that field cannot be read,
            // the test fails with an AssertionError.
            Field f = SuperPlayerView.class.getDeclaredField("model");
            f.setAccessible(true);
            return (SuperPlayerModel) f.get(player(d));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
