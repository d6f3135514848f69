package esa.esoc.hso.osa.apsi.components.statevariable;

import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;

/**
 * <p>
 * <b>Title:</b> StateVariableComponentRuntimeException.java
 * </p>
 * 
 * <p>
 * <b>Project:</b> APSI-Framework
 * </p>
 * 
 * <p>
 * <b>Description:</b> Exception raised by the state variable component.
 * </p>
 */
public class StateVariableComponentRuntimeException extends ComponentRuntimeException {

	private static final long serialVersionUID = 1L;

	public StateVariableComponentRuntimeException(String message) {
		super("\nState Variable Runtime Exception: " + message);
	}

}
