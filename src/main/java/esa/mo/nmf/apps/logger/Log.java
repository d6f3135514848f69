package esa.mo.nmf.apps.logger;

import esa.mo.nmf.apps.utils.DateConverter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * This class logs in a file the events related to the planning with a simple datetime receipt.
 */
public class Log {

    public static final String LOGS_DIR = "/logs/";
    private File file;

    /**
     * Component's log class constructor
     * @param filename Name of the log file
     */
    public Log(String filename) {
        try {
            file = new File(LOGS_DIR + filename + ".txt") {
                {
                    // Create a new directory to store the log in case it does not exist
                    getParentFile().mkdirs();
                    // Create new file
                    createNewFile();
                }
            };
        }
        catch (IOException e) {
            e.printStackTrace();
            file = new File(LOGS_DIR + filename + ".txt");
        }
    }

    /**
     * Logs a message in case of messages of an informative type (i.e.not crucial events for the proper functioning of the planning procedure)
     * @param current_time Current time
     * @param cls Logging message class
     * @param w_file Write to file
     * @param w_console Write to console
     * @param message Message to write in the log
     */
    public synchronized void info(long current_time, Class cls, boolean w_file, boolean w_console, String message) {
        String template = "[INFO] | " + cls.getName().substring(cls.getName().lastIndexOf(".") + 1) + " | ";
        if (current_time != -1) {
            template += DateConverter.secondsToUTCDate(current_time) + " | ";
        }
        template += message + "\n";
        if (w_file) {
            try (PrintStream ps = new PrintStream(new FileOutputStream(file, true))) {
                ps.print(template);
            } catch (FileNotFoundException ignored) {}
        }
        if (w_console) {
            System.out.print(template);
        }
    }

    /**
     * Logs messages related to anomalies during planning
     * @param current_time Current time
     * @param cls Logging message class
     * @param w_file Write to file
     * @param w_console Write to console
     * @param message Message to write in the log
     */
    public synchronized void warning(long current_time, Class cls, boolean w_file, boolean w_console, String message) {
        String template = "[WARNING] | " + cls.getName().substring(cls.getName().lastIndexOf(".") + 1) + " | ";
        if (current_time != -1) {
            template += DateConverter.secondsToUTCDate(current_time) + " | ";
        }
        template += message + "\n";
        if (w_file) {
            try (PrintStream ps = new PrintStream(new FileOutputStream(file, true))) {
                ps.print(template);
            } catch (FileNotFoundException ignored) {}
        }
        if (w_console) {
            System.out.print(template);
        }
    }

    /**
     * Logs error conditions related to planning failure
     * @param current_time Current time
     * @param cls Message logging class
     * @param w_file Write to file
     * @param w_console Write to console
     * @param message Message to write in the log
     */
    public synchronized void error(long current_time, Class cls, boolean w_file, boolean w_console, String message) {
        String template = "[ERROR] | " + cls.getName().substring(cls.getName().lastIndexOf(".") + 1) + " | ";
        if (current_time != -1) {
            template += DateConverter.secondsToUTCDate(current_time) + " | ";
        }
        template += message + "\n";
        if (w_file) {
            try (PrintStream ps = new PrintStream(new FileOutputStream(file, true))) {
                ps.print(template);
            } catch (FileNotFoundException ignored) {}
        }
        if (w_console) {
            System.out.print(template);
        }
    }
}
