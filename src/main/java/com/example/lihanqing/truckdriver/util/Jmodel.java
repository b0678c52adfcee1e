/*
 * Generic response envelope whose only mapped field is data; GsonUtils.getJmodel fills it.
 */
package com.example.lihanqing.truckdriver.util;

/**
 * 接口返回结果 {"returnCode":..,"returnMsg":..,"data":..}
 */
public class Jmodel<T> {
    private T data;

    public T getData() {
        return data;
    }
}
