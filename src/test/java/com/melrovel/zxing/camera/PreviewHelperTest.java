/*
 * Tests PreviewHelper's decoding path end to end. A synthetic NV21 frame with a QR code is passed
 * to onPreviewFrame, and the result reaches the listener once the main looper is drained. The
 * helper gets its scan type and listener, then onCreate, before the frame, and onDestroy after
 * polling.
 */
package com.melrovel.zxing.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreviewHelperTest {

    /**
     * The frame size in pixels, which must match the preview size set on the camera.
     */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;

    /** An NV21 preview frame: the QR code drawn into the luminance plane on white, grey chroma. */
    private static byte[] frameWithQrCode(String text) throws Exception {
        // A 200×200 matrix leaves (320−200)/2 = 60 pixels on the left and (240−200)/2 = 20 on top.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // 320×240×3/2 = 115200 bytes: 76800 of luminance, then 38400 of chroma.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        // 0x80 chroma means no colour.
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 0x80);
        int left = (WIDTH - matrix.getWidth()) / 2;
        int top = (HEIGHT - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    frame[(top + y) * WIDTH + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void previewFrameWithQrCodeReachesTheListenerDecoded() throws Exception {
        List<Result> results = new ArrayList<>();
        PreviewHelper helper = new PreviewHelper();
        helper.setScanType(1);
        helper.setOnDecodedResultListener(results::add);
        helper.onCreate();

        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);

        helper.onPreviewFrame(frameWithQrCode("MEIYI-QR-42"), camera);
        // Decoding runs on the helper's worker thread and posts the result to the main looper.
        long end = System.nanoTime() + 10_000_000_000L;
        // Sleeps in 20 ms steps for up to ten seconds, with each idle delivering any posted
        // result; the loop stops at the first result.
        while (results.isEmpty() && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // onDestroy runs before the assertions, so the helper is shut down even when they fail.
        helper.onDestroy();
        // One frame must produce exactly one callback.
        assertEquals(1, results.size());
        assertEquals("MEIYI-QR-42", results.get(0).getText());
        assertEquals(BarcodeFormat.QR_CODE, results.get(0).getBarcodeFormat());
    }
}
