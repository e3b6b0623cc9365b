/*
 * Binds price filter options as checkboxes that mirror each item's selected flag. Each checkbox is
 * tagged with its position so a listener can find the item, and resetData clears every selection
 * at once.
 */
package com.selritra.moldedtalent.ui.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.net.response.SearchItemBean;

import java.util.List;

/**
 * 价格筛选适配器
 */
public class SearchCoursePriceAdapter extends BaseQuickAdapter<SearchItemBean, BaseViewHolder> {

    public SearchCoursePriceAdapter(List<SearchItemBean> data) {
        super(R.layout.item_ppw_search_reuse, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchItemBean filterValue) {
        CheckBox tagCb = holder.getView(R.id.cbCompositeTag);
        tagCb.setText(filterValue.getItemValue());
        tagCb.setChecked(filterValue.isSelected());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The tag is the adapter position at bind time, so a click handler can read it as an index
        // into getData.
        holder.getView(R.id.cbCompositeTag).setTag(position);
    }

    /**
     * 清空状态数据
     */
    public void resetData() {
        // This clears the flag on every item in place and then redraws the whole list, and an
        // empty list just triggers the redraw.
        List<SearchItemBean> searchItemBeans = getData();
        for (int i = 0; i < searchItemBeans.size(); i++) {
            searchItemBeans.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }
}
