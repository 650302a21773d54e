/*
 * Connects the buttons and callbacks of an OperateReplayView to a VideoViewInterface, for playing
 * back a recorded time range given in milliseconds. The play button opens the recording in
 * seconds. The full-screen button stops the current video and starts VideoFullScreenActivity with
 * the item and the millisecond range. User seeks reopen the recording from the seek position.
 * Loading show and hide calls go to dialogInterface. Call operateMethod after operateInterface
 * exists, because the code registers every listener on it.
 */
package com.ww.videolibrary.demo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.ww.videolibrary.activity.VideoFullScreenActivity
import com.ww.videolibrary.bean.VideoChannelBean
import com.ww.videolibrary.interfaces.VideoLoadingInterface
import com.ww.videolibrary.interfaces.VideoRecordStatusInterface
import com.ww.videolibrary.interfaces.VideoViewInterface
import com.ww.videolibrary.utils.OperateReplayView

class VideoControlUtils {

    companion object {

        /**
         * @param mContext 上下文
         * @param startTime 开始时间，long类型
         * @param endTime 结束时间，long类型
         * @param item 当前播放的数据
         * @param videoViewInterface 视频的View接口
         * @param operateInterface （全屏播放等）控制view的接口
         * @param dialogInterface （全屏播放）加载对话框操作的接口
         */
        fun operateMethod(
            mContext: Context?,
            startTime: Long,
            endTime: Long,
            item: VideoChannelBean,
            videoViewInterface: VideoViewInterface?,
            operateInterface: OperateReplayView?,
            dialogInterface: VideoLoadingInterface?
        ) {
            // A null context throws. A null operateInterface, videoViewInterface or
            // dialogInterface turns each of its calls into a no-op.
            if (mContext != null) {
                // 播放被点击，时间换算成秒
                operateInterface?.setPlayViewClick {
                    // Integer division truncates, so 90_500 ms becomes 90 s.
                    videoViewInterface?.openVideoRecord(startTime / 1000, endTime / 1000)
                }

                operateInterface?.setFullViewClick {
                    // 关闭当前视频播放
                    videoViewInterface?.operateVideo(false)
                    // The extras keep startTime and endTime in milliseconds, while openVideoRecord
                    // receives seconds.
                    val intent = Intent(mContext, VideoFullScreenActivity::class.java)
                    intent.putExtra("item", item)
                    intent.putExtra("type", 2)
                    intent.putExtra("startTime", startTime)
                    intent.putExtra("endTime", endTime)
                    (mContext as Activity).startActivity(intent)
                }

                // 播放调整（进度改变回调）
                operateInterface?.setVideoOperateInterface(object : VideoRecordStatusInterface {
                    // The current playback time is received but ignored.
                    override fun videoReplayMills(mills: Long) {
                        // do nothing 当前播放时间
                    }

                    // These parameters shadow the outer startTime and endTime, so the values below
                    // come from the callback.
                    override fun videoReplayProgressChanged(
                        startTime: Long,
                        endTime: Long,
                        currentTime: Long,
                        fromUser: Boolean
                    ) {
                        // Progress reported by playback itself has fromUser false and is ignored.
                        // Only a user seek reopens the recording.
                        if (fromUser) { // 来自ui的直接修改
                            // Playback restarts from the seek point. For example, currentTime
                            // 120_000 and endTime 300_000 call openVideoRecord(120, 300).
                            videoViewInterface?.openVideoRecord(currentTime / 1000, endTime / 1000)
                        }

                    }
                })

                // 添加操作的对话框等
                operateInterface?.setVideoOperateInterface(object : VideoLoadingInterface {
                    // The loading code is passed through unchanged.
                    override fun showLoading(msg: String?, code: Int) {
                        // 需要在此处展示对话框
                        dialogInterface?.showLoading(msg, code)
                    }

                    override fun hideLoading(msg: String?, code: Int) {
                        // 需要关闭对话框
                        dialogInterface?.hideLoading(msg, code)
                    }
                })
            } else {
                throw NullPointerException("mContext  not null")
            }
        }
    }


}
