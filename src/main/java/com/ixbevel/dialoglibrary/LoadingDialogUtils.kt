/*
 * Shows one loading dialog on the UI thread of the Activity held in mContext and closes it
 * automatically after a timeout. show and showFull build the dialog only when none is already
 * showing. They attach a dismiss listener that cancels the pending timer, then call dismiss(delay)
 * to schedule a Timer. dismiss() cancels that timer and closes the dialog on the UI thread, and
 * the timer task calls it when the delay runs out. show and showFull cast mContext to Activity, so
 * it must be one.
 */
package com.ixbevel.dialoglibrary

import android.app.Activity
import android.content.Context
import java.util.Timer
import java.util.TimerTask

class LoadingDialogUtils(var mContext: Context?) {
    var noticeDialog: NoticeDialog? = null
    /**
     * Default auto-dismiss delay: 30*1000 ms is 30 seconds. setDefaultHideTime changes it, and the
     * new value applies from the next show or showFull.
     */
    private var dialogTimeOutMills: Long = 30*1000
    private var timer: Timer? = null
    fun show() {
        (mContext as Activity).runOnUiThread(Runnable {
            if (noticeDialog != null && noticeDialog!!.isShowing()) {
                return@Runnable
            }
            noticeDialog = NoticeDialog.Builder(mContext!!, ConstDialogStyle.DEFAULT_LOADING_STYLE)
                .setLayoutId(R.layout.by_dialog_loading)
                .setCanceledOnTouchOutside(false)
                .show()
            noticeDialog?.setOnDismissListener { timer?.cancel()
                timer=null }
            // This runs on the UI thread right after the dialog is shown, so dismiss(delay) sees
            // isShowing as true and starts the countdown.
            dismiss(dialogTimeOutMills)
        })
    }

    fun showFull() {
        (mContext as Activity).runOnUiThread(Runnable {
            if (noticeDialog?.isShowing == true) {
                return@Runnable
            }
            noticeDialog = NoticeDialog.Builder(mContext!!, ConstDialogStyle.DEFAULT_LOADING_STYLE)
                .setLayoutId(R.layout.by_dialog_loading)
                .setHideBottomLine(true)
                .setCanceledOnTouchOutside(false)
                .show()
            noticeDialog?.setOnDismissListener { timer?.cancel()
                timer=null }
            dismiss(dialogTimeOutMills)
        })
    }
    public fun setDefaultHideTime(timeOut: Long){
        dialogTimeOutMills = timeOut
    }

    fun dismiss() {
        try {
            timer?.cancel()
            timer = null
            (mContext as Activity).runOnUiThread(Runnable {
                if (noticeDialog?.isShowing == true) {
                    noticeDialog?.dismiss()
                    noticeDialog = null
                }
            })
        }catch (e:Exception){

        }
    }


    /**
     * Dismisses the showing dialog after the given delay in milliseconds.
     */
    @Synchronized
    public fun dismiss(delay: Long) {
        timer?.cancel()
        timer = null
        try {
            // With no dialog showing, no countdown starts and timer stays null.
            if (noticeDialog == null || !noticeDialog!!.isShowing()) {
                return
            }

            val countdown = Timer()
            timer = countdown
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // This runs on the Timer's background thread; dismiss() posts the actual close
                    // back to the UI thread.
                    dismiss()
                    // A newer countdown that show() started meanwhile keeps its reference.
                    if (timer === countdown) timer = null
                }
            }, delay)
        }catch (e:Exception){

        }
    }

}
