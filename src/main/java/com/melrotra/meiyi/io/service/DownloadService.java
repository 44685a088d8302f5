/*
 * Downloads an APK from an HTTP URL in a started service, shows its progress in one status-bar
 * notification, and hands the finished file to the system installer. onStartCommand reads the URL
 * and name extras, builds the notification, then starts the download. The download callbacks only
 * store numbers and post DOWN_UPDATE, DOWN_OK or DOWN_ERROR to the handler, which rewrites the
 * notification and, on success, runs installApk. The service stops itself when the URL or storage
 * check fails, after an error, or once the install is started.
 */
package com.melrotra.meiyi.io.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.melrovel.library.listener.api.OnDownloadListener;
import com.melrovel.library.utils.FilePathUtils;
import com.melrovel.library.utils.FileUtils;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.io.api.MainApiIO;
import com.melrotra.meiyi.utils.ToastUtils;

import java.io.File;

public class DownloadService extends Service {

    /**
     * Message codes posted from the download callbacks to the handler: DOWN_UPDATE refreshes
     * progress, DOWN_OK installs, DOWN_ERROR marks failure.
     */
    private static final int DOWN_OK = 1;
    private static final int DOWN_ERROR = 2;

    private static final int DOWN_UPDATE = 3;

    private String mDownloadUrl;
    private String mVersionName;

    /**
     * Latest byte counts from onDownloading, written on the callback thread just before
     * DOWN_UPDATE is posted and read by the handler to compute the percentage.
     */
    private long currents;
    private long totals;

    private NotificationManager notificationManager;
    private Notification.Builder builder;
    private Notification notification;
    private int mChannelId = 1;

    /**
     * Next whole percentage that triggers a notification update; raised by down_step after each
     * posted update.
     */
    private int updateCount = 0;

    private int down_step = 1;// 提示step

    private String apkName;// apk保存名字

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no URL, so the service stops at once and asks not to be restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        this.mDownloadUrl = intent.getStringExtra("keyUrl");
        this.mVersionName = intent.getStringExtra("keyName");

        // Without a name the package name is used, and it later becomes the APK file name, e.g. a
        // package com.a.b is saved as com.a.b.apk.
        if (mVersionName == null) {
            mVersionName = getPackageName();
        }

        // Only URLs that StringUtils.isHttp accepts start the download; anything else shows an
        // error toast and stops the service.
        if (StringUtils.isHttp(mDownloadUrl)) {
            createNotification();
            downloadFile();
        } else {
            ToastUtils.showLong(getString(R.string.text_exception_download_url));
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void createNotification() {

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Must follow the getSystemService call, since on Android O and later building the builder
        // registers a channel through notificationManager.
        builder = getNotificationBuilder();

        builder.setSmallIcon(R.mipmap.icon_app_logo)
                .setTicker("新消息")
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis())
                .setProgress(100, 0, false) //设置进度
                .setContentText("下载进度: 0%");

        notification = builder.build();

        // Every later notify reuses id 1, so progress, success and failure replace this one entry.
        notificationManager.notify(1, notification);
    }

