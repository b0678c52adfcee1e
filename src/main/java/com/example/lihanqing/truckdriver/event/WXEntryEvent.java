package com.example.lihanqing.truckdriver.event;

/**
 * 微信回调
 */
public class WXEntryEvent {
}
