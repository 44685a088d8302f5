/*
 * Checks that the logged-in user's invite code appears as text and as a QR image, and that the
 * image is written to the external cache as "<code>.jpg". With storage permission granted, saving
 * it shows the success toast and sends a media-scanner broadcast.
 */
package com.melrotra.meiyi.ui.activity.user;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.click;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrotra.meiyi.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyQrcodeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    @Test
    public void inviteCodeIsShownAsQrCodeAndSavedToTheGallery() throws Exception {
        // The server returns DEMO01 as this account's invite code.
        UserTestBackend.login("13800000001");
        MyQrcodeActivity activity = Robolectric.buildActivity(MyQrcodeActivity.class).setup().get();
        assertEquals("DEMO01", ((TextView) activity.findViewById(R.id.tv_qr_code)).getText().toString());
        ImageView code = activity.findViewById(R.id.img_qr_code);
        // The QR image is set asynchronously, so the test waits for a drawable.
        waitFor(() -> code.getDrawable() != null);
        // The cached file is named after the invite code.
        assertEquals(true, new File(activity.getExternalCacheDir(), "DEMO01.jpg").exists());

        // Permission is granted before the tap so the save goes ahead without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity.findViewById(R.id.btn_save));
        assertEquals(activity.getString(R.string.text_save_local_success), ShadowToast.getTextOfLatestToast());
        // Reads broadcast index 0, so this assumes no earlier broadcast was recorded in the test.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
