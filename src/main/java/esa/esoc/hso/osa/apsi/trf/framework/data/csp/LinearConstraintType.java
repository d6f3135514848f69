package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

/**
 * The LinearConstraintType enums.
 */
public enum LinearConstraintType {
	
	/** EQUAL constraint type. */
	Equals,
	
	/** LESS THEN constraint type. */
	Less, 
	
	/** LESS THEN OR EQUAL TO constraint type. */
	LessEq, 
	
	/** GREATER THEN constraint type. */
	Greater, 
	
	/** GREATER THEN OR EQUAL TO constraint type. */
	GreaterEq, 
	
	/** NOT EQUALS constraint type. */
	NotEquals
}
