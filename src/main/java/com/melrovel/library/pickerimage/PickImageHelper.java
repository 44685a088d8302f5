package com.melrovel.library.pickerimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Lets the user pick pictures from the device. The caller gets RESULT_OK in onActivityResult with
 * either the boolean extra "from_local" true and the picked files as a serialized
 * ArrayList&lt;PhotoInfo&gt; "photo_list", or (for a cropped picture) "from_local" false and the
 * file path "file_path". Nothing picked gives RESULT_CANCELED.
 */
public class PickImageHelper {

    public static void pickImage(Activity activity, int requestCode, PickImageOption option) {
        activity.startActivityForResult(buildIntent(activity, option), requestCode);
    }

    public static void pickImage(Fragment fragment, int requestCode, PickImageOption option) {
        fragment.startActivityForResult(buildIntent(fragment.requireContext(), option), requestCode);
    }

    private static Intent buildIntent(Context context, PickImageOption option) {
        PickImageOption o = option != null ? option : new PickImageOption();
        return new Intent(context, PickImageActivity.class)
                .putExtra(PickImageActivity.EXTRA_MULTI_SELECT, o.multiSelect && !o.crop)
                .putExtra(PickImageActivity.EXTRA_MAX_COUNT, o.multiSelectMaxCount)
                .putExtra(PickImageActivity.EXTRA_CROP, o.crop)
                .putExtra(PickImageActivity.EXTRA_CROP_WIDTH, o.cropOutputImageWidth)
                .putExtra(PickImageActivity.EXTRA_CROP_HEIGHT, o.cropOutputImageHeight);
    }

    public static class PickImageOption {
        /**
         * Several pictures may be picked, at most multiSelectMaxCount (0 returns none).
         */
        public boolean multiSelect = true;
        public int multiSelectMaxCount = 9;
        /**
         * One picture, centre-cropped and scaled to cropOutputImageWidth x cropOutputImageHeight.
         */
        public boolean crop = false;
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
    }
}
