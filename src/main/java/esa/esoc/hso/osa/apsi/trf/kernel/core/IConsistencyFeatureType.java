/*
 * Names a kind of consistency feature and gives its implementing class.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.core;

public interface IConsistencyFeatureType {
	public String getName();

	public Class<?> getConsistencyFeatureClass();
}
