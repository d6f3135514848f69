/*
 * Query asking whether a distance constraint is implied. The constraint is held as an Assertion
 * array, either one SimpleDistanceConstraint or the SimpleDistanceConstraints derived from a
 * TemporalDistanceConstraint, which is then also kept. The answer is stored through setIsImplied
 * and read with isImplied.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertionQuery;

public class IsImplied extends TemporalAssertionQuery {
    private Assertion[] sdc;
    private TemporalDistanceConstraint tdc;
    private boolean implied;

    public IsImplied() {
        super();
    }

    /**
     * Leaves any tdc set earlier in place, and getScope reports the tdc whenever one is set.
     */
    public void setSdc(final SimpleDistanceConstraint sdc) {
        this.sdc = new SimpleDistanceConstraint[] { sdc };
    }

    public void setTdc(final TemporalDistanceConstraint tdc) {
        this.sdc = tdc.toSimpleDistanceConstraints();
        this.tdc = tdc;
    }

    public Assertion[] getSdc() {
        return sdc;
    }

    public TemporalDistanceConstraint getTdc() {
        return tdc;
    }

    public boolean isImplied() {
        return implied;
    }

    public void setIsImplied(final boolean newVal) {
        implied = newVal;
    }

    @Override
    public String toString() {
        String s = new String("IsImplied. Constraint(s): ");
        if (tdc != null) {
            s += tdc + "\n";
        }
        s += " \n ";
        if (sdc != null) {
            for (final Assertion a : sdc) {
                s += "\t" + a;
            }
        }
        s += " Value: " + implied;
        return s;
    }

    @Override
    public Assertion[] getScope() {
        if (tdc != null) {
            return new Assertion[] { tdc };
        }
        return new Assertion[] { sdc[0] };
    }

    /**
     * Only scope[0] is read; a SimpleDistanceConstraint replaces sdc with a one-entry array, while
     * anything else is cast to TemporalDistanceConstraint and stored as tdc without rebuilding
     * sdc.
     */
    @Override
    public void setScope(final Assertion... scope) {
        if (scope[0] instanceof SimpleDistanceConstraint) {
            sdc = new Assertion[1];
            sdc[0] = scope[0];
        } else {
            tdc = (TemporalDistanceConstraint) scope[0];
        }
    }
}
