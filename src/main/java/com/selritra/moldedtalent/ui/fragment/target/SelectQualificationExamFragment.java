/*
 * Lets the user pick one learning-target item across all groups of a tab. It gets its items
 * through initResult like its sibling, but instead of collecting a list it remembers the last
 * picked bean and the inner adapter that shows it. Each click clears the old pick, marks the new
 * one, redraws both inner lists and reports the pick through onMustSelectChanged. That is why
 * getMultipleSelectData returns null.
 */
package com.selritra.moldedtalent.ui.fragment.target;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selritra.moldedtalent.interfaces.SelectStudyTargetCallback;
import com.selritra.moldedtalent.net.response.CourseSearchFilterBean;
import com.selritra.moldedtalent.ui.adapter.target.SelectTargetFirstAdapter;
import com.selritra.moldedtalent.ui.adapter.target.SelectTargetSecondAdapter;

import java.util.List;

public class SelectQualificationExamFragment extends SelectTargetFragment{
    private SelectTargetFirstAdapter listAdapter;
    private CourseSearchFilterBean lastSelectData;
    private SelectTargetSecondAdapter lastSelectAdapter;
    private SelectStudyTargetCallback targetCallback;

    @Override
    protected void initData() {
        // Throws ClassCastException if the host does not implement SelectStudyTargetCallback.
        targetCallback= (SelectStudyTargetCallback) context;
        requestNetData();
    }

    @Override
    protected void initResult(List<CourseSearchFilterBean> list) {
        if (listAdapter==null) {
            listAdapter=new SelectTargetFirstAdapter(context,list, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (adapter instanceof SelectTargetSecondAdapter){
                        SelectTargetSecondAdapter secondAdapter= (SelectTargetSecondAdapter) adapter;
                        CourseSearchFilterBean bean= secondAdapter.getData().get(position);
                        if (lastSelectData!=null){
                            // Tapping the item that is already picked keeps it selected instead of
                            // toggling it off, and the callback still fires again.
                            if (!bean.equals(lastSelectData)) {
                                lastSelectData.setSelected(false);
                            }
                        }
                        lastSelectData=bean;
                        lastSelectData.setSelected(true);
                        adapter.notifyDataSetChanged();
                        // The previous pick may sit in another group's adapter, which must be
                        // redrawn to show its row cleared. On the first click there is no previous
                        // adapter.
                        if (lastSelectAdapter!=null){
                            lastSelectAdapter.notifyDataSetChanged();
                        }
                        lastSelectAdapter=secondAdapter;
                        targetCallback.onMustSelectChanged(lastSelectData);
                    }

                }
            });
            rvRoot.setLayoutManager(new LinearLayoutManager(context));
            rvRoot.setAdapter(listAdapter);
        }else listAdapter.setNewData(list);
    }

    @Override
    public List<CourseSearchFilterBean> getMultipleSelectData() {
        return null;
    }
}
