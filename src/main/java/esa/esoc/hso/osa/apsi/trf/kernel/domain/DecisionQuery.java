package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery;

/**
 * The Class DecisionQuery. 
 * This abstract class extends {@link AssertionQuery} and is useful 
 * to implement {@link DecisionNetwork} Queries.
 *
 */
public abstract class DecisionQuery extends AssertionQuery {

}
