// Stand-in for the MagicIndicator tab strip: a small replacement written for this project from its callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

/**
 * A mark (a View laid over the titles) that follows the pages.
 */
public interface IPagerIndicator {
    /**
     * titleContainer holds the title views in page order; the mark stands positionOffset of the
     * way from title position to the next one.
     */
    void onPageScrolled(ViewGroup titleContainer, int position, float positionOffset);
}
