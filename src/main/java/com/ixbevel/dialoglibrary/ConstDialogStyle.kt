/*
 * Holds the default style resources for the notice and loading dialogs.
 */
package com.ixbevel.dialoglibrary

class ConstDialogStyle {
    companion object {
        val DEFAULT_STYLE = R.style.by_notice_dialog
        val DEFAULT_LOADING_STYLE = R.style.by_loading_dialog
    }
}
