/*
 * Shows one guide image taken from its arguments and, on the page flagged as last, an enter button
 * whose click asks the hosting context to move on through GuideInterface. initView reads the
 * arguments and sets visibility; initData then wires the click on the button that initView found.
 */
package com.selritra.moldedtalent.ui.fragment.guide;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.interfaces.GuideInterface;
import com.selritra.moldedtalent.ui.fragment.BaseFragment;

/**
 * 引导页
 *
 */
public class GuideFragment extends BaseFragment {

    /**
     * 引导页图片
     */
    private ImageView mIvGuideContent;
    /**
     * 进入按钮
     */
    private TextView mTvContent;

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initView() {
        mIvGuideContent = rootView.findViewById(R.id.ivGuideContent);
        mTvContent = rootView.findViewById(R.id.tvContent);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without an imgData entry the first guide drawable is used as the fallback.
            int resourceId = bundle.getInt("imgData", R.drawable.guide_page_1);
            boolean isLastPage = bundle.getBoolean("isLastPage", false);
            Drawable drawable = context.getResources().getDrawable(resourceId);
            if (drawable != null) {
                mIvGuideContent.setImageDrawable(drawable);
            }
            mTvContent.setVisibility(isLastPage ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initData() {
        mTvContent.setOnClickListener(new View.OnClickListener() {
            // The host context must implement GuideInterface, or this cast throws
            // ClassCastException when the button is tapped.
            @Override
            public void onClick(View v) {
                ((GuideInterface) context).jump2Next();
            }
        });
    }
}
