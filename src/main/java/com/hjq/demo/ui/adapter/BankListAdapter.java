/*
 * Binds each user bank card to one row of a list built from the item_bank_list layout, showing the
 * bank icon, card name, card number, holder name and a default-card badge. convert runs each time
 * a row is bound or rebound. callPhone is a separate helper that starts a call intent from the
 * adapter's context.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.demo.R;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.http.bean.RspUserBankCard;

/**
 * 银行卡管理adapter;
 */
public class BankListAdapter extends BaseQuickAdapter<RspUserBankCard, BaseViewHolder> {
  public BankListAdapter(Context context) {
    super(R.layout.item_bank_list);
  }

  @Override
  protected void convert(BaseViewHolder helper, RspUserBankCard item) {
    // The icon is only loaded when logo is non-null; a row whose logo is null is cleared, so a
    // recycled row does not keep the previous bank's icon.
    if(item.logo != null) {
      // Memory and disk caching are both turned off, so the icon is fetched again from item.logo
      // each time the row is bound.
      Glide.with(AppApplication.getInstance())
              .load(item.logo)
              .skipMemoryCache(true)
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .into((ImageView)helper.getView(R.id.img_bank_icon));
    } else {
      Glide.with(AppApplication.getInstance()).clear((ImageView)helper.getView(R.id.img_bank_icon));
    }
    helper.setText(R.id.tv_bank_name, item.bank_card_name);
    helper.setText(R.id.tv_bank_cardno, item.bank_card_no);
    // The label is joined to real_name, so a null name shows as the text "null" after the label.
    helper.setText(R.id.tv_bank_user_name, "持卡人姓名：" + item.real_name);
    // The badge shows only when is_default is exactly the string "1". A null, "0" or any other
    // value hides it.
    helper.setVisible(R.id.tv_default_bank, TextUtils.equals("1", item.is_default));

  }

  /**
   * 拨打电话
   */
  public void callPhone(String phone) {
    Intent intent = new Intent(Intent.ACTION_CALL);
    Uri data = Uri.parse("tel:" + phone);
    intent.setData(data);
    // The number is put after a "tel:" prefix, so phone "123" becomes tel:123, and ACTION_CALL
    // dials it directly.
    getContext().startActivity(intent);
  }


}
