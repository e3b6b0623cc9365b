/*
 * Offers album, camera or cancel for a new avatar and hands the choice to the host activity, which
 * must implement RequestPictureCallBack. The cast is made only when a picture button is tapped, so
 * a wrong host fails at that point with ClassCastException.
 */
package com.selritra.moldedtalent.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.cloud.resource.interfaces.RequestPictureCallBack;
import com.selritra.moldedtalent.R;

/**
 * 修改头像弹窗：相册 / 拍照 / 取消，选择结果交给宿主的 RequestPictureCallBack。
 */
public class ModifyPictureDialog {

    private final Dialog dialog;

    public ModifyPictureDialog(final Activity context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_modify_picture);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes before the callback for every button; cancel matches neither id
                // and only closes.
                dialog.dismiss();
                if (v.getId() == R.id.tvModifyPictureAlbum) {
                    ((RequestPictureCallBack) context).requestPicture();
                } else if (v.getId() == R.id.tvModifyPictureCapture) {
                    ((RequestPictureCallBack) context).requestCapture();
                }
            }
        };
        // One listener serves all three buttons and tells them apart by id.
        dialog.findViewById(R.id.tvModifyPictureAlbum).setOnClickListener(clickListener);
        dialog.findViewById(R.id.tvModifyPictureCapture).setOnClickListener(clickListener);
        dialog.findViewById(R.id.tvModifyPictureCancel).setOnClickListener(clickListener);
    }

    public void showDialog() {
        dialog.show();
    }
}
