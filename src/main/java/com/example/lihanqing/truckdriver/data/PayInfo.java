/*
 * Holds the payment parameters returned by the server, all as strings, with one getter and one
 * setter per field and no checks or derived values.
 */
package com.example.lihanqing.truckdriver.data;

import java.io.Serializable;

public class PayInfo implements Serializable{
    /**
     * Reached through getPrepayid and setPrepayid; the accessor names drop the underscore.
     */
    private String     prepay_id;
    /**
     * Likewise exposed as getNoncestr and setNoncestr.
     */
    private String nonce_str;
    /**
     * A string, not a number, so it passes through unchanged.
     */
    private String            timestamp;
    private String sign;
    private String ip;
    private String appid;
    private String partnerid;
    /**
     * Read and written through getMpackage and setMpackage.
     */
    private String mpackage;

    public String getAppid() {
        return appid;
    }

    public String getIp() {
        return ip;
    }

    public String getMpackage() {
        return mpackage;
    }

    public String getNoncestr() {
        return nonce_str;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepay_id;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMpackage(String mpackage) {
        this.mpackage = mpackage;
    }

    public void setNoncestr(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
