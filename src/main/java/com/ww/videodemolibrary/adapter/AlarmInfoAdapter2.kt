/*
 * A list adapter over strings that binds nothing to its rows, plus a helper that formats a
 * timestamp with a given pattern.
 */
package com.ww.videodemolibrary.adapter

import android.content.Context

import com.ixbevel.utilslibrary.MineBaseViewHolder

import java.text.SimpleDateFormat

class AlarmInfoAdapter2(mContext: Context, layoutResId: Int, data: MutableList<String>)
    : MineBaseQuickAdapter<String, MineBaseViewHolder>(layoutResId, data) {

    val TIME_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm"

    override fun convert(helper: MineBaseViewHolder, item: String) {

    }

    /*
  * 日期格式化
  * date 日期
  * 返回按 format 格式化的字符串，出错时返回空串
  * */
    fun formatDate(date: Long, format: String): String {
        val sdf = SimpleDateFormat(format)
        var str: String

        try {
            // A Long is taken as milliseconds since the epoch, in the default time zone; an
            // exception from format gives "".
            str = sdf.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            str = ""
        }
        return str
    }
}
