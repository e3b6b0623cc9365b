/*
 * Shows the orders screen under a white status bar with dark icons. It looks up the back text and
 * an empty-state view, and the one handled action is the back text, which finishes the activity.
 */
package com.selritra.moldedtalent.ui.activity.mine;

import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;

public class MineOrderActivity extends BaseActivity {

    private TextView mTvOrderBack;
    private TextView mTvEmpty;

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_ffffff).init();
        mTvOrderBack = (TextView) findViewById(R.id.tvOrderBack);
        mTvEmpty = (TextView) findViewById(R.id.tvEmpty);
    }

    @Override
    protected void initData() {
        //返回我的页面
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back text uses this listener, so other ids fall through to the default
                // branch with no effect.
                switch (v.getId()) {
                    case R.id.tvOrderBack:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        mTvOrderBack.setOnClickListener(clickListener);
    }


    @Override
    protected int getRootLayout() {
        return R.layout.activity_mine_order;
    }
}
