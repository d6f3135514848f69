package esa.esoc.hso.osa.apsi.components.resource;

import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;

/**
 * <code>ResourceComponentRuntimeException</code> represents the exception type raised when problems occurred during the planning process when dealing with resource related issues.
 * 
 */
public class ResourceComponentRuntimeException extends ComponentRuntimeException 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new resource component runtime exception with the specified detail message. 
	 * The message is prepended with {@code \nResource Component Runtime Exception: }.
	 * 
	 * @param message
	 *            the detail message
	 */
	public ResourceComponentRuntimeException(String message) 
	{
		super("\nResource Component Runtime Exception: " + message);
	}

}
