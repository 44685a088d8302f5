/*
 * Builds a QR code bitmap with ZXing, can stamp a logo in its centre, and writes the result as a
 * JPEG file. createQRImage encodes the content into a BitMatrix and paints it into black and white
 * ARGB pixels. When a logo is given, it passes the bitmap to addLogo, then reports success as a
 * boolean. It returns false for null or empty content, a null result from addLogo, an encoding or
 * I/O error, or a failed compress. main runs it on a new thread with fixed sample text and size.
 */
package com.melrovel.library.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    public static boolean createQRImage(String content, int width, int height, Bitmap logoBitMap, String path) {
        try {
            if (content != null && !"".equals(content)) {
                Map<EncodeHintType, Object> hashMap = new HashMap<>();
                // UTF-8 lets non-ASCII content be encoded. Level H recovers about 30 percent
                // damage, which lets the centre logo hide modules and the code still scan. MARGIN
                // 1 leaves a one-module quiet zone.
                hashMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
                //容错率
                hashMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                //边距（白边）
                hashMap.put(EncodeHintType.MARGIN, 1);
                // The writer scales the matrix up to width by height, so each module spans several
                // pixels; at 800 by 800 the modules are large.
                BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hashMap);
                // Row-major layout: the pixel at (x, y) sits at y*width+x, which matches the
                // stride passed to setPixels.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else
                            pixels[y * width + x] = 0xFFFFFFFF;
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                if (logoBitMap != null) {
                    bitmap = addLogo(bitmap, logoBitMap);
                }
                if (bitmap == null) {
                    return false;
                }
                // try-with-resources closes the stream even if compress fails. A path whose folder
                // is missing throws FileNotFoundException, which is caught below and gives false.
                // JPEG stores no alpha, and quality 100 is the highest.
                try (FileOutputStream outputStream = new FileOutputStream(path)) {
                    return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }
            } else {
                return false;
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
        // A null QR bitmap yields null, so the caller returns false; a null or empty logo returns
        // the code unchanged.
        if (qrBitmap == null) {
            return null;
        }

        if (logoBitmap == null) {
            return qrBitmap;
        }

        //获取原始图片与水印图片的宽与高
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoBitmapWidth = logoBitmap.getWidth();
        int logoBitmapHeight = logoBitmap.getHeight();

        if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return null;
        }
        if (logoBitmapWidth == 0 || logoBitmapHeight == 0) {
            return qrBitmap;
        }


        //logo大小为二维码整体大小的1/5
        float scaleFactor = qrBitmapWidth * 1.0f / 5 / logoBitmapWidth;
        Bitmap logoResultBm = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(logoResultBm);
            //画二维码原图
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            //在中间中绘制logo图
            canvas.scale(scaleFactor, scaleFactor, qrBitmapWidth / 2, qrBitmapHeight / 2);
            canvas.drawBitmap(logoBitmap, (qrBitmapWidth - logoBitmapWidth) / 2, (qrBitmapHeight - logoBitmapHeight) / 2,
                    null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure yields null, which makes createQRImage return false.
            logoResultBm = null;
            e.getStackTrace();
        }
        return logoResultBm;
    }


    /**
     * Runs one sample encoding off the calling thread and prints Success only when the file was
     * written.
     */
    public static void main(String[] args) {
        final String text = "12345";
        final int width = 800;
        final int height = 800;
        String path = "/Users/admin/Desktop";
        final String filePath = path + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (createQRImage(text, width, height, null, filePath)) {
                    System.out.println("Success");
                }
            }
        });
        thread.start();
    }
}
