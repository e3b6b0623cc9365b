/*
 * Contact screen with a back control and a number control that opens the phone dialer with a fixed
 * number filled in. Both controls share one listener guarded by a FastClickUtil created on the
 * first click. A click goes ahead only when that helper allows it, so rapid repeat taps can be
 * dropped instead of finishing twice or starting the dialer more than once.
 */
package com.selritra.moldedtalent.ui.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.utils.FastClickUtil;

public class ContactCustomerActivity extends BaseActivity {

    private TextView mTvContactCustomerBack;
    private TextView mTvContactCustomerNumber;
    /**
     * Created lazily on the first click; one instance gates both controls.
     */
    private FastClickUtil fastClickUtil;

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff)
                .init();

        mTvContactCustomerBack = findViewById(R.id.tvContactCustomerBack);
        mTvContactCustomerNumber = findViewById(R.id.tvContactCustomerNumber);
    }

    @Override
    protected void initData() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fastClickUtil == null) {
                    fastClickUtil = new FastClickUtil();
                }
                // Both clicks, including back, go ahead only when isClickAllowed() returns true.
                if (!fastClickUtil.isClickAllowed()) {
                    return;
                }

                int id = view.getId();
                if (id == R.id.tvContactCustomerBack) {
                    finish();
                } else if (id == R.id.tvContactCustomerNumber) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call, so the app needs no call permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "010-55501234"));
                    // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task rather than in this
                    // app's task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        };


        mTvContactCustomerBack.setOnClickListener(clickListener);
        mTvContactCustomerNumber.setOnClickListener(clickListener);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_contact_customer;
    }
}
