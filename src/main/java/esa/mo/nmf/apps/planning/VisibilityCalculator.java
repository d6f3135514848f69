package esa.mo.nmf.apps.planning;

import com.github.amsacode.predict4java.GroundStationPosition;
import com.github.amsacode.predict4java.Satellite;
import com.github.amsacode.predict4java.SatelliteFactory;
import com.github.amsacode.predict4java.TLE;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class computes when the satellite sees a ground spot.
 * It propagates the satellite's two-line elements (predict4java) and samples the elevation of the
 * satellite over the spot at a fixed step; the edges of each visibility window are then refined to the second.
 */
public class VisibilityCalculator {

    private final Satellite satellite;
    private final GroundStationPosition spot;
    private final long time_step;

    /**
     * VisibilityCalculator class constructor
     * @param tle Two-line elements of the satellite
     * @param latitude Latitude of the ground spot in degrees (north positive)
     * @param longitude Longitude of the ground spot in degrees (east positive)
     * @param altitude Height of the ground spot above the mean sea level in metres
     * @param time_step Seconds between two elevation samples
     */
    public VisibilityCalculator(TLE tle, double latitude, double longitude, double altitude, long time_step) {
        if (time_step < 1) {
            throw new IllegalArgumentException("The time step must be at least one second: " + time_step);
        }
        this.satellite = SatelliteFactory.createSatellite(tle);
        this.spot = new GroundStationPosition(latitude, longitude, altitude);
        this.time_step = time_step;
    }

    /**
     * Reads a file of two-line element sets (a name line and the two element lines for each satellite)
     * @param in The stream of the file
     * @param name The name of the satellite to pick
     * @return The element set of the satellite with the given name
     * @throws IOException If the stream cannot be read
     * @throws IllegalArgumentException If no element set has the given name
     */
    public static TLE readTLE(InputStream in, String name) throws IOException {
        List<TLE> tles = TLE.importSat(in);
        for (TLE tle : tles) {
            if (tle.getName().trim().equals(name)) {
                return tle;
            }
        }
        throw new IllegalArgumentException("No two-line elements for satellite " + name);
    }

    /**
     * @param time Seconds since the epoch (UTC)
     * @return The elevation of the satellite over the ground spot at that time, in degrees
     */
    public double getElevation(long time) {
        return Math.toDegrees(satellite.getPosition(spot, new Date(time * 1000)).getElevation());
    }

    /**
     * Computes the windows in which the satellite sees the ground spot at or above the minimum elevation angle
     * @param lb Start of the period, in seconds since the epoch (UTC)
     * @param ub End of the period, in seconds since the epoch (UTC)
     * @param min_elevation Minimum elevation angle in degrees
     * @return The windows in time order, each as {start, end} in seconds since the epoch: the satellite is seen
     * from start on and no more at end (or end is ub). Windows shorter than one second are left out.
     */
    public List<long[]> computeWindows(long lb, long ub, double min_elevation) {
        List<long[]> windows = new ArrayList<>();
        long previous = lb;
        boolean previous_visible = isVisible(lb, min_elevation);
        long start = previous_visible ? lb : -1;
        long time = lb;
        while (time < ub) {
            time = Math.min(time + time_step, ub);
            boolean visible = isVisible(time, min_elevation);
            if (visible && !previous_visible) {
                // Rise: first visible second
                start = findEdge(previous, time, min_elevation);
            }
            else if (!visible && previous_visible) {
                // Set: first second no more visible
                addWindow(windows, start, findEdge(previous, time, min_elevation));
            }
            previous = time;
            previous_visible = visible;
        }
        if (previous_visible) {
            addWindow(windows, start, ub);
        }
        return windows;
    }

    private boolean isVisible(long time, double min_elevation) {
        return getElevation(time) >= min_elevation;
    }

    /**
     * Bisects between two times of different visibility
     * @return The first second after from whose visibility is that of to
     */
    private long findEdge(long from, long to, double min_elevation) {
        boolean from_visible = isVisible(from, min_elevation);
        while (to - from > 1) {
            long middle = from + (to - from) / 2;
            if (isVisible(middle, min_elevation) == from_visible) {
                from = middle;
            }
            else {
                to = middle;
            }
        }
        return to;
    }

    private static void addWindow(List<long[]> windows, long start, long end) {
        if (end - start >= 1) {
            windows.add(new long[]{start, end});
        }
    }
}
