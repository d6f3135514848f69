package esa.esoc.hso.osa.apsi.trf.kernel.core;

import java.util.Arrays;
import java.util.Map;

public abstract class Assertion extends ReasonerEntity implements Cloneable {
	/**
	 * The Type of this Assertion
	 */
	protected IAssertionType type = null;

	/**
	 * The scope of this assertion
	 */
	protected Element[] scope;

	public Assertion(Reasoner r, int id) {
		super(r, id);
	}

	/**
	 * This constructor allows among other things the importing and exporting of
	 * Assertions
	 * 
	 * @param id
	 * @param label
	 * @param specific_knowledge
	 * @param parametric_specific_knowledge
	 * @param type
	 */
	public Assertion(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge,
			IAssertionType type) {
		super(id, label, specific_knowledge, parametric_specific_knowledge);
		this.type = type;
	}

	/**
	 * 
	 * @param elements
	 *            a cartesian element combination
	 * @return the assertion evaluation (refer to this assertion scope) on the
	 *         particular choice specified in the input
	 */
	public abstract boolean evaluate(Element[] elements);

	/**
	 * @return a string naming the kind of this assertion: the name of its
	 *         type, or the class name when it has no type
	 */
	public String getName() {
		if (type != null)
			return type.getName();
		return getClass().getSimpleName();
	}

	/**
	 * @return true if this assertion depends on parameters (data) still to be
	 *         fixed, i.e. it must be instantiated before being enforced
	 */
	public boolean isParametric() {
		return false;
	}

	/**
	 * Fixes the parameters of a parametric assertion to their current values.
	 * An assertion that is not parametric has nothing to instantiate.
	 */
	public void instantiate() {
	}

	/**
	 * @return the type associated with this assertion
	 */
	public IAssertionType getType() {
		return type;
	}

	/**
	 * 
	 * @param newVal
	 *            the type to be associated with this Assertion
	 */
	public void setType(IAssertionType newVal) {
		type = newVal;
	}

	/**
	 * 
	 * @return this assertion scope list of elements
	 */
	public Element[] getScope() {
		return scope;
	}

	/**
	 * Sets this assertion scope (to be called ensure a proper reasoner
	 * management
	 * 
	 * @param scope
	 *            this assertion scope of Elements
	 */
	public void setScope(Element... scope) {
		this.scope = scope;
	}

	/**
	 * Removes the scope from this assertion
	 */
	public void clearScope() {
		this.scope = null;
	}

	/**
	 * Clones this assertion using the reasoner clone interface and, it resets
	 * automatically also the element associate in its scope
	 * 
	 * @return the cloned assertion
	 * @see Reasoner.cloneAssertion
	 */
	@Override
	public final Object clone() {
		return reasoner.cloneAssertion(Arrays.asList(this)).get(0);
	}

	/**
	 * Clone function to import this assertion from a reasoner to another.
	 * Depending on the implementation the assertion scope can be automatically
	 * updated or not.
	 * 
	 * Scope of Elements cloning is up to developers choice for complex
	 * elements: clone only the particular reasoner elements or entire elements
	 * hierarchy below
	 * 
	 * 
	 * @param target
	 *            reasoner this Assertion will be assigned to
	 * @param scope
	 *            the elements of the scope in the new reasoner memory
	 * @see clone
	 * @return a cloned assertion with same characteristics
	 */
	public abstract Assertion importAssertion(Reasoner target, Element[] scope);
}
