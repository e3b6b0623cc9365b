/*
 * Home screen content of the app. It reads an optional tab id from the fragment arguments, binds
 * the views, then loads three sections one after another without waiting: a banner, a hot-course
 * grid and a recommended-course grid. Each request calls showLoading before it starts and
 * hideLoading when it ends, and the shared requestCount uses those calls to tell when the
 * pull-to-refresh spinner can stop. Each section builds its adapter on the first non-empty result
 * and refills it in place on later refreshes. Taps open course search, the host's learning page, a
 * web page or course details.
 */
package com.selritra.moldedtalent.ui.fragment.main.content.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.RequestBody;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.interfaces.BaseLoadingCallBack;
import com.selritra.moldedtalent.interfaces.MainPageChangeCallback;
import com.selritra.moldedtalent.net.params.AdvertiseCourseParams;
import com.selritra.moldedtalent.net.params.HotCourseParams;
import com.selritra.moldedtalent.net.response.BannerResponse;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.HotCourseResponse;
import com.selritra.moldedtalent.net.response.ListResponse;
import com.selritra.moldedtalent.ui.activity.WebActivity;
import com.selritra.moldedtalent.ui.activity.course.CourseDetailsActivity;
import com.selritra.moldedtalent.ui.activity.home.CourseSearchActivity;
import com.selritra.moldedtalent.ui.adapter.HotCourseAdapter;
import com.selritra.moldedtalent.ui.fragment.BaseFragment;
import com.selritra.moldedtalent.utils.FastClickUtil;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.TipToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页内容碎片
 */
public class HomeFragmentContent extends BaseFragment implements BaseLoadingCallBack {

    private SmartRefreshLayout mSrlHomeRoot;
    private BGABanner mBgaHomeBanner;
    private TextView mTvAllCourses;
    private TextView tvLearningCenter;
    private TextView mTvTheQuestionBank;
    private TextView mTvHotCourseMore;
    private RecyclerView rvHotCourse;
    private RecyclerView rvAdvertise;
    /**
     * Created once by initBanner on the first non-empty banner result and kept for later
     * refreshes, so the banner's adapter and click delegate are set only once.
     */
    private BGABanner.Adapter bannerAdapter;
    /**
     * Null until the first non-empty hot-course result; after that, refreshes replace the items in
     * its own list instead of building a new adapter.
     */
    private HotCourseAdapter hotCourseAdapter;
    /**
     * Same pattern as hotCourseAdapter, but for the recommended-course grid.
     */
    private HotCourseAdapter advertiseCourseAdapter;

    private FastClickUtil fastClickUtil;
    /**
     * Taken from the host in initView only if the host implements the interface; when it is null,
     * the loading calls skip the dialog but still keep requestCount.
     */
    private BaseLoadingCallBack loadingCallBack;
    private MainPageChangeCallback mainPageChangeCallback;

