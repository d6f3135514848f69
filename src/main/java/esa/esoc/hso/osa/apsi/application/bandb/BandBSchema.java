/*
 * Base schema that keeps the solver class for subclasses and, unless overridden, judges every
 * evaluated partial solution consistent and a solution candidate, so the application goes on to
 * its own checks and successor generation.
 */
package esa.esoc.hso.osa.apsi.application.bandb;

import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSchema;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;

public abstract class BandBSchema extends ApplicationSchema {

	protected Class<? extends Solver> solver_class;

	public BandBSchema(Application application, Class<? extends Solver> solver_class) {
		super(application);
		this.solver_class = solver_class;
	}

	@Override
	public boolean isInconsistent() {
		return false;
	}
	
	@Override
	public boolean isSolution() {
		return true;
	}
}
