/*
 * Abstract data query whose subclasses answer whether one value generalizes another.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.data;

/**
 * Abstract superclass of two data values compatibility checks.
 * 
 *
 */
public abstract class DataGeneralization extends DataQuery {
	public abstract boolean generalizes();
}
