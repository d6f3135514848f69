/*
 * Defines the two integer codes for importing a solution, FLEXIBLE and STATIC.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.core;

/**
 * The way a solution gets imported. 
 * 
 * Solution can be imported as a complete solution (ie: an high level
 * sub-problem composed by several elements and where the elements are all 
 * defined, and through this given a complete definition of the part of 
 * the external environment where the solution must be inserted).
 * 
 * Static solution import allows that a solution must be created in the 
 * context of the sub-problem where it applies in the same way each time
 * and defines a final solution of the external sub-problem:the product
 * exists and must be only inserted
 * 
 * Flexible solution import allows that a solution gets imported and can
 * lives alongside with other data or sub-problem. This is not complete 
 * and gives way of some adaption of the solution inserted in a bigger
 * problem: the product is a big problem to accomplish and the solution
 * is a sub-step to push further
 * 
 *
 */
public class SolutionImportPolicy {
	/**
	 * These codes differ from SolutionExportPolicy's: here FLEXIBLE is 0, while there it is 1 and
	 * 0 means FIX, so the two sets must not be mixed.
	 */
	public static int FLEXIBLE = 0;
	public static int STATIC = 1;
}
