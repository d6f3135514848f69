package esa.esoc.hso.osa.apsi.trf.kernel.core;

/**
 * 
 * This mixin lets a reasoner to sense whether flaws exist or not depending on the specific implementation  
 */

public interface IExistFlaw {
	/**
	 * @return true if there is at least one flaw, and false if no flaws are in
	 *         this world state
	 */
	public boolean existFlaw();
}
