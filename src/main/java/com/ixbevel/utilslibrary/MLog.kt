package com.ixbevel.utilslibrary

import android.util.Log

/**
 * Log helper of the libraries.
 */
class MLog {
    companion object {
        fun e(tag: String?, msg: String?) {
            // A null msg is logged as the text "null", so a line is still written.
            Log.e(tag, msg ?: "null")
        }
    }
}
