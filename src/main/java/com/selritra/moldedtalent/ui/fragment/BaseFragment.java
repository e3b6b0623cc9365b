package com.selritra.moldedtalent.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 说明：Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Subclasses get a tag from their own runtime class name, not "BaseFragment".
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * The host activity, also for fragments nested in other fragments.
     */
    protected Activity context;
    /**
     * The inflated getRootLayout().
     */
    protected View rootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getRootLayout(), container, false);
        return rootView;
    }

    /**
     * initView runs before initData, both once the view exists.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /**
     * 获取根布局文件
     *
     * @return 根布局文件的id
     */
    protected abstract int getRootLayout();

    /**
     * 初始化布局文件中的控件
     */
    protected abstract void initView();

    /**
     * 初始化布局控件中的默认值或者数据
     */
    protected abstract void initData();
}
