/*
 * Shows a row of tab titles over a ViewPager of content pages, both built from a tab list fetched
 * from the server. initData starts the request. On a successful, non-empty reply, initHomeTitle
 * stores the list in mDataList. initViewPager then builds the pager adapter and title strip from
 * that list and binds them so swiping and tapping stay in step. Loading feedback goes to the host
 * when it implements BaseLoadingCallBack, and the learning-goals image opens the study-target
 * picker screen.
 */
package com.selritra.moldedtalent.ui.fragment.main.content.home;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.interfaces.BaseLoadingCallBack;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.HomeTitleBean;
import com.selritra.moldedtalent.ui.activity.home.SelectStudyTargetActivity;
import com.selritra.moldedtalent.ui.adapter.HomeFragmentContentAdapter;
import com.selritra.moldedtalent.ui.fragment.BaseFragment;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.TipToast;
import com.selritra.moldedtalent.views.ScaleTransitionPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Acts as its own BaseLoadingCallBack, so the request code can call showLoading and hideLoading
 * without checking whether the host supports them.
 */
public class HomeFragmentSecondLayer extends BaseFragment implements BaseLoadingCallBack {

    private ViewPager vpHomeContent;
    private ImageView ivLearningGoals;

    private MagicIndicator micSecondTitle;

    private BaseLoadingCallBack loadingCallBack;

    /**
     * Tab list from the last successful request, and null until then. The title count treats null
     * as zero tabs, and both the pager adapter and the title strip read this list.
     */
    private List<HomeTitleBean> mDataList;

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_home_second_layer;
    }

    @Override
    protected void initView() {
        // A host that does not implement BaseLoadingCallBack leaves this null, and showLoading and
        // hideLoading then do nothing.
        loadingCallBack = (context instanceof BaseLoadingCallBack) ? (BaseLoadingCallBack) context : null;

        micSecondTitle = rootView.findViewById(R.id.micSecondTitle);
        vpHomeContent = rootView.findViewById(R.id.vpHomeContent);
        ivLearningGoals = rootView.findViewById(R.id.ivLearningGoals);
        ivLearningGoals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SelectStudyTargetActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        // The pager stays empty until the tab request answers.
        requestNetTitleData();
    }

    private void initViewPager(){
        // The navigator is set at the end of this block, so the pager, the title strip and their
        // binding are built only on the first call. Later calls keep them as first built.
        if(micSecondTitle.getNavigator() == null) {
            final HomeFragmentContentAdapter contentAdapter = new HomeFragmentContentAdapter(getChildFragmentManager(), mDataList);
            vpHomeContent.setAdapter(contentAdapter);
            // Converted to pixels once and reused as the left and right padding of every title.
            final int padding = (int) context.getResources().getDimension(R.dimen.s_10dp);
            CommonNavigator mCommonNavigator = new CommonNavigator(context);
            mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return mDataList == null ? 0 : mDataList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                    // index runs from 0 to getCount() - 1, so it always falls inside mDataList.
                    colorTransitionPagerTitleView.setText(mDataList.get(index).getTabName());
                    colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.s_15sp));
                    colorTransitionPagerTitleView.setSelectBold(true);
                    colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_666666));
                    colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_2c2423));
                    colorTransitionPagerTitleView.setMinScale(0.86F);
                    colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a title moves the pager to the matching page. The binding
                            // below carries pager changes back to the titles.
                            vpHomeContent.setCurrentItem(index);
                        }
                    });
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                    return colorTransitionPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    // No indicator view is supplied, so the selected tab shows only through its
                    // own color, bold text and scale.
                    return null;
                }
            });
            micSecondTitle.setNavigator(mCommonNavigator);
            // Forwards the pager's scroll and selection events to the indicator so the titles
            // follow swipes.
            ViewPagerHelper.bind(micSecondTitle, vpHomeContent);
        }
    }

    /**
     * 请求数据
     */
    private void requestNetTitleData() {
        showLoading("玩命加载中", false);

        String url = "https://apis.talent-school.example/apis/zjycFrontAppBiz/app/home/homeTopTab";

        Kalle.get(url)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Hidden first so the loading state ends on every reply path, including
                        // replies that carry no usable data.
                        hideLoading();
                        if(response.isSucceed()) {
                            String resResult = response.succeed();
                            LogUtil.e(TAG, "获取首页顶部栏标签成功得结果：" + resResult);
                            BaseResponse<List<HomeTitleBean>> baseResponse = new Gson().fromJson(resResult, new TypeToken<BaseResponse<List<HomeTitleBean>>>() {
                            }.getType());
                            // Tabs are built only when the reply has data and reports success.
                            // Otherwise the server message is shown if there is one, and with
                            // neither nothing else happens.
                            if(baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initHomeTitle(baseResponse.getResult());
                            } else if(baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            LogUtil.e(TAG, "获取首页顶部栏标签失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        // A request that fails with an exception also clears loading before the
                        // toast.
                        hideLoading();
                        LogUtil.e(TAG, "获取首页顶部栏标签失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    private void initHomeTitle(List<HomeTitleBean> titleList) {
        // Stored before initViewPager because the title adapter reads the field rather than the
        // argument.
        mDataList = titleList;
        initViewPager();
    }

    @Override
    public void showLoading(String msg, boolean isKeep) {
        if(loadingCallBack != null) {
            loadingCallBack.showLoading(msg, isKeep);
        }
    }

    @Override
    public void hideLoading() {
        if(loadingCallBack != null) {
            loadingCallBack.hideLoading();
        }
    }
}
