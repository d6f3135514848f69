package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IExistFlaw;

/**
 * Structure defining a domain timeline consistency query. A consistency query
 * contains the domain timeline to be checked and the result of the check.
 *
 */
public class DomainTimelineConsistencyQuery extends DomainTimelineQuery implements IExistFlaw{
	/**
	 * The timeline for which a consistency query must be executed
	 */
	protected DomainTimeline scope;

	/**
	 * The result of the query.
	 */
	protected boolean isConsistent=true;

	/**
     * Returns the domain timeline to be queried
     *
     * @return domain timeline to be queried
     */
	@Override
	public DomainTimeline getTimeline(){
		return this.scope;
	}

	/**
     * Set the domain timeline to be queried.
     *
     * @param	newVal the domain timeline to be queried
     */
	@Override
	public void setTimeline(DomainTimeline newVal){
		this.scope = newVal;
	}

	/**
     * Set the result of the global query
     * verify if the domain timeline can be considered
     * consistent with respect to a given query.
     *
     * @param	value	The consistency result
     */
	public void setConsistent(boolean value){
		 this.isConsistent=value;
	}

	/**
     * Return the result of the query
     *
     * @return	the query result
     */
	public boolean isConsistent(){
		return this.isConsistent;
	}

	@Override
	public boolean existFlaw(){
		return !this.isConsistent;
	}
}
