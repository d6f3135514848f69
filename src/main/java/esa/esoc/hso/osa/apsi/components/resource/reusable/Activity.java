/*
 * Resource requirement stating how much of a reusable resource an activity takes. The amount is
 * held in the inherited value field in one of four forms: a single ground amount, a single
 * parametric level, a per-timeline ground array, or a per-timeline array of Numeric variables.
 * Setters build one of these forms against the owning reasoner, cast to Component, and link each
 * parametric element back to this activity. Readers test the form with instanceof; for
 * per-timeline forms they find the timeline's position in scope. importAssertion and
 * getExportedEntity copy the activity into another reasoner or into a component-less form.
 */
package esa.esoc.hso.osa.apsi.components.resource.reusable;

import esa.esoc.hso.osa.apsi.components.resource.GroundResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.ResourceComponentRuntimeException;
import esa.esoc.hso.osa.apsi.components.resource.ResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.ResourceRequirement;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.Numeric;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.ShallowNumeric;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.IIntegerVariable;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;

import java.util.Map;

public class Activity extends ResourceRequirement {

	public Activity(Reasoner reasoner, int id) {
		super(reasoner, id);
	}

	public Activity(int id, String label, Map<Class<?>, Object> specific_knowledge,
			Map<String, Object> parametric_specific_knowledge, IAssertionType type, TemporalElement temporalElement,
			Value value) {
		super(id, label, specific_knowledge, parametric_specific_knowledge, type, temporalElement, value);
	}

	/**
	 * Single ground amount; no scope check is made here.
	 */
	public void setActivityValue(int amount) {
		value = new GroundResourceLevel(amount, ((Component) getReasoner()));
	}

	/**
	 * With a non-empty scope this delegates to the multi-value setter with no elements, which
	 * creates one variable per scope entry. Otherwise one variable is made by the component's
	 * parameter manager, symbolic when isSymbolic is set, and given bounds 0 and 10.
	 */
	public void setActivityValue() {
		if (scope.length > 0)
			setActivityMultiValue(new Element[0]);
		else {
			Element value = null;
			if (!isSymbolic)
				value = ((Component) getReasoner()).getParameterManager().createElement("INTEGER_VARIABLE");
			else
				value = ((Component) getReasoner()).getParameterManager().createElement("SYMBOLIC_INTEGER_VARIABLE");
			((Numeric) value).setName("?q_" + getLabel());
			((IIntegerVariable) value).setBounds(0, 10, false);
			value.setReferenceAssertion(this);
			this.value = new ResourceLevel((Numeric) value, ((Component) getReasoner()));
		}
	}

	/**
	 * A null variable is ignored and the current value stays. Otherwise the variable is linked to
	 * this activity and wrapped as a single parametric level.
	 */
	public void setActivityValue(IIntegerVariable variable) {
		if (variable != null) {
			((Numeric) variable).setReferenceAssertion(this);
			this.value = new ResourceLevel((Numeric) variable, ((Component) getReasoner()));
		}
	}

	/**
	 * Same as the IIntegerVariable overload, for an assignable object.
	 */
	public void setActivityValue(AssignableObject variable) {
		if (variable != null) {
			variable.setReferenceAssertion(this);
			this.value = new ResourceLevel(variable, ((Component) getReasoner()));
		}
	}

	/**
	 * Given elements are cast to Numeric, linked to this activity and matched to scope entries by
	 * position. With an empty array, scope.length fresh variables are created, named ?q_ plus each
	 * scope label, with bounds 0 and 10. For example, a scope of timelines labelled A and B gives
	 * ?q_A and ?q_B.
	 */
	public void setActivityMultiValue(Element[] elements) {
		if (elements.length > 0) {
			Numeric parameters[] = new Numeric[elements.length];
			for (int i = 0; i < elements.length; i++) {
				parameters[i] = (Numeric) elements[i];
				parameters[i].setReferenceAssertion(this);
			}
			value = new ResourceMultiLevel(parameters, ((Component) getReasoner()));
		} else {
			Element values[] = null;
			if (!isSymbolic)
				values = ((Component) getReasoner()).getParameterManager().createElement("INTEGER_VARIABLE",
						scope.length);
			else
				values = ((Component) getReasoner()).getParameterManager()
						.createElement("SYMBOLIC_INTEGER_VARIABLE", scope.length);
			Numeric parameters[] = new Numeric[scope.length];
			for (int i = 0; i < scope.length; i++) {
				parameters[i] = (Numeric) values[i];
				parameters[i].setName("?q_" + scope[i].getLabel());
				parameters[i].setBounds(0, 10, false);
				parameters[i].setReferenceAssertion(this);
			}
			value = new ResourceMultiLevel(parameters, ((Component) getReasoner()));
		}
	}

