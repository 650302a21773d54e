/*
 * Callback that reports whether a video operate request succeeded, along with its key, request
 * queue, busNo and switch state.
 */
package com.ww.videolibrary.interfaces;

import com.ww.videolibrary.bean.SwitchOpenOrClose;

import java.util.Queue;

/**
 * 视频操作请求是否成功
 */
public interface VideoApiOperateInterface {

    public void videoOperateResult(boolean result, String key, Queue<String> requestQueue, String busNo, SwitchOpenOrClose openOrClose);
}
