/*
 * Holds one membership product's id, name, balance and origin_balance and exposes them only
 * through getters, with no setters or constructor.
 */
package com.example.lihanqing.truckdriver.data;

/**
 * 会员商品（价格）
 */
public class VipMoneyInfo {
    private int id;
    private String name;
    private double balance;
    private double origin_balance;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getBalance() {
        return balance;
    }

    public double getOrigin_balance() {
        return origin_balance;
    }
}
