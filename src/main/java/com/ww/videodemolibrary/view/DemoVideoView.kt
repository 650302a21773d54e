/*
 * A RelativeLayout that shows one VideoPlayView per channel in a RecyclerView, fetches the channel
 * list for an IMEI, and keeps at most one item playing through currentVideoViewInterface. The
 * constructor runs the setup steps in a fixed order: tools first, then view lookups, then the
 * adapter and layout manager, then listeners, because each step dereferences what the one before
 * created. start() shows the loading dialog and requests channels. The network callback dismisses
 * the dialog, refills the shared videoList and refreshes the adapter. Each bind passes through
 * operateMethod, which installs per-item click and state callbacks that close the previously
 * playing item before opening another.
 */
package com.ww.videodemolibrary.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.ixbevel.dialoglibrary.LoadingDialogUtils
import com.ixbevel.utilslibrary.MineBaseViewHolder
import com.blankj.utilcode.util.ToastUtils
import com.ww.videodemolibrary.R
import com.ww.videodemolibrary.adapter.VideoPlayAdapter
import com.ww.videolibrary.VideoErrorCode
import com.ww.videolibrary.activity.VideoFullScreenActivity
import com.ww.videolibrary.bean.VideoChannelBean
import com.ww.videolibrary.interfaces.VideoChannelResultInterface
import com.ww.videolibrary.interfaces.VideoLoadingInterface
import com.ww.videolibrary.interfaces.VideoShowInterface
import com.ww.videolibrary.interfaces.VideoViewInterface
import com.ww.videolibrary.interfaces.VideoVoiceInterface
import com.ww.videolibrary.utils.OperateNormalView
import com.ww.videolibrary.utils.VideoNetWorkUtils
import com.ww.videolibrary.view.VideoPlayView

/**
 * 视图层面以RecycleView形式多次复用VideoPlayView进行操作
 */
class DemoVideoView : RelativeLayout {
    /**
     * Passed to VideoPlayAdapter at construction and refilled in place on each successful fetch
     * rather than replaced.
     */
    private val videoList = arrayListOf<VideoChannelBean>()
    private var videoPlayAdapter: VideoPlayAdapter? = null
    /**
     * changeVideoStyle attaches this in list mode and detaches it in grid mode.
     */
    var snapHelper: PagerSnapHelper? = null //列表模式下按页吸附
    private var recyclerView: RecyclerView? = null //视频列表View
    private var dialogUtils: LoadingDialogUtils? = null  //自定义弹窗loading
    private var isShowLoading: Boolean = false //是否展示loading
    private var voiceView: View? = null //监听控制
    private var talkView: View? = null //对讲控制
    private var voiceIcon: TextView? = null //监听状态提示
    private var talkIcon: TextView? = null //对讲状态提示
    /**
     * Starts in grid mode; the enlarge button of any item flips it.
     */
    private var isGrid: Boolean = true //是否是网格模式
    private var mContext: Context? = null
    private var videoLoadingInterface: VideoLoadingInterface? = null
    private var videoVoiceInterface: VideoVoiceInterface? = null
    /**
     * The item the voice and talk buttons act on; play and enlarge clicks close it before pointing
     * it at another item.
     */
    internal var currentVideoViewInterface: VideoViewInterface? = null //视频当前选中item操作控制
    /**
     * The order matters: initUtils uses mContext, initRecyclerView needs the views found by
     * initView, and initListener uses the adapter with !!.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Inflated without attaching to the root, then added explicitly on the next lines.
        val view = LayoutInflater.from(context).inflate(R.layout.by_video_view, this, false)
        mContext = getContext()
        addView(view)
        initUtils()
        initView()
        initRecyclerView()
        initListener()
    }

    private var videoNetWorkUtils: VideoNetWorkUtils? = null //视频网络请求

    /**
     * Set this before start(): the value is sent with the request and also written into each
     * returned channel when the result arrives.
     */
    fun setImei(imei: String) {
        this.imei = imei
    }

    private var imei: String = ""
    /**
     * 开始加载数据
     */
    fun start() {
        // The loading dialog shown here is closed by the result callback registered in
        // initListener.
        getChannels()
    }

