package esa.mo.nmf.apps.planning;

import esa.esoc.hso.osa.apsi.application.configparsers.CompileConfig;
import esa.esoc.hso.osa.apsi.application.planner.Planner;
import esa.esoc.hso.osa.apsi.application.planner.PlannerSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;
import esa.mo.nmf.apps.controller.Controller;
import esa.mo.nmf.apps.logger.Log;
import esa.mo.nmf.apps.tasks.PlanningTask;
import esa.mo.nmf.apps.utils.DateConverter;

import com.github.amsacode.predict4java.TLE;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This class turns a TakePicture task into a plan.
 * It computes the windows in which the satellite sees the ground spot, writes the planning problem
 * (the domain of the program, the windows as facts and the picture as goal), runs the planner and
 * reports when the picture is taken. The Controller follows its progress through the state flags.
 */
public class Planning extends Thread {

    /** Settings of the program, on the class path */
    public static final String SETTINGS_RESOURCE = "/settings.cfg";
    /** Two-line elements of the satellite, on the class path */
    public static final String TLE_RESOURCE = "/ops_sat.tle";
    /** Planning domain, on the class path */
    public static final String DOMAIN_RESOURCE = "/ops_sat_domain.ddl";

    public static final boolean W_CONSOLE = true;

    private Thread t;
    private final String thread_name;
    private Controller controller;
    private final Log sys_log;
    private final Queue<PlanningTask> planning_task_buffer = new ConcurrentLinkedQueue<>();

    private volatile boolean planning_started = false;
    private volatile boolean pdl_ready = false;
    private volatile boolean is_planning = false;
    private volatile boolean plan_ready = false;
    private volatile boolean planning_finished = false;
    private volatile int failure = -1;

    private List<long[]> windows;
    private File pdl_file;
    private File plan_file;
    private long picture_time = -1;

    /**
     * Planning class constructor: the messages go to the console and to the log file planlog_[date].txt
     */
    public Planning() {
        this("Planning", new Log("planlog_" + DateConverter.secondsToUTCDateCode(System.currentTimeMillis() / 1000)));
    }

