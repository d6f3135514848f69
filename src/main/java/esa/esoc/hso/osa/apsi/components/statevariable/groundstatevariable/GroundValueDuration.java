/*
 * Prints a ground duration constraint for a value as an interval, writing the sentinel bounds as
 * infinities.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.ValueDuration;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

public class GroundValueDuration extends ValueDuration {
    public GroundValueDuration(Reasoner r, int id) {
        super(r, id);
    }

    public String toString() {
        String ret = new String();

        String lb = new String();
        String ub = new String();

        // A lower bound of exactly -Long.MAX_VALUE prints as -INF, so bounds of -Long.MAX_VALUE
        // and 10 print as "[-INF,10]".
        if (lower_bound==-(Long.MAX_VALUE))
            lb += "-INF";
        else
            lb += lower_bound;

        // Only Long.MAX_VALUE-1 counts as unbounded above and prints as +INF; any other value,
        // Long.MAX_VALUE included, prints as a number.
        if (upper_bound==(Long.MAX_VALUE-1))
            ub += "+INF";
        else
            ub += upper_bound;

        ret += "Ground Duration Constraint for value " + value + ": [" + lb + "," + ub + "]";

        return ret;
    }
}
