/*
 * Query object that carries one long result, the maximum lower bound, filled in through
 * setMaximumLb and read through getMaximumLb, which returns 0 until set; its scope is null and
 * setScope ignores its arguments.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;

public class GlobalMaximumLB extends TemporalQuery {
    private long maximumLb;

    public GlobalMaximumLB() {
        super();
    }

    public long getMaximumLb() {
        return maximumLb;
    }

    public void setMaximumLb(final long maximumLb) {
        this.maximumLb = maximumLb;
    }

    @Override
    public String toString() {
        String s = new String("GlobalMaximumLB.");
        s += " Value: " + maximumLb;
        return s;
    }

    @Override
    public Element[] getScope() {
        return null;
    }

    @Override
    public void setScope(final Element... scope) {
    }

}
