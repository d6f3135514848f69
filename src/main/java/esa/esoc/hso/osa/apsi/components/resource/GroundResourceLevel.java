/*
 * Holds an integer resource level as a ground value tied to an optional component, plus
 * inconsistent and undecided flags. Equality and hash code depend on the amount alone.
 */
package esa.esoc.hso.osa.apsi.components.resource;

import esa.esoc.hso.osa.apsi.trf.framework.component.BasicGroundValue;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicValue;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;

public class GroundResourceLevel extends BasicGroundValue 
{
	private int amount;
	
	/**
	 * Both flags start false. They are settable but take no part in equals or hashCode.
	 */
	private boolean inconsistent = false;
	private boolean undecided = false;
	
	public GroundResourceLevel(Component c) 
	{		
		super(c);
	}
	
	public GroundResourceLevel(int amt, Component c)	
	{
		super(c);
		amount = amt;
	}
	
	public GroundResourceLevel (int amt)	
	{
		// Creates a level with no owning component.
		super(null);
		amount = amt;
	}
	
	public String toString()
	{
		String s = new String(""+amount);
		return s;
	}
		
	public int getAmount() 
	{
		return amount;
	}

	public void setAmount(int amount) 
	{
		this.amount = amount;
	}
	
	public boolean isInconsistent() 
	{
		return inconsistent;
	}

	public boolean isUndecided() 
	{
		return undecided;
	}

	public void setInconsistent(boolean inconsistent) 
	{
		this.inconsistent = inconsistent;
	}

	public void setUndecided(boolean undecided) 
	{
		this.undecided = undecided;
	}
	
	@Override
	public BasicValue getZero() 
	{
		// The zero level keeps this level's component, so it stays attached to the same resource.
		return new GroundResourceLevel(0, comp);
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GroundResourceLevel other = (GroundResourceLevel) obj;
		// Only amount is compared, so two levels of 5 from different components, or with different
		// flags, are equal.
		if (amount != other.amount)
			return false;
		return true;
	}

	@Override
	public int hashCode() 
	{
		// Returning the amount keeps the hash consistent with equals: equal levels have equal
		// amounts.
		return amount;
	}

	@Override
	public boolean isCountable() 
	{
		return true;
	}

	@Override
	public boolean isOrdered() 
	{
		return true;
	}

}
