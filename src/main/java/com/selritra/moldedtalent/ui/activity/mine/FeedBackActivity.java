/*
 * Lets the user send feedback made of free text plus at most one picture. Picking goes through the
 * RequestPictureCallBack methods: requestPicture opens a gallery picker and requestCapture starts
 * the camera. The base class hands chosen paths to onPressPictureSuccess, which uploads the first
 * one. A successful upload stores the server-returned address in strPictureUrl and shows the local
 * file as a preview. The submit click then reads that field together with the typed text, so an
 * upload must finish before submit for the picture to go out. A text watcher keeps the submit
 * button state and the remaining-character label in step with the text.
 */
package com.selritra.moldedtalent.ui.activity.mine;

import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.resource.interfaces.RequestPictureCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.dialog.FeedBackDialog;
import com.selritra.moldedtalent.interfaces.AsyncCallBack;
import com.selritra.moldedtalent.net.params.FeedBackParams;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.ui.activity.base.BaseSelectImgActivity;
import com.selritra.moldedtalent.utils.AsyncPermissionUtil;
import com.selritra.moldedtalent.utils.CaptureUtil;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.TipToast;
import com.selritra.moldedtalent.utils.ToastUtils;
import com.selritra.moldedtalent.views.matisse.GifSizeFilter;
import com.selritra.moldedtalent.views.matisse.Glide4Engine;

import java.io.File;

public class FeedBackActivity extends BaseSelectImgActivity implements RequestPictureCallBack {

    private TextView mTvFeedBackBack;
    private EditText mEdEnterDescription;
    private TextView mTvSignatureCount;
    private ImageView mIvPicture;
    private TextView mTvFeedBackSubmit;

    private TextWatcher textWatcher;
    /**
     * Created on the first tap of the picture view and reused after that, so only one dialog
     * instance exists per screen.
     */
    private FeedBackDialog editDataDialog;

