/*
 * Supplies one guide page per drawable resource id, creating a GuideFragment whose arguments carry
 * that image id and whether it is the final page.
 */
package com.selritra.moldedtalent.ui.adapter.guide;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selritra.moldedtalent.ui.fragment.BaseFragment;
import com.selritra.moldedtalent.ui.fragment.guide.GuideFragment;

/**
 * 引导页适配器
 *
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {
    private final int[] drawableArray;

    public GuidePagerAdapter(int[] drawableArray, FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.drawableArray = drawableArray;
    }

    @Override
    public Fragment getItem(int i) {
        BaseFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("imgData", drawableArray[i]);
        // getCount() is the array length, so with three drawables only position 2 is flagged as
        // last, which GuideFragment uses to show its enter button.
        bundle.putBoolean("isLastPage", i == getCount() - 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null array yields zero pages.
        return drawableArray != null ? drawableArray.length : 0;
    }
}
