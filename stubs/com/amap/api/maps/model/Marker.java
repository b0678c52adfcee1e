// Stand-in for the AMap SDK (no registry serves it): a marker on the map (see AMap).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private boolean visible;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        // This is fixed at construction: this stub lacks AMap Marker's setVisible, so visibility
        // never changes.
        this.visible = options.isVisible();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public boolean isVisible() {
        return visible;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void remove() {
        map.remove(this);
    }
}
