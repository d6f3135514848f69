package esa.mo.nmf.apps.planning;

import esa.mo.nmf.apps.utils.DateConverter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class writes the planning problem of a TakePicture task in the domain description language
 * that the planner reads: the domain of the program followed by a problem with the visibility
 * windows as facts and the picture to take as goal.
 * Time is counted in seconds from the start of the requested period, whose length is the horizon.
 */
public class PDLWriter {

    /** Component and timeline of the visibility windows in the domain */
    public static final String VISIBILITY_TIMELINE = "Visibility.windows";
    /** Component and timeline of the camera in the domain */
    public static final String CAMERA_TIMELINE = "Camera.camera";
    public static final String VISIBLE = "Visible()";
    public static final String NOT_VISIBLE = "NotVisible()";
    public static final String TAKE_PICTURE = "TakePicture()";

    /** Time points the temporal network holds beside those of the decisions */
    private static final int SPARE_TIME_POINTS = 200;

    private static final Pattern DOMAIN_NAME = Pattern.compile("(?m)^\\s*DOMAIN\\s+(\\w+)");
    private static final Pattern TEMPORAL_MODULE =
            Pattern.compile("TEMPORAL_MODULE\\s+(\\w+)\\s*=\\s*\\[[^\\]]*\\]\\s*,\\s*\\d+\\s*;");

    private final String domain;
    private final String domain_name;

    /**
     * PDLWriter class constructor
     * @param domain The text of the domain: it declares the temporal module, the Visibility and the Camera components
     */
    public PDLWriter(String domain) {
        Matcher name = DOMAIN_NAME.matcher(domain);
        if (!name.find() || !TEMPORAL_MODULE.matcher(domain).find()) {
            throw new IllegalArgumentException("The planning domain declares no DOMAIN or no TEMPORAL_MODULE");
        }
        this.domain = domain;
        this.domain_name = name.group(1);
    }

    /**
     * Writes the planning problem of a TakePicture task
     * @param problem_name Name of the problem
     * @param task Text of the task, written in a comment
     * @param lb Start of the requested period, in seconds since the epoch (UTC): time 0 of the problem
     * @param ub End of the requested period, in seconds since the epoch (UTC): the horizon of the problem
     * @param windows The visibility windows in time order, each as {start, end} in seconds since the epoch, within [lb, ub]
     * @return The domain and the problem, ready for the planner
     */
    public String write(String problem_name, String task, long lb, long ub, List<long[]> windows) {
        long horizon = ub - lb;
        // Two time points for each decision: the facts, the goal and the visibility value the goal unifies with
        int time_points = 2 * (2 * windows.size() + 3) + SPARE_TIME_POINTS;

        StringBuilder s = new StringBuilder();
        s.append("// Planning problem of ").append(task).append("\n");
        s.append("// Time in seconds from ").append(DateConverter.secondsToUTCDate(lb)).append(" UTC (0) to ")
                .append(DateConverter.secondsToUTCDate(ub)).append(" UTC (").append(horizon).append(")\n\n");
        s.append(TEMPORAL_MODULE.matcher(domain).replaceFirst(
                "TEMPORAL_MODULE $1 = [0, " + horizon + "], " + time_points + ";"));
        s.append("\n\nPROBLEM ").append(problem_name).append(" (DOMAIN ").append(domain_name).append(")\n{\n");

        // The visibility timeline over the whole horizon: windows and the times in between
        int id = 0;
        long time = 0;
        for (long[] window : windows) {
            long start = window[0] - lb;
            long end = window[1] - lb;
            if (start > time) {
                s.append(fact(id++, NOT_VISIBLE, time, start));
            }
            s.append(fact(id++, VISIBLE, start, end));
            time = end;
        }
        if (time < horizon) {
            s.append(fact(id++, NOT_VISIBLE, time, horizon));
        }

        // The picture to take: it starts and ends within the requested period
        s.append("\tcd_").append(id).append(" <GOAL> ").append(CAMERA_TIMELINE).append(".").append(TAKE_PICTURE)
                .append(" AT [0,").append(horizon).append("] [0,").append(horizon).append("];\n");
        s.append("}\n");
        return s.toString();
    }

    private static String fact(int id, String value, long start, long end) {
        return "\tcd_" + id + " <FACT> STATIC " + VISIBILITY_TIMELINE + "." + value + " AT [" + start + "," + end + "];\n";
    }
}
