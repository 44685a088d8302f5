/*
 * Offers an app update and, when the user accepts, downloads the new APK and hands it to the
 * installer. The sure button first requests storage permissions through MPermission. Once they are
 * granted, checkInstallApkPermission either asks for the unknown-sources install permission
 * through a child MaterialDialog and the system settings screen, or goes straight to
 * startDownloadApkService. The download runs through MainApiIO, whose callbacks only update shared
 * fields and post messages to the handler. The handler then updates the progress bar, restores the
 * buttons after a failure, or installs the file once the download succeeds. When the data marks
 * the update as compulsory ("1"), the cancel button stays hidden, and neither back nor an outside
 * touch closes the dialog.
 */
package com.melrotra.meiyi.ui.widget.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.api.OnDownloadListener;
import com.melrovel.library.listener.progress.OnProgressBarListener;
import com.melrovel.library.permission.MPermission;
import com.melrovel.library.permission.annotation.OnMPermissionDenied;
import com.melrovel.library.permission.annotation.OnMPermissionGranted;
import com.melrovel.library.permission.annotation.OnMPermissionNeverAskAgain;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.FilePathUtils;
import com.melrovel.library.utils.FileUtils;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrovel.library.utils.TimeUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.common.UpdateVersionJson;
import com.melrotra.meiyi.io.api.MainApiIO;
import com.melrotra.meiyi.ui.widget.progress.MProgressBar;
import com.melrotra.meiyi.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

/**
 * @function 更新应用
 */

public class UpdateAppDialog extends BaseDialogFragment implements View.OnClickListener, OnSureCancelListener, OnProgressBarListener {

