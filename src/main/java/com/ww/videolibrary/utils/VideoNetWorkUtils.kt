/*
 * Loads the channel list for one device. getVideoChannel sends a GET with the imei, the cookie
 * stored in VideoConst and a URL built from the configured host. Gson parses the JSON reply into a
 * VideoBaseBean holding a list of VideoChannelBean. The listener set through init then gets true
 * with the list only when the list is non-empty. Otherwise it gets false with the server message,
 * the transport message or the parse exception's message. init has to come first, because results
 * are dropped while the listener is null.
 */
package com.ww.videolibrary.utils

import com.google.gson.Gson
import com.ww.network.HttpUrlConnectionUtils
import com.ww.videolibrary.VideoConst
import com.ww.videolibrary.bean.VideoBaseBean
import com.ww.videolibrary.bean.VideoChannelBean
import com.ww.videolibrary.interfaces.VideoChannelResultInterface
import com.ww.videolibrary.interfaces.VideoJsonInterface

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.HashMap

/**
 * 视频列表加载
 */
class VideoNetWorkUtils {

    private var resultInterface: VideoChannelResultInterface? = null

    fun init(resultInterface: VideoChannelResultInterface) {
        this.resultInterface = resultInterface
    }

    /**
     * 加载视频列表
     */
    fun getVideoChannel(imei: String) {
        val map = HashMap<String, String>()
        map["imei"] = imei
        val cookie = VideoConst.cookie
        // The query string carries the language and the app package name, and the imei goes in the
        // parameter map passed to the request helper.
        HttpUrlConnectionUtils.get(
            cookie,
            "${VideoConst.host}${VideoConst.videoChannelApi}?lang=zh&packageName=${AppInfoUtils.getAppPackageName()}",
            map,
            object : VideoJsonInterface {
                override fun result(isSuccess: Boolean, json: String?, msg: String?) {
                    if (isSuccess)
                        try {
                            // Because of type erasure, Gson needs the full generic type, so
                            // getType builds VideoBaseBean<List<VideoChannelBean>> by hand.
                            val videoBaseBean = Gson().fromJson<VideoBaseBean<List<VideoChannelBean>>>(
                                json,
                                getType(VideoBaseBean::class.java, getType(MutableList::class.java, VideoChannelBean::class.java))
                            )
                            // An empty list is reported as a failure, together with the server's
                            // msg.
                            if (videoBaseBean.data != null && !videoBaseBean.data.isNullOrEmpty()) {
                                if (resultInterface != null)
                                    resultInterface?.result(true, videoBaseBean.data, "")
                            } else {
                                if (resultInterface != null)
                                    resultInterface?.result(false, null, videoBaseBean.msg)
                            }

                        } catch (e: Exception) {
                            // A body that does not parse is reported as a failure.
                            e.printStackTrace()
                            resultInterface?.result(false, null, e.message)
                        }
                    else {
                        if (resultInterface != null)
                            resultInterface?.result(false, null, msg)
                    }
                }
            })
    }

    /**
     * A minimal ParameterizedType that reports the given raw class and type arguments and has no
     * owner type; this is enough for Gson to resolve nested generics.
     */
    private fun getType(raw: Class<*>, vararg args: Type): ParameterizedType {
        return object : ParameterizedType {
            override fun getActualTypeArguments(): Array<out Type> {
                return args;
            }

            override fun getOwnerType(): Type? {
                return null
            }

            override fun getRawType(): Type {
                return raw
            }
        }
    }

}
