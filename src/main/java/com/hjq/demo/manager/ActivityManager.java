/*
 * Keeps a list of live activities by registering for the application's activity lifecycle
 * callbacks. Each activity is added when it is created and removed when it is destroyed. init must
 * run before the first activity is created, or that activity is never listed. finishAllActivities
 * asks every listed activity to finish.
 */
package com.hjq.demo.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : Activity 管理类, which knows every activity of the app that is not yet destroyed
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    private ActivityManager() {}

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Unregisters from an earlier application and clears the list, so a second init does not
        // get double callbacks or keep stale activities.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mActivities.clear();
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void finishAllActivities() {
        // Loops over a copy, so any removal from mActivities during the loop cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {}

    @Override
    public void onActivityResumed(@NonNull Activity activity) {}

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
}
