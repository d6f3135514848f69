/*
 * Base decision that fixes which value a state variable takes over its temporal element.
 * Subclasses provide the ways to set the value from a predicate name, with variable names or with
 * constants. importAssertion recreates this choice in another reasoner: that reasoner creates an
 * assertion of the same type, and the value is set again by predicate symbol.
 */
package esa.esoc.hso.osa.apsi.components.statevariable;

import esa.esoc.hso.osa.apsi.trf.framework.component.BasicComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;

import java.util.Map;

abstract public class ValueChoice extends BasicComponentDecision {

    public ValueChoice(Reasoner c, int id) {
        super(c, id);
    }

    public ValueChoice(int id, String label, Map<Class<?>, Object> specific_knowledge,
                          Map<String, Object> parametric_specific_knowledge,
                          IAssertionType type, TemporalElement element, Value value)
    {
        super(id, label, specific_knowledge, parametric_specific_knowledge, type, element, value);
    }

    /**
     * Replaces the value with a fresh SVValue of the owning component; the reasoner must be a
     * Component and temporalElement non-null. The decision label and the time-tag label are then
     * both derived from the new value's string.
     */
    public void setValue() {
        value = new SVValue((Component)reasoner);
        label = value.toString();
        temporalElement.setLabel("Time Tag for " + label);
    }

    public abstract Predicate setValue(String predicate);

    public abstract Predicate setValue(String predicate, String[] variableNames);

    public abstract Predicate setValue(String predicate, Object[] constants);

    public abstract Predicate getPredicate();

    @Override
    public Assertion importAssertion(Reasoner r, Element[] scope) {
        // The target reasoner must create a ValueChoice for this assertion type, or the cast
        // fails.
        ValueChoice vc = (ValueChoice)r.createAssertion(this.type);
        vc.setScope(scope);
        // Only the predicate symbol is carried over, through the one-argument setValue, so the new
        // choice looks the value up in its own reasoner.
        vc.setValue(((SVValue) value).getPredicate().getSignature().getSymbol());
        return vc;
    }
}