    /**
     * Number of requests still in flight. Example: a refresh raises it 0→3, and the three
     * responses lower it 3→2→1→0; only the last one stops the refresh spinner.
     */
    private int requestCount = 0;
    /**
     * Stays null when there are no arguments, is empty when the id is 0 or missing, and otherwise
     * holds that one id; it is passed as is to both course request bodies.
     */
    private List<Integer> tabIdList;

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int tabId = bundle.getInt("id", 0);
            tabIdList = new ArrayList<>(1);
            if (tabId != 0) {
                tabIdList.add(tabId);
            }
        }
        mSrlHomeRoot = rootView.findViewById(R.id.srlHomeRoot);
        mBgaHomeBanner = rootView.findViewById(R.id.bgaHomeBanner);
        mTvAllCourses = rootView.findViewById(R.id.tvAllCourses);
        tvLearningCenter = rootView.findViewById(R.id.tvLearningCenter);
        mTvTheQuestionBank = rootView.findViewById(R.id.tvTheQuestionBank);
        mTvHotCourseMore = rootView.findViewById(R.id.tvHotCourseMore);
        rvHotCourse = rootView.findViewById(R.id.rvHotCourse);
        rvAdvertise = rootView.findViewById(R.id.rvAdvertise);
        // The host may implement neither callback, so both casts are guarded and the fields may
        // stay null.
        if (context instanceof BaseLoadingCallBack) {
            loadingCallBack = (BaseLoadingCallBack) context;
        }
        if (context instanceof MainPageChangeCallback) {
            mainPageChangeCallback = (MainPageChangeCallback) context;
        }
    }

    @Override
    protected void initData() {
        // A pull to refresh runs the same three requests as the first load.
        mSrlHomeRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initNetData();
            }
        });

        // The first load starts here, before any refresh.
        initNetData();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all four entries and branches on the id of the view that was
                // tapped.
                switch (v.getId()) {
                    case R.id.tvAllCourses:
                    // "All courses" and "more hot courses" both open the same search screen.
                    case R.id.tvHotCourseMore:
                        Intent intent = new Intent(context, CourseSearchActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.tvLearningCenter:
                        // Switching to the learning page is left to the host; nothing happens if
                        // the host does not implement MainPageChangeCallback.
                        if (mainPageChangeCallback != null) {
                            mainPageChangeCallback.showLearning();
                        }
                        break;
                    case R.id.tvTheQuestionBank:
                        Intent webIntent = new Intent(context, WebActivity.class);
                        webIntent.putExtra("data", "https://mob.training-app.example/#/questionHome");
                        // This extra asks the web screen to attach the user's token; banner links
                        // further down are opened without it.
                        webIntent.putExtra("needToken", true);
                        startActivity(webIntent);
                        break;
                }
            }
        };
        mTvAllCourses.setOnClickListener(onClickListener);
        mTvTheQuestionBank.setOnClickListener(onClickListener);
        tvLearningCenter.setOnClickListener(onClickListener);
        mTvHotCourseMore.setOnClickListener(onClickListener);
    }

    /**
     * All three requests go out together, so requestCount reaches 3 before any response is
     * handled.
     */
    private void initNetData() {
        requestNetBannerData();
        requestNetHotCourseData();
        requestNetAdvertiseCourseData();
    }

    private void requestNetBannerData() {
        // Counts this request before it is sent, so an early reply can't drop the count to zero
        // while the other requests are still pending.
        showLoading("玩命加载中", false);

        // The banner is a plain GET with no body; the two course requests below are POSTs that
        // carry tabIdList.
        Kalle.get("https://apis.training-app.example/apis/frontAppBiz/app/home/homeBanner")
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Called first, before the result is parsed, so the count goes down on
                        // every reply, including failed or empty ones.
                        hideLoading();
                        if (response.isSucceed()) {
                            String data = response.succeed();
                            LogUtil.e(TAG, "获取首页Banner成功得结果：" + data);
                            // An anonymous TypeToken keeps the full generic type, so Gson can fill
                            // the nested list of BannerResponse.
                            BaseResponse<List<BannerResponse>> baseResponse = new Gson().fromJson(data, new TypeToken<BaseResponse<List<BannerResponse>>>() {
                            }.getType());
                            // The banner is only filled when the data is present and the result is
                            // marked successful; otherwise the server message is shown if there is
                            // one, and if not, nothing is shown.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initBanner(baseResponse.getResult());
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            LogUtil.e(TAG, "获取首页Banner失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // The failure path also calls hideLoading, so the refresh can finish after
                        // a network error.
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取首页Banner失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    private void requestNetHotCourseData() {
        showLoading("玩命加载中", false);

        // Sends the optional tab id to filter the hot courses; see tabIdList for how empty and
        // missing ids are handled.
        RequestBody requestBody = new HotCourseParams(tabIdList).getNetRequestBody();

        Kalle.post("https://apis.training-app.example/apis/frontAppBiz/app/home/homeHotCourse")
                .body(requestBody)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String data = response.succeed();
                            LogUtil.e(TAG, "获取热门课程成功得结果：" + data);
                            BaseResponse<List<HotCourseResponse>> baseResponse = new Gson().fromJson(data, new TypeToken<BaseResponse<List<HotCourseResponse>>>() {
                            }.getType());
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initHotCourse(baseResponse.getResult());
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            LogUtil.e(TAG, "获取热门课程失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取热门课程失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * An empty or null list returns early, so the banner keeps whatever it showed before.
     */
    private void initBanner(List<BannerResponse> bannerList) {
        if (bannerList == null || bannerList.isEmpty()) {
            return;
        }
        if (bannerAdapter == null) {
            bannerAdapter = new BGABanner.Adapter<ImageView, BannerResponse>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, BannerResponse model, int position) {
                    // Placeholder and error use the same drawable; centerCrop fills the ImageView,
                    // and dontAnimate turns off the fade as pages change.
                    Glide.with(itemView.getContext())
                            .load(model.getPictureUrl())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.shape_holder)
                                    .error(R.drawable.shape_holder)
                                    .dontAnimate()
                                    .centerCrop()
                            )
                            .into(itemView);
                }
            };

            mBgaHomeBanner.setAdapter(bannerAdapter);
            mBgaHomeBanner.setDelegate(new BGABanner.Delegate<ImageView, BannerResponse>() {
                @Override
                public void onBannerItemClick(BGABanner banner, ImageView itemView, BannerResponse model, int position) {
                    // Banners without a jump URL do nothing when tapped.
                    if (!TextUtils.isEmpty(model.getJumpUrl())) {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("data", model.getJumpUrl());
                        context.startActivity(intent);
                    }
                }
            });
        }
        // Runs on every non-empty result, including the first, so a refresh swaps in new banner
        // items while reusing the adapter.
        mBgaHomeBanner.setData(bannerList, null);
    }

    /**
     * As with the banner, an empty result leaves the grid as it was.
     */
    private void initHotCourse(List<HotCourseResponse> hotCourse) {
        if (hotCourse == null || hotCourse.isEmpty()) {
            return;
        }
        if (hotCourseAdapter == null) {
            hotCourseAdapter = new HotCourseAdapter(context, hotCourse);
            // Two-column grid.
            rvHotCourse.setLayoutManager(new GridLayoutManager(context, 2));
            rvHotCourse.setAdapter(hotCourseAdapter);
            hotCourseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(context, CourseDetailsActivity.class);
                    // Reads the item from the adapter's current data, so after a refresh in place
                    // the tap maps to the new item at that position.
                    HotCourseResponse response = hotCourseAdapter.getData().get(position);
                    // The course id is sent as a string under "data", along with the goods code
                    // the details screen also reads.
                    intent.putExtra("data", String.valueOf(response.getId()));
                    intent.putExtra("goodsUniqueCode", response.getGoodsUniqueCode());
                    context.startActivity(intent);
                }
            });
        } else {
            // Refreshing rewrites the adapter's own list instead of replacing the adapter, so the
            // layout manager and click listener stay as they are.
            List<HotCourseResponse> data = hotCourseAdapter.getData();
            data.clear();
            data.addAll(hotCourse);
            hotCourseAdapter.notifyDataSetChanged();
        }
    }

    private void requestNetAdvertiseCourseData() {
        showLoading("玩命加载中", false);

        RequestBody requestBody = new AdvertiseCourseParams(tabIdList).getNetRequestBody();

        Kalle.post("https://apis.training-app.example/apis/frontAppBiz/app/home/homeRecommendCourse")
                .body(requestBody)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String data = response.succeed();
                            LogUtil.e(TAG, "获取推荐课程成功得结果：" + data);
                            // This response wraps the courses in a ListResponse page object,
                            // unlike the hot-course response, which is a bare list.
                            BaseResponse<ListResponse<HotCourseResponse>> baseResponse = new Gson().fromJson(data, new TypeToken<BaseResponse<ListResponse<HotCourseResponse>>>() {
                            }.getType());
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                // The records are only read once isDataNotEmpty has passed, so the
                                // page object is present when getRecords is called.
                                initAdvertiseCourse(baseResponse.getResult().getRecords());
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            LogUtil.e(TAG, "获取推荐课程失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取推荐课程失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * Same logic as initHotCourse, applied to the recommended grid and its own adapter.
     */
    private void initAdvertiseCourse(List<HotCourseResponse> hotCourse) {
        if (hotCourse == null || hotCourse.isEmpty()) {
            return;
        }
        if (advertiseCourseAdapter == null) {
            advertiseCourseAdapter = new HotCourseAdapter(context, hotCourse);
            rvAdvertise.setLayoutManager(new GridLayoutManager(context, 2));
            rvAdvertise.setAdapter(advertiseCourseAdapter);
            advertiseCourseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(context, CourseDetailsActivity.class);
                    HotCourseResponse response = advertiseCourseAdapter.getData().get(position);
                    intent.putExtra("data", String.valueOf(response.getId()));
                    intent.putExtra("goodsUniqueCode", response.getGoodsUniqueCode());
                    context.startActivity(intent);
                }
            });
        } else {
            List<HotCourseResponse> data = advertiseCourseAdapter.getData();
            data.clear();
            data.addAll(hotCourse);
            advertiseCourseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Overrides the BaseLoadingCallBack method: it passes the call on to the host if there is one
     * and counts one more request in flight.
     */
    @Override
    public void showLoading(String tips, boolean cancel) {
        if (loadingCallBack != null) {
            loadingCallBack.showLoading(tips, cancel);
        }
        requestCount++;
    }

    /**
     * Passes the call on to the host, then counts one request as done. The refresh only stops at
     * zero or below, so the spinner stays up until the last pending request reports back.
     */
    @Override
    public void hideLoading() {
        if (loadingCallBack != null) {
            loadingCallBack.hideLoading();
        }
        requestCount--;
        if (requestCount <= 0) {
            mSrlHomeRoot.finishRefresh();
        }
    }

    @Override
    protected int getRootLayout() {
        // Layout that initView searches for every view it binds.
        return R.layout.fragment_home_content;
    }
}
