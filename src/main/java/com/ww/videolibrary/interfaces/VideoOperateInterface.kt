/*
 * Contract for the view that controls a single video. init fills the view from a VideoChannelBean,
 * and view() returns it. The remaining callbacks report loading, close and error events. They also
 * report talk and voice state, the API outcome, playback stages, the current time in milliseconds,
 * pause, release and detachment.
 */
package com.ww.videolibrary.interfaces

import android.view.View
import com.ww.videolibrary.bean.VideoChannelBean

/**
 * 视频实际操作接口
 */
interface VideoOperateInterface {

    //----------------------------> 请求到的数据 <-------------------------

    /**
     * 在这里把view填充
     */
    fun init(videoChannelBean: VideoChannelBean?)

    fun view(): View

    /**
     * As in VideoLoadingInterface, msg may be null.
     */
    fun showLoading(msg: String?, code: Int)

    fun hideLoading(msg: String?, code: Int)

    fun videoClose(msg: String?)

    fun videoError(msg: String?)

    fun talkIsOpen(isOpen: Boolean)

    fun voiceIsOpen(isOpen: Boolean)

    fun apiSuccess()

    fun apiError(msg: String?)

    fun videoShowing()

    fun videoPrepare()

    /**
     * 视频当前播放的时间，单位毫秒
     */
    fun videoTimeMills(mills: Long)

    fun pauseVideo()

    fun release()

    /**
     * view解除绑定
     */
    fun onDetachedFromWindow()
}
