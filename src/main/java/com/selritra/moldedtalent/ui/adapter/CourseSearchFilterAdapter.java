/*
 * Binds filter tabs as checkbox rows whose look follows each bean's selected flag. A selected row
 * is checked, bold, shows the selected marker and takes the selected background color. Other rows
 * are unchecked, normal weight and take the normal color, and both colors come from the caller.
 */
package com.selritra.moldedtalent.ui.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.net.response.CourseSearchFilterBean;
import com.selritra.moldedtalent.utils.ViewUtil;

import java.util.List;

/**
 * 搜索筛选适配器
 */
public class CourseSearchFilterAdapter extends BaseQuickAdapter<CourseSearchFilterBean, BaseViewHolder> {

    /**
     * 未选择项的背景色
     */
    private int normalBgColor;
    /**
     * 选中项背景色
     */
    private int selectBgColor;

    /**
     * The two ints are used as color values, not resource ids, because setBackgroundColor takes
     * them directly.
     */
    public CourseSearchFilterAdapter(int normalBgColor, int selectBgColor, List<CourseSearchFilterBean> data) {
        super(R.layout.layout_course_filter_item, data);

        this.normalBgColor = normalBgColor;
        this.selectBgColor = selectBgColor;
    }

    @Override
    protected void convert(BaseViewHolder holder, CourseSearchFilterBean filterBean) {
        CheckBox filterNameView = holder.getView(R.id.cbFilterName);
        filterNameView.setText(filterBean.getTabName());
        filterNameView.setChecked(filterBean.isSelected());

        //是否选中
        holder.setVisible(R.id.ivFilterSelected, filterBean.isSelected());

        View itemView = holder.getConvertView();
        // Both branches set the text weight and background so a recycled row never keeps the
        // previous item's selected look.
        if (filterBean.isSelected()) {
            ViewUtil.textViewBold(filterNameView);
            itemView.setBackgroundColor(selectBgColor);
        } else {
            ViewUtil.textViewNormal(filterNameView);
            itemView.setBackgroundColor(normalBgColor);
        }
    }

}
