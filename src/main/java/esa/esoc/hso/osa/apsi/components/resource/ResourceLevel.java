package esa.esoc.hso.osa.apsi.components.resource;

import esa.esoc.hso.osa.apsi.trf.framework.component.BasicValue;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.Numeric;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;

/**
 * Representation of a generic resource level, which can be grounded (holding a Numeric value)
 * or not grounded (holding an AssignableObject).
 */
public class ResourceLevel extends BasicValue {
	
	protected Numeric value;
	protected AssignableObject data;
	
	private boolean inconsistent = false;

	public ResourceLevel(Component c) {
		super(c);
	}
	
	/**
	 * Constructor for a grounded resource level
	 * @param val numeric value of the resource level
	 * @param c component to which this resource level belongs
	 */
	public ResourceLevel(Numeric val, Component c) {
		super(c);
		this.value = val;
	}
	
	/**
	 * Constructor for a non-grounded resource level. 
	 * @param val AssignableObject to which this ResourceLevel is subject
	 * @param c component to which this resource level belongs
	 */
	public ResourceLevel(AssignableObject val, Component c) {
		super(c);
		this.data = val;
	}
	
	/**
	 * Constructor without a containing component
	 * @param val Numeric object to hold the value of the ResourceLevel
	 */
	public ResourceLevel(Numeric val) {
		super(null);
		this.value = val;
	}

	/**
	 * Get the value of the resource level: the numeric value if present, otherwise the assignable data, or null
	 * @return the held value
	 */
	public Data getValue() {
		if(value != null) {
			return value;
		} else if(data != null) {
			return data;
		}
		else return null;
	}
	
	/**
	 * Set the value of the resource level. Values that are neither Numeric nor AssignableObject are ignored.
	 * @param value new value
	 */
	public void setValue(Data value) {
		if(value instanceof Numeric) {
			this.value = (Numeric) value;
		} else if(value instanceof AssignableObject) {
			this.data = (AssignableObject) value;
		}
	}
	
	/**
	 * @return true if the resource level is inconsistent; otherwise false
	 */
	@Override
	public boolean isInconsistent() {
		return this.inconsistent;
	}
	
	/**
	 * The zero is a ground resource level with value 0
	 * @return the ground resource level matching the "zero" requirement
	 */
	@Override
	public BasicValue getZero() {
		return new GroundResourceLevel(0, comp);
	}
	
	/**
	 * String representation of the object
	 */
	@Override
	public String toString() {
		String s = new String();
		
		if(isInconsistent()) {
			if(value != null) {
				s += " (" +value.getName() + ")";
			} else if(data != null) {
				s += " (" +data.getName() + ")";
			}
		} else {
			if(value != null) {
				s += value.getName();
			} else if(data != null) {
				s += data.getName();
			}
		}
		return s;
	}

	/**
	 * Clear the references to the reasoner (prepare the component to be deleted)
	 */
	@Override
	public void clearElementReferences() {
		value = null;
	}

	/**
	 * Overriding the deletion of value and data of Component
	 */
	@Override
	public Element[] getElementsToBeDeleted() {
		if (value !=null) {
			return new Element [] {value};
		}
		else if (data!=null) {
			return new Element [] {data};
		}else {
			return null;
		}
	}
	
	/**
	 * Check if the inner value is in fact a constant value.
	 * @return true if the numeric expression level is a constant value
	 */
	@Override
	public boolean isConstant() {
		return value != null && value.isConstant();
	}

	/**
	 * A resource level is never considered undecided
	 */
	@Override
	public boolean isUndecided() {
		return false;
	}
	
	/**
	 * A resource level is countable if the data type of its numeric value is countable
	 */
	@Override
	public boolean isCountable() {
		return this.value != null && this.value.getDataType().isCountable();
	}

	/**
	 * A resource level is ordered if the data type of its numeric value is ordered
	 */
	@Override
	public boolean isOrdered() {
		return this.value != null && this.value.getDataType().isOrdered();
	}
}
