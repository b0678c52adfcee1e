package com.example.lihanqing.truckdriver.event;

/**
 * 登录成功
 */
public class LoginSuccessEvent {
}
