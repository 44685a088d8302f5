/*
 * Lets the user edit their company name: the input is prefilled with the value given at creation,
 * and the button sends the new text to the user-info API under the field key "company". On success
 * the host activity gets result code 1 and the screen closes; on failure the server message is
 * shown as a toast. onInitView must run before onInitData and onInitListener, because both use the
 * views it looks up. A loading dialog covers the request.
 */
package com.melrotra.meiyi.ui.fragment.user.data;

import android.os.Bundle;
import android.view.View;

import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.io.api.UserApiIO;
import com.melrotra.meiyi.utils.ToastUtils;

/**
 * 修改公司名称
 */
public class ModifyCompanyFragment extends BaseFragment {

    private TextEditLayout tel_modify_company;//修改公司名称输入框
    private MButton btn_user_modify_company;//修改公司名称按钮

    /**
     * 创建修改公司名称页面
     *
     * @return 返回页面fragment
     */
    public static ModifyCompanyFragment newInstance(String company) {
        Bundle args = new Bundle();
        // The value is stored under "keyName" and read back with the same key in onInitData, so
        // the two strings must stay the same.
        args.putString("keyName", company);
        ModifyCompanyFragment fragment = new ModifyCompanyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitView(View rootView) {
        tel_modify_company = (TextEditLayout) rootView.findViewById(R.id.tel_modify_company);
        btn_user_modify_company = (MButton) rootView.findViewById(R.id.btn_user_modify_company);
    }

    @Override
    protected void onInitData() {
        tel_modify_company.setEditText(getStringArguments("keyName"));
        // Skipped when no company was passed in, so the selection call only gets non-empty text.
        if (tel_modify_company.getEditText().length() > 0) tel_modify_company.setSelection(tel_modify_company.getEditText());
    }

    @Override
    protected void onInitListener() {
        // The fragment itself is passed as the listener, so BaseFragment must implement
        // View.OnClickListener; widgetClick then picks out this button by id.
        btn_user_modify_company.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.btn_user_modify_company) {
            //修改公司
            doModify();
        }
    }

    /**
     * 修改公司名称
     */
    private void doModify() {
        String companyStr = tel_modify_company.getEditText();
        // Empty input stops here with a toast, and no request or loading dialog is started.
        if (StringUtils.isEmpty(companyStr)) {
            //请输入公司名称
            ToastUtils.showShort(R.string.text_please_input_company_name);
            return;
        }
        showLoadingDialog();
        UserApiIO.getInstance()
                .doModifyUserInfo("company", companyStr, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
                    // Result code 1 is not Activity.RESULT_OK (-1), so whoever reads this result
                    // must compare against 1.
                    @Override
                    public void onSuccess(BaseJson baseJson) {
                        //修改成功
                        getActivity().setResult(1);
                        finish();
                    }

                    // Only the message half of the error tuple is shown and the integer code is
                    // ignored; the page stays open so the user can retry.
                    @Override
                    public void onError(Tuple2<Integer, String> errorTuple) {
                        //修改失败
                        ToastUtils.showShort(errorTuple._2);
                    }

                    @Override
                    public void onComplete() {
                        // Closes the loading dialog opened before the request, which relies on
                        // onComplete following both success and failure.
                        dismissDialog();
                    }
                });
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_modify_company;
    }
}
