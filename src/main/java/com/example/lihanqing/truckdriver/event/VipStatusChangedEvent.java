package com.example.lihanqing.truckdriver.event;

/**
 * 会员状态已变化
 */
public class VipStatusChangedEvent {
}
