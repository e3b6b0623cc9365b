// Stand-in for the MagicIndicator tab strip: a small replacement written for this project from its callers.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Connects a pager to an indicator.
 */
public class ViewPagerHelper {

    /**
     * Forwards the pager's page changes to the indicator and shows its current page now.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
        magicIndicator.onPageScrolled(viewPager.getCurrentItem(), 0);
    }
}
