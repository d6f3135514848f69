/*
 * Names a kind of flaw and gives its associated assertion class.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.core;

public interface IFlawType {
	public String getName();

	public Class<?> getAssertionClass();
}
