/*
 * Holds two solver state flags and a list of computed solutions, and renders the most pressing of
 * them as a one-line status string.
 */
package esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;

import java.util.List;

/**
 * Maximum Flow Reservoir Reasoner Solver Specific Knowledge
 *
 */
public class MaxFlowReservoirReasonerSSK extends SolverSpecificKnowledge {
    
	public boolean need_to_generate_productions = false;
	public boolean need_to_enlarge_productions = false;
	public List<SolverSolution> calculated_solutions = null;
	
    public MaxFlowReservoirReasonerSSK(){
    }

    @Override
    public String toString() {
        // The checks run in priority order: the missing-production flag wins over the duration
        // flag, which wins over the solution count, so with both flags true only the first message
        // is shown.
        if (need_to_generate_productions){
            return "MaxFlowReservoirReasonerSSK: Missing Production Flaw";
        } else if (need_to_enlarge_productions){
            return "MaxFlowReservoirReasonerSSK: Production Duration Flaw";
        } else if (calculated_solutions!=null){
            // A non-null empty list still takes this branch and reports 0 open solutions; only a
            // null list reaches the last message.
            return "MaxFlowReservoirReasonerSSK: Still open solutions: "+calculated_solutions.size();
        }
        return "MaxFlowReservoirReasonerSSK: No open solutions";
    }
}
