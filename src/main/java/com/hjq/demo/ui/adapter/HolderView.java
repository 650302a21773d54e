/*
 * Holds the views of one bank-card row, looked up once when the holder is built so binding code
 * can reach them through public fields.
 */
package com.hjq.demo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.R;

public class HolderView extends RecyclerView.ViewHolder {
    public TextView tv_bank_name;
    public TextView tv_bank_cardno;
    public TextView tv_bank_user_name;
    public TextView tv_default_bank;
    public ImageView img_bank_icon;
    /**
     * findViewById returns null for any id that is not in the row layout, and the matching field
     * then stays null.
     */
    public HolderView(View itemView) {
        super(itemView);
        tv_bank_name=itemView.findViewById(R.id.tv_bank_name);
        tv_bank_cardno=itemView.findViewById(R.id.tv_bank_cardno);
        tv_bank_user_name=itemView.findViewById(R.id.tv_bank_user_name);
        tv_default_bank=itemView.findViewById(R.id.tv_default_bank);
         img_bank_icon=itemView.findViewById(R.id.img_bank_icon);
         tv_default_bank=itemView.findViewById(R.id.tv_default_bank);
    }
}
