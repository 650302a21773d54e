/*
 * Wraps the inflated inline control layout (play button, full-screen button, enlarge label,
 * channel name) and relays player events to optional status, loading and voice listeners. init()
 * looks up the child views, shows the channel name and sets the first visibility state, so the
 * click setters only work after it. isShowing drives which controls are visible and keeps the
 * videoShowing notice to once per show cycle. Voice state goes through the main looper, so
 * isVoiceOpen catches up only after the posted task has run.
 */
package com.ww.videolibrary.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.ww.videolibrary.R
import com.ww.videolibrary.bean.VideoChannelBean
import com.ww.videolibrary.interfaces.VideoLoadingInterface
import com.ww.videolibrary.interfaces.VideoOperateInterface
import com.ww.videolibrary.interfaces.VideoStatusInterface
import com.ww.videolibrary.interfaces.VideoVoiceInterface

class OperateNormalView(var mContext: Context):VideoOperateInterface {
    private var normalOperateView: View ?= null
    private var videoChannelBean: VideoChannelBean?= null
    private var videoLoadingInterface: VideoLoadingInterface?= null
    private var videoStatusInterface: VideoStatusInterface?= null
    private var videoVoiceInterface: VideoVoiceInterface?= null
    private var playView: View ?= null
    private var fullView: View?= null
    private var enLarge: TextView?= null
    private var channelName: TextView?= null
    /**
     * Written only inside the main-thread task posted by voiceIsOpen, so it lags behind the call.
     */
    private var isVoice = false
    private var isShowing = false


    init {
        normalOperateView = LayoutInflater.from(mContext)?.inflate(R.layout.by_video_normal_operate,null)
    }

    /**
     * A null bean or name leaves the label empty.
     */
    private fun loadData(){
        channelName?.text = videoChannelBean?.name
    }

    private fun initView(){
        playView = normalOperateView?.findViewById(R.id.iv_play)
        fullView = normalOperateView?.findViewById(R.id.by_full_screen)
        enLarge = normalOperateView?.findViewById(R.id.tv_enlarge)
        channelName = normalOperateView?.findViewById(R.id.tv_channel_name)
    }

    fun setVideoOperateInterface(videoStatusInterface: VideoStatusInterface?){
        this.videoStatusInterface = videoStatusInterface
    }

    fun setVideoOperateInterface(videoVoiceInterface: VideoVoiceInterface?){
        this.videoVoiceInterface = videoVoiceInterface
    }

    fun setVideoOperateInterface(videoLoadingInterface: VideoLoadingInterface?){
        this.videoLoadingInterface = videoLoadingInterface
    }

    /**
     * Hides the play button at once, before the listener runs, so it disappears even if playback
     * never starts. It is shown again only when changePlayViewState runs while isShowing is false,
     * in init or pauseVideo.
     */
    fun setPlayViewClick(clickListener: View.OnClickListener){
        playView?.setOnClickListener {
            playView?.visibility = View.GONE
            clickListener.onClick(it)
        }
    }

    fun setEnlargeViewClick(clickListener: View.OnClickListener){
        enLarge?.setOnClickListener {
            clickListener.onClick(it)
        }
    }

    /**
     * Sets one of two fixed labels on the enlarge view: one for true and the other for false.
     */
    fun changeEnlargeTxt(isSmall: Boolean){
        if(isSmall){
            enLarge?.text = "放大"
        }else{
            enLarge?.text = "缩小"
        }
    }

    fun setFullViewClick(clickListener: View.OnClickListener){
        fullView?.setOnClickListener {
            clickListener.onClick(it)
        }
    }

    override fun view(): View {
        return normalOperateView!!
    }

    /**
     * The order matters here: views must be found before loadData fills the name and before
     * changePlayViewState sets their visibility.
     */
    override fun init(videoChannelBean: VideoChannelBean?) {
        this.videoChannelBean = videoChannelBean
        initView()
        loadData()
        changePlayViewState()
    }

    override fun pauseVideo() {
        isShowing = false
        changePlayViewState()
    }

    override fun release() {
        isShowing = false
        videoStatusInterface?.videoClose()
    }

    /**
     * Requires mContext to be an Activity, otherwise the cast throws. For example, with isShowing
     * false the play button is visible while the full-screen and enlarge views are gone, and after
     * the first videoShowing these flip.
     */
    private fun changePlayViewState(){
        (mContext as Activity).runOnUiThread {
            playView?.visibility = if(isShowing) View.GONE else View.VISIBLE
            fullView?.visibility = if(isShowing) View.VISIBLE else View.GONE
            enLarge?.visibility = if(isShowing) View.VISIBLE else View.GONE
        }
    }

    override fun apiError(msg: String?) {
        videoStatusInterface?.apiError(msg)
    }

    override fun apiSuccess() {
        videoStatusInterface?.apiSuccess()
    }

    /**
     * Clears the flag but does not redraw, so the controls keep their last visibility until the
     * next videoShowing or pauseVideo.
     */
    override fun videoPrepare() {
        isShowing = false
        videoStatusInterface?.videoPrepare()
    }

    /**
     * Turns the voice state off first, through a posted task, then notifies the status listener
     * without msg.
     */
    override fun videoClose(msg: String?) {
        voiceIsOpen(false)
        videoStatusInterface?.videoClose()

    }

    /**
     * Also resets voice before reporting, and the player error reaches the status listener as an
     * apiError.
     */
    override fun videoError(msg: String?) {
        voiceIsOpen(false)
        videoStatusInterface?.apiError(msg)
    }


    /**
     * Switches the controls to their playing state only on the first frame after a reset, then
     * notifies the listener once.
     */
    override fun videoShowing() {
        if(!isShowing) {
            isShowing = true
            changePlayViewState()
            videoStatusInterface?.videoShowing()
        }
    }

    override fun voiceIsOpen(isOpen: Boolean) {
        // Posting to the main looper means isVoiceOpen still returns the previous value until this
        // task runs.
        Handler(Looper.getMainLooper()).post {
            videoVoiceInterface?.voiceIsOpen(isOpen)
            isVoice = isOpen
        }
    }

    fun isVoiceOpen(): Boolean{
        return isVoice
    }

    override fun talkIsOpen(isOpen: Boolean) {
        videoVoiceInterface?.talkIsOpen(isOpen)
    }

    override fun showLoading(msg: String?, code: Int) {
        videoLoadingInterface?.showLoading(msg, code)
    }

    override fun hideLoading(msg: String?, code: Int) {
        videoLoadingInterface?.hideLoading(msg, code)
    }


    override fun videoTimeMills(mills: Long) {
    }

    override fun onDetachedFromWindow() {
    }

}
