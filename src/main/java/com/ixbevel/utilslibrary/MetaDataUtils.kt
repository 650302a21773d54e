/*
 * Reads a string meta-data value declared for the application, logs it and returns an empty string
 * when the lookup fails.
 */
package com.ixbevel.utilslibrary

import android.content.Context
import android.content.pm.PackageManager

class MetaDataUtils{
    companion object {


        /**
         * 获取application中key对应的value值
         */
        fun getMetaDataString(context: Context, key: String?): String {
            var resultData = ""
            try {
                val applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA
                )
                // Errors here, such as a null metaData bundle, go to the catch and leave
                // resultData as the empty string.
                val value = applicationInfo.metaData.getString(key)
                MLog.e("MetaDataUtils", "$key ==> $value")
                resultData = value.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return resultData
        }
    }
}
