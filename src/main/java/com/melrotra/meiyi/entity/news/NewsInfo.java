/*
 * Carries one news item as strings. The same type serves both the list wrapper NewsJson and the
 * single-item wrapper NewsInfoJson, so both screens read identical fields. isKudos,
 * officialAccount and whetherTop are text flags, so callers compare them as strings and must allow
 * for null.
 */
package com.melrotra.meiyi.entity.news;

/**
 * A news item; isKudos "1" means the user praised it, officialAccount "1" that detailed is a link
 * to an official-account article rather than HTML.
 */
public class NewsInfo {
    private String id;
    private String title;
    private String mainPicture;
    private String createTime;
    /**
     * browseQty and kudosQty are counts held as strings. Changing either, say one more kudos
     * turning "12" into "13", needs the caller to parse, add and call the setter.
     */
    private String browseQty;
    private String kudosQty;
    private String isKudos;
    private String officialAccount;
    /**
     * Read officialAccount before using this value, since the same string field is shown in one of
     * two ways depending on that flag.
     */
    private String detailed;
    private String whetherTop;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBrowseQty() {
        return browseQty;
    }

    public void setBrowseQty(String browseQty) {
        this.browseQty = browseQty;
    }

    public String getKudosQty() {
        return kudosQty;
    }

    public void setKudosQty(String kudosQty) {
        this.kudosQty = kudosQty;
    }

    public String getIsKudos() {
        return isKudos;
    }

    public void setIsKudos(String isKudos) {
        this.isKudos = isKudos;
    }

    public String getOfficialAccount() {
        return officialAccount;
    }

    public void setOfficialAccount(String officialAccount) {
        this.officialAccount = officialAccount;
    }

    public String getDetailed() {
        return detailed;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public String getWhetherTop() {
        return whetherTop;
    }

    public void setWhetherTop(String whetherTop) {
        this.whetherTop = whetherTop;
    }
}
