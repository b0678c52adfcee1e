package com.galnovex.a.a;

import java.util.List;

/**
 * 省份，JSON: {"pid":..,"pname":"..","clist":[城市]}
 */
public class d implements a {
    private int pid;
    private String pname;
    private List<b> clist;

    @Override
    public String a() {
        return pname;
    }

    @Override
    public int b() {
        return pid;
    }

    public List<b> c() {
        return clist;
    }
}
