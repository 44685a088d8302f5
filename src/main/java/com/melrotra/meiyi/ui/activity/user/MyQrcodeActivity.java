/*
 * Shows the user's invite code as text and as a QR image, and lets the user save the framed code
 * to the gallery. onInitData reads the invite code and hands it to createQrCode. createQrCode
 * reuses an image file named after the code in the external cache directory, or renders one on a
 * background thread and sets it on the UI thread. The save button first asks for write-storage
 * permission, and only on success is layout_qr_code snapshotted by getViewBitmap, written as a
 * JPEG under the DCIM path, and announced to the media scanner.
 */
package com.melrotra.meiyi.ui.activity.user;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.FilePathUtils;
import com.melrovel.library.utils.FileUtils;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.QRCodeUtil;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.TimeUtils;
import com.m7.imkfsdk.utils.permission.PermissionXUtil;
import com.m7.imkfsdk.utils.permission.callback.OnRequestCallback;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.utils.ToastUtils;

import java.io.File;

/**
 * 我的二维码
 */
public class MyQrcodeActivity extends BaseTranBarActivity implements OnNavigationBarClickListener {
    private NavigationBarLayout nav_my_qrcode;
    private FrameLayout layout_qr_code;
    private RatioRoundImageView img_qr_code;
    private MTextView tv_qr_code;
    private MButton btn_save;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    protected void onInitView() {
        nav_my_qrcode = findViewById(R.id.nav_my_qrcode);
        layout_qr_code = findViewById(R.id.layout_qr_code);
        img_qr_code = findViewById(R.id.img_qr_code);
        tv_qr_code = findViewById(R.id.tv_qr_code);
        btn_save = findViewById(R.id.btn_save);

        // The callback overrides only requestSuccess, so a denied permission does nothing here.
        // The snapshot is of the container layout_qr_code, not img_qr_code alone.
        btn_save.setOnClickListener(v -> PermissionXUtil.checkPermission(this, new OnRequestCallback() {
            @Override
            public void requestSuccess() {
                convertViewToBitmap(layout_qr_code);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * View转换成Bitmap并保存到相册
     *
     * @param view 需要转换的View
     */
    private void convertViewToBitmap(View view) {
        Bitmap qrCodeBitmap = getViewBitmap(view);
        // The name "ym_" plus the current millisecond count gives each save its own file instead
        // of overwriting an earlier one.
        String imgPath = FileUtils.saveBitmap(qrCodeBitmap, FilePathUtils.getInstance().getRootTakePhotoDCIMFilePath(),
                "ym_" + TimeUtils.getCurrentTimeMillis() + ".jpg");
        // An empty error string from getSaveBitmapError is the success case, and imgPath is then
        // used as the written file's path.
        String error = FileUtils.getSaveBitmapError(imgPath);
        if (TextUtils.isEmpty(error)) {
            ToastUtils.showShort(R.string.text_save_local_success);
            // The scan broadcast adds the new file to the media index so gallery apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imgPath))));
        } else {
            ToastUtils.showShort(error);
        }
        // getViewBitmap already drops the cache on success, but its early null return leaves a
        // cache behind, which this clears.
        view.destroyDrawingCache();
    }

    /**
     * Renders the view through its drawing cache and returns a separate copy, then puts back the
     * caching flag and background colour it changed. Clearing focus and pressed state first keeps
     * those highlight states out of the image.
     */
    public static Bitmap getViewBitmap(View view) {
        view.clearFocus();
        view.setPressed(false);

        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        int color = view.getDrawingCacheBackgroundColor();
        // A background of 0 gives a transparent cache. If a nonzero colour was set, the existing
        // cache was drawn with it, so it is destroyed to force a rebuild.
        view.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        // This early return skips the restore steps below, leaving caching enabled and the cache
        // background at 0.
        if (cacheBitmap == null) {
            return null;
        }
        // The copy outlives destroyDrawingCache below, which would otherwise invalidate the
        // returned pixels.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        String inviteCode = UserInfoSingleton.getInstance().getGlobalUserInviteCode();
        // With no invite code, neither the image nor the text is set and the layout keeps its
        // defaults.
        if (!TextUtils.isEmpty(inviteCode)) {
            createQrCode(inviteCode);

            tv_qr_code.setText(inviteCode);
        }
    }

    @Override
    protected void onInitListener() {
        nav_my_qrcode.setOnNavigationBarClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super drops the state the framework just saved, so nothing of
        // it is restored when the activity is recreated.
        outState.clear();
    }

    /**
     * 生成邀请码二维码
     */
    private void createQrCode(String inviteCode) {
        String dir = getExternalCacheDir().getAbsolutePath();
        // One file per code, for example code AB12 maps to AB12.jpg in the cache directory. A code
        // is rendered once, and later visits only decode the file.
        String path = dir + "/" + inviteCode + ".jpg";
        if (!new File(path).exists()) {
            new Thread(() -> {
                try {
                    // The QR image is 255dp square converted to pixels, and the null argument
                    // passes no logo.
                    int qrSize = ScreenSizeUtils.dp2px(mContext, 255);
                    boolean created = QRCodeUtil.createQRImage(inviteCode, qrSize, qrSize, null, path);
                    // The result is applied only when creation succeeded and mContext is still
                    // set. Any exception is only logged, leaving the image view empty.
                    if (created && mContext != null) {
                        mContext.runOnUiThread(() -> {
                            Bitmap qrBitmap = BitmapFactory.decodeFile(path);
                            img_qr_code.setImageBitmap(qrBitmap);
                        });
                    }
                } catch (Exception e) {
                    LogUtils.e(e, e);
                }
            }).start();
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            img_qr_code.setImageBitmap(bitmap);
        }
    }
}
