/*
 * Holds a minimum and maximum duration for one state-variable value as a consistency feature. The
 * bounds are plain longs, stored exactly as given by the setters, and draw does nothing.
 */
package esa.esoc.hso.osa.apsi.components.statevariable;

import esa.esoc.hso.osa.apsi.trf.kernel.core.ConsistencyFeature;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

abstract public class ValueDuration extends ConsistencyFeature {
    protected SVValue value;

    protected long lower_bound;
    protected long upper_bound;

    public ValueDuration(Reasoner c, int id) {
        super(c, id);
    }

    public SVValue getSVValue() {
        return value;
    }

    public void setSVValue(SVValue val) {
        value = val;
    }

    public void draw() {
    }

    public long getMinimum() {
        return lower_bound;
    }

    public void setMinimum(long min) {
        lower_bound = min;
    }

    public long getMaximum() {
        return upper_bound;
    }

    public void setMaximum(long max) {
        upper_bound = max;
    }

    /**
     * Sets both bounds in one call; this has the same effect as setMinimum followed by setMaximum.
     */
    public void setDuration(long min, long max) {
        lower_bound = min;
        upper_bound = max;
    }
}
