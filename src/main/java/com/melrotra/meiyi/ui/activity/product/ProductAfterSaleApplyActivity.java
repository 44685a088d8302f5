/*
 * Lets the user file an after-sale request for a product: choose a request type from a list loaded
 * from the server, fill in customer, contact, company and description, and attach up to three
 * images. Tapping the type row loads the type list on first use and then opens a picker whose
 * choice is kept in mConfigTypeInfo. Picked images come back through onActivityResult into a queue
 * (mUnLoadImageList) that doUploadFile and uploadFile drain one request at a time, adding each
 * server result to the grid adapter. doSubmit checks the inputs, joins the uploaded image paths
 * with commas and sends the request.
 */
package com.melrotra.meiyi.ui.activity.product;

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
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.listview.NoScrollGridView;
import com.melrovel.library.ui.widget.listview.NoScrollListView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.upload.UploadImageGridAdapter;
import com.melrotra.meiyi.entity.common.ConfigTypeJson;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.common.UploadImageJson;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.io.api.ProductApiIO;
import com.melrotra.meiyi.ui.activity.common.PicturePreviewActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 售后申请
 *
 */
public class ProductAfterSaleApplyActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, AdapterView.OnItemClickListener, OnListItemClickListener, OnSureCancelListener {
    private NavigationBarLayout nav_product_after_sale_apply;
    private TextTextArrowLayout ttal_after_sale_apply_type;
    private TextEditLayout tel_after_sale_apply_customer, tel_after_sale_apply_contact, tel_after_sale_apply_company;
    private MEditText et_after_sale_apply_content;
    private NoScrollGridView gv_after_sale_apply_pic;
    private NoScrollListView lv_after_sale_apply_ques;
    private MButton btn_after_sale_apply;
    /**
     * Caps the number of images in the grid; it sets the picker's selection limit and stops the
     * upload chain.
     */
    private final int MAX_UPLOAD = 3;
    /**
     * Request code passed to the image picker and matched again in onActivityResult.
     */
    private final int REQ_UPLOAD_CODE = 1;
    private PickImageHelper.PickImageOption pickImgOption;
    private UploadImageGridAdapter mUploadImageGridAdapter;
    /**
     * Queue of picked local photos waiting to upload; the head is uploaded first and removed once
     * its upload succeeds.
     */
    private List<PhotoInfo> mUnLoadImageList;
    private OptionsPickerView pvOptionsAfterSaleType;
    /**
     * Type list cached from the server; it stays null or empty until the first successful load.
     */
    private List<ConfigTypeJson.ConfigTypeInfo> mConfigTypeList;
    /**
     * The type the user chose; it stays null until a picker selection, and doSubmit refuses to
     * send without it.
     */
    private ConfigTypeJson.ConfigTypeInfo mConfigTypeInfo;
    private String mProductId;


    @Override
    public int getTranBarResID() {
        return R.layout.activity_product_after_sale_apply;
    }

    @Override
    protected void onInitView() {
        nav_product_after_sale_apply = findViewById(R.id.nav_product_after_sale_apply);
        ttal_after_sale_apply_type = findViewById(R.id.ttal_after_sale_apply_type);
        tel_after_sale_apply_customer = findViewById(R.id.tel_after_sale_apply_customer);
        tel_after_sale_apply_contact = findViewById(R.id.tel_after_sale_apply_contact);
        tel_after_sale_apply_company = findViewById(R.id.tel_after_sale_apply_company);
        et_after_sale_apply_content = findViewById(R.id.et_after_sale_apply_content);
        gv_after_sale_apply_pic = findViewById(R.id.gv_after_sale_apply_pic);
        lv_after_sale_apply_ques = findViewById(R.id.lv_after_sale_apply_ques);
        btn_after_sale_apply = findViewById(R.id.btn_after_sale_apply);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // This may be null if the caller passed no extra; doSubmit checks it before sending.
        mProductId = getStringExtra("keyProductId");
        initPicAdapter();
    }

    /**
     * onInitListener registers a listener on mUploadImageGridAdapter, so this must have run first
     * or that call dereferences null.
     */
    private void initPicAdapter() {
        mUploadImageGridAdapter = new UploadImageGridAdapter(mContext);
        mUploadImageGridAdapter.setMaxNum(MAX_UPLOAD);
        gv_after_sale_apply_pic.setAdapter(mUploadImageGridAdapter);
    }

    @Override
    protected void onInitListener() {
        nav_product_after_sale_apply.setOnNavigationBarClickListener(this);
        ttal_after_sale_apply_type.setOnClickListener(this);
        btn_after_sale_apply.setOnClickListener(this);
        gv_after_sale_apply_pic.setOnItemClickListener(this);
        mUploadImageGridAdapter.setOnListItemClickListener(this);
    }

