/*
 * The top of the region tree: a province with its id, its name and its list of CityInfo entries.
 */
package com.example.lihanqing.truckdriver.data;

import java.io.Serializable;
import java.util.List;

/**
 * 属性名的缩写说明：
 * d  district  区
 * c  city      市
 * p  province  省
 */
public class ProvinceInfo extends BaseCityInfo implements Serializable{
    private int               pid;
    private String            pname;
    private List<CityInfo> clist;

    public List<CityInfo> getCities() {
        return clist;
    }

    /**
     * Overrides the inherited accessor to read pid, and getProvinceName reads pname. Through these
     * accessors, the inherited provinceId and provinceName fields stay unread.
     */
    public int getProvinceId() {
        return pid;
    }

    public String getProvinceName() {
        return pname;
    }

    public void setCities(List<CityInfo> clist) {
        this.clist = clist;
    }

    public void setProvinceId(int pid) {
        this.pid = pid;
    }

    public void setProvinceName(String pname) {
        this.pname = pname;
    }
}
