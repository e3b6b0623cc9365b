/*
 * Shows a static about screen whose only action is a back control that closes it. initView styles
 * the status bar and finds that control, and initData attaches the listener, so initData relies on
 * initView having run first.
 */
package com.selritra.moldedtalent.ui.activity.mine;

import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    private TextView mTvAboutUsBack;

    @Override
    protected void initView() {
        // Dark status-bar icons on a white bar keep them readable against the light screen.
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff)
                .init();

        mTvAboutUsBack = findViewById(R.id.tvAboutUsBack);
    }

    @Override
    protected void initData() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Only tvAboutUsBack gets this listener, so this check is always true.
                if (id == R.id.tvAboutUsBack) {
                    finish();
                }
            }
        };

        mTvAboutUsBack.setOnClickListener(clickListener);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_about_us;
    }
}
