/*
 * Invoice request screen: shows the order, tax and total amounts passed in the intent, fills the
 * invoice company, header and tax code from a fresh user-info request, and posts a delivery
 * address together with the passed order ids. The region field uses a two-level picker whose lists
 * come from province.json in assets, parsed on a worker thread that mHandler starts after
 * onResume; the thread posts MSG_LOAD_SUCCESS back, which sets isLoaded, and clicks on the region
 * field are refused until then. Submitting checks that recipient, phone, region and address are
 * non-empty and closes the screen on a successful reply.
 */
package com.hjq.demo.ui.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.AddInvoiceApi;
import com.hjq.demo.http.api.GetUserInfoApi;
import com.hjq.demo.http.bean.GetJsonDataUtil;
import com.hjq.demo.http.bean.JsonBean;
import com.hjq.demo.http.bean.RspUserInfoDetail;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.CommonUtils;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.SubmitButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;

public final class AddInvoiceActivity extends AppActivity {

    private TitleBar tvTitleBar;
    private SubmitButton btnSaveDevice;
    private TextView tvOrderState;
    private TextView tvFapiaoTatou;
    private TextView tvNasuirenShibiehao;
    private TextView tvOrderPrice;
    private TextView tvTaxPrice;
    private TextView tvTotalPrice;
    private ClearEditText etDeviceName;
    private ClearEditText etContactPhone;
    private TextView tvSelectArea;
    private ClearEditText etContactAddress;
    private TextView etVoincCompany;
    private TextView tvRemark;
    private ClearEditText etRemark;
    /**
     * Order ids from the "orderIds" extra, sent unchanged as order_list; null when the extra is
     * absent.
     */
    ArrayList<String> ordreIdList;

