/*
 * A city entry: its id, its name and its list of district entries, plus the inherited province
 * fields, which nothing in this class fills in.
 */
package com.example.lihanqing.truckdriver.data;

import java.io.Serializable;
import java.util.List;

public class CityInfo extends BaseCityInfo implements Serializable{
    private         int                  cid;
    private         String               cname;
    /**
     * Stored and returned by reference, and null until setCountryInfos is called.
     */
    private         List<CountryInfo> dlist;

    public int    getCityId() {
        return cid;
    }

    public String getCityName() {
        return cname;
    }

    public List<CountryInfo> getCountryInfos() {
        return dlist;
    }

    public void setCityId(int cid) {
        this.cid = cid;
    }

    public void setCityName(String cname) {
        this.cname = cname;
    }

    public void setCountryInfos(List<CountryInfo> dlist) {
        this.dlist = dlist;
    }
}
