package esa.esoc.hso.osa.apsi.components.resource.reusable;

import esa.esoc.hso.osa.apsi.components.resource.IResourceConsistencyFeatureType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * <b>Title:</b> ReusableResourceConsistencyFeatureType.java
 * </p>
 * 
 * <p>
 * <b>Project:</b> APSI-Framework
 * </p>
 * 
 * <p>
 * <b>Description:</b> Type of consistency features defined by the solver of the
 * component on which a resource conflict can arise.
 * </p>
 */
public enum ReusableResourceConsistencyFeatureType implements IResourceConsistencyFeatureType {
	CAPACITY("esa.esoc.hso.osa.apsi.components.resource.reusable.Capacity"),
	;

	private Logger log = LoggerFactory.getLogger(this.getClass());
	private String class_name = null;
	
	private ReusableResourceConsistencyFeatureType(String name) {
		this.class_name = name;
	}
	
	@Override
	public Class<?> getConsistencyFeatureClass() {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			log.error("Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");
			System.exit(1);
		}
		return null;
	}

	@Override
	public String getName() {
		return name();
	}

	@Override
	public String toString() {
		return new String(this.name() + " --> " + this.class_name);
	}
}
