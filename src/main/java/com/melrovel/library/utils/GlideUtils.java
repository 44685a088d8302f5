/*
 * Static helpers that start Glide image requests into an ImageView, bound to either a Context or a
 * Fragment so that Glide ties each request to that host's lifecycle. Several methods return early
 * on a null URL or a zero resource id, which leaves the view as it was. The square, rectangle,
 * banner and avatar helpers all pass through loadWithPlaceholderAndError. That method supplies
 * center-crop options built from the given placeholder and error drawables, unless the caller
 * passes its own RequestOptions. loadOneTimeGif reads GifDrawable internals by reflection to add
 * up the frame delays, so it can call a listener when a single play-through should have ended.
 */
package com.melrovel.library.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melrovel.library.R;
import com.melrovel.library.listener.GifListener;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GlideUtils {

    /**
     * A null url returns before Glide is called, so the view keeps whatever it showed before,
     * including a recycled image in a list row.
     */
    public static void load(Context context, ImageView view, String url) {
        if (url == null) {
            return;
        }
        Glide.with(context).load(url).into(view);
    }

    /**
     * Same as the Context variant, but the request is bound to the fragment, so Glide pauses and
     * clears it along with that fragment's lifecycle.
     */
    public static void load(Fragment fragment, ImageView view, String url) {
        if (url == null) {
            return;
        }
        Glide.with(fragment).load(url).into(view);
    }

    /**
     * 加载Gif动画
     */
    public static void loadGif(Context context, ImageView view, int resource) {
        if (resource == 0) {
            return;
        }
        // asGif() makes Glide decode the model as a GifDrawable rather than a static bitmap; a
        // resource id of 0 is never a valid Android id, so it is skipped.
        Glide.with(context).asGif().load(resource).into(view);
    }

    /**
     * Gif只播放一次，播放结束后回调
     */
    public static void loadOneTimeGif(Context context, ImageView imageView, Object model, final GifListener gifListener) {
        // The listener acts only on a successful decode. On failure it returns false, so Glide
        // applies its normal error handling and gifListener is never called.
        Glide.with(context).asGif().load(model).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide go on and set its error result on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                //监听gif动图播放次数
                try {
                    // The per-frame delays are only reachable through the decoder, so this walks
                    // GifDrawable.state, then GifState.frameLoader, then GifFrameLoader.gifDecoder
                    // through private fields. These field and class names must match the Glide
                    // classes on the classpath. If any lookup fails, the catch below swallows it
                    // and no completion callback is scheduled.
                    Field stateField = GifDrawable.class.getDeclaredField("state");
                    stateField.setAccessible(true);
                    Field frameLoaderField = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
                    frameLoaderField.setAccessible(true);
                    Field gifDecoderField = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
                    gifDecoderField.setAccessible(true);
                    Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                    Object gifDecoder = gifDecoderField.get(frameLoaderField.get(stateField.get(resource)));

                    Method getDelayMethod = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                    getDelayMethod.setAccessible(true);

                    //设置只播放一次
                    resource.setLoopCount(1);

                    // Adds up the decoder's delays for every frame, which gives the length of one
                    // loop. For example, 10 frames at 100 ms each give totalDuration 1000, the
                    // same unit postDelayed expects.
                    int totalDuration = 0;
                    for (int i = 0, count = resource.getFrameCount(); i < count; i++) {
                        //getDelay(i)为第i帧动画的播放时间
                        int duration = (int) getDelayMethod.invoke(gifDecoder, i);
                        totalDuration += duration;
                    }
                    // Completion is timed from now, not observed from the drawable, so the
                    // callback fires after the summed delay whether or not the animation is still
                    // visible.
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (gifListener != null) {
                                gifListener.gifPlayComplete();
                            }
                        }
                    }, totalDuration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets Glide still put the drawable into imageView and start it.
                return false;
            }
        }).into(imageView);
    }

    public static void loadARGB8888(Context context, ImageView view, String url) {
        if (url == null) {
            return;
        }
        // PREFER_ARGB_8888 asks for four bytes per pixel, which keeps alpha and full colour depth
        // at the cost of memory.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .into(view);
    }

    /**
     * 正方形图
     */
    public static void loadSquareImage(Context context, ImageView imageView, String url) {
        // The same drawable serves as both placeholder and error image, and the center-crop
        // defaults come from loadWithPlaceholderAndError.
        loadWithPlaceholderAndError(context, imageView, url,
                R.mipmap.bkg_square_placeholder,
                R.mipmap.bkg_square_placeholder);
    }

    public static void loadSquareImage(Fragment fragment, ImageView imageView, String url) {
        loadWithPlaceholderAndError(fragment, imageView, url,
                R.mipmap.bkg_square_placeholder,
                R.mipmap.bkg_square_placeholder);
    }

    public static void loadSquareImageFitCenter(Context context, ImageView imageView, String url) {
        // Because these options are passed in, the callee uses them as they are. The two ids
        // passed beside them only need to pass its positive-id check.
        RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                .placeholder(R.mipmap.bkg_square_placeholder)
                .error(R.mipmap.bkg_square_placeholder);
        loadWithPlaceholderAndError(context, imageView, url,
                R.mipmap.bkg_square_placeholder, R.mipmap.bkg_square_placeholder, requestOptions);
    }

    public static void loadSquareImageFitCenter(Fragment fragment, ImageView imageView, String url) {
        RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                .placeholder(R.mipmap.bkg_square_placeholder)
                .error(R.mipmap.bkg_square_placeholder);
        loadWithPlaceholderAndError(fragment, imageView, url,
                R.mipmap.bkg_square_placeholder, R.mipmap.bkg_square_placeholder, requestOptions);
    }

    /**
     * 矩形图
     */
    public static void loadRectangleImage(Context context, ImageView imageView, String url) {
        loadWithPlaceholderAndError(context, imageView, url,
                R.mipmap.bkg_rectangle_placeholder, R.mipmap.bkg_rectangle_placeholder);
    }

    public static void loadRectangleImage(Fragment fragment, ImageView imageView, String url) {
        loadWithPlaceholderAndError(fragment, imageView, url,
                R.mipmap.bkg_rectangle_placeholder, R.mipmap.bkg_rectangle_placeholder);
    }

    /**
     * 大横幅图
     */
    public static void loadBigBannerImage(Context context, ImageView imageView, String url) {
        // The banner variant uses the square placeholder for both states.
        loadWithPlaceholderAndError(context, imageView, url,
                R.mipmap.bkg_square_placeholder, R.mipmap.bkg_square_placeholder);
    }

    public static void loadBigBannerImage(Fragment fragment, ImageView imageView, String url) {
        loadWithPlaceholderAndError(fragment, imageView, url,
                R.mipmap.bkg_square_placeholder, R.mipmap.bkg_square_placeholder);
    }

    /**
     * 加载头像
     */
    public static void loadAvatar(Context context, ImageView imageView, String url) {
        // Both placeholder and error fall back to the default avatar, so a failed or null URL
        // still shows an avatar shape.
        loadWithPlaceholderAndError(context, imageView, url,
                R.mipmap.icon_default_avatar, R.mipmap.icon_default_avatar);
    }

    public static void loadAvatar(Fragment fragment, ImageView imageView, String url) {
        // A null url returns before any request, so no placeholder replaces what the view already
        // shows.
        if (url == null) {
            return;
        }
        loadWithPlaceholderAndError(fragment, imageView, url,
                R.mipmap.icon_default_avatar, R.mipmap.icon_default_avatar);
    }

    /**
     * 获取视频封面
     */
    public static void loadVideoFirstFrame(Context context, ImageView view, String url) {
        // frame() takes microseconds, so 1000000 picks the frame one second into the video. These
        // options apply to this request only.
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .frame(1000000)
                                .centerInside()
                                .error(R.mipmap.bkg_square_placeholder)
                                .placeholder(R.mipmap.bkg_square_placeholder)
                )
                .into(view);
    }

    /**
     * 加载本地路径图片
     */
    public static void loadLocalPathImage(Context context, ImageView view, String localPath) {
        // Wrapping the path in a File makes Glide read it from the file system instead of treating
        // the string as a URI.
        if (localPath == null) {
            return;
        }
        File file = new File(localPath);
        Glide.with(context).load(file).into(view);
    }


    /**
     * Resource id 0 means no resource on Android, so it is skipped rather than handed to Glide.
     */
    public static void loadLocalImage(Context context, ImageView imageView, int resourceId) {
        if (resourceId == 0) {
            return;
        }
        Glide.with(context).load(resourceId).into(imageView);
    }

    public static void loadLocalImage(Fragment fragment, ImageView imageView, int resourceId) {
        if (resourceId == 0) {
            return;
        }
        Glide.with(fragment).load(resourceId).into(imageView);
    }

    /**
     * Central loader that most helpers reach. It returns without loading when either id is zero or
     * below, or when imageView is null. A null requestOptions is replaced by center-crop options
     * using the two ids. Options the caller supplies are applied unchanged, so their own
     * placeholder and error settings take effect. A null url still reaches Glide, which then shows
     * the error drawable because no fallback is set.
     */
    public static void loadWithPlaceholderAndError(Context context, ImageView imageView, String url,
                                                   int placeholder, int errorImage, RequestOptions requestOptions) {
        if (placeholder <= 0 || errorImage <= 0) {
            return;
        }
        if (imageView == null) {
            return;
        }
        if (requestOptions == null) {
            requestOptions = RequestOptions
                    .centerCropTransform()
                    .placeholder(placeholder)
                    .error(errorImage);
        }

        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    /**
     * Delegates with null options, so the center-crop defaults are built from the two ids.
     */
    public static void loadWithPlaceholderAndError(Fragment fragment, ImageView imageView, String url,
                                                   int placeholder, int errorImage) {
        loadWithPlaceholderAndError(fragment, imageView, url, placeholder, errorImage, null);
    }

    public static void loadWithPlaceholderAndError(Context context, ImageView imageView, String url,
                                                   int placeholder, int errorImage) {
        loadWithPlaceholderAndError(context, imageView, url, placeholder, errorImage, null);
    }

    /**
     * Fragment twin of the Context loader: same id check and default options, but the request
     * follows the fragment's lifecycle.
     */
    public static void loadWithPlaceholderAndError(Fragment fragment, ImageView imageView, String url,
                                                   int placeholder, int errorImage, RequestOptions requestOptions) {
        if (placeholder <= 0 || errorImage <= 0) {
            return;
        }

        if (requestOptions == null) {
            requestOptions = RequestOptions
                    .centerCropTransform()
                    .placeholder(placeholder)
                    .error(errorImage);
        }
        Glide.with(fragment).load(url).apply(requestOptions).into(imageView);
    }

    /**
     * The listener sees both the failure and the ready result. If it returns true, it takes over,
     * and Glide does not set the result on imageView itself.
     */
    public static void loadWithListener(Context context, ImageView imageView, String url, RequestListener<Drawable> requestListener) {
        if (url == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .listener(requestListener)
                .into(imageView);
    }

    /**
     * Loads the drawable resource into imageView with Glide's default options.
     */
    public static void loadRound(Context context, ImageView imageView, int resourceId, int threshold) {
        Glide.with(context).load(resourceId).into(imageView);
    }


}
