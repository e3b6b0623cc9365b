/*
 * Lets the user pick study targets. On start it fetches the list of target tabs, builds one pager
 * page per tab with a scrolling tab strip bound to it, and waits for a page to report the required
 * choice through onMustSelectChanged. Pressing save merges the last page's multiple selections
 * with that required choice into a JSON array and posts it. A success reply opens MainActivity and
 * closes this screen. titleData, vpAdapter and mustSelectData are shared by the fetch, the pager
 * setup and the save handler, so save does nothing until the tab list has loaded.
 */
package com.selritra.moldedtalent.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.interfaces.SelectStudyTargetCallback;
import com.selritra.moldedtalent.net.params.SaveSelectStudyTargetParams;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.CourseSearchFilterBean;
import com.selritra.moldedtalent.ui.activity.MainActivity;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.ui.adapter.target.SelectStudyTargetPagerAdapter;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.SpUtils;
import com.selritra.moldedtalent.utils.TipToast;
import com.selritra.moldedtalent.utils.ViewUtil;
import com.selritra.moldedtalent.views.ScaleTransitionPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class SelectStudyTargetActivity extends BaseActivity implements SelectStudyTargetCallback {
    private MagicIndicator miTarget;
    private ViewPager vpTarget;
    /**
     * Null until the tab list arrives; the save handler checks it so that clicks before then are
     * ignored.
     */
    private SelectStudyTargetPagerAdapter vpAdapter;
    /**
     * Tab list from the server; the same list feeds the pager adapter and the tab strip, so index
     * i names page i.
     */
    private List<CourseSearchFilterBean> titleData;
    /**
     * Latest required choice reported by a page; each report replaces the previous one, and it is
     * sent as the last entry of the save payload.
     */
    private CourseSearchFilterBean mustSelectData;
    private TextView tvSave;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_select_course_target;
    }

    @Override
    protected void initView() {
        // Sets the flag that GuideActivity reads after a one-key login to skip this screen; it is
        // set as soon as this screen opens, before anything is saved.
        SpUtils.putBoolean("str_target_key", true);
        ImmersionBar.with(this).statusBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();
        miTarget = findViewById(R.id.miTarget);
        vpTarget = findViewById(R.id.vpTarget);
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the tab list loads there is no adapter, so a click sends nothing.
                if (vpAdapter != null) {
                    // Only the fragment at the last index is asked for its multiple selections
                    // (with three tabs, index 2), and those beans are converted to request params.
                    List<SaveSelectStudyTargetParams> data = SaveSelectStudyTargetParams.filterList2ParamList(vpAdapter.getFragmentByIndex(titleData.size() - 1).getMultipleSelectData());
                    // The required choice is appended after the converted list, so it is always
                    // the final element of the posted array.
                    data.add(new SaveSelectStudyTargetParams(mustSelectData.getPid(), mustSelectData.getTabId()));
                    Gson gson = new Gson();
                    // Gson turns the list into a JSON array that is sent as the raw request body.
                    String jsonStr = gson.toJson(data);
                    JsonBody jsonBody = new JsonBody(jsonStr);
                    requestSubmitNetData(jsonBody);
                }
            }
        });
    }

    @Override
    protected void initData() {
        requestNetData();
    }

    /**
     * Posts the chosen targets; the loading dialog shown first is hidden in both the response and
     * the exception callbacks.
     */
    protected void requestSubmitNetData(JsonBody body) {
        showLoading("数据提交中", false);
        Kalle.post("https://api.talent-app.example/apis/frontAppBiz/app/home/userTap").body(body).perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                if (response.isSucceed()) {
                    String s = response.succeed();
                    LogUtil.e(TAG, "提交学习目标数据成功得结果：" + s);
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(s, new TypeToken<BaseResponse>() {
                    }.getType());
                    // Only a body flagged successful moves on; MainActivity is opened and this
                    // screen finished, so back does not return here.
                    if (baseResponse.isSuccess()) {
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        context.finish();
                    } else if (baseResponse.isMsgNotEmpty()) {
                        TipToast.showTip(baseResponse.getMsg());
                    }
                } else {
                    String error = response.failed();
                    LogUtil.e(TAG, "提交学习目标数据失败得结果：" + error);
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG, "提交学习目标数据失败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }

    /**
     * Fetches the target tabs with a GET and, on a usable reply, builds the pager.
     */
    protected void requestNetData() {
        showLoading("玩命加载中", false);
        Kalle.get("https://api.talent-app.example/apis/frontAppBiz/app/home/learningTarget/top").perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                if (response.isSucceed()) {
                    String s = response.succeed();
                    LogUtil.e(TAG, "获取学习目标成功得结果：" + s);
                    Gson gson = new Gson();
                    BaseResponse<List<CourseSearchFilterBean>> baseResponse = gson.fromJson(s, new TypeToken<BaseResponse<List<CourseSearchFilterBean>>>() {
                    }.getType());
                    // Both a non-empty result and the success flag are required; a successful
                    // reply with no data builds nothing and only shows a message if one was sent.
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                        titleData = baseResponse.getResult();
                        initViewPager();
                    } else if (baseResponse.isMsgNotEmpty()) {
                        TipToast.showTip(baseResponse.getMsg());
                    }
                } else {
                    String error = response.failed();
                    LogUtil.e(TAG, "获取学习目标失败得结果：" + error);
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG, "获取学习目标失败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }

    private void initViewPager() {
        // A navigator is attached only inside this block, so once it is set, later calls leave the
        // existing pager, adapter and strip in place.
        if (null == miTarget.getNavigator()) {
            vpAdapter = new SelectStudyTargetPagerAdapter(getSupportFragmentManager(), titleData);
            vpTarget.setAdapter(vpAdapter);
            // Colours and sizes are resolved once here and captured by the adapter below, so every
            // title and the indicator share them.
            final int colorNormal = context.getResources().getColor(R.color.color_ff907d);
            final int colorSelected = context.getResources().getColor(R.color.color_ff411f);
            final float roundRadius = context.getResources().getDimension(R.dimen.s_2dp);
            final float lineHeight = context.getResources().getDimension(R.dimen.s_4dp);
            final int leftPadding = (int) context.getResources().getDimension(R.dimen.s_19dp);
            final float lineWidth = context.getResources().getDimension(R.dimen.s_23dp);
            final int rightPadding = (int) context.getResources().getDimension(R.dimen.s_25dp);
            CommonNavigator commonNavigator = new CommonNavigator(context);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // Reads the field on each call; with no list the strip shows no tabs.
                    return titleData == null ? 0 : titleData.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                    // Each title shows the tab name at the same index as its pager page.
                    titleView.setText(titleData.get(index).getTabName());
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.s_15sp));
                    titleView.setSelectBold(true);
                    titleView.setNormalColor(context.getResources().getColor(R.color.color_625959));
                    titleView.setSelectedColor(colorSelected);
                    titleView.setMinScale(0.86f);
                    ViewUtil.textViewBold(titleView);
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a title moves the pager to that page, and the binding made
                            // below then updates the strip.
                            vpTarget.setCurrentItem(index);
                        }
                    });
                    titleView.setPadding(leftPadding, 0, rightPadding, 0);
                    return titleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setColors(colorNormal, colorSelected);
                    // With MODE_EXACTLY the indicator line uses the fixed lineWidth set next.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineWidth(lineWidth);
                    indicator.setLineHeight(lineHeight);
                    indicator.setRoundRadius(roundRadius);
                    // The corner radius value is reused as the indicator's vertical offset.
                    indicator.setYOffset(roundRadius);
                    return indicator;
                }
            });
            miTarget.setNavigator(commonNavigator);
            // Binding forwards the pager's scroll and page-change events to the strip, so the
            // titles and the indicator follow swipes.
            ViewPagerHelper.bind(miTarget, vpTarget);
        }
    }

    @Override
    public void onMustSelectChanged(CourseSearchFilterBean bean) {
        mustSelectData = bean;
        tvSave.setEnabled(true);
    }
}
