/*
 * Drives CourseSearchActivity and CourseSearchFilterActivity under Robolectric against the test
 * server. It covers keyword search, the sort and filter popups on the bar, the three-level subject
 * picker, paging with SmartRefreshLayout and opening a result. Every search test starts from
 * open(), which waits until the first page of ten results and the bar options have both arrived.
 * Results are read as the titles of laid-out rows of rvMain through titles(), so asserts wait on
 * titles. Popup panels are reached through Robolectric's latest PopupWindow, and row() picks a row
 * in any list by its exact text.
 */
package com.selritra.moldedtalent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selritra.moldedtalent.ui.activity.course.CourseDetailsActivity;
import com.selritra.moldedtalent.ui.activity.home.CourseSearchActivity;
import com.selritra.moldedtalent.ui.activity.home.CourseSearchFilterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Searching, sorting, filtering and paging courses, and opening one. */
public class CourseSearchTest extends AppTestSupport {

    /** Enter searches the typed keyword; no match shows the empty hint. */
    @Test
    public void keywordSearchShowsMatchingCourses() {
        Activity a = open();
        EditText box = a.findViewById(R.id.etSearchCourseBox);
        box.setText("会计");
        // The search runs on the Enter key, not while typing, so the key press is what sends the
        // keyword.
        enter(box);
        waitUntil(() -> titles(a).size() == 2);
        assertEquals(Arrays.asList("初级会计实务全程班", "会计分录入门"), titles(a));
        assertEquals(View.GONE, a.findViewById(R.id.tvEmpty).getVisibility());

        box.setText("没有这门课");
        enter(box);
        waitUntil(() -> titles(a).isEmpty());
        // With no results, the empty hint replaces the list.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvEmpty).getVisibility());
    }

    /** Picking an order in the 综合 panel reorders the list and closes the panel. */
    @Test
    public void sortPanelReordersList() {
        Activity a = open();
        View panel = openPanel(a, R.id.flComprehensive);
        row(panel, R.id.rvComprehensiveContent, "价格从高到低").performClick();
        // The list reloads asynchronously, so the test waits for the new first title before
        // checking the order.
        waitUntil(() -> titles(a).get(0).equals("初级会计实务全程班"));
        assertEquals(Arrays.asList("初级会计实务全程班", "教师招聘面试直播课", "数据分析实战"), titles(a).subList(0, 3));
        // Picking a row closes the panel, which leaves the 综合 tab unchecked.
        assertFalse(((CheckBox) a.findViewById(R.id.cbComprehensive)).isChecked());
    }

    /** Price tags apply on confirm; reset then confirm drops the price filter. */
    @Test
    public void priceFilterAppliesOnConfirmAndReset() {
        Activity a = open();
        View panel = openPanel(a, R.id.flPrice);
        row(panel, R.id.rvContent, "免费").performClick();
        // Tapping a price tag only marks it; the list reloads on confirm.
        confirm(panel, false);
        waitUntil(() -> titles(a).size() == 4);
        assertEquals(Arrays.asList("小学语文教学设计精讲", "经济法基础考点串讲", "财务报表直播答疑", "程序设计零基础入门"), titles(a));

        // Reopens the panel, resets its tags and confirms, so the unfiltered first page of 10
        // comes back.
        confirm(openPanel(a, R.id.flPrice), true);
        waitUntil(() -> titles(a).size() == 10);
    }

    /** Course type tags (by id) apply on confirm; reset then confirm drops them. */
    @Test
    public void courseTypeFilterAppliesOnConfirm() {
        Activity a = open();
        View panel = openPanel(a, R.id.flCourseType);
        assertEquals("课程类型包含（可多选）", ((TextView) panel.findViewById(R.id.tvSelectTip)).getText().toString());
        row(panel, R.id.rvContent, "单课").performClick();
        confirm(panel, false);
        waitUntil(() -> titles(a).size() == 4);
        assertEquals(Arrays.asList("教师招聘面试直播课", "会计分录入门", "财务报表直播答疑", "编程思维训练"), titles(a));

        confirm(openPanel(a, R.id.flCourseType), true);
        waitUntil(() -> titles(a).size() == 10);
    }

