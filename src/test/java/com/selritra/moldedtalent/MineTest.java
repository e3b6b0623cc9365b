/*
 * Robolectric tests for the Mine tab of MainActivity. openMine builds the activity, selects the
 * tab, runs pending main-looper work and returns the MineFragment's view, which both tests then
 * query by view id. The first test changes the nickname on the shared test server's user record
 * before and after a pull-to-refresh, and waits for the label to follow. The second clicks each
 * entry in a table and checks the started intent's target class. For rows with a back-button id it
 * also builds that screen and closes it. The agreement and contact intents caught in that loop are
 * reused afterwards to test those two screens.
 */
package com.selritra.moldedtalent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selritra.moldedtalent.ui.activity.MainActivity;
import com.selritra.moldedtalent.ui.activity.WebActivity;
import com.selritra.moldedtalent.ui.activity.mine.*;
import com.selritra.moldedtalent.ui.fragment.main.content.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class MineTest extends AppTestSupport {

    /** Opens the Mine tab and returns the fragment's view. */
    private static View openMine(MainActivity[] main) {
        // The activity is written into the caller's one-element array so the test can later read
        // the intents it started; setup() runs the activity from create through resume.
        main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        main[0].findViewById(R.id.rbMine).performClick();
        // Idling runs posted main-looper work such as the tab's fragment transaction, so the
        // MineFragment and its view exist before the lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first MineFragment among the attached fragments; get() throws
        // NoSuchElementException if none is attached.
        return main[0].getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().getView();
    }

    /**
     * Reads a URL's whole body as UTF-8 text, closing the stream through try-with-resources; used
     * to fetch the page that a WebActivity intent names.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Own nickname and the default avatar; a pull to refresh shows the changed nickname. */
    @Test
    public void mineShowsOwnNicknameAndAvatarAndRefreshes() {
        String phone = "13944000002";
        signIn(phone);
        // The nickname is set on the server record before the tab opens, so the label can only
        // match once the fragment's own profile fetch has answered.
        server.user(phone).nickname = "小明同学";
        View page = openMine(new MainActivity[1]);
        TextView name = page.findViewById(R.id.tvMineName);
        waitUntil(() -> "小明同学".equals(name.getText().toString()));
        ImageView avatar = page.findViewById(R.id.ivMineHeadPortrait);
        // With no avatar set, the image must be the drawable created from the default portrait
        // resource id.
        assertEquals(R.drawable.icon_mine_tacitly_portrait, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        server.user(phone).nickname = "小明改名了";
        ((SmartRefreshLayout) page.findViewById(R.id.srlMineRoot)).autoRefresh();
        waitUntil(() -> "小明改名了".equals(name.getText().toString()));
    }

    /** Every Mine entry opens its screen; the static ones show and close. */
    @Test
    public void mineEntriesOpenTheirScreens() throws Exception {
        MainActivity[] main = new MainActivity[1];
        signIn("13944000003");
        View page = openMine(main);
        // Each row holds the view id to click, the activity class expected to start, and that
        // screen's back-button id, or 0 when the screen is not built and closed here.
        Object[][] entries = {
                {R.id.ivMineSetting, SettingActivity.class, 0},
                {R.id.llPersonalInfo, PersonalInformationActivity.class, 0},
                {R.id.tvMineCollection, MineCollectionActivity.class, 0},
                {R.id.tvFeedBack, FeedBackActivity.class, 0},
                {R.id.tvMyOrder, MineOrderActivity.class, R.id.tvOrderBack},
                {R.id.tvMineFocusOn, MineFocusOnActivity.class, R.id.tvFocusOnBack},
                {R.id.llMineCoupons, MineCouponseActivity.class, R.id.tvCouponsBack},
                {R.id.llMineMembers, MineMembersActivity.class, R.id.tvMembersBack},
                {R.id.tvAboutUs, AboutUsActivity.class, R.id.tvAboutUsBack},
                {R.id.tvAgreement, MineAgreementActivity.class, 0},
                {R.id.tvCustomerPhone, ContactCustomerActivity.class, 0},
        };
        Intent agreementIntent = null;
        Intent contactIntent = null;
        for (Object[] entry : entries) {
            page.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity returns and removes the oldest unconsumed intent, so each
            // click is checked against the intent it started.
            Intent next = shadowOf(main[0]).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            int back = (Integer) entry[2];
            if (back != 0) {
                @SuppressWarnings("unchecked")
                Activity screen = Robolectric.buildActivity((Class<Activity>) entry[1], next).setup().get();
                // Only screens whose layout contains tvEmpty are checked, and on those the empty
                // label must be visible.
                if (screen.findViewById(R.id.tvEmpty) != null) {
                    assertEquals(View.VISIBLE, screen.findViewById(R.id.tvEmpty).getVisibility());
                }
                screen.findViewById(back).performClick();
                // The back view must call finish() on its screen.
                assertTrue(screen.isFinishing());
            }
            // The agreement and contact intents are kept for building those screens after the
            // loop; each stays null if its row is missing from the table.
            agreementIntent = entry[1] == MineAgreementActivity.class ? next : agreementIntent;
            contactIntent = entry[1] == ContactCustomerActivity.class ? next : contactIntent;
        }

        MineAgreementActivity agreement = Robolectric.buildActivity(MineAgreementActivity.class, agreementIntent).setup().get();
        int[] links = {R.id.tvUserAgreement, R.id.tvPrivacyPolicy};
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < links.length; i++) {
            agreement.findViewById(links[i]).performClick();
            Intent web = shadowOf(agreement).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            // The web screen receives the page address in the "data" extra; the page is downloaded
            // and its title tag must hold the matching title.
            assertTrue(get(web.getStringExtra("data")).contains("<title>" + titles[i] + "</title>"));
        }

        ContactCustomerActivity contact = Robolectric.buildActivity(ContactCustomerActivity.class, contactIntent).setup().get();
        // One second of looper time lets delayed work posted during setup run before the number is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        contact.findViewById(R.id.tvContactCustomerNumber).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        // Tapping the number opens the dialer with a tel: URI; it does not place the call itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-55501234", dial.getDataString());
    }
}
