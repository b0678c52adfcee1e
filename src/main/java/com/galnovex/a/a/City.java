/*
 * A city in the area tree: getName and getKey answer cname and cid, and getDistricts returns the
 * stored dlist itself, not a copy.
 */
package com.galnovex.a.a;

import java.util.List;

/**
 * 城市，JSON: {"cid":..,"cname":"..","dlist":[区县]}
 */
public class City implements Area {
    private int cid;
    private String cname;
    private List<District> dlist;

    @Override
    public String getName() {
        return cname;
    }

    @Override
    public int getKey() {
        return cid;
    }

    public List<District> getDistricts() {
        return dlist;
    }
}
