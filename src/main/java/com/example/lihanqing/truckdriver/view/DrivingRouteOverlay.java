/*
 * Draws a DrivePath on an AMap. addToMap adds start and end markers, a marker per through point
 * and optional node markers at each step's first point. It then draws either one line for the
 * whole route or one line per step, and keeps every marker and line it creates so that
 * removeFromMap takes off exactly those. Both setters only take effect if called before addToMap,
 * and zoomToSpan fits the camera to the route's points.
 */
package com.example.lihanqing.truckdriver.view;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.util.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条驾车路线：起终点（及途经点）标记、路线折线
 */
public class DrivingRouteOverlay {
    private static final int ROUTE_COLOR = Color.parseColor("#537EDC");
    private static final float ROUTE_WIDTH = 18f;

    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    private final List<LatLonPoint> throughPoints;
    /**
     * Each addToMap appends here, so calling it twice without removeFromMap draws the route twice,
     * and a later removeFromMap then removes both copies.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private boolean nodeIconVisible = true;
    private boolean colorfulLine;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        this.drivePath = path;
        this.startPoint = AMapUtil.convertToLatLng(start);
        this.endPoint = AMapUtil.convertToLatLng(end);
        // This is kept as passed and may be null; addToMap checks for that.
        this.throughPoints = throughPoints;
    }

    /** 是否在每一段路的起点显示节点标记 */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /** true：每段路各画一条线；false：整条路线一条线 */
    public void setIsColorfulline(boolean colorful) {
        colorfulLine = colorful;
    }

    public void addToMap() {
        markers.add(aMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_start_place_big))));
        markers.add(aMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_end_place_big))));
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                markers.add(aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(point))));
            }
        }
        // The single-line route is the start, then every step's points in order, then the end. For
        // example, two steps of three points each give an eight-point line, with start and end
        // joined straight to the path's first and last points.
        List<LatLng> route = new ArrayList<>();
        route.add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLng> stepPoints = new ArrayList<>();
            for (LatLonPoint point : step.getPolyline()) {
                stepPoints.add(AMapUtil.convertToLatLng(point));
            }
            // A step with no points gets no node marker and adds nothing to the route.
            if (nodeIconVisible && !stepPoints.isEmpty()) {
                markers.add(aMap.addMarker(new MarkerOptions().position(stepPoints.get(0))));
            }
            // In this mode start and end are left out of every line, because route is only drawn
            // when colorfulLine is false.
            if (colorfulLine) {
                addLine(stepPoints);
            }
            route.addAll(stepPoints);
        }
        route.add(endPoint);
        if (!colorfulLine) {
            addLine(route);
        }
    }

    private void addLine(List<LatLng> points) {
        polylines.add(aMap.addPolyline(new PolylineOptions().addAll(points).width(ROUTE_WIDTH).color(ROUTE_COLOR)));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        // Emptying the lists makes a second removeFromMap a no-op and lets the next addToMap start
        // fresh.
        markers.clear();
        polylines.clear();
    }

    /** 移动镜头使整条路线可见 */
    public void zoomToSpan() {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        bounds.include(startPoint);
        bounds.include(endPoint);
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                bounds.include(AMapUtil.convertToLatLng(point));
            }
        }
        // Through points are not added to the bounds on their own, only where they coincide with
        // step points; 50 is the padding in pixels around the bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
    }
}
