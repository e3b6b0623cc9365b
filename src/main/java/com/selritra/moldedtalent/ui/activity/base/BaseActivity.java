/*
 * Provides the shared base for activities: onCreate sets the context, registers with the default
 * EventBus when useEventBus allows, then inflates the layout from getRootLayout and calls initView
 * before initData. On each resume it reads the stored token expiry and, when half an hour or less
 * remains, calls requestRefreshToken, which posts to the refresh endpoint with the token header
 * removed. Callers that ask for a refresh while one is running are queued in
 * refreshTokenCallBackList, and all of them hear the outcome when the single request ends; the
 * isRefreshTokenNow flag guards this. One lazily created LoadingDialog is shared by showLoading
 * and hideLoading and is dismissed in onDestroy.
 */
package com.selritra.moldedtalent.ui.activity.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cloud.resource.dialog.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.RequestBody;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.interfaces.AsyncCallBack;
import com.selritra.moldedtalent.interfaces.BaseLoadingCallBack;
import com.selritra.moldedtalent.net.params.RefreshTokenParams;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.LoginResponse;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.NetUtils;
import com.selritra.moldedtalent.utils.SpUtils;
import com.selritra.moldedtalent.utils.TipToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseLoadingCallBack {
    /**
     * Built from the runtime class, so each subclass logs under its own simple name rather than
     * BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Set to this in onCreate before the layout and the subclass hooks run; the loading dialog is
     * built with it.
     */
    protected Activity context;
    private LoadingDialog loadingDialog;

    /**
     * 是否需要EventBus
     *
     * @return 默认不注册EventBus
     */
    public boolean useEventBus() {
        return false;
    }

    /**
     * 是否需要刷新token
     *
     * @return 默认刷新token
     */
    public boolean useRefreshToken() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Registration happens before setContentView, initView and initData, so the activity is
        // already subscribed while the subclass hooks run; the isRegistered check matters because
        // the default EventBus rejects registering the same subscriber twice.
        if (useEventBus()) {
            //需要注册EventBus，并且事件总线尚未注册的情况下，才会注册
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        setContentView(getRootLayout());

        // initView runs before initData, so data setup can rely on the views already being found.
        initView();

        initData();
    }

    /**
     * 获取根布局文件
     *
     * @return 根布局文件的id
     */
    protected abstract int getRootLayout();

    /**
     * 初始化布局文件中的控件
     */
    protected abstract void initView();

    /**
     * 初始化布局控件中的默认值或者数据
     */
    protected abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();

        //判断TOKEN的过期时间是否小于半个小时，如果小于，则需要主动刷新TOKEN
        if (useRefreshToken()) {
            // A missing key (no login stored) reads as Long.MAX_VALUE, so no refresh is tried.
            long expires = SpUtils.getLong("token_expires", Long.MAX_VALUE);
            // Remaining lifetime in milliseconds; it goes negative once the token has expired,
            // which also passes the check below. Example: an expiry 20 minutes from now gives
            // 1,200,000, which is at most 1,800,000 (30 × 60 × 1000), so a refresh starts.
            long expiresTime = expires - System.currentTimeMillis();
            if (expiresTime <= 30 * 60 * 1000) {
                //过期时间如果小于30分钟时，刷新token
                requestRefreshToken(null);
            }
        }
    }

    /**
     * Callers waiting on the current refresh; created on first use and cleared after each finished
     * outcome, success or failure.
     */
    private List<AsyncCallBack<String>> refreshTokenCallBackList;
    /**
     * True from the moment a refresh request is sent until its response or exception has been
     * handled; while it is true, further calls only queue their callback.
     */
    private boolean isRefreshTokenNow = false;

    /**
     * 请求刷新Token
     *
     * @param tokenResponseCallBack 刷新结果回调
     */
    public void requestRefreshToken(@Nullable AsyncCallBack<String> tokenResponseCallBack) {
        if (refreshTokenCallBackList == null) {
            refreshTokenCallBackList = new ArrayList<>(10);
        }
        // A null callback, as passed from onResume, starts or joins a refresh without being
        // notified of its result.
        if (tokenResponseCallBack != null) {
            refreshTokenCallBackList.add(tokenResponseCallBack);
        }
        if (isRefreshTokenNow) {
            //正在刷新token，等待刷新结束后统一回调
            return;
        }
        // Set before the request is sent, so a second call that arrives before the response only
        // queues.
        isRefreshTokenNow = true;
        //开始刷新token
        showLoading("数据获取中...", false);
        RefreshTokenParams params = new RefreshTokenParams();
        RequestBody requestBody = params.getNetRequestBody();
        // The token header is removed before the refresh request and restored through
        // resetNetHeader after the response: with the new token, or the old one when it fails.
        NetUtils.removeTokenHeader();
        Kalle.post("https://apis.example/apis/sso/refresh")
                .body(requestBody)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            //请求网络数据成功，数据不为空
                            String result = response.succeed();
                            LogUtil.e(TAG, "刷新token成功得结果：" + result);
                            Gson gson = new Gson();
                            // The body is parsed as a BaseResponse wrapping a LoginResponse; the
                            // new login is stored only when the response both reports success and
                            // carries data.
                            BaseResponse<LoginResponse> baseResponse = gson.fromJson(result, new TypeToken<BaseResponse<LoginResponse>>() {
                            }.getType());
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                LoginResponse loginResponse = baseResponse.getResult();
                                //更新结果存到sp中
                                loginResponse.saveIntoSp();
                                //重新设置NetUtil网络请求参数
                                NetUtils.resetNetHeader();
                                if (refreshTokenCallBackList.size() > 0) {
                                    //通知所有等待的请求刷新成功
                                    for (AsyncCallBack<String> asyncCallBack : refreshTokenCallBackList) {
                                        // On success each waiter receives an empty string, not the
                                        // token itself.
                                        asyncCallBack.onSuccess("");
                                    }
                                }
                                //清除所有等待回调
                                refreshTokenCallBackList.clear();
                            } else {
                                //刷新token失败，提示错误信息
                                NetUtils.resetNetHeader();
                                // The server's message is both shown to the user and passed to
                                // each waiter.
                                TipToast.showTip(baseResponse.getMsg());
                                if (refreshTokenCallBackList.size() > 0) {
                                    //通知所有等待的请求刷新失败
                                    for (AsyncCallBack<String> asyncCallBack : refreshTokenCallBackList) {
                                        asyncCallBack.onFail(baseResponse.getMsg());
                                    }
                                }
                                //清除所有等待回调
                                refreshTokenCallBackList.clear();
                            }
                        } else {
                            // An error status fails the waiting requests as a network error does.
                            onException(new IOException(response.failed()));
                            // Returns without touching the flag here because onException has
                            // already reset isRefreshTokenNow and cleared the waiters.
                            return;
                        }
                        // Reached after either parsed outcome, so the next requestRefreshToken
                        // call sends a new request.
                        isRefreshTokenNow = false;

                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "刷新token失败得结果：" + e.getMessage());
                        NetUtils.resetNetHeader();
                        TipToast.showTip("网络错误");
                        if (refreshTokenCallBackList.size() > 0) {
                            //通知所有等待的请求刷新失败
                            for (AsyncCallBack<String> asyncCallBack : refreshTokenCallBackList) {
                                asyncCallBack.onFail("网络错误");
                            }
                        }
                        //清除所有等待回调
                        refreshTokenCallBackList.clear();
                        // Reset after all waiters are notified, so a later call can try the
                        // refresh again.
                        isRefreshTokenNow = false;
                    }
                });
    }


    @Override
    public void showLoading(String tip, boolean cancelable) {
        // Created once on first use with the activity context and reused for every later message.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(context);
        loadingDialog.show(tip, cancelable);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            // Does nothing when no dialog was ever created or it is already hidden, so it can be
            // called unconditionally, as onDestroy does.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is bound to this activity as its context, so it is dismissed before the
        // superclass teardown.
        hideLoading();
        super.onDestroy();
        // Unregisters whenever the activity is registered, regardless of useEventBus, which also
        // covers a subclass that registered itself.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
