/*
 * Shows the signed-in user's favourite courses as a paged list. Pull-down refresh, pull-up
 * load-more and the first load all go through requestListData, which fetches one page and hands
 * the parsed records to initCourseList. initCourseList builds the adapter on the first reply, and
 * later replies either replace its data or append to it. The field current is the state shared
 * between these steps and holds the next page a pull-up will ask for. Tapping a row opens its
 * course details, and tapping a child view in a row sends an unfavourite request that removes that
 * row when it succeeds.
 */
package com.selritra.moldedtalent.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.net.params.CollectParams;
import com.selritra.moldedtalent.net.params.PageSizeParams;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.ListResponse;
import com.selritra.moldedtalent.net.response.SearchCourseResponse;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.ui.activity.course.CourseDetailsActivity;
import com.selritra.moldedtalent.ui.adapter.CollectListAdapter;
import com.selritra.moldedtalent.utils.FastClickUtil;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.TipToast;

import java.util.List;

public class MineCollectionActivity extends BaseActivity {

    /**
     * Created lazily on the first click and then kept, so its state carries over from one tap to
     * the next.
     */
    private FastClickUtil fastClickUtil;
    private TextView mTvCollectionBack;
    private SmartRefreshLayout mSrlCourseCollect;
    private TextView mTvEmpty;
    private RecyclerView mRvCourseCollectList;
    private CollectListAdapter listAdapter;


    /**
     * Next page a pull-up will request. It starts at 1, is reset to 2 by any first or refreshed
     * page and grows by one with each appended page, so the sequence runs page 1, then 2, then 3,
     * and a pull-down goes back to 1.
     */
    private int current = 1; // 页码数
    /**
     * Items asked for per request, the same for refresh and load-more.
     */
    private int pageSize = 10;

