/*
 * Names a kind of element query and gives its implementing class.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.core;

public interface IElementQueryType {
	public String getName();

	public Class<?> getElementQueryClass();
}