	/**
	 * Needs scope set and exactly one amount per scope entry. For scope [A, B], amounts must have
	 * length 2, with amounts[0] going to A.
	 */
	public void setActivityMultiValue(int[] amounts) {
		if (scope == null)
			throw new ResourceComponentRuntimeException("No scope set for activity " + label);
		if (scope.length != amounts.length)
			throw new ResourceComponentRuntimeException("Wrong scope size for activity " + label);
		value = new GroundResourceMultiLevel(amounts, ((Component) getReasoner()));
	}

	/**
	 * A ground level gives its amount. A constant Numeric or an assigned AssignableObject gives
	 * its Integer. An unbound variable, a non-Integer value or any other form gives -1.
	 */
	public int getAmount() {
		if (value instanceof GroundResourceLevel) {
			return ((GroundResourceLevel) value).getAmount();
		} else if (value instanceof ResourceLevel) {
			if (((ResourceLevel) value).getValue() instanceof Numeric) {
				Numeric p = (Numeric) ((ResourceLevel) value).getValue();
				if (p.isConstant())
					return ((Integer) ((ShallowNumeric) p).getValue()).intValue();
				else
					return -1;
			} else if (((ResourceLevel) value).getValue() instanceof AssignableObject) {
				if (((ResourceLevel) value).getValue().getValue() != null) {
					if (((ResourceLevel) value).getValue().getValue() instanceof Integer) {
						return ((Integer) ((ResourceLevel) value).getValue().getValue());
					} else
						return -1;
				} else
					return -1;
			}
		}
		return -1;
	}

	/**
	 * A ground single level applies its amount to every timeline in scope and 0 to the rest. For
	 * multi forms the timeline's position in scope picks the entry, and a repeated timeline takes
	 * its last position. For example, scope [A, B, A] with amounts [1, 2, 3] gives 3 for A. A
	 * timeline not in scope gives 0. A single parametric level ignores tl and reads like
	 * getAmount, giving -1 when it is unbound or not an Integer.
	 */
	public int getAmount(Timeline tl) {
		if (value instanceof GroundResourceLevel) {
			for (int i = 0; i < scope.length; i++)
				if (scope[i].equals(tl))
					return ((GroundResourceLevel) value).getAmount();
			return 0;
		} else if (value instanceof GroundResourceMultiLevel) {
			int index = -1;
			for (int i = 0; i < scope.length; i++)
				if (scope[i].equals(tl))
					index = i;
			if (index == -1)
				return 0;
			else
				return ((GroundResourceMultiLevel) value).getAmount()[index];
		} else if (value instanceof ResourceLevel) {
			if (((ResourceLevel) value).getValue() instanceof Numeric) {
				Numeric p = (Numeric) ((ResourceLevel) value).getValue();
				if (p.isConstant())
					return ((Integer) ((ShallowNumeric) p).getValue()).intValue();
				else
					return -1;
			} else if (((ResourceLevel) value).getValue() instanceof AssignableObject) {
				if (((ResourceLevel) value).getValue().getValue() != null) {
					if (((ResourceLevel) value).getValue().getValue() instanceof Integer) {
						return ((Integer) ((ResourceLevel) value).getValue().getValue());
					} else
						return -1;
				} else
					return -1;
			}
		} else if (value instanceof ResourceMultiLevel) {
			int index = -1;
			for (int i = 0; i < scope.length; i++)
				if (scope[i].equals(tl))
					index = i;
			if (index == -1)
				return 0;
			else {
				Numeric p = ((ResourceMultiLevel) value).getValue()[index];
				if (p.isConstant())
					return ((Integer) ((ShallowNumeric) p).getValue()).intValue();
				else
					return -1;
			}
		}
		return -1;
	}

