/*
 * Shared image cache settings: a byte size limit and a folder name.
 */
package com.melrovel.library.help.glide;

public class GlideCacheConfig {
    public final static int GLIDE_CACHE_SIZE = 268435456;  //256M缓存
    public final static String GLIDE_CACHE_DIR = "meiyi_img_cache";
}
