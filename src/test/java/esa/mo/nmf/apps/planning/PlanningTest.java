/*
 * Runs the Planning app on one PlanningTask per test and checks the result: the visibility windows
 * over a ground spot, the PDL problem file, the plan and a failure code. plan() sets the planning
 * field and calls run() on the test thread, so every result is ready when it returns. @After then
 * deletes the files that run produced. elevation() recomputes the satellite position from the
 * shipped TLE resource with predict4java, apart from Planning, to check the chosen picture time.
 */
package esa.mo.nmf.apps.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.github.amsacode.predict4java.GroundStationPosition;
import com.github.amsacode.predict4java.Satellite;
import com.github.amsacode.predict4java.SatelliteFactory;
import com.github.amsacode.predict4java.TLE;

import esa.mo.nmf.apps.tasks.PlanningTask;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

/**
 * TakePicture tasks planned through Planning: visibility windows, planning problem and planner.
 */
public class PlanningTest {

    /** 2020-06-01 00:00:00 UTC */
    private static final long JUNE_1 = 1590969600L;

    private Planning planning;

    /**
     * The task arguments are latitude, longitude, and the start and end of the period, optionally
     * followed by a minimum elevation in degrees.
     */
    private Planning plan(String... args) {
        planning = new Planning("Planning", null);
        planning.getPlanningTaskBuffer().offer(new PlanningTask(0, args));
        planning.run();
        return planning;
    }

    @After
    public void deleteFiles() {
        // Reads the field that plan() set, even though each test also holds a local copy; null
        // entries are skipped.
        for (File file : new File[]{planning.getPDLFile(), planning.getPlanFile()}) {
            if (file != null) {
                file.delete();
            }
        }
    }

    /** Elevation in degrees of the satellite of the shipped elements over (42, 12), computed apart from Planning */
    private static double elevation(long time) throws Exception {
        try (InputStream in = PlanningTest.class.getResourceAsStream(Planning.TLE_RESOURCE)) {
            TLE tle = TLE.importSat(in).get(0);
            Satellite satellite = SatelliteFactory.createSatellite(tle);
            // Epoch seconds become milliseconds for Date, and the elevation comes back in radians,
            // so it is turned into degrees.
            return Math.toDegrees(satellite.getPosition(new GroundStationPosition(42, 12, 0), new Date(time * 1000)).getElevation());
        }
    }

    @Test
    public void pictureIsPlannedWhileTheSatelliteSeesTheSpot() throws Exception {
        Planning planning = plan("42", "12", "20200601000000", "20200601235959");

        // -1 marks a run with no failure.
        assertEquals(-1, planning.getFailure());
        assertEquals(4, planning.getWindows().size());
        assertTrue(planning.getPDLReady() && planning.getPlanReady() && planning.getPlanningFinished());
        long picture = planning.getPictureTime();
        // The picture lies within the requested period; 86399 seconds after JUNE_1 is its last
        // second.
        assertTrue(picture >= JUNE_1 && picture <= JUNE_1 + 86399);
        // the picture (ten seconds long in the domain) lies above the default minimum elevation of 10 degrees
        assertTrue(elevation(picture) >= 10);
        assertTrue(elevation(picture + 10) >= 10);
    }

    @Test
    public void periodWithoutPassIsFailure1() {
        Planning planning = plan("42", "12", "20200601000000", "20200601060000");

        // Failure 1 means that no visibility window was found, so no PDL file is written.
        assertEquals(1, planning.getFailure());
        assertTrue(planning.getWindows().isEmpty());
        assertFalse(planning.getPDLReady());
    }

    @Test
    public void windowShorterThanThePictureIsFailure2() {
        // above 80.5 degrees the satellite sees the spot for six seconds only, a picture takes ten
        Planning planning = plan("42", "12", "20200607200000", "20200607204000", "80.5");

        // Failure 2 comes after the window and the PDL file exist: the planner produces no plan
        // because the only window is too short.
        assertEquals(2, planning.getFailure());
        assertEquals(1, planning.getWindows().size());
        assertTrue(planning.getPDLReady());
        assertFalse(planning.getPlanReady());
    }
}
