/*
 * Reacts to voice-listening and talk state changes by showing a short toast. For voice it also
 * swaps the voice button icon on the operate view it was built with.
 */
package com.ww.videolibrary.activity

import com.blankj.utilcode.util.ToastUtils
import com.ww.videolibrary.R
import com.ww.videolibrary.interfaces.VideoOperateInterface
import com.ww.videolibrary.interfaces.VideoVoiceInterface
import com.ww.videolibrary.utils.OperateFullView

/**
 * 声音聆听
 */
class FullVideoVoiceListener(private val videoOperateInterface: VideoOperateInterface) :
    VideoVoiceInterface {
    override fun voiceIsOpen(isOpen: Boolean) {
        ToastUtils.showShort(if (isOpen) "声音侦听已开启" else "声音侦听已关闭")
        // The casts assume the interface passed to the constructor is an OperateFullView; any
        // other implementation throws ClassCastException when voice state changes.
        if (isOpen) {
            (videoOperateInterface as OperateFullView).voice?.setImageResource(R.mipmap.by_voice_open)
        } else {
            (videoOperateInterface as OperateFullView).voice?.setImageResource(R.mipmap.by_sound)
        }
    }

    override fun talkIsOpen(isOpen: Boolean) {
        ToastUtils.showShort(if (isOpen) "对讲功能已开启" else "对讲功能已关闭")
    }

}
