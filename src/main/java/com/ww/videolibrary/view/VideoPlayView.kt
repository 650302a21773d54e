/*
 * Plays a live video stream inside a layout: a caller-supplied VideoOperateInterface view sits
 * over a SurfaceView, and control requests (video, record, voice, talk) go through
 * NetWorkVideoOperateUtils, whose replies come back to videoApiOperateInterface. A successful
 * video or record reply carries a wsUrl, which is opened as a SocketClient, and each incoming
 * message goes with the shared videoBuffer to VideoUtils.decode, which feeds MediaCodecUtil and
 * AudioReader. The first successful decode of a connection marks the video as showing, starts a
 * five-second heartbeat on the handler and hides the loading state. setOperateView must run before
 * any operate call, and the surface must exist before a stream URL arrives. pauseVideo stops the
 * stream but keeps its objects, while release and stopPlay also drop the codec and audio reader.
 */
package com.ww.videolibrary.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.ixbevel.utilslibrary.MLog
import com.ww.adas.widget.videoplayer.AudioReader
import com.ww.adas.widget.videoplayer.MediaCodecUtil
import com.ww.adas.widget.videoplayer.SocketClient
import com.ww.adas.widget.videoplayer.SocketClientListener
import com.ww.videolibrary.R
import com.ww.videolibrary.VideoConst
import com.ww.videolibrary.VideoErrorCode
import com.ww.videolibrary.bean.SwitchOpenOrClose
import com.ww.videolibrary.bean.VideoChannelBean
import com.ww.videolibrary.interfaces.VideoApiOperateInterface
import com.ww.videolibrary.interfaces.VideoOperateInterface
import com.ww.videolibrary.interfaces.VideoViewInterface
import com.ww.videolibrary.utils.NetWorkVideoOperateUtils
import com.ww.videolibrary.utils.VideoSocketUtils
import com.ww.videolibrary.utils.VideoUtils
import io.netty.buffer.Unpooled
import java.net.URI
import java.net.URISyntaxException
import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.Queue
import org.java_websocket.handshake.ServerHandshake

class VideoPlayView : RelativeLayout, VideoViewInterface {
    private val TAG = "hideLoading==>"
    private var videoOperateInterface: VideoOperateInterface? = null
    /**
     * The same netty buffer is passed to every decode call; it is cleared on pause, stop and
     * release so a later connection does not see bytes left from the previous stream.
     */
    private val videoBuffer = Unpooled.buffer()
    private var socketClient: SocketClient? = null
    /**
     * Set on the first successful decode of a connection, so the heartbeat is scheduled and
     * loading is hidden only once per connection; cleared by pauseVideo and release.
     */
    private var isPlaying = false   // 是否在播放
    private var mediaCodecUtil: MediaCodecUtil? = null
    private var surfaceView: SurfaceView? = null
    private var frameLayout: FrameLayout? = null
    private var mSurfaceHolder: SurfaceHolder? = null
    private var audioReader: AudioReader? = null

    /**
     * 记录声音和对讲状态
     */
    private var videoChannelBean: VideoChannelBean? = null


    /**
     * Stays null until setOperateView runs; operate calls made before then send no request but
     * still call showLoading.
     */
    private var netWorkVideoOperateUtils : NetWorkVideoOperateUtils?=null

    //*************录制视频相关变量（开始）*****************
    private var startTime: Long = 0
    /**
     * Kept so that later requests in a record queue reuse the same time range.
     */
    private var endTime: Long = 0
    //*************录制视频相关变量（结束）*****************

    companion object {
        /**
         * Message id used both to schedule the heartbeat and to remove it in onClose.
         */
        var MSG_HEART = 1 //心跳消息
            private set
    }


