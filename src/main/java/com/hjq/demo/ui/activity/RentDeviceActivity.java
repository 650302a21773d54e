/*
 * Fills in and sends one lease order. Typing in the duration field reruns showOrderFee(), and
 * either date label opens a day picker that writes into the tapped label. The commit button runs
 * commit(), which checks the fields from top to bottom and then posts a LeaseOrderApi. Only the
 * server's success flag ends the screen; any other reply just shows its message.
 */
package com.hjq.demo.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.LeaseOrderApi;
import com.hjq.demo.http.bean.MessageWrap;
import com.hjq.demo.http.bean.RspEquPublishInfo;
import com.hjq.demo.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.view.ClearEditText;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Lease form for one publication, started from its detail screen with the extras "payTypeInfo"
 * (price/unit as shown there), "deviceId" (the publication id), "payType" (its price_type) and
 * "price". The duration is counted in the price's unit. A created order tells the detail screen to
 * close (MessageWrap "2") and finishes this one.
 */
public final class RentDeviceActivity extends AppActivity {

    TextView tv_pay_type_info, tv_begin_date, tv_end_date, tv_order_fee;
    ClearEditText et_duration, et_project_name, et_project_address;

    @Override
    protected int getLayoutId() {
        return R.layout.rent_device_activity;
    }

    @Override
    protected void initView() {
        tv_pay_type_info = findViewById(R.id.tv_pay_type_info);
        tv_begin_date = findViewById(R.id.tv_begin_date);
        tv_end_date = findViewById(R.id.tv_end_date);
        tv_order_fee = findViewById(R.id.tv_order_fee);
        et_duration = findViewById(R.id.et_duration);
        et_project_name = findViewById(R.id.et_project_name);
        et_project_address = findViewById(R.id.et_project_address);
        setOnClickListener(tv_begin_date, tv_end_date, findViewById(R.id.btn_commit));
        // Only afterTextChanged matters: it runs after every edit, including clearing the field,
        // so the fee line always follows the current text.
        et_duration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showOrderFee();
            }
        });
    }

    @Override
    protected void initData() {
        tv_pay_type_info.setText(getString("payTypeInfo"));
        // This RspEquPublishInfo is built only to reuse getPriceTypeDesc(), which maps the
        // "payType" value to a unit label. The hint then reads the duration label followed by that
        // unit in parentheses.
        RspEquPublishInfo unit = new RspEquPublishInfo();
        unit.price_type = getString("payType");
        et_duration.setHint(getString(R.string.publish_duration) + "(" + unit.getPriceTypeDesc() + ")");
    }

    /** The rent before the platform's service fee: price x duration, or nothing while either is no number. */
    private void showOrderFee() {
        try {
            // BigDecimal keeps the product exact. For example, price "12.5" and duration "3" give
            // 37.5, shown as 37.50 after HALF_UP rounding to two places. Empty or non-numeric text
            // throws NumberFormatException.
            BigDecimal fee = new BigDecimal(getString("price")).multiply(new BigDecimal(et_duration.getText().toString()));
            tv_order_fee.setText(getString(R.string.publish_order_fee) + ": " + fee.setScale(2, RoundingMode.HALF_UP));
        } catch (RuntimeException e) {
            tv_order_fee.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_begin_date:
            case R.id.tv_end_date:
                // Both date labels share this handler. The lambda captures the tapped view, so the
                // chosen day, formatted yyyy-MM-dd, lands in whichever label opened the picker.
                // The picker opens on today.
                TimePickerView picker = new TimePickerBuilder(this, (date, v) ->
                        ((TextView) view).setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date))).build();
                picker.setDate(Calendar.getInstance());
                picker.show();
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    private void commit() {
        // The checks run in screen order and return at the first empty field, so only one toast
        // shows. They test only for empty text; the dates and duration are sent exactly as the
        // user left them.
        if (TextUtils.isEmpty(tv_begin_date.getText())) {
            ToastUtils.show("请选择开始日期");
            return;
        }
        if (TextUtils.isEmpty(tv_end_date.getText())) {
            ToastUtils.show("请选择结束日期");
            return;
        }
        if (TextUtils.isEmpty(et_duration.getText())) {
            ToastUtils.show("请填写租赁时长");
            return;
        }
        if (TextUtils.isEmpty(et_project_name.getText())) {
            ToastUtils.show("请填写工程名称");
            return;
        }
        if (TextUtils.isEmpty(et_project_address.getText())) {
            ToastUtils.show("请填写工程地址");
            return;
        }
        LeaseOrderApi api = new LeaseOrderApi();
        api.publish_id = getString("deviceId");
        api.duration_begin_date = tv_begin_date.getText().toString();
        api.duration_end_date = tv_end_date.getText().toString();
        api.duration = et_duration.getText().toString();
        api.project_name = et_project_name.getText().toString();
        api.project_address = et_project_address.getText().toString();
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<Object>>(this) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        // The server's message is shown for every reply. Only isSuccess() triggers
                        // the EventBus post and closes this screen.
                        ToastUtils.show(result.getMessage());
                        if (result.isSuccess()) {
                            MessageWrap<String> message = new MessageWrap<>();
                            message.message = "2";
                            EventBus.getDefault().post(message);
                            finish();
                        }
                    }
                });
    }
}
