package esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.ValueDuration;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

/**
 * This class implements the ValueDuration decision for 
 * the SingletonStateVariable.
 *
 */

public class SingletonValueDuration extends ValueDuration {

	/**
	 * Builds a SingletonValueDuration decision empty.
	 * 
	 * @param c the State Variable which the decision is associated with
	 * @param id the ID of the decision
	 */
	
	public SingletonValueDuration(Reasoner c, int id) {
		super(c,id);
	}
	
	@Override
	public String toString(){
		String ret = new String();
		String lb = new String(); String ub = new String();
		if(lower_bound==Long.MIN_VALUE+1) lb+="-INF"; else lb+=lower_bound;
		if(upper_bound==Long.MAX_VALUE-1) ub+="+INF"; else ub+=upper_bound;
		ret+="Singleton Duration Constraint for value "+value+": ["+lb+","+ub+"]";
		return ret;
	}

}
