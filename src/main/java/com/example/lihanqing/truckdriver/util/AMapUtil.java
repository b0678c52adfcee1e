/*
 * Converts map-service points to map LatLng values and turns seconds and meters into short Chinese
 * labels.
 */
package com.example.lihanqing.truckdriver.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class AMapUtil {

    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * 秒 → "x小时y分钟" / "y分钟" / "z秒"
     */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            // Leftover seconds are dropped: 3725 s gives 1小时2分钟, since 3725/3600 = 1 and 125/60 =
            // 2.
            return second / 3600 + "小时" + second % 3600 / 60 + "分钟";
        }
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return second + "秒";
    }

    /**
     * 米 → "x.y公里" / "z米"
     */
    public static String getFriendlyLength(int meter) {
        if (meter >= 1000) {
            // 1530 m gives 1.5公里. Locale.US keeps the decimal separator a dot whatever the device
            // language.
            return String.format(Locale.US, "%.1f公里", meter / 1000.0);
        }
        return meter + "米";
    }
}
