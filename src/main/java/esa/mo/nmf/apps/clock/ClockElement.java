package esa.mo.nmf.apps.clock;

/**
 * This interface defines methods that a class must implement
 * in order to receive its scheduled input for processing
 */
public interface ClockElement {
    /**
     * Update an incoming request
     * @param tick The incoming Tick object
     */
    void updateTick(Tick tick);

    /**
     * Process an input request
     */
    void processTick();
}
