/*
 * One batch of goods entries returned together with a lastId string; both are null until set.
 */
package com.example.lihanqing.truckdriver.data;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsData implements Serializable {

    /**
     * Stored and returned by reference, not copied.
     */
    private ArrayList<GoodsInfo> goodList;
    private String               lastId;

    public ArrayList<GoodsInfo> getGoodList() {
        return goodList;
    }

    public String getLastId() {
        return lastId;
    }

    public void setGoodList(ArrayList<GoodsInfo> goodList) {
        this.goodList = goodList;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }
}
