package esa.esoc.hso.osa.apsi.trf.framework.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IConsistencyFeatureType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enumeration of the domain theory classes of this framework
 *					
 */
public enum DomainTheoryTypes implements IConsistencyFeatureType {

	SYNCHRONIZATION 			("esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DDLSynchronization");
	
	/* class variables */
	private Logger log = LoggerFactory.getLogger(this.getClass());
	private String class_name = null;

	/** Default constructor */
	private DomainTheoryTypes (String name) {
		class_name = name;
	}

	/** Returns the class associated to the consistency feature */
	public Class<?> getConsistencyFeatureClass () {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			log.error("[DomainTeoryTypes] Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");
			System.exit(1);
			return null;
		}
	}
	
	/** Returns the label of this framework component */
	public String getName () {
		return this.name();
	}
	
	/** Returns a String representation of the Domain Theory type */
	public String toString () {
		return new String(name() + " --> " + class_name);
	}
	
}
