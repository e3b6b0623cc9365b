/*
 * Hands a ViewPager its pages from a caller-supplied fragment list, index for index, with the page
 * count taken from the list size.
 */
package com.selritra.moldedtalent.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selritra.moldedtalent.ui.fragment.BaseFragment;

import java.util.List;

/**
 * 说明：课程详情页面（详情、目录）的ViewPager适配器
 */
public class CourseDetailPagerAdpter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public CourseDetailPagerAdpter(FragmentManager fm, List<BaseFragment> fragments) {
        // With this behaviour only the current page is resumed; neighbouring pages wait at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
