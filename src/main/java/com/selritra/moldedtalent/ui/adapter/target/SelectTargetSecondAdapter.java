/*
 * Binds each second-level filter bean to a checkbox tag that shows the bean's name and its
 * selected flag.
 */
package com.selritra.moldedtalent.ui.adapter.target;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.net.response.CourseSearchFilterBean;

import java.util.List;

/**
 * 选择学习目标二级列表适配器
 */
public class SelectTargetSecondAdapter extends BaseQuickAdapter<CourseSearchFilterBean, BaseViewHolder> {

    public SelectTargetSecondAdapter(List<CourseSearchFilterBean> data) {
        super(R.layout.item_ppw_search_reuse, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseSearchFilterBean item) {
        CheckBox tvTypeName = helper.getView(R.id.cbCompositeTag);
        tvTypeName.setText(item.getTabName());
        // The checked state is reset from the bean on every bind, so a recycled checkbox does not
        // carry another item's state.
        tvTypeName.setChecked(item.isSelected());
    }

}
