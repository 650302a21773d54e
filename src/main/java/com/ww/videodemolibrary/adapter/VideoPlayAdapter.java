/*
 * Recycler adapter that binds each VideoChannelBean into a row holding a VideoPlayView. On each
 * bind, convert sizes the row, attaches an operate view chosen by operateType, and records the
 * bean-to-view pairing in videoMap. It then calls the optional VideoShowInterface hook.
 * closeAllVideoExceptPosition walks that map so that at most one bound bean stays marked playing
 * while the other views are paused. setIsGrid and setOperateType only change fields that convert
 * reads at bind time, so rows already on screen keep their old height and operate view until they
 * are bound again.
 */
package com.ww.videodemolibrary.adapter;

import android.widget.LinearLayout;

import com.ixbevel.utilslibrary.MineBaseViewHolder;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ww.videodemolibrary.R;
import com.ww.videolibrary.bean.VideoChannelBean;
import com.ww.videolibrary.interfaces.VideoShowInterface;
import com.ww.videolibrary.interfaces.VideoViewInterface;
import com.ww.videolibrary.utils.OperateNormalView;
import com.ww.videolibrary.utils.OperateReplayView;
import com.ww.videolibrary.view.VideoPlayView;

import java.util.HashMap;
import java.util.List;

public class VideoPlayAdapter extends MineBaseQuickAdapter<VideoChannelBean, MineBaseViewHolder> {

    /**
     * Only OPERATE_NORMAL selects the normal operate view in convert; any other value, including
     * OPERATE_FULLSCREEN and OPERATE_REPLAY, gets the replay view.
     */
    public static int OPERATE_NORMAL = 0x01;
    public static int OPERATE_FULLSCREEN = 0x02;
    public static int OPERATE_REPLAY = 0x03;

    private int operateType = OPERATE_NORMAL;
    private VideoShowInterface videoShowInterface;

    /**
     * Starts at the grid height of 120dp, the same value setIsGrid(true) sets.
     */
    private int height = SizeUtils.dp2px(120);

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setVideoShowInterface(VideoShowInterface videoShowInterface) {
        this.videoShowInterface = videoShowInterface;
    }

    /**
     * Keyed by the bean itself; a recycled view bound to a new item drops the entry of the item it
     * showed before, so each view is under one key.
     */
    private HashMap<VideoChannelBean, VideoPlayView>  videoMap = new HashMap<>();

    public VideoPlayAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public VideoPlayAdapter(int layoutResId, List<VideoChannelBean> data) {
        super(layoutResId, data);
        videoMap.clear();
    }

    @Override
    protected void convert(MineBaseViewHolder holder, VideoChannelBean item) {
        // Fresh params on every bind, so a recycled row takes the height currently set by
        // setIsGrid rather than the height it had before.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        holder.getView(R.id.root_view).setLayoutParams(param);

        VideoPlayView videoPlayView = holder.getView(R.id.video_view);
        VideoViewInterface videoViewInterface = videoPlayView.getVideoViewInterface();
        if (operateType == OPERATE_NORMAL) {
            videoViewInterface.setOperateView(new OperateNormalView(mContext), item);
        }else {
            videoViewInterface.setOperateView(new OperateReplayView(mContext), item);
        }
        videoMap.values().remove(videoPlayView);
        videoMap.put(item, videoPlayView);

        // Called after the operate view and map entry are in place, so the hook sees a fully bound
        // row; it is skipped when no interface was set.
        if (videoShowInterface != null) {
            videoShowInterface.showVideoItem(holder, item);
        }

    }

    public void setIsGrid(boolean isGrid) {
        if (isGrid) {
            height = SizeUtils.dp2px(120);
        }else {
            // List mode uses a 16:9 row, e.g. screen width 1080 px gives 1080 * 9 / 16 = 607 px
            // with integer division.
            height = ScreenUtils.getScreenWidth() * 9 / 16;
        }
    }

    public HashMap<VideoChannelBean, VideoPlayView> getVideoMap() {
        return videoMap;
    }
    //关闭其他通道的视频
    public void closeAllVideoExceptPosition(int currentPosition) {
        VideoChannelBean videoChannelBean = null;
        if (currentPosition != -1) {
            videoChannelBean = getData().get(currentPosition);
        }

        for (VideoChannelBean channelBean : videoMap.keySet()) {
            VideoPlayView playView = videoMap.get(channelBean);
            if (videoChannelBean == channelBean) {
                channelBean.setPlaying(true);
            }else {
                channelBean.setPlaying(false);
                playView.pauseVideo();
            }
        }
    }
}
