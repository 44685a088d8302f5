/*
 * Lets the user pick one coupon for an order from a bottom sheet and returns the choice through
 * OnChooseCouponListener. newInstance packs the order details into arguments; initData reads them
 * back, sets up the list and requests usable coupons, and the result is shown with a "no coupon"
 * entry appended last. The adapter's chosen index drives both the button text and what the confirm
 * button returns, and onItemClick changes that index.
 */
package com.melrotra.meiyi.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.coupon.ChooseCouponAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.coupon.ChooseCouponJson;
import com.melrotra.meiyi.entity.coupon.UserCouponJson;
import com.melrotra.meiyi.io.api.CouponApiIO;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

public class ChooseCouponDialog extends BaseDialogFragment implements View.OnClickListener,
	BaseQuickAdapter.OnItemClickListener {

    /**
     * 自定义依赖
     */
    private final UserCouponJson.UserCouponList mNotUseCouponData = new UserCouponJson.UserCouponList();

    /**
     * UI控件
     */
    private ImageView iv_choose_coupon_close;
    private MRecyclerView rcv_choose_coupon;
    private ContentLoadingProgressBar progress_choose_coupon;
    private Button btn_choose_coupon;

    /**
     *  自定义对象
     */
    private SpannableStringBuilder mBuilder;
    /**
     * Pixel size of 12sp, computed once in initData for the savings line on the button.
     */
    private int sp12;
    private ChooseCouponAdapter mChooseCouponAdapter;
    /**
     * Taken only from the host context in onAttach; null when that cast fails, and checked before
     * use.
     */
    private OnChooseCouponListener onChooseCouponListener;

    /**
     *  传入参数
     */
    private String mType;
    private String mCartId;
    private String mGoodsId;
    private String mGoodsSpecId;
    private int mGoodsNum;
    /**
     * Id of the coupon already applied, if any; the fetched list is searched for a row with this
     * id to preselect it.
     */
    private String mUseCouponId;

    /**
     * Receives the chosen row, or the "no coupon" row when the chosen index maps to no row.
     */
    public interface OnChooseCouponListener {
	void onChooseCouponClick(UserCouponJson.UserCouponList couponData);
    }

    /**
     * Each argument is stored under its own key and initData reads the same keys back, so the two
     * must be renamed together.
     */
    public static ChooseCouponDialog newInstance(String type, String cartId, String goodsId, String skuId, int goodsNum,
						 String couponId) {
	Bundle args = new Bundle();
	args.putString("keyType", type);
	args.putString("keyCartId", cartId);
	args.putString("keyGoodsId", goodsId);
	args.putString("keySkuId", skuId);
	args.putInt("keyNumber", goodsNum);
	args.putString("keyCouponId", couponId);
	ChooseCouponDialog fragment = new ChooseCouponDialog();
	fragment.setArguments(args);
	return fragment;
    }

    @Override
    public void onAttach(Context context) {
	super.onAttach(context);
	try {
	    onChooseCouponListener = (OnChooseCouponListener) context;
	} catch (ClassCastException e) {
	    LogUtils.e(context.toString() + "must implement OnChooseCouponListener");
	}
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

	mDialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
	View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_coupon, null);

	mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	mDialog.setContentView(view);
	mDialog.setCanceledOnTouchOutside(false);
	mDialog.setCancelable(false);

	Window dialogWindow = mDialog.getWindow();
	dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
	WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	lp.gravity = Gravity.BOTTOM;
	lp.dimAmount = 0.5f;
	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	dialogWindow.setAttributes(lp);
	dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	/* UI控件 */
	iv_choose_coupon_close = view.findViewById(R.id.iv_choose_coupon_close);
	rcv_choose_coupon = view.findViewById(R.id.rcv_choose_coupon);
	progress_choose_coupon = view.findViewById(R.id.progress_choose_coupon);
	btn_choose_coupon = view.findViewById(R.id.btn_choose_coupon);

	/* OnClickListener */
	iv_choose_coupon_close.setOnClickListener(this);
	btn_choose_coupon.setOnClickListener(this);

	/* 加载数据 */
	initData();

	return mDialog;
    }

    private void initData() {
	mContext = getActivity();

	mBuilder = new SpannableStringBuilder();
	sp12 = ScreenSizeUtils.sp2Px(mContext, 12);
	rcv_choose_coupon.setLayoutManager(new LinearLayoutManager(mContext));
	rcv_choose_coupon.addItemDecoration(ItemSpacesDecoration.getItemLTRDPDecoration(12, 10));
	// Starts with an empty list; rows arrive only in the onSuccess callback.
	mChooseCouponAdapter = new ChooseCouponAdapter(mContext, new ArrayList<>());
	mChooseCouponAdapter.bindToRecyclerView(rcv_choose_coupon);
	mChooseCouponAdapter.setOnItemClickListener(this);

	mType = getStringExtra("keyType");
	mCartId = getStringExtra("keyCartId");
	mGoodsId = getStringExtra("keyGoodsId");
	mGoodsSpecId = getStringExtra("keySkuId");
	mGoodsNum = getIntExtra("keyNumber");
	mUseCouponId = getStringExtra("keyCouponId");

	// Sentinel "no coupon" row: item type 2, with id and couponId "0"; it is appended after the
	// fetched coupons and used as the fallback result.
	mNotUseCouponData.setItemType(2);
	mNotUseCouponData.setId("0");
	mNotUseCouponData.setCouponId("0");

	// setButtonText runs here and again after the list loads or a row is clicked, so the button
	// text follows the current selection.
	getCouponList();
	setButtonText();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	    case R.id.iv_choose_coupon_close:
		dismiss();
		break;
	    case R.id.btn_choose_coupon:
		// When the chosen index maps to no row the sentinel is sent instead, so the listener
		// receives a non-null value.
		UserCouponJson.UserCouponList couponData = mChooseCouponAdapter.getItem(mChooseCouponAdapter.getChooseIndex());
		if (couponData == null) {
		    couponData = mNotUseCouponData;
		}
		if (onChooseCouponListener != null) {
		    onChooseCouponListener.onChooseCouponClick(couponData);
		}
		dismiss();
		break;
	}
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
	UserCouponJson.UserCouponList couponData = mChooseCouponAdapter.getItem(position);
	if (couponData == null)
	    return;
	mChooseCouponAdapter.setChooseIndex(position);
	mChooseCouponAdapter.notifyDataSetChanged();
	setButtonText();
    }

    private void setButtonText() {
	UserCouponJson.UserCouponList couponData = mChooseCouponAdapter.getItem(mChooseCouponAdapter.getChooseIndex());
	// An empty couponId, or the "no coupon" row with couponId "0", shows the plain confirm text.
	if (couponData == null || StringUtils.isEmpty(couponData.getCouponId())
		|| "0".equals(couponData.getCouponId())) {
	    btn_choose_coupon.setText(R.string.text_sure);
	} else {
	    // The builder is reused across calls, so spans and text are cleared before each rebuild.
	    mBuilder.clearSpans();
	    mBuilder.clear();
	    mBuilder.append(getString(R.string.text_sure));
	    mBuilder.append("\n");
	    // The offset is taken after the line break, so only the savings line is shrunk to 12sp; if
	    // the confirm text is 2 chars, start1 is 3 and the span runs from 3 to the end.
	    int start1 = mBuilder.length();
	    mBuilder.append("(共省\u00A5");
	    mBuilder.append(StringUtils.getNullEmptyConvertZero(couponData.getShopCoupon().getMoney()));
	    mBuilder.append(")");
	    mBuilder.setSpan(new AbsoluteSizeSpan(sp12), start1, mBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	    btn_choose_coupon.setText(mBuilder);
	}
    }

    private void getCouponList() {
	// The progress bar stays visible until onComplete hides it.
	CouponApiIO.getInstance().getCanUseCouponList(mType, mCartId, mGoodsId, mGoodsSpecId, mGoodsNum,
		new APIRequestCallback<ChooseCouponJson, Tuple2<Integer, String>>() {
		    @Override
		    public void onSuccess(ChooseCouponJson chooseCouponJson) {
			if (mChooseCouponAdapter == null)
			    return;
			// The sentinel goes last, so with three coupons returned it sits at index 3, and an
			// applied id of "0" preselects it.
			chooseCouponJson.getData().add(mNotUseCouponData);
			// The first row whose id equals mUseCouponId becomes chosen; with no match the index
			// is left as it was.
			for (int i = 0; i < chooseCouponJson.getData().size(); i++) {
			    if (mUseCouponId != null && mUseCouponId.equals(
				    chooseCouponJson.getData().get(i).getId())) {
				mChooseCouponAdapter.setChooseIndex(i);
				break;
			    }
			}
			// Old rows are cleared before adding, so a repeated load replaces rows rather than
			// appending; loadMoreEnd then marks the list as having no more pages.
			mChooseCouponAdapter.getData().clear();
			mChooseCouponAdapter.addData(chooseCouponJson.getData());
			setButtonText();
			mChooseCouponAdapter.loadMoreEnd();
		    }

		    @Override
		    public void onError(Tuple2<Integer, String> errTuple) {
			// Shows the message part of the error tuple.
			ToastUtils.showShort(errTuple._2);
		    }

		    @Override
		    public void onComplete() {
			progress_choose_coupon.hide();
		    }
		});
    }

    @Override
    public void onDestroy() {
	mDialog = null;
	super.onDestroy();
    }

}