    /**
     * Worker that parses the region data; once set it is never replaced, so repeated resumes parse
     * at most once per activity instance.
     */
    private Thread thread;
    /**
     * Set once this instance's own thread has filled its option lists, so the picker never reads
     * lists still being filled.
     */
    private boolean isLoaded = false;
    /**
     * Message codes for mHandler: start parsing, parsing finished, parsing failed.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    /**
     * Fetches the current user details, caches them as JSON under MMKVConfig.userinfo, and fills
     * the three invoice TextViews from them.
     */
    public void getUserInfo() {
        GetUserInfoApi userInfoApi = new GetUserInfoApi();
        showDialog();
        EasyHttp.get(this)
                .api(userInfoApi)
                .request(new HttpCallback<HttpData<RspUserInfoDetail>>(this) {
                    @Override
                    public void onSucceed(HttpData<RspUserInfoDetail> data) {
                        hideDialog();
                        if (data.isSuccess()) {
                            RspUserInfoDetail rspUserInfo = data.getData();
                            Gson gson = new Gson();
                            // The cached copy is replaced each time this fetch succeeds.
                            MMKVHelper.getKv().putString(MMKVConfig.userinfo, gson.toJson(rspUserInfo));
                            etVoincCompany.setText(rspUserInfo.invoice_company_name);
                            tvFapiaoTatou.setText(rspUserInfo.invoice_header);
                            tvNasuirenShibiehao.setText(rspUserInfo.tax_user_code);

                        } else {
                            ToastUtils.show(data.getMessage());

                        }

                    }

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }

                    @Override
                    public void onFail(Exception e) {
                        // The dialog is hidden before the base handler reports the failure.
                        hideDialog();
                        super.onFail(e);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_invoice_activity;
    }

    @Override
    protected void initView() {
        tvTitleBar = findViewById(R.id.tv_title_bar);
        btnSaveDevice = findViewById(R.id.btn_save_device);
        tvOrderState = findViewById(R.id.tv_order_state);
        tvFapiaoTatou = findViewById(R.id.tv_fapiao_tatou);
        tvNasuirenShibiehao = findViewById(R.id.tv_nasuiren_shibiehao);
        tvOrderPrice = findViewById(R.id.tv_order_price);
        tvTaxPrice = findViewById(R.id.tv_tax_price);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        etDeviceName = findViewById(R.id.et_device_name);
        etContactPhone = findViewById(R.id.et_contact_phone);
        tvSelectArea = findViewById(R.id.tv_select_area);
        etContactAddress = findViewById(R.id.et_contact_address);
        etVoincCompany = findViewById(R.id.et_voinc_company);
        tvRemark = findViewById(R.id.tv_remark);
        etRemark = findViewById(R.id.et_remark);

        // Amounts arrive as string extras and are only formatted for display through
        // CommonUtils.formatAmount; the screen does no arithmetic on them.
        tvOrderPrice.setText(CommonUtils.formatAmount(getIntent().getStringExtra("orderPrice")));
        tvTaxPrice.setText(CommonUtils.formatAmount(getIntent().getStringExtra("taxPrice")));
        tvTotalPrice.setText(CommonUtils.formatAmount(getIntent().getStringExtra("totalPrice")));
        ordreIdList = getIntent().getStringArrayListExtra("orderIds");

        // Both the save button and the region field route to onClick, which tells them apart by
        // view reference.
        btnSaveDevice.setOnClickListener(this);
        tvSelectArea.setOnClickListener(this);

        // Started from initView so the invoice fields fill while the user completes the address.
        getUserInfo();
    }

    @Override
    protected void initData() {

    }

    /**
     * Checks fields in screen order and stops at the first empty one with its own toast; the
     * remark is optional and may be sent empty.
     */
    private void addInvoice() {
        if (TextUtils.isEmpty(etDeviceName.getText().toString())) {
            ToastUtils.show("请填写收件人姓名");
            return;
        }
        if (TextUtils.isEmpty(etContactPhone.getText().toString())) {
            ToastUtils.show("请填写联系人电话");
            return;
        }

        // Stays empty until a region is picked, since only the picker listener sets this text.
        if (TextUtils.isEmpty(tvSelectArea.getText().toString())) {
            ToastUtils.show("请选择地区");
            return;
        }
        if (TextUtils.isEmpty(etContactAddress.getText().toString())) {
            ToastUtils.show("请填写详细地址");
            return;
        }

        AddInvoiceApi addInvoiceApi = new AddInvoiceApi();
        addInvoiceApi.address = etContactAddress.getText().toString();
        addInvoiceApi.area = tvSelectArea.getText().toString();
        addInvoiceApi.contact_mobile = etContactPhone.getText().toString();
        addInvoiceApi.receive_name = etDeviceName.getText().toString();
        addInvoiceApi.remark = etRemark.getText().toString();
        // Passed as received, so a missing extra sends a null order list.
        addInvoiceApi.order_list = ordreIdList ;
        // The dialog opens only after validation passes, so rejected input never leaves it
        // showing.
        showDialog();
        EasyHttp.post(this)
                .api(addInvoiceApi)
                .request(new HttpCallback<HttpData<Object>>(this) {
                    @Override
                    public void onSucceed(HttpData<Object> data) {
                        hideDialog();
                        if (data.isSuccess()) {
                            ToastUtils.show("提交成功");
                            finish();
                        } else {
                            ToastUtils.show(data.getMessage());

                        }

                    }

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }

                    @Override
                    public void onFail(Exception e) {
                        // Unlike the other failure handlers here, this one also toasts the
                        // exception message before the base handler runs.
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                        super.onFail(e);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == btnSaveDevice) {
            addInvoice();
        } else if (v == tvSelectArea) {
            // Blocks the picker until the worker thread has filled the option lists; earlier
            // clicks only get a wait toast.
            if (isLoaded) {
                showPickerView();
            } else {
                ToastUtils.show("数据初始化请稍候");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume; after the first one the handler does nothing, because thread is
        // already set.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    /**
     * Picker data filled by initJsonData on the worker thread: provinces, then city names per
     * province, then area names per city per province, all indexed in parallel.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    private void showPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "";
                // Each level falls back to an empty string when its list is empty, so a province
                // without cities still yields a text.
                String pickerViewText = options1Items.size() > 0 ?
                        options1Items.get(options1).getPickerViewText() : "";

                String pickerViewText2 = options2Items.size() > 0
                        && options2Items.get(options1).size() > 0 ?
                        options2Items.get(options1).get(option2) : "";

                String pickerViewText3 = options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(option2).size() > 0 ?
                        options3Items.get(options1).get(option2).get(options3)
                        : "";

                // The stored region is the province text followed directly by the city text with
                // no separator, e.g. province "A" and city "B" give "AB".
                tx = pickerViewText + pickerViewText2;
                tvSelectArea.setText(tx);
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // Only the first two levels are handed to the picker, so a selection reports a province
        // and a city position.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * Runs on the worker thread: reads province.json, builds the parallel option lists, then
     * signals MSG_LOAD_SUCCESS through mHandler.
     */
    private void initJsonData() {//解析数据

        /**
         * 注意：assets 目录下的Json文件仅供参考，实际使用可自行替换文件
         * 关键逻辑在于循环体
         * */
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        // If parseData fails partway it returns the entries read before the error; the loop below
        // still runs on them and MSG_LOAD_SUCCESS is still sent after MSG_LOAD_FAILED.
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        // Index i of options2Items and options3Items matches index i of options1Items, which the
        // picker listener relies on when it reads a selection.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            // Each city's name goes to the second level and its area list to the third, so city
            // position c lines up across both lists.
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }

        // Handled on the thread that owns mHandler, where it sets isLoaded.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Turns a JSON array string into JsonBean entries one object at a time with Gson; any
     * exception stops the loop, sends MSG_LOAD_FAILED and returns what was read so far.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for an element that is not an object, so toString
                // then throws and ends the loop.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the activity, and messages from the worker thread are handled there; isLoaded is written
     * only in this handler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;

                // Takes no action; since initJsonData still sends MSG_LOAD_SUCCESS after a parse
                // failure, isLoaded is then set anyway with whatever entries were read.
                case MSG_LOAD_FAILED:
                    break;
            }
        }
    };

}
