/*
 * Home tab with a search entry and two title tabs, left and right, that each swap a child fragment
 * inside flHomeContent. initView binds views and sizes the status-bar spacer; initData commits the
 * left child at once and wires one shared click listener. Both tabs hold HomeFragmentSecondLayer
 * instances, and the right one is created only on its first selection. A switch hides the current
 * child and shows or adds the target in the child fragment manager, so both stay attached and keep
 * their state. curShowFragment records which child is visible.
 */
package com.selritra.moldedtalent.ui.fragment.main.content.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.ui.activity.home.CourseSearchActivity;
import com.selritra.moldedtalent.ui.fragment.BaseFragment;
import com.selritra.moldedtalent.utils.OffcnDeviceUtil;
import com.selritra.moldedtalent.utils.ViewUtil;

/**
 * Description： 主页首页
 */
public class HomeFragment extends BaseFragment {

    private SmartRefreshLayout mSrlHomeRoot;
    private View mVStatus;
    private TextView mTvHomeSeach;
    private LinearLayout llHomeTitleLeft;
    private TextView tvHomeTitleLeft;
    private View vHomeTitleLeft;
    private LinearLayout llHomeTitleRight;
    private TextView tvHomeTitleRight;
    private View vHomeTitleRight;
    /**
     * Null until the right tab is first tapped.
     */
    private Fragment rightFragment;
    private Fragment leftFragment;
    /**
     * Must always point at the visible child, because each switch hides this fragment before
     * reassigning it.
     */
    private Fragment curShowFragment;

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        mVStatus = rootView.findViewById(R.id.vStatus);
        mTvHomeSeach = rootView.findViewById(R.id.tvHomeSeach);
        llHomeTitleLeft = rootView.findViewById(R.id.llHomeTitleLeft);
        tvHomeTitleLeft = rootView.findViewById(R.id.tvHomeTitleLeft);
        vHomeTitleLeft = rootView.findViewById(R.id.vHomeTitleLeft);
        llHomeTitleRight = rootView.findViewById(R.id.llHomeTitleRight);
        tvHomeTitleRight = rootView.findViewById(R.id.tvHomeTitleRight);
        vHomeTitleRight = rootView.findViewById(R.id.vHomeTitleRight);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVStatus.getLayoutParams();
        layoutParams.height = OffcnDeviceUtil.getStatusHeight(context);
        mVStatus.setLayoutParams(layoutParams);

    }

    @Override
    protected void initData() {
        // commitNow runs synchronously, so the left child is attached before any click can test
        // isAdded on it.
        curShowFragment = leftFragment = new HomeFragmentSecondLayer();
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.flHomeContent, curShowFragment);
        fragmentTransaction.commitNow();
        // The left title starts bold to match the initially shown left child.
        ViewUtil.textViewBold(tvHomeTitleLeft);
        View.OnClickListener fastClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.llHomeTitleLeft:
                    case R.id.tvHomeTitleLeft:
                        tvHomeTitleLeft.setTextColor(context.getResources().getColor(R.color.color_ff411f));
                        vHomeTitleLeft.setVisibility(View.VISIBLE);
                        ViewUtil.textViewBold(tvHomeTitleLeft);
                        tvHomeTitleRight.setTextColor(context.getResources().getColor(R.color.color_2C2423));
                        vHomeTitleRight.setVisibility(View.GONE);
                        ViewUtil.textViewNormal(tvHomeTitleRight);
                        if (leftFragment == null) {
                            leftFragment = new HomeFragmentSecondLayer();
                        }
                        // Tapping the tab that is already selected only restyles the titles; no
                        // transaction is made.
                        if (curShowFragment != leftFragment) {
                            FragmentManager fragmentManager = getChildFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // First selection adds the child; later ones show it. Example: with
                            // left visible, the first right tap adds right and hides left. A
                            // following left tap shows left, which is already added, and hides
                            // right.
                            if (!leftFragment.isAdded()) {
                                fragmentTransaction.add(R.id.flHomeContent, leftFragment);
                            } else {
                                fragmentTransaction.show(leftFragment);
                            }
                            fragmentTransaction.hide(curShowFragment);
                            // A synchronous commit keeps curShowFragment in step with what is on
                            // screen, even after fast repeated taps.
                            fragmentTransaction.commitNow();
                            curShowFragment = leftFragment;
                        }
                        break;
                    case R.id.llHomeTitleRight:
                    case R.id.tvHomeTitleRight:
                        tvHomeTitleRight.setTextColor(context.getResources().getColor(R.color.color_ff411f));
                        vHomeTitleRight.setVisibility(View.VISIBLE);
                        ViewUtil.textViewBold(tvHomeTitleRight);
                        tvHomeTitleLeft.setTextColor(context.getResources().getColor(R.color.color_2C2423));
                        vHomeTitleLeft.setVisibility(View.GONE);
                        ViewUtil.textViewNormal(tvHomeTitleLeft);
                        if (rightFragment == null) {
                            rightFragment = new HomeFragmentSecondLayer();
                        }

                        if (curShowFragment != rightFragment) {
                            FragmentManager fragmentManager = getChildFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // Same add-or-show step as the left tab, mirrored for the right child.
                            if (!rightFragment.isAdded()) {
                                fragmentTransaction.add(R.id.flHomeContent, rightFragment);
                            } else {
                                fragmentTransaction.show(rightFragment);
                            }
                            fragmentTransaction.hide(curShowFragment);
                            fragmentTransaction.commitNow();
                            curShowFragment = rightFragment;
                        }


                        break;
                    // Opens the course search screen with no extras.
                    case R.id.tvHomeSeach://搜索
                        Intent intent = new Intent(context, CourseSearchActivity.class);
                        context.startActivity(intent);
                        break;
                }
            }
        };


        // Both each title container and its text register the listener, so a tap on either one
        // switches the tab.
        llHomeTitleLeft.setOnClickListener(fastClickListener);
        tvHomeTitleLeft.setOnClickListener(fastClickListener);
        llHomeTitleRight.setOnClickListener(fastClickListener);
        tvHomeTitleRight.setOnClickListener(fastClickListener);
        mTvHomeSeach.setOnClickListener(fastClickListener);
    }
}
