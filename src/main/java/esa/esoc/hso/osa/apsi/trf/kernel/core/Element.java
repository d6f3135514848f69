package esa.esoc.hso.osa.apsi.trf.kernel.core;

import java.util.Arrays;
import java.util.Map;

public abstract class Element extends ReasonerEntity implements Cloneable {

	/**
	 * True if this element is constant
	 */
	protected boolean isConstant = false;

	/**
	 * Can be used to avoid forms of cyclic propagations
	 */
	protected boolean blockPropagation = false;

	/**
	 * The Type of this Element
	 */
	protected IElementType type = null;

	/**
	 * 
	 * @param r
	 *            the Reasoner
	 * @param id
	 *            a progressive identifier
	 */
	public Element(Reasoner r, int id) {
		super(r, id);
	}

	
	/**
	 * This constructor allows among other things the importing and exporting of Elements
	 * 
	 * @param id
	 * @param label
	 * @param specific_knowledge
	 * @param parametric_specific_knowledge
	 * @param type
	 */
	public Element(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge,
			IElementType type) {
		super(id, label, specific_knowledge, parametric_specific_knowledge);
		this.type = type;
	}

	/**
	 * Clones this Element into the reasoner that called this method; see
	 * constructor, clone methods and cloneElement in Reasoner
	 * 
	 * @return the cloned element
	 * @see constructor, clone methods and cloneElement in Reasoner
	 */
	@Override
	public final Object clone() {
		return reasoner.cloneElement(Arrays.asList(this)).get(0);
	}

	/**
	 * @return the type associated with this element
	 */
	public IElementType getType() {
		return type;
	}

	/**
	 * 
	 * @param newVal
	 *            the type to be associated with this Element
	 */
	public void setType(IElementType newVal) {
		type = newVal;
	}

	/**
	 * 
	 * @return true if this Element is constant (not propagation constraints
	 *         apply)
	 */
	public boolean isConstant() {
		return isConstant;
	}

	/**
	 * @return true if the element propagation is blocked, which is true if the
	 *         element is constant or if it cannot be propagated
	 */
	public boolean blockPropagation() {
		if (isConstant()) {
			return true;
		}
		return blockPropagation;
	}

	/**
	 * Sets whether the propagation from/to this element must be blocked or not
	 * 
	 * @param block
	 *            true if the propagation from/to this element must be blocked
	 */
	public void setBlockPropagation(boolean block) {
		this.blockPropagation = block;
	}

	/**
	 * 
	 * @param isConstant
	 *            true if toBe the Element is constant, false otherwise
	 */
	public void setConstant(boolean isConstant) {
		this.isConstant = isConstant;
	}

	/**
	 * Must return a clone of this Element except for the assertion set in this
	 * element. The Element returned cannot be added to the reasoner calling
	 * this method but only to the given reasoners
	 * 
	 * @return a clone of this Element except for the assertion set in this
	 *         element
	 */
	public abstract Element importElement(Reasoner... reasoners);

	/**
	 * Returns a constant estimation of this flexible element
	 * 
	 * @param estimationStrategy
	 *            the strategy for the constant estmation
	 * @return a constant estimation of this flexible, null otherwise
	 */
	public abstract Element getConstant(Object estimationStrategy);

	public abstract ReasonerEntity[] getFlexible(Object estimationStrategy);
}
