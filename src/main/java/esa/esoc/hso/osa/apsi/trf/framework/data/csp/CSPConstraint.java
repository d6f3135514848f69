/*
 * Abstract data constraint for the CSP layer that carries a LinearConstraintType and an opaque
 * underlying reference, both only stored and returned here, and forces subclasses to supply
 * toShortString.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;

import java.util.Map;

public abstract class CSPConstraint extends DataConstraint {
	
	
    /**
     * Untyped handle to whatever object a solver keeps for this constraint, null until
     * setUnderlyingReference is called.
     */
    private Object UnderlyingReference = null; 

    protected LinearConstraintType Type;
	public CSPConstraint(Reasoner ar, int id) {
		super(ar, id);
	}

    public CSPConstraint(int id, String label,
    	    Map<Class<?>, Object> specific_knowledge,
    	    Map<String, Object> parametric_specific_knowledge, IAssertionType type) {
        
        super(id, label, specific_knowledge,
    		parametric_specific_knowledge, type);
    }
    
    public void setUnderlyingReference(Object newVal){
        UnderlyingReference = newVal;
    }
    
    public Object getUnderlyingReference(){
        return UnderlyingReference;
    }

    public LinearConstraintType getConstraintType() {
		return Type;
	}
	/**
	 * Set the type of the linear constraint
	 * @param type
	 */
	public void setType(LinearConstraintType type)
	{
		Type = type;
	}
	
	/**
	 * Redeclared abstract so every concrete constraint supplies its own short form.
	 */
	@Override
	public abstract String toShortString();

}