    @Override
    protected void initView() {
        // A white status bar with dark icons keeps the icons visible against the white bar.
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_ffffff).init();
        mTvCollectionBack = (TextView) findViewById(R.id.tvCollectionBack);
        mSrlCourseCollect = (SmartRefreshLayout) findViewById(R.id.srlCourseCollect);
        mTvEmpty = (TextView) findViewById(R.id.tvEmpty);
        mRvCourseCollectList = (RecyclerView) findViewById(R.id.rvCourseCollectList);
        mSrlCourseCollect.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //下拉刷新
                // isLoadMore is false so page 1 is asked for and the adapter's data is replaced
                // instead of appended.
                requestListData(false, false);
            }
        });
        mSrlCourseCollect.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //上拉加载
                requestListData(false, true);
            }
        });
        // The first load shows the blocking loading dialog and asks for page 1; later refreshes
        // rely on the refresh layout's own indicator.
        requestListData(true, false);
    }

    @Override
    protected void initData() {
        //页面的返回
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                //防连击处理
                if (!fastClickUtil.isClickAllowed()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.tvCollectionBack:
                        finish();
                        break;
                }
            }
        };

        // Only the back text uses this listener. It relies on initView having assigned
        // mTvCollectionBack before this runs.
        mTvCollectionBack.setOnClickListener(clickListener);

    }

    /**
     * 请求收藏课程接口
     */
    private void requestListData(boolean isShowLoading, boolean isLoadMore) {
        // Fetches page current (page 1 when not loading more) with pageSize items. isLoadMore is
        // passed through so the result is either appended or replaces the list.
        if (isShowLoading) {
            showLoading("玩命加载中", false);
        }
        //请求收藏课程列表
        Kalle.get("https://apis.moldtalent.example/apis/zjycFrontAppBiz/app/user/collect/list")
                .params(new PageSizeParams(isLoadMore ? current : 1, pageSize).getNetParams())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // hideLoading runs first on every reply, so the dialog and the refresh
                        // layout's header and footer stop even when the body is not used.
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取收藏课程成功得结果：" + result);
                            Gson gson = new Gson();
                            // The TypeToken keeps the nested generic types, so records deserialize
                            // as SearchCourseResponse objects and not as generic maps.
                            BaseResponse<ListResponse<SearchCourseResponse>> courseListResponse = gson.fromJson(result, new TypeToken<BaseResponse<ListResponse<SearchCourseResponse>>>() {
                            }.getType());
                            // If the data is empty or the call is not a success, only the server
                            // message is shown (when there is one), and the list and current stay
                            // unchanged.
                            if (courseListResponse.isDataNotEmpty() && courseListResponse.isSuccess()) {
                                List<SearchCourseResponse> indexCourseResponseList = courseListResponse.getResult().getRecords();
                                initCourseList(indexCourseResponseList, isLoadMore);
                            } else if (courseListResponse.isMsgNotEmpty()) {
                                TipToast.showTip(courseListResponse.getMsg());
                            }
                        } else {
                            // On a failed request current is not advanced, so the next pull-up
                            // asks for the same page again.
                            LogUtil.e(TAG, "获取收藏课程失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // The exception path also ends the loading state and shows the same
                        // generic tip, leaving the list and paging untouched.
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取收藏课程失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * 加载收藏课程列表
     */
    private void initCourseList(List<SearchCourseResponse> searchCourseResponseList, boolean isLoadMore) {
        // Set only after a page has arrived, so the next pull-up asks for the following page.
        current = isLoadMore ? current + 1 : 2;
        // The first reply builds the adapter and wires its listeners once. isLoadMore does not
        // matter here because there is no earlier list to append to.
        if (listAdapter == null) {
            listAdapter = new CollectListAdapter(context, searchCourseResponseList);
            mRvCourseCollectList.setLayoutManager(new LinearLayoutManager(context));
            mRvCourseCollectList.setAdapter(listAdapter);
            listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(context, CourseDetailsActivity.class);
                    // The row is read from the adapter's current data at tap time, so appended and
                    // remaining rows map to the right course.
                    SearchCourseResponse bean = listAdapter.getData().get(position);
                    intent.putExtra("data", String.valueOf(bean.getId()));
                    intent.putExtra("goodsUniqueCode", bean.getGoodsUniqueCode());
                    context.startActivity(intent);
                }
            });
            // A tap on a child view of a row that the adapter registers unfavourites that row's
            // course.
            listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    //取消课程收藏
                    SearchCourseResponse bean = listAdapter.getData().get(position);
                    requestNetFocusOnData(bean.getId(), position);
                }
            });
            // The empty view appears only for a non-null list with no items; a null list hides it.
            if (searchCourseResponseList != null && searchCourseResponseList.size() == 0) {
                mTvEmpty.setVisibility(View.VISIBLE);
            } else {
                mTvEmpty.setVisibility(View.GONE);
            }
        } else {
            if (!isLoadMore) {
                // A refresh replaces all rows, which drops anything appended by earlier pages.
                listAdapter.setNewData(searchCourseResponseList);
                if (searchCourseResponseList != null && searchCourseResponseList.size() == 0) {
                    mTvEmpty.setVisibility(View.VISIBLE);
                } else {
                    mTvEmpty.setVisibility(View.GONE);
                }
            } else {
                // Load-more appends to the adapter's existing list, when it brought one, and leaves
                // the empty view as it was.
                if (searchCourseResponseList != null) {
                    listAdapter.getData().addAll(searchCourseResponseList);
                }
                listAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 取消收藏
     */
    private void requestNetFocusOnData(String id, int position) {
        showLoading("玩命加载中", false);
        //请求取消收藏
        Kalle.post("https://apis.moldtalent.example/apis/zjycFrontAppBiz/app/course/collect")
                .body(new CollectParams(id).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取收藏数据成功得结果：" + result);
                            Gson gson = new Gson();
                            BaseResponse<Boolean> baseResponse = gson.fromJson(result, new TypeToken<BaseResponse<Boolean>>() {
                            }.getType());
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                // The row at the position captured when it was tapped is removed
                                // only after the server confirms with data and success.
                                listAdapter.remove(position);
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            LogUtil.e(TAG, "获取收藏数据失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取收藏数据失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });

    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Ends both pull-down and pull-up animations, so each callback that calls hideLoading also
        // releases whichever gesture started the request.
        mSrlCourseCollect.finishRefresh();
        mSrlCourseCollect.finishLoadMore();
    }


    @Override
    protected int getRootLayout() {
        return R.layout.activity_mine_collection;
    }
}
