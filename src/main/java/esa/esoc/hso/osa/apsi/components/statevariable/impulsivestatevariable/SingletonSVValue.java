package esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.SVValue;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicValue;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPParameterManager;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;

/**
 * Class representing a singleton value of a state -based component decision object
 */
public class SingletonSVValue extends SVValue {
	
	/**
	 * Creates a new value
	 * @param inconsistent inconsistency flag
	 * @param c owner Component
	 */
	public SingletonSVValue(boolean inconsistent, Component c){
		super(c);
		predicate = null;
		isInconsistent = inconsistent;
	}

	/**
	 * Creates a new value
	 * @param inconsistent inconsistency flag
	 * @param c owner Component
	 * @param optional optional flag
	 */
	public SingletonSVValue(boolean inconsistent, Component c, boolean optional){
		super(c);
		predicate = null;
		isInconsistent = inconsistent;
		this.optional = optional;
	}

	/**
	 * Creates a new value
	 * @param P predicate encoding a Singleton SV Value
	 */
	public SingletonSVValue(Predicate P){
		super(null);
		predicate = P;
		isInconsistent = false;
	}
	
	// real = true / symbolic = false
	public SingletonSVValue(PredicateSignature type, Component c, boolean heavy, String[] names){
		super(c);
		if (!heavy)
			predicate = (Predicate) type.getManager().createElement("SYMBOLIC_PREDICATE");
		else
			predicate = (Predicate) type.getManager().createElement("PREDICATE");

		predicate.setDataType(type);
		predicate.setVariableNames(names);
		((CSPParameterManager) type.getManager()).initData(predicate);
	}

	// real = true / symbolic = false
	public SingletonSVValue(PredicateSignature type, Component c, boolean heavy, String[] names, Object[] constants){
		super(c);
		if (!heavy)
			predicate = (Predicate) type.getManager().createElement("SYMBOLIC_PREDICATE");
		else
			predicate = (Predicate) type.getManager().createElement("PREDICATE");

		predicate.setDataType(type);
		if (constants != null)
			predicate.setConstants(constants);
		predicate.setVariableNames(names);
		((CSPParameterManager) type.getManager()).initData(predicate);
	}

	public SingletonSVValue(PredicateSignature type, Component c, String[] names, Object[] constants, Predicate generic_predicate){
		super(c);
		predicate = generic_predicate;

		predicate.setDataType(type);
		if (constants != null)
			predicate.setConstants(constants);
		predicate.setVariableNames(names);
	}

	public SingletonSVValue(PredicateSignature type, Component c, String[] names,
				Predicate generic_predicate){
		super(c);
		predicate = generic_predicate;
		predicate.setDataType(type);
		predicate.setVariableNames(names);
	}

	public SingletonSVValue(Predicate p, Component c) {
		super(c);
		predicate = p;
	}

	/**
	 * Compare this value with another one
	 * @param val Value
	 * @return true if the values contained are the same
	 */
	@Override
	public boolean equals(Object val){
		if (!(val instanceof SingletonSVValue)) return false;
		if (((SingletonSVValue)val).predicate == null || predicate == null) return ((SingletonSVValue)val).predicate == predicate && ((SingletonSVValue)val).isInconsistent == isInconsistent;
		if (((SingletonSVValue)val).predicate.getSignature().equals(predicate.getSignature())) return true;
		return false;
	}

	/**
	 * Restore the textual representation of the object
	 * @return String textual representation
	 */
	public String toString(){
		// textual representation of the assertion
		String ret = new String();
		if (!this.isInconsistent && !this.isUndecided())
			ret += predicate.toInsideString();
		if (this.isInconsistent)
			ret += "<CONFLICT>";
		if (this.isUndecided())
			ret += "<UNDECIDED>";
		return ret;
	}

	@Override
	public BasicValue getZero() {
		SingletonSVValue val = new SingletonSVValue(false, this.comp);
		return val;
	}

	public Data getParameter(int i) {
		return predicate.getVariables()[i];
	}

	public boolean isInstanceOf(PredicateSignature l) {
		return predicate.getSignature().equals(l);
	}

}
