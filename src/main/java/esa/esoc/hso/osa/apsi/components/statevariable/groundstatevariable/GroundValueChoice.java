/*
 * Decision that assigns a parameterless predicate to a ground state variable over a time interval.
 * setValue looks the predicate signature up by name, builds a real or symbolic value depending on
 * the decision type, and links the predicate back to this decision. When the state variable
 * reports the predicate as not controllable, it also marks the interval uncontrollable.
 * getExportedEntity builds a detached copy from the exported temporal element and exported
 * predicate.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.Map;

public class GroundValueChoice extends ValueChoice {
    /**
     * Stored and returned only; no other code in this class reads it.
     */
    private TemporalRelation defaultDuration;

    public GroundValueChoice(Reasoner c, int id) {
        super(c, id);
    }

    public GroundValueChoice(int id, String label, Map<Class<?>, Object> specific_knowledge,
                             Map<String, Object> parametric_specific_knowledge,
                             IAssertionType type, TemporalElement element, Value value)
    {
        super(id, label, specific_knowledge, parametric_specific_knowledge, type, element, value);
    }

    /**
     * Builds the value straight from a signature. Unlike setValue, it leaves the controllability
     * of the interval untouched.
     */
    public void setPredicate(PredicateSignature p, boolean real) {
        GroundSVValue gv = new GroundSVValue(p, (Component)getReasoner(), real);
        value = gv;
        gv.getPredicate().setParentAssertion(this);
        setLabel(gv.toString());
    }

    public TemporalRelation getValueDuration() {
        return defaultDuration;
    }
    public void setValueDuration(TemporalRelation dur) {
        defaultDuration = dur;
    }

    /**
     * Always reports false, whatever the elements given.
     */
    public boolean evaluate(Element[] els)
    {
        return false;
    }

    public Predicate setValue(String predicate) {
        boolean real = true;
        // Only SYMBOLIC_VALUE_CHOICE yields a symbolic predicate; VALUE_CHOICE and
        // STATIC_VALUE_CHOICE both yield real ones.
        if (type.equals(GroundStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE)) {
            real = false;
        }

        // The state variable supplies the signature for the name; a signature with parameters
        // makes the GroundSVValue constructor throw.
        GroundSVValue gv = new GroundSVValue(((StateVariable)reasoner).getValue(predicate), (Component)getReasoner(), real);
        value = gv;
        setLabel(gv.toString());
        gv.getPredicate().setParentAssertion(this);
        // An uncontrollable predicate makes the interval uncontrollable. This requires the
        // temporal element to be a TimeInterval.
        if (!((StateVariable)reasoner).isControllable(gv.getPredicate().getSignature()))
            ((TimeInterval)getTemporalElement()).setControllable(false);

        return gv.getPredicate();
    }

    public Predicate setValue(String predicate, String[] variableNames) {
        // The variable names are ignored, since a ground value has no parameters to bind.
        return setValue(predicate);
    }

    public Predicate setValue(String predicate, Object[] constants) {
        // Always throws, because ground values cannot take constant arguments.
        throw new ComponentRuntimeException("Ground state Variable, not allowed!");
    }

    public Predicate getPredicate() {
        // value must be a GroundSVValue for the cast to succeed.
        return ((GroundSVValue)value).getPredicate();
    }

    public ReasonerEntity getExportedEntity()
    {
        // The temporal element and the predicate each supply their own exported form; the new
        // value wraps the exported predicate without a component.
        TemporalElement temporal = (TemporalElement)temporalElement.getExportedEntity();
        Predicate exp_pred = (Predicate)((GroundSVValue)this.value).getPredicate().getExportedEntity();
        GroundSVValue value = new GroundSVValue(exp_pred);
        // The copy gets id -1 and keeps this decision's label, type and both knowledge maps.
        Assertion new_a = new GroundValueChoice(-1, this.getLabel(),
                this.SolverSpecificKnowledge, this.ParameterSolverSpecificKnowledge,
                this.getType(), temporal, value);

        // Both exported parts point back to the new assertion, so they refer to the copy rather
        // than to this decision.
        exp_pred.setReferenceAssertion(new_a);
        temporal.setReferenceAssertion(new_a);

        return new_a;
    }
}
