/*
 * Sets up the library: init runs G726Util.init, while setDomain and setAppKey write the host and
 * cookie into VideoConst, which VideoNetWorkUtils reads on each request.
 */
package com.ww.videolibrary.utils

import android.content.Context

import com.ww.adas.widget.videoplayer.G726Util
import com.ww.videolibrary.VideoConst

class VideoSdkLibrary {
    companion object {
        fun init(mContext: Context?) {
            G726Util.init()
        }

        fun setDomain(domain: String) {
            VideoConst.host = domain
        }

        fun setAppKey(key: String) {
            VideoConst.cookie = key
        }
    }

}
