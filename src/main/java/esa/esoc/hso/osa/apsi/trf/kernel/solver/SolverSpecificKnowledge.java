/*
 * Base holder for solver-specific state: it carries no data, describes itself as "<NONE>", and its
 * clone returns this same instance instead of a new object.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.solver;

/**
 * <p>
 * Class that represents a structure containing specific knowledge used by a specific solver during the solving process.
 * </p>
 */
public class SolverSpecificKnowledge implements Cloneable {

	/**
	 * Constructor.
	 */
	public SolverSpecificKnowledge() {
	}

	/**
	 * @return <code>String</code> that contains the short description of the kernel as string
	 */
	public String getShortRepresentation() {
		String s = new String("<NONE>");
		return s;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		return this;
	}
}
