/*
 * Renders each first-level filter bean as a titled section whose nested RecyclerView lists that
 * bean's child items in a flow layout through SelectTargetSecondAdapter. The listener passed in is
 * attached to every nested adapter, so clicks from all sections reach one handler. The spacing
 * dimensions are read once in the constructor and reused on each bind.
 */
package com.selritra.moldedtalent.ui.adapter.target;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.net.response.CourseSearchFilterBean;
import com.selritra.moldedtalent.views.flow.FlowLayoutManager;
import com.selritra.moldedtalent.views.flow.SpaceItemDecoration;

import java.util.List;

/**
 * 选择学习目标一级列表适配器
 */
public class SelectTargetFirstAdapter extends BaseQuickAdapter<CourseSearchFilterBean, BaseViewHolder> {

    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    private int dp15;
    private int dp12;
    private int dp23;

    public SelectTargetFirstAdapter(Context mContext, List<CourseSearchFilterBean> data, BaseQuickAdapter.OnItemClickListener listener) {
        super(R.layout.layout_select_target_single_part, data);
        this.mContext = mContext;
        this.dp15 = (int)mContext.getResources().getDimension(R.dimen.s_15dp);
        this.dp12 = (int)mContext.getResources().getDimension(R.dimen.s_12dp);
        this.dp23 = (int)mContext.getResources().getDimension(R.dimen.s_23dp);
        this.itemClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseSearchFilterBean item) {
        helper.setText(R.id.tvPartName, item.getTabName());
        RecyclerView rvPartContent = helper.getView(R.id.rvPartContent);
        // A recycled row already has its second-level adapter, so only its data is swapped;
        // building it again would also stack another SpaceItemDecoration onto the same
        // RecyclerView on each bind.
        RecyclerView.Adapter adapter = rvPartContent.getAdapter();
        if (adapter instanceof  SelectTargetSecondAdapter){
            ((SelectTargetSecondAdapter) adapter).setNewData(item.getItems());
        } else {
            SelectTargetSecondAdapter mAdapter = new SelectTargetSecondAdapter(item.getItems());
            rvPartContent.setLayoutManager(new FlowLayoutManager());
            rvPartContent.addItemDecoration(new SpaceItemDecoration(dp15, dp12, 0, 0));
            rvPartContent.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        View itemview = holder.getConvertView();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemview.getLayoutParams();
        // The first section sits flush at the top and every later one gets the 23dp margin; it is
        // recomputed on each bind because a row can be recycled between positions.
        layoutParams.topMargin = position == 0 ? 0 : dp23;
        itemview.setLayoutParams(layoutParams);
    }
}
