/*
 * Lists the user's devices one page at a time. onResume and pull-to-refresh reset to page 1, and
 * load-more moves on a page. getDeviceList sends the page number and either replaces or extends
 * the adapter's data, depending on whether the request was for page 1. Deleting and editing are
 * refused while a device's audit_status is 0. Locating fetches the device's current position and
 * opens DeviceLocateActivity with it, from where the history screen can be reached.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.aop.SingleClick;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.DelDeviceApi;
import com.hjq.demo.http.api.DeviceManagerListApi;
import com.hjq.demo.http.api.GetDeviceGpsApi;
import com.hjq.demo.http.bean.RspUserEquipment;
import com.hjq.demo.http.bean.RspWvDevLocation;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.ui.adapter.DeviceManagerListAdapter;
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

/**
 * 设备管理列表
 *
 * Device list with pull-to-refresh and load-more paging. Each row calls back into del, modify,
 * lookVideo and lookLocate.
 */
public final class DeviceManagerListActivity extends AppActivity
        implements
        OnRefreshLoadMoreListener {
    TitleBar title_device_manager;
    RecyclerView rv_device_manager_list;
    SmartRefreshLayout sm_device;
    DeviceManagerListAdapter adapter;
    /**
     * Page sent by the next list request. onResume and onRefresh set it to 1, onLoadMore raises
     * it, and a failed load-more moves it back.
     */
    int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.device_manager_activity;
    }



    @Override
    protected void initView() {
        sm_device = findViewById(R.id.sm_device);
        // This activity handles both the pull-to-refresh and the load-more gestures.
        sm_device.setOnRefreshLoadMoreListener(this);
        title_device_manager = findViewById(R.id.title_device_manager);
        rv_device_manager_list = findViewById(R.id.rv_device_manager_list);
        adapter = new DeviceManagerListAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_device_manager_list.setLayoutManager(linearLayoutManager);
        rv_device_manager_list.setAdapter(adapter);
        title_device_manager.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View titleBar) {
                finish();
            }

            @Override
            public void onTitleClick(View titleBar) {

            }

            @Override
            public void onRightClick(View titleBar) {
                startActivity(AddDeviceActivity.class);
            }
        });
        adapter.setDeviceManagerListActivity(this);
        // Shown by the adapter when it holds no rows, for example after an empty first page has
        // been set.
        adapter.setEmptyView(R.layout.empty_order);
    }

    @Override
    protected void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {

    }

    /**
     * 删除
     */
    public void del(RspUserEquipment rspUserEquipment){
        // A device under audit, with status 0, is stopped before any dialog. Any other status goes
        // on to the confirmation.
        if(rspUserEquipment.audit_status == 0){
            ToastUtils.show("审核中不能删除");
            return;
        }
        // The delete request is sent only from the dialog's confirm button. Cancel closes the
        // dialog and does nothing else.
        new MessageDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("确认要删除?")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                 .setListener(new MessageDialog.OnListener() {
                   @Override
                   public void onConfirm(BaseDialog dialog) {
                       delDevice(rspUserEquipment);
                   }
                   @Override
                   public void onCancel(BaseDialog dialog) {
                   }
        }).show();
    }

    /**
     * 编辑
     */
    public void modify(RspUserEquipment rspUserEquipment){
        if(rspUserEquipment.audit_status == 0){
            ToastUtils.show("审核中不能编辑");
            return;
        }
        Intent intent = new Intent(this, AddDeviceActivity.class);
        // Opens the same screen as the title bar's right button, but with the device id, which
        // that button does not pass.
        intent.putExtra("id",rspUserEquipment.getId());
        startActivity(intent);
    }

    /**
     * 查看视频
     */
    public void lookVideo(RspUserEquipment rspUserEquipment){
        // An empty monitor_imei stops here with a toast. Otherwise the player receives
        // monitor_imei_format under the "imei" key.
        if(TextUtils.isEmpty(rspUserEquipment.monitor_imei)){
            ToastUtils.show("imei为空请检查");
            return;
        }
        Intent intent = new Intent(this, VideoPlayInfoActivity.class);
        intent.putExtra("imei",rspUserEquipment.monitor_imei_format);
        startActivity(intent);
    }

    public void lookLocate(RspUserEquipment rspUserEquipment){
        GetDeviceGpsApi getDeviceGpsApi = new GetDeviceGpsApi();
        getDeviceGpsApi.id = rspUserEquipment.id;
        showDialog();
        // GET request for the device's current position. A success with non-null data opens
        // DeviceLocateActivity with lat, lng and id. That screen places its marker from lat and
        // lng and passes id on to the history screen. Null data, a reply that is not a success, or
        // a failure only shows a message.
        EasyHttp.get(this)
                .api(getDeviceGpsApi)
                .request(new HttpCallback<HttpData<RspWvDevLocation>>(this) {
                    @Override
                    public void onSucceed(HttpData<RspWvDevLocation> data) {
                        hideDialog();
                        if(data.isSuccess()){
                            RspWvDevLocation location = data.getData();
                            if(location!=null){
                                Intent intent = new Intent(DeviceManagerListActivity.this,DeviceLocateActivity.class);
                                intent.putExtra("lat",location.lat);
                                intent.putExtra("lng",location.lng);
                                intent.putExtra("id",rspUserEquipment.id);
                                startActivity(intent);
                            }else{
                                ToastUtils.show("位置信息为空,请检查！");
                            }
                        }else{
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
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }
                });
    }
    /**
     * 删除设备
     */
    private void delDevice(RspUserEquipment rspUserEquipment){
        DelDeviceApi delDeviceApi = new DelDeviceApi();
        delDeviceApi.id = rspUserEquipment.id;
        showDialog();
        EasyHttp.delete(this)
                .api(delDeviceApi)
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        hideDialog();
                        if(data.isSuccess()){
                            ToastUtils.show("删除成功");
                            // Removes the same object the row was built from, then redraws the
                            // whole list. page is left unchanged.
                            adapter.remove(rspUserEquipment);
                            adapter.notifyDataSetChanged();
                        }else{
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
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }
                });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen, for example after adding or editing a device, reloads the
        // list from page 1.
        page = 1;
        getDeviceList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request is sent. onFail lowers it again if this load
        // fails.
        page=page+1;
        getDeviceList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getDeviceList();
    }


    /**
     * 列表查询
     */
    private void getDeviceList(){
        // The dialog is shown before each request and hidden at the end of both onSucceed and
        // onFail.
        showDialog();
        DeviceManagerListApi deviceManagerListApi = new DeviceManagerListApi();
        // The page is copied into the request object, and the callbacks check that copy rather
        // than the field, which may have changed by the time the reply arrives.
        deviceManagerListApi.page = page;
        EasyHttp.post(this)
                .api(deviceManagerListApi)
                .request(new HttpCallback<HttpData<List<RspUserEquipment>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<RspUserEquipment>> data) {
                        List<RspUserEquipment> list = data.getData();
                        if(list!=null && list.size() > 0){
                            List<RspUserEquipment> loaded = adapter.getData();
                            // Page 1 replaces the adapter contents. Later pages are appended to
                            // the existing data. The page is the one this request asked for, which
                            // a resume or refresh may have reset since.
                            if(deviceManagerListApi.page == 1){
                                adapter.setNewInstance(list);
                            }else{
                                // The adapter's own list is extended in place and then set again.
                                // A null list is first replaced by a new one, so the first
                                // appended page is not lost.
                                if(loaded==null){
                                    loaded = new ArrayList<>();
                                }
                                loaded.addAll(list);
                                adapter.setNewInstance(loaded);
                            }
                            adapter.notifyDataSetChanged();
                            // Load-more stays on only when the total the response reports is at
                            // least AppConfig.pageSize. For example, if pageSize were 10, a total
                            // of 7 would turn it off, and a total of 10 would leave it on.
                            if(data.getTotal() < AppConfig.pageSize){
                                sm_device.setEnableLoadMore(false);
                            } else{
                                sm_device.setEnableLoadMore(true);
                            }
                        }else{
                            // An empty or null page disables load-more; an empty first page that
                            // the server answered as a success empties the list, anything else
                            // leaves it unchanged.
                            if(deviceManagerListApi.page == 1 && data.isSuccess()){
                                adapter.setNewInstance(new ArrayList<>());
                            }
                            sm_device.setEnableLoadMore(false);
                        }
                        // Both finish calls run whatever started the request, so the refresh or
                        // load-more indicator stops in either case.
                        sm_device.finishLoadMore();
                        sm_device.finishRefresh();
                        hideDialog();
                    }
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed load-more goes back to the last page loaded, so the next one
                        // asks for this page again.
                        if(deviceManagerListApi.page > 1){
                            // For example, if loading page 3 fails, page goes back to 2, and the
                            // next load-more asks for page 3 again. A failure on page 1 leaves
                            // page at 1.
                            page = deviceManagerListApi.page - 1;
                        }
                        sm_device.finishLoadMore();
                        sm_device.finishRefresh();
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
}
