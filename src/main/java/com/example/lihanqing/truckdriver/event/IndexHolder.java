/*
 * Wraps a single int index that is fixed at construction, defaulting to -1 when none is given.
 */
package com.example.lihanqing.truckdriver.event;

public class IndexHolder {
    private int index = -1;

    public IndexHolder() {
    }

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
