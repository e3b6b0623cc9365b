/*
 * Builds an uncancellable, titleless dialog from the dialog_agreement layout and reports the
 * user's choice to a PermissionListener. The constructor wires both buttons to one click listener
 * that branches on the view id. showDialog and dismissDialog only show and hide the window, so
 * closing it after a choice is up to the listener's owner.
 */
package com.selritra.moldedtalent.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.selritra.moldedtalent.R;

/**
 * 服务协议与隐私政策弹窗，首次启动时显示，不可取消。
 */
public class AgreementDialog {

    private final Dialog dialog;
    private PermissionListener permissionListener;

    public AgreementDialog(Activity context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_agreement);
        // Back presses and outside taps do nothing, so the dialog can only end through a button
        // and the listener.
        dialog.setCancelable(false);
        // Neither button closes the dialog; the caller decides.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tvAgreementAgree) {
                    permissionListener.onAgreeProtocol();
                } else {
                    permissionListener.onDisAgreeProtocol();
                }
            }
        };
        dialog.findViewById(R.id.tvAgreementAgree).setOnClickListener(clickListener);
        dialog.findViewById(R.id.tvAgreementDisagree).setOnClickListener(clickListener);
    }

    /**
     * Must be called before the user can tap a button, since the click handler calls the listener
     * without a check.
     */
    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * 同意/不同意协议的回调
     */
    public interface PermissionListener {
        void onAgreeProtocol();

        void onDisAgreeProtocol();
    }
}
