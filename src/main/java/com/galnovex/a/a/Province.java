/*
 * A province, the top of the area tree: getName and getKey answer pname and pid, and getCities
 * returns the stored clist itself.
 */
package com.galnovex.a.a;

import java.util.List;

/**
 * 省份，JSON: {"pid":..,"pname":"..","clist":[城市]}
 */
public class Province implements Area {
    private int pid;
    private String pname;
    private List<City> clist;

    @Override
    public String getName() {
        return pname;
    }

    @Override
    public int getKey() {
        return pid;
    }

    public List<City> getCities() {
        return clist;
    }
}
