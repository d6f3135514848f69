/*
 * Base for variables and constants held by a reasoner. Each datum carries a name and an optional
 * DataType, and subclasses store the value through getValue and setValue. Type-dependent answers
 * (countable, ordered, string form) go through the DataType and fall back to true or to toString
 * when no type is set. For display, toInsideString sends VALUES or BOUNDS queries to the owning
 * reasoner, so a variable already narrowed to a single value prints as that value and otherwise as
 * its name.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.data;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.Iterator;
import java.util.Map;

/**
 * This class groups together all the common definitions of the data in a problem: variables and
 * symbolic/constant data.
 *
 *
 */
public abstract class Data extends Element {

	// The Data type (can be null)
	protected DataType data_type;

	// The name of the data
	protected String name;

	/**
	 *
	 * @param r Reasoner
	 * @param id int
	 */
	public Data(Reasoner r, int id) {
		super(r, id);
	}

	public Data(int id, String label,
			Map<Class<?>, Object> specific_knowledge,Map<String, Object> parametric_specific_knowledge, IElementType type,
			String name, DataType d_type) {
		super(id, label, specific_knowledge,parametric_specific_knowledge,type);
		this.data_type = d_type;
		this.name = name;
	}


	/** Gets the data type.
	 * @return The type of the data.
	 */
	public DataType getDataType() {
		return data_type;
	}

	/** Sets the data type.
	 * @param newVal The type of the data.
	 */
	public void setDataType(DataType newVal) {
		// Under protected execution the type can be set only once and must already be registered
		// with the reasoner, which is then cast to DataManager. Outside it, any value is accepted,
		// including null or a replacement.
		if (reasoner.isProtectExecution()) {
			if (data_type != null)
				throw (new DataRuntimeException("Attempt to reset the type of the data " + getName()));
			if (newVal != null && !((DataManager)reasoner).getDataTypes().contains(newVal))
				throw (new DataRuntimeException("Attempt to set an unknown type for the data " + getName() + " - "+ newVal));
		}
		data_type = newVal;
	}

	/** Gets the name/label of the data.
	 * @return The name of the data.
	 */
	public String getName() {
		return name;
	}

	/** Sets the name/label of the data.
	 * @param newVal The name of the data.
	 */
	public void setName(String newVal) {
		this.name = newVal;
		// Keeps the element label in step with the name.
		setLabel(name);
	}

	/**
	 * Checks if the data is countable or not countable. It depends on the data type.
	 * 
	 * All data are countable when no type is set (should not happen)
	 * 
	 * @return true If the data type is countable, false otherwise.
	 */
	public boolean isCountable() {
		if (data_type != null)
			return data_type.isCountable();
		// With no type, both isCountable and isOrdered answer true, so untyped data pass the
		// ordered check in DataBounds.setData.
		return true;
	}

	/**
	 * Indicates if the data can be a singleton or not.
	 * @return true if the assignment of the variables conveys only one element, false otherwise.
	 */
	public abstract boolean isSingleton();

	/** Checks if the type is ordered or not.
	 * @return true If the data type is ordered, false otherwise.
	 */
	public boolean isOrdered() {
		if (data_type != null)
			return data_type.isOrdered;
		return true;
	}

	/**
	 * Gets the value of an assigned data (variable or symbolic/constant).
	 * @return The value of the data.
	 */
	public abstract Object getValue();

	/**
	 * Get the String value of the Data 
	 *  
	 * @return String The string value of the data
	 */
	public String getStringValue() {
		// Requires a data type. The type decides the text, which by default is the value's
		// toString.
		return getDataType().getStringValue(getValue());
	}

	/**
	 * Sets the value of an assigned data (variable or symbolic/constant).
	 *
	 * @param value The value of the symbol. It depends on the type of the symbol.
	 */
	public abstract void setValue(Object value);

	public String toStandardString() {
		String s = new String();
		if (isConstant()) {
			s = s + name + "[" + id + "]" + " = " + getValue();
		} else {
			s = s + name + "[" + id + "]";
		}
		return s;
	}

	public String toInsideString() {
		String s = null;
		if (!isConstant()) {
			// A symbolic variable always prints by name. A variable whose type is neither
			// countable nor ordered reaches the end with s still null.
			if (getDataType() != null && reasoner != null) {
				if (isSymbolic)
					s = name;
				else if (getDataType().isCountable) {
					// A countable variable prints as its value only when exactly one value
					// remains; an empty iterator or one with several values leaves the name.
					DataValues q1 = (DataValues) reasoner.createElementQuery("VALUES");
					q1.setData(this);
					reasoner.askQuery(q1);
					Iterator<?> iterator = q1.getIterator();
					if (iterator.hasNext()) {
						s = new String(getDataType().getStringValue(iterator.next()));
					} else {
						s = name;
					}
					if (!iterator.hasNext()) {
						return s;
					} else {
						s = name; // More than one value left
					}
				}
				else if (getDataType().isOrdered) {
					// An ordered variable prints as its value when the lower and upper bounds are
					// equal; for example, bounds [5,5] print 5, while [3,7] print the name.
					DataBounds q1 = (DataBounds) reasoner.createElementQuery("BOUNDS");
					q1.setData(this);
					reasoner.askQuery(q1);
					if (q1.getLb().equals(q1.getUb())) {
						return new String(getDataType().getStringValue(q1.getLb()));
					} else {
						return name;
					}
				}
			} else {
				s = name;
			}
		} else {
			// A constant prints through its type when one is set, otherwise through the value's
			// toString, or as <OBJECT> when the value is null.
			if (getDataType() != null) {
				s = new String(getDataType().getStringValue(getValue()));
			} else {
				if (getValue() != null) {
					s = new String(getValue().toString());
				} else {
					s = new String("<OBJECT>");
				}
			}
		}
		return s;
	}

	/**
	 * Print the element with a paradigm that is shared by all the elements. Each element can add more information
	 * specific to it.
	 *
	 * @return The string with a reference to the standard elements information.
	 */
	public String toShortString() {
		String s = toStringStandardProperties();
		if (!isConstant()) {
			s = s + name;
		} else {
			// Unlike toInsideString, a constant here needs a data type, and the
			// standard-properties prefix is replaced by the bare value.
			s = new String(getDataType().getStringValue(getValue()));
		}
		return s;
	}

	/** Not supported by data: always returns null. */
	public Element getConstant(Object o) {
		return null;
	}

	/** Not supported by data: always returns null. */
	public ReasonerEntity[] getFlexible(Object o) {
		return null;
	}


}
