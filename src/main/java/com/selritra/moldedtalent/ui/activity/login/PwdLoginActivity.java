/*
 * Drives a phone-and-password sign-in screen. Two text watchers keep the login button enabled only
 * while the password is non-empty and DataUtil.isMobile accepts the number, and one shared click
 * listener routes every tappable view. A password login needs the agreement checkbox ticked and
 * checkParams to pass, then posts the number and an upper-cased MD5 of the password with Kalle. A
 * successful, non-empty BaseResponse is saved with saveIntoSp before redirect2MainActivity picks
 * the next screen, resets network headers and posts LoginSuccessEvent. Because useEventBus returns
 * true, that event, from any poster, closes this screen through onLoginSuccess.
 */
package com.selritra.moldedtalent.ui.activity.login;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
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
import com.selritra.moldedtalent.net.params.PwdLoginParams;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.LoginResponse;
import com.selritra.moldedtalent.ui.activity.MainActivity;
import com.selritra.moldedtalent.ui.activity.WebActivity;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.ui.activity.home.SelectStudyTargetActivity;
import com.selritra.moldedtalent.utils.DataUtil;
import com.selritra.moldedtalent.utils.FastClickUtil;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.Md5Util;
import com.selritra.moldedtalent.utils.NetUtils;
import com.selritra.moldedtalent.utils.SpUtils;
import com.selritra.moldedtalent.utils.TipToast;
import com.selritra.moldedtalent.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 密码登录界面
 */
public class PwdLoginActivity extends BaseActivity {

    /**密码登录页面**/
    private TextView tvPwdLoginBack;
    private EditText etPwdLoginMobileNumber;
    private ImageView ivpwdLoginDeleteNumber;
    private EditText etPwdLoginInputPwd;
    private CheckBox cbViewPwd;
    private TextView tvPwdLoginBtn;
    private TextView tvRegistered;
    private TextView tvForgotPwd;

    /**微信登录**/
    private ImageView ivPwdLoginWechat;
    /**用户协议**/
    private CheckBox cbPwdLoginAgreeProtocol;
    private TextView tvUserAgreement;
    private TextView tvPrivacyPolicy;
    private TextView tvPwdVfnCodeLogin;

    /**
     * Mirrors the agreement checkbox and starts false, so both the password and WeChat logins are
     * refused until the box is ticked.
     */
    private boolean isAgreeProtocol;
    /**
     * WeChat API handle created in initView and used only to send the authorization request.
     */
    private IWXAPI api;
    /**
     * Created lazily on the first click and shared by every button, so whatever isClickAllowed
     * tracks spans all views rather than each one.
     */
    private FastClickUtil fastClickUtil;
    @Override
    protected int getRootLayout() {
        return R.layout.activity_pwd_login;
    }

