package com.hjq.demo.face.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.hjq.demo.face.model.QualityConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * 质量控制配置: the asset quality_config.json is a JSON array of the thresholds of each quality level
 * (0 宽松, 1 正常, 2 严格).
 */
public final class QualityConfigManager {

    private static final QualityConfigManager INSTANCE = new QualityConfigManager();

    private QualityConfig mConfig;

    private QualityConfigManager() {}

    public static QualityConfigManager getInstance() {
        return INSTANCE;
    }

    /** Reads the level's thresholds; {@link #getConfig()} is null when the file or the level can't be read. */
    public void readQualityFile(Context context, int qualityLevel) {
        // Cleared first, so a failed read leaves null instead of the thresholds of an earlier
        // level.
        mConfig = null;
        try (Reader reader = new InputStreamReader(context.getAssets().open("quality_config.json"), StandardCharsets.UTF_8)) {
            QualityConfig[] levels = new Gson().fromJson(reader, QualityConfig[].class);
            // A level outside the array, or an empty file read as null, throws here and is caught
            // below.
            mConfig = levels[qualityLevel];
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public QualityConfig getConfig() {
        return mConfig;
    }
}
