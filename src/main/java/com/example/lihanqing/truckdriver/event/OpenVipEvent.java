package com.example.lihanqing.truckdriver.event;

/**
 * 去开通会员
 */
public class OpenVipEvent {
}
