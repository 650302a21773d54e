package com.ww.videolibrary.interfaces

import com.ixbevel.utilslibrary.MineBaseViewHolder
import com.ww.videolibrary.bean.VideoChannelBean

/**
 * 网络请求获取数据视频展示的
 */
interface VideoShowInterface {
    /**
     * The adapter passes the bound holder and its item, both non-null.
     */
    fun showVideoItem(helper: MineBaseViewHolder, item: VideoChannelBean)
}
