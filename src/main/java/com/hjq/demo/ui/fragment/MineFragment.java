/*
 * Shows the signed-in user's profile page. Name, phone and balance come from the user record
 * cached through MMKVHelper, and the status tip and the two authentication entries are shown or
 * hidden according to that record's audit fields. getUserInfo fetches a fresh record with
 * EasyHttp, stores it as JSON under MMKVConfig.userinfo and then calls setData, which redraws the
 * views from the cache. A fetch is started by pull-to-refresh or by the page becoming visible
 * while logged in; onResume only redraws from the cache. Every click goes through onClick, which
 * sends a logged-out user to the phone login screen before doing anything else.
 */
package com.hjq.demo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.aop.SingleClick;
import com.hjq.demo.app.TitleBarFragment;
import com.hjq.demo.http.api.GetUserInfoApi;
import com.hjq.demo.http.bean.MessageWrap;
import com.hjq.demo.http.bean.RspUserInfoDetail;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.demo.other.StatusBarUtil;
import com.hjq.demo.ui.activity.ApplyInvoiceListActivity;
import com.hjq.demo.ui.activity.BankListActivity;
import com.hjq.demo.ui.activity.DeviceAuthActivity;
import com.hjq.demo.ui.activity.DeviceManagerListActivity;
import com.hjq.demo.ui.activity.EnterpriceAuthActivity;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.activity.InvoiceListActivity;
import com.hjq.demo.ui.activity.LoginByPhoneActivity;
import com.hjq.demo.ui.activity.OrderAllListActivity;
import com.hjq.demo.ui.activity.OrderListActivity;
import com.hjq.demo.ui.activity.PublicManagerListActivity;
import com.hjq.demo.ui.activity.UserAuthActivity;
import com.hjq.demo.ui.activity.UserSettingActivity;
import com.hjq.demo.ui.dialog.MenuDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *    desc   : 我的 fragemnt
 */
