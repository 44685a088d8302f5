/*
 * Drives an account settings screen: it shows the signed-in user's profile fields, lets the user
 * change them, and offers cache clearing, a push toggle, links to other screens and two ways to
 * log out. On start it fills three fixed option lists, asks the server for the user's info, and
 * maps the returned ids onto those lists for display. Each edit goes out through a UserApiIO call
 * that shows a loading dialog and, once the server accepts it, updates only its own row. Cache
 * size is measured and the disk cache cleared on worker threads that report back through a Handler
 * created on the main thread. isNeedSetResult records whether the caller should be told, on close,
 * that the profile changed.
 */
package com.melrotra.meiyi.ui.activity.user.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.entity.CodeValue;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.pickerimage.PickImageHelper;
import com.melrovel.library.pickerview.OptionsPickerView;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.button.SwitchButton;
import com.melrovel.library.ui.widget.dialog.ActionSheetDialog;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.StringUtils;
import com.igexin.sdk.PushManager;
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.help.LogoutHelp;
import com.melrotra.meiyi.entity.common.ConfigTypeJson;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.common.UploadImageJson;
import com.melrotra.meiyi.entity.user.UserInfo;
import com.melrotra.meiyi.entity.user.UserInfoJson;
import com.melrotra.meiyi.flutter.plugin.AppTrackPlugin;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.io.api.UserApiIO;
import com.melrotra.meiyi.io.http.ProgressRequestBody;
import com.melrotra.meiyi.ui.activity.common.FeedbackActivity;
import com.melrotra.meiyi.ui.activity.common.ReplaceFragmentActivity;
import com.melrotra.meiyi.ui.activity.common.WebActivity;
import com.melrotra.meiyi.ui.activity.user.invoice.InvoiceListActivity;
import com.melrotra.meiyi.ui.widget.dialog.MultiSelectDialog;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.GlideCacheUtil;
import com.melrotra.meiyi.utils.ToastUtils;
import com.melrotra.meiyi.utils.VersionUtils;

import io.flutter.embedding.android.FlutterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置管理
 */
