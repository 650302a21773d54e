/*
 * Posts one video operation for a channel to the video operate API and reports the parsed result
 * to videoApiOperateInterface. Each call polls one entry from the operateTypes queue and sends it
 * as operatorType. The callback receives the same, now shorter, queue, so the listener can call
 * operateVideo again to run the next entry. When the queue is empty, the chain ends quietly. The
 * operateType argument is only echoed back in the callback. videoChannelBean must be set before
 * any call, and the reply must parse into VideoBaseBean<List<SwitchOpenOrClose>> with code 0 to
 * count as success.
 */
package com.ww.videolibrary.utils

import com.ixbevel.utilslibrary.MLog
import com.google.gson.Gson
import com.ww.network.HttpUrlConnectionUtils
import com.ww.videolibrary.VideoConst
import com.ww.videolibrary.bean.SwitchOpenOrClose
import com.ww.videolibrary.bean.VideoBaseBean
import com.ww.videolibrary.bean.VideoChannelBean
import com.ww.videolibrary.interfaces.VideoApiOperateInterface
import com.ww.videolibrary.interfaces.VideoJsonInterface
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Queue

/**
 * 网络请求，对视频进行操作
 */
class NetWorkVideoOperateUtils(
    var videoChannelBean: VideoChannelBean?,
    var videoApiOperateInterface: VideoApiOperateInterface?
) {
    /**
     * 不带开始和结束时间的方法
     */
    fun operateVideo(operateType: String, operateTypes: Queue<String>) {
        // Passing zero for both times makes the overload below leave startTime and endTime out of
        // the request.
        operateVideo(operateType, operateTypes, 0, 0)
    }

    /**
     * 单独的网络请求，不一定是用来播放视频
     * @param operateType 操作类型
     * @param operateTypes 需要多次执行的操作类型
     */
    fun operateVideo(
        operateType: String,
        operateTypes: Queue<String>,
        startTime: Long,
        endTime: Long
    ) {
        if (videoChannelBean == null) {
            // This check runs before the queue is touched, so a missing channel consumes no entry.
            throw RuntimeException("videoChannelBean 不能为空")
        }

        // 当长度为0 时 不允许进行访问
        if (operateTypes.size == 0) {
            // An empty queue sends no request and triggers no callback, so the listener hears
            // nothing.
            MLog.e("TAG", "operateVideo: 请求结束")
            return
        }
        MLog.e("TAG", "operateVideo====>" + operateTypes.size.toString() + "   " + operateTypes.toString())
        // The URL adds fixed lang=zh and packageName query parameters to the host and API path
        // from VideoConst.
        val url = VideoConst.host + VideoConst.videoOperateApi + "?lang=zh&packageName=" +
                AppInfoUtils.getAppPackageName()

        val cookie: String = VideoConst.cookie
        val param = HashMap<String, String>()
        // poll removes the queue head, and this removal is what advances the chain. The size check
        // above keeps the queue from being empty here.
        param["operatorType"] = operateTypes.poll()

        // 通道编号
        param["channel"] = videoChannelBean!!.channel.toString()

        //视频的编号
        val imei = videoChannelBean!!.imei
        // The imei is taken from the channel bean along with the channel number, and both identify
        // the target device.
        param["imei"] = imei

        // 开始时间和结束时间都不为0时才带上
        if (startTime != 0L && endTime != 0L) {
            // The range is sent only when both values are nonzero. For example, startTime 1000
            // with endTime 0 sends neither.
            param["startTime"] = startTime.toString()
            param["endTime"] = endTime.toString()
        }
        HttpUrlConnectionUtils.post(cookie, url, param, object :
            VideoJsonInterface {
            override fun result(isSuccess: Boolean, json: String?, msg: String?) {
                if (isSuccess) {
                    // 尝试转换数据，如果可以转换，并返回data等，不走msg
                    val data = parseBean(json)
                    val dataList: List<SwitchOpenOrClose>? = data?.getData()
                    // Success requires code 0. A reply with code 1 reports failure with the
                    // server's msg and drops the data list.
                    if (null != data && data.getCode() == 0) {
                        // On success the message is an empty string, not null.
                        mResult(true, operateType, operateTypes, "", dataList)
                    } else {
                        mResult(false, operateType, operateTypes, data?.getMsg(), null)
                    }
                } else {
                    // A transport failure passes on the message from the HTTP layer.
                    mResult(false, operateType, operateTypes, msg, null)
                }
            }
        })
    }

    /**
     * 回调结果
     */
    private fun mResult(
        isSuccess: Boolean, operateType: String,
        operateTypes: Queue<String>,
        msg: String?, dataList: List<SwitchOpenOrClose>?
    ) {
        // Only the first SwitchOpenOrClose is forwarded. A null or empty list sends null, while
        // isSuccess stays as given.
        if (dataList != null && dataList.isNotEmpty()) {
            videoApiOperateInterface?.videoOperateResult(
                isSuccess, operateType,
                operateTypes, msg, dataList[0]
            )
        } else {
            videoApiOperateInterface?.videoOperateResult(
                isSuccess, operateType,
                operateTypes, msg, null
            )
        }
    }

    private fun parseBean(json: String?): VideoBaseBean<List<SwitchOpenOrClose>>? {
        // Any parse exception is printed and turned into a null result, so a bad reply never
        // throws into the HTTP callback.
        return try {
            val gson = Gson()
            // Kotlin erases generics at runtime, so the nested type
            // VideoBaseBean<List<SwitchOpenOrClose>> is built by hand for Gson.
            // MutableList::class.java is java.util.List.
            gson.fromJson(
                json, getType(
                    VideoBaseBean::class.java, getType(
                        MutableList::class.java, SwitchOpenOrClose::class.java
                    )
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 定义一个包含泛型类型的Type
     *
     * @param raw  ：泛型的类型
     * @param args ：泛型的参数
     */
    private fun getType(raw: Class<*>?, vararg args: Type): ParameterizedType {
        // The owner type is null, so Gson treats the type as top-level. rawType throws if raw is
        // null when it is read.
        return object : ParameterizedType {
            override fun getRawType(): Type {
                return raw!!
            }

            override fun getActualTypeArguments(): Array<out Type> {
                return args
            }

            override fun getOwnerType(): Type? {
                return null
            }
        }
    }
}
