/*
 * A district, the leaf of the area tree: getName answers dname and getKey answers did.
 */
package com.galnovex.a.a;

/**
 * 区县，JSON: {"did":..,"dname":".."}
 */
public class District implements Area {
    private int did;
    private String dname;

    @Override
    public String getName() {
        return dname;
    }

    @Override
    public int getKey() {
        return did;
    }
}
