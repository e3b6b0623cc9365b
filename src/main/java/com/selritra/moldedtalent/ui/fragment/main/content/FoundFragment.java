/*
 * Inflates the found-tab layout; its view and data setup hooks are left empty.
 */
package com.selritra.moldedtalent.ui.fragment.main.content;

import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.ui.fragment.BaseFragment;

/**
 * 发现模块
 */
public class FoundFragment extends BaseFragment {

    @Override
    protected int getRootLayout() {
        return R.layout.fragment_found;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
    }
}
