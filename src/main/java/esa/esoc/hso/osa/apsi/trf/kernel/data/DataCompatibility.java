/*
 * Query asking whether two terms, each a datum or a plain value, can be unified, optionally under
 * a DataConstraint. The answer is stored as one of the codes ALWAYS, NEVER or MAY_BE. The same
 * class serves the UNIFICATION, GENERALIZATION and COMPATIBILITY query types, so the query type
 * decides which question is asked.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.data;

/**
 * DataCompatibility defines a query to check the compatibility between two objects: the two objects can be the data
 * themselves or the values assigned to them. These two objects will attempt to be unified.
 * 
 *
 */
public class DataCompatibility extends DataQuery {

	// The possible results of the query for the two element.
	public static int ALWAYS = 100; // The two elements always share common
									// values.
	public static int NEVER = 101; // The two elements never share common values.
	public static int MAY_BE = 102; // The two elements may share common values.

	// The elements to unify
	private Object first_object = null;

	private Object second_object = null;

	// The constraint on the unification
	private DataConstraint constraint = null;

	/**
	 * Starts at 0, which matches none of the three codes until setResult is called.
	 */
	private int result; // private variable result

	/** Gets the first term of the compatibility.
	 * @return The first term. Can be an object or a data.
	 */
	public Object getFirst() {
		return first_object;
	}

	/** Sets the first term of the compatibility.
	 * @param newVal The first term. Can be an object or a data.
	 */
	public void setFirst(Object newVal) {
		first_object = newVal;
	}

	/** Gets the second term of the compatibility.
	 * @return The second term. Can be an object or a data.
	 */
	public Object getSecond() {
		return second_object;
	}

	/** Sets the second term of the compatibility.
	 * @param newVal The second term. Can be an object or a data.
	 */
	public void setSecond(Object newVal) {
		second_object = newVal;
	}

	/** Get the constraint on the unification/generalization.
	 * @return The constraint. Null if the unification/generalization does not need any condition to hold.
	 */
	public DataConstraint getConstraint() {
		return constraint;
	}

	/** Sets the constraint on the unification/generalization.
	 * @param newVal The constraint. Null if the unification/generalization does not need any condition to hold.
	 */
	public void setConstraint(DataConstraint newVal) {
		constraint = newVal;
	}


	public String toString() {
		String s = new String("Data Compatibility Between ");
		if (first_object instanceof Data) {
			s = s + ((Data) first_object).getName();
		} else {
			s = s + first_object;
		}
		s = s + " and ";
		if (second_object instanceof Data) {
			s = s + ((Data) second_object).getName();
		} else {
			s = s + second_object;
		}
		if (constraint != null) {
			s = s + " Constraint: " + constraint.toShortString();
		}
		// An unset or unknown result prints nothing after the label, so a fresh query's text ends
		// with "Result: ".
		s = s + " Result: ";
		if (result == ALWAYS) s = s + "ALWAYS";
		if (result == NEVER) s = s + "NEVER";
		if (result == MAY_BE) s = s + "MAY BE";

		return s;
	}

	public void setData(Data... newVal) {
		// Takes the first two arguments as the terms and ignores any others; fewer than two throws
		// ArrayIndexOutOfBoundsException.
		first_object = (Object) newVal[0];
		second_object = (Object) newVal[1];
	}

	public Data[] getData() {
		// The scope is null whenever either term is a plain value rather than a Data, so getScope
		// also gives null for value comparisons.
		if (first_object instanceof Data && second_object instanceof Data) {
			return new Data[] { (Data) first_object, (Data) second_object };
		} else {
			return null;
		}
	}

	public int getResult() {
		return result;
	}

	public void setResult(int newVal) {
		result = newVal;
	}
}
