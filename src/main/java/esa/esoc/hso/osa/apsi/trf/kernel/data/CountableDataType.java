/*
 * Lets a countable data type expose its values through an iterator.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.data;

import java.util.Iterator;

public interface CountableDataType {
	// Gets an iterator through the values of the Data type.
	public Iterator<?> getIterator();
}
