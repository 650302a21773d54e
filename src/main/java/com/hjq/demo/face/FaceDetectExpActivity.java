package com.hjq.demo.face;

import android.os.Bundle;

import com.baidu.idl.face.platform.FaceSDKManager;

import java.util.ArrayList;

/**
 * 静默人脸采集: the collection of {@link FaceLivenessExpActivity} with no action asked for.
 */
public class FaceDetectExpActivity extends FaceLivenessExpActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the parent already sees an empty list, which asks for no
        // liveness action.
        FaceSDKManager.getInstance().getFaceConfig().setLivenessTypeList(new ArrayList<>());
        super.onCreate(savedInstanceState);
    }
}
