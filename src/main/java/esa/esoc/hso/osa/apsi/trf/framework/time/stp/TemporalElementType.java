package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Temporal Element Types
 *
 */
public enum TemporalElementType implements IElementType {
	INSTANT ("esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTimeInstant", "Instant"),
	INTERVAL("esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTimeInterval","Interval"),
	STATIC_INSTANT("esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInstant","static Instant"),
	STATIC_INTERVAL("esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInterval","Static Interval"),
	SYMBOLIC_INSTANT("esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInstant", "Symbolic Instant"), 
	SYMBOLIC_INTERVAL("esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInterval", "Symbolic Interval");
    
	
	// Instantiation 
	private Logger log=LoggerFactory.getLogger(this.getClass());
	 
    private String class_name=null;
    private String label=null;
	
	private TemporalElementType(String name, String lab){
      this.class_name=name;
      this.label=lab;
	}
	
	/**
	 * Returns the element class
	 *
	 * @return the element class
	 */
	public Class<?> getElementClass(){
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
	
	public String getLabel(){
		return this.label;
	}

	/*
	 * Returns the string representation of the component specification 
	 *	@return the string representation of the component specification
	 */
	public String toString(){
		return new String(this.name()+" --> "+this.class_name);
	}
	
}
