package com.melrotra.meiyi.utils;

import android.content.Context;
import android.text.format.Formatter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.melrotra.meiyi.App;

import java.io.File;

/**
 * Size and clearing of Glide's image caches. The disk calls block, so run them off the main thread.
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil instance = new GlideCacheUtil();

    private GlideCacheUtil() {
    }

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /**
     * @return the disk cache size, formatted such as "1.2 MB"
     */
    public String getCacheSize() {
        Context context = App.getInstance();
        return Formatter.formatFileSize(context, sizeOf(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)));
    }

    /**
     * Clears the memory cache; main thread only.
     */
    public void clearCacheMemory() {
        Glide.get(App.getInstance()).clearMemory();
    }

    /**
     * Clears the disk cache; never on the main thread.
     */
    public boolean clearCacheDiskSelf() {
        Glide.get(App.getInstance()).clearDiskCache();
        return true;
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += sizeOf(child);
        return size;
    }
}