    private fun initListener() {
        //videoPlayAdapter不可能为空，以null抛出异常
        videoPlayAdapter!!.setVideoShowInterface(
                object : VideoShowInterface {
                    override fun showVideoItem(helper: MineBaseViewHolder, item: VideoChannelBean) {
                        val videoItem = helper.getView<VideoPlayView>(R.id.video_view)
                        //自定义使用到视频操作为OperateNormalView（非详情界面）
                        videoItem.getVideoOperateInterface()?.let { videoOperateInterface ->
                            if (videoOperateInterface is OperateNormalView) {
                                // Runs on every bind, so the callbacks are reinstalled each time
                                // and capture the current item and holder; items whose operate
                                // view is not OperateNormalView get no controls.
                                operateMethod(item, helper, videoItem, videoOperateInterface)
                            }
                        }
                    }
                }
        )

        voiceView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Voice and talk toggle only while the selected item is showing; otherwise the
                // loading callback gets CODE_1000.
                if (currentVideoViewInterface != null && currentVideoViewInterface!!.videoIsShowing()) {
                    // Reads the current state and sends its opposite, so each click toggles.
                    val isOpen = currentVideoViewInterface!!.isOpenVoice()
                    currentVideoViewInterface?.operateVoice(!isOpen)
                } else {
                    videoLoadingInterface?.hideLoading("请先打开视频再开启监听功能",VideoErrorCode.CODE_1000 )
                }
            }
        })
        // Same pattern as the voice button, using the talk state and a talk-specific message.
        talkView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (currentVideoViewInterface != null && currentVideoViewInterface!!.videoIsShowing()) {
                    val isOpen = currentVideoViewInterface!!.isOpenTalk()
                    currentVideoViewInterface?.operateTalk(!isOpen)
                } else {
                    videoLoadingInterface?.hideLoading("请先打开视频再开启对讲功能",VideoErrorCode.CODE_1000 )
                }
            }
        })
        //网络请求
        videoNetWorkUtils?.init(object : VideoChannelResultInterface {
            // dismiss() runs first in both branches, so the dialog opened by getChannels closes
            // whatever the outcome.
            override fun result(isSuccess: Boolean, channels: List<VideoChannelBean>?, msg: String?) {
                dismiss()
                if (isSuccess) {
                    voiceView?.visibility = View.VISIBLE
                    videoList.clear()
                    videoList.addAll(channels!!)
                    //给每个通道写入IMEI
                    for (videoChannelBean in channels) {
                        videoChannelBean.imei = imei
                    }
                    // A full refresh rebinds every item, which re-enters showVideoItem and
                    // operateMethod.
                    videoPlayAdapter?.notifyDataSetChanged()
                }  else {
                    // On failure only the voice control is hidden; talkView keeps its visibility.
                    voiceView?.visibility = View.GONE
                    ToastUtils.showShort(msg)
                }
            }

        })
    }

    /**
     * 页面onPause的时候，关闭所有视频
     */
    fun onPause() {
        videoPlayAdapter?.apply {
            // -1 is outside any adapter position, so no item is exempted.
            closeAllVideoExceptPosition(-1)
        }
    }
    /**
     * 对讲监听交互结果传回
     * */
    fun setVideoVoiceInterface(voiceInterface: VideoVoiceInterface) {
        videoVoiceInterface = voiceInterface
    }

    /**
     * 操作方法
     */
    private fun operateMethod(
            item: VideoChannelBean,
            helper: MineBaseViewHolder,
            videoViewInterface: VideoViewInterface?,
            operateInterface: OperateNormalView?
    ) {

        //点击状态和视频操作同步
        operateInterface?.setVideoOperateInterface(object : VideoLoadingInterface {
            // Forwards to the host's callback, then shows the dialog if loading is enabled.
            override fun showLoading(msg: String?, code: Int) {
                videoLoadingInterface?.showLoading(msg, code)
                show()
            }

            override fun hideLoading(msg: String?, code: Int) {
                videoLoadingInterface?.hideLoading(msg, code)
                dismiss()
                // A toast appears only when dialog mode is on and the code is not CODE_9999, so a
                // CODE_9999 hide stays silent.
                if (code != VideoErrorCode.CODE_9999 && isShowLoading) {
                    ToastUtils.showShort(msg)
                }
            }

        })

        //播放点击事件响应
        operateInterface?.setPlayViewClick(object : View.OnClickListener {
            // Keeps one item playing: the previous one is closed, then this one becomes current
            // and opens. Tapping the same item again closes it and reopens it.
            override fun onClick(v: View?) {
                //关闭之前点击打开的视频列表
                currentVideoViewInterface?.apply { currentVideoViewInterface?.operateVideo(false) }
                currentVideoViewInterface = null
                //进行新点击打开的视频列表的界面管控
                currentVideoViewInterface = videoViewInterface
                videoViewInterface?.apply { videoViewInterface.operateVideo(true) }
            }
        })

        // The label matches the mode in effect when this item was bound.
        operateInterface?.changeEnlargeTxt(isGrid)
        //切换排列方式点击响应
        operateInterface?.setEnlargeViewClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Read before the layout manager is replaced, so the same item can be found again
                // afterwards.
                val position = helper.adapterPosition
                changeVideoStyle(isGrid.not())
                //RecycleView滚动到指定位置
                recyclerView!!.layoutManager!!.scrollToPosition(position)
                // Posts to the looper of the calling thread, which is the UI thread for a click.
                val handler = Handler(Looper.myLooper()!!)
                //RecycleView滚动到指定位置需要耗时操作，延迟500毫秒
                handler.postDelayed({
                    // After the delay, the view at the same position in the new layout becomes
                    // current and is opened, so the tapped item keeps playing across the switch.
                    val videoPlayView: VideoPlayView =
                            recyclerView!!.layoutManager!!.findViewByPosition(position)!!
                                    .findViewById(R.id.video_view)
                    //关闭之前点击打开的视频列表
                    currentVideoViewInterface?.apply { currentVideoViewInterface?.operateVideo(false) }
                    currentVideoViewInterface = null
                    //进行新点击打开的视频列表的界面管控
                    currentVideoViewInterface = videoPlayView
                    videoPlayView.operateVideo(true)
                }, 500)
            }
        })


        //全屏点击响应
        operateInterface?.setFullViewClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //关闭当前播放视频后进入全屏界面
                currentVideoViewInterface?.apply { currentVideoViewInterface?.operateVideo(false) }
                // mContext is cast to Activity, so this view must be inflated with an Activity
                // context.
                val intent: Intent = Intent(mContext, VideoFullScreenActivity::class.java).apply {
                    putExtra("item", item)
                }
                (mContext as Activity).startActivity(intent)
            }
        })

        //监听和对讲交互
        operateInterface?.setVideoOperateInterface(object : VideoVoiceInterface {
            override fun talkIsOpen(isOpen: Boolean) {
                // The talk state goes to the host callback and to the talk label.
                videoVoiceInterface?.talkIsOpen(isOpen)
                changeTalkBtn(isOpen)
            }

            override fun voiceIsOpen(isOpen: Boolean) {
                // Reports only when the new state differs from operateInterface.isVoiceOpen(). For
                // example, isOpen true while isVoiceOpen() is already true is ignored. A null
                // operateInterface always reports.
                if (operateInterface == null || isOpen != operateInterface.isVoiceOpen()) {
                    videoVoiceInterface?.voiceIsOpen(isOpen)
                    changeVoiceBtn(isOpen)
                }
            }

        })

    }

    /**
     * 监听开启和关闭标识
     * */
    private fun changeVoiceBtn(isOpen: Boolean) {
        // The selected state lets the layout show open and closed styling.
        voiceIcon?.isSelected = isOpen
        voiceIcon?.text = if (isOpen) "监听已开启" else "监听已关闭"
    }

    /**
     * 对讲开启和关闭标识
     * */
    private fun changeTalkBtn(isOpen: Boolean) {
        talkIcon?.isSelected = isOpen
        talkIcon?.text = if (isOpen) "对讲已开启" else "对讲已关闭"
    }

    /**
     * 设置是否展示默认IO交互的时候自定义loading
     * */
    fun setShowLoading(isShowLoading: Boolean) {
        this.isShowLoading = isShowLoading
    }

    /**
     * Loading提示信息回调(包含Msg提示和失败和Code码)
     * */
    fun setVideoLoadingInterface(videoLoadingInterface: VideoLoadingInterface) {
        this.videoLoadingInterface = videoLoadingInterface
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        // Created before changeVideoStyle, which attaches it in list mode.
        snapHelper = PagerSnapHelper()
        videoPlayAdapter = VideoPlayAdapter(R.layout.item_video_play, videoList)
        // Applies the initial grid mode; this must follow adapter creation because
        // changeVideoStyle calls setIsGrid with !!.
        changeVideoStyle(isGrid)
        recyclerView!!.adapter = videoPlayAdapter
        // The decoration is added once here; changeVideoStyle swaps only the layout manager, so
        // decorations don't pile up.
        recyclerView!!.addItemDecoration(GridSpaceItemDecoration(2, 1, 1))
    }

    /**
     * 初始化View
     */
    private fun initView() {
        recyclerView = findViewById(R.id.recyclerview)
        talkView = findViewById(R.id.ll_record)
        voiceView = findViewById(R.id.ll_voice)
        talkIcon = findViewById(R.id.tv_record_status)
        voiceIcon = findViewById(R.id.tv_voice_status)
    }

    /**
     * 初始化工具类
     */
    private fun initUtils() {
        // mContext was assigned in the constructor before initUtils runs.
        dialogUtils = LoadingDialogUtils(mContext!!)
        videoNetWorkUtils = VideoNetWorkUtils()
    }

    /**
     * Demo提供两种排列方式
     */
    internal fun changeVideoStyle(isGrid: Boolean) {
        // Each call builds a fresh layout manager, so switching mode re-lays out every item.
        this.isGrid = isGrid
        videoPlayAdapter!!.setIsGrid(isGrid)
        if (isGrid) {
            val gridLayoutManager = GridLayoutManager(mContext, 2)
            recyclerView!!.layoutManager = gridLayoutManager
            // Passing null detaches page snapping so the two-column grid scrolls freely.
            snapHelper?.attachToRecyclerView(null)
        } else {
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView!!.layoutManager = linearLayoutManager
            // Horizontal list with the snap helper attached gives one-item-per-page paging.
            snapHelper?.attachToRecyclerView(recyclerView)
        }
    }


    /**
     * 根据IMEI获取视频通道列表
     */
    private fun getChannels() {
        // Shown before the request; the result callback in initListener dismisses it.
        show()
        videoNetWorkUtils?.getVideoChannel(imei)
    }

    fun show() {
        // A no-op unless setShowLoading(true) was called.
        if (isShowLoading && dialogUtils != null) {
            dialogUtils?.show()
        }
    }

    fun dismiss() {
        if (isShowLoading && dialogUtils != null) {
            // Gated the same way as show(), so a dialog that was never shown is never dismissed.
            dialogUtils?.dismiss(1000)
        }
    }
}
