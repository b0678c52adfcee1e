package com.galnovex.a.a;

import java.util.List;

/**
 * 城市，JSON: {"cid":..,"cname":"..","dlist":[区县]}
 */
public class b implements a {
    private int cid;
    private String cname;
    private List<c> dlist;

    @Override
    public String a() {
        return cname;
    }

    @Override
    public int b() {
        return cid;
    }

    public List<c> c() {
        return dlist;
    }
}
