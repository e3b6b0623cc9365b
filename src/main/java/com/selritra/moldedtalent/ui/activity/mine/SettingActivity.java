/*
 * Shows the settings page: it displays the current cache size, opens a ClearCacheDialog or an
 * ExitLoginDialog, and opens the account-security page. Both dialogs are created on first use and
 * reused on later clicks, and the clear-cache dialog's dismiss listener re-reads the cache size so
 * the label follows what was removed. The page also receives LogoutSuccessEvent on the main thread
 * and closes itself when one arrives.
 */
package com.selritra.moldedtalent.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.dialog.ClearCacheDialog;
import com.selritra.moldedtalent.dialog.ExitLoginDialog;
import com.selritra.moldedtalent.event.LogoutSuccessEvent;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.utils.DataCleanManager;
import com.selritra.moldedtalent.utils.FastClickUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ================================================
 * 设置
 * ================================================
 */
public class SettingActivity extends BaseActivity {

    /**
     * Set by refreshCacheSize to the string DataCleanManager.getTotalCacheSize returns.
     */
    private TextView mTvClearCacheContext; //清除缓存。显示数据缓存大小
    private TextView mTvSetingBack; //后退
    private TextView mTvLogOutBtn; //退出登录
    private TextView mTvPushSwitch; //消息推送开关
    private RelativeLayout mRlAccountSecurity; //账号与安全
    private RelativeLayout mRlClearCache; //清除缓存点击事件
    private RelativeLayout mRlServiceAgreement; //服务协议
    private RelativeLayout mRlPrivacyAgreement; //隐私协议
    private RelativeLayout mRlAboutUs; //关于我们

    /**
     * Created on the first click and kept for the activity's life, so its dismiss listener is
     * attached only once.
     */
    private ClearCacheDialog clearCacheDialog; //清除缓存
    private ExitLoginDialog exitLoginDialog; //退出登录

    /**
     * Created on the first click; one instance throttles all four clickable views together.
     */
    private FastClickUtil fastClickUtil;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_ffffff).init();

        mTvClearCacheContext = findViewById(R.id.tvClearCacheContext); //清除缓存
        mTvSetingBack = findViewById(R.id.tvSetingBack); //后退
        mRlAccountSecurity = findViewById(R.id.rlAccountSecurity); //账号与安全
        mRlClearCache = findViewById(R.id.rlClearCache); //清除缓存点击事件
        mTvLogOutBtn = findViewById(R.id.tvLogOutBtn); //退出登录

    }

    @Override
    protected void initData() {

        //显示缓存
        refreshCacheSize();

        //点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (fastClickUtil == null) {

                    fastClickUtil = new FastClickUtil();
                }

                //防连点处理
                boolean clickAllowed = fastClickUtil.isClickAllowed();
                // A click rejected by the throttle is ignored before any branch runs.
                if (!clickAllowed) {

                    return;
                }

                switch (view.getId()) {
                    case R.id.tvSetingBack: //后退

                        finish();

                        break;
                    case R.id.rlClearCache: //清除缓存

                        if (clearCacheDialog == null) {
                            clearCacheDialog = new ClearCacheDialog(context);
                            // Dismissing the dialog re-reads the size, so the label updates once
                            // the dialog closes.
                            clearCacheDialog.setOnDismissListener(new ClearCacheDialog.OnDismissListener() {
                                @Override
                                public void onDismiss() {

                                    //关闭弹窗后，更新缓存大小
                                    refreshCacheSize();
                                }
                            });
                        }

                        clearCacheDialog.showDialog();

                        break;
                    case R.id.tvLogOutBtn: //退出登录

                        if (exitLoginDialog == null) {

                            exitLoginDialog = new ExitLoginDialog(context);
                        }

                        exitLoginDialog.showDialog();

                        break;
                    case R.id.rlAccountSecurity: //账号与安全

                        Intent intent = new Intent(context, AccountSecurityActivity.class);
                        // Starts AccountSecurityActivity without finishing this page, so going
                        // back returns here.
                        context.startActivity(intent);
                        break;
                }
            }
        };

        mTvSetingBack.setOnClickListener(onClickListener);
        mRlAccountSecurity.setOnClickListener(onClickListener);
        mRlClearCache.setOnClickListener(onClickListener);
        mTvLogOutBtn.setOnClickListener(onClickListener);      //退出登录
    }

    /**
     * 更新缓存大小显示
     */
    private void refreshCacheSize(){

        // A failure while sizing the cache is only printed, and the label keeps its previous text.
        try {
            String totalCacheSize = DataCleanManager.getTotalCacheSize(context);
            mTvClearCacheContext.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //注册退出登录的EventBus
    @Override
    public boolean useEventBus() {
        // Opts this page into the base class's EventBus handling, which onLogoutSuccess relies on
        // to receive the logout event and finish.
        return true;
    }

    /**
     * 退出登录的EventBus事件
     * @param logoutSuccessEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutSuccess(LogoutSuccessEvent logoutSuccessEvent) {

        //关闭页面
        finish();
    }
}
