/*
 * Builds the study-target tab pages from a list of filter beans. Each page receives its bean's tab
 * id and name as arguments; position 0 gets a qualification-exam fragment and every later position
 * a career-promotion fragment. instantiateItem and destroyItem keep a position-to-fragment map in
 * step with the pages the pager currently holds, so getFragmentByIndex can reach a live page.
 */
package com.selritra.moldedtalent.ui.adapter.target;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selritra.moldedtalent.net.response.CourseSearchFilterBean;
import com.selritra.moldedtalent.ui.fragment.target.SelectCareerPromoteFragment;
import com.selritra.moldedtalent.ui.fragment.target.SelectQualificationExamFragment;
import com.selritra.moldedtalent.ui.fragment.target.SelectTargetFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择学习目标适配器
 */
public class SelectStudyTargetPagerAdapter extends FragmentPagerAdapter {

    private Map<Integer, SelectTargetFragment> fragmentMap;

    private List<CourseSearchFilterBean> mDataList;

    public SelectStudyTargetPagerAdapter(FragmentManager fm, List<CourseSearchFilterBean> options) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT );
        this.mDataList= options;
        // getCount() reads mDataList, so the list must be assigned before this line; the size
        // serves only as the map's initial capacity.
        fragmentMap = new HashMap<>(getCount());
    }

    @Override
    public Fragment getItem(int position) {
        CourseSearchFilterBean item = mDataList.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("tabId",item.getTabId());
        bundle.putString("tabName",item.getTabName());
        SelectTargetFragment fragment;
        if (position == 0){
            fragment = new SelectQualificationExamFragment();
        } else {
            fragment = new SelectCareerPromoteFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may hand back a fragment the FragmentManager already holds instead of one from
        // getItem, so recording it here keeps the map pointing at the attached instance.
        SelectTargetFragment fragment = (SelectTargetFragment) super.instantiateItem(container, position);
        fragmentMap.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentMap.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * 获取相关标签的fragment
     * @param index 0：资格考试，1：职业晋升
     * @return SelectTargetFragment
     */
    public SelectTargetFragment getFragmentByIndex(int index){
        // Returns null for a position whose page has been destroyed or not yet created.
        return fragmentMap.get(index);
    }
}
