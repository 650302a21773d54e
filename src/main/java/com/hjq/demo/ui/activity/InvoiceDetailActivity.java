/*
 * Shows the details of one invoice. The id from the launching Intent's "id" extra is sent in an
 * InvoiceDetailApi GET request. A successful response is stored in rspInvoiceDetail and copied
 * into the text views by setData. The success and failure branches of the callback each hide the
 * loading dialog that getInvoiceDetail showed. A response whose isSuccess is false only shows its
 * message as a toast. Most text fields show "无" when the response value is null or empty.
 */
package com.hjq.demo.ui.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.InvoiceDetailApi;
import com.hjq.demo.http.bean.RspInvoiceDetail;
import com.hjq.demo.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import okhttp3.Call;

public final class InvoiceDetailActivity extends AppActivity {
    private TextView tvOrderState;
    private TextView tvOrderCode;
    private TextView tvOrderTime;
    private TextView tvOrderProjectName;
    private TextView tvOrderProjectAddrTitle;
    private TextView tvOrderProjectAddr;
    private TextView tvOrderTimeRangeTitle;
    private TextView tvOrderTimeRange;
    private TextView tvChegnzuTitle;
    private TextView tvChengzuName;
    private TextView tvChengzuPhone;
    private TextView tvBelongArea;
    private TextView tvBelongAddress;
    private TextView tvKaipiaoInfo;
    private TextView tvKaipiaoRemark;

    /**
     * Invoice id taken from the Intent extra; it is null when the extra is absent, and it is
     * passed into the request unchanged.
     */
    private String id;

    @Override
    protected int getLayoutId() {
        return R.layout.invoice_detail_activity;
    }

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        // The request is started before the views below are looked up; setData, which writes to
        // them, is only called from the request's success callback.
        getInvoiceDetail();
        tvOrderState = findViewById(R.id.tv_order_state);
        tvOrderCode = findViewById(R.id.tv_order_code);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvOrderProjectName = findViewById(R.id.tv_order_project_name);
        tvOrderProjectAddrTitle = findViewById(R.id.tv_order_project_addr_title);
        tvOrderProjectAddr = findViewById(R.id.tv_order_project_addr);
        tvOrderTimeRangeTitle = findViewById(R.id.tv_order_time_range_title);
        tvOrderTimeRange = findViewById(R.id.tv_order_time_range);
        tvChegnzuTitle = findViewById(R.id.tv_chegnzu_title);
        tvChengzuName = findViewById(R.id.tv_chengzu_name);
        tvChengzuPhone = findViewById(R.id.tv_chengzu_phone);
        tvBelongArea = findViewById(R.id.tv_belong_area);
        tvBelongAddress = findViewById(R.id.tv_belong_address);
        tvKaipiaoInfo = findViewById(R.id.tv_kaipiao_info);
        tvKaipiaoRemark = findViewById(R.id.tv_kaipiao_remark);
    }

    @Override
    protected void initData() {

    }

    /**
     * Builds the request from id, shows the loading dialog, and hands the request to EasyHttp with
     * this activity as its owner.
     */
    private void getInvoiceDetail() {
        InvoiceDetailApi invoiceDetailApi = new InvoiceDetailApi();
        invoiceDetailApi.id = id;
        showDialog();
        EasyHttp.get(this)
                .api(invoiceDetailApi)
                .request(new HttpCallback<HttpData<RspInvoiceDetail>>(this) {
                    @Override
                    public void onSucceed(HttpData<RspInvoiceDetail> result) {
                        hideDialog();
                        // A response that arrives but is not a success leaves rspInvoiceDetail and
                        // the views as they were and shows the server's message.
                        if (result.isSuccess()) {
                            rspInvoiceDetail = result.getData();
                            setData();
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The dialog is hidden and the exception message is toasted before the
                        // base callback's own failure handling runs in super.onFail.
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                        super.onFail(e);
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

    /**
     * The last detail received with a success flag; it is null until then, and setData checks for
     * that.
     */
    RspInvoiceDetail rspInvoiceDetail;

    private void setData() {
        // getData can be null even on a success response, so nothing is written in that case.
        if (rspInvoiceDetail == null) {
            return;
        }
        tvOrderState.setText(rspInvoiceDetail.getStateDesc());
        // A null or empty string shows "无"; for example, a blank invoice_header makes this view
        // read 无 instead of being empty.
        tvOrderCode.setText(TextUtils.isEmpty(rspInvoiceDetail.invoice_header) ? "无" : rspInvoiceDetail.invoice_header);
        tvOrderTime.setText(TextUtils.isEmpty(rspInvoiceDetail.tax_user_code) ? "无" : rspInvoiceDetail.tax_user_code);

        // The three money values are set with no "无" fallback, so a null value leaves its view
        // blank.
        tvOrderProjectName.setText(rspInvoiceDetail.order_money);
        tvOrderProjectAddr.setText(rspInvoiceDetail.tax_money);

        tvOrderTimeRange.setText(rspInvoiceDetail.total_money);

        tvChengzuName.setText(TextUtils.isEmpty(rspInvoiceDetail.receive_name) ? "无" : rspInvoiceDetail.receive_name);
        tvChengzuPhone.setText(TextUtils.isEmpty(rspInvoiceDetail.contact_mobile) ? "无" : rspInvoiceDetail.contact_mobile);

        tvBelongAddress.setText(TextUtils.isEmpty(rspInvoiceDetail.address) ? "无" : rspInvoiceDetail.address);
        tvKaipiaoInfo.setText(TextUtils.isEmpty(rspInvoiceDetail.business_company_name) ? "无" : rspInvoiceDetail.business_company_name);
        tvKaipiaoRemark.setText(TextUtils.isEmpty(rspInvoiceDetail.remark) ? "无" : rspInvoiceDetail.remark);
        // Gives the same fallback as the lines above, with the condition written the other way
        // round.
        tvBelongArea.setText(!TextUtils.isEmpty(rspInvoiceDetail.area) ? rspInvoiceDetail.area : "无");

    }
}
