/*
 * Shows one video channel full screen in landscape, either live or as a replay of a time range,
 * depending on the launch intent. onCreate makes the window full screen, reads the intent extras,
 * gives the player a live or replay operate view, attaches click and status callbacks to that
 * view, and finally starts playback. The type field read from the intent drives every later
 * branch. Loading callbacks from either mode route into one shared loading dialog.
 */
package com.ww.videolibrary.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.ixbevel.dialoglibrary.LoadingDialogUtils
import com.ixbevel.utilslibrary.MLog
import com.blankj.utilcode.util.ScreenUtils
import com.ww.videolibrary.R
import com.ww.videolibrary.bean.VideoChannelBean
import com.ww.videolibrary.interfaces.VideoLoadingInterface
import com.ww.videolibrary.interfaces.VideoOperateInterface
import com.ww.videolibrary.interfaces.VideoRecordStatusInterface
import com.ww.videolibrary.interfaces.VideoViewInterface
import com.ww.videolibrary.utils.OperateFullView
import com.ww.videolibrary.utils.OperateReplayView
import com.ww.videolibrary.view.VideoPlayView

/**
 * 横向播放全屏页面
 */
open class VideoFullScreenActivity : AppCompatActivity() {
    /**
     * Channel from the "item" extra; it may be null and is handed to the player as is.
     */
    private var videoChannelBean: VideoChannelBean? = null
    private var mContext: Context? = null
    var videoView: VideoPlayView? = null
    var videoViewInterface: VideoViewInterface? = null
    private var loadingDialogUtils: LoadingDialogUtils? = null
    /**
     * 1 selects live video; any other value selects replay.
     */
    private var type = 1//默认实时视频
    /**
     * Replay range as read from the intent; it is integer-divided by 1000 before reaching
     * openVideoRecord.
     */
    private var mStartTime: Long = 0
    private var mEndTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        loadingDialogUtils = LoadingDialogUtils(this)
        // Must run before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        ScreenUtils.setLandscape(this)//横屏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val decorView = window.decorView
        //Hide the status bar and the navigation bar (sticky immersive).
        val uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        decorView.systemUiVisibility = uiOptions
        setContentView(R.layout.activity_video_full_screen)
        // Order matters: initData sets type before initView picks an operate view, and initView
        // sets videoView before initListener reads its operate interface.
        initData()
        initView()
        initListener()

        // Replay times are integer-divided by 1000, so a start of 90500 becomes 90 and the
        // remainder is dropped.
        if (type == 1) {
            videoView?.operateVideo(true)//实时视频进入全屏
        } else {
            videoView?.openVideoRecord((mStartTime / 1000), (mEndTime / 1000))//回放视频进入全屏
        }
    }

    private fun initData() {
        videoChannelBean = intent.getParcelableExtra("item")
        // A missing extra defaults to live mode; missing times default to 0.
        type = intent.getIntExtra("type", 1)
        mStartTime = intent.getLongExtra("startTime", 0)
        mEndTime = intent.getLongExtra("endTime", 0)
    }

    private fun initListener() {
        val operateView = videoView?.getVideoOperateInterface()
        if (type == 1) {
            fullVideoListener(operateView)
        } else {
            replayVideoListener(operateView)
        }
    }

    /**
     * 实时视频回调
     */
    private fun fullVideoListener(operateView: VideoOperateInterface?) {
        // Listeners are attached only when the view is an OperateFullView; otherwise nothing is
        // wired.
        if (operateView is OperateFullView) {
            operateView.setBackViewClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
            operateView.setVideoOperateInterface(object : VideoLoadingInterface {
                override fun showLoading(error: String?, errorCode: Int) {
                    show()
                }

                override fun hideLoading(error: String?, errorCode: Int) {
                    dismiss()
                }
            })
            operateView.setOpenCloseVoice(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Requests the opposite of the current voice state; a null videoView counts as
                    // closed, so the click asks to open.
                    videoViewInterface?.operateVoice(!(videoView?.isOpenVoice() == true))
                }
            })
            // The same setter that took the loading callback now receives the voice-state
            // listener, which casts this view back to OperateFullView.
            operateView.setVideoOperateInterface(FullVideoVoiceListener(operateView))
        }
    }

    /**
     * 回放视频回调
     */
    private fun replayVideoListener(operateView: VideoOperateInterface?) {
        if (operateView is OperateReplayView) {
            // The range goes here unconverted, while every openVideoRecord call in this class
            // receives it divided by 1000.
            operateView.setVideoArea(mStartTime, mEndTime)
            operateView.setisFullView()
            operateView.setBackViewClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
            operateView.setPlayViewClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Play restarts from the range start, not from the last position.
                    videoViewInterface?.openVideoRecord(mStartTime / 1000, mEndTime / 1000)
                }
            })
            operateView.setVideoOperateInterface(object : VideoRecordStatusInterface {
                override fun videoReplayMills(mills: Long) {

                }

                override fun videoReplayProgressChanged(
                    startTime: Long,
                    endTime: Long,
                    currentTime: Long,
                    isFromUser: Boolean
                ) {
                    // Only user seeks reopen playback, from the chosen point to the range end;
                    // progress updates not from the user are ignored.
                    if (isFromUser) {
                        videoViewInterface?.openVideoRecord(currentTime / 1000, endTime / 1000)
                    }
                }

            })
            operateView.setVideoOperateInterface(object : VideoLoadingInterface {
                override fun showLoading(error: String?, errorCode: Int) {
                    show()
                }

                override fun hideLoading(error: String?, errorCode: Int) {
                    dismiss()
                }
            })
        }
    }

    private fun initView() {
        videoView = findViewById(R.id.video_view)
        videoViewInterface = videoView?.getVideoViewInterface()
        if (type == 1) {//实时视频
            // mContext was set in onCreate before this call, so the non-null assertion holds here.
            videoViewInterface?.setOperateView(
                OperateFullView(
                    mContext!!
                ), videoChannelBean
            )
        } else {//回放视频
            videoViewInterface?.setOperateView(
                OperateReplayView(
                    mContext!!
                ), videoChannelBean
            )
        }
    }

    /**
     * Live and replay loading callbacks both route here and to dismiss, so they share the dialog
     * created in onCreate.
     */
    private fun show() {
        MLog.e("TAG", "show: ")
        loadingDialogUtils?.showFull()
    }

    private fun dismiss() {
        MLog.e("TAG", "dismiss: ")
        loadingDialogUtils?.dismiss(1500)
    }
}
