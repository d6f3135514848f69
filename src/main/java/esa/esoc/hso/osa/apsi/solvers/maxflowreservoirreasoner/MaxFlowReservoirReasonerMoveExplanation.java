/*
 * Solver explanation that records the two time instants involved in a move; both are fixed at
 * construction and read only by toString.
 */
package esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverExplanation;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;

public class MaxFlowReservoirReasonerMoveExplanation extends SolverExplanation {
    private final TimeInstant from;
    private final TimeInstant to;

    public MaxFlowReservoirReasonerMoveExplanation(TimeInstant from, TimeInstant to) {
        this.from = from;
        this.to = to;
    }

    @Override
	public String toString() {
		return "MaxFlowReservoirReasonerMoveExplanation [from=" + from + ", to=" + to + "]";
	}
    
    
}
