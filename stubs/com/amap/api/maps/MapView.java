// Stand-in for the AMap SDK (no registry serves it): a plain view drawing its AMap's lines and markers, scaled to
// the camera's bounds (or to everything on the map), with no map tiles.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class MapView extends View {
    private static final int DEFAULT_PADDING = 40;
    private static final int TOUCH_RADIUS = 48;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The saved state is ignored and a new, empty map is made each time, whereas AMap's MapView
     * uses this bundle to restore its map.
     */
    public void onCreate(Bundle savedInstanceState) {
        map = new AMap(this);
    }

    // no tiles or native renderer here: nothing to pause, keep or release
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    public AMap getMap() {
        return map;
    }

    /** The area shown: the camera's bounds, else the bounds of all markers and lines; null when the map is empty. */
    private LatLngBounds area() {
        if (map.getCameraUpdate() != null) {
            return map.getCameraUpdate().getBounds();
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean empty = true;
        for (Marker marker : map.getMapScreenMarkers()) {
            builder.include(marker.getPosition());
            empty = false;
        }
        for (Polyline line : map.getPolylines()) {
            for (LatLng point : line.getPoints()) {
                builder.include(point);
                empty = false;
            }
        }
        return empty ? null : builder.build();
    }

    private int padding() {
        return map.getCameraUpdate() != null ? map.getCameraUpdate().getPadding() : DEFAULT_PADDING;
    }

    private static double span(double from, double to) {
        return Math.max(to - from, 1e-9);
    }

    /**
     * Latitude and longitude are each stretched linearly to fill the padded view, so shapes
     * distort when the view's shape differs from the area's; AMap draws a Mercator map with one
     * scale for both axes.
     */
    private float[] toScreen(LatLngBounds area, LatLng point) {
        int pad = padding();
        return new float[]{
                (float) (pad + (point.longitude - area.southwest.longitude)
                        / span(area.southwest.longitude, area.northeast.longitude) * (getWidth() - 2 * pad)),
                (float) (pad + (area.northeast.latitude - point.latitude)
                        / span(area.southwest.latitude, area.northeast.latitude) * (getHeight() - 2 * pad))};
    }

    private LatLng toLatLng(LatLngBounds area, float x, float y) {
        int pad = padding();
        return new LatLng(
                area.northeast.latitude - (y - pad) / (getHeight() - 2 * pad)
                        * span(area.southwest.latitude, area.northeast.latitude),
                area.southwest.longitude + (x - pad) / (getWidth() - 2 * pad)
                        * span(area.southwest.longitude, area.northeast.longitude));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        LatLngBounds area = map == null ? null : area();
        if (area == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.getPolylines()) {
            Path path = new Path();
            List<LatLng> points = line.getPoints();
            for (int i = 0; i < points.size(); i++) {
                float[] xy = toScreen(area, points.get(i));
                if (i == 0) {
                    path.moveTo(xy[0], xy[1]);
                } else {
                    path.lineTo(xy[0], xy[1]);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.isVisible()) {
                drawMarker(canvas, marker, toScreen(area, marker.getPosition()));
            }
        }
    }

    /** The icon stands on its point (a dot when there is none); above it the info window, if shown. */
    private void drawMarker(Canvas canvas, Marker marker, float[] xy) {
        int x = (int) xy[0];
        int y = (int) xy[1];
        Drawable icon = marker.getIcon() == null ? null : getContext().getDrawable(marker.getIcon().getResourceId());
        int top = y;
        if (icon != null && icon.getIntrinsicWidth() > 0) {
            top = y - icon.getIntrinsicHeight();
            icon.setBounds(x - icon.getIntrinsicWidth() / 2, top, x + icon.getIntrinsicWidth() / 2, y);
            icon.draw(canvas);
        } else {
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, 12, paint);
        }
        if (marker != map.getInfoWindowMarker()) {
            return;
        }
        View window = map.infoWindowView(marker);
        if (window == null) {
            // Only the title is drawn and the snippet is left out, whereas AMap's default info
            // window shows both.
            if (marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(32);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(marker.getTitle(), x, top - 16, paint);
            }
            return;
        }
        window.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        canvas.save();
        canvas.translate(x - window.getMeasuredWidth() / 2f, top - window.getMeasuredHeight());
        window.draw(canvas);
        canvas.restore();
    }

    /** A tap goes to the nearest visible marker within TOUCH_RADIUS, else to the map at that position. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LatLngBounds area = map == null ? null : area();
        // Only the finger lift is read, so dragging or pinching never pans or zooms this view,
        // unlike AMap's MapView, which moves the camera on such gestures.
        if (event.getAction() != MotionEvent.ACTION_UP || area == null) {
            return true;
        }
        Marker hit = null;
        double best = TOUCH_RADIUS;
        for (Marker marker : map.getMapScreenMarkers()) {
            float[] xy = toScreen(area, marker.getPosition());
            double distance = Math.hypot(xy[0] - event.getX(), xy[1] - event.getY());
            if (marker.isVisible() && distance <= best) {
                hit = marker;
                best = distance;
            }
        }
        map.onTap(hit, toLatLng(area, event.getX(), event.getY()));
        return true;
    }
}
