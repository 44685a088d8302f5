/*
 * Keeps the logged-in user's id, token, display fields, role, company and push id together in one
 * mutable object. Nothing here validates or encodes the values, so whatever a setter receives,
 * null included, is what the object holds and what gets written out. Only inviteCode, company and
 * isNameSelect share a field name with LoginJson.LoginUserInfo; the rest differ, so filling this
 * object from a login result means mapping each field by hand.
 */
package com.melrotra.meiyi.entity.user;

/**
 * The logged-in user as kept on the device (stored as JSON).
 */
public class UserInfoEntity {
    private String userId;
    /**
     * setUserToken(null) just stores null; no setter in this class rejects null or empty values.
     */
    private String userToken;
    private String userName;
    private String avatar;
    private String inviteCode;
    private String mobile;
    private String userRole;
    private String company;
    private String isNameSelect;
    /**
     * LoginJson.LoginUserInfo has no matching field, so a login result alone never fills this one.
     */
    private String pushCid;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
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

    public String getPushCid() {
        return pushCid;
    }

    public void setPushCid(String pushCid) {
        this.pushCid = pushCid;
    }
}
