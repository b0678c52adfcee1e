/*
 * A local database record, mapped by xUtils to the goods table, that keeps a list of goods id
 * strings for each phone number.
 */
package com.example.lihanqing.truckdriver.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "goods")
public class GoodsDbData implements Serializable{
    /**
     * isId makes phone the table's id column, so each phone number maps to at most one row.
     */
    @Column(name = "phone", isId = true)
    private String             phone;                 //手机号
    @Column(name = "goodsIds")
    private ArrayList<String> goodsIds;    //货源ID列表

    public ArrayList<String> getGoodsIds() {
        return goodsIds;
    }

    public String getPhone() {
        return phone;
    }

    public void setGoodsIds(ArrayList<String> goodsIds) {
        this.goodsIds = goodsIds;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
