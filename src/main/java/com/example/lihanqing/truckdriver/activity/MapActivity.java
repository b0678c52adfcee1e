/*
 * Shows a goods order's route on an AMap map. onCreate reads the GoodsInfo extra, fills the
 * address and distance labels, and parses the start and end coordinates. Only if both parse does
 * it create the MapView and request coarse location permission, passing this activity as the
 * StateListener. When onStateChanged receives true, the map is set up, start and end markers are
 * placed and an asynchronous driving route search starts. The answer arrives in
 * onDriveRouteSearched, which clears the map and draws the first returned path, and the lifecycle
 * overrides forward to the MapView only when it was created.
 */
package com.example.lihanqing.truckdriver.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.callback.StateListener;
import com.example.lihanqing.truckdriver.data.GoodsInfo;
import com.example.lihanqing.truckdriver.util.AMapUtil;
import com.example.lihanqing.truckdriver.util.MapToastUtil;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.example.lihanqing.truckdriver.view.DrivingRouteOverlay;
import com.example.lihanqing.truckdriver.view.FastClickListener;
import com.example.lihanqing.truckdriver.view.NavBar;

/**
 * Several map and route-search listener interfaces are implemented, but only the driving-route
 * callback and onStateChanged do work; the other callbacks are empty or return null or false.
 */
