/*
 * Shows one lease order fetched from the server and lets the user page through its equipment one
 * item at a time. initView reads the order id from the launching Intent and starts the request,
 * then binds the views. The response later stores orderDetail and calls setData to fill every
 * field. equipment_list, currentIndex and current are shared state: setData resets them from the
 * response, and the previous and next clicks move currentIndex, refresh current and call
 * setDeviceData to redraw the counter and the device fields.
 */
package com.hjq.demo.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.OrderDetailApi;
import com.hjq.demo.http.bean.RspLeaseOrderDetail;
import com.hjq.demo.http.bean.RspLeaseOrderEqu;
import com.hjq.demo.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import java.util.List;

import okhttp3.Call;

public final class OrderDetailActivity extends AppActivity  {

    /**
     * Read from the "orderId" Intent extra and sent as the id of OrderDetailApi; null if the extra
     * is absent.
     */
    private String orderId;

    TextView tv_order_state;
    TextView tv_order_code;
    TextView tv_order_time;
    TextView tv_person_info;

    TextView tv_order_time_range;
    TextView tv_order_project_name;
    TextView tv_order_project_addr;

    TextView tv_chegnzu_title;
    TextView tv_chengzu_name;
    TextView tv_chengzu_phone;

    TextView tv_device_info;

    TextView tv_pre;
    TextView tv_next;
    TextView tv_device_catalog;
    TextView tv_device_pingpai;
    TextView tv_device_name;
    TextView tv_device_year;
    TextView tv_device_guige;

    TextView tv_pay_total;
    TextView tv_pay_percents;
    TextView tv_pay_unit;
    TextView tv_pay_customer_info;
    TextView tv_require_bill;
    TextView tv_pay_type;
    TextView tv_pay_time;

    /**
     * Zero-based position in equipment_list of the device on screen, shown one-based: index 2 of 5
     * items displays "3/5".
     */
    int currentIndex=0;

