package com.melrovel.zxing.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.zxing.callback.OnDecodedResultListener;
import com.melrovel.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs the scanner: shows the back camera's preview (android.hardware.Camera) on the surface and
 * decodes preview frames, one at a time on a worker thread, until one holds a code; that result
 * goes to the listener on the main thread and no more frames are taken. Only the part of a frame
 * under the viewfinder's frame is decoded. Follow the host's lifecycle with onCreate, onResume,
 * onPause and onDestroy.
 */
public class PreviewHelper implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** Scan type for QR codes only; any other type reads every format zxing knows. */
    private static final int SCAN_TYPE_QR_CODE = 1;

    private FragmentActivity mActivity;
    private SurfaceHolder mSurfaceHolder;
    private ViewfinderView mViewfinderView;
    private OnDecodedResultListener mOnDecodedResultListener;
    private int mScanType = SCAN_TYPE_QR_CODE;

    private final MultiFormatReader mReader = new MultiFormatReader();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;

    private Camera mCamera;
    private int mDisplayOrientation;
    private boolean mHasSurface;
    private boolean mResumed;

    public void setActivity(FragmentActivity activity) {
        this.mActivity = activity;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.mSurfaceHolder = surfaceHolder;
        surfaceHolder.addCallback(this);
    }

    public void setViewfinderView(ViewfinderView viewfinderView) {
        this.mViewfinderView = viewfinderView;
    }

    public void setOnDecodedResultListener(OnDecodedResultListener onDecodedResultListener) {
        this.mOnDecodedResultListener = onDecodedResultListener;
    }

    /**
     * Takes effect at onCreate.
     */
    public void setScanType(int scanType) {
        this.mScanType = scanType;
    }

    public void onCreate() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (mScanType == SCAN_TYPE_QR_CODE) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        }
        mReader.setHints(hints);
        mDecodeThread = new HandlerThread("qr-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
    }

    public void onResume() {
        mResumed = true;
        if (mHasSurface) {
            openCamera();
        }
    }

    public void onPause() {
        mResumed = false;
        closeCamera();
    }

    public void onDestroy() {
        closeCamera();
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mResumed) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        closeCamera();
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras() && cameraId < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
            }
        }
        if (cameraId < 0) {
            LogUtils.e("no back camera");
            return;
        }
        try {
            mCamera = Camera.open(cameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // The preview turns with the screen: the sensor's mounting angle less the display's.
            int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
            int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
            mDisplayOrientation = (info.orientation - degrees + 360) % 360;
            mCamera.setDisplayOrientation(mDisplayOrientation);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
            mCamera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            LogUtils.e("camera open failed", e);
            closeCamera();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Hands the frame (NV21, as the camera delivers it) to the worker thread.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mDecodeHandler == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        final Rect rect = getFramingRectInPreview(width, height);
        mDecodeHandler.post(() -> {
            Result result = null;
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                        rect.left, rect.top, rect.width(), rect.height(), false);
                result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException ignored) {
                // No code in this frame.
            } finally {
                mReader.reset();
            }
            final Result decoded = result;
            mMainHandler.post(() -> {
                if (decoded != null) {
                    if (mOnDecodedResultListener != null) {
                        mOnDecodedResultListener.onDecodedResult(decoded);
                    }
                } else if (mCamera != null) {
                    mCamera.setOneShotPreviewCallback(this);
                }
            });
        });
    }

    /**
     * The viewfinder's frame in preview-frame coordinates: the preview is stretched over the view
     * and, at 90 or 270 degrees, turned, so the view's y runs along the frame's x. The whole frame
     * when there is no laid-out viewfinder.
     */
    private Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
        Rect f = mViewfinderView == null ? new Rect() : mViewfinderView.getFramingRect();
        if (f.isEmpty()) {
            return new Rect(0, 0, previewWidth, previewHeight);
        }
        int vw = mViewfinderView.getWidth();
        int vh = mViewfinderView.getHeight();
        if (mDisplayOrientation % 180 == 0) {
            return new Rect(f.left * previewWidth / vw, f.top * previewHeight / vh,
                    f.right * previewWidth / vw, f.bottom * previewHeight / vh);
        }
        return new Rect(f.top * previewWidth / vh, (vw - f.right) * previewHeight / vw,
                f.bottom * previewWidth / vh, (vw - f.left) * previewHeight / vw);
    }

    /**
     * A short beep, and a short vibration when the app may vibrate.
     */
    public void beepAndViravle() {
        try {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            mMainHandler.postDelayed(tone::release, 300);
        } catch (RuntimeException e) {
            // Some devices refuse a tone generator while their audio is busy.
            LogUtils.e("beep failed", e);
        }
        if (mActivity != null && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
    }
}
