package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represent an expression term. It can be an atomic variable,
 * numeric constant or an expression term.
 * 
 * 
 */

public class ExpressionTerm implements Cloneable {

	/** The type of the element. */
	private LinearParameterConstraintConstants type;

	/** The first element of this term. */
	private Object first;

	/** The second element of this term. */
	private Object second;

	/** The arguments of this element. */
	private ArrayList<ExpressionTerm> arguments = null;

	/**
	 * Construct an empty term.
	 */
	public ExpressionTerm() {
	}

	/**
	 * Initialize this term to the value of the parameter received.
	 * 
	 * @param p
	 *            the initial parameter.
	 */
	public ExpressionTerm(CSPParameter p) {

		// if the term is an enumeration value
		if (p instanceof Enumeration) {
			if (p.isConstant()) {
				type = LinearParameterConstraintConstants.String;
				first = p.getValue();
			} else {
				type = LinearParameterConstraintConstants.Enum;
				first = p;
			}
		}

		if (p instanceof Numeric) { // is numeric
			if (p.isConstant()) {
				type = LinearParameterConstraintConstants.Number;
				first = p.getValue();
			} else {
				type = LinearParameterConstraintConstants.Plus;
				first = p;
			}
		}

		if (p instanceof AssignableObject) { // is assignable
			if (p.isConstant()) {
				type = LinearParameterConstraintConstants.String;
				first = p.getValue();
			} else {
				type = LinearParameterConstraintConstants.Object;
				first = p;
			}
		}
	}

	/**
	 * Initialize this term with the sign and value of the parameter received.
	 * 
	 * @param sign
	 *            the sign of the term.
	 * @param p
	 *            the initial parameter.
	 */
	public ExpressionTerm(LinearParameterConstraintConstants sign, CSPParameter p) {
		if (p instanceof Numeric) {
			this.type = sign;

			if (p.isConstant()) {// is shallow
				int i = ((Integer) p.getValue()).intValue();
				if (i >= 0) {
					type = sign;
					first = Integer.valueOf(i);
				} else {
					if (sign.equals(LinearParameterConstraintConstants.Plus)) {
						type = LinearParameterConstraintConstants.Minus;
					} else {
						type = LinearParameterConstraintConstants.Plus;
					}
					first = Integer.valueOf(-1 * i);
				}
			} else {
				first = p;
			}
		} else {
			throw new DataRuntimeException("Invalid Term Creation: " + p.getName() + "  must be numeric.");
		}
	}

	/**
	 * Initialize this term to the value received.
	 * 
	 * @param i
	 *            the value
	 */
	public ExpressionTerm(int i) {
		type = LinearParameterConstraintConstants.Number;
		first = new Integer(i);
	}

	/**
	 * Initialize this term with the term defined by the product of the integer
	 * coefficient received and the parameter received.
	 * 
	 * @param i
	 *            the integer coefficient
	 * @param p
	 *            the parameter.
	 */
	public ExpressionTerm(Integer i, CSPParameter p) {
		if (p instanceof Numeric) {
			if (p.isConstant()) {
				int singl_value = ((Integer) ((ShallowNumeric) p).getValue()).intValue();
				type = LinearParameterConstraintConstants.Number;
				first = Integer.valueOf(i.intValue() * singl_value);
			} else {
				type = LinearParameterConstraintConstants.Term;
				first = i;
				second = p;
			}
		} else {
			throw new DataRuntimeException("Invalid Term Creation: " + p.getName() + " must be numeric.");
		}
	}

	/**
	 * Initialize this term with a encapsulate the string received.
	 * 
	 * @param s
	 *            the string
	 */
	public ExpressionTerm(String s) {
		type = LinearParameterConstraintConstants.String;
		first = s;
	}

	/**
	 * @return the type of the element.
	 */
	public LinearParameterConstraintConstants getType() {
		return type;
	}

	/**
	 * @return the first element.
	 */
	public Object getFirst() {
		return first;
	}

	/**
	 * @return the list of arguments of this term if any, <code>null</code>
	 *         otherwise.
	 */
	public ArrayList<ExpressionTerm> getArguments() {
		return arguments;
	}

	/**
	 * Set the arguments of this term to the list of terms received. This makes the
	 * term to be an expression.
	 * 
	 * @param args
	 *            the list of arguments.
	 */
	public void setArguments(ArrayList<ExpressionTerm> args) {
		arguments = args;
	}

	/**
	 * Set the first element of this term to the value received.
	 * 
	 * @param o
	 *            the first value
	 */
	public void setFirst(Object o) {
		first = o;
	}

