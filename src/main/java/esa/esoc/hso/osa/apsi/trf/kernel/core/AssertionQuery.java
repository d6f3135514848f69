package esa.esoc.hso.osa.apsi.trf.kernel.core;

public abstract class AssertionQuery {
	protected long id;

	protected String label;

	protected IAssertionQueryType type = null;

	public long getId() {
		return id;
	}

	public void setId(int newVal) {
		id = newVal;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String newVal) {
		label = newVal;
	}

	public IAssertionQueryType getType() {
		return type;
	}

	public void setType(IAssertionQueryType newVal) {
		type = newVal;
	}

	/**
	 * @return the scope of this query
	 */
	public abstract Assertion[] getScope();

	/**
	 * @param scope
	 *            the scope of this query
	 */
	public abstract void setScope(Assertion... scope);
}
