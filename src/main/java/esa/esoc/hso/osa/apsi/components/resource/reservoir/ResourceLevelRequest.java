/*
 * Resource requirement asking a reservoir component for a slope level. The slope is given either
 * as a fixed min/max range or as a data element, and it is read back as Data or as a double. The
 * inherited value field holds a ReservoirResourceLevel built against the owning reasoner, cast to
 * Component. Scope must be set before either setter is called. Import and export both return null.
 */
package esa.esoc.hso.osa.apsi.components.resource.reservoir;

import esa.esoc.hso.osa.apsi.components.resource.ResourceComponentRuntimeException;
import esa.esoc.hso.osa.apsi.components.resource.ResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.ResourceRequirement;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.Numeric;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.ShallowNumeric;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;

public class ResourceLevelRequest extends ResourceRequirement {
	public ResourceLevelRequest(Reasoner reasoner, int id) {
		super(reasoner, id);
	}

	/**
	 * Stores the range with an amount of 0.0. Throws when no scope is set, so setScope has to be
	 * called first.
	 */
	public void setSlopeValue(double min_val, double max_val) {
		if (scope == null)
			throw new ResourceComponentRuntimeException("No scope set for activity " + label);
		value = new ReservoirResourceLevel(min_val, max_val, 0.0, ((Component) getReasoner()));
	}

	/**
	 * Symbolic requests leave value unchanged. Otherwise the data is wrapped in a reservoir level
	 * and given this request as its reference assertion.
	 */
	public void setSlopeValue(Data data) {
		if (scope == null)
			throw new ResourceComponentRuntimeException("No scope set for activity " + label);
		if (!isSymbolic) {
			value = new ReservoirResourceLevel(data, ((Component) getReasoner()));
			data.setReferenceAssertion(this);
		}
	}

	public Data getSlope() {
		if (value instanceof ReservoirResourceLevel) {
			if (((ReservoirResourceLevel) value).getValue() != null)
				return ((ReservoirResourceLevel) value).getValue();
			else
				return null;
		} else
			return null;
	}

	/**
	 * Returns the stored amount when the level has no data element, and the constant as a double
	 * for a constant Numeric. For an AssignableObject it returns the assigned Double, or -1 when
	 * it is unbound or not a Double. A variable Numeric also gives -1. It gives 0 when value is
	 * not a ReservoirResourceLevel or the data is of any other kind.
	 */
	public double getSlopeAmount() {
		if (value instanceof ReservoirResourceLevel) {
			if (((ReservoirResourceLevel) value).getValue() == null)
				return ((ReservoirResourceLevel) value).getAmount();
			else if (((ResourceLevel) value).getValue() instanceof Numeric) {
				Numeric p = (Numeric) ((ResourceLevel) value).getValue();
				if (p.isConstant())
					return ((Double) ((ShallowNumeric) p).getValue()).doubleValue();
				else
					return -1;
			} else if (((ResourceLevel) value).getValue() instanceof AssignableObject) {
				if (((ResourceLevel) value).getValue().getValue() != null) {
					if (((ResourceLevel) value).getValue().getValue() instanceof Double) {
						return ((Double) ((ResourceLevel) value).getValue().getValue());
					} else
						return -1;
				} else
					return -1;
			}
		}
		return 0;
	}

	@Override
	public void clearScope() {
		scope = null;
	}

	/**
	 * Gives null unless value is a ReservoirResourceLevel.
	 */
	@Override
	public String toString() {
		String s = null;
		if (value instanceof ReservoirResourceLevel) {
			s = new String("Id: " + id + " Resource Level Request " + label + ". Comp: "
					+ ((Component) reasoner).getName() + " over " + temporalElement + " Value: "
					+ ((ReservoirResourceLevel) value));
		}
		return s;
	}

	@Override
	public Assertion importAssertion(Reasoner reasoner, Element elements[]) {
		return null;
	}

	@Override
	public ReasonerEntity getExportedEntity() {
		return null;
	}

}
