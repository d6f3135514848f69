package esa.esoc.hso.osa.apsi.trf.kernel.core;

/**
 * 
 * This mixin informs reasoners if they can traverse flaws with choices. Sometimes a flaw can exist but if no flaw solution can be offered for 
 * the user to change the state of the reasoner, the reasoner can return false when existSolution() is called to allow reasoning algorithms
 * that wants to explore possible flaws choices.    
 *
 */
public interface IExistSolution {
	/**
	 * @return true if at least one solution to the flaws can be offered, false
	 *         otherwise
	 */
	public boolean existSolution();
}
