/*
 * Follows an image pick from a plain host activity through PickImageActivity and the system
 * content picker, back to the result the picker returns. pick starts the helper with request code
 * 7 and builds the picker from the intent it launched. It answers the picker's content request
 * with count uris whose streams hold the given bytes. It then checks the picker finished with
 * RESULT_OK and returns its result intent. One test uses multi-select and expects local copies;
 * the other asks for a crop and expects a single resized file.
 */
package com.melrovel.library.pickerimage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.melrovel.library.pickerimage.model.PhotoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickImageHelperTest {

    /** Starts the picker from a host as the screens do and answers the system picker with uris. */
    private Intent pick(PickImageHelper.PickImageOption option, byte[] content, int count) {
        Activity host = Robolectric.setupActivity(Activity.class);
        PickImageHelper.pickImage(host, 7, option);
        ShadowActivity.IntentForResult toHelper = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, toHelper.requestCode);

        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, toHelper.intent).setup().get();
        ShadowActivity.IntentForResult toSystem = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, toSystem.intent.getAction());
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            Uri uri = Uri.parse("content://gallery/" + i);
            // Each uri gets its own stream because a stream can be read only once.
            shadowOf(picker.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
            // The first uri creates the ClipData and later ones are appended to it, giving one
            // clip with count items.
            if (clip == null) {
                clip = ClipData.newRawUri(null, uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(picker).receiveResult(toSystem.intent, Activity.RESULT_OK, data);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void multiSelectReturnsLocalCopiesUpToTheFreeSlots() throws Exception {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.multiSelect = true;
        option.multiSelectMaxCount = 2;
        byte[] content = {1, 2, 3, 4};

        // Three images are offered for two free slots, so only two photos come back.
        Intent result = pick(option, content, 3);

        assertTrue(result.getBooleanExtra("from_local", false));
        List<PhotoInfo> photos = (List<PhotoInfo>) result.getSerializableExtra("photo_list");
        assertEquals(2, photos.size());
        File copy = new File(photos.get(1).getAbsolutePath());
        byte[] read = new byte[4];
        try (FileInputStream in = new FileInputStream(copy)) {
            // The file behind the second photo holds the same four bytes as the picked content, so
            // the photo points at a local file with the picked data.
            assertEquals(4, in.read(read));
        }
        assertArrayEquals(content, read);
    }

    /**
     * Native graphics mode makes Bitmap encoding and decoding real, so the cropped file can be
     * decoded and measured.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropReturnsOneFileOfTheRequestedSize() throws Exception {
        // A 400 by 200 source cropped to 360 by 360 shows that the output size follows the option,
        // not the source.
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.crop = true;
        option.multiSelect = false;
        option.cropOutputImageWidth = 360;
        option.cropOutputImageHeight = 360;

        Intent result = pick(option, png.toByteArray(), 1);

        // A crop result sets from_local to false and puts its path under file_path instead of a
        // photo list.
        assertFalse(result.getBooleanExtra("from_local", true));
        Bitmap avatar;
        try (FileInputStream in = new FileInputStream(result.getStringExtra("file_path"))) {
            avatar = BitmapFactory.decodeStream(in);
        }
        assertEquals(360, avatar.getWidth());
        assertEquals(360, avatar.getHeight());
    }
}
