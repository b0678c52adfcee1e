package com.galnovex.a.a;

/**
 * 区县，JSON: {"did":..,"dname":".."}
 */
public class c implements a {
    private int did;
    private String dname;

    @Override
    public String a() {
        return dname;
    }

    @Override
    public int b() {
        return did;
    }
}
