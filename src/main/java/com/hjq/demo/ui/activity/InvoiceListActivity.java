/*
 * Lists invoices page by page in a RecyclerView inside a SmartRefreshLayout. initData and
 * pull-to-refresh reset page to 1, load-more advances it, and each path then calls getInvoiceList,
 * which posts InvoiceListApi with the current page. The success callback replaces the adapter's
 * rows on page 1 or appends to them on later pages. It then enables load-more only while the rows
 * held number fewer than the response total. Tapping a row opens InvoiceDetailActivity with that
 * row's id as the "id" extra. The title bar's left button closes the screen, and its right button
 * opens AddDeviceActivity.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.aop.SingleClick;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.InvoiceListApi;
import com.hjq.demo.http.bean.RspInvoiceInfo;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.adapter.InvoiceListAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Paged invoice list with pull-to-refresh and load-more. The field page always holds the page
 * number of the request that is running or of the last page loaded.
 */
public final class InvoiceListActivity extends AppActivity implements OnRefreshLoadMoreListener {

    SmartRefreshLayout sm_device;
    TitleBar title_device_manager;
    RecyclerView rv_device_manager_list;

    InvoiceListAdapter adapter;

    int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.invoice_list_activity;
    }

    @Override
    protected void initView() {
        sm_device = findViewById(R.id.sm_device);
        // This activity gets both the refresh and the load-more callbacks from the layout.
        sm_device.setOnRefreshLoadMoreListener(this);
        title_device_manager = findViewById(R.id.title_device_manager);
        rv_device_manager_list = findViewById(R.id.rv_device_manager_list);
        adapter = new InvoiceListAdapter(this);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this);
        rv_device_manager_list.setLayoutManager(linearLayoutManager);
        rv_device_manager_list.setAdapter(adapter);

        // The adapter shows this layout while it holds no rows, for example after page 1 comes
        // back null or empty.
        adapter.setEmptyView(R.layout.empty_order);
        title_device_manager.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                startActivity(AddDeviceActivity.class);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = new Intent(InvoiceListActivity.this, InvoiceDetailActivity.class);
                // Reads the row from the adapter passed to the callback, which is the same adapter
                // as the field, and casts it; each row is expected to be an RspInvoiceInfo.
                intent.putExtra("id",((RspInvoiceInfo)adapter.getData().get(position)).id);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Resets to page 1 so that the first load replaces rows instead of appending to them.
        page = 1;
        getInvoiceList();
    }

    @SingleClick
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Moves to the next page before the request is sent. A failed load-more rolls it back, so
        // the next attempt asks for the same page again.
        page++;
        getInvoiceList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh restarts at page 1, so its success branch replaces the whole list rather than
        // adding to it.
        page = 1;
        getInvoiceList();
    }
    private void getInvoiceList(){
        // The dialog is shown for every request, including ones started by a pull gesture, and
        // each callback branch hides it.
        showDialog();
        InvoiceListApi invoiceListApi = new InvoiceListApi();
        // Sends the current value of page, which callers set just before calling this method.
        invoiceListApi.page = page;
        EasyHttp.post(this)
                .api(invoiceListApi)
                .request(new HttpCallback<HttpData<List<RspInvoiceInfo>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<RspInvoiceInfo>> result) {
                        List<RspInvoiceInfo> data = result.getData();
                        // A null or empty page turns load-more off; on page 1 it also clears the
                        // rows so the empty view shows.
                        if (data != null && data.size() > 0){
                            // On later pages this list is appended to in place and then set back
                            // as the adapter's data, so earlier rows stay first.
                            List<RspInvoiceInfo> oldData = adapter.getData();
                            if (page == 1){
                                adapter.setNewInstance(data);
                            }else{
                                // Guards the append in case the adapter reports no list.
                                if (oldData == null){
                                    oldData = new ArrayList<>();
                                }
                                oldData.addAll(data);
                                adapter.setNewInstance(oldData);
                            }
                            // Redraws the list after the adapter's data has been replaced.
                            adapter.notifyDataSetChanged();
                            // Compares the rows loaded with the response's total. For example,
                            // with a total of 12, the first 10 rows keep load-more on, and all 12
                            // turn it off.
                            if (adapter.getData().size() >= result.getTotal()){
                                sm_device.setEnableLoadMore(false);
                            }else{
                                sm_device.setEnableLoadMore(true);
                            }

                        }else{
                            // On a later page the rows already loaded are kept, and only load-more
                            // is turned off.
                            if (page == 1){
                                adapter.setNewInstance(new ArrayList<>());
                            }
                            sm_device.setEnableLoadMore(false);
                        }
                        // Both finish calls run on every outcome, because either a refresh or a
                        // load-more may have started this request and its indicator must stop.
                        sm_device.finishLoadMore();
                        sm_device.finishRefresh();
                        hideDialog();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The base failure handling runs first, then page is adjusted and the
                        // indicators and dialog are cleared.
                        super.onFail(e);
                        // Page 1 is never decremented, so a failed refresh or initial load stays
                        // on page 1.
                        if (page > 1){
                            page--;
                        }
                        sm_device.finishLoadMore();
                        sm_device.finishRefresh();
                        hideDialog();
                    }

                    // The loading dialog is handled manually above
                    @Override
                    public void onEnd(Call call) {

                    }

                    @Override
                    public void onStart(Call call) {

                    }
                });
    }
}
