/*
 * Shows the user's profile screen: a pull-to-refresh header with avatar and nickname, plus a set
 * of entries that each open another activity. initView binds the views and sizes the status-bar
 * spacer. initData wires the refresh listener, fires the first profile request and attaches one
 * shared click listener. The request goes through Kalle, and Gson parses the body into a
 * BaseResponse wrapper whose payload goes to initPersonalInfo. The fragment is its own loading
 * callback: showLoading and hideLoading keep a pending-request counter that decides when the
 * refresh animation ends, and hideLoading also passes on to the host context when it is a loading
 * callback.
 */
package com.selritra.moldedtalent.ui.fragment.main.content;

import am.widget.shapeimageview.ShapeImageView;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.interfaces.BaseLoadingCallBack;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.PersonalInfoResponse;
import com.selritra.moldedtalent.ui.activity.mine.AboutUsActivity;
import com.selritra.moldedtalent.ui.activity.mine.ContactCustomerActivity;
import com.selritra.moldedtalent.ui.activity.mine.FeedBackActivity;
import com.selritra.moldedtalent.ui.activity.mine.MineAgreementActivity;
import com.selritra.moldedtalent.ui.activity.mine.MineCollectionActivity;
import com.selritra.moldedtalent.ui.activity.mine.MineCouponseActivity;
import com.selritra.moldedtalent.ui.activity.mine.MineFocusOnActivity;
import com.selritra.moldedtalent.ui.activity.mine.MineMembersActivity;
import com.selritra.moldedtalent.ui.activity.mine.MineOrderActivity;
import com.selritra.moldedtalent.ui.activity.mine.PersonalInformationActivity;
import com.selritra.moldedtalent.ui.activity.mine.SettingActivity;
import com.selritra.moldedtalent.ui.fragment.BaseFragment;
import com.selritra.moldedtalent.utils.FastClickUtil;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.OffcnDeviceUtil;
import com.selritra.moldedtalent.utils.TipToast;

/**
 * Implementing BaseLoadingCallBack lets the showLoading and hideLoading calls in
 * requestPersonalInfoData land on this fragment's own overrides, where the request counter lives.
 */
public class MineFragment extends BaseFragment implements BaseLoadingCallBack {

    private View vStatus;
    private ImageView mIvMineSetting;
    private LinearLayout mLlPersonalInfo;
    private SmartRefreshLayout srlMineRoot;
    private ShapeImageView mIvMineHeadPortrait;
    private TextView mTvMineName;
    private TextView mTvMineSignature;
    private TextView mTvMyOrder;
    private TextView mTvMineFocusOn;
    private TextView mTvMineCollection;
    private LinearLayout mLlMineCoupons;
    private LinearLayout mLlMineMembers;
    private TextView mTvAboutUs;
    private TextView mTvFeedBack;
    private TextView mTvAgreement;
    private TextView mTvCustomerPhone;

