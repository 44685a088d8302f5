/*
 * Shows a single-choice list dialog whose title and menu entries come from a DialogListParams
 * stored in the arguments under "keyObject". onAttach resolves an OnDialogListItemClickListener
 * from the parent fragment or the host context. onCreateDialog builds the window, registers this
 * class as the list's item click handler and fills the title and adapter through setParamsData. A
 * tapped row reports mType, its position and mParams, then dismisses. show skips the add when a
 * fragment with the same tag is already added.
 */
package com.melrovel.library.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melrovel.library.R;
import com.melrovel.library.adapter.dialog.MaterialListDialogAdapter;
import com.melrovel.library.entity.DialogListParams;
import com.melrovel.library.listener.item.OnDialogListItemClickListener;
import com.melrovel.library.ui.widget.listview.FixedHeightListView;
import com.melrovel.library.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * Registers itself as the list's OnItemClickListener, so every row tap reaches onItemClick.
 */
public class MaterialListDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    private TextView tv_md_list_title;
    private FixedHeightListView lv_md_list_menu;

    /**
     * Created anew in each setParamsData call and filled from getMenuList.
     */
    private MaterialListDialogAdapter mMaterialListDialogAdapter;
    /**
     * Copied from the params and passed back unchanged with every item click.
     */
    private int mType;
    private String mParams;

    /**
     * Null when the host does not implement the interface or after onDestroy; a tap then only
     * dismisses.
     */
    private OnDialogListItemClickListener onDialogListItemClickListener;

    public static MaterialListDialog newInstance(DialogListParams params) {
        Bundle args = new Bundle();
        args.putSerializable("keyObject", params);
        MaterialListDialog fragment = new MaterialListDialog();
        fragment.setArguments(args);
        return fragment;
    }

    // initialize onDialogListItemClickListener from the parent fragment or the host context.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (getParentFragment() != null) {
                // A parent fragment wins over the host context; a failed cast is logged and the
                // listener stays unset.
                onDialogListItemClickListener = (OnDialogListItemClickListener) getParentFragment();
            } else {
                onDialogListItemClickListener = (OnDialogListItemClickListener) context;
            }
        } catch (ClassCastException e) {
            LogUtils.e((getParentFragment() != null ? getParentFragment().toString() :
                    context.toString()) + " must implement OnDialogListItemClickListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // mContext is inherited, and it must be set before setParamsData because the adapter is
        // built with it.
        mContext = getContext();
        // A missing Bundle or key falls back to a default DialogListParams, so the width,
        // touch-outside and list setup never see null.
        final Bundle b = getArguments();
        DialogListParams params = null;
        if (b != null) {
            params = (DialogListParams) b.getSerializable("keyObject");
        }
        if (params == null) {
            params = new DialogListParams();
        }

        mDialog = new Dialog(getActivity(), R.style.MaterialDialogStyle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_material_list, null);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(dialogView);
        mDialog.setCanceledOnTouchOutside(params.isCanceledOnTouchOutside());
        // Back is consumed by the key listener below, which returns true only for KEYCODE_BACK.
        mDialog.setCancelable(false);

        //监听返回键事件
        mDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // 拦截返回键，不关闭对话框
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        tv_md_list_title = dialogView.findViewById(R.id.tv_md_list_title);
        lv_md_list_menu = dialogView.findViewById(R.id.lv_md_list_menu);

        Window window = mDialog.getWindow();
        // 设置对话框的水平垂直方向对其
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 与上面的效果相同
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.3f;
        // A positive getMaxWidth is used as the width in pixels, so 720 gives a 720-pixel window;
        // 0 or less spans the full width.
        lp.width = params.getMaxWidth() > 0 ? params.getMaxWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Taps are delivered to onItemClick below.
        lv_md_list_menu.setOnItemClickListener(this);

        // Runs after the title and list views are found, since it writes into them.
        setParamsData(params);
        return mDialog;
    }

    private void setParamsData(DialogListParams params) {
        mType = params.getType();
        mParams = params.getParams();
        if (params.getTitleColor() != 0)
            tv_md_list_title.setTextColor(params.getTitleColor());
        if (params.getTitleSize() != 0)
            tv_md_list_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.getTitleSize());
        tv_md_list_title.setText(params.getTitle());
        tv_md_list_title.setVisibility(params.isShowTitle() ? View.VISIBLE : View.GONE);
        mMaterialListDialogAdapter = new MaterialListDialogAdapter(mContext);
        lv_md_list_menu.setAdapter(mMaterialListDialogAdapter);
        // Entries are added after setAdapter, and the height call that follows runs once the list
        // holds them, receiving getMaxItemCount as given.
        mMaterialListDialogAdapter.addData(params.getMenuList());
        //设置动态更改ListView的Item个数来更改显示高度
        lv_md_list_menu.setListViewHeightBasedOnChildren(params.getMaxItemCount());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        //使用该方式限制快速连续点击弹出多个弹框问题：检测弹出的tag类型的弹框已存在且显示了，则不显示
        Fragment fragment = manager.findFragmentByTag(tag);
        // An already added fragment under this tag means the list is showing, so nothing is added.
        if (fragment == null || !fragment.isAdded()) {
            try {
                // Sets the flags DialogFragment.show would set, found on the runtime class's
                // direct superclass; failures are printed and the add still happens.
                Field dismissed = getClass().getSuperclass().getDeclaredField("mDismissed");
                Field shownByMe = getClass().getSuperclass().getDeclaredField("mShownByMe");

                dismissed.setAccessible(true);
                shownByMe.setAccessible(true);

                dismissed.setBoolean(this, false);
                shownByMe.setBoolean(this, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // Allows the add even after the host has saved its state.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // onItemClick ends here, so a tap after state is saved still closes the dialog without
        // throwing.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, onItemClick skips the callback and only dismisses.
        onDialogListItemClickListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Here the listener runs before dismiss. position is the 0-based row index, so tapping the
        // third entry reports 2 together with mType and mParams.
        if (onDialogListItemClickListener != null)
            onDialogListItemClickListener.onDialogListItemClick(mType, position, mParams);
        dismiss();
    }
}
