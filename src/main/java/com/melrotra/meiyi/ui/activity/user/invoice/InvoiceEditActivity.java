/*
 * Lets the user create or edit one invoice title, either personal or company, and send it to the
 * server. An optional InvoiceInfo arrives in the "keyObject" extra, and setInvoiceData copies it
 * into the form and sets the mode fields isCompany, type and entType. switchInvoiceType changes
 * those same fields when the user taps the personal or company tab. On submit, isCompany picks
 * doSubmitPersonalInvoice or doSubmitCompanyInvoice, which read the form, stop at the first empty
 * required field, and send an add or update request through InvoiceApiIO. A successful request
 * sets result code 1 and closes the screen so the caller can reload.
 */
package com.melrotra.meiyi.ui.activity.user.invoice;

import android.os.Bundle;
import android.view.View;

import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.invoice.InvoiceInfo;
import com.melrotra.meiyi.io.api.InvoiceApiIO;
import com.melrotra.meiyi.utils.ToastUtils;

/**
 * @Description: 编辑发票
 */
public class InvoiceEditActivity extends BaseTranBarActivity implements OnNavigationBarClickListener {

    private NavigationBarLayout nav_bar_invoice_edit;
    private MTextView tv_invoice_edit_personal;
    private MTextView tv_invoice_edit_enterprise;
    /**
     * Its label and hint switch between person name and company name with the mode, but the typed
     * text is kept.
     */
    private TextEditLayout tel_invoice_edit_user_name;
    private TextEditLayout tel_invoice_edit_tax_num;
    /**
     * Holds the personal mobile number or the company phone, depending on the mode; setInvoiceData
     * fills it from getPhone or getTel.
     */
    private TextEditLayout tel_invoice_edit_mobile;
    private TextEditLayout tel_invoice_edit_email;
    private TextEditLayout tel_invoice_edit_bank_name;
    private TextEditLayout tel_invoice_edit_bank_account;
    private TextEditLayout tel_invoice_edit_delivery_address;
    private MButton btn_invoice_edit_submit;
    /**
     * Row holding the normal and VAT tabs; it is visible only in company mode.
     */
    private View layout_invoice_type;
    private MTextView tv_invoice_type_normal;
    private MTextView tv_invoice_type_add_tax;

    /**
     * The invoice being edited, or null when the screen was opened to add a new one; a null value
     * or an empty id makes submission use the "add" action.
     */
    private InvoiceInfo mInvoiceInfo;
    /**
     * Chooses the submit path in widgetClick; it starts false, so a screen with no InvoiceInfo
     * opens in personal mode.
     */
    private boolean isCompany;//是否是企业发票

    /**
     * Kept in step with isCompany by setInvoiceData and switchInvoiceType; only the personal
     * request sends it.
     */
    private String type = "1";//发票类型：1个人，2公司
    /**
     * 0 while personal; in company mode it is set to 1 or 2, reset to 1 on each switch to company,
     * and changed by the two type tabs.
     */
    private int entType = 0;//企业发票类型：1普通发票，2增值税发票


