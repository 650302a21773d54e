/*
 * Initialises the video SDK libraries and stores the server host and the auth cookie in
 * VideoConst.
 */
package com.ww.videodemolibrary.utils

import android.content.Context

import com.blankj.utilcode.util.Utils
import com.ww.videolibrary.VideoConst
import com.ww.videolibrary.utils.VideoSdkLibrary

class VideoSdk {

    companion object {
        fun init(mContext: Context?) {
            Utils.init(mContext?.applicationContext as android.app.Application?)
            VideoSdkLibrary.init(mContext)
        }

        fun setDomain(domain: String){
            VideoConst.host =domain
        }
        fun setAppKey(key: String){

            // The key is stored as a cookie value, so key abc gives USER_TOKEN=abc.
            VideoConst.cookie ="USER_TOKEN="+key
        }
    }
}
