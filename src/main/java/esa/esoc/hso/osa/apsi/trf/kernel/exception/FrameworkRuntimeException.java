/*
 * Base unchecked exception whose message starts with a newline and the framework tag. Subclasses
 * add a second tagged line.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.exception;

public class FrameworkRuntimeException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public FrameworkRuntimeException() {
		super("\nTRF Framework Runtime Exception");
	}

	public FrameworkRuntimeException(String message) {
		super("\nTRF Framework Runtime Exception: " + message);
	}
}
