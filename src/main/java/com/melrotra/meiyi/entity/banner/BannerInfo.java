/*
 * Plain holder for one banner entry: the picture to show, a jump type and jump content describing
 * where a tap leads, and whether that jump needs a logged-in user; it has no logic beyond getters
 * and setters.
 */
package com.melrotra.meiyi.entity.banner;

public class BannerInfo {
    private String picture;
    private String jumpType;
    private String jumpContent;
    /**
     * A primitive, so it reads false until something sets it.
     */
    private boolean needLogin;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpContent() {
        return jumpContent;
    }

    public void setJumpContent(String jumpContent) {
        this.jumpContent = jumpContent;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
