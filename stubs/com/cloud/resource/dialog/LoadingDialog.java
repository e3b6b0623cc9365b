// Stand-in for the maker's LoadingDialog: a small replacement written for this project from its callers.
package com.cloud.resource.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dark box with a spinning progress bar and a tip text, built in code.
 */
public class LoadingDialog extends Dialog {

    private final TextView tipView;

    public LoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth((int) (110 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);
        box.addView(new ProgressBar(activity));
        tipView = new TextView(activity);
        tipView.setTextColor(Color.WHITE);
        tipView.setPadding(0, padding / 2, 0, 0);
        box.addView(tipView);
        setContentView(box);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the dialog with this tip; cancelable lets the back key close it.
     */
    public void show(String tip, boolean cancelable) {
        tipView.setText(tip);
        setCancelable(cancelable);
        show();
    }
}
