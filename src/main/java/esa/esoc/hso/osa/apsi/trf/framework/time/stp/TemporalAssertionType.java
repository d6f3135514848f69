package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Constraint types related to the STP
 *
 */
public enum TemporalAssertionType implements IAssertionType{
 
	// Point-point constraints
	PRECEDENCE("esa.esoc.hso.osa.apsi.trf.framework.time.stp.SimpleDistanceConstraint"),
	DISTANCE("esa.esoc.hso.osa.apsi.trf.framework.time.stp.SimpleDistanceConstraint"),
	ANCHOR("esa.esoc.hso.osa.apsi.trf.framework.time.stp.SimpleDistanceConstraint"),
	DURATION("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),

	// Interval-interval constraints
	BEFORE("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	AFTER("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	MEETS("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	MET_BY("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	OVERLAPS("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	OVERLAPPED_BY("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	STARTS("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	STARTED_BY("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	DURING("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	CONTAINS("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	FINISHES("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	FINISHED_BY("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	EQUALS("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),

	// Point-interval constraints
	RELEASE("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	DEADLINE("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	
	// Point-point (simple STP) and Interval-interval (extended Allen relationship)
	INSTANT_AT("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	
	// These entries will be used to represent other kinds of operations
	POINT_IN("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	POINT_BEFORE("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	POINT_AFTER("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint"),
	EXTENDED_CONSTRAINT("esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint");
	
	// Instantiation 
	private Logger log=LoggerFactory.getLogger(this.getClass());
	 
    private String class_name=null;
	
	private TemporalAssertionType(String name){
      this.class_name=name;
	}
	
	/**
	 * Returns the assertion class
	 *
	 * @return the assertion class
	 */
	public Class<?> getAssertionClass(){
		try {
			return Class.forName(this.class_name);
		} catch (ClassNotFoundException e) {
			log.error("Framework inizialization exception. Impossible to locate the class "+this.class_name+". Exiting!");
		    System.exit(1);
			return null;
		}
	} 
	
	/*
	 *  Returns the name of this Component specification 
	 *  @return the name of this component 
	 */
	public String getName(){
		return this.name();
	}

	/*
	 * Returns the string representation of the component specification 
	 *	@return the string representation of the component specification
	 */
	public String toString(){
		return new String(this.name()+" --> "+this.class_name);
	}
	
}