    /**
     * 下载文件
     */
    private void downloadFile() {

        if (!judgeSDPermission()) {
            stopSelf();
            return;
        }

        ToastUtils.showLong(String.format(getString(R.string.text_format_downloading_in_notification), getString(R.string.app_name)));

        // Only the last path segment of the name is kept, so a name such as a/b/2.0 gives 2.0.apk.
        apkName = new File(mVersionName).getName() + ".apk";

        MainApiIO.getInstance().postDownLoad(mDownloadUrl, FilePathUtils.getInstance().getRootApkFilePath(DownloadService.this), apkName, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                Message message = new Message();
                message.what = DOWN_OK;
                handler.sendMessage(message);
            }

            @Override
            public void onDownloading(long current, long total) {
                // Throttles updates: with updateCount at 0, a callback at 5 of 100 bytes (5%)
                // posts and sets it to 1; the counter climbs one step per post until it passes the
                // current percentage, after which callbacks are dropped until the percentage
                // reaches it. The current == 0 check lets the first callback post without
                // dividing.
                if (current == 0L || current * 100L / total >= (long) updateCount) {
                    updateCount += down_step;
                    totals = total;
                    currents = current;
                    handler.sendEmptyMessage(DOWN_UPDATE);
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                handler.sendEmptyMessage(DOWN_ERROR);
            }
        });
    }

    /**
     * 判断内存存储控件
     */
    private boolean judgeSDPermission() {
        // Checks run in order and stop at the first failure, each with its own toast: writable
        // external storage, a free size of at least 60 as FileUtils.getSDFreeSize reports it, then
        // the APK directory existing or being created.
        if (!FileUtils.checkExternalStorageCanWrite()) {
            ToastUtils.showLong(R.string.text_refund_write_and_read_permission);
            return false;
        }
        if (FileUtils.getSDFreeSize() < 60) {
            ToastUtils.showLong(R.string.sdcard_not_enough_error);
            return false;
        }
        if (!FileUtils.isExistDirOrMkdirs(FilePathUtils.getInstance().getRootApkFilePath(this))) {
            ToastUtils.showShort(R.string.text_create_file_fail);
            return false;
        }
        return true;
    }

    /**
     * Bound to the looper of the thread that constructs the service, the main thread, so callbacks
     * from download threads reach the notification through this handler's queue.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    if (notificationManager == null) {
                        break;
                    }
                    // Float maths keeps the ratio from truncating to 0 before scaling: 250 of 1000
                    // bytes gives 0.25 × 100 = 25%.
                    int progress = (int) (currents * 1.0F / totals * 100.0F);
                    builder.setProgress(100, progress, false);
                    builder.setContentText("下载进度: " + progress + "%");
                    notification = builder.build();
                    notificationManager.notify(1, notification);
                    break;
                case DOWN_OK:
                    installApk();
                    break;
                case DOWN_ERROR:
                    builder.setAutoCancel(true);
                    builder.setContentText("下载失败");
                    notification = builder.build();
                    notificationManager.notify(1, notification);
                    stopSelf();
                    break;
            }
        }
    };

    private void installApk() {
        // The path is joined by plain concatenation, so it names the file downloadFile saved only
        // when the root path already ends in a separator.
        String apkFilePath = FilePathUtils.getInstance().getRootApkFilePath(this) + apkName;
        File apkFile = new File(apkFilePath);
        // A missing file is treated as a failed download and goes through the same DOWN_ERROR
        // path.
        if (!apkFile.exists()) {
            LogUtils.e("文件" + apkName + "不存在");
            handler.sendEmptyMessage(DOWN_ERROR);
            return;
        }
        builder.setAutoCancel(true);
        builder.setContentText("下载完成");
        builder.setProgress(100, 100, false);
        notification = builder.build();
        notificationManager.notify(1, notification);
        // The notification is marked complete and the service stopped before the installer is
        // launched with the file.
        stopSelf();
        FileUtils.installApk(this, apkFile);
    }

    /**
     * 获取NotificationBuilder对象
     */
    private Notification.Builder getNotificationBuilder() {
        // Reuses an existing builder, so the channel is created once per builder; setOnlyAlertOnce
        // keeps repeated progress notifies from alerting again.
        if (null == builder) {
            //如果安卓版本大于8
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = getTargetApiNotificationBuilder();
            } else {
                //否则低版本
                builder = new Notification.Builder(this);
            }
        }
        builder.setOnlyAlertOnce(true);
        return builder;
    }

    private Notification.Builder getTargetApiNotificationBuilder() {
        //创建渠道id、名字、重要性
        NotificationChannel channel = new NotificationChannel(String.valueOf(mChannelId), "melrotra", NotificationManager.IMPORTANCE_HIGH);
        // Uses the manager stored by createNotification; the channel id is mChannelId as text, and
        // the builder is tied to that same id.
        notificationManager.createNotificationChannel(channel);
        return builder = new Notification.Builder(this, String.valueOf(mChannelId));
    }
}
