/*
 * Holds a state variable value as a predicate plus a conflict flag, in one of three states:
 * undecided (null predicate, no conflict), inconsistent, or decided; isConstant and toString read
 * the predicate only when decided.
 */
package esa.esoc.hso.osa.apsi.components.statevariable;

import esa.esoc.hso.osa.apsi.trf.framework.component.BasicValue;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;

/**
 * <p>
 * <b>Title:</b> SVValue.java
 * </p>
 * 
 * <p>
 * <b>Project:</b> APSI-Framework
 * </p>
 * 
 * <p>
 * <b>Description:</b> State variable value.
 * </p>
 */
public class SVValue extends BasicValue {

	protected Predicate predicate;
	protected boolean isInconsistent = false;

	public SVValue(Component c) {
		super(c);
		predicate = null;
		isInconsistent = false;
	}

	
	public Predicate getPredicate() { return predicate; }
	
	
	/**
	 * Requires a predicate to be set, since it is dereferenced directly; getParameters has the
	 * same precondition.
	 */
	public PredicateSignature getSignature() { return predicate.getSignature(); }
	
	
	public Data[] getParameters() { return predicate.getVariables(); }
	
	
	@Override
	public Element[] getElementsToBeDeleted() {
		// Returns null rather than an empty array when there is no predicate to delete.
		if (predicate == null)
			return null;
		return new Element[] {predicate};
	}

	
	@Override
	public void clearElementReferences() { predicate = null; }
	

	@Override
	public BasicValue getZero() { 
		// The zero is a fresh undecided value bound to the same component.
		SVValue val = new SVValue(comp); 
		return val;
	}


	@Override
	public String toString() {
		String ret = new String();
		
		// An inconsistent value prints only the CONFLICT tag, since isUndecided is then false and
		// the predicate branch is skipped.
		if(isInconsistent)
			ret += "<" + "CONFLICT" + ">";
		
		if(isUndecided())
			ret += "<" + "UNDECIDED" + ">";
		else if(!isInconsistent)
			ret += predicate.toString();
		
		return ret;
	}

	
	@Override
	public boolean isInconsistent() { return isInconsistent; }


	@Override
	public boolean isUndecided() { return predicate == null && !isInconsistent; }


	@Override
	public boolean isConstant() { 
		if(isUndecided() || isInconsistent)
			return false;
		
		return predicate.isConstant();
	}


	@Override
	public boolean isCountable() {
		// With no predicate, both this and isOrdered report true.
		if (predicate != null)
			return predicate.isCountable();
		else
			return true;
	}


	@Override
	public boolean isOrdered() {
		if (predicate != null)
			return predicate.isOrdered();
		else
			return true;
	}
	
}
