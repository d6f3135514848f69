/*
 * Abstract base for an application-level problem; unless a subclass overrides getFrameworkProblem,
 * it supplies no framework Problem and returns null.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.application;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ApplicationProblem {

	/**
	 * The logger.
	 */
	protected Logger log = LoggerFactory.getLogger(this.getClass());
	
	
	public Problem getFrameworkProblem( ) {
		return null;
	}
}