	/**
	 * @return the second value of this term if any, <code>null</code> otherwise.
	 */
	public Object getSecond() {
		return second;
	}

	/**
	 * Set the second value of this term to the object received.
	 * 
	 * @param o
	 *            the second value.
	 */
	public void setSecond(Object o) {
		second = o;
	}

	/**
	 * @return a string representation of this term.
	 */
	@Override
	public String toString() {
		String s = new String();

		if (type == LinearParameterConstraintConstants.Plus) {
			s = s + " + ";
			if (first instanceof CSPParameter) {
				s = s + ((CSPParameter) first).getName() + "[Id="
						+ ((CSPParameter) first).getSuperId() + "]";
			} else {
				s = s + first;
			}
		}
		if (type == LinearParameterConstraintConstants.Minus) {
			s = s + " - ";
			if (first instanceof CSPParameter) {
				s = s + ((CSPParameter) first).getName() + "[Id="
						+ ((CSPParameter) first).getSuperId() + "]";
			} else {
				s = s + first;
			}
		}
		if (type == LinearParameterConstraintConstants.Term) {
			long num = ((Integer) first).longValue();
			if (num >= 0) {
				s = s + " +";
			}
			s = s + " " + num + " * ";
			s = s + ((CSPParameter) second).getName() + "[Id="
					+ ((CSPParameter) second).getSuperId() + "]";
		}
		if (type == LinearParameterConstraintConstants.String) {
			s = s + (String) first;
		}
		if (type == LinearParameterConstraintConstants.Number) {
			if (((Integer) first).intValue() > 0) {
				s = s + "+";
			}
			s = s + (Integer) first;
		}
		if (type == LinearParameterConstraintConstants.Enum) {
			s = s + ((CSPParameter) first).getName() + "[Id="
					+ ((CSPParameter) first).getSuperId() + "]";
		}
		if (type == LinearParameterConstraintConstants.Object) {
			s = s + ((CSPParameter) first).getName() + "[Id="
					+ ((CSPParameter) first).getSuperId() + "]";
		}
		return s;
	}

	/**
	 * @return a PDL representation of this term.
	 */
	public String toPDLString() {
		String s = new String();

		if (type == LinearParameterConstraintConstants.Plus) {
			if (first instanceof CSPParameter) {
				s = s + "?data_" + ((CSPParameter) first).getSuperId();
			} else {
				s = s + first;
			}
		}
		if (type == LinearParameterConstraintConstants.Minus) {
			s = s + " - ";
			if (first instanceof CSPParameter) {
				s = s + "?data_" + ((CSPParameter) first).getSuperId();
			} else {
				s = s + first;
			}
		}
		if (type == LinearParameterConstraintConstants.Term) {
			long num = ((Integer) first).longValue();
			if (num >= 0) {
				s = s + " + ";
			}
			s = s + " " + num + " * ";
			s = s + "?data_" + ((CSPParameter) second).getSuperId();
		}
		if (type == LinearParameterConstraintConstants.String) {
			s = s + (String) first;
		}
		if (type == LinearParameterConstraintConstants.Number) {
			if (((Integer) first).intValue() > 0) {
				s = s + "+";
			}
			s = s + (Integer) first;
		}
		if (type == LinearParameterConstraintConstants.Enum || type == LinearParameterConstraintConstants.Object) {
			s = s + "?data_" + ((CSPParameter) first).getSuperId();
		}
		return s;
	}

	/**
	 * @return a string representing the label of this term.
	 */
	public String getLabel() {
		String s = new String();

		if (type == LinearParameterConstraintConstants.Plus) {
			s = s + " + ";
			if (first instanceof CSPParameter) {
				s = s + ((CSPParameter) first).getName();
			} else {
				s = s + first;
			}
		}
		if (type == LinearParameterConstraintConstants.Minus) {
			s = s + " - ";
			if (first instanceof CSPParameter) {
				s = s + ((CSPParameter) first).getName();
			} else {
				s = s + first;
			}
		}
		if (type == LinearParameterConstraintConstants.Term) {
			long num = ((Integer) first).longValue();
			if (num >= 0) {
				s = s + " +";
			}
			s = s + " " + num + " * ";
			s = s + ((CSPParameter) second).getName();
		}
		if (type == LinearParameterConstraintConstants.String) {
			s = s + (String) first;
		}
		if (type == LinearParameterConstraintConstants.Number) {
			if (((Integer) first).intValue() > 0) {
				s = s + "+";
			}
			s = s + (Integer) first;
		}
		if (type == LinearParameterConstraintConstants.Enum || type == LinearParameterConstraintConstants.Object) {
			s = s + ((CSPParameter) first).getName();
		}
		return s;
	}

