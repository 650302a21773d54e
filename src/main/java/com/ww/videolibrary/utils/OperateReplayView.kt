/*
 * Builds the overlay controls for replaying a recorded video and passes player callbacks on to
 * whichever status, voice, loading and record listeners have been registered. The layout is
 * inflated in the constructor, but its views are only looked up in init, so init must run before
 * the click setters or the seek bar do anything. setVideoArea should be called before playback so
 * that timestamps can be mapped onto the seek bar. Playback times arrive through videoTimeMills
 * and move the seek bar unless the user is dragging it. When the user releases a drag, the
 * position is turned back into a millisecond time and sent to the record listener.
 */
package com.ww.videolibrary.utils

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import com.ixbevel.utilslibrary.MLog
import com.ww.videolibrary.R
import com.ww.videolibrary.bean.VideoChannelBean
import com.ww.videolibrary.interfaces.VideoLoadingInterface
import com.ww.videolibrary.interfaces.VideoOperateInterface
import com.ww.videolibrary.interfaces.VideoRecordStatusInterface
import com.ww.videolibrary.interfaces.VideoStatusInterface
import com.ww.videolibrary.interfaces.VideoVoiceInterface

import java.util.Timer

open class OperateReplayView(var mContext: Context) : VideoOperateInterface {

    /**
     * 控制按钮视图（显示隐藏）
     */
    private var normalOperateView: View? = null
    private var videoChannelBean: VideoChannelBean? = null
    private var channelName: TextView? = null
    private var playView: View? = null
    private var fullView: View? = null
    private var back: View? = null
    private var seekbar: SeekBar? = null
    private var rootView: View? = null

    private var videoStatusInterface: VideoStatusInterface? = null
    private var videoVoiceInterface: VideoVoiceInterface? = null
    private var videoLoadingInterface: VideoLoadingInterface? = null
    private var videoRecordStatusInterface: VideoRecordStatusInterface? = null

    private var timer: Timer? = null
    private var isVisiable = false
    /**
     * True while frames are being shown, which hides the play button; pauseVideo, release and
     * videoPrepare reset it to false.
     */
    private var isShowing = false
    /**
     * True while the user is dragging the seek bar, so that videoTimeMills does not overwrite the
     * thumb position underneath them.
     */
    private var isTouchProcess = false
    /**
     * Start and end of the replay window in whole seconds; every use multiplies them back by 1000.
     */
    private var mStartTime: Long = 0
    private var mEndTime: Long = 0

    init {
        // The layout is inflated with no parent; callers attach it themselves through view().
        normalOperateView = LayoutInflater.from(mContext)?.inflate(R.layout.by_video_replay_operate, null)
        isVisiable = true
    }

    private fun initListener() {
        seekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isTouchProcess = true
            }

