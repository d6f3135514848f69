package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementQueryType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * STP Element Query Types for Shortest Path
 *
 */
public enum TemporalElementQueryTypeSP implements IElementQueryType{
  
	// Element Queries for the shortest path
	SHORTEST_PATH_TP_LIST("esa.esoc.hso.osa.apsi.trf.framework.time.stp.ShortestPath");
     
	// Instantiation 
	private Logger log=LoggerFactory.getLogger(this.getClass());
	 	
    private String class_name=null;
	
	private TemporalElementQueryTypeSP(String name){
      this.class_name=name;
	}
	
	/**
	 * Returns the element query class
	 *
	 * @return the element query class
	 */
	public Class<?> getElementQueryClass(){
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
