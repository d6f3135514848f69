/*
 * Describes a kind of data value, with a name, countable and ordered flags, and a string form for
 * values. Each instance registers with its DataManager during construction and takes a sequential
 * id from a counter shared by all types. Equality compares names only.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DataType {

	// The Name of the Data Type
	protected String name;

	// The manager of the Data Type
	protected DataManager manager;

	// Is the type countable?
	protected boolean isCountable;

	// Is the type ordered?
	protected boolean isOrdered;

	// id counter
	protected static int id_counter = 0;

	// Unique DataType identifier
	protected int id = 0;

	protected Logger log = LoggerFactory.getLogger(getClass());

	public DataType(DataManager manager, String name) {
		super();
		this.manager = manager;
		this.name = name;
		manager.addDataType(this);
		// The id is taken only after registration succeeds, so a rejected duplicate name uses up
		// no id; ids run 0, 1, 2 and so on across every manager.
		id = id_counter;
		id_counter++;
	}

	@Override
	public boolean equals(Object obj) {
		// Because only names are compared, renaming a type through setName changes which
		// registered types it equals, and so what DataManager's contains and remove calls match.
		return (obj instanceof DataType)?(name.equals(((DataType)obj).name)):false;
	}

	/**
	 * Gets the name of the data type.
	 * @return The name of the data type.
	 */
	public String getName() {
		return name;
	}

	/** Sets the name of the data type.
	 * @param name The name of the data type.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the data manager in charge for the current type.
	 *
	 * @return DataManager
	 */
	public DataManager getManager() {
		return manager;
	}

	/**
	 * Checks if the current type is countable or not countable.
	 *
	 * @return true if the type is countable, false otherwise.
	 */
	public boolean isCountable() {
		return this.isCountable;
	}

	/**
	 * Sets the current type countable or not countable.
	 *
	 * @param isCountable
	 */
	public void setCountable(boolean isCountable) {
		this.isCountable = isCountable;
	}

	/**
	 * Checks if the current type is ordered or not ordered.
	 *
	 * @return true if the type is ordered, false otherwise.
	 */
	public boolean isOrdered() {
		return this.isOrdered;
	}

	/**
	 * Sets the current type ordered or not ordered.
	 *
	 * @param isOrdered
	 */
	public void setOrdered(boolean isOrdered) {
		this.isOrdered = isOrdered;
	}

	/**
	 * Returns the unique data type identifier;
	 *
	 * @return The identifier of the data type.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Returns the String information for the data type from the element.
	 *
	 * @return String
	 */
	public String getStringValue(Object o) {
		// The default text is the value's own toString, so a null value throws
		// NullPointerException unless a subclass overrides this.
		return o.toString();
	}
}
