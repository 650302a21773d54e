/*
 * Returns the app package name through utilcode's AppUtils.getAppPackageName.
 */
package com.ww.videolibrary.utils

import com.blankj.utilcode.util.AppUtils

class AppInfoUtils {

    companion object {
        fun getAppPackageName(): String {
            return AppUtils.getAppPackageName()
        }
    }
}