    @Override
    protected void onInitView() {
        // setInvoiceData and switchInvoiceType read these fields, so this binding has to happen
        // before onInitData fills the form.
        nav_bar_invoice_edit = (NavigationBarLayout) findViewById(R.id.nav_bar_invoice_edit);
        tv_invoice_edit_personal = (MTextView) findViewById(R.id.tv_invoice_edit_personal);
        tv_invoice_edit_enterprise = (MTextView) findViewById(R.id.tv_invoice_edit_enterprise);
        tel_invoice_edit_user_name = (TextEditLayout) findViewById(R.id.tel_invoice_edit_user_name);
        tel_invoice_edit_tax_num = (TextEditLayout) findViewById(R.id.tel_invoice_edit_tax_num);
        tel_invoice_edit_mobile = (TextEditLayout) findViewById(R.id.tel_invoice_edit_mobile);
        tel_invoice_edit_email = (TextEditLayout) findViewById(R.id.tel_invoice_edit_email);
        tel_invoice_edit_bank_name = (TextEditLayout) findViewById(R.id.tel_invoice_edit_bank_name);
        tel_invoice_edit_bank_account = (TextEditLayout) findViewById(R.id.tel_invoice_edit_bank_account);
        tel_invoice_edit_delivery_address = (TextEditLayout) findViewById(R.id.tel_invoice_edit_delivery_address);
        btn_invoice_edit_submit = (MButton) findViewById(R.id.btn_invoice_edit_submit);
        layout_invoice_type = findViewById(R.id.layout_invoice_type);
        tv_invoice_type_normal = (MTextView) findViewById(R.id.tv_invoice_type_normal);
        tv_invoice_type_add_tax = (MTextView) findViewById(R.id.tv_invoice_type_add_tax);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Absent when adding a new invoice, in which case setInvoiceData returns early and the
        // personal defaults stay.
        mInvoiceInfo = (InvoiceInfo) getSerializableExtra("keyObject");

        setInvoiceData();
    }

