package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IMetaAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

import java.util.Map;

public abstract class Relation extends MetaAssertion {
	
	public Relation(Reasoner r, int id) {
		super(r, id);
	}
		
	public Relation(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge, IMetaAssertionType type) {
		super(id, label, specific_knowledge, parametric_specific_knowledge, type);		
	}	
	
	/**
	 * @return true if the constraint this relation posts depends on parameters
	 *         still to be fixed
	 */
	public boolean isParametric() {
		return false;
	}

	/**
	 * Fixes the parameters of a parametric relation to their current values;
	 * a relation that is not parametric has nothing to instantiate.
	 */
	public void instantiate() {
	}

	public abstract Element[] getElementsToBeDeleted();
	
	public abstract void clearElementReferences();
	
	public abstract Assertion[] getAssertionsToBeDeleted();
	
	public abstract void clearAssertionsReferences();
}
