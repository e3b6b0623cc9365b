/*
 * Supplies a view pager with one home content fragment per title tab. Each fragment is built fresh
 * when requested and learns which tab it serves through an "id" argument taken from the tab's id.
 */
package com.selritra.moldedtalent.ui.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selritra.moldedtalent.net.response.HomeTitleBean;
import com.selritra.moldedtalent.ui.fragment.main.content.home.HomeFragmentContent;

import java.util.List;

public class HomeFragmentContentAdapter extends FragmentStatePagerAdapter {

    private List<HomeTitleBean> mDataList;

    public HomeFragmentContentAdapter(FragmentManager fm, List<HomeTitleBean> menuBeans) {
        // With this behavior the pager signals the current page through setUserVisibleHint rather
        // than by capping other fragments' lifecycle at STARTED.
        super(fm,BEHAVIOR_SET_USER_VISIBLE_HINT);
        mDataList = menuBeans;
    }

    @Override
    public Fragment getItem(int i) {
        HomeTitleBean menuBean = mDataList.get(i);
        Fragment fragment = new HomeFragmentContent();
        Bundle bundle = new Bundle();
        bundle.putInt("id",menuBean.getTabId());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Parcelable saveState() {
        // Returning null leaves the pager with no saved fragment states to restore.
        return null;
    }
}
