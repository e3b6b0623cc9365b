/*
 * Shows the user's profile and saves edits to it. On startup the activity fetches the profile,
 * fills the views and copies the values into netParams. Each later edit changes one field of
 * netParams and posts the whole object again. Edits arrive from the gender callback, the birthday
 * picker, or the nickname and email screens started for a result. The avatar goes through its own
 * flow: the picked image is uploaded by itself, and the path the server returns is put into
 * netParams, so it is sent with the next profile update.
 */
package com.selritra.moldedtalent.ui.activity.mine;

import am.widget.shapeimageview.ShapeImageView;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.resource.interfaces.RequestPictureCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.XXPermissions;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.dialog.GenderDialog;
import com.selritra.moldedtalent.dialog.ModifyPictureDialog;
import com.selritra.moldedtalent.dialog.SelectDateDialog;
import com.selritra.moldedtalent.interfaces.AsyncCallBack;
import com.selritra.moldedtalent.interfaces.ChangePersonalInfoCallBack;
import com.selritra.moldedtalent.net.params.UpdatePersonalParams;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.PersonalInfoResponse;
import com.selritra.moldedtalent.ui.activity.base.BaseSelectImgActivity;
import com.selritra.moldedtalent.utils.AsyncPermissionUtil;
import com.selritra.moldedtalent.utils.CaptureUtil;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.TipToast;
import com.selritra.moldedtalent.utils.ToastUtils;
import com.selritra.moldedtalent.views.matisse.GifSizeFilter;
import com.selritra.moldedtalent.views.matisse.Glide4Engine;

import java.io.File;
import java.util.Calendar;

/**
 * Description：个人信息
 * ClassName：PersonalInformationActivity
 */
public class PersonalInformationActivity extends BaseSelectImgActivity implements RequestPictureCallBack, ChangePersonalInfoCallBack {
    private ModifyPictureDialog modifyPictureDialog;
    private SelectDateDialog selectDateDialog;
    private GenderDialog genderDialog;
    /**
     * Only set after a successful avatar upload; the same value is also copied into netParams.
     */
    private String strAvatarPath;      //上传头像成功后后的地址
    /**
     * Set only by initPersonalInfo, and only when the server returned a non-null profile.
     */
    private PersonalInfoResponse lastResult;
    /**
     * Holds the date picked in the birthday dialog; it is not parsed from the loaded profile, so
     * the first tap opens the picker on today's date.
     */
    private Calendar birthdayDate;
    /**
     * Snapshot of every editable field. Each update request sends all of it, not only the field
     * that changed. initPersonalInfo replaces the instance with server values once the profile
     * loads.
     */
    private UpdatePersonalParams netParams = new UpdatePersonalParams();

    private FrameLayout mFlHeadPortrait;
    private TextView mTvBirthdayContent;
    private TextView mTvPersonalBack;
    private ShapeImageView mIvHeadPortrait;
    private TextView mTvNickNameContent;
    private TextView tvGenderContent;
    private TextView tvEmailContent;

    /**
     * Request codes for the two child screens; onActivityResult uses them to tell which field came
     * back.
     */
    private final int CHANGE_NICK_NAME = 10012;
    private final int CHANGE_EMAIL = 10013;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_personal_information;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(context).statusBarDarkFont(true).statusBarColor(R.color.color_ffffff).init();
        mFlHeadPortrait = (FrameLayout) findViewById(R.id.flHeadPortrait);
        mTvBirthdayContent = (TextView) findViewById(R.id.tvBirthdayContent);
        mTvPersonalBack = (TextView) findViewById(R.id.tvPersonalBack);
        mIvHeadPortrait = (ShapeImageView) findViewById(R.id.ivHeadPortrait);
        mTvNickNameContent = (TextView) findViewById(R.id.tvNickNameContent);
        tvGenderContent = (TextView) findViewById(R.id.tvGenderContent);
        tvEmailContent = (TextView) findViewById(R.id.tvEmailContent);

