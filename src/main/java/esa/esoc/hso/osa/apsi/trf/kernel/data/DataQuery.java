/*
 * Base for queries whose scope is a set of data. Subclasses store their data through setData and
 * report it through getData, and getScope exposes that as the generic element scope.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.data;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;

/**
 * This class defines the basic query involving the data/variables of the reasoner. This type of queries can be
 * submitted (see Reasoner) to any reasoner in charge of managing the planning
 * problem. If the current reasoner does not have any mean to solve it, the query remain unsolved (without raising any
 * error). Parameter queries involve the knowledge of the variables representing the parameters of the planning problem
 * (e.g. the parameter of a planning goal, the decision variables of a scheduling problem).
 * 
 *
 */
public abstract class DataQuery extends ElementQuery {

	public Element[] getScope() {
		// Whatever getData returns, including null, becomes the scope.
		return this.getData();
	}

	/**
	 * Sets the scope of the query.
	 *
	 * @param newVal The data involved in the query.
	 */
	public abstract void setData(Data... newVal);

	/** Gets the scope of a data query.
	 * @return The scope of the query. Null if the scope is undefined.
	 */
	public abstract Data[] getData();


	/**
	 * Casts the given elements to data and sets them as the scope of the query.
	 *
	 * @param scope The elements
	 */
	public void setScope(Element... scope) {
		Data[] data = new Data[scope.length];
		for (int i = 0; i < scope.length; i++) {
			// Each element is cast to Data, so an element that is not a Data throws
			// ClassCastException.
			data[i] = (Data) scope[i];
		}
		this.setData(data);
	}
}
