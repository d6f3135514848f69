package esa.esoc.hso.osa.apsi.trf.kernel.core;

/**
 * Base class for features that can participate in the evaluation
 * of a state in the set of choices of a reasoner.
 */
public abstract class ConsistencyFeature {
	/**
	 * An identifier of the evaluation function (usefull for clients lookup)
	 */
	protected int id;

	/**
	 * The type of the consistency feature
	 */
	protected IConsistencyFeatureType type;

	/**
	 * The Reasoner
	 */
	protected Reasoner reasoner;

	/**
	 * The label associated to the Feature 
	 */
	protected String label;

	public ConsistencyFeature(Reasoner reasoner, int id) {
		this.reasoner = reasoner;
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String newVal) {
		label = newVal;
	}

	public Reasoner getReasoner() {
		return reasoner;
	}

	public void setReasoner(Reasoner newVal) {
		reasoner = newVal;
	}

	public int getId() {
		return id;
	}

	public void setId(int newVal) {
		id = newVal;
	}

	public IConsistencyFeatureType getType() {
		return type;
	}

	public void setType(IConsistencyFeatureType newVal) {
		type = newVal;
	}
}
