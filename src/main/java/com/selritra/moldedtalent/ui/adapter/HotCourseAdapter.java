/*
 * Binds hot recommended courses into cards showing a cover, watch count, title, belonging name and
 * a price formatted through a string template. After the content is filled, onBindViewHolder gives
 * even and odd positions mirrored side margins. This places the dp7 space on the side that faces
 * the neighbouring position.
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
import com.selritra.moldedtalent.net.response.HotCourseResponse;

import java.util.List;

/**
 * 热点推荐适配器
 */
public class HotCourseAdapter extends BaseQuickAdapter<HotCourseResponse, BaseViewHolder> {

    private int dp7;
    private String strPrice;

    public HotCourseAdapter(Context mContext, List<HotCourseResponse> data) {
        super(R.layout.item_home_hot_course, data);
        this.mContext = mContext;
        // The value is truncated from the float pixel size that getDimension returns.
        this.dp7 = (int) mContext.getResources().getDimension(R.dimen.s_7dp);
        strPrice = mContext.getString(R.string.str_price);
    }

    @Override
    protected void convert(BaseViewHolder holder, HotCourseResponse hotCourseResponse) {

        ImageView courseCoverImg = holder.getView(R.id.ivHotCourseCover);
        // Glide.with(view) ties the request to the Fragment or Activity that holds the image view.
        Glide.with(courseCoverImg).load(hotCourseResponse.getCover()).into(courseCoverImg);

        holder.setText(R.id.tvWatchQuantity,String.valueOf(hotCourseResponse.getWatchQuantity()));
        holder.setText(R.id.tvHotCourseTitle,hotCourseResponse.getName());

        holder.setText(R.id.tvHotCourseName, hotCourseResponse.getBelongName());
        holder.setText(R.id.tvHotCoursePrice, String.format(strPrice, hotCourseResponse.getSalesPrice()));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        View itemView = holder.getView(R.id.llHotCourse);

        // The cast needs llHotCourse to be the row's root view, because only the root gets
        // RecyclerView.LayoutParams, and a nested view would throw ClassCastException.
        RecyclerView.LayoutParams linearParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();

        // Position 0 gets left 0 and right dp7, position 1 gets left dp7 and right 0, and so on
        // alternately. Both sides are reset each time because recycled views keep their old
        // margins.
        if (position % 2 == 0) {
            linearParams.leftMargin = 0;
            linearParams.rightMargin = dp7;
        } else {
            linearParams.leftMargin = dp7;
            linearParams.rightMargin = 0;
        }
        itemView.setLayoutParams(linearParams);
    }
}
