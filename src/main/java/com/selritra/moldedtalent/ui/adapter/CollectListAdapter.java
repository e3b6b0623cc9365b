/*
 * Binds a list of collected courses to rows showing title, belonging name, price, series count and
 * a rounded cover, and adds a cancel control to each row. Pixel sizes are resolved once in the
 * constructor and reused on every bind. convert fills the row content, and onBindViewHolder runs
 * it through super and then sets the row's top margin.
 */
package com.selritra.moldedtalent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.net.response.SearchCourseResponse;

import java.util.List;

/**
 * 收藏的课程列表
 */
public class CollectListAdapter extends BaseQuickAdapter<SearchCourseResponse, BaseViewHolder> {

    private int dp12;
    private int dp6;

    public CollectListAdapter(Context mContext, List<SearchCourseResponse> data) {
        super(R.layout.item_mine_collection, data);
        this.mContext = mContext;
        // getDimension returns pixels as a float, and the cast drops the fraction, so 12dp at a
        // 2.625 density gives 31.5 and is stored as 31.
        dp12 = (int) mContext.getResources().getDimension(R.dimen.s_12dp);
        dp6 = (int) mContext.getResources().getDimension(R.dimen.s_6dp);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchCourseResponse searchCourseResponse) {
        // Registering the cancel view sends its taps to the adapter's item-child click listener,
        // so the screen that owns the adapter decides what cancelling does.
        holder.addOnClickListener(R.id.tvMineCancelCollection);

        holder.setText(R.id.tvCollectionTitle, searchCourseResponse.getName());
        holder.setText(R.id.tvCollectionTeachName, searchCourseResponse.getBelongName());
        holder.setText(R.id.tvCollectionPrice, searchCourseResponse.getSalesPrice());
        holder.setText(R.id.tvCollectionSeries, searchCourseResponse.getSeriesCourseQuantity());

        ImageView courseCoverIMg = holder.getView(R.id.ivCollectionCover);
        Glide.with(mContext).load(searchCourseResponse.getCover())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(dp6)))
                .into(courseCoverIMg);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        View itemView = holder.getConvertView();
        RecyclerView.LayoutParams linearParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // The margin is set on every bind because recycled rows keep their old params, and every
        // row, including the first, gets the dp12 gap above it.
        linearParams.topMargin = dp12;
        itemView.setLayoutParams(linearParams);
    }
}
