/*
 * Tests the QR capture screen under Robolectric. One test grants the camera permission and feeds a
 * synthetic preview frame holding an encoded QR code straight into the PreviewHelper registered on
 * the preview surface. It then drains the main looper until the activity finishes, and checks for
 * result code 1 with the decoded text under "keyCode". The other test denies the permission and
 * checks that a tips dialog appears and that its cancel button closes the screen.
 */
package com.melrovel.library.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melrovel.library.R;
import com.melrovel.zxing.camera.PreviewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureActivityTest {

    /** A camera preview frame (NV21) showing the QR code in its middle. */
    private static byte[] pictureOf(String text, int width, int height) throws Exception {
        // The requested 100×100 size becomes the matrix size. In a 320×240 frame the code
        // therefore starts at left (320−100)/2 = 110 and top (240−100)/2 = 70.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 100, 100);
        // NV21 stores a full-size luminance plane followed by chroma at a quarter resolution, so
        // 320×240 needs 76800 + 38400 = 115200 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luminance 0xFF is white, and 0x80 in the chroma plane means no colour, which leaves a
        // grey-scale picture.
        Arrays.fill(frame, (byte) 0xFF);
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        int left = (width - matrix.getWidth()) / 2, top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Only dark modules are written, as luminance 0, at the row-major offset within
                // the luminance plane; the chroma plane stays untouched.
                if (matrix.get(x, y)) frame[(top + y) * width + left + x] = 0;
            }
        }
        return frame;
    }

    @Test
    public void scannedCodeGoesBackToTheCallerAsKeyCode() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.surface_view);
        // Takes the first callback on the preview's surface holder and casts it to PreviewHelper,
        // so the test depends on that helper being registered first.
        PreviewHelper helper = (PreviewHelper) shadowOf(preview).getFakeSurfaceHolder().getCallbacks().iterator().next();

        // The preview size is set to the frame's 320×240 because the helper receives only the
        // bytes and the camera.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);
        helper.onPreviewFrame(pictureOf("MEIYI-SCAN-7", 320, 240), camera);
        // Decoding finishes asynchronously, so the loop sleeps and drains the main looper until
        // the activity finishes or ten seconds pass; a timeout then fails the first assertion.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // Result code 1 equals Android's RESULT_FIRST_USER, not RESULT_OK, which is −1.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("MEIYI-SCAN-7", shadowOf(activity).getResultIntent().getStringExtra("keyCode"));
    }

    @Test
    public void refusedCameraExplainsAndCloses() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Calls the permission callback directly with a denial, as the system would after the user
        // refuses.
        activity.onRequestPermissionsResult(10000, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its fragment tag, and its cancel button is clicked through the
        // latest shown dialog.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tips_dialog"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_md_dialog_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