	/**
	 * @return the parameters within this term (the complete set of atoms without
	 *         operators).
	 */
	public ArrayList<CSPParameter> getParameters() {
		ArrayList<CSPParameter> p = new ArrayList<CSPParameter>();
		if (first instanceof CSPParameter) {
			p.add((CSPParameter) first);
		}
		if (second instanceof CSPParameter) {
			p.add((CSPParameter) second);
		}
		if (arguments != null) {
			for (int i = 0; i < arguments.size(); i++) {
				p.addAll(arguments.get(i).getParameters());
			}
		}
		return p;
	}

	/**
	 * Clear the scope of the term (i.e. the parameters contained in it).
	 */
	public void clearScope() {
		if (first != null) {
			if (first instanceof CSPParameter) {
				first = null;
			}
		}
		if (second != null) {
			if (second instanceof CSPParameter) {
				second = null;
			}
		}

		if (arguments != null) {
			for (int i = 0; i < arguments.size(); i++) {
				arguments.get(i).clearScope();
			}
		}
	}

	/**
	 * @return <code>true</code> if the object received is a term with the same
	 *         content of this one, <code>false</code> otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		// not a term
		if (!(obj instanceof ExpressionTerm)) {
			return false;
		}

		// different types
		if (type != ((ExpressionTerm) obj).getType()) {
			return false;
		}

		ExpressionTerm p = (ExpressionTerm) obj;

		// plus and minus are parameters
		if (type == LinearParameterConstraintConstants.Plus || type == LinearParameterConstraintConstants.Minus) {

			// not same parameters
			if (first instanceof CSPParameter && p.first instanceof CSPParameter) {
				if (!((CSPParameter) first).equals((CSPParameter) p.first)) {
					return false;
				}
			} else if (first instanceof Number && p.first instanceof Number) {
				if (((Number) first).longValue() != ((Number) p.first).longValue()) {
					return false;
				}
			} else {
				return false;
			}
		} else if (type == LinearParameterConstraintConstants.Term) { // term
			long num = ((Number) first).longValue();
			long nump = ((Number) p.first).longValue();
			// not same coefficient
			if (num != nump) {
				return false;
			}
			// not same parameter
			if (!((CSPParameter) second).equals((CSPParameter) p.second)) {
				return false;
			}
		} else if (type == LinearParameterConstraintConstants.String) { // string
			if (!((String) first).equals((String) p.first)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Clone this object.
	 * 
	 * @return the cloned object.
	 * @throws CloneNotSupportedException
	 *             the exception thrown in case of cloning not supported.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		ExpressionTerm et = new ExpressionTerm();
		et.type = type;
		et.first = first;
		et.second = second;
		ArrayList<ExpressionTerm> argumentsNew = new ArrayList<ExpressionTerm>();
		if (arguments != null) {
			for (int i = 0; i < arguments.size(); i++) {
				argumentsNew.add((ExpressionTerm) arguments.get(i).clone());
			}
		} else {
			argumentsNew = null;
		}
		et.arguments = argumentsNew;
		return et;
	}

	/**
	 * Duplicate this term with its arguments with respect to the data manager pm.
	 * 
	 * @param pm
	 *            the data manager
	 * @return the term
	 */
	public ExpressionTerm duplicate(DataManager pm) {
		ExpressionTerm et = new ExpressionTerm();
		et.type = type;

		// build the parameter list
		ArrayList<CSPParameter> pars = new ArrayList<CSPParameter>();
		List<Element> elems = pm.getElements();
		for (int i = 0; i < elems.size(); i++) {
			pars.add((CSPParameter) elems.get(i));
		}

		// set the first value
		if (first instanceof CSPParameter) {
			int index = pars.indexOf(first);
			et.first = pars.get(index);
		} else if (first instanceof Long) {
			et.first = new Long(((Long) first).longValue());
		} else if (first instanceof String) {
			et.first = new String((String) first);
		} else {
			et.first = first;
		}

		// set the second value
		if (second instanceof CSPParameter) {
			int index = pars.indexOf(second);
			et.second = pars.get(index);
		} else if (second instanceof String) {
			et.second = new String((String) second);
		} else {
			et.second = second;
		}

		// set the arguments
		ArrayList<ExpressionTerm> argumentsNew = new ArrayList<ExpressionTerm>();
		if (arguments != null) {
			for (int i = 0; i < arguments.size(); i++) {
				argumentsNew.add(arguments.get(i).duplicate(pm));
			}
		} else {
			argumentsNew = null;
		}
		et.arguments = argumentsNew;
		return et;
	}
}
