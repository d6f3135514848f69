/*
 * Exposes the class that a compatibility type stands for.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.domain;

public interface ICompatibilityType {
	
	public Class<?> getCompatibilityClass();	
}
