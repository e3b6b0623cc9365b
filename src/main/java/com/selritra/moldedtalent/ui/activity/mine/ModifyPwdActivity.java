/*
 * Lets the user type a new password twice and submit it. The overridden BaseActivity hooks supply
 * the layout, bind the four views and attach one click listener to the back and confirm buttons.
 * Confirm checks both fields locally and only then calls requestUpdatePwd. That method posts the
 * hashed password with Kalle, shows the server's message and closes the screen on success.
 */
package com.selritra.moldedtalent.ui.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.Md5Util;
import com.selritra.moldedtalent.utils.TipToast;

/**
 * ================================================
 * 修改密码：输入两次新密码，一致后提交
 * ================================================
 */
public class ModifyPwdActivity extends BaseActivity {

    private TextView mTvModifyPwdBack; //后退
    private EditText mEtNewPwd; //新密码
    private EditText mEtConfirmPwd; //确认新密码
    private TextView mTvModifyPwdBtn; //确定

    @Override
    protected int getRootLayout() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected void initView() {
        // Gives a white status bar with dark icons so the icons stay visible against it.
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_ffffff).init();

        mTvModifyPwdBack = findViewById(R.id.tvModifyPwdBack);
        mEtNewPwd = findViewById(R.id.etNewPwd);
        mEtConfirmPwd = findViewById(R.id.etConfirmPwd);
        mTvModifyPwdBtn = findViewById(R.id.tvModifyPwdBtn);
    }

    @Override
    protected void initData() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvModifyPwdBack: //后退
                        finish();
                        break;
                    case R.id.tvModifyPwdBtn: //确定
                        String pwd = mEtNewPwd.getText().toString();
                        String confirmPwd = mEtConfirmPwd.getText().toString();
                        // Emptiness is checked before equality because two empty fields are equal:
                        // "" and "" would otherwise be submitted.
                        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmPwd)) {
                            TipToast.showTip("请输入密码");
                        } else if (!pwd.equals(confirmPwd)) {
                            TipToast.showTip("两次输入的密码不一致");
                        } else {
                            requestUpdatePwd(pwd);
                        }
                        break;
                }
            }
        };

        mTvModifyPwdBack.setOnClickListener(onClickListener);
        mTvModifyPwdBtn.setOnClickListener(onClickListener);
    }

    /**
     * 请求修改密码，密码与登录时一样以大写MD5提交
     * @param pwd 新密码
     */
    private void requestUpdatePwd(String pwd) {
        // Both callback paths below call hideLoading, so the indicator is cleared however the
        // request ends.
        showLoading("提交中", false);

        JsonObject jsonParams = new JsonObject();
        // The body is the JSON object {"password": ...}, with the upper-cased digest as its value.
        jsonParams.addProperty("password", Md5Util.getMd5(pwd).toUpperCase());
        Kalle.post("https://apis.talent-app.example/apis/sso/updatePassword")
                .body(new JsonBody(new Gson().toJson(jsonParams)))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String succeed = response.succeed();
                            LogUtil.e(TAG, "修改密码的结果：" + succeed);
                            // The TypeToken keeps the generic argument, so result is read as a
                            // String rather than left untyped.
                            BaseResponse<String> baseResponse = new Gson().fromJson(succeed, new TypeToken<BaseResponse<String>>() {
                            }.getType());
                            // The server's msg is shown whether or not the change succeeded.
                            if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                            // Only success closes the screen; on failure the fields stay filled
                            // for another try.
                            if (baseResponse.isSuccess()) {
                                finish();
                            }
                        } else {
                            // For a response that Kalle marks as failed, the body is logged and a
                            // generic network error is shown.
                            LogUtil.e(TAG, "修改密码失败的结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Does the same cleanup as the failed-response path: hide the loading
                        // indicator, log, and show the network error.
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "修改密码失败的结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }
}
