/*
 * Searches courses by keyword, by four header tabs that open drop-down filter panels, and by a
 * separate filter screen opened for a result, then shows the matches in a paged list with
 * pull-to-refresh and load-more. The keyword and every filter choice are written into one shared
 * SearchCourseParams, and each list request posts whatever that object holds at that moment. A
 * change therefore reaches the server only when a later request runs, such as Enter, a panel
 * confirm or pick, a refresh or a load-more. Panel options come from a separate request made once
 * at start, and until it succeeds titleNetData is null and no panel opens. Each panel is built on
 * its first opening and then kept, and a successful list response moves the page counter on to the
 * next page to fetch.
 */
package com.selritra.moldedtalent.ui.activity.home;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.net.params.SearchCourseParams;
import com.selritra.moldedtalent.net.response.BaseResponse;
import com.selritra.moldedtalent.net.response.ListResponse;
import com.selritra.moldedtalent.net.response.SearchCourseResponse;
import com.selritra.moldedtalent.net.response.SearchItemBean;
import com.selritra.moldedtalent.net.response.SearchItemTitleReponse;
import com.selritra.moldedtalent.ui.activity.base.BaseActivity;
import com.selritra.moldedtalent.ui.activity.course.CourseDetailsActivity;
import com.selritra.moldedtalent.ui.adapter.SearchCourseAdapter;
import com.selritra.moldedtalent.ui.adapter.SearchCourseComprehensiveAdapter;
import com.selritra.moldedtalent.ui.adapter.SearchCoursePriceAdapter;
import com.selritra.moldedtalent.utils.ExpressionInputFilter;
import com.selritra.moldedtalent.utils.LogUtil;
import com.selritra.moldedtalent.utils.OffcnDeviceUtil;
import com.selritra.moldedtalent.utils.TipToast;
import com.selritra.moldedtalent.views.OffcnPopWindow;
import com.selritra.moldedtalent.views.flow.FlowLayoutManager;
import com.selritra.moldedtalent.views.flow.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The refresh and load-more listeners registered in initView read netParams, which only initData
 * creates, so both rely on initData having run before the user can pull the list.
 */
public class CourseSearchActivity extends BaseActivity {

    private ImageView ivSearchBack;
    private EditText etSearchCourseBox;
    private ImageView ivSearchFilter;
    /**
     * Each header tab is a FrameLayout that takes the click, with a CheckBox inside it that only
     * shows whether that tab's panel is meant to be open; the code sets these checkboxes and never
     * reads them.
     */
    private FrameLayout flComprehensive;
    private CheckBox cbComprehensive;
    private FrameLayout flPrice;
    private CheckBox cbPrice;
    private FrameLayout flCourseType;
    private CheckBox cbCourseType;
    private FrameLayout flOfferClassType;
    private CheckBox cbOfferClassType;
    private RecyclerView rvMain;
    /**
     * Shown in place of results only when a page-one or first response returns an empty record
     * list; load-more never changes its visibility.
     */
    private TextView tvEmpty;
    /**
     * Its refresh and load-more indicators are stopped in the overridden hideLoading, which each
     * response path of both requests calls.
     */
    private SmartRefreshLayout srlMain;

