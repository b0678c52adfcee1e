/*
 * Serializable data bean for the logged-in user's profile, session token, identity-verification
 * details and membership flags. Every accessor is a plain get or set except the head image pair,
 * where getImgUrl turns the stored value into a full URL by adding Constants.URL_PREFIX to
 * relative paths. The password field is transient, so Java serialization leaves it out.
 */
package com.example.lihanqing.truckdriver.data;

import android.text.TextUtils;

import com.example.lihanqing.truckdriver.constants.Constants;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String about_url;
    /**
     * Stored exactly as given to setImgUrl and read only through getImgUrl, which may rewrite it.
     * No getHeadImg/setHeadImg pair exists.
     */
    private String headImg;
    private long expenEndTime;
    private int isExpen;

    private String phone;
    private String createDate;
    private String address;
    private String token;
    private int memberId;
    private String gender;
    private String nickName;
    /**
     * Its accessors are getIsLogined and setIsLogined rather than the usual isLogined form.
     */
    private boolean isLogined;
    private String openId;
    private int hasVerify;
    private String hasVerifyStr;
    private String identityAuth;
    private String verifyTime;
    private String identity;
    private String memberStatus;
    private String orderBy;
    private String phone_reg;
    /**
     * Transient, so a copy rebuilt by Java deserialization has this field as null, even if it was
     * set before.
     */
    private transient String pwd;
    private int showVip;
    private String tmtCreateDate;
    private String tmtId;
    private String idCard;
    private String idcard15_reg;
    private String idcard_reg;
    private String realName;
    private String verifyIdentity;
    private String verifyImgUrl;

    public String getAbout_url() {
        return about_url;
    }

    public String getAddress() {
        return address;
    }

    public String getCreateDate() {
        return createDate;
    }

    public long getExpenEndTime() {
        return expenEndTime;
    }

    public String getGender() {
        return gender;
    }

    public int getHasVerify() {
        return hasVerify;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdcard15_reg() {
        return idcard15_reg;
    }

    public String getIdcard_reg() {
        return idcard_reg;
    }

    public String getIdentity() {
        return identity;
    }

    public String getIdentityAuth() {
        return identityAuth;
    }

    /**
     * Returns null for a null or empty value. A value starting with "http" is returned unchanged;
     * a "https" value already passes that test. Anything else is treated as a path on the app's
     * server. Example: "img/a.png" becomes URL_PREFIX + "/img/a.png".
     */
    public String getImgUrl() {
        if (TextUtils.isEmpty(headImg)) {
            return null;
        }
        if (!TextUtils.isEmpty(headImg) && (headImg.startsWith("http") || headImg.startsWith("https"))) {
            return headImg;
        } else {
            // No leading slash is removed first, so a stored "/img/a.png" yields URL_PREFIX +
            // "//img/a.png".
            return Constants.URL_PREFIX + "/" + headImg;
        }
    }

    public int getIsExpen() {
        return isExpen;
    }

    public boolean getIsLogined() {
        return isLogined;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getMemberStatus() {
        return memberStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_reg() {
        return phone_reg;
    }

    public String getPwd() {
        return pwd;
    }

    public String getRealName() {
        return realName;
    }

    public int getShowVip() {
        return showVip;
    }

    public String getTmtCreateDate() {
        return tmtCreateDate;
    }

    public String getTmtId() {
        return tmtId;
    }

    public String getToken() {
        return token;
    }

    public String getVerifyIdentity() {
        return verifyIdentity;
    }

    public String getVerifyImgUrl() {
        return verifyImgUrl;
    }

    public String getVerifyTime() {
        return verifyTime;
    }

    public void setAbout_url(String about_url) {
        this.about_url = about_url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setExpenEndTime(long expenEndTime) {
        this.expenEndTime = expenEndTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHasVerify(int hasVerify) {
        this.hasVerify = hasVerify;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdcard15_reg(String idcard15_reg) {
        this.idcard15_reg = idcard15_reg;
    }

    public void setIdcard_reg(String idcard_reg) {
        this.idcard_reg = idcard_reg;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIdentityAuth(String identityAuth) {
        this.identityAuth = identityAuth;
    }

    /**
     * Stores the raw argument. A relative path set here reads back from getImgUrl with the prefix
     * added, so a set followed by a get does not return the same string.
     */
    public void setImgUrl(String headImg) {
        this.headImg = headImg;
    }

    public void setIsExpen(int isExpen) {
        this.isExpen = isExpen;
    }

    public void setIsLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setMemberStatus(String memberStatus) {
        this.memberStatus = memberStatus;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone_reg(String phone_reg) {
        this.phone_reg = phone_reg;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setShowVip(int showVip) {
        this.showVip = showVip;
    }

    public void setTmtCreateDate(String tmtCreateDate) {
        this.tmtCreateDate = tmtCreateDate;
    }

    public void setTmtId(String tmtId) {
        this.tmtId = tmtId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVerifyIdentity(String verifyIdentity) {
        this.verifyIdentity = verifyIdentity;
    }

    public void setVerifyImgUrl(String verifyImgUrl) {
        this.verifyImgUrl = verifyImgUrl;
    }

    public void setVerifyTime(String verifyTime) {
        this.verifyTime = verifyTime;
    }
}
