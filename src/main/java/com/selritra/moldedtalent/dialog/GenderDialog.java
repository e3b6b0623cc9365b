/*
 * Lets the user pick a gender and passes the tapped label's text to the host, which must implement
 * ChangePersonalInfoCallBack or the click throws ClassCastException.
 */
package com.selritra.moldedtalent.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.interfaces.ChangePersonalInfoCallBack;

/**
 * 选择性别弹窗：男 / 女，选中的文字交给宿主的 ChangePersonalInfoCallBack。
 */
public class GenderDialog {

    private final Dialog dialog;

    public GenderDialog(final Activity context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gender);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value sent is the button's displayed text, so changing a label in
                // dialog_gender changes what the callback gets. There is no cancel button, and
                // closing with back sends nothing.
                dialog.dismiss();
                ((ChangePersonalInfoCallBack) context).changeGender(((TextView) v).getText().toString());
            }
        };
        dialog.findViewById(R.id.tvGenderMale).setOnClickListener(clickListener);
        dialog.findViewById(R.id.tvGenderFemale).setOnClickListener(clickListener);
    }

    public void showDialog() {
        dialog.show();
    }
}
