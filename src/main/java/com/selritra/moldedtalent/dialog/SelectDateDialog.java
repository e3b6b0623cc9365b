/*
 * Shows a date picker under a caller-set title and, on confirm, returns the picked date together
 * with the caller's tag. showDialog stores the tag and moves the picker to the initial date. The
 * confirm handler closes the dialog, builds a Calendar and calls the listener, which must be set
 * beforehand.
 */
package com.selritra.moldedtalent.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.selritra.moldedtalent.R;

import java.util.Calendar;

/**
 * 选择日期弹窗：标题、日期选择器和确定按钮，确定后把日期与调用方的 tag 一起回调。
 */
public class SelectDateDialog {

    private final Dialog dialog;
    private final TextView tvTitle;
    private final DatePicker datePicker;
    private onSelectCompleteListener selectCompleteListener;
    /**
     * Replaced on every showDialog, so one dialog and one listener can serve several date fields
     * told apart by the tag.
     */
    private Object tag;

    public SelectDateDialog(Activity context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_date);
        tvTitle = dialog.findViewById(R.id.tvSelectDateTitle);
        datePicker = dialog.findViewById(R.id.dpSelectDate);
        dialog.findViewById(R.id.tvSelectDateConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Calendar calendar = Calendar.getInstance();
                // DatePicker and Calendar both count months from 0, so picking 5 March gives
                // getMonth() 2, stored as Calendar.MONTH 2. Hour, minute and time zone stay those
                // of the moment of the tap.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                selectCompleteListener.onCompleteClick(calendar, tag);
            }
        });
    }

    public void setSelectCompleteListener(onSelectCompleteListener selectCompleteListener) {
        this.selectCompleteListener = selectCompleteListener;
    }

    /**
     * 出生日期：最多选到今天
     */
    public SelectDateDialog rangeBirthday() {
        // The cap is the current time when this is called, not at each showing; returning this
        // allows chaining after the constructor.
        datePicker.setMaxDate(System.currentTimeMillis());
        return this;
    }

    /**
     * The two booleans are kept for the callers' signature; they change nothing.
     *
     * @param initial 初始日期
     * @param title   标题
     * @param tag     原样回传给 onCompleteClick
     */
    public void showDialog(Calendar initial, boolean unused1, String title, boolean unused2, Object tag) {
        this.tag = tag;
        tvTitle.setText(title);
        datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * 选择完成的回调
     */
    public interface onSelectCompleteListener {
        void onCompleteClick(Calendar calendar, Object tag);
    }
}
