/*
 * Runs the camera preview and code decoding for the scan screen through one PreviewHelper. The
 * helper is built from the surface view, the viewfinder view, the host activity, a decode listener
 * and a "type" argument. Lifecycle calls reach it in order: onCreate once setup is done, onResume
 * and onPause with the fragment, and onDestroy if it was ever created. A decoded code is returned
 * as text under "keyCode" with result code 1, and then the screen finishes.
 */
package com.melrovel.library.qrcode;

import android.content.Intent;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.Result;
import com.melrovel.library.R;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.zxing.callback.OnDecodedResultListener;
import com.melrovel.zxing.camera.PreviewHelper;
import com.melrovel.zxing.view.ViewfinderView;

/**
 * 扫码方式Fragment
 */

public class CaptureFragment extends BaseFragment {
    /**
     * 预览帮助类
     */
    private PreviewHelper previewHelper;

    /**
     * 预览视图
     */
    private SurfaceView surfaceView;

    /**
     * 扫码动画视图
     */
    private ViewfinderView viewfinderView;

    /**
     * 扫码回调接口
     */
    private OnDecodedResultListener onDecodeListener = new OnDecodedResultListener() {
        @Override
        public void onDecodedResult(Result result) {
            // The method name is used as it stands; it signals the user before the result is
            // handed back.
            previewHelper.beepAndViravle();
            Intent intent = new Intent();
            // Callers read the decoded text from the "keyCode" extra and check result code 1.
            intent.putExtra("keyCode", result.getText());
            setResult(1, intent);
            finish();
        }
    };

    /**
     * 得到CaptureFragment实例对象
     *
     * @return CaptureFragment实例
     */
    public static CaptureFragment newInstance() {
        // No arguments are attached, so getIntArguments falls back to scan type 1.
        return new CaptureFragment();
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_capture;
    }

    @Override
    protected void onInitView(View rootView) {
        surfaceView = findViewById(R.id.surface_view);
        viewfinderView = findViewById(R.id.viewfinder_view);
        // The viewfinder is styled here, before the helper that drives it is created in
        // onInitData.
        configViewFinderView(viewfinderView);

    }

    @Override
    protected void onInitData() {
        initPreviewHelper();
        // onCreate is called only after every setter in initPreviewHelper, so the helper already
        // has its surface, view and listener.
        previewHelper.onCreate();
    }

    /**
     * 初始化预览帮助类
     */
    private void initPreviewHelper() {
        previewHelper = new PreviewHelper();
        // The "type" argument chooses the scan type, and 1 is used when it is absent.
        previewHelper.setScanType(getIntArguments("type", 1));
        previewHelper.setActivity(getActivity());
        // This needs surfaceView, so it relies on onInitView having run before onInitData.
        previewHelper.setSurfaceHolder(surfaceView.getHolder());
        previewHelper.setViewfinderView(viewfinderView);
        previewHelper.setOnDecodedResultListener(onDecodeListener);
    }

    /**
     * 配置扫码动画样式
     *
     * @param viewFinderView ViewFinderView
     */
    private void configViewFinderView(ViewfinderView viewFinderView) {
        // 设置动画间隔，毫秒为单位
        viewFinderView.setAnimatorDuretion(1500);

        // 设置边角长度
        viewFinderView.setCornorLength(60);

        // 设置边角颜色
        viewFinderView.setConorColor(Color.GREEN);
        //设置扫描线显示颜色数组
        viewFinderView.setLineColors(new int[]{Color.argb(10, 0x9b, 0xff, 0x3c),//线的最顶端颜色
                Color.argb(30, 0x9b, 0xff, 0x3c), Color.argb(50, 0x9b, 0xff, 0x3c),
                Color.argb(70, 0x9b, 0xff, 0x3c), 90 << 24 | (0x9b << 16)
                | (0xff << 8) | 0x3c,//线的中心颜色
                Color.argb(70, 0x9b, 0xff, 0x3c), Color.argb(50, 0x9b, 0xff, 0x3c),
                Color.argb(30, 0x9b, 0xff, 0x3c), Color.argb(10, 0x9b, 0xff, 0x3c),//线的最底端颜色
                Color.argb(0x5, 0x9b, 0xff, 0x3c),});
        //设置扫描线显示位置百分比数组
        viewFinderView.setLinePercents(new float[]{0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f,
                0.9f, 1f});

    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview is resumed and paused in step with the fragment, after the super calls.
        previewHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        previewHelper.onPause();
    }

    @Override
    protected void onInitListener() {

    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onInitData built the helper.
        if (previewHelper != null) {
            previewHelper.onDestroy();
        }
        super.onDestroy();
    }
}
