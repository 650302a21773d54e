/*
 * Show and hide loading signals, each with a message and code.
 */
package com.ww.videolibrary.interfaces

interface VideoLoadingInterface {
    fun showLoading(msg: String?, code: Int)

    fun hideLoading(msg: String?, code: Int)
}
