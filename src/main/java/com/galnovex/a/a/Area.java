package com.galnovex.a.a;

/**
 * 地区实体：名称与编号（CityWheelGroup 用它选中默认项）
 */
public interface a {
    /** 名称 */
    String a();

    /** 编号 */
    int b();
}
