/*
 * A province name with its city names as plain strings; unlike the other region types, it is not
 * Serializable and has no ids.
 */
package com.example.lihanqing.truckdriver.data;

import java.util.List;

public class Province {
    private String       province;
    private List<String> cities;

    public List<String> getCities() {
        return cities;
    }

    public String getProvince() {
        return province;
    }

    public void setCities(List<String> cities) {
        this.cities = cities;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
