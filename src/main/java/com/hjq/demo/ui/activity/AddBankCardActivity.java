/*
 * Form screen that either adds a new bank card or edits one passed in. initView reads an optional
 * serializable "bankInfo" extra; when it is present the fields are prefilled and the button sends
 * a PUT with that card's id, otherwise a POST without one. Both requests build an AddBankApi from
 * the five text fields and the default checkbox, show a dialog while waiting, and close the screen
 * only when the server reports success; otherwise the server's message is toasted and the form
 * stays open.
 */
package com.hjq.demo.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.AddBankApi;
import com.hjq.demo.http.bean.RspUserBankCard;
import com.hjq.demo.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.view.ClearEditText;
import com.hjq.widget.view.SubmitButton;

import okhttp3.Call;

public final class AddBankCardActivity extends AppActivity{

    ClearEditText et_bankcard_no;
    ClearEditText et_bankcard_name;
    ClearEditText et_bankcard_username;
    ClearEditText et_user_certno;
    ClearEditText et_user_phone;
    SubmitButton btn_add_bank;
    CheckBox ck_defaulte_bank;
    /**
     * Card being edited, or null when adding; whether it is null alone decides between addBank and
     * modifyBank.
     */
    RspUserBankCard rspUserBankCard;

    @Override
    protected void initView() {
        // The cast only runs when the extra is present, so a plain add leaves rspUserBankCard
        // null.
        if(getIntent().getSerializableExtra("bankInfo")!=null){
            rspUserBankCard = (RspUserBankCard) getIntent().getSerializableExtra("bankInfo");
        }
        btn_add_bank = findViewById(R.id.btn_add_bank);
        et_bankcard_no = findViewById(R.id.et_bankcard_no);
        et_bankcard_name = findViewById(R.id.et_bankcard_name);
        et_bankcard_username = findViewById(R.id.et_bankcard_username);
        et_user_certno = findViewById(R.id.et_user_certno);
        et_user_phone = findViewById(R.id.et_user_phone);
        ck_defaulte_bank = findViewById(R.id.ck_defaulte_bank);
        // Clicks reach this activity's onClick, which dispatches on the view id.
        btn_add_bank.setOnClickListener(this);

        if(rspUserBankCard!=null){
            et_bankcard_no.setText(rspUserBankCard.bank_card_no);
            et_bankcard_name.setText(rspUserBankCard.bank_card_name);
            et_bankcard_username.setText(rspUserBankCard.real_name);
            et_user_certno.setText(rspUserBankCard.id_card_no);
            et_user_phone.setText(rspUserBankCard.mobile);
            // is_default is a string flag: only exactly "1" checks the box; null or any other
            // value leaves it unchecked.
            if(TextUtils.equals("1",rspUserBankCard.is_default)){
                ck_defaulte_bank.setChecked(true);
            }else {
                ck_defaulte_bank.setChecked(false);
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.add_bank_card_activity;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the save button's id is handled; any other view falls through the switch with no
        // effect.
        switch (v.getId()){
            case R.id.btn_add_bank:
                if(rspUserBankCard==null){
                    addBank();
                }else {
                    modifyBank();
                }
                break;
        }
    }

    private void addBank() {
        // The dialog shown here is hidden in both onSucceed and onFail, so each finished request
        // closes it.
        showDialog();
        AddBankApi addBankApi = new AddBankApi();
        addBankApi.bank_card_name = et_bankcard_name.getText().toString();
        addBankApi.bank_card_no = et_bankcard_no.getText().toString();
        addBankApi.id_card_no = et_user_certno.getText().toString();
        addBankApi.mobile = et_user_phone.getText().toString();
        addBankApi.real_name = et_bankcard_username.getText().toString();
        // The default flag is sent as the string "1" or "0", matching how initView reads it back.
        if (ck_defaulte_bank.isChecked()){
            addBankApi.is_default = "1";
        }else {
            addBankApi.is_default = "0";
        }
        EasyHttp.post(AddBankCardActivity.this)
                .api(addBankApi)
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        hideDialog();
                        // Both branches toast the server's message; only a successful answer
                        // closes the screen, so a rejected form keeps its input for correction.
                        if (data.isSuccess()) {
                            ToastUtils.show(data.getMessage());
                            finish();
                        } else {
                            ToastUtils.show(data.getMessage());

                        }

                    }
                    // Empty overrides replace the base callback's start and end hooks; the dialog
                    // is driven only by the explicit showDialog and hideDialog calls.
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }

                    @Override
                    public void onFail(Exception e) {
                        // The base handler reports the failure first, then the dialog opened by
                        // addBank is closed.
                        super.onFail(e);
                        hideDialog();
                    }
                });
    }
    /**
     * Same payload as addBank plus the edited card's id; only reached when rspUserBankCard is
     * non-null, so reading its id cannot hit null.
     */
    private void modifyBank() {
        showDialog();
        AddBankApi addBankApi = new AddBankApi();
        addBankApi.bank_card_name = et_bankcard_name.getText().toString();
        addBankApi.bank_card_no = et_bankcard_no.getText().toString();
        addBankApi.id_card_no = et_user_certno.getText().toString();
        addBankApi.mobile = et_user_phone.getText().toString();
        addBankApi.real_name = et_bankcard_username.getText().toString();
        addBankApi.id = rspUserBankCard.id;
        if (ck_defaulte_bank.isChecked()){
            addBankApi.is_default = "1";
        }else {
            addBankApi.is_default = "0";
        }
        // PUT instead of POST on the same AddBankApi marks the request as an update of the
        // existing card.
        EasyHttp.put(AddBankCardActivity.this)
                .api(addBankApi)
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        hideDialog();
                        if (data.isSuccess()) {
                            ToastUtils.show(data.getMessage());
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
                        super.onFail(e);
                        hideDialog();
                    }
                });
    }
}
