package com.selritra.moldedtalent.net;

/**
 * 网络请求相关接口汇总
 */
public interface ApiMethods {

    /**
     * 服务器域名
     */
    String BASE_URL = "https://apis.app-host.example/apis";

    /**
     * 登录接口
     */
    String LOGIN_WECHAT = "/sso/wechatLogin";

    /**
     * 登录验证接口
     */
    String LOGIN_CHECK = "/sso/trilateralLoginCheck";

    /**
     * 密码登录
     */
    String PWD_LOGIN = "/sso/mobilePassLogin";

    /**
     * 验证码登录
     */
    String LOGIN_BY_CODE = "/sso/mobileVerifyCodeLogin";

    /**
     * 一键登录
     */
    String ONE_KEY_LOGIN = "/sso/oneClickLogin";

    /**
     * 注册验证码发送
     */
    String VFN_CODE_URL = "/sso/registerSms";

    /**
     * 更新密码
     */
    String UPDATE_PASSWORD_URL = "/sso/updatePassword";

    /**
     * 修改手机号
     */
    String MODIFY_PHONE_URL = "/sso/replacePhone";

    /**
     * 刷新token
     */
    String REFRESH_TOKEN_URL = "/sso/refresh";

    /**
     * 首页banner
     */
    String BANNER_URL = "/zjycFrontAppBiz/app/home/homeBanner";

    /**
     * 首页课程列表
     */
    String HOME_STUDY_COURSE_LIST_URL = "/zjycFrontAppBiz/app/user/study";

    /**
     * 首页tile
     */
    String HOME_TILE_URL = "/zjycFrontAppBiz/app/home/homeTopTab";

    /**
     * 热门课程尾部更多列表
     */
    String HOT_COURSE_URL = "/zjycFrontAppBiz/app/home/homeHotCourse";

    /**
     * 推荐学习列表
     */
    String RECOMMEND_COURSE_URL = "/zjycFrontAppBiz/app/home/homeRecommendCourse";

    /**
     * 课程订阅
     */
    String COLLECTION_COURSE_SIGNUP_URL = "/zjycFrontAppBiz/app/course/signup";

    /**
     * 课程收藏
     */
    String COLLECTION_COURSE_COLLECT_URL = "/zjycFrontAppBiz/app/course/collect";

    /**
     * 我的课程列表收藏和订阅通用
     */
    String COLLECTION_COURSE_LIST_URL = "/zjycFrontAppBiz/app/user/collect/list";

    /**
     * 课程详情目录
     */
    String COURSE_DETAILS_LIST_URL = "/zjycFrontAppBiz/app/course/detail/directory";

    /**
     * 课程详情网页
     */
    String COURSE_DETAILS_WEB_URL = "/zjycFrontAppBiz/app/course/detail";

    /**
     * 头部筛选条件
     */
    String COURSE_SEARCH_FILTER_FIRST_URL = "/zjycFrontAppBiz/app/home/homeSearchFilters/top";

    /**
     * 头部筛选条件第二层
     */
    String COURSE_SEARCH_FILTER_SECOND_URL = "/zjycFrontAppBiz/app/home/homeSearchFilters/items";

    /**
     * 头部筛选条件第三层
     */
    String COURSE_SEARCH_FILTER_THIRD_URL = "/zjycFrontAppBiz/app/home/homeSearchFilters/items/subjects";

    /**
     * 搜索结果列表
     */
    String HOME_SEARCH_ITEMS_LIST_URL = "/zjycFrontAppBiz/app/home/homeSearch";

    /**
     * 搜索结果title列表
     */
    String HOME_SEARCH_ITEMS_TITLE_URL = "/zjycFrontAppBiz/app/home/homeSearchItems";

    /**
     * 选择学习目标列表内容
     */
    String STUDY_TARGET_CONTENT_URL = "/zjycFrontAppBiz/app/home/learningTarget/items";

    /**
     * 选择学习目标proper
     */
    String STUDY_TARGET_TITLE_URL = "/zjycFrontAppBiz/app/home/learningTarget/top";

    /**
     * 选择学习目标提交
     */
    String STUDY_TARGET_SUBMIT_URL = "/zjycFrontAppBiz/app/home/userTap";

    /**
     * 播放视频上传进度
     */
    String SAVE_VIDEO_PROGRESS_URL = "/zjycFrontAppBiz/app/user/createAndUpdate";

    /**
     * 提交意见反馈
     */
    String FEED_BACK_URL = "/zjycFrontAppBiz/ideaback/createIdeaback";

    /**
     * 上传文件
     */
    String UPLOAD_FILE_URL = "/zjycFrontAppBiz/qiniu/upload";

    /**
     * 上传个人头像
     */
    String UPLOAD_PORTRAIT_FILE_URL = "/zjycFrontAppBiz/app/user/uploadAvatar";

    /**
     * 获取个人信息
     */
    String PERSONAL_INFO_URL = "/zjycFrontAppBiz/app/user/getInfo";

    /**
     * 上传个人信息
     */
    String UPLOAD_PERSONAL_INFO_URL = "/zjycFrontAppBiz/app/user/update";
}
