/*
 * Lets the user edit a company name and tax number, attach a picture, and submit all three. The
 * fields and a preset image path come from the "keyName", "keyNumber" and "keyUrl" intent extras.
 * Tapping the grid's add cell opens the picker with REQ_UPLOAD_CODE. Its result goes through
 * onActivityResult and doUploadFile into mUnLoadImageList, and uploadFile then uploads that queue
 * one file at a time, appending each server result to the grid adapter. Submit checks the name and
 * tax number, sends one image path taken from the adapter, and on success returns result code 1
 * and closes.
 */
package com.melrotra.meiyi.ui.activity.user.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnSureCancelListener;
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
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.upload.UploadImageGridAdapter;
import com.melrotra.meiyi.entity.common.UploadImageJson;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.io.api.UserApiIO;
import com.melrotra.meiyi.ui.activity.common.PicturePreviewActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：公司信息界面
 */
public class CompanyInfoActivity extends BaseTranBarActivity
        implements OnNavigationBarClickListener,
        AdapterView.OnItemClickListener,
        OnListItemClickListener, OnSureCancelListener {
    
    
    /**
     * Created on the first pick and reused afterwards; it is set to single selection only once, at
     * creation.
     */
    private PickImageHelper.PickImageOption pickImgOption;
    
    /** 顶部导航栏 */
    private NavigationBarLayout nav_feedback;
    
    private MEditText et_company_name, et_company_tax_no;
    private NoScrollGridView gv_pic;
    
    private MButton btn_submit;
    
    /**
     * Holds the images shown in the grid; their upload paths feed both the preview and the submit.
     */
    private UploadImageGridAdapter mUploadImageGridAdapter;
    
    /**
     * Queue of picked photos not yet uploaded; uploadFile always takes index 0 and removes it only
     * after that upload succeeds.
     */
    private List<PhotoInfo> mUnLoadImageList;
    
    /**
     * The upload chain stops once the adapter holds this many images, even if files are still
     * queued.
     */
    private final int MAX_UPLOAD = 3;
    
    /**
     * Passed to the picker and matched in onActivityResult, so results from other requests are
     * ignored.
     */
    private final int REQ_UPLOAD_CODE = 1;
    
    @Override
    protected void onInitView() {
        nav_feedback = (NavigationBarLayout) findViewById(R.id.nav_feedback);
        et_company_name = (MEditText) findViewById(R.id.et_company_name);
        et_company_tax_no = (MEditText) findViewById(R.id.et_company_tax_no);
        gv_pic = (NoScrollGridView) findViewById(R.id.gv_pic);
        btn_submit = (MButton) findViewById(R.id.btn_submit);
    }
    
    @Override
    protected void onInitData(Bundle savedInstanceState) {
        initPicAdapter();
        String keyName = getStringExtra("keyName");
        String keyNumber = getStringExtra("keyNumber");
        et_company_name.setText(keyName);
        et_company_tax_no.setText(keyNumber);
    }
    
    
    private void initPicAdapter() {
        mUploadImageGridAdapter = new UploadImageGridAdapter(mContext);
        mUploadImageGridAdapter.setMaxNum(1);
        String keyUrl = getStringExtra("keyUrl");
        // Only a non-empty "keyUrl" seeds the grid; the entry stores the URL as its upload path,
        // so it is previewed and submitted like a freshly uploaded image.
        if(!StringUtils.isEmpty(keyUrl)){
            UploadImageJson.UploadImageInfo info=new UploadImageJson.UploadImageInfo();
            info.setUploadFilePath(keyUrl);
            // No change notice is sent here, since the adapter is attached to the grid just below.
            mUploadImageGridAdapter.addDataNotDataSetChanged(info);
        }
        gv_pic.setAdapter(mUploadImageGridAdapter);
    }
    
    @Override
    public int getTranBarResID() {
        return R.layout.activity_company_info;
    }
    
    @Override
    protected void onInitListener() {
        nav_feedback.setOnNavigationBarClickListener(this);
        gv_pic.setOnItemClickListener(this);
        btn_submit.setOnClickListener(this);
        mUploadImageGridAdapter.setOnListItemClickListener(this);
    }
    
    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                doSubmit();
                break;
        }
    }
    
    @Override
    public void onEditClick(View view) {
    
    }
    
    @Override
    public void onBackClick(View view) {
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes do nothing.
        if (resultCode == android.app.Activity.RESULT_OK
                && requestCode == REQ_UPLOAD_CODE) {
            doUploadFile(data);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The add cell is told apart by its view id; any other cell is an image and opens the
        // preview at its position.
        if (view.getId() != R.id.fl_grid_add_pic) {
            previewPic(position);
            return;
        } else {
            initPickerImage();
        }
    }
    
    @Override
    public void onListItemClick(View v, int position) {
        // Only the delete icon inside an item removes it; the bounds check skips positions no
        // longer in the adapter.
        if (v.getId() == R.id.iv_grid_upload_delete) {
            if (mUploadImageGridAdapter.isArrayIndexOutOfBounds(position)) return;
            mUploadImageGridAdapter.remove(position);
            mUploadImageGridAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onSure(int requestCode, String content) {
        finish();
    }
    
    @Override
    public void onCancel(int requestCode, String content) {
    
    }
    
    
    private void initPickerImage() {
        if (pickImgOption == null) {
            pickImgOption = new PickImageHelper.PickImageOption();
            pickImgOption.multiSelect = false;
        }
        PickImageHelper.pickImage(mContext, REQ_UPLOAD_CODE, pickImgOption);
    }
    
    private void previewPic(int position) {
        if (mUploadImageGridAdapter.isArrayIndexOutOfBounds(position))
            return;
        
        // The preview gets every image path plus the tapped index, e.g. tapping position 1 of two
        // images passes both paths with "keyPos" 1.
        final List<String> urls = new ArrayList<>();
        for (UploadImageJson.UploadImageInfo item : mUploadImageGridAdapter.getData())
            urls.add(item.getUploadFilePath());
        
        Intent intent = new Intent(mContext, PicturePreviewActivity.class);
        intent.putExtra("keyPos", position);
        intent.putStringArrayListExtra("keyUrl", (ArrayList<String>) urls);
        startActivity(intent);
    }
    
    /**
     * Path sent with the last submit; reset to empty at the start of each submit.
     */
    private String imgPathStr = "";
    
    private void doSubmit() {
        String name = StringUtils.getEditTextString(et_company_name.getText());
        // Name is checked before tax number; each empty field shows its own toast and stops before
        // the loading dialog opens.
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showShort(R.string.text_please_input_company_name);
            return;
        }
        String tax = StringUtils.getEditTextString(et_company_tax_no.getText());
        if (StringUtils.isEmpty(tax)) {
            ToastUtils.showShort(R.string.text_tax_num_tips);
            return;
        }
        showLoadingDialog();
        imgPathStr = "";
        // Only one path is sent: the loop overwrites it, so the last non-empty path wins, e.g. [a,
        // "", b] sends b, and no usable path sends "".
        for(UploadImageJson.UploadImageInfo item:mUploadImageGridAdapter.getData()){
            if(!StringUtils.isEmpty(item.getUploadFilePath())){
                imgPathStr = item.getUploadFilePath();
            }
        }
        UserApiIO.getInstance().doModifyCompanyInfo(name, imgPathStr, tax,
                new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(BaseJson result) {
                        // Result code 1 is set before closing so the caller can tell the submit
                        // went through.
                        ToastUtils.showShort(getString(R.string.text_submit_success));
                        setResult(1);
                        finish();
                    }
                    
                    @Override
                    public void onError(Tuple2<Integer, String> info) {
                        ToastUtils.showShort(info._2);
                    }
                    
                    @Override
                    public void onComplete() {
                        // Runs after either outcome, so the loading dialog closes on success and
                        // on error.
                        dismissDialog();
                    }
                });
        
    }
    
    private void doUploadFile(Intent data) {

        // The picker result comes in two forms: unless "from_local" is true it carries one
        // "file_path", wrapped into a cleared one-item queue; otherwise "photo_list" replaces the
        // queue.
        boolean isSingleFile = !data.getBooleanExtra("from_local", false);
        if (isSingleFile) {
            String filePath = data.getStringExtra("file_path");
            if (StringUtils.isEmpty(filePath)) return;
            if (mUnLoadImageList == null) {
                mUnLoadImageList = new ArrayList<>();
            }
            mUnLoadImageList.clear();
            PhotoInfo targetPhoto = new PhotoInfo();
            targetPhoto.setAbsolutePath(filePath);
            mUnLoadImageList.add(targetPhoto);
        } else {
            mUnLoadImageList = (List<PhotoInfo>) data.getSerializableExtra("photo_list");
        }

        // An empty or missing queue returns before any dialog is shown.
        if (CommonUtils.isEmptyList(mUnLoadImageList)) return;

        // The dialog stays open across the whole upload chain; uploadFile closes it at the end, on
        // a null path, or on error.
        showLoadingDialog(R.string.text_uploading_dot);
        uploadFile();
    }
    
    private void uploadFile() {
        String imagePath = mUnLoadImageList.get(0).getAbsolutePath();
        if (imagePath == null) {
            dismissDialog();
            return;
        }
        File file = new File(imagePath);
        // Progress updates are ignored; only the final callbacks drive the chain.
        CommonApiIO.getInstance().uploadImage(file,
                (read, write, completed, index) -> {
                
                },
                new APIRequestCallback<UploadImageJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(UploadImageJson result) {
                        // The server result is appended and the uploaded head dropped, so the next
                        // call uploads the next queued file.
                        mUploadImageGridAdapter.addData(result.getData());
                        mUnLoadImageList.remove(0);
                        
                        // Continues while the grid is below MAX_UPLOAD and files remain, e.g. grid
                        // 1 with three queued: uploads bring the grid to 2, then 3, and the chain
                        // stops with one file still queued.
                        if (mUploadImageGridAdapter.getData().size() != MAX_UPLOAD) {
                            if (!CommonUtils.isEmptyList(mUnLoadImageList)) {
                                uploadFile();
                                return;
                            }
                        }
                        dismissDialog();
                    }
                    
                    @Override
                    public void onError(Tuple2<Integer, String> info) {
                        // An error ends the chain; files not yet uploaded stay in the queue.
                        dismissDialog();
                        ToastUtils.showShort(info._2);
                    }
                    
                    @Override
                    public void onComplete() {
                    
                    }
                });
    }
}
