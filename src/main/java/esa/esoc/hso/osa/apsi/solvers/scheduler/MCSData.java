package esa.esoc.hso.osa.apsi.solvers.scheduler;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;

/**
 * A minimal critical set as the ESTA procedure of the {@link PSTScheduler} rates it: the
 * precedence that best resolves it (from the activity mcsActFrom to mcsActTo, with its
 * commitment mcsPc) and the criticality mcsK of the set. Sorting puts the most critical
 * set (the highest K) first.
 */
public class MCSData implements Comparable<MCSData> {

	/** the lowest commitment among the precedences that resolve the set */
	public float mcsPc;

	/** the activity that the chosen precedence puts first */
	public ComponentDecision mcsActFrom;

	/** the activity that the chosen precedence puts second */
	public ComponentDecision mcsActTo;

	/** the criticality of the set */
	public float mcsK;

	public MCSData(float mcsPc, ComponentDecision mcsActFrom, ComponentDecision mcsActTo, float mcsK) {
		this.mcsPc = mcsPc;
		this.mcsActFrom = mcsActFrom;
		this.mcsActTo = mcsActTo;
		this.mcsK = mcsK;
	}

	@Override
	public int compareTo(MCSData other) {
		return Float.compare(other.mcsK, mcsK);
	}

	@Override
	public String toString() {
		return "K = " + mcsK + ", pc = " + mcsPc + ": "
				+ (mcsActFrom == null ? "null" : mcsActFrom.getLabel()) + " -> "
				+ (mcsActTo == null ? "null" : mcsActTo.getLabel());
	}
}
