/*
 * Lifecycle signals for a video and for its backing API call.
 */
package com.ww.videolibrary.interfaces

interface VideoStatusInterface {
    fun videoPrepare()
    fun videoShowing()
    fun videoClose()
    fun apiSuccess()
    fun apiError(msg: String?)
}
