/*
 * Carries the two time instants of a move as a solver explanation and prints them in toString;
 * both fields are final and set only in the constructor.
 */
package esa.esoc.hso.osa.apsi.solvers.resourceactivitygenerator;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverExplanation;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;

public class ResourceActivityGeneratorMoveExplanation extends SolverExplanation {

	private final TimeInstant from, to;
	
	public ResourceActivityGeneratorMoveExplanation(TimeInstant from, TimeInstant to) {
		
		this.from=from;
		this.to=to;
	}

	@Override
	public String toString() {
		return "ResourceActivityGeneratorMoveExplanation [from=" + from + ", to=" + to + "]";
	}

}
