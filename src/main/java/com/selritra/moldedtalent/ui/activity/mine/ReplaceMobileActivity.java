/*
 * Lets the signed-in user move their account to a new mobile number: it shows the stored number
 * masked, asks the server for an SMS code for the new number, then submits code and number
 * together. Text watchers on the two inputs gate the send and confirm buttons, and the shared flag
 * isGetCodeSuccess ties confirm to a successful code request. Sending a code starts a 60-second
 * countdown on a main-looper Handler before the network call, and every failure path of that call
 * stops the countdown and re-enables resend. A successful submit stores the new number under the
 * "phone" key and closes the page, while onDestroy drops any pending countdown ticks.
 */
package com.selritra.moldedtalent.ui.activity.mine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleBodyRequest;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.net.params.ModifyMobileParams;
import com.selritra.moldedtalent.net.params.VfCodeParams;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.PhoneResponse;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.utils.DataUtil;
import com.selritra.moldedtalent.utils.FastClickUtil;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.SpUtils;
import com.selritra.moldedtalent.utils.TipToast;

/**
 * ================================================
 * 替换原绑定手机号页面
 * ================================================
 */
public class ReplaceMobileActivity extends BaseActivity {

    private TextView mTvBindAccountBack;  //后退
    private TextView mTvLoginPhone; //原手机号
    private EditText mEtModifyEnterNewMobileNumber; //输入新手机号
    private EditText mEtModifyVfnCodeEnter; //输入新手机验证码
    private TextView mTvModifyResendVfnCode; //重新发送验证码
    private TextView mTvModifySendVfnCode; //发送验证码
    private TextView mTvModifyConfirm; //提交

    //验证码倒计时消息
    private final int COUNT_DOWN_VFCODE_MSG = 10015;
    /**
     * Seconds left before resend is allowed; reset to 60 on each send and lowered by one per
     * handler tick, with 0 or less meaning resend is allowed again.
     */
    private int lastResendSeconds = 60;
    /**
     * Set to true only when the code request returns non-empty data with a success status;
     * refreshConfirmBtnStatus requires it before enabling confirm.
     */
    private boolean isGetCodeSuccess = false;     //是否验证码发送成功

    /**
     * Created lazily on the first click and shared by all four buttons, so a single throttle
     * covers back, send, resend and confirm together.
     */
    private FastClickUtil fastClickUtil;

    /**
     * Filled with lastResendSeconds as its only argument by refreshResendVfCodeTvStatus while the
     * countdown runs.
     */
    private String strResendVfCode; //格式化：重新发送倒计时

    @Override
    protected int getRootLayout() {
        return R.layout.activity_replace_mobile;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_ffffff).init();

        mTvBindAccountBack = findViewById(R.id.tvBindAccountBack); //后退
        mTvLoginPhone = findViewById(R.id.tvLoginPhone); //原手机号
        mEtModifyEnterNewMobileNumber = findViewById(R.id.etModifyEnterNewMobileNumber); //输入新手机号
        mEtModifyVfnCodeEnter = findViewById(R.id.etModifyVfnCodeEnter); //输入新手机验证码
        mTvModifyResendVfnCode = findViewById(R.id.tvModifyResendVfnCode); //重新发送验证码
        mTvModifySendVfnCode = findViewById(R.id.tvModifySendVfnCode); //发送验证码
        mTvModifyConfirm = findViewById(R.id.tvModifyConfirm); //提交

        //显示登录的手机号
        String phone = SpUtils.getString("phone");
        // Shows the number saved under the "phone" key after passing it through
        // DataUtil.encryptePhone, not the raw value.
        mTvLoginPhone.setText(DataUtil.encryptePhone(phone));

        //新手机号输入监听
        mEtModifyEnterNewMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm depends on both fields, so each edit to either one re-evaluates it.
                refreshConfirmBtnStatus();

