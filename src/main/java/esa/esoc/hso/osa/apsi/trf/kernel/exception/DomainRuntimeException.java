/*
 * Tags domain-package errors, so a message reads as framework prefix, then domain prefix, then the
 * text.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.exception;

public class DomainRuntimeException extends FrameworkRuntimeException {

	private static final long serialVersionUID = 1L;
	
	public DomainRuntimeException(String message) {
		super("\nTRF Domain Package Runtime Exception: " + message);
	}
}
