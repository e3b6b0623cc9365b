/*
 * Binds sort options as text rows. The selected option is drawn bold in the darker color, and the
 * rest use normal weight and the lighter color. Both colors are resolved once in the constructor
 * from the passed Context.
 */
package com.selritra.moldedtalent.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.net.response.SearchItemBean;
import com.selritra.moldedtalent.utils.ViewUtil;

import java.util.List;

/**
 * 综合排序适配器
 */
public class SearchCourseComprehensiveAdapter extends BaseQuickAdapter<SearchItemBean, BaseViewHolder> {


    private int color_2C2423, color_625959;

    public SearchCourseComprehensiveAdapter(Context context, List<SearchItemBean> data) {
        super(R.layout.layout_comprehensive_item, data);

        // getColor resolves each resource to a color int here, so setTextColor needs no lookup
        // during binding.
        color_2C2423 = context.getResources().getColor(R.color.color_2C2423);
        color_625959 = context.getResources().getColor(R.color.color_625959);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchItemBean searchItemBean) {
        TextView valueTv = holder.getView(R.id.tvComprehensiveItem);

        valueTv.setText(searchItemBean.getItemValue());

        // Color and weight are set in both branches so a recycled row drops the previous item's
        // styling.
        if (searchItemBean.isSelected()) {
            valueTv.setTextColor(color_2C2423);
            ViewUtil.textViewBold(valueTv);
        } else {
            valueTv.setTextColor(color_625959);
            ViewUtil.textViewNormal(valueTv);
        }
    }
}
