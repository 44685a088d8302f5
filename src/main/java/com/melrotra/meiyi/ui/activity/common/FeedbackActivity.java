/*
 * Collects a complaint. The user picks a complaint type, writes content, optionally adds a contact
 * and sets an anonymous flag, and attaches up to MAX_UPLOAD images. The type list is fetched from
 * the server on the first tap and then cached for the picker. Each picked image is uploaded right
 * away: the picker result lands in onActivityResult, doUploadFile turns it into the queue
 * mUnLoadImageList, and uploadFile drains that queue one file at a time into the grid adapter. On
 * submit, the chosen type's id and name, the content, the contact, the comma-joined uploaded paths
 * and the anonymous flag go to doComplain. On success a confirm-only dialog is shown, and onSure
 * finishes the screen.
 */
package com.melrotra.meiyi.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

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
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.listview.NoScrollGridView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.upload.UploadImageGridAdapter;
import com.melrotra.meiyi.entity.common.ConfigTypeJson;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.common.UploadImageJson;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, AdapterView.OnItemClickListener, OnListItemClickListener, OnSureCancelListener {
    private NavigationBarLayout nav_feedback;
    private MTextView tv_feedback_type;
    private MTextView tv_feedback_anonymous;
    private MEditText et_feedback_content;
    private MEditText et_feedback_contact;
    private NoScrollGridView gv_feedback_pic;
    private MButton btn_feedback_submit;

    private PickImageHelper.PickImageOption pickImgOption;
    /**
     * The image cap of 3. It is given to the grid adapter, limits how many photos the picker
     * allows, and stops the upload loop.
     */
    private final int MAX_UPLOAD = 3;
    /**
     * Matches the picker's result in onActivityResult. Results with any other request code are
     * ignored.
     */
    private final int REQ_UPLOAD_CODE = 1;
    private UploadImageGridAdapter mUploadImageGridAdapter;
    //未上传的图片
    private List<PhotoInfo> mUnLoadImageList;
    //是否匿名
    private boolean isAnonymous;
    //投诉类型选择器
    private OptionsPickerView pvOptionsComplainType;
    //投诉类型列表
    private List<ConfigTypeJson.ConfigTypeInfo> mComplainTypeList;
    //当前选中的投诉类型
    private ConfigTypeJson.ConfigTypeInfo mComplainInfo;

    @Override
    protected void onInitView() {
        nav_feedback = findViewById(R.id.nav_feedback);
        tv_feedback_type = findViewById(R.id.tv_feedback_type);
        tv_feedback_anonymous = findViewById(R.id.tv_feedback_anonymous);
        et_feedback_content = findViewById(R.id.et_feedback_content);
        et_feedback_contact = findViewById(R.id.et_feedback_contact);
        gv_feedback_pic = findViewById(R.id.gv_feedback_pic);
        btn_feedback_submit = findViewById(R.id.btn_feedback_submit);
    }

    @Override
    protected void onInitData(Bundle mSaveInstanceState) {
        initPicAdapter();
    }

    private void initPicAdapter() {
        mUploadImageGridAdapter = new UploadImageGridAdapter(mContext);
        // The grid adapter receives the same cap, which keeps the grid and the upload loop
        // agreeing on the limit.
        mUploadImageGridAdapter.setMaxNum(MAX_UPLOAD);
        gv_feedback_pic.setAdapter(mUploadImageGridAdapter);
    }

    @Override
    protected void onInitListener() {
        nav_feedback.setOnNavigationBarClickListener(this);
        // setOnClickListener(this) relies on the base activity being a click listener, and the
        // clicked ids are then sorted in widgetClick.
        tv_feedback_type.setOnClickListener(this);
        gv_feedback_pic.setOnItemClickListener(this);
        tv_feedback_anonymous.setOnClickListener(this);
        btn_feedback_submit.setOnClickListener(this);
        mUploadImageGridAdapter.setOnListItemClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feedback_type:
                showComplainType();
                break;
            case R.id.tv_feedback_anonymous:
                // The flag and the check icon flip together, so the icon always shows the value
                // that doSubmit will send.
                isAnonymous = !isAnonymous;
                tv_feedback_anonymous.setCompoundDrawablesWithIntrinsicBounds(isAnonymous ? R.mipmap.icon_check_p : R.mipmap.icon_check_n, 0, 0, 0);
                break;
            case R.id.btn_feedback_submit:
                doSubmit();
                break;
            default:
                break;

        }
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_feedback;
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
        // A cancelled picker returns a code other than RESULT_OK, so nothing is uploaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_UPLOAD_CODE) {
                doUploadFile(data);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The "add" cell is recognised by its view id fl_grid_add_pic. Tapping any other cell
        // previews that image at its position.
        if (view.getId() != R.id.fl_grid_add_pic) {
            previewPic(position);
        } else {
            initPickerImage();
        }
    }

    @Override
    public void onListItemClick(View view, int position) {
        if (view.getId() == R.id.iv_grid_upload_delete) {
            // The bounds check ignores a delete tap whose position no longer exists in the adapter
            // data.
            if (mUploadImageGridAdapter.isArrayIndexOutOfBounds(position)) {
                return;
            }
            mUploadImageGridAdapter.remove(position);
            mUploadImageGridAdapter.notifyDataSetChanged();
        }
    }

    private void initPickerImage() {
        if (pickImgOption == null) {
            pickImgOption = new PickImageHelper.PickImageOption();
            pickImgOption.multiSelect = true;
        }
        // Limits the picker to the free slots. For example, with 1 image already uploaded, 3 - 1 =
        // 2 may be chosen. Math.max keeps the count at 0 rather than negative if the grid is
        // already full.
        pickImgOption.multiSelectMaxCount = Math.max(MAX_UPLOAD - mUploadImageGridAdapter.getData().size(), 0);
        PickImageHelper.pickImage(mContext, REQ_UPLOAD_CODE, pickImgOption);
    }

    private void previewPic(int pos) {
        if (mUploadImageGridAdapter.isArrayIndexOutOfBounds(pos)) {
            return;
        }
        // Passes every uploaded path, not only the tapped one, so the preview can page through all
        // images starting at pos.
        ArrayList<String> picList = new ArrayList<>();
        for (UploadImageJson.UploadImageInfo model : mUploadImageGridAdapter.getData()) {
            picList.add(model.getUploadFilePath());
        }
        Intent mIntent = new Intent(mContext, PicturePreviewActivity.class);
        mIntent.putExtra("keyPos", pos);
        mIntent.putStringArrayListExtra("keyUrl", picList);
        startActivity(mIntent);
    }

    private void showComplainType() {
        // On the first tap the list is empty, so it is fetched and the picker opens from the
        // fetch's success callback. Later taps reuse the cached list.
        if (CommonUtils.isEmptyList(mComplainTypeList)) {
            getComplainTypeList();
            return;
        }
        showComplainPickerView();
    }

    private void showComplainPickerView() {
        // The picker and its list are set up once and reused on later taps.
        if (pvOptionsComplainType == null) {
            OptionsPickerView.Builder mBuilder = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
                // Ignores an out-of-range selection. Otherwise it stores the chosen type, whose id
                // and name doSubmit later sends.
                if (CommonUtils.isArrayIndexOutOfBounds(mComplainTypeList, options1)) {
                    return;
                }
                mComplainInfo = mComplainTypeList.get(options1);
                tv_feedback_type.setText(mComplainTypeList.get(options1).getName());
            }).setTitleText(getString(R.string.text_complain_type));
            pvOptionsComplainType = mBuilder.build();
            pvOptionsComplainType.setPicker(mComplainTypeList);
        }
        pvOptionsComplainType.show();
    }

    private void doSubmit() {
        // Validation order: a type with a non-empty id first, then non-empty content. The contact
        // and the images are optional.
        if (mComplainInfo == null || StringUtils.isEmpty(mComplainInfo.getId())) {
            ToastUtils.showShort(R.string.text_please_choose_complain_type);
            return;
        }
        String complainContent = StringUtils.getEditTextString(et_feedback_content.getText());
        if (StringUtils.isEmpty(complainContent)) {
            ToastUtils.showShort(R.string.text_please_write_complain_content);
            return;
        }
        // The loading dialog appears only after validation passes, and onComplete dismisses it
        // whether the request succeeds or fails.
        showLoadingDialog();
        String picList = "";
        // Skips images with empty paths and joins the rest with commas. For example, "a.jpg" and
        // "b.jpg" give "a.jpg,b.jpg," and then "a.jpg,b.jpg" after trimming. With no images the
        // result is "".
        for (UploadImageJson.UploadImageInfo model : mUploadImageGridAdapter.getData()) {
            if (!StringUtils.isEmpty(model.getUploadFilePath())) {
                picList = picList + model.getUploadFilePath() + ",";
            }
        }
        // drop the trailing separator
        if (!StringUtils.isEmpty(picList)) {
            picList = picList.substring(0, picList.length() - 1);
        }
        String linkPhone = StringUtils.getEditTextString(et_feedback_contact.getText());

        CommonApiIO.getInstance().doComplain(mComplainInfo.getId(), mComplainInfo.getName(), complainContent, linkPhone, picList, isAnonymous, new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(StringJson json) {
                // The dialog hides its cancel button, leaving only confirm.
                MaterialDialog.newInstance(new DialogParams().setShowCancel(false)
                        .setContent(getString(R.string.text_submit_success)))
                        .show(getSupportFragmentManager(), "tips_dialog");
            }

            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                // The server's error message, the second tuple element, is shown as a toast.
                ToastUtils.showShort(errorInfo._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    @Override
    public void onCancel(int i, String s) {
    }

    /**
     * Closes the screen when the user confirms.
     */
    @Override
    public void onSure(int i, String s) {
        finish();
    }

    //获取投诉类型列表
    private void getComplainTypeList() {
        // Shows a loading dialog, which onComplete closes after success or error.
        showLoadingDialog();
        CommonApiIO.getInstance().getConfigTypeList("3", new APIRequestCallback<ConfigTypeJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(ConfigTypeJson json) {
                // Clears and refills the same list instead of replacing it, so the field keeps its
                // object. The picker is then opened with the new data.
                if (mComplainTypeList == null) {
                    mComplainTypeList = new ArrayList<>();
                }
                mComplainTypeList.clear();
                mComplainTypeList.addAll(json.getData());
                showComplainPickerView();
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

    private void doUploadFile(Intent mData) {
        // The picker result comes in two shapes. When "from_local" is false, a single path arrives
        // in "file_path" and is wrapped as one PhotoInfo. Otherwise the whole selection arrives as
        // "photo_list".
        boolean isCompress = !mData.getBooleanExtra("from_local", false);
        if (isCompress) {
            String filePath = mData.getStringExtra("file_path");
            if (StringUtils.isEmpty(filePath)) {
                return;
            }
            if (mUnLoadImageList == null) {
                mUnLoadImageList = new ArrayList<>();
            }
            // Clearing the old queue means no leftovers from an earlier batch are uploaded again
            // with the new file.
            mUnLoadImageList.clear();
            PhotoInfo mImageModel = new PhotoInfo();
            mImageModel.setAbsolutePath(filePath);
            mUnLoadImageList.add(mImageModel);
        } else {
            mUnLoadImageList = (List<PhotoInfo>) mData.getSerializableExtra("photo_list");
        }
        // An empty selection returns before the loading dialog, so no dialog is left open.
        if (CommonUtils.isEmptyList(mUnLoadImageList)) {
            return;
        }
        showLoadingDialog(R.string.text_uploading_dot);
        uploadFile();
    }

    private void uploadFile() {
        // Always uploads the head of the queue. Each success removes it and starts the next, so
        // files go up one by one in pick order.
        String filePath = mUnLoadImageList.get(0).getAbsolutePath();
        // A null path ends the batch and closes the dialog. The remaining entries stay in the
        // queue.
        if (filePath == null) {
            dismissDialog();
            return;
        }
        File file = new File(filePath);
        // Upload progress is not reported, because the progress callback is empty.
        CommonApiIO.getInstance().uploadImage(file, (bytesWritten, totalBytes, done, index) -> {
        }, new APIRequestCallback<UploadImageJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(UploadImageJson json) {
                mUploadImageGridAdapter.addData(json.getData());
                mUnLoadImageList.remove(0);
                // Stops once the grid reaches the cap, even if entries remain queued. For example,
                // with 2 images already present, the next success brings the grid to 3 and ends
                // the loop.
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

            // The loading dialog is closed in the success and error branches, because onComplete
            // does nothing here.
            @Override
            public void onComplete() {

            }
        });
    }
}