        // The network call starts here, before initData adds the click listeners; views are filled
        // only when the response arrives.
        requestPersonalInfoData();          //获取个人信息数据

    }

    @Override
    protected void initData() {
        // A single listener serves all six views and picks its action from the clicked view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tvPersonalBack:           //返回
                        finish();
                        break;
                    case R.id.tvNickNameContent:        //昵称
                        Intent intent = new Intent(context,ModifyNicknameActivity.class);
                        context.startActivityForResult(intent,CHANGE_NICK_NAME);
                        break;
                    case R.id.tvEmailContent:       //邮箱
                        Intent intentEmail = new Intent(context, EmailActivity.class);
                        startActivityForResult(intentEmail, CHANGE_EMAIL);
                        break;
                    case R.id.flHeadPortrait:           //修改头像
                        // Dialogs are created on first use and kept, so later taps show the same
                        // instance.
                        if (modifyPictureDialog == null) {
                            modifyPictureDialog = new ModifyPictureDialog(context);
                        }
                        modifyPictureDialog.showDialog();
                        break;
                    case R.id.tvBirthdayContent:        //修改出生日期
                        // Without this default, showDialog would get a null Calendar when no
                        // birthday has been picked yet.
                        if (birthdayDate == null) {
                            birthdayDate = Calendar.getInstance();
                        }
                        // Makes sure the dialog and its completion listener exist before
                        // rangeBirthday() is called on it.
                        initSelectDateDialog();
                        // The view id is passed as the tag; onCompleteClick gets it back and uses
                        // it to decide which field the date belongs to.
                        selectDateDialog.rangeBirthday().showDialog(birthdayDate, false, "出生日期", false, view.getId());
                        break;
                    case R.id.tvGenderContent:
                        if(genderDialog == null){
                            genderDialog = new GenderDialog(context);
                        }
                        genderDialog.showDialog();
                        break;
                    default:
                        break;
                }
            }
        };
        mTvPersonalBack.setOnClickListener(onClickListener);
        mFlHeadPortrait.setOnClickListener(onClickListener);
        mTvNickNameContent.setOnClickListener(onClickListener);
        tvGenderContent.setOnClickListener(onClickListener);
        tvEmailContent.setOnClickListener(onClickListener);
        mTvBirthdayContent.setOnClickListener(onClickListener);
    }

    @Override
    protected void onPressPictureSuccess() {
        // Takes the first path from the inherited needShowFileList and removes it from the list,
        // then uploads it as the avatar. If the list is null or empty, nothing happens.
        if (needShowFileList != null && needShowFileList.size() > 0) {
            String path = needShowFileList.remove(0);
            requestUpdateHeadIcon(path);
        }
    }

    /**
     * Description：初始化日期筛选框
     */
    private void initSelectDateDialog() {
        // The listener is attached only once, when the dialog is first built, so repeated taps
        // don't stack listeners.
        if (selectDateDialog == null) {
            selectDateDialog = new SelectDateDialog(context);
            selectDateDialog.setSelectCompleteListener(new SelectDateDialog.onSelectCompleteListener() {
                @Override
                public void onCompleteClick(Calendar calendar, Object tag) {
                    // A tag that is not an Integer leaves id at 0. That matches no view, so the
                    // picked date is ignored.
                    int id = 0;
                    if (tag instanceof Integer) {
                        id = (int) tag;
                    }
                    if (id == R.id.tvBirthdayContent) {             //修改出生日期
                        birthdayDate = calendar;
                        // Calendar.MONTH counts from zero, so 1 is added. Months and days below
                        // ten get a leading zero. Example: March 7, 2000 gives month 2+1=3, then
                        // "03" and "07", and the text "2000-03-07".
                        int month = birthdayDate.get(Calendar.MONTH) + 1;
                        String strMonth = month >= 10 ? String.valueOf(month) : "0" + month;

                        int day = birthdayDate.get(Calendar.DAY_OF_MONTH);
                        String strDay = day >= 10 ? String.valueOf(day) : "0" + day;
                        String strDate = birthdayDate.get(Calendar.YEAR) + "-" + strMonth + "-" + strDay;
                        mTvBirthdayContent.setText(strDate);
                        // The view shows only the date. The request field gets the date plus a
                        // midnight time, for example "2000-03-07 00:00:00".
                        netParams.setBirthday(strDate + " " + "00:00:00");
                        // Each picked date is saved to the server right away.
                        requestUploadPersonal();
                    }
                }
            });
        }
    }

    /**
     * Description:
     * 获取个人信息
     */
    private void requestPersonalInfoData() {
        // The loading indicator is hidden in both onResponse and onException, so each outcome
        // dismisses it.
        showLoading("玩命加载中", false);
        Kalle.get("https://api.service.example/apis/frontAppBiz/app/user/getInfo")
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取个人信息成功得结果：" + result);
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic type, so Gson
                            // parses the result field as PersonalInfoResponse and not as a raw
                            // map.
                            BaseResponse<PersonalInfoResponse> responseBody = gson.fromJson(result, new TypeToken<BaseResponse<PersonalInfoResponse>>() {
                            }.getType());
                            // The views are filled only when the body has data and reports
                            // success. Otherwise the server's message is shown, but only if it is
                            // not empty. A silent failure leaves the views blank.
                            if (responseBody.isDataNotEmpty() && responseBody.isSuccess()) {
                                initPersonalInfo(responseBody.getResult());     //初始化先前各项信息
                            } else {
                                if (responseBody.isMsgNotEmpty()) {
                                    TipToast.showTip(responseBody.getMsg());
                                }
                            }
                        } else {
                            // This branch covers a response the HTTP client did not treat as
                            // succeeded. Transport errors arrive in onException instead.
                            LogUtil.e(TAG, "获取个人信息失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取个人信息败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * Description：将个人信息在页面上初始化出来
     *
     * @param result :后台返回得信息模型
     */
    private void initPersonalInfo(PersonalInfoResponse result) {
        if (result != null) {
            lastResult = result;
            // The fetched profile is passed to saveIntoSp every time it loads successfully.
            lastResult.saveIntoSp();    //保存已经获取到的用户信息
            String avatar = result.getAvatar();     //显示用户头像
            // Falls back to the WeChat avatar when the profile has no avatar of its own. If both
            // are empty or fail to load, Glide shows the default portrait drawable through
            // placeholder and error.
            if (TextUtils.isEmpty(avatar)) {
                avatar = result.getWechatAvatar();      //使用微信头像
            }
            Glide.with(context).load(avatar)
                    .placeholder(R.drawable.icon_mine_tacitly_portrait)
                    .error(R.drawable.icon_mine_tacitly_portrait)
                    .into(mIvHeadPortrait);
            mTvNickNameContent.setText(result.getNickname());           //设置昵称
            tvEmailContent.setText(result.getEmail());     //填写邮箱
            tvGenderContent.setText(result.getGender());           //填写性别
            mTvBirthdayContent.setText(result.getBirthday());       //填写出生日期

            // Rebuilt from the server values so that later one-field edits resend the other fields
            // unchanged. The avatar here may be the WeChat fallback chosen above.
            netParams = new UpdatePersonalParams(avatar, result.getBirthday(), result.getEmail(), result.getGender(), result.getNickname());
        }
    }

    /**
     * Description：请求上传头像
     *
     * @param fileName :先前选择得头像图片地址
     */
    public void requestUpdateHeadIcon(final String fileName) {
        showLoading("上传中", false);
        // Sent as a multipart upload, with the chosen image in the form field "file".
        Kalle.post("https://api.service.example/apis/frontAppBiz/app/user/uploadAvatar")
                .file("file", new File(fileName))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "个人头像图片上传数据获取成功得结果：" + result);
                            Gson gson = new Gson();
                            BaseResponse<String> responseData = gson.fromJson(result, new TypeToken<BaseResponse<String>>() {
                            }.getType());
                            // The server returns the stored avatar path as a plain string result.
                            // It goes into netParams but is not posted here.
                            if (responseData.isDataNotEmpty() && responseData.isSuccess()) {
                                strAvatarPath = responseData.getResult();
                                netParams.setAvatar(strAvatarPath);
                                // Shows the local file that was uploaded, not the returned server
                                // path.
                                Glide.with(context).load(fileName).into(mIvHeadPortrait);
                            } else {
                                if (!TextUtils.isEmpty(responseData.getMsg())) {
                                    TipToast.showTip(responseData.getMsg());
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "个人头像图片上传失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "个人头像图片上传失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    @Override
    public void requestPicture() {
        // Asks for camera and both storage permissions together. Full success opens the picker
        // with in-app camera capture. Any denial goes to onFail, which opens the picker without
        // capture, but only if both storage permissions are held.
        AsyncPermissionUtil.asyncPermission(context, new AsyncCallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
                Matisse.from(context)
                        .choose(MimeType.ofImage(), true)
                        .showSingleMediaType(true)
                        .countable(false)
                        //允许拍照
                        .capture(true)
                        .captureStrategy(
                                CaptureUtil.getCaptureStrategy(context)
                        )
                        //最大选择数量为1
                        .maxSelectable(1)
                        //添加过滤规则
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.s_120dp))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(1f)
                        .imageEngine(new Glide4Engine())
                        .originalEnable(true)
                        .maxOriginalSize(10)
                        //点击大图时，隐藏上下状态栏
                        .autoHideToolbarOnSingleTap(true)
                        //请求码
                        .forResult(10010);
            }

            @Override
            public void onFail(String msg) {
                // Camera capture is left out of this branch because the camera permission may have
                // been denied; only existing images can be picked.
                if (XXPermissions.isHasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //可以使用sd卡
                    Matisse.from(context)
                            .choose(MimeType.ofImage(), true)
                            .showSingleMediaType(true)
                            .countable(false)
                            //最大选择数量为1
                            .maxSelectable(1)
                            //添加过滤规则
                            .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.s_120dp))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(1f)
                            .imageEngine(new Glide4Engine())
                            .originalEnable(true)
                            .maxOriginalSize(10)
                            //点击大图时，隐藏上下状态栏
                            .autoHideToolbarOnSingleTap(true)
                            //请求码
                            .forResult(10010);
                } else {
                    // Shown when storage access is also missing, so no picker opens.
                    ToastUtils.shortTip("摄像头或存储权限不足，暂无法获取图片～");
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void onPressPictureFail() {
    }

    @Override
    public void requestCapture() {
        // Delegates to startCapture, which comes from the base class.
        startCapture();
    }

    @Override
    public void changeGender(String content) {
        // The chosen gender is stored, shown and saved at once, just like the birthday flow.
        netParams.setGender(content);
        tvGenderContent.setText(content);
        requestUploadPersonal();
    }

    /**
     * Description：请求更新用户个人信息
     *
     */
    private void requestUploadPersonal() {
        showLoading("玩命上传中", false);
        // The body is built from the whole netParams snapshot. That includes any avatar path from
        // an earlier upload and any values loaded at startup.
        Kalle.post("https://api.service.example/apis/frontAppBiz/app/user/update")
                .body(netParams.getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "更新个人信息成功得结果：" + result);
                            Gson gson = new Gson();
                            // Parsed as a raw BaseResponse because only the success flag and the
                            // message are read here.
                            BaseResponse responseBody = gson.fromJson(result, new TypeToken<BaseResponse>() {
                            }.getType());
                            // Unlike the fetch and upload calls, this one checks only isSuccess,
                            // because an update reply carries no data that is used.
                            if (responseBody.isSuccess()) {
                                TipToast.showTip("更新成功");
                            } else {
                                if (responseBody.isMsgNotEmpty()) {
                                    TipToast.showTip(responseBody.getMsg());
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "更新个人信息失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "更新个人信息败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are used only when the child screen finished with RESULT_OK. Both screens return
        // their value under the extra key "data", which is then stored, shown and saved straight
        // away.
        if(resultCode == RESULT_OK){
            if(requestCode == CHANGE_NICK_NAME){
                String nickname = data.getStringExtra("data");
                netParams.setNickname(nickname);
                mTvNickNameContent.setText(nickname);
                requestUploadPersonal();
            }else if(requestCode == CHANGE_EMAIL){
                String email = data.getStringExtra("data");
                netParams.setEmail(email);
                tvEmailContent.setText(email);
                requestUploadPersonal();
            }
        }
    }
}
