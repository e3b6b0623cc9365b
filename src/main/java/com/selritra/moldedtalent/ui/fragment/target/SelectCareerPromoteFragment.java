/*
 * Shows the learning-target items of one tab as groups and lets the user tick any number of items
 * across them. The shared base loads the items and calls initResult, which builds the outer
 * adapter once and swaps in new data on later loads. Clicks from the inner lists flip each item's
 * selected flag and keep selectResult in the order the items were ticked. getMultipleSelectData
 * hands out that same list, not a copy.
 */
package com.selritra.moldedtalent.ui.fragment.target;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selritra.moldedtalent.interfaces.SelectStudyTargetCallback;
import com.selritra.moldedtalent.net.response.CourseSearchFilterBean;
import com.selritra.moldedtalent.ui.adapter.target.SelectTargetFirstAdapter;
import com.selritra.moldedtalent.ui.adapter.target.SelectTargetSecondAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectCareerPromoteFragment extends SelectTargetFragment {
    private SelectTargetFirstAdapter listAdapter;
    private SelectStudyTargetCallback targetCallback;
    private List<CourseSearchFilterBean> selectResult;

    @Override
    protected void initData() {
        // The host context must implement SelectStudyTargetCallback; otherwise this cast throws
        // ClassCastException.
        targetCallback = (SelectStudyTargetCallback) context;
        // Created before the request so that the click handler and getMultipleSelectData never see
        // null.
        selectResult = new ArrayList<>();
        requestNetData();
    }

    @Override
    protected void initResult(List<CourseSearchFilterBean> list) {
        if (listAdapter == null) {
            listAdapter = new SelectTargetFirstAdapter(context, list, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only clicks that come from an inner SelectTargetSecondAdapter change the
                    // selection; all other clicks are ignored.
                    if (adapter instanceof SelectTargetSecondAdapter){
                        SelectTargetSecondAdapter secondAdapter= (SelectTargetSecondAdapter) adapter;
                        CourseSearchFilterBean bean= secondAdapter.getData().get(position);
                        if (bean.isSelected()) {
                            bean.setSelected(false);
                            selectResult.remove(bean);
                        }else{
                            selectResult.add(bean);
                            bean.setSelected(true);
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            });
            rvRoot.setLayoutManager(new LinearLayoutManager(context));
            rvRoot.setAdapter(listAdapter);
        } else {
            listAdapter.setNewData(list);
        }
    }

    @Override
    public List<CourseSearchFilterBean> getMultipleSelectData() {
        return selectResult;
    }
}
