/*
 * Shows three linked columns of course search filters and returns the one picked from the last
 * column. Only the first column is requested when the screen opens. Tapping an item in the first
 * column loads the second column, and tapping one in the second loads the third, each time by
 * passing the tapped item's tabId to the server. Tapping an item in the third column ends the
 * screen with RESULT_OK and that item's tabId. Back ends it with RESULT_CANCELED. The two
 * selection fields hold which items in the first two columns are highlighted, and they are reset
 * as the user moves through the levels.
 */
package com.selritra.moldedtalent.ui.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.CourseSearchFilterBean;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.ui.adapter.CourseSearchFilterAdapter;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.TipToast;

import java.util.List;

public class CourseSearchFilterActivity extends BaseActivity {

    private TextView tvBack;
    private RecyclerView rvFirstSubject;
    private RecyclerView rvSecondSubject;
    private RecyclerView rvThirdSubject;

    /**
     * Each adapter stays null until its column's first successful response. It is then created
     * once, together with its layout manager and click listener, and later responses only swap its
     * data.
     */
    private CourseSearchFilterAdapter firstListAdapter;
    private CourseSearchFilterAdapter secondListAdapter;
    private CourseSearchFilterAdapter thirdListAdapter;

    /**
     * Holds the highlighted first-level item. Its flag is cleared when another item is tapped, and
     * tapping it again is ignored.
     */
    private CourseSearchFilterBean firstSelected;
    /**
     * Holds the highlighted second-level item. It is set back to null whenever the first-level
     * choice changes, so a stale item is never un-highlighted against a new list.
     */
    private CourseSearchFilterBean secondSelected;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_course_search_filter;
    }

    @Override
    protected void initView() {
        // Sets a white status bar with dark icons so they stay visible on the white background.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();

        tvBack = (TextView) findViewById(R.id.tvBack);
        rvFirstSubject = (RecyclerView) findViewById(R.id.rvFirstSubject);
        rvSecondSubject = (RecyclerView) findViewById(R.id.rvSecondSubject);
        rvThirdSubject = (RecyclerView) findViewById(R.id.rvThirdSubject);

        // Cancelling sets RESULT_CANCELED with no Intent, so the caller receives no "data" extra.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Only the top level loads here; the other two columns stay empty until an item is tapped.
        requestFirstListData();
    }

    /**
     * 获取搜索筛选一级数据
     */
    private void requestFirstListData() {
        // Every request shows the loading indicator. Both onResponse and onException hide it, so
        // it is cleared on success, on a server error and on an exception.
        showLoading("玩命加载中", false);
        Kalle.get("https://apis.course-app.example/apis/frontAppBiz/app/home/homeSearchFilters/top")
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        // isSucceed covers the transport result. The JSON body is then parsed into
                        // a generic BaseResponse, which needs a TypeToken because the list's
                        // element type is erased at runtime.
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取搜索一级筛选数据成功得结果：" + result);
                            BaseResponse<List<CourseSearchFilterBean>> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<List<CourseSearchFilterBean>>>(){}.getType());
                            // The list is filled only when the response reports success and has
                            // data. Otherwise the server message is shown if there is one, and the
                            // column keeps whatever it already displayed.
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initFirstList(baseResponse.getResult());
                            } else {
                                if (baseResponse.isMsgNotEmpty()) {
                                    TipToast.showTip(baseResponse.getMsg());
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "获取搜索一级筛选数据失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Failures that reach this callback get the same log line and "网络错误" toast
                        // as an unsuccessful response.
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取搜索一级筛选数据失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * 获取搜索筛选二级数据
     */
    private void requestSecondListData(int tabId) {
        showLoading("玩命加载中", false);
        // The tabId passed in is the one from the tapped first-level item.
        Kalle.get("https://apis.course-app.example/apis/frontAppBiz/app/home/homeSearchFilters/items")
                .param("tabId", tabId)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取搜索二级筛选数据成功得结果：" + result);
                            BaseResponse<List<CourseSearchFilterBean>> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<List<CourseSearchFilterBean>>>(){}.getType());
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initSecondList(baseResponse.getResult());
                            } else {
                                if (baseResponse.isMsgNotEmpty()) {
                                    TipToast.showTip(baseResponse.getMsg());
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "获取搜索二级筛选数据失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取搜索二级筛选数据失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    /**
     * 获取搜索筛选三级数据
     */
    private void requestThirdListData(int tabId) {
        showLoading("玩命加载中", false);
        // The tabId passed in is the one from the tapped second-level item.
        Kalle.get("https://apis.course-app.example/apis/frontAppBiz/app/home/homeSearchFilters/items/subjects")
                .param("tabId", tabId)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        hideLoading();
                        if (response.isSucceed()) {
                            String result = response.succeed();
                            LogUtil.e(TAG, "获取搜索三级筛选数据成功得结果：" + result);
                            BaseResponse<List<CourseSearchFilterBean>> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<List<CourseSearchFilterBean>>>(){}.getType());
                            if (baseResponse.isDataNotEmpty() && baseResponse.isSuccess()) {
                                initThirdList(baseResponse.getResult());
                            } else {
                                if (baseResponse.isMsgNotEmpty()) {
                                    TipToast.showTip(baseResponse.getMsg());
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "获取搜索三级筛选数据失败得结果：" + response.failed());
                            TipToast.showTip("网络错误");
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        hideLoading();
                        LogUtil.e(TAG, "获取搜索三级筛选数据失败得结果：" + e.getMessage());
                        TipToast.showTip("网络错误");
                    }
                });
    }

    private void initFirstList(List<CourseSearchFilterBean> data) {
        if (firstListAdapter == null) {
            // The adapter receives two colours, here white and f9f9f9. The second and third
            // columns pass other pairs, so the columns can be drawn in different shades.
            firstListAdapter = new CourseSearchFilterAdapter(Color.WHITE, context.getResources().getColor(R.color.color_f9f9f9), data);
            rvFirstSubject.setLayoutManager(new LinearLayoutManager(context));
            rvFirstSubject.setAdapter(firstListAdapter);
            firstListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The item is read from the adapter's current data, so it matches the list
                    // most recently passed to setNewData.
                    CourseSearchFilterBean selected = firstListAdapter.getData().get(position);
                    if (firstSelected != null) {
                        // Tapping the item that is already highlighted returns early, which avoids
                        // a duplicate second-level request.
                        if (selected.equals(firstSelected)) {
                            return;
                        } else {
                            firstSelected.setSelected(false);
                        }
                    }
                    firstSelected = selected;
                    firstSelected.setSelected(true);
                    // The second-level choice and the third column belong to the old item.
                    secondSelected = null;
                    // The third column is emptied only if it has been created. The second column
                    // is not cleared here; it is replaced when the new second-level response
                    // arrives.
                    if (thirdListAdapter != null) {
                        thirdListAdapter.setNewData(null);
                    }
                    // The whole list is redrawn, so the old item's cleared flag and the new item's
                    // set flag both appear.
                    firstListAdapter.notifyDataSetChanged();
                    // For example, tapping a first-level item with tabId 3 requests second-level
                    // items with tabId=3.
                    requestSecondListData(firstSelected.getTabId());
                }
            });
        } else {
            // Later data only replaces the list, and the listener registered above keeps working
            // on it.
            firstListAdapter.setNewData(data);
        }
    }

    private void initSecondList(List<CourseSearchFilterBean> data) {
        if (secondListAdapter == null) {
            // The background colours here differ from those of the first column.
            secondListAdapter = new CourseSearchFilterAdapter(context.getResources().getColor(R.color.color_f9f9f9), context.getResources().getColor(R.color.color_f2f2f2), data);
            rvSecondSubject.setLayoutManager(new LinearLayoutManager(context));
            rvSecondSubject.setAdapter(secondListAdapter);
            secondListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The same guard as in the first column: a repeat tap on the highlighted item
                    // sends no third-level request.
                    CourseSearchFilterBean selected = secondListAdapter.getData().get(position);
                    if (secondSelected != null) {
                        if (selected.equals(secondSelected)) {
                            return;
                        } else {
                            secondSelected.setSelected(false);
                        }
                    }
                    secondSelected = selected;
                    secondSelected.setSelected(true);
                    // The third column is not cleared before this request; initThirdList replaces
                    // it only when the new data arrives.
                    secondListAdapter.notifyDataSetChanged();
                    requestThirdListData(secondSelected.getTabId());
                }
            });
        } else {
            // When the first-level choice changes, the new items arrive here while secondSelected
            // is already null.
            secondListAdapter.setNewData(data);
        }
    }

    private void initThirdList(List<CourseSearchFilterBean> data) {
        if (thirdListAdapter == null) {
            // This column passes the same colour twice.
            thirdListAdapter = new CourseSearchFilterAdapter(context.getResources().getColor(R.color.color_f2f2f2), context.getResources().getColor(R.color.color_f2f2f2), data);
            rvThirdSubject.setLayoutManager(new LinearLayoutManager(context));
            rvThirdSubject.setAdapter(thirdListAdapter);
            thirdListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // This column tracks no selection: any tap returns the result at once and
                    // closes the screen.
                    CourseSearchFilterBean selected = thirdListAdapter.getData().get(position);
                    setResult(selected);
                }
            });
        } else {
            thirdListAdapter.setNewData(data);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back action reuses the back button's listener, so both paths set
        // RESULT_CANCELED and finish.
        tvBack.callOnClick();
    }

    /**
     * Overloads Activity.setResult by parameter type. It stores the tabId as a String extra under
     * "data", so tabId 12 becomes "12", then finishes with RESULT_OK.
     */
    public void setResult(CourseSearchFilterBean selected) {
        Intent intent = new Intent();
        intent.putExtra("data", String.valueOf(selected.getTabId()));
        setResult(RESULT_OK, intent);
        finish();
    }

}
