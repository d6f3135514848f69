package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

/**
 * The LinearParameterConstraintConstants enums.
 */
public enum LinearParameterConstraintConstants {
	
	/** PLUS constraint constants type. */
	Plus,
	
	/** MINUSE constraint constants type. */
	Minus, 
	
	/** TIMES constraint constants type. */
	Times, 
	
	/** DIVIDED constraint constants type. */
	Divided, 
	
	/** TERM constraint constants type. */
	Term,

	/** STRING constraint constants type. */
	String,
	
	/** NUMBER constraint constants type. */
	Number,
	
	/** ENUM constraint constants type. */
	Enum,
	
	/** OBJECT constraint constants type. */
	Object
}
