package esa.mo.nmf.apps.controller;

import esa.mo.nmf.apps.clock.ClockElement;
import esa.mo.nmf.apps.clock.Tick;
import esa.mo.nmf.apps.logger.Log;
import esa.mo.nmf.apps.planning.Planning;
import esa.mo.nmf.apps.tasks.PlanningTask;

/**
 * This class acts as a state machine.
 * It manages the planning procedure state until the plan is obtained
 */
public class Controller extends Thread implements ClockElement {

    private Planning planning;
    private boolean run_controller;
    private StatePlanning state_planning;
    private long current_time;
    private volatile Tick current_tick;
    private Tick previous_tick;
    private Thread t;
    private String thread_name;
    private Log sys_log;
    public static final boolean W_CONSOLE = true;
    private String[] args;


    public Controller(String thread_name, String[] args, Log sys_log) {
        this.thread_name = thread_name;
        this.sys_log = sys_log;
        this.args = args;
    }

    public void setPlanning(Planning planning) {
        this.planning = planning;
    }

    /**
     * Define an enumeration of states
     */
    private enum StatePlanning {
        IDLE, STARTING, STARTED, PDL_READY, PLANNING, PLAN_READY
    }

    /**
     * Queues a new planning task
     * @param action_id Identifier of the planning task
     * @param args The task argument
     */
    public void createPlanningTask(int action_id, String[] args) {
        planning.getPlanningTaskBuffer().offer(new PlanningTask(action_id, args));
    }

    /**
     * Provides the controller state machine logic
     */
    private void evalPlanningFSM() {
        // If planning fails
        if (planning.getFailure() > -1) {
            switch(planning.getFailure()) {
                case 1:
                    sys_log.error(current_time, getClass(), true, W_CONSOLE, "Failure [1]: No visibility windows were found.");
                    state_planning = StatePlanning.IDLE;
                    break;
                case 2:
                    sys_log.error(current_time, getClass(), true, W_CONSOLE, "Failure [2]: No possible plan was found.");
                    state_planning = StatePlanning.IDLE;
                    break;
                default:
                    sys_log.error(current_time, getClass(), true, W_CONSOLE, "Failure code not defined.");
                    break;
            }
            planning.setFailure(-1);
            System.exit(1);
        }
        // If the IDLE state is reached, but planning is ready
        if (state_planning == StatePlanning.IDLE && planning.getIsReady()) {
            state_planning = StatePlanning.STARTING;
            sys_log.info(current_time, getClass(), true, W_CONSOLE, "Starting Planning");
            planning.start();
        }
        //If planning is starting, but already started
        if (state_planning == StatePlanning.STARTING && planning.getPlanningStarted()) {
            state_planning = StatePlanning.STARTED;
            sys_log.info(current_time, getClass(), true, W_CONSOLE, "Planning started");
        }
        // If planning is started, but PDL is ready
        if (state_planning == StatePlanning.STARTED && planning.getPDLReady()) {
            state_planning = StatePlanning.PDL_READY;
            sys_log.info(current_time, getClass(), true, W_CONSOLE, "PDL ready");
        }
        // If PDL is ready, but is planning
        if (state_planning == StatePlanning.PDL_READY && planning.getIsPlanning()) {
            state_planning = StatePlanning.PLANNING;
            sys_log.info(current_time, getClass(), true, W_CONSOLE, "Is planning");
        }
        // If is planning, but plan is ready
        if (state_planning == StatePlanning.PLANNING && planning.getPlanReady()) {
            state_planning = StatePlanning.PLAN_READY;
            sys_log.info(current_time, getClass(), true, W_CONSOLE, "Plan ready");
        }
        // If plan is ready, but planning is finished
        if (state_planning == StatePlanning.PLAN_READY && planning.getPlanningFinished()) {
            state_planning = StatePlanning.IDLE;
            sys_log.info(current_time, getClass(), true, W_CONSOLE, "Planning finished");
            System.exit(0);
        }
    }

    @Override
    public synchronized void updateTick(Tick tick) {
        current_tick = tick;
    }

    @Override
    public void processTick() {
        Tick tick;
        synchronized (this) {
            tick = current_tick;
            // Reset tick
            current_tick = null;
        }
        current_time = tick.getTimestamp();
        // Checks for skipped ticks from previous one
        if (tick.getId() - previous_tick.getId() > 1) {
            sys_log.warning(current_time, getClass(), true, W_CONSOLE,
                    (tick.getId() - previous_tick.getId() - 1) + " ticks skipped. Current Tick: " + tick.getId() + " Previous Tick: " + previous_tick.getId());
        }
        // Save current tick as previous one
        previous_tick = tick;
    }

    @Override
    public void run() {
        state_planning = StatePlanning.IDLE;
        run_controller = true;
        // Wait current Tick update
        while (current_tick == null) {
            try {
                sleep(50);
            } catch (InterruptedException ignored) {}
        }
        current_time = current_tick.getTimestamp();
        previous_tick = current_tick;
        sys_log.info(current_time, getClass(), true, W_CONSOLE, "Running");

        // Creating the planning task
        createPlanningTask(0, args);

        // Starting the controller algorithm
        while (t.isAlive()) {
            // Check if there is new input
            if (run_controller && current_tick != null) {
                // Process the tick
                processTick();
                // Execute FSM
                evalPlanningFSM();
            }
        }
        sys_log.info(current_time, getClass(), true, W_CONSOLE, "Exiting");
    }

    @Override
    public void start () {
        if (t == null) {
            t = new Thread (this, thread_name);
            t.start ();
        }
    }
}
