package com.melrovel.library.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {
    /**
     * saveBitmap answers one of these instead of a path when it fails.
     */
    private static final String SAVE_ERROR_NO_BITMAP = "error:no_bitmap";
    private static final String SAVE_ERROR_NO_DIR = "error:no_dir";
    private static final String SAVE_ERROR_WRITE = "error:write";

    public static boolean checkExternalStorageCanWrite() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean checkExternalCacheCanWrite(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null && dir.canWrite();
    }

    /**
     * Free space of the external storage in MB.
     */
    public static long getSDFreeSize() {
        return freeMegabytes(Environment.getExternalStorageDirectory());
    }

    /**
     * Free space of the external cache folder in MB, 0 without one.
     */
    public static long getExternalCacheFreeSize(Context context) {
        File dir = context.getExternalCacheDir();
        return dir == null ? 0 : freeMegabytes(dir);
    }

    private static long freeMegabytes(File dir) {
        try {
            StatFs stat = new StatFs(dir.getAbsolutePath());
            return stat.getAvailableBytes() / (1024 * 1024);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * True when the folder exists or could be created.
     */
    public static boolean isExistDirOrMkdirs(String dirPath) {
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * From Android 8 the user must allow this app to install packages.
     */
    public static boolean checkInstallPackagePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * Opens the system installer for the apk. From Android 7 the file is shared through the
     * FileProvider "&lt;package&gt;.fileprovider".
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Writes the bitmap as a JPEG (quality 100) named dirPath + fileName.
     *
     * @return the file's path, or an error that getSaveBitmapError explains
     */
    public static String saveBitmap(Bitmap bitmap, String dirPath, String fileName) {
        if (bitmap == null) {
            return SAVE_ERROR_NO_BITMAP;
        }
        if (!isExistDirOrMkdirs(dirPath)) {
            return SAVE_ERROR_NO_DIR;
        }
        File file = new File(dirPath, fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return SAVE_ERROR_WRITE;
            }
            out.flush();
        } catch (IOException e) {
            LogUtils.e("save bitmap failed: " + e.getMessage());
            return SAVE_ERROR_WRITE;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * The reason a saveBitmap result failed, or "" when it is a saved file's path.
     */
    public static String getSaveBitmapError(String saveResult) {
        if (SAVE_ERROR_NO_BITMAP.equals(saveResult)) {
            return "图片不存在";
        } else if (SAVE_ERROR_NO_DIR.equals(saveResult)) {
            return "创建文件夹失败";
        } else if (saveResult == null || SAVE_ERROR_WRITE.equals(saveResult)) {
            return "图片保存失败";
        }
        return "";
    }
}
