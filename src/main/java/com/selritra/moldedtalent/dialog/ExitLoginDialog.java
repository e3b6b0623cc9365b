/*
 * Confirms logout and, on confirm, ends the session in a fixed order: stored strings, then the
 * network header, then the broadcast, then the login screen. Both buttons share one click listener
 * that closes the dialog first; cancel stops there.
 */
package com.selritra.moldedtalent.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.event.LogoutSuccessEvent;
import com.selritra.moldedtalent.ui.activity.login.VfCodeLoginActivity;
import com.selritra.moldedtalent.utils.NetUtils;
import com.selritra.moldedtalent.utils.SpKeyList;
import com.selritra.moldedtalent.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 退出登录确认弹窗：确定后与注销账号一样清除登录信息，通知各页面关闭并打开验证码登录。
 */
public class ExitLoginDialog {

    private final Dialog dialog;

    public ExitLoginDialog(final Activity context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_login);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() == R.id.tvExitLoginConfirm) {
                    // Removes every key named in SpKeyList's string list.
                    SpUtils.clear(SpKeyList.getStrList());
                    // Drops the token header so requests made after logout carry no old token.
                    NetUtils.removeNetHeader();
                    // Posted only after the stored data and header are gone, so subscribers that
                    // react see the logged-out state.
                    EventBus.getDefault().post(new LogoutSuccessEvent());
                    context.startActivity(new Intent(context, VfCodeLoginActivity.class));
                }
            }
        };
        dialog.findViewById(R.id.tvExitLoginCancel).setOnClickListener(clickListener);
        dialog.findViewById(R.id.tvExitLoginConfirm).setOnClickListener(clickListener);
    }

    public void showDialog() {
        dialog.show();
    }
}
