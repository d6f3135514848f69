package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DomainRuntimeException;

/**
 * Structure defining a domain timeline Query. 
 * Specific domain Queries may contain additional parameters.
 *
 */
public abstract class DomainTimelineQuery extends ElementQuery{
    /**
     * Set domain timeline on which to perform the Query.
     * 
     * @param newVal the domain timeline on which to perform the Query.
     */
	public abstract void setTimeline(final DomainTimeline newVal);
	
    /**
     * Return the domain timeline on which the Query must be performed
     *
     * @return the tested domain timeline
     */
	public abstract DomainTimeline getTimeline();

    /**
     * Return the elements that are subject to the Query,
     * that is the queried domain timeline
     *
     * @return	the elements that are subject to the Query
     *
     * @see ElementQuery#getScope()
     */
    @Override
    public Element[] getScope() {
        return new Element[]{getTimeline()};
    }

    /**
     * Set the elements that are subject to the Query.
     *
     * @param scope	the elements that are subject to the Query
     *
     * @throws 	DomainRuntimeException	if the scope does not contain exactly one element
     *
     * @see ElementQuery#setScope(Element...)
     */
    @Override
    public void setScope(Element... scope) {
        if (scope.length != 1) {
    		throw new DomainRuntimeException("Illegal query.");
        }
        setTimeline((DomainTimeline)scope[0]);
    }
}