    /**
     * Null until an upload succeeds. A later successful upload replaces it, so only the most
     * recent picture is submitted.
     */
    private String strPictureUrl;


    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff)
                .init();
        mTvFeedBackBack = (TextView) findViewById(R.id.tvFeedBackBack);
        mEdEnterDescription = (EditText) findViewById(R.id.edEnterDescription);
        mTvSignatureCount = (TextView) findViewById(R.id.tvSignatureCount);
        mIvPicture = (ImageView) findViewById(R.id.ivPicture);
        mTvFeedBackSubmit = (TextView) findViewById(R.id.tvFeedBackSubmit);

        // One listener serves all three views and branches on the clicked view's id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.tvFeedBackBack:
                        finish();
                        break;
                    case R.id.ivPicture:
                        if (editDataDialog == null) {
                            editDataDialog = new FeedBackDialog(context);
                        }
                        editDataDialog.showDialog();
                        break;
                    case R.id.tvFeedBackSubmit:
                        String strContent = mEdEnterDescription.getText().toString();
                        // Submission is skipped only when both the text and the picture address
                        // are empty. For example, empty text with an uploaded picture is still
                        // sent.
                        if (TextUtils.isEmpty(strContent) && TextUtils.isEmpty(strPictureUrl)) {
                            break;
                        }
                        // The field is passed as an argument here; the method's parameter of the
                        // same name shadows the field.
                        requestNetSubmitFeedBackData(strContent, strPictureUrl);
                        break;

                }

            }
        };
        mTvFeedBackBack.setOnClickListener(clickListener);
        mTvFeedBackSubmit.setOnClickListener(clickListener);
        mIvPicture.setOnClickListener(clickListener);
    }


    @Override
    protected void initData() {

        // Only afterTextChanged does work. The other two callbacks are left empty because
        // TextWatcher requires them.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String text = s.toString();
                // The enabled state depends on the text alone. Clearing the text disables submit
                // even after an upload enabled it, although strPictureUrl still holds an address.
                if (TextUtils.isEmpty(text)) {
                    mTvFeedBackSubmit.setEnabled(false);
                } else {
                    mTvFeedBackSubmit.setEnabled(true);
                }
                // Shows 200 minus the current length. For example, 35 typed characters give
                // "165字内".
                mTvSignatureCount.setText(200 - text.length() + "字内");

            }
        };
        // Registered here and removed in onDestroy with the same watcher reference.
        mEdEnterDescription.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onPressPictureSuccess() {
        // Nothing is uploaded when the base class supplies no list or an empty one.
        if (needShowFileList == null || needShowFileList.size() <= 0) {
            return;
        }

        // Takes and removes only the first path. Any other paths stay in the list for a later
        // call.
        String fileUrl = needShowFileList.remove(0);
        requestUploadPicture(fileUrl);

    }

    @Override
    public void requestPicture() {

        // Asks for camera and both storage permissions together. onSuccess runs when they are
        // granted and onFail otherwise.
        AsyncPermissionUtil.asyncPermission(context, new AsyncCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Picker limited to images, one selection, with camera capture turned on. The
                // result comes back under request code 10010.
                Matisse.from(context)
                        .choose(MimeType.ofImage(), true)
                        .showSingleMediaType(true)
                        .countable(false)
                        .capture(true)
                        .captureStrategy(CaptureUtil.getCaptureStrategy(context))
                        .maxSelectable(1)
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources()
                                .getDimensionPixelSize(R.dimen.s_120dp))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(1f)
                        .imageEngine(new Glide4Engine())
                        .originalEnable(true)
                        .maxOriginalSize(10)
                        .autoHideToolbarOnSingleTap(true)
                        .forResult(10010);
            }

            @Override
            public void onFail(String message) {
                // Without the camera permission, still allow picking from storage (no capture)
                if (XXPermissions.isHasPermission(context, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) {
                    // Same picker settings as the granted branch, except capture and
                    // captureStrategy are left out, since storage access alone is enough to browse
                    // existing images.
                    Matisse.from(context)
                            .choose(MimeType.ofImage(), true)
                            .showSingleMediaType(true)
                            .countable(false)
                            .maxSelectable(1)
                            .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                            .gridExpectedSize(getResources()
                                    .getDimensionPixelSize(R.dimen.s_120dp))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(1f)
                            .imageEngine(new Glide4Engine())
                            .originalEnable(true)
                            .maxOriginalSize(10)
                            .autoHideToolbarOnSingleTap(true)
                            .forResult(10010);
                } else {
                    // Reached when storage permission is also missing, so no picker can open.
                    ToastUtils.shortTip("摄像头或存储权限不足，暂无法获取图片～");
                }
            }
        }, Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE);


    }

    @Override
    public void requestCapture() {
        // Capture is left entirely to the base class's startCapture.
        startCapture();
    }


    public void requestUploadPicture(String strFilePath) {
        // The loading indicator stays up until one of the callbacks below calls hideLoading.
        showLoading("上传中", false);
        // Sends the chosen file as a multipart part named "file".
        Kalle.post("https://apis.talent-app.example/apis/frontAppBiz/qiniu/upload")
                .file("file", new File(strFilePath))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        // isSucceed reflects the transport result. Whether the server accepted the
                        // upload is decided by the parsed BaseResponse fields below.
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "意见反馈图片上传数据获取成功得结果：" + result);
                            Gson gson = new Gson();
                            BaseResponse<String> baseResponse = gson.fromJson(
                                    result, new TypeToken<BaseResponse<String>>() {
                                    }.getType());
                            // Requires both a non-empty payload and a success flag before keeping
                            // the address. Otherwise the server message is shown, or nothing at
                            // all when the message is empty.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                strPictureUrl = baseResponse.getResult();
                                // The preview is loaded from the local file path, not from the
                                // returned remote address.
                                Glide.with(context).load(strFilePath).into(mIvPicture);
                                // Enables submit so a picture-only feedback can be sent even with
                                // an empty text box.
                                mTvFeedBackSubmit.setEnabled(true);
                            } else if (!TextUtils.isEmpty(baseResponse.getMsg())) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            String strResponse = response.failed();
                            LogUtil.e(TAG, "意见反馈图片上传失败得结果：" + strResponse);
                            // A transport failure and an exception both end in the same generic
                            // network-error tip.
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // hideLoading runs after super.onException so the indicator is cleared on
                        // this path as well.
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "意见反馈图片上传失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * The picture address may be null when nothing was uploaded. FeedBackParams builds the request
     * body from both values.
     */
    private void requestNetSubmitFeedBackData(String strContent, String strPictureUrl) {
        showLoading("玩命加载中", false);
        Kalle.post("https://apis.talent-app.example/apis/frontAppBiz/ideaback/createIdeaback")
                .body(new FeedBackParams(strContent, strPictureUrl).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String strFeedBackData = response.succeed();
                            LogUtil.e(TAG, "提交意见成功得结果：" + strFeedBackData);
                            Gson gson = new Gson();
                            BaseResponse<Boolean> baseResponse = gson.fromJson(
                                    strFeedBackData, new TypeToken<BaseResponse<Boolean>>() {
                                    }.getType());
                            // On success the screen closes first and the tip is shown afterwards.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                //提交成功
                                finish();
                                TipToast.showTip("提交成功");
                            } else if (baseResponse.isMsgNotEmpty()) {
                                //提交失败
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            String strResponse = response.failed();
                            LogUtil.e(TAG, "提交意见失败得结果：" + strResponse);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "提交意见失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    @Override
    protected void onPressPictureFail() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the watcher added in initData so it no longer fires on this EditText.
        mEdEnterDescription.removeTextChangedListener(textWatcher);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_feed_back;
    }
}
