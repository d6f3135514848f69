package esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IMetaAssertionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enumeration of the relations (meta assertions) the default domain posts between
 * decisions: temporal constraints, handed to the temporal module, and parameter
 * constraints, handed to the data manager.
 */
public enum RelationTypes implements IMetaAssertionType {

	TEMPORAL	("esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DecisionTemporalConstraint"),
	DATA		("esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DecisionParameterConstraint");

	/* class variables */
	private Logger log = LoggerFactory.getLogger(this.getClass());
	private String class_name = null;

	/** Default constructor */
	private RelationTypes (String name) {
		class_name = name;
	}

	/** Returns the class associated to the relation type */
	@Override
	public Class<?> getMetaAssertionClass () {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			log.error("[RelationTypes] Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");
			System.exit(1);
			return null;
		}
	}

	/** Returns the label of this relation type */
	@Override
	public String getName () {
		return this.name();
	}

	/** Returns a String representation of the relation type */
	@Override
	public String toString () {
		return new String(name() + " --> " + class_name);
	}
}
