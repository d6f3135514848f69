package esa.esoc.hso.osa.apsi.trf.kernel.core;

public abstract class Flaw implements Comparable<Flaw> {
	/**
	 * The priority can be used to choose partial solutions for a flaw without
	 * deciding for the removal of other flaws on a total ordering, but using
	 * the flaw type property to score a priority
	 */
	protected int priority;

	/**
	 * The reasoner associated to this flaw
	 */
	protected Reasoner reasoner = null;

	/**
	 * A type associated to this flaw. Actually it is not used by the Kernel
	 * Engine, but it is available for component implementation to understand
	 * directly the flaw or simply to an external entity to understand flaws
	 * when using the MonitorTracker
	 * 
	 * @see MonitorTracker
	 */
	protected IFlawType type;

	public Flaw(Reasoner reasoner, IFlawType type) {
		this.reasoner = reasoner;
		this.type = type;
	}

	/**
	 * Sets priorities, greater the integer, more priority
	 * 
	 */
	public void setPriorities(int priority) {
		this.priority = priority;
	}

	public Reasoner getReasoner() {
		return reasoner;
	}

	public IFlawType getType() {
		return type;
	}

	public void setType(IFlawType type) {
		this.type = type;
	}
	/**
	 * @return a creative short string which describes this flaw
	 */
	public abstract String getShortString();

	@Override
	public int compareTo(Flaw other) {
		int compare = (this.priority > other.priority) ? 1 : 0;
		if (compare == 0) {
			compare = (this.priority == other.priority) ? 0 : -1;
		}
		return compare;
	}
}
