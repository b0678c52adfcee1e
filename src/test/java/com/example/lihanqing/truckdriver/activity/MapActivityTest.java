/*
 * Tests the route map. With location allowed, a posted goods gets one drawn route with two
 * markers, and the progress dialog never stacks. A start centre outside China is reported with the
 * planner's error code, and an empty centre is refused without a request.
 */
package com.example.lihanqing.truckdriver.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.data.GoodsInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MapActivityTest extends GoodsAppTest {

    @Test
    public void drawsTheDrivingRouteOnceLocationIsAllowed() throws Exception {
        send(verified("13655500021"), 410302, 440104, "map"); // 洛阳老城区 → 广州越秀区
        MapActivity map = open(MapActivity.class, new Intent().putExtra("goods", newest()));
        // The distance text is set from the goods before any permission is granted.
        assertEquals("按推荐路线方案计算：全程1288公里", text(map, R.id.distance));
        assertEquals(ACCESS_COARSE_LOCATION, shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(map.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        // Request code 3 with grant result 0 (PERMISSION_GRANTED) starts route planning.
        map.onRequestPermissionsResult(3, new String[]{ACCESS_COARSE_LOCATION}, new int[]{0});

        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // Route planning runs asynchronously; the wait ends once exactly one polyline is drawn.
        waitFor(() -> aMap.getPolylines().size() == 1);
        assertEquals(2, aMap.getMapScreenMarkers().size());
        List<LatLng> route = aMap.getPolylines().get(0).getPoints();
        // The expected value is the sum of the two ends' latitudes, so the check holds whichever
        // end comes first in the points.
        assertEquals(34.6842 + 23.128977, route.get(0).latitude + route.get(route.size() - 1).latitude, 1e-6);
        map.showProgressDialog(null);
        map.showProgressDialog(null); // one waiting dialog at a time, which dismissing closes
        map.dismissProgressDialog();
        // Every dialog shown during the test must be closed, which proves the second show did not
        // leave a dialog open behind the first.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void routeErrorsAndBadCentresAreTold() {
        // The permission is granted first so the route is asked for as soon as the activity opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        GoodsInfo goods = new GoodsInfo();
        goods.setDistance("0");
        goods.setStartCenter("-0.1,51.5"); // London
        // Centres are strings of the form longitude,latitude.
        goods.setEndCenter("113.26,23.12");
        open(MapActivity.class, new Intent().putExtra("goods", goods));
        waitFor(() -> "规划点不在中国陆地范围内（错误码3000）".equals(ShadowToast.getTextOfLatestToast()));
        goods.setStartCenter("");
        open(MapActivity.class, new Intent().putExtra("goods", goods));
        // The empty centre is rejected synchronously, so no wait is needed.
        assertEquals("经纬度错误", ShadowToast.getTextOfLatestToast());
    }
}
