/*
 * One goods entry as passed between server responses and screens. It holds the start and end
 * address with their ids, types and centers, the poster's details, counts, quality and state,
 * mostly as strings. Every accessor reads or writes one field directly. A few fields are reached
 * through two accessor pairs, so a change made through either pair is seen by both.
 */
package com.example.lihanqing.truckdriver.data;

import java.io.Serializable;

public class GoodsInfo implements Serializable {

    private String startAddress;
    private String endAddress;
    private String createDate;
    private String userCreateDate;
    private String goods_info;
    private String phone;
    /**
     * A string, not a boolean, so callers must compare its text.
     */
    private String isCollection;
    /**
     * Distinct from sendGoodsId below, even though the two names differ only in the case of the G.
     * getSendgoodsId and setSendgoodsId use this field, and writing either field never changes the
     * other.
     */
    private String sendgoodsId;
    private String headPic;
    private String datetimeDesc;
    /**
     * Reached through both getSendGoodsId/setSendGoodsId and
     * getCollectionSendGoodsId/setCollectionSendGoodsId.
     */
    private String sendGoodsId;
    private String nickName;
    private String content;
    private String state;
    /**
     * An int that stays 0 when never set, unlike the string fields, which stay null.
     */
    private int sendNum;
    private String originalDataId;
    /**
     * Shared by getGood_quality/setGood_quality and getHighQuality/setHighQuality; defaults to 0.
     */
    private int good_quality;
    private String startCenter;
    private String endCenter;
    private String memberId;
    /**
     * The start and end address ids are strings here, while the district types use int ids.
     */
    private String startAddressId;
    private String goodsDescription;
    /**
     * Held as a string, so any arithmetic on it needs a parse first.
     */
    private String distance;
    private String endAddressId;
    private String startAddressType;
    private String endAddressType;

    /**
     * Returns the same sendGoodsId field as getSendGoodsId, not sendgoodsId.
     */
    public String getCollectionSendGoodsId() {
        return sendGoodsId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDatetimeDesc() {
        return datetimeDesc;
    }

    public String getDistance() {
        return distance;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getEndAddressId() {
        return endAddressId;
    }

    public String getEndAddressType() {
        return endAddressType;
    }

    public String getEndCenter() {
        return endCenter;
    }

    public int getGood_quality() {
        return good_quality;
    }

    public String getGoodsDescription() {
        return goodsDescription;
    }

    public String getGoods_info() {
        return goods_info;
    }

    public String getHeadPic() {
        return headPic;
    }

    /**
     * Alias of getGood_quality over the same field.
     */
    public int getHighQuality() {
        return good_quality;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOriginalDataId() {
        return originalDataId;
    }

    public String getPhone() {
        return phone;
    }

    public String getSendGoodsId() {
        return sendGoodsId;
    }

    public int getSendNum() {
        return sendNum;
    }

    public String getSendgoodsId() {
        return sendgoodsId;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getStartAddressId() {
        return startAddressId;
    }

    public String getStartAddressType() {
        return startAddressType;
    }

    public String getStartCenter() {
        return startCenter;
    }

    public String getState() {
        return state;
    }

    public String getUserCreateDate() {
        return userCreateDate;
    }

    /**
     * Writes the same field as setSendGoodsId, so whichever of the two is called later wins.
     */
    public void setCollectionSendGoodsId(String sendGoodsId) {
        this.sendGoodsId = sendGoodsId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDatetimeDesc(String datetimeDesc) {
        this.datetimeDesc = datetimeDesc;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setEndAddressId(String endAddressId) {
        this.endAddressId = endAddressId;
    }

    public void setEndAddressType(String endAddressType) {
        this.endAddressType = endAddressType;
    }

    public void setEndCenter(String endCenter) {
        this.endCenter = endCenter;
    }

    public void setGood_quality(int good_quality) {
        this.good_quality = good_quality;
    }

    public void setGoodsDescription(String goodsDescription) {
        this.goodsDescription = goodsDescription;
    }

    public void setGoods_info(String goods_info) {
        this.goods_info = goods_info;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    /**
     * Alias of setGood_quality; either setter overwrites the value that both getters read.
     */
    public void setHighQuality(int good_quality) {
        this.good_quality = good_quality;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOriginalDataId(String originalDataId) {
        this.originalDataId = originalDataId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSendGoodsId(String sendGoodsId) {
        this.sendGoodsId = sendGoodsId;
    }

    public void setSendNum(int sendNum) {
        this.sendNum = sendNum;
    }

    /**
     * Sets only the lower-case sendgoodsId; getSendGoodsId is unaffected.
     */
    public void setSendgoodsId(String sendgoodsId) {
        this.sendgoodsId = sendgoodsId;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setStartAddressId(String startAddressId) {
        this.startAddressId = startAddressId;
    }

    public void setStartAddressType(String startAddressType) {
        this.startAddressType = startAddressType;
    }

    public void setStartCenter(String startCenter) {
        this.startCenter = startCenter;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserCreateDate(String userCreateDate) {
        this.userCreateDate = userCreateDate;
    }
}
