/*
 * Shows a course's HTML description in a WebView added to a frame. Above it sit the name, course
 * count and fan count of the institution behind the course, all taken from the fragment arguments.
 */
package com.selritra.moldedtalent.ui.fragment.main.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cloud.resource.view.roundImage.RoundImageView;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.net.response.CourseDetailWebResponse;
import com.selritra.moldedtalent.ui.fragment.BaseFragment;
import com.selritra.moldedtalent.utils.WebViewUtil;

public class CourseDetailH5Fragment extends BaseFragment {

    private FrameLayout flWebView;
    private RoundImageView ivInstitutionsLogo;
    private TextView tvInstitutionsName, tvCourseCount, tvFansCount;

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_course_detail_webview;
    }

    @Override
    protected void initView() {
        flWebView = rootView.findViewById(R.id.flWebView);
        ivInstitutionsLogo = rootView.findViewById(R.id.ivInstitutionsLogo);
        tvInstitutionsName = rootView.findViewById(R.id.tvInstitutionsName);
        tvCourseCount = rootView.findViewById(R.id.tvCourseCount);
        tvFansCount = rootView.findViewById(R.id.tvFansCount);

        Bundle arguments = getArguments();
        // Arguments must be set, and the "company" bean must be present too, since its getters are
        // called without a check.
        String webData = arguments.getString("webData");
        CourseDetailWebResponse.AppCourseCompanyBean mCompanyBean = arguments.getParcelable("company");
        // Null or empty HTML leaves the frame without a WebView.
        if(!TextUtils.isEmpty(webData)) {
            WebViewUtil.addWebView(flWebView, webData);
        }
        tvInstitutionsName.setText(mCompanyBean.getCompName());
        tvCourseCount.setText(mCompanyBean.getCourseQuantity());
        tvFansCount.setText(mCompanyBean.getFansQuantity());
    }

    @Override
    protected void initData() {

    }

}
