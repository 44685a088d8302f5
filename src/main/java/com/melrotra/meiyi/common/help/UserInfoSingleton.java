/*
 * Keeps the logged-in user's record in one cached object, so callers do not read shared
 * preferences on every access. Every getter and refresh method first loads the record from
 * SharedPreUtils if the cached field is null. Getters return null or "" when nothing is stored.
 * Refresh methods change the cached entity and write the whole entity back, returning true when
 * they saved and false when no user exists or the value already matched. destroyUserSingleton
 * empties only the cache, and refreshUserSingleton forces a fresh load.
 */
package com.melrotra.meiyi.common.help;

import com.melrotra.meiyi.common.Constants;
import com.melrotra.meiyi.entity.user.UserInfoEntity;
import com.melrotra.meiyi.utils.SharedPreUtils;

/**
 * 用户信息单例，减少SP直接取值次数
 */

public class UserInfoSingleton {

    private UserInfoSingleton() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class once, on the first getInstance call, so
     * only one instance is ever built and it is created lazily.
     */
    private static class UserInfoSingletonInner {
        private static UserInfoSingleton instance = new UserInfoSingleton();
    }

    public static UserInfoSingleton getInstance() {
        return UserInfoSingletonInner.instance;
    }

    /**
     * The cached record shared by every method; null means it is not loaded yet, nothing was
     * stored, or the cache was destroyed.
     */
    private UserInfoEntity userInfo;

    /**
     * 获取用户token
     *
     * @return
     */
    public String getGlobalUserToken() {
        // Lazy load used by each method: if storage is also empty the field stays null and the
        // load is tried again on the next call.
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return null;
        return userInfo.getUserToken();
    }

    /**
     * 获取用户info
     *
     * @return
     */
    public UserInfoEntity getGlobalUserInfo() {
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        return userInfo;
    }

    /**
     * 获取用户id
     *
     * @return
     */
    public String getGlobalUserId() {
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return null;
        // A present user with no id gives "" while no user at all gives null, so callers can tell
        // these two cases apart.
        return userInfo.getUserId() != null ? userInfo.getUserId() : "";
    }

    /**
     * 获取邀请码
     *
     * @return
     */
    public String getGlobalUserInviteCode() {
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        // Unlike most getters, both the no-user case and a missing code give "", so this never
        // returns null.
        if (userInfo == null) return "";
        return userInfo.getInviteCode() != null ? userInfo.getInviteCode() : "";
    }

    /**
     * 获取用户avatar
     *
     * @return
     */
    public String getGlobalUserAvatar() {
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return null;
        return userInfo.getAvatar();
    }

    /**
     * 获取用户名
     *
     * @return
     */
    public String getGlobalUserNickName() {
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return null;
        return userInfo.getUserName();
    }

    /**
     * 获取公司名
     *
     * @return
     */
    public String getGlobalUserCompany() {
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return null;
        return userInfo.getCompany();
    }

    /**
     * 获取用户手机号
     *
     * @return
     */
    public String getGlobalUserMobile() {
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return null;
        return userInfo.getMobile();
    }

    /**
     * 获取用户身份
     *
     * @return
     */
    public String getGlobalUserRole() {
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return null;
        return userInfo.getUserRole();
    }


    /**
     * 获取用户是否完善信息
     *
     * @return
     */
    public String getGlobalUserIsNameSelect() {
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return null;
        return userInfo.getIsNameSelect();
    }

    /**
     * 是否为导购
     *
     * @return
     */
    public boolean isSalesman() {
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        // With no stored user this reports false rather than failing.
        if (userInfo == null) return false;
        // True only when the role is exactly ROLE_SALESMAN; a null role or no user gives false.
        return Constants.ROLE_SALESMAN.equals(userInfo.getUserRole());
    }

    /**
     * 获取用户推送cid
     *
     * @return
     */
    public String getGlobalUserPushCid() {
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        // No user gives "", but a present user's value is returned as stored, without the ""
        // substitution.
        if (userInfo == null) return "";
        return userInfo.getPushCid();
    }

    /**
     * 重新获取用户的info，更新单例对象
     */
    public boolean refreshUserSingleton() {
        // Reloads unconditionally; every refresh method saves its edits before returning, so no
        // change is lost by replacing the cache.
        userInfo = SharedPreUtils.getInstance().getUserInfo();
        return userInfo != null;
    }