    /**
     * Receives clicks from the type row and the submit button, both registered with this as their
     * click listener.
     */
    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ttal_after_sale_apply_type:
                showAfterSaleType();
                break;
            case R.id.btn_after_sale_apply:
                doSubmit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    /**
     * Only a successful result for the picker request is handled; a cancelled pick leaves the grid
     * and queue untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && requestCode == REQ_UPLOAD_CODE) {
            doUploadFile(data);
        }
    }

    /**
     * The add cell is recognised by its item view id; any other cell opens the preview at that
     * position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() instanceof UploadImageGridAdapter) {
            if (view.getId() == R.id.fl_grid_add_pic) {
                initPickerImage();
            } else {
                previewPic(position);
            }
        }
    }

    /**
     * Handles the delete icon inside a grid cell; the bounds check ignores positions the adapter
     * no longer holds.
     */
    @Override
    public void onListItemClick(View view, int position) {
        if (view.getId() == R.id.iv_grid_upload_delete) {
            if (mUploadImageGridAdapter.isArrayIndexOutOfBounds(position)) return;
            mUploadImageGridAdapter.remove(position);
            mUploadImageGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Confirming a dialog closes the screen.
     */
    @Override
    public void onSure(int requestCode, String sureInput) {
        finish();
    }

    @Override
    public void onCancel(int requestCode, String cancelInput) {

    }

    /**
     * The option object is created once and reused; only the selection limit is recomputed on each
     * open.
     */
    private void initPickerImage() {
        if (pickImgOption == null) {
            pickImgOption = new PickImageHelper.PickImageOption();
            pickImgOption.multiSelect = true;
        }
        // The limit is the number of free slots, for example 3 - 1 = 2 when one image is already
        // shown; Math.max keeps it from going negative.
        pickImgOption.multiSelectMaxCount = Math.max(MAX_UPLOAD - mUploadImageGridAdapter.getData().size(), 0);
        PickImageHelper.pickImage(mContext, REQ_UPLOAD_CODE, pickImgOption);
    }

    /**
     * Passes every uploaded path plus the tapped position, so the preview can start on that image
     * and page through the rest.
     */
    private void previewPic(int position) {
        if(mUploadImageGridAdapter.isArrayIndexOutOfBounds(position)) return;
        List<UploadImageJson.UploadImageInfo> data = mUploadImageGridAdapter.getData();
        List<String> imgPath = new ArrayList<>();
        for (UploadImageJson.UploadImageInfo uploadImageInfo : data) {
            imgPath.add(uploadImageInfo.getUploadFilePath());
        }

        Intent intent = new Intent(mContext, PicturePreviewActivity.class);
        intent.putExtra("keyPos", position);
        intent.putStringArrayListExtra("keyUrl", (ArrayList<String>) imgPath);
        startActivity(intent);
    }

    /**
     * The list loads lazily: the first tap fetches it and the fetch opens the picker on success,
     * while later taps reuse the cache. An empty result makes the next tap fetch again.
     */
    private void showAfterSaleType() {
        if (CommonUtils.isEmptyList(mConfigTypeList)) {
            getAfterSaleTypeList();
        } else {
            showAfterSalePickerView();
        }
    }

    /**
     * The picker is built once with the cached list; its callback stores the chosen entry and
     * shows its name in the row.
     */
    private void showAfterSalePickerView() {
        if (pvOptionsAfterSaleType == null) {
            pvOptionsAfterSaleType = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
                // Ignores a selection index that falls outside the cached list.
                if(CommonUtils.isArrayIndexOutOfBounds(mConfigTypeList, options1)) return;
                mConfigTypeInfo = mConfigTypeList.get(options1);
                ttal_after_sale_apply_type.setArrowText(mConfigTypeList.get(options1).getName());
            }).setTitleText(getString(R.string.text_complain_type)).build();
            pvOptionsAfterSaleType.setPicker(mConfigTypeList);
        }
        pvOptionsAfterSaleType.show();
    }

