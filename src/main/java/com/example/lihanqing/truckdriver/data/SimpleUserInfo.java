/*
 * A short user profile: phone, real name, head image, identity, verification state, and the
 * isExpen flag with its end time.
 */
package com.example.lihanqing.truckdriver.data;

import java.io.Serializable;

public class SimpleUserInfo implements Serializable{
    /**
     * The int hasVerify and the string hasVerifyStr are set independently; nothing here keeps them
     * in step.
     */
    private int  hasVerify;
    /**
     * An int that stays 0 until set; expenEndTime sits beside it as an unparsed string.
     */
    private int  isExpen;
    private String       headImg;
    private String       identity;
    private String       hasVerifyStr;
    private String       phone;
    private String       realName;
    private String       expenEndTime;

    public String getExpenEndTime() {
        return expenEndTime;
    }

    public int getHasVerify() {
        return hasVerify;
    }

    public String getHasVerifyStr() {
        return hasVerifyStr;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getIdentity() {
        return identity;
    }

    public int getIsExpen() {
        return isExpen;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setExpenEndTime(String expenEndTime) {
        this.expenEndTime = expenEndTime;
    }

    public void setHasVerify(int hasVerify) {
        this.hasVerify = hasVerify;
    }

    public void setHasVerifyStr(String hasVerifyStr) {
        this.hasVerifyStr = hasVerifyStr;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIsExpen(int isExpen) {
        this.isExpen = isExpen;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
