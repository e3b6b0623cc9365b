/*
 * Shows the personal-signature page, setting its layout and a dark-font status bar in
 * color_ffffff, and loads no data.
 */
package com.selritra.moldedtalent.ui.activity.mine;

import com.gyf.immersionbar.ImmersionBar;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;

/**
 * ================================================
 * 个性签名
 * ================================================
 */
public class SignatureActivity extends BaseActivity {


    @Override
    protected int getRootLayout() {
        return R.layout.activity_signature;
    }

    @Override
    protected void initView() {

        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_ffffff).init();
    }

    /**
     * Nothing is loaded; the page is layout only.
     */
    @Override
    protected void initData() {

    }
}
