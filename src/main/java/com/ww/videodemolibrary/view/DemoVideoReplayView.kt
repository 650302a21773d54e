/*
 * Shows a device's video channels in a horizontally paged list for replay over a chosen time
 * range, with quick range options, start and end date pickers and a play button. The constructor
 * wires everything in order: views, recycler view and adapter, loading dialog and network helper,
 * then listeners. start() or the play button requests the channels for the current imei, and the
 * result callback refills the shared list and refreshes the adapter. When the adapter binds an
 * item, the show callback reads startTime and endTime at that moment and hands them to the replay
 * controls, so a new range reaches the players only after the list is rebound. The loading dialog
 * is shown and hidden only while isShowLoading is set.
 */
package com.ww.videodemolibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ixbevel.dialoglibrary.LoadingDialogUtils
import com.ixbevel.utilslibrary.MLog
import com.ixbevel.utilslibrary.MineBaseViewHolder
import com.blankj.utilcode.util.ToastUtils
import com.wheelpicker.DataPicker
import com.wheelpicker.PickOption
import com.ww.videodemolibrary.R
import com.ww.videodemolibrary.adapter.VideoPlayAdapter
import com.ww.videolibrary.VideoErrorCode
import com.ww.videolibrary.bean.VideoChannelBean
import com.ww.videolibrary.demo.VideoControlUtils
import com.ww.videolibrary.interfaces.VideoChannelResultInterface
import com.ww.videolibrary.interfaces.VideoLoadingInterface
import com.ww.videolibrary.interfaces.VideoOperateInterface
import com.ww.videolibrary.interfaces.VideoShowInterface
import com.ww.videolibrary.utils.OperateReplayView
import com.ww.videolibrary.utils.VideoNetWorkUtils
import com.ww.videolibrary.view.VideoPlayView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class DemoVideoReplayView : RelativeLayout {

    private var recyclerView: RecyclerView? = null
    private var videoPlayAdapter: VideoPlayAdapter? = null
    /**
     * Passed to the adapter when it is built, then cleared and refilled in place by the channel
     * result callback, followed by notifyDataSetChanged.
     */
    private val videoList: MutableList<VideoChannelBean> = ArrayList()
    internal var rgReplayVideo: RadioGroup? = null
    internal var startTimeView: TextView? = null
    internal var endTimeView: TextView? = null
    private var play: View? = null
    private var videoNetWorkUtils: VideoNetWorkUtils? = null

    /**
     * Sent with each channel request and stamped onto every channel of a successful result, so
     * setImei must run before start() or play.
     */
    private var imei: String = ""

    fun setImei(imei: String) {
        this.imei = imei
    }

    /**
     * Bounds of the replay range in epoch milliseconds, written by the quick options and the
     * pickers and read on every item bind.
     */
    internal var startTime: Long = 0
    internal var endTime: Long = 0
    internal var mContext: Context? = null

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Inflated with attachToRoot false and then added, so the layout becomes a single child of
        // this RelativeLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.by_video_replay_view, this, false)
        mContext = getContext()
        addView(view)
        // initView must run before initRecyclerView, which uses the recycler view it finds, and
        // initUtils before initListener, whose registration on the network helper would be skipped
        // by the safe call if the helper were still null.
        initView()
        initRecyclerView()
        initUtils()
        initListener()
    }


    fun start() {
        getChannels()
    }

    private var dialogUtils: LoadingDialogUtils? = null

    private fun initUtils() {
        // Uses mContext!!, so mContext must already be set by the constructor.
        dialogUtils = LoadingDialogUtils(mContext!!)
        videoNetWorkUtils = VideoNetWorkUtils()
    }

    private fun initRecyclerView() {
        // Settles each fling on a single item of the horizontal list.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        videoPlayAdapter = VideoPlayAdapter(R.layout.item_video_play, videoList)
        videoPlayAdapter?.setIsGrid(false)
        videoPlayAdapter?.setOperateType(VideoPlayAdapter.OPERATE_REPLAY)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView!!.layoutManager = linearLayoutManager
        recyclerView!!.adapter = videoPlayAdapter
    }

    private var isShowLoading = false
    private var videoLoadingInterface: VideoLoadingInterface? = null

    fun setShowLoading(isShowLoading: Boolean) {
        this.isShowLoading = isShowLoading
    }

    fun setVideoLoadingInterface(videoLoadingInterface: VideoLoadingInterface) {
        this.videoLoadingInterface = videoLoadingInterface
    }

    private fun initView() {
        recyclerView = findViewById(R.id.recyclerview)

        rgReplayVideo = findViewById(R.id.rg_replay_video)
        startTimeView = findViewById(R.id.tv_replay_start_time)
        endTimeView = findViewById(R.id.tv_replay_end_time)
        play = findViewById(R.id.btn_video_replay)
        // Checked before the change listener is attached, so the today range comes from the
        // explicit selectedTime(1) call rather than from the listener.
        rgReplayVideo?.check(R.id.rb_today)
        selectedTime(1)
    }

    private fun initListener() {
        videoNetWorkUtils?.init(object : VideoChannelResultInterface {
            override fun result(isSuccess: Boolean, channels: List<VideoChannelBean>?, msg: String?) {
                // The dialog is dismissed for both outcomes; on failure the list is left as it was
                // and only the message is toasted.
                dismiss()
                if (isSuccess) {
                    videoList.clear()
                    // channels!! throws if a successful result carries no list; the added items
                    // are the same objects as in channels, so the imei stamp below reaches the
                    // adapter's data.
                    videoList.addAll(channels!!)
                    channels.map {
                        it.imei = imei
                    }
                    videoPlayAdapter?.notifyDataSetChanged()
                } else {
                    ToastUtils.showShort(msg)
                }
            }
        })
        videoPlayAdapter?.setVideoShowInterface(object:VideoShowInterface{
            override fun showVideoItem(helper: MineBaseViewHolder, item: VideoChannelBean) {
                val videoPlayView = helper.getView<VideoPlayView>(R.id.video_view)
                var operateView: VideoOperateInterface? = videoPlayView.getVideoOperateInterface()
                // Items whose player has any other kind of operate view get no range and no
                // playback call.
                if(operateView is OperateReplayView) {
                    operateView.setVideoArea(startTime,endTime)
                    VideoControlUtils.operateMethod(context,startTime,endTime,item,videoPlayView,operateView,object: VideoLoadingInterface {
                        override fun showLoading(msg: String?,code:Int) {
                            show()
                        }

                        override fun hideLoading(msg: String?,code:Int) {
                            dismiss()
                            // A failure toast appears only when loading display is enabled and the
                            // code is not CODE_9999.
                            if(code!= VideoErrorCode.CODE_9999&&isShowLoading)
                                ToastUtils.showShort(msg)
                        }

                    })
                }
            }

        })
        // Options map to selectedTime types: week 7, yesterday 2, today 1, last hour 0; any other
        // id, such as the -1 that RadioGroup reports when cleared, leaves the times unchanged.
        rgReplayVideo!!.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_week) {
                selectedTime(7)
            } else if (checkedId == R.id.rb_yesterday) {
                selectedTime(2)
            } else if (checkedId == R.id.rb_today) {
                selectedTime(1)
            } else if (checkedId == R.id.rb_near_hour) {
                selectedTime(0)
            }
        }

        startTimeView?.setOnClickListener {
            // Picking a time updates only startTime and its label; the players get the new bound
            // only after the list is reloaded, such as by the play button.
            DataPicker.pickDate(
                    mContext,
                    null,
                    PickOption.getPickDefaultOptionBuilder(
                            mContext
                    ).setMiddleTitleText("请选择时间")
                            .setLeftTitleText("取消").setRightTitleText("确定")
                            .setLeftTitleColor(
                                    mContext!!.resources.getColor(
                                            android.R.color.black
                                    )
                            )
                            .setRightTitleColor(
                                    mContext!!.resources.getColor(
                                            android.R.color.black
                                    )
                            )
                            .setDateWitchVisible(62)
                            .setAheadYears(100).setAfterYears(100).build()
            ) { picker ->
                // Clearing fires the checked-change listener with the old option first, so it runs
                // before the picked time is set, which is then kept.
                rgReplayVideo!!.clearCheck()
                startTime = picker.getTime()
                startTimeView?.text = getDateToString(
                        startTime
                )
            }
        }

        endTimeView?.setOnClickListener {
            // Same picker options as for the start time, writing endTime and its label.
            DataPicker.pickDate(
                    mContext,
                    null,
                    PickOption.getPickDefaultOptionBuilder(
                            mContext
                    ).setMiddleTitleText("请选择时间")
                            .setLeftTitleText("取消").setRightTitleText("确定")
                            .setLeftTitleColor(
                                    mContext!!.resources.getColor(
                                            android.R.color.black
                                    )
                            )
                            .setRightTitleColor(
                                    mContext!!.resources.getColor(
                                            android.R.color.black
                                    )
                            )
                            .setDateWitchVisible(62)
                            .setAheadYears(100).setAfterYears(100).build()
            ) { picker ->
                rgReplayVideo!!.clearCheck()
                endTime = picker.getTime()
                endTimeView?.text = getDateToString(
                        endTime
                )
            }
        }

        play?.setOnClickListener {
            // Reloading the channels makes the adapter rebind every item, which is how the current
            // range reaches the players; getChannels also calls show() itself.
            show()
            getChannels()
        }
    }


    private fun getChannels() {
        // Loading stays visible until the result callback calls dismiss().
        show()
        videoNetWorkUtils?.getVideoChannel(imei)
    }

    fun getDateToString(time: Long): String {
        // SimpleDateFormat formats in the default time zone, so labels show local time.
        val sf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sf.format(Date(time))
    }

    /**
     * Apart from the two picker callbacks, this is the only writer of the startTime and endTime
     * fields.
     */
    private fun selectedTime(type: Int) {
        val time = setTimeBaseOnQuickSign(type)
        startTime = time[0]
        endTime = time[1]
        changeStartEndTime(time)
    }

    private fun setTimeBaseOnQuickSign(index: Int): Array<Long> {
        // These locals shadow the fields; only the returned pair leaves this method.
        var endTime: Long = System.currentTimeMillis()
        // The offset is taken at the current instant, so it includes any daylight saving shift in
        // effect now.
        val mCurrentZoneOffSet: Int = TimeZone.getDefault().getOffset(System.currentTimeMillis())//获取当前的时区偏移时间
        val calendar: Calendar = Calendar.getInstance()
        val hour: Int = calendar.get(Calendar.HOUR_OF_DAY)//当前是哪1个小时
        val startTime: Long
        if (index == 0) {
            // Last hour: 3,600,000 ms back from now, not aligned to any boundary.
            startTime = endTime - 3600000
        } else if (index == 1) {
            if (mCurrentZoneOffSet / 3600000 > 12) {
                // The local date is floored (now shifted by the offset), so the start is local
                // midnight of today in every zone and at every hour, with no day to add.
                if (hour < 12) {
                    // Flooring to a multiple of 86,400,000 ms gives midnight of the local date
                    // counted as UTC, and subtracting the zone offset moves it to local midnight.
                    // At +8 h (28,800,000 ms) with now = 100,000,000, the floor of 128,800,000 is
                    // 86,400,000 and the start is 57,600,000, local midnight of that day.
                    startTime = (endTime + mCurrentZoneOffSet) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - mCurrentZoneOffSet
                } else {
                    startTime = (endTime + mCurrentZoneOffSet) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - mCurrentZoneOffSet
                }
            } else {
                startTime = (endTime + mCurrentZoneOffSet) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - mCurrentZoneOffSet
            }
        } else if (index == 2) {
            if (mCurrentZoneOffSet / 3600000 > 12) {
                if (hour < 12) {
                    var time: Long = (endTime + mCurrentZoneOffSet) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - mCurrentZoneOffSet
                    // The range runs from local midnight of the previous day to 1 ms before local
                    // midnight of the current day, the local date being floored as for today.
                    endTime = time - 1L
                    // At +8 h with now = 100,000,000, time is 57,600,000, so the range is
                    // -28,800,000 to 57,599,999, exactly one local day.
                    startTime = time - 24 * 60 * 60 * 1000
                } else {
                    var time = (endTime + mCurrentZoneOffSet) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - mCurrentZoneOffSet
                    endTime = time - 1L
                    startTime = time - 24 * 60 * 60 * 1000
                }
            } else {
                var time = (endTime + mCurrentZoneOffSet) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - mCurrentZoneOffSet
                endTime = time - 1L
                startTime = time - 24 * 60 * 60 * 1000
            }
        } else if (index == 7) {
            // Seven rolling days: 7 × 86,400,000 = 604,800,000 ms before now, computed in Int
            // before widening to Long, and not aligned to midnight.
            startTime = endTime - 7 * 24 * 3600000
        } else {
            // Any other index falls back to the today range: local midnight up to now.
            startTime = (endTime + mCurrentZoneOffSet) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - mCurrentZoneOffSet
        }
        return arrayOf(startTime, endTime)
    }

    private fun changeStartEndTime(time: Array<Long>) {
        // Labels use the same pattern as getDateToString.
        startTimeView?.text = stampToDate(time[0])
        endTimeView?.text = stampToDate(time[1])
    }

    private fun stampToDate(msTime: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(msTime))

    internal fun show() {
        // Both show and dismiss do nothing unless setShowLoading(true) was called, so the dialog
        // stays hidden by default.
        if (isShowLoading) {
            MLog.e("TAG","show: ")
            dialogUtils?.show()
        }
    }

    internal fun dismiss() {
        if (isShowLoading) {
            MLog.e("TAG","dismiss: ")
            dialogUtils?.dismiss(1000)
        }
    }
}
