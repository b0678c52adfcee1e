package com.example.lihanqing.truckdriver.event;

/**
 * 支付成功
 */
public class PaySuccessEvent extends VipStatusChangedEvent {
}
