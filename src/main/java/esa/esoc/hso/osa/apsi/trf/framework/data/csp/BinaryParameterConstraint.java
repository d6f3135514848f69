/*
 * Represents one constraint in three forms: a CSP parameter against a string or int constant, two
 * parameters against each other, or an assignment of a value to an AssignableObject. Terms come
 * from the constructors, setTerms or the setConstraint overloads. When the reasoner protects
 * execution, these check the operands first. They then store the operands so that a non-constant
 * one sits in refVar and the other in an ExpressionTerm. getScope turns the stored fields into the
 * element array read by evaluate, importAssertion, getExportedEntity and the string renderers. The
 * evaluate overloads give either a boolean for concrete values or a three-valued DataCompatibility
 * answer built from the values and bounds the underlying solver reports.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataBounds;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataValues;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class BinaryParameterConstraint extends CSPConstraint {

	// Term 1
	private CSPParameter refVar;

	// Term 2 can be a constant or a parameter
	private ExpressionTerm targetVar;

	// if the constraint is actually an assignment,
	private AssignableObject assignable_object;
	/**
	 * Value side of the assignment form: another AssignableObject, any other Data, or a plain
	 * object such as a String. getScope, getSecondTerm and the renderers branch on which of these
	 * it is. It only has meaning while assignable_object is set.
	 */
	private Object assignable_object_value;

	/**
	 * Creates an empty constraint bound to the reasoner. Terms must then come from setTerms or
	 * setConstraint, because getScope returns null while neither refVar nor assignable_object is
	 * set.
	 */
	public BinaryParameterConstraint(Reasoner reasoner, int id) {
		super(reasoner, id);
	}

	/**
	 * Builds a constraint without a reasoner argument, as getExportedEntity does. An
	 * AssignableObject first operand selects the assignment form. Otherwise first is not stored,
	 * and only a String or Integer second becomes the constant term; any other type leaves
	 * targetVar null.
	 */
	public BinaryParameterConstraint(int id, String label,
			java.util.Map<Class<?>, Object> specific_knowledge,
			java.util.Map<String, Object> parametric_specific_knowledge,
			IAssertionType type, LinearConstraintType ltype, Object first,
			Object second) {
		super(id, label, specific_knowledge, parametric_specific_knowledge,
				type);
		// Type holds the relation (Equals, Less and so on), kept apart from the assertion type
		// handed to the superclass.
		this.Type = ltype;
		if (first != null && first instanceof AssignableObject) {
			assignable_object = (AssignableObject) first;
			assignable_object_value = second;
		} else {
			if (second != null) {
				if (second instanceof String)
					targetVar = new ExpressionTerm((String) second);
				if (second instanceof Integer)
					targetVar = new ExpressionTerm(((Integer) second)
							.intValue());

			}
		}
	}

	/**
	 * Like the constructor above but without a first operand: only the constant is recorded, so
	 * refVar must be set later through setConstraint before getScope can return an array.
	 */
	public BinaryParameterConstraint(int id, String label,
			java.util.Map<Class<?>, Object> specific_knowledge,
			java.util.Map<String, Object> parametric_specific_knowledge,
			IAssertionType type, LinearConstraintType ltype, Object second) {
		super(id, label, specific_knowledge, parametric_specific_knowledge,
				type);
		this.Type = ltype;
		if (second != null) {
			if (second instanceof String)
				targetVar = new ExpressionTerm((String) second);
			if (second instanceof Integer)
				targetVar = new ExpressionTerm(((Integer) second).intValue());
		}
	}

	public Data getFirstTerm() {
		return this.getRefVar();
	}

	/**
	 * Returns the first parameter listed by the target term, or null when it lists none. In
	 * assignment form it returns the value when that is Data (AssignableObject tested first),
	 * otherwise null, for example for a String value.
	 */
	public Data getSecondTerm() {
		if (targetVar != null) {
			ArrayList<CSPParameter> pars = targetVar.getParameters();
			if (!pars.isEmpty()) {
				return pars.get(0);

			} else
				return null;
		} else {

			if (assignable_object_value instanceof AssignableObject)
				return (AssignableObject) assignable_object_value;
			else if (assignable_object_value instanceof Data)
				return (Data) assignable_object_value;
			else
				return null;
		}
	}

	/**
	 * Uses the relation already in Type, so Type must be set beforehand by a constructor or an
	 * earlier setConstraint. A CSPParameter first dispatches on the runtime class of second, and a
	 * Long is narrowed by the long overload. Any other combination leaves the constraint
	 * unchanged.
	 */
	public void setTerms(Data first, Object second) {
		// This test has to come before the CSPParameter one: getRefVar returns an AssignableObject
		// as a CSPParameter, so the later test would also match it.
		if (first instanceof AssignableObject) {
			assignable_object = (AssignableObject) first;
			assignable_object_value = second;
			if (second instanceof Data && !(second instanceof AssignableObject)) {
			}
		} else if (first instanceof CSPParameter) {
			if (second instanceof CSPParameter) {
				setConstraint(Type, (CSPParameter) first, (CSPParameter) second);
			} else if (second instanceof String)
				setConstraint(Type, (CSPParameter) first, (String) second);
			else if (second instanceof Integer)
				setConstraint(Type, (CSPParameter) first,
						((Integer) second).intValue());
			else if (second instanceof Long)
				setConstraint(Type, (CSPParameter) first,
						((Long) second).longValue());
		}

	}

	/**
	 * Checks run only when the reasoner protects execution. Enumerations accept only Equals and
	 * NotEquals, and a numeric operand needs a numeric partner. Enumeration operands must share
	 * one data type, and at least one side must be non-constant. Without protection, nothing here
	 * enforces these rules.
	 */
	public void setConstraint(LinearConstraintType type, CSPParameter first,
			CSPParameter second) {
		if (reasoner.isProtectExecution()) {
			if (first instanceof Enumeration) {
				if (!type.equals(LinearConstraintType.Equals)
						&& !type.equals(LinearConstraintType.NotEquals))
					throw new DataRuntimeException(
							"Invalid Binary Constraint Type." + type + first
									+ second);
			}

			if (first instanceof Numeric) {
				if (!(second instanceof Numeric))
					throw new DataRuntimeException(
							"Invalid Constraint (Numeric vs Enumeration Parameter).");
			}

			if (first instanceof Enumeration) {
				if (!second.getDataType().equals(first.getDataType()))
					throw new DataRuntimeException(
							"Invalid Constraint (Numeric vs Enumeration Parameter or Different Enumeration Parameter Types).");
			}

			if (first.isSymbolic()) {
				if (first.isConstant() && second.isConstant())
					throw new DataRuntimeException(
							"Invalid Parameters (Both constants)." + first
									+ " - " + second);
			} else {
				if (first.isConstant() && second.isConstant())
					throw new DataRuntimeException(
							"Invalid Parameters (Both constants)." + first
									+ " - " + second);
			}
		}

		// Stores the non-constant operand as the reference; if first is constant the operands
		// swap. For example, (Less, constant 3, x) stores refVar = x with 3 in targetVar, and Type
		// is still Less. An AssignableObject reference switches to the assignment form instead,
		// keeping the other operand as its value.
		this.Type = type;
		if (!first.isConstant()) {
			if (first instanceof AssignableObject) {
				assignable_object = (AssignableObject) first;
				assignable_object_value = second;
			} else {
				refVar = first;
				targetVar = new ExpressionTerm(second);
			}
		} else {
			if (second instanceof AssignableObject) {
				assignable_object = (AssignableObject) second;
				assignable_object_value = first;
			} else {
				refVar = second;
				targetVar = new ExpressionTerm(first);
			}
		}

		// Either operand that is symbolic and non-constant marks the constraint symbolic; this
		// method only ever sets isSymbolic to true, never back to false.
		if (((Element) first).isSymbolic() && !((Element) first).isConstant())
			this.isSymbolic = true;
		if (((Element) second).isSymbolic()
				&& !((Element) second).isConstant())
			this.isSymbolic = true;
	}

	/**
	 * Binds an enumeration reference to one of its literal values. With protection on, the
	 * reference must be non-constant and typed by an EnumerationParameterType, and the value must
	 * appear in that type's getValues(). For example, "OFF" passes only if that list contains
	 * "OFF".
	 */
	public void setConstraint(LinearConstraintType type,
			CSPParameter reference, String value) {
		if (reasoner.isProtectExecution()) {
			// A non-Enumeration reference with a relation other than Equals or NotEquals is
			// rejected here; the data-type test below still applies to every reference.
			if (!(reference instanceof Enumeration)) {
				if (!type.equals(LinearConstraintType.Equals)
						&& !type.equals(LinearConstraintType.NotEquals))
					throw new DataRuntimeException("Invalid Constraint "
							+ reference.getName() + " must be an enunmeration.");
			}
			if (reference.isConstant()) {
				throw new DataRuntimeException("Invalid Constraint "
						+ reference.getName() + " cannot be constant.");
			}

			if (!(reference.getDataType() instanceof EnumerationParameterType)) {
				throw new DataRuntimeException("Invalid Constraint "
						+ reference.getName() + " must be an enunmeration.");
			}

			if (!((EnumerationParameterType) reference.getDataType())
					.getValues().contains(value)) {
				throw new DataRuntimeException("Invalid Constraint " + value
						+ " is not a valid value.");
			}
		}

		// Here only the reference can make the constraint symbolic, because the other side is a
		// plain string.
		if (((Element) reference).isSymbolic()
				&& !((Element) reference).isConstant())
			this.isSymbolic = true;
		this.Type = type;
		this.refVar = reference;
		this.targetVar = new ExpressionTerm(value);
	}

	/**
	 * The int cast keeps only the low 32 bits, so 4294967296L becomes 0 and 2147483648L becomes
	 * -2147483648 before reaching the int overload.
	 */
	public void setConstraint(LinearConstraintType type,
			CSPParameter reference, long target) {
		setConstraint(type, reference, (int) target);
	}

	/**
	 * With protection on, the reference must be Numeric and non-constant; the integer itself is
	 * never checked against the parameter's domain.
	 */
	public void setConstraint(LinearConstraintType type,
			CSPParameter reference, int target) {

		if (reasoner.isProtectExecution()) {
			if (!(reference instanceof Numeric)) {
				throw new DataRuntimeException("Invalid Constraint "
						+ reference.getName() + " must be an enunmeration: ");
			}
			if (reference.isConstant()) {
				throw new DataRuntimeException("Invalid Constraint "
						+ reference.getName() + " cannot be constant.");
			}
		}

		if (((Element) reference).isSymbolic()
				&& !((Element) reference).isConstant())
			this.isSymbolic = true;
		this.Type = type;
		this.refVar = reference;
		this.targetVar = new ExpressionTerm(target);
	}

	/**
	 * Returns the reference in the relational form or the assigned object in the assignment form,
	 * and null when neither has been set.
	 */
	public CSPParameter getRefVar() {
		if (refVar != null)
			return refVar;
		else
			return assignable_object;
	}

	/**
	 * Only the assignment value is returned; in the relational form the constant lives in
	 * getTargetVar().
	 */
	public Object getValue() {
		return assignable_object_value;
	}

	/**
	 * Renders the assignment form as "object := value{label}". An assigned AssignableObject value
	 * prints through getValue(), and other Data is wrapped in valOf(...). The relational form
	 * prints the reference name and super id, the operator, then the target term.
	 */
	public String toShortString() {
		String s = this.toStringStandardProperties();
		s += " Binary Constraint ";
		if (assignable_object != null) {
			s += assignable_object + " := ";

			if (assignable_object_value instanceof AssignableObject) {
				if (((AssignableObject) assignable_object_value).isAssigned()) {
					s += ((AssignableObject) assignable_object_value)
							.getValue();
				} else {
					s += (AssignableObject) assignable_object_value;
				}
			} else if (assignable_object_value instanceof Data) {
				s += "valOf(" + assignable_object_value + ")";
			} else {
				s += assignable_object_value;
			}
			if (this.label != null)
				s += "{" + this.label + "}";
			return s;

		} else if (refVar != null) {
			s += refVar.getName() + "[Id=" + refVar.getSuperId() + "]";
		} else
			s += ((Data) this.getScope()[0]).getName() + "[Id="
					+ this.getScope()[0].getSuperId() + "]";

		// At most one of these tests matches; a Type outside the six relations adds no operator.
		if (Type.equals(LinearConstraintType.Equals))
			s += " = ";
		if (Type.equals(LinearConstraintType.Less))
			s += " < ";
		if (Type.equals(LinearConstraintType.LessEq))
			s += " <= ";
		if (Type.equals(LinearConstraintType.Greater))
			s += " > ";
		if (Type.equals(LinearConstraintType.GreaterEq))
			s += " >= ";
		if (Type.equals(LinearConstraintType.NotEquals))
			s += " != ";

		if (targetVar != null) {
			s = s + targetVar;
			if (this.label != null)
				s += "{" + this.label + "}";
			return s;
		}

		// Reached only when targetVar is null, so a second operand can come only from a
		// two-element scope.
		if (this.getScope().length == 2) {
			s += ((Data) this.getScope()[1]).getName() + "[Id="
					+ this.getScope()[1].getSuperId() + "]";
		} else
			s += targetVar;
		return s;
	}

	/**
	 * Writes the same structure as toShortString, using "?data_" plus each element's super id
	 * instead of names. For example, refVar with super id 12 and Less gives "?data_12 < " followed
	 * by the target term's own PDL text. Only the relational path adds the label.
	 */
	public String toPDLString() {
		String s = new String();

		if (assignable_object != null) {
			s = s + "?data_" + ((Data) assignable_object).getSuperId() + " := ";

			if (assignable_object_value instanceof AssignableObject) {
				if (((AssignableObject) assignable_object_value).isAssigned()) {
					s += ((AssignableObject) assignable_object_value)
							.getValue();
				} else {
					s += "?data_"
							+ ((AssignableObject) assignable_object_value).getSuperId();
				}
			} else {
				s += assignable_object_value;
			}
			return s;
		}

		// With refVar null, nothing is written for the left operand.
		if (refVar != null) {
			s = s + "?data_" + ((Element) refVar).getSuperId();
		}

		if (Type == LinearConstraintType.Equals)
			s += " = ";
		if (Type == LinearConstraintType.Less)
			s += " < ";
		if (Type == LinearConstraintType.LessEq)
			s += " <= ";
		if (Type.equals(LinearConstraintType.Greater))
			s += " > ";
		if (Type == LinearConstraintType.GreaterEq)
			s += " >= ";
		if (Type == LinearConstraintType.NotEquals)
			s += " != ";

		if (targetVar != null) {
			s = s + targetVar.toPDLString();
			if (this.label != null)
				s += "{" + this.label + "}";
			return s;
		}

		if (this.getScope().length == 2) {
			s += "?data_" + ((Data) this.getScope()[1]).getSuperId();
		} else
			s += targetVar.toPDLString();
		return s;
	}

	// the label explicitly represents the constraint operands
	public String getLabel() {
		// Builds a readable expression from names only: "a:=b" without spaces for assignments and
		// "a = b" style for relations. No label suffix is added, unlike toShortString.
		String s = new String();

		if (assignable_object != null) {
			s = s + assignable_object.getName() + ":=";
			if (assignable_object_value instanceof AssignableObject) {
				if (((AssignableObject) assignable_object_value).isAssigned())
					s += ((AssignableObject) assignable_object_value)
							.getValue();
				else {
					s += ((AssignableObject) assignable_object_value).getName();
				}
			} else {
				s += assignable_object_value;
			}
			return s;
		}

		if (refVar != null) {
			s = s + refVar.getName();
		} else {
			// Falls back to the first scope element when no reference is stored.
			s = s + ((Data) this.getScope()[0]).getName();
		}

		if (Type == LinearConstraintType.Equals)
			s += " = ";
		if (Type == LinearConstraintType.Less)
			s += " < ";
		if (Type == LinearConstraintType.LessEq)
			s += " <= ";
		if (Type == LinearConstraintType.Greater)
			s += " > ";
		if (Type == LinearConstraintType.GreaterEq)
			s += " >= ";
		if (Type == LinearConstraintType.NotEquals)
			s += " != ";

		if (targetVar != null) {
			s = s + targetVar.getLabel();
			return s;
		}

		if (this.getScope().length == 2) {
			s += ((Data) this.getScope()[1]).getName();
		} else
			s += targetVar.getLabel();
		return s;
	}

	public String toString() {
		return toShortString();
	}

	/**
	 * Drops the reference and the target term's scope. It leaves the assignment fields and the
	 * cached scope array as they are, so getScope keeps returning an array built earlier.
	 */
	public void clearScope() {
		refVar = null;
		if (targetVar != null)
			targetVar.clearScope();
	}

	/**
	 * Builds the element array once and caches it in scope; later setTerms or setConstraint calls
	 * do not rebuild it, so terms must be complete before the first call. Assignment form gives
	 * [object, value] when the value is Data, else [object]. Relational form gives the reference
	 * followed by each parameter of the target term, for example [x, y] when the term lists y.
	 */
	public Element[] getScope() {
		if (this.scope == null) {
			if (assignable_object != null) {
				if (assignable_object_value instanceof AssignableObject) {
					this.scope = new Element[] { assignable_object,
							(AssignableObject) assignable_object_value };
				} else if (assignable_object_value instanceof Data) {
					this.scope = new Element[] { assignable_object,
							(Data) assignable_object_value };
				} else {
					this.scope = new Element[] { assignable_object };
				}

			} else {
				// With no terms set, null is returned and nothing is cached, so a later call can
				// still build the array.
				if (refVar == null)
					return null;
				if (targetVar != null) {
					int size = targetVar.getParameters().size();
					scope = new Element[1 + size];
					this.scope[0] = (Element) refVar;
					for (int i = 0; i < size; i++) {
						this.scope[1 + i] = targetVar.getParameters().get(i);
					}

				} else
					this.scope = (new Element[] { (Element) refVar });
			}
		}

		return this.scope;
	}

	public ExpressionTerm getTargetVar() {
		return targetVar;
	}

	/**
	 * Tests the constraint on concrete values, with pars matched position by position to
	 * getScope(); a length mismatch throws. Under protection, each non-constant element must be a
	 * singleton and each data type must match its scope counterpart. That makes the one value read
	 * below the element's only value.
	 */
	public boolean evaluate(Element[] pars) {
		Element[] thisPars = this.getScope();
		if (pars.length != thisPars.length) {
			throw new DataRuntimeException(
					"Invalid Call. Wrong number of paramaters.");
		}
		if (((CSPParameterManager) reasoner).isProtectExecution()) {
			for (int i = 0; i < pars.length; i++) {
				if (!pars[i].isConstant()) {
					if (!((Data) pars[i]).isSingleton()) {
						throw new DataRuntimeException(
								"Invalid Call. " + ((Data) pars[i]).getName()
										+ " must be singleton.");
					}
				}

				if (((Data) pars[i]).getDataType() instanceof NumericParameterType) {
					if (!(((CSPParameter) thisPars[i]).getDataType() instanceof NumericParameterType)) {
						throw new DataRuntimeException(
								"Invalid Call. Wrong corresponence among paramaters "
										+ ((Data) pars[i]).getName()
										+ " and "
										+ ((CSPParameter) thisPars[i])
												.getName());
					}
				}

				if (((Data) pars[i]).getDataType() instanceof EnumerationParameterType) {
					if (!(((CSPParameter) thisPars[i]).getDataType().equals(((Data) pars[i])
							.getDataType()))) {
						throw new DataRuntimeException(
								"Invalid Call. Wrong corresponence among paramaters "
										+ ((Data) pars[i]).getName()
										+ " and "
										+ ((CSPParameter) thisPars[i])
												.getName());
					}
				}
			}
		}

		boolean equals = false;

		// An AssignableObject gives its assignment and a constant its value. A countable parameter
		// gives the first value of a VALUES query, and an ordered one the lower bound of a BOUNDS
		// query. Any other parameter leaves val null.
		Object val = null;
		Object val2 = null;
		if (pars[0] instanceof AssignableObject) {
			val = ((AssignableObject) pars[0]).getAssignment();
		} else {
			if (((CSPParameter) pars[0]).isConstant()) {
				val = ((Data) pars[0]).getValue();
			} else {
				if (((CSPParameter) pars[0]).getDataType().isCountable()) {
					DataValues query = (DataValues) reasoner
							.createElementQuery("VALUES");
					query.setData((CSPParameter) pars[0]);
					reasoner.askQuery(query);
					Iterator<?> iterator = query.getIterator();
					val = iterator.next();
				} else if (((CSPParameter) pars[0]).getDataType().isOrdered()) {
					DataBounds query = (DataBounds) reasoner
							.createElementQuery("BOUNDS");
					query.setData((CSPParameter) pars[0]);
					reasoner.askQuery(query);

					// take the lb
					val = query.getLb();
				}

			}
		}

		// The same extraction runs for pars[1] only when exactly two elements are passed.
		if (pars.length == 2) {
			if (pars[1] instanceof AssignableObject) {
				val2 = ((AssignableObject) pars[1]).getAssignment();
			} else {
				if (((CSPParameter) pars[1]).isConstant()) {
					val2 = ((Data) pars[1]).getValue();
				} else {
					if (((CSPParameter) pars[1]).getDataType().isCountable()) {
						DataValues query = (DataValues) reasoner
								.createElementQuery("VALUES");
						query.setData((CSPParameter) pars[1]);
						reasoner.askQuery(query);
						Iterator<?> iterator = query.getIterator();
						val2 = iterator.next();
					} else if (((CSPParameter) pars[1]).getDataType()
							.isOrdered()) {
						DataBounds query = (DataBounds) reasoner
								.createElementQuery("BOUNDS");
						query.setData((CSPParameter) pars[1]);
						reasoner.askQuery(query);

						// take the lb
						val2 = query.getLb();
					}

				}
			}
		}

		// A single element is compared with what this constraint stores: the assignment value by
		// plain equality, or the target term's first constant.
		if (pars.length == 1) {
			if (((Data) pars[0]) instanceof AssignableObject) {
				equals = val.equals(assignable_object_value);
			} else {
				// A string target answers only Equals and NotEquals. Numbers are unboxed as
				// Integer, so Less with val 3 and constant 5 gives true, and GreaterEq with 6 and
				// 7 gives false.
				if (targetVar.getType().equals(LinearParameterConstraintConstants.String)) {
					if (Type.equals(LinearConstraintType.Equals))
						equals = val.equals((String) targetVar.getFirst());
					if (Type.equals(LinearConstraintType.NotEquals))
						equals = !val.equals((String) targetVar.getFirst());
				} else {

					if (Type.equals(LinearConstraintType.Equals))
						equals = ((Integer) val).intValue() == ((Integer) targetVar
								.getFirst()).intValue();
					if (Type.equals(LinearConstraintType.NotEquals))
						equals = ((Integer) val).intValue() != ((Integer) targetVar
								.getFirst()).intValue();
					if (Type.equals(LinearConstraintType.Greater))
						equals = ((Integer) val).intValue() > ((Integer) targetVar
								.getFirst()).intValue();
					if (Type.equals(LinearConstraintType.GreaterEq))
						equals = ((Integer) val).intValue() >= ((Integer) targetVar
								.getFirst()).intValue();
					if (Type.equals(LinearConstraintType.Less))
						equals = ((Integer) val).intValue() < ((Integer) targetVar
								.getFirst()).intValue();
					if (Type.equals(LinearConstraintType.LessEq))
						equals = ((Integer) val).intValue() <= ((Integer) targetVar
								.getFirst()).intValue();
				}

			}
		}

		else {
			// An assignment on the left compares getValue() of the assignment with the other value
			// by equality, ignoring Type. Parameters use Equals or NotEquals for enumerations and
			// the six integer relations otherwise; for example, GreaterEq with 4 and 4 gives true.
			if (((Data) pars[0]) instanceof AssignableObject) {
				if (((Data) pars[1]) instanceof AssignableObject) {
					equals = ((AssignableObject) val).getValue().equals(
							((AssignableObject) val2).getValue());
				} else {
					equals = ((AssignableObject) val).getValue().equals(val2);
				}
			} else {

				if (((Data) pars[0]).getDataType() instanceof EnumerationParameterType) {
					if (Type.equals(LinearConstraintType.Equals))
						equals = val.equals(val2);
					if (Type.equals(LinearConstraintType.NotEquals))
						equals = !val.equals(val2);
				} else {
					if (Type.equals(LinearConstraintType.Equals))
						equals = ((Integer) val).intValue() == ((Integer) val2)
								.intValue();
					if (Type.equals(LinearConstraintType.NotEquals))
						equals = ((Integer) val).intValue() != ((Integer) val2)
								.intValue();
					if (Type.equals(LinearConstraintType.Greater))
						equals = ((Integer) val).intValue() > ((Integer) val2)
								.intValue();
					if (Type.equals(LinearConstraintType.GreaterEq))
						equals = ((Integer) val).intValue() >= ((Integer) val2)
								.intValue();
					if (Type.equals(LinearConstraintType.Less))
						equals = ((Integer) val).intValue() < ((Integer) val2)
								.intValue();
					if (Type.equals(LinearConstraintType.LessEq))
						equals = ((Integer) val).intValue() <= ((Integer) val2)
								.intValue();
				}
			}
		}

		// Stays false when Type matches none of the tested relations.
		return equals;
	}

	/**
	 * Checks one raw value against this constraint. With no target term it is plain equality with
	 * the assignment value. Otherwise the term's type picks string or Integer comparison, so
	 * Greater with first 7 and constant 5 returns true. first must be non-null and match that
	 * type, or the call or cast throws.
	 */
	public boolean evaluate(Object first) {
		boolean equals = false;

		if (targetVar == null) {
			return first.equals(this.assignable_object_value);

		} else {
			if (targetVar.getType().equals(LinearParameterConstraintConstants.String)) {
				if (Type.equals(LinearConstraintType.Equals))
					equals = ((String) first).equals((String) targetVar
							.getFirst());
				if (Type.equals(LinearConstraintType.NotEquals))
					equals = !((String) first).equals((String) targetVar
							.getFirst());
			} else {

				if (Type.equals(LinearConstraintType.Equals))
					equals = ((Integer) first).intValue() == ((Integer) targetVar
							.getFirst()).intValue();
				if (Type.equals(LinearConstraintType.NotEquals))
					equals = ((Integer) first).intValue() != ((Integer) targetVar
							.getFirst()).intValue();
				if (Type.equals(LinearConstraintType.Greater))
					equals = ((Integer) first).intValue() > ((Integer) targetVar
							.getFirst()).intValue();
				if (Type.equals(LinearConstraintType.GreaterEq))
					equals = ((Integer) first).intValue() >= ((Integer) targetVar
							.getFirst()).intValue();
				if (Type.equals(LinearConstraintType.Less))
					equals = ((Integer) first).intValue() < ((Integer) targetVar
							.getFirst()).intValue();
				if (Type.equals(LinearConstraintType.LessEq))
					equals = ((Integer) first).intValue() <= ((Integer) targetVar
							.getFirst()).intValue();
			}
		}
		return equals;
	}

	/**
	 * Three-valued check of a parameter against the target term's first constant under the stored
	 * relation; targetVar must be non-null.
	 */
	public int evaluate(CSPParameter first) {
		return evaluate(first, targetVar.getFirst(), Type);
	}

	/**
	 * Here the string or number choice follows the runtime class of first rather than the term's
	 * type; with no target term it is plain equality, whatever Type is.
	 */
	public boolean evaluate(Object first, Object second) {
		boolean equals = false;

		if (targetVar == null) {
			return first.equals(second);
		} else {
			if (first instanceof String) {
				if (Type.equals(LinearConstraintType.Equals))
					equals = ((String) first).equals((String) second);
				if (Type.equals(LinearConstraintType.NotEquals))
					equals = !((String) first).equals((String) second);
			} else {
				if (Type.equals(LinearConstraintType.Equals))
					equals = ((Integer) first).intValue() == ((Integer) second)
							.intValue();
				if (Type.equals(LinearConstraintType.NotEquals))
					equals = ((Integer) first).intValue() != ((Integer) second)
							.intValue();
				if (Type.equals(LinearConstraintType.Greater))
					equals = ((Integer) first).intValue() > ((Integer) second)
							.intValue();
				if (Type.equals(LinearConstraintType.GreaterEq))
					equals = ((Integer) first).intValue() >= ((Integer) second)
							.intValue();
				if (Type.equals(LinearConstraintType.Less))
					equals = ((Integer) first).intValue() < ((Integer) second)
							.intValue();
				if (Type.equals(LinearConstraintType.LessEq))
					equals = ((Integer) first).intValue() <= ((Integer) second)
							.intValue();
			}
		}
		return equals;
	}

	/**
	 * Answers DataCompatibility ALWAYS, NEVER or MAY_BE from what the underlying solver now holds
	 * for first, or -1 when no case matches, such as an enumeration with an ordering relation.
	 * second is cast before any test, so it must be an Integer for numeric parameters and a String
	 * otherwise.
	 */
	private int evaluate(CSPParameter first, Object second,
			LinearConstraintType type) {
		// are we dealing with a int?
		if (first.getDataType() instanceof NumericParameterType) {
			int number = (Integer) second;
			// Countable numeric parameters answer Equals and NotEquals from the solver's value
			// set. For example, with Equals 5, values {2,5} give MAY_BE, {5} gives ALWAYS and
			// {2,3} gives NEVER.
			if (first.isCountable()) {
				Set<Object> val_j = ((CSPParameterManager) reasoner)
						.getUnderlyingSolver().askVariableValues(first);
				if (type.equals(LinearConstraintType.Equals)) {
					if (val_j.contains(number)) {

						if (val_j.size() == 1)
							return DataCompatibility.ALWAYS;
						else
							return DataCompatibility.MAY_BE;

					} else
						return DataCompatibility.NEVER;
				}
				if (type.equals(LinearConstraintType.NotEquals)) {
					if (!val_j.contains(number)) {
						return DataCompatibility.ALWAYS;
					} else {
						if (val_j.size() == 1) {
							return DataCompatibility.NEVER;
						} else
							return DataCompatibility.MAY_BE;
					}

				}

				// Ordering relations read the bounds array, index 0 used as lower and index 1 as
				// upper bound. Take bounds [2,9] with several values under Greater: number 1 gives
				// ALWAYS, 9 gives NEVER and 5 gives MAY_BE.
				int[] bounds_j = ((CSPParameterManager) reasoner)
						.getUnderlyingSolver().askVariableBounds(
								first);
				if (type.equals(LinearConstraintType.Greater)) {
					if (bounds_j[0] > number)
						return DataCompatibility.ALWAYS;
					else if (bounds_j[1] <= number) {
						return DataCompatibility.NEVER;
					} else {
						if (val_j.size() == 1) {
							return DataCompatibility.ALWAYS;
						} else
							return DataCompatibility.MAY_BE;
					}

				}
				if (type.equals(LinearConstraintType.GreaterEq)) {
					if (bounds_j[0] >= number)
						return DataCompatibility.ALWAYS;
					else if (bounds_j[1] < number) {
						return DataCompatibility.NEVER;
					} else {
						if (val_j.size() == 1) {
							return DataCompatibility.ALWAYS;
						} else
							return DataCompatibility.MAY_BE;
					}

				}

				if (type.equals(LinearConstraintType.Less)) {
					if (bounds_j[1] < number) {
						return DataCompatibility.ALWAYS;
					} else if (bounds_j[0] >= number) {
						return DataCompatibility.NEVER;
					} else {
						if (val_j.size() == 1) {
							return DataCompatibility.ALWAYS;
						} else
							return DataCompatibility.MAY_BE;
					}
				}

				if (type.equals(LinearConstraintType.LessEq)) {
					if (bounds_j[1] <= number) {
						return DataCompatibility.ALWAYS;
					} else if (bounds_j[0] > number) {
						return DataCompatibility.NEVER;
					} else {
						if (val_j.size() == 1) {
							return DataCompatibility.ALWAYS;
						} else
							return DataCompatibility.MAY_BE;
					}
				}

			} else {
				// integers here

				int[] bounds_j = ((CSPParameterManager) reasoner)
						.getUnderlyingSolver().askVariableBounds(
								first);

				// Non-countable numerics use bounds alone, with lb == ub standing in for a single
				// value. For example, bounds [4,4] with Equals 4 give ALWAYS, [3,8] give MAY_BE
				// and [5,8] give NEVER.
				if (type.equals(LinearConstraintType.Equals)) {
					if (number <= bounds_j[1] && number >= bounds_j[0]) {
						if (bounds_j[0] == bounds_j[1])
							return DataCompatibility.ALWAYS;
						else
							return DataCompatibility.MAY_BE;

					} else
						return DataCompatibility.NEVER;
				}
				if (type.equals(LinearConstraintType.NotEquals)) {
					if (number <= bounds_j[1] && number >= bounds_j[0]) {
						if (bounds_j[0] == bounds_j[1])
							return DataCompatibility.NEVER;
						else
							return DataCompatibility.MAY_BE;
					} else
						return DataCompatibility.ALWAYS;

				}

				if (type.equals(LinearConstraintType.Greater)) {
					if (bounds_j[0] > number)
						return DataCompatibility.ALWAYS;
					else if (bounds_j[1] <= number) {
						return DataCompatibility.NEVER;
					} else {
						if (bounds_j[0] == bounds_j[1]) {
							return DataCompatibility.ALWAYS;
						} else
							return DataCompatibility.MAY_BE;
					}

				}
				if (type.equals(LinearConstraintType.GreaterEq)) {
					if (bounds_j[0] >= number)
						return DataCompatibility.ALWAYS;
					else if (bounds_j[1] < number) {
						return DataCompatibility.NEVER;
					} else {
						if (bounds_j[0] == bounds_j[1]) {
							return DataCompatibility.ALWAYS;
						} else
							return DataCompatibility.MAY_BE;
					}

				}

				if (type.equals(LinearConstraintType.Less)) {
					if (bounds_j[1] < number) {
						return DataCompatibility.ALWAYS;
					} else if (bounds_j[0] >= number) {
						return DataCompatibility.NEVER;
					} else {
						if (bounds_j[0] == bounds_j[1]) {
							return DataCompatibility.ALWAYS;
						} else
							return DataCompatibility.MAY_BE;
					}
				}

				if (type.equals(LinearConstraintType.LessEq)) {
					if (bounds_j[1] <= number) {
						return DataCompatibility.ALWAYS;
					} else if (bounds_j[0] > number) {
						return DataCompatibility.NEVER;
					} else {
						if (bounds_j[0] == bounds_j[1]) {
							return DataCompatibility.ALWAYS;
						} else
							return DataCompatibility.MAY_BE;
					}
				}

			}

		} else {
			// temptative for enumerations
			Set<Object> val_i = ((CSPParameterManager) reasoner)
					.getUnderlyingSolver().askVariableValues(first);
			// Enumerations answer only Equals and NotEquals, from the solver's value set, in the
			// same way as countable numerics.
			String constant = (String)second;
			if (type.equals(LinearConstraintType.Equals)) {
				if (val_i.contains(constant)) {
					if (val_i.size() == 1)
						return DataCompatibility.ALWAYS;
					else
						return DataCompatibility.MAY_BE;
				} else
					return DataCompatibility.NEVER;
			}
			if (type.equals(LinearConstraintType.NotEquals)) {
				if (!val_i.contains(constant)) {
					return DataCompatibility.ALWAYS;
				} else
				{
					if (val_i.size() == 1)
						return DataCompatibility.NEVER;
					else 
						return DataCompatibility.MAY_BE;
				}
					

			}
		}
		return -1;

	}

	public int evaluate(CSPParameter first, Object second) {
		return evaluate(first, second, Type);
	}

	/**
	 * Puts the parameter on the left by mirroring the relation. Type Greater with constant 5 and
	 * parameter x asks whether x < 5. Equals and NotEquals pass through unchanged, and any other
	 * Type gives -1.
	 */
	public int evaluate(Object first, CSPParameter second) {
		if (Type.equals(LinearConstraintType.Equals) || Type.equals(LinearConstraintType.NotEquals))
			return evaluate(second, first, Type);
		else if (Type.equals(LinearConstraintType.Greater)) {
			return evaluate(second, first, LinearConstraintType.Less);
		} else if (Type.equals(LinearConstraintType.GreaterEq)) {
			return evaluate(second, first, LinearConstraintType.LessEq);
		} else if (Type.equals(LinearConstraintType.Less)) {
			return evaluate(second, first, LinearConstraintType.Greater);
		} else if (Type.equals(LinearConstraintType.LessEq)) {
			return evaluate(second, first, LinearConstraintType.GreaterEq);
		}
		return -1;
	}

	/**
	 * Returns MAY_BE for every parameter pair without consulting the solver.
	 */
	public int evaluate(CSPParameter first, CSPParameter second) {
		return DataCompatibility.MAY_BE;
	}

	/**
	 * Recreates this constraint in newReasoner, with scope giving the matching elements in
	 * getScope() order. createAssertion must return a BinaryParameterConstraint for this type. The
	 * new object's own reasoner decides whether setConstraint validates.
	 */
	public Assertion importAssertion(Reasoner newReasoner, Element[] scope) {
		Assertion newAssertion = (Assertion) (newReasoner
				.createAssertion(this.getType()));

		// A one-element scope is rebuilt from the stored assignment value or the target term's
		// String or Number tag. Two elements go through the parameter-pair overload. That overload
		// also rebuilds an assignment with a Data value when scope[0] is a non-constant
		// AssignableObject.
		if (this.getScope().length == 1) {
			if (scope[0] instanceof AssignableObject) {
				((BinaryParameterConstraint) newAssertion).setTerms(
						(AssignableObject) scope[0], assignable_object_value);
			} else {
				if (targetVar.getType().equals(LinearParameterConstraintConstants.String)) {
					((BinaryParameterConstraint) newAssertion).setConstraint(
							this.Type, (CSPParameter) scope[0],
							(String) targetVar.getFirst());
				}
				if (targetVar.getType().equals(LinearParameterConstraintConstants.Number)) {
					((BinaryParameterConstraint) newAssertion).setConstraint(
							this.Type, (CSPParameter) scope[0],
							((Integer) targetVar.getFirst()).intValue());
				}
			}

		} else {
			((BinaryParameterConstraint) newAssertion).setConstraint(this.Type,
					(CSPParameter) scope[0], (CSPParameter) scope[1]);
		}
		return newAssertion;

	}

	// //////////// Exportation to external reasoners

	public ReasonerEntity getExportedEntity() {

		// Builds a copy with id -1 carrying the label, both solver knowledge maps, the assertion
		// type and the relation. The assignment form passes object and value. Otherwise only a
		// one-element scope supplies a constant, or the assignment value when there is no target
		// term. A parameter pair therefore exports with second null and no operands.
		Object second = null;

		if (assignable_object != null) {

			BinaryParameterConstraint con = new BinaryParameterConstraint(-1,
					label, SolverSpecificKnowledge,
					ParameterSolverSpecificKnowledge, type, Type,
					assignable_object, assignable_object_value);
			return con;
		}

		if (this.getScope().length == 1) {
			if (targetVar == null)
				second = assignable_object_value;
			else {
				if (targetVar.getType().equals(LinearParameterConstraintConstants.String)) {
					second = (String) targetVar.getFirst();
				}
				if (targetVar.getType().equals(LinearParameterConstraintConstants.Number)) {
					second = (Integer) targetVar.getFirst();
				}
			}
		}

		BinaryParameterConstraint con = new BinaryParameterConstraint(-1,
				label, SolverSpecificKnowledge,
				ParameterSolverSpecificKnowledge, type, Type, second);
		return con;

	}

}