    /**
     * 刷新用户token
     */
    public boolean refreshUserToken(String passport) {
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return false;
        // No equality check here, so whenever a user exists it saves and returns true, even if the
        // token is unchanged.
        userInfo.setUserToken(passport);
        SharedPreUtils.getInstance().saveUserInfo(userInfo);
        return true;
    }

    /**
     * 刷新用户身份
     */
    public boolean refreshUserRole(String userRole) {
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return false;
        // A null role skips the comparison, so null always clears the role and saves; e.g. stored
        // "1", passing "1" returns false, passing null sets null and returns true.
        if (userRole != null && userRole.equals(userInfo.getUserRole())) return false;
        userInfo.setUserRole(userRole);
        SharedPreUtils.getInstance().saveUserInfo(userInfo);
        return true;
    }

    /**
     * 刷新用户头像跟昵称
     */
    public boolean refreshUserAvatarAndNickname(String avatar, String userName) {
        // Nulls become "" before the comparison, so passing null clears the field to "" instead of
        // skipping the update.
        if (avatar == null) avatar = "";
        if (userName == null) userName = "";
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return false;
        // Returns false only when both fields already match; if either differs, both are written
        // and saved together.
        if (avatar.equals(userInfo.getAvatar()) && userName.equals(userInfo.getUserName())) return false;
        userInfo.setAvatar(avatar);
        userInfo.setUserName(userName);
        SharedPreUtils.getInstance().saveUserInfo(userInfo);
        return true;
    }

    /**
     * 刷新用户id
     */
    public boolean refreshUserId(String userId) {
        // Example: stored id "42" with argument "42" returns false and saves nothing; null becomes
        // "" and replaces "42".
        if (userId == null) userId = "";
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return false;
        if (userId.equals(userInfo.getUserId())) return false;
        userInfo.setUserId(userId);
        SharedPreUtils.getInstance().saveUserInfo(userInfo);
        return true;
    }

    /**
     * 刷新用户头像
     */
    public boolean refreshUserAvatar(String avatar) {
        if (avatar == null) avatar = "";
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return false;
        if (avatar.equals(userInfo.getAvatar())) return false;
        userInfo.setAvatar(avatar);
        SharedPreUtils.getInstance().saveUserInfo(userInfo);
        return true;
    }

    /**
     * 刷新用户昵称
     */
    public boolean refreshUserNickname(String userName) {
        if (userName == null) userName = "";
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return false;
        if (userName.equals(userInfo.getUserName())) return false;
        userInfo.setUserName(userName);
        SharedPreUtils.getInstance().saveUserInfo(userInfo);
        return true;
    }

    /**
     * 刷新用户手机号
     */
    public boolean refreshUserPhone(String mobile) {
        if (mobile == null) mobile = "";
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return false;
        if (mobile.equals(userInfo.getMobile())) return false;
        userInfo.setMobile(mobile);
        SharedPreUtils.getInstance().saveUserInfo(userInfo);
        return true;
    }

    /**
     * 刷新公司
     */
    public boolean refreshUserCompany(String company) {
        if (company == null) company = "";
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return false;
        if (company.equals(userInfo.getCompany())) return false;
        userInfo.setCompany(company);
        SharedPreUtils.getInstance().saveUserInfo(userInfo);
        return true;
    }

    /**
     * 刷新是否完善信息
     */
    public boolean refreshUserIsNameSelect(String isNameSelect) {
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return false;
        // As with refreshUserRole, a null argument bypasses the comparison and always clears and
        // saves the flag.
        if (isNameSelect != null && isNameSelect.equals(userInfo.getIsNameSelect())) return false;
        userInfo.setIsNameSelect(isNameSelect);
        SharedPreUtils.getInstance().saveUserInfo(userInfo);
        return true;
    }

    /**
     * 刷新推送cid
     */
    public boolean refreshUserPushCid(String pushCid) {
        if (userInfo == null) userInfo = SharedPreUtils.getInstance().getUserInfo();
        if (userInfo == null) return false;
        // Normalising after the load has no effect on the result; null becomes "" so it can be
        // compared with equals.
        if (pushCid == null) pushCid = "";
        if (pushCid.equals(userInfo.getPushCid())) return false;
        userInfo.setPushCid(pushCid);
        SharedPreUtils.getInstance().saveUserInfo(userInfo);
        return true;
    }

    /**
     * 退出登录销毁单例
     */
    public void destroyUserSingleton() {
        // Only the cache is cleared; the stored record is not touched here, so any later getter
        // loads it again from SharedPreUtils.
        userInfo = null;
    }

}
