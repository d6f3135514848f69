/*
 * Lists the built-in data query types, each bound to the fully qualified name of the class that
 * implements it. DataManager loads this enum by name and places its constants before any
 * user-defined query types. A name becomes a Class only when getElementQueryClass is called, so a
 * class that cannot be found shows up at that call, not when the enum loads.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.data;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementQueryType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * From the standard implementation we assume that DataManager can access the data query types.
 *
 */
public enum DataDefaultElementQueryType implements IElementQueryType {

	/**
	 * Ask for the current elements of a discrete data. The returned type has a method to access to the iterator through
	 * the values.
	 */
	VALUES("esa.esoc.hso.osa.apsi.trf.kernel.data.DataValues"),

	/** Ask for the bounds of an ordered data */
	BOUNDS("esa.esoc.hso.osa.apsi.trf.kernel.data.DataBounds"),

	/** Ask for the unification possibilities of symbols */
	UNIFICATION("esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility"),

	/**
	 * Ask for the generalization possibilities of symbols basically, it answers the question: can element 1 symbol be
	 * unified with element 2 symbol if constraints are satisfied?
	 */
	GENERALIZATION("esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility"),

	/**
	 * Ask exists a solution given a key.
	 */
	EXIST_SOLUTION("esa.esoc.hso.osa.apsi.trf.framework.data.DataExistSolution"),

	/**
	 * Ask retrieve a solution selected by a key.
	 */
	SOLUTION("esa.esoc.hso.osa.apsi.trf.framework.data.DataProblemSolution"),

	/** Ask for the compatibility between two elements (e.g. the two elements are the same (can be unify)) */
	COMPATIBILITY("esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility");

	private Logger log = LoggerFactory.getLogger(getClass());

	private String class_name = null;

	private DataDefaultElementQueryType(String name) {
		class_name = name;
	}

	public Class<?> getElementQueryClass() {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			// A class that cannot be found is logged and the JVM is stopped through
			// System.exit(1); the return after it is never reached.
			log.error("Framework inizialization exception. Impossible to locate the class " + class_name
					+ ". Exiting!");
			System.exit(1);
			return null;
		}
	}

	public String getName() {
		return name();
	}

	public String toString() {
		// Prints as the constant name and the class name, for example BOUNDS followed by the
		// DataBounds class name.
		return new String(name() + " --> " + class_name);
	}
}
