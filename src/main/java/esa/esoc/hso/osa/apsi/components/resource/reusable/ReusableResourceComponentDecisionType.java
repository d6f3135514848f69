/*
 * Decision types for reusable resources, all four mapping to the same Activity class name.
 * getAssertionClass loads that class by reflection on every call. If the class cannot be found, it
 * logs an error and ends the JVM with System.exit(1). getName gives the constant's name, and
 * toString joins that name and the class name with an arrow.
 */
package esa.esoc.hso.osa.apsi.components.resource.reusable;

import esa.esoc.hso.osa.apsi.components.resource.IResourceComponentDecisionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ReusableResourceComponentDecisionType implements IResourceComponentDecisionType {
	// @formatter:off
	ACTIVITY("esa.esoc.hso.osa.apsi.components.resource.reusable.Activity"),
	STATIC_ACTIVITY("esa.esoc.hso.osa.apsi.components.resource.reusable.Activity"),
	SYMBOLIC_ACTIVITY("esa.esoc.hso.osa.apsi.components.resource.reusable.Activity"),
	SYMBOLIC_CONSTANT_ACTIVITY("esa.esoc.hso.osa.apsi.components.resource.reusable.Activity");
	// @formatter:on

	private Logger log = LoggerFactory.getLogger(getClass());
	private String class_name = null;

	ReusableResourceComponentDecisionType(String name) {
		class_name = name;
	}

	@Override
	public Class<?> getAssertionClass() {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			log.error("Framework inizialization exception. Impossible to locate the class " + class_name
					+ ". Exiting!");
			System.exit(1);
			return null;
		}
	}

	@Override
	public String getName() {
		return this.name();
	}

	@Override
	public String toString() {
		return new String(this.name() + " --> " + class_name);
	}
}