	/**
	 * Returns the level's data when value is a ResourceLevel, else null. There is no per-timeline
	 * lookup here.
	 */
	public Data getParametricAmount() {
		if (value instanceof ResourceLevel) {
			return ((ResourceLevel) value).getValue();
		} else
			return null;
	}

	/**
	 * Ground forms give null, and a single parametric level gives its data for any tl. The multi
	 * form gives the Numeric at the timeline's last position in scope, or null when the timeline
	 * is not in scope.
	 */
	public Data getParametricAmount(Timeline tl) {
		if (value instanceof GroundResourceLevel) {
			return null;
		} else if (value instanceof GroundResourceMultiLevel) {
			return null;
		} else if (value instanceof ResourceLevel) {
			return ((ResourceLevel) value).getValue();
		} else if (value instanceof ResourceMultiLevel) {
			int index = -1;
			for (int i = 0; i < scope.length; i++)
				if (scope[i].equals(tl))
					index = i;
			if (index == -1)
				return null;
			else {
				return ((ResourceMultiLevel) value).getValue()[index];
			}
		}
		return null;
	}

	@Override
	public void clearScope() {
		scope = null;
	}

	@Override
	public boolean evaluate(Element[] values) {
		return false;
	}

	@Override
	public Assertion importAssertion(Reasoner reasoner, Element elements[]) {
		// Creates an activity of the same type in the target reasoner, sets its scope to the given
		// elements and copies the label. A ground amount is copied as it is. A parametric level is
		// imported through the target component's parameter manager and then linked to the new
		// activity.
		Activity a = (Activity) reasoner.createAssertion(type);
		a.setScope(elements);
		a.setLabel(getLabel());
		if (value instanceof GroundResourceLevel)
			a.setActivityValue(((GroundResourceLevel) value).getAmount());
		if (value instanceof ResourceLevel) {
			Numeric par = (Numeric) ((ResourceLevel) value).getValue()
					.importElement(((Component) reasoner).getParameterManager());
			a.setActivityValue(par);
		}
		if (value instanceof GroundResourceMultiLevel)
			a.setActivityMultiValue(((GroundResourceMultiLevel) value).getAmount());
		if (value instanceof ResourceMultiLevel) {
			Numeric[] pars = ((ResourceMultiLevel) value).getValue();
			Element[] imported = new Element[pars.length];
			for (int i = 0; i < pars.length; i++)
				imported[i] = (Element) pars[i].importElement(((Component) reasoner).getParameterManager());
			a.setActivityMultiValue(imported);
		}
		return a;
	}

	@Override
	public ReasonerEntity getExportedEntity() {
		// Builds a copy with id -1 from the exported temporal element and, for a ResourceLevel or a
		// ResourceMultiLevel, the exported data. Otherwise it copies the ground amount or amounts.
		// The exported parts are then given the new activity as their reference assertion.
		TemporalElement temporal = (TemporalElement) temporalElement.getExportedEntity();
		Value level = null;
		Numeric par = null;
		Numeric[] pars = new Numeric[0];
		if (value instanceof ResourceLevel) {
			par = (Numeric) ((ResourceLevel) value).getValue().getExportedEntity();
			level = new ResourceLevel(par);
		} else if (value instanceof ResourceMultiLevel) {
			pars = new Numeric[((ResourceMultiLevel) value).getValue().length];
			for (int i = 0; i < pars.length; i++)
				pars[i] = (Numeric) ((ResourceMultiLevel) value).getValue()[i].getExportedEntity();
			level = new ResourceMultiLevel(pars);
		} else if (value instanceof GroundResourceMultiLevel)
			level = new GroundResourceMultiLevel(((GroundResourceMultiLevel) value).getAmount().clone());
		else
			level = new GroundResourceLevel(((GroundResourceLevel) value).getAmount());
		Assertion new_a = new Activity(-1, getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge, getType(),
				temporal, level);
		temporal.setReferenceAssertion(new_a);
		if (par != null)
			par.setReferenceAssertion(new_a);
		for (Numeric p : pars)
			p.setReferenceAssertion(new_a);
		return new_a;
	}

	@Override
	public String getStringValue() {
		return "Activity[" + getSuperId() + "]: " + value.toString();
	}
}