    @Override
    protected void onInitListener() {
        // The activity itself is registered for each clickable view, and widgetClick branches on
        // the view id.
        nav_bar_invoice_edit.setOnNavigationBarClickListener(this);
        tv_invoice_edit_personal.setOnClickListener(this);
        tv_invoice_edit_enterprise.setOnClickListener(this);
        btn_invoice_edit_submit.setOnClickListener(this);
        tv_invoice_type_normal.setOnClickListener(this);
        tv_invoice_type_add_tax.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_invoice_edit_personal://个人
                switchInvoiceType(false);
                break;
            case R.id.tv_invoice_edit_enterprise://企业
                switchInvoiceType(true);
                break;
            case R.id.btn_invoice_edit_submit:
                // isCompany reflects the tab currently selected, so the visible form decides which
                // fields are validated and which request is sent.
                if (isCompany) {
                    doSubmitCompanyInvoice();
                } else {
                    doSubmitPersonalInvoice();
                }
                break;
            // The two type tabs act as a radio pair: selecting one deselects the other and records
            // the choice in entType for the company request.
            case R.id.tv_invoice_type_normal:
                tv_invoice_type_normal.setSelected(true);
                tv_invoice_type_add_tax.setSelected(false);
                entType = 1;//普通发票
                break;
            case R.id.tv_invoice_type_add_tax:
                tv_invoice_type_normal.setSelected(false);
                tv_invoice_type_add_tax.setSelected(true);
                entType = 2;//增值税发票
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    /**
     * The navigation bar's edit action does nothing on this screen.
     */
    @Override
    public void onEditClick(View v) {
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_invoice_edit;
    }

    /**
     * 设置发票信息
     */
    private void setInvoiceData() {
        // With no invoice to show, the personal defaults and empty fields are left as they are.
        if (mInvoiceInfo == null) {
            return;
        }
        // Only the exact string "2" means company; any other type, including null, shows the
        // personal form.
        isCompany = "2".equals(mInvoiceInfo.getType());
        if (isCompany) {//企业
            type = "2";
            // Parses the stored company type. Any result other than 1 or 2 falls back to 1, so a
            // stored "3" shows as a normal invoice.
            entType = StringUtils.getInt(mInvoiceInfo.getEntType());
            if (entType != 1 && entType != 2) {
                entType = 1;
            }
            layout_invoice_type.setVisibility(View.VISIBLE);
            tv_invoice_type_normal.setSelected(entType == 1);
            tv_invoice_type_add_tax.setSelected(entType == 2);
            tv_invoice_edit_personal.setSelected(false);
            tv_invoice_edit_enterprise.setSelected(true);
            tel_invoice_edit_user_name.setText(R.string.text_enterprise_name);
            tel_invoice_edit_user_name.setEditHintText(R.string.text_please_input_enterprise_name);
            tel_invoice_edit_mobile.setText(R.string.text_enterprise_tel);
            tel_invoice_edit_mobile.setEditHintText(R.string.text_please_input_enterprise_tel);

            // Company mode fills the phone row from getTel, while personal mode below fills the
            // same row from getPhone.
            tel_invoice_edit_mobile.setEditText(mInvoiceInfo.getTel());
            tel_invoice_edit_tax_num.setEditText(mInvoiceInfo.getNum());
            tel_invoice_edit_bank_name.setEditText(mInvoiceInfo.getBankName());
            tel_invoice_edit_bank_account.setEditText(mInvoiceInfo.getBankNum());

            // The tax number and bank rows are shown only for company invoices.
            tel_invoice_edit_tax_num.setVisibility(View.VISIBLE);
            tel_invoice_edit_bank_name.setVisibility(View.VISIBLE);
            tel_invoice_edit_bank_account.setVisibility(View.VISIBLE);
        } else {//个人
            type = "1";
            entType = 0;
            layout_invoice_type.setVisibility(View.GONE);
            tv_invoice_edit_personal.setSelected(true);
            tv_invoice_edit_enterprise.setSelected(false);
            tel_invoice_edit_user_name.setText(R.string.text_personal_name);
            tel_invoice_edit_user_name.setEditHintText(R.string.text_please_input_your_name);
            tel_invoice_edit_mobile.setText(R.string.text_mobile_num);
            tel_invoice_edit_mobile.setEditHintText(R.string.text_please_input_your_mobile_num);

            tel_invoice_edit_mobile.setEditText(mInvoiceInfo.getPhone());

            tel_invoice_edit_tax_num.setVisibility(View.GONE);
            tel_invoice_edit_bank_name.setVisibility(View.GONE);
            tel_invoice_edit_bank_account.setVisibility(View.GONE);
        }
        // Name, email and address are shared by both modes, so they are filled after the branch.
        tel_invoice_edit_user_name.setEditText(mInvoiceInfo.getName());
        tel_invoice_edit_email.setEditText(mInvoiceInfo.getEmail());
        tel_invoice_edit_delivery_address.setEditText(mInvoiceInfo.getAddress());
    }

    /**
     * 切换发票类型
     */
    private void switchInvoiceType(boolean isCompany) {
        // Only relabels the form and shows or hides rows. Text already typed stays in each field,
        // so hidden company fields keep their values when the user switches back.
        this.isCompany = isCompany;
        if (isCompany) {
            type = "2";
            // Each switch to company restarts at the normal type and discards an earlier VAT
            // choice.
            entType = 1;
            layout_invoice_type.setVisibility(View.VISIBLE);
            tv_invoice_type_normal.setSelected(true);
            tv_invoice_type_add_tax.setSelected(false);
            tv_invoice_edit_personal.setSelected(false);
            tv_invoice_edit_enterprise.setSelected(true);
            tel_invoice_edit_user_name.setText(R.string.text_enterprise_name);
            tel_invoice_edit_user_name.setEditHintText(R.string.text_please_input_enterprise_name);
            tel_invoice_edit_mobile.setText(R.string.text_enterprise_tel);
            tel_invoice_edit_mobile.setEditHintText(R.string.text_please_input_enterprise_tel);

            tel_invoice_edit_tax_num.setVisibility(View.VISIBLE);
            tel_invoice_edit_bank_name.setVisibility(View.VISIBLE);
            tel_invoice_edit_bank_account.setVisibility(View.VISIBLE);
        } else {
            type = "1";
            entType = 0;
            layout_invoice_type.setVisibility(View.GONE);
            tv_invoice_edit_personal.setSelected(true);
            tv_invoice_edit_enterprise.setSelected(false);
            tel_invoice_edit_user_name.setText(R.string.text_personal_name);
            tel_invoice_edit_user_name.setEditHintText(R.string.text_please_input_your_name);
            tel_invoice_edit_mobile.setText(R.string.text_mobile_num);
            tel_invoice_edit_mobile.setEditHintText(R.string.text_please_input_your_mobile_num);

            tel_invoice_edit_tax_num.setVisibility(View.GONE);
            tel_invoice_edit_bank_name.setVisibility(View.GONE);
            tel_invoice_edit_bank_account.setVisibility(View.GONE);
        }
    }

    /**
     * 提交个人发票信息
     */
    private void doSubmitPersonalInvoice() {
        // An existing invoice with a non-empty id is updated ("up" with its id); otherwise a new
        // one is added with a null id.
        String action = mInvoiceInfo != null && !StringUtils.isEmpty(mInvoiceInfo.getId()) ? "up" : "add";
        String id = mInvoiceInfo != null && !StringUtils.isEmpty(mInvoiceInfo.getId()) ? mInvoiceInfo.getId() : null;
        // The tax and bank rows are hidden in this mode and are not read.
        String name = tel_invoice_edit_user_name.getEditText();
        String phone = tel_invoice_edit_mobile.getEditText();
        String email = tel_invoice_edit_email.getEditText();
        String address = tel_invoice_edit_delivery_address.getEditText();
        // The checks run in order, and the first empty field shows its toast and aborts the
        // submit; the address is optional.
        if (ToastUtils.showEmptyShortToast(name, R.string.text_please_input_your_name))
            return;
        if (ToastUtils.showEmptyShortToast(phone, R.string.text_please_input_your_mobile_num))
            return;
        if (ToastUtils.showEmptyShortToast(email, R.string.text_please_input_your_email_address))
            return;

        showLoadingDialog();
        // Here type and entType hold the personal values "1" and 0, set by setInvoiceData,
        // switchInvoiceType or the field defaults.
        InvoiceApiIO.getInstance().doEditPersonalInvoice(action, id, name, phone, email, address, type, entType, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(BaseJson baseJson) {
                // Result code 1 is what InvoiceListActivity checks before it reloads its list.
                setResult(1);
                finish();
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // Only the server message is shown; the form stays open so the user can try again.
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    /**
     * 提交企业发票信息
     */
    private void doSubmitCompanyInvoice() {
        // Makes the same add-or-update choice as the personal path.
        String action = mInvoiceInfo != null && !StringUtils.isEmpty(mInvoiceInfo.getId()) ? "up" : "add";
        String id = mInvoiceInfo != null && !StringUtils.isEmpty(mInvoiceInfo.getId()) ? mInvoiceInfo.getId() : null;
        String name = tel_invoice_edit_user_name.getEditText();
        String num = tel_invoice_edit_tax_num.getEditText();
        String tel = tel_invoice_edit_mobile.getEditText();
        String email = tel_invoice_edit_email.getEditText();
        String bankName = tel_invoice_edit_bank_name.getEditText();
        String bankNum = tel_invoice_edit_bank_account.getEditText();
        String address = tel_invoice_edit_delivery_address.getEditText();
        // Every company field except the address is required, and validation stops at the first
        // empty one in this order.
        if (ToastUtils.showEmptyShortToast(name, R.string.text_please_input_enterprise_name))
            return;
        if (ToastUtils.showEmptyShortToast(num, R.string.text_please_input_company_tax_num))
            return;
        if (ToastUtils.showEmptyShortToast(tel, R.string.text_please_input_enterprise_tel))
            return;
        if (ToastUtils.showEmptyShortToast(email, R.string.text_please_input_your_email_address))
            return;
        if (ToastUtils.showEmptyShortToast(bankName, R.string.text_please_input_bank_name))
            return;
        if (ToastUtils.showEmptyShortToast(bankNum, R.string.text_please_input_bank_num))
            return;

        showLoadingDialog();
        // Passes entType but not type, unlike the personal request.
        InvoiceApiIO.getInstance().doEditCompanyInvoice(action, id, entType, name, num, tel, email, bankName, bankNum, address, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(BaseJson baseJson) {
                // Uses the same result code 1 as the personal path, so the list reloads after
                // either kind of save.
                setResult(1);
                finish();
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
}
