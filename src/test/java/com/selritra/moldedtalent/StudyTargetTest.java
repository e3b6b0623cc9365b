/*
 * Drives the study-target picker end to end against the test server: it waits for the tab pages
 * and their group lists to load, then clicks tags through nested RecyclerViews on both pages. It
 * checks that the first tab allows one choice across all its groups and gates Save, and that the
 * second tab allows several toggled choices. Pressing Save must store every choice on the account,
 * start MainActivity and finish the picker. The static helpers locate views by tab, group and tag
 * position; tag idles the main looper first so lookups see laid-out items.
 */
package com.selritra.moldedtalent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.selritra.moldedtalent.ui.activity.MainActivity;
import com.selritra.moldedtalent.ui.activity.home.SelectStudyTargetActivity;
import com.selritra.moldedtalent.ui.adapter.target.SelectStudyTargetPagerAdapter;

/** Choosing the study targets. */
public class StudyTargetTest extends AppTestSupport {

    /** Tabs from the server; the required single choice enables Save; other tabs multi-choice; Save stores them. */
    @Test
    public void chooseTargetsAndSave() {
        signIn("13922000001");
        SelectStudyTargetActivity activity = Robolectric.buildActivity(SelectStudyTargetActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpTarget);
        // Tabs and groups arrive after network calls, so the test polls until the pager adapter
        // and both pages' group adapters exist. The && order keeps groups from running before the
        // pager has an adapter. Page 1 exists without a swipe because ViewPager keeps one
        // neighbouring page by default.
        waitUntil(() -> pager.getAdapter() != null && groups(pager, 0).getAdapter() != null
                && groups(pager, 1).getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // texts walks the tab strip depth-first, so the titles come out in tab order.
        assertEquals("[资格考试, 职业晋升]", texts(activity.findViewById(R.id.miTarget)).toString());
        TextView save = activity.findViewById(R.id.tvSave);
        assertFalse(save.isEnabled());

        // Tab 0: groups 教师资格 / 会计资格; one choice only, a second one replaces the first.
        RecyclerView exam = groups(pager, 0);
        assertEquals(2, exam.getAdapter().getItemCount());
        tag(exam, 0, 1).performClick();
        assertTrue(save.isEnabled());
        tag(exam, 1, 0).performClick();
        // Choosing in group 1 cleared the choice in group 0: the single choice spans the whole
        // tab, not each group.
        assertFalse(checked(exam, 0, 1));
        assertTrue(checked(exam, 1, 0));

        // Tab 1: several choices; a second click on a tag takes it back.
        pager.setCurrentItem(1);
        RecyclerView career = groups(pager, 1);
        tag(career, 0, 0).performClick();
        tag(career, 0, 1).performClick();
        tag(career, 1, 0).performClick();
        // This second click on (0,1) undoes it; (1,0) stays chosen.
        tag(career, 0, 1).performClick();
        assertTrue(checked(career, 0, 0));
        assertFalse(checked(career, 0, 1));

        save.performClick();
        waitUntil(activity::isFinishing);
        // The career tab's choices, (0,0) then (1,0), come before the exam tab's (1,0). The
        // taken-back tag is absent, and the replaced exam choice is absent too.
        assertEquals("[{\"pid\":201,\"tabId\":2011},{\"pid\":202,\"tabId\":2021},{\"pid\":102,\"tabId\":1021}]",
                server.user("13922000001").targets.toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The list of groups on the page of the given tab. */
    private static RecyclerView groups(ViewPager pager, int tab) {
        // A fragment has no view until it is created, which is why callers wait before using this.
        View page = ((SelectStudyTargetPagerAdapter) pager.getAdapter()).getFragmentByIndex(tab).getView();
        return page.findViewById(R.id.rvRoot);
    }

    /** A tag (list item) of a group, after a layout pass. */
    private static View tag(RecyclerView groups, int group, int tag) {
        // Clicks and data changes post their updates; idling lets layout run, because
        // findViewByPosition gives null for items not laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Each group row holds its own RecyclerView of tags.
        RecyclerView tags = groups.getLayoutManager().findViewByPosition(group).findViewById(R.id.rvPartContent);
        return tags.getLayoutManager().findViewByPosition(tag);
    }

    private static boolean checked(RecyclerView groups, int group, int tag) {
        return ((CheckBox) tag(groups, group, tag).findViewById(R.id.cbCompositeTag)).isChecked();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A TextView subclass such as CheckBox counts as text and is not searched further.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
