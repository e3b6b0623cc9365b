/*
 * Hub for account-security settings that sends each row to its own screen or dialog. The phone,
 * password and cancellation rows start ReplaceMobileActivity, ModifyPwdActivity and
 * AccountCancellationActivity without finishing this screen, so back returns here. The
 * rlWeChatNumber row shows an UnbundlingWechatDialog. The screen also subscribes to
 * LogoutSuccessEvent, so a logout posted elsewhere also closes it. An example is the cancellation
 * screen it opens. initView only finds views; initData uses them and relies on initView having run
 * first.
 */
package com.selritra.moldedtalent.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.dialog.UnbundlingWechatDialog;
import com.selritra.moldedtalent.event.LogoutSuccessEvent;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSecurityActivity extends BaseActivity {

    private TextView mTvAccountSecurityBack;
    private RelativeLayout mRlMobilePhone;
    private TextView mTvMobilePhone, mTvMobilePhoneContent;
    private RelativeLayout mRlSecurityPwd;
    private TextView mTvSecurityPwd, mTvSecurityPwdContent;
    private RelativeLayout mRlWeChatNumber;
    private TextView mTvWeChatNumber, mTvWeChatNumberContent;
    private TextView mTvAccountCancellation;
    /**
     * Created on the first tap of the rlWeChatNumber row and kept for the life of the screen, so
     * later taps show the same dialog instead of building a new one.
     */
    private UnbundlingWechatDialog unbundlingWechatDialog;

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff)
                .init();

        mTvAccountSecurityBack = findViewById(R.id.tvAccountSecurityBack);
        mRlMobilePhone = findViewById(R.id.rlMobilePhone);
        mTvMobilePhone = findViewById(R.id.tvMobilePhone);
        mTvMobilePhoneContent = findViewById(R.id.tvMobilePhoneContent);
        mRlSecurityPwd = findViewById(R.id.rlSecurityPwd);
        mTvSecurityPwd = findViewById(R.id.tvSecurityPwd);
        mTvSecurityPwdContent = findViewById(R.id.tvSecurityPwdContent);
        mRlWeChatNumber = findViewById(R.id.rlWeChatNumber);
        mTvWeChatNumber = findViewById(R.id.tvWeChatNumber);
        mTvWeChatNumberContent = findViewById(R.id.tvWeChatNumberContent);
        mTvAccountCancellation = findViewById(R.id.tvAccountCancellation);
    }

    @Override
    protected void initData() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvAccountSecurityBack:
                        finish();
                        break;
                    case R.id.rlMobilePhone:
                        // This screen stays on the back stack under the phone screen, so finishing
                        // that screen returns here.
                        Intent intent = new Intent(context, ReplaceMobileActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.rlSecurityPwd:
                        Intent intent1 = new Intent(context, ModifyPwdActivity.class);
                        context.startActivity(intent1);
                        break;
                    case R.id.rlWeChatNumber:
                        if (unbundlingWechatDialog == null) {
                            unbundlingWechatDialog = new UnbundlingWechatDialog(context);
                        }
                        // showDialog is called on every tap, including when the instance was
                        // reused from an earlier tap.
                        unbundlingWechatDialog.showDialog();
                        break;
                    case R.id.tvAccountCancellation:
                        // On submit, the cancellation screen posts LogoutSuccessEvent, which
                        // reaches onLogoutSuccess here and closes this screen as well, so the user
                        // does not land back on it after logging out.
                        Intent intent2 = new Intent(context, AccountCancellationActivity.class);
                        context.startActivity(intent2);
                        break;
                }
            }
        };

        // Only these five views get the listener, so the switch never sees any other id.
        mTvAccountSecurityBack.setOnClickListener(clickListener);
        mRlMobilePhone.setOnClickListener(clickListener);
        mRlSecurityPwd.setOnClickListener(clickListener);
        mRlWeChatNumber.setOnClickListener(clickListener);
        mTvAccountCancellation.setOnClickListener(clickListener);
    }

    /**
     * Delivered on the main thread whatever thread posted the event, so finish() runs on the UI
     * thread. It fires only while this screen is registered with the bus, which useEventBus opts
     * into.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutSuccess(LogoutSuccessEvent event) {
        finish();
    }

    /**
     * Opts this screen into event-bus delivery. Without it onLogoutSuccess is never called and the
     * screen outlives the logout.
     */
    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_account_security;
    }
}
