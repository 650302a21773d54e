/*
 * Runs a paged keyword search against the home listing API and shows the results in a list inside
 * a SmartRefreshLayout. The page field is shared state: the search button and pull-to-refresh
 * reset it to 1, and load-more increments it. search() reads page to build the request, and the
 * callback reads it again to choose between replacing and appending rows. Load-more stays off
 * until a full page arrives.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.HomePublicListApi;
import com.hjq.demo.http.bean.RspEquPublishInfo;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.demo.ui.adapter.HomePulbicAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.ClearEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * Search over the published listings, started from the home tab's search hint: the typed words go
 * to the home list as its title and search_name (a city, a province or words of the title), the rows
 * show as on the home tab, and a row opens that publication's detail.
 */
public final class SearchPublicActivity extends AppActivity implements OnRefreshLoadMoreListener {

    ClearEditText et_search_name;
    SmartRefreshLayout sr_search;
    HomePulbicAdapter adapter;
    /**
     * One-based number of the page to request. Its value when the reply arrives decides whether
     * rows are replaced or appended.
     */
    int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.search_public_activity;
    }

    @Override
    protected void initView() {
        et_search_name = findViewById(R.id.et_search_name);
        sr_search = findViewById(R.id.sr_search);
        RecyclerView rv_search_list = findViewById(R.id.rv_search_list);
        // This anonymous subclass only rewires the call button so it dials from this screen; the
        // rest of each row comes from super.convert.
        adapter = new HomePulbicAdapter(this) {
            @Override
            protected void convert(BaseViewHolder helper, RspEquPublishInfo item) {
                super.convert(helper, item);
                // the row's call button goes to the home tab, which is not here
                helper.getView(R.id.img_make_phone).setOnClickListener(v -> callPhone(item.contact_mobile));
            }
        };
        rv_search_list.setLayoutManager(new LinearLayoutManager(this));
        rv_search_list.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_order);
        adapter.setOnItemClickListener((a, view, position) -> {
            Intent intent = new Intent(this, PulibcDetailActivity.class);
            intent.putExtra("id", adapter.getItem(position).id);
            startActivity(intent);
        });
        sr_search.setOnRefreshLoadMoreListener(this);
        // Load-more starts disabled so an empty screen cannot page. onSucceed turns it on only
        // after a full page.
        sr_search.setEnableLoadMore(false);
        setOnClickListener(findViewById(R.id.tv_search));
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        // Only the search button is registered for clicks. Each tap starts over at page 1, so a
        // new term replaces the old rows instead of appending to them.
        page = 1;
        search();
    }

    private void search() {
        HomePublicListApi api = new HomePublicListApi();
        api.page = page;
        api.title = et_search_name.getText().toString().trim();
        // The same trimmed text fills both title and search_name.
        api.search_name = api.title;
        // When no location has been saved, the stored coordinates default to empty strings.
        api.lat = MMKVHelper.getKv().getString(MMKVConfig.latitude, "");
        api.lng = MMKVHelper.getKv().getString(MMKVConfig.longitude, "");
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<List<RspEquPublishInfo>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<RspEquPublishInfo>> result) {
                        List<RspEquPublishInfo> list = result.getData();
                        // Page 1 replaces the rows with whatever arrived. Later pages append, but
                        // only when the list is non-null.
                        if (page == 1) {
                            adapter.setList(list);
                        } else if (list != null) {
                            adapter.addData(list);
                        }
                        // A page shorter than api.limit means there is no more data. For example,
                        // with a limit of 10, a reply of 7 rows disables load-more and a reply of
                        // 10 keeps it on. The two finish calls stop whichever spinner is running.
                        sr_search.setEnableLoadMore(list != null && list.size() >= api.limit);
                        sr_search.finishLoadMore();
                        sr_search.finishRefresh();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Both spinners are stopped on failure too, so a failed request does not
                        // leave the list stuck in refresh or load-more.
                        super.onFail(e);
                        sr_search.finishLoadMore();
                        sr_search.finishRefresh();
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page is advanced before searching, so the callback sees a value above 1 and appends.
        page++;
        search();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        search();
    }
}