    /** A teaching type tap applies at once, a second one replaces it; reset then confirm drops it. */
    @Test
    public void teachTypeFilterIsSingleChoice() {
        Activity a = open();
        // Unlike price and course type, a teaching type tap reloads at once, with no confirm.
        row(openPanel(a, R.id.flOfferClassType), R.id.rvContent, "直播").performClick();
        waitUntil(() -> titles(a).size() == 4);
        assertEquals(Arrays.asList("幼儿园教育活动设计", "教师招聘面试直播课", "财务报表直播答疑", "数据分析实战"), titles(a));

        View panel = openPanel(a, R.id.flOfferClassType);
        row(panel, R.id.rvContent, "录播").performClick();
        waitUntil(() -> titles(a).size() == 8);
        // The same panel view is still searched after the tap: the earlier choice is unchecked and
        // the new one checked, so only one is ever chosen.
        assertFalse(((CheckBox) row(panel, R.id.rvContent, "直播").findViewById(R.id.cbCompositeTag)).isChecked());
        assertTrue(((CheckBox) row(panel, R.id.rvContent, "录播").findViewById(R.id.cbCompositeTag)).isChecked());

        confirm(openPanel(a, R.id.flOfferClassType), true);
        waitUntil(() -> titles(a).size() == 10);
    }

    /** The three-level subject picker returns a tab id that filters the list; back cancels. */
    @Test
    public void subjectFilterReturnsTabIdAndFiltersList() {
        Activity a = open();
        a.findViewById(R.id.ivSearchFilter).performClick();
        // Robolectric records the start request without launching the activity, so the picker is
        // built by hand from the captured intent.
        Intent toFilter = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseSearchFilterActivity.class.getName(), toFilter.getComponent().getClassName());

        Activity f = Robolectric.buildActivity(CourseSearchFilterActivity.class, toFilter).setup().get();
        View root = f.getWindow().getDecorView();
        // There are three first-level subjects; the lower columns fill only after a pick above
        // them.
        waitUntil(() -> rows(f.findViewById(R.id.rvFirstSubject)).size() == 3);
        row(root, R.id.rvFirstSubject, "财会").performClick();
        assertEquals(View.VISIBLE, row(root, R.id.rvFirstSubject, "财会").findViewById(R.id.ivFilterSelected).getVisibility());
        waitUntil(() -> rows(f.findViewById(R.id.rvSecondSubject)).size() == 1);
        row(root, R.id.rvSecondSubject, "初级会计").performClick();
        waitUntil(() -> rows(f.findViewById(R.id.rvThirdSubject)).size() == 2);
        row(root, R.id.rvThirdSubject, "经济法基础").performClick();
        // A third-level pick finishes the picker with RESULT_OK, with no confirm step.
        assertTrue(f.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());

        // Robolectric does not return the result by itself, so it is delivered to the search
        // screen with the picker's own result intent.
        shadowOf(a).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        waitUntilIdleFor(() -> titles(a).size() == 2);
        assertEquals(Arrays.asList("经济法基础考点串讲", "财务报表直播答疑"), titles(a));

        // A picker built without an intent: back finishes it with RESULT_CANCELED, so the search
        // screen gets no tab id.
        Activity back = Robolectric.buildActivity(CourseSearchFilterActivity.class).setup().get();
        back.findViewById(R.id.tvBack).performClick();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    /** A new first-level subject clears the second-level choice and empties the third column. */
    @Test
    public void newFirstLevelSubjectClearsLowerLevels() {
        Activity f = Robolectric.buildActivity(CourseSearchFilterActivity.class).setup().get();
        View root = f.getWindow().getDecorView();
        waitUntil(() -> rows(f.findViewById(R.id.rvFirstSubject)).size() == 3);
        row(root, R.id.rvFirstSubject, "教师招聘").performClick();
        waitUntil(() -> rows(f.findViewById(R.id.rvSecondSubject)).size() == 2);
        row(root, R.id.rvSecondSubject, "中小学").performClick();
        waitUntil(() -> rows(f.findViewById(R.id.rvThirdSubject)).size() == 2);

        row(root, R.id.rvFirstSubject, "计算机").performClick();
        waitUntil(() -> rows(f.findViewById(R.id.rvSecondSubject)).size() == 1);
        // After the new first-level pick, the third column is empty until a second-level pick is
        // made.
        assertEquals(0, rows(f.findViewById(R.id.rvThirdSubject)).size());
        row(root, R.id.rvFirstSubject, "教师招聘").performClick();
        waitUntil(() -> rows(f.findViewById(R.id.rvSecondSubject)).size() == 2);
        row(root, R.id.rvSecondSubject, "中小学").performClick();
        waitUntil(() -> rows(f.findViewById(R.id.rvThirdSubject)).size() == 2);
        row(root, R.id.rvThirdSubject, "语文").performClick();
        // The result's "data" extra carries the tab id of the third-level subject picked.
        assertEquals("111", shadowOf(f).getResultIntent().getStringExtra("data"));
    }

