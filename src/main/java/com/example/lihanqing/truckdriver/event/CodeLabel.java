/*
 * Pairs an int code with a text label; both fields are public, so they can also be changed
 * directly after construction.
 */
package com.example.lihanqing.truckdriver.event;

public class CodeLabel {
    public int code;
    public String label;

    public CodeLabel(int code, String label) {
        this.code   =code;
        this.label  =label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
