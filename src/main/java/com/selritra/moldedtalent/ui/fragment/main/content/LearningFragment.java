/*
 * Shows the user's study times and an in-progress course list that pages through a server
 * endpoint, with pull-to-refresh and load-more. initView binds the views, sizes the status bar
 * spacer and picks up the host's loading callback; initData wires both gestures and fires the
 * first request. requestListData fetches a page with Kalle, parses it with Gson and hands good
 * data to initCourseList, which creates the adapter, replaces its data or appends to it.
 * showLoading and hideLoading share requestCount, which decides when the refresh layout's spinners
 * stop.
 */
package com.selritra.moldedtalent.ui.fragment.main.content;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.interfaces.BaseLoadingCallBack;
import com.selritra.moldedtalent.net.params.PageSizeParams;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.LearnCourseResponse;
import com.selritra.moldedtalent.ui.activity.course.CourseDetailsActivity;
import com.selritra.moldedtalent.ui.adapter.LearnCourseListAdapter;
import com.selritra.moldedtalent.ui.fragment.BaseFragment;
import com.selritra.moldedtalent.utils.FastClickUtil;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.OffcnDeviceUtil;
import com.selritra.moldedtalent.utils.TipToast;

import java.util.List;

/**
 * 学习中心模块
 *
 */
public class LearningFragment extends BaseFragment implements BaseLoadingCallBack {

    /**
     * Set only when the hosting context implements BaseLoadingCallBack; when null, showLoading and
     * hideLoading still adjust requestCount but show nothing.
     */
    private BaseLoadingCallBack loadingCallBack;

    /**
     * 根布局
     */
    private SmartRefreshLayout mSrlLearningCenterRoot;

    /**
     * 头部状态栏
     */
    private View vStatus;

    /**
     * 今日已学
     */
    private TextView tvTodayStudyTime;

    /**
     * 总共学习
     */
    private TextView tvTotalStudyTime;

    /**
     * 内容项
     */
    private RecyclerView rvOngoingCourse;

    /**
     * 内容为空提示
     */
    private TextView tvEmpty;

    /**
     * 学习课程列表适配器
     */
    private LearnCourseListAdapter listAdapter;

    /**
     * 重复点击监听工具类
     */
    private FastClickUtil fastClickUtil;

