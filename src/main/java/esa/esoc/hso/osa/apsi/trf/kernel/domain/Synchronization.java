/*
 * Models an abstract synchronization as a consistency feature that ties a reference decision to
 * target decisions through relations. Temporal assertions and data constraints act as its guards.
 * Subclasses store these parts and any solver-specific knowledge, while this class only keeps the
 * domain theory it belongs to.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ConsistencyFeature;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;

/**
 * Represents a synchronization between a reference and multiple target decisions, together
 * with the relations involved and their temporal and data guards.
 *
 */
public abstract class Synchronization extends ConsistencyFeature {

	/**
	 * Package-private and null until setDomainTheory is called, so getDomainTheory returns null on
	 * a fresh instance.
	 */
	DomainTheory domain_theory = null;
	
	public Synchronization(final Reasoner r, final int id) {
		super(r, id);
	}
		
	public void setDomainTheory(DomainTheory theory) {
		domain_theory = theory;
	}
	
	public DomainTheory getDomainTheory() {
		return domain_theory;
	}
		
	public abstract void setReference(final ComponentDecision reference);
		
	public abstract void setTargets(final ComponentDecision[] targets);
				
	public abstract void setRelations(final Relation[] relations);
	
	public abstract void setSolverSpecificKnowledge(Object ssk);
	
	public abstract void cleanupSolverSpecificKnowledge();
	
	public abstract Object getSolverSpecificKnowledge();
	
	public abstract TemporalAssertion[] getTemporalGuards();
	
	public abstract void setTemporalGuards(final TemporalAssertion[] temporalGuards);
	
	public abstract DataConstraint[] getDataGuards();
	
	public abstract void setDataGuards(final DataConstraint[] dataGuards);
}
