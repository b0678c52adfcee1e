// Stand-in for the AMap search SDK (no registry serves it): a drive path, the sum of its steps.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps;
    private float distance;
    private long duration;

    DrivePath(List<DriveStep> steps) {
        this.steps = steps;
        for (DriveStep step : steps) {
            distance += step.getDistance();
            duration += (long) step.getDuration();
        }
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }
}
