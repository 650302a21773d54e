package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

/**
 * Stand-in for the Baidu face SDK (not served: a licensed SDK that drives the camera): its
 * collection screen, with its own layout. There is no camera here, so no face is ever seen: the
 * screen shows the prompts of the config's actions and, once the config's detection time has passed
 * while it is resumed, reports {@link FaceStatusNewEnum#DetectRemindCodeTimeout}.
 */
public class FaceLivenessActivity extends Activity {

    /** Whether the last collection ended with every action done. */
    protected boolean mIsCompletion;
    /** The shade over the camera picture, shown while a dialog is up. */
    protected View mViewBg;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeout = () -> onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout,
            "采集超时", null, null, 0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder prompt = new StringBuilder("请把脸移入框内");
        for (LivenessTypeEnum type : FaceSDKManager.getInstance().getFaceConfig().getLivenessTypeList()) {
            prompt.append('\n').append(type.getPrompt());
        }
        TextView tips = new TextView(this);
        tips.setText(prompt);
        tips.setGravity(Gravity.CENTER);
        mViewBg = new View(this);
        mViewBg.setBackgroundColor(0x99000000);
        mViewBg.setVisibility(View.GONE);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.addView(tips);
        root.addView(mViewBg);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        mHandler.removeCallbacks(mTimeout);
        mHandler.postDelayed(mTimeout, config.getTimeDetectModule());
    }

    @Override
    protected void onPause() {
        mHandler.removeCallbacks(mTimeout);
        super.onPause();
    }

    /** The end of a collection: the status, its message and the pictures kept (keys "n_m_score"). */
    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCrop,
                                     HashMap<String, ImageInfo> base64ImageSrc, int currentLiveness) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }
}
