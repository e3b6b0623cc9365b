/*
 * Runs a phone-number login screen: the user enters a mobile number, asks for an SMS code, types
 * it and logs in, or switches to password or WeChat login. Two text watchers keep the send and
 * login buttons enabled only for input that passes the local checks. One click listener serves
 * every button, and a main-looper Handler runs the 60-second resend countdown. requestVfCode and
 * requestLoginByCode post to the server with Kalle and parse the JSON reply with Gson into
 * BaseResponse. A successful login saves the result, picks the next screen from two stored flags
 * and posts LoginSuccessEvent, which this activity also receives in order to finish.
 */
package com.selritra.moldedtalent.ui.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.g.gysdk.GYManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.event.LoginSuccessEvent;
import com.selritra.moldedtalent.net.params.LoginByVfCodeParams;
import com.selritra.moldedtalent.net.params.VfCodeParams;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.LoginResponse;
import com.selritra.moldedtalent.ui.activity.MainActivity;
import com.selritra.moldedtalent.ui.activity.WebActivity;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.ui.activity.home.SelectStudyTargetActivity;
import com.selritra.moldedtalent.utils.DataUtil;
import com.selritra.moldedtalent.utils.FastClickUtil;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.NetUtils;
import com.selritra.moldedtalent.utils.SpUtils;
import com.selritra.moldedtalent.utils.TipToast;
import com.selritra.moldedtalent.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VfCodeLoginActivity extends BaseActivity {
    private TextView mTvVfnCodeLoginBack;
    private EditText mEtVfnCodeLoginMobileNumber;
    private ImageView mIvVfnCodeLoginDeleteNumber;
    private EditText mEtVfnCode;
    private TextView mTvVfnCodeResendVfnCode;
    private TextView mTvVfnCodeSendVfnCode;
    private TextView mTvVfnCodeLoginBtn;
    private TextView mTvAccountPwdLogin;
    private ImageView mIvVfnCodeWechat;

    private CheckBox cbAgreeProtocol;
    private TextView tvUserAgreement;
    private TextView tvPrivacyPolicy;

    private FastClickUtil fastClickUtil;
    private TextView mTvGoHome;

    /**
     * Format string read from R.string.str_resend_vf_code in initData; refreshResendVfCodeTvStatus
     * fills it with the seconds left, so the countdown has to start after initData has run.
     */
    private String strResendVfCode;
    private View vStatus;

    /**
     * Handler message code for one countdown tick; each tick reposts it with a one-second delay
     * until the seconds run out.
     */
    private final int COUNT_DOWN_VFCODE_MSG = 10015;
    /**
     * Seconds before a resend is allowed: set to 60 on every send and lowered by one per tick,
     * stopping at 0.
     */
    private int lastResendSeconds = 60;
    /**
     * Set to true only when the code request returns success with data, and nothing in this class
     * sets it back to false; refreshLoginBtnStatus requires it before the login button can be
     * enabled.
     */
    private boolean isGetCodeSuccess = false;
    /**
     * Mirrors the protocol checkbox; the phone login and WeChat handlers show a tip and stop while
     * it is false.
     */
    private boolean isAgreeProtocol = false;


    /**
     * WeChat API handle, used only by the WeChat button to send the authorization request.
     */
    private IWXAPI api;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_vfcode_login;
    }

    @Override
    protected void initView() {
        // Colours the navigation bar, uses dark status-bar icons and leaves keyboard handling off
        // for this screen.
        ImmersionBar.with(this).navigationBarColor(R.color.color_fef9ef).statusBarDarkFont(true).keyboardEnable(false).init();
        // The third argument, false, creates the API without signature checking.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        mTvVfnCodeLoginBack = (TextView) findViewById(R.id.tvVfnCodeLoginBack);
        mTvGoHome = (TextView) findViewById(R.id.tvGoHome);
        mEtVfnCodeLoginMobileNumber = (EditText)findViewById(R.id.etVfnCodeLoginMobileNumber);
        mIvVfnCodeLoginDeleteNumber = (ImageView)findViewById(R.id.ivVfnCodeLoginDeleteNumber);
        mEtVfnCode = (EditText)findViewById(R.id.etVfnCode);
        mTvVfnCodeResendVfnCode = (TextView)findViewById(R.id.tvVfnCodeResendVfnCode);
        mTvVfnCodeSendVfnCode = (TextView)findViewById(R.id.tvVfnCodeSendVfnCode);
        mTvVfnCodeLoginBtn = (TextView)findViewById(R.id.tvVfnCodeLoginBtn);
        mTvAccountPwdLogin = (TextView)findViewById(R.id.tvAccountPwdLogin);
        mIvVfnCodeWechat = (ImageView)findViewById(R.id.ivVfnCodeWechat);
        cbAgreeProtocol = findViewById(R.id.cbAgreeProtocol);
        tvUserAgreement = findViewById(R.id.tvUserAgreement);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        mEtVfnCodeLoginMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button follows DataUtil.isMobile alone, so a valid number enables
                // sending even before any code exists.
                refreshLoginBtnStatus();
                mTvVfnCodeSendVfnCode.setEnabled(DataUtil.isMobile(s.toString()));
            }
        });

        mEtVfnCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The login button changes only through these two watchers, so a flag set
                // elsewhere, such as isGetCodeSuccess, takes effect only at the next edit of
                // either field.
                refreshLoginBtnStatus();
            }
        });
        cbAgreeProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreeProtocol =  isChecked;
            }
        });
    }

    @Override
    protected void initData() {

        // Must be loaded before any tick calls refreshResendVfCodeTvStatus, which formats this
        // string.
        strResendVfCode = context.getString(R.string.str_resend_vf_code);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                // Every handler below runs only when isClickAllowed returns true. One FastClickUtil
                // is created lazily and shared by all the views.
                if(fastClickUtil.isClickAllowed()) {
                    switch (v.getId()) {
                        case R.id.tvGoHome:
                            Intent homeIntent;
                            // Goes to MainActivity when the stored target flag is true, otherwise
                            // to SelectStudyTargetActivity; this screen stays on the back stack.
                            if (SpUtils.getBoolean("str_target_key",false)){
                                homeIntent = new Intent(context, MainActivity.class);
                            } else {
                                homeIntent = new Intent(context, SelectStudyTargetActivity.class);
                            }
                            context.startActivity(homeIntent);
                            break;
                        case R.id.tvUserAgreement:
                            Intent userAgreementIntent = new Intent(context, WebActivity.class);
                            // WebActivity receives the page address in the "data" extra; the
                            // privacy-policy case below works the same way.
                            userAgreementIntent.putExtra("data","https://api.example/apis/sso/userAgreement.html");
                            startActivity(userAgreementIntent);
                            break;
                        case R.id.tvPrivacyPolicy:
                            Intent privatePolicyIntent = new Intent(context, WebActivity.class);
                            privatePolicyIntent.putExtra("data","https://api.example/apis/sso/privatePolicy.html");
                            startActivity(privatePolicyIntent);
                            break;
                        case R.id.tvVfnCodeLoginBack:
                            finish();
                            break;
                        case R.id.ivVfnCodeLoginDeleteNumber:
                            // Clearing the field fires the number watcher, which disables both the
                            // send button and the login button.
                            mEtVfnCodeLoginMobileNumber.setText("");
                            break;
                        case R.id.tvVfnCodeLoginBtn:
                            // Agreement is checked before any input check, so an unchecked box
                            // gives this tip even when the fields are empty.
                            if(!isAgreeProtocol){
                                ToastUtils.shortTip("请同意服务条款");
                                return;
                            }
                            // checkParams(true) only tests that the code is non-empty; the
                            // six-character rule is enforced through the button's enabled state.
                            if (checkParams(true)) {
                                requestLoginByCode(mEtVfnCodeLoginMobileNumber.getText().toString(),mEtVfnCode.getText().toString());
                            }
                            break;
                        case R.id.tvVfnCodeSendVfnCode:
                            mTvVfnCodeSendVfnCode.setVisibility(View.GONE);
                            mTvVfnCodeResendVfnCode.setVisibility(View.VISIBLE);
                            mEtVfnCode.setVisibility(View.VISIBLE);
                            // fall through: the first send also starts the countdown and requests a code
                        case R.id.tvVfnCodeResendVfnCode:
                            // The countdown restarts only when the mobile check passes and a code
                            // is requested.
                            if (checkParams(false)) {
                                // Example: the tick sent at once lowers 60 to 59 and shows 59, so
                                // the label counts 59 down to 1 before the resend is enabled
                                // again.
                                lastResendSeconds = 60;
                                handler.sendEmptyMessage(COUNT_DOWN_VFCODE_MSG);
                                requestVfCode(mEtVfnCodeLoginMobileNumber.getText().toString());
                            }
                            break;
                        case R.id.tvAccountPwdLogin:
                            Intent intent = new Intent(context, PwdLoginActivity.class);
                            context.startActivity(intent);
                            break;
                        case R.id.ivVfnCodeWechat:
                            if(!isAgreeProtocol){
                                ToastUtils.shortTip("请同意服务条款");
                                return;
                            }
                            // The scope asks for user-info authorization, and state is a fixed
                            // string carried with the request.
                            SendAuth.Req reqAuth = new SendAuth.Req();
                            reqAuth.scope = "snsapi_userinfo";
                            reqAuth.state = "wechat_sdk_demo_test";
                            api.sendReq(reqAuth);
                            break;
                    }
                }
            }
        };
        mTvVfnCodeLoginBack.setOnClickListener(onClickListener);
        mTvGoHome.setOnClickListener(onClickListener);
        mIvVfnCodeLoginDeleteNumber.setOnClickListener(onClickListener);
        mTvVfnCodeLoginBtn.setOnClickListener(onClickListener);
        mTvVfnCodeSendVfnCode.setOnClickListener(onClickListener);
        mTvVfnCodeResendVfnCode.setOnClickListener(onClickListener);
        mTvAccountPwdLogin.setOnClickListener(onClickListener);
        mIvVfnCodeWechat.setOnClickListener(onClickListener);
        tvUserAgreement.setOnClickListener(onClickListener);
        tvPrivacyPolicy.setOnClickListener(onClickListener);
    }

    @Override
    public boolean useRefreshToken() {
        // Returns false, so this screen opts out of the base class's refresh-token handling.
        return false;
    }

    @Override
    public boolean useEventBus() {
        // Returns true; onLoginSuccess below is this activity's subscriber method.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending countdown messages so they do not touch this screen's views after it
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent successEvent) {
        // Runs on the main thread when any LoginSuccessEvent is posted, including the one
        // redirect2MainActivity posts.
        finish();
    }

    private void refreshLoginBtnStatus() {
        String strVfCode = mEtVfnCode.getText().toString();
        String strMobile = mEtVfnCodeLoginMobileNumber.getText().toString();
        // Example: "123456" with a valid number and a received code enables the button, while
        // "12345 " trims to five characters and keeps it disabled.
        mTvVfnCodeLoginBtn.setEnabled(!TextUtils.isEmpty(strVfCode) && strVfCode.trim().length() == 6 && DataUtil.isMobile(strMobile) && isGetCodeSuccess);
    }

    /**
     * Bound to the main looper, so every tick and every view update it makes runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == COUNT_DOWN_VFCODE_MSG) {
                // A tick seen at 0 schedules nothing more; at 1 it lowers the count to 0 and
                // reposts, and refreshResendVfCodeTvStatus(true) then removes that pending
                // message.
                if (lastResendSeconds > 0) {
                    --lastResendSeconds;
                    sendEmptyMessageDelayed(COUNT_DOWN_VFCODE_MSG, 1000L);
                }

                refreshResendVfCodeTvStatus(lastResendSeconds <= 0);
            }
        }
    };

    private void refreshResendVfCodeTvStatus(boolean isEnable) {
        mTvVfnCodeResendVfnCode.setEnabled(isEnable);
        if (isEnable) {
            mTvVfnCodeResendVfnCode.setText("重新发送");
            // Removes the pending tick so the count stops at 0 and the text is not overwritten
            // with seconds.
            handler.removeCallbacksAndMessages(null);
        } else {
            // Shows the seconds left while the resend button stays disabled.
            mTvVfnCodeResendVfnCode.setText(String.format(strResendVfCode, lastResendSeconds));
        }
    }

    /**
     * Checks in a fixed order and toasts only the first failure: empty number, then a number
     * DataUtil rejects, then an empty code when isCheckVfCode is true. With isCheckVfCode false,
     * any valid number passes, whatever the code field holds.
     */
    private boolean checkParams(boolean isCheckVfCode) {
        boolean isGo = false;
        String strTip = "";
        String strMobile = mEtVfnCodeLoginMobileNumber.getText().toString();
        if (TextUtils.isEmpty(strMobile)) {
            strTip = "请输入手机号";
        } else if (!DataUtil.isMobile(strMobile)) {
            strTip = "手机号格式错误";
        } else if (isCheckVfCode) {
            if (TextUtils.isEmpty(mEtVfnCode.getText().toString())) {
                strTip = "请输入验证码";
            } else {
                isGo = true;
            }
        } else {
            isGo = true;
        }

        if (!isGo) {
            TipToast.showTip(strTip);
        }
        return isGo;
    }

    private void requestVfCode(String strMobile) {
        // The loading indicator is hidden on every response and exception path below.
        showLoading("获取中...", false);
        Kalle.post("https://api.example/apis/sso/registerSms")
                .body(new VfCodeParams(strMobile, "1").getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String res = response.succeed();
                            LogUtil.e(TAG, "获取验证码成功得结果：" + res);
                            Gson gson = new Gson();
                            BaseResponse<String> baseResponse = gson.fromJson(res, new TypeToken<BaseResponse<String>>() {
                            }.getType());
                            // When the reply reports failure and carries no message, neither
                            // branch runs, so the countdown keeps running and no tip appears.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                isGetCodeSuccess = true;
                            } else if (baseResponse.isMsgNotEmpty()) {
                                // A refused request re-enables resend at once, so the user need
                                // not wait out the countdown.
                                refreshResendVfCodeTvStatus(true);
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            // An unsuccessful HTTP result is handled like a refusal: resend is
                            // enabled again and a network-error tip is shown.
                            refreshResendVfCodeTvStatus(true);
                            LogUtil.e(TAG, "获取验证码失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        // A thrown exception also re-enables resend, so a failed request does not
                        // lock the button for 60 seconds.
                        refreshResendVfCodeTvStatus(true);
                        LogUtil.e(TAG, "获取验证码失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    private void requestLoginByCode(String strMobile, String strCode) {
        showLoading("登录中...", false);
        Kalle.post("https://api.example/apis/sso/mobileVerifyCodeLogin")
                .body(new LoginByVfCodeParams(strMobile, strCode).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String res = response.succeed();
                            // the login response carries credentials, so its body is not logged
                            LogUtil.e(TAG, "登录成功");
                            Gson gson = new Gson();
                            BaseResponse<LoginResponse> baseResponse = gson.fromJson(res, new TypeToken<BaseResponse<LoginResponse>>() {
                            }.getType());
                            // The login result is stored and navigation happens only for a
                            // successful response with data. A refusal shows the server's message.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                // The login result is saved before redirect2MainActivity, which
                                // reads stored flags and resets the network header.
                                baseResponse.getResult().saveIntoSp();
                                redirect2MainActivity();
                                // Runs after navigation has started, and context.finish() follows
                                // even though the redirect has already finished this activity.
                                GYManager.getInstance().finishAuthActivity();
                                context.finish();
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "登录失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    private void redirect2MainActivity() {
        // Example: guide flag false leads to GuideActivity whatever the target flag holds; guide
        // true with target false leads to SelectStudyTargetActivity; both true lead to
        // MainActivity.
        boolean isGuide = SpUtils.getBoolean("str_guide_key", false);
        Intent intent;
        if (isGuide){
            if (SpUtils.getBoolean("str_target_key",false)){
                intent = new Intent(context, MainActivity.class);
            } else {
                intent = new Intent(context, SelectStudyTargetActivity.class);
            }
        } else{
            intent = new Intent(context, GuideActivity.class);
        }
        context.startActivity(intent);
        // Runs after the login data is stored, so the reset header can use the new credentials.
        NetUtils.resetNetHeader();
        // Every subscriber gets this event, including this activity's onLoginSuccess, which
        // finishes the screen.
        EventBus.getDefault().post(new LoginSuccessEvent());
        context.finish();
    }
}
