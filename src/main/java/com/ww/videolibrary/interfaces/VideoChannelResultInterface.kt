/*
 * Callback that delivers a loaded channel list, or a failure message.
 */
package com.ww.videolibrary.interfaces

import com.ww.videolibrary.bean.VideoChannelBean

interface VideoChannelResultInterface {
    fun result(isSuccess: Boolean, channels: List<VideoChannelBean>?, msg: String?)
}
