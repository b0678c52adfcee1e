/*
 * A serializable holder for a region's province name, province id, code and two extra strings,
 * used as the common parent of the province, city and district types.
 */
package com.example.lihanqing.truckdriver.data;

import java.io.Serializable;

public class BaseCityInfo implements Serializable{
    /**
     * ProvinceInfo and CountryInfo override the province name accessors with their own fields, so
     * on those objects getProvinceName and setProvinceName bypass this field.
     */
    private String provinceName;
    /**
     * ProvinceInfo overrides getProvinceId and setProvinceId to use its own pid, so on a
     * ProvinceInfo this field stays at 0.
     */
    private int    provinceId;
    private int    adcode;
    private String centerC;
    private String anthorName;

    public int    getAdcode() {
        return adcode;
    }

    public String getAnthorName() {
        return anthorName;
    }

    public String getCenterC() {
        return centerC;
    }

    public int    getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setAdcode(int adcode) {
        this.adcode = adcode;
    }

    public void setAnthorName(String anthorName) {
        this.anthorName = anthorName;
    }

    public void setCenterC(String centerC) {
        this.centerC = centerC;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
