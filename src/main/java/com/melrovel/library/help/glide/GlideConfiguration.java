package com.melrovel.library.help.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Puts Glide's disk cache in the app's internal cache directory under GLIDE_CACHE_DIR, limited to
 * GLIDE_CACHE_SIZE bytes.
 */
public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Android may clear files in the internal cache directory when storage runs low.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, GlideCacheConfig.GLIDE_CACHE_DIR
                , GlideCacheConfig.GLIDE_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // 通常用于替换Glide中的组件
    }

}