public class UserSettingActivity extends BaseTranBarActivity implements OnNavigationBarClickListener,
        MultiSelectDialog.OnChooseListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Tells onChoose which save to run, since both multi-select dialogs report to the same
     * onChoose callback; showIndustryPickerView and showInstrumentTypePickerView set
     * mMultiSelectType just before each one opens.
     */
    private final static int SELECT_INDUSTRY = 0x01;
    private final static int SELECT_INSTRUMENT = 0x02;
    /**
     * Request codes matched in onActivityResult. The avatar code goes to PickImageHelper instead
     * of startActivityForResult, so the picker must hand it back unchanged.
     */
    private final int REQ_MODIFY_NICKNAME = 0x01;
    private final int REQ_MODIFY_AVATAR_CODE = 2306;
    private final int REQ_MODIFY_COMPANY = 0x03;
    /**
     * Message "what" values handled by mHandler; the workers in getGlideCache and clearGlideCache
     * post them from background threads.
     */
    private final int MSG_WHAT_CLEAR_CACHE_CODE = 1;
    private final int MSG_WHAT_LOAD_CACHE_CODE = 2;
    /**
     * Field keys sent to doModifyUserInfo. Its onSuccess compares against them to decide which row
     * to refresh.
     */
    private final String TYPE_KEY_SEX = "sex";
    private final String TYPE_KEY_AVATAR = "headPortrait";
    /**
     * Source for the sex picker. A picked row index is mapped back to a CodeValue code before it
     * is sent to the server.
     */
    private final List<CodeValue> mSexList = CommonUtils.getSexList();
    private NavigationBarLayout nav_user_setting;
    private CircleImageView iv_user_setting_avatar;
    private MImageView iv_user_setting_avatar_arrow;
    private TextTextArrowLayout ttal_user_setting_nickname, ttal_user_setting_sex,
            ttal_user_setting_unit_nature, ttal_user_setting_mobile, ttal_user_setting_password, ttal_user_setting_feedback,
            ttal_user_setting_user_agreement, ttal_user_setting_about_us, ttal_user_setting_version,
            ttal_user_setting_cache, ttal_user_setting_invoice_manage, ttal_user_setting_company_auth,
            ttal_user_setting_industry, ttal_user_setting_instrument_type, ttal_user_setting_privacy_agreement,
            ttal_user_setting_logout_account;
    private SwitchButton sb_user_setting_msg_push;
    private MButton btn_user_setting_logout;
    /**
     * The company values are kept only to be passed as extras to CompanyInfoActivity. mAvatar
     * holds the uploaded path until the profile update that uses it succeeds.
     */
    private String mCompanyName, mCompanyTaxNo, mCompanyLicense, mDownloadUrl, mAvatar;
    private PickImageHelper.PickImageOption pickImgOption;
    /**
     * Both pickers are built on first use and then reused, so each one's list is bound once.
     */
    private OptionsPickerView pvOptionsSex, pvOptionsUnitNature;
    /**
     * Filled locally by the get*List methods. bindValues marks matching items as selected in these
     * same objects, and the multi-select dialogs are given these lists.
     */
    private ArrayList<ConfigTypeJson.ConfigTypeInfo> mUnitNatureList, mInstrumentTypeList, mIndustryTypeList;
    private MultiSelectDialog mIndustryDialog, mInstrumentDialog;
    /**
     * Set only after a nickname or profile field change. doFinish reads it to decide whether to
     * report RESULT_FIRST_USER.
     */
    private boolean isNeedSetResult;
    private int mMultiSelectType = SELECT_INDUSTRY;
    /**
     * Created on the main thread, so worker threads can post here and have the UI updated on that
     * thread. onDestroy sets it to null so late messages are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_CLEAR_CACHE_CODE:
                    // The clear message carries no value this branch reads. It closes the dialog
                    // and measures the cache size again, so the row shows the new size.
                    dismissDialog();
                    getGlideCache();
                    break;
                case MSG_WHAT_LOAD_CACHE_CODE:
                    // The worker always puts the size String from GlideCacheUtil.getCacheSize into
                    // obj for this message.
                    ttal_user_setting_cache.setArrowText((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onInitView() {
        nav_user_setting = findViewById(R.id.nav_user_setting);
        iv_user_setting_avatar = findViewById(R.id.iv_user_setting_avatar);
        iv_user_setting_avatar_arrow = findViewById(R.id.iv_user_setting_avatar_arrow);
        ttal_user_setting_nickname = findViewById(R.id.ttal_user_setting_nickname);
        ttal_user_setting_sex = findViewById(R.id.ttal_user_setting_sex);
        ttal_user_setting_company_auth = findViewById(R.id.ttal_user_setting_company_auth);
        ttal_user_setting_unit_nature = findViewById(R.id.ttal_user_setting_unit_nature);
        ttal_user_setting_instrument_type = findViewById(R.id.ttal_user_setting_instrument_type);
        ttal_user_setting_industry = findViewById(R.id.ttal_user_setting_industry);
        ttal_user_setting_invoice_manage = findViewById(R.id.ttal_user_setting_invoice_manage);
        ttal_user_setting_mobile = findViewById(R.id.ttal_user_setting_mobile);
        ttal_user_setting_password = findViewById(R.id.ttal_user_setting_password);
        ttal_user_setting_feedback = findViewById(R.id.ttal_user_setting_feedback);
        ttal_user_setting_user_agreement = findViewById(R.id.ttal_user_setting_user_agreement);
        ttal_user_setting_privacy_agreement = findViewById(R.id.ttal_user_setting_privacy_agreement);
        ttal_user_setting_about_us = findViewById(R.id.ttal_user_setting_about_us);
        ttal_user_setting_version = findViewById(R.id.ttal_user_setting_version);
        ttal_user_setting_cache = findViewById(R.id.ttal_user_setting_cache);
        ttal_user_setting_logout_account = findViewById(R.id.ttal_user_setting_logout_account);
        sb_user_setting_msg_push = findViewById(R.id.sb_user_setting_msg_push);
        btn_user_setting_logout = findViewById(R.id.btn_user_setting_logout);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // The row shows the app version with a "V" prefix, for example "V" followed by the value
        // from VersionUtils.getVersionName().
        ttal_user_setting_version.setArrowText("V" + VersionUtils.getVersionName());
        getGlideCache();
        // The user-info callback calls bindValues against the three option lists. These lists are
        // filled synchronously right after the request is issued, so that lookup has data to
        // match.
        getUserInfo();
        getInstrumentTypeList();
        getUnitNatureList();
        getIndustryList();
        // The switch gets its state before the listener is attached. Doing this the other way
        // round would make setChecked call onCheckedChanged and turn push on or off again for no
        // reason.
        sb_user_setting_msg_push.setChecked(PushManager.getInstance().isPushTurnedOn(mContext));
        sb_user_setting_msg_push.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onInitListener() {
        nav_user_setting.setOnNavigationBarClickListener(this);
        iv_user_setting_avatar.setOnClickListener(this);
        iv_user_setting_avatar_arrow.setOnClickListener(this);
        ttal_user_setting_nickname.setOnClickListener(this);
        ttal_user_setting_sex.setOnClickListener(this);
        ttal_user_setting_company_auth.setOnClickListener(this);
        ttal_user_setting_instrument_type.setOnClickListener(this);
        ttal_user_setting_unit_nature.setOnClickListener(this);
        ttal_user_setting_industry.setOnClickListener(this);
        ttal_user_setting_invoice_manage.setOnClickListener(this);
        ttal_user_setting_mobile.setOnClickListener(this);
        ttal_user_setting_password.setOnClickListener(this);
        ttal_user_setting_feedback.setOnClickListener(this);
        ttal_user_setting_user_agreement.setOnClickListener(this);
        ttal_user_setting_privacy_agreement.setOnClickListener(this);
        ttal_user_setting_about_us.setOnClickListener(this);
        ttal_user_setting_version.setOnClickListener(this);
        ttal_user_setting_cache.setOnClickListener(this);
        ttal_user_setting_logout_account.setOnClickListener(this);
        btn_user_setting_logout.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            // The avatar image and its arrow share one handler, so a tap on either opens the image
            // picker.
            case R.id.iv_user_setting_avatar_arrow:
            case R.id.iv_user_setting_avatar://头像
                initPickerImage();
                break;
            case R.id.ttal_user_setting_nickname://昵称
                startActivityForResult(new Intent(
                                mContext, ReplaceFragmentActivity.class)
                                .putExtra("keyName", ttal_user_setting_nickname.getArrowText())
                                .putExtra("keyType", ReplaceFragmentActivity.TYPE_MODIFY_NICKNAME),
                        REQ_MODIFY_NICKNAME);
                break;
            case R.id.ttal_user_setting_sex://性别
                showSexPickerView();
                break;
            case R.id.ttal_user_setting_unit_nature://单位性质
                // If a list is empty, it is rebuilt and nothing opens on this tap, so the user has
                // to tap again to see the picker.
                if (CommonUtils.isEmptyList(mUnitNatureList)) {
                    getUnitNatureList();
                } else {
                    showUnitNaturePickerView();
                }
                break;
            case R.id.ttal_user_setting_industry://行业分类
                if (CommonUtils.isEmptyList(mIndustryTypeList)) {
                    getIndustryList();
                } else {
                    showIndustryPickerView();
                }
                break;
            case R.id.ttal_user_setting_instrument_type://仪器类型
                if (CommonUtils.isEmptyList(mInstrumentTypeList)) {
                    getInstrumentTypeList();
                } else {
                    showInstrumentTypePickerView();
                }
                break;
            case R.id.ttal_user_setting_invoice_manage://开票管理
                startActivity(new Intent(mContext, InvoiceListActivity.class));
                break;
            case R.id.ttal_user_setting_company_auth://企业认证
                // Hands over the company values saved from the last getUserInfo response. A
                // RESULT_FIRST_USER reply makes the screen fetch the user's info again.
                startActivityForResult(new Intent(mContext, CompanyInfoActivity.class)
                                .putExtra("keyName", mCompanyName)
                                .putExtra("keyNumber", mCompanyTaxNo)
                                .putExtra("keyUrl", mCompanyLicense)
                        , REQ_MODIFY_COMPANY);
                break;
            case R.id.ttal_user_setting_feedback://反馈
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.ttal_user_setting_user_agreement://用户协议
                startActivity(new Intent(mContext, WebActivity.class).putExtra("keyType", WebActivity.WEB_TYPE_USER_AGREEMENT));
                break;
            case R.id.ttal_user_setting_privacy_agreement://隐私协议
                startActivity(new Intent(mContext, WebActivity.class).putExtra("keyType", WebActivity.WEB_TYPE_PRIVACY_AGREEMENT));
                break;
            case R.id.ttal_user_setting_about_us://关于我们
                startActivity(new Intent(mContext, WebActivity.class).putExtra("keyType", WebActivity.WEB_TYPE_ABOUT_US));
                break;
            case R.id.ttal_user_setting_cache://清除缓存
                clearCacheDialog();
                break;
            case R.id.ttal_user_setting_logout_account://退出账号
                // The route is pushed onto the app's shared Flutter engine before the activity
                // starts, so the activity opens on "/logout". The id passed to withCachedEngine
                // must match the key that engine was cached under.
                App.getInstance().getFlutterEngine().getNavigationChannel().pushRoute("/logout");
                startActivity(FlutterActivity.withCachedEngine("flutter_engine_id").build(mContext));
                break;
            case R.id.btn_user_setting_logout://退出登录
                doLogout();
                break;
        }
    }

    /**
     * The navigation bar's edit action has no use on this screen, so this is left empty.
     */
    @Override
    public void onEditClick(View view) {

    }

    @Override
    public void onBackClick(View view) {
        doFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The avatar comes back as RESULT_OK with a "file_path" extra. The nickname and company
        // editors report changes with RESULT_FIRST_USER, and any other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_MODIFY_AVATAR_CODE://修改头像
                    uploadFile(data.getStringExtra("file_path"));
                    break;
            }
        } else if (resultCode == Activity.RESULT_FIRST_USER) {
            switch (requestCode) {
                case REQ_MODIFY_NICKNAME://修改昵称
                    // Only a nickname change is reported back to the caller. A company change just
                    // refreshes this screen.
                    isNeedSetResult = true;
                    getUserInfo();
                    break;
                case REQ_MODIFY_COMPANY://修改公司信息
                    getUserInfo();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the navigation bar's back button, so the
        // result is set in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 退出页
     */
    private void doFinish() {
        // setResult has to run before finish() to reach the caller. Without a change the result is
        // left at its default.
        if (isNeedSetResult) {
            setResult(Activity.RESULT_FIRST_USER);
        }
        finish();
    }

    /**
     * 获取缓存大小
     */
    private void getGlideCache() {
        // Measuring the cache touches disk, so it runs off the main thread. The size string comes
        // back as MSG_WHAT_LOAD_CACHE_CODE.
        new Thread(() -> {
            Message msg = new Message();
            msg.what = MSG_WHAT_LOAD_CACHE_CODE;
            msg.obj = GlideCacheUtil.getInstance().getCacheSize();
            // mHandler is read once into a local. If onDestroy sets it to null while this thread
            // runs, the message is dropped and the thread does not throw.
            Handler handler = mHandler;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 初始化图片选择器
     */
    private void initPickerImage() {
        // The options are built on the first tap and reused. The picker crops to a single 360 by
        // 360 image and replies through onActivityResult with REQ_MODIFY_AVATAR_CODE.
        if (pickImgOption == null) {
            pickImgOption = new PickImageHelper.PickImageOption();
            pickImgOption.crop = true;
            pickImgOption.multiSelect = false;
            pickImgOption.cropOutputImageWidth = 360;
            pickImgOption.cropOutputImageHeight = 360;
        }
        PickImageHelper.pickImage(mContext, REQ_MODIFY_AVATAR_CODE, pickImgOption);
    }

    private void showSexPickerView() {
        if (pvOptionsSex == null) {
            pvOptionsSex = new OptionsPickerView.Builder(UserSettingActivity.this, (options1, options2, options3, v) -> {
                // Guards against a picked index outside mSexList, in which case nothing is sent.
                if (CommonUtils.isArrayIndexOutOfBounds(mSexList, options1)) {
                    return;
                }
                // The server gets the CodeValue code, not the label. The row text is rebuilt from
                // that code in doModifyUserInfo.
                doModifyUserInfo(TYPE_KEY_SEX, mSexList.get(options1).getCode());
            })
                    .setTitleText(getString(R.string.text_sex))
                    .build();
            pvOptionsSex.setPicker(mSexList);
        }
        pvOptionsSex.show();
    }

    private void showUnitNaturePickerView() {
        if (pvOptionsUnitNature == null) {
            pvOptionsUnitNature = new OptionsPickerView.Builder(
                    UserSettingActivity.this,
                    (options1, options2, options3, view) -> {
                        // The same bounds guard as the sex picker. Both the id and the name of the
                        // picked item are sent, and the name is shown on success.
                        if (CommonUtils.isArrayIndexOutOfBounds(mUnitNatureList, options1)) {
                            return;
                        }
                        doModifyUnitNature(mUnitNatureList.get(options1).getId(), mUnitNatureList.get(options1).getName());
                    })
                    .setTitleText(getString(R.string.text_position))
                    .build();
            pvOptionsUnitNature.setPicker(mUnitNatureList);
        }
        pvOptionsUnitNature.show();
    }

    /**
     * 显示选择仪器类型
     */
    private void showInstrumentTypePickerView() {
        // The type is set on every open, even when the dialog is reused, so onChoose sends the
        // instrument selection to doModifyInstrumentType.
        mMultiSelectType = SELECT_INSTRUMENT;
        if (mInstrumentDialog == null) {
            // The first argument, 3, matches the limit stated in the title. The dialog is built
            // once with the list as it is at that moment.
            mInstrumentDialog = MultiSelectDialog.newInstance(3, "仪器类型（最多选3个）", "请选择仪器类型", mInstrumentTypeList);
        }
        mInstrumentDialog.show(getSupportFragmentManager(), "tag_chose_instrument_dialog");
    }

    /**
     * 显示选择行业
     */
    private void showIndustryPickerView() {
        // The type is set before showing, so onChoose routes the choice to doModifyUserIndustry.
        mMultiSelectType = SELECT_INDUSTRY;
        if (mIndustryDialog == null) {
            mIndustryDialog = MultiSelectDialog.newInstance(3, "行业分类（最多选3个）", "请选择行业分类", mIndustryTypeList);
        }
        mIndustryDialog.show(getSupportFragmentManager(), "tag_chose_industry_dialog");
    }

    /**
     * 获取单位性质
     */
    private void getUnitNatureList() {
        // Each call replaces the list with a new one holding the same fixed id and name pairs, so
        // any selected flags set on the previous list are lost.
        mUnitNatureList = new ArrayList<>();
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("1", "环保"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("2", "军工"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("3", "化工"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("4", "能源"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("5", "机械"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("6", "食品"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("7", "制药"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("8", "纺织印染"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("9", "冶炼"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("10", "医疗"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("11", "地矿"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("12", "航空"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("13", "交通"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("14", "汽车"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("15", "包装造纸"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("16", "建材"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("17", "仪器仪表"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("18", "电子电气"));
        mUnitNatureList.add(new ConfigTypeJson.ConfigTypeInfo("19", "其他行业"));
    }

    /**
     * 获取仪器类型
     */
    private void getInstrumentTypeList() {
        // A fixed local list of ids 1 to 11. bindValues matches server-side instrument ids against
        // it.
        mInstrumentTypeList = new ArrayList<>();
        mInstrumentTypeList.add(new ConfigTypeJson.ConfigTypeInfo("1", "自动化仪表"));
        mInstrumentTypeList.add(new ConfigTypeJson.ConfigTypeInfo("2", "实验室仪器"));
        mInstrumentTypeList.add(new ConfigTypeJson.ConfigTypeInfo("3", "自动化系统"));
        mInstrumentTypeList.add(new ConfigTypeJson.ConfigTypeInfo("4", "环境监测"));
        mInstrumentTypeList.add(new ConfigTypeJson.ConfigTypeInfo("5", "计量器具"));
        mInstrumentTypeList.add(new ConfigTypeJson.ConfigTypeInfo("6", "生命科学"));
        mInstrumentTypeList.add(new ConfigTypeJson.ConfigTypeInfo("7", "光学仪器"));
        mInstrumentTypeList.add(new ConfigTypeJson.ConfigTypeInfo("8", "行业专用"));
        mInstrumentTypeList.add(new ConfigTypeJson.ConfigTypeInfo("9", "二手仪器"));
        mInstrumentTypeList.add(new ConfigTypeJson.ConfigTypeInfo("10", "耗材配件"));
        mInstrumentTypeList.add(new ConfigTypeJson.ConfigTypeInfo("11", "其他仪表"));
    }

    /**
     * 获取行业分类
     */
    private void getIndustryList() {
        // A fixed local list of ids 1 to 9 for the industry picker and for mapping ids in
        // bindValues.
        mIndustryTypeList = new ArrayList<>();
        mIndustryTypeList.add(new ConfigTypeJson.ConfigTypeInfo("1", "工业企业(非仪)"));
        mIndustryTypeList.add(new ConfigTypeJson.ConfigTypeInfo("2", "科研院所"));
        mIndustryTypeList.add(new ConfigTypeJson.ConfigTypeInfo("3", "政府单位"));
        mIndustryTypeList.add(new ConfigTypeJson.ConfigTypeInfo("4", "学校"));
        mIndustryTypeList.add(new ConfigTypeJson.ConfigTypeInfo("5", "检测机构"));
        mIndustryTypeList.add(new ConfigTypeJson.ConfigTypeInfo("6", "仪表厂商"));
        mIndustryTypeList.add(new ConfigTypeJson.ConfigTypeInfo("7", "仪表经销代理商"));
        mIndustryTypeList.add(new ConfigTypeJson.ConfigTypeInfo("8", "媒体/展会"));
        mIndustryTypeList.add(new ConfigTypeJson.ConfigTypeInfo("9", "其他"));
    }

    /**
     * 执行修改单位性质
     */
    private void doModifyUnitNature(String companyNatureId, final String value) {
        // An empty id or name returns before the loading dialog is shown, so no request is sent
        // and nothing has to be dismissed.
        if (StringUtils.isEmpty(companyNatureId) || StringUtils.isEmpty(value)) {
            return;
        }
        showLoadingDialog();
        UserApiIO.getInstance().doModifyUnitNature(companyNatureId, value, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(BaseJson json) {
                // The row is updated only after the server accepts the change. On error the old
                // text stays and the server's message is shown.
                ttal_user_setting_unit_nature.setArrowText(value);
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

    /**
     * 执行修改行业分类
     */
    private void doModifyUserIndustry(String industryClassificationId, final String value) {
        // The ids arrive as a joined string from onChoose. If the join comes out empty, no request
        // is made.
        if (StringUtils.isEmpty(industryClassificationId) || StringUtils.isEmpty(value)) {
            return;
        }
        showLoadingDialog();
        UserApiIO.getInstance().doModifyUserIndustry(industryClassificationId, value, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(BaseJson json) {
                ttal_user_setting_industry.setArrowText(value);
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

    /**
     * 执行修改仪器类型
     */
    private void doModifyInstrumentType(String instrumentType, final String value) {
        // Only the ids go to the server. value is used only for the row text on success.
        if (StringUtils.isEmpty(instrumentType) || StringUtils.isEmpty(value)) {
            return;
        }
        showLoadingDialog();
        UserApiIO.getInstance().doModifyInstrumentType(instrumentType, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(BaseJson json) {
                ttal_user_setting_instrument_type.setArrowText(value);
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

    /**
     * 执行修改用户信息
     */
    private void doModifyUserInfo(final String key, final String value) {
        // key must be TYPE_KEY_SEX or TYPE_KEY_AVATAR for onSuccess to refresh a row. Any other
        // key is still sent, but no view changes.
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
            return;
        }
        showLoadingDialog();
        UserApiIO.getInstance().doModifyUserInfo(key, value, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(BaseJson json) {
                // Sex and avatar changes both count as profile changes that the caller is told
                // about on close.
                isNeedSetResult = true;
                if (TYPE_KEY_SEX.equals(key)) {
                    ttal_user_setting_sex.setArrowText(CommonUtils.getSexByCode(value));
                } else if (TYPE_KEY_AVATAR.equals(key)) {
                    // This loads mAvatar, which uploadFile sets before calling here, not value,
                    // although the two hold the same path.
                    GlideUtils.loadAvatar(mContext, iv_user_setting_avatar, mAvatar);
                }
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

    /**
     * 清理缓存
     */
    private void clearCacheDialog() {
        // The action sheet is the confirmation step. Cache is cleared only when its single item is
        // picked.
        new ActionSheetDialog(mContext).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("清除缓存", ActionSheetDialog.SheetItemColor.Black,
                        (which) -> {
                            clearGlideCache();
                        }).show();
    }

    private void clearGlideCache() {
        // The memory cache is cleared here on the main thread, and the disk cache is cleared on a
        // worker. The handler then dismisses the dialog and measures the size again.
        GlideCacheUtil.getInstance().clearCacheMemory();
        new Thread(() -> {
            Message msg = new Message();
            msg.what = MSG_WHAT_CLEAR_CACHE_CODE;
            msg.obj = GlideCacheUtil.getInstance().clearCacheDiskSelf();
            Handler handler = mHandler;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onChoose(List<ConfigTypeJson.ConfigTypeInfo> list) {
        // Ids and names are collected in the same order, so position i in each joined string
        // refers to the same item.
        List<String> idList = new ArrayList<>();
        List<String> valueList = new ArrayList<>();
        for (ConfigTypeJson.ConfigTypeInfo info : list) {
            idList.add(info.getId());
            valueList.add(info.getName());
        }
        // For example, picking instrument ids 2 and 5 gives ids "2" and "5" and names 实验室仪器 and
        // 计量器具, each pair joined by listToString with a comma separator.
        String ids = CommonUtils.listToString(idList, ",");
        String values = CommonUtils.listToString(valueList, ",");
        if (mMultiSelectType == SELECT_INDUSTRY) {
            doModifyUserIndustry(ids, values);
        } else if (mMultiSelectType == SELECT_INSTRUMENT) {
            doModifyInstrumentType(ids, values);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This runs only on user toggles, because onInitData attaches the listener after setting
        // the initial state.
        if (isChecked) {//开启推送
            PushManager.getInstance().turnOnPush(mContext);
        } else {//关闭推送
            PushManager.getInstance().turnOffPush(mContext);
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        showLoadingDialog();
        UserApiIO.getInstance().getUserInfo(new APIRequestCallback<UserInfoJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(UserInfoJson json) {
                // The avatar, nickname, sex and phone fields are written straight to their rows.
                // The company fields are only stored for the company screen.
                UserInfo userInfo = json.getData();
                //头像
                GlideUtils.loadAvatar(mContext, iv_user_setting_avatar, userInfo.getHeadPortrait());
                //昵称
                ttal_user_setting_nickname.setArrowText(userInfo.getNickName());
                //性别
                ttal_user_setting_sex.setArrowText(CommonUtils.getSexByCode(userInfo.getSex()));
                //手机号
                ttal_user_setting_mobile.setArrowText(userInfo.getPhone());
                mCompanyName = userInfo.getCompany();
                mCompanyTaxNo = userInfo.getCompanyTaxNo();
                mCompanyLicense = userInfo.getCompanyLicence();
                // Each field is an id string mapped to names through the matching local list. An
                // empty field leaves that row's text unchanged.
                bindValues(userInfo.getInstrumentType(), mInstrumentTypeList, ttal_user_setting_instrument_type);
                bindValues(userInfo.getIndustryClassification(), mIndustryTypeList, ttal_user_setting_industry);
                bindValues(userInfo.getUnitNature(), mUnitNatureList, ttal_user_setting_unit_nature);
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

    private void bindValues(String itemIds, List<ConfigTypeJson.ConfigTypeInfo> sourceList, TextTextArrowLayout layout) {
        String itemNames;
        // With empty ids the method returns without touching the layout, so the row keeps its
        // previous text.
        if (!TextUtils.isEmpty(itemIds)) {
            List<String> idList = CommonUtils.toStringList(itemIds);
            List<String> nameList = new ArrayList<>();
            for (String id : idList) {
                // The match goes through ConfigTypeInfo's equals against an item built from just
                // the id. An id not found in the local list is skipped.
                int index = sourceList.indexOf(new ConfigTypeJson.ConfigTypeInfo(id));
                if (index >= 0) {
                    // The matched item is marked selected in the shared list, and that object is
                    // the same one handed to the multi-select dialog. If toStringList gives ids 2
                    // and 99 for the instrument list, only 2 matches, so the row shows 实验室仪器.
                    sourceList.get(index).setSelected(true);
                    nameList.add(sourceList.get(index).getName());
                }
            }
            itemNames = CommonUtils.listToString(nameList, ",");
            layout.setArrowText(itemNames);
        }
    }

    /**
     * 上传文件
     */
    private void uploadFile(String filePath) {
        // An empty path, for example when the picker returned no file, ends here without a dialog
        // or a request.
        if (StringUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        showLoadingDialog();
        // Upload progress is ignored. The first argument is passed as given.
        CommonApiIO.getInstance().uploadImage(1, file, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(long writeBytes, long totalBytes, boolean isDone, int currentCount) {

            }
        }, new APIRequestCallback<UploadImageJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(UploadImageJson json) {
                // The path is stored before the profile update, so doModifyUserInfo's onSuccess
                // can load it into the avatar view.
                mAvatar = json.getData().getUploadFilePath();
                doModifyUserInfo(TYPE_KEY_AVATAR, json.getData().getUploadFilePath());
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // The dialog is dismissed here on error only. On success it is left up, and
                // doModifyUserInfo shows its own loading dialog and dismisses it in its
                // onComplete.
                dismissDialog();
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 弹出退出登录
     */
    private void doLogout() {
        // A confirmation sheet. Logout starts only when its item is picked.
        new ActionSheetDialog(mContext).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.text_logout), ActionSheetDialog.SheetItemColor.Black,
                        (which) -> {
                            clearBindGeTuiCid();
                        }).show();
    }

    /**
     * 清除绑定推送cid
     */
    private void clearBindGeTuiCid() {
        // Sends an empty push id to the server. Local logout runs only after this succeeds, so on
        // error the user stays logged in and sees the server message.
        UserApiIO.getInstance().doBindGeTuiCid("", new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(StringJson json) {
                // The Flutter side is told about the logout only if the tracking plugin is
                // registered on the shared engine. The local logout runs either way.
                AppTrackPlugin plugin = (AppTrackPlugin) App.getInstance().getFlutterEngine().getPlugins().get(AppTrackPlugin.class);
                if (plugin != null) {
                    plugin.invokeMethod("begin", "logout");
                }
                LogoutHelp.doLogout(true);
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops any cache messages still queued. Setting the field to null makes workers still
            // running skip their send.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public int getTranBarResID() {
        // The layout this base class inflates for the screen. onInitView looks up its views by id
        // from it.
        return R.layout.activity_user_setting;
    }
}
