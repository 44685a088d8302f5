/*
 * Shows a paged list of mall orders for one status string and lets the user act on each order from
 * its action row. A list reload always asks for page 1, while load-more asks for mPage, and
 * dealOrderList turns each order into a header row, one row per goods item and an action row. The
 * action button routes by order status: online payment, picking and uploading an offline payment
 * voucher, receipt confirmation through a dialog whose onSure makes the request, evaluation, or
 * refund. Actions that change an order end in a list reload. RefreshMallOrderListEvent only sets a
 * flag, and a later resume or lazy-load completion acts on it.
 */
package com.melrotra.meiyi.ui.fragment.mall.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.pickerimage.PickImageHelper;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.order.MallOrderListAdapter;
import com.melrotra.meiyi.common.decoration.MyOrderItemDecoration;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.common.UploadImageJson;
import com.melrotra.meiyi.entity.event.RefreshMallOrderListEvent;
import com.melrotra.meiyi.entity.mall.order.MallOrderJson;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.io.api.MallOrderApiIO;
import com.melrotra.meiyi.io.api.MallOrderNewApiIO;
import com.melrotra.meiyi.ui.activity.common.PicturePreviewActivity;
import com.melrotra.meiyi.ui.activity.common.TFPayWebActivity;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderApplyRefundActivity;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderEvaluateActivity;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderInfoActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MallOrderListFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnSureCancelListener {

    /**
     * REQ_TO_EVALUATE_CODE reloads the list only when the evaluate screen returns result code 1;
     * REQ_UPLOAD_CODE acts only when the image picker returns RESULT_OK.
     */
    private final int REQ_TO_EVALUATE_CODE = 1, REQ_UPLOAD_CODE = 2;
    /**
     * These codes travel in DialogParams.setType and come back as the type argument of onSure,
     * which uses them to pick the request.
     */
    private final int TYPE_DIALOG_ORDER_CANCEL = 1, TYPE_DIALOG_ORDER_CONFIRM = 2;

    /**
     * Next page to request. A successful getOrderList restarts it at 1, and every dealOrderList
     * call adds one, so a load-more asks for the page after the last one shown.
     */
    private int mPage = 1;
    /**
     * mCurrentOrderStatus is the filter sent with every list request; mChooseOrderId holds the
     * order whose voucher is being replaced, because the picker result reaches onActivityResult
     * without any order id.
     */
    private String mCurrentOrderStatus, mChooseOrderId;
    /**
     * Set by RefreshMallOrderListEvent and cleared only by a successful getOrderList, so after a
     * failed reload the refresh stays pending for the next resume.
     */
    private boolean isNeedRefreshOrderList;

    private MSwipeRefreshLayout refresh_mall_order_list;
    private MRecyclerView rcv_mall_order_list;

    /**
     * 适配器，订单列表
     */
    private MallOrderListAdapter mOrderListAdapter;
    /**
     * 图片选择器配置，上传线下支付凭证
     */
    private PickImageHelper.PickImageOption pickImgOption;

    /**
     * The status string is stored under "keyStatus", read back in onInitData and sent unchanged to
     * getMallOrderList.
     */
    public static MallOrderListFragment newInstance(String orderStatus) {
        Bundle mBundle = new Bundle();
        mBundle.putString("keyStatus", orderStatus);

        MallOrderListFragment mFragment = new MallOrderListFragment();
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_mall_order_list;
    }

    @Override
    protected void onInitView(View mView) {
        refresh_mall_order_list = findViewById(R.id.refresh_mall_order_list);
        rcv_mall_order_list = findViewById(R.id.rcv_mall_order_list);
    }

    @Override
    protected void onInitData() {
        // The adapter is built here, which is before onInitListener attaches the click and
        // load-more listeners to it.
        mCurrentOrderStatus = getStringArguments("keyStatus");
        initAdapter();
    }

    /**
     * The adapter starts empty, so the centered no-order text shows until dealOrderList adds rows;
     * binding it to the RecyclerView lets setOnLoadMoreListener work with that view.
     */
    private void initAdapter() {
        mOrderListAdapter = new MallOrderListAdapter(mContext, new ArrayList<MallOrderJson.MallOrderList>());
        rcv_mall_order_list.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_mall_order_list.addItemDecoration(MyOrderItemDecoration.getItemDecoration());
        mOrderListAdapter.setCenterEmpty(getLayoutInflater(), rcv_mall_order_list);
        mOrderListAdapter.setEmptyText(R.string.text_no_order_list);
        mOrderListAdapter.bindToRecyclerView(rcv_mall_order_list);
    }

    @Override
    protected void onInitListener() {
        refresh_mall_order_list.setOnRefreshListener(this);
        mOrderListAdapter.setOnItemClickListener(this);
        mOrderListAdapter.setOnItemChildClickListener(this);
        mOrderListAdapter.setOnLoadMoreListener(this, rcv_mall_order_list);

        // The guard prevents a second registration, which EventBus rejects with an exception;
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A flagged refresh runs here only while the page is visible, and a hidden page waits for
        // lazyLoadDataDone.
        if (isNeedRefreshOrderList && isUIVisible) {
            getOrderList();
        }
    }

    @Override
    protected void lazyLoadDataDone() {
        super.lazyLoadDataDone();
        // A refresh event that arrived before the lazy load finished is handled here by one more
        // reload.
        if (isNeedRefreshOrderList) {
            getOrderList();
        }
    }

    @Override
    protected void lazyLoadData() {
        getOrderList();
    }

    @Override
    public void onRefresh() {
        getOrderList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The evaluate screen reports success with result code 1 rather than RESULT_OK, while the
        // picker uses RESULT_OK; any other code is ignored.
        if (resultCode == 1) {
            if (requestCode == REQ_TO_EVALUATE_CODE) {
                getOrderList();
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_UPLOAD_CODE) {
                doUploadFile(data);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions refer to the flattened rows, and each row is the order or a clone of it, so a
        // tap on the header, a goods row or the action row opens the same order's detail.
        MallOrderJson.MallOrderList mInfo = mOrderListAdapter.getItem(position);
        if (mInfo == null) return;
        startActivity(new Intent(mContext, MallOrderInfoActivity.class)
                .putExtra("keyOrderId", mInfo.getId()));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MallOrderJson.MallOrderList mInfo = mOrderListAdapter.getItem(position);
        if (mInfo == null) return;
        // A null status becomes "" so the string switch below cannot throw; "" matches no case, so
        // the tap does nothing.
        if (mInfo.getStatus() == null) {
            mInfo.setStatus("");
        }
        // getItemViewType takes an adapter position that counts header views, so the header count
        // is added to the data position; type 3 is the action row made in dealOrderList.
        int mViewType = adapter.getItemViewType(position + adapter.getHeaderLayoutCount());
        // 3：订单操作按钮行
        if (mViewType == 3) {
            switch (view.getId()) {
                case R.id.btn_mall_order_list:
                    // Status "1" pays or handles the voucher, "3" confirms receipt, "4" evaluates
                    // unless already reviewed, and "2" applies for a refund; any other status does
                    // nothing.
                    switch (mInfo.getStatus()) {
                        case "1":
                            // For pay type "4", a missing voucher, a voucher with an empty status
                            // or one with status "2" leads to picking a new image; any other
                            // voucher status opens a preview of the stored image.
                            if ("4".equals(mInfo.getPayType())) {
                                // 更换图片
                                if (mInfo.getShopVoucher() == null || StringUtils.isEmpty(mInfo.getShopVoucher().getStatus())
                                        || "2".equals(mInfo.getShopVoucher().getStatus())) {
                                    // Saved before the picker opens, because uploadPayProof reads
                                    // it after the pick and upload round trip.
                                    mChooseOrderId = mInfo.getId();
                                    initPickerImage();
                                } else {
                                    // 查看图片
                                    Intent mIntent = new Intent(mContext, PicturePreviewActivity.class);
                                    ArrayList<String> mPicList = new ArrayList<>();
                                    mPicList.add(mInfo.getShopVoucher().getImg());
                                    mIntent.putStringArrayListExtra("keyUrl", mPicList);
                                    startActivity(mIntent);
                                }
                            } else {
                                //去支付
                                doTFPay(mInfo.getId());
                            }
                            break;
                        case "3":
                            // No request is made yet: the dialog carries the type and order id,
                            // and onSure sends the request only when the user agrees.
                            showConfirmDialog(TYPE_DIALOG_ORDER_CONFIRM,
                                    getString(R.string.text_order_receipt_sure_tips), mInfo.getId());
                            break;
                        case "4":
                            if (!"1".equals(mInfo.getIsReview())) {
                                // 去评价
                                startActivityForResult(new Intent(mContext, MallOrderEvaluateActivity.class)
                                        .putExtra("keyOrderId", mInfo.getId()), REQ_TO_EVALUATE_CODE);
                            }
                            break;
                        case "2":
                            // 申请退款
                            startActivity(new Intent(mContext, MallOrderApplyRefundActivity.class)
                                    .putExtra("keyOrderId", mInfo.getId()));
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onSure(int type, String obj) {
        switch (type) {
            case TYPE_DIALOG_ORDER_CANCEL:
                // 取消订单
                doOrderCancel(obj);
                break;
            case TYPE_DIALOG_ORDER_CONFIRM:
                // 确认收货
                doOrderConfirm(obj);
                break;
        }
    }

    @Override
    public void onCancel(int type, String obj) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshMallOrderListEvent mEvent) {
        // Only a flag is set, so hidden pages make no request now and reload on their next resume
        // or lazy-load completion.
        isNeedRefreshOrderList = true;
    }

    /**
     * TF支付--去支付
     * @param mOrderId 订单ID
     */
    private void doTFPay(String mOrderId) {
        // An empty order id shows a toast and returns before any request is made.
        if (ToastUtils.showEmptyShortToast(mOrderId, R.string.text_exception_order_id)) {
            dismissDialog();
            return;
        }

        List<String> mPayIdList = new ArrayList<>();
        mPayIdList.add(mOrderId);
        // onComplete closes the loading dialog after either outcome; on success the response data
        // is the payment page URL handed to the web activity.
        showLoadingDialog();
        MallOrderNewApiIO.getInstance().doTFOrderPay(mPayIdList,
                new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(StringJson mData) {
                        // 跳转至H5界面支付
                        Intent mIntent = new Intent(mContext, TFPayWebActivity.class);
                        mIntent.putExtra("keyUrl", mData.getData());
                        startActivity(mIntent);
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> mError) {
                        ToastUtils.showShort(mError._2);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    /**
     * 显示操作提示框，确认操作
     * @param code 确认操作code
     * @param tips 提示信息
     * @param orderId 确认操作的订单id
     */
    private void showConfirmDialog(int code, String tips, String orderId) {
        // The type and order id ride along in DialogParams so the sure callback can tell which
        // request to make and for which order.
        Material2Dialog
                .newInstance(new DialogParams().setContent(tips)
                        .setShowTitle(false)
                        .setContentSize(18)
                        .setType(code)
                        .setParams(orderId)
                        .setContentColor(ColorUtils.getColorById(mContext, R.color.color_333333)))
                .show(getChildFragmentManager(), "tips_dialog");
    }

    /**
     * 取消订单
     * @param mOrderId 订单ID
     */
    private void doOrderCancel(String mOrderId) {
        if (ToastUtils.showEmptyShortToast(mOrderId, R.string.text_exception_order_id)) return;

        showLoadingDialog();
        // On success the loading dialog stays up, because getOrderList reuses it and closes it in
        // its own onComplete; on error it is closed here.
        MallOrderNewApiIO.getInstance().doMallOrderCancel(mOrderId,
                new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(BaseJson mData) {
                        getOrderList();
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> mError) {
                        dismissDialog();
                        ToastUtils.showShort(mError._2);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 订单确认收货操作操作
     * @param mOrderId 订单id
     */
    private void doOrderConfirm(String mOrderId) {
        if (ToastUtils.showEmptyShortToast(mOrderId, R.string.text_exception_order_id)) return;

        showLoadingDialog();
        // This follows the same dialog handoff as doOrderCancel: success goes straight into a list
        // reload, and only an error closes the dialog here.
        MallOrderApiIO.getInstance().doMallOrderConfirmReceipt(mOrderId,
                new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(BaseJson mData) {
                        getOrderList();
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> mError) {
                        dismissDialog();
                        ToastUtils.showShort(mError._2);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 显示选择图片对话框
     */
    private void initPickerImage() {
        // The option is built once and reused, and single-select means the result holds at most
        // one photo.
        if (pickImgOption == null) {
            pickImgOption = new PickImageHelper.PickImageOption();
            pickImgOption.multiSelect = false;
        }
        PickImageHelper.pickImage(this, REQ_UPLOAD_CODE, pickImgOption);
    }

    /**
     * 上传图片
     * @param data 选择图片data
     */
    private void doUploadFile(Intent data) {
        String mLocalFilePath = null;
        // The picker returns either one file path under "file_path" or, when "from_local" is true,
        // a photo list under "photo_list" of which only the first entry is used.
        boolean fromLocal = data.getBooleanExtra("from_local", false);
        if (!fromLocal) {
            mLocalFilePath = data.getStringExtra("file_path");
        } else {
            List<PhotoInfo> selectList = (List<PhotoInfo>)
                    data.getSerializableExtra("photo_list");
            if (!CommonUtils.isEmptyList(selectList)) {
                mLocalFilePath = selectList.get(0).getAbsolutePath();
            }
        }

        // The dialog opens before the null check in uploadFile, so a result with no path closes it
        // again at once.
        showLoadingDialog(R.string.text_uploading_dot);
        uploadFile(mLocalFilePath);
    }

    /**
     * 文件选择器上传文件
     * @param mLocalFilePath 本地文件路径
     */
    private void uploadFile(String mLocalFilePath) {
        if (mLocalFilePath == null) {
            dismissDialog();
            return;
        }
        File mFile = new File(mLocalFilePath);
        // Upload works in two steps: the image goes up first, then the returned server path is
        // submitted as the voucher for mChooseOrderId. Progress reports are ignored.
        CommonApiIO.getInstance().uploadImage(mFile, (transferredBytes, totalBytes, done, percent) -> {
            // 图片上传进度
        }, new APIRequestCallback<UploadImageJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(UploadImageJson mData) {
                // 上传线下支付凭证
                uploadPayProof(mData.getData().getUploadFilePath());
            }

            @Override
            public void onError(Tuple2<Integer, String> mError) {
                dismissDialog();
                ToastUtils.showShort(mError._2);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 上传线下支付凭证
     * @param mPicUrl 支付凭证图片url
     */
    private void uploadPayProof(String mPicUrl) {
        // On success the server tip is shown and the list is reloaded, and that reload's
        // onComplete closes the dialog.
        showLoadingDialog();
        MallOrderApiIO.getInstance().doUploadOrderOfflinePayProof(mChooseOrderId, mPicUrl,
                new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(BaseJson mData) {
                        ToastUtils.showShort(mData.getTip());
                        getOrderList();
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> mError) {
                        dismissDialog();
                        ToastUtils.showShort(mError._2);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取订单列表
     */
    private void getOrderList() {
        // Pull-to-refresh already shows its own spinner, so the loading dialog appears only for
        // other reloads; onComplete stops both.
        if (!refresh_mall_order_list.isRefreshing()) {
            showLoadingDialog();
        }
        // Every reload asks for page 1. mPage restarts only after a successful load, and then
        // dealOrderList leaves it at 2; a failed reload keeps the current paging.
        MallOrderApiIO.getInstance().getMallOrderList(mCurrentOrderStatus, 1,
                new APIRequestCallback<MallOrderJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(MallOrderJson mData) {
                        isNeedRefreshOrderList = false;
                        mPage = 1;
                        // 处理列表显示
                        dealOrderList(mData.getData().getRecords(), false);
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> mError) {
                        ToastUtils.showShort(mError._2);
                        if (mOrderListAdapter != null) {
                            mOrderListAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (refresh_mall_order_list != null) {
                            refresh_mall_order_list.setRefreshing(false);
                        }
                        dismissDialog();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // No loading dialog is shown here. After a successful reload mPage is 2, so the first
        // load-more asks for page 2 and, on success, leaves mPage at 3.
        MallOrderApiIO.getInstance().getMallOrderList(mCurrentOrderStatus, mPage,
                new APIRequestCallback<MallOrderJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(MallOrderJson mData) {
                        // 处理列表显示
                        dealOrderList(mData.getData().getRecords(), true);
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> mError) {
                        ToastUtils.showShort(mError._2);
                        if (mOrderListAdapter != null) {
                            mOrderListAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 处理订单列表显示--接口
     *
     * @param mOrderList  订单列表
     * @param isLoadMore 是否加载更多
     */
    private void dealOrderList(List<MallOrderJson.MallOrderList> mOrderList, boolean isLoadMore) {
        // Without an adapter the response is dropped and mPage is not advanced.
        if (mOrderListAdapter == null) return;

        mPage++;

        // 表头 列表 表尾
        List<MallOrderJson.MallOrderList> mTempList = new ArrayList<>();
        try {
            MallOrderJson.MallOrderList mInfo;
            for (int i = 0; i < mOrderList.size(); i++) {
                mInfo = mOrderList.get(i);
                mInfo.setItemType(1);
                mTempList.add(mInfo);

                for (int j = 0; j < mOrderList.get(i).getOrderGoodsList().size(); j++) {
                    mInfo = (MallOrderJson.MallOrderList) mInfo.clone();
                    mInfo.setTempGoods(mInfo.getOrderGoodsList().get(j));
                    mInfo.setItemType(2);
                    mTempList.add(mInfo);
                }
                // The action row is cloned from the last goods clone, or from the original when
                // there are no goods, so it carries that clone's tempGoods.
                mInfo = (MallOrderJson.MallOrderList) mInfo.clone();
                mInfo.setItemType(3);
                mTempList.add(mInfo);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // A reload replaces all rows and a load-more appends; addData then refreshes the view.
        if (!isLoadMore) {
            mOrderListAdapter.getData().clear();
        }
        mOrderListAdapter.addData(mTempList);

        // Whether another page remains is judged on this page's order list, not on the flattened
        // rows; loadMoreEnd stops further load-more requests until the next reload.
        if (CommonUtils.isHasMoreData(mOrderList)) {
            mOrderListAdapter.loadMoreComplete();
        } else {
            mOrderListAdapter.loadMoreEnd();
        }

        // The caller's list is emptied once its rows are copied, but the row objects already added
        // stay in the adapter.
        mOrderList.clear();
    }

    @Override
    public void onDestroy() {
        // This matches the guarded registration in onInitListener, so later refresh events no
        // longer reach a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void widgetClick(View v) {

    }
}
