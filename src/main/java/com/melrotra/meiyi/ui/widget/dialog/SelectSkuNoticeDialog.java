/*
 * Shows a centered, non-cancelable dialog that lists the goods of a selection order and its
 * formatted total, with a button that opens the matching cart screen in Flutter. newInstance packs
 * the order data into the fragment arguments. onCreateDialog builds the window, binds the views
 * and then calls initData, which reads those arguments back, fills the list adapter and renders
 * the total. The check button hands the order id to the Flutter plugin, pushes the cart route on
 * the shared engine and starts a FlutterActivity on that cached engine before dismissing; the
 * close icon only dismisses.
 */
package com.melrotra.meiyi.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.DialogSelectSkuListAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.user.selectsku.SelectSkuJson;
import com.melrotra.meiyi.flutter.plugin.HomeFlutterPlugin;

import io.flutter.embedding.android.FlutterActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * @function 通知dialog
 */

public class SelectSkuNoticeDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Reused for every render of the total, so setTotalMoney wipes both its text and its spans
     * before appending.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private Dialog mDialog;

    private MRecyclerView rcv_dialog_select_sku_notice_goods;
    private DialogSelectSkuListAdapter mSelectSkuListAdapter;
    private MTextView tv_dialog_select_sku_notice_money;
    private Button btn_dialog_select_sku_notice_check;
    private BigDecimal mBigDecimal;
    private MImageView iv_dialog_select_sku_notice_close;

    private SelectSkuJson.SelectSkuData mSelectSkuData;

    public static SelectSkuNoticeDialog newInstance(SelectSkuJson.SelectSkuData selectSkuData) {
        final Bundle args = new Bundle();
        // Stored under "keyObject", the same key initData reads back with
        // getSerializableArguments, so the two must stay in sync.
        args.putSerializable("keyObject", selectSkuData);
        final SelectSkuNoticeDialog fragment = new SelectSkuNoticeDialog();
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
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_sku_notice, null);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        mDialog.setCanceledOnTouchOutside(false);
        // Together with setCanceledOnTouchOutside(false) and the back-key listener below, this
        // leaves the two buttons as the only way to close the dialog.
        mDialog.setCancelable(false);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        rcv_dialog_select_sku_notice_goods = (MRecyclerView) rootView.findViewById(R.id.rcv_dialog_select_sku_notice_goods);
        tv_dialog_select_sku_notice_money = (MTextView) rootView.findViewById(R.id.tv_dialog_select_sku_notice_money);
        btn_dialog_select_sku_notice_check = (Button) rootView.findViewById(R.id.btn_dialog_select_sku_notice_check);
        iv_dialog_select_sku_notice_close = (MImageView) rootView.findViewById(R.id.iv_dialog_select_sku_notice_close);

        btn_dialog_select_sku_notice_check.setOnClickListener(this);
        iv_dialog_select_sku_notice_close.setOnClickListener(this);
        // Returning true for the back key consumes it, so pressing back does nothing; other keys
        // return false and are handled normally.
        mDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        // Must run after the findViewById calls above, because initAdapter and setTotalMoney write
        // into those views.
        initData();
        return mDialog;
    }

    private void initData() {
        mContext = getActivity();
        mSelectSkuData = (SelectSkuJson.SelectSkuData) getSerializableArguments("keyObject");
        // A missing argument is replaced by an empty data object so the getters below can be
        // called without a null check.
        if (mSelectSkuData == null) {
            mSelectSkuData = new SelectSkuJson.SelectSkuData();
        }
        initAdapter();
        setTotalMoney();
    }

    private void setTotalMoney() {
        mBigDecimal = new BigDecimal(StringUtils.getNotNumberConvertZeroPrice(mSelectSkuData.getTotalPrice()));
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_total_colon));
        mBuilder.append(getString(R.string.text_cny_mark));
        // Rounding HALF_EVEN to two places always leaves exactly two digits after the point, e.g.
        // a price of 12.5 renders as 12.50 and 3.456 as 3.46.
        mBuilder.append(mBigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        final int length = mBuilder.length();
        // Styles characters 0 to 2 of the built text; the range is fixed and does not follow the
        // lengths of the two prefix strings.
        mBuilder.setSpan(new ForegroundColorSpan(getColor(R.color.color_333333)), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2Px(mContext, 14)), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Because of setScale(2), the last two characters are always the decimal digits, so for
        // 12.50 only the 50 gets the 14 sp size.
        mBuilder.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2Px(mContext, 14)), length - 2, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_dialog_select_sku_notice_money.setText(mBuilder);
    }

    private void initAdapter() {
        rcv_dialog_select_sku_notice_goods.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_dialog_select_sku_notice_goods.addItemDecoration(ItemSpacesDecoration.getItemTopDPDecoration(10));
        mSelectSkuListAdapter = new DialogSelectSkuListAdapter(mContext, mSelectSkuData.getGoodsResponseList());
        mSelectSkuListAdapter.bindToRecyclerView(rcv_dialog_select_sku_notice_goods);
        mSelectSkuListAdapter.setCenterEmpty(getLayoutInflater(), rcv_dialog_select_sku_notice_goods);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_select_sku_notice_check:
                Map<String, Object> argumentsMap = new HashMap<>();
                argumentsMap.put("router", "/userSelectSkuCart");
                argumentsMap.put("selectSkuOrderId", mSelectSkuData.getId());
                // The plugin lookup can return null; then the call is skipped, but the route push
                // and activity start below still run.
                HomeFlutterPlugin plugin = (HomeFlutterPlugin) App.getInstance().getFlutterEngine().getPlugins().get(HomeFlutterPlugin.class);
                if(plugin!=null){
                    plugin.invokeMethod("userSelectSkuCart",argumentsMap);
                }
                // The route is pushed on the engine first, before the activity that displays that
                // engine is launched.
                App.getInstance().getFlutterEngine().getNavigationChannel().pushRoute("/userSelectSkuCart");
                // withCachedEngine looks the engine up by this id in the FlutterEngineCache, so it
                // must match the id under which the app cached its engine.
                startActivity(
                        FlutterActivity
                                .withCachedEngine("flutter_engine_id")
                                .build(mContext));
                dismiss();
                break;
            case R.id.iv_dialog_select_sku_notice_close:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
