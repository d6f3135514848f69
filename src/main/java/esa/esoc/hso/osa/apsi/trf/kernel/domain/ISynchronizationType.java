/*
 * Exposes the class that a synchronization type stands for.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.domain;

public interface ISynchronizationType {

	public Class<?> getSynchronizationClass();
}
