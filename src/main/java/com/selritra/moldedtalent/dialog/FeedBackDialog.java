/*
 * Offers album, camera or cancel for feedback pictures and hands the choice to the host activity.
 * The host passed to the constructor must implement RequestPictureCallBack: the cast happens at
 * click time and throws ClassCastException otherwise.
 */
package com.selritra.moldedtalent.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.cloud.resource.interfaces.RequestPictureCallBack;
import com.selritra.moldedtalent.R;

/**
 * 意见反馈选图弹窗：相册 / 拍照 / 取消，选择结果交给宿主的 RequestPictureCallBack。
 */
public class FeedBackDialog {

    private final Dialog dialog;

    public FeedBackDialog(final Activity context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_feed_back);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button closes the dialog; cancel matches neither id, so it triggers no
                // callback.
                dialog.dismiss();
                if (v.getId() == R.id.tvFeedBackAlbum) {
                    ((RequestPictureCallBack) context).requestPicture();
                } else if (v.getId() == R.id.tvFeedBackCapture) {
                    ((RequestPictureCallBack) context).requestCapture();
                }
            }
        };
        // All three buttons share the listener, which tells them apart by id.
        dialog.findViewById(R.id.tvFeedBackAlbum).setOnClickListener(clickListener);
        dialog.findViewById(R.id.tvFeedBackCapture).setOnClickListener(clickListener);
        dialog.findViewById(R.id.tvFeedBackCancel).setOnClickListener(clickListener);
    }

    public void showDialog() {
        dialog.show();
    }
}
