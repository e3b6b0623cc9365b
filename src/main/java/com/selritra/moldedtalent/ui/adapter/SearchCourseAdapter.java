/*
 * Binds course search results into rows showing title, belonging name, cover, and a price and read
 * count each filled into a string template. The templates and the top margin are resolved once in
 * the constructor. convert fills the content, and onBindViewHolder then gives each row a dp12 top
 * margin.
 */
package com.selritra.moldedtalent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.net.response.SearchCourseResponse;

import java.util.List;

/**
 * 课程搜索结果列表
 */
public class SearchCourseAdapter extends BaseQuickAdapter<SearchCourseResponse, BaseViewHolder> {

    private int dp12;
    private String strPrice;
    private String strReadNum;

    public SearchCourseAdapter(Context mContext, List<SearchCourseResponse> data) {
        super(R.layout.item_search_course, data);
        this.mContext = mContext;
        dp12 = (int) mContext.getResources().getDimension(R.dimen.s_12dp);
        strPrice = mContext.getString(R.string.str_price);
        strReadNum = mContext.getString(R.string.str_read_count);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchCourseResponse searchCourseResponse) {
        holder.setText(R.id.tvCourseTitle, searchCourseResponse.getName());
        holder.setText(R.id.tvCourseName, searchCourseResponse.getBelongName());
        // String.format puts the value into the template's placeholder, so a mismatch between the
        // template and the value type throws IllegalFormatConversionException at bind time.
        holder.setText(R.id.tvCoursePrice, String.format(strPrice, searchCourseResponse.getSalesPrice()));
        holder.setText(R.id.tvReadCount, String.format(strReadNum, searchCourseResponse.getWatchQuantity()));


        ImageView courseCoverIMg = holder.getView(R.id.ivCourseCover);
        // The cover is loaded without a transform, so it keeps square corners, unlike the
        // collection list.
        Glide.with(mContext).load(searchCourseResponse.getCover()).into(courseCoverIMg);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        View itemView = holder.getConvertView();
        RecyclerView.LayoutParams linearParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // The margin is applied on every bind so a recycled row always has the same gap above it.
        linearParams.topMargin = dp12;
        itemView.setLayoutParams(linearParams);
    }
}