                //只有输入的新手机号码格式正确才能获取验证码
                mTvModifySendVfnCode.setEnabled(DataUtil.isMobile(s.toString()));
            }
        });

        //验证码输入监听
        mEtModifyVfnCodeEnter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmBtnStatus();
            }
        });
    }

    @Override
    protected void initData() {

        // Loaded here because the click listeners are attached at the end of this method, so no
        // countdown can read it before it is set.
        strResendVfCode = context.getString(R.string.str_resend_vf_code);

        //点击事件监听
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fastClickUtil == null) {

                    fastClickUtil = new FastClickUtil();
                }

                //防连点处理
                boolean clickAllowed = fastClickUtil.isClickAllowed();
                // When isClickAllowed returns false the click is dropped before any branch runs.
                if (!clickAllowed) {

                    return;
                }

                switch (v.getId()) {
                    case R.id.tvBindAccountBack: //后退
                        finish();
                        break;
                    case R.id.tvModifySendVfnCode: //发送验证码

                        // First send swaps the send button for the resend button and shows the
                        // code input; with no break, execution falls through into the resend case
                        // and shares its validation, countdown and request.
                        mTvModifySendVfnCode.setVisibility(View.GONE);
                        mTvModifyResendVfnCode.setVisibility(View.VISIBLE);
                        mEtModifyVfnCodeEnter.setVisibility(View.VISIBLE);

                    case R.id.tvModifyResendVfnCode:   //重新发送验证码

                        //检查手机号码
                        boolean checkMobileVfnCode = checkParams(false);
                        // Only the number is validated here; on failure checkParams has already
                        // shown a toast and nothing further happens, though the views swapped
                        // above stay swapped.
                        if (checkMobileVfnCode) {

                            // The countdown starts before the request goes out; the first message
                            // is handled at once, dropping the value to 59 and disabling resend
                            // until it reaches 0.
                            lastResendSeconds = 60;

                            handler.sendEmptyMessage(COUNT_DOWN_VFCODE_MSG);

                            String mobile = mEtModifyEnterNewMobileNumber.getText().toString();
                            requestVfCode(mobile);
                        }

                        break;
                    case R.id.tvModifyConfirm: //提交


                        // Checks the number and that the code is non-empty; the six-character rule
                        // is enforced only by the confirm button's enabled state.
                        boolean checkConfirm = checkParams(true);
                        if (checkConfirm) {
                            //请求提交
                            String vfCode = mEtModifyVfnCodeEnter.getText().toString();
                            String newMobile = mEtModifyEnterNewMobileNumber.getText().toString();

                            requestSubmit(vfCode, newMobile);
                        }

                        break;
                }
            }
        };

        mTvBindAccountBack.setOnClickListener(onClickListener);
        mTvModifySendVfnCode.setOnClickListener(onClickListener);
        mTvModifyResendVfnCode.setOnClickListener(onClickListener);
        mTvModifyConfirm.setOnClickListener(onClickListener);

    }

    /**
     * 刷新“确认”按钮
     */
    private void refreshConfirmBtnStatus() {

        // Example: code "123456" with a valid number and isGetCodeSuccess true enables confirm,
        // while " 12345 " trims to length 5 and disables it. isGetCodeSuccess is set in the
        // network callback without calling this method, so the button reflects it on the next edit
        // to either field.
        String vfCode = mEtModifyVfnCodeEnter.getText().toString(); //验证码
        String newMobile = mEtModifyEnterNewMobileNumber.getText().toString(); //手机号

        //满足`6位验证码`、`手机号正确格式`，同时`获取验证码成功`时，才能提交
        if (!(TextUtils.isEmpty(vfCode)) && (vfCode.trim().length() == 6) && DataUtil.isMobile(newMobile) && isGetCodeSuccess){
            mTvModifyConfirm.setEnabled(true);
        }else{
            mTvModifyConfirm.setEnabled(false);
        }
    }

    /**
     * 倒计时显示重新发送
     * @param canResend
     */
    private void refreshResendVfCodeTvStatus(boolean canResend) {

        // The resend button is clickable only after the countdown has ended or been stopped by a
        // failure.
        mTvModifyResendVfnCode.setEnabled(canResend);
        if(canResend) {

            mTvModifyResendVfnCode.setText("重新发送");
            // Clearing with null removes every pending message on this handler, which is how both
            // the natural end of the countdown and a failed request stop the timer.
            handler.removeCallbacksAndMessages(null);
        } else {

            mTvModifyResendVfnCode.setText(String.format(strResendVfCode, lastResendSeconds));
        }
    }

    /**
     * @param onCommit 是否是`提交`动作
     *                 true：检查手机号和验证码；
     *                 false：检查手机号
     * @return 检查是否通过
     */
    private boolean checkParams(boolean onCommit){

        // Checks run in order: empty number, bad format, then, on commit only, empty code; the
        // first failing check supplies the text of the single toast shown.
        boolean checkSuccess = false;
        String tips = "";

        String newMobile = mEtModifyEnterNewMobileNumber.getText().toString(); //新手机号
        if (TextUtils.isEmpty(newMobile)){

            tips = "请输入手机号";
        }else if (!DataUtil.isMobile(newMobile)){

            tips = "手机号格式错误";
        }else{//正确

            if (!onCommit){

                checkSuccess = true;
            }else {

                //onCommit：检查验证码
                String vfCode = mEtModifyVfnCodeEnter.getText().toString(); //验证码
                if (TextUtils.isEmpty(vfCode)){

                    tips = "请输入验证码";
                }else {

                    checkSuccess = true;
                }
            }
        }

        if (!checkSuccess){ //检查未通过

            TipToast.showTip(tips);
        }

        return checkSuccess;
    }

    /**
     * 请求获取手机验证码
     * @param mobile 注册手机号
     */
    private void requestVfCode(String mobile) {

        //显示加载窗
        showLoading("获取中...", false);

        // The loading dialog opened above is hidden first in both onResponse and onException,
        // whatever the outcome.
        SimpleBodyRequest.Api bodyRequest = Kalle.post("https://apis.example/apis/sso/registerSms")
                .body(new VfCodeParams(mobile, "6").getNetRequestBody());
        bodyRequest.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {

                //关闭加载窗口
                hideLoading();
                // An HTTP success still needs the body's own status: the JSON is parsed into
                // BaseResponse<String> and checked for non-empty data and success.
                if(response.isSucceed()) {//请求成功
                    //拿到请求结果
                    String succeed = response.succeed();

                    LogUtil.e(TAG, "获取验证码成功得结果：" + succeed);

                    Gson gson = new Gson();
                    BaseResponse<String> baseResponse = gson.fromJson(succeed, new TypeToken<BaseResponse<String>>(){}.getType());

                    if(baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {//返回得data不为空，并且获取成功

                        // The countdown keeps running here, so the user waits out the remaining
                        // seconds before resending.
                        isGetCodeSuccess = true;

                    } else if(baseResponse.isMsgNotEmpty()) {

                        // A rejection carrying a message stops the countdown so the user can retry
                        // at once; if the body has neither success data nor a message, neither
                        // branch runs and the countdown continues.
                        refreshResendVfCodeTvStatus(true);

                        TipToast.showTip(baseResponse.getMsg());
                    }

                } else {//请求失败

                    // Transport-level failure: stop the countdown, log the error body and show a
                    // generic network error.
                    refreshResendVfCodeTvStatus(true);

                    //拿到错误结果
                    String errorResult = response.failed();
                    LogUtil.e(TAG, "获取验证码失败得结果：" + errorResult);

                    //请求错误该提示呢就提示，目前提示：`网络错误`
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);

                //关闭加载窗口
                hideLoading();

                // Same recovery as a failed response: resend becomes available again immediately.
                refreshResendVfCodeTvStatus(true);

                LogUtil.e(TAG, "获取验证码失败得结果：" + e.getMessage());
                //请求错误该提示呢就提示，目前提示：`网络错误`
                TipToast.showTip("网络错误");
            }
        });
    }

    /**
     * 请求提交
     * @param vfCode
     * @param newMobile
     */
    private void requestSubmit(String vfCode, String newMobile){

        //显示加载窗
        showLoading("提交中", false);

        // Submits code and new number together; the body is parsed as BaseResponse<PhoneResponse>,
        // but only its status and message are read.
        SimpleBodyRequest.Api bodyRequest = Kalle.post("https://apis.example/apis/sso/replacePhone")
                .body(new ModifyMobileParams(vfCode, newMobile).getNetRequestBody());
        bodyRequest.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {

                //关闭加载窗口
                hideLoading();

                if(response.isSucceed()) {//请求成功
                    //拿到请求结果
                    String succeed = response.succeed();

                    LogUtil.e(TAG, "提交成功得结果：" + succeed);

                    Gson gson = new Gson();
                    BaseResponse<PhoneResponse> baseResponse = gson.fromJson(succeed, new TypeToken<BaseResponse<PhoneResponse>>(){}.getType());

                    // Only a body-level success updates the stored "phone" value and closes the
                    // page, so the masked number shown next time is the new one.
                    if(baseResponse.isSuccess()) {//修改手机号成功

                        //更新本地手机号
                        SpUtils.putString("phone", newMobile);

                        //关闭页面
                        finish();
                    }

                    // Checked separately from success, so the server message is shown both after a
                    // successful change and on a rejection.
                    if(baseResponse.isMsgNotEmpty()) {//返回的提示信息不为空

                        TipToast.showTip(baseResponse.getMsg());
                    }

                } else {//请求失败

                    //拿到错误结果
                    String errorResult = response.failed();
                    LogUtil.e(TAG, "提交失败得结果：" + errorResult);

                    //请求错误该提示呢就提示，目前显示`网络错误`
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);

                //关闭加载窗口
                hideLoading();

                LogUtil.e(TAG, "提交失败得结果：" + e.getMessage());
                //请求错误该提示呢就提示，目前显示`网络错误`
                TipToast.showTip("网络错误");
            }
        });
    }

    /**
     * 验证码重新发送倒计时
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Any other message code is ignored; only COUNT_DOWN_VFCODE_MSG drives the countdown.
            if (msg.what == COUNT_DOWN_VFCODE_MSG) {

                // Each tick queues the next one a second later before refreshing the view.
                // Example: at 1 the count becomes 0 and a tick is queued, then canResend is true
                // and refreshResendVfCodeTvStatus removes that queued tick, ending the loop.
                if (lastResendSeconds > 0) {

                    lastResendSeconds--;
                    handler.sendEmptyMessageDelayed(COUNT_DOWN_VFCODE_MSG, 1000);
                }
                boolean canResend = lastResendSeconds <= 0;
                refreshResendVfCodeTvStatus(canResend);
            }
        }
    };

    @Override
    protected void onDestroy() {

        // Drops pending ticks so the main-looper handler stops updating views once the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }
}
