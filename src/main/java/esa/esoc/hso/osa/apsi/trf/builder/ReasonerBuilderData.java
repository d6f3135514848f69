package esa.esoc.hso.osa.apsi.trf.builder;

/**
 * Generic data structure used to hold information regarding generic reasoners
 * and the data to be specified in order to recreate a similar one from a factory object.
 * 
 * This structure is defined as portable, such as it can be sent through a network
 * without serialization issues, due to the use of object identifiers for identifying
 * the dependancy objects (e.g. Timelines, reference domains, etc.) and the use of pure data,
 * without make use of references.
 * 
 */
public class ReasonerBuilderData {
	/**
	 * string identifying the reasoner's owner (the module).
	 * Not needed for working instances!
	 */
	public Object module_identifier;
	
	/**
	 * type of reasoner.
	 */
	public String reasoner_type;
	
	/**
	 * name of the reasoner.
	 */
	public String name;

	// NOTE: please add here parameters and modify the correspondent implementation files
	//		 @see ReasonerBuilder
	//		 @see ReasonerBuilderData
}
