/*
 * Tags temporal-package errors beneath the framework prefix added by the superclass.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.exception;

public class TemporalRuntimeException extends FrameworkRuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	public TemporalRuntimeException(String message) {
		super("\nTRF Temporal Package Runtime Exception: " + message);
	}
}
