package com.example.lihanqing.truckdriver.event;

/**
 * 占位类
 */
public class PlaceholderC {
}