    // 筛选界面跳转的处理
    private final int GET_FILTER_TABID = 10010;
    // 顶部栏点击的处理
    private SearchItemTitleReponse titleNetData;
    // 筛选各个面板的内容存储
    private SearchItemBean searchOfferClassResult; // 授课类型的选中结果
    private List<String> searchCourseTypeResult; // 课程类型已选的标签
    private List<String> searchPriceResult; // 已选的价格标签
    /**
     * The four is* flags mirror the header checkboxes: a tab click flips its own flag, each hide
     * method and each popup's dismiss listener set it back to false, and a show method opens its
     * panel only while its flag is true.
     */
    private boolean isComprehensive = false;
    private OffcnPopWindow comprehensiveWindow;
    /**
     * The comprehensive item currently marked selected; it lets a tap on a different item clear
     * the old mark, and it makes a repeat tap on the same item do nothing.
     */
    private SearchItemBean lastComprehensiveBean;
    private boolean isPrice = false;
    private OffcnPopWindow priceWindow;
    /**
     * The price, course-type and teach-type panels all reuse SearchCoursePriceAdapter; each
     * adapter field stays null until its panel is first built and is used only by listeners inside
     * that panel.
     */
    private SearchCoursePriceAdapter searchCoursePriceAdapter;
    private boolean isCourseType = false;
    private OffcnPopWindow courseTypeWindow;
    private SearchCoursePriceAdapter searchCourseTypeAdapter;
    private boolean isOfferClassType = false;
    private OffcnPopWindow offerClassTypeWindow;
    private SearchCoursePriceAdapter searchOfferClassAdapter;
    // 列表的处理
    private SearchCourseAdapter listAdapter;
    /**
     * Shared request state: keyword, sort order, price filters, course types, teach type, tab ids
     * and page number all live here and are sent together by every requestListData call.
     */
    private SearchCourseParams netParams;
    /**
     * Kept in a field so onDestroy can remove the same listener instance that initData added.
     */
    private TextWatcher watcher;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_home_search_course;
    }

    @Override
    protected void initView() {
        // White status bar with dark icons; keyboardEnable asks the library to adjust the layout
        // when the soft keyboard opens so the search box stays usable.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
        ivSearchBack = findViewById(R.id.ivSearchBack);
        etSearchCourseBox = findViewById(R.id.etSearchCourseBox);
        ivSearchFilter = findViewById(R.id.ivSearchFilter);
        flComprehensive = findViewById(R.id.flComprehensive);
        cbComprehensive = findViewById(R.id.cbComprehensive);
        flPrice = findViewById(R.id.flPrice);
        cbPrice = findViewById(R.id.cbPrice);
        flCourseType = findViewById(R.id.flCourseType);
        cbCourseType = findViewById(R.id.cbCourseType);
        flOfferClassType = findViewById(R.id.flOfferClassType);
        cbOfferClassType = findViewById(R.id.cbOfferClassType);
        rvMain = findViewById(R.id.rvMain);
        tvEmpty = findViewById(R.id.tvEmpty);
        srlMain = findViewById(R.id.srlMain);

        // One listener serves the back button, the filter icon and the four header tabs, and
        // dispatches on the clicked view's id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ivSearchBack:
                        finish();
                        break;
                    case R.id.ivSearchFilter: // 条件筛选
                        // The filter screen is opened for a result; its chosen tab id comes back
                        // in onActivityResult, matched by the GET_FILTER_TABID request code.
                        Intent getFilterTabIntent = new Intent(context, CourseSearchFilterActivity.class);
                        startActivityForResult(getFilterTabIntent, GET_FILTER_TABID);
                        break;
                    // Each tab case flips its own flag and hides the other three panels, which
                    // also clears their flags and checkboxes, so at most one tab is checked
                    // afterwards. The tab's own show method opens the panel only when the flip
                    // made the flag true; a flip to false just unchecks the box.
                    case R.id.flComprehensive: // 综合
                        isComprehensive = !isComprehensive;
                        cbComprehensive.setChecked(isComprehensive);
                        showComprehensiveWindow();
                        hidePriceWindow();
                        hideCourseTypeWindow();
                        hideOfferClassWindow();
                        break;
                    case R.id.flPrice: // 价格
                        isPrice = !isPrice;
                        cbPrice.setChecked(isPrice);
                        hideComprehensiveWindow();
                        showPriceWindow();
                        hideCourseTypeWindow();
                        hideOfferClassWindow();
                        break;
                    case R.id.flCourseType: // 课程类型
                        isCourseType = !isCourseType;
                        cbCourseType.setChecked(isCourseType);
                        hideComprehensiveWindow();
                        hidePriceWindow();
                        showCourseTypeWindow();
                        hideOfferClassWindow();
                        break;
                    case R.id.flOfferClassType: // 授课方式
                        isOfferClassType = !isOfferClassType;
                        cbOfferClassType.setChecked(isOfferClassType);
                        hideComprehensiveWindow();
                        hidePriceWindow();
                        hideCourseTypeWindow();
                        showOfferClassWindow();
                        break;
                }
            }
        };

        ivSearchBack.setOnClickListener(clickListener);
        ivSearchFilter.setOnClickListener(clickListener);
        flComprehensive.setOnClickListener(clickListener);
        flPrice.setOnClickListener(clickListener);
        flCourseType.setOnClickListener(clickListener);
        flOfferClassType.setOnClickListener(clickListener);

        srlMain.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh asks for page 1 and passes isLoadMore false, so the fetched page
                // replaces the list instead of being appended. requestListData builds the body at
                // once, so the page counter is put back straight after and moves only when the
                // page arrives: a failed refresh leaves load-more on the page after those shown.
                // No dialog is shown because the refresh header is already visible.
                int next = netParams.getCurrent();
                netParams.setCurrent(1);
                requestListData(false, false);
                netParams.setCurrent(next);
            }
        });
        srlMain.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more sends netParams as it stands, whose page counter names the next page
                // after the last successful load, with no dialog because the footer indicator is
                // showing, and with isLoadMore true so the records are appended.
                requestListData(false, true);
            }
        });

    }

    @Override
    protected void initData() {
        // 请求筛选控件的数据
        requestNetTitleData();

        // 请求列表数据
        netParams = new SearchCourseParams();
        // The first search asks for page 1; once it succeeds, initCourseList moves the counter to
        // 2.
        netParams.setCurrent(1);
        requestListData(true, false);

        // 添加搜索输入监听
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // Each edit only copies the box text into netParams and sends nothing; the keyword
            // reaches the server with the next request of any kind, not just with Enter.
            @Override
            public void afterTextChanged(Editable s) {
                netParams.setBlurry(s.toString());
            }
        };
        etSearchCourseBox.addTextChangedListener(watcher);

        // The filters run in array order on every edit: ExpressionInputFilter, given the message
        // for unsupported emoji, then a 10-character cap, so pasting 15 characters into an empty
        // box keeps the first 10.
        InputFilter[] filters = {new ExpressionInputFilter(context.getString(R.string.str_not_support_input_emoji)), new InputFilter.LengthFilter(10)};
        // setFilters replaces any input filters set earlier on the view, such as a maxLength given
        // in the layout, so this array is the full set.
        etSearchCourseBox.setFilters(filters);
        etSearchCourseBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter acts, so one press sends one search; it hides the
                // keyboard, restarts at page 1 and shows the dialog. Returning true consumes the
                // event so the EditText does not also handle that key press, while every other key
                // falls through with false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    OffcnDeviceUtil.hideSoftKeyboard(context, etSearchCourseBox);
                    netParams.setCurrent(1);
                    requestListData(true, false);
                    return true;
                }
                return false;
            }
        });

    }

    // 隐藏综合面板
    private void hideComprehensiveWindow() {
        // Clears the flag and checkbox even when the panel was never built, so every other tab's
        // click can call this without checking first.
        isComprehensive = false;
        cbComprehensive.setChecked(isComprehensive);
        if (comprehensiveWindow != null) {
            comprehensiveWindow.dissmiss();
        }
    }
    // 显示综合面板
    private void showComprehensiveWindow() {
        // Nothing opens until the options request has filled titleNetData and it holds at least
        // one sort order; before that a click only checks the tab box.
        if (isComprehensive && titleNetData != null && !titleNetData.getRecommendOrders().isEmpty()) {
            // Built once on first opening and then kept, so later openings only call
            // showAsDropDown and the list with its selected mark is as the user left it.
            if (comprehensiveWindow == null) {
                // 初始化综合面板的各个参数
                View view = View.inflate(context, R.layout.ppw_search_comprehensive, null);
                RecyclerView rvComprehensiveContent = view.findViewById(R.id.rvComprehensiveContent);
                View vBottomContent = view.findViewById(R.id.vBottomContent);

                // 初始化综合面板列表
                rvComprehensiveContent.setLayoutManager(new LinearLayoutManager(context));
                // The options list comes from the recommend orders in titleNetData and is fixed
                // once the panel is built; a later initTitle does not rebuild it.
                SearchCourseComprehensiveAdapter comprehensiveAdapter = new SearchCourseComprehensiveAdapter(context, titleNetData.getRecommendOrders());
                rvComprehensiveContent.setAdapter(comprehensiveAdapter);
                comprehensiveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        SearchItemBean itemBean = comprehensiveAdapter.getData().get(position);
                        // The equals check ignores a repeat tap on the order already chosen, so no
                        // request is sent. On the first pick lastComprehensiveBean is null, and
                        // equals(null) is false by contract, so the pick goes through.
                        if (!itemBean.equals(lastComprehensiveBean)) {
                            // 取消上一个选中项
                            if (lastComprehensiveBean != null) {
                                lastComprehensiveBean.setSelected(false);
                            }
                            itemBean.setSelected(true);
                            lastComprehensiveBean = itemBean;
                            // A full redraw is needed because two rows change at once: the old
                            // mark is cleared and the new one set.
                            comprehensiveAdapter.notifyDataSetChanged();
                            comprehensiveWindow.dissmiss(); // 选中后隐藏自身
                            // The chosen item's code becomes the sort order, and the page resets
                            // to 1 so results start over under the new order rather than
                            // continuing the old paging.
                            netParams.setComplexOrder(itemBean.getItemCode());
                            netParams.setCurrent(1);
                            requestListData(true, false);
                        }
                    }
                });
                // 点击底部隐藏窗口
                vBottomContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The area below the list closes the panel without changing the sort order
                        // or sending anything.
                        comprehensiveWindow.dissmiss();
                    }
                });

                // Focusable and outside-touchable popup, as wide as the screen; the same builder
                // settings are used for all four panels.
                comprehensiveWindow = new OffcnPopWindow.PopupWindowBuilder(context)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .setView(view)
                        .size(OffcnDeviceUtil.getScreenWidth(context), 0)
                        .create();
                // Keeps the flag and checkbox in step however the popup closes, whether by an item
                // pick, the bottom area or the popup's own dismissal, so the next tab click starts
                // from false and opens it again.
                comprehensiveWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isComprehensive = false;
                        cbComprehensive.setChecked(isComprehensive);
                    }
                });
            }
            // Drops down under the comprehensive tab with no offset.
            comprehensiveWindow.showAsDropDown(flComprehensive, 0, 0);
        }
    }
    // 隐藏价格选择面板
    private void hidePriceWindow() {
        // Resets flag and checkbox unconditionally, then dismisses only if the panel exists, so it
        // is called from each of the other tabs' clicks.
        isPrice = false;
        cbPrice.setChecked(isPrice);
        if (priceWindow != null) {
            priceWindow.dissmiss();
        }
    }
    // 显示价格选择面板
    private void showPriceWindow() {
        // Opens only once the options are loaded and contain at least one price filter.
        if (isPrice && titleNetData != null && !titleNetData.getPriceFilters().isEmpty()) {
            // Built lazily once; the marks set by taps stay on the items between openings, even if
            // the user closed without confirming.
            if (priceWindow == null) {
                // 初始化各个参数
                View view = View.inflate(context, R.layout.ppw_search_price, null);
                RecyclerView rvContent = view.findViewById(R.id.rvContent);
                ((TextView)view.findViewById(R.id.tvSelectTip)).setText("可多选");
                TextView tvReset = view.findViewById(R.id.tvReset);
                TextView tvConfirmBtn = view.findViewById(R.id.tvConfirmBtn);
                View vBottomContent = view.findViewById(R.id.vBottomContent);

                // 初始化价格面板列表
                rvContent.setLayoutManager(new FlowLayoutManager());
                // getDimension returns pixels as a float and the cast truncates it; the value is
                // used as the decoration's first and third spacing arguments between the flow-laid
                // tags.
                int dimensionPixelSize = (int) context.getResources().getDimension(R.dimen.s_10dp);
                rvContent.addItemDecoration(new SpaceItemDecoration(dimensionPixelSize, 0, dimensionPixelSize, 0));
                View.OnClickListener optionClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tvReset:
                                // Reset clears the marks and the saved choice; nothing is sent
                                // until confirm.
                                searchCoursePriceAdapter.resetData();
                                searchPriceResult = null;
                                break;
                            case R.id.tvConfirmBtn:
                                priceWindow.dissmiss();
                                // 已选的结果存储到数据中
                                netParams.setPriceFilters(searchPriceResult);
                                // Confirm sends the list as it stands, which is null after a reset
                                // with no further taps, and restarts paging at page 1 under the
                                // new filter.
                                netParams.setCurrent(1);
                                requestListData(true, false);
                                break;
                        }
                    }
                };
                tvReset.setOnClickListener(optionClickListener);
                tvConfirmBtn.setOnClickListener(optionClickListener);
                // The adapter is fed the price filters from titleNetData, the same list whose size
                // sizes searchPriceResult below.
                searchCoursePriceAdapter = new SearchCoursePriceAdapter(titleNetData.getPriceFilters());
                rvContent.setAdapter(searchCoursePriceAdapter);
                searchCoursePriceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        SearchItemBean itemBean = searchCoursePriceAdapter.getData().get(position);
                        // Each tap flips the item's mark and keeps searchPriceResult in step: a
                        // newly marked item's code is added, an unmarked one's removed. Example:
                        // tapping A, then B, then A gives [A], then [A, B], then [B].
                        itemBean.setSelected(!itemBean.isSelected());
                        searchCoursePriceAdapter.notifyDataSetChanged();
                        if (searchPriceResult == null) {
                            // Made lazily on the first tap, sized to the option count, and made
                            // again after a reset set it to null.
                            searchPriceResult = new ArrayList<>(titleNetData.getPriceFilters().size());
                        }
                        if (itemBean.isSelected()) {
                            searchPriceResult.add(itemBean.getItemCode());
                        } else {
                            searchPriceResult.remove(itemBean.getItemCode());
                        }
                    }
                });
                // 点击底部隐藏窗口
                vBottomContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing from the bottom area keeps the marks and the pending list but
                        // sends nothing until confirm.
                        priceWindow.dissmiss();
                    }
                });

                priceWindow = new OffcnPopWindow.PopupWindowBuilder(context)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .setView(view)
                        .size(OffcnDeviceUtil.getScreenWidth(context), 0)
                        .create();
                priceWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isPrice = false;
                        cbPrice.setChecked(isPrice);
                    }
                });
            }
            // Anchored under the comprehensive tab, like the other panels, so every panel drops
            // from the same place.
            priceWindow.showAsDropDown(flComprehensive, 0, 0);
        }
    }
    // 隐藏课程类型选择面板
    private void hideCourseTypeWindow() {
        // Same reset as the other hide methods: flag and checkbox first, dismissal only if the
        // panel was built.
        isCourseType = false;
        cbCourseType.setChecked(isCourseType);
        if (courseTypeWindow != null) {
            courseTypeWindow.dissmiss();
        }
    }
    // 显示课程类型选择面板
    private void showCourseTypeWindow() {
        // Opens only once the options are loaded and contain at least one course type.
        if (isCourseType && titleNetData != null && !titleNetData.getCourseTypes().isEmpty()) {
            if (courseTypeWindow == null) {
                // 初始化各个参数
                View view = View.inflate(context, R.layout.ppw_search_price, null);
                RecyclerView rvContent = view.findViewById(R.id.rvContent);
                ((TextView)view.findViewById(R.id.tvSelectTip)).setText("课程类型包含（可多选）");
                TextView tvReset = view.findViewById(R.id.tvReset);
                TextView tvConfirmBtn = view.findViewById(R.id.tvConfirmBtn);
                View vBottomContent = view.findViewById(R.id.vBottomContent);

                // 初始化课程类型面板列表
                rvContent.setLayoutManager(new FlowLayoutManager());
                int dimensionPixelSize = (int) context.getResources().getDimension(R.dimen.s_10dp);
                rvContent.addItemDecoration(new SpaceItemDecoration(dimensionPixelSize, 0, dimensionPixelSize, 0));
                View.OnClickListener optionClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tvReset:
                                // Clears the marks and the pending list; netParams keeps the
                                // previous course types until confirm is pressed.
                                searchCourseTypeAdapter.resetData();
                                searchCourseTypeResult = null;
                                break;
                            case R.id.tvConfirmBtn:
                                courseTypeWindow.dissmiss();
                                // 已选的结果存储到数据中
                                netParams.setCourseTypes(searchCourseTypeResult);
                                netParams.setCurrent(1);
                                requestListData(true, false);
                                break;
                        }
                    }
                };
                tvReset.setOnClickListener(optionClickListener);
                tvConfirmBtn.setOnClickListener(optionClickListener);
                // Reuses the price adapter with the course-type options; the panel shares the
                // price layout and differs only in its tip text and in what it collects.
                searchCourseTypeAdapter = new SearchCoursePriceAdapter(titleNetData.getCourseTypes());
                rvContent.setAdapter(searchCourseTypeAdapter);
                searchCourseTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        SearchItemBean itemBean = searchCourseTypeAdapter.getData().get(position);
                        // Same toggle as the price panel, but the list holds the item's id
                        // converted to a string rather than its item code; an item with id 7 adds
                        // or removes "7".
                        itemBean.setSelected(!itemBean.isSelected());
                        searchCourseTypeAdapter.notifyDataSetChanged();
                        if (searchCourseTypeResult == null) {
                            searchCourseTypeResult = new ArrayList<>(titleNetData.getCourseTypes().size());
                        }
                        if (itemBean.isSelected()) {
                            searchCourseTypeResult.add(String.valueOf(itemBean.getId()));
                        } else {
                            searchCourseTypeResult.remove(String.valueOf(itemBean.getId()));
                        }
                    }
                });
                // 点击底部隐藏窗口
                vBottomContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        courseTypeWindow.dissmiss();
                    }
                });

                courseTypeWindow = new OffcnPopWindow.PopupWindowBuilder(context)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .setView(view)
                        .size(OffcnDeviceUtil.getScreenWidth(context), 0)
                        .create();
                courseTypeWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isCourseType = false;
                        cbCourseType.setChecked(isCourseType);
                    }
                });
            }
            // Also anchored under the comprehensive tab, so this panel drops from the same
            // position as the others.
            courseTypeWindow.showAsDropDown(flComprehensive, 0, 0);
        }
    }
    // 隐藏授课类型选择面板
    private void hideOfferClassWindow() {
        // Flag and checkbox are cleared before dismissing, matching the dismiss listener, so
        // either path leaves the same state.
        isOfferClassType = false;
        cbOfferClassType.setChecked(isOfferClassType);
        if (offerClassTypeWindow != null) {
            offerClassTypeWindow.dissmiss();
        }
    }
    // 显示授课类型选择面板
    private void showOfferClassWindow() {
        // Opens only once the options are loaded and contain at least one teach type.
        if (isOfferClassType && titleNetData != null && !titleNetData.getTeachTypes().isEmpty()) {
            if (offerClassTypeWindow == null) {
                // 初始化各个参数
                View view = View.inflate(context, R.layout.ppw_search_offer_class, null);
                RecyclerView rvContent = view.findViewById(R.id.rvContent);
                TextView tvReset = view.findViewById(R.id.tvReset);
                TextView tvConfirmBtn = view.findViewById(R.id.tvConfirmBtn);
                View vBottomContent = view.findViewById(R.id.vBottomContent);

                // 初始化授课类型面板列表
                rvContent.setLayoutManager(new FlowLayoutManager());
                int dimensionPixelSize = (int) context.getResources().getDimension(R.dimen.s_10dp);
                rvContent.addItemDecoration(new SpaceItemDecoration(dimensionPixelSize, 0, dimensionPixelSize, 0));
                View.OnClickListener optionClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tvReset:
                                // Clears the marks and the single pick; the teach type in
                                // netParams changes only on confirm or on a new pick.
                                searchOfferClassAdapter.resetData();
                                searchOfferClassResult = null;
                                break;
                            case R.id.tvConfirmBtn:
                                offerClassTypeWindow.dissmiss();
                                // 已选的结果存储到数据中
                                netParams.setTeachType(searchOfferClassResult == null ? null : String.valueOf(searchOfferClassResult.getId()));
                                netParams.setCurrent(1);
                                requestListData(true, false);
                                break;
                        }
                    }
                };
                tvReset.setOnClickListener(optionClickListener);
                tvConfirmBtn.setOnClickListener(optionClickListener);
                searchOfferClassAdapter = new SearchCoursePriceAdapter(titleNetData.getTeachTypes());
                rvContent.setAdapter(searchOfferClassAdapter);
                searchOfferClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        SearchItemBean itemBean = searchOfferClassAdapter.getData().get(position);
                        // Single choice: the tapped item is marked first, then the previous pick
                        // is unmarked only if it is a different item, so re-tapping the current
                        // pick keeps it marked.
                        itemBean.setSelected(true);
                        if (!itemBean.equals(searchOfferClassResult) && searchOfferClassResult != null) {
                            searchOfferClassResult.setSelected(false);
                        }
                        searchOfferClassAdapter.notifyDataSetChanged();
                        searchOfferClassResult = itemBean;

                        // A pick applies at once. Unlike the comprehensive panel there is no
                        // repeat-tap guard, so tapping the current pick again closes the panel and
                        // reloads page 1 with the same teach type.
                        offerClassTypeWindow.dissmiss();
                        // 已选的结果存储到数据中
                        netParams.setTeachType(String.valueOf(searchOfferClassResult.getId()));
                        netParams.setCurrent(1);
                        requestListData(true, false);
                    }
                });
                // 点击底部隐藏窗口
                vBottomContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        offerClassTypeWindow.dissmiss();
                    }
                });

                offerClassTypeWindow = new OffcnPopWindow.PopupWindowBuilder(context)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .setView(view)
                        .size(OffcnDeviceUtil.getScreenWidth(context), 0)
                        .create();
                offerClassTypeWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isOfferClassType = false;
                        cbOfferClassType.setChecked(isOfferClassType);
                    }
                });
            }
            // Like the other three panels, this one drops from under the comprehensive tab.
            offerClassTypeWindow.showAsDropDown(flComprehensive, 0, 0);
        }
    }

    /**
     * ==========================================  网络请求 ==========================================
     */

    // 请求顶部栏的筛选项数据
    private void requestNetTitleData() {
        // Shows the dialog for the one-off options load. There is no retry in this class, so after
        // a failure the header panels stay unavailable for the life of the screen.
        showLoading("玩命加载中", false);
        String url = "https://apis.talent-app.example/apis/zjycFrontAppBiz/app/home/homeSearchItems";
        Kalle.get(url).perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                hideLoading();
                if (response.isSucceed()) {
                    String result = response.succeed();
                    LogUtil.e(TAG, "获取搜索页顶部栏数据成功得结果：" + result);
                    // Gson needs the anonymous TypeToken subclass to keep the nested generic type;
                    // a plain class literal would lose the SearchItemTitleReponse type argument.
                    BaseResponse<SearchItemTitleReponse> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<SearchItemTitleReponse>>(){}.getType());
                    // The options are stored only when the body is marked successful and carries
                    // data; otherwise only the server message, if there is one, is shown.
                    if (!baseResponse.isDataNotEmpty() || !baseResponse.isSuccess()) {
                        if (baseResponse.isMsgNotEmpty()) {
                            TipToast.showTip(baseResponse.getMsg());
                        }
                    } else {
                        initTitle(baseResponse.getResult());
                    }
                } else {
                    LogUtil.e(TAG, "获取搜索页顶部栏数据失败得结果：" + response.failed());
                    TipToast.showTip("网络错误");
                }
            }

            @Override
            public void onException(Exception e) {
                // Both failure paths end the dialog and any refresh animation through hideLoading
                // before showing the network error tip.
                super.onException(e);
                hideLoading();
                LogUtil.e(TAG, "获取搜索页顶部栏数据失败得结果：" + e.getMessage());
                TipToast.showTip("网络错误");
            }
        });
    }
    // 初始化顶部栏筛选项
    private void initTitle(SearchItemTitleReponse resultData) {
        // Only stores the options; each panel reads them when it is first built, so panels already
        // built keep their original lists.
        titleNetData = resultData;
    }

    // 请求课程列表数据
    private void requestListData(boolean isLoadingDialog, boolean isLoadMore) {
        // The dialog is used for searches the user starts with Enter, a panel or the first load,
        // and skipped for refresh and load-more, which show their own indicators. isLoadMore is
        // only carried through to initCourseList to choose between append and replace.
        if (isLoadingDialog) {
            showLoading("玩命加载中", false);
        }
        String url = "https://apis.talent-app.example/apis/zjycFrontAppBiz/app/home/homeSearch";
        Kalle.post(url).body(netParams.getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                             @Override
                             public void onResponse(SimpleResponse<String, String> response) {
                                 // Also stops srlMain's refresh and load-more indicators, so
                                 // neither stays spinning whatever the outcome.
                                 hideLoading();
                                 if (response.isSucceed()) {
                                     String result = response.succeed();
                                     LogUtil.e(TAG, "获取搜索课程成功得结果：" + result);
                                     BaseResponse<ListResponse<SearchCourseResponse>> baseResponse = new Gson().fromJson(result, new TypeToken<BaseResponse<ListResponse<SearchCourseResponse>>>() {}.getType());
                                     // A failed or empty response keeps the current rows and
                                     // leaves the page counter unchanged, so the next load-more
                                     // asks for the same page again.
                                     if (!baseResponse.isDataNotEmpty() || !baseResponse.isSuccess()) {
                                         if (baseResponse.isMsgNotEmpty()) {
                                             TipToast.showTip(baseResponse.getMsg());
                                         }
                                     } else {
                                         // The records list may be null; initCourseList treats
                                         // null as a page with nothing to show and hides the empty
                                         // view.
                                         initCourseList(baseResponse.getResult().getRecords(), isLoadMore);
                                     }
                                 } else {
                                     LogUtil.e(TAG, "获取搜索课程失败得结果：" + response.failed());
                                     TipToast.showTip("网络错误");
                                 }
                             }

                             @Override
                             public void onException(Exception e) {
                                 super.onException(e);
                                 hideLoading();
                                 LogUtil.e(TAG, "获取搜索课程失败得结果：" + e.getMessage());
                                 TipToast.showTip("网络错误");
                             }
                         }
                );
    }
    // 初始化课程列表
    private void initCourseList(List<SearchCourseResponse> listData, boolean isLoadMore) {
        // The page counter is set after every successful load, so it always names the next page
        // to fetch. Example: the first search sends current 1 and leaves it at 2; one load-more
        // then sends 2 and leaves 3. Confirm and Enter reset it to 1 before requesting, refresh
        // sends page 1 without keeping it, and a failed request leaves it unchanged.
        netParams.setCurrent(isLoadMore ? netParams.getCurrent() + 1 : 2);
        // The first successful response of any kind builds the adapter, layout manager and click
        // listener; later responses only replace or append data.
        if (listAdapter == null) {
            listAdapter = new SearchCourseAdapter(context, listData);
            rvMain.setLayoutManager(new LinearLayoutManager(context));
            rvMain.setAdapter(listAdapter);
            listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(context, CourseDetailsActivity.class);
                    // Reads the item from the adapter's current list, so positions stay correct
                    // after appends and replacements.
                    SearchCourseResponse itemData = listAdapter.getData().get(position);
                    // The details screen receives the course id converted to a string under
                    // "data", plus the item's unique goods code.
                    intent.putExtra("data", String.valueOf(itemData.getId()));
                    intent.putExtra("goodsUniqueCode", itemData.getGoodsUniqueCode());
                    context.startActivity(intent);
                }
            });
            // 对空数据页面的显隐处理
            if (listData != null && listData.size() == 0) {
                tvEmpty.setVisibility(View.VISIBLE);
            } else {
                tvEmpty.setVisibility(View.GONE);
            }

        } else {
            // 刷新列表数据
            if (!isLoadMore) {
                // Replaces the rows with the new first page, used for Enter, panel changes,
                // refresh and the filter screen's result.
                listAdapter.setNewData(listData);
                // 对空数据页面的显隐处理
                if (listData != null && listData.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }
            } else {
                // Load-more appends to the adapter's own list and then redraws the whole list; a
                // page without records adds nothing.
                if (listData != null) {
                    listAdapter.getData().addAll(listData);
                }
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * ==========================================  内部实现 ==========================================
     */

    @Override
    public void hideLoading() {
        // Each response callback of both requests calls this, so overriding it lets one call also
        // end the pull-to-refresh and load-more animations, whichever of them started the request.
        super.hideLoading();
        srlMain.finishRefresh();
        srlMain.finishLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the filter request is used, with its tab id read from the "data"
        // extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == GET_FILTER_TABID) {
                String tabId = data.getStringExtra("data");
                // 刷新新的筛选条件
                List<String> tabIds = netParams.getTabIds();
                if (tabIds == null) {
                    tabIds = new ArrayList<>(1);
                } else {
                    // The existing list is cleared and reused, so after this step tabIds holds
                    // only the one tab id just returned.
                    tabIds.clear();
                }
                tabIds.add(tabId);
                netParams.setTabIds(tabIds);
                // autoRefresh runs the refresh listener, which asks for page 1 with the new tab
                // id.
                srlMain.autoRefresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (watcher != null) {
            // Removes the watcher before the activity is torn down; the null check covers a
            // destroy that happens before initData created it.
            etSearchCourseBox.removeTextChangedListener(watcher);
        }
        super.onDestroy();
    }
}
