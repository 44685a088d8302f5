/*
 * Hosts the QR scanning screen: it asks for camera permission as soon as data is initialised and
 * adds the scanning fragment only once that permission is granted. The system's permission result
 * is passed to MPermission, which calls the method annotated with request code 10000 for granted,
 * denied or never-ask-again. On failure a tip dialog explains why the camera is needed. The onSure
 * and onCancel callbacks either open this app's system settings page or just close the screen, and
 * both end by finishing the activity.
 */
package com.melrovel.library.qrcode;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.melrovel.library.R;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.permission.MPermission;
import com.melrovel.library.permission.annotation.OnMPermissionDenied;
import com.melrovel.library.permission.annotation.OnMPermissionGranted;
import com.melrovel.library.permission.annotation.OnMPermissionNeverAskAgain;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.utils.LogUtils;

/**
 * 扫码界面
 */

public final class CaptureActivity extends BaseTranBarActivity
        implements OnNavigationBarClickListener, OnSureCancelListener {
    /**
     * One code is used both by request() and by the three annotations below, so MPermission can
     * route the result back to the matching method here.
     */
    private static final int BASIC_PERMISSION_REQUEST_CODE = 10000;
    private final String[] BASIC_CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    }; // 基本权限
    private NavigationBarLayout nav_capture;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_capture;
    }

    @Override
    protected boolean isSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onInitView() {
        nav_capture = findViewById(R.id.nav_capture);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // The fragment container stays empty until the granted callback runs, so nothing touches
        // the camera before permission exists.
        requestCameraPermission();
    }

    /**
     * 相机权限申请
     */
    private void requestCameraPermission() {
        MPermission.printMPermissionResult(true, this, BASIC_CAMERA_PERMISSIONS);
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_CAMERA_PERMISSIONS)
                .request();
    }

    @Override
    protected void onInitListener() {
        // Back clicks from the navigation bar arrive in onBackClick; onEditClick is left empty.
        nav_capture.setOnNavigationBarClickListener(this);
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
        // 清除Fragment缓存
        outState.clear();
    }

    /**
     * 跳转到应用设置页面授权，然后关闭界面
     *
     * @param requestCode 请求码
     */
    @Override
    public void onSure(int requestCode, String tag) {
        try {
            // A "package:" URI with this app's own package name makes the settings action open
            // this app's detail page.
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    packageURI);
            startActivity(intent);
        } catch (Exception e) {
            // A failure to open settings is only logged; the screen still closes on the next line.
            LogUtils.d("跳转到授权页面error=" + e.toString());
        }
        // The activity finishes whether or not the settings page opened, so a returning user
        // starts the permission request again.
        finish();
    }

    /**
     * 取消授权，关闭界面
     *
     * @param requestCode 请求码
     */
    @Override
    public void onCancel(int requestCode, String tag) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Without this forwarding, none of the annotated granted or denied methods would ever run.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        LogUtils.d("授权成功");

        // No arguments are set, so the fragment reads its scan type default of 1.
        CaptureFragment fragment = new CaptureFragment();

        // 替换扫码界面为fragment
        replaceFragment(fragment, R.id.fl_capture);
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        LogUtils.d("未全部授权，部分功能可能无法正常运行！");
        // The dialog only carries the content text, and the "tips_dialog" tag names it in the
        // fragment manager.
        MaterialDialog dialog = MaterialDialog
                .newInstance(new DialogParams().setContent(
                        getString(R.string.text_refund_camera_permission)));
        dialog.show(getSupportFragmentManager(), "tips_dialog");
    }
}
