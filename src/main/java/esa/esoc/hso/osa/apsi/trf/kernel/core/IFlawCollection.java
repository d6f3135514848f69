package esa.esoc.hso.osa.apsi.trf.kernel.core;

public interface IFlawCollection {
	/**
	 * @return the list of Flaws associated to this world state
	 */
	public Flaw[] getFlaws();
}
