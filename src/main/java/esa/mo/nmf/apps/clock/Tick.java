package esa.mo.nmf.apps.clock;

/**
 * One beat of the Clock: its sequence number and the time (in seconds) it was issued.
 */
public class Tick {

    private final long id;
    private final long timestamp;

    /**
     * Tick class constructor
     * @param id Sequence number of the tick
     * @param timestamp Time of the tick in seconds since the epoch
     */
    public Tick(long id, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
