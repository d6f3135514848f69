package esa.esoc.hso.osa.apsi.solvers.scheduler;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;

import java.util.ArrayList;

/**
 * The minimal critical sets of the peaks the ESTA procedure of the {@link PSTScheduler}
 * examines. When every set can be resolved the status is true and the sets are kept
 * sorted by criticality; otherwise the status is false and the activities of the set that
 * cannot be resolved are kept instead.
 */
public class mcsInfoData {

	/** the rated sets, sorted */
	private MCSData[] ret;

	/** true when every set can be resolved */
	private boolean status = false;

	/** the activities of the set that cannot be resolved */
	private ArrayList<ComponentDecision> mcs = null;

	/**
	 * @param size the number of rated sets
	 */
	public mcsInfoData(int size) {
		ret = new MCSData[size];
	}

	public MCSData[] getRet() {
		return ret;
	}

	public void setRet(MCSData[] ret) {
		this.ret = ret;
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public ArrayList<ComponentDecision> getMCS() {
		return mcs;
	}

	public void setMCS(ArrayList<ComponentDecision> mcs) {
		this.mcs = mcs;
	}

	/**
	 * Merges the sorted sets of another peak with the sorted sets of this one.
	 * @param other the sets of the other peak, sorted the same way
	 * @param ascending true if both arrays are sorted by increasing criticality, false if by
	 * decreasing criticality (the natural order of {@link MCSData})
	 * @return a new, resolvable collection holding the sets of both, in the same order
	 */
	public mcsInfoData appendSorted(mcsInfoData other, boolean ascending) {
		MCSData[] a = ret;
		MCSData[] b = other.getRet();
		mcsInfoData merged = new mcsInfoData(a.length + b.length);
		MCSData[] out = merged.getRet();
		int i = 0, j = 0, k = 0;
		while (i < a.length && j < b.length) {
			int c = a[i].compareTo(b[j]);
			if (ascending)
				c = -c;
			// ties keep the sets of this collection first
			out[k++] = (c <= 0) ? a[i++] : b[j++];
		}
		while (i < a.length)
			out[k++] = a[i++];
		while (j < b.length)
			out[k++] = b[j++];
		merged.setStatus(true);
		return merged;
	}
}