public class MapActivity extends BaseActivity  implements
        AMap.OnMapClickListener, AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter, AMap.OnMarkerClickListener,
        RouteSearch.OnRouteSearchListener,StateListener{


    /**
     * Route origin and destination are set together in onCreate, and only when both center strings
     * split into at least two parts; otherwise both stay null.
     */
    private LatLonPoint startPoint;

    private LatLonPoint endPoint;

    private AMap aMap;

    private MapView mapView;

    private NavBar navBar;

    private RouteSearch routeSearch;

    /**
     * Holds the last successful driving search result, assigned only when at least one path came
     * back.
     */
    private DriveRouteResult routeResult;

    /**
     * This is the route type that planRoute checks before sending a driving query, and
     * onStateChanged passes this same constant.
     */
    private final int driveRouteType = 2;

    private GoodsInfo goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Without the goods extra nothing is set up, so mapView stays null and every lifecycle
        // forward below is skipped.
        goods = (GoodsInfo) getIntent().getSerializableExtra("goods");
        if (goods!=null){
            TextView start = (TextView) this.findViewById(R.id.tv_start_place);
            TextView end = (TextView) this.findViewById(R.id.tv_arrive_place);
            TextView distance = (TextView) this.findViewById(R.id.distance);
            start.setText("出发地：" + goods.getStartAddress());
            end.setText("目的地：" + goods.getEndAddress());
            // The distance string is read as meters, divided by 1000 and rounded up; for example
            // "12345" gives 12.345 and shows 13, while an empty string shows 0.
            distance.setText(Html.fromHtml("按推荐路线方案计算：全程<font color=\"#FA4F52\">" + (int) Math.ceil((TextUtils.isEmpty(goods.getDistance()) ? 0 : Double.parseDouble(goods.getDistance())) / 1000.0) + "</font>公里"));
            // Center strings are read as longitude,latitude, so index 1 becomes the latitude
            // argument of LatLonPoint and index 0 the longitude; "116.4,39.9" yields latitude 39.9
            // and longitude 116.4.
            String[] startPlace = goods.getStartCenter().split(",");
            String[] endPlace = goods.getEndCenter().split(",");
            if (startPlace.length > 1 && endPlace.length > 1) {
                startPoint = (new LatLonPoint(Double.parseDouble(startPlace[1]), Double.parseDouble(startPlace[0])));
                endPoint = (new LatLonPoint(Double.parseDouble(endPlace[1]), Double.parseDouble(endPlace[0])));
                mapView = (MapView) this.findViewById(R.id.map);
                // The MapView must receive onCreate with the saved state before initMap obtains
                // its map.
                mapView.onCreate(savedInstanceState);
                // Passing this activity as the listener makes map setup run from onStateChanged
                // rather than here.
                requestPermission(3,android.Manifest.permission.ACCESS_COARSE_LOCATION,this);
            }else {
                // Reached when either center string has no comma, so no map is created and no
                // permission is requested.
                ToastUtil.showShortToast(this,"经纬度错误");
            }
        }
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {


        // getMap runs only while aMap is unset, and later calls reuse the stored instance.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        setMapListeners();
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(navListener);
        // A new RouteSearch is built each time initMap runs, and this activity receives all of its
        // route callbacks.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

    }

    /**
     * Only the nav bar's left button is handled, and it closes the screen the same way as the back
     * key.
     */
    FastClickListener navListener = new FastClickListener() {
        public void onFastClick(View view) {
            switch (view.getId()) {
                case R.id.nav_left_bt:
                    onBackPressed();
                    break;
            }
        }

    };


    /**
     * 设置amap的事件监听
     */
    private void setMapListeners() {
        if (aMap != null) {
            aMap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
            aMap.setOnMarkerClickListener(this);// 对amap添加单击marker事件监听器
            aMap.setOnInfoWindowClickListener(this);// 对amap添加单击infoWindow事件监听器
            aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * 添加起点和终点标记
     */
    private void addMarkers() {
        if (aMap == null) {
            return;
        }
        // These markers are removed again when the route answer arrives, because
        // onDriveRouteSearched clears every overlay first.
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(startPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_start_place_big)));// 添加位置信息。

        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(endPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_end_place_big)));// 添加位置信息

    }

    @Override
    public View getInfoWindow(Marker arg0) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker arg0) {

    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        return false;
    }

    /**
     * 开始搜索路径规划方案
     *
     * @param routeType 路径类型，2表示驾车
     * @param mode      驾车模式
     */
    private void planRoute(int routeType, int mode) {
        // Without a start point, no progress dialog is shown and no search is made.
        if (startPoint == null) {
            ToastUtil.showShortToast(this, "定位中，稍后再试...");
            return;
        }
        if (endPoint == null) {
            ToastUtil.showShortToast(this, "终点未设置");
        }
        // The asynchronous driving answer in onDriveRouteSearched is where this dialog is
        // dismissed.
        showProgressDialog("路径规划中...");
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        if (routeType == driveRouteType) {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, mode, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    /**
     * 公交路线查询回调函数
     *
     * @param busRouteResult 公交结果
     * @param errorCode      1000为正确返回
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

    }

    /**
     * 驾车路线规划回调函数
     *
     * @param result    驾车结果
     * @param errorCode 1000为正确返回
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // The dialog is closed and the map cleared before the error code is checked, so even a
        // failed search removes the start and end markers.
        dismissProgressDialog();
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    routeResult = result;
                    // Only the first returned path is drawn, and any alternative paths in the
                    // result are ignored.
                    final DrivePath drivePath = routeResult.getPaths()
                            .get(0);
                    // The overlay takes its start and target positions from the search result, not
                    // from the fields parsed in onCreate.
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            routeResult.getStartPos(),
                            routeResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);
                            drivingRouteOverlay.setIsColorfulline(true);// 是否用颜色展示交通拥堵情况
                    // Removing before adding keeps the overlay from being drawn twice, and
                    // zoomToSpan then moves the camera so the whole path fits.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    // Distance and duration are cast to int, dropping any fraction, before being
                    // formatted.
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    String des = AMapUtil.getFriendlyTime(dur) + "("
                            + AMapUtil.getFriendlyLength(dis) + ")";
                } else {
                    ToastUtil.showShortToast(this, "对不起，没有搜索到相关数据");
                }
            } else {
                ToastUtil.showShortToast(this, "对不起，没有搜索到相关数据");
            }
        } else {
            // Any code other than 1000 is passed to MapToastUtil to report.
            MapToastUtil.showerror(this.getApplicationContext(), errorCode);
        }
    }

    /**
     * 步行路线查询回调函数
     *
     * @param walkRouteResult 步行结果
     * @param errorCode       1000为正确返回
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

    }

    /**
     * 骑车路线查询回调函数
     *
     * @param rideRouteResult 骑车结果
     * @param errorCode       1000为正确返回
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // mapView is null when onCreate found no goods or bad coordinates, which is why each
        // lifecycle forward checks it first.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onStateChanged(boolean state) {
        // Setup runs only on a true state, and the order matters: addMarkers needs the AMap from
        // initMap, and planRoute needs the RouteSearch it creates. Mode 0 is passed as the driving
        // mode.
        if (state){
            try{
                initMap();
                addMarkers();
                planRoute(driveRouteType,0);
            }catch (SecurityException e){
                e.printStackTrace();
            }
        }
    }
}
