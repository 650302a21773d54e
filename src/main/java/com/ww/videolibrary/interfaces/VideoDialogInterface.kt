/*
 * Contract for showing a message dialog and then dismissing it.
 */
package com.ww.videolibrary.interfaces

interface VideoDialogInterface {

    fun showDialog(msg: String)

    fun dismissDialog()
}
