package esa.mo.nmf.apps.tasks;

/**
 * A planning request queued by the Controller: the action identifier and its arguments.
 */
public class PlanningTask {

    private final int id;
    private final String[] args;

    /**
     * PlanningTask class constructor
     * @param id Identifier of the planning task
     * @param args The task arguments (latitude, longitude, lower bound, upper bound[, angle])
     */
    public PlanningTask(int id, String[] args) {
        this.id = id;
        this.args = args;
    }

    public int getId() {
        return id;
    }

    public String[] getArgs() {
        return args;
    }
}
