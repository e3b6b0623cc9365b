/*
 * Checks the "my collections" screen against the server replacement. One test covers the listed
 * rows, opening a course and un-collecting. The other covers paging after a failed refresh. Each
 * test seeds the server-side collects list of its own signed-in user before the screen opens. The
 * row order and contents the tests assert come from that list and the server's course data. Rows
 * are read after a fixed 1080×1920 layout.
 */
package com.selritra.moldedtalent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selritra.moldedtalent.ui.activity.course.CourseDetailsActivity;
import com.selritra.moldedtalent.ui.activity.mine.MineCollectionActivity;
import com.selritra.moldedtalent.ui.adapter.CollectListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CollectionTest extends AppTestSupport {

    /**
     * Layout at a fixed size creates the view holders; positions whose rows do not fit in 1920 px
     * have no holder, and this helper would then fail.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The collected courses listed, a row opens its course, un-collecting removes the row. */
    @Test
    public void collectedCoursesListedOpenedAndUncollected() {
        String phone = "13944000006";
        signIn(phone);
        // Collects are listed in the order given, so course 3 becomes the first row.
        server.user(phone).collects.addAll(Arrays.asList("3", "2", "1"));
        MineCollectionActivity screen = Robolectric.buildActivity(MineCollectionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvCourseCollectList);
        // The adapter is attached or filled only after the list request answers, so both the null
        // and count checks are needed.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, screen.findViewById(R.id.tvEmpty).getVisibility());
        View first = row(list, 0);
        assertEquals("幼儿园教育活动设计", text(first, R.id.tvCollectionTitle));
        assertEquals("启航教师学院", text(first, R.id.tvCollectionTeachName));
        assertEquals("99", text(first, R.id.tvCollectionPrice));
        assertEquals("6", text(first, R.id.tvCollectionSeries));

        first.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The row passes the course id as "data" and its goods code as a separate extra.
        assertEquals("3", next.getStringExtra("data"));
        assertEquals("GC0003", next.getStringExtra("goodsUniqueCode"));

        // Un-collects the second row, course 2; the server list shrinks from 3, 2, 1 to 3, 1.
        row(list, 1).findViewById(R.id.tvMineCancelCollection).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("3", "1"), server.user(phone).collects);
        // Course 1 moves up into the second row once course 2 is gone.
        assertEquals("小学语文教学设计精讲", text(row(list, 1), R.id.tvCollectionTitle));
    }

    /** After a refresh that fails, load-more brings the next page, not the first again. */
    @Test
    public void failedRefreshKeepsPaging() throws Exception {
        String phone = "13944000017";
        signIn(phone);
        // Adds ids 12 down to 1, giving twelve collects in that order.
        for (int id = 12; id >= 1; id--) {
            server.user(phone).collects.add(String.valueOf(id));
        }
        MineCollectionActivity screen = Robolectric.buildActivity(MineCollectionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvCourseCollectList);
        // The first page stops at ten rows, ids 12 down to 3.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout refresh = screen.findViewById(R.id.srlCourseCollect);
        throughBadGateway(sent -> {
            refresh.autoRefresh();
            waitUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Time has to move on for the failed refresh's animation to finish; until then load-more
        // cannot start.
        waitUntilIdleFor(() -> refresh.getState() == RefreshState.None);
        // autoLoadMore returns true only if a load actually started.
        assertTrue(refresh.autoLoadMore());
        waitUntilIdleFor(() -> list.getAdapter().getItemCount() != 10);
        // Ten plus the two remaining rows makes twelve; asking for the first page again would not
        // add ids 2 and 1.
        assertEquals(12, list.getAdapter().getItemCount());
        // The last row holds id 1, the end of the seeded list, so the second page was appended in
        // order.
        assertEquals("1", ((CollectListAdapter) list.getAdapter()).getData().get(11).getId());
    }
}
