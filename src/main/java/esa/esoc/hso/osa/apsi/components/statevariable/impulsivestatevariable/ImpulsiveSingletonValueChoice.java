/*
 * Holds a value choice on an impulsive state variable whose value is one predicate, kept in the
 * inherited value field as a SingletonSVValue. Each setValue overload looks up the predicate
 * signature by symbol on the owning StateVariable reasoner, wraps it in a new SingletonSVValue,
 * stores it and links the predicate back to this assertion. The decision type decides whether a
 * real or a symbolic predicate is built. getParameter, getPredicate and getLabel all read through
 * the stored value, so a setValue or setPredicate call must come first. getExportedEntity builds a
 * detached copy around the exported predicate and temporal element.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;

import java.util.Map;

/**
 * This assertion represents a choice among values of a state variable whose type is impulsive and whose domain is symbolic (i.e. it is not a set of variables)
 */
public class ImpulsiveSingletonValueChoice extends ValueChoice{

    /**
     * Leaves value unset, so getPredicate cannot be used until a setValue or setPredicate call
     * stores one.
     */
    public ImpulsiveSingletonValueChoice(Reasoner c, int id) {
	super(c, id);
    }

    /**
     * Builds an assertion whose value is already set; getExportedEntity uses it with id -1.
     */
    public ImpulsiveSingletonValueChoice(int id, String label,
			Map<Class<?>, Object> specific_knowledge,Map<String, Object> parametric_specific_knowledge,
			IAssertionType type, TemporalElement element, Value value) {

	super(id, label, specific_knowledge, parametric_specific_knowledge, type, element, value);
    }

    /**
     * heavy true makes SingletonSVValue create a "PREDICATE" element and false a
     * "SYMBOLIC_PREDICATE" one. Unlike setValue, this links the predicate as parent assertion and
     * fixes the label at once from the value's text.
     */
    public void setPredicate(PredicateSignature p, boolean heavy, String[] parNames) {
	SingletonSVValue gv = new SingletonSVValue(p, (Component)getReasoner(), heavy, parNames);
	value = gv;
	gv.getPredicate().setParentAssertion(this);
	label = gv.toString();
    }

    /**
     * Only positions past the end map to null; for example, position 2 with two parameters returns
     * null.
     */
    public Data getParameter(int position) {
	if (value == null)
	    return null;
	Data[] pars = ((SingletonSVValue)value).getParameters();
	if (position >= pars.length)
	    return null;

	return pars[position];
    }

    /**
     * Linear scan where the first parameter with a matching name wins; null when nothing matches
     * or no value is set.
     */
    public Data getParameter(String name) {
	if (value == null)
	    return null;

	Data[] pars = ((SingletonSVValue)value).getParameters();
	for(Data par : pars)
	    if (par.getName().equals(name))
		return par;
	return null;
    }

    @Override
    public Predicate setValue(String predicate) {
	boolean real = true;
	// real stays true for VALUE_CHOICE and STATIC_VALUE_CHOICE; only SYMBOLIC_VALUE_CHOICE yields
	// a symbolic predicate.
	if (this.type.equals(ImpulsiveStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE))
	    real = false;

	// Variable names are the ones the state variable declares for this predicate symbol.
	SingletonSVValue gv = new SingletonSVValue(((StateVariable) reasoner).getValue(predicate), (Component) getReasoner(), real, ((StateVariable) reasoner).getValueParameterNames(predicate));
	this.value = gv;
	gv.getPredicate().setReferenceAssertion(this);
	return gv.getPredicate();
    }

    @Override
    public Predicate setValue(String predicate, String[] variableNames) {
	boolean real = true;
	if (this.type.equals(ImpulsiveStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE))
	    real = false;

	// Caller-supplied names replace the declared ones;
	// ParameterizedTransitionConstraint.getInstance passes the transition's parameter names here.
	SingletonSVValue gv = new SingletonSVValue(((StateVariable) reasoner).getValue(predicate), (Component) getReasoner(), real, variableNames);
	this.value = gv;
	gv.getPredicate().setReferenceAssertion(this);
	return gv.getPredicate();
    }

    @Override
    public Predicate setValue(String predicate, Object[] constants) {
	boolean real = true;
	if (this.type.equals(ImpulsiveStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE))
	    real = false;

	// Constants are applied to the new predicate only when non-null.
	SingletonSVValue gv = new SingletonSVValue(((StateVariable) reasoner).getValue(predicate), (Component) getReasoner(), real, ((StateVariable) reasoner).getValueParameterNames(predicate), constants);
	this.value = gv;
	gv.getPredicate().setReferenceAssertion(this);
	return gv.getPredicate();
    }

    /**
     * Specify the predicate value of the value choice
     */
    public Predicate setValue(String predicate, Predicate generic_predicate){
	// Reuses the given predicate instead of creating one, so its real or symbolic kind is already
	// fixed and the decision type is not consulted.
	SingletonSVValue gv = new SingletonSVValue(((StateVariable) reasoner).getValue(predicate),
					     (Component) getReasoner(),
					     ((StateVariable) reasoner).getValueParameterNames(predicate),
					     generic_predicate);
	this.value = gv;
	gv.getPredicate().setReferenceAssertion(this);
	return gv.getPredicate();
    }

    /**
     * Specify the predicate value of the value choice
     */
    public Predicate setValue(String predicate, Object[] constants, Predicate generic_predicate){
	// Same as the overload above, with constants applied when non-null.
	SingletonSVValue gv = new SingletonSVValue(((StateVariable) reasoner).getValue(predicate),
					     (Component) getReasoner(),
					     ((StateVariable) reasoner).getValueParameterNames(predicate),
					     constants, generic_predicate);
	this.value = gv;
	gv.getPredicate().setReferenceAssertion(this);
	return gv.getPredicate();
    }

    @Override
    public boolean evaluate(Element[] els) {
	// Not used
	return false;
    }

    @Override
    public Predicate getPredicate() {
	return ((SingletonSVValue) value).getPredicate();
    }

    @Override
    public String getLabel() {
	// The label is computed once from the value's text and cached in the inherited field.
	if (label != null)
	    return label;

	label = value.toString();
	return label;
    }

    @Override
    public ReasonerEntity getExportedEntity() {
	// The copy is built from exported parts: the temporal element and the predicate. Its new value
	// wraps only the predicate, with no owning component.
	TemporalElement temporal = (TemporalElement) temporalElement.getExportedEntity();
	Predicate exp_pred = (Predicate) ((SingletonSVValue) this.value).getPredicate().getExportedEntity();
	SingletonSVValue value = new SingletonSVValue(exp_pred);
	Assertion new_a = new ImpulsiveSingletonValueChoice(-1, this.getLabel(), this.SolverSpecificKnowledge, this.ParameterSolverSpecificKnowledge, this.getType(), temporal, value);

	// Both exported parts point back to the copy rather than to this assertion.
	exp_pred.setReferenceAssertion(new_a);
	temporal.setReferenceAssertion(new_a);
	return new_a;
    }
}
