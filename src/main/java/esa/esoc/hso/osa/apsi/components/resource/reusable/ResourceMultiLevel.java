/*
 * Parametric value holding one Numeric variable per timeline in an activity's scope, matched by
 * position. Its flags come from the variables: it is constant only when all are constant, and
 * countable or ordered only when every variable's data type is. Its zero is a
 * GroundResourceMultiLevel of the same length. getElementsToBeDeleted returns the variables
 * themselves, and clearElementReferences drops the array.
 */
package esa.esoc.hso.osa.apsi.components.resource.reusable;

import esa.esoc.hso.osa.apsi.components.resource.ResourceComponentRuntimeException;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicValue;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.Numeric;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;

public class ResourceMultiLevel extends BasicValue {

	/**
	 * Package-private array whose entries line up with the owning activity's scope.
	 */
	Numeric[] values;

	private boolean inconsistent = false;

	public ResourceMultiLevel(Component component) {
		super(component);
		if (!(component instanceof ReusableResource))
			throw new ResourceComponentRuntimeException("MultiResourceLevels has to be used with ReusableResources");
	}

	public ResourceMultiLevel(Numeric[] parameters, Component component) {
		super(component);
		values = parameters;
		if (!(component instanceof ReusableResource))
			throw new ResourceComponentRuntimeException("MultiResourceLevels has to be used with ReusableResources");
	}

	public ResourceMultiLevel(Numeric[] parameters) {
		super(null);
		values = parameters;
	}

	public Numeric[] getValue() {
		return values;
	}

	public void setValues(Numeric[] value) {
		this.values = value;
	}

	@Override
	public boolean isInconsistent() {
		// The inconsistent flag is never changed in this class, so it stays false, and isUndecided
		// always gives false.
		return inconsistent;
	}

	@Override
	public BasicValue getZero() {
		int val[] = new int[values.length];
		for (int i = 0; i < val.length; i++)
			val[i] = 0;
		return comp == null ? new GroundResourceMultiLevel(val) : new GroundResourceMultiLevel(val, comp);
	}

	@Override
	public void clearElementReferences() {
		// removing references from the multi level value
		values = null;
	}

	@Override
	public Element[] getElementsToBeDeleted() {
		return values;
	}

	@Override
	public boolean isUndecided() {
		return false;
	}

	@Override
	public boolean isConstant() {
		// Combines isConstant over every entry. For example, a constant 2 next to an unbound ?q_A
		// gives false.
		boolean singleton = values[0].isConstant();
		for (int i = 1; i < values.length; i++)
			singleton = singleton && values[i].isConstant();
		return singleton;
	}

	@Override
	public boolean isCountable() {
		for (Numeric n : values)
			if (!n.getDataType().isCountable())
				return false;
		return true;
	}

	@Override
	public boolean isOrdered() {
		for (Numeric n : values)
			if (!n.getDataType().isOrdered())
				return false;
		return true;
	}

	@Override
	public String toString() {
		// Uses each variable's inside string, comma-separated in brackets.
		String ret = "[";
		for (int i = 0; i < values.length; i++) {
			ret += values[i].toInsideString();
			if (i < values.length - 1)
				ret += ",";
		}
		ret += "]";
		return ret;
	}

}