    /**
     * showLoading adds one and every response or exception path calls hideLoading to take one
     * away. Refresh and load-more requests skip showLoading, so their replies take the count below
     * zero, which still meets the <= 0 check that stops the spinners.
     */
    private int requestCount = 0;
    /**
     * 当前请求页
     */
    private int current = 1;
    /**
     * 每页条数
     */
    private int pageSize = 10;

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_learning_center;
    }

    @Override
    protected void initView() {
        mSrlLearningCenterRoot = rootView.findViewById(R.id.srlLearningCenterRoot);
        vStatus = rootView.findViewById(R.id.vStatus);
        tvTodayStudyTime = rootView.findViewById(R.id.tvTodayStudyTime);
        tvTotalStudyTime = rootView.findViewById(R.id.tvTotalStudyTime);
        rvOngoingCourse = rootView.findViewById(R.id.rvOngoingCourse);
        tvEmpty = rootView.findViewById(R.id.tvEmpty);

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) vStatus.getLayoutParams();
        // The spacer's height is set to the device status bar height; the cast assumes vStatus
        // sits in a LinearLayout.
        linearParams.height = OffcnDeviceUtil.getStatusHeight(context);
        vStatus.setLayoutParams(linearParams);

        if (context instanceof BaseLoadingCallBack) {
            loadingCallBack = (BaseLoadingCallBack) context;
        }
    }

    @Override
    protected void initData() {
        mSrlLearningCenterRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh asks for page 1, and its response replaces the list instead of
                // appending. current moves only when a page arrives, so a failed refresh leaves
                // load-more on the page after the ones shown.
                requestListData(false, false);
            }
        });
        mSrlLearningCenterRoot.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestListData(false, true);
            }
        });
        // This first request is the only one that shows the loading view, and it fetches page 1
        // like a refresh does.
        requestListData(true, false);
    }

    /**
     * 请求数据
     *
     * @param showLoadingView 是否显示loadingView
     * @param isLoadMore      是否加载更多
     */
    private void requestListData(boolean showLoadingView, final boolean isLoadMore) {
        if (showLoadingView) {
            showLoading("玩命加载中", false);
        }
        // Load-more sends current as the page number and every other request sends page 1; after
        // two pages have loaded, current is 3.
        Kalle.get("https://apis.molded-talent.example/apis/zjycFrontAppBiz/app/user/study")
                .params(new PageSizeParams(isLoadMore ? current : 1, pageSize).getNetParams())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // hideLoading runs before the body is inspected, so the spinners stop and
                        // requestCount drops on every reply, successful or not.
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取学习课程成功得结果：" + result);
                            // The TypeToken carries the full generic type, so Gson builds the
                            // LearnCourseResponse inside BaseResponse instead of an untyped map.
                            BaseResponse<LearnCourseResponse> baseResponse = new Gson().fromJson(result,
                                    new TypeToken<BaseResponse<LearnCourseResponse>>() {
                                    }.getType());
                            // Only a reply that reports success and carries data reaches the list;
                            // otherwise the server message is shown if present and the list stays
                            // as it was.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                LearnCourseResponse dataResponse = baseResponse.getResult();
                                initCourseList(dataResponse, isLoadMore);
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            // Unsuccessful replies and exceptions both end in the same generic
                            // network-error toast.
                            String result = response.failed();
                            LogUtil.e(TAG, "获取学习课程失败得结果：" + result);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取学习课程失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * 初始化课程列表
     *
     * @param dataResponse 数据源
     */
    private void initCourseList(LearnCourseResponse dataResponse, boolean isLoadMore) {
        // The study-time labels are refreshed on every good reply, load-more pages included.
        tvTodayStudyTime.setText(dataResponse.getTodayStudyTime());
        tvTotalStudyTime.setText(dataResponse.getTotalStudyTime());

        if (dataResponse.getDtoList() != null) {
            List<LearnCourseResponse.RecordsBean> records = dataResponse.getDtoList().getRecords();
            // Set whenever a dtoList arrives, even with no records: after page 1 current becomes
            // 2, after a load-more of page n it becomes n + 1.
            current = isLoadMore ? current + 1 : 2;
            // The first good reply creates the adapter and click listener; later replies reuse it,
            // replacing its data on refresh or appending on load-more.
            if (listAdapter == null) {
                listAdapter = new LearnCourseListAdapter(context, records);
                rvOngoingCourse.setLayoutManager(new LinearLayoutManager(context));
                rvOngoingCourse.setAdapter(listAdapter);
                listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(context, CourseDetailsActivity.class);
                            // The bean is read from the adapter's current data at click time, so
                            // rows from appended pages resolve too.
                            LearnCourseResponse.RecordsBean bean = listAdapter.getData().get(position);
                            // The record id goes to CourseDetailsActivity as a string extra under
                            // data, with its goodsUniqueCode beside it.
                            intent.putExtra("data",String.valueOf(bean.getId()));
                            intent.putExtra("goodsUniqueCode",bean.getGoodsUniqueCode());
                            context.startActivity(intent);
                    }
                });
                // The empty hint shows only for a non-null empty list; a null records list hides
                // it.
                if (records != null && records.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }
            } else {
                if (!isLoadMore) {
                    listAdapter.setNewData(records);
                    if (records != null && records.size() == 0) {
                        tvEmpty.setVisibility(View.VISIBLE);
                    } else {
                        tvEmpty.setVisibility(View.GONE);
                    }
                } else {
                    // A page without records adds nothing.
                    if (records != null) {
                        listAdapter.getData().addAll(records);
                    }
                    // The whole list is rebound because the rows were added straight to the
                    // backing list instead of through the adapter.
                    listAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // A reply without a dtoList shows the empty hint but leaves existing rows and current
            // untouched.
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading(String content, boolean cancel) {
        if (loadingCallBack != null) {
            loadingCallBack.showLoading(content, cancel);
        }
        requestCount++;
    }

    @Override
    public void hideLoading() {
        if (loadingCallBack != null) {
            loadingCallBack.hideLoading();
        }
        requestCount--;
        // Both finish calls are made because one handler serves refresh and load-more replies
        // alike.
        if (requestCount <= 0) {
            mSrlLearningCenterRoot.finishRefresh();
            mSrlLearningCenterRoot.finishLoadMore();
        }
    }
}
