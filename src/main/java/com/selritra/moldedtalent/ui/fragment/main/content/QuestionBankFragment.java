/*
 * Question-bank tab that only inflates its layout; initView and initData are empty, so the screen
 * is exactly what the layout declares.
 */
package com.selritra.moldedtalent.ui.fragment.main.content;

import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.ui.fragment.BaseFragment;

public class QuestionBankFragment extends BaseFragment {
    @Override
    protected int getRootLayout() {
        return R.layout.fragment_questionbank;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
