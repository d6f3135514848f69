/*
 * A value of a ground state variable: either a predicate without parameters, or no predicate at
 * all, with flags marking a conflict or an undecided state. The constructors reject signatures or
 * predicates that carry parameters. Equality compares signatures, and toString renders the
 * predicate or the status markers. setDurationBounds asks the component to create a duration
 * feature that points back to this value.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.SVValue;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariableComponentRuntimeException;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicValue;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPParameterManager;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;

public class GroundSVValue extends SVValue {
    /**
     * Leaves the predicate null; the flag tells a conflict value apart from a plain empty one.
     */
    public GroundSVValue(boolean inconsistent, Component c) {
        super(c);
        predicate = null;
        isInconsistent = inconsistent;
    }

    public GroundSVValue(boolean inconsistent, Component c, boolean optional) {
        super(c);
        predicate = null;
        isInconsistent = inconsistent;
        this.optional = optional;
    }

    /**
     * Attaches no component. GroundValueChoice.getExportedEntity uses this to wrap an exported
     * predicate.
     */
    public GroundSVValue(Predicate P) {
        super(null);
        predicate = P;
        isInconsistent = false;
    }

    public GroundSVValue(PredicateSignature type, Component c, boolean real) {
        super(c);
        // Any parameter type makes the signature invalid; for example, a signature with one type
        // throws.
        if (type.getTypes() != null && type.getTypes().length > 0)
            throw new StateVariableComponentRuntimeException("No parameters allowed for a GroundSVValue.");
        // real selects a concrete PREDICATE element; otherwise a SYMBOLIC_PREDICATE is created by
        // the same signature manager.
        if (real) {
            predicate = (Predicate) type.getManager().createElement("PREDICATE");
        }
        else
            predicate = (Predicate) type.getManager().createElement("SYMBOLIC_PREDICATE");
        // The signature's manager must be a CSPParameterManager for the initData cast that
        // follows.
        predicate.setDataType(type);
        ((CSPParameterManager)type.getManager()).initData(predicate);
    }

    public GroundSVValue(Predicate p, Component c) {
        super(c);
        // A null predicate is accepted; a predicate with one or more variables is rejected.
        if (p != null && p.getVariables() != null && p.getVariables().length > 0) throw new StateVariableComponentRuntimeException("No parameters allowed for a GroundSVValue.");

        predicate = p;
    }

    // check if 2 predicates are equal
    public boolean equals(Object val) {
        if (!(val instanceof GroundSVValue))
            return false;

        // If either side has no predicate, the values are equal only if both lack one and share
        // the same conflict flag. So two conflict values are equal, but a conflict value and a
        // plain empty one are not.
        if (((GroundSVValue)val).predicate == null || predicate == null)
            return ((GroundSVValue)val).predicate == predicate && ((GroundSVValue)val).isInconsistent == isInconsistent;

        // With both predicates present, only the signatures are compared; the conflict flag plays
        // no part.
        if (((GroundSVValue)val).predicate.getSignature().equals(predicate.getSignature()))
            return true;
        else
            return false;
    }

    public String toString() {
        String ret = new String();

        // The predicate is printed only when the value is neither in conflict nor undecided, since
        // those states may have no predicate.
        if (!isInconsistent && !isUndecided())
            ret += predicate.toInsideString();

        // Both markers are appended when both states hold.
        if (isInconsistent)
            ret += "<CONFLICT>";

        if (isUndecided())
            ret += "<UNDECIDED>";

        return ret;
    }

    @Override
    public BasicValue getZero() {
        // The zero value is consistent, has no predicate and belongs to the same component.
        GroundSVValue val = new GroundSVValue(false, comp);
        return val;
    }

    // set duration bounds for this value
    public void setDurationBounds(long lb, long ub)
    {
        // comp must be non-null. The bounds live in the new feature, which refers back to this
        // value; nothing is stored on the value itself.
        GroundValueDuration dur = (GroundValueDuration)comp.createConsistencyFeature(GroundStateVariableConsistencyFeatureType.DURATION);
        dur.setSVValue(this);
        dur.setMinimum(lb);
        dur.setMaximum(ub);
    }
}
