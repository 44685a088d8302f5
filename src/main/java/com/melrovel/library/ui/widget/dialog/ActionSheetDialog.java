/*
 * Builds an action sheet as a bottom dialog put together in code. builder() must run first: it
 * creates the dialog, the item column and the cancel button, and every other method works on
 * those. Each addSheetItem appends a row numbered by how many rows came before it, and show
 * displays the result. A tap on any row closes the dialog before the listener gets the row's
 * number.
 */
package com.melrovel.library.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrovel.library.R;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * Bottom sheet of choices above a cancel button. Build it with builder(), add items, then show().
 * Tapping an item dismisses the sheet and reports the item's position, from 1.
 */
public class ActionSheetDialog {

    private final Context mContext;
    private Dialog mDialog;
    private LinearLayout mItemLayout;

    public ActionSheetDialog(Context context) {
        this.mContext = context;
    }

    public ActionSheetDialog builder() {
        // 10dp, used for the outer padding and for the gap above the cancel button.
        int padding = ScreenSizeUtils.dp2px(mContext, 10);

        mItemLayout = new LinearLayout(mContext);
        mItemLayout.setOrientation(LinearLayout.VERTICAL);
        mItemLayout.setBackground(roundWhite());
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(Color.parseColor("#E5E5E5"));
        // A divider 1px tall; SHOW_DIVIDER_MIDDLE draws it only between rows, never above the
        // first row or below the last.
        divider.setSize(0, 1);
        mItemLayout.setDividerDrawable(divider);
        mItemLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        TextView cancel = newItemView(mContext.getString(R.string.text_cancel), Color.parseColor("#999999"));
        cancel.setBackground(roundWhite());
        // Cancel only closes the sheet, and no listener is told about it.
        cancel.setOnClickListener(v -> mDialog.dismiss());

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.addView(mItemLayout);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = padding;
        root.addView(cancel, cancelParams);

        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        // Window features must be requested before setContentView, so this call has to come first.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The rounded item and cancel blocks are the only visible parts of the sheet.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width, so both blocks span the screen except for the root padding.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        // Dividers are drawn rather than added as children, so the child count is the number of
        // earlier rows: the first row gets 1 and the third gets 3.
        final int which = mItemLayout.getChildCount() + 1;
        TextView item = newItemView(name, color.mColor);
        item.setOnClickListener(v -> {
            mDialog.dismiss();
            // The listener may be null; the row then only closes the sheet.
            if (listener != null) {
                listener.onClick(which);
            }
        });
        mItemLayout.addView(item);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    private TextView newItemView(String text, int color) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        // A 48dp minimum height gives every row the same tap area, however short its text.
        view.setMinHeight(ScreenSizeUtils.dp2px(mContext, 48));
        return view;
    }

    private GradientDrawable roundWhite() {
        // Each call makes its own drawable, so the item block and the cancel button never share
        // one instance.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(ScreenSizeUtils.dp2px(mContext, 10));
        return drawable;
    }

    public enum SheetItemColor {
        Black(Color.parseColor("#333333"));

        private final int mColor;

        SheetItemColor(int color) {
            this.mColor = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
