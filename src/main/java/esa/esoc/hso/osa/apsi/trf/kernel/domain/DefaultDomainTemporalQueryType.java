package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionQueryType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enumeration that defines the basic types of domain temporal queries.
 * <p>
 * Every entry of the enumeration is associated with the name of a corresponding
 * <i>query</i> class, given through the constructor of the <i>enumeration</i>
 * element and loaded by {@link #getAssertionQueryClass()}.
 */

public enum DefaultDomainTemporalQueryType implements IAssertionQueryType{
	DECISION_DURATION(	"esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionTemporalQuery"), 
	DECISION_DISTANCE(	"esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionTemporalQuery"); 

	private Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * The name of the query class associated with the enumeration element
	 */
	private String class_name = null;

	/**
	 * Constructor.
	 *
	 * @param name	the name of the query class associated with the enumeration element.
	 */
	private DefaultDomainTemporalQueryType(String name) {
		class_name = name;
	}

	/**
	 * Return the class of the domain query object associated with the enumeration element.
	 * The application exits if the class cannot be found.
	 *
	 * @return the class associated with the element.
	 */
	@Override
	public Class<?> getAssertionQueryClass() {
		try {
			return Class.forName(this.class_name);
		} catch (ClassNotFoundException e) {
			log.error("Framework inizialization exception. Impossible to locate the class "+this.class_name+". Exiting!");
			System.exit(1);
		}
		return null;
	}

	/**
	 * Return the name of the domain query type.
	 *
	 * @return the name of the domain query type.
	 */
	@Override
	public String getName(){
		return name();
	}

	@Override
	public String toString() {
		return new String(this.name()+" --> "+this.class_name);
	}
}
