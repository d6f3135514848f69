/*
 * DataType with one extra derived flag, false on construction and changed only through setDerived,
 * which this class only stores and returns.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data;

import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;

public class TRFDataType extends DataType{
    
    private boolean isDerived;
    
    public TRFDataType(DataManager manager, String name) {
        super(manager, name);
        isDerived = false;
    }
    
    public boolean isDerived(){
	return isDerived;
    }
    
    public void setDerived(boolean isDerived){
	this.isDerived = isDerived;
    }
    
}
