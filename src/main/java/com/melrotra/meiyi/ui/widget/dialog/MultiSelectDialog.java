/*
 * Shows a bottom sheet of selectable chips built from a serialized list, lets the user toggle up
 * to a maximum count, and returns the chosen items to the host. The factory packs the limit, the
 * title, the empty-selection hint and the list into the arguments. onCreateDialog reads them
 * through initData, builds a window that cannot be cancelled, and binds the list to a flow-layout
 * RecyclerView. Selection state lives in each item's own flag: onItemClick flips it, convert reads
 * it to style the chip, and submit collects the flagged items. Submitting with nothing selected
 * shows the hint instead of closing.
 */
package com.melrotra.meiyi.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseMultiItemQuickRCVAdapter;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.common.ConfigTypeJson;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.FlowLayoutManager;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectDialog extends BaseDialogFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Handed to the adapter as its data. onItemClick flips flags on items fetched from the
     * adapter, while counting and submitting iterate this list, so both must hold the same
     * objects.
     */
    private List<ConfigTypeJson.ConfigTypeInfo> infoList;
    private BaseMultiItemQuickRCVAdapter<ConfigTypeJson.ConfigTypeInfo, BaseViewHolder> mAdapter;
    private OnChooseListener onChooseListener;
    /**
     * Read from "keyTotal" and 0 when no arguments exist; with 0, onItemClick blocks every new
     * selection.
     */
    private int maxSize;
    /**
     * Toast text shown when the list is empty or nothing is selected on submit.
     */
    private String errorText;
    private String mTitle;

    /**
     * @param total 最多选择数量
     */
    public static MultiSelectDialog newInstance(int total, String title, String emptyHint, ArrayList<ConfigTypeJson.ConfigTypeInfo> list) {
        Bundle bundle = new Bundle();
        bundle.putInt("keyTotal", total);
        bundle.putString("keyHint", emptyHint);
        bundle.putString("keyTitle", title);
        // Requires an ArrayList so it can be stored as a Serializable; initData casts it back to a
        // List.
        bundle.putSerializable("keyList", list);
        MultiSelectDialog fragment = new MultiSelectDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //初始化选择监听布局实现类
        try {
            // A host that does not implement the interface only gets an error logged, and no
            // choice is delivered.
            onChooseListener = (OnChooseListener) context;
        } catch (ClassCastException exception) {
            LogUtils.e(context.toString() + "must implement OnChooseListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_multi_select, null);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        // Touch-outside and back are both disabled, so the sheet closes only through btnCancel or
        // a successful submit.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.5f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Must run before the title is set and the adapter is created, because both read fields
        // that initData fills.
        initData();

        //初始化控件
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);

        RecyclerView mRCV = view.findViewById(R.id.id_recycler_view);
        mRCV.setLayoutManager(new FlowLayoutManager());
        mRCV.addItemDecoration(ItemSpacesDecoration.getItemLTRDPDecoration(5, 10));
        mAdapter = new BaseMultiItemQuickRCVAdapter<ConfigTypeJson.ConfigTypeInfo, BaseViewHolder>(infoList) {
            @Override
            protected void convert(BaseViewHolder helper, ConfigTypeJson.ConfigTypeInfo item) {
                // 获取对应的view
                MTextView tvTitle = helper.getView(R.id.tv_title);
                tvTitle.setText(item.getName());
                // The selected flag drives both the view's selected state and the text colour, so
                // rebinding after a toggle is what repaints the chip.
                tvTitle.setSelected(item.isSelected());
                if (item.isSelected()) {
                    tvTitle.setTextColor(getColor(R.color.color_c8161e));
                } else {
                    tvTitle.setTextColor(getColor(R.color.color_333333));
                }
            }

            @Override
            protected void addItemType(int type, int defaultItemViewHeight) {
                // Ignores the incoming type and layout and registers type 1 with
                // item_muilti_select for the rows.
                super.addItemType(1, R.layout.item_muilti_select);
            }
        };
        mAdapter.bindToRecyclerView(mRCV);
        mAdapter.setOnItemClickListener(this);
        return mDialog;
    }

    private void initData() {
        mContext = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            maxSize = arguments.getInt("keyTotal");
            errorText = arguments.getString("keyHint");
            mTitle = arguments.getString("keyTitle");
            // Unchecked cast back from the Serializable stored by newInstance.
            infoList = (List<ConfigTypeJson.ConfigTypeInfo>) arguments.getSerializable("keyList");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel://取消
                dismiss();
                break;
            case R.id.btnSubmit:
                // An empty list shows the hint instead of submitting.
                if (CommonUtils.isEmptyList(infoList)) {
                    ToastUtils.showShort(errorText);
                    return;
                }
                // Collects only the flagged items, in list order.
                List<ConfigTypeJson.ConfigTypeInfo> chooseList = new ArrayList<>();
                for (ConfigTypeJson.ConfigTypeInfo item : infoList) {
                    if (item.isSelected()) {
                        chooseList.add(item);
                    }
                }
                if(chooseList.isEmpty()){
                    ToastUtils.showShort(errorText);
                    return;
                }
                //提交方法
                if (null != onChooseListener) {
                    // The listener receives the selected item objects themselves, and the sheet
                    // closes only after they are delivered.
                    onChooseListener.onChoose(chooseList);
                }
                dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Recounts the selected items on every tap instead of keeping a counter, so the count
        // always matches the flags.
        int chooseSize = 0;
        for (ConfigTypeJson.ConfigTypeInfo item : infoList) {
            if (item.isSelected()) {
                chooseSize = chooseSize + 1;
            }
        }

        ConfigTypeJson.ConfigTypeInfo item = mAdapter.getItem(position);
        boolean selected = false;
        if (item != null) {
            // Example with maxSize 3 and three items selected: tapping an unselected fourth item
            // returns with no change, but tapping a selected one still deselects it and drops the
            // count to 2.
            if (!item.isSelected() && chooseSize >= maxSize) {
                return;
            }
            if (item.isSelected()) {
                selected = false;
            } else {
                selected = true;
            }
            item.setSelected(selected);
            // Rebinds every row so the toggled chip's look updates.
            mAdapter.notifyDataSetChanged();
        }
    }

    public interface OnChooseListener {
        void onChoose(List<ConfigTypeJson.ConfigTypeInfo> list);
    }


    @Override
    public void onDestroy() {
        // mDialog is not declared in this class, so it is the base-class field, released here when
        // the fragment is destroyed.
        mDialog = null;
        super.onDestroy();
    }

}
