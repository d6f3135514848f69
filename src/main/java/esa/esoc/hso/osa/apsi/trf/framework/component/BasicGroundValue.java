/*
 * Base of the values that are plain numbers with no reasoner element behind them (the ground
 * resource levels). Such a value owns no element, so deleting it deletes nothing.
 */
package esa.esoc.hso.osa.apsi.trf.framework.component;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;

/**
 * A ground (element-free) value of a {@link BasicTimeline}.
 */
public abstract class BasicGroundValue extends BasicValue {

	public BasicGroundValue(Component c) {
		super(c);
	}

	/**
	 * A ground value is constant by definition.
	 */
	@Override
	public boolean isConstant() {
		return true;
	}

	/**
	 * No element stands behind a ground value.
	 */
	@Override
	public Element[] getElementsToBeDeleted() {
		return null;
	}

	@Override
	public void clearElementReferences() {
	}
}
