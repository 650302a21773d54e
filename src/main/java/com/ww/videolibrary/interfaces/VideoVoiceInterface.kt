/*
 * Callbacks reporting whether audio is on and whether talking is active.
 */
package com.ww.videolibrary.interfaces

interface VideoVoiceInterface {

    /**
     * 打开或者关闭音频
     */
    fun voiceIsOpen(isOpen: Boolean)

    /**
     * 是否正在说话
     */
    fun talkIsOpen(isOpen: Boolean)
}
