/*
 * Turns picked or captured images into compressed files one at a time and hands them to
 * subclasses. A result for request code 10010 supplies Matisse-selected paths, and 10011 supplies
 * the photo from startCapture, which asks for camera and storage permission first.
 * startCompressPicture compresses the first path with Luban, and each success or failure is posted
 * as a message to a main-looper handler. The handler records the output and then either compresses
 * the next path or, at the end, appends the outputs to needShowFileList and calls
 * onPressPictureSuccess, or calls onPressPictureFail when none succeeded. The handler is cleared
 * in onDestroy so that late compression results are dropped.
 */
package com.selritra.moldedtalent.ui.activity.base;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;
import com.selritra.moldedtalent.interfaces.AsyncCallBack;
import com.selritra.moldedtalent.utils.AsyncPermissionUtil;
import com.selritra.moldedtalent.utils.CaptureUtil;
import com.selritra.moldedtalent.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public abstract class BaseSelectImgActivity extends BaseActivity {
    /***图片选择相关***/

    private MediaStoreCompat mMediaStoreCompat;

    /**
     * Used here only as the initial capacity of needShowFileList; it does not cap how many paths
     * are compressed.
     */
    protected int PICTURE_MAX_COUNT = 3;
    private final int MSG_CODE_COMPRESS_IMG_FINISH = 10004;
    /**
     * Bound to the main looper, so compression results are handled on the main thread, where the
     * dialog and views live, whichever thread the compressor reports from.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity is destroyed are ignored.
            if (context != null && !context.isDestroyed()) {
                switch (msg.what) {
                    case MSG_CODE_COMPRESS_IMG_FINISH:
                        //图片压缩完成
                        int currentIndex = msg.arg1;
                        if (msg.obj == null) {
                            //失败则从图片列表中移除这张图片，下标不变
                            if (lastChosePicList.size() > currentIndex) {
                                lastChosePicList.remove(currentIndex);
                            }
                            ToastUtils.shortTip("第" + msg.arg2 + "张图片压缩失败");
                        } else {
                            pressPicFileList.add(((File) msg.obj).getAbsolutePath());
                            currentIndex++;
                        }
                        // Completion is the index reaching the list size, which shrinks with each
                        // failure, so every path is tried exactly once.
                        if (currentIndex >= lastChosePicList.size()) {
                            //下标已达到图片list长度，则压缩完成
                            hideLoading();
                            if (pressPicFileList.size() > 0) {
                                //有压缩图片成功,刷新图片列表
                                if (needShowFileList == null) {
                                    // Created once and then appended to, so outputs from earlier
                                    // batches stay in it.
                                    needShowFileList = new ArrayList<>(PICTURE_MAX_COUNT);
                                }
                                needShowFileList.addAll(pressPicFileList);
                                onPressPictureSuccess();
                            } else {
                                onPressPictureFail();
                            }
                        } else {
                            //继续压缩下一张图片
                            compressPicture(currentIndex, msg.arg2 + 1, lastChosePicList.get(currentIndex));
                        }
                        break;
                }
            }

        }
    };
    /**
     * Compressed paths meant for display, kept across batches; this class only appends to it.
     */
    protected List<String> needShowFileList;
    /**
     * Outputs of the current batch, reset by each startCompressPicture call.
     */
    private List<String> pressPicFileList;
    /**
     * Paths of the current batch; the list passed to startCompressPicture is held itself, so
     * removing a failed entry changes that list.
     */
    private List<String> lastChosePicList;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 10010 carries picker paths read through Matisse; 10011 is the code startCapture
            // dispatches the camera with.
            if (requestCode == 10010) {
                List<String> obtainPathResult = Matisse.obtainPathResult(data);
                startCompressPicture(obtainPathResult);
            } else if (requestCode == 10011) {
                // Capture results are ignored unless startCapture has created mMediaStoreCompat,
                // which holds the path of the photo just taken.
                if (mMediaStoreCompat != null) {
                    String currentPhotoPath = mMediaStoreCompat.getCurrentPhotoPath();
                    List<String> list = new ArrayList<>();
                    list.add(currentPhotoPath);
                    startCompressPicture(list);
                }
            }
        }

    }

    /**
     * 开始压缩图片
     *
     * @param obtainPathResult 压缩文件列表
     */
    protected void startCompressPicture(List<String> obtainPathResult) {
        // Null or empty input does nothing, so no loading dialog or callback follows.
        if (obtainPathResult != null && obtainPathResult.size() > 0) {
            if (pressPicFileList != null) {
                pressPicFileList.clear();
            }
            pressPicFileList = new ArrayList<>(obtainPathResult.size());
            lastChosePicList = obtainPathResult;
            //开始压缩第一张图片
            compressPicture(0, 1, lastChosePicList.get(0));
        }
    }

    /**
     * 压缩图片
     *
     * @param currentIndex 当前图片下标
     * @param tipIndex     第几张图片在压缩的时候提示
     * @param imgFile      文件地址
     */
    protected void compressPicture(int currentIndex, int tipIndex, String imgFile) {
        // Shows the 1-based image number while this image is compressed; the handler hides the
        // dialog after the last one.
        showLoading("第" + tipIndex + "张压缩中...", false);
        Luban.with(context)
                .load(imgFile)                     // 传入要压缩的图片
                .ignoreBy(100)                  // 忽略不压缩图片的大小
                .setTargetDir(context.getExternalCacheDir().getAbsolutePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Excludes empty paths, GIFs, and the case where the source file no longer
                        // exists.
                        return !(TextUtils.isEmpty(path) || !new File(imgFile).exists() || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        // handler is null once onDestroy has run, so results that arrive after
                        // destruction are dropped.
                        if (handler == null) {
                            return;
                        }
                        Message message = Message.obtain();
                        // currentIndex and tipIndex are captured for each call, so each message
                        // tells the handler which image it answers.
                        message.setTarget(handler);
                        message.obj = file;
                        message.arg1 = currentIndex;
                        message.arg2 = tipIndex;
                        message.what = MSG_CODE_COMPRESS_IMG_FINISH;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (handler == null) {
                            return;
                        }
                        Message message = Message.obtain();
                        message.setTarget(handler);
                        // A null obj is what the handler treats as a failed compression.
                        message.obj = null;
                        message.arg1 = currentIndex;
                        message.arg2 = tipIndex;
                        message.what = MSG_CODE_COMPRESS_IMG_FINISH;
                        handler.sendMessage(message);
                    }
                })
                .launch();    //启动压缩
    }

    /**
     * 开始调用拍照
     */
    protected void startCapture() {
        AsyncPermissionUtil.asyncPermission(context, new AsyncCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The MediaStoreCompat is built once and reused; a capture strategy from
                // CaptureUtil is put into the shared SelectionSpec only when none is set yet.
                if (mMediaStoreCompat == null) {
                    SelectionSpec selectionSpec = SelectionSpec.getInstance();
                    mMediaStoreCompat = new MediaStoreCompat(context);
                    if (selectionSpec.captureStrategy == null) {
                        selectionSpec.captureStrategy = CaptureUtil.getCaptureStrategy(context);
                    }
                    mMediaStoreCompat.setCaptureStrategy(selectionSpec.captureStrategy);
                }
                if (mMediaStoreCompat != null) {
                    mMediaStoreCompat.dispatchCaptureIntent(context, 10011);
                }
            }

            @Override
            public void onFail(String err) {
                ToastUtils.shortTip("摄像头或存储权限不足，暂无法拍照～");
            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 图片压缩失败后回调
     */
    protected abstract void onPressPictureFail();

    /**
     * 图片压缩成功的回调
     */
    protected abstract void onPressPictureSuccess();

    @Override
    public void onDestroy() {
        // Pending messages are removed and the handler is nulled before teardown, so queued
        // results are not processed and later Luban callbacks return early.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }
}
