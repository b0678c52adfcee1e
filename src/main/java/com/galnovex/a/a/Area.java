package com.galnovex.a.a;

/**
 * 地区实体：名称与编号（CityWheelGroup 用它选中默认项）
 */
public interface Area {
    /** 名称 */
    String getName();

    /** 编号 */
    int getKey();
}
