/*
 * Drives MainActivity's home tab under Robolectric against the test server. It covers the category
 * tabs and their pages, the two header tabs, banners, the hot and recommended course lists, pull
 * to refresh, and the buttons that lead to search and learning. Each test signs in with its own
 * phone through home(). page() then finds the visible HomeFragmentContent view by walking nested
 * fragment managers. List contents come from adapters through count() and data(), and single rows
 * from item(), which first idles the looper so rows are laid out.
 */
package com.selritra.moldedtalent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.selritra.moldedtalent.ui.activity.MainActivity;
import com.selritra.moldedtalent.ui.activity.WebActivity;
import com.selritra.moldedtalent.ui.activity.course.CourseDetailsActivity;
import com.selritra.moldedtalent.ui.activity.home.CourseSearchActivity;
import com.selritra.moldedtalent.ui.fragment.main.content.LearningFragment;
import com.selritra.moldedtalent.ui.fragment.main.content.home.HomeFragmentContent;

/** The home page. */
public class HomeTest extends AppTestSupport {

    /** A title and a page per server tab; a title opens its page, which shows that tab's courses. */
    @Test
    public void categoryTabsFromServer() {
        MainActivity activity = home("13922000021");
        ViewPager pager = activity.findViewById(R.id.vpHomeContent);
        assertEquals(4, pager.getAdapter().getCount());
        ViewGroup titles = activity.findViewById(R.id.micSecondTitle);
        // all() walks the views depth first, so titles come out in layout order.
        assertEquals("[推荐, 教师, 会计, 计算机]", texts(titles).toString());
        findText(titles, "会计").performClick();
        // 会计 is the third of the four titles, so its page index is 2.
        assertEquals(2, pager.getCurrentItem());
        // The new page loads its courses after the switch, so the test waits for the page and its
        // list before asserting.
        waitUntil(() -> page(activity) != null && count(page(activity), R.id.rvAdvertise) > 0);
        assertEquals(4, count(page(activity), R.id.rvAdvertise));
        assertEquals("初级会计实务全程班", text(item(page(activity), R.id.rvHotCourse, 0), R.id.tvHotCourseTitle));
    }

