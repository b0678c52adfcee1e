package com.galnovex.a.a;

import java.util.List;

/**
 * ProvinceEntry：{"plist":[省份]}，省市区字段与 app 的 assets/province 相同
 */
public class ProvinceEntry {
    /**
     * Null when the JSON has no "plist" key.
     */
    private List<Province> plist;

    public List<Province> getProvinces() {
        return plist;
    }
}
