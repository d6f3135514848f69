/*
 * Bundles a timeline with a flaw as one problem for the max flow reservoir reasoner; both public
 * fields are set by the constructor and may be reassigned.
 */
package esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;

/**
 * Maximum Flow Reservoir Reasoner Solver - Problem
 *
 */
public class MaxFlowReservoirReasonerProblem extends SolverProblem {
	public Timeline timeline;
	public Flaw flaw;
	
	public MaxFlowReservoirReasonerProblem(Timeline timeline, Flaw flaw) {
		this.timeline = timeline;
		this.flaw = flaw;
	}

}
