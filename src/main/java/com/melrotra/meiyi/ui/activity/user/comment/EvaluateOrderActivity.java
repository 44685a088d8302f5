/*
 * Lets the user write an evaluation for one order, mark it anonymous and attach up to MAX_UPLOAD
 * images, then posts it through OrderApiIO. Images are uploaded one at a time as soon as they are
 * picked. onActivityResult passes the picker result to doUploadFile, which fills the
 * mUnLoadImageList queue. uploadFile then sends the head of the queue and calls itself from the
 * success callback for the next item. Each uploaded entry lands in mUploadImageGridAdapter, whose
 * data is the single source both for previews and for the comma-joined image list that doSubmit
 * sends. A successful submit returns result code 1 and closes the screen.
 */
package com.melrotra.meiyi.ui.activity.user.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.item.OnListItemClickListener;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.pickerimage.PickImageHelper;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.listview.NoScrollGridView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.upload.UploadImageGridAdapter;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.common.UploadImageJson;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.io.api.OrderApiIO;
import com.melrotra.meiyi.ui.activity.common.PicturePreviewActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EvaluateOrderActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, AdapterView.OnItemClickListener, OnListItemClickListener {
    /**
     * Cap on images per evaluation; it sizes the grid adapter, limits how many the picker may
     * select, and stops the upload chain once the grid holds this many.
     */
    private final int MAX_UPLOAD = 3;
    private final int REQ_UPLOAD_CODE = 1;
    private NavigationBarLayout nav_evaluate_order;
    private MEditText et_evaluate_order_content;
    private NoScrollGridView gv_feedback_pic;
    private UploadImageGridAdapter mUploadImageGridAdapter;
    private MTextView tv_evaluate_anonymous;
    private MButton btn_evaluate_submit;

    private String mOrderId;
    private PickImageHelper.PickImageOption pickImgOption;
    /**
     * Flipped by each tap on the anonymous row and sent as-is with the evaluation; it starts
     * false.
     */
    private boolean isAnonymous;
    /**
     * Queue of picked images still to upload; index 0 is always the next one sent, and it is
     * removed only after that upload succeeds.
     */
    private List<PhotoInfo> mUnLoadImageList;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_evaluate_order;
    }

    @Override
    protected void onInitView() {
        nav_evaluate_order = findViewById(R.id.nav_evaluate_order);
        et_evaluate_order_content = findViewById(R.id.et_evaluate_order_content);
        gv_feedback_pic = findViewById(R.id.gv_feedback_pic);
        tv_evaluate_anonymous = findViewById(R.id.tv_evaluate_anonymous);
        btn_evaluate_submit = findViewById(R.id.btn_evaluate_submit);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // May be null or empty if the caller passed no id; doSubmit then refuses to send.
        mOrderId = getStringExtra("keyOrderId");
        initPicAdapter();
    }

    private void initPicAdapter() {
        mUploadImageGridAdapter = new UploadImageGridAdapter(mContext);
        mUploadImageGridAdapter.setMaxNum(MAX_UPLOAD);
        gv_feedback_pic.setAdapter(mUploadImageGridAdapter);
    }

    @Override
    protected void onInitListener() {
        nav_evaluate_order.setOnNavigationBarClickListener(this);
        gv_feedback_pic.setOnItemClickListener(this);
        tv_evaluate_anonymous.setOnClickListener(this);
        btn_evaluate_submit.setOnClickListener(this);
        mUploadImageGridAdapter.setOnListItemClickListener(this);
    }

    @Override
    protected void widgetClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_evaluate_submit) {
            doSubmit();
        } else if (id == R.id.tv_evaluate_anonymous || id == R.id.tv_feedback_anonymous) {
            isAnonymous = !isAnonymous;
            // The left drawable mirrors the current flag, showing the checked icon while
            // anonymous.
            tv_evaluate_anonymous.setCompoundDrawablesWithIntrinsicBounds(isAnonymous ? R.mipmap.icon_check_p : R.mipmap.icon_check_n, 0, 0, 0);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results for REQ_UPLOAD_CODE confirmed with RESULT_OK start an upload, so a
        // cancelled pick changes nothing.
        if (RESULT_OK == resultCode && REQ_UPLOAD_CODE == requestCode) {
            doUploadFile(data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The add tile is recognised by its view id, not its position, so any other cell is
        // treated as an uploaded image to preview.
        if (view.getId() != R.id.fl_grid_add_pic) {
            previewPic(position);
        } else {
            initPickerImage();
        }
    }

    @Override
    public void onListItemClick(View view, int position) {
        if (view.getId() == R.id.iv_grid_upload_delete) {
            // Ignores a stale position after the list shrank, which would otherwise fail in
            // remove.
            if (mUploadImageGridAdapter.isArrayIndexOutOfBounds(position)) {
                return;
            }
            mUploadImageGridAdapter.remove(position);
            mUploadImageGridAdapter.notifyDataSetChanged();
        }
    }

    private void initPickerImage() {
        // The option object is built once and reused; only its selection limit changes on each
        // call.
        if (null == pickImgOption) {
            pickImgOption = new PickImageHelper.PickImageOption();
            pickImgOption.multiSelect = true;
        }
        // Example: with 1 image held and MAX_UPLOAD 3 the picker allows 2; Math.max keeps the
        // limit at 0 rather than negative if the adapter ever held more.
        pickImgOption.multiSelectMaxCount = Math.max(MAX_UPLOAD - mUploadImageGridAdapter.getData().size(), 0);
        PickImageHelper.pickImage(mContext, REQ_UPLOAD_CODE, pickImgOption);
    }

    private void previewPic(int position) {
        if (mUploadImageGridAdapter.isArrayIndexOutOfBounds(position)) {
            return;
        }
        List<String> pathList = new ArrayList<>();
        // Every held entry is listed so the preview can page through all of them, starting at the
        // tapped position.
        for (UploadImageJson.UploadImageInfo entity : mUploadImageGridAdapter.getData()) {
            pathList.add(entity.getUploadFilePath());
        }
        Intent intent = new Intent(mContext, PicturePreviewActivity.class);
        intent.putExtra("keyPos", position);
        intent.putStringArrayListExtra("keyUrl", (ArrayList<String>) pathList);
        startActivity(intent);
    }

    private void doSubmit() {
        if (StringUtils.isEmpty(mOrderId)) {
            ToastUtils.showShort(R.string.text_please_choose_complain_type);
            return;
        }
        String text = StringUtils.getEditTextString(et_evaluate_order_content.getText());
        if (StringUtils.isEmpty(text)) {
            ToastUtils.showShort(R.string.text_please_write_complain_content);
            return;
        }
        // The dialog is closed in onComplete, which runs after both success and error.
        showLoadingDialog();
        String picList = "";
        // Empty paths are skipped, and each kept one is followed by a comma, e.g. a and b give
        // "a,b," which the next step trims to "a,b"; with no images the string stays empty and
        // nothing is trimmed.
        for (UploadImageJson.UploadImageInfo item : mUploadImageGridAdapter.getData()) {
            if (!StringUtils.isEmpty(item.getUploadFilePath())) {
                picList += item.getUploadFilePath() + ",";
            }
        }
        if (!StringUtils.isEmpty(picList)) {
            picList = picList.substring(0, picList.length() - 1);
        }
        OrderApiIO.getInstance().doEvaluateOrder(mOrderId, text, isAnonymous, picList,
                new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(StringJson result) {
                        // Result code 1, not RESULT_OK, is the value the order list checks before
                        // it reloads.
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> errorInfo) {
                        ToastUtils.showShort(errorInfo._2);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    private void doUploadFile(Intent data) {
        // Two result shapes are handled: a single path under file_path, or a serialized PhotoInfo
        // list under photo_list. The single-path branch reuses the queue after clearing it.
        if (!data.getBooleanExtra("from_local", false)) {
            String path = data.getStringExtra("file_path");
            if (StringUtils.isEmpty(path)) {
                return;
            }
            if (null == mUnLoadImageList) {
                mUnLoadImageList = new ArrayList<>();
            }
            mUnLoadImageList.clear();
            PhotoInfo entity = new PhotoInfo();
            entity.setAbsolutePath(path);
            mUnLoadImageList.add(entity);
        } else {
            // This replaces the queue reference with the list from the intent, which may be null;
            // the empty check below covers that.
            mUnLoadImageList = (List<PhotoInfo>) data.getSerializableExtra("photo_list");
        }
        if (CommonUtils.isEmptyList(mUnLoadImageList)) {
            return;
        }
        showLoadingDialog(R.string.text_uploading_dot);
        uploadFile();
    }

    // Uploads the pending images one at a time until the list is empty or the limit is reached
    private void uploadFile() {
        // The queue is non-empty here, because doUploadFile checks it first and the success branch
        // recurses only while items remain.
        PhotoInfo photoInfo = mUnLoadImageList.get(0);
        String uploadPath = photoInfo.getAbsolutePath();
        // A missing path ends the whole chain and leaves this item and any later ones queued.
        if (null == uploadPath) {
            dismissDialog();
            return;
        }
        File file = new File(uploadPath);
        CommonApiIO.getInstance().uploadImage(file,
                (bytesWritten, totalBytes, done, progress) -> {
                }, new APIRequestCallback<UploadImageJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(UploadImageJson result) {
                        mUploadImageGridAdapter.addData(result.getData());
                        mUnLoadImageList.remove(0);
                        // Uploads run strictly one after another. For example, a queue of 2 with
                        // an empty grid sends the first image, recurses, sends the second and then
                        // closes the dialog. The chain also stops as soon as the grid reaches
                        // MAX_UPLOAD, even if items are still queued.
                        if (mUploadImageGridAdapter.getData().size() == MAX_UPLOAD || CommonUtils.isEmptyList(mUnLoadImageList)) {
                            dismissDialog();
                        } else {
                            uploadFile();
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> tuple2) {
                        dismissDialog();
                        ToastUtils.showShort(tuple2._2);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
