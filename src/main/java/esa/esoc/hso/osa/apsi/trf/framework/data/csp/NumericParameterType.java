/*
 * Describes an ordered integer type bounded by lb and ub, where Integer.MIN_VALUE and
 * Integer.MAX_VALUE mean an unbounded end. Numeric copies these bounds when it takes this type.
 * Every constructor marks the type ordered and not countable; only setCountable switches
 * countability on.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.data.IOrderedDataType;

public class NumericParameterType extends CSPParameterType implements Cloneable, IOrderedDataType {
	
	private int lb;	//the lower bound
	private int ub; //the upper bound
	
	
	public NumericParameterType(DataManager manager) {
		super(manager, "Generic Integer");
		lb = Integer.MIN_VALUE;
		ub = Integer.MAX_VALUE;
		isOrdered = true;
		isCountable = false;
	}

	public NumericParameterType(DataManager manager, String name) {
		super(manager, name);
		lb = Integer.MIN_VALUE;
		ub = Integer.MAX_VALUE;
		isOrdered = true;
		isCountable = false;
	}

	public NumericParameterType(DataManager manager, String name, int lb, int ub) {
		super(manager, name);
		this.name = name;
		this.lb = lb;
		this.ub = ub;
		isOrdered = true;
		isCountable = false;
	}

	/**
	 * The copy has the same manager, name and bounds, but it starts not countable, because the
	 * constructor resets that flag.
	 */
	public Object clone() {
		return new NumericParameterType(manager, name, lb, ub);
	}

	/**
	 * Returns the bound boxed as an Integer, which Numeric casts back; getIntLb gives the
	 * primitive.
	 */
	public Object getLb() {
		return lb;
	}
	
	public int getIntLb() {
		return lb;
	}
	
	public int getIntUb() {
		return ub;
	}
	
	public Object getUb() {
		return ub;
	}

	public void setLb(int lb) {
		this.lb = lb;
	}

	public void setUb(int ub) {
		this.ub = ub;
	}
	
	public void setCountable() {
		isCountable = true;
	}

	public String toString() {
		String s = new String();
		s += "Id=" + id + " " + name;
		s += " [";
		// With lb 0 and ub Integer.MAX_VALUE, the output reads "Id=<id> <name> [0,+INF] Ordered ".
		if (lb == Integer.MAX_VALUE)
			s+="+INF";
		if (lb == Integer.MIN_VALUE)
			s+="-INF";
		if ((lb > Integer.MIN_VALUE) && (lb < Integer.MAX_VALUE))
			s+=lb;
		
		s+=",";
		
		if (ub == Integer.MAX_VALUE)
			s+="+INF";
		if (ub == Integer.MIN_VALUE)
			s+="-INF";
		if ((ub > Integer.MIN_VALUE) && (ub < Integer.MAX_VALUE))
			s+=ub;
		
		s += "]";
		if (isCountable)
			s += " Countable ";
		if (isOrdered)
			s += " Ordered ";
		return s;
	}
	
	public String toShortString() {
		String s = new String(name);
		return s;
	}

}