    /**
     * Planning class constructor
     * @param thread_name Thread name
     * @param sys_log The log of the planning messages, or null for none
     */
    public Planning(String thread_name, Log sys_log) {
        this.thread_name = thread_name;
        this.sys_log = sys_log;
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    /**
     * @return The queue of the tasks to plan
     */
    public Queue<PlanningTask> getPlanningTaskBuffer() {
        return planning_task_buffer;
    }

    /**
     * @return True when a task waits and the planning has not been started
     */
    public boolean getIsReady() {
        return t == null && !planning_started && !planning_task_buffer.isEmpty();
    }

    public boolean getPlanningStarted() {
        return planning_started;
    }

    public boolean getPDLReady() {
        return pdl_ready;
    }

    public boolean getIsPlanning() {
        return is_planning;
    }

    public boolean getPlanReady() {
        return plan_ready;
    }

    public boolean getPlanningFinished() {
        return planning_finished;
    }

    /**
     * @return -1 if none; 1 if no visibility window was found; 2 if no plan was found
     */
    public int getFailure() {
        return failure;
    }

    public void setFailure(int failure) {
        this.failure = failure;
    }

    /**
     * @return The visibility windows of the last task, each as {start, end} in seconds since the epoch (UTC)
     */
    public List<long[]> getWindows() {
        return windows;
    }

    /**
     * @return The planning problem file of the last task
     */
    public File getPDLFile() {
        return pdl_file;
    }

    /**
     * @return The file of the plan of the last task (the solution as a problem statement)
     */
    public File getPlanFile() {
        return plan_file;
    }

    /**
     * @return When the picture of the plan is taken, in seconds since the epoch (UTC); -1 if there is no plan
     */
    public long getPictureTime() {
        return picture_time;
    }

    @Override
    public void run() {
        planning_started = true;
        PlanningTask task = planning_task_buffer.poll();
        if (task == null) {
            warning("No planning task to plan");
            planning_finished = true;
            return;
        }
        info("Planning task " + task.getId() + ": TakePicture(" + String.join(",", task.getArgs()) + ")");
        plan(task);
    }

    /**
     * Turns a TakePicture task into a plan, setting the state flags or the failure code
     * @param task The task, whose arguments are latitude, longitude, lower bound, upper bound[, angle]
     */
    private void plan(PlanningTask task) {
        String[] args = task.getArgs();
        String task_text = "TakePicture(" + String.join(",", args) + ")";
        long lb;
        long ub;

        // 1. Visibility windows
        try {
            Map<String, String> settings = readSettings();
            double latitude = Double.parseDouble(args[0]);
            double longitude = Double.parseDouble(args[1]);
            lb = toSeconds(args[2]);
            ub = toSeconds(args[3]);
            double angle = args.length > 4 ? Double.parseDouble(args[4]) : Double.parseDouble(setting(settings, "MIN_ELEVATION"));
            TLE tle;
            try (InputStream in = resource(TLE_RESOURCE)) {
                tle = VisibilityCalculator.readTLE(in, setting(settings, "SATELLITE"));
            }
            VisibilityCalculator calculator = new VisibilityCalculator(tle, latitude, longitude,
                    Double.parseDouble(setting(settings, "GROUND_ALTITUDE")), Long.parseLong(setting(settings, "TIME_STEP")));
            info("Computing the visibility windows of " + tle.getName().trim() + " over (" + latitude + ", " + longitude
                    + ") at or above " + angle + " degrees from " + DateConverter.secondsToUTCDate(lb) + " to "
                    + DateConverter.secondsToUTCDate(ub) + " UTC");
            windows = calculator.computeWindows(lb, ub, angle);
        }
        catch (IOException | RuntimeException e) {
            error("Visibility windows not computed: " + e);
            failure = 1;
            return;
        }
        if (windows.isEmpty()) {
            failure = 1;
            return;
        }
        for (long[] window : windows) {
            info("Visibility window: " + DateConverter.secondsToUTCDate(window[0]) + " - "
                    + DateConverter.secondsToUTCDate(window[1]) + " UTC");
        }

        // 2. Planning problem
        try {
            String domain;
            try (InputStream in = resource(DOMAIN_RESOURCE)) {
                domain = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String pdl = new PDLWriter(domain).write("TakePicture_" + task.getId(), task_text, lb, ub, windows);
            pdl_file = File.createTempFile("ops_sat_problem_", ".ddl");
            Files.write(pdl_file.toPath(), pdl.getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException | RuntimeException e) {
            error("Planning problem not written: " + e);
            failure = 2;
            return;
        }
        info("Planning problem written to " + pdl_file.getPath());
        pdl_ready = true;

        // 3. Plan
        is_planning = true;
        try {
            Planner planner = new Planner(pdl_file.getPath());
            if (!planner.hasConsistentProblem()) {
                error("The planning problem is not consistent");
                failure = 2;
                return;
            }
            List<ApplicationSolution> solutions = planner.solve();
            if (solutions == null || solutions.isEmpty()) {
                failure = 2;
                return;
            }
            long[] start = getStartBounds(planner.getDomain(), planner.problem.initial_goals.get(0));
            picture_time = lb + start[0];
            if (solutions.get(0) instanceof PlannerSolution) {
                plan_file = new File(pdl_file.getPath().replaceAll("\\.ddl$", "_plan.ddl"));
                Files.write(plan_file.toPath(), ((PlannerSolution) solutions.get(0)).getPDLDescription().getBytes(StandardCharsets.UTF_8));
                info("Plan written to " + plan_file.getPath());
            }
            plan_ready = true;
            String report = "Plan: " + task_text + " takes the picture at " + DateConverter.secondsToUTCDate(picture_time) + " UTC";
            if (start[1] > start[0]) {
                report += " (it may start until " + DateConverter.secondsToUTCDate(lb + start[1]) + " UTC)";
            }
            long[] window = getWindow(picture_time);
            if (window != null) {
                report += ", in the visibility window " + DateConverter.secondsToUTCDate(window[0]) + " - "
                        + DateConverter.secondsToUTCDate(window[1]) + " UTC";
            }
            info(report);
        }
        catch (IOException | RuntimeException e) {
            error("Planner error: " + e);
            failure = 2;
            return;
        }
        planning_finished = true;
    }

    /**
     * @return The lower and upper bounds of the start of a decision, in the time of the problem
     */
    private static long[] getStartBounds(DomainManager domain, ComponentDecision decision) {
        TemporalElement element = decision.getTemporalElement();
        if (element instanceof TimeInterval) {
            element = ((TimeInterval) element).getFrom();
        }
        TemporalQuery query = (TemporalQuery) domain.getTemporalModule().createElementQuery("TIME_POINT_BOUND");
        ((IBoundedTemporalQuery) query).setTemporalElement(element);
        domain.getTemporalModule().askQuery(query);
        return new long[]{((IBoundedTemporalQuery) query).getLowerBound(), ((IBoundedTemporalQuery) query).getUpperBound()};
    }

    /**
     * @return The visibility window holding the given time, or null
     */
    private long[] getWindow(long time) {
        for (long[] window : windows) {
            if (window[0] <= time && time < window[1]) {
                return window;
            }
        }
        return null;
    }

    /**
     * Reads the settings file through the settings parser, which needs a file: the resource is copied to a temporary file
     * @return The settings (name, value)
     */
    private static Map<String, String> readSettings() throws IOException {
        File file = File.createTempFile("ops_sat_settings_", ".cfg");
        try (InputStream in = resource(SETTINGS_RESOURCE)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Map<String, String> settings = new HashMap<>();
            new CompileConfig(file.getPath(), settings);
            return settings;
        }
        finally {
            file.delete();
        }
    }

    private static String setting(Map<String, String> settings, String name) {
        String value = settings.get(name);
        if (value == null) {
            throw new IllegalStateException("Setting " + name + " missing in " + SETTINGS_RESOURCE);
        }
        return value;
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = Planning.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("Resource " + name + " not found on the class path");
        }
        return in;
    }

    /**
     * @param date UTC date in the form yyyyMMddHHmmss
     * @return Seconds since the epoch
     */
    private static long toSeconds(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf.setLenient(false);
        try {
            return sdf.parse(date).getTime() / 1000;
        }
        catch (ParseException e) {
            throw new IllegalArgumentException("Date not in the form yyyyMMddHHmmss: " + date);
        }
    }

    private void info(String message) {
        if (sys_log != null) {
            sys_log.info(System.currentTimeMillis() / 1000, getClass(), true, W_CONSOLE, message);
        }
    }

    private void warning(String message) {
        if (sys_log != null) {
            sys_log.warning(System.currentTimeMillis() / 1000, getClass(), true, W_CONSOLE, message);
        }
    }

    private void error(String message) {
        if (sys_log != null) {
            sys_log.error(System.currentTimeMillis() / 1000, getClass(), true, W_CONSOLE, message);
        }
    }

    @Override
    public void start () {
        if (t == null) {
            t = new Thread (this, thread_name);
            t.start ();
        }
    }
}
