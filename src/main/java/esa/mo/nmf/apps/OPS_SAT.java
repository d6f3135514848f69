package esa.mo.nmf.apps;

import esa.mo.nmf.apps.clock.Clock;
import esa.mo.nmf.apps.controller.Controller;
import esa.mo.nmf.apps.logger.Log;
import esa.mo.nmf.apps.planning.Planning;
import esa.mo.nmf.apps.utils.DateConverter;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * The main class of the application
 */
public class OPS_SAT {

    private final Clock clock;

    private final Controller controller;

    private final Planning planning;

    private static final int START_DELAY = 1;

    private static final int CLOCK_PERIOD = 1;

    private Log sys_log;

    public static final boolean W_CONSOLE = true;

    private static String arg;
    private static String lat;
    private static String lng;
    private static String lb;
    private static String ub;
    private static String ang;

    private String[] args_final;

    private String re_int = "^-?\\d+$";
    private String re_double = "-?\\d+(\\.\\d+)?";

    public OPS_SAT() {
        // Logger setup
        this.sys_log = new Log("syslog_" + DateConverter.secondsToUTCDateCode((System.currentTimeMillis() / 1000)));

        // Initialize app
        sys_log.info((System.currentTimeMillis() / 1000), getClass(), true, W_CONSOLE,"Starting system");
        checkArgs();
        this.clock = new Clock("Clock", START_DELAY, CLOCK_PERIOD);
        this.controller = new Controller("Controller", this.args_final, this.sys_log);
        this.planning = new Planning();

        // Setup ClockElements
        this.clock.setController(this.controller);
        this.controller.setPlanning(this.planning);
        this.planning.setController(this.controller);

        // Start processes
        sys_log.info((System.currentTimeMillis() / 1000), getClass(), true, W_CONSOLE,"Starting core threads");
        this.clock.start();
        this.controller.start();
        sys_log.info((System.currentTimeMillis() / 1000), getClass(), true, W_CONSOLE,"Initialization complete");
    }

    /**
     * The main method of the app
     * @param args the input parameters
     */
    public static void main(String[] args) {
        // If not exactly one argument is given, the default TakePicture task is the following
        if (args.length == 1) {
            arg = args[0];
        }
        else {
            arg = "TakePicture(42,12,20200601000000,20200610235959)";
            System.out.println("Wrong number of arguments. Using default " + arg);
        }

        // Extract the arguments
        String[] parts = arg.split(",");
        if (parts.length < 4 || parts[0].length() < 12) {
            System.out.println("Add argument TakePicture(lat,long,lb,ub) or TakePicture(lat,long,lb,ub,angle)");
            System.exit(1);
        }
        lat = parts[0].substring(12); //Latitude
        lng = parts[1]; // Longitude
        lb = parts[2]; // Lower bound
        /* Check if it is a TakePicture() with or without an additional angle.
         */
        if (parts.length == 4){
            ub = parts[3].substring(0,parts[3].length()-1); // Upper bound without the last parenthesis
        }
        else if (parts.length == 5){
            ub = parts[3]; // Upper bound
            ang = parts[4].substring(0,parts[4].length()-1); // Angle without the last parenthesis
        }
        else{
            System.out.println("Add argument TakePicture(lat,long,lb,ub) or TakePicture(lat,long,lb,ub,angle)");
            System.exit(1);
        }

        // Start app
        new OPS_SAT();
    }

    /**
     * Checks the input arguments of the application
     * If an argument is not valid the application exits
     */
    private void checkArgs() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf.setLenient(false);

        // Check that the argument is like TakePicture(1,2,3,4) or TakePicture(1,2,3,4,5)
        if ( !(arg.substring(0,12).equals("TakePicture(")) || !(arg.substring(arg.length()-1).equals(")")))
        {
            sys_log.error(-1, getClass(), true, W_CONSOLE, "Add argument TakePicture(lat,long,lb,ub) or TakePicture(lat,long,lb,ub,angle)");
            System.exit(1);
        }

        if(lat == null){
            sys_log.error(-1, getClass(), true, W_CONSOLE, "Latitude parameter value not set");
            System.exit(1);
        }
        if(lng == null){
            sys_log.error(-1, getClass(), true, W_CONSOLE, "Longitude parameter value not set");
            System.exit(1);
        }
        if(lb == null){
            sys_log.error(-1, getClass(), true, W_CONSOLE, "Lower bound parameter value not set");
            System.exit(1);
        }
        if(ub == null){
            sys_log.error(-1, getClass(), true, W_CONSOLE, "Upper bound parameter value not set");
            System.exit(1);
        }

        // Latitude can take values from -90 to 90
        if(!(Pattern.matches(re_int, lat))){ // Integer check
            sys_log.error(-1, getClass(), true, W_CONSOLE, "Latitude parameter error: set an integer value");
            System.exit(1);
        }
        if((new Float(lat) < -90) || (new Float(lat) > 90)) { // Range check
            sys_log.error(-1, getClass(), true, W_CONSOLE, "Latitude parameter error: set a value in the range [-90,90]");
            System.exit(1);
        }

        // Longitude can take values from -180 to 180
        if(!(Pattern.matches(re_int, lng))){ // Integer check
            sys_log.error(-1, getClass(), true, W_CONSOLE, "Longitude parameter error: set an integer value");
            System.exit(1);
        }
        if((new Float(lng) < -180) || (new Float(lng) > 180)) { // Range check
            sys_log.error(-1, getClass(), true, W_CONSOLE, "Longitude parameter error: set a value in the range [-180,180]");
            System.exit(1);
        }

        // If present, the angle value can range from 0 to 90
        if((ang != null)) {
            if (!(Pattern.matches(re_double, ang))) { // Double check
                sys_log.error(-1, getClass(), true, W_CONSOLE, "Angle parameter error: set a double value");
                System.exit(1);
            }
            if ((new Float(ang) < 0) || (new Float(ang) > 90)) { // Range check
                sys_log.error(-1, getClass(), true, W_CONSOLE, "Angle parameter error: set a value in the range [0,90]");
                System.exit(1);
            }
        }

        // The period (lower bound, upper bound) must follow the pattern "yyyyMMddHHmmss"
        try {
            ParsePosition pos = new ParsePosition(0);
            if (sdf.parse(lb, pos) == null || pos.getIndex() != lb.length()) {
                throw new IllegalArgumentException(lb);
            }
        }
        catch(Exception exc){
            sys_log.error(-1, getClass(), true, W_CONSOLE, "Lower bound parameter error: set date value in the form yyyyMMddhhmmss");
            System.exit(1);
        }

        try {
            ParsePosition pos = new ParsePosition(0);
            if (sdf.parse(ub, pos) == null || pos.getIndex() != ub.length()) {
                throw new IllegalArgumentException(ub);
            }
        }
        catch(Exception exc){
            sys_log.error(-1, getClass(), true, W_CONSOLE, "Upper bound parameter error: set date value in the form yyyyMMddhhmmss");
            System.exit(1);
        }

        if(Long.parseLong(lb) > Long.parseLong(ub)){
            sys_log.error(-1, getClass(), true, W_CONSOLE, "Upper bound must be greater than the lower bound");
            System.exit(1);
        }

        // Create the argument array for the planning task
        if(ang != null){
            args_final = new String[]{lat, lng, lb, ub, ang};
        }
        else{
                args_final = new String[]{lat, lng, lb, ub};
            }
        }
    }
