/*
 * Holds one user's profile, company details, type flags and counters as plain strings. Every field
 * starts null, and each getter returns exactly what its setter last stored, with no parsing,
 * trimming or checking in between. Counters and flags are text too, so any numeric use has to
 * parse at the caller.
 */
package com.melrotra.meiyi.entity.user;

/**
 * The user as the server returns it. userType "2" is a salesman; instrumentType,
 * industryClassification and unitNature are comma-separated ids.
 */
public class UserInfo {
    private String nickName;
    private String headPortrait;
    private String sex;
    private String phone;
    /**
     * Compared as text, so "2" and " 2" are different values; no value other than "2" is given a
     * meaning in this class.
     */
    private String userType;
    private String isNameSelect;
    private String company;
    private String companyTaxNo;
    private String companyLicence;
    /**
     * Comma-separated like industryClassification and unitNature: a value such as "3,7" names two
     * ids, and nothing here splits, trims or removes duplicate parts.
     */
    private String instrumentType;
    private String industryClassification;
    private String unitNature;
    /**
     * This field and the collection and coupon counts below are strings, so a sum or comparison
     * needs Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
     */
    private String totalIntegral;
    private String userCollectionCount;
    private String userCouponCount;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public String getIsNameSelect() {
        return isNameSelect;
    }

    public void setIsNameSelect(String isNameSelect) {
        this.isNameSelect = isNameSelect;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyTaxNo() {
        return companyTaxNo;
    }

    public void setCompanyTaxNo(String companyTaxNo) {
        this.companyTaxNo = companyTaxNo;
    }

    public String getCompanyLicence() {
        return companyLicence;
    }

    public void setCompanyLicence(String companyLicence) {
        this.companyLicence = companyLicence;
    }

    public String getInstrumentType() {
        return instrumentType;
    }

    public void setInstrumentType(String instrumentType) {
        this.instrumentType = instrumentType;
    }

    public String getIndustryClassification() {
        return industryClassification;
    }

    public void setIndustryClassification(String industryClassification) {
        this.industryClassification = industryClassification;
    }

    public String getUnitNature() {
        return unitNature;
    }

    public void setUnitNature(String unitNature) {
        this.unitNature = unitNature;
    }

    public String getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(String totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    public String getUserCollectionCount() {
        return userCollectionCount;
    }

    public void setUserCollectionCount(String userCollectionCount) {
        this.userCollectionCount = userCollectionCount;
    }

    public String getUserCouponCount() {
        return userCouponCount;
    }

    public void setUserCouponCount(String userCouponCount) {
        this.userCouponCount = userCouponCount;
    }
}
