/*
 * Callback that carries a raw JSON response, or a failure message.
 */
package com.ww.videolibrary.interfaces

interface VideoJsonInterface {
    fun result(isSuccess: Boolean, json: String?, msg: String?)
}
