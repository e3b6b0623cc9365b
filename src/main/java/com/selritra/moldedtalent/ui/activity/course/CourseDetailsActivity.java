/*
 * Shows one course package. It loads the package details for the id passed in the launching
 * intent, fills the title, view count, collect state and sign-up state, and builds a two-page
 * pager that holds an HTML detail page and a catalog page. A section chosen through the playVideo
 * callback or a tapped catalog row tagged with a CourseDetailSection hands its video URL to the
 * embedded SuperPlayerView; playNewVideo then picks an app id and routes the URL as a super-player
 * link, a live stream or an on-demand video. The current section's watch position is posted to the
 * server when another row is tapped and whenever the screen stops. Lifecycle methods forward to
 * the player, and a two-step guide overlay keeps its progress in shared preferences.
 */
package com.selritra.moldedtalent.ui.activity.course;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.liteav.superplayer.SuperPlayerDef;
import com.tencent.liteav.superplayer.SuperPlayerGlobalConfig;
import com.tencent.liteav.superplayer.SuperPlayerModel;
import com.tencent.liteav.superplayer.SuperPlayerVideoId;
import com.tencent.liteav.superplayer.SuperPlayerView;
import com.tencent.rtmp.TXLiveBase;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.RequestBody;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.interfaces.CourseDetailPlayInterface;
import com.selritra.moldedtalent.net.params.CollectParams;
import com.selritra.moldedtalent.net.params.CourseSignUpParams;
import com.selritra.moldedtalent.net.params.UploadVideoProgressParams;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.CourseDetailSection;
import com.selritra.moldedtalent.net.response.CourseDetailWebResponse;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.ui.adapter.CourseDetailPagerAdpter;
import com.selritra.moldedtalent.ui.fragment.BaseFragment;
import com.selritra.moldedtalent.ui.fragment.main.course.CourseDetailCatalogFragment;
import com.selritra.moldedtalent.ui.fragment.main.course.CourseDetailH5Fragment;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.TipToast;
import com.selritra.player.expand.model.GetVideoInfoListListener;
import com.selritra.player.expand.model.VideoDataMgr;
import com.selritra.player.expand.model.entity.VideoListModel;
import com.selritra.player.expand.model.entity.VideoModel;
import com.selritra.player.expand.model.utils.SuperVodListLoader;
import com.selritra.player.expand.ui.TCVodPlayerListAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.ScrollableLayout;

/**
 * Acts as the click target for catalog rows, the play callback for catalog sections and the
 * player's view callback. detailResponse and curWatchSection are filled asynchronously, and later
 * clicks and lifecycle calls read them.
 */
