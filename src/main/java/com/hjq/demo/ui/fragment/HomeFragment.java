/*
 * Shows a home screen with an image banner and a paged list of published items fetched from the
 * server. The list is filtered by a city name, or not filtered at all on the all-country tab.
 * initView wires the views and requests the banner at once. It also starts a location lookup whose
 * callback copies the stored city into the address text and both search fields, then loads the
 * first page. The fields page and search_name are shared state read by getPubliHomeList. Tab
 * clicks, city picks and pull-to-refresh reset page to 1, load-more raises it, and a failed later
 * page steps it back. Tapping an item requires login and then opens its detail screen by id.
 */
package com.hjq.demo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.base.BaseDialog;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.demo.R;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.app.AppFragment;
import com.hjq.demo.app.TitleBarFragment;
import com.hjq.demo.http.api.BannerApi;
import com.hjq.demo.http.api.HomePublicListApi;
import com.hjq.demo.http.bean.BannerBean;
import com.hjq.demo.http.bean.RspEquPublishInfo;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.demo.other.StatusBarUtil;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.LoginByPhoneActivity;
import com.hjq.demo.ui.activity.PulibcDetailActivity;
import com.hjq.demo.ui.activity.SearchPublicActivity;
import com.hjq.demo.ui.adapter.HomePulbicAdapter;
import com.hjq.demo.ui.adapter.ImageNetAdapter;
import com.hjq.demo.ui.dialog.MenuDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *    desc   : 首页界面
 */
public final class HomeFragment extends TitleBarFragment<HomeActivity> implements OnRefreshLoadMoreListener {

