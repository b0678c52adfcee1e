// Stand-in for the AMap search SDK (no registry serves it), a small working route search: a drive route goes
// from the start through the passed-by points to the end, each leg along the great circle; distance in metres,
// duration at AVERAGE_SPEED. The answer reaches the listener on the main thread with AMap's success code 1000, or
// with AMap's code 3000 and no result when a point lies outside China (a rough box around its land).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_OUT_OF_CHINA = 3000;
    /** Metres per second (60 km/h). */
    public static final double AVERAGE_SPEED = 60 / 3.6;
    private static final double EARTH_RADIUS = 6371000;
    private static final int POINTS_PER_LEG = 10;

    private final Handler mainHandler;
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(query.fromAndTo.getFrom());
        if (query.passedByPoints != null) {
            stops.addAll(query.passedByPoints);
        }
        stops.add(query.fromAndTo.getTo());
        for (LatLonPoint p : stops) {
            if (p.getLatitude() < 3.8 || p.getLatitude() > 53.6 || p.getLongitude() < 73.5 || p.getLongitude() > 135.1) {
                answer(null, CODE_OUT_OF_CHINA);
                return;
            }
        }
        List<DriveStep> steps = new ArrayList<>();
        for (int i = 1; i < stops.size(); i++) {
            steps.add(leg(stops.get(i - 1), stops.get(i)));
        }
        answer(new DriveRouteResult(query.fromAndTo.getFrom(), query.fromAndTo.getTo(),
                Collections.singletonList(new DrivePath(steps))), CODE_SUCCESS);
    }

    private void answer(final DriveRouteResult result, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDriveRouteSearched(result, code);
            }
        });
    }

    /** Points spaced along the great circle from a to b (slerp of unit vectors). */
    private static DriveStep leg(LatLonPoint a, LatLonPoint b) {
        double[] u = unit(a);
        double[] v = unit(b);
        double angle = Math.acos(Math.max(-1, Math.min(1, u[0] * v[0] + u[1] * v[1] + u[2] * v[2])));
        List<LatLonPoint> points = new ArrayList<>();
        for (int i = 0; i <= POINTS_PER_LEG; i++) {
            double t = (double) i / POINTS_PER_LEG;
            double wa = angle == 0 ? 1 - t : Math.sin((1 - t) * angle) / Math.sin(angle);
            double wb = angle == 0 ? t : Math.sin(t * angle) / Math.sin(angle);
            double x = wa * u[0] + wb * v[0];
            double y = wa * u[1] + wb * v[1];
            double z = wa * u[2] + wb * v[2];
            points.add(new LatLonPoint(Math.toDegrees(Math.atan2(z, Math.hypot(x, y))), Math.toDegrees(Math.atan2(y, x))));
        }
        float distance = (float) (angle * EARTH_RADIUS);
        return new DriveStep(points, distance, (float) (distance / AVERAGE_SPEED));
    }

    private static double[] unit(LatLonPoint p) {
        double lat = Math.toRadians(p.getLatitude());
        double lon = Math.toRadians(p.getLongitude());
        return new double[]{Math.cos(lat) * Math.cos(lon), Math.cos(lat) * Math.sin(lon), Math.sin(lat)};
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    /** Avoided areas and road are taken but not modelled; mode (driving strategy) does not change the path. */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }
}
