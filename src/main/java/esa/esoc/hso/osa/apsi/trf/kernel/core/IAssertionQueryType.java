/*
 * Names a kind of assertion query and gives its implementing class.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.core;

public interface IAssertionQueryType {
	
	public String getName();

	public Class<?> getAssertionQueryClass();
}
