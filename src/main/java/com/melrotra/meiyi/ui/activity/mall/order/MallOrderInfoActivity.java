/*
 * Displays the details of one mall order, fetched by the id passed as the "keyOrderId" extra, and
 * offers the actions that fit its current status. getOrderInfo loads the order, and
 * setOrderStatusData turns the status code into the status text, icon, progress step and up to
 * three buttons, each bound to a click listener. Every listener checks the current status again
 * before acting. Actions that change the order (cancel, confirm receipt, proof upload) post a
 * list-refresh event and reload the order, keeping the loading dialog up across the chained
 * requests. A countdown timer and one shared SpannableStringBuilder are used while an unpaid order
 * waits for payment.
 */
package com.melrotra.meiyi.ui.activity.mall.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;

import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.help.time.TimeCount;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.MCountDownListener;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.pickerimage.PickImageHelper;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.layout.GradientFrameLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.listview.NoScrollListView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrovel.library.utils.TimeUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.order.MallOrderInfoGoodsListAdapter;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.common.UploadImageJson;
import com.melrotra.meiyi.entity.event.RefreshMallOrderListEvent;
import com.melrotra.meiyi.entity.mall.order.MallOrderGoodsInfo;
import com.melrotra.meiyi.entity.mall.order.MallOrderInfoJson;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.io.api.MallOrderApiIO;
import com.melrotra.meiyi.io.api.MallOrderNewApiIO;
import com.melrotra.meiyi.ui.activity.common.PicturePreviewActivity;
import com.melrotra.meiyi.ui.activity.common.TFPayWebActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsInfoActivity;
import com.melrotra.meiyi.ui.widget.layout.MallOrderProcessLayout;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 商城订单详情
 */
