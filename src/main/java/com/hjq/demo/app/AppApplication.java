package com.hjq.demo.app;

import android.app.Activity;
import android.app.Application;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *    desc   : 应用入口
 *
 * Sets up toasts, the key-value store, the activity list and the HTTP layer: the server's base URL
 * from {@link AppConfig} and the stored login token as the "token" header of every request. It
 * also takes the location fixes that the screens ask for.
 */
public final class AppApplication extends Application {

    private static AppApplication sInstance;

    /** Face collection: the actions asked for (FaceHomeActivity fills it), in random order or not, with spoken prompts. */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    public static boolean isLivenessRandom = false;
    public static boolean isOpenSound = true;
    /** Action liveness (FaceLivenessExpActivity); false: silent collection (FaceDetectExpActivity). */
    public static boolean isActionLive = true;
    /** The face quality level while none is saved in the face settings: 0 宽松, 1 正常, 2 严格. */
    public static int qualityLevel = 1;

    /**
     * Static: a kept screen stays referenced until another one replaces it under the same name.
     */
    private static final Map<String, Activity> sDestroyActivities = new HashMap<>();

    /** Keeps a screen under a name, to be closed later. */
    public static void addDestroyActivity(Activity activity, String name) {
        sDestroyActivities.put(name, activity);
    }

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance works for everything set up below.
        sInstance = this;
        ToastUtils.init(this);
        // rebuildOKhttp reads the token from MMKV, so MMKV is initialised before it.
        MMKV.initialize(this);
        ActivityManager.getInstance().init(this);
        EasyConfig.setServer(AppConfig.getHostUrl());
        rebuildOKhttp();
    }

    /** One location fix, stored as {@link #startLoate(locateCack)} does, told to nobody. */
    public void startLoate() {
        startLoate(null);
    }

    /**
     * Asks the location client for one fix with its address, stores its city, province, address
     * and coordinates in MMKV, then hands the fix to the callback (when one is given).
     */
    public void startLoate(locateCack callback) {
        // A new client per call; it is stopped after its one fix.
        LocationClient client = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        // Coordinates in the bd09ll system; the stored latitude and longitude are in it.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        // One fix only; the listener stops the client anyway.
        option.setOnceLocation(true);
        client.setLocOption(option);
        client.registerLocationListener(location -> {
            client.stop();
            MMKV kv = MMKVHelper.getKv();
            kv.putString(MMKVConfig.city, location.getCity());
            kv.putString(MMKVConfig.province, location.getProvince());
            kv.putString(MMKVConfig.address, location.getAddrStr());
            // Coordinates are stored as strings.
            kv.putString(MMKVConfig.latitude, String.valueOf(location.getLatitude()));
            kv.putString(MMKVConfig.longitude, String.valueOf(location.getLongitude()));
            if (callback != null) {
                callback.callBack(location);
            }
        });
        client.start();
    }

    /** Hears the fix of {@link #startLoate(locateCack)} once it is stored. */
    public interface locateCack {
        void callBack(BDLocation bdLocation);
    }

    /** Sends the token stored now (none after a logout) with every later request. */
    public void rebuildOKhttp() {
        // With no stored token the header is sent as "", and each call replaces the previous
        // value.
        EasyConfig.setHeader("token", MMKVHelper.getKv().getString(MMKVConfig.token, ""));
    }
}
