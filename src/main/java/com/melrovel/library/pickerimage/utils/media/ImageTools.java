package com.melrovel.library.pickerimage.utils.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class ImageTools {

    /**
     * The bitmap as PNG bytes; with needRecycle the bitmap is recycled afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * The bitmap as JPEG bytes of at most maxKb kilobytes where the quality can get there: the
     * quality drops from 100 in steps of 10 (down to 10) until the data fits.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, int maxKb) {
        return bmpToByteArray(bitmap, maxKb, false);
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, int maxKb, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * A unique transaction id for a WeChat request, e.g. "img1700000000000".
     */
    public static String buildTransaction(String type) {
        return (type == null ? "" : type) + System.currentTimeMillis();
    }

    /**
     * A snapshot of the view as it is drawn now; null when the view has no size yet.
     */
    public static Bitmap createViewBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
