package com.example.lihanqing.truckdriver.event;

/**
 * 姓名已修改
 */
public class NameChangedEvent {
}
