package com.ww.videolibrary.interfaces

import com.ixbevel.utilslibrary.MineBaseViewHolder
import com.ww.videolibrary.bean.VideoChannelBean

/**
 * 网络请求获取数据视频展示的
 */
interface VideoShowInterface {
    /**
     * Both the holder and the item may be null, so implementations must check them.
     */
    fun showVideoItem(helper: MineBaseViewHolder?, item: VideoChannelBean?)
}
