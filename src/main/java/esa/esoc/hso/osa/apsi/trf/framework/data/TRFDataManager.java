/*
 * Abstract DataManager that passes its three class arrays, teTypes, taTypes and tqTypes, unchanged
 * to the DataManager constructor.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data;

import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;

public abstract class TRFDataManager extends DataManager{
    
    public TRFDataManager(Class<?> [] teTypes, Class<?> [] taTypes,
	    Class<?> [] tqTypes) {
	super(teTypes, taTypes, tqTypes);
    }
}
