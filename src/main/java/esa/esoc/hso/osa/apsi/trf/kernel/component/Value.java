package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;

public abstract class Value {
	/**
	 *  The Component to which this value is assigned
	 */
	protected Component comp;

	/**
	 * says if this value is a primitive
	 */
	protected boolean primitive = true;

	public Value(Component c) {
		comp = c;
	}

	public abstract boolean isInconsistent();

	public abstract boolean isUndecided();

	public abstract boolean isConstant();

	public abstract boolean isCountable();

	public abstract boolean isOrdered();

	public Component getComponent() {
		return comp;
	}

	public void setComponent(Component c) {
		comp = c;
	}

	public boolean isPrimitive() {
		return primitive;
	}

	public void setPrimitive(boolean primitive) {
		this.primitive = primitive;
	}
	
    /**
     * @return The element to be deleted if the value is cancelled.
     * returns null if no element has to be deleted    
     */
	public abstract Element[] getElementsToBeDeleted();
	
	/**
	 * clear all the element's references associated in the 
	 * attributes declared in this value  
	 */
	public abstract void clearElementReferences();
}
