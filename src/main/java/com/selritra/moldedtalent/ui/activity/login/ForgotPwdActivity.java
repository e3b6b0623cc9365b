/*
 * Placeholder screen that only inflates the forgot-password layout; its view and data setup hooks
 * do nothing.
 */
package com.selritra.moldedtalent.ui.activity.login;

import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;

public class ForgotPwdActivity extends BaseActivity {
    @Override
    protected int getRootLayout() {
        return R.layout.activity_forgot_pwd;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
