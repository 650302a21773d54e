/*
 * Wraps an inflated full-screen control layout and relays player events to optional status,
 * loading and voice listeners. init() must run before the click setters, because the back, record
 * and voice views are only looked up there; a setter called earlier finds a null view and drops
 * its listener. isShowing makes videoShowing notify the status listener once per show cycle.
 * pauseVideo, release and videoPrepare reset it so the next frame reports again.
 */
package com.ww.videolibrary.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.ww.videolibrary.R
import com.ww.videolibrary.bean.VideoChannelBean
import com.ww.videolibrary.interfaces.VideoLoadingInterface
import com.ww.videolibrary.interfaces.VideoOperateInterface
import com.ww.videolibrary.interfaces.VideoStatusInterface
import com.ww.videolibrary.interfaces.VideoVoiceInterface

class OperateFullView(var mContext: Context):VideoOperateInterface {
    /**
     * Created once in the constructor and never replaced, so view() always returns the same
     * instance.
     */
    private var normalOperateView: View ?= null
    private var videoChannelBean: VideoChannelBean?= null
    private var videoLoadingInterface: VideoLoadingInterface?= null
    private var videoVoiceInterface: VideoVoiceInterface?= null
    private var videoStatusInterface: VideoStatusInterface?= null
    private var back: View?= null
    var voice: ImageView?= null
    var record: ImageView?= null
    private var isShowing = false

    init {
        normalOperateView = LayoutInflater.from(mContext)?.inflate(R.layout.by_video_full_operate,null)
    }

    /**
     * Called from init(), not from the constructor, so the child views stay null until init() has
     * run.
     */
    private fun initView(){
        back = normalOperateView?.findViewById(R.id.back)
        record = normalOperateView?.findViewById(R.id.iv_record)
        voice = normalOperateView?.findViewById(R.id.iv_voice)
    }

    /**
     * The three overloads differ only by parameter type, so a bare null argument is ambiguous and
     * needs a typed value.
     */
    fun setVideoOperateInterface(videoStatusInterface: VideoStatusInterface?){
        this.videoStatusInterface = videoStatusInterface
    }

    fun setVideoOperateInterface(videoLoadingInterface: VideoLoadingInterface?){
        this.videoLoadingInterface = videoLoadingInterface
    }

    fun setVideoOperateInterface(videoVoiceInterface: VideoVoiceInterface?){
        this.videoVoiceInterface = videoVoiceInterface
    }

    /**
     * If init() has not run yet, back is null and this listener is silently not attached.
     */
    fun setBackViewClick(clickListener: View.OnClickListener){
        back?.setOnClickListener {
            clickListener.onClick(it)
        }
    }

    fun setOpenCloseVoice(clickListener: View.OnClickListener){
        voice?.setOnClickListener {
            clickListener.onClick(it)
        }
    }

    fun setOpenCloseRecord(clickListener: View.OnClickListener){
        record?.setOnClickListener {
            clickListener.onClick(it)
        }
    }

    /**
     * Throws if inflation returned null, because of the non-null assertion.
     */
    override fun view(): View {
        return normalOperateView!!
    }

    override fun init(videoChannelBean: VideoChannelBean?) {
        this.videoChannelBean = videoChannelBean
        initView()
    }

    /**
     * Only clears the flag without notifying, so the next videoShowing reports again.
     */
    override fun pauseVideo() {
        isShowing = false
    }

    override fun release() {
        isShowing = false
        videoStatusInterface?.videoClose()
    }

    override fun apiError(msg: String?) {
        videoStatusInterface?.apiError(msg)
    }

    override fun apiSuccess() {
        videoStatusInterface?.apiSuccess()
    }

    override fun videoPrepare() {
        isShowing = false
        videoStatusInterface?.videoPrepare()
    }

    /**
     * msg is not forwarded, because the status listener's videoClose takes no argument.
     */
    override fun videoClose(msg: String?) {
        videoStatusInterface?.videoClose()
    }

    /**
     * Player errors reach the status listener through apiError, so it cannot tell them apart from
     * API errors.
     */
    override fun videoError(msg: String?) {
        videoStatusInterface?.apiError(msg)
    }

    /**
     * For example, three frames in a row call videoShowing three times, but only the first
     * notifies, until pauseVideo, release or videoPrepare clears the flag.
     */
    override fun videoShowing() {
        if(!isShowing) {
            isShowing = true
            videoStatusInterface?.videoShowing()
        }
    }

    override fun voiceIsOpen(isOpen: Boolean) {
        videoVoiceInterface?.voiceIsOpen(isOpen)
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
