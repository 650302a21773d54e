/*
 * Shows the face verification agreement layout; its only control is the back image, which closes
 * this screen and returns to whatever opened it.
 */
package com.hjq.demo.face;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.idl.face.platform.ui.BaseActivity;
import com.hjq.demo.R;

/**
 * 人脸协议
 */
public class FaceHomeAgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_home_agreement);
        initView();
    }

    private void initView() {
        // 返回
        ImageView agreement_return = findViewById(R.id.agreement_return);
        agreement_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
