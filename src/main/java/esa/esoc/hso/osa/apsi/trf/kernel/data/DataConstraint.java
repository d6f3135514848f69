/*
 * Abstract assertion between a datum and a second datum or a value, set through setTerms; cloneTo
 * copies it onto other elements in the same reasoner.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.data;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

import java.util.Map;

/**
 * This abstract class generalizes Data Constraint. It specifies the real methods that have to be present in order to
 * accept a constraint network.
 * 
 *
 */
public abstract class DataConstraint extends Assertion {

	public DataConstraint(Reasoner ar, int id) {
		super(ar, id);
	}

	public DataConstraint(int id, String label, Map<Class<?>, Object> specific_knowledge,	Map<String, Object> parametric_specific_knowledge,
			IAssertionType type) {

		super(id, label, specific_knowledge,parametric_specific_knowledge, type);
	}

	public abstract String toShortString();

	/**
	 * Set the terms of the data network in a compatible way. It uses the previous set of the constraint if they are
	 * more than none.
	 * 
	 * @param d1 The first term. It has to be a <code>Data</code>.
	 * @param d2 The second term. It can be <code>Data</code> or an <code>Object</code>.
	 */
	public abstract void setTerms(Data d1, Object d2);

	public DataConstraint cloneTo(Element[] els) {
		// Delegates to importAssertion with this constraint's own reasoner and the target
		// elements, then casts the result, so the imported assertion must be a DataConstraint.
		return (DataConstraint) importAssertion(reasoner, els);
	}
}
