/*
 * Shows the saved face-collection quality level as one checked radio button and saves the index of
 * whichever button the user picks. The title bar's left button closes the screen.
 */
package com.hjq.demo.face;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.baidu.idl.face.platform.ui.BaseActivity;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.face.utils.SharedPreferencesUtil;

/**
 * 参数设置: the quality level of face collection, saved under "quality_save".
 */
public class SettingActivity extends BaseActivity {

    /**
     * Array position is the saved level: 0 loose, 1 normal, 2 strict. The buttons must stay in
     * this order.
     */
    private static final int[] LEVEL_IDS = {R.id.rb_quality_loose, R.id.rb_quality_normal, R.id.rb_quality_strict};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_setting);
        SharedPreferencesUtil util = new SharedPreferencesUtil(this);
        // With nothing saved, AppApplication.qualityLevel is used. The value must be 0 to 2
        // because it indexes LEVEL_IDS.
        int level = (int) util.getSharedPreference("quality_save", AppApplication.qualityLevel);
        RadioGroup group = findViewById(R.id.rg_quality);
        group.check(LEVEL_IDS[level]);
        // The listener is added after check(), so showing the saved level does not write it back.
        group.setOnCheckedChangeListener((g, checkedId) -> {
            for (int i = 0; i < LEVEL_IDS.length; i++) {
                if (LEVEL_IDS[i] == checkedId) {
                    // Stores the array position, not the view id. For example, picking the strict
                    // button saves 2.
                    util.put("quality_save", i);
                }
            }
        });
        TitleBar titleBar = findViewById(R.id.tv_title_bank);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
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
}
