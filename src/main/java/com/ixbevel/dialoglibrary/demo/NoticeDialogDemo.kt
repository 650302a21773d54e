/*
 * Builds two example dialogs with NoticeDialog.Builder's chained setters, keyed by view id.
 * showSureDialog sets no layout id. It gives the cancel button an empty listener and has the sure
 * button forward its click to the caller. showKnowDialog switches to a single-button layout and
 * also sets the sure button's text. Both dialogs ignore touches outside them.
 */
package com.ixbevel.dialoglibrary.demo

import android.content.Context
import android.view.View
import com.ixbevel.dialoglibrary.NoticeDialog
import com.ixbevel.dialoglibrary.R

class NoticeDialogDemo{
    companion object {

        fun showSureDialog(mContext: Context?, title: String?, content: String?, colorSure: Int, onClickListener: View.OnClickListener)
        {
            NoticeDialog.Builder(mContext)
                .setText(R.id.content, content)
                .setText(R.id.title, title)
                .setTextColor(R.id.sure, colorSure)
                .setOnclickListener(R.id.cancel, View.OnClickListener {})
                .setOnclickListener(R.id.sure, View.OnClickListener { view ->
                    onClickListener.onClick(view)
                })
                .setCanceledOnTouchOutside(false)
                .show()
        }

        fun showKnowDialog(mContext: Context?, title: String?,content: String?,sureTxt:String?, colorSure: Int, onClickListener: View.OnClickListener)
        {

            NoticeDialog.Builder(mContext)
                .setLayoutId(R.layout.by_show_know)
                .setText(R.id.content, content)
                .setText(R.id.title, title)
                .setText(R.id.sure, sureTxt)
                .setTextColor(R.id.sure, colorSure)
                .setOnclickListener(R.id.sure, View.OnClickListener { view ->
                    onClickListener.onClick(view)
                })
                .setCanceledOnTouchOutside(false)
                .show()
        }
    }
}