    private FastClickUtil fastClickUtil;
    /**
     * Holds the most recent non-null profile payload, assigned only in initPersonalInfo.
     */
    private PersonalInfoResponse lastResult;
    /**
     * Set only when the host context implements BaseLoadingCallBack; otherwise it stays null,
     * which is why hideLoading checks it before forwarding.
     */
    private BaseLoadingCallBack loadingCallBack;

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        vStatus = rootView.findViewById(R.id.vStatus);
        mIvMineSetting = rootView.findViewById(R.id.ivMineSetting);
        mLlPersonalInfo = rootView.findViewById(R.id.llPersonalInfo);
        srlMineRoot = rootView.findViewById(R.id.srlMineRoot);
        mIvMineHeadPortrait = rootView.findViewById(R.id.ivMineHeadPortrait);
        mTvMineName = rootView.findViewById(R.id.tvMineName);
        mTvMineSignature = rootView.findViewById(R.id.tvMineSignature);
        mTvMyOrder = rootView.findViewById(R.id.tvMyOrder);
        mTvMineFocusOn = rootView.findViewById(R.id.tvMineFocusOn);
        mTvMineCollection = rootView.findViewById(R.id.tvMineCollection);
        mLlMineCoupons = rootView.findViewById(R.id.llMineCoupons);
        mLlMineMembers = rootView.findViewById(R.id.llMineMembers);
        mTvAboutUs = rootView.findViewById(R.id.tvAboutUs);
        mTvFeedBack = rootView.findViewById(R.id.tvFeedBack);
        mTvAgreement = rootView.findViewById(R.id.tvAgreement);
        mTvCustomerPhone = rootView.findViewById(R.id.tvCustomerPhone);
        // The cast assumes vStatus sits inside a LinearLayout; any other parent type would throw
        // ClassCastException here. Its height is set to the status-bar height so the content
        // starts below the system bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vStatus.getLayoutParams();
        layoutParams.height = OffcnDeviceUtil.getStatusHeight(context);
        vStatus.setLayoutParams(layoutParams);
        if (context instanceof BaseLoadingCallBack) {
            loadingCallBack = (BaseLoadingCallBack) context;
        }
    }

    @Override
    protected void initData() {
        // Each pull starts a new profile request; the refresh animation is ended later in
        // hideLoading, not here.
        srlMineRoot.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initNetData();
            }
        });
        // The first load runs without a pull gesture, but it still goes through showLoading, so
        // the counter is 1 until it answers.
        initNetData();
        // One listener serves all eleven clickable views and dispatches on the view id. Each case
        // starts its activity from the fragment's context with no extras, and a click on an id
        // with no case does nothing.
        View.OnClickListener fastClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.ivMineSetting://设置
                        intent = new Intent(context, SettingActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.llPersonalInfo://个人信息
                        intent = new Intent(context, PersonalInformationActivity.class);
                        context.startActivity(intent);

                        break;
                    case R.id.tvMyOrder://我的订单
                        intent = new Intent(context, MineOrderActivity.class);
                        context.startActivity(intent);

                        break;
                    case R.id.tvMineFocusOn://我的关注

                        intent = new Intent(context, MineFocusOnActivity.class);
                        context.startActivity(intent);

                        break;
                    case R.id.tvMineCollection://我的收藏

                        intent = new Intent(context, MineCollectionActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.llMineCoupons://我的优惠券

                        intent = new Intent(context, MineCouponseActivity.class);
                        context.startActivity(intent);

                        break;
                    case R.id.llMineMembers:
                        intent = new Intent(context, MineMembersActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.tvAboutUs:
                        intent = new Intent(context, AboutUsActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.tvFeedBack:
                        intent = new Intent(context, FeedBackActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.tvAgreement:
                        intent = new Intent(context, MineAgreementActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.tvCustomerPhone:
                        intent = new Intent(context, ContactCustomerActivity.class);
                        context.startActivity(intent);
                        break;
                }
            }
        };
        // A new entry needs both a registration here and a matching case above; with only one of
        // the two, a tap does nothing.
        mIvMineSetting.setOnClickListener(fastClickListener);
        mLlPersonalInfo.setOnClickListener(fastClickListener);
        mTvMyOrder.setOnClickListener(fastClickListener);
        mTvMineFocusOn.setOnClickListener(fastClickListener);
        mTvMineCollection.setOnClickListener(fastClickListener);
        mLlMineCoupons.setOnClickListener(fastClickListener);
        mLlMineMembers.setOnClickListener(fastClickListener);
        mTvAboutUs.setOnClickListener(fastClickListener);
        mTvFeedBack.setOnClickListener(fastClickListener);
        mTvAgreement.setOnClickListener(fastClickListener);
        mTvCustomerPhone.setOnClickListener(fastClickListener);

    }

    private void initNetData() {

        requestPersonalInfoData();

    }

    /**
     * @description 获取个人信息接口
     */
    private void requestPersonalInfoData() {
        // Counts one pending request. Exactly one hideLoading follows, from onResponse or from
        // onException, which keeps the counter balanced.
        showLoading("玩命加载中", false);
        Kalle.get("https://apis.app-backend.example/apis/frontAppBiz/app/user/getInfo")
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        // On success the body string is parsed. Otherwise the failure is logged
                        // and only a generic network-error toast is shown.
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取个人信息成功得结果：" + result);
                            // The TypeToken keeps the generic type so Gson builds a
                            // PersonalInfoResponse inside the wrapper. A body that is not valid
                            // JSON makes fromJson throw inside this callback.
                            BaseResponse<PersonalInfoResponse> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<PersonalInfoResponse>>() {
                            }.getType());
                            // The payload is used only when it is present and the success flag is
                            // set. Otherwise the server message is shown if it is non-empty, and
                            // nothing is shown when there is neither.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initPersonalInfo(baseResponse.getResult());

                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            LogUtil.e(TAG, "获取个人信息失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Runs hideLoading as well, so a thrown request still lowers the counter
                        // and stops the refresh spinner.
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取个人信息败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * A null payload is ignored, so the views keep whatever they showed before.
     */
    private void initPersonalInfo(PersonalInfoResponse result) {
        if (result != null) {
            lastResult = result;
            // saveIntoSp is called before any view is touched, so the stored copy is updated even
            // if the view updates below fail.
            result.saveIntoSp();
            //头像
            String avatar = result.getAvatar();
            // Falls back to the WeChat avatar when the main avatar is null or empty. The same
            // default portrait serves as placeholder and error image, so a failed load still shows
            // it.
            if (TextUtils.isEmpty(avatar)) {
                avatar = result.getWechatAvatar();
            }

            Glide.with(context).load(avatar)
                    .placeholder(R.drawable.icon_mine_tacitly_portrait)
                    .error(R.drawable.icon_mine_tacitly_portrait)
                    .into(mIvMineHeadPortrait);
            mTvMineName.setText(result.getNickname());
        }
    }

    /**
     * Number of requests started but not yet answered. Example: a pull during the first load gives
     * 2; the first answer drops it to 1 and the spinner keeps going; the second drops it to 0 and
     * finishRefresh runs.
     */
    private int requestCount = 0;

    @Override
    public void showLoading(String text, boolean isCancel) {
        requestCount++;
    }

    @Override
    public void hideLoading() {
        // Forwarded only when the host is a loading callback. showLoading has no matching forward.
        if (loadingCallBack != null) {
            loadingCallBack.hideLoading();
        }
        // stop the refresh animation once no request is pending
        requestCount--;
        // The test is <= 0 rather than == 0, so an extra hideLoading still ends the refresh
        // instead of leaving it running.
        if (requestCount <= 0) {
            srlMineRoot.finishRefresh();
        }
    }
}
