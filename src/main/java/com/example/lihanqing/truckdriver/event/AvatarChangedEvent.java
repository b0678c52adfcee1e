package com.example.lihanqing.truckdriver.event;

/**
 * 头像已修改
 */
public class AvatarChangedEvent {
}
