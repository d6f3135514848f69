package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum DefaultDomainTimelineTypes implements IDomainTimelineExtractionProcedure{
	GENERIC(	"esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline",	"Generic Domain Timeline"), 
	FLEXIBLE(	"esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.FlexibleDomainTimeline",	"Flexible Domain Timeline"), 
	FIX_EST(	"esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.TimeFixDomainTimeline",	"Fix EST Domain Timeline"), 
	FIX_LST(	"esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.TimeFixDomainTimeline",	"Fix LST Domain Timeline"), 
	SYMBOLIC(	"esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline",	"Symbolic Domain Timeline"); 

	private Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * The name of the domain class associated with the enumeration element
	 */
	private String class_name = null;

	/**
	 * The name/label that identifies the type of timeline element
	 */
	private String label = null;

	/**
	 * Constructor.
	 *
	 * @param name	the class name of the the domain class associated with the enumeration element
	 * @param lab	the label that identifies the type of timeline element
	 */
	private DefaultDomainTimelineTypes(String name,String lab) {
		class_name = name;
		label = lab;
	}
	/**
	 * Return the class of the domain object associated with the enumeration element.
	 * The application exits if the class cannot be found.
	 *
	 * @return the class associated with the element.
	 */
	@Override
	public Class<?> getElementClass() {
		try {
			return Class.forName(this.class_name);
		} catch (ClassNotFoundException e) {
			log.error("[DomainMultiTimelineTypes] Framework inizialization exception. Impossible to locate the class "+this.class_name+". Exiting!");
			System.exit(1);
		}
		return null;
	}

	/**
	 * Return the name of the domain type corresponding to the domain procedure.
	 *
	 * @return the name of the domain type corresponding to the domain procedure.
	 */
	@Override
	public String getName() {
		return name();
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public String toString() {
		return new String(this.name()+" --> "+this.class_name);
	}

}
