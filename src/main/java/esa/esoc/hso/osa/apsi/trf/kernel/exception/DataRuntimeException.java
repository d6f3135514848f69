/*
 * Tags data errors, and the message also gets the framework prefix from the superclass.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.exception;

public class DataRuntimeException extends FrameworkRuntimeException {

	private static final long serialVersionUID = 1L;
	
	public DataRuntimeException(String message) {
		super("\nTRF Parameter Module Runtime Exception: " + message);
	}
}