    /**
     * The calling thread must have a Looper, otherwise a NullPointerException is thrown; the
     * heartbeat handler runs on that thread.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        //*************心跳相关操作（开始）*****************
        val myLooper = Looper.myLooper() ?: throw NullPointerException()
        handler = object : android.os.Handler(myLooper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                MLog.e(TAG, "发送心跳包" + isShowVideo)
                if (isShowVideo) {
                    socketClient?.send("1")
                }
                // Reschedules itself every 5000 ms whether or not anything was sent, so the loop
                // runs until onOpen, onClose, pauseVideo or release removes the messages.
                sendEmptyMessageDelayed(MSG_HEART, (5 * 1000).toLong())
            }
        }
        //*************心跳相关操作（结束）*****************
        val contentView = LayoutInflater.from(context).inflate(R.layout.video_view, this, false)
        // One talk helper per view, reused for every talk open and close.
        videoSocketUtils = VideoSocketUtils()
        addView(contentView)
        initView()
        initParams()

    }

    private fun initView() {
        surfaceView = findViewById(R.id.surface_view)
        frameLayout = findViewById(R.id.frame_layout)
    }

    /**
     * 注入操作视图
     */
    override fun setOperateView(operateInterface: VideoOperateInterface?, videoChannelBean: VideoChannelBean?) {
        videoOperateInterface = operateInterface
        videoOperateInterface?.init(videoChannelBean)
        this.videoChannelBean = videoChannelBean

        frameLayout?.removeAllViews()
        if (null != operateInterface) {
            frameLayout?.addView(operateInterface.view())
        }

        netWorkVideoOperateUtils = NetWorkVideoOperateUtils(videoChannelBean, videoApiOperateInterface)
    }


    private var handler: android.os.Handler



