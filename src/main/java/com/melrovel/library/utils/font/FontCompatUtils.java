package com.melrovel.library.utils.font;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Keeps the layouts at their designed size whatever font size the user set in the system.
 */
public class FontCompatUtils {

    public static boolean shouldChangeFontScale(Configuration config) {
        return config != null && config.fontScale != 1f;
    }

    /**
     * The resources with their font scale put back to 1.
     */
    @SuppressWarnings("deprecation")
    public static Resources getResources(Resources res) {
        Configuration config = res.getConfiguration();
        if (shouldChangeFontScale(config)) {
            config.fontScale = 1f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
