package com.example.lihanqing.truckdriver.event;

/**
 * 需要重新加载用户信息
 */
public class UserInfoRefreshEvent {
}