    /**
     * Keeps mSurfaceHolder current; connectSocket builds the decoder from it.
     */
    private fun initParams() {
        surfaceView?.holder?.addCallback(
            object : SurfaceHolder.Callback {
                override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                    mSurfaceHolder = surfaceHolder
                }

                override fun surfaceChanged(
                    surfaceHolder: SurfaceHolder,
                    format: Int,
                    width: Int,
                    height: Int
                ) {
                    mSurfaceHolder = surfaceHolder
                }

                // The decoder draws to this surface, so the stream is paused and the connection
                // closed before the operate view is told the video closed.
                override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
                    mSurfaceHolder = surfaceHolder
                    pauseVideo()
                    videoOperateInterface?.videoClose("surfaceDestroyed")
                }
            })
    }

    /**
     * Requires mSurfaceHolder to be non-null, meaning the surface was created; a fresh AudioReader
     * and MediaCodecUtil are created on each accepted call.
     */
    private fun connectSocket(url: String) {
        MLog.e(TAG, "当前加载URL==>$url")
        // A second connect while a socket is still connecting or already open is refused and
        // reported through hideLoading, so the codec and audio reader below are not created twice.
        if (socketClient != null && !socketClient!!.isClosed) {
            MLog.e(TAG, "服务已经启动请勿重复启动")
            hideLoading("服务已经启动请勿重复启动", VideoErrorCode.CODE_9999)
            return
        }

        audioReader = AudioReader()
        audioReader?.init()
        mediaCodecUtil = MediaCodecUtil(mSurfaceHolder!!)
        mediaCodecUtil!!.startCodec()
        try {
            socketClient = SocketClient(URI(url))
            socketClient!!.setSocketClientListener(object :
                SocketClientListener {

                //连接打开
                override fun onOpen(handShakeData: ServerHandshake) {
                    MLog.e(TAG, "onOpen")
                    //关闭信息发送
                    handler.removeCallbacksAndMessages(null)
                    videoOperateInterface?.videoPrepare()
                }

                //接收数据(需要解析数据)
                override fun onMessage(byteBuffer: ByteBuffer) {

                    //返回解析成功isSuccess，成功显示
                    val isDecodeSuccess = VideoUtils.decode(byteBuffer, videoBuffer, mediaCodecUtil, audioReader, videoOperateInterface)
                    // isShowVideo is only ever set to true here; a failed decode does not clear
                    // it.
                    if (isDecodeSuccess) {
                        isShowVideo = isDecodeSuccess
                    }
                    // Example: messages fail, fail, then succeed, so on the third message
                    // isShowVideo becomes true, the heartbeat is queued for 5000 ms and loading is
                    // hidden; a fourth success skips this block because isPlaying is already true.
                    if (isDecodeSuccess && !isPlaying) {
                        handler.sendEmptyMessageDelayed(
                            MSG_HEART,5000
                        )
                        isPlaying = true
                        hideLoading("", VideoErrorCode.CODE_9999)
                    }
                }

                override fun onClose(code: Int, reason: String, remote: Boolean) {
                    // A remote close always reports CODE_1007 because the inner check repeats
                    // remote; a local close reports CODE_9999.
                    if (remote) hideLoading(
                        "服务器无响应",
                        if (remote) VideoErrorCode.CODE_1007 else VideoErrorCode.CODE_1008
                    ) else hideLoading("视频已断开", VideoErrorCode.CODE_9999)
                    MLog.e(TAG, "onClose" + reason)
                    handler.removeMessages(MSG_HEART)
                    pauseVideo()
                    videoOperateInterface?.videoClose(reason)
                }

                // Reports CODE_1009 with the exception text, forwards it to the operate view, then
                // tears the stream down.
                override fun onError(ex: Exception) {
                    MLog.e(TAG, "onError")
                    ex.printStackTrace()
                    hideLoading(ex.message, VideoErrorCode.CODE_1009)
                    videoOperateInterface?.videoError(ex.message)
                    pauseVideo()
                }
            })
            socketClient!!.connect()
        } catch (e: URISyntaxException) {
            e.printStackTrace()
            hideLoading(e.message, VideoErrorCode.CODE_1000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
            hideLoading(e.message, VideoErrorCode.CODE_1000)
        }
    }

    /**
     * 关闭解码
     */
    @Synchronized
    private fun stopMediaCodecUtil() {
        if (mediaCodecUtil != null) {
            mediaCodecUtil!!.renderToNull()
            mediaCodecUtil!!.stopCodec()
            mediaCodecUtil = null
        }
    }

    @Synchronized
    fun closeConnect() {
        try {
            if (socketClient != null) {
                MLog.e(TAG, "断开--音视频连接断开了")
                socketClient!!.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            socketClient = null
        }
    }

    //***********公共操作（开始）*********
    /**
     * 停止播放，释放所有资源
     */
    @Synchronized
    fun stopPlay() {
        closeConnect()
        try {
            if (audioReader != null) {
                audioReader = null
            }
            stopMediaCodecUtil()
            videoBuffer?.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取是否正在播放视频
     */
    override fun videoIsShowing(): Boolean {
        return isShowVideo
    }

    fun getVideoViewInterface(): VideoViewInterface {
        return this
    }

    //***********公共操作（结束）*********

    /**
     * view 销毁时的操作
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MLog.e(TAG, "view销毁")
        videoOperateInterface?.onDetachedFromWindow()
        release()
    }

    /**
     * 暂停视频操作
     * 停止心跳、断开流解码、关闭连接等操作
     */
    fun pauseVideo() {
        MLog.e(TAG, "====================video pauseVideo")
        videoOperateInterface?.pauseVideo()
        isShowVideo = false
        isPlaying = false
        handler.removeCallbacksAndMessages(null)
        mediaCodecUtil?.stopCodec()
        closeConnect()
        videoBuffer?.clear()
        videoSocketUtils?.closeTalk()
    }

    /**
     * 释放操作
     * onDetachedFromWindow
     */
    fun release() {
        videoOperateInterface?.release()
        MLog.e(TAG, "====================video release")
        handler.removeCallbacksAndMessages(null)
        closeConnect()
        stopPlay()
        isShowVideo = false
        isPlaying = false
        videoBuffer?.clear()
    }


    /**
     * Returns false when no channel bean has been set.
     */
    override fun isOpenVoice(): Boolean {
        return videoChannelBean?.isVoiceOpen ?: false
    }

    override fun isOpenTalk(): Boolean {
        return videoChannelBean?.isTalkOpen ?: false
    }

    /**
     * Throws ClassCastException when the view was created with a context that is not an Activity.
     */
    private fun activity(): Activity {
        return context as Activity
    }

    /**
     * Sends a one-entry AUDIO_OPEN or AUDIO_CLOSE queue and shows loading with CODE_1004 or
     * CODE_1005; the reply arrives in apiVoiceOperateFun.
     */
    override fun operateVoice(isOpen: Boolean) {
        if (isOpen) {
            netWorkVideoOperateUtils?.operateVideo(
                VideoConst.AUDIO_OPEN,
                LinkedList<String>(arrayListOf(VideoConst.AUDIO_OPEN)))
            showLoading("", VideoErrorCode.CODE_1004)
        } else {
            netWorkVideoOperateUtils?.operateVideo(
                VideoConst.AUDIO_CLOSE,
                LinkedList<String>(arrayListOf(VideoConst.AUDIO_CLOSE)))
            showLoading("", VideoErrorCode.CODE_1005)
        }
    }

    /**
     * Talk uses the VOICE_* constants, with loading codes CODE_1002 for open and CODE_1003 for
     * close; the reply arrives in apiTalkOperateFun.
     */
    override fun operateTalk(isOpen: Boolean) {
        if (isOpen) {
            netWorkVideoOperateUtils?.operateVideo(
                VideoConst.VOICE_OPEN,
                LinkedList<String>(arrayListOf(VideoConst.VOICE_OPEN)))
            showLoading("", VideoErrorCode.CODE_1002)
        } else {
            netWorkVideoOperateUtils?.operateVideo(
                VideoConst.VOICE_CLOSE,
                LinkedList<String>(arrayListOf(VideoConst.VOICE_CLOSE)))
            showLoading("", VideoErrorCode.CODE_1003)
        }
    }

    /**
     * Closing is local only, with no request sent; opening asks the API for a stream URL and shows
     * loading with CODE_1001.
     */
    override fun operateVideo(isOpen: Boolean) {
        if (!isOpen) {
            pauseVideo()
        } else {
            netWorkVideoOperateUtils?.operateVideo(
                VideoConst.VIDEO_OPEN,
                LinkedList<String>(arrayListOf(VideoConst.VIDEO_OPEN)))
            showLoading("", VideoErrorCode.CODE_1001)
        }
    }

    /**
     * The range is stored before the request so that follow-up requests in
     * apiVideoRecordOperateFun can pass it again.
     */
    override fun openVideoRecord(startTime: Long, endTime: Long) {
        this.startTime = startTime
        this.endTime = endTime
        netWorkVideoOperateUtils?.operateVideo(
            VideoConst.VIDEO_RECORD_OPEN,
            LinkedList<String>(arrayListOf(VideoConst.VIDEO_RECORD_OPEN)),
            startTime = startTime,
            endTime = endTime)
        showLoading("", VideoErrorCode.CODE_1003)
    }

    /**
     * Routes each reply by operateType to its handler; any other type is ignored.
     */
    private val videoApiOperateInterface : VideoApiOperateInterface = object : VideoApiOperateInterface {

        override fun videoOperateResult(
            isSuccess: Boolean,
            operateType: String?,
            operateTypes: Queue<String>,
            msg: String?,
            resultBean: SwitchOpenOrClose?
        ) {
            when(operateType) {
                VideoConst.VOICE_OPEN,
                VideoConst.VOICE_CLOSE -> {
                    apiTalkOperateFun(isSuccess, operateType, operateTypes, msg, resultBean)
                }
                VideoConst.AUDIO_OPEN,
                VideoConst.AUDIO_CLOSE -> {
                    apiVoiceOperateFun(isSuccess, operateType, operateTypes, msg, resultBean)
                }
                VideoConst.VIDEO_OPEN -> {
                    apiVideoOperateFun(isSuccess, operateType, operateTypes, msg, resultBean)
                }
                VideoConst.VIDEO_RECORD_OPEN -> {
                    apiVideoRecordOperateFun(isSuccess, operateType, operateTypes, msg, resultBean)
                }
            }
        }
    }

    /**
     * Unlike apiVideoOperateFun, this reports apiSuccess before the URL check, and apiError on
     * failure.
     */
    private fun apiVideoRecordOperateFun(isSuccess: Boolean, operateType: String, operateTypes: Queue<String>, msg: String?, resultBean: SwitchOpenOrClose?) {
        //接口响应成功
        if (isSuccess) {
            //全部接口调用结束后连接socket
            if (operateTypes.isEmpty()) {
                videoOperateInterface?.apiSuccess()
                if (resultBean?.wsUrl == null) {
                    hideLoading("未找到视频链接", VideoErrorCode.CODE_1010)
                    pauseVideo()
                } else {
                    // A wsUrl w becomes w?token= followed by the value of VideoUtils.getSign().
                    connectSocket(resultBean.wsUrl + "?token=" + VideoUtils.getSign())
                }
            } else {
                // A non-empty queue means more requests remain, so the same type is sent again
                // with the remaining queue and the stored range.
                netWorkVideoOperateUtils?.operateVideo(operateType, operateTypes, startTime = startTime, endTime = endTime)
            }
        } else {
            hideLoading(msg , VideoErrorCode.CODE_1000)
            videoOperateInterface?.apiError(msg)
        }
    }
    /**
     * On an empty queue the reply must carry wsUrl; without it loading ends with CODE_1010 and the
     * stream is paused.
     */
    private fun apiVideoOperateFun(isSuccess: Boolean, operateType: String, operateTypes: Queue<String>, msg: String?, resultBean: SwitchOpenOrClose?) {
        //接口响应成功
        if (isSuccess) {
            //全部接口调用结束后连接socket
            if (operateTypes.isEmpty()) {
                if (resultBean?.wsUrl == null) {
                    hideLoading("未找到视频链接", VideoErrorCode.CODE_1010)
                    pauseVideo()
                } else {
                    connectSocket(resultBean.wsUrl + "?token=" + VideoUtils.getSign())
                }
            } else {
                netWorkVideoOperateUtils?.operateVideo(operateType, operateTypes)
            }
        } else {
            hideLoading(msg , VideoErrorCode.CODE_1000)
        }
    }
    private fun apiVoiceOperateFun(isSuccess: Boolean, operateType: String, operateTypes: Queue<String>, msg: String?, resultBean: SwitchOpenOrClose?) {
        // A failed call leaves the stored flag and the UI as they were.
        if (!isSuccess) {
            hideLoading(msg, VideoErrorCode.CODE_1000)
            return
        }
        when(operateType) {
            //打开声音
            VideoConst.AUDIO_OPEN -> {
                videoChannelBean?.setVoiceOpen(true)
                videoOperateInterface?.voiceIsOpen(true)
                hideLoading(msg, VideoErrorCode.CODE_9999)
            }
            //关闭声音
            VideoConst.AUDIO_CLOSE -> {
                videoChannelBean?.setVoiceOpen(false)
                videoOperateInterface?.voiceIsOpen(false)
                hideLoading(msg, VideoErrorCode.CODE_9999)
            }
        }
    }
    /**
     * The talk socket uses the same wsUrl plus token scheme as the video stream.
     */
    private fun apiTalkOperateFun(isSuccess: Boolean, operateType: String, operateTypes: Queue<String>, msg: String?, resultBean: SwitchOpenOrClose?) {
        when(operateType) {
            //打开对讲
            VideoConst.VOICE_OPEN -> {
                // A failed call, or a reply with no talk address, leaves talk closed.
                if (!isSuccess) {
                    hideLoading(msg, VideoErrorCode.CODE_1000)
                    return
                }
                if (resultBean?.wsUrl == null) {
                    hideLoading("未找到对讲链接", VideoErrorCode.CODE_1010)
                    return
                }
                videoChannelBean?.setTalkOpen(true)
                videoOperateInterface?.talkIsOpen(true)
                hideLoading(msg, VideoErrorCode.CODE_9999)
                videoSocketUtils?.connectTalkSocket(resultBean.wsUrl + "?token=" + VideoUtils.getSign())
            }
            //关闭对讲
            VideoConst.VOICE_CLOSE -> {
                videoSocketUtils?.closeTalk()
                videoChannelBean?.setTalkOpen(false)
                videoOperateInterface?.talkIsOpen(false)
                hideLoading(msg, VideoErrorCode.CODE_9999)
            }
        }
    }

    /**
     * 获取视频操作器接口
     */
    fun getVideoOperateInterface() : VideoOperateInterface? {
        return videoOperateInterface
    }

    /**
     * Posts to the main looper, so the operate view's hideLoading runs on the main thread
     * whichever thread calls this, such as socket callbacks.
     */
    private fun hideLoading(msg: String?, code: Int) {
        MLog.e(TAG, "hideLoading:  $msg  $code")
        Handler(Looper.getMainLooper()).post { videoOperateInterface?.hideLoading(msg, code) }
    }

    /**
     * Read by the heartbeat and by videoIsShowing; reset by pauseVideo and release.
     */
    private var isShowVideo: Boolean = false

    private var recordSocketClient: SocketClient? = null

    private var videoSocketUtils: VideoSocketUtils? = null

    /**
     * Calls the operate view directly, so it runs on the caller's thread, unlike hideLoading.
     */
    private fun showLoading(msg: String, code: Int) {
        videoOperateInterface?.showLoading(msg, code)
    }
}
