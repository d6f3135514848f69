package esa.esoc.hso.osa.apsi.trf.kernel.core;

/**
 *
 * Implements an object to retrieve all the information associated to a concrete implementation of a reasoner. Typical information are the
 * associated reasoner class and builder class.
 */
public interface IReasonerType {
	/**
	 * @return the Reasoner Name
	 */
	public String getName();

	/**
	 * 
	 * @return the Reasoner Class
	 */
	public Class<? extends Reasoner> getReasonerClass();

	/**
	 * 
	 * @return the Reasoner Builder
	 */
	public Class<?> getBuilderClass();
}
