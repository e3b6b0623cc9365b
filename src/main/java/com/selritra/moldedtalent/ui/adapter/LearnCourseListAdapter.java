/*
 * Binds courses the user has studied into rows with title, belonging name, price and a cover
 * clipped to rounded corners. The corner radius is resolved once in the constructor, and convert
 * does all the per-row work.
 */
package com.selritra.moldedtalent.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.net.response.LearnCourseResponse;

import java.util.List;

/**
 * 学习过的课程列表
 */
public class LearnCourseListAdapter extends BaseQuickAdapter<LearnCourseResponse.RecordsBean, BaseViewHolder> {

    private int dp6;

    public LearnCourseListAdapter(Context mContext, List<LearnCourseResponse.RecordsBean> data) {
        super(R.layout.item_mine_learn_course, data);
        this.mContext = mContext;

        // This is the radius in pixels, truncated from the float that getDimension returns, and it
        // is passed to RoundedCorners on every cover load.
        dp6 = (int) mContext.getResources().getDimension(R.dimen.s_6dp);
    }

    @Override
    protected void convert(BaseViewHolder holder, LearnCourseResponse.RecordsBean recordsBean) {

        holder.setText(R.id.tvCourseTitle, recordsBean.getName());
        holder.setText(R.id.tvCourseTeachName, recordsBean.getBelongName());
        // The price goes in as returned, with no template, unlike the hot and search course lists.
        holder.setText(R.id.tvCoursePrice, recordsBean.getSalesPrice());

        ImageView courseCoverIMg = holder.getView(R.id.ivCourseCover);
        // RoundedCorners used as the bitmap transform rounds each cover's corners by dp6 pixels.
        Glide.with(mContext).load(recordsBean.getCover())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(dp6)))
                .into(courseCoverIMg);
    }

}
