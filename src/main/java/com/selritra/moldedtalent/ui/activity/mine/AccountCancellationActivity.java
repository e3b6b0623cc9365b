/*
 * Lets the user confirm account cancellation behind an agreement checkbox, then performs a local
 * logout. Checking the box toggles whether the submit control is enabled. Submit clears the stored
 * preferences listed by SpKeyList, removes the network header, posts LogoutSuccessEvent so
 * subscribed screens close, opens the verification-code login screen and finishes itself. The
 * click listener is wired in initView and the checkbox listener in initData; initData reads
 * tvSubmitBtn, so it needs initView to have run first.
 */
package com.selritra.moldedtalent.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.event.LogoutSuccessEvent;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.ui.activity.login.VfCodeLoginActivity;
import com.selritra.moldedtalent.utils.NetUtils;
import com.selritra.moldedtalent.utils.SpKeyList;
import com.selritra.moldedtalent.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;

public class AccountCancellationActivity extends BaseActivity {

    private TextView tvCancellationBack;
    private CheckBox cbAgreeProtocol;
    private TextView tvSubmitBtn;

    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff)
                .init();

        tvCancellationBack = findViewById(R.id.tvCancellationBack);
        cbAgreeProtocol = findViewById(R.id.cbAgreeProtocol);
        tvSubmitBtn = findViewById(R.id.tvSubmitBtn);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.tvCancellationBack) {
                    finish();
                } else if (id == R.id.tvSubmitBtn){
                    // Stored values are wiped before the event is posted, so any subscriber
                    // reacting to LogoutSuccessEvent already sees the logged-out state.
                    SpUtils.clear(SpKeyList.getStrList());
                    NetUtils.removeNetHeader();

                    EventBus.getDefault().post(new LogoutSuccessEvent());

                    context.startActivity(new Intent(context, VfCodeLoginActivity.class));
                    // finish() is called through context, which therefore has to be this Activity
                    // rather than a plain Context.
                    context.finish();
                }
            }
        };

        tvCancellationBack.setOnClickListener(clickListener);
        tvSubmitBtn.setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {
        cbAgreeProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The submit button's enabled state follows the checkbox on every change; before
                // the first change, the layout decides it.
                tvSubmitBtn.setEnabled(isChecked);
            }
        });
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_account_cancellation;
    }
}
