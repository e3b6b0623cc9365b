package com.selritra.moldedtalent;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.g.gysdk.GYManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.selritra.moldedtalent.utils.NetUtils;
import com.selritra.moldedtalent.utils.SpUtils;

/**
 * 说明：Application，保存全局Context并做一次性初始化
 */
public class App extends Application {
    /**
     * The application context used by the static utilities (SpUtils, TipToast, ToastUtils...).
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // A token stored by an earlier login is sent again from the first request on.
        NetUtils.resetNetHeader();
        // The refresh layout kernel has no footer of its own and loads more only through one.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((c, layout) -> new RefreshFooterWrapper(new View(c)));
        // The agreement dialog calls initOneKeyLogin only on the first launch; later launches
        // initialise the one-key SDK here, before the splash screen pre-logs in.
        if (SpUtils.getBoolean("str_agree_permission_key")) {
            initOneKeyLogin();
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 初始化一键登录SDK
     */
    public static void initOneKeyLogin() {
        GYManager.getInstance().init(context);
    }
}
