/*
 * Drives the refund or return request screen for one mall order. The order id comes from the
 * launching intent, the order's goods are loaded into a list, and the shopper can toggle the goods
 * whose isAfter is "0" or "3"; every toggle recomputes the refund total and the check-all icon.
 * The shopper also picks one of three service types, types a reason and uploads up to three
 * images, one request at a time. Submitting sends the selected goods ids, the service type text,
 * the reason and the uploaded image paths. The submit button is enabled once the order details
 * arrive.
 */
package com.melrotra.meiyi.ui.activity.mall.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.item.OnListItemClickListener;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.pickerimage.PickImageHelper;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.pickerview.OptionsPickerView;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.listview.NoScrollGridView;
import com.melrovel.library.ui.widget.listview.NoScrollListView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ArithmeticUtil;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.order.MallOrderApplyRefundGoodsListAdapter;
import com.melrotra.meiyi.adapter.upload.UploadImageGridAdapter;
import com.melrotra.meiyi.entity.common.UploadImageJson;
import com.melrotra.meiyi.entity.mall.order.MallOrderGoodsInfo;
import com.melrotra.meiyi.entity.mall.order.MallOrderInfoJson;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.io.api.MallOrderApiIO;
import com.melrotra.meiyi.ui.activity.common.PicturePreviewActivity;
import com.melrotra.meiyi.ui.widget.layout.ApplyRefundBottomLayout;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @类名 MallOrderApplyRefundActivity
 * @描述 申请退货
 */

public class MallOrderApplyRefundActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, BaseQuickAdapter.OnItemClickListener, AdapterView.OnItemClickListener, OnListItemClickListener, ApplyRefundBottomLayout.OnApplyRefundBottomClickListener, OnSureCancelListener {
    // 最大上传图片数量 -- 3 张
    private final int MAX_UPLOAD = 3;
    // top_bar
    private NavigationBarLayout nav_mall_order_apply_refund;

    /**
     * Lists the order's goods; each row's tempIsCheck flag is the selection that getTotalPrice and
     * doSubmit read.
     */
    private NoScrollListView lv_mall_order_apply_refund_goods;
    private MallOrderApplyRefundGoodsListAdapter mGoodsAdapter;
    /**
     * Check-all toggle; its left icon shows whether every listed item is checked.
     */
    private MTextView tv_mall_order_apply_refund_check;
    private MTextView tv_mall_order_apply_refund_money;

    // 退款类型
    private final List<String> mRefundTypeList = new ArrayList<>();
    /**
     * Shows the chosen service type; doSubmit reads this displayed text back as the value it
     * submits.
     */
    private TextTextArrowLayout ttal_mall_order_apply_refund_type;
    /**
     * Built lazily on the first open, then reused.
     */
    private OptionsPickerView pvOptionsType;

    // 退款原因
    private MEditText et_mall_order_apply_refund_reason;

    // 文件上传相关
    private UploadImageGridAdapter mUploadImageGridAdapter;
    /**
     * Grid of images that have already been uploaded; its adapter data holds the server-side info,
     * not local files.
     */
    private NoScrollGridView gv_mall_order_apply_refund_reason;
    /**
     * Queue of picked photos still waiting to upload; uploadFile always takes the head and removes
     * it on success.
     */
    private List<PhotoInfo> mUnLoadImageList;
    /**
     * Request code that links the image picker's result back to onActivityResult.
     */
    private final int REQ_UPLOAD_CODE = 1;
    /**
     * 图片选择器参数
     *
     * @see PickImageHelper.PickImageOption
     */
    private PickImageHelper.PickImageOption pickImgOption;

    // 底部申请退款
    private ApplyRefundBottomLayout bottomLayout;

