package esa.esoc.hso.osa.apsi.trf.kernel.core;

public abstract class ElementQuery {
	protected long id;

	protected String label;

	protected IElementQueryType type = null;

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

	public IElementQueryType getType() {
		return type;
	}

	public void setType(IElementQueryType newVal) {
		type = newVal;
	}

	/**
	 * @return the scope of this query
	 */
	public abstract Element[] getScope();

	/**
	 * @param scope
	 *            the scope of this query
	 */
	public abstract void setScope(Element... scope);
}
