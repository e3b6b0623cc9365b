/*
 * Robolectric tests of the learning tab on the main screen, run against the shared test server.
 * Each test signs a phone in and adds course ids and study progress to that server user while
 * holding the server's lock. It then drives the tab's pull-to-refresh layout and its course list.
 * learningPage opens the tab and returns the fragment's view. settle runs the main looper until
 * the layout's animation is idle, so the next autoRefresh or autoLoadMore can start. Rows arrive
 * in pages of 10.
 */
package com.selritra.moldedtalent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selritra.moldedtalent.ui.activity.MainActivity;
import com.selritra.moldedtalent.ui.activity.course.CourseDetailsActivity;
import com.selritra.moldedtalent.ui.fragment.main.content.LearningFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import appserver.Store;

public class LearningTest extends AppTestSupport {

    /**
     * Builds one progress entry of seconds studied on a day. The page shows these sums in minutes:
     * 600 s today reads "10", and 600 + 1800 s in all reads "40".
     */
    private static Store.Progress studied(long seconds, LocalDate day) {
        Store.Progress p = new Store.Progress();
        p.studied = seconds;
        p.day = day;
        return p;
    }

    /** Lets the refresh layout's animations run until it is idle again. */
    private static void settle(SmartRefreshLayout layout) {
        // The first pass always idles once, so an animation that was just requested gets time even
        // while the state still reads None. After that it takes up to 50 steps of 200 ms, 10 s of
        // looper time, and then returns without failing.
        for (int i = 0; i < 50 && (i == 0 || layout.getState() != RefreshState.None); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** Opens the learning tab of the main screen and returns its page. */
    private static View learningPage(MainActivity main) {
        main.findViewById(R.id.rbLearning).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // get() throws if no LearningFragment is attached, so a missing page fails the test here.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LearningFragment).findFirst().get().getView();
    }

    /** Empty hint, then after courses were started a refresh shows times and rows, load-more pages, a row opens. */
    @Test
    public void learningCentreShowsTimesPagesAndOpensCourse() {
        String phone = "13944000001";
        signIn(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = learningPage(main);
        TextView empty = page.findViewById(R.id.tvEmpty);
        // The new user has no courses yet, so the empty hint must show before any data is added.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        Store.User user = server.user(phone);
        // The lists are filled while holding the server object's lock, so code that also
        // synchronizes on it sees them complete.
        synchronized (server) {
            for (int id = 1; id <= 12; id++) {
                user.learning.add(String.valueOf(id));
            }
            user.progress.add(studied(600, LocalDate.now()));
            user.progress.add(studied(1800, LocalDate.now().minusDays(1)));
        }
        SmartRefreshLayout refresh = page.findViewById(R.id.srlLearningCenterRoot);
        RecyclerView list = page.findViewById(R.id.rvOngoingCourse);
        // The page only picks up the new courses on a refresh, and its first page holds 10 of the
        // 12.
        refresh.autoRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("10", ((TextView) page.findViewById(R.id.tvTodayStudyTime)).getText().toString());
        assertEquals("40", ((TextView) page.findViewById(R.id.tvTotalStudyTime)).getText().toString());

        // A load-more requested while the refresh is still animating may not start, so the layout
        // settles first. autoLoadMore returns true only when it did start.
        settle(refresh);
        assertTrue(refresh.autoLoadMore());
        settle(refresh);
        // The second page adds the remaining 2 courses, for 12 in all.
        waitUntil(() -> list.getAdapter().getItemCount() == 12);

        // Measuring and laying out the list at a fixed 1080×1920 creates the view holders, so row
        // 0 can be looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小学语文教学设计精讲", ((TextView) row.findViewById(R.id.tvCourseTitle)).getText().toString());
        assertEquals("启航教师学院", ((TextView) row.findViewById(R.id.tvCourseTeachName)).getText().toString());
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 is course id "1". Its id and its goods code travel as extras to the details
        // screen.
        assertEquals("1", next.getStringExtra("data"));
        assertEquals("GC0001", next.getStringExtra("goodsUniqueCode"));
    }

    /** After a refresh that fails, load-more adds the next page, not page 1 again. */
    @Test
    public void failedRefreshLeavesLoadMoreOnNextPage() throws Exception {
        String phone = "13944000012";
        signIn(phone);
        synchronized (server) {
            for (int id = 1; id <= 12; id++) {
                server.user(phone).learning.add(String.valueOf(id));
            }
        }
        View page = learningPage(Robolectric.buildActivity(MainActivity.class).setup().get());
        SmartRefreshLayout refresh = page.findViewById(R.id.srlLearningCenterRoot);
        RecyclerView list = page.findViewById(R.id.rvOngoingCourse);
        // The first page loads on its own when the tab opens; until then the adapter can still be
        // null.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);

        settle(refresh);
        // Requests made inside the block fail. The returned URIs show that the refresh did ask the
        // study endpoint.
        List<URI> asked = throughBadGateway(sent -> {
            refresh.autoRefresh();
            waitUntilIdleFor(() -> ShadowToast.showedToast("网络错误"));
            settle(refresh);
        });
        assertTrue(asked.stream().anyMatch(u -> u.getPath().endsWith("/app/user/study")));
        assertTrue(refresh.autoLoadMore());
        settle(refresh);
        // A repeated page 1 would make 20 rows, while page 2 makes exactly 12.
        waitUntil(() -> list.getAdapter().getItemCount() > 10);
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
