/*
 * Shows a paged list of orders that can be invoiced, lets the user tick rows one by one or all at
 * once, and opens AddInvoiceActivity with the chosen orders' ids and summed fees. getInvoiceList
 * is the single loader: onResume and onRefresh reset page to 1, onLoadMore advances it, and each
 * response either replaces the adapter's rows (page 1) or is appended to them. Tick state lives in
 * each RspInvoiceOrder's check flag. The select-all listener and onItemCheck both rewrite those
 * flags and recompute the footer total and the "selected/rows" count, and syncingCheckAll keeps
 * the two from triggering each other.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.aop.SingleClick;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.InvoiceOrderListApi;
import com.hjq.demo.http.bean.RspInvoiceOrder;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.CommonUtils;
import com.hjq.demo.ui.adapter.InvoiceApplyListAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.view.SubmitButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class ApplyInvoiceListActivity extends AppActivity implements OnRefreshLoadMoreListener {
    SmartRefreshLayout sm_device;
    TitleBar title_device_manager;

    RecyclerView rv_device_manager_list;

    InvoiceApplyListAdapter adapter;
    /**
     * 1-based page number sent as api.page; it also decides whether a response replaces or extends
     * the rows.
     */
    int page = 1;

    LinearLayout layout_check_all;
    CheckBox cb_check_all;
    TextView tv_total_price;
    TextView tv_total_select;
    SubmitButton btn_apply_invoice;
    /** Set while onItemCheck brings "select all" in step with the rows, so its listener leaves them. */
    boolean syncingCheckAll;

    @Override
    protected int getLayoutId() {
        return R.layout.apply_invoice_list_activity;
    }

    /**
     * Every return to the foreground fetches page 1 again, so the rows are replaced by new
     * response objects and ticks held on the old objects are not carried over.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getInvoiceList();
    }

    @Override
    protected void initView() {
        sm_device = findViewById(R.id.sm_device);
        title_device_manager = findViewById(R.id.title_device_manager);
        rv_device_manager_list = findViewById(R.id.rv_device_manager_list);
        sm_device.setOnRefreshLoadMoreListener(this);

        layout_check_all = findViewById(R.id.layout_check_all);
        cb_check_all = findViewById(R.id.cb_check_all);
        tv_total_price = findViewById(R.id.tv_total_price);
        tv_total_select = findViewById(R.id.tv_total_select);

        btn_apply_invoice = findViewById(R.id.btn_apply_invoice);
        btn_apply_invoice.setOnClickListener(this);

        adapter = new InvoiceApplyListAdapter(this);
        // Gives the adapter a reference to this activity; jumpDetail and onItemCheck are the
        // public methods that take a row.
        adapter.applyInvoiceListActivity = this;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_device_manager_list.setLayoutManager(linearLayoutManager);
        rv_device_manager_list.setAdapter(adapter);
        title_device_manager.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }
        });

        // Layout the adapter shows while it holds no rows.
        adapter.setEmptyView(R.layout.empty_order);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                Intent intent = new Intent(ApplyInvoiceListActivity.this, AddInvoiceActivity.class);
                List<String> orderIds = new ArrayList<>();
                BigDecimal orderPrice = new BigDecimal("0.00");
                BigDecimal taxPrice = new BigDecimal("0.00");
                BigDecimal totalPrice = new BigDecimal("0.00");
                // Fees arrive as strings and are parsed with BigDecimal(String), so a fee that is
                // not a decimal number throws here. Adding "12.5" to "0.00" gives scale 2, so the
                // extra reads "12.50".
                BigDecimal o = new BigDecimal((((RspInvoiceOrder) baseQuickAdapter.getData().get(position)).order_fee));
                BigDecimal t = new BigDecimal((((RspInvoiceOrder) baseQuickAdapter.getData().get(position)).tax_fee));
                BigDecimal a = new BigDecimal((((RspInvoiceOrder) baseQuickAdapter.getData().get(position)).total_fee));
                orderPrice = orderPrice.add(o);
                taxPrice = taxPrice.add(t);
                totalPrice = totalPrice.add(a);
                orderIds.add(((RspInvoiceOrder) baseQuickAdapter.getData().get(position)).id);
                intent.putExtra("orderPrice", orderPrice.toString());
                intent.putExtra("taxPrice", taxPrice.toString());
                intent.putExtra("totalPrice", totalPrice.toString());
                // The cast holds because orderIds was created as an ArrayList.
                intent.putStringArrayListExtra("orderIds", (ArrayList<String>) orderIds);
                ApplyInvoiceListActivity.this.startActivity(intent);
            }
        });


        cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skipped while onItemCheck is only bringing the box in step with the rows, so a
                // row-driven change never rewrites every row.
                if (syncingCheckAll) {
                    return;
                }
                List<RspInvoiceOrder> items = adapter.getData();
                for (RspInvoiceOrder order : items) {
                    order.check = isChecked;
                }
                // Redraws all rows so each row's box shows the new flag.
                adapter.notifyDataSetChanged();

                BigDecimal total = new BigDecimal("0.00");
                int numSelect = 0;
                // When checked, every row counts: fees 10, 5.5 and 2 over three rows give 17.50
                // and "3/3". When unchecked, the total stays 0.00 and the count reads "0/3".
                for (RspInvoiceOrder order : items) {
                    if (isChecked) {
                        total = total.add(new BigDecimal(order.total_fee));
                        numSelect += 1;
                    }
                }
                // This path formats the total through CommonUtils.formatAmount, whereas
                // onItemCheck shows the plain string.
                tv_total_price.setText(CommonUtils.formatAmount(total.toPlainString()));
                tv_total_select.setText(numSelect + "/" + items.size());
            }
        });
    }

    @Override
    protected void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_apply_invoice) {
            // Only ticked rows are summed. With rows present but none ticked, AddInvoiceActivity
            // still opens, with 0.00 fees and an empty id list.
            List<RspInvoiceOrder> items = adapter.getData();
            if (items != null && items.size() != 0) {
                Intent intent = new Intent(ApplyInvoiceListActivity.this, AddInvoiceActivity.class);
                List<String> orderIds = new ArrayList<>();
                BigDecimal orderPrice = new BigDecimal("0.00");
                BigDecimal taxPrice = new BigDecimal("0.00");
                BigDecimal totalPrice = new BigDecimal("0.00");
                for (RspInvoiceOrder order : items) {
                    if (order.check) {
                        BigDecimal o = new BigDecimal(order.order_fee);
                        BigDecimal t = new BigDecimal(order.tax_fee);
                        BigDecimal a = new BigDecimal(order.total_fee);
                        orderPrice = orderPrice.add(o);
                        taxPrice = taxPrice.add(t);
                        totalPrice = totalPrice.add(a);
                        orderIds.add(order.id);
                    }
                }
                intent.putExtra("orderPrice", orderPrice.toString());
                intent.putExtra("taxPrice", taxPrice.toString());
                intent.putExtra("totalPrice", totalPrice.toString());
                intent.putStringArrayListExtra("orderIds", (ArrayList<String>) orderIds);
                startActivity(intent);
            } else {
                // Shown only when the adapter holds no rows at all.
                ToastUtils.show("无可开票的订单");
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances the page before requesting; a failed request rolls it back, so the next
        // load-more asks for that page again.
        page += 1;
        getInvoiceList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getInvoiceList();
    }

    /**
     * Shows the loading dialog and posts the current page. Both onSucceed and onFail hide it and
     * end any pull-to-refresh or load-more gesture.
     */
    private void getInvoiceList() {
        showDialog();
        InvoiceOrderListApi api = new InvoiceOrderListApi();
        api.page = page;
        EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<List<RspInvoiceOrder>>>(this) {

            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onEnd(Call call) {
            }

            @Override
            public void onSucceed(HttpData<List<RspInvoiceOrder>> data) {
                List<RspInvoiceOrder> items = data.getData();
                if (items != null && items.size() > 0) {
                    List<RspInvoiceOrder> curlist = adapter.getData();
                    // Reads page when the response arrives, not when the request was sent.
                    if (ApplyInvoiceListActivity.this.page == 1) {
                        adapter.setNewInstance(items);
                    } else {
                        // Guards the append path when the adapter has no list yet.
                        if (curlist == null) {
                            curlist = new ArrayList<>();
                        }

                        // Appends into the adapter's own list and then hands that list back to it.
                        curlist.addAll(items);
                        adapter.setNewInstance(curlist);
                    }
                    adapter.notifyDataSetChanged();

                    // Load-more stays enabled only while fewer rows are loaded than the reported
                    // total.
                    if (adapter.getData().size() >= data.getTotal()) {
                        sm_device.setEnableLoadMore(false);
                    } else {
                        sm_device.setEnableLoadMore(true);
                    }
                } else {
                    // An empty page 1 clears the rows. An empty later page leaves them, and page
                    // stays advanced, while load-more turns off.
                    List<RspInvoiceOrder> datas = new ArrayList<>();
                    if (1 == page) {
                        adapter.setNewInstance(datas);
                        adapter.notifyDataSetChanged();
                    }
                    sm_device.setEnableLoadMore(false);
                }
                // Both are finished whichever gesture started the request, so neither indicator is
                // left spinning.
                sm_device.finishLoadMore();
                sm_device.finishRefresh();
                hideDialog();
                return;
            }

            public void onFail(Exception e) {
                super.onFail(e);
                // Keeps page at 1 or above when a page-1 request fails.
                if (page > 1) {
                    page -= 1;
                }
                sm_device.finishLoadMore();
                sm_device.finishRefresh();
                hideDialog();
            }
        });
    }

    /**
     * Opens OrderDetailActivity for the row, passing only its id under "orderId".
     */
    public void jumpDetail(RspInvoiceOrder item) {
        Intent intent = new Intent(ApplyInvoiceListActivity.this, OrderDetailActivity.class);
        intent.putExtra("orderId", item.id);
        startActivity(intent);
    }

    /**
     * Flips the flag on every row whose id equals item.id, so rows that share an id flip together.
     * A row with a null id makes equals throw.
     */
    public void onItemCheck(RspInvoiceOrder item) {
        List<RspInvoiceOrder> items = adapter.getData();
        for (RspInvoiceOrder order : items) {
            if (order.id.equals(item.id)) {
                order.check = !order.check;

            }
        }

        adapter.notifyDataSetChanged();

        // Recounts all ticked rows after the flip. For example, ticks on 10.00 and 2.5 out of
        // three rows give "12.50" and "2/3".
        BigDecimal total = new BigDecimal("0.00");
        int numSelect = 0;
        for (RspInvoiceOrder order : items) {
            if (order.check) {
                total = total.add(new BigDecimal(order.total_fee));
                numSelect += 1;
            }
        }
        tv_total_price.setText(total.toPlainString());
        tv_total_select.setText(numSelect + "/" + items.size());

        // Keeps "select all" in step with the rows, without its listener touching the rows.
        syncingCheckAll = true;
        // With no rows, 0 equals 0, so "select all" becomes checked.
        if (numSelect == items.size()) {
            cb_check_all.setChecked(true);
        } else {
            cb_check_all.setChecked(false);
        }
        syncingCheckAll = false;
    }
}
