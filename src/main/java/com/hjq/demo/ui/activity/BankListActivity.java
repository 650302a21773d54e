/*
 * Lists the user's bank cards in pages with a swipe-out delete action, and lets the user add a
 * card, open one to edit, or make one the default. getBankList loads the current page. On each
 * non-empty response it builds a new MyAdapter over the page-1 items, or over the old rows plus
 * the new ones, installs it on the RecyclerView, and sets the back reference and row click
 * listener again. setDefault and delBankItem each send a request for one card. On success,
 * setDefault reloads from page 1, while delBankItem only removes the row locally. The adapter
 * field stays null until the first non-empty response.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.BanDefaultApi;
import com.hjq.demo.http.api.BankDelApi;
import com.hjq.demo.http.api.BankListApi;
import com.hjq.demo.http.bean.RspUserBankCard;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.adapter.MyAdapter;
import com.hjq.demo.ui.dialog.MessageDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.view.SubmitButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class BankListActivity extends AppActivity implements OnRefreshLoadMoreListener {
    SubmitButton btn_add_bank;
    SwipeRecyclerView rv_bank_list;
    SmartRefreshLayout sr_bank_list;
    /**
     * Replaced by a new instance on every non-empty load, so anything set on it has to be set
     * again after each load.
     */
    MyAdapter adapter;
    /**
     * 1-based page number sent as api.page; load-more raises it and a failed load-more lowers it
     * again.
     */
    int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.bank_list_activity;
    }

    @Override
    protected void initView() {
        btn_add_bank = findViewById(R.id.btn_add_bank);
        rv_bank_list = findViewById(R.id.rv_bank_list);
        sr_bank_list = findViewById(R.id.sr_bank_list);

        sr_bank_list.setOnRefreshLoadMoreListener(this);
        rv_bank_list.setLayoutManager(new LinearLayoutManager(this));
        btn_add_bank.setOnClickListener(this);

        // Every row gets one right-side delete item, sized from dp values converted to pixels for
        // this screen's density.
        SwipeMenuCreator buildSwipeMenu = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setHeight(DensityUtils.dip2px(getContext(), 150));
                deleteItem
                        .setWeight(DensityUtils.dip2px(getContext(), 80)); // 宽度
                deleteItem.setTextColor(getResources().getColor(R.color.white));
                deleteItem.setText("删除"); // 文字
                deleteItem.setBackgroundColor(getResources().getColor(R.color.red));
                rightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
            }
        };

        rv_bank_list.setSwipeMenuCreator(buildSwipeMenu);

        OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();
                RspUserBankCard rspUserBankCard = adapter.getData().get(position);
                delBankItem(rspUserBankCard);

            }
        };

        rv_bank_list.setOnItemMenuClickListener(mItemMenuClickListener);
    }

    @Override
    protected void initData() {

    }

    /**
     * Every return to the foreground reloads from page 1, which also shows changes made in
     * AddBankCardActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getBankList();
    }

    private void getBankList() {
        showDialog();
        BankListApi api = new BankListApi();
        api.page = page;

        EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<List<RspUserBankCard>>>(this) {

            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onEnd(Call call) {
            }

            @Override
            public void onSucceed(HttpData<List<RspUserBankCard>> data) {
                List<RspUserBankCard> items = data.getData();
                if (items != null && items.size() > 0) {
                    if (BankListActivity.this.page == 1) {
                        // A fresh adapter is built here instead of updating the old one, which is
                        // why the back reference and click listener are attached again below.
                        adapter = new MyAdapter(BankListActivity.this, items);
                    } else {
                        // Takes the old adapter's list; a null or empty one is swapped for a new
                        // list before the append.
                        List<RspUserBankCard> curDatas = adapter.getData();
                        if (curDatas == null || curDatas.size() == 0) {
                            curDatas = new ArrayList<>();
                        }

                        // Adds the new page to the old rows, so the list grows by one page for
                        // each load-more.
                        curDatas.addAll(items);
                        adapter = new MyAdapter(BankListActivity.this, curDatas);
                    }
                    rv_bank_list.setAdapter(adapter);
                    adapter.setRecyclerManager(rv_bank_list);
                    adapter.notifyDataSetChanged();
                    // Back reference set on each new adapter; setDefault is public for a row to
                    // call.
                    adapter.bankListActivity = BankListActivity.this;

                    // Load-more stays enabled only while fewer cards are loaded than the reported
                    // total.
                    if (adapter.getData().size() >= data.getTotal()) {
                        sr_bank_list.setEnableLoadMore(false);
                    } else {
                        sr_bank_list.setEnableLoadMore(true);
                    }

                    // 绑定点击事件
                    adapter.setOnRecyclerItemClickListener(new MyAdapter.OnRecyclerItemClickListener() {
                        @Override
                        public void onRecyclerClick(View view, int postion) {
                            Intent intent = new Intent(BankListActivity.this, AddBankCardActivity.class);
                            // Passes the whole card object as an extra, which Intent allows only
                            // because RspUserBankCard is Serializable or Parcelable.
                            intent.putExtra("bankInfo", adapter.getData().get(postion));
                            startActivity(intent);
                        }
                    });
                } else {
                    // An empty page 1 clears the rows; an empty later page leaves them unchanged.
                    if (page == 1 && adapter != null) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    sr_bank_list.setEnableLoadMore(false);
                }
                // Ends both the refresh and load-more indicators whichever gesture started the
                // request.
                sr_bank_list.finishLoadMore();
                sr_bank_list.finishRefresh();
                hideDialog();
            }

            public void onFail(Exception e) {
                super.onFail(e);
                // A failed load-more goes back a page, so the next one asks for it again.
                if (page > 1) {
                    page -= 1;
                }
                sr_bank_list.finishLoadMore();
                sr_bank_list.finishRefresh();
                hideDialog();
            }
        });
    }

    /**
     * Asks for confirmation, then marks the card as default and reloads the list from page 1 on
     * success.
     */
    public void setDefault(RspUserBankCard rspUserBankCard) {
        new MessageDialog.Builder(getActivity())
                .setMessage("设置改卡为默认提现卡")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        showDialog();
                        // Sends a PUT carrying only the chosen card's id.
                        BanDefaultApi api = new BanDefaultApi();
                        api.id = rspUserBankCard.id;
                        EasyHttp.put(BankListActivity.this).api(api).request(new HttpCallback<HttpData<String>>(BankListActivity.this) {
                            @Override
                            public void onStart(Call call) {

                            }

                            @Override
                            public void onEnd(Call call) {

                            }

                            @Override
                            public void onSucceed(HttpData<String> data) {
                                // Hides this dialog before getBankList shows its own.
                                hideDialog();
                                if (data.isSuccess()) {
                                    // The default card moves to the top, so the list reloads from page 1.
                                    page = 1;
                                    getBankList();
                                } else {
                                    // On a refused request, the server's message is shown and the
                                    // list is left as it is.
                                    ToastUtils.show(data.getMessage());
                                }

                                return;
                            }

                            public void onFail(Exception e) {
                                super.onFail(e);
                                // Ends any pull indicators still running, even though this request
                                // was not started by a gesture.
                                sr_bank_list.finishLoadMore();
                                sr_bank_list.finishRefresh();
                                hideDialog();
                            }
                        });
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    /**
     * Sends a DELETE for one card; the list is not reloaded afterwards.
     */
    private void delBankItem(RspUserBankCard selectDelItem) {
        showDialog();
        BankDelApi api = new BankDelApi();
        api.id = selectDelItem.id;
        EasyHttp.delete(this).api(api).request(new HttpCallback<HttpData<String>>(BankListActivity.this) {
            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onEnd(Call call) {

            }

            @Override
            public void onSucceed(HttpData<String> data) {
                if (data.isSuccess()) {
                    ToastUtils.show("删除成功");
                    // Removes the row by object equality from the current adapter's list. The
                    // load-more state and the server total are left unchanged.
                    adapter.getData().remove(selectDelItem);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(data.getMessage());
                }
                hideDialog();
                return;
            }

            public void onFail(Exception e) {
                super.onFail(e);
                // On failure the row stays in the list and only the indicators and dialog are
                // cleared.
                sr_bank_list.finishLoadMore();
                sr_bank_list.finishRefresh();
                hideDialog();
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Raised before the request; onFail lowers it again, so a failed page is asked for again
        // on the next load-more.
        page += 1;
        getBankList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh starts over from page 1; the response builds a new adapter over that
        // page alone.
        page = 1;
        getBankList();
    }

    @Override
    public void onClick(View v) {
        // The add button opens AddBankCardActivity with no "bankInfo" extra, unlike a row tap,
        // which passes the card.
        int id = v.getId();
        if (id == R.id.btn_add_bank) {
            startActivity(AddBankCardActivity.class);
        }
    }
}