public final class MineFragment extends TitleBarFragment<HomeActivity>
        implements OnRefreshListener {

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * 头像
     */
    ImageView img_avatar_user;
    /**
     * 设置
     */
    ImageView img_set;
    /**
     * 信息
     */
    ImageView img_msg;

    /**
     * Status tip; setData chooses its text, colour, background and visibility from audit_status
     * and company_audit_status.
     */
    TextView tv_user_tips;
    /**
     * Entry to the authentication-type menu. It is visible when company_audit_status is null or 2.
     * Tapping it requires audit_status 1 first.
     */
    TextView tv_renzheng_mangaer;
    /**
     * 用户名
     */
    TextView tv_user_name;
    /**
     * 手机号
     */
    TextView tv_user_phone;
    /**
     * 账户余额数量
     */
    TextView tv_user_blance;
    /**
     * 设备管理
     */
    LinearLayout layout_device_manager;
    /**
     * 对公打款
     */
    LinearLayout layout_public_manager;
    /**
     * 全部订单
     */
    TextView tv_order_all;
    /**
     * 进行中
     */
    LinearLayout layout_ing;
    /**
     * 认证
     */
    View layout_ahth;

    /**
     * Order shortcuts: this row and the next two open OrderListActivity with type extras 2, 3 and
     * 4.
     */
    LinearLayout layout_wait_pay;

    LinearLayout layout_paying;

    LinearLayout layout_finish;
    /**
     * 申请发票
     */
    LinearLayout layout_apply_bill;
    /**
     * 查看发票
     */
    LinearLayout layout_look_bill;
    /**
     * 我的银行卡
     */
    LinearLayout layout_bankcard;

    /**
     * Balance row; it opens BankListActivity, the same screen as the bank card row.
     */
    LinearLayout layout_blacnce;

    /**
     * Pull-to-refresh container. The request callbacks also use it as a check that initView has
     * run, and they return early while it is null.
     */
    SmartRefreshLayout sm_me;


    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment;
    }

    @Override
    protected void initView() {
        sm_me = findViewById(R.id.sm_me);
        sm_me.setOnRefreshListener(this);
        tv_user_tips = findViewById(R.id.tv_user_tips);
        tv_renzheng_mangaer=findViewById(R.id.tv_renzheng_mangaer);
        img_set = findViewById(R.id.img_set);
        img_msg = findViewById(R.id.img_msg);
        tv_user_blance = findViewById(R.id.tv_user_blance);
        img_avatar_user = findViewById(R.id.img_avatar_user);
        tv_user_phone = findViewById(R.id.tv_user_phone);
        tv_user_name = findViewById(R.id.tv_user_name);
        layout_blacnce = findViewById(R.id.layout_blacnce);
        layout_device_manager = findViewById(R.id.layout_device_manager);
        layout_public_manager = findViewById(R.id.layout_public_manager);
        tv_order_all = findViewById(R.id.tv_order_all);
        layout_ing = findViewById(R.id.layout_ing);
        layout_wait_pay = findViewById(R.id.layout_wait_pay);
        layout_paying = findViewById(R.id.layout_paying);
        layout_finish = findViewById(R.id.layout_finish);
        layout_apply_bill = findViewById(R.id.layout_apply_bill);
        layout_look_bill = findViewById(R.id.layout_look_bill);
        layout_bankcard = findViewById(R.id.layout_bankcard);


        // Every clickable view shares onClick, which dispatches on the view id.
        layout_ahth = findViewById(R.id.layout_ahth);
        layout_ahth.setOnClickListener(this);
        img_set.setOnClickListener(this);
        img_msg.setOnClickListener(this);
        tv_user_blance.setOnClickListener(this);
        img_avatar_user.setOnClickListener(this);
        tv_user_phone.setOnClickListener(this);
        tv_user_name.setOnClickListener(this);
        layout_blacnce.setOnClickListener(this);
        layout_device_manager.setOnClickListener(this);
        tv_order_all.setOnClickListener(this);
        layout_ing.setOnClickListener(this);
        layout_public_manager.setOnClickListener(this);
        layout_wait_pay.setOnClickListener(this);
        layout_paying.setOnClickListener(this);
        layout_finish.setOnClickListener(this);
        layout_apply_bill.setOnClickListener(this);

        layout_look_bill.setOnClickListener(this);
        layout_bankcard.setOnClickListener(this);
        tv_renzheng_mangaer.setOnClickListener(this);
        // Fills the header from the cached record at once, before any network reply. Concatenating
        // with "" turns each field into text, whatever its type.
        if (MMKVHelper.getUserInfo() != null) {
            tv_user_name.setText("" + MMKVHelper.getUserInfo().getReal_name());
            tv_user_phone.setText("" + MMKVHelper.getUserInfo().mobile);
            tv_user_blance.setText("" + MMKVHelper.getUserInfo().account_money);
        }

        // Asks the host HomeActivity to load user info; this is separate from this fragment's own
        // getUserInfo.
        getAttachActivity().getUserInfo();
    }

    @Override
    protected void initData() {

    }

    /**
     * A pager calls this when the page is shown or hidden. On show, a logged-in user starts a
     * fresh fetch, and any cached record is drawn at once so the page is filled while the request
     * runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 可见时刷新用户信息
        if (isVisibleToUser) {
                if (MMKVHelper.isLogin()) {
                    getUserInfo();
                } 
            if (MMKVHelper.getUserInfo() != null) {
                setData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setStatusBarColor(getAttachActivity(), R.color.common_accent_color);
        // Redraws from the cache on every resume, for example after coming back from an
        // authentication screen; no request is made here.
        setData();
    }

    /**
     * 判断状态同步布局
     */
    private void setData() {

        // Views are bound in initView, but visibility hints and onResume can arrive before it
        // runs. Without this guard, every view call below would hit null.
        if (layout_ahth == null) {

            return;
        }
        RspUserInfoDetail userInfoDetail = MMKVHelper.getUserInfo();
        // With no cached record, all three status views are hidden.
        if (userInfoDetail == null) {
            layout_ahth.setVisibility(View.GONE);
            tv_renzheng_mangaer.setVisibility(View.GONE);
            tv_user_tips.setVisibility(View.GONE);
        } else {
            // The identity entry is shown unless audit_status is exactly 1; a null status counts
            // as unverified.
            if (userInfoDetail.audit_status == null || !(userInfoDetail.audit_status == 1)) { //未认证
                layout_ahth.setVisibility(View.VISIBLE);
            } else { //已认证
                layout_ahth.setVisibility(View.GONE);

            }


                   // The company entry is hidden when the status is non-null and not 2; null or 2
                   // shows it. For example, 0 or 1 hides it and 2 shows it.
                   if (userInfoDetail.company_audit_status != null && !(userInfoDetail.company_audit_status ==2)) { //审核中或已认证
                tv_renzheng_mangaer.setVisibility(View.GONE);
            } else { //未提交或审核失败
                tv_renzheng_mangaer.setVisibility(View.VISIBLE);

            }


            // Only one status tip applies: company status when identity is verified (1), otherwise
            // identity status. Values outside 0, 1 and 2 hide the tip, so no earlier tip stays.
            tv_user_tips.setVisibility(View.GONE);
            if(userInfoDetail.audit_status != null && userInfoDetail.audit_status == 1){

                if(userInfoDetail.company_audit_status != null && userInfoDetail.company_audit_status == 1){
                    tv_user_tips.setVisibility(View.VISIBLE);
                    // An audit type of 2 picks the enterprise wording; any other value picks the
                    // device-owner wording.
                    if(MMKVHelper.getAuditType()==2){
                        tv_user_tips.setText("企业已认证");

                    }else {
                        tv_user_tips.setText("设备主已认证");

                    }
                    tv_user_tips.setTextColor(getResources().getColor(R.color.common_accent_color));
                    tv_user_tips.setBackgroundResource(R.drawable.theme_yellow_bg);
                }
                // Company status 0 shows the grey pending tip.
                if(userInfoDetail.company_audit_status != null && userInfoDetail.company_audit_status == 0){
                    tv_user_tips.setText("身份待审核");
                    tv_user_tips.setTextColor(getResources().getColor(R.color.gray));
                    tv_user_tips.setBackgroundResource(R.drawable.theme_gray_yellow_bg);
                    tv_user_tips.setVisibility(View.VISIBLE);
                }
                // Company status 2 shows the red failure tip on the yellow background.
                if(userInfoDetail.company_audit_status != null && userInfoDetail.company_audit_status == 2){
                    tv_user_tips.setText("身份审核失败");
                    tv_user_tips.setTextColor(getResources().getColor(R.color.red));
                    tv_user_tips.setBackgroundResource(R.drawable.theme_yellow_bg);
                    tv_user_tips.setVisibility(View.VISIBLE);
                }

            }else {
                // Identity status 0 gives the grey pending tip and 2 gives the red failure tip.
                // Null or any other value leaves the tip hidden.
                if(userInfoDetail.audit_status != null && userInfoDetail.audit_status == 0){
                    tv_user_tips.setText("实名待审核");
                    tv_user_tips.setTextColor(getResources().getColor(R.color.gray));

                    tv_user_tips.setBackgroundResource(R.drawable.theme_gray_yellow_bg);
                    tv_user_tips.setVisibility(View.VISIBLE);
                }

                if(userInfoDetail.audit_status != null && userInfoDetail.audit_status == 2){
                    tv_user_tips.setText("实名审核失败");
                    tv_user_tips.setTextColor(getResources().getColor(R.color.red));
                    tv_user_tips.setBackgroundResource(R.drawable.theme_yellow_bg);
                    tv_user_tips.setVisibility(View.VISIBLE);
                }

            }
        }
        // The header is filled again here because setData also runs right after a fetch, when the
        // cache holds new values. The record is read from the cache anew for each field.
        if (MMKVHelper.getUserInfo() != null) {
            if (tv_user_name != null) {
                tv_user_name.setText("" + MMKVHelper.getUserInfo().getReal_name());
            }
            if (tv_user_phone != null) {
                tv_user_phone.setText("" + MMKVHelper.getUserInfo().mobile);
            }
            if (tv_user_blance != null) {
                tv_user_blance.setText("" + MMKVHelper.getUserInfo().account_money);
            }
        }

    }

    @Override
    @SingleClick
    public void onClick(View v) {

        int id = v.getId();
        // 判断用户是否登录，如果没有登录的情况下，拦截所有的点击事件
        if (!MMKVHelper.isLogin()) {
            ToastUtils.show("请先登录");
            startActivity(LoginByPhoneActivity.class);
            return;
        }
        if (id == R.id.img_set) {//设置
            startActivity(UserSettingActivity.class);

        } else if (id == R.id.layout_blacnce) {//余额
            startActivity(BankListActivity.class);

        } else if (id == R.id.layout_device_manager) {//设备管理
            startActivity(DeviceManagerListActivity.class);

        } else if (id == R.id.img_msg) {//消息中心
            ToastUtils.show("开发中");

        } else if (id == R.id.layout_ahth) {//认证
            startActivity(UserAuthActivity.class);
        } else if (id == R.id.layout_ahth) {//去认证
            startActivity(UserAuthActivity.class);
        } else if (id == R.id.tv_renzheng_mangaer) {//去企业认证
            // Company authentication requires identity audit_status 1. With no cached record the
            // check is skipped and the menu opens.
            RspUserInfoDetail userInfoDetail=MMKVHelper.getUserInfo();
            if(userInfoDetail!=null){
                if(userInfoDetail.audit_status==null||userInfoDetail.audit_status!=1){
                    ToastUtils.show("该用户未通过实名认证，请前往实名认证通过后再进行公司认证");
                    return;
                }
            }
            showBootomDialog();
        } else if (id == R.id.layout_public_manager) {//对公打款
            startActivity(PublicManagerListActivity.class);

        } else if (id == R.id.layout_ing) { //进行中
            // The type extra tells the order list which status to show. 1 is in progress; the rows
            // below pass 2 (awaiting payment), 3 (paying) and 4 (finished).
            Intent intent = new Intent(getAttachActivity(), OrderListActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);

        } else if (id == R.id.layout_wait_pay) {//待支付
            Intent intent = new Intent(getAttachActivity(), OrderListActivity.class);
            intent.putExtra("type", "2");
            startActivity(intent);

        } else if (id == R.id.layout_paying) { //支付中
            Intent intent = new Intent(getAttachActivity(), OrderListActivity.class);
            intent.putExtra("type", "3");
            startActivity(intent);

        } else if (id == R.id.layout_finish) { //已完成
            Intent intent = new Intent(getAttachActivity(), OrderListActivity.class);
            intent.putExtra("type", "4");
            startActivity(intent);

        } else if (id == R.id.tv_order_all) { //全部订单
            // All orders open a separate screen with no type extra.
            startActivity(new Intent(getAttachActivity(), OrderAllListActivity.class));
        } else if (id == R.id.layout_apply_bill) { //申请发票
            startActivity(ApplyInvoiceListActivity.class);

        } else if (id == R.id.layout_look_bill) {  //查看发票
            startActivity(InvoiceListActivity.class);

        } else if (id == R.id.layout_bankcard) { //我的银行卡
            startActivity(BankListActivity.class);
        }


    }

    @Override
    public boolean isStatusBarEnabled() {
        return super.isStatusBarEnabled();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The refresh animation is stopped in getUserInfo's callbacks, on both success and
        // failure.
        getUserInfo();

    }
        /**
         * Fetches the user record behind a loading dialog. On success it writes the record to MMKV
         * as JSON before calling setData; the write must come first because setData reads only
         * from the cache.
         */
        public void getUserInfo() {
            GetUserInfoApi api = new GetUserInfoApi();
            showDialog();
            EasyHttp.get(this)
                    .api(api)
                    .request(new HttpCallback<HttpData<RspUserInfoDetail>>(this) {
                        @Override
                        public void onStart(Call call) {
                        }

                        @Override
                        public void onSucceed(HttpData<RspUserInfoDetail> data) {
                            hideDialog();
                            // While sm_me is null the whole result is dropped, including the cache
                            // write.
                            if (sm_me == null) {
                                return;
                            }
                            if (sm_me != null) {
                                // Stops whichever indicator is running, so the pull gesture ends
                                // whatever the reply contains.
                                sm_me.finishLoadMore();
                                sm_me.finishRefresh();
                            }
                            if (data != null) {
                                // A reply that is not a success only shows its message; the old
                                // cached record stays.
                                if (data.isSuccess()) {
                                    RspUserInfoDetail data1 = data.getData();
                                    Gson gson = new Gson();
                                    MMKVHelper.getKv().putString(MMKVConfig.userinfo, gson.toJson(data1));
                                    setData();

                                } else {
                                    ToastUtils.show(data.getMessage());
                                }
                            }
                        }
                        // Stops the dialog and the refresh indicator, then passes the error to the
                        // parent callback; the cache stays unchanged.
                        @Override
                        public void onFail(Exception e) {
                            hideDialog();
                            if (sm_me == null) {
                                return;
                            }
                            sm_me.finishLoadMore();
                            sm_me.finishRefresh();
                            super.onFail(e);
                        }

                        @Override
                        public void onEnd(Call call) {
                        }

                    });
        }


    /**
     * 底部认证类型选择菜单
     */
    private void showBootomDialog() {

        List<String> authTypes = new ArrayList<>();
        authTypes.add("企业主认证");
        authTypes.add("设备主认证");

        // Bottom sheet with the two authentication choices; cancelling does nothing.
        new MenuDialog.Builder(getActivity())
                .setGravity(Gravity.BOTTOM)
                .setList(authTypes)
                .setListener(new MenuDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, String string) {
                        // Positions follow the order authTypes was filled in: 0 is the enterprise
                        // item, 1 is the device item.
                        if (position == 0) {
                            startActivity(EnterpriceAuthActivity.class);

                        } else if (position == 1) {
                            startActivity(DeviceAuthActivity.class);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                }).show();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the whole fragment life, not just while the view exists, which is
        // why onGetMessage checks for unbuilt views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes views. Only a message whose text equals "2222"
     * clears name, phone and balance; the cached record is not touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap<String> message) {
        if ("2222".equals(message.getMessage())) {
            if (tv_user_name == null) {
                return;
            }
            tv_user_name.setText("");
            tv_user_phone.setText("");
            tv_user_blance.setText("");
        }
    }

}
