/*
 * Lets the user change their nickname: the input is prefilled from the creation argument, and the
 * button sends the text to the user-info API under the field key "nickName". On success the host
 * activity gets result code 1 and closes; on failure only the server message is shown. The views
 * looked up in onInitView are used by onInitData and the click handler, so that lookup must come
 * first. A loading dialog spans the request and is closed in onComplete.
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
 * 修改昵称
 */
public class ModifyNameFragment extends BaseFragment {

    private TextEditLayout tel_modify_nickname;//修改昵称输入框
    private MButton btn_user_modify_name;//修改昵称按钮

    /**
     * 创建用户名称页面
     *
     * @return 返回页面fragment
     */
    public static ModifyNameFragment newInstance(String name) {
        Bundle args = new Bundle();
        // Stored under "keyName", the key that onInitData reads back.
        args.putString("keyName", name);
        ModifyNameFragment fragment = new ModifyNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitView(View rootView) {
        tel_modify_nickname = (TextEditLayout) rootView.findViewById(R.id.tel_modify_nickname);
        btn_user_modify_name = (MButton) rootView.findViewById(R.id.btn_user_modify_name);
    }

    @Override
    protected void onInitData() {
        tel_modify_nickname.setEditText(getStringArguments("keyName"));
        // The selection call runs only when a nickname was prefilled.
        if (tel_modify_nickname.getEditText().length() > 0) tel_modify_nickname.setSelection(tel_modify_nickname.getEditText());
    }

    @Override
    protected void onInitListener() {
        // The fragment is its own click listener, and widgetClick filters by view id.
        btn_user_modify_name.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.btn_user_modify_name) {
            //修改昵称
            doModify();
        }
    }

    /**
     * 修改昵称
     */
    private void doModify() {
        String nickname = tel_modify_nickname.getEditText();
        // An empty nickname shows a toast and returns before any network call.
        if (StringUtils.isEmpty(nickname)) {
            //请输入昵称
            ToastUtils.showShort(R.string.text_please_input_nickname);
            return;
        }
        showLoadingDialog();
        UserApiIO.getInstance()
                .doModifyUserInfo("nickName", nickname, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
                    // Result code 1 is used instead of Activity.RESULT_OK (-1), and the caller
                    // must check for that value.
                    @Override
                    public void onSuccess(BaseJson baseJson) {
                        //修改成功
                        getActivity().setResult(1);
                        finish();
                    }

                    // The error code in the tuple is not used; only its message is shown, and the
                    // screen stays open.
                    @Override
                    public void onError(Tuple2<Integer, String> errorTuple) {
                        //修改失败
                        ToastUtils.showShort(errorTuple._2);
                    }

                    @Override
                    public void onComplete() {
                        // Dismisses the loading dialog for either outcome, given that the callback
                        // calls onComplete in both cases.
                        dismissDialog();
                    }
                });
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_modify_name;
    }
}