    /** The right header tab shows its own home content and marks itself; the left one comes back. */
    @Test
    public void headerTabsSwitch() {
        MainActivity activity = home("13922000022");
        // Kept to check later by identity that the left page is kept and shown again, not rebuilt.
        View left = page(activity);
        activity.findViewById(R.id.llHomeTitleRight).performClick();
        waitUntil(() -> page(activity) != null && count(page(activity), R.id.rvHotCourse) == 4);
        assertNotSame(left, page(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vHomeTitleRight).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vHomeTitleLeft).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.color_ff411f),
                ((TextView) activity.findViewById(R.id.tvHomeTitleRight)).getCurrentTextColor());
        activity.findViewById(R.id.tvHomeTitleLeft).performClick();
        // The same view object comes back, so switching tabs hides and reshows the left page.
        assertSame(left, page(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vHomeTitleLeft).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vHomeTitleRight).getVisibility());
    }

    /** The server's banners; one with a link opens it, one without does nothing. */
    @Test
    public void bannersOpenTheirLink() {
        MainActivity activity = home("13922000023");
        BGABanner banner = page(activity).findViewById(R.id.bgaHomeBanner);
        waitUntil(() -> banner.getItemCount() == 3);
        // A tap opens the banner on show.
        banner.setCurrentItem(1);
        banner.getItemView(1).performClick();
        // Banner 1 carries no link, so the tap starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        banner.setCurrentItem(2);
        banner.getItemView(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://mob.talent-app.example/#/activity/3", intent.getStringExtra("data"));
    }

    /** Hot (top 4 by views) and recommended courses; a click opens the course. */
    @Test
    public void hotAndRecommendedCoursesOpen() {
        MainActivity activity = home("13922000024");
        View page = page(activity);
        waitUntil(() -> count(page, R.id.rvHotCourse) == 4 && count(page, R.id.rvAdvertise) == 12);
        View hot = item(page, R.id.rvHotCourse, 0);
        assertEquals("程序设计零基础入门", text(hot, R.id.tvHotCourseTitle));
        assertEquals("9650", text(hot, R.id.tvWatchQuantity));
        assertEquals("启航信息学院", text(hot, R.id.tvHotCourseName));
        assertEquals("¥0", text(hot, R.id.tvHotCoursePrice));
        hot.performClick();
        // The most-viewed course is 9, so its detail opens with goods code GC0009.
        assertCourse(activity, "9", "GC0009");
        item(page, R.id.rvAdvertise, 1).performClick();
        assertCourse(activity, "2", "GC0002");
    }

    /** Pulling the page loads banners and both course lists again, then the refresh ends. */
    @Test
    public void pullToRefreshReloads() {
        MainActivity activity = home("13922000025");
        View page = page(activity);
        BGABanner banner = page.findViewById(R.id.bgaHomeBanner);
        waitUntil(() -> banner.getItemCount() == 3 && count(page, R.id.rvHotCourse) == 4 && count(page, R.id.rvAdvertise) == 12);
        View firstBanner = banner.getItemView(0);
        // The first items are kept by identity, so after refresh new objects show the lists were
        // reloaded even with equal content.
        Object firstHot = data(page, R.id.rvHotCourse).get(0);
        Object firstRecommended = data(page, R.id.rvAdvertise).get(0);
        SmartRefreshLayout refresh = page.findViewById(R.id.srlHomeRoot);
        refresh.autoRefresh();
        // Gives the refresh a second to start its requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> banner.getItemView(0) != firstBanner && data(page, R.id.rvHotCourse).get(0) != firstHot
                && data(page, R.id.rvAdvertise).get(0) != firstRecommended);
        // Two more seconds let the refresh finish, so its state returns to None.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.None, refresh.getState());
    }

    /** The search box, "all courses" and "more" open the course search. */
    @Test
    public void searchOpens() {
        MainActivity activity = home("13922000026");
        View page = page(activity);
        for (View view : new View[]{activity.findViewById(R.id.tvHomeSeach), page.findViewById(R.id.tvAllCourses),
                page.findViewById(R.id.tvHotCourseMore)}) {
            view.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks only its
            // own click.
            assertEquals(CourseSearchActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The learning centre button switches the bottom tab to Learning. */
    @Test
    public void learningCentreSwitchesTab() {
        MainActivity activity = home("13922000027");
        page(activity).findViewById(R.id.tvLearningCenter).performClick();
        // Runs the posted tab switch before the bottom bar and fragments are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.rbLearning, ((RadioGroup) activity.findViewById(R.id.rgBottom)).getCheckedRadioButtonId());
        boolean learningShown = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Any visible LearningFragment among the fragments is enough to pass.
            learningShown |= f instanceof LearningFragment && f.isVisible();
        }
        assertEquals(true, learningShown);
    }

    private static void assertCourse(MainActivity activity, String id, String goodsUniqueCode) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("data"));
        assertEquals(goodsUniqueCode, intent.getStringExtra("goodsUniqueCode"));
    }

    /** MainActivity of a freshly signed-in phone, once the home page for the first tab shows. */
    private static MainActivity home(String phone) {
        signIn(phone);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first page appears only after the tabs arrive from the server.
        waitUntil(() -> page(activity) != null);
        return activity;
    }

    /** The root view of the home content page the user sees, or null. */
    private static View page(MainActivity activity) {
        return page(activity.getSupportFragmentManager());
    }

    private static View page(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            // Both checks are needed because a ViewPager keeps neighbouring pages attached and
            // laid out while they are off screen.
            if (f instanceof HomeFragmentContent && f.getUserVisibleHint() && f.getView().isShown()) {
                return f.getView();
            }
            // getChildFragmentManager throws for a fragment that is not added, so only added
            // fragments are searched.
            View page = f.isAdded() ? page(f.getChildFragmentManager()) : null;
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    private static int count(View page, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.findViewById(list)).getAdapter();
        // A list with no adapter yet counts as empty, so waits can poll before the data arrives.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static List<?> data(View page, int list) {
        // The cast assumes the list uses a BaseQuickAdapter, whose getData exposes the items.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(list)).getAdapter()).getData();
    }

    /** A list item, after a layout pass. */
    private static View item(View page, int list, int position) {
        // Gives the lists 100 ms on the looper, so newly set data is laid out before a row is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // findViewByPosition gives null if that position is not laid out.
        return ((RecyclerView) page.findViewById(list)).getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View findText(View view, String text) {
        for (View v : all(view)) {
            // Returns the first match in depth-first order, or null if none.
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (View v : all(view)) {
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    private static List<View> all(View view) {
        // The view itself comes before its children, so the walk is a preorder.
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
