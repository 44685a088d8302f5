/*
 * Saves the picture being previewed to the device. The base preview screen calls
 * doPreviewPictureSave, which fetches the bitmap through MainApiIO and then writes it into the
 * DCIM photo folder on a new worker thread. The worker posts the outcome to mHandler, which closes
 * the loading dialog and shows a toast. On success it also broadcasts a media-scan intent for the
 * new file. mHandler is shared by the worker thread and onDestroy: onDestroy clears it, and the
 * worker copies it to a local and checks it before sending.
 */
package com.melrotra.meiyi.ui.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.pickerimage.activity.BasePicturePreviewActivity;
import com.melrovel.library.utils.FilePathUtils;
import com.melrovel.library.utils.FileUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrovel.library.utils.TimeUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.io.api.MainApiIO;
import com.melrotra.meiyi.utils.ToastUtils;

import java.io.File;

/**
 * @description 图片查看器Activity
 */
public class PicturePreviewActivity extends BasePicturePreviewActivity {
    /**
     * The two message codes passed from the worker thread to mHandler. The message obj holds the
     * saved file path on success and the error text on failure.
     */
    private final int MSG_WHAT_SAVE_BITMAP_OK = 0x01;
    private final int MSG_WHAT_SAVE_BITMAP_FAIL = 0x02;
    /**
     * This handler is created with no Looper argument, so it binds to the looper of the thread
     * that builds the activity. Its handleMessage therefore runs there, not on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (PicturePreviewActivity.this.mHandler == null) {
                // The activity was destroyed after the save thread sent this result.
                return;
            }
            // The loading dialog shown in doSave is closed here, not in onSuccess, so it stays up
            // until the file write has finished.
            dismissDialog();
            if (msg.what == MSG_WHAT_SAVE_BITMAP_OK) {
                ToastUtils.showShort(R.string.text_save_local_success);
                if (msg.obj instanceof String) {
                    // Asks the media scanner to index the new file by its path so it shows up in
                    // gallery apps.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((String) msg.obj))));
                }
            } else {
                // Shows the error text from the worker if there is one, otherwise a generic
                // save-failed string.
                ToastUtils.showShort(msg.obj instanceof String ? (String) msg.obj : getString(R.string.text_save_fail));
            }
        }
    };

    @Override
    protected void doPreviewPictureSave(String url) {
        doSave(url);
    }

    private void doSave(String imgUrl) {
        // An empty URL returns before the dialog is shown, so nothing needs to be dismissed.
        if (StringUtils.isEmpty(imgUrl)) {
            return;
        }
        showLoadingDialog();
        MainApiIO.getInstance().getBitmap(imgUrl, new APIRequestCallback<Bitmap, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Compressing and writing the bitmap runs off the callback thread, and the result
                // comes back only through mHandler.
                new Thread(() -> {
                    if (bitmap != null && !StringUtils.isEmpty(imgUrl)) {
                        // Only a URL ending in ".gif" keeps that extension; for example "a/b.gif"
                        // gives "p_<millis>.gif" and "a/b.png" gives "p_<millis>.jpeg".
                        String extension=imgUrl.endsWith(".gif")?".gif":".jpeg";
                        String filePath = FileUtils.saveBitmap(bitmap, FilePathUtils
                                .getInstance().getRootTakePhotoDCIMFilePath(), "p_" + TimeUtils
                                .getCurrentTimeMillis() + extension);
                        String errorMsg = FileUtils.getSaveBitmapError(filePath);
                        Message msg = new Message();
                        // An empty error string counts as success, and the message then carries
                        // the file path for the scanner broadcast.
                        msg.what = StringUtils.isEmpty(errorMsg) ? MSG_WHAT_SAVE_BITMAP_OK : MSG_WHAT_SAVE_BITMAP_FAIL;
                        if (StringUtils.isEmpty(errorMsg)) {
                            msg.obj = filePath;
                        } else {
                            msg.obj = errorMsg;
                        }
                        //页面可能已销毁，handler已置空
                        Handler handler = mHandler;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // The request failed before any worker started, so the dialog is closed here
                // directly.
                dismissDialog();
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Pending save results are dropped before the field is cleared, so none are handled
            // after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }
}
