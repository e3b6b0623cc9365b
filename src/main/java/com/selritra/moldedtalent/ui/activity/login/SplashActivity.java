/*
 * Drives the launch screen: it first gets agreement to the user terms, then requests storage and
 * phone-state permissions, then runs a short countdown on a main-looper Handler before choosing
 * where to go. Either permission outcome starts the countdown. Its first tick starts a
 * one-key-login pre-check with GYManager, and the result of that check sets needOneKeyLogin.
 * jump2NextPage then routes to the guide, the main page, the verification-code login page or the
 * full-screen one-key login page. A one-key login success posts the carrier token to the server,
 * saves the returned login data and opens the main or study-target page.
 */
package com.selritra.moldedtalent.ui.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.utils.rglistener.CustomInterface;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.cta.ELoginThemeConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.App;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.dialog.AgreementDialog;
import com.selritra.moldedtalent.dialog.RefuseSelectDialog;
import com.selritra.moldedtalent.event.LoginSuccessEvent;
import com.selritra.moldedtalent.interfaces.AsyncCallBack;
import com.selritra.moldedtalent.net.params.OneKeyLoginParams;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.LoginResponse;
import com.selritra.moldedtalent.ui.activity.MainActivity;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.ui.activity.home.SelectStudyTargetActivity;
import com.selritra.moldedtalent.utils.AsyncPermissionUtil;
import com.selritra.moldedtalent.utils.GeTuiConfigUtils;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.NetUtils;
import com.selritra.moldedtalent.utils.SpUtils;
import com.selritra.moldedtalent.utils.TipToast;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Built the first time the user refuses the terms, then reused if the user refuses again.
     */
    private RefuseSelectDialog refuseSelectDialog;
    private AgreementDialog permissionDialog;
    /**
     * Message code shared by the countdown sends and handleMessage. The click listener and
     * onDestroy clear all pending messages with removeCallbacksAndMessages(null).
     */
    private final int MSG_COUNT = 10010;
    /**
     * Remaining countdown ticks, lowered once per message. onResume treats a value of 0 or below
     * as a finished countdown.
     */
    private int TIME_COUNT = 3;
    private TextView tvTimeCount;
    /**
     * Format string from R.string.str_splash_jump, filled with TIME_COUNT on each visible tick. It
     * is set only once the permission step ends.
     */
    private String strJump;
    /**
     * Stays false until a pre-login succeeds for a user who has already seen the guide. Both
     * jump2NextPage and onResume read it to choose one-key login.
     */
    private boolean needOneKeyLogin = false;
    private IWXAPI api;
    /**
     * True while the permission request runs. It is set again when the user refuses the terms and
     * the screen closes, so onResume does not navigate in either case.
     */
    private boolean isCheckPermission = false;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).init();
        tvTimeCount = (TextView) findViewById(R.id.tvTimeCount);
        // The saved flag is written only after the permission step, so a first launch, or one
        // closed before that step, shows the agreement dialog.
        if (!SpUtils.getBoolean("str_agree_permission_key")) {
            permissionDialog = new AgreementDialog(context);
            permissionDialog.setPermissionListener(new AgreementDialog.PermissionListener() {
                @Override
                public void onAgreeProtocol() {
                    // One-key login is initialised through App here, before permissions are asked
                    // and before the countdown can start pre-login.
                    App.initOneKeyLogin();
                    checkCurPermission();
                    permissionDialog.dismissDialog();
                }

                @Override
                public void onDisAgreeProtocol() {
                    if (null == refuseSelectDialog) {
                        refuseSelectDialog = new RefuseSelectDialog(context);
                        refuseSelectDialog.setOnSelectChangedListener(new RefuseSelectDialog.OnSelectChangedListener() {
                            @Override
                            public void onSelect(boolean isAgree) {
                                if (isAgree) {//同意协议
                                    // Going back only closes the refusal prompt. The agreement
                                    // dialog stays open for another choice.
                                    refuseSelectDialog.dismissDialog();
                                } else {//继续拒绝，关闭APP
                                    isCheckPermission = true;
                                    refuseSelectDialog.dismissDialog();
                                    permissionDialog.dismissDialog();
                                    // Closing without agreeing leaves the saved flag unset, so the
                                    // next launch asks again.
                                    context.finish();
                                }
                            }
                        });
                    }
                    refuseSelectDialog.showDialog("您需要同意示例用户服务协议及隐私政策，才能使用示例APP，否则非常遗憾我们无法为您提供服务", "不同意并退出", "同意并继续");
                }
            });
            permissionDialog.showDialog();
        } else {
            checkCurPermission();
        }
    }

    /**
     * A grant and a denial run the same steps, so in either case the agreement is saved and the
     * countdown starts; navigation never depends on these permissions.
     */
    public void checkCurPermission() {
        isCheckPermission = true;
        AsyncPermissionUtil.asyncPermission(context, new AsyncCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                SpUtils.putBoolean("str_agree_permission_key", true);
                handler.sendEmptyMessage(MSG_COUNT);
                tvTimeCount.setVisibility(View.VISIBLE);
                strJump = context.getString(R.string.str_splash_jump);
                isCheckPermission = false;
            }

            @Override
            public void onFail(String msg) {
                SpUtils.putBoolean("str_agree_permission_key", true);
                handler.sendEmptyMessage(MSG_COUNT);
                tvTimeCount.setVisibility(View.VISIBLE);
                strJump = context.getString(R.string.str_splash_jump);
                isCheckPermission = false;
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    protected void initData() {
        tvTimeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the counter skips the rest of the countdown. Pending ticks are dropped
                // so handleMessage cannot also call jump2NextPage. If pre-login has not answered
                // yet, needOneKeyLogin is still false and the user goes to code login.
                handler.removeCallbacksAndMessages(null);
                jump2NextPage();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Routing runs again when this activity comes back to the front after the countdown has
        // ended in one-key mode, as long as no permission request or refusal is in progress.
        if (TIME_COUNT <= 0 && !isCheckPermission && needOneKeyLogin) {
            jump2NextPage();
        }
    }

    private void jump2NextPage() {
        // Guards against a late tick or tap that arrives after the activity is finishing or
        // destroyed.
        if (null == context || context.isFinishing() || context.isDestroyed()) {
            return;
        }
        boolean isShowGuide = SpUtils.getBoolean("str_guide_key", false);
        // Routing order: with no guide flag, go to GuideActivity. With a saved access token, go to
        // MainActivity. With no token, use one-key login if pre-login succeeded, otherwise
        // VfCodeLoginActivity.
        if (isShowGuide) {
            Intent intent = null;
            String token = SpUtils.getString("access_token");
            if (TextUtils.isEmpty(token)) {
                if (needOneKeyLogin) {
                    //配置一键登录的自定义视图
                    setCustomConfig((int) context.getResources().getDimension(R.dimen.s_375dp));
                    //全屏授权页面配置
                    ELoginThemeConfig config = GeTuiConfigUtils.getFullScreenConfig(context);
                    eLogin(config);
                } else {
                    intent = new Intent(context, VfCodeLoginActivity.class);
                }

            } else {
                NetUtils.resetNetHeader();
                intent = new Intent(context, MainActivity.class);
            }
            // In the one-key branch intent stays null, so this activity stays alive behind the
            // authorization page until eLogin's callbacks finish it.
            if (null != intent) {
                context.startActivity(intent);
                context.finish();
            }
        } else {//引导页
            Intent intent = new Intent(context, GuideActivity.class);
            context.startActivity(intent);
            context.finish();
        }
    }

    /**
     * 提前登录
     */
    private void ePreLogin() {
        // Pre-login runs when the guide has not been seen or no token is saved. With the guide
        // seen and a token present, routing goes straight to MainActivity, so pre-login is
        // skipped.
        final boolean isNotGuide = !SpUtils.getBoolean("str_guide_key", false);
        //引导页之前
        boolean isTokenEmpty = TextUtils.isEmpty(SpUtils.getString("access_token"));
        if (isNotGuide || isTokenEmpty) {
            int timeout = 3 * 1000;
            GYManager.getInstance().ePreLogin(timeout, new GyCallBack() {
                @Override
                public void onSuccess(GYResponse gyResponse) {
                    Log.d(TAG, "提前预登录成功:" + gyResponse);
                    // Example: guide seen and token empty gives true. Guide not yet seen gives
                    // false even on success, because routing then goes to GuideActivity first.
                    if (isNotGuide) {
                        needOneKeyLogin = false;
                    } else {
                        needOneKeyLogin = true;
                    }

                }

                @Override
                public void onFailed(GYResponse gyResponse) {
                    Log.d(TAG, "提前预登录失败:" + gyResponse);
                    needOneKeyLogin = false;
                }
            });
        }
    }

    /**
     * Builds a transparent "other login" button and registers it on the authorization page under
     * the key "other_button". It is centred horizontally and pushed down by marginTop pixels,
     * which here is the s_375dp dimension converted to pixels. Its click opens the code login page
     * from the context the SDK passes in.
     */
    private void setCustomConfig(int marginTop) {

        Button button = new Button(context);
        button.setText("其他方式登录");
        button.setTextColor(context.getResources().getColor(R.color.color_9C8E8E));
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.setMargins(0, marginTop, 0, 0);
        button.setLayoutParams(layoutParams);

        GYManager.getInstance().addRegisterViewConfig("other_button", new AuthRegisterViewConfig.Builder()
                .setView(button)//设置自定义的view
                .setRootViewId(0)//0为Android相对布局
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        Intent intent = new Intent(context, VfCodeLoginActivity.class);
                        context.startActivity(intent);
                    }
                })
                .build());
    }

    /**
     * 一键登录
     */
    private void eLogin(ELoginThemeConfig config) {
        if (config == null) {
            return;
        }
        // Any authorization page still open is closed before a new login starts.
        GYManager.getInstance().finishAuthActivity();
        Timer timer = new Timer();
        // Runs once, 100 ms later, on the Timer's thread. timer.cancel() then ends that thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                GYManager.getInstance().eAccountLogin(config, new GyCallBack() {
                    @Override
                    public void onSuccess(GYResponse gyResponse) {
                        Log.d(TAG, "登录成功 response:" + gyResponse);
                        //登录成功
                        try {
                            // The SDK message is parsed as JSON with a "data" object that holds
                            // "token" and "expiredTime". A missing key or malformed JSON lands in
                            // the catch, which only prints the trace and sends no request.
                            JSONObject jsonObj = new JSONObject(gyResponse.getMsg());
                            JSONObject data = jsonObj.getJSONObject("data");
                            String token = data.getString("token");
                            long expiredTime = data.getLong("expiredTime");
                            Log.d(TAG, "expiredTime:" + expiredTime);
                            // The carrier token and the SDK's gyuid are exchanged with the server
                            // in oneKeyLoginRequest.
                            oneKeyLoginRequest(new OneKeyLoginParams(gyResponse.getGyuid(), token));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(GYResponse gyResponse) {
                        Log.d(TAG, "登录失败 response:" + gyResponse);
                        //登录失败
                        GYManager.getInstance().finishAuthActivity();
                        context.startActivity(new Intent(context, VfCodeLoginActivity.class));
                        context.finish();
                    }
                });
                timer.cancel();
            }
        }, 100);
    }

    private void oneKeyLoginRequest(OneKeyLoginParams oneKeyLoginParams) {
        Kalle.post("https://apis.example/apis/sso/oneClickLogin")
                .body(oneKeyLoginParams.getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        // The login data is saved, and navigation follows, only when the body
                        // reports success and carries data. A refusal shows the server's message.
                        if (response.isSucceed()) {
                            String data = response.succeed();
                            LogUtil.e(TAG, "一键登录成功得结果：" + data);
                            Gson gson = new Gson();
                            BaseResponse<LoginResponse> result = gson.fromJson(data, new TypeToken<BaseResponse<LoginResponse>>() {
                            }.getType());
                            //缓存登录信息
                            if (result.isDataNotEmpty() && result.isSuccess()) {
                                result.getResult().saveIntoSp();
                            } else {
                                if (result.isMsgNotEmpty()) {
                                    TipToast.showTip(result.getMsg());
                                }
                                // Nothing else happens on a refusal, so the user stays on the
                                // authorization page.
                                return;
                            }
                            // The next page is started before the authorization page and this
                            // activity are closed.
                            redirect2MainActivity();
                            GYManager.getInstance().finishAuthActivity();
                            context.finish();
                        } else {
                            // A non-success response shows a generic network message without
                            // reading the body.
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "一键登录失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    @Override
    public boolean useRefreshToken() {
        return false;
    }

    @Override
    protected void onDestroy() {
        getWindow().setBackgroundDrawable(null);
        super.onDestroy();
        // Any queued tick is removed, so the countdown chain does not continue after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 跳转主页
     */
    private void redirect2MainActivity() {
        // str_target_key chooses the page: MainActivity once a study target has been chosen,
        // otherwise SelectStudyTargetActivity.
        boolean isChooseTarget = SpUtils.getBoolean("str_target_key", false);
        Intent intent = isChooseTarget ? new Intent(context, MainActivity.class) : new Intent(context, SelectStudyTargetActivity.class);
        context.startActivity(intent);
        NetUtils.resetNetHeader();
        // LoginSuccessEvent is posted on the default EventBus so that its subscribers learn of the
        // login.
        EventBus.getDefault().post(new LoginSuccessEvent());
        context.finish();
    }


    private final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Bound to the main looper, so the countdown's text updates and navigation run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_COUNT) {
                // Countdown from 3, with the first message sent right away. 3→2 starts pre-login
                // and shows "2". 2→1 shows "1". 1→0 navigates. That is about two seconds
                // after permissions are settled.
                TIME_COUNT--;
                if (TIME_COUNT == 2) {
                    ePreLogin();
                    tvTimeCount.setText(String.format(strJump, TIME_COUNT));
                    // Each tick schedules the next one a second later. The 0 branch schedules
                    // nothing, which ends the chain.
                    handler.sendEmptyMessageDelayed(MSG_COUNT, 1000);
                } else if (TIME_COUNT <= 0) {
                    jump2NextPage();
                } else {
                    tvTimeCount.setText(String.format(strJump, TIME_COUNT));
                    handler.sendEmptyMessageDelayed(MSG_COUNT, 1000);
                }
            }

        }
    };

}