public class MallOrderInfoActivity extends BaseTranBarActivity implements OnNavigationBarClickListener,
		AdapterView.OnItemClickListener, MCountDownListener, OnSureCancelListener {
	/**
	 * Request codes for startActivityForResult. onActivityResult handles only REQ_UPLOAD_CODE,
	 * REQ_ORDER_PAY_CODE and REQ_TO_EVALUATE_CODE.
	 */
	private final int REQ_TO_EVALUATE_CODE = 1;
	private final int REQ_APPLY_REFUND_CODE = 2;
	private final int REQ_UPLOAD_CODE = 3;
	private final int REQ_ORDER_PAY_CODE = 4;
	private NavigationBarLayout nav_mall_order_info;
	private MTextView tv_mall_order_info_status, tv_mall_order_info_tips, tv_mall_order_info_proof_refuse_reason,
			tv_mall_order_info_delivery_name, tv_mall_order_info_delivery_mobile, tv_mall_order_info_delivery_address;
	private MButton btn_mall_order_info_left, btn_mall_order_info_middle, btn_mall_order_info_right;
	private MallOrderProcessLayout ll_mall_order_info_process;
	private NoScrollListView lv_mall_order_info_goods;
	private MallOrderInfoGoodsListAdapter mGoodsListAdapter;
	/**
	 * Order shown on screen. setOrderStatusData sets it, and the click listeners read it.
	 * onTimerFinish changes its status locally without a server call.
	 */
	private MallOrderInfoJson.MallOrderInfoData mOrderInfo;
	private TextTextArrowLayout ttal_mall_order_info_total_money, ttal_mall_order_info_pay_money,
			ttal_mall_order_info_remark, ttal_mall_order_info_num, ttal_mall_order_info_create_time,
			ttal_mall_order_info_pay_time, ttal_mall_order_info_delivery_time;
	/**
	 * Payment countdown, used only for status "1". At most one is active, because doTimerCount
	 * detaches and cancels the previous one first.
	 */
	private TimeCount mTimeCount;
	/**
	 * Server id of the order. It is read from the intent in onInitData and again in onNewIntent,
	 * and used by every request except doTFPay, which uses mOrderInfo.getId().
	 */
	private String mOrderId;
	/**
	 * Builder shared by the timer tick, the amount rows and the proof-refusal text. Each user
	 * clears its text and spans before appending, so nothing carries over between uses.
	 */
	private SpannableStringBuilder mBuilder;
	/**
	 * Created on the first proof pick and reused afterwards, set to single selection.
	 */
	private PickImageHelper.PickImageOption pickImgOption;
	/**
	 * Dialog types passed through showConfirmDialog and returned to onSure as the request code.
	 */
	private final int TYPE_DIALOG_ORDER_CANCEL = 1, TYPE_DIALOG_ORDER_DELETE = 2, TYPE_DIALOG_ORDER_CONFIRM = 3, TYPE_DIALOG_ORDER_COMPLAIN = 4;
	/**
	 * Notice types sent as the type argument of doNoticeOrderByType.
	 */
	private final String TYPE_NOTICE_ORDER_DELIVERY = "1", TYPE_NOTICE_ORDER_WRITE_INVOICE = "2", TYPE_NOTICE_ORDER_AFTER_SALES = "3";

	@Override
	protected void onInitView() {
		nav_mall_order_info = findViewById(R.id.nav_mall_order_info);
		btn_mall_order_info_left = findViewById(R.id.btn_mall_order_info_left);
		btn_mall_order_info_middle = findViewById(R.id.btn_mall_order_info_middle);
		btn_mall_order_info_right = findViewById(R.id.btn_mall_order_info_right);
		tv_mall_order_info_proof_refuse_reason = findViewById(R.id.tv_mall_order_info_proof_refuse_reason);
		tv_mall_order_info_status = findViewById(R.id.tv_mall_order_info_status);
		tv_mall_order_info_tips = findViewById(R.id.tv_mall_order_info_tips);
		tv_mall_order_info_delivery_name = findViewById(R.id.tv_mall_order_info_delivery_name);
		tv_mall_order_info_delivery_mobile = findViewById(R.id.tv_mall_order_info_delivery_mobile);
		tv_mall_order_info_delivery_address = findViewById(R.id.tv_mall_order_info_delivery_address);
		ll_mall_order_info_process = findViewById(R.id.ll_mall_order_info_process);
		lv_mall_order_info_goods = findViewById(R.id.lv_mall_order_info_goods);
		ttal_mall_order_info_total_money = findViewById(R.id.ttal_mall_order_info_total_money);
		ttal_mall_order_info_pay_money = findViewById(R.id.ttal_mall_order_info_pay_money);
		ttal_mall_order_info_remark = findViewById(R.id.ttal_mall_order_info_remark);
		ttal_mall_order_info_num = findViewById(R.id.ttal_mall_order_info_num);
		ttal_mall_order_info_create_time = findViewById(R.id.ttal_mall_order_info_create_time);
		ttal_mall_order_info_pay_time = findViewById(R.id.ttal_mall_order_info_pay_time);
		ttal_mall_order_info_delivery_time = findViewById(R.id.ttal_mall_order_info_delivery_time);
	}

	@Override
	protected void onInitData(Bundle savedInstanceState) {
		// The adapter must exist before getOrderInfo, because its success callback writes the
		// goods into it.
		mOrderId = getStringExtra("keyOrderId");
		initGoodsListAdapter();
		getOrderInfo();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the intent returned by getIntent, so the order id read next comes from the new
		// launch and not the old one.
		setIntent(intent);
		mOrderId = getStringExtra("keyOrderId");
		//刷新订单列表数据
		doRefreshOrderList();
		//重新获取订单数据
		getOrderInfo();
	}

	private void initGoodsListAdapter() {
		// The list starts empty. getOrderInfo clears and refills it on each successful fetch.
		mGoodsListAdapter = new MallOrderInfoGoodsListAdapter(mContext);
		lv_mall_order_info_goods.setAdapter(mGoodsListAdapter);
	}

	@Override
	protected void onInitListener() {
		nav_mall_order_info.setOnNavigationBarClickListener(this);
		lv_mall_order_info_goods.setOnItemClickListener(this);
	}

	@Override
	public int getTranBarResID() {
		return R.layout.activity_mall_order_info;
	}

	@Override
	protected void widgetClick(View v) {
	}

	@Override
	public void onBackClick(View view) {
		finish();
	}

	@Override
	public void onEditClick(View view) {
		//订单投诉
		showConfirmDialog(TYPE_DIALOG_ORDER_COMPLAIN, getString(R.string.text_order_complain_sure_tips));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked image (RESULT_OK on REQ_UPLOAD_CODE) starts the upload. Other OK results are
		// ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQ_UPLOAD_CODE:
					doUploadFile(data);
					break;
			}
		}else if (resultCode == RESULT_FIRST_USER){
			// The payment web page and the evaluate screen report completion with
			// RESULT_FIRST_USER, which triggers a list refresh and a reload of this order.
			switch (requestCode) {
				case REQ_ORDER_PAY_CODE:
				case REQ_TO_EVALUATE_CODE:
					//刷新订单列表
					doRefreshOrderList();
					//重新获取订单数据
					getOrderInfo();
					break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// A null item is ignored. Goods open their detail page only when their status is "1".
		MallOrderGoodsInfo item = mGoodsListAdapter.getItem(position);
		if (item == null) return;
		// 产品状态 1:正常
		if (!"1".equals(item.getGoodStatus())) {
			ToastUtils.showShort(R.string.text_not_support_check_details);
		} else {
			// Opens the goods page with type 4 and the item's goods id.
			startActivity(new Intent(mContext, GoodsInfoActivity.class)
					.putExtra("keyType", 4)
					.putExtra("keyGoodsId", item.getGoodId()));
		}
	}

	@Override
	public void onSure(int request, String content) {
		// Maps the dialog type back to its action. TYPE_DIALOG_ORDER_DELETE has no branch here,
		// and onCancel does nothing.
		switch (request) {
			case TYPE_DIALOG_ORDER_CANCEL:
				//取消订单
				doOrderCancel();
				break;
			case TYPE_DIALOG_ORDER_CONFIRM:
				//确认收货
				doOrderConfirm();
				break;
			case TYPE_DIALOG_ORDER_COMPLAIN:
				//订单投诉
				doOrderComplain();
				break;
		}
	}

	@Override
	public void onCancel(int request, String content) {

	}

	@Override
	public void onTimerTick(long millisUntilFinished) {
		// Called on each timer interval. It rebuilds the tip as the countdown label plus
		// TimeUtils.timeParse of the remaining milliseconds.
		if (mBuilder == null) mBuilder = new SpannableStringBuilder();
		mBuilder.clear();
		mBuilder.clearSpans();
		mBuilder.append(getString(R.string.text_pay_countdown_colon));
		mBuilder.append(TimeUtils.timeParse(millisUntilFinished));
		tv_mall_order_info_tips.setText(mBuilder);
	}

	@Override
	public void onTimerFinish() {
		// When the countdown ends, the order is marked "0" locally and re-rendered as cancelled.
		// No request is made, so the server state only shows up on the next fetch.
		if (mOrderInfo == null) return;
		mOrderInfo.setStatus("0");
		setOrderStatusData(mOrderInfo);
	}

	private void doTimerCount(long millisInFuture) {
		// The old timer's listener is removed before it is cancelled, so it cannot tick or finish
		// into this activity after the new timer starts.
		if (mTimeCount != null) {
			mTimeCount.setCountDownListener(null);
			mTimeCount.cancel();
		}
		// Ticks every 1000 ms for the given total. A total of 0 is passed when the deadline has
		// already passed.
		mTimeCount = new TimeCount(millisInFuture, 1000);
		mTimeCount.setCountDownListener(this);
		mTimeCount.start();
	}

	private void stopTimerCount() {
		// The listener stays attached here. doTimerCount and onDestroy detach it.
		if (mTimeCount != null) mTimeCount.cancel();
	}

	private void showConfirmDialog(int request, String content) {
		// The request value is stored as the dialog type, which is how onSure later tells the
		// confirmations apart.
		Material2Dialog.newInstance(new DialogParams().setContent(content)
				.setShowTitle(false)
				.setContentSize(18)
				.setType(request)
				.setContentColor(ColorUtils.getColorById(mContext, R.color.color_333333)))
				.show(getSupportFragmentManager(), "tips_dialog");
	}

	/**
	 * 获取商城订单详情
	 */
	private void getOrderInfo() {
		// When the empty check on the id reports true, any loading dialog left by a calling chain
		// is dismissed and no request is made.
		if (ToastUtils.showEmptyShortToast(mOrderId, R.string.text_exception_id)) {
			dismissDialog();
			return;
		}
		// The dialog shown here is dismissed in onComplete. Chained callers leave it up on success
		// and count on this dismissal.
		showLoadingDialog();
		MallOrderApiIO.getInstance().getMallOrderInfo(mOrderId, new APIRequestCallback<MallOrderInfoJson, Tuple2<Integer, String>>() {
			@Override
			public void onSuccess(MallOrderInfoJson json) {
				MallOrderInfoJson.MallOrderInfoData data = json.getData();
				// Created here because setOrderStatusData may already need it for the
				// proof-refusal text.
				if (mBuilder == null) mBuilder = new SpannableStringBuilder();
				// Runs before the amount rows are filled, so the total, paid amount and remark
				// written below replace any "--" that the status handling put in those rows.
				setOrderStatusData(data);
				// The adapter's list is cleared and refilled in place, so a reload never adds
				// goods on top of the previous ones.
				mGoodsListAdapter.getData().clear();
				mGoodsListAdapter.addData(data.getOrderGoodsList());
				//清除之前输入的富文本
				mBuilder.clear();
				mBuilder.clearSpans();
				//产品总金额
				mBuilder.append(getString(R.string.text_cny_mark));
				mBuilder.append(StringUtils.getNullEmptyConvert__(data.getOriginalPrice()));
				ttal_mall_order_info_total_money.setArrowText(mBuilder);
				//清除之前输入的富文本
				mBuilder.clear();
				mBuilder.clearSpans();
				//实付金额
				mBuilder.append(getString(R.string.text_cny_mark));
				mBuilder.append(StringUtils.getNullEmptyConvert__(data.getTotalAmount()));
				ttal_mall_order_info_pay_money.setArrowText(mBuilder);
				//买家留言
				if (ttal_mall_order_info_remark.getParent() instanceof GradientFrameLayout) {
					((GradientFrameLayout) ttal_mall_order_info_remark.getParent()).setVisibility(StringUtils.isEmpty(data.getBuyerContent()) ? View.GONE : View.VISIBLE);
				}
				// When the row's parent is a GradientFrameLayout, that parent was just hidden if
				// the buyer content is empty. The text is set either way.
				ttal_mall_order_info_remark.setArrowText(data.getBuyerContent());
				//收货人名称
				tv_mall_order_info_delivery_name.setText(data.getName());
				//收货人手机号
				tv_mall_order_info_delivery_mobile.setText(StringUtils.encrptPhone(data.getPhone()));
				//收货人地址
				tv_mall_order_info_delivery_address.setText(data.getAddress());
				//数量
				ttal_mall_order_info_num.setArrowText(data.getNum());
				//创建时间
				ttal_mall_order_info_create_time.setArrowText(data.getCreatedAt());
			}

			@Override
			public void onError(Tuple2<Integer, String> errorData) {
				// Only the error message is shown. The previous order views stay as they were, and
				// onComplete dismisses the dialog.
				ToastUtils.showShort(errorData._2);
			}

			@Override
			public void onComplete() {
				dismissDialog();
			}
		});
	}

	/**
	 * 设置订单状态数据
	 */
	private void setOrderStatusData(MallOrderInfoJson.MallOrderInfoData orderInfo) {
		// Any running countdown is stopped first, so a timer from an earlier unpaid state cannot
		// keep writing the tip after the status changes.
		stopTimerCount();
		// A null argument is replaced with an empty data object, so the listeners never see a null
		// mOrderInfo after the first call.
		mOrderInfo = orderInfo != null ? orderInfo : new MallOrderInfoJson.MallOrderInfoData();
		// With no status, every view keeps its previous state, including buttons and listeners.
		if (mOrderInfo.getStatus() == null) return;
		// The refusal reason is hidden by default. Only a rejected transfer voucher in status "1"
		// shows it again.
		tv_mall_order_info_proof_refuse_reason.setVisibility(View.GONE);
		switch (mOrderInfo.getStatus()) {
			// Status codes handled: "0" cancelled, "1" awaiting payment, "2" awaiting delivery,
			// "3" awaiting receipt, "4" done, "5" refunded. Any other value shows the exception
			// text.
			case "0":
				//已取消
				tv_mall_order_info_tips.setVisibility(View.GONE);
				ttal_mall_order_info_pay_time.setVisibility(View.GONE);
				ttal_mall_order_info_delivery_time.setVisibility(View.GONE);
				tv_mall_order_info_status.setText(R.string.text_order_already_cancel);
				tv_mall_order_info_status.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_order_status_cancel, 0, 0, 0);
				tv_mall_order_info_tips.setText(R.string.text_cancel_time_colon);
				btn_mall_order_info_left.setVisibility(View.GONE);
				btn_mall_order_info_middle.setVisibility(View.GONE);
				btn_mall_order_info_right.setVisibility(View.GONE);
				// The left button gets delete text, colour and listener while all three buttons
				// stay hidden in this state.
				btn_mall_order_info_left.setText(R.string.text_order_delete);
				btn_mall_order_info_left.setTextColor(getColorById(R.color.color_c8161e));
				btn_mall_order_info_left.setBackgroundResource(R.drawable.selector_btn_border_round18);
				btn_mall_order_info_left.setOnClickListener(onDeleteOrderClickListener);
				ll_mall_order_info_process.setOrderStep(-1);
				break;
			case "1":
				//待付款
				tv_mall_order_info_tips.setVisibility(View.VISIBLE);
				ttal_mall_order_info_pay_time.setVisibility(View.GONE);
				ttal_mall_order_info_delivery_time.setVisibility(View.GONE);
				tv_mall_order_info_status.setText(R.string.text_order_wait_for_pay);
				tv_mall_order_info_status.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_order_status_wait_pay, 0, 0, 0);
				btn_mall_order_info_left.setVisibility(View.VISIBLE);
				btn_mall_order_info_middle.setVisibility(View.VISIBLE);
				btn_mall_order_info_right.setVisibility(View.GONE);
				// Pay type "4" is a transfer payment. The middle button then handles the payment
				// voucher and not online payment.
				boolean isTransferPay = "4".equals(orderInfo.getPayType());
				btn_mall_order_info_left.setText(R.string.text_order_cancel);
				btn_mall_order_info_left.setTextColor(getColorById(R.color.color_c8161e));
				if (isTransferPay) {
					// A missing voucher or an empty voucher status offers upload. Status "2" shows
					// the refusal remark and offers re-upload. Any other status offers to view the
					// proof.
					if (orderInfo.getShopVoucher() == null || StringUtils.isEmpty(orderInfo.getShopVoucher().getStatus())) {
						btn_mall_order_info_middle.setText(R.string.text_upload_proof);
					} else {
						if ("2".equals(orderInfo.getShopVoucher().getStatus())) {
							//上传支付凭证被拒绝
							if (mBuilder == null) mBuilder = new SpannableStringBuilder();
							// The builder is created if needed and cleared, because getOrderInfo
							// calls this before it first uses the builder.
							mBuilder.clearSpans();
							mBuilder.clear();
							mBuilder.append(getString(R.string.text_proof_check_fail_colon));
							mBuilder.append(StringUtils.getNullEmptyConvert__(orderInfo.getShopVoucher().getRemark()));
							tv_mall_order_info_proof_refuse_reason.setVisibility(View.VISIBLE);
							tv_mall_order_info_proof_refuse_reason.setText(mBuilder);
							btn_mall_order_info_middle.setText(R.string.text_reupload);
						} else {
							btn_mall_order_info_middle.setText(R.string.text_check_proof);
						}
					}
				} else {
					btn_mall_order_info_middle.setText(R.string.text_pay_now);
				}
				btn_mall_order_info_middle.setTextColor(getColorById(R.color.white));
				btn_mall_order_info_left.setBackgroundResource(R.drawable.selector_btn_border_round18);
				btn_mall_order_info_middle.setBackgroundResource(R.drawable.selector_btn_round18);
				btn_mall_order_info_left.setOnClickListener(onCancelOrderClickListener);
				// The same middle button runs the voucher flow for transfer payment and TF payment
				// otherwise. The listener repeats the voucher check on click.
				btn_mall_order_info_middle.setOnClickListener(isTransferPay ? onUploadProofClickListener : onPayOrderClickListener);
				ll_mall_order_info_process.setOrderStep(-1);
				// Remaining time is the deadline minus now, floored at zero. For example, a
				// deadline of 1,000,000 ms and a current time of 940,000 ms give a 60,000 ms
				// countdown, while a deadline already passed gives 0.
				doTimerCount(Math.max(
						TimeUtils.dateToLong(orderInfo.getOverTime())
								- TimeUtils.getCurrentLongTimeMillis(), 0));
				break;
			case "2":
				//待发货
				tv_mall_order_info_tips.setVisibility(View.GONE);
				ttal_mall_order_info_pay_time.setVisibility(View.GONE);
				ttal_mall_order_info_delivery_time.setVisibility(View.GONE);
				tv_mall_order_info_status.setText(R.string.text_wait_for_order_deliver);
				tv_mall_order_info_status.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_order_status_delivery, 0, 0, 0);
				ttal_mall_order_info_pay_time.setArrowText(orderInfo.getOkTime());
				// After-sales is offered only when at least one goods item is still eligible, as
				// decided by isShowApplyRefundButton.
				btn_mall_order_info_left.setVisibility(isShowApplyRefundButton(orderInfo.getOrderGoodsList()) ? View.VISIBLE : View.GONE);
				btn_mall_order_info_middle.setVisibility(View.VISIBLE);
				btn_mall_order_info_right.setVisibility(View.GONE);
				btn_mall_order_info_left.setText(R.string.text_apply_after_sales);
				btn_mall_order_info_left.setTextColor(getColorById(R.color.color_c8161e));
				btn_mall_order_info_middle.setText(R.string.text_notice_delivery);
				btn_mall_order_info_middle.setTextColor(getColorById(R.color.white));
				btn_mall_order_info_left.setBackgroundResource(R.drawable.selector_btn_border_round18);
				btn_mall_order_info_middle.setBackgroundResource(R.drawable.selector_btn_round18);
				btn_mall_order_info_left.setOnClickListener(onApplyAfterSalesClickListener);
				btn_mall_order_info_middle.setOnClickListener(onNoticeDeliveryClickListener);
				ll_mall_order_info_process.setOrderStep(1);
				break;
			case "3":
				//待收货
				tv_mall_order_info_tips.setVisibility(View.GONE);
				ttal_mall_order_info_pay_time.setVisibility(View.VISIBLE);
				ttal_mall_order_info_delivery_time.setVisibility(View.GONE);
				tv_mall_order_info_status.setText(R.string.text_wait_for_order_receipt);
				tv_mall_order_info_status.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_order_status_delivery, 0, 0, 0);
				ttal_mall_order_info_pay_time.setArrowText(orderInfo.getOkTime());
				// This row is hidden in this state, but its placeholder text is still set.
				ttal_mall_order_info_delivery_time.setArrowText("--");
				btn_mall_order_info_left.setVisibility(isShowApplyRefundButton(orderInfo.getOrderGoodsList()) ? View.VISIBLE : View.GONE);
				btn_mall_order_info_middle.setVisibility(View.VISIBLE);
				btn_mall_order_info_right.setVisibility(View.GONE);
				btn_mall_order_info_left.setText(R.string.text_apply_after_sales);
				btn_mall_order_info_left.setTextColor(getColorById(R.color.color_c8161e));
				btn_mall_order_info_middle.setText(R.string.text_receive_sure);
				btn_mall_order_info_middle.setTextColor(getColorById(R.color.white));
				btn_mall_order_info_left.setBackgroundResource(R.drawable.selector_btn_border_round18);
				btn_mall_order_info_middle.setBackgroundResource(R.drawable.selector_btn_round18);
				btn_mall_order_info_left.setOnClickListener(onApplyAfterSalesClickListener);
				btn_mall_order_info_middle.setOnClickListener(onConfirmOrderClickListener);
				ll_mall_order_info_process.setOrderStep(2);
				break;
			case "4":
				//已完成
				tv_mall_order_info_tips.setVisibility("1".equals(mOrderInfo.getIsReview()) ? View.VISIBLE : View.GONE);
				ttal_mall_order_info_pay_time.setVisibility(View.GONE);
				ttal_mall_order_info_delivery_time.setVisibility(View.GONE);
				tv_mall_order_info_status.setText(R.string.text_order_already_done);
				tv_mall_order_info_status.setCompoundDrawablesWithIntrinsicBounds("1".equals(mOrderInfo.getIsReview()) ? R.mipmap.icon_order_status_already_done : R.mipmap.icon_order_status_wait_evaluate, 0, 0, 0);
				tv_mall_order_info_tips.setText(R.string.text_order_thanks);
				ttal_mall_order_info_pay_money.setArrowText("--");
				ttal_mall_order_info_delivery_time.setArrowText("--");
				btn_mall_order_info_left.setVisibility(isShowApplyRefundButton(orderInfo.getOrderGoodsList()) ? View.VISIBLE : View.GONE);
				btn_mall_order_info_middle.setVisibility(View.VISIBLE);
				btn_mall_order_info_right.setVisibility("1".equals(mOrderInfo.getIsReview()) ? View.GONE : View.VISIBLE);
				btn_mall_order_info_left.setText(R.string.text_apply_after_sales);
				btn_mall_order_info_left.setTextColor(getColorById(R.color.color_c8161e));
				btn_mall_order_info_middle.setText(R.string.text_notice_write_invoice);
				btn_mall_order_info_middle.setTextColor(getColorById(R.color.color_c8161e));
				btn_mall_order_info_right.setText(R.string.text_evaluate_and_share_order);
				btn_mall_order_info_right.setTextColor(getColorById(R.color.white));
				btn_mall_order_info_left.setBackgroundResource(R.drawable.selector_btn_border_round18);
				btn_mall_order_info_middle.setBackgroundResource(R.drawable.selector_btn_border_round18);
				btn_mall_order_info_right.setBackgroundResource(R.drawable.selector_btn_round18);
				btn_mall_order_info_left.setOnClickListener(onApplyAfterSalesClickListener);
				btn_mall_order_info_middle.setOnClickListener(onNoticeWriteInvoiceClickListener);
				btn_mall_order_info_right.setOnClickListener(onEvaluateOrderClickListener);
				// Step 3 is passed together with the review flag, so the progress layout can tell
				// a reviewed order from one that is not yet reviewed.
				ll_mall_order_info_process.setOrderStep(3, "1".equals(mOrderInfo.getIsReview()));
				break;
			case "5":
				//已退款
				tv_mall_order_info_tips.setVisibility(View.GONE);
				ttal_mall_order_info_pay_time.setVisibility(View.VISIBLE);
				ttal_mall_order_info_delivery_time.setVisibility(View.GONE);
				tv_mall_order_info_status.setText(R.string.text_order_already_refund);
				tv_mall_order_info_status.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_order_status_already_done, 0, 0, 0);
				// This placeholder lasts only until getOrderInfo writes the paid amount just after
				// this method returns.
				ttal_mall_order_info_pay_money.setArrowText("--");
				btn_mall_order_info_left.setVisibility(View.GONE);
				btn_mall_order_info_middle.setVisibility(View.GONE);
				btn_mall_order_info_right.setVisibility(View.GONE);
				ll_mall_order_info_process.setOrderStep(-1);
				break;
			// Unknown codes hide all actions and reset the progress, so a new server status never
			// leaves old buttons live.
			default:
				tv_mall_order_info_tips.setVisibility(View.GONE);
				ttal_mall_order_info_pay_time.setVisibility(View.GONE);
				ttal_mall_order_info_delivery_time.setVisibility(View.GONE);
				tv_mall_order_info_status.setText(R.string.text_order_status_exception);
				tv_mall_order_info_status.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_order_status_cancel, 0, 0, 0);
				btn_mall_order_info_left.setVisibility(View.GONE);
				btn_mall_order_info_middle.setVisibility(View.GONE);
				btn_mall_order_info_right.setVisibility(View.GONE);
				ll_mall_order_info_process.setOrderStep(-1);
				break;
		}
	}

	/**
	 * 判断订单产品是否有显示申请售后
	 */
	private boolean isShowApplyRefundButton(List<MallOrderGoodsInfo> goodsList) {
		// A null list or an empty list both give false.
		if (goodsList == null) return false;
		for (MallOrderGoodsInfo item : goodsList) {
			// Returns true on the first item whose after-sales flag is "0" or "3". For flags ["1",
			// "3"], the second item returns true. For ["1", "2"], the loop ends and the method
			// returns false.
			if ("0".equals(item.getIsAfter()) || "3".equals(item.getIsAfter())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 取消订单点击事件
	 */
	CheckDoubleClickListener onCancelOrderClickListener = new CheckDoubleClickListener() {
		@Override
		public void onCheckDoubleClick(View v) {
			// Each listener checks again that the order is still in the status it was bound for,
			// because mOrderInfo can change (for example on timer finish) while the listener is
			// still attached.
			if (mOrderInfo == null) return;
			if (!"1".equals(mOrderInfo.getStatus())) return;
			showConfirmDialog(TYPE_DIALOG_ORDER_CANCEL, getString(R.string.text_order_cancel_sure_tips));
		}
	};

	/**
	 * 删除订单点击事件
	 */
	CheckDoubleClickListener onDeleteOrderClickListener = new CheckDoubleClickListener() {
		@Override
		public void onCheckDoubleClick(View v) {
			// Runs only for status "0" and opens MallOrderLogisticActivity with the current order
			// id.
			if (mOrderInfo == null) return;
			if (!"0".equals(mOrderInfo.getStatus())) return;
			//物流详情
			startActivity(new Intent(mContext, MallOrderLogisticActivity.class).putExtra("keyOrderId", mOrderId));
		}
	};

	/**
	 * 通知发货点击事件
	 */
	CheckDoubleClickListener onNoticeDeliveryClickListener = new CheckDoubleClickListener() {
		@Override
		public void onCheckDoubleClick(View v) {
			if (mOrderInfo == null) return;
			if (!"2".equals(mOrderInfo.getStatus())) return;
			// Sends notice type "1" for the current order and shows the server's tip. Nothing is
			// reloaded.
			doNoticeOrderByType(TYPE_NOTICE_ORDER_DELIVERY);
		}
	};

	/**
	 * 通知开票点击事件
	 */
	CheckDoubleClickListener onNoticeWriteInvoiceClickListener = new CheckDoubleClickListener() {
		@Override
		public void onCheckDoubleClick(View v) {
			if (mOrderInfo == null) return;
			if (!"4".equals(mOrderInfo.getStatus())) return;
			doNoticeOrderByType(TYPE_NOTICE_ORDER_WRITE_INVOICE);
		}
	};

	/**
	 * 申请售后点击事件
	 */
	CheckDoubleClickListener onApplyAfterSalesClickListener = new CheckDoubleClickListener() {
		@Override
		public void onCheckDoubleClick(View v) {
			if (mOrderInfo == null) return;
			// Allowed only in statuses "2", "3" and "4", the ones where the after-sales button is
			// bound.
			if (!"2".equals(mOrderInfo.getStatus()) &&
					!"3".equals(mOrderInfo.getStatus()) &&
					!"4".equals(mOrderInfo.getStatus())) return;
			// Started for a result, but REQ_APPLY_REFUND_CODE has no branch in onActivityResult,
			// so nothing reloads on return.
			startActivityForResult(new Intent(mContext, MallOrderApplyRefundActivity.class)
					.putExtra("keyOrderId", mOrderId), REQ_APPLY_REFUND_CODE);
		}
	};

	/**
	 * 确认收货点击事件
	 */
	CheckDoubleClickListener onConfirmOrderClickListener = new CheckDoubleClickListener() {
		@Override
		public void onCheckDoubleClick(View v) {
			if (mOrderInfo == null) return;
			if (!"3".equals(mOrderInfo.getStatus())) return;
			// Runs doOrderConfirm only after the user accepts the confirmation dialog.
			showConfirmDialog(TYPE_DIALOG_ORDER_CONFIRM, getString(R.string.text_order_receipt_sure_tips));
		}
	};

	/**
	 * 评价点击事件
	 */
	CheckDoubleClickListener onEvaluateOrderClickListener = new CheckDoubleClickListener() {
		@Override
		public void onCheckDoubleClick(View v) {
			if (mOrderInfo == null) return;
			// Evaluation requires a done order that has not been reviewed. This mirrors the
			// visibility rule for the right button.
			if (!"4".equals(mOrderInfo.getStatus()) ||
					("1".equals(mOrderInfo.getIsReview()))) return;
			startActivityForResult(new Intent(mContext, MallOrderEvaluateActivity.class)
					.putExtra("keyOrderId", mOrderId), REQ_TO_EVALUATE_CODE);
		}
	};

	/**
	 * 支付点击事件
	 */
	CheckDoubleClickListener onPayOrderClickListener = new CheckDoubleClickListener() {
		@Override
		public void onCheckDoubleClick(View v) {
			if (mOrderInfo == null) return;
			if (!"1".equals(mOrderInfo.getStatus())) return;
			// Pays with the id from the order data, not mOrderId.
			doTFPay(mOrderInfo.getId());
		}
	};

	/**
	 * 上传凭证点击事件
	 */
	CheckDoubleClickListener onUploadProofClickListener = new CheckDoubleClickListener() {
		@Override
		public void onCheckDoubleClick(View v) {
			if (mOrderInfo == null) return;
			if (!"1".equals(mOrderInfo.getStatus())) return;
			// Picking an image is offered when no voucher exists, its status is empty, or it was
			// rejected ("2"). Otherwise the stored voucher image is shown in the previewer.
			if (mOrderInfo.getShopVoucher() == null || StringUtils.isEmpty(mOrderInfo.getShopVoucher().getStatus())
					|| "2".equals(mOrderInfo.getShopVoucher().getStatus())) {
				//打开图片选择器
				initPickerImage();
			} else {
				//查看凭证
				Intent intent = new Intent(mContext, PicturePreviewActivity.class);
				// The previewer receives a one-element list holding the stored voucher image.
				ArrayList<String> list = new ArrayList<>();
				list.add(mOrderInfo.getShopVoucher().getImg());
				intent.putStringArrayListExtra("keyUrl", list);
				startActivity(intent);
			}
		}
	};

	/**
	 * 按类型通知订单（发货、开票）
	 */
	private void doNoticeOrderByType(String type) {
		// The type comes from the constants, so the empty check only fails if it is called with an
		// empty value.
		if (ToastUtils.showEmptyShortToast(type, R.string.text_exception_type)) return;
		showLoadingDialog();
		MallOrderApiIO.getInstance().doNoticeOrderByType(mOrderId, type, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
			@Override
			public void onSuccess(BaseJson json) {
				ToastUtils.showShort(json.getTip());
			}

			@Override
			public void onError(Tuple2<Integer, String> errorData) {
				ToastUtils.showShort(errorData._2);
			}

			@Override
			public void onComplete() {
				dismissDialog();
			}
		});
	}

	/**
	 * 取消订单
	 */
	private void doOrderCancel() {
		// Loading stays up on success, because getOrderInfo reopens and dismisses it. On error it
		// is dismissed directly, which is why onComplete is left empty.
		if (ToastUtils.showEmptyShortToast(mOrderId, R.string.text_exception_order_id)) return;
		showLoadingDialog();
		MallOrderNewApiIO.getInstance().doMallOrderCancel(mOrderId, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
			@Override
			public void onSuccess(BaseJson json) {
				//刷新订单列表
				doRefreshOrderList();
				//重新获取订单数据
				getOrderInfo();
			}

			@Override
			public void onError(Tuple2<Integer, String> errorData) {
				dismissDialog();
				ToastUtils.showShort(errorData._2);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * 确认收货
	 */
	private void doOrderConfirm() {
		if (ToastUtils.showEmptyShortToast(mOrderId, R.string.text_exception_order_id)) return;
		showLoadingDialog();
		// Same loading and reload chain as doOrderCancel, using the receipt-confirmation endpoint.
		MallOrderNewApiIO.getInstance().doMallOrderConfirmReceipt(mOrderId, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
			@Override
			public void onSuccess(BaseJson json) {
				//刷新订单列表
				doRefreshOrderList();
				//重新获取订单数据
				getOrderInfo();
			}

			@Override
			public void onError(Tuple2<Integer, String> errorData) {
				dismissDialog();
				ToastUtils.showShort(errorData._2);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * 订单投诉
	 */
	private void doOrderComplain() {
		if (ToastUtils.showEmptyShortToast(mOrderId, R.string.text_exception_order_id)) return;
		showLoadingDialog();
		// Only the server's tip is shown. The order is not reloaded, so the screen does not
		// change.
		MallOrderApiIO.getInstance().doMallOrderComplain(mOrderId, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
			@Override
			public void onSuccess(BaseJson json) {
				ToastUtils.showShort(json.getTip());
			}

			@Override
			public void onError(Tuple2<Integer, String> errorData) {
				ToastUtils.showShort(errorData._2);
			}

			@Override
			public void onComplete() {
				dismissDialog();
			}
		});
	}

	/**
	 * TF支付
	 */
	private void doTFPay(String orderId) {
		// The dismissal matches getOrderInfo's guard, in case a dialog is already up.
		if (ToastUtils.showEmptyShortToast(orderId, R.string.text_exception_order_id)) {
			dismissDialog();
			return;
		}
		// The payment endpoint takes a list of order ids. Here it always holds exactly one.
		List<String> orders = new ArrayList<>();
		orders.add(orderId);
		showLoadingDialog();
		MallOrderNewApiIO.getInstance().doTFOrderPay(orders, new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
			@Override
			public void onSuccess(StringJson json) {
				// The URL returned in the response data opens in the payment web activity.
				// Completion comes back to onActivityResult under REQ_ORDER_PAY_CODE.
				Intent intent = new Intent(mContext, TFPayWebActivity.class);
				intent.putExtra("keyUrl", json.getData());
				intent.putExtra("keyBoolean", true);
				startActivityForResult(intent, REQ_ORDER_PAY_CODE);
			}

			@Override
			public void onError(Tuple2<Integer, String> errorData) {
				ToastUtils.showShort(errorData._2);
			}

			@Override
			public void onComplete() {
				dismissDialog();
			}
		});
	}

	/**
	 * 初始化图片选择器
	 */
	private void initPickerImage() {
		// Created once and kept for later picks.
		if (pickImgOption == null) {
			pickImgOption = new PickImageHelper.PickImageOption();
			pickImgOption.multiSelect = false;
		}
		// The result arrives in onActivityResult with REQ_UPLOAD_CODE and RESULT_OK.
		PickImageHelper.pickImage(mContext, REQ_UPLOAD_CODE, pickImgOption);
	}

	private void doUploadFile(Intent data) {
		String filePath;
		// The picker returns either a single "file_path" or, when "from_local" is true, a
		// serializable "photo_list" whose first entry is used.
		boolean fromLocal = data.getBooleanExtra("from_local", false);
		if (!fromLocal) {
			filePath = data.getStringExtra("file_path");
		} else {
			List<PhotoInfo> fileList = (List<PhotoInfo>) data.getSerializableExtra("photo_list");
			// An empty or missing photo list gives a null path, which uploadFile handles by
			// closing the dialog.
			filePath = CommonUtils.isEmptyList(fileList) ? null : fileList.get(0).getAbsolutePath();
		}
		// The uploading dialog stays up through the upload, the proof submission and the reload,
		// and is dismissed by whichever step fails or by getOrderInfo.
		showLoadingDialog(R.string.text_uploading_dot);
		uploadFile(filePath);
	}

	private void uploadFile(String filePath) {
		// Exits without a request. Only the dialog opened by doUploadFile is closed.
		if (filePath == null) {
			dismissDialog();
			return;
		}
		File file = new File(filePath);
		// Progress callbacks are received but ignored.
		CommonApiIO.getInstance().uploadImage(file, (bytesWritten, totalBytes, done, progress) -> {
		}, new APIRequestCallback<UploadImageJson, Tuple2<Integer, String>>() {
			@Override
			public void onSuccess(UploadImageJson json) {
				// The server-side path of the uploaded image becomes the voucher that is submitted
				// next.
				uploadPayProof(json.getData().getUploadFilePath());
			}

			@Override
			public void onError(Tuple2<Integer, String> errorData) {
				dismissDialog();
				ToastUtils.showShort(errorData._2);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * 站点上传支付凭证
	 */
	private void uploadPayProof(String urlPath) {
		// Called while the upload dialog is still showing, so the loading dialog is raised again
		// before the proof request.
		showLoadingDialog();
		// Success refreshes the list and reloads the order, which shows the new voucher status. On
		// error, the dialog is dismissed here.
		MallOrderApiIO.getInstance().doUploadOrderOfflinePayProof(mOrderId, urlPath, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
			@Override
			public void onSuccess(BaseJson json) {
				//刷新订单列表
				doRefreshOrderList();
				//重新获取订单数据
				getOrderInfo();
			}

			@Override
			public void onError(Tuple2<Integer, String> errorData) {
				dismissDialog();
				ToastUtils.showShort(errorData._2);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	private void doRefreshOrderList() {
		// Posts a refresh event on the default EventBus for subscribers that show the order list.
		EventBus.getDefault().post(new RefreshMallOrderListEvent());
	}

	@Override
	protected void onDestroy() {
		// The listener is detached before cancelling and the reference is cleared, so no tick or
		// finish callback reaches views of a destroyed activity.
		if (mTimeCount != null) {
			mTimeCount.setCountDownListener(null);
			mTimeCount.cancel();
			mTimeCount = null;
		}
		super.onDestroy();
	}
}
