/*
 * A district entry that carries its own district, city and province ids and names plus a distance,
 * so it can stand alone outside the province and city tree. clone copies one entry under a new
 * province and city. The province name accessors are overridden to use pName instead of the
 * inherited field.
 */
package com.example.lihanqing.truckdriver.data;

import java.io.Serializable;

/**
 * 属性名的缩写说明：
 * d  district  区
 * c  city      市
 * p  province  省
 */
public class CountryInfo extends BaseCityInfo implements Serializable {
    private String cName;
    private String pName;
    private String dname;
    private String dcenter;
    private int    did;
    private int    cid;
    private int    pid;
    private int    distance;

    /**
     * Leaves pid and cid at 0 and every name null.
     */
    public CountryInfo(int did, String dname, int distance) {
        this.did     = did;
        this.dname   = dname;
        this.distance= distance;
    }

    public CountryInfo(int pid, int cid, int did, String dname, int distance) {
        this.pid     = pid;
        this.cid     = cid;
        this.did     = did;
        this.dname   = dname;
        this.distance= distance;
    }

    /**
     * Builds a new entry from only the district id, name and distance of c. Names, dcenter and
     * inherited fields are not carried over. For example, c with did 5 and distance 12, cloned
     * with pid 3 and cid 8, yields did 5, distance 12, pid 3, cid 8. A null c throws
     * NullPointerException.
     */
    public static CountryInfo clone(CountryInfo c,int pid,int cid){
        return new CountryInfo(pid,cid,c.did,c.dname,c.distance);
    }

    public int    getCid() {
        return cid;
    }

    public String getCityName() {
        return cName;
    }

    public int    getCountyId() {
        return did;
    }

    public String getCountyName() {
        return dname;
    }

    public String getDcenter() {
        return dcenter;
    }

    public int getDistance() {
        return distance;
    }

    public int    getPid() {
        return pid;
    }

    /**
     * Returns pName, not the provinceName held in BaseCityInfo.
     */
    @Override
    public String getProvinceName() {
        return pName;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCityName(String cName) {
        this.cName = cName;
    }

    public void setCountyId(int did) {
        this.did = did;
    }

    public void setCountyName(String dname) {
        this.dname = dname;
    }

    public void setDcenter(String dcenter) {
        this.dcenter = dcenter;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    @Override
    public void setProvinceName(String pName) {
        this.pName = pName;
    }
}
