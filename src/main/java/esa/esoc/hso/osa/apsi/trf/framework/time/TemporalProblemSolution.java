/*
 * Holds one answer of a temporal module as a map from element id to either a Long time stamp or a
 * two-entry Long[] interval, and prints it by casting the reasoner to TemporalModule and using its
 * formatting. Values are filled in per element or by replacing the whole map, and are read back by
 * element, by id or as the whole map.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionExtractionPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;

import java.util.HashMap;

public class TemporalProblemSolution extends TemporalQuery implements IProblemSolution {

    /**
     * Keys are element ids; each value is either a Long or a Long[] whose entries 0 and 1 are the
     * interval ends, which is the only shape both prettyPrint methods expect.
     */
    private HashMap<Integer, Object> solution;
    public SolutionExtractionPolicy policy;

    public TemporalProblemSolution() {
        solution = new HashMap<Integer, Object> ();
    }

    public void setSolution(final Integer te, final Object value) {
        solution.put(te, value);
    }

    /**
     * Adopts the given map itself rather than copying it, so later changes by the caller show up
     * here and in getValues.
     */
    public void setSolution(final HashMap<Integer, Object> sol) {
        solution = sol;
    }

    @Override
    public boolean hasMore() {
        // Only one solution is held, so there is never a further one to fetch.
        return false;
    }

    @Override
    public String prettyPrint(final Reasoner r) {
        // The reasoner passed in must also be a TemporalModule, and any value that is not a Long
        // is read as a Long[] interval.
        String s = new String("Temporal Module Solution:\n");
        for (final Integer te : solution.keySet()) {
            s += r.getElement(te) + " --> ";
            final Object val = solution.get(te);
            if (val instanceof Long) {
                s += ((TemporalModule) r).formatTimeStamp((Long) val) + "\n";
            } else // val instanceof Long[]
            {
                s += ((TemporalModule) r).formatTimeInterval(((Long[]) val)[0], ((Long[]) val)[1]) + "\n";
            }
        }

        return s;
    }

    @Override
    public String prettyPrint(final Reasoner r, final Integer i) {
        String s = new String();
        final Object val = solution.get(i);
        if (val instanceof Long) {
            s += ((TemporalModule) r).formatTimeStamp((Long) val) + "\n";
        } else {
            s += ((TemporalModule) r).formatTimeInterval(((Long[]) val)[0], ((Long[]) val)[1]) + "\n";
        }

        return s;
    }

    @Override
    public Object getValue(final Element e) {
        return solution.get(e.getId());
    }

    @Override
    public Object getValue(final int elementId) {
        return solution.get(elementId);
    }

    @Override
    public Element[] getScope() {
        return null;
    }

    @Override
    public void setScope(final Element... scope) {
    }

    @Override
    public HashMap<Integer, Object> getValues() {
        return solution;
    }

    public void setPolicy(final SolutionExtractionPolicy p) {
        policy = p;
    }
}
