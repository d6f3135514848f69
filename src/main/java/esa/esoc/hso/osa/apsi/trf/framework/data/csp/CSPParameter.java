/*
 * Abstract Data for the CSP layer that adds a slot for a solver-side reference. It answers
 * isSingleton directly for constants and otherwise by sending the reasoner a NUMBER_OF_SOLUTIONS
 * query.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;

import java.util.Map;

public abstract class CSPParameter extends Data {
    
    /**
     * Reference to an underlying entity (like the image of the parameter
     * in an external solver )
     */
    protected Object UnderlyingReference = null;
	
	public CSPParameter(Reasoner r, int id) {
		super(r, id);
	}

    public CSPParameter(int id, String label,
    	    Map<Class<?>, Object> specific_knowledge,
    	    Map<String, Object> parametric_specific_knowledge, String name,
    	    DataType d_type, IElementType e_type) {

        super(id, label, specific_knowledge, parametric_specific_knowledge,
    		e_type, name, d_type);
    }
    
	public Object getUnderlyingReference(){
		return UnderlyingReference;
	}
	public void setUnderlyingReference(Object newVal){
		UnderlyingReference = newVal;
	}

    /**
     * Returns true if the parameter has only one solution
     */
    public boolean isSingleton(){
        // Constants always count as singletons; a non-constant without a data type or without a
        // reasoner is reported as not singleton without any query.
        if ( !isConstant()) {
    	if ((getDataType() != null) && (reasoner != null)){
    	    // The query is created by name, so the reasoner must know NUMBER_OF_SOLUTIONS;
    	    // askSingleton selects the singleton check, and the answer is read from isSingleton
    	    // after askQuery returns.
    	    NumberOfSolutions nos = (NumberOfSolutions)reasoner.createElementQuery("NUMBER_OF_SOLUTIONS");
    	    nos.setData(this);
    	    nos.askSingleton = true;
    	    reasoner.askQuery(nos);
    	    return nos.isSingleton;
    	}
    	return false;
        }
        return true;
    }
    
}
