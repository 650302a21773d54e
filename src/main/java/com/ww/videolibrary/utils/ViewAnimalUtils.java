/*
 * Builds a translationY animation from shakeDistance to restoringDistance that lasts during ms and
 * repeats repeatCount extra times. It attaches the listener and starts immediately, then returns
 * the animator so the caller can cancel it.
 */
package com.ww.videolibrary.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimalUtils {

    public static ObjectAnimator viewShakeAnim(View object, long during, int repeatCount, float shakeDistance, float restoringDistance, Animator.AnimatorListener animatorListener) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(object, "translationY", shakeDistance, restoringDistance);
        objectAnimator.setDuration(during);
        objectAnimator.setRepeatCount(repeatCount);
        objectAnimator.addListener(animatorListener);
        objectAnimator.start();
        return objectAnimator;
    }
}
