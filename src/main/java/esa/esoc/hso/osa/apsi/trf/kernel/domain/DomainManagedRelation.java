package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

/**
 * Base class for all domain relations.
 * Domain-specific relations should be a specialization of this class.
 *
 */

public abstract class DomainManagedRelation extends Relation{
	/**
     * Constructor.
     *
     * @param reasoner	the reasoner to which the relation belongs.
     * @param id		the relation identifier.
     */
	public DomainManagedRelation(Reasoner reasoner, int id) {
		super(reasoner, id);
	}
}
