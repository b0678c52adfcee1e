package com.example.lihanqing.truckdriver.event;

/**
 * 会员到期时间已更新
 */
public class ExpenTimeEvent extends VipStatusChangedEvent {
}
