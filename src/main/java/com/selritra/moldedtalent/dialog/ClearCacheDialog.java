/*
 * Asks the user to confirm clearing the cache. Confirming clears it through DataCleanManager and
 * then calls the OnDismissListener so the caller can refresh the shown size. One click listener
 * serves both buttons and branches on the view id.
 */
package com.selritra.moldedtalent.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.utils.DataCleanManager;

/**
 * 清除缓存确认弹窗：确定后清除缓存，再通知调用方刷新缓存大小。
 */
public class ClearCacheDialog {

    private final Dialog dialog;
    private OnDismissListener onDismissListener;

    public ClearCacheDialog(final Activity context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_clear_cache);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons close the dialog first; cancel does nothing more and never touches
                // the listener.
                dialog.dismiss();
                if (v.getId() == R.id.tvClearCacheConfirm) {
                    // Clearing is called before onDismiss, so the callback runs only after
                    // clearAllCache has returned.
                    DataCleanManager.clearAllCache(context);
                    onDismissListener.onDismiss();
                }
            }
        };
        dialog.findViewById(R.id.tvClearCacheCancel).setOnClickListener(clickListener);
        dialog.findViewById(R.id.tvClearCacheConfirm).setOnClickListener(clickListener);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * 清除完成、弹窗关闭后的回调
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
