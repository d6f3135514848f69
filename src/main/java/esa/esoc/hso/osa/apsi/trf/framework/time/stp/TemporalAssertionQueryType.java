package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionQueryType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * STP Assertion Query Types
 *
 */
public enum TemporalAssertionQueryType implements IAssertionQueryType {
	
    IS_IMPLIED("esa.esoc.hso.osa.apsi.trf.framework.time.stp.IsImplied");
    
    
	// Instantiation 
	private Logger log=LoggerFactory.getLogger(this.getClass());
    
    private String class_name=null;

	private TemporalAssertionQueryType(String name){
      this.class_name=name;
	}
	
	/**
	 * Returns the assertion query class
	 *
	 * @return the assertion query class
	 */
	public Class<?> getAssertionQueryClass(){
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