    // 订单 编号
    private String mOrderId;
    // 变色字
    private SpannableStringBuilder mBuilder;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_mall_order_apply_refund;
    }

    @Override
    protected void onInitView() {
        // Runs before the view lookups, so bottomLayout exists before onInitListener attaches its
        // listener.
        addBottomLayout();
        nav_mall_order_apply_refund = findViewById(R.id.nav_mall_order_apply_refund);

        ttal_mall_order_apply_refund_type = findViewById(R.id.ttal_mall_order_apply_refund_type);

        lv_mall_order_apply_refund_goods = findViewById(R.id.lv_mall_order_apply_refund_goods);
        tv_mall_order_apply_refund_check = findViewById(R.id.tv_mall_order_apply_refund_check);
        tv_mall_order_apply_refund_money = findViewById(R.id.tv_mall_order_apply_refund_money);
        et_mall_order_apply_refund_reason = findViewById(R.id.et_mall_order_apply_refund_reason);
        gv_mall_order_apply_refund_reason = findViewById(R.id.gv_mall_order_apply_refund_reason);
    }

    /**
     * Overlays a full-width bar on top of the inflated layout, pinned to the bottom by gravity,
     * rather than placing it inside the XML layout.
     */
    private void addBottomLayout() {
        bottomLayout = new ApplyRefundBottomLayout(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addContentView(bottomLayout, params);
    }

    @Override
    protected void onInitData(Bundle bundle) {
        // Can be empty; getOrderInfo checks for that before making any request.
        mOrderId = getStringExtra("keyOrderId");

        // The order of these entries is the order of the picker's options, and the picker maps its
        // selected index back into this list.
        mRefundTypeList.add(getString(R.string.text_only_refund));
        mRefundTypeList.add(getString(R.string.text_refund_goods));
        mRefundTypeList.add(getString(R.string.text_exchange_goods));

        // 初始化 订单内商品
        initGoodsAdapter();
        // Both adapters must exist before getOrderInfo, because its success callback adds goods to
        // mGoodsAdapter and then totals them.
        initPicAdapter();
        // 获取 商品信息
        getOrderInfo();
    }

    private void initGoodsAdapter() {
        mGoodsAdapter = new MallOrderApplyRefundGoodsListAdapter(mContext);

        lv_mall_order_apply_refund_goods.setAdapter(mGoodsAdapter);
    }

    private void initPicAdapter() {
        mUploadImageGridAdapter = new UploadImageGridAdapter(mContext);
        mUploadImageGridAdapter.setMaxNum(MAX_UPLOAD);

        gv_mall_order_apply_refund_reason.setAdapter(mUploadImageGridAdapter);
    }

    @Override
    protected void onInitListener() {
        nav_mall_order_apply_refund.setOnNavigationBarClickListener(this);
        // This view and the type row below are handled by id in widgetClick.
        tv_mall_order_apply_refund_check.setOnClickListener(this);
        ttal_mall_order_apply_refund_type.setOnClickListener(this);
        lv_mall_order_apply_refund_goods.setOnItemClickListener(this);
        gv_mall_order_apply_refund_reason.setOnItemClickListener(this);
        bottomLayout.setOnApplyRefundBottomClickListener(this);
        mUploadImageGridAdapter.setOnListItemClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.tv_mall_order_apply_refund_check:
                doCheckAll();
                break;
            case R.id.ttal_mall_order_apply_refund_type:
                showRefundTypePickerView();
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    /**
     * One handler serves both the image grid and the goods list, told apart by comparing the
     * parent's adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() == mUploadImageGridAdapter) {
            // Only the add cell has the id fl_grid_add_pic; any other cell opens the preview at
            // its position.
            if (view.getId() != R.id.fl_grid_add_pic) {
                // 点击 图片查看
                previewPic(position);
            } else {// 点击 添加图片
                initPickerImage();
            }
        } else if (parent.getAdapter() == mGoodsAdapter) {
            if (mGoodsAdapter.isArrayIndexOutOfBounds(position)) {
                return;
            }
            MallOrderGoodsInfo info = mGoodsAdapter.getItem(position);
            // Goods whose isAfter is anything other than "0" or "3" cannot be selected, so taps on
            // them are ignored.
            if (!"0".equals(info.getIsAfter()) && !"3".equals(info.getIsAfter())) {
                return;// 不可操作 直接返回吧
            }
            // Flips the selection, writes the item back into the adapter to refresh its row, then
            // recomputes the total.
            info.setTempIsCheck(!info.isTempIsCheck());
            mGoodsAdapter.setData(position, info);
            getTotalPrice();
        }

    }

    @Override
    public void onListItemClick(View view, int position) {
        switch (view.getId()) {
            default:
                break;
            // Removing an uploaded image frees a slot, so the next initPickerImage call allows one
            // more pick.
            case R.id.iv_grid_upload_delete:
                // 清除
                if (mUploadImageGridAdapter.isArrayIndexOutOfBounds(position)) {
                    return;
                }
                mUploadImageGridAdapter.remove(position);
                mUploadImageGridAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onApplyRefundSubmitClick(View v) {
        doSubmit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result code other than OK and is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_UPLOAD_CODE:
                    doUploadFile(data);
                    break;
            }
        }
    }

    /**
     * Both buttons of a confirm dialog close the screen.
     */
    @Override
    public void onSure(int id, String tag) {
        finish();
    }

    @Override
    public void onCancel(int id, String tag) {
        finish();
    }

    /**
     * Works as a toggle. If any selectable item is unchecked, every selectable item becomes
     * checked; otherwise every one becomes unchecked. Example: A checked and B unchecked leads to
     * both checked, and pressing again unchecks both. If nothing is selectable, isCheck stays
     * false and nothing changes.
     */
    private void doCheckAll() {
        boolean isCheck = false;
        for (MallOrderGoodsInfo info : mGoodsAdapter.getData()) {
            // 仅 isAfter 为 0 或 3 的商品可选
            if (("0".equals(info.getIsAfter()) || "3".equals(info.getIsAfter()))) {
                if (!info.isTempIsCheck()) {
                    /* 表明有没有选中的 */
                    isCheck = true;
                    break;
                }
            }
        }
        for (MallOrderGoodsInfo info : mGoodsAdapter.getData()) {
            // 仅 isAfter 为 0 或 3 的商品可选
            if (("0".equals(info.getIsAfter()) || "3".equals(info.getIsAfter()))) {
                info.setTempIsCheck(isCheck);
            }
        }
        mGoodsAdapter.notifyDataSetChanged();
        getTotalPrice();
    }

    /**
     * Sums each checked item's money times goodNum through ArithmeticUtil's string helpers,
     * starting from "0.00". It then shows the total in the label and the bottom bar and returns
     * it.
     */
    private String getTotalPrice() {
        String total = "0.00";
        boolean isCheckAll = true;
        for (MallOrderGoodsInfo info : mGoodsAdapter.getData()) {
            if (info.isTempIsCheck()) {
                total = ArithmeticUtil.addScaleMoney(total, ArithmeticUtil.mulScale2(info.getMoney(), info.getGoodNum()));
            } else {
                // Unselectable items count here too, so an unchecked unselectable item keeps the
                // check-all icon off even after doCheckAll.
                isCheckAll = false;
            }
        }

        // The builder is reused between calls, so its old spans and text are cleared before it is
        // rebuilt.
        if (mBuilder == null) {
            mBuilder = new SpannableStringBuilder();
        }
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_refund_money_colon));
        // The bold, 20sp and colour spans cover only the amount, not the label in front of it.
        int start = mBuilder.length();
        mBuilder.append(total);
        int end = mBuilder.length();
        mBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2Px(mContext, 20)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(new ForegroundColorSpan(getColorById(R.color.color_c8161e)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_mall_order_apply_refund_money.setText(mBuilder);
        tv_mall_order_apply_refund_check.setCompoundDrawablesWithIntrinsicBounds(isCheckAll ? R.mipmap.icon_check_goods_p
                : R.mipmap.icon_check_goods_n, 0, 0, 0);
        bottomLayout.setRefundMoney(total);
        return total;
    }

    //region 图片选择
    private void initPickerImage() {
        // multiSelect is set once on creation, but the allowed count is recalculated on every
        // open.
        if (pickImgOption == null) {
            pickImgOption = new PickImageHelper.PickImageOption();
            pickImgOption.multiSelect = true;
        }
        // Offers only the free slots, for example 3 - 1 uploaded = 2; Math.max keeps the count
        // from going below zero.
        pickImgOption.multiSelectMaxCount = Math.max(MAX_UPLOAD - mUploadImageGridAdapter.getData().size(), 0);
        PickImageHelper.pickImage(mContext, REQ_UPLOAD_CODE, pickImgOption);
    }

    /**
     * 预览图片
     *
     * @param pos 从什么位置开始
     */
    private void previewPic(int pos) {
        // Passes every uploaded path plus the tapped index, so the viewer opens on that image and
        // can page through the others.
        if (mUploadImageGridAdapter.isArrayIndexOutOfBounds(pos)) {
            return;
        }
        List<String> dataList = new ArrayList<>();
        for (UploadImageJson.UploadImageInfo info : mUploadImageGridAdapter.getData()) {
            dataList.add(info.getUploadFilePath());
        }
        Intent intent = new Intent(mContext, PicturePreviewActivity.class);
        intent.putExtra("keyPos", pos);
        intent.putStringArrayListExtra("keyUrl", (ArrayList<String>) dataList);
        startActivity(intent);
    }
    //endregion

    //region 退款类型
    private void showRefundTypePickerView() {
        if (pvOptionsType == null) {
            // options1 is an index into mRefundTypeList; it is bounds-checked before the matching
            // text is shown.
            pvOptionsType = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
                //返回的分别是三个级别的选中位置
                if (CommonUtils.isArrayIndexOutOfBounds(mRefundTypeList, options1)) {
                    return;
                }
                ttal_mall_order_apply_refund_type.setArrowText(mRefundTypeList.get(options1));
            }).setTitleText(getString(R.string.text_service_type)).build();
            pvOptionsType.setPicker(mRefundTypeList);
        }
        pvOptionsType.show();
    }
    //endregion

    /**
     * 提交退货申请
     */
    private void doSubmit() {
        String serviceText = ttal_mall_order_apply_refund_type.getArrowText();
        if (ToastUtils.showEmptyShortToast(serviceText, R.string.text_please_select_service_type)) {
            return;
        }
        String oIds = "";
        for (MallOrderGoodsInfo info : mGoodsAdapter.getData()) {
            // 只有选中的才拼接
            if (!info.isTempIsCheck()) {
                continue;
            }
            // Builds a comma-joined id list, for example ids 5 and 8 give "5,8,"; the trailing
            // comma is cut below.
            oIds += info.getId() + ",";
        }
        if (ToastUtils.showEmptyShortToast(oIds, R.string.text_please_select_refund_goods)) {
            return;
        }
        // Safe to cut one character here, because the empty check above guarantees at least one
        // "id," entry.
        oIds = oIds.substring(0, oIds.length() - 1);
        String refundReason = StringUtils.getEditTextString(et_mall_order_apply_refund_reason.getText());
        if (ToastUtils.showEmptyShortToast(refundReason, R.string.text_must_input_return_reason)) {
            return;
        }

        // Shown only after validation passes, so an early return never leaves it open; onComplete
        // dismisses it.
        showLoadingDialog();
        String picUrls = "";
        // 拼接已上传图片
        for (UploadImageJson.UploadImageInfo info : mUploadImageGridAdapter.getData()) {
            if (StringUtils.isEmpty(info.getUploadFilePath())) {
                continue;
            }
            picUrls += info.getUploadFilePath() + ",";
        }
        if (!StringUtils.isEmpty(picUrls)) {
            picUrls = picUrls.substring(0, picUrls.length() - 1);
        }
        MallOrderApiIO.getInstance().doApplyMallOrderAfterSales(oIds,
                serviceText, null, refundReason, picUrls, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(BaseJson json) {
                        // The success dialog has no cancel button; the screen is expected to close
                        // from it through onSure.
                        DialogParams params = new DialogParams()
                                .setShowCancel(false)
                                .setContent(getString(R.string.text_submit_success));
                        MaterialDialog.newInstance(params).show(getSupportFragmentManager(), "tips_dialog");
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        ToastUtils.showShort(error._2);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    //region 文件上传
    private void doUploadFile(Intent data) {
        boolean fromLocal = data.getBooleanExtra("from_local", false);
        if (!fromLocal) {
            String fileUrl = data.getStringExtra("file_path");
            if (StringUtils.isEmpty(fileUrl)) {
                return;
            }
            if (mUnLoadImageList == null) {
                mUnLoadImageList = new ArrayList<>();
            }
            // Clears any entries left from an earlier upload chain that stopped on an error, so
            // only the new file is uploaded.
            mUnLoadImageList.clear();
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setAbsolutePath(fileUrl);
            mUnLoadImageList.add(photoInfo);
        } else {
            mUnLoadImageList = (List<PhotoInfo>) data.getSerializableExtra("photo_list");
        }
        // Covers both an empty selection and a photo_list extra that was absent.
        if (CommonUtils.isEmptyList(mUnLoadImageList)) {
            return;
        }

        showLoadingDialog(R.string.text_uploading_dot);
        uploadFile();
    }

    /**
     * Uploads the head of the queue. Each success adds the returned info to the grid, drops the
     * head and calls this method again, until the grid holds MAX_UPLOAD images or the queue is
     * empty. Example: with one image already uploaded and two picked, two requests run and the
     * chain stops at three.
     */
    private void uploadFile() {
        String fileUrl = mUnLoadImageList.get(0).getAbsolutePath();
        // A head without a path ends the whole chain and leaves the rest of the queue unsent.
        if (fileUrl == null) {
            dismissDialog();
            return;
        }
        File sourceFile = new File(fileUrl);

        // The progress callback is empty, so only the loading dialog shows that work is in
        // progress.
        CommonApiIO.getInstance().uploadImage(sourceFile, (bytesWritten, totalSize, done, code) -> {
        }, new APIRequestCallback<UploadImageJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(UploadImageJson json) {
                mUploadImageGridAdapter.addData(json.getData());
                mUnLoadImageList.remove(0);
                boolean isOver = mUploadImageGridAdapter.getData().size() == MAX_UPLOAD || CommonUtils.isEmptyList(mUnLoadImageList);
                if (!isOver) {
                    uploadFile();
                } else {
                    dismissDialog();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                dismissDialog();
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
            }
        });
    }
    //endregion

    //region 获取订单商品信息
    private void getOrderInfo() {
        // Without an order id, no goods load and the submit button is never enabled by this
        // method.
        if (ToastUtils.showEmptyShortToast(mOrderId, R.string.text_exception_id)) {
            return;
        }
        showLoadingDialog();
        MallOrderApiIO.getInstance().getMallOrderInfo(mOrderId, new APIRequestCallback<MallOrderInfoJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallOrderInfoJson json) {
                if (mGoodsAdapter == null) {
                    return;
                }
                // Appends the order's goods, enables submitting, then renders the starting total
                // ("0.00" unless items arrive already checked) and the check-all icon.
                mGoodsAdapter.addData(json.getData().getOrderGoodsList());
                bottomLayout.setButtonEnable(true);
                getTotalPrice();
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }
    //endregion
}
