/*
 * Carries a login result: data holds a LoginUserInfo with the user's id, token and basic profile,
 * all as strings. LoginUserInfo is a static nested class, so it can be created and filled without
 * a LoginJson instance. data stays null until setData is called, so a reader must check it before
 * reaching the token.
 */
package com.melrotra.meiyi.entity.user.login;

import com.melrovel.library.entity.BaseJson;

public class LoginJson extends BaseJson {
    private LoginUserInfo data;

    public LoginUserInfo getData() {
        return data;
    }

    public void setData(LoginUserInfo data) {
        this.data = data;
    }

    /**
     * Besides inviteCode, company and isNameSelect, its fields are named differently from
     * UserInfoEntity's (id, token, nickName, headPortrait, phone, userType against userId,
     * userToken, userName, avatar, mobile, userRole), so nothing copies between the two by name.
     */
    public static class LoginUserInfo {
        private String id;
        private String token;
        private String nickName;
        private String headPortrait;
        private String inviteCode;
        private String phone;
        /**
         * Shares its name with UserInfo.userType, but this class gives no value of it a meaning.
         */
        private String userType;
        private String company;
        private String isNameSelect;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getIsNameSelect() {
            return isNameSelect;
        }

        public void setIsNameSelect(String isNameSelect) {
            this.isNameSelect = isNameSelect;
        }
    }
}