    @Override
    protected void initView() {
        // Sets the navigation bar colour and dark status-bar icons; keyboardEnable(false) stops
        // ImmersionBar from adjusting the layout for the soft keyboard.
        ImmersionBar.with(this)
                .navigationBarColor(R.color.color_fef9ef)
                .statusBarDarkFont(true)
                .keyboardEnable(false)
                .init();
        tvPwdLoginBack=findViewById(R.id.tvPwdLoginBack);
        etPwdLoginMobileNumber=findViewById(R.id.etPwdLoginMobileNumber);
        ivpwdLoginDeleteNumber=findViewById(R.id.ivpwdLoginDeleteNumber);
        etPwdLoginInputPwd=findViewById(R.id.etPwdLoginInputPwd);
        cbViewPwd=findViewById(R.id.cbViewPwd);
        tvPwdLoginBtn =findViewById(R.id.tvPwdLoginBtn);
        tvRegistered=findViewById(R.id.tvRegistered);
        tvForgotPwd=findViewById(R.id.tvForgotPwd);
        ivPwdLoginWechat=findViewById(R.id.ivPwdLoginWechat);
        cbPwdLoginAgreeProtocol=findViewById(R.id.cbPwdLoginAgreeProtocol);
        tvUserAgreement=findViewById(R.id.tvUserAgreement);
        tvPrivacyPolicy=findViewById(R.id.tvPrivacyPolicy);
        tvPwdVfnCodeLogin=findViewById(R.id.tvPwdVfnCodeLogin);
        // The false argument turns off WeChat signature checking for this handle.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);

        /**手机号输入框添加监听**/
        etPwdLoginMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clear from the delete icon, so the button
                // state always reflects both fields.
                refreshLoginBtnStatus();
            }
        });

        /**密码输入框添加监听**/
        etPwdLoginInputPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same re-check as the number field, so either field can enable or disable the
                // button.
                refreshLoginBtnStatus();
            }
        });

        cbViewPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Both variants keep TYPE_CLASS_TEXT; only the variation switches between masked
                // and visible text.
                etPwdLoginInputPwd.setInputType(isChecked ? (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT) : (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT));
                // Puts the cursor back at the end of the text after the input type changes.
                etPwdLoginInputPwd.setSelection(etPwdLoginInputPwd.getText().toString().length());
            }
        });

        cbPwdLoginAgreeProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isAgreeProtocol = isChecked;
            }
        });

        // One listener serves all nine tappable views and dispatches on the view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                // Taps the throttle rejects are dropped entirely; no branch runs for them.
                if (fastClickUtil.isClickAllowed()) {
                    Intent intent;
                    switch (v.getId()){
                        case R.id.tvPwdLoginBack:
                            finish();
                            break;
                        case R.id.ivpwdLoginDeleteNumber:
                            // Clearing the field fires the number watcher, which re-evaluates the
                            // login button.
                            etPwdLoginMobileNumber.setText("");
                            break;
                        case R.id.tvPwdLoginBtn:
                            // The agreement is checked before field validation, so with the box
                            // unticked only the agreement tip appears.
                            if (!isAgreeProtocol) {
                                ToastUtils.shortTip("请同意用户条款");
                                return;
                            }
                            // checkParams runs first and shows its own tip on failure; the request
                            // is sent only on Android 8.0 (API 26) or later, so on older versions
                            // a valid tap sends nothing.
                            if (checkParams()&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                                requestLoginRequest(etPwdLoginMobileNumber.getText().toString(),etPwdLoginInputPwd.getText().toString());
                            }
                            break;
                        case R.id.tvForgotPwd://忘记密码
                            startActivity(new Intent(context, ForgotPwdActivity.class));
                            break;
                        case R.id.tvRegistered://注册

                            break;
                        case R.id.ivPwdLoginWechat:
                            if (!isAgreeProtocol) {
                                ToastUtils.shortTip("请同意用户条款");
                                return;
                            }
                            // 获取用户信息  SendAuth.Req用于获取用户信息
                            final SendAuth.Req req = new SendAuth.Req();
                            // snsapi_userinfo asks WeChat for user profile access; the state value
                            // is returned unchanged in WeChat's response.
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            api.sendReq(req);
                            break;
                        case R.id.tvUserAgreement:
                            intent = new Intent(context, WebActivity.class);
                            // The page address is passed to WebActivity under the data extra key.
                            intent.putExtra("data", "https://apis.talent-app.example/apis/sso/userAgreement.html");
                            startActivity(intent);
                            break;
                        case R.id.tvPrivacyPolicy:
                            intent = new Intent(context, WebActivity.class);
                            intent.putExtra("data", "https://apis.talent-app.example/apis/sso/privatePolicy.html");
                            startActivity(intent);
                            break;
                        case R.id.tvPwdVfnCodeLogin:
                            intent = new Intent(context, VfCodeLoginActivity.class);
                            startActivity(intent);
                            break;
                    }
                }
            }

        };
        tvPwdLoginBack.setOnClickListener(clickListener);
        ivpwdLoginDeleteNumber.setOnClickListener(clickListener);
        tvPwdLoginBtn.setOnClickListener(clickListener);
        tvRegistered.setOnClickListener(clickListener);
        tvForgotPwd.setOnClickListener(clickListener);
        ivPwdLoginWechat.setOnClickListener(clickListener);
        tvUserAgreement.setOnClickListener(clickListener);
        tvPrivacyPolicy.setOnClickListener(clickListener);
        tvPwdVfnCodeLogin.setOnClickListener(clickListener);
    }
    @Override
    protected void initData() {

    }
    @Override
    public boolean useRefreshToken() {
        // Returns false, telling BaseActivity not to use a refresh token on this screen.
        return false;
    }
    @Override
    public boolean useEventBus() {
        // Opts into EventBus, which onLoginSuccess relies on to receive LoginSuccessEvent.
        return true;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent success){
        finish();
    }
    /**
     * 改变登录按钮的状态
     */
    private void refreshLoginBtnStatus() {
        String password = etPwdLoginInputPwd.getText().toString();
        String number = etPwdLoginMobileNumber.getText().toString();
        // Example: a number DataUtil.isMobile accepts with an empty password leaves the button
        // disabled, and typing one password character enables it.
        tvPwdLoginBtn.setEnabled(!TextUtils.isEmpty(password) && DataUtil.isMobile(number));
    }

    /**
     * 密码登录验证
     */
    private boolean checkParams() {
        String tel =etPwdLoginMobileNumber.getText().toString();
        String password = etPwdLoginInputPwd.getText().toString();
        boolean check = false;
        String tip = "";
        // Checks run in order: number present, number well-formed, password present. Only the
        // first failure's tip is shown, so an empty number with an empty password shows only the
        // enter-number tip.
        if (TextUtils.isEmpty(tel)) {
            tip = "请输入手机号";
        } else if (!DataUtil.isMobile(tel)) {
            tip = "请输入正确的手机号";
        } else if (TextUtils.isEmpty(password)) {
            tip = "请输入密码";
        } else {
            check = true;
        }
        // A single toast is shown only on failure; success stays silent and lets the request's
        // loading dialog take over.
        if (!check) {
            TipToast.showTip(tip);
        }
        return check;
    }

    /**
     * 密码登录接口
     */
    private void requestLoginRequest(String tel,String password) {
        showLoading("密码登录中", false);
        // Upper-cases whatever string Md5Util returns before it is packed into PwdLoginParams in
        // place of the plain password.
        String md5Password = Md5Util.getMd5(password).toUpperCase();

        PwdLoginParams loginParams = new PwdLoginParams(tel, md5Password);
        Kalle.post("https://apis.talent-app.example/apis/sso/mobilePassLogin")
                .body( loginParams.getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Loading is hidden first on every outcome, so later tips and navigation
                        // are not covered by the dialog.
                        hideLoading();
                        // isSucceed reports the HTTP-level result; business success is checked
                        // separately on the parsed body.
                        if (response.isSucceed()) {
                            String succeed = response.succeed();
                            LogUtil.e(TAG, "密码登录成功");
                            //处理返回得值
                            Gson gson = new Gson();
                            BaseResponse<LoginResponse> baseResponse = gson.fromJson(succeed, new TypeToken<BaseResponse<LoginResponse>>() {
                            }.getType());
                            // Both non-empty data and the success flag are required; a failure
                            // with an empty message shows nothing and leaves the user on this
                            // screen.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                LoginResponse result = baseResponse.getResult();
                                // Persists the login result before redirect2MainActivity starts
                                // the next screen and resets network headers.
                                result.saveIntoSp();
                                redirect2MainActivity();
                                GYManager.getInstance().finishAuthActivity();
                                context.finish();
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }

                        } else {
                            // Reached for non-success HTTP results; the body is not parsed.
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Calls the base handler, then repeats the HTTP-failure path: hide
                        // loading, log the message and show the network error tip.
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "密码登录失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }
    /**
     * 跳转到主页面
     */
    private void redirect2MainActivity() {
        Intent intent;
        // A stored true under str_target_key opens MainActivity; a missing key defaults to false
        // and opens SelectStudyTargetActivity.
        if (SpUtils.getBoolean("str_target_key", false)){//已经选择了学习目标
            intent = new Intent(context, MainActivity.class);
        }else {//显示选择学习目标页面
            intent = new Intent(context, SelectStudyTargetActivity.class);
        }
        context.startActivity(intent);
        //替换登录后得请求头
        NetUtils.resetNetHeader();
        //发送登录成功得消息
        EventBus.getDefault().post(new LoginSuccessEvent());
        // The event posted just above also reaches onLoginSuccess on this activity and on any
        // other subscribers.
        context.finish();
    }
}