            // Runs when the user releases the thumb: the chosen position becomes a whole-second
            // time in milliseconds and is reported with the flag true.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isTouchProcess = false
                val seekTimeMills = calculateProgressTimeMills(seekBar!!.progress)
                videoRecordStatusInterface?.videoReplayProgressChanged(
                    mStartTime * 1000,
                    mEndTime * 1000, seekTimeMills, true
                )
            }
        })
    }

    private fun loadData() {
        channelName?.text = videoChannelBean?.name
    }

    /**
     * The sub-second part is dropped: for example, setVideoArea(5_500, 65_900) stores 5 and 65.
     */
    fun setVideoArea(startTimeMills: Long, endTimeMills: Long) {
        mStartTime = startTimeMills / 1000
        mEndTime = endTimeMills / 1000
    }

    /**
     * This is the only place the views are found; until it runs, every setter that uses them is a
     * no-op through the safe calls.
     */
    private fun initView() {
        playView = normalOperateView?.findViewById(R.id.iv_play)
        fullView = normalOperateView?.findViewById(R.id.by_full_screen)
        back = normalOperateView?.findViewById(R.id.back)
        channelName = normalOperateView?.findViewById(R.id.tv_channel_name)
        seekbar = normalOperateView?.findViewById(R.id.seekbar)
        rootView = normalOperateView?.findViewById(R.id.root_view)
    }

    /**
     * Has an effect only after init, because before that back is still null.
     */
    fun setBackViewClick(clickListener: View.OnClickListener) {
        back?.setOnClickListener { v -> clickListener.onClick(v) }
    }

    /**
     * Full-screen mode shows the back button and hides the channel name and the full-screen
     * toggle.
     */
    fun setisFullView() {
        back?.visibility = View.VISIBLE
        channelName?.visibility = View.GONE
        fullView?.visibility = View.GONE
    }

    /**
     * The four overloads are chosen by argument type, and each one replaces the earlier listener
     * of its kind.
     */
    fun setVideoOperateInterface(videoStatusInterface: VideoStatusInterface) {
        this.videoStatusInterface = videoStatusInterface
    }

    fun setVideoOperateInterface(videoVoiceInterface: VideoVoiceInterface) {
        this.videoVoiceInterface = videoVoiceInterface
    }

    fun setVideoOperateInterface(videoLoadingInterface: VideoLoadingInterface) {
        this.videoLoadingInterface = videoLoadingInterface
    }

    fun setVideoOperateInterface(videoRecordStatusInterface: VideoRecordStatusInterface) {
        this.videoRecordStatusInterface = videoRecordStatusInterface
    }

    fun setPlayViewClick(clickListener: View.OnClickListener) {
        playView?.setOnClickListener { v -> clickListener.onClick(v) }
    }

    fun setFullViewClick(clickListener: View.OnClickListener) {
        fullView?.setOnClickListener { v -> clickListener.onClick(v) }
    }

    /**
     * Throws if inflation produced no view.
     */
    override fun view(): View {
        return normalOperateView!!
    }

    /**
     * Views must be found before the seek-bar listener is attached and before the channel name is
     * written.
     */
    override fun init(videoChannelBean: VideoChannelBean?) {
        this.videoChannelBean = videoChannelBean
        initView()
        initListener()
        loadData()
    }

    override fun pauseVideo() {
        isShowing = false
        changePlayViewState()
    }

    override fun release() {
        isShowing = false
        changePlayViewState()
        if (videoStatusInterface != null) {
            videoStatusInterface?.videoClose()
        }
    }

    /**
     * mContext must be an Activity; the visibility change is posted to its UI thread so that
     * callers on any thread can use this.
     */
    private fun changePlayViewState() {
        (mContext as Activity).runOnUiThread { playView?.setVisibility(if (isShowing) View.GONE else View.VISIBLE) }
    }


    override fun onDetachedFromWindow() {

    }

    override fun apiError(msg: String?) {
        if (videoStatusInterface != null) {
            videoStatusInterface?.apiError(msg)
        }
    }

    override fun apiSuccess() {
        if (videoStatusInterface != null) {
            videoStatusInterface?.apiSuccess()
        }
    }

    override fun videoPrepare() {
        isShowing = false
        changePlayViewState()
        if (videoStatusInterface != null) {
            videoStatusInterface?.videoPrepare()
        }
    }

    /**
     * The message is not passed on; the status listener only receives videoClose().
     */
    override fun videoClose(msg: String?) {
        if (videoStatusInterface != null) {
            videoStatusInterface?.videoClose()
        }
    }

    /**
     * Player errors reach the status listener through its apiError method.
     */
    override fun videoError(msg: String?) {
        if (videoStatusInterface != null) {
            videoStatusInterface?.apiError(msg)
        }
    }

    /**
     * Acts only on a change from not showing to showing, so repeated frames notify the listener
     * once.
     */
    override fun videoShowing() {
        if (!isShowing) {
            isShowing = true
            changePlayViewState()
            if (videoStatusInterface != null) {
                videoStatusInterface?.videoShowing()
            }
        }
    }

    override fun voiceIsOpen(isOpen: Boolean) {
        if (videoVoiceInterface != null) {
            videoVoiceInterface?.voiceIsOpen(isOpen)
        }
    }

    override fun talkIsOpen(isOpen: Boolean) {
        if (videoVoiceInterface != null) {
            videoVoiceInterface?.talkIsOpen(isOpen)
        }
    }



    /**
     * The record listener gets every timestamp, even while the user is dragging.
     */
    override fun videoTimeMills(timeStampMillis: Long) {
        if (videoRecordStatusInterface != null) {
            videoRecordStatusInterface?.videoReplayMills(timeStampMillis)
        }

        if (!isTouchProcess) {
            // seekbar!! requires init to have run.
            val calculateProgress = calculateProgress(timeStampMillis, seekbar!!.max)
            MLog.e("TAG", "videoTimeMills: $calculateProgress")
            seekbar?.progress = calculateProgress
            // Start, end and the position cut to whole seconds go out in milliseconds, as from a
            // user seek, flagged false as playback progress.
            videoRecordStatusInterface?.videoReplayProgressChanged(
                mStartTime * 1000, mEndTime * 1000, timeStampMillis / 1000 * 1000,//seek bar 必须要位数对齐
                false
            )
        }
    }

    override fun showLoading(msg: String?, code: Int) {
        if (videoLoadingInterface != null) {
            videoLoadingInterface?.showLoading(msg, code)
        }
    }

    override fun hideLoading(msg: String?, code: Int) {
        if (videoLoadingInterface != null) {
            videoLoadingInterface?.hideLoading(msg, code)
        }
    }


    /**
     * Maps an absolute millisecond time to a seek-bar step. For example, with a window of 5 s to
     * 65 s, a timestamp of 35_000 and a max of 100, the range is 60_000, the fraction is 0.5 and
     * the result is 50. Times outside the window clamp to 0 or max, and a window of zero length
     * gives 0.
     */
    private fun calculateProgress(timeStampMillis: Long, maxProcess: Int): Int {
        val rangeMills = (mEndTime * 1000 - mStartTime * 1000);
        if (rangeMills != 0L) {
            val fraction = (timeStampMillis - mStartTime * 1000).toFloat() / rangeMills;
            val clampedFraction = kotlin.math.min(1f, kotlin.math.max(0f, fraction))
            return kotlin.math.max(0, kotlin.math.min(maxProcess, (maxProcess * clampedFraction).toInt()));
        } else
            return 0;
    }

    /**
     * Inverse of calculateProgress, in whole seconds. For example, step 50 of 100 in a 5 s to 65 s
     * window gives a span of 60 and an offset of 30, so it returns 35_000.
     */
    private fun calculateProgressTimeMills(currentProcess: Int): Long {
        val timeDiv = mEndTime - mStartTime
        // offset is truncated to whole seconds before adding, so large start times keep their precision
        val progress = (currentProcess.toFloat() / seekbar!!.max * timeDiv).toLong()
        val currentTime = mStartTime + progress
        // Results past the end of the window are capped at the end time.
        return if (currentTime > mEndTime) mEndTime * 1000 else currentTime*1000
    }

}
