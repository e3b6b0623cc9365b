/*
 * Builds a titleless confirmation dialog from the dialog_unbundling_wechat layout; showDialog
 * displays it.
 */
package com.selritra.moldedtalent.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.selritra.moldedtalent.R;

/**
 * 解除微信绑定确认弹窗。The code names no unbind endpoint, so both buttons only close it.
 */
public class UnbundlingWechatDialog {

    private final Dialog dialog;

    /**
     * The Activity is used only to create the Dialog; the class keeps no reference to it.
     */
    public UnbundlingWechatDialog(Activity context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_unbundling_wechat);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.tvUnbundlingCancel).setOnClickListener(clickListener);
        dialog.findViewById(R.id.tvUnbundlingConfirm).setOnClickListener(clickListener);
    }

    public void showDialog() {
        dialog.show();
    }
}
