/*
 * Shows a back button and two links, each of which opens WebActivity with a fixed page address.
 * initView binds the three text views, and initData attaches one shared click listener to them.
 * The listener relies on the views that initView found, so initView must run before initData.
 */
package com.selritra.moldedtalent.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.ui.activity.WebActivity;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;

public class MineAgreementActivity extends BaseActivity {

    private TextView mTvAgreementBack;
    private TextView mTvUserAgreement;
    private TextView mTvPrivacyPolicy;

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff)
                .init();
        mTvAgreementBack = (TextView) findViewById(R.id.tvAgreementBack);
        mTvUserAgreement = (TextView) findViewById(R.id.tvUserAgreement);
        mTvPrivacyPolicy = (TextView) findViewById(R.id.tvPrivacyPolicy);
    }

    @Override
    protected void initData() {
        // One listener serves all three views and branches on the clicked view's id. The Intent
        // variable is declared once and assigned only in the two link cases.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.tvAgreementBack:
                        finish();
                        break;
                    case R.id.tvUserAgreement:
                        intent = new Intent(context, WebActivity.class);
                        // The page address is passed as a string extra under the key "data". The
                        // privacy case below uses the same key.
                        intent.putExtra("data", "https://apis.talent-app.example/apis/sso/userAgreement.html");
                        startActivity(intent);
                        break;
                    case R.id.tvPrivacyPolicy:
                        intent = new Intent(context, WebActivity.class);
                        intent.putExtra("data", "https://apis.talent-app.example/apis/sso/privatePolicy.html");
                        startActivity(intent);
                        break;
                }
            }
        };
        mTvAgreementBack.setOnClickListener(clickListener);
        mTvUserAgreement.setOnClickListener(clickListener);
        mTvPrivacyPolicy.setOnClickListener(clickListener);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_mine_agreement;
    }
}