    /**
     * Both storage permissions are requested together, and MPermission reports the outcome to the
     * methods annotated with BASIC_PERMISSION_REQUEST_CODE.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int BASIC_PERMISSION_REQUEST_CODE = 10000;

    private SpannableStringBuilder mBuilder;
    private UpdateVersionJson.UpdateVersionData mUpdateVersionData;

    private MTextView tv_dialog_update_app_version_num,
            tv_dialog_update_app_content,
            tv_dialog_update_app_percent;
    private MProgressBar progress_dialog_update_app;
    private Button btn_dialog_update_app_cancel,
            btn_dialog_update_app_sure;

    /**
     * Written by the download callback and read by the handler's DOWN_UPDATE case to compute the
     * percentage.
     */
    private long mDownloadedBytes, mTotalBytes;
    private Dialog mDialog;
    /**
     * updateCount is the next whole percent at which a progress message is posted, and down_step
     * is how far that threshold moves after each post.
     */
    private int updateCount = 0, down_step = 1;
    /**
     * 标识版本安装权限
     */
    private static final int REQ_INSTALL_PERMISSION = 1;
    /**
     * Set by startDownloadApkService and read by installApk, so installation depends on a download
     * having started from this instance.
     */
    private String mApkName;
    private static final int DOWN_OK = 1;
    private static final int DOWN_ERROR = 2;
    //下载中
    private static final int DOWN_UPDATE = 3;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * download callbacks post here and the views are touched on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_OK:
                    //下载成功安装
                    installApk();
                    break;
                case DOWN_ERROR:
                    //下载失败
                    ToastUtils.showShort(R.string.text_download_fail);
                    // The null check skips the view updates if the dialog's views were never
                    // bound. Otherwise the buttons are reset so the user can retry, with cancel
                    // still hidden for a compulsory update.
                    if (btn_dialog_update_app_sure != null) {
                        tv_dialog_update_app_percent.setVisibility(View.INVISIBLE);
                        progress_dialog_update_app.setVisibility(View.INVISIBLE);
                        btn_dialog_update_app_sure.setVisibility(View.VISIBLE);
                        btn_dialog_update_app_cancel.setVisibility("1".equals(mUpdateVersionData.getIsCompelUpdate()) ? View.GONE : View.VISIBLE);
                    }
                    break;
                case DOWN_UPDATE:
                    // Float division avoids integer truncation before scaling, e.g. 250 of 1000
                    // bytes gives 0.25 * 100, stored as 25.
                    int progress = (int) ((mDownloadedBytes * 1.0f / mTotalBytes) * 100);
                    if (progress_dialog_update_app != null) {
                        progress_dialog_update_app.setCurrentProgress(progress);
                    }
                    break;
            }
        }
    };

    /**
     * The data is stored under "keyObject", which initData reads back, and a missing value falls
     * back to an empty data object.
     */
    public static UpdateAppDialog newInstance(UpdateVersionJson.UpdateVersionData updateVersionData) {
        final Bundle args = new Bundle();
        args.putSerializable("keyObject", updateVersionData);
        final UpdateAppDialog fragment = new UpdateAppDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        mContext = getActivity();
        mDialog = new Dialog(mContext, R.style.MaterialDialogStyle);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_app, null);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        tv_dialog_update_app_version_num = (MTextView) rootView.findViewById(R.id.tv_dialog_update_app_version_num);
        tv_dialog_update_app_content = (MTextView) rootView.findViewById(R.id.tv_dialog_update_app_content);
        tv_dialog_update_app_percent = (MTextView) rootView.findViewById(R.id.tv_dialog_update_app_percent);
        progress_dialog_update_app = (MProgressBar) rootView.findViewById(R.id.progress_dialog_update_app);
        btn_dialog_update_app_cancel = (Button) rootView.findViewById(R.id.btn_dialog_update_app_cancel);
        btn_dialog_update_app_sure = (Button) rootView.findViewById(R.id.btn_dialog_update_app_sure);

        btn_dialog_update_app_cancel.setOnClickListener(this);
        btn_dialog_update_app_sure.setOnClickListener(this);
        // Registers this dialog for the bar's onProgressChange callbacks, which rewrite the
        // percent text.
        progress_dialog_update_app.setOnProgressListener(this);
        // Back is consumed, so together with setCancelable(false) the user can leave only through
        // the cancel button, which compulsory updates hide.
        mDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        // Must run after the views are bound, because it fills the version and description texts.
        initData();
        return mDialog;
    }

    private void initData() {
        mContext = getActivity();
        mUpdateVersionData = (UpdateVersionJson.UpdateVersionData) getSerializableArguments("keyObject");
        if (mUpdateVersionData == null) {
            mUpdateVersionData = new UpdateVersionJson.UpdateVersionData();
        }
        tv_dialog_update_app_version_num.setText(StringUtils.getNullEmptyConvert__(mUpdateVersionData.getOuterVerNum()));
        tv_dialog_update_app_content.setText(mUpdateVersionData.getDescription());
        // "1" marks a compulsory update, in which the cancel button is hidden from the start.
        btn_dialog_update_app_cancel.setVisibility("1".equals(mUpdateVersionData.getIsCompelUpdate()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_update_app_cancel:
                dismiss();
                break;
            case R.id.btn_dialog_update_app_sure:
                requestBasicPermission();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result re-checks the install permission; any other result leaves the dialog
        // waiting for another tap on the sure button.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_INSTALL_PERMISSION:
                    checkInstallApkPermission();
                    break;
            }
        }
    }

    @Override
    public void onSure(int requestCode, String tag) {
        // ACTION_MANAGE_UNKNOWN_APP_SOURCES exists only from Android 8.0 (API 26), so on older
        // versions confirming does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            toInstallPermissionSettingActivity();
        }
    }

    @Override
    public void onCancel(int requestCode, String tag) {

    }

    @Override
    public void onProgressChange(float progress, float progressWidth) {
        if (mBuilder == null) {
            mBuilder = new SpannableStringBuilder();
        }
        mBuilder.clearSpans();
        mBuilder.clear();
        // String.valueOf on a float always includes a decimal part, so a progress of 25 is shown
        // as 25.0%.
        mBuilder.append(String.valueOf(progress));
        mBuilder.append("%");
        if (tv_dialog_update_app_percent != null) {
            tv_dialog_update_app_percent.setText(mBuilder);
        }
    }

    private void requestBasicPermission() {
        MPermission.printMPermissionResult(true, getActivity(), BASIC_PERMISSIONS);
        MPermission.with(UpdateAppDialog.this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Hands the raw result to MPermission, which calls onBasicPermissionSuccess or
        // onBasicPermissionFailed according to the annotations that match the request code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        try {
            // Exceptions are caught and printed, so a failure while checking or starting the
            // download does not crash the app.
            checkInstallApkPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both a denial and "never ask again" lead to the same toast, and no download starts.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        try {
            ToastUtils.showLong(R.string.text_refund_write_and_read_permission);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启安装未知来源权限
     */
    private void toInstallPermissionSettingActivity() {
        Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // The result comes back in onActivityResult under REQ_INSTALL_PERMISSION, which re-runs
        // the permission check.
        startActivityForResult(intent, REQ_INSTALL_PERMISSION);
    }

    private void checkInstallApkPermission() {
        boolean installAllowed = FileUtils.checkInstallPackagePermission(mContext);
        if (!installAllowed) {
            // When install permission is missing, a confirmation dialog is shown instead of
            // downloading, and the download starts only on a later check that passes.
            MaterialDialog.newInstance(new DialogParams()
                    .setTitle(getString(R.string.text_open_install_permission))
                    .setContent(getString(R.string.text_install_unkonw_apk_permission))
                    .setCancelText(getString(R.string.text_cancel))
                    .setSureText(getString(R.string.text_sure)))
                    .show(getChildFragmentManager(), "permission_dialog");
        } else {
            startDownloadApkService();
        }
    }

    /**
     * 检测通过，下载apk
     */
    private void startDownloadApkService() {
        // Checks run in order: first the URL shape, then storage writability, space and the
        // directory. Only after they all pass does the UI switch to the progress state, so a
        // failed check leaves the buttons untouched.
        if (!StringUtils.isHttp(mUpdateVersionData.getDownloadUrl())) {
            ToastUtils.showShort(R.string.text_exception_download_url);
            return;
        }
        if (!judgeSDPermission()) {
            return;
        }
        // Names the file "V" plus the inner version, or the current time in milliseconds when that
        // version is empty, e.g. inner version 120 gives V120.apk.
        mApkName = new StringBuilder().append("V").append(StringUtils.isEmpty(mUpdateVersionData.getInnerVerNum())
                ? TimeUtils.getCurrentTimeMillis() : mUpdateVersionData.getInnerVerNum()).append(".apk").toString();
        // Both buttons are hidden while downloading, leaving no way to close the dialog until the
        // DOWN_ERROR handler shows them again.
        btn_dialog_update_app_cancel.setVisibility(View.GONE);
        btn_dialog_update_app_sure.setVisibility(View.GONE);
        tv_dialog_update_app_percent.setVisibility(View.VISIBLE);
        progress_dialog_update_app.setVisibility(View.VISIBLE);
        progress_dialog_update_app.setCurrentProgress(0);
        MainApiIO.getInstance().postDownLoad(mUpdateVersionData.getDownloadUrl(), FilePathUtils.getInstance().getRootApkFilePath(mContext), mApkName, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                Message message = new Message();
                message.what = DOWN_OK;
                // The install runs on the handler's thread 200 ms later instead of inside the
                // download callback.
                handler.sendMessageDelayed(message, 200);
            }

            @Override
            public void onDownloading(long current, long total) {
                // Posts about one update per whole percent. With a total of 1000, the first call
                // at 0 posts and raises the threshold to 1. A call at 5 bytes gives 0 and is
                // skipped, and one at 10 gives 1 and posts, raising the threshold to 2.
                if (current == 0 || (current * 100 / total >= updateCount)) {
                    updateCount += down_step;
                    mTotalBytes = total;
                    mDownloadedBytes = current;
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
     * 判断SD卡是否可写、空间是否足够，并创建apk目录
     */
    private boolean judgeSDPermission() {
        // Each failed check shows its own toast and returns false, which makes
        // startDownloadApkService return before touching the UI.
        if (!FileUtils.checkExternalCacheCanWrite(mContext)){
            ToastUtils.showLong(R.string.text_refund_file_read_write);
            return false;
        }
        if (FileUtils.getExternalCacheFreeSize(mContext) < 60) {
            ToastUtils.showLong(R.string.sdcard_not_enough_error);
            return false;
        }
        // Creates the APK directory if needed; this is the same directory passed to postDownLoad
        // and read by installApk.
        boolean existDir = FileUtils.isExistDirOrMkdirs(FilePathUtils.getInstance().getRootApkFilePath(mContext));
        if (!existDir) {
            ToastUtils.showShort(R.string.text_create_file_fail);
            return false;
        }
        return true;
    }

    private void installApk() {
        // The directory path and the file name are joined by plain concatenation, with no
        // separator added between them.
        File file = new File(FilePathUtils.getInstance().getRootApkFilePath(mContext) + mApkName);
        if (!file.exists()) {
            LogUtils.e("文件" + mApkName + "不存在");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileUtils.installApk(mContext, file);
    }
}