    /**
     * Configured only after a banner request returns at least one entry.
     */
    Banner        home_banner;
    private TextView      mAddressView;
    private TextView      mHintView;
    private AppCompatImageView mSearchView;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    RecyclerView rv_home_data;
    AppCompatTextView tv_home_address;
    ImageView img_locate;
    LinearLayout layout_quanguo_info,layout_bendi_info;
    TextView tv_tab_bendi,tv_tab_quanguo;
    ImageView img_tab_bendi,img_tab_quanguo;
    HomePulbicAdapter adapter;
    SmartRefreshLayout sr_home;
    /**
     * One-based page number sent with each list request; 1 replaces the shown list, while any
     * higher value appends to it.
     */
    int page = 1;
    /**
     * City name sent as the list filter; the all-country tab sets it to an empty string.
     */
    private String  search_name = "";
    /**
     * Last city from the location callback or the picker, kept so the local tab can put it back
     * into search_name.
     */
    private String  local_search_name = "";
    /**
     * Set in onAttach and used as the context for intents, the city picker and the banner.
     */
    HomeActivity homeActivity;
    String selectedCityName = "";
    List<RspEquPublishInfo> list = new ArrayList<>();
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        homeActivity = (HomeActivity) activity;
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    protected void initView() {
        home_banner = findViewById(R.id.home_banner);
        mAddressView = findViewById(R.id.tv_home_address);
        mHintView = findViewById(R.id.tv_home_hint);
        mSearchView = findViewById(R.id.iv_home_search);
        rv_home_data = findViewById(R.id.rv_home_data);
        tv_home_address = findViewById(R.id.tv_home_address);
        img_locate = findViewById(R.id.img_locate);
        img_locate.setOnClickListener(this);
        mAddressView.setOnClickListener(this);

        layout_bendi_info = findViewById(R.id.layout_bendi_info);
        tv_tab_bendi = findViewById(R.id.tv_tab_bendi);
        img_tab_bendi = findViewById(R.id.img_tab_bendi);
        mHintView.setOnClickListener(this);
        layout_bendi_info.setOnClickListener(this);
        // The adapter receives a reference to this fragment right after it is built, before any
        // data is loaded.
        adapter = new HomePulbicAdapter(getAttachActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getAttachActivity());
        rv_home_data.setLayoutManager(manager);
        rv_home_data.setAdapter(adapter);
        adapter.homeFragment = this;
        // This layout is shown whenever the adapter's data list is empty, for example after page 1
        // comes back with no items.
        adapter.setEmptyView(R.layout.empty_order);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Without a login the tap only shows a toast and opens the login screen; no detail
                // screen opens.
                if (!MMKVHelper.isLogin()){
                    ToastUtils.show("请先登录");
                    startActivity(LoginByPhoneActivity.class);
                    return;
                }
                Intent intent = new Intent(homeActivity, PulibcDetailActivity.class);
                // The id is read from the adapter's current data at the tapped position, so it
                // matches whatever page set was last applied.
                intent.putExtra("id",((RspEquPublishInfo)adapter.getData().get(position)).id);
                startActivity(intent);
            }
        });
        layout_quanguo_info = findViewById(R.id.layout_quanguo_info);
        layout_quanguo_info.setOnClickListener(this);

        tv_tab_quanguo = findViewById(R.id.tv_tab_quanguo);
        img_tab_quanguo = findViewById(R.id.img_tab_quanguo);

        sr_home = findViewById(R.id.sr_home);
        sr_home.setOnRefreshLoadMoreListener(this);
        // Load-more starts off and is switched on only after a request returns a full page.
        sr_home.setEnableLoadMore(false);
        StatusBarUtil.setStatusBarColor(getAttachActivity(), R.color.common_accent_color);

        // The callback ignores the fields of bdLocation and reads the city from the key-value
        // store instead. It copies that one value into the label, search_name and
        // local_search_name, then loads the list with the current page, which is 1 at this point.
        AppApplication.getInstance().startLoate(new AppApplication.locateCack() {
            @Override
            public void callBack(BDLocation bdLocation) {
                String cityName = MMKVHelper.getKv().getString(MMKVConfig.city,"");
                tv_home_address.setText(cityName);
                //用户当前位置的信息
                search_name = MMKVHelper.getKv().getString(MMKVConfig.city,"");
                local_search_name = MMKVHelper.getKv().getString(MMKVConfig.city,"");
                getPubliHomeList();
            }
        });
        // The banner request does not wait for the location callback, so the banner and the list
        // load independently.
        getBannerList();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return super.isStatusBarEnabled();
    }

    public void makePhone(String phone) {
        // A null or empty number returns without showing any menu.
        if (phone == null || TextUtils.isEmpty(phone)){
            return;
        }
        List<String> list = new ArrayList<>();
        // The menu has one entry, so onSelected ignores position and item. It starts ACTION_CALL,
        // which dials directly and on Android needs the CALL_PHONE permission.
        list.add("拨打" + phone);
        new MenuDialog.Builder(getContext())
                .setGravity(Gravity.BOTTOM)
                .setList(list)
                .setListener(new MenuDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, String item) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }
    /**
     * Passed unchanged to the city picker as its list of hot cities; this class adds nothing to
     * it.
     */
    private List<HotCity> hotCities = new ArrayList<>();
    private void showSelectCity(){
        String cityName = MMKVHelper.getKv().getString(MMKVConfig.city,"");
        String province = MMKVHelper.getKv().getString(MMKVConfig.province,"");
        // The located city shown at the top of the picker is built from the stored city and
        // province at the moment the picker opens.
        LocatedCity locatedCity = new LocatedCity(cityName, province, "101280601");
        CityPicker.from(homeActivity)
                .enableAnimation(true)
                .setAnimationStyle(R.style.DefaultCityPickerAnimation)
                .setLocatedCity(locatedCity)
                .setHotCities(hotCities)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City city) {
                        // Picking a city sets both search fields to it, shows it in the address
                        // label and restarts from page 1.
                        search_name = city.getName();
                        local_search_name = city.getName();
                        tv_home_address.setText(search_name);
                        page = 1;
                        getPubliHomeList();
                    }

                    @Override
                    public void onLocate() {
                        // Answers the picker's locate request from the stored city and province
                        // rather than from a new lookup.
                        String cityName = MMKVHelper.getKv().getString(MMKVConfig.city,"");
                        String province = MMKVHelper.getKv().getString(MMKVConfig.province,"");
                        CityPicker.from(getAttachActivity()).locateComplete(new LocatedCity(cityName, province, "101280601"), 132);

                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_locate:
            case R.id.tv_home_address:
                // Starts the no-argument location request and opens the picker straight away. The
                // picker therefore shows the values already stored, not the result of this lookup.
                AppApplication.getInstance().startLoate();
                showSelectCity();
                break;
            case R.id.layout_bendi_info:
                tv_tab_bendi.setTextColor(getResources().getColor(R.color.white));
                img_tab_bendi.setImageResource(R.drawable.ic_local_seleced);

                tv_tab_quanguo.setTextColor(getResources().getColor(R.color.black50));
                img_tab_quanguo.setImageResource(R.drawable.ic_quanguo_unselected);

                layout_bendi_info.setBackgroundResource(R.drawable.button_circle_selector_home);
                layout_quanguo_info.setBackgroundResource(R.drawable.button_circle_gray_bg);

                // The local tab restores the city kept in local_search_name, which the all-country
                // tab leaves untouched while it blanks search_name.
                search_name = local_search_name;
                page = 1;
                getPubliHomeList();
                break;
            case R.id.layout_quanguo_info:
                tv_tab_bendi.setTextColor(getResources().getColor(R.color.black50));
                img_tab_bendi.setImageResource(R.drawable.ic_local_unseleced);

                tv_tab_quanguo.setTextColor(getResources().getColor(R.color.white));
                img_tab_quanguo.setImageResource(R.drawable.ic_quanguo_seleced);
                // Blanks only search_name, so the city in local_search_name survives for a later
                // switch back to the local tab.
                search_name = "";
                page = 1;
                layout_quanguo_info.setBackgroundResource(R.drawable.button_circle_selector_home);
                layout_bendi_info.setBackgroundResource(R.drawable.button_circle_gray_bg);
                getPubliHomeList();
                break;
            case R.id.tv_home_hint:
                // The hint text opens a separate search screen; nothing on this screen changes.
                startActivity(SearchPublicActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getBannerList(){
        // The progress dialog shown here is hidden in both onSucceed and onFail. onStart and onEnd
        // are overridden with empty bodies, so the base callback's versions of those two methods
        // do not run.
        showDialog();
        EasyHttp.post(this)
                .api(new BannerApi())
                .request(new HttpCallback<HttpData<List<BannerBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<BannerBean>> result) {
                        List<BannerBean> bannerBeanList = result.getData();
                        // An empty or null banner list leaves the banner as it was; a non-empty
                        // one replaces the adapter and indicator each time.
                        if (bannerBeanList != null && bannerBeanList.size() > 0 ){
                            ImageNetAdapter adapter = new ImageNetAdapter(bannerBeanList);
                            adapter.activity = homeActivity;
                            home_banner.addBannerLifecycleObserver(homeActivity).setAdapter(adapter).setIndicator(new CircleIndicator(homeActivity));
                        }
                        hideDialog();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }
                });
    }

    private void getPubliHomeList(){
        showDialog();
        // The request carries page, search_name and the stored latitude and longitude. Each
        // coordinate becomes an empty string when nothing is stored.
        HomePublicListApi api = new HomePublicListApi();
        api.page = page;
        api.search_name = search_name;
        api.lat = MMKVHelper.getKv().getString(MMKVConfig.latitude,"");
        api.lng = MMKVHelper.getKv().getString(MMKVConfig.longitude,"");
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<List<RspEquPublishInfo>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<RspEquPublishInfo>> result) {
                        List<RspEquPublishInfo> list = result.getData();
                        if (list != null && list.size() > 0) {
                            // Page 1 replaces the list with the response. A later page appends the
                            // response to the adapter's current data list and sets that combined
                            // list back.
                            if (page == 1) {//重新设置数据
                                adapter.setNewInstance(list);
                            } else {//加载更多，添加数据
                                List<RspEquPublishInfo> listTem = adapter.getData();
                                if (listTem == null || listTem.size() == 0) {//防止奔溃一个意外
                                    listTem = new ArrayList<>();
                                }
                                listTem.addAll(list);
                                adapter.setNewInstance(listTem);
                            }
                            adapter.notifyDataSetChanged();//刷新布局
                            // A full page is AppConfig.pageSize items, so fewer means this was the
                            // last page and load-more is switched off; a full page leaves it on,
                            // and the next request may come back empty.
                            if (result.getData().size() < AppConfig.pageSize) {//无更多数据
                                sr_home.setEnableLoadMore(false);
                            } else {
                                sr_home.setEnableLoadMore(true);
                            }
                        } else {//无数据
                            // An empty response on page 1 clears the list so the empty view
                            // appears. On a later page the shown items stay: if page 3 is empty,
                            // the items of pages 1 and 2 remain and only load-more is switched
                            // off.
                            ArrayList<RspEquPublishInfo> emptyList = new ArrayList<>();
                            if (page == 1) {
                                adapter.setNewInstance(emptyList);
                                adapter.notifyDataSetChanged();//刷新布局
                            }
                            sr_home.setEnableLoadMore(false);
                        }
                        // Both finish calls run on every success, because the request may have
                        // come from a refresh, a load-more, or neither.
                        sr_home.finishLoadMore();
                        sr_home.finishRefresh();
                        hideDialog();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A page that did not come is asked for again by the next load-more.
                        if (page > 1) {
                            page -= 1;
                        }
                        sr_home.finishLoadMore();
                        sr_home.finishRefresh();
                        hideDialog();
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }
                });
    }
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//加载更多
        // Moves to the next page, for example from 2 to 3, and requests it. The banner is also
        // requested again on every load-more.
        page += 1;
        getBannerList();
        getPubliHomeList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {//刷新
        // Resets to page 1 and reloads both the banner and the list. search_name is kept, so a
        // refresh keeps the current tab or city filter.
        page = 1;
        getBannerList();
        getPubliHomeList();
    }
}
