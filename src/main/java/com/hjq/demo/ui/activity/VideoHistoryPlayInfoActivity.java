package com.hjq.demo.ui.activity;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.ww.videodemolibrary.view.DemoVideoReplayView;

/**
 * Replays the recordings of the device whose imei arrives as the "imei" intent extra, on the video
 * platform that VideoPlayInfoActivity set up.
 */
public final class VideoHistoryPlayInfoActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.video_history_play_info_activity;
    }

    @Override
    protected void initView() {
        DemoVideoReplayView replayView = findViewById(R.id.demo_video_replay_view);
        // The view gets its device once here; nothing else on this screen reads the imei.
        replayView.setImei(getString("imei"));
    }

    @Override
    protected void initData() {
    }
}