    /**
     * Checks run in a fixed order (product id, type, customer name, contact, description), and the
     * first failure shows a toast and sends nothing. Company is optional.
     */
    private void doSubmit() {
        if (StringUtils.isEmpty(mProductId)) {
            ToastUtils.showShort(R.string.text_exception_id);
            return;
        }
        if(mConfigTypeInfo == null || StringUtils.isEmpty(mConfigTypeInfo.getId())){
            ToastUtils.showShort(R.string.text_please_choose_after_sale_type);
            return;
        }
        String customerName = tel_after_sale_apply_customer.getEditText();
        String contactInfo = tel_after_sale_apply_contact.getEditText();
        String company = tel_after_sale_apply_company.getEditText();
        String description = StringUtils.getEditTextString(et_after_sale_apply_content.getText());
        if(StringUtils.isEmpty(customerName)){
            ToastUtils.showShort(R.string.text_please_input_customer_name);
            return;
        }
        if(StringUtils.isEmpty(contactInfo)){
            ToastUtils.showShort(R.string.text_please_input_contact_info);
            return;
        }
        if(StringUtils.isEmpty(description)){
            ToastUtils.showShort(R.string.text_please_input_ques_desc);
            return;
        }

        showLoadingDialog();
        // Builds the attachment field by appending each non-empty path plus a comma. For example,
        // paths a and b give "a,b," and then "a,b"; with no images it stays an empty string.
        String attachs = "";
        List<UploadImageJson.UploadImageInfo> imageList = mUploadImageGridAdapter.getData();
        for (UploadImageJson.UploadImageInfo uploadImageInfo : imageList) {
            if (!StringUtils.isEmpty(uploadImageInfo.getUploadFilePath()))
                attachs += uploadImageInfo.getUploadFilePath() + ",";
        }
        // drop the trailing separator
        if (!StringUtils.isEmpty(attachs)) attachs = attachs.substring(0, attachs.length() - 1);

        // The type is sent by its name, although the check above requires it to have an id.
        ProductApiIO.getInstance().doAfterSaleApply(mProductId, mConfigTypeInfo.getName(), customerName,
                contactInfo, company, description, attachs, new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(StringJson json) {
                        // The success dialog has a title and no cancel button, and it tells the
                        // user the request awaits review.
                        MaterialDialog dialog = MaterialDialog.newInstance(new DialogParams().setShowCancel(false).setShowTitle(true).setContentCenter(true).setTitle(getString(R.string.text_submit_success)).setContent(getString(R.string.text_wait_platform_check)));
                        dialog.show(getSupportFragmentManager(), "tips_dialog");
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        ToastUtils.showShort(data._2);
                    }

                    // Closes the loading dialog opened before the request.
                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    private void getAfterSaleTypeList() {
        showLoadingDialog();
        // Fetches the type list with a fixed argument, showing a loading dialog that onComplete
        // closes.
        CommonApiIO.getInstance().getConfigTypeList("5", new APIRequestCallback<ConfigTypeJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(ConfigTypeJson json) {
                // The list is cleared before refilling, so a repeated load does not duplicate
                // entries.
                if (mConfigTypeList == null) mConfigTypeList = new ArrayList<>();
                mConfigTypeList.clear();
                mConfigTypeList.addAll(json.getData());
                showAfterSalePickerView();
            }

            @Override
            public void onError(Tuple2<Integer, String> data) {
                ToastUtils.showShort(data._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    /**
     * Two result shapes are handled. When from_local is false, a single file_path is wrapped into
     * a one-element queue, and an empty path stops here. Otherwise the serialized photo_list
     * replaces the queue.
     */
    private void doUploadFile(Intent data) {
        if (!data.getBooleanExtra("from_local", false)) {
            String localPath = data.getStringExtra("file_path");
            if (StringUtils.isEmpty(localPath)) return;
            if (mUnLoadImageList == null) mUnLoadImageList = new ArrayList<>();
            mUnLoadImageList.clear();
            PhotoInfo info = new PhotoInfo();
            info.setAbsolutePath(localPath);
            mUnLoadImageList.add(info);
        } else {
            mUnLoadImageList = (List<PhotoInfo>) data.getSerializableExtra("photo_list");

        }
        // An empty queue starts no upload and opens no loading dialog.
        if (!CommonUtils.isEmptyList(mUnLoadImageList)) {
            showLoadingDialog(R.string.text_uploading_dot);
            uploadFile();
        }
    }

    /**
     * Uploads the head of the queue. On success it adds the server's result to the grid, removes
     * the head, and calls itself again until the queue empties or the grid reaches MAX_UPLOAD. For
     * example, with one image shown and two picked, the grid grows 1→2→3 and the chain then stops.
     */
    private void uploadFile() {
        String localPath = mUnLoadImageList.get(0).getAbsolutePath();
        // A photo without a path ends the chain and closes the dialog, leaving it in the queue.
        if (localPath == null) {
            dismissDialog();
            return;
        }
        File file = new File(localPath);
        CommonApiIO.getInstance().uploadImage(file,
                (currentBytes, totalBytes, isLast, percent) -> {
                }, new APIRequestCallback<UploadImageJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(UploadImageJson json) {
                        mUploadImageGridAdapter.addData(json.getData());
                        mUnLoadImageList.remove(0);
                        // Continues only while free slots remain and photos are still queued;
                        // queued photos left over once the grid is full are not uploaded.
                        if (mUploadImageGridAdapter.getData().size() != MAX_UPLOAD && !CommonUtils.isEmptyList(mUnLoadImageList)) {
                            uploadFile();
                        } else {
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        // A failure ends the chain, so the remaining queued photos are not
                        // uploaded and only the message is shown.
                        dismissDialog();
                        ToastUtils.showShort(data._2);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
