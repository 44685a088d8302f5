package com.melrovel.library.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders the app writes to. Every path returned ends with a separator, so a file name can be
 * appended directly.
 */
public class FilePathUtils {
    private static volatile FilePathUtils instance;

    public static FilePathUtils getInstance() {
        if (instance == null) {
            synchronized (FilePathUtils.class) {
                if (instance == null) {
                    instance = new FilePathUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Downloaded installers: "apk" in the external cache folder, or in the internal one when no
     * external storage is mounted.
     */
    public String getRootApkFilePath(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getAbsolutePath() + File.separator + "apk" + File.separator;
    }

    /**
     * Saved pictures go to the public camera folder, so the gallery shows them.
     */
    public String getRootTakePhotoDCIMFilePath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator + "Camera" + File.separator;
    }
}
