/*
 * Shows a five-image guide pager and, when jump2Next is called, routes the user by login state. On
 * start it asks the one-key login SDK whether a pre-login result is still valid and, if not, runs
 * a pre-login whose outcome sets needOneKeyLogin. A stored access token sends the user straight to
 * MainActivity. Otherwise the SDK's full-screen one-key page opens with an extra button leading to
 * code login, or the code-login screen opens directly. A one-key success passes the SDK token to
 * the server through oneKeyLoginRequest, which saves the login data and opens either MainActivity
 * or target selection.
 */
package com.selritra.moldedtalent.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.utils.rglistener.CustomInterface;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.cta.ELoginThemeConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.event.LoginSuccessEvent;
import com.selritra.moldedtalent.interfaces.GuideInterface;
import com.selritra.moldedtalent.net.params.OneKeyLoginParams;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.LoginResponse;
import com.selritra.moldedtalent.ui.activity.MainActivity;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.ui.activity.home.SelectStudyTargetActivity;
import com.selritra.moldedtalent.ui.adapter.guide.GuidePagerAdapter;
import com.selritra.moldedtalent.utils.GeTuiConfigUtils;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.NetUtils;
import com.selritra.moldedtalent.utils.SpUtils;
import com.selritra.moldedtalent.utils.TipToast;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity implements GuideInterface {
    private ViewPager vpContent;
    /**
     * Guide images in page order; the pager adapter receives this array.
     */
    private final int[] drawableArray = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3, R.drawable.guide_page_4, R.drawable.guide_page_5};
    /**
     * Read by jump2Next at call time, so if the pre-login has not answered by then, the code-login
     * screen is used.
     */
    private boolean needOneKeyLogin = false;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_f1f1f1).init();
        vpContent = findViewById(R.id.vpGuideContent);
        vpContent.setAdapter(new GuidePagerAdapter(drawableArray, getSupportFragmentManager()));
    }

    @Override
    protected void initData() {
        // A still-valid earlier pre-login is reused, so a new pre-login starts only when there is
        // none.
        needOneKeyLogin = GYManager.getInstance().isPreLoginResultValid();
        if (!needOneKeyLogin) {
            // The callback overwrites needOneKeyLogin whenever it answers, true on success and
            // false on failure.
            GYManager.getInstance().ePreLogin(5000, new GyCallBack() {
                @Override
                public void onSuccess(GYResponse gyResponse) {
                    Log.d(TAG, "提前预登录成功:" + gyResponse);
                    needOneKeyLogin = true;
                }

                @Override
                public void onFailed(GYResponse gyResponse) {
                    //预登陆失败
                    Log.d(TAG, "提前预登录失败:" + gyResponse);
                    needOneKeyLogin = false;
                }
            });
        }
    }

    @Override
    public boolean useRefreshToken() {
        return false;
    }

    /**
     * Adds a button to the SDK's auth page, centred horizontally and pushed down by marginTop
     * pixels; tapping it opens the code-login screen without finishing this activity.
     */
    private void setCustomConfig(int marginTop) {
        Button otherLoginButton = new Button(context);
        otherLoginButton.setText("其他方式登录");
        otherLoginButton.setTextColor(context.getResources().getColor(R.color.color_9c8e8e));
        otherLoginButton.setBackgroundColor(Color.TRANSPARENT);
        otherLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        //Button的属性
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//设置横向居中
        //设置偏移量
        params.setMargins(0, marginTop, 0, 0);
        otherLoginButton.setLayoutParams(params);
        CustomInterface customOtherLogin = new CustomInterface() {
            @Override
            public void onClick(Context context) {
                Intent intent = new Intent(context, VfCodeLoginActivity.class);
                context.startActivity(intent);
            }
        };
        // The button is handed to the SDK under the key other_button, with root view id 0 and the
        // click handler above.
        GYManager.getInstance().addRegisterViewConfig("other_button", new AuthRegisterViewConfig.Builder().setView(otherLoginButton).setRootViewId(0).setCustomInterface(customOtherLogin).build());
    }

    private void eLogin(ELoginThemeConfig config) {
        // A null theme config shows nothing, and the user stays on the guide.
        if (config == null) {
            return;
        }
        // Closes any auth page already open before a new login starts.
        GYManager.getInstance().finishAuthActivity();
        // The login call runs from a Timer after 100 ms, so the SDK call is made on the timer's
        // thread; cancelling the timer after that call lets the thread end.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                GYManager.getInstance().eAccountLogin(config, new GyCallBack() {
                    @Override
                    public void onSuccess(final GYResponse gyResponse) {

                        Log.d(TAG, "一键登录成功 response:" + gyResponse);
                        try {
                            // The SDK message is itself JSON whose data object must hold token and
                            // expiredTime, and expiredTime is only logged. A missing key or bad
                            // JSON is caught and printed, and no server login is sent.
                            JSONObject jsonObj = new JSONObject(gyResponse.getMsg());
                            JSONObject dataObj = jsonObj.getJSONObject("data");
                            String token = dataObj.getString("token");
                            long expiredTime = dataObj.getLong("expiredTime");
                            Log.d(TAG, "expiredTime:" + expiredTime);
                            // The SDK user id and token form the params for the server login.
                            OneKeyLoginParams params = new OneKeyLoginParams(gyResponse.getGyuid(), token);
                            oneKeyLoginRequest(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailed(GYResponse gyResponse) {
                        //登录失败  切换到验证码登录
                        Log.d(TAG, "一键登录失败 response:" + gyResponse);
                        // On failure the auth page is closed, the code-login screen opens and the
                        // guide is finished.
                        GYManager.getInstance().finishAuthActivity();
                        Intent intent = new Intent(context, VfCodeLoginActivity.class);
                        context.startActivity(intent);
                        context.finish();
                    }
                });
                timer.cancel();
            }
        }, 100);

    }

    /**
     * Exchanges the one-key token for an app login. Login data is saved, and the next screen
     * opened, only when the body reports success with data; a refusal shows the server's message.
     */
    private void oneKeyLoginRequest(OneKeyLoginParams params) {
        SimpleBodyRequest.Api request = Kalle.post("https://api.talent-app.example/apis/sso/oneClickLogin").body(params.getNetRequestBody());
        request.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                if (response.isSucceed()) {
                    String s = response.succeed();
                    LogUtil.e(TAG, "一键登录成功得结果：" + s);
                    Gson gson = new Gson();
                    BaseResponse<LoginResponse> baseResponse = gson.fromJson(s, new TypeToken<BaseResponse<LoginResponse>>() {
                    }.getType());
                    if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                        LoginResponse data = baseResponse.getResult();
                        // Login data is stored before the routing below.
                        data.saveIntoSp();
                    } else {
                        if (baseResponse.isMsgNotEmpty()) {
                            TipToast.showTip(baseResponse.getMsg());
                        }
                        return;
                    }
                    Intent intent;
                    // The flag is set when SelectStudyTargetActivity opens; with it set the user
                    // goes to MainActivity, otherwise target selection opens first.
                    if (SpUtils.getBoolean("str_target_key", false)) {
                        intent = new Intent(context, MainActivity.class);
                    } else {
                        intent = new Intent(context, SelectStudyTargetActivity.class);
                    }
                    context.startActivity(intent);
                    // After the next screen starts, headers are reset, LoginSuccessEvent is posted
                    // on the default EventBus, and the SDK auth page and this activity are closed.
                    NetUtils.resetNetHeader();
                    EventBus.getDefault().post(new LoginSuccessEvent());
                    GYManager.getInstance().finishAuthActivity();
                    context.finish();
                } else {
                    // A transport failure shows only the fixed network tip, without logging.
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
    public void jump2Next() {
        // The guide is marked as seen before routing, whichever branch follows.
        SpUtils.putBoolean("str_guide_key", true);
        Intent intent = null;
        // An empty stored access token means the user must log in; a stored token skips login.
        if (TextUtils.isEmpty(SpUtils.getString("access_token"))) {
            if (needOneKeyLogin) {
                // The extra button's top margin comes from the s_375dp dimension on the
                // full-screen page.
                setCustomConfig((int) context.getResources().getDimension(R.dimen.s_375dp));
                // eLogin handles its own navigation, so intent stays null and this activity is not
                // finished here.
                eLogin(GeTuiConfigUtils.getFullScreenConfig(context));
            } else {
                intent = new Intent(context, VfCodeLoginActivity.class);
            }
        } else {
            // Already logged in: headers are reset and LoginSuccessEvent is posted, as after a
            // fresh one-key login.
            intent = new Intent(context, MainActivity.class);
            NetUtils.resetNetHeader();
            EventBus.getDefault().post(new LoginSuccessEvent());
        }
        // Only the direct routes start an activity here and finish the guide.
        if (intent != null) {
            context.startActivity(intent);
            context.finish();
        }
    }
}
