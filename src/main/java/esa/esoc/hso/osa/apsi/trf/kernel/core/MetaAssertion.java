package esa.esoc.hso.osa.apsi.trf.kernel.core;

import java.util.Arrays;
import java.util.Map;

public abstract class MetaAssertion extends ReasonerEntity implements Cloneable {
	/**
	 * The Type of this Assertion
	 */
	protected IMetaAssertionType type = null;

	/**
	 * The scope of this assertion
	 */
	protected Assertion[] scope;

	public MetaAssertion(Reasoner r, int id) {
		super(r, id);
	}

	/**
	 * This constructor allows among other things the importing and exporting of
	 * a MetaAssertion
	 * 
	 * @param id
	 * @param label
	 * @param specific_knowledge
	 * @param parametric_specific_knowledge
	 * @param type
	 */
	public MetaAssertion(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge,
			IMetaAssertionType type) {
		super(id, label, specific_knowledge, parametric_specific_knowledge);
		this.type = type;
	}

	/**
	 * @return the type associated with this assertion
	 */
	public IMetaAssertionType getType() {
		return type;
	}

	/**
	 * 
	 * @param newVal
	 *            the type to be associated with this MetaAssertion
	 */
	public void setType(IMetaAssertionType newVal) {
		type = newVal;
	}

	/**
	 * 
	 * @return this metaassertion scope list of Assertions
	 */
	public Assertion[] getScope() {
		return scope;
	}

	/**
	 * Sets this meta assertion scope (to be called ensure a proper reasoner
	 * management
	 * 
	 * @param scope
	 *            this meta assertion scope of Assertions
	 */
	public void setScope(Assertion... scope) {
		this.scope = scope;
	}

	/**
	 * Removes the scope from this assertion
	 */
	public void clearScope() {
		this.scope = null;
	}

	/**
	 * Clones this meta assertion using the reasoner clone interface
	 * 
	 * @return the cloned meta assertion
	 * @see Reasoner.cloneMetaAssertion
	 */
	@Override
	public final Object clone() {
		return reasoner.cloneMetaAssertion(Arrays.asList(this)).get(0);
	}

	/**
	 * Clone function to import this assertion from a reasoner to another. Scope
	 * of Elements cloning is up to developers choice for complex elements:
	 * clone only the particular reasoner elements or entire elements hierarchy
	 * below
	 * 
	 * 
	 * @param target
	 *            reasoner this MetaAssertion will be assigned to
	 * @param scope
	 *            the assertions of the scope in the new reasoner memory
	 * @param variable_listscope
	 *            the element scopes in the new reasoner memory
	 * @see clone
	 * @return a cloned meta assertion with same characteristics
	 */
	public abstract MetaAssertion importMetaAssertion(Reasoner target, Assertion[] scope, Element[]... variable_listscope);
}
