/*
 * Shows a bottom-anchored, full-width dialog with four share choices and reports the chosen one to
 * a listener. onAttach takes that listener from the parent fragment when there is one, and from
 * the host context otherwise. onCreateDialog builds the window and wires each option to doShare,
 * which forwards one of the SHARE_* codes and then dismisses the dialog. onDestroy drops the
 * listener, so a callback can only arrive between attach and destroy.
 */
package com.melrovel.library.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrovel.library.R;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.utils.LogUtils;

public class ShareDialog extends BaseDialogFragment {


    private Dialog mDialog;

    private TextView tv_share_wx_friends, tv_share_wx_moments, tv_share_qq, tv_share_copy_link;

    /**
     * Stays null when the attach-time cast fails; doShare then just closes the dialog without
     * reporting anything.
     */
    private OnActionShareListener listener;


    public interface OnActionShareListener {
        void onShare(int shareType);
    }

    public static ShareDialog newInstance() {
        return new ShareDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A nested dialog reports to its parent fragment rather than the activity. The host
        // context is consulted only when there is no parent fragment.
        if (getParentFragment() != null) {
            try {
                listener = (OnActionShareListener) getParentFragment();
            } catch (ClassCastException e) {
                LogUtils.e(context.toString() + " must implement OnActionShareListener");
            }
        } else {
            try {
                listener = (OnActionShareListener) context;
            } catch (ClassCastException e) {
                LogUtils.e(context.toString() + " must implement OnActionShareListener");
            }
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new Dialog(getActivity(), R.style.AddCartDialogStyle);
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_share, null);
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true); //外部点击取消
        mDialog.setCancelable(true);
        // 设置宽度为屏幕的宽度
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // This replaces the LEFT | BOTTOM set on the window just above, since these params are
        // applied last. With MATCH_PARENT width, the horizontal part of the gravity makes no
        // visible difference.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.5f; // 黑暗度
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽满屏,宽度设置为全屏
        window.setAttributes(layoutParams);
        // Together with dimAmount 0.5, this darkens whatever lies behind the dialog.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        tv_share_wx_friends = view.findViewById(R.id.tv_share_wx_friends);
        tv_share_wx_moments = view.findViewById(R.id.tv_share_wx_moments);
        tv_share_qq = view.findViewById(R.id.tv_share_qq);
        tv_share_copy_link = view.findViewById(R.id.tv_share_copy_link);
        tv_share_wx_friends.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                doShare(SHARE_WX_FRIENDS);
            }
        });
        tv_share_wx_moments.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                doShare(SHARE_WX_MOMENTS);
            }
        });
        tv_share_qq.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                doShare(SHARE_QQ);
            }
        });

        tv_share_copy_link.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                doShare(SHARE_COPY_LINK);
            }
        });


        return mDialog;

    }
    /**
     * Codes handed to onShare, one for each of the four click handlers wired above.
     */
    public static final int SHARE_WX_FRIENDS = 0x01;
    public static final int SHARE_WX_MOMENTS = 0x02;
    public static final int SHARE_QQ = 0x03;
    public static final int SHARE_COPY_LINK = 0x04;

    private void doShare(int shareType) {

        if (null != listener) {
            listener.onShare(shareType);
        }
        // The dialog dismisses even when no listener is set.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.listener = null;
    }
}
