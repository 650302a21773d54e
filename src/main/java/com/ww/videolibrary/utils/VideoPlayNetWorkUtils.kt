/*
 * Stores the channel bean and play view given to init, and nothing shown reads them back; the
 * class is marked deprecated.
 */
package com.ww.videolibrary.utils

import com.ww.videolibrary.bean.VideoChannelBean
import com.ww.videolibrary.view.VideoPlayView

@Deprecated("暂时废弃")
class VideoPlayNetWorkUtils {
    private var videoChannelBean: VideoChannelBean? = null
    private var videoPlayView: VideoPlayView? = null

    fun init(videoChannelBean: VideoChannelBean?, videoPlayView: VideoPlayView) {
        this.videoChannelBean = videoChannelBean
        this.videoPlayView = videoPlayView
    }
}
