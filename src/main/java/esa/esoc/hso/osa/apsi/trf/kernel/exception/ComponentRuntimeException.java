/*
 * Tags component-package errors, and the framework superclass prepends its own prefix as well.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.exception;

public class ComponentRuntimeException extends FrameworkRuntimeException {

	private static final long serialVersionUID = 1L;
	
	
	public ComponentRuntimeException(String message) {
		super("\nTRF Component Package Runtime Exception: " + message);
	}
}
