package esa.mo.nmf.apps.clock;

import esa.mo.nmf.apps.controller.Controller;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * This class is a digital clock that
 * provides a service to set the application periodic time.
 */
public class Clock extends Thread {

    private Thread t;
    private final String thread_name;
    private Controller controller;
    private final int start_delay;  // delay before the start of the clock
    private final int clock_period; // period between each tick
    private long id = 0;

    /**
     * Clock class constructor
     * @param thread_name Thread name
     * @param start_delay Delay in seconds before the start of the clock
     * @param clock_priod Time period in seconds between each tick
     */
    public Clock(String thread_name, int start_delay, int clock_priod) {
        this.thread_name = thread_name;
        this.start_delay = start_delay;
        this.clock_period = clock_priod;
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Wakes up every <clock_period> seconds to perform an operation
        ScheduledExecutorService clock = Executors.newScheduledThreadPool(1);
        clock.scheduleAtFixedRate(() -> {
            long current_time = (System.currentTimeMillis() / 1000);
            Tick new_tick = new Tick(++id, current_time);
            controller.updateTick(new_tick);
        }
        , start_delay, clock_period, TimeUnit.SECONDS);
    }

    @Override
    public void start () {
        if (t == null) {
            t = new Thread (this, thread_name);
            t.start ();
        }
    }
}
