/*
 * Base for the target-selection tabs. It inflates a single RecyclerView, reads the tab id and name
 * from the fragment arguments, and fetches that tab's items over HTTP. Both subclasses call
 * requestNetData from initData. They receive the parsed list in initResult only when the server
 * reports success with data. The host context must implement BaseLoadingCallBack, which drives the
 * loading indicator around each request.
 */
package com.selritra.moldedtalent.ui.fragment.target;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.interfaces.BaseLoadingCallBack;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.CourseSearchFilterBean;
import com.selritra.moldedtalent.ui.fragment.BaseFragment;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.TipToast;

import java.util.List;

public abstract class SelectTargetFragment extends BaseFragment {
    protected String strTabName = "";
    private int tabId = 0;
    protected RecyclerView rvRoot;
    private BaseLoadingCallBack loadingCallBack;

    @Override
    protected int getRootLayout() {
        return R.layout.layout_recycler_view;
    }

    @Override
    protected void initView() {
        // Set here because requestNetData uses it, so requestNetData may only run after initView.
        loadingCallBack= (BaseLoadingCallBack) context;
        rvRoot=rootView.findViewById(R.id.rvRoot);
        Bundle bundle=getArguments();
        if (bundle!=null){
            // Without arguments tabId stays 0. A missing "tabName" key makes strTabName null.
            tabId=bundle.getInt("tabId",0);
            strTabName=bundle.getString("tabName");
        }
    }

    @Override
    protected void initData() {

    }

    protected void requestNetData() {
        loadingCallBack.showLoading("玩命加载中", false);
        // A GET request with tabId as a query parameter. The loading indicator is hidden on both
        // the response path and the exception path.
        Kalle.get("https://api.example/apis/zjycFrontAppBiz/app/home/learningTarget/items").param("tabId", tabId).perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                loadingCallBack.hideLoading();
                if (response.isSucceed()) {
                    String result = response.succeed();
                    LogUtil.e(TAG, "获取" + strTabName + "成功得结果：" + result);
                    // The TypeToken keeps the full generic type
                    // BaseResponse<List<CourseSearchFilterBean>>, which a plain class literal
                    // would lose through erasure.
                    BaseResponse<List<CourseSearchFilterBean>> responseData = new Gson().fromJson(result, new TypeToken<BaseResponse<List<CourseSearchFilterBean>>>() {
                    }.getType());
                    // Both checks must pass before initResult runs. Otherwise the server message
                    // is shown as a toast if there is one; if there is none, nothing is shown.
                    if (responseData.isDataNotEmpty() && responseData.isSuccess()) {
                        initResult(responseData.getResult());
                    } else if (responseData.isMsgNotEmpty()) {
                        TipToast.showTip(responseData.getMsg());
                    }
                } else {
                    LogUtil.e(TAG, "获取" + strTabName + "失败得结果：" + response.failed());
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                loadingCallBack.hideLoading();
                LogUtil.e(TAG, "获取" + strTabName + "败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }

    protected abstract void initResult(List<CourseSearchFilterBean> list);

    public abstract List<CourseSearchFilterBean> getMultipleSelectData();
}
