/*
 * Shows a course's chapter-and-section catalog in an expandable list and starts playback of its
 * first section. The course id comes from the "data" argument, and initData fetches the catalog
 * with it. On success, initResponse marks each chapter's last section and fills the adapter. It
 * then asks the host to play the first section of the first chapter and expands that chapter. The
 * host must implement both BaseLoadingCallBack and CourseDetailPlayInterface, and the pending
 * request is kept so onDestroyView can cancel it.
 */
package com.selritra.moldedtalent.ui.fragment.main.course;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.Canceller;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.interfaces.BaseLoadingCallBack;
import com.selritra.moldedtalent.interfaces.CourseDetailPlayInterface;
import com.selritra.moldedtalent.net.params.CatalogParams;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.CourseDetailChapter;
import com.selritra.moldedtalent.net.response.CourseDetailListResponse;
import com.selritra.moldedtalent.net.response.CourseDetailSection;
import com.selritra.moldedtalent.ui.adapter.CourseDetailCatalogAdapter;
import com.selritra.moldedtalent.ui.fragment.BaseFragment;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.TipToast;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailCatalogFragment extends BaseFragment {

    private RecyclerView rvCourseDetail;

    private BaseLoadingCallBack loadingCallBack;

    /**
     * 课程ID
     */
    private String strCourseId;

    /**
     * Result of the latest successful request; initResponse reads its records.
     */
    private CourseDetailListResponse<CourseDetailChapter> courseInfoBean;

    private List<CourseDetailChapter> chapterList;

    /**
     * Handle of the pending catalog request, replaced on each request and used only to cancel it.
     */
    private Canceller netRequestCall;

    private CourseDetailPlayInterface playCallBack;

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_course_detail_list;
    }

    @Override
    protected void initView() {
        // Cast without a check: a host that lacks either interface makes these casts throw
        // ClassCastException.
        loadingCallBack = (BaseLoadingCallBack) context;
        playCallBack = (CourseDetailPlayInterface) context;

        Bundle mBundle = getArguments();
        if(mBundle != null) {
            // Without arguments the id stays null and is still passed to the request.
            strCourseId = mBundle.getString("data");
        }

        rvCourseDetail = rootView.findViewById(R.id.rvCourseDetail);
    }

    @Override
    protected void initData() {
        requestNetData(strCourseId);
    }

    /**
     * A catalog still loading is dropped with the view, so its answer touches no destroyed view
     * and starts no playback; a new view loads it again through initData.
     */
    @Override
    public void onDestroyView() {
        if (netRequestCall != null) {
            netRequestCall.cancel();
        }
        super.onDestroyView();
    }

    /**
     * 网络请求数据
     */
    private void requestNetData(String courseId) {
        loadingCallBack.showLoading("加载中", false);

        String url = "https://apis.talent-school.example/apis/zjycFrontAppBiz/app/course/detail/directory";
        // Kept so a request that outlives the view can be cancelled.
        netRequestCall = Kalle.get(url)
                .params(new CatalogParams(courseId).getNetParams())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Hidden before parsing so every reply path ends the loading state.
                        loadingCallBack.hideLoading();
                        if(response.isSucceed()) {
                            String resResult = response.succeed();
                            LogUtil.e(TAG, "数据获取成功得结果：" + resResult);
                            BaseResponse<CourseDetailListResponse<CourseDetailChapter>> baseResponse = new Gson().fromJson(resResult, new TypeToken<BaseResponse<CourseDetailListResponse<CourseDetailChapter>>>() {
                            }.getType());
                            // The catalog is shown only when the reply has data and reports
                            // success. Otherwise any server message is shown as a toast.
                            if(baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                courseInfoBean = baseResponse.getResult();
                                initResponse();
                            } else if(baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            LogUtil.e(TAG, "数据获取失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        loadingCallBack.hideLoading();
                        LogUtil.e(TAG, "数据获取失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    private void initResponse() {
        // Nothing to show when no result was stored.
        if(courseInfoBean == null) return;
        chapterList = courseInfoBean.getRecords();
        // Holds only chapters; sections reach the list when the adapter expands a chapter.
        List<MultiItemEntity> itemList = new ArrayList<>(chapterList.size());
        for (int i = 0; i < chapterList.size(); i++) {
            CourseDetailChapter chapter = chapterList.get(i);
            if(chapter.hasSubItems()) {
                List<CourseDetailSection> sectionList = chapter.getItems();
                for (int j = 0; j < sectionList.size(); j++) {
                    CourseDetailSection section = sectionList.get(j);
                    // Flags the final section of each chapter. For a chapter with three sections,
                    // only the one at j = 2 gets true and the other two get false.
                    section.setLastOne(j == sectionList.size() - 1);
                }
            }
            itemList.add(chapter);
        }

        CourseDetailCatalogAdapter adapter = new CourseDetailCatalogAdapter(context, itemList);
        rvCourseDetail.setLayoutManager(new LinearLayoutManager(context));
        rvCourseDetail.setAdapter(adapter);

        if(chapterList != null && chapterList.size() > 0) {
            // Playback starts with the first section of the first chapter, and only when that
            // chapter has at least one section.
            List<CourseDetailSection> curSectionList = chapterList.get(0).getItems();
            if(curSectionList != null && curSectionList.size() > 0) {
                playCallBack.playVideo(curSectionList.get(0));
            }

            // The first chapter is expanded even when it has no section to play.
            adapter.expand(0);
        }
    }
}
