package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IMetaAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;

import java.util.Map;

/**
 * Represents the base elements that have to be extended when defining a temporal relation between
 * two time points, that imposes a temporal constraint on such time points, e.g., Allen's basic relations.
 * 
 */
public abstract class TemporalRelation extends Relation {

	public TemporalRelation(Reasoner r, int id) {
		super(r, id);
	}
		
	public TemporalRelation(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge, IMetaAssertionType type) {
		super(id, label, specific_knowledge, parametric_specific_knowledge, type);		
	}
	
	public abstract TemporalAssertion getAssertion();
	
	public abstract void setAssertion(TemporalAssertion assertion);		
	
	public void setAttributes(final TemporalRelation ta) {	
	}

	@Override
	public boolean isParametric() {
		return getAssertion().isParametric();
	}

	@Override
	public void instantiate() {
		getAssertion().instantiate();
	}
}
