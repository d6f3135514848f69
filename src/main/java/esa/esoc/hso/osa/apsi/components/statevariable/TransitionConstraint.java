/*
 * Describes a rule for how a state variable may pass from one value (from) to the next (to), with
 * optional temporal guards, data guards, and two opaque slots for solver knowledge.
 * setTemporalGuards binds each "At" guard to a symbolic time instant and each "Duration" guard to
 * a symbolic interval. Each of these is created once from the reasoner's temporal module and
 * reused by later guards of the same kind. setDataGuards checks guard scopes against the
 * parameters of from, so from must be set before it is called. Subclasses build the concrete
 * decision network through getInstance and supply getConstraints.
 */
package esa.esoc.hso.osa.apsi.components.statevariable;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ConsistencyFeature;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.ArrayList;

public abstract class TransitionConstraint extends ConsistencyFeature {
    /**
     * The two values that bound the transition; from also defines which parameters the data guards
     * may refer to.
     */
    protected SVValue from,to;
    /**
     * Opaque objects that a solver attaches and later clears through the set and cleanup methods;
     * nothing in this class reads them.
     */
    protected Object FromSolverSpecificKnowledge = null;
    protected Object ToSolverSpecificKnowledge = null;

    protected TemporalAssertion[] time_guards = null;
    protected DataConstraint[] data_guards = null;

    protected TimeInstant transition_point;
    protected TimeInterval value_from_interval;

    public TransitionConstraint(Reasoner c, int id) {
        super(c, id);
    }

    public SVValue getFrom() { return from; }

    public void setFrom(SVValue newVal) { from = newVal; }

    public SVValue getTo() { return to; }

    public void setTo(SVValue newVal) { to = newVal; }

    public TemporalAssertion[] getTemporalGuards() { return time_guards; }

    /**
     * The reasoner must be a StateVariable and each guard an IBoundedTemporalConstraint, because
     * of the casts. newVal must be non-null, since the loop iterates over it.
     */
    public void setTemporalGuards(TemporalAssertion[] newVal) {
        time_guards = newVal;
        for (TemporalAssertion ta : time_guards) {
            if (((IBoundedTemporalConstraint) ta).getTemporalType().equals("At")) {
                // The instant is created only on the first "At" guard seen, so two "At" guards
                // both end up referring to the same transition point.
                if (transition_point == null) {
                    transition_point = (TimeInstant) ((StateVariable) reasoner).getTemporalModule().createElement("SYMBOLIC_INSTANT");
                    transition_point.setSymbolic(true);
                    transition_point.setGenerator(this);
                    transition_point.setLabel("State Variable Transition " + id + " Point");
                }

                // A guard that already has a temporal element keeps it; only unbound guards are
                // attached to the shared point.
                if (((IBoundedTemporalConstraint) ta).getTemporalElement() == null)
                    ((IBoundedTemporalConstraint) ta).setTemporalElement(transition_point);
            }

            // A guard whose type is neither "At" nor "Duration" is stored but gets no temporal
            // element.
            if (((IBoundedTemporalConstraint) ta).getTemporalType().equals("Duration")) {
                if (value_from_interval == null) {
                    value_from_interval = (TimeInterval) ((StateVariable) reasoner).getTemporalModule().createElement("SYMBOLIC_INTERVAL");
                    value_from_interval.setSymbolic(true);
                    value_from_interval.setGenerator(this);
                    value_from_interval.setLabel("State Variable Transition " + id + " Value Interval");
                }

                if (((IBoundedTemporalConstraint) ta).getTemporalElement() == null)
                    ((IBoundedTemporalConstraint) ta).setTemporalElement(value_from_interval);
            }
        }
    }

    public TimeInstant getTransitionPoint() { return transition_point; }

    public void setTransitionPoint(TimeInstant instant) { transition_point = instant; }

    public TimeInterval getValueInterval() { return value_from_interval; }

    public void setValueInterval(TimeInterval interval) { value_from_interval = interval; }

    public DataConstraint[] getDataGuards() {
        return data_guards;
    }

    public void setDataGuards(DataConstraint[] newVal) {
        // Collects the parameters of from as the reference set; from must be non-null here. If
        // from has no parameters, any guard with a non-empty scope is rejected.
        ArrayList<Data> refData = new ArrayList<>();
        if (from.getParameters() != null) for (Data d : from.getParameters()) refData.add(d);

        for (DataConstraint dc : newVal) {
            Element[] cstData = dc.getScope();
            for( Element e : cstData ) {
                // Every element in the scope of every guard must be one of from's parameters.
                // Membership uses the list's contains, so it goes by equals.
                if (!refData.contains(e)) {
                    throw new ComponentRuntimeException("Attempt to set a guard on parameters not in the From value: " + dc);
                }
            }
        }

        // The assignment comes after all checks, so a rejected array leaves the previous guards in
        // place.
        data_guards = newVal;
    }

    /**
     * The boolean flags tell the implementation whether to also set up and add each decision as a
     * node, or only to link them.
     */
    abstract public DecisionNetwork getInstance(ComponentDecision fromDecision,
                                                ComponentDecision toDecision,
                                                boolean generateFrom,
                                                boolean generateTo);

    public void setFromSolverSpecificKnowledge(Object newVal) {
        FromSolverSpecificKnowledge = newVal;
    }

    public void cleanupFromSolverSpecificKnowledge() {
        FromSolverSpecificKnowledge = null;
    }

    public Object getFromSolverSpecificKnowledge() {
        return FromSolverSpecificKnowledge;
    }

    public void setToSolverSpecificKnowledge(Object newVal) {
        ToSolverSpecificKnowledge = newVal;
    }

    public void cleanupToSolverSpecificKnowledge() {
        ToSolverSpecificKnowledge = null;
    }

    public Object getToSolverSpecificKnowledge() {
        return ToSolverSpecificKnowledge;
    }

    /**
     * Implementations return the data constraints implied by the transition; the ground subclass
     * returns null.
     */
    abstract public DataConstraint[] getConstraints();
}