    @Override
    protected int getLayoutId() {
        return R.layout.order_detail_activity;
    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("orderId");

        // The request is started before the views below are looked up, so setData relies on the
        // response arriving after initView has finished binding them.
        getOrderDetail();
        tv_person_info=findViewById(R.id.tv_person_info);
        tv_order_state=findViewById(R.id.tv_order_state);
        tv_order_code=findViewById(R.id.tv_order_code);
        tv_order_time=findViewById(R.id.tv_order_time);

        tv_order_project_name=findViewById(R.id.tv_order_project_name);
        tv_order_project_addr=findViewById(R.id.tv_order_project_addr);
        tv_order_time_range=findViewById(R.id.tv_order_time_range);

        tv_chegnzu_title=findViewById(R.id.tv_chegnzu_title);
        tv_chengzu_name=findViewById(R.id.tv_chengzu_name);
        tv_chengzu_phone=findViewById(R.id.tv_chengzu_phone);

        tv_device_info=findViewById(R.id.tv_device_info);

        tv_device_name=findViewById(R.id.tv_device_name);
        tv_device_catalog=findViewById(R.id.tv_device_catalog);
        tv_device_pingpai=findViewById(R.id.tv_device_pingpai);
        tv_device_year=findViewById(R.id.tv_device_year);
        tv_device_guige=findViewById(R.id.tv_device_guige);

        tv_pre=findViewById(R.id.tv_pre);
        tv_next=findViewById(R.id.tv_next);
        // Both arrows are routed to this activity's onClick, which tells them apart by view id.
        tv_pre.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        tv_pay_type=findViewById(R.id.tv_pay_type);
        tv_pay_time=findViewById(R.id.tv_pay_time);

        tv_pay_total=findViewById(R.id.tv_pay_total);
        tv_pay_percents=findViewById(R.id.tv_pay_percents);
        tv_require_bill=findViewById(R.id.tv_require_bill);
        tv_pay_unit=findViewById(R.id.tv_pay_unit);
        tv_pay_customer_info=findViewById(R.id.tv_pay_customer_info);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stops at the first item. Because currentIndex starts at 0, a click before any data
            // arrives also returns here, before equipment_list is read.
            case R.id.tv_pre:
                if(currentIndex==0){
                    return;
                }
                currentIndex--;
                current=equipment_list.get(currentIndex);
                setDeviceData();
                break;
            case R.id.tv_next:
                // Stops at the last item. With an empty list, size()-1 is -1, so 0 >= -1 returns
                // early, as does a click before any data arrives, while equipment_list is null.
                if(equipment_list==null||currentIndex>=equipment_list.size()-1){
                    return;
                }
                currentIndex++;
                current=equipment_list.get(currentIndex);
                setDeviceData();
                break;
        }
    }

    /**
     * Builds OrderDetailApi from orderId and shows the loading dialog, which both onSucceed and
     * onFail hide. A reply whose success flag is false shows the server's message, and a transport
     * failure shows the exception text before the superclass handles it.
     */
    private void getOrderDetail() {
        OrderDetailApi orderDetailApi=new OrderDetailApi();
        orderDetailApi.id=orderId;
        showDialog();
        EasyHttp.get(this).api(orderDetailApi).request(new HttpCallback<HttpData<RspLeaseOrderDetail>>(this) {

            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onEnd(Call call) {
            }

            @Override
            public void onSucceed(HttpData<RspLeaseOrderDetail> data) {
                hideDialog();
                if (data.isSuccess()){  //判断返回值
                    // orderDetail is only ever set here, so setData never sees the previous
                    // order's data mixed with this one.
                    orderDetail=data.getData();
                    setData();
                }else{
                    ToastUtils.show(data.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                ToastUtils.show(e.getMessage());
                super.onFail(e);
            }
        });
    }

    /**
     * Null until the first successful response.
     */
    RspLeaseOrderDetail orderDetail;
    /**
     * The same list object as orderDetail.equipment_list, held so the click handlers can page
     * through it.
     */
    List<RspLeaseOrderEqu> equipment_list;
    /**
     * The device whose fields are on screen. An empty list does not clear it, so it can keep an
     * item picked earlier.
     */
    RspLeaseOrderEqu current;
    /**
     * Fills every field from orderDetail. It assumes equipment_list is non-null. An
     * empty list shows "0" and leaves the device fields untouched.
     */
    private void setData() {
        // Puts the begin date on one line and "至" plus the end date on the next.
        tv_order_time_range.setText(orderDetail.duration_begin_date+"\n至"+ orderDetail.duration_end_date);
        tv_order_project_addr.setText(orderDetail.project_address);
        tv_order_project_name.setText(orderDetail.project_name);
        tv_order_time.setText(orderDetail.create_time);
        tv_order_state.setText(orderDetail.getStasDesc());
        tv_order_code.setText(orderDetail.order_no);

        // Concatenating with "" turns order_type into text whatever its type, so 1 or "1" both
        // match. Any other value, including null (which becomes "null"), takes the else branch.
        if(TextUtils.equals("1",""+orderDetail.order_type)){
            tv_chegnzu_title.setText("承租信息");
            tv_person_info.setText("承租人");
            // For order type "1" the platform info block and its tip are hidden; the else branch
            // shows them again, so both cases set the visibility explicitly.
            findViewById(R.id.layout_planform_info).setVisibility(View.GONE);
            findViewById(R.id.tv_planform_tips).setVisibility(View.GONE);

        }else{
            tv_chegnzu_title.setText("出租信息");
            tv_person_info.setText("出租人");
            findViewById(R.id.layout_planform_info).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_planform_tips).setVisibility(View.VISIBLE);
        }
        tv_chengzu_name.setText(orderDetail.user_name);
        tv_chengzu_phone.setText(orderDetail.mobile);

        equipment_list=orderDetail.equipment_list;
        // Each load goes back to the first item: with three devices the counter reads "1/3" and
        // current is item 0.
        if(equipment_list.size()>0){
            currentIndex=0;
            tv_device_info.setText("1/"+equipment_list.size());
            current=equipment_list.get(currentIndex);
        }else{
            tv_device_info.setText("0");
        }
        if(current!=null){
            tv_device_catalog.setText(current.equ_type_name);
            tv_device_pingpai.setText(current.equ_brand_name);
            tv_device_name.setText(current.equ_name);
            tv_device_year.setText(current.product_date);
            tv_device_guige.setText(current.equ_spec_name);
        }
        // Joins price and its unit text with "/"; a null price shows as "null".
        tv_pay_type.setText(orderDetail.price + "/" + orderDetail.getPriceTypeDesc());
        // Appending "" turns numbers into text for setText; a missing value appears as the word
        // "null" instead of throwing.
        tv_pay_time.setText(orderDetail.duration+"");
        tv_pay_total.setText(orderDetail.order_fee+"");
        tv_pay_percents.setText(orderDetail.service_charge_ratio+"%");
        tv_pay_unit.setText(orderDetail.business_company_name+"");
        tv_pay_customer_info.setText(orderDetail.total_fee+"");
        tv_require_bill.setText(orderDetail.invoice_remark+"");
    }

    /**
     * Redraws the counter as currentIndex+1 over the list size (index 1 of 4 shows "2/4"), then
     * the five device fields from current. The caller must set current to the item at currentIndex
     * first.
     */
    private void setDeviceData() {
        tv_device_info.setText((currentIndex+1)+"/"+equipment_list.size());
        if(current!=null){
            tv_device_catalog.setText(current.equ_type_name);
            tv_device_pingpai.setText(current.equ_brand_name);
            tv_device_name.setText(current.equ_name);
            tv_device_year.setText(current.product_date);
            tv_device_guige.setText(current.equ_spec_name);
        }
    }
}
