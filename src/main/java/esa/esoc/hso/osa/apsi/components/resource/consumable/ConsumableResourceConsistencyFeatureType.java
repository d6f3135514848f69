/*
 * Maps the single consumable-resource consistency feature, CAPACITY, to the fully qualified name
 * of its implementing class and resolves that class by reflection on request. If the class cannot
 * be loaded, the error is logged and the JVM exits with status 1, so no caller receives the null.
 */
package esa.esoc.hso.osa.apsi.components.resource.consumable;

import esa.esoc.hso.osa.apsi.components.resource.IResourceConsistencyFeatureType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Enumeration of the consistency feature types specific for consumable resources
 */
public enum ConsumableResourceConsistencyFeatureType implements
		IResourceConsistencyFeatureType {

	CAPACITY("esa.esoc.hso.osa.apsi.components.resource.consumable.Availability");
	
	private Logger log = LoggerFactory.getLogger(this.getClass());
	private String class_name = null;
	
	ConsumableResourceConsistencyFeatureType(String name)
	{
		class_name = name;
	}
	
	@Override
	public Class<?> getConsistencyFeatureClass() {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			log.error("Framework inizialization exception. Impossible to locate the class "+class_name+". Exiting!");
			System.exit(1);
		}
		return null;
	}

	@Override
	public String getName()
	{
		return name();
	}

	@Override
	public String toString()
	{
		// Renders as "CAPACITY --> " followed by the class name.
		return new String(name()+ " --> "+class_name);
	}
}
