/*
 * Response wrapper for the WX login result: data carries the logged-in user as a
 * LoginJson.LoginUserInfo, together with a bindStatus and a thirdPartyId that are both kept as
 * Strings.
 */
package com.melrotra.meiyi.entity.user.login;

import com.melrovel.library.entity.BaseJson;

public class WXLoginJson extends BaseJson {

    private WXLoginData data;

    public WXLoginData getData() {
        return data;
    }

    public void setData(WXLoginData data) {
        this.data = data;
    }

    public static class WXLoginData {

        /**
         * Typed as LoginJson.LoginUserInfo, the class nested in LoginJson, so any change to that
         * class also changes this payload.
         */
        private LoginJson.LoginUserInfo appUserDO;
        private String bindStatus;
        private String thirdPartyId;

        public LoginJson.LoginUserInfo getAppUserDO() {
            return appUserDO;
        }

        public void setAppUserDO(LoginJson.LoginUserInfo appUserDO) {
            this.appUserDO = appUserDO;
        }

        public String getBindStatus() {
            return bindStatus;
        }

        public void setBindStatus(String bindStatus) {
            this.bindStatus = bindStatus;
        }

        public String getThirdPartyId() {
            return thirdPartyId;
        }

        public void setThirdPartyId(String thirdPartyId) {
            this.thirdPartyId = thirdPartyId;
        }

    }
}