public class CourseDetailsActivity extends BaseActivity implements View.OnClickListener, CourseDetailPlayInterface,
        SuperPlayerView.OnSuperPlayerViewCallback, TCVodPlayerListAdapter.OnItemClickListener {

    /**
     * 观看了多少次
     */
    private TextView tvViews;
    /**
     * 收藏
     */
    private CheckBox cbCollect;
    /**
     * 立即报名
     */
    private TextView tvStartSignUp;
    /**
     * 详情
     */
    private TextView tvCourseTitleDetail;
    /**
     * 目录
     */
    private FrameLayout flCourseTitleCatalog;
    /**
     * 详情
     */
    private FrameLayout flCourseTitleDetail;
    /**
     * 目录
     */
    private TextView tvCourseTitleCatalog;
    /**
     * 章节数量
     */
    private TextView tvChapterNumber;
    /**
     * 课程内容
     */
    private ViewPager vpCourseContent;
    /**
     * 详情下面的价格有效期
     */
    private LinearLayout llCourseContent;
    /**
     * Bottom bar that is hidden when the player goes full screen and shown again when it leaves
     * full screen.
     */
    private LinearLayout llBottomView;
    /**
     * 课程年收费
     */
    private TextView tvCoursePrice;
    /**
     * 有效期
     */
    private TextView tvCourseValidity;
    /**
     * 课程收藏，详情显示
     */
    private RelativeLayout rlDetailsTitle;
    /**
     * 课程标题
     */
    private TextView tvCourseTitle;
    /**
     * 课程标题详情或者目录下面的细碟
     */
    private View vCourseTitleDetail;
    /**
     * 课程标题详情或者目录下面的细碟
     */
    private View vCourseTitleCatalog;
    /**
     * scrollableLayout
     */
    private ScrollableLayout scrollableLayout;
    /**
     * 返回按钮
     */
    private TextView tvCoursePlayBack;

    /**
     * 当前课程Id(值为：套餐Id)
     */
    private String strCourseId;
    /**
     * 课程购买该ID
     */
    private String goodsUniqueCode;
    /**
     * Package details from the last successful detail request. It stays null until then, so the
     * sign-up click does nothing, and initViewPager depends on it being set.
     */
    private CourseDetailWebResponse detailResponse;
    /**
     * Section whose video was last requested. Its single-course id goes with every progress
     * upload, and uploads are skipped while it is null.
     */
    private CourseDetailSection curWatchSection;

    private SuperVodListLoader mSuperVodListLoader;
    private GetVideoInfoListListener mGetVideoInfoListListener;

    /**
     * Found in initVideoView, which runs from initView. The lifecycle methods below use it without
     * a null check.
     */
    private SuperPlayerView mSuperPlayerView;
    /**
     * Guide overlays placed over the player. They get the player's size and are shown one at a
     * time according to the saved guide flags.
     */
    private RelativeLayout mRelativeMaskOne;
    private RelativeLayout mRelativeMaskTwo;
    private TextView mTextOne;
    private TextView mTextTwo;

    private boolean mDefaultVideo;
    /**
     * Models that isLivePlay judged live, appended by playNewVideo.
     */
    private ArrayList<VideoModel> mLiveList;
    /**
     * On-demand entries, each wrapping a single VideoModel, appended by playNewVideo.
     */
    private ArrayList<VideoListModel> mVodList;
    private boolean mVideoHasPlay;
    /**
     * Count of calls to the four-argument playNewVideo. The one-argument overload builds its title
     * before the call increments the count, so with a count of 0 the title ends in 0 and the count
     * then becomes 1.
     */
    private int mVideoCount;

    private static final int LIST_TYPE_LIVE = 0;
    private static final int LIST_TYPE_VOD = 1;

    /**
     * onActivityResult treats the returned result string as a video URL only when the request code
     * matches this value.
     */
    private static final int REQUEST_CODE_QR_SCAN = 100;

    /**
     * Preference file and keys that record how far the user got through the player guide. A
     * missing key reads as false.
     */
    private static final String SHARE_PREFERENCE_NAME = "tx_super_player_guide_setting";
    private static final String KEY_GUIDE_ONE = "is_guide_one_finish";
    private static final String KEY_GUIDE_TWO = "is_guide_two_finish";
    /**
     * Player height divided by width, which is 9/16; adjustSuperPlayerViewAndMaskHeight uses it.
     */
    private static final float sPlayerViewDisplayRatio = 0.5625F;
    // 默认页面上点播视频APPID和FILEID
    private int DEFAULT_APPID = 1252463788;
    /**
     * Positions in a v4 play-info URL split on '/'. An https URL splits into "https:", an empty
     * part, the host and then the path parts, so indexes 5 and 6 are the sixth and seventh parts,
     * and at least 7 parts are needed to read both.
     */
    private static final int APP_ID_INDEX = 5;
    private static final int FILE_ID_INDEX = 6;
    private static final int MIN_VALUE_ARRAY_SIZE = 7;
   /**
    * @Description: 默认视频封面
    */
    private static final String DEFAULT_IMAGHOLDER = "http://xiaozhibo-10055601.file.myqcloud.com/coverImg.jpg";
    private int mDataType = 0;

    /**
     * Reads the intent extras that every request depends on, wires the header and bottom controls,
     * and ends by calling initVideoView, which finds the player and sets up the guide masks.
     */
    @Override
    protected void initView() {
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff)
                .init();

        // Course package id used by the detail, collect and catalog requests; it is null if the
        // extra is absent.
        strCourseId = getIntent().getStringExtra("data");
        // Sent with progress uploads. Sign-up uses the code from the loaded details instead.
        goodsUniqueCode = getIntent().getStringExtra("goodsUniqueCode");

        tvCoursePlayBack = (TextView) findViewById(R.id.tvCoursePlayBack);
        rlDetailsTitle = (RelativeLayout) findViewById(R.id.rlDetailsTitle);
        scrollableLayout = findViewById(R.id.scrollable_layout);
        tvCourseTitle = (TextView) findViewById(R.id.tvCourseTitle);
        tvChapterNumber = (TextView) findViewById(R.id.tvChapterNumber);
        tvViews = (TextView) findViewById(R.id.tvViews);
        tvCoursePrice = (TextView) findViewById(R.id.tvCoursePrice);
        tvCourseValidity = (TextView) findViewById(R.id.tvCourseValidity);
        llCourseContent = (LinearLayout) findViewById(R.id.llCourseContent);
        flCourseTitleDetail = (FrameLayout) findViewById(R.id.flCourseTitleDetail);
        tvCourseTitleDetail = (TextView) findViewById(R.id.tvCourseTitleDetail);
        vCourseTitleDetail = findViewById(R.id.vCourseTitleDetail);
        flCourseTitleCatalog = (FrameLayout) findViewById(R.id.flCourseTitleCatalog);
        tvCourseTitleCatalog = (TextView) findViewById(R.id.tvCourseTitleCatalog);
        vCourseTitleCatalog = findViewById(R.id.vCourseTitleCatalog);
        vpCourseContent = (ViewPager) findViewById(R.id.vpCourseContent);
        cbCollect = (CheckBox) findViewById(R.id.cbCollect);
        tvStartSignUp = (TextView) findViewById(R.id.tvStartSignUp);
        llBottomView = (LinearLayout) findViewById(R.id.llBottomView);

        // One listener shared by the back button, both header tabs, the collect box and the
        // sign-up button; it dispatches on the view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tvCoursePlayBack:
                        finish();
                        break;
                    case R.id.cbCollect:
                        // The CheckBox has already flipped its state when this runs. It is set
                        // back here, and box and label follow the new state only after the server
                        // confirms, so a refused or failed request leaves both as they were.
                        cbCollect.setChecked(!cbCollect.isChecked());
                        requestNetFocusOnData(strCourseId);
                        break;
                    case R.id.flCourseTitleCatalog:
                        // Page 1 is the catalog and page 0 the HTML detail, matching the order in
                        // which initViewPager adds them.
                        vpCourseContent.setCurrentItem(1);
                        break;
                    case R.id.flCourseTitleDetail:
                        vpCourseContent.setCurrentItem(0);
                        break;
                    case R.id.tvStartSignUp:
                        // 详情数据未加载成功时无法报名
                        if (detailResponse != null) {
                            requestNetSignUpData(detailResponse.getAppCoursePackage().getGoodsUniqueCode());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        tvCoursePlayBack.setOnClickListener(clickListener);
        flCourseTitleCatalog.setOnClickListener(clickListener);
        flCourseTitleDetail.setOnClickListener(clickListener);
        cbCollect.setOnClickListener(clickListener);
        tvStartSignUp.setOnClickListener(clickListener);

        initVideoView();
    }

    @Override
    protected void initData() {
        // The detail request is asynchronous, so initVideoData finishes setting up the player
        // before the course data arrives.
        requestNetCoursePlayData();
        initVideoData();
    }

    /**
     * 描述：网络请求，获取课程播放页面数据
     */
    private void requestNetCoursePlayData() {
        // The loading dialog is hidden on every outcome: a successful reply, a failed reply and an
        // exception.
        showLoading("玩命加载中", false);
        Kalle.get("https://apis.talent.example/apis/frontAppBiz/app/course/detail")
                .param("coursePackageId", strCourseId)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String succeed = response.succeed();
                            LogUtil.e(TAG, "获取课程播放详情页成功得结果：" + succeed);
                            BaseResponse<CourseDetailWebResponse> resultResponse = new Gson().fromJson(succeed, new TypeToken<BaseResponse<CourseDetailWebResponse>>() {
                            }.getType());
                            // The page is filled only when the wrapper reports success and has
                            // data. Otherwise its message is shown if there is one, and the page
                            // stays empty.
                            if (resultResponse.isDataNotEmpty() && resultResponse.isSuccess()) {
                                initCoursePlay(resultResponse.getResult());
                            } else if (resultResponse.isMsgNotEmpty()) {
                                TipToast.showTip(resultResponse.getMsg());
                            }
                        } else {
                            LogUtil.e(TAG, "获取课程播放详情页失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取课程播放详情页败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * 描述：初始化播放详情页面：获取数据后初始化页面
     */
    private void initCoursePlay(CourseDetailWebResponse response) {
        // Stored first, because initViewPager and the sign-up click both read it.
        detailResponse = response;
        // 初始化数据
        CourseDetailWebResponse.AppCoursePackageBean appCoursePackage = response.getAppCoursePackage();
        tvCourseTitle.setText(appCoursePackage.getName());
        String read_count_text = context.getString(R.string.str_read_count);
        tvViews.setText(String.format(read_count_text, appCoursePackage.getWatchQuantity()));

        // The flag "1" means collected. Any other value, including null, means not collected,
        // because the literal is the receiver of equals.
        cbCollect.setChecked("1".equals(appCoursePackage.getIsCollect()));
        cbCollect.setText(cbCollect.isChecked() ? "已收藏" : "收藏");

        // The same "1" test applies to sign-up. A signed-up course gets a disabled button, so it
        // cannot be signed up again from here.
        if ("1".equals(appCoursePackage.getIsSignup())) {// 已报名
            tvStartSignUp.setEnabled(false);
            tvStartSignUp.setText("已报名");
        } else {
            tvStartSignUp.setEnabled(true);
            tvStartSignUp.setText("免费报名");
        }

        // The pager is built only after the details exist, because the detail page needs the
        // package introduction and the company object.
        initViewPager();
    }

    /**
     * 描述：网络请求，收藏课程
     */
    private void requestNetFocusOnData(String courseId) {
        showLoading("玩命加载中", false);
        CollectParams collectParams = new CollectParams(courseId);
        RequestBody requestBody = collectParams.getNetRequestBody();
        Kalle.post("https://apis.talent.example/apis/frontAppBiz/app/course/collect")
                .body(requestBody)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String succeed = response.succeed();
                            LogUtil.e(TAG, "获取收藏数据成功得结果：" + succeed);
                            BaseResponse<Boolean> resultResponse = new Gson().fromJson(succeed, new TypeToken<BaseResponse<Boolean>>() {
                            }.getType());
                            // Both isDataNotEmpty and isSuccess must hold. A success reply without
                            // data leaves the box as it was and shows no tip.
                            if (resultResponse.isDataNotEmpty() && resultResponse.isSuccess()) {
                                cbCollect.setChecked(!cbCollect.isChecked());
                                cbCollect.setText(cbCollect.isChecked() ? "已收藏" : "收藏");
                            } else if (resultResponse.isMsgNotEmpty()) {
                                TipToast.showTip(resultResponse.getMsg());
                            }
                        } else {
                            LogUtil.e(TAG, "获取收藏数据失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取收藏数据失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * 描述：网络请求，报名课程
     */
    private void requestNetSignUpData(String courseId) {
        showLoading("玩命加载中", false);
        // The code passed in comes from the loaded package details, not from the goodsUniqueCode
        // intent extra.
        CourseSignUpParams params = new CourseSignUpParams(courseId);
        RequestBody requestBody = params.getNetRequestBody();
        Kalle.post("https://apis.talent.example/apis/frontAppBiz/app/course/signup")
                .body(requestBody)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String succeed = response.succeed();
                            LogUtil.e(TAG, "获取报名课程成功得结果：" + succeed);
                            BaseResponse<Boolean> resultResponse = new Gson().fromJson(succeed, new TypeToken<BaseResponse<Boolean>>() {
                            }.getType());
                            // Only the success flag is checked here, unlike the collect request,
                            // so a success reply without data still marks the course as signed up.
                            if (resultResponse.isSuccess()) {
                                tvStartSignUp.setEnabled(false);
                                tvStartSignUp.setText("已报名");
                            } else if (resultResponse.isMsgNotEmpty()) {
                                TipToast.showTip(resultResponse.getMsg());
                            }
                        } else {
                            LogUtil.e(TAG, "获取报名课程失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取报名课程失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * 描述：初始化viewPager
     */
    private void initViewPager() {
        // 创建陈列展示的fragment
        List<BaseFragment> fragments = new ArrayList<>(2);
        // Page 0 gets the package introduction HTML and the company object. Its position must
        // match the tab handlers, which use 0 for detail and 1 for catalog.
        CourseDetailH5Fragment courseDetailH5Fragment = new CourseDetailH5Fragment();
        Bundle bundleDetail = new Bundle();
        bundleDetail.putString("webData", detailResponse.getAppCoursePackage().getIntroduce());
        bundleDetail.putParcelable("company", detailResponse.getAppCourseCompany());
        courseDetailH5Fragment.setArguments(bundleDetail);
        fragments.add(courseDetailH5Fragment);

        // Page 1 receives only the course package id, not the loaded details.
        CourseDetailCatalogFragment courseDetailCatalogFragment = new CourseDetailCatalogFragment();
        Bundle bundleCatalog = new Bundle();
        bundleCatalog.putString("data", strCourseId);
        courseDetailCatalogFragment.setArguments(bundleCatalog);
        fragments.add(courseDetailCatalogFragment);

        //创建适配器
        CourseDetailPagerAdpter pagerAdpter = new CourseDetailPagerAdpter(getSupportFragmentManager(), fragments);
        vpCourseContent.setAdapter(pagerAdpter);
        // The header tabs are restyled only from this page callback, so a tab tap and a swipe
        // update them the same way.
        vpCourseContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Page 0 highlights the detail tab and shows its underline. Any other page
                // highlights the catalog tab.
                if (i == 0) {
                    tvCourseTitleCatalog.setTextColor(context.getResources().getColor(R.color.color_9c9898));
                    vCourseTitleCatalog.setVisibility(View.GONE);
                    tvCourseTitleDetail.setTextColor(context.getResources().getColor(R.color.color_2c2423));
                    vCourseTitleDetail.setVisibility(View.VISIBLE);
                } else {
                    tvCourseTitleCatalog.setTextColor(context.getResources().getColor(R.color.color_2c2423));
                    vCourseTitleCatalog.setVisibility(View.VISIBLE);
                    tvCourseTitleDetail.setTextColor(context.getResources().getColor(R.color.color_9c9898));
                    vCourseTitleDetail.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 描述：网络请求，上传相应进度
     */
    private void requestUploadVideoProgress(UploadVideoProgressParams uploadParams) {
        // Progress goes to the user create-or-update endpoint. A failure only shows a tip, and the
        // value is not sent again.
        showLoading("进度保存中", false);
        RequestBody requestBody = uploadParams.getNetRequestBody();
        Kalle.post("https://apis.talent.example/apis/frontAppBiz/app/user/createAndUpdate")
                .body(requestBody)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String succeed = response.succeed();
                            LogUtil.e(TAG, "保存视频观看进度成功得结果：" + succeed);
                            BaseResponse<Boolean> resultResponse = new Gson().fromJson(succeed, new TypeToken<BaseResponse<Boolean>>() {
                            }.getType());
                            // Only success is logged; the Boolean result itself is not read.
                            if (resultResponse.isSuccess()) {
                                LogUtil.e(TAG, "进度保存成功！");
                            } else if (resultResponse.isMsgNotEmpty()) {
                                TipToast.showTip(resultResponse.getMsg());
                            }
                        } else {
                            LogUtil.e(TAG, "保存视频观看进度失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "保存视频观看进度失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_course_details;
    }


    /**
     * 描述：课程目录播放下拉列表点击事件
     */
    @Override
    public void onClick(View view) {
        // Catalog rows carry their section in the view tag. Other ids, and tags of another type,
        // are ignored.
        switch (view.getId()) {
            case R.id.llCourseRoot:
                Object tag = view.getTag() ;
                if (tag instanceof CourseDetailSection){
                    CourseDetailSection detailSection = (CourseDetailSection) tag;
                    // 切换视频是上传进度
                    if (mSuperPlayerView.getProgress() > 0 && curWatchSection != null) {
                        UploadVideoProgressParams params = new UploadVideoProgressParams(goodsUniqueCode, mSuperPlayerView.getProgress(), curWatchSection.getSingleCourseId());
                        requestUploadVideoProgress(params);
                    }
                    // Play action 0 is used here, while the interface callback passes 2. The value
                    // is copied into the player model's playAction.
                    playVideo(detailSection, 0);
                    // Scrolls the page back to the top so the player is in view.
                    scrollableLayout.scrollTo(0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the same upload as when switching sections, each time the screen stops, including on
     * the way to being destroyed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // 切换视频是上传进度
        if (mSuperPlayerView.getProgress() > 0 && curWatchSection != null) {
            UploadVideoProgressParams params = new UploadVideoProgressParams(goodsUniqueCode, mSuperPlayerView.getProgress(), curWatchSection.getSingleCourseId());
            requestUploadVideoProgress(params);
        }
    }

    /**
     * 描述：播放课程目录视频 数据回调
     */
    @Override
    public void playVideo(CourseDetailSection courseDetailSection) {
        // Also set by the overload. If the section has no video file, the overload returns early,
        // but this assignment has already replaced the current section.
        curWatchSection = courseDetailSection;
        playVideo(curWatchSection, 2);
    }

    /**
     * The section must carry a single-course DTO. A section without a video file (none uploaded
     * yet) has nothing to play and leaves the current one playing; otherwise curWatchSection is
     * replaced before playback starts.
     */
    public void playVideo(CourseDetailSection courseDetailSection, int playAction) {
        if (courseDetailSection.getCourseVideoFile() == null) {
            return;
        }
        curWatchSection = courseDetailSection;
        CourseDetailSection.CourseVideoFileBean courseVideoFile = courseDetailSection.getCourseVideoFile();
        // Must not be null, as the overload's rule requires. Only its cover is used, as the
        // placeholder image.
        CourseDetailSection.AppSingleCourseDtoBean appSingleCourseDto = courseDetailSection.getAppSingleCourseDto();
        // playNewVideo takes the URL, cover and section name and decides the app id and the kind
        // of playback.
        playNewVideo(courseVideoFile.getUrl()
                , appSingleCourseDto.getCover()
                , courseDetailSection.getName()
                , playAction);
    }



    /*******************************播放器代码******************************************/

    private void initVideoView() {

        // Keeps the screen on for the whole life of this activity, not only while a video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mSuperPlayerView = (SuperPlayerView) findViewById(R.id.superVodPlayerView);
        // Makes this activity receive the full-screen, float-window and small-return-button
        // callbacks.
        mSuperPlayerView.setPlayerViewCallback(this);


        mRelativeMaskOne = (RelativeLayout) findViewById(R.id.superplayer_small_rl_mask_one);
        mRelativeMaskTwo = (RelativeLayout) findViewById(R.id.superplayer_small_rl_mask_two);
        mTextOne = (TextView) findViewById(R.id.superplayer_small_tv_btn1);
        mTextTwo = (TextView) findViewById(R.id.superplayer_small_tv_btn2);


        // Must come after the lookups above, because it sizes the masks and sets their listeners.
        initNewGuideLayout();
    }

    private void initVideoData() {
        mLiveList = new ArrayList<>();
        mVodList = new ArrayList<>();
        mDefaultVideo = getIntent().getBooleanExtra("play_default_video", true);
        mSuperVodListLoader = new SuperVodListLoader();
        // Writes to the player's shared global config singleton, so these settings apply beyond
        // this screen.
        initSuperVodGlobalSetting();
        mVideoHasPlay = false;
        mVideoCount = 0;
        // Sets the SDK app id. playNewVideo, onItemClick and playDefaultVideo may replace it later
        // for individual videos.
        TXLiveBase.setAppID("1253131631");
    }



    private void initNewGuideLayout() {

        // Returning true consumes every touch, so taps do not reach the player beneath a visible
        // mask.
        mRelativeMaskOne.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mRelativeMaskTwo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        adjustSuperPlayerViewAndMaskHeight();

        // If step one is not done, mask one is shown and mask two hidden. If step one is done but
        // step two is not, mask one is hidden and mask two shown. If both are done, mask one is
        // hidden and mask two keeps its layout visibility.
        boolean isGuideOneFinish = getBoolean(KEY_GUIDE_ONE);
        boolean isGuideTwoFinish = getBoolean(KEY_GUIDE_TWO);
        if (isGuideOneFinish) {
            mRelativeMaskOne.setVisibility(View.GONE);
            if (!isGuideTwoFinish) {
                mRelativeMaskTwo.setVisibility(View.VISIBLE);
            }
        } else {
            mRelativeMaskOne.setVisibility(View.VISIBLE);
            mRelativeMaskTwo.setVisibility(View.GONE);
        }

        // Finishing step one shows step two and records step one as done and step two as pending.
        mTextOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRelativeMaskOne.setVisibility(View.GONE);
                mRelativeMaskTwo.setVisibility(View.VISIBLE);
                putBoolean(KEY_GUIDE_ONE, true);
                putBoolean(KEY_GUIDE_TWO, false);
            }
        });

        // Finishing step two hides both masks and records both steps as done.
        mTextTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRelativeMaskOne.setVisibility(View.GONE);
                mRelativeMaskTwo.setVisibility(View.GONE);
                putBoolean(KEY_GUIDE_ONE, true);
                putBoolean(KEY_GUIDE_TWO, true);
            }
        });
    }

    private void adjustSuperPlayerViewAndMaskHeight() {
        // For example, a window 1080 pixels wide gives (int)(1080 * 0.5625) = 607 pixels high; the
        // cast truncates 607.5.
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        int mSuperPlayerViewHeight = (int) (windowWidth * sPlayerViewDisplayRatio);

        ViewGroup.LayoutParams playerViewLp = mSuperPlayerView.getLayoutParams();
        playerViewLp.width = windowWidth;
        playerViewLp.height = mSuperPlayerViewHeight;
        mSuperPlayerView.setLayoutParams(playerViewLp);
        // The player and both masks share one LayoutParams object, so all three get the same width
        // and height.
        mRelativeMaskOne.setLayoutParams(playerViewLp);
        mRelativeMaskTwo.setLayoutParams(playerViewLp);
    }

    /**
     * Builds a model from only an app id and a file id. An app id of 0 or less leaves the SDK app
     * id unchanged.
     */
    private void playDefaultVideo(int appId, String fileId) {
        VideoModel mVideo = new VideoModel();
        mVideo.appid = appId;
        mVideo.fileid = fileId;
        mVideo.title = getString(R.string.superplayer_small_video_special_effects_editing);

        if (mVideo.appid > 0) {
            TXLiveBase.setAppID("" + mVideo.appid);
        }

        playVideoModel(mVideo);
    }

    private void initSuperVodGlobalSetting() {
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        // 开启悬浮窗播放
        prefs.enableFloatWindow = true;
        // 设置悬浮窗的初始位置和宽高
        SuperPlayerGlobalConfig.TXRect rect = new SuperPlayerGlobalConfig.TXRect();
        // The float window starts at the top-left corner, 0,0, with width 810 and height 540.
        rect.x = 0;
        rect.y = 0;
        rect.width = 810;
        rect.height = 540;
        prefs.floatViewRect = rect;
        // 设置播放器缓存策略
        prefs.maxCacheItem = 5;
        // 开启硬件加速
        prefs.enableHWAcceleration = true;
        // 设置渲染模式
        prefs.renderMode = 1;

        // 设置时移域名
        prefs.playShiftDomain = "liteavapp.timeshift.qcloud.com";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a player that is playing or paused is resumed or moved; a player in any other state
        // is left alone.
        if (mSuperPlayerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING
                || mSuperPlayerView.getPlayerState() == SuperPlayerDef.PlayerState.PAUSE) {

            Log.i(TAG, "onResume state :" + mSuperPlayerView.getPlayerState());

            // Resuming is skipped while isShowingVipView reports true.
            if (!mSuperPlayerView.isShowingVipView()) {
                mSuperPlayerView.onResume();
            }

            //恢复悬浮状态
            if (mSuperPlayerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT) {
                // Returning to this screen brings a floating player back into window mode inside
                // the page.
                mSuperPlayerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
            }
        }

        // 全屏模式下隐藏系统栏
        if (mSuperPlayerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            View decorView = getWindow().getDecorView();
            if (decorView == null)
                return;
            // Above Honeycomb and below KitKat, only the hide flags are set. From KitKat on,
            // sticky immersive mode is added, so bars that are swiped in hide again.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.i(TAG, "onPause state :" + mSuperPlayerView.getPlayerState());

        // A floating player keeps playing while the activity is paused; a player in any other mode
        // is paused.
        if (mSuperPlayerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            mSuperPlayerView.onPause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release runs before the mode check, and a player left in float mode is released but not
        // reset.
        mSuperPlayerView.release();
        // 非悬浮窗模式时才重置播放器
        if (mSuperPlayerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            mSuperPlayerView.resetPlayer();
        }
        // Sets the data manager singleton's listener to null.
        VideoDataMgr.getInstance().setGetVideoInfoListListener(null);
    }

    @Override
    public void onItemClick(List<VideoModel> videoModels) {
        // A single model plays directly, after the SDK app id is switched if the model has a
        // positive app id. Any other size, including an empty list, goes to the player as a list.
        if (videoModels.size() == 1) {
            if (videoModels.get(0).appid > 0) {
                TXLiveBase.setAppID("" + videoModels.get(0).appid);
            }
            playVideoModel(videoModels.get(0));
        } else {
            playWithModelList(videoModels);
        }
    }

    /**
     * 播放视频列表
     *
     * @param videoModels mVideoModelList
     */
    private void playWithModelList(List<VideoModel> videoModels) {
        // Each model is converted in order, and playback starts at index 0 of the converted list.
        List<SuperPlayerModel> superPlayerModelList = new ArrayList<>();
        for (VideoModel model : videoModels) {
            superPlayerModelList.add(model.convertToSuperPlayerModel());
        }
        mSuperPlayerView.playWithModelList(superPlayerModelList, true, 0);
    }

    /**
     * Builds the player model in one of three ways. A super-player link is handed to
     * playSuperPlayerVideo and this method returns. Any other non-empty URL plays with its
     * alternative definitions. An empty URL falls back to the file id and its signature. With
     * neither a URL nor a file id, the model gets only the common fields.
     */
    private void playVideoModel(VideoModel videoModel) {
        SuperPlayerModel model = new SuperPlayerModel();
        model.appId = videoModel.appid;

        //播放VIP视频
        model.vipWatchMode = videoModel.vipWatchModel;

        //配置动态水印
        if (videoModel.dynamicWaterConfig != null) {
            model.dynamicWaterConfig = videoModel.dynamicWaterConfig;
        }

        String videoUrl = videoModel.videoURL;

        if (!TextUtils.isEmpty(videoUrl)) {//播放URL资源
            //播放超级播放器资源：url
            if (isSuperPlayerVideo(videoModel)) {
                playSuperPlayerVideo(videoModel);
                return;
            }

            model.title = videoModel.title;
            model.url = videoModel.videoURL;
            // On this path multiURLs is a new list, and it stays empty when the model has no
            // alternatives.
            model.multiURLs = new ArrayList<>();

            if (videoModel.multiVideoURLs != null) {
                for (VideoModel.VideoPlayerURL url : videoModel.multiVideoURLs) {
                    model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(url.url, url.title));
                }
            }
        } else if (!TextUtils.isEmpty(videoModel.fileid)) {//playVideoWithFileId
            //播放fielId

            SuperPlayerVideoId videoId = new SuperPlayerVideoId();
            videoId.fileId = videoModel.fileid;
            videoId.pSign = videoModel.pSign;
            model.videoId = videoId;
        }

        // Set on both the URL path and the file-id path before the model is played.
        model.title = videoModel.title;
        model.playAction = videoModel.playAction;

        model.placeholderImage = videoModel.placeholderImage;
        model.coverPictureUrl = videoModel.coverPictureUrl;

        model.duration = videoModel.duration;

        mSuperPlayerView.playWithModel(model);
    }

    /**
     * Reads appId, fileId and psign from the link's query, and a missing appId becomes 0. A
     * non-numeric appId makes Integer.valueOf throw; the exception is caught, a scan tip is shown
     * and false is returned, so playNewVideo does not record the video.
     */
    private boolean playSuperPlayerVideo(VideoModel videoModel) {
        SuperPlayerModel model = new SuperPlayerModel();

        String videoUrl = videoModel.videoURL;
        String appIdStr = getValueByName(videoUrl, "appId");
        boolean isPlay = false;
        try {
            model.appId = appIdStr.equals("") ? 0 : Integer.valueOf(appIdStr);

            SuperPlayerVideoId videoId = new SuperPlayerVideoId();
            videoId.fileId = getValueByName(videoUrl, "fileId");
            videoId.pSign = getValueByName(videoUrl, "psign");
            model.videoId = videoId;

            mSuperPlayerView.playWithModel(model);

            isPlay = true;
        } catch (Exception e) {
            // appId 解析或播放失败
            Toast.makeText(getApplicationContext(), R.string.superplayer_scancode_tip, Toast.LENGTH_SHORT).show();
        }
        return isPlay;
    }

    private void showFloatWindow() {
        // Only a playing video moves to the float window. In any other state the player is reset
        // and the screen closes.
        if (mSuperPlayerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {
            mSuperPlayerView.switchPlayMode(SuperPlayerDef.PlayerMode.FLOAT);
        } else {
            mSuperPlayerView.resetPlayer();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result gives nothing to play.
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.getStringExtra("result"))) {
            String videoURL = data.getStringExtra("result");
            // The URL is played only for the scan request code; other request codes are ignored.
            if (REQUEST_CODE_QR_SCAN == requestCode) {
                playExternalVideo(videoURL);
            }
        }
    }

    private boolean isLivePlay(VideoModel videoModel) {
        String videoURL = videoModel.videoURL;
        if (TextUtils.isEmpty(videoModel.videoURL)) {
            return false;
        }
        if (videoURL.startsWith("rtmp://")) {
            return true;
        } else if ((videoURL.startsWith("http://") || videoURL.startsWith("https://"))
                && videoURL.contains(".flv")) {
            return true;
        }
        return false;
    }

    /**
     * Tests only the play_vod scheme prefix, so the URL must not be null.
     */
    private boolean isSuperPlayerVideo(VideoModel videoModel) {
        String videoURL = videoModel.videoURL;
        if (videoURL.startsWith("txsuperplayer://play_vod")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the value of the first query pair that starts with name=, or an empty string if
     * there is none. Without a '?', indexOf returns -1 and the whole URL is split. For
     * "x?appId=12&fileId=ab", name fileId gives "ab". replace removes every "name=" in the pair,
     * not only the leading one.
     */
    private String getValueByName(String url, String name) {
        String result = "";
        int index = url.indexOf("?");
        String temp = url.substring(index + 1);
        String[] keyValue = temp.split("&");
        for (String str : keyValue) {
            if (str.startsWith(name + "=")) {
                result = str.replace(name + "=", "");
                break;
            }
        }
        return result;
    }

    /**
     * Each on-demand video becomes its own VideoListModel entry in mVodList.
     */
    private void addVideoModelIntoVodList(VideoModel videoModel) {
        VideoListModel videoListModel = new VideoListModel();
        videoListModel.addVideoModel(videoModel);
        mVodList.add(videoListModel);
    }

    /**
     * Increments the video count and builds a model with the default app id. When the URL contains
     * one of two host names, the model's app id and the SDK app id are overridden, and the first
     * host also gets three definitions. Routing follows: super-player links are recorded only if
     * playback started, live URLs are added to mLiveList, and every other URL is recorded as
     * on-demand and played.
     */
    private void playNewVideo(String videoURL, String coverUrl, String title, int playAction) {
        mVideoCount++;
        VideoModel videoModel = new VideoModel();
        videoModel.title = title;
        videoModel.videoURL = videoURL;
        videoModel.placeholderImage = coverUrl;
        videoModel.appid = DEFAULT_APPID;
        videoModel.playAction = playAction;
        if (!TextUtils.isEmpty(videoModel.videoURL) && videoModel.videoURL.contains("liteavapp.qcloud.com")) {
            videoModel.appid = 1253131631;
            TXLiveBase.setAppID("1253131631");
            videoModel.multiVideoURLs = new ArrayList<>(3);
            videoModel.multiVideoURLs.add(new VideoModel.VideoPlayerURL(getString(R.string.superplayer_definition_super), videoModel.videoURL));
            // replace acts on every ".flv" in the URL, so a URL without ".flv" gives all three
            // definitions the same address.
            videoModel.multiVideoURLs.add(new VideoModel.VideoPlayerURL(getString(R.string.superplayer_definition_high), videoModel.videoURL.replace(".flv", "_900.flv")));
            videoModel.multiVideoURLs.add(new VideoModel.VideoPlayerURL(getString(R.string.superplayer_definition_standard), videoModel.videoURL.replace(".flv","_550.flv")));
        }
        // Checked after the first host, so a URL that matches both ends up with this app id.
        if (!TextUtils.isEmpty(videoModel.videoURL) && videoModel.videoURL.contains("3891.liveplay.myqcloud.com")) {
            videoModel.appid = 1252463788;
            TXLiveBase.setAppID("1252463788");
        }

        if (isSuperPlayerVideo(videoModel)) {
            if (playSuperPlayerVideo(videoModel)) {
                addVideoModelIntoVodList(videoModel);
            }
        } else if (isLivePlay(videoModel)) {
            mLiveList.add(videoModel);
            playVideoModel(videoModel);
        } else {
            addVideoModelIntoVodList(videoModel);
            playVideoModel(videoModel);
        }
    }

    /**
     * Used for scanned and external URLs: a default cover, play action 0 and a numbered test
     * title; see mVideoCount for the number.
     */
    private void playNewVideo(String videoURL) {
        playNewVideo(videoURL, DEFAULT_IMAGHOLDER, getString(R.string.superplayer_test_video) + mVideoCount, 0);
    }

    /**
     * Handles three URL forms. A URL marked with the v4 play protocol has appId, fileId and psign
     * read as query parameters. A v4 play-info URL takes the app id and file id from path parts 5
     * and 6, cuts any query off the file id and reads psign from the query. Any other URL is
     * played as given.
     */
    private void playExternalVideo(String videoURL) {
        if (videoURL.contains("protocol=v4vodplay")) {
            Uri uri = Uri.parse(videoURL);
            playExternalVideo(uri.getQueryParameter("appId"), uri.getQueryParameter("fileId"), uri.getQueryParameter("psign"));
        } else if (videoURL.contains("https://playvideo.qcloud.com/getplayinfo/v4/")) {
            String[] strArray = videoURL.split("/");
            String appId = "";
            String fileId = "";
            // With fewer than 7 parts, both ids stay empty strings and only psign comes from the
            // URL.
            if (strArray.length >= MIN_VALUE_ARRAY_SIZE) {
                appId = strArray[APP_ID_INDEX];
                int index = strArray[FILE_ID_INDEX].indexOf("?");
                // Requiring index > 0 means a part that starts with '?' is kept whole.
                fileId = index > 0 ? strArray[FILE_ID_INDEX].substring(0, index) : strArray[FILE_ID_INDEX];
            }
            Uri uri = Uri.parse(videoURL);
            playExternalVideo(appId, fileId, uri.getQueryParameter("psign"));
        } else {
            playNewVideo(videoURL);
        }
    }

    /**
     * Rebuilds the ids as a super-player link so playNewVideo routes it through
     * playSuperPlayerVideo. A null id is joined in as the text "null".
     */
    private void playExternalVideo(String appId, String fileId, String psign) {
        String defaultStr = "txsuperplayer://play_vod?appId=" + appId + "&fileId=" + fileId + "&psign=" + psign;
        Log.d(TAG, "playExternalVideo: videoURL -> " + defaultStr);
        playNewVideo(defaultStr);
    }

    /**
     * Hides the page chrome and sets the maximum scroll to 0, so the scrollable layout stays put
     * while the player fills the screen.
     */
    @Override
    public void onStartFullScreenPlay() {
        llBottomView.setVisibility(View.GONE);
        llCourseContent.setVisibility(View.GONE);
        rlDetailsTitle.setVisibility(View.GONE);
        scrollableLayout.setMaxScrollY(0);
    }

    @Override
    public void onStopFullScreenPlay() {
        llBottomView.setVisibility(View.VISIBLE);
        llCourseContent.setVisibility(View.VISIBLE);
        rlDetailsTitle.setVisibility(View.VISIBLE);
        // Lets the layout work out its maximum scroll again, and reapplies the white status bar
        // with dark icons that initView set.
        scrollableLayout.setAutoMaxScroll(true);
        ImmersionBar.with(context)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ffffff)
                .init();
    }

    @Override
    public void onClickFloatCloseBtn() {
        // Closing the float window stops playback and also closes this screen.
        mSuperPlayerView.resetPlayer();
        finish();
    }

    @Override
    public void onClickSmallReturnBtn() {
        showFloatWindow();
    }

    @Override
    public void onStartFloatWindowPlay() {
        // Starts the home screen as a new task, which moves this activity to the background while
        // the player floats.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
    }

    private void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, and getBoolean sees the new value at once.
        getSharedPreferences(SHARE_PREFERENCE_NAME, MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    private boolean getBoolean(String key) {
        SharedPreferences preferences = getSharedPreferences(SHARE_PREFERENCE_NAME, MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    /**
     * Player errors and the start and end of playback are not handled on this screen.
     */
    @Override
    public void onError(int errCode) {

    }

    @Override
    public void onPlaying() {
    }

    @Override
    public void onPlayEnd() {
    }

    /**
     * Holds a tab's type, label and icon. Only the label gets the click listener.
     */
    private static class ListTabItem {
        public int                type;
        public TextView           textView;
        public ImageView          imageView;

        public ListTabItem(int type, TextView textView, ImageView imageView, View.OnClickListener clickListener) {
            this.type = type;
            this.textView = textView;
            this.imageView = imageView;

            textView.setOnClickListener(clickListener);
        }
    }
}
