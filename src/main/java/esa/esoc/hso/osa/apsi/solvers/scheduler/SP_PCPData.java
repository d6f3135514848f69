package esa.esoc.hso.osa.apsi.solvers.scheduler;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;

/**
 * A pair of activities that may overlap, recorded by the SP_PCP procedure of the
 * {@link PSTScheduler} with its ordering heuristic. Sorting puts the pair with the lowest
 * heuristic value (the most constrained pair) first.
 */
public class SP_PCPData implements Comparable<SP_PCPData> {

	/** the heuristic value of the pair: the lowest of the biased distances */
	public double vEval;

	/** the first activity of the pair */
	public ComponentDecision act1;

	/** the second activity of the pair */
	public ComponentDecision act2;

	/** the biased distance for ordering act1 before act2 */
	public double bd_ij;

	/** the biased distance for ordering act2 before act1 */
	public double bd_ji;

	public SP_PCPData(double vEval, ComponentDecision act1, ComponentDecision act2, double bd_ij, double bd_ji) {
		this.vEval = vEval;
		this.act1 = act1;
		this.act2 = act2;
		this.bd_ij = bd_ij;
		this.bd_ji = bd_ji;
	}

	@Override
	public int compareTo(SP_PCPData other) {
		return Double.compare(vEval, other.vEval);
	}

	@Override
	public String toString() {
		return "(" + act1.getLabel() + ", " + act2.getLabel() + ") vEval = " + vEval;
	}
}
