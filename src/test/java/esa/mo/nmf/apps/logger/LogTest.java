/*
 * Writes one INFO entry through Log and compares the whole log file with the expected line.
 */
package esa.mo.nmf.apps.logger;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class LogTest {

    @Test
    public void infoWritesUtcDatedLineToLogFile() throws Exception {
        // The nanoTime suffix gives each run its own file under LOGS_DIR.
        String name = "logtest_" + System.nanoTime();
        Log log = new Log(name);
        // 1591012800 s = 2020-06-01 12:00:00 UTC
        log.info(1591012800L, LogTest.class, true, false, "hello");
        String text = new String(Files.readAllBytes(Paths.get(Log.LOGS_DIR + name + ".txt")));
        // The line format is the level in brackets, the class's simple name, the UTC time and the
        // message, separated by " | ".
        assertEquals("[INFO] | LogTest | 2020-06-01 12:00:00 | hello\n", text);
        Files.delete(Paths.get(Log.LOGS_DIR + name + ".txt"));
    }
}
