/*
 * Lets the user review every goods item of one mall order, then submits all reviews in a single
 * request. getOrderInfo loads the order and fills the adapter only when its status is "4" and it
 * is not yet reviewed; otherwise a tip dialog is shown instead. Taps inside an item go through
 * onItemClick, which records the item position that the picker result and the upload callbacks
 * later write to. Picked photos are queued and uploaded one at a time, and each upload result is
 * appended to that item's image list. doSubmit checks that every item has text and a score, then
 * builds the JSON array by hand.
 */
package com.melrotra.meiyi.ui.activity.mall.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.item.OnListItemChildClickListener;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.pickerimage.PickImageHelper;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.order.MallOrderEvaluateGoodsAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.common.UploadImageJson;
import com.melrotra.meiyi.entity.mall.order.MallOrderEvaluateInfo;
import com.melrotra.meiyi.entity.mall.order.MallOrderGoodsInfo;
import com.melrotra.meiyi.entity.mall.order.MallOrderInfoJson;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.io.api.MallOrderApiIO;
import com.melrotra.meiyi.ui.activity.common.PicturePreviewActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*-------------------------------------------------------------------------------
 *  商城订单评价
 *-------------------------------------------------------------------------------
 */
public class MallOrderEvaluateActivity extends BaseTranBarActivity implements OnNavigationBarClickListener
                                                                            ,OnListItemChildClickListener
                                                                            ,OnSureCancelListener{

    private NavigationBarLayout nav_mall_order_evaluate;
    private MRecyclerView rcv_mall_order_evaluate;

    private MallOrderEvaluateGoodsAdapter  mMallOrderEvaluateAdapter;

    private String mOrderId;//订单ID

    /**
     * Index of the goods item whose child view was last tapped; stays -1 until the first tap. The
     * asynchronous upload callbacks and deletePic read it to know which item to update, so it must
     * be set before the picker opens.
     */
    private int mCurrentItemPosition = -1;

    /**
     * Per-item image cap: it blocks opening the picker, sizes the picker's selection limit and
     * stops the upload chain early.
     */
    private final int UPLOAD_MAX_NUM = 3;
    private final int REQ_UPLOAD_CODE = 1;
    private PickImageHelper.PickImageOption pickImgOption;

    /**
     * Queue of picked photos still to upload; uploadFile always takes index 0 and removes it after
     * each successful upload.
     */
    private List<PhotoInfo>  mUnLoadImageList;
    private File mFile;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_mall_order_evaluate;
    }

    @Override
    protected void onInitView() {
        nav_mall_order_evaluate = findViewById(R.id.nav_mall_order_evaluate);
        rcv_mall_order_evaluate = findViewById(R.id.rcv_mall_order_evaluate);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        mOrderId = getStringExtra("keyOrderId");
        // The adapter must exist before getOrderInfo runs, because its success callback fills the
        // adapter's data.
        initAdapter();

        getOrderInfo();
    }

    /**
     * init adapter
     */
    private void initAdapter() {
        //RecyclerView init
        rcv_mall_order_evaluate.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_mall_order_evaluate.addItemDecoration(ItemSpacesDecoration.getItemLTRDPDecoration(10, 10));

        //Adapter init
        mMallOrderEvaluateAdapter = new MallOrderEvaluateGoodsAdapter(mContext, new ArrayList<>());
        mMallOrderEvaluateAdapter.setCenterEmpty(getLayoutInflater(),rcv_mall_order_evaluate);
        mMallOrderEvaluateAdapter.bindToRecyclerView(rcv_mall_order_evaluate);
    }

    @Override
    protected void onInitListener() {
        nav_mall_order_evaluate.setOnNavigationBarClickListener(this);
        mMallOrderEvaluateAdapter.setOnListItemChildClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {
        doSubmit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker (any result other than RESULT_OK) is ignored, so no upload starts.
        if (resultCode != RESULT_OK) return;

        if (requestCode == REQ_UPLOAD_CODE) {
            doUploadFile(data);
        }
    }

    @Override
    public void onItemClick(View view, int itemPosition, int childPosition) {
        // Stored before the switch so the later upload callbacks and deletePic target this same
        // item.
        mCurrentItemPosition = itemPosition;

        MallOrderEvaluateInfo commentInfo = mMallOrderEvaluateAdapter.getItem(itemPosition);
        if(commentInfo == null) return;

        switch (view.getId()) {
            case R.id.fl_grid_add_pic:
                initPickerImage(commentInfo);
                break;
            case R.id.iv_grid_upload_delete:
                deletePic(commentInfo,childPosition);
                break;
            // Any child view other than the add tile or the delete icon is treated as a tap on an
            // uploaded picture.
            default:
                previewPic(commentInfo,childPosition);
                break;
        }
    }

    @Override
    public void onCancel(int requestCode, String type) {
        finish();
    }

    @Override
    public void onSure(int requestCode, String type) {
        finish();
    }

    /**
     * 提交评价
     */
    private void doSubmit() {
        // A missing order id shows a toast and stops before any validation or request.
        if(ToastUtils.showEmptyShortToast(mOrderId,R.string.text_exception_order_id)) return;

        // Each element carries four string fields: orderGoodId, content, fraction and img. An
        // empty goods list yields "[]", and that is still sent.
        StringBuilder jsonArrays = new StringBuilder("[");

        List<MallOrderEvaluateInfo> data = mMallOrderEvaluateAdapter.getData();
        // The first item without text or without a positive score stops the whole submit with a
        // toast, so nothing is sent until every item is complete.
        for (int i = 0; i < data.size(); i++) {
            MallOrderEvaluateInfo commentInfo = mMallOrderEvaluateAdapter.getItem(i);

            if(StringUtils.isEmpty(commentInfo.getTempCommentContent())) {
                ToastUtils.showShort(R.string.text_hint_input_evaluate_content);
                return;
            }

            if(commentInfo.getTempGoodsScore() <= 0) {
                ToastUtils.showShort(R.string.text_please_select_evaluate_star);
                return;
            }

            // Example: id "12", content a"b, score 5 and images x.jpg and y.jpg give
            // {"orderGoodId":"12","content":"a\"b","fraction":"5","img":"x.jpg,y.jpg"}. A trailing
            // comma is added after every element except the last.
            jsonArrays.append("{").append("\"orderGoodId\":").append("\"").append(StringUtils.getNoNullString(commentInfo.getId())).append("\",").append("\"content\":").append("\"").append(escapeJson(StringUtils.getNoNullString(commentInfo.getTempCommentContent()))).append("\",").append("\"fraction\":").append("\"").append(commentInfo.getTempGoodsScore()).append("\",").append("\"img\":").append("\"").append(formatIds(commentInfo.getTempImageIds())).append(i == mMallOrderEvaluateAdapter.getData().size() - 1?"\"}":"\"},");
        }

        jsonArrays.append("]");

        showLoadingDialog();
        MallOrderApiIO.getInstance().doEvaluateMallOrder(jsonArrays.toString(),new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(BaseJson json) {
                ToastUtils.showShort(R.string.text_publish_success);
                // Result code 1 tells the caller the review was published; the screen then closes.
                setResult(1);
                finish();
            }

            @Override
            public void onError(Tuple2<Integer, String> exception) {
                ToastUtils.showShort(exception._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    /**
     * 转义字符串，使其可放入JSON字符串值中
     */
    private String escapeJson(String text) {
        // JSONObject.quote returns the text escaped and wrapped in double quotes, and the
        // substring drops those two outer quotes. For example, a"b becomes "a\"b" and then a\"b,
        // ready to sit inside the quotes added by doSubmit.
        String quoted = JSONObject.quote(text);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * 将已上传图片的路径以逗号拼接
     * @param imgIds 已上传的图片
     * @return 逗号分隔的图片路径，无图片时为空串
     */
    private String formatIds(List<UploadImageJson.UploadImageInfo> imgIds) {
        // A null or empty list gives an empty string, so the img field becomes "".
        if(CommonUtils.isEmptyList(imgIds)) return "";
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < imgIds.size(); i++) {
            if(i == imgIds.size()-1) {
                ids.append(imgIds.get(i).getUploadFilePath());
            } else {
                ids.append(imgIds.get(i).getUploadFilePath()).append(",");
            }
        }
        return ids.toString();
    }

    /*-------------------------------------Picture Upload-------------------------------------*/
    private void initPickerImage(MallOrderEvaluateInfo commentInfo) {
        // With 3 images already uploaded, the picker is not opened at all.
        if(CommonUtils.getListSize(commentInfo.getTempImageIds()) >= UPLOAD_MAX_NUM) {
            ToastUtils.showShort("最多选择" + UPLOAD_MAX_NUM + "张照片");
            return;
        }

        //开始选择图片
        if(pickImgOption == null) {
            pickImgOption = new PickImageHelper.PickImageOption();
            pickImgOption.multiSelect = true;
        }

        // Only the remaining slots can be selected; for example, 1 existing image gives 3 - 1 = 2.
        // The early return above already keeps this above zero.
        pickImgOption.multiSelectMaxCount = UPLOAD_MAX_NUM>CommonUtils.getListSize(commentInfo.getTempImageIds())?UPLOAD_MAX_NUM-CommonUtils.getListSize(commentInfo.getTempImageIds()):0;
        PickImageHelper.pickImage(mContext, REQ_UPLOAD_CODE, pickImgOption);
    }

    /**
     * 删除图片
     * @param commentInfo
     */
    private void deletePic(MallOrderEvaluateInfo commentInfo, int childPosition) {
        // An index outside the image list is ignored.
        if(CommonUtils.isArrayIndexOutOfBounds(commentInfo.getTempImageIds(),childPosition)) return;

        commentInfo.getTempImageIds().remove(childPosition);
        // This writes back at mCurrentItemPosition, which onItemClick set to this same item just
        // before.
        mMallOrderEvaluateAdapter.setData(mCurrentItemPosition,commentInfo);
    }

    /**
     * 图片预览
     * @param commentInfo
     * @param position
     */
    private void previewPic(MallOrderEvaluateInfo commentInfo, int position) {
        // The preview opens on the tapped image and receives the upload paths of all of this
        // item's images.
        if(CommonUtils.isArrayIndexOutOfBounds(commentInfo.getTempImageIds(),position)) return;

        ArrayList<String> previewPics = new ArrayList<String>();
        for (int j = 0; j < commentInfo.getTempImageIds().size(); j++) {
            previewPics.add(commentInfo.getTempImageIds().get(j).getUploadFilePath());
        }
        Intent intent = new Intent(mContext, PicturePreviewActivity.class);
        intent.putExtra("keyPos",position);
        intent.putStringArrayListExtra("keyUrl",previewPics);
        startActivity(intent);
    }

    /**
     * 图片上传
     * @param data
     */
    private void doUploadFile(Intent data) {
        //处理拍摄或相册获取到的图片
        boolean isFromAlbum = data.getBooleanExtra("from_local", false);
        // A camera result carries one file path, so the queue is rebuilt with a single photo. An
        // album result replaces the queue with the returned photo list, which may be null.
        if (!isFromAlbum) { //拍摄获取的图片，返回图片地址
            String filePath = data.getStringExtra("file_path");
            if (StringUtils.isEmpty(filePath)) {
                return;
            }

            if(mUnLoadImageList == null) {
                mUnLoadImageList = new ArrayList<>();
            }
            mUnLoadImageList.clear();
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setAbsolutePath(filePath);
            mUnLoadImageList.add(photoInfo);
        } else {    //从相册获取到的图片
            mUnLoadImageList = (List<PhotoInfo>) data.getSerializableExtra("photo_list");
        }

        // With nothing to upload, no loading dialog is shown.
        if (CommonUtils.isEmptyList(mUnLoadImageList)) {
            return;
        }

        // The dialog opened here is closed only when the upload chain stops, on success or on
        // error.
        showLoadingDialog(R.string.text_uploading_dot);
        uploadFile();
    }

    /***
     * 图片上传
     */
    private void uploadFile() {

        // A null path at the head of the queue ends the chain and closes the dialog.
        String filePath = mUnLoadImageList.get(0).getAbsolutePath();
        if (filePath == null) {
            dismissDialog();
            return;
        }
        mFile = new File(filePath);

        // The progress listener does nothing; only the final result is used.
        CommonApiIO.getInstance().uploadImage(mFile, (bytesWritten, contentLength, done, callbackCount) -> {
        }, new APIRequestCallback<UploadImageJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(UploadImageJson json) {
                // The result goes to the item recorded at tap time. If that position no longer
                // holds an item, the result is dropped.
                MallOrderEvaluateInfo commentInfo = mMallOrderEvaluateAdapter.getItem(mCurrentItemPosition);
                if(commentInfo == null) return;

                if (commentInfo.getTempImageIds() == null) {
                    commentInfo.setTempImageIds(new ArrayList<>());
                }
                commentInfo.getTempImageIds().add(json.getData());
                mMallOrderEvaluateAdapter.setData(mCurrentItemPosition,commentInfo);

                // Example: an item has 1 image and the user picks 2. After the first upload it has
                // 2 images and 1 photo is queued, so the next upload starts. After the second it
                // has 3, which stops the chain. Each call is chained from the previous success, so
                // uploads never overlap.
                mUnLoadImageList.remove(0);
                if (commentInfo.getTempImageIds().size() == UPLOAD_MAX_NUM || CommonUtils.isEmptyList(mUnLoadImageList)) { //完成上传
                    dismissDialog();
                } else {
                    uploadFile();
                }
            }
            @Override
            public void onError(Tuple2<Integer, String> exception) {
                // An error ends the chain; photos still queued are not uploaded.
                dismissDialog();
                ToastUtils.showShort(exception._2);
            }
            @Override
            public void onComplete() {
            }
        });
    }

    private void showConfirmDialog(String tips) {
        // A single-button tip without a title. The activity's onSure and onCancel both finish the
        // screen.
        DialogParams params = new DialogParams()
                .setContent(tips)
                .setShowTitle(false)
                .setContentSize(18)
                .setShowCancel(false)
                .setContentColor(ColorUtils.getColorById(mContext,R.color.color_333333));
        MaterialDialog.newInstance(params).show(getSupportFragmentManager(), "tips_dialog");
    }

    /**
     * 获取订单详情
     */
    private void getOrderInfo() {
        // The same missing-id check as doSubmit, but with its own message.
        if(ToastUtils.showEmptyShortToast(mOrderId,R.string.text_exception_id)) return;

        showLoadingDialog();
        MallOrderApiIO.getInstance().getMallOrderInfo(mOrderId,new APIRequestCallback<MallOrderInfoJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallOrderInfoJson json) {
                if(mMallOrderEvaluateAdapter == null) return;

                //判断订单状态(4:待评价)
                if(!"4".equals(json.getData().getStatus())) {
                    // Only status "4" (awaiting review) with isReview not "1" reaches the list
                    // below; otherwise only the tip shows and the list stays empty.
                    showConfirmDialog(getString(R.string.text_exception_order_status));
                    return;
                } else {
                    if("1".equals(json.getData().getIsReview())) {//该订单已评价
                        showConfirmDialog(getString(R.string.text_order_already_evaluate));
                        return;
                    }
                }


                // Copies the display fields of each goods item. The temp content, score and image
                // fields start unset, so the user must fill them before submitting.
                List<MallOrderEvaluateInfo> orderList = new ArrayList<>();
                if(json.getData().getOrderGoodsList() != null) {
                    for (MallOrderGoodsInfo orderInfo : json.getData().getOrderGoodsList()) {
                        MallOrderEvaluateInfo evaluateInfo = new MallOrderEvaluateInfo();
                        evaluateInfo.setId(orderInfo.getId());
                        evaluateInfo.setGoodId(orderInfo.getGoodId());
                        evaluateInfo.setOrderId(orderInfo.getOrderId());
                        evaluateInfo.setGoodImg(orderInfo.getGoodImg());
                        evaluateInfo.setGoodNum(orderInfo.getGoodNum());
                        evaluateInfo.setTitle(orderInfo.getTitle());
                        evaluateInfo.setOriginalPrice(orderInfo.getOriginalPrice());
                        evaluateInfo.setMoney(orderInfo.getMoney());
                        evaluateInfo.setSku(orderInfo.getSku());
                        evaluateInfo.setSpecId(orderInfo.getSpecId());
                        evaluateInfo.setSpecKey(orderInfo.getSpecKey());
                        evaluateInfo.setIsReview(orderInfo.getIsReview());
                        evaluateInfo.setStatus(orderInfo.getStatus());

                        orderList.add(evaluateInfo);
                    }
                }

                // Replaces the current contents rather than appending, so a second load would not
                // duplicate items.
                mMallOrderEvaluateAdapter.getData().clear();
                mMallOrderEvaluateAdapter.addData(orderList);
            }

            @Override
            public void onError(Tuple2<Integer, String> exception) {
                ToastUtils.showShort(exception._2);
            }

            @Override
            public void onComplete() {
                // Runs after both success and error, so the loading dialog always closes.
                dismissDialog();
            }
        });
    }

}
