/*
 * Unchecked solver error that extends RuntimeException directly, so catching
 * FrameworkRuntimeException does not catch it.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.exception;

public class SolverRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SolverRuntimeException() {
		super("\nTRF Solver Runtime Exception");
	}

	public SolverRuntimeException(String message) {
		super("\nTRF Solver Runtime Exception: " + message);
	}
}
