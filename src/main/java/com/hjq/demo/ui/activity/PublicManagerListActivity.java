/*
 * Shows the user's published equipment entries as a paged list with pull-to-refresh and load-more,
 * and lets a row be deleted or opened. The page field is the shared cursor: initData and onRefresh
 * set it to 1, onLoadMore increments it, and each of these then calls getPublicManagerList. That
 * method's callback replaces the rows for page 1 or appends them otherwise, turns load-more on or
 * off, and closes the refresh and load-more indicators and the progress dialog. The adapter is
 * handed this activity. del and jumpDetail are public entry points that take a row item: del asks
 * for confirmation before delPublic sends the delete request.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.aop.SingleClick;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.DelPublicApi;
import com.hjq.demo.http.api.MyPublicManagerListApi;
import com.hjq.demo.http.bean.RspEquPublishInfo;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.ui.adapter.PublicManagerListAdapter;
import com.hjq.demo.ui.dialog.MessageDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class PublicManagerListActivity extends AppActivity
    implements OnRefreshLoadMoreListener {

    RecyclerView rv_device_manager_list;
    SmartRefreshLayout sm_public_manager;
    /**
     * 1-based number of the page most recently requested; a failed load-more steps it back by one.
     */
    int page;

    PublicManagerListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.public_manager_activity;
    }

    @Override
    protected void initView() {
        rv_device_manager_list = findViewById(R.id.rv_device_manager_list);
        sm_public_manager = findViewById(R.id.sm_public_manager);
        // One listener receives both gestures, so pulling down goes to onRefresh and pulling up
        // goes to onLoadMore.
        sm_public_manager.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        adapter =new PublicManagerListAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_device_manager_list.setLayoutManager(linearLayoutManager);
        rv_device_manager_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setPublicManagerListActivity(this);
        // Shown whenever the adapter holds no rows, for example after the server returns an empty
        // first page.
        adapter.setEmptyView(R.layout.empty_order);
        // Starting at 1 makes the first response replace the adapter contents rather than append
        // to them.
        page = 1;
        getPublicManagerList();
    }
    /**
     * Re-requests whatever page is current without resetting it, so a click after two load-mores
     * asks for page 3 again.
     */
    @Override
    @SingleClick
    public void onClick(View view) {
        getPublicManagerList();
    }

    /**
     * The page number is copied into the request object when the request is made; the failure
     * branch reads that copy, while the page-1 test on success reads the live field.
     */
    private void getPublicManagerList(){
        showDialog();
        MyPublicManagerListApi myPublicManagerListApi = new MyPublicManagerListApi();
        myPublicManagerListApi.page = this.page;
        EasyHttp.post(this)
                .api(myPublicManagerListApi)
                .request(new HttpCallback<HttpData<List<RspEquPublishInfo>>>(this){
                    @Override
                    public void onSucceed(HttpData<List<RspEquPublishInfo>> data) {
                        List<RspEquPublishInfo> listOrder = data.getData();
                        if (listOrder != null && listOrder.size() > 0){
                            List<RspEquPublishInfo> currentListInfo = adapter.getData();
                            // Page 1 replaces the rows; later pages are appended to the adapter's
                            // current list, so 10 loaded rows plus a page of 10 gives 20 rows.
                            if (PublicManagerListActivity.this.page== 1){
                                adapter.setNewInstance(listOrder);
                            }else {
                                if (currentListInfo == null){
                                    currentListInfo = new ArrayList<>();
                                }
                                currentListInfo.addAll(listOrder);
                                adapter.setNewInstance(currentListInfo);
                            }
                            adapter.notifyDataSetChanged();
                            // Load-more stays on only while the reported total is at least
                            // AppConfig.pageSize; if pageSize were 10 and total 7, no further page
                            // would be requested.
                            if (data.getTotal() < AppConfig.pageSize){
                                sm_public_manager.setEnableLoadMore(false);
                            }else {
                                sm_public_manager.setEnableLoadMore(true);
                            }
                        }else {
                            // An empty or null page means nothing further to fetch, so load-more
                            // is disabled; an empty first page that the server answered as a
                            // success empties the list, anything else leaves the rows as they are.
                            if (myPublicManagerListApi.page == 1 && data.isSuccess()){
                                adapter.setNewInstance(new ArrayList<>());
                            }
                            sm_public_manager.setEnableLoadMore(false);
                        }
                        // Both indicators are closed because the callback does not know whether a
                        // pull-down or a pull-up started the request.
                        sm_public_manager.finishLoadMore();
                        sm_public_manager.finishRefresh();
                        hideDialog();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed load-more goes back to the last page loaded, so the next one
                        // asks for this page again.
                        if (myPublicManagerListApi.page > 1){
                            page = myPublicManagerListApi.page - 1;
                        }
                        sm_public_manager.finishLoadMore();
                        sm_public_manager.finishRefresh();
                        hideDialog();
                    }

                    @Override
                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onStart(Call call) {
                    }
                });
    }

    /**
     * Only the confirm button leads to a network call; cancelling the dialog does nothing.
     */
    public void del(RspEquPublishInfo item){
        new MessageDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("确认要删除?")
                // 确定按钮文本
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        delPublic(item);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }


    /**
     * Sends a DELETE request carrying the item's id. A success flag removes the row locally
     * without reloading any page, a failure flag shows the server's message, and an exception
     * shows a fixed toast.
     */
    private void delPublic(RspEquPublishInfo publishInfo) {
        DelPublicApi delPublicApi = new DelPublicApi();
        delPublicApi.id = publishInfo.id;
        showDialog();
        EasyHttp.delete(this).api(delPublicApi)
                .request(new HttpCallback<HttpData<Object>>(this){
                    @Override
                    public void onSucceed(HttpData<Object> data) {
                        hideDialog();
                        if (data.isSuccess()){
                            ToastUtils.show("删除成功");
                            // Removes the same object that was passed in, so the row is found by
                            // the item reference taken from the list.
                            adapter.remove(publishInfo);
                            adapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.show(data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        ToastUtils.show("获取上传信息异常");
                        super.onFail(e);
                    }

                    @Override
                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onStart(Call call) {
                    }
                });
    }

    /**
     * 跳转到详情
     */
    public void jumpDetail(RspEquPublishInfo rspEquPublishInfo){
        // Passes the row's id under the "id" key, the only data the opened screen gets.
        Intent pulicDetail = new Intent(this, PublicDeviceActivity.class);
        pulicDetail.putExtra("id", rspEquPublishInfo.getId());
        startActivity(pulicDetail);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before the request, so the request asks for the next page; onFail undoes it
        // if the request fails.
        page++;
        getPublicManagerList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Going back to page 1 makes the response replace all loaded rows.
        page = 1;
        getPublicManagerList();
    }
}
