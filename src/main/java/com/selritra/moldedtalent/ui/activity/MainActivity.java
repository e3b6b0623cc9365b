/*
 * Hosts the bottom-tab screen: a RadioGroup chooses among Home, Learning and Mine fragments shown
 * in one container, while the question-bank tab opens a WebActivity instead of a fragment. Each
 * fragment is created on its first selection, cached in fragmentMap, and afterwards only hidden
 * and shown, so it keeps its state. initData first refreshes the token when it is within thirty
 * minutes of expiry, then loads Home and requests the user profile. The MainPageChangeCallback
 * methods switch tabs by checking a radio button, which runs the same listener.
 */
package com.selritra.moldedtalent.ui.activity;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.event.LogoutSuccessEvent;
import com.selritra.moldedtalent.interfaces.AsyncCallBack;
import com.selritra.moldedtalent.interfaces.MainPageChangeCallback;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.PersonalInfoResponse;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.ui.fragment.BaseFragment;
import com.selritra.moldedtalent.ui.fragment.main.content.LearningFragment;
import com.selritra.moldedtalent.ui.fragment.main.content.MineFragment;
import com.selritra.moldedtalent.ui.fragment.main.content.home.HomeFragment;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.SpUtils;
import com.selritra.moldedtalent.utils.TipToast;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements MainPageChangeCallback {

    private FrameLayout flMain;
    private RadioGroup rgBottom;
    /**
     * Keyed by tab slot: 0 Home, 2 Learning, 3 Mine; slot 1 stays empty because the question bank
     * opens a separate screen.
     */
    private HashMap<Integer, BaseFragment> fragmentMap;
    /**
     * The fragment now shown; null until loadFirstFragment or the first tab selection adds one,
     * and hidden before another is shown.
     */
    private BaseFragment curFragment;
    /**
     * Only the three fragment tabs assign it, so it never holds rbQuestionBank.
     */
    private int lastCheckedId;//上次选中的底部id,传入h5的话，如果用被选中的id，会造成等于，因为两次被选中的都会回调
    @Override
    protected int getRootLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {

        // Initial bar color; each tab switch later sets its own navigation and status bar colors.
        ImmersionBar.with(this).navigationBarColor(R.color.colorPrimary).init();

        flMain = findViewById(R.id.flMain);
        rgBottom = findViewById(R.id.rgBottom);
        fragmentMap = new HashMap<>(4);
        rgBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // One transaction per selection: hide the old fragment, add or show the new one,
                // and commit once at the end.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                BaseFragment nextFragment = null;
                switch (checkedId) {
                    case R.id.rbHome:
                        //记录为上次被选中的id，这样传入h5的webActivity不会造成等于的问题
                        lastCheckedId = checkedId;
                        nextFragment = fragmentMap.get(0);
                        // Hiding is skipped when nothing is shown yet or the target is already
                        // current, so the same transaction never hides the fragment it then shows.
                        if (curFragment != nextFragment && curFragment != null) {
                            transaction.hide(curFragment);
                        }
                        // First visit creates, adds and caches the fragment; later visits just
                        // show the cached instance.
                        if (nextFragment == null) {
                            nextFragment = new HomeFragment();
                            transaction.add(R.id.flMain, nextFragment);
                            fragmentMap.put(0, nextFragment);
                        } else {
                            transaction.show(nextFragment);
                        }
                        ImmersionBar.with(context).navigationBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();
                        curFragment = nextFragment;
                        break;
                    case R.id.rbQuestionBank:
                        // Needs the access token, so needToken makes WebActivity append the stored
                        // token to this URL.
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("data", "https://mob.talent-app.example/#/questionHome");
                        intent.putExtra("needToken", true);
                        context.startActivity(intent);
                        //禁止rgBottom监听器监听
                        rgBottom.setOnCheckedChangeListener(null);
                        // Puts the check back on the previous tab so the bar does not stay on the
                        // question bank; the listener is detached, so this does not switch
                        // fragments again.
                        rgBottom.check(lastCheckedId);
                        //重新加上监听器
                        rgBottom.setOnCheckedChangeListener(this::onCheckedChanged);
                        break;
                    case R.id.rbLearning:
                        lastCheckedId = checkedId;
                        nextFragment = fragmentMap.get(2);
                        if (curFragment != nextFragment && curFragment != null) {
                            transaction.hide(curFragment);
                        }
                        if (nextFragment == null) {
                            nextFragment = new LearningFragment();
                            transaction.add(R.id.flMain, nextFragment);
                            fragmentMap.put(2, nextFragment);
                        } else {
                            transaction.show(nextFragment);
                        }
                        // Unlike Home and Mine, Learning uses light status bar text.
                        ImmersionBar.with(context).navigationBarColor(R.color.color_ffffff).statusBarDarkFont(false).init();
                        curFragment = nextFragment;
                        break;
                    case R.id.rbMine:
                        lastCheckedId = checkedId;
                        nextFragment = fragmentMap.get(3);
                        if (curFragment != nextFragment && curFragment != null) {
                            transaction.hide(curFragment);
                        }
                        if (nextFragment == null) {
                            nextFragment = new MineFragment();
                            transaction.add(R.id.flMain, nextFragment);
                            fragmentMap.put(3, nextFragment);
                        } else {
                            transaction.show(nextFragment);
                        }
                        ImmersionBar.with(context).navigationBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();

                        curFragment = nextFragment;
                        break;
                }
                // commitAllowingStateLoss lets the switch go through even after the activity's
                // state has been saved, at the cost of that change not being restored.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    protected void initData() {
        //如果token剩余有效时间少于30分钟，刷新token
        if (SpUtils.getLong("token_expires",Long.MAX_VALUE)-System.currentTimeMillis()<=30*60*1000){
            requestRefreshToken(new AsyncCallBack<String>(){
                @Override
                public void onSuccess(String result) {
                    // The profile request waits until the refresh has finished.
                    loadFirstFragment();
                    requestPersonalInfoData();
                }

                @Override
                public void onFail(String result) {
                    // Home still shows, so a refused refresh does not leave an empty screen.
                    loadFirstFragment();
                }
            });
        }else {
            loadFirstFragment();
            requestPersonalInfoData();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Adds Home directly only when nothing is shown yet, then checks rbHome; if that check fires
     * the listener, it finds Home already cached in slot 0 and just shows it, so a second call
     * adds no second Home.
     */
    private void loadFirstFragment() {
        if (curFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            curFragment = new HomeFragment();
            transaction.add(R.id.flMain, curFragment);
            fragmentMap.put(0, curFragment);
            transaction.commitAllowingStateLoss();
            ImmersionBar.with(context).navigationBarColor(R.color.color_ffffff).statusBarDarkFont(true).init();
        }
        rgBottom.check(R.id.rbHome);
        // Set here as well because the listener does not run when rbHome is already checked.
        lastCheckedId = R.id.rbHome;
    }

    private void requestPersonalInfoData() {
        // Blocks with a loading dialog; both onResponse and onException hide it.
        showLoading("玩命加载中", false);
        Kalle.get("https://apis.talent-app.example/apis/appBiz/app/user/getInfo")
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取个人信息成功得结果：" + result);
                            BaseResponse<PersonalInfoResponse> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<PersonalInfoResponse>>() {
                            }.getType());
                            // The profile is stored only when the body both carries data and
                            // reports success; otherwise the server message is shown if present,
                            // and nothing at all if not.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                PersonalInfoResponse personalInfo = baseResponse.getResult();
                                initPersonalInfo(personalInfo);
                            } else if (baseResponse.isMsgNotEmpty()) {
                                TipToast.showTip(baseResponse.getMsg());
                            }
                        } else {
                            // HTTP-level failure: the body is only logged and the user sees a
                            // generic network error.
                            String result = response.failed();
                            LogUtil.e(TAG, "获取个人信息失败得结果：" + result);
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取个人信息败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * A null profile is skipped; otherwise it is handed to saveIntoSp.
     */
    private void initPersonalInfo(PersonalInfoResponse personalInfo) {
        if (personalInfo != null) {
            personalInfo.saveIntoSp();
        }
    }

    @Override
    public void onBackPressed() {
        // With false, the task goes to the back only if this activity is its root; in either case
        // this activity is not finished, so its tab fragments stay alive.
        moveTaskToBack(false);
    }

    @Override
    public void showHome() {
        // Checking a button runs the tab listener, so these callbacks reuse the same fragment
        // switching; checking the tab that is already checked changes nothing.
        rgBottom.check(R.id.rbHome);
    }

    @Override
    public void showLearning() {
        rgBottom.check(R.id.rbLearning);
    }

    @Override
    public void showMine() {
        rgBottom.check(R.id.rbMine);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutSuccess(LogoutSuccessEvent event) {
        // Closes the tab screen on the main thread when a logout event arrives.
        finish();
    }
}
