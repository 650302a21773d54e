/*
 * Shows one status category of lease orders as a paged list with pull-to-refresh and load-more,
 * and offers action methods that each take one order. The category string comes from the arguments
 * or the constructor and is sent as the status filter of every list request. The shared page field
 * tells getOrderList which page to fetch. Refresh, load-more, the check action and the event
 * handler each set or advance page before calling getOrderList. The fragment is registered on the
 * default EventBus from onCreate until onDestroy so that outside code can ask it to reload.
 */
package com.hjq.demo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.TitleBarFragment;
import com.hjq.demo.http.api.OrderCheckApi;
import com.hjq.demo.http.api.OrderListApi;
import com.hjq.demo.http.api.OrderLookFinishApi;
import com.hjq.demo.http.api.OrderStateApi;
import com.hjq.demo.http.bean.MessageWrap;
import com.hjq.demo.http.bean.RspLeaseOrder;
import com.hjq.demo.http.bean.RspLeaseOrderStatus;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.other.StatusBarUtil;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.ImagePreviewActivity;
import com.hjq.demo.ui.activity.OrderDetailActivity;
import com.hjq.demo.ui.activity.PayOrderActivity;
import com.hjq.demo.ui.adapter.OrderListAdapter;
import com.hjq.demo.ui.adapter.OrderStateAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class OrderItemFragment extends TitleBarFragment<HomeActivity> implements OnRefreshLoadMoreListener {

    private RecyclerView rv_order_list;
    SmartRefreshLayout sm_order_item_list;
    /**
     * Set in onAttach and used as the context for adapters, layout managers, the status dialog and
     * the image preview, so those paths expect the fragment to be attached.
     */
    Activity activity;
    /**
     * One-based index of the page being requested. A response for page 1 replaces the list, and a
     * response for any higher page is appended to it.
     */
    int page = 1;
    /**
     * Status filter copied into OrderListApi.status. It stays null if the no-argument constructor
     * is used and neither setType nor a type argument is supplied.
     */
    String type;
    OrderListAdapter orderListAdapter;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment. In that case
     * type comes only from the arguments or from setType.
     */
    public OrderItemFragment() {

    }
    // 构造函数
    public OrderItemFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Writes type to both the arguments and the field. initView then reads the same value back,
     * and the value travels with the fragment's arguments.
     */
    public static OrderItemFragment newInstance(String type) {
        OrderItemFragment fragment = new OrderItemFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        fragment.setType(type);
        return fragment;
    }

    /**
     * 获取界面 ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.order_item_fragment;
    }


    @Override
    protected void initView() {
        // When arguments exist, they override the field. A bundle without the "type" key makes
        // getString return null, which then replaces any value set through the constructor.
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        rv_order_list = findViewById(R.id.rv_order_list);
        sm_order_item_list = findViewById(R.id.sm_order_item_list_new);
        sm_order_item_list.setOnRefreshLoadMoreListener(this);
    }

    /**
     * Runs after initView, so the views it uses are already looked up. It wires the adapter with
     * an empty-state layout and then starts loading page 1.
     */
    @Override
    protected void initData() {
        orderListAdapter = new OrderListAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rv_order_list.setLayoutManager(layoutManager);
        rv_order_list.setAdapter(orderListAdapter);
        orderListAdapter.orderItemFragment = OrderItemFragment.this;
        orderListAdapter.setEmptyView(R.layout.empty_order);
        page = 1;
        getOrderList();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return super.isStatusBarEnabled();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置沉浸式状态栏
        StatusBarUtil.setStatusBarColor(getAttachActivity(), R.color.common_accent_color);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends a request for the current page and type, with a loading dialog shown until the
     * response arrives. On success it fills the adapter and sets whether load-more is allowed.
     * Callers choose page before calling, and only onFail changes page inside this method.
     */
    public void getOrderList() {
        showDialog();
        OrderListApi api = new OrderListApi();
        api.page = page;
        api.status = this.type;
        EasyHttp.post(OrderItemFragment.this)
                .api(api)
                .request(
                        new HttpCallback<HttpData<List<RspLeaseOrder>>>(OrderItemFragment.this) {
                            @Override
                            public void onStart(Call call) {
                            }

                            @Override
                            public void onSucceed(HttpData<List<RspLeaseOrder>> data) {
                                List<RspLeaseOrder> orderList = data.getData();
                                // A non-empty page either starts the list over or extends it,
                                // depending on which page was asked for.
                                if (orderList != null && orderList.size() > 0) {
                                    if (page == 1) {
                                        // If the adapter does not exist yet, it is built exactly
                                        // as in initView/initData before the data is set.
                                        if (orderListAdapter == null) {
                                            orderListAdapter = new OrderListAdapter(activity);
                                            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                                            rv_order_list.setLayoutManager(layoutManager);
                                            rv_order_list.setAdapter(orderListAdapter);
                                            orderListAdapter.orderItemFragment = OrderItemFragment.this;
                                            orderListAdapter.setEmptyView(R.layout.empty_order);
                                        }
                                        orderListAdapter.setNewInstance(orderList);
                                    } else {
                                        // Takes the adapter's current list and falls back to a new
                                        // list when it is null or empty. The new page is added to
                                        // the end, and the result is set back on the adapter.
                                        List<RspLeaseOrder> beforeOrderList = orderListAdapter.getData();
                                        if (beforeOrderList == null || beforeOrderList.size() == 0) {
                                            beforeOrderList = new ArrayList<>();
                                        }
                                        beforeOrderList.addAll(orderList);
                                        orderListAdapter.setNewInstance(beforeOrderList);
                                    }
                                    orderListAdapter.notifyDataSetChanged();
                                    // A total smaller than AppConfig.pageSize turns load-more off.
                                    // A total equal to or larger than it leaves load-more on. For
                                    // example, if the total equals pageSize, the user can still
                                    // pull for another page.
                                    if (data.getTotal() < AppConfig.pageSize) {
                                        sm_order_item_list.setEnableLoadMore(false);
                                    } else {
                                        sm_order_item_list.setEnableLoadMore(true);
                                    }
                                } else {
                                    // An empty or null page 1 clears the list, so the empty_order
                                    // layout is shown. An empty later page leaves the rows already
                                    // shown unchanged.
                                    if (page == 1) {
                                        if (orderListAdapter == null) {
                                            orderListAdapter = new OrderListAdapter(activity);
                                            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                                            rv_order_list.setLayoutManager(layoutManager);
                                            rv_order_list.setAdapter(orderListAdapter);
                                            orderListAdapter.orderItemFragment = OrderItemFragment.this;
                                            orderListAdapter.setEmptyView(R.layout.empty_order);
                                        }
                                        orderListAdapter.setNewInstance(new ArrayList<>());
                                        orderListAdapter.notifyDataSetChanged();
                                    }
                                    // Any empty page means there is nothing further to fetch.
                                    sm_order_item_list.setEnableLoadMore(false);
                                }
                                // Both indicators are finished on every response, because the same
                                // method serves refresh, load-more and the direct calls that use
                                // neither gesture.
                                sm_order_item_list.finishLoadMore();
                                sm_order_item_list.finishRefresh();
                                hideDialog();
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                // A page that did not come is asked for again by the next
                                // load-more.
                                if (page > 1) {
                                    // Example: load-more moves page from 2 to 3, and the request
                                    // fails. page goes back to 2, so the next load-more moves it
                                    // to 3 again. A failure on page 1 leaves page at 1.
                                    page -= 1;
                                }
                                sm_order_item_list.finishLoadMore();
                                sm_order_item_list.finishRefresh();
                                hideDialog();
                            }

                            @Override
                            public void onEnd(@NonNull Call call) {
                            }
                        }
                );
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advanced before the request so that getOrderList fetches the next page. onFail undoes
        // this step if the request fails.
        page += 1;
        getOrderList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes the response replace the list instead of appending to it.
        page = 1;
        getOrderList();
    }

    /**
     * This method and payOrder pass only the order id, under the extra key "orderId", to the
     * screen they open.
     */
    public void jumpOrderDetail(RspLeaseOrder order) {
        Intent intent = new Intent(getAttachActivity(), OrderDetailActivity.class);
        intent.putExtra("orderId", order.id);
        startActivity(intent);
    }

    public void payOrder(RspLeaseOrder order) {
        Intent intent = new Intent(getAttachActivity(), PayOrderActivity.class);
        intent.putExtra("orderId", order.id);
        startActivity(intent);
    }

    // 查看订单状态
    public void lookOrderState(RspLeaseOrder order) {
        // The status dialog is built only when the request succeeds. A failure just hides the
        // loading indicator.
        showDialog();
        OrderStateApi api = new OrderStateApi();
        api.orderId = order.id;
        EasyHttp.get(OrderItemFragment.this)
                .api(api)
                .request(
                        new HttpCallback<HttpData<List<RspLeaseOrderStatus>>>(OrderItemFragment.this) {
                            @Override
                            public void onStart(Call call) {
                            }

                            @Override
                            public void onSucceed(HttpData<List<RspLeaseOrderStatus>> data) {
                                hideDialog();
                                // Four fixed steps with types "1" to "4" are always listed, and
                                // all start unchecked. The server's entries only mark which of
                                // these steps are done.
                                List<RspLeaseOrderStatus> orderStateList = new ArrayList<>();
                                RspLeaseOrderStatus item1 = new RspLeaseOrderStatus();
                                item1.checked = false;
                                item1.type = "1";
                                orderStateList.add(item1);
                                RspLeaseOrderStatus item2 = new RspLeaseOrderStatus();
                                item2.checked = false;
                                item2.type = "2";
                                orderStateList.add(item2);
                                RspLeaseOrderStatus item3 = new RspLeaseOrderStatus();
                                item3.checked = false;
                                item3.type = "3";
                                orderStateList.add(item3);
                                RspLeaseOrderStatus item4 = new RspLeaseOrderStatus();
                                item4.checked = false;
                                item4.type = "4";
                                orderStateList.add(item4);
                                List<RspLeaseOrderStatus> resOrderStateList = data.getData();
                                if (resOrderStateList != null && resOrderStateList.size() > 0) {
                                    // Each fixed step is compared with every returned entry by
                                    // type. A match marks the step checked and copies its
                                    // create_time. Example: entries of types "1" and "3" check
                                    // steps 1 and 3 and leave steps 2 and 4 unchecked. If two
                                    // entries share a type, the later one's time is kept. Types
                                    // outside "1" to "4" are never shown.
                                    for (RspLeaseOrderStatus orderState : orderStateList) {
                                        for (RspLeaseOrderStatus resOrderState : resOrderStateList) {
                                            if (TextUtils.equals("" + orderState.type, resOrderState.type)) {
                                                orderState.checked = true;
                                                orderState.create_time = resOrderState.create_time;
                                            }
                                        }
                                    }
                                }
                                // Builds the dialog from a custom layout. The OK button closes it.
                                BaseDialog.Builder builder = new BaseDialog.Builder<>(activity)
                                        // 设置 dialog 布局
                                        .setContentView(R.layout.custom_order_state_dialog)
                                        // 设置动画样式
                                        .setAnimStyle(BaseDialog.ANIM_SCALE)
                                        .setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> {
                                            dialog.dismiss();
                                        })
                                        .setOnKeyListener(((dialog, event) -> {
                                            // Returning false leaves key events unhandled, so
                                            // normal key handling, such as back, still applies to
                                            // the dialog.
                                            return false;
                                        }));

                                TitleBar titleBar = builder.getContentView().findViewById(R.id.tv_order_state);
                                titleBar.setOnTitleBarListener(new OnTitleBarListener() {
                                    @Override
                                    public void onLeftClick(View view) {
                                        // The left button of the dialog's title bar closes the
                                        // same dialog through the builder. The title and right
                                        // buttons do nothing.
                                        builder.getDialog().dismiss();
                                    }

                                    @Override
                                    public void onTitleClick(View view) {

                                    }

                                    @Override
                                    public void onRightClick(View view) {

                                    }
                                });

                                RecyclerView rvOrderState = builder.getContentView().findViewById(R.id.rv_order_state);
                                OrderStateAdapter orderStateAdapter = new OrderStateAdapter(activity);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                                rvOrderState.setLayoutManager(layoutManager);
                                rvOrderState.setAdapter(orderStateAdapter);
                                // The list is set on the adapter before show, so the dialog opens
                                // with every step already marked.
                                orderStateAdapter.setNewInstance(orderStateList);
                                orderStateAdapter.notifyDataSetChanged();
                                builder.show();
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                hideDialog();
                            }

                            @Override
                            public void onEnd(@NonNull Call call) {
                            }
                        }
                );
    }


    /**
     * Posts the check request for one order. Only when the response reports success does it reload
     * the list from page 1. A response without success changes nothing, and a failure only hides
     * the loading dialog.
     */
    public void checkOrder(RspLeaseOrder order) {
        showDialog();
        OrderCheckApi api = new OrderCheckApi();
        api.orderId = order.id;
        EasyHttp.post(OrderItemFragment.this)
                .api(api)
                .request(
                        new HttpCallback<HttpData<Object>>(OrderItemFragment.this) {
                            @Override
                            public void onStart(Call call) {
                            }

                            @Override
                            public void onSucceed(HttpData<Object> data) {
                                hideDialog();
                                if (data.isSuccess()) {
                                    page = 1;
                                    getOrderList();
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                hideDialog();
                            }

                            @Override
                            public void onEnd(@NonNull Call call) {
                            }
                        }
                );
    }

    // 查看回单
    public void lookFinishOrder(RspLeaseOrder order) {
        // Asks for the receipt image address of one order. When the request succeeds and the
        // address is not empty, the image opens in ImagePreviewActivity.
        showDialog();
        OrderLookFinishApi api = new OrderLookFinishApi();
        api.orderId = order.id;
        EasyHttp.post(OrderItemFragment.this)
                .api(api)
                .request(
                        new HttpCallback<HttpData<String>>(OrderItemFragment.this) {
                            @Override
                            public void onStart(Call call) {
                            }

                            @Override
                            public void onSucceed(HttpData<String> data) {
                                hideDialog();
                                if (data.isSuccess()) {
                                    String imageUrl = data.getData();
                                    // A null or empty address shows a toast instead of opening the
                                    // preview.
                                    if (TextUtils.isEmpty(imageUrl)) {
                                        ToastUtils.show("无回单照片");
                                        return;
                                    }
                                    ImagePreviewActivity.start(activity, imageUrl);
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                hideDialog();
                            }

                            @Override
                            public void onEnd(@NonNull Call call) {
                            }
                        }
                );
    }


    /**
     * Registration here is paired with unregister in onDestroy, so onGetMessage is reachable for
     * the fragment's whole lifetime, including while it has no view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    /**
     * Delivered on the main thread because it may rebuild the list. Only a message whose text
     * equals the literal below starts a reload from page 1, and every other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap<String> message) {
        if("1111".equals(message.getMessage())) {
            page = 1;
            getOrderList();
        }
    }
}
