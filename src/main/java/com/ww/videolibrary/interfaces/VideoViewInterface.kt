/*
 * Contract for a video view. It lets callers query and toggle voice, talk and playback. It also
 * opens a recording by time range, which VideoControlUtils passes in seconds, and attaches an
 * operate view.
 */
package com.ww.videolibrary.interfaces

import com.ww.videolibrary.bean.VideoChannelBean

interface VideoViewInterface {

    fun isOpenVoice(): Boolean

    fun isOpenTalk(): Boolean

    fun operateVoice(isOpen: Boolean)

    fun operateTalk(isOpen: Boolean)

    fun operateVideo(isOpen: Boolean)

    fun videoIsShowing(): Boolean

    fun openVideoRecord(startTime: Long, endTime: Long)

    fun setOperateView(operateInterface: VideoOperateInterface?, videoChannelBean: VideoChannelBean?)
}
