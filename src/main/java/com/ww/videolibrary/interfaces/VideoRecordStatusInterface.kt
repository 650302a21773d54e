/*
 * Recorded playback callbacks: the current time, and progress changes within a range, flagged if
 * user-made.
 */
package com.ww.videolibrary.interfaces

interface VideoRecordStatusInterface {

    fun videoReplayMills(mills: Long)

    /**
     * 由于是时间戳，因此，这里的开始时间和结束时间都需要除以1000才是秒
     */
    fun videoReplayProgressChanged(
        startTime: Long,
        endTime: Long,
        currentTime: Long,
        fromUser: Boolean
    )
}
