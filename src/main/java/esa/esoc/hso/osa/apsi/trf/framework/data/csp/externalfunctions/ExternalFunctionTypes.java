package esa.esoc.hso.osa.apsi.trf.framework.data.csp.externalfunctions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Enumeration of Possible External functions.</br>
 * </br>
 * New external functions must be added here in the Enumeration in order to be
 * made usable in APSI-TRF.
 * 
 *
 */
public enum ExternalFunctionTypes {
	
	AVERAGE("esa.esoc.hso.osa.apsi.trf.framework.data.csp.externalfunctions.average"),
	INTEGER_EXTERNAL_FUNCTION("esa.esoc.hso.osa.apsi.trf.framework.data.csp.externalfunctions.GenericIntegerFunction"),
	DOUBLE_EXTERNAL_FUNCTION("esa.esoc.hso.osa.apsi.trf.framework.data.csp.externalfunctions.GenericDoubleFunction"),
	DOUBLE_PRODUCTION_FUNCTION("esa.esoc.hso.osa.apsi.trf.framework.data.csp.externalfunctions.GenericProductionFunction"),
	DOUBLE_ARRAY_EXTERNAL_FUNCTION("esa.esoc.hso.osa.apsi.trf.framework.data.csp.externalfunctions.GenericDoubleArrayFunction");
	
	/* class variables */
	private Logger log = LoggerFactory.getLogger(this.getClass());
	private String class_name = null;

	/** Default constructor */
	private ExternalFunctionTypes (String name) {
		class_name = name;
	}

	/** Returns the class associated to the external function */
	public Class<?> getFunctionClass () {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			log.error("Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");
			System.exit(1);
			return null;
		}
	}
	
	/** Returns a String representation of the External Function type */
	public String toString () {
		return new String(name() + " --> " + class_name);
	}


}
