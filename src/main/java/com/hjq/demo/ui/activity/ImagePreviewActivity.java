/*
 * Shows one image full screen in a ViewPager2. start() puts the URL into the intent, initView()
 * attaches an ImagePreviewAdapter, and initData() gives that adapter a one-item list read from the
 * extra. initData() therefore needs mAdapter to have been set by initView() first.
 */
package com.hjq.demo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.ui.adapter.ImagePreviewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 查看大图: the picture at the given URL, full screen.
 */
public final class ImagePreviewActivity extends AppActivity {

    private static final String INTENT_KEY_IN_IMAGE_URL = "imageUrl";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(INTENT_KEY_IN_IMAGE_URL, url);
        // A context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK here; an Activity keeps the default task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ViewPager2 mViewPager;
    private ImagePreviewAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.image_preview_activity;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_image_preview);
        mAdapter = new ImagePreviewAdapter(this);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        List<String> images = new ArrayList<>();
        // The list always holds exactly one entry, so the pager has a single page.
        images.add(getString(INTENT_KEY_IN_IMAGE_URL));
        mAdapter.setData(images);
    }
}
