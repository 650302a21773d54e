/*
 * Prepares the face SDK and starts face collection. onCreate fills the shared liveness action list
 * and wires the views. It then builds the SDK configuration from a saved or default quality level
 * and initializes the SDK, whose callback sets mIsInitSuccess on the UI thread. The start button
 * opens a collection screen only once the agreement box is ticked and that flag is set, and
 * AppApplication.isActionLive decides which screen opens. When an EventBus MessageWrap with
 * message "1" arrives, as the liveness screen posts after saving a photo, this screen closes too.
 */
package com.hjq.demo.face;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.baidu.idl.face.platform.ui.BaseActivity;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.face.manager.QualityConfigManager;
import com.hjq.demo.face.model.QualityConfig;
import com.hjq.demo.face.utils.SharedPreferencesUtil;
import com.hjq.demo.http.bean.MessageWrap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人脸采集
 * <p>
 * Start screen for face collection. It configures the face SDK, checks the agreement checkbox
 * and init state, then opens a collection screen.
 */
public class FaceHomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = FaceHomeActivity.class.getSimpleName();


    /**
     * Set only inside the init callbacks, which first switch to the UI thread, so onClick reads it
     * on the same thread; it stays false when setFaceConfig fails and initialize is never called.
     */
    private boolean mIsInitSuccess;
    private Context mContext;

    private CheckBox isCheckBox;
    String img_a;
    String img_b;
    String userName;
    String certNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mContext = this;
        // Registered first and unregistered in onDestroy, so the finish message posted by the
        // liveness screen reaches onGetMessage while collection runs.
        EventBus.getDefault().register(this);
        // Must run before initLicense, because setFaceConfig hands AppApplication.livenessList to
        // the SDK config.
        addActionLive();
        initView();
        initLicense();
        // Each extra that the starting Intent lacks leaves its field null.
        img_a = getIntent().getStringExtra("img_a");
        img_b = getIntent().getStringExtra("img_b");
        userName = getIntent().getStringExtra("userName");
        certNo = getIntent().getStringExtra("certNo");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with initialize in initLicense; the SDK is released when this screen goes away.
        FaceSDKManager.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the shared list with exactly three actions in this order: eye, mouth, head right.
     * Clearing first keeps repeated openings of this screen from adding duplicates; the list is
     * passed on as is, next to the isLivenessRandom flag.
     */
    private void addActionLive() {
        if (!AppApplication.livenessList.isEmpty()) {
            AppApplication.livenessList.clear();
        }
        AppApplication.livenessList.add(LivenessTypeEnum.Eye);
        AppApplication.livenessList.add(LivenessTypeEnum.Mouth);
        AppApplication.livenessList.add(LivenessTypeEnum.HeadRight);
    }

    /**
     * 鉴权
     */
    private void initLicense() {
        // A missing quality config stops here, so initialize is never called, mIsInitSuccess stays
        // false and every tap on start gets the initializing toast.
        if (!setFaceConfig()) {
            showToast("初始化失败 = json配置文件解析出错");
            return;
        }

        // Initialization reports back through the callback; until initSuccess runs, onClick treats
        // the SDK as still loading.
        FaceSDKManager.getInstance().initialize(mContext, "your-license-id", "idl-license" +
                ".faceexample-face-android-1", new IInitCallback() {
            @Override
            public void initSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "初始化成功");
                        mIsInitSuccess = true;
                    }
                });
            }

            @Override
            public void initFailure(final int errCode, final String errMsg) {
                // Shows the SDK's code and message and clears the flag, so a later tap on start
                // again gets the initializing toast instead of opening a collection screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "初始化失败 = " + errCode + " " + errMsg);
                        showToast("初始化失败 = " + errCode + ", " + errMsg);
                        mIsInitSuccess = false;
                    }
                });
            }
        });
    }

    private void initView() {
        ImageView but_setting = findViewById(R.id.but_setting);
        but_setting.setOnClickListener(this);
        isCheckBox = findViewById(R.id.is_check_box);
        TextView face_agreement = findViewById(R.id.face_agreement);
        face_agreement.setOnClickListener(this);
        Button but_start_gather = findViewById(R.id.but_start_gather);
        but_start_gather.setOnClickListener(this);
        TitleBar tv_title_bank = findViewById(R.id.tv_title_bank);
        // Only the left button acts, and it closes this screen; title and right clicks do nothing.
        tv_title_bank.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

    /**
     * 参数设置
     */
    private boolean setFaceConfig() {
        // The SDK's current config object is changed in place and handed back through
        // setFaceConfig at the end.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 获取在app中保存的质量等级，如果没有设置质量等级则为默认等级
        SharedPreferencesUtil util = new SharedPreferencesUtil(mContext);
        // -1 marks "nothing saved": a level stored under quality_save wins, otherwise
        // AppApplication.qualityLevel is used.
        int qualityLevel = (int) util.getSharedPreference("quality_save", -1);
        if (qualityLevel == -1) {
            // 没有缓存质量等级时，取默认的UI质量等级
            qualityLevel = AppApplication.qualityLevel;
        }

        QualityConfigManager manager = QualityConfigManager.getInstance();
        // Loads the thresholds for that level; a null result from getConfig makes this method
        // return false, which stops SDK init in initLicense.
        manager.readQualityFile(mContext.getApplicationContext(), qualityLevel);
        QualityConfig qualityConfig = manager.getConfig();
        if (qualityConfig == null) {
            return false;
        }
        float blur = qualityConfig.getBlur();
        int brightness = qualityConfig.getMinIllum();
        int brightnessMax = qualityConfig.getMaxIllum();
        int leftEye = qualityConfig.getLeftEyeOcclusion();
        int rightEye = qualityConfig.getRightEyeOcclusion();
        int nose = qualityConfig.getNoseOcclusion();
        int mouth = qualityConfig.getMouthOcclusion();
        int leftCheek = qualityConfig.getLeftContourOcclusion();
        int rightCheek = qualityConfig.getRightContourOcclusion();
        int chinJaw = qualityConfig.getChinOcclusion();
        float pitch = qualityConfig.getPitch();
        float yaw = qualityConfig.getYaw();
        float roll = qualityConfig.getRoll();

        // Every quality-dependent threshold comes from the same loaded QualityConfig, so changing
        // the saved level changes them all together.
        config.setBlurnessValue(blur);// 模糊度
        config.setBrightnessValue(brightness);// 最小光照
        config.setBrightnessMaxValue(brightnessMax);
        config.setOcclusionLeftEyeValue(leftEye);// 左眼遮挡
        config.setOcclusionRightEyeValue(rightEye);// 右眼遮挡
        config.setOcclusionNoseValue(nose);// 鼻子遮挡
        config.setOcclusionMouthValue(mouth);// 嘴巴遮挡
        config.setOcclusionLeftContourValue(leftCheek);// 左脸颊遮挡
        config.setOcclusionRightContourValue(rightCheek);// 右脸颊遮挡
        config.setOcclusionChinValue(chinJaw);// 下颌遮挡
        config.setHeadPitchValue(pitch);// 俯仰角度
        config.setHeadYawValue(yaw);// 偏航角度
        config.setHeadRollValue(roll);// 翻滚角度
        // Values from here on do not depend on the quality level: minimum face size 200,
        // thresholds 0.6 and 0.7, three cached images.
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setEyeClosedValue(0.7f);
        config.setCacheImageNum(3);
        config.setLivenessTypeList(AppApplication.livenessList);
        config.setLivenessRandom(AppApplication.isLivenessRandom);
        config.setSound(AppApplication.isOpenSound);
        // 设置图片采集缩放比例
        config.setScale(1f);
        // Crops are 480 wide by 640 high, a 3:4 portrait frame.
        config.setCropHeight(640);// 高度
        config.setCropWidth(480);// 宽度
        config.setEnlargeRatio(1.5f);
        config.setSecType(0);
        // 动作活体检测阶段超时总时长，单位ms
        config.setTimeDetectModule(15 * 1000);
        config.setFaceFarRatio(0.4f);
        config.setFaceClosedRatio(1f);
        FaceSDKManager.getInstance().setFaceConfig(config);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // These are three separate ifs, not else-if; a view has one id, so at most one branch runs
        // per tap.
        if (v.getId() == R.id.but_setting) {
            //参数设置
            startActivity(new Intent(mContext, SettingActivity.class));
        }
        if (v.getId() == R.id.face_agreement) {
            //协议
            startActivity(new Intent(mContext, FaceHomeAgreementActivity.class));
        }
        if (v.getId() == R.id.but_start_gather) {
            // The agreement is checked before SDK state, so an unticked box is reported even while
            // init is still pending.
            if (!isCheckBox.isChecked()) {
                showToast("请先同意《人脸验证协议》");
                return;
            }
            if (!mIsInitSuccess) {
                showToast("初始化中，请稍候...");
                return;
            }
            startCollect();
        }
    }

    /**
     * 执行采集
     */
    public void startCollect() {

        // The global flag picks between the action liveness screen and the silent detection
        // screen; both are started without extras.
        if (AppApplication.isActionLive) {
            // 动作活体采集
            startActivity(new Intent(mContext, FaceLivenessExpActivity.class));
        } else {
            // 静默人脸采集
            startActivity(new Intent(mContext, FaceDetectExpActivity.class));
        }
    }

    private void showToast(String text) {
        Toast mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mToast.setText(text);
        mToast.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap<String> messageWrap) {
        // Any MessageWrap with message "1" closes this screen; FaceLivenessExpActivity posts one
        // after saving the photo, so a successful collection also leaves this screen. getMessage
        // must not be null here, or equals throws.
        if (messageWrap.getMessage().equals("1")) {
            // 执行finish
            finish();
        }
    }

}
