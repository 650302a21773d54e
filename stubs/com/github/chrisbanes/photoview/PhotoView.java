package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for the PhotoView library (not served): the image view a preview page shows its picture
 * in, fitted to the view.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only fits the picture, with no pinch zoom or panning, unlike PhotoView itself.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
