/*
 * Opens the in-app customer service chat. A logged-out user is sent to the login screen and
 * nothing else happens. Otherwise the SDK request base is set on the first call only, storage
 * permission is checked, and the chat is started with the current user's nickname and id once
 * permission is granted.
 */
package com.melrotra.meiyi.utils;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import com.m7.imkfsdk.KfStartHelper;
import com.m7.imkfsdk.utils.permission.PermissionXUtil;
import com.m7.imkfsdk.utils.permission.callback.OnRequestCallback;
import com.moor.imkf.requesturl.RequestUrl;
import com.melrotra.meiyi.common.help.UserInfoSingleton;

public class KfStartHelperUtils {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static KfStartHelperUtils instance;

    /**
     * Records that setRequestBasic has already run for this instance.
     */
    private boolean isRequestBasicSet;

    public static KfStartHelperUtils getInstance() {
        if(instance == null) {
            instance = new KfStartHelperUtils();
        }
        return instance;
    }

    public void contactCustomerService(FragmentActivity activity) {
        // Passing true makes isLogined open LoginActivity, so leaving here hands the user over to
        // login.
        if(!ActivityUtils.isLogined(activity, true)){
            return;
        }
        // The helper is built again for each call with the activity passed in. The request base is
        // set only once.
        if (!isRequestBasicSet) {
            RequestUrl.setRequestBasic(RequestUrl.Tencent_REQUEST);
            isRequestBasicSet = true;
        }
        final KfStartHelper chatHelper = new KfStartHelper(activity);
        // The chat is started only from requestSuccess; this method does nothing more when
        // permission is refused.
        PermissionXUtil.checkPermission(activity, new OnRequestCallback() {
            @Override
            public void requestSuccess() {
                // 参数依次为接入号、用户昵称、用户id
                chatHelper.initSdkChat("YOUR_ACCESS_ID", UserInfoSingleton.getInstance().getGlobalUserNickName(), UserInfoSingleton.getInstance().getGlobalUserId());
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

}