    /** Load more appends the next page, past the last page adds nothing; refresh replaces. */
    @Test
    public void pagingAppendsAndRefreshReplaces() {
        Activity a = open();
        SmartRefreshLayout srl = a.findViewById(R.id.srlMain);
        srl.autoLoadMore();
        // Pages hold 10 results, and the second page adds the last 2, giving 12. The wait also
        // requires the idle state so the next load-more is not dropped while one is still running.
        waitUntilIdleFor(() -> titles(a).size() == 12 && srl.getState() == RefreshState.None);
        assertEquals(Arrays.asList("数据分析实战", "编程思维训练"), titles(a).subList(10, 12));
        srl.autoLoadMore();
        // The third page is empty, so the list stays at 12.
        waitUntilIdleFor(() -> srl.getState() == RefreshState.None);
        assertEquals(12, titles(a).size());

        srl.autoRefresh();
        // Refresh asks for page 1 again and replaces the list with its 10 results.
        waitUntilIdleFor(() -> titles(a).size() == 10 && srl.getState() == RefreshState.None);
        assertEquals("小学语文教学设计精讲", titles(a).get(0));
    }

    /** After a refresh that fails, load more adds the next page, not page 1 again. */
    @Test
    public void failedRefreshLeavesLoadMoreOnNextPage() throws Exception {
        Activity a = open();
        SmartRefreshLayout srl = a.findViewById(R.id.srlMain);
        // Requests made inside the block fail through a bad gateway; the returned list holds the
        // URIs that were asked.
        List<URI> asked = throughBadGateway(sent -> {
            srl.autoRefresh();
            waitUntilIdleFor(() -> ShadowToast.showedToast("网络错误") && srl.getState() == RefreshState.None);
        });
        // Checks that the failure hit the search request itself, so the page counter was involved.
        assertTrue(asked.stream().anyMatch(u -> u.getPath().endsWith("/home/homeSearch")));
        srl.autoLoadMore();
        waitUntilIdleFor(() -> titles(a).size() > 10 && srl.getState() == RefreshState.None);
        // The sublist runs from 10 to the end, so page 1 being appended again would show up as the
        // wrong titles.
        assertEquals(Arrays.asList("数据分析实战", "编程思维训练"), titles(a).subList(10, titles(a).size()));
    }

    /** Tapping a result opens its course detail. */
    @Test
    public void tappingResultOpensCourseDetail() {
        Activity a = open();
        row(a.getWindow().getDecorView(), R.id.rvMain, "中学数学解题方法").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Course 2's goods code, four-digit padded, reaches the detail page through the intent.
        assertEquals("GC0002", next.getStringExtra("goodsUniqueCode"));
        Activity d = Robolectric.buildActivity(CourseDetailsActivity.class, next).setup().get();
        waitUntil(() -> ((TextView) d.findViewById(R.id.tvCourseTitle)).getText().toString().equals("中学数学解题方法"));
    }

    // ---- helpers ----

    /**
     * Opens the screen and waits for both first answers, the list and the bar options: the screen
     * ends any pull under way with each answer, so a later one would cancel a test's pull.
     */
    private static Activity open() {
        Activity a = Robolectric.buildActivity(CourseSearchActivity.class).setup().get();
        waitUntil(() -> titles(a).size() == 10 && barOptionsArrived(a));
        return a;
    }

    private static boolean barOptionsArrived(Activity a) {
        try {
            // Reads the private field titleNetData; it is non-null once the bar options answer has
            // been stored.
            Field options = CourseSearchActivity.class.getDeclaredField("titleNetData");
            options.setAccessible(true);
            return options.get(a) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void enter(View box) {
        // Sends a full key press, down then up, as a hardware key would.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Taps the tab until its panel shows (the panels open once the bar options arrived). */
    private static View openPanel(Activity a, int tabId) {
        waitUntil(() -> {
            // Each poll that finds no showing popup taps the tab again, so taps repeat until one
            // opens the panel.
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (p != null && p.isShowing()) {
                return true;
            }
            a.findViewById(tabId).performClick();
            return false;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void confirm(View panel, boolean resetFirst) {
        if (resetFirst) {
            // Reset clears the panel's picked tags before confirm sends the now-empty filter.
            panel.findViewById(R.id.tvReset).performClick();
        }
        panel.findViewById(R.id.tvConfirmBtn).performClick();
    }

    private static List<String> titles(Activity a) {
        List<String> texts = new ArrayList<>();
        // Only rows currently laid out are read, so titles can lag behind the adapter until a
        // layout pass.
        for (View row : rows(a.findViewById(R.id.rvMain))) {
            texts.add(((TextView) row.findViewById(R.id.tvCourseTitle)).getText().toString());
        }
        return texts;
    }

    /** The row of the list listId (inside root) showing text. */
    private static View row(View root, int listId, String text) {
        for (View row : rows(root.findViewById(listId))) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches substrings without regard to case, so the loop below
            // keeps only an exact match.
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (((TextView) v).getText().toString().equals(text)) {
                    return row;
                }
            }
        }
        // Failing here names the missing text instead of leaving a null to fail later.
        throw new AssertionError("no row " + text);
    }

}
