/*
 * Ground value holding one integer amount per timeline of an activity's scope, matched by
 * position. It also holds inconsistent and undecided flags that only their setters change. The
 * constructors that take a component reject any component that is not a ReusableResource. The
 * array-only constructor passes a null component. The value always reports itself countable and
 * ordered, and its zero has the same length with every entry 0.
 */
package esa.esoc.hso.osa.apsi.components.resource.reusable;

import esa.esoc.hso.osa.apsi.components.resource.ResourceComponentRuntimeException;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicGroundValue;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicValue;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;

public class GroundResourceMultiLevel extends BasicGroundValue {
	private int[] amount;
	private boolean inconsistent = false;
	private boolean undecided = false;

	public GroundResourceMultiLevel(Component component) {
		super(component);
		if (!(component instanceof ReusableResource))
			throw new ResourceComponentRuntimeException("MultiResourceLevels has to be used with ReusableResources");
	}

	public GroundResourceMultiLevel(int[] amounts, Component component) {
		super(component);
		if (!(component instanceof ReusableResource))
			throw new ResourceComponentRuntimeException("MultiResourceLevels has to be used with ReusableResources");
		// The array reference is stored, not copied, so later changes to the caller's array show
		// through here.
		amount = amounts;
	}

	public GroundResourceMultiLevel(int[] amounts) {
		super(null);
		amount = amounts;
	}

	@Override
	public String toString() {
		// Prints the entries comma-separated in brackets; amounts {3, 0, 5} print as [3,0,5].
		String ret = "[";
		for (int i = 0; i < amount.length; i++) {
			ret += amount[i];
			if (i < amount.length - 1)
				ret += ",";
		}
		ret += "]";
		return ret;
	}

	/**
	 * @return the amount
	 */
	public int[] getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(int[] amount) {
		this.amount = amount;
	}

	@Override
	public boolean isInconsistent() {
		return inconsistent;
	}

	public void setInconsistent(boolean inconsistent) {
		this.inconsistent = inconsistent;
	}

	@Override
	public BasicValue getZero() {
		int val[] = new int[amount.length];
		for (int i = 0; i < val.length; i++)
			val[i] = 0;
		// The result reuses comp; when comp is set, the constructor's ReusableResource check runs again.
		return comp == null ? new GroundResourceMultiLevel(val) : new GroundResourceMultiLevel(val, comp);
	}

	@Override
	public boolean isUndecided() {
		return undecided;
	}

	public void setUndecided(boolean undecided) {
		this.undecided = undecided;
	}

	@Override
	public boolean isCountable() {
		return true;
	}

	@Override
	public boolean isOrdered() {
		return true;
	}
}
