/*
 * Shows a confirmation with a caller-supplied message and button labels, and reports which button
 * was tapped as a boolean. The three TextViews are looked up once in the constructor so showDialog
 * can refill them on each call. The dialog does not close itself on a tap, so the caller uses
 * dismissDialog after handling onSelect.
 */
package com.selritra.moldedtalent.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selritra.moldedtalent.R;

/**
 * 拒绝协议后的二次确认弹窗：左边按钮为拒绝，右边按钮为同意。
 */
public class RefuseSelectDialog {

    private final Dialog dialog;
    private final TextView tvContent;
    private final TextView tvLeft;
    private final TextView tvRight;
    private OnSelectChangedListener onSelectChangedListener;

    public RefuseSelectDialog(Activity context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_refuse_select);
        tvContent = dialog.findViewById(R.id.tvRefuseContent);
        tvLeft = dialog.findViewById(R.id.tvRefuseLeft);
        tvRight = dialog.findViewById(R.id.tvRefuseRight);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the right button yields true; the left button, the only other registered
                // view, yields false.
                onSelectChangedListener.onSelect(v.getId() == R.id.tvRefuseRight);
            }
        };
        tvLeft.setOnClickListener(clickListener);
        tvRight.setOnClickListener(clickListener);
    }

    public void setOnSelectChangedListener(OnSelectChangedListener onSelectChangedListener) {
        this.onSelectChangedListener = onSelectChangedListener;
    }

    /**
     * Each call overwrites the previous texts, so one instance can be shown again with different
     * wording.
     */
    public void showDialog(String content, String leftText, String rightText) {
        tvContent.setText(content);
        tvLeft.setText(leftText);
        tvRight.setText(rightText);
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * isAgree：false 为左边按钮（拒绝），true 为右边按钮（同意）
     */
    public interface OnSelectChangedListener {
        void onSelect(boolean isAgree);
    }
}
