/*
 * A CSP parameter that either holds a fixed value or, when its data type is an
 * ExternalParameterType, stands for the output of an external function over input Data. Values can
 * chain, so assigning another AssignableObject makes reads follow it recursively. Input Data are
 * owned through their reference element; setInputData checks and sets it, and getExportedEntity
 * re-establishes it on copies.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.ArrayList;
import java.util.Map;

public class AssignableObject extends CSPParameter {
	
	/**
	 * The value assigned to the parameter
	 */
	private Object assignment;
	
	/**
	 * Flag to know if the parameter has been assigned
	 */
	private boolean assigned;
	
	/**
	 * Inputs of the external function in the order it takes them, or null for plain values; each
	 * entry's reference element is this object.
	 */
	private Data [] inputData;
	
	/**
	 * Constant arguments for a function, checked by setConstants against the count of the function
	 * type's parameter types.
	 */
	private Object [] values;
	
    public AssignableObject(Reasoner reasoner, int Id){
	
        super(reasoner, Id);
		assignment = null;
		assigned = false;
		name = null;
		data_type = null;
		values = null;
		isConstant = true;
	
    }
    
    public AssignableObject(int id, String label,
    	    Map<Class<?>, Object> specific_knowledge,
    	    Map<String, Object> parametric_specific_knowledge,
    	    String name, DataType d_type, IElementType e_type, Object value) {

        super(id, label, specific_knowledge,
    		parametric_specific_knowledge, name, d_type, e_type);

        values = null;
        assignment = null;
        assigned = false;
        isConstant = true;
        if (value != null)
    	    setValue(value);
    }
    
    public Object getAssignment(){
    	return assignment;
    }
    
    @Override
    public Object getValue() {
	// For a non-symbolic external function the value is recomputed on every read: the function
	// gets the current inputs and this object as output.
	if ( ( getDataType() != null) && ( getDataType() instanceof ExternalParameterType) && !isSymbolic())
		((ExternalParameterType)getDataType()).getFunction().getValue(getInputData(), this);
	// A chained assignment is followed recursively, so for a chain a -> b -> 5, a.getValue()
	// returns 5.
	if ( ( assignment != null ) && (assignment instanceof AssignableObject))
	    return ((AssignableObject)assignment).getValue();
	return assignment;
    }
    
    public Object getValue(Data [] input) {
	// Same as getValue() but with caller-supplied inputs, and here the function is called even
	// when the object is symbolic.
	if ( ( getDataType() != null) && ( getDataType() instanceof ExternalParameterType))
		((ExternalParameterType)getDataType()).getFunction().getValue(input, this);
	if ( ( assignment != null ) && (assignment instanceof AssignableObject))
	    return ((AssignableObject)assignment).getValue();
	return assignment;
    }
    
    /**
     * Take a parameter solution to return a value
     * @param solution
     * @return
     */
    public Object getSolutionValue(IProblemSolution solution) {
	// Arguments come from the solution, not the live inputs, so inputs x and y solved to 2 and 3
	// pass {2, 3}; inputData must be set.
	if ( ( getDataType() != null) && ( getDataType() instanceof ExternalParameterType) && !isSymbolic() ) {
		Object [] sol = new Object[inputData.length];
		for ( int i = 0; i < inputData.length; ++i)
			sol[i] = solution.getValue(inputData[i]);
		((ExternalParameterType)getDataType()).getFunction().getValue(sol, this);
	}
	if ( assignment instanceof AssignableObject)
	    return ((AssignableObject)assignment).getSolutionValue(solution);
	return assignment;
    }
    
    public void setValue(Object o) {
        /**
         * A null value clears the assignment
         */
        if ( o == null ) {
    	assigned = false;
    	assignment = null;
        } else if ( o instanceof AssignableObject ) {
    	assignment = (AssignableObject)o;
    	assigned = ((AssignableObject)o).isAssigned();
        } else {
    	assignment = o;
    	assigned = true;
        }
    }
    
    /**
     * Set the values of a function parameter as constants,
     * checking that the pattern matches the function parameter types
     * @param values
     */
    public void setConstants(Object [] values) {
	// The data type must be an ExternalParameterType or the cast throws, and a two-argument
	// function accepts only a two-element array.
	if (values.length != ((ExternalParameterType)data_type).getParameterTypes().size())
	    throw new DataRuntimeException("Invalid pattern for function constant instantiation");
	this.values = values;
    }
    
    public Object[] getConstantValues(){
	return values;
    }
    
    public boolean isAssigned(){
        return assigned;
    }
    
    public void setAssigned(boolean assigned){
	this.assigned = assigned;
    }

    @Override
    public String toString() {

    	String s = toStringStandardProperties();
    	
    	// Unassigned objects print __N/A__, a String value abc prints as "abc" and the number 5
    	// prints as 5.
    	s = s + "AssignableObject " + name + " Value: ";
    	
    	if ( !isAssigned() )
    		s = s + "__N/A__";
    	else
    		if ( assignment instanceof String )
    			s = s + "\"" + assignment + "\"";
    		else
    			s = s + assignment;
    			
        if ( getDataType() == null ) {
        	if ( label != null )
        		s = s + "{" + label + "}";
        	return s;
        }
        
        s = s + " Type: " + getDataType().getName();
        
        // Appends name = function(inputs)[ids]; the last input is written after each loop so no
        // trailing comma appears, e.g. ids 3 and 5 give [3,5].
        if ( (inputData != null ) && (getDataType() instanceof ExternalParameterType) ) {
            s = s + " [" + getName() + " = " + ((ExternalParameterType)getDataType()).getFunction().getName() + "(";
            for ( int i = 0; i < (inputData.length-1); ++i )
        	s = s + ((CSPParameter)inputData[i]).toInsideString() + ",";
            s = s + ((CSPParameter)inputData[inputData.length-1]).toInsideString();
            s = s + ")";
            s = s + "[";
            for ( int i = 0; i < inputData.length-1; ++i )
        	s = s + inputData[i].getId() + ",";
            s = s + inputData[inputData.length-1].getId() + "]";
            s = s + "]";
        }
        if ( label != null )
        	s = s + "{" + label + "}";
        return s;
    }
    
    @Override
    public String toShortString(){
		String s;
		// External-function objects print only their name, so no function call is triggered by
		// getValue here.
		if ( getDataType() != null )
		{
			if ( (getDataType() instanceof ExternalParameterType))
			    return new String(getName());
			else
	            s = new String(getDataType().getStringValue(getValue()));
		}
		else
		{
			
			// Untyped values are quoted if strings, shortened recursively if chained, otherwise
			// printed with toString.
			if ( isAssigned() )
			{
				if (getValue() instanceof String)
					s = new String("\"" + getValue().toString() + "\"");
				else if ( getValue() instanceof AssignableObject )
				    s = new String(((AssignableObject)getValue()).toShortString());
				else
					s = new String(getValue().toString());
			}
			else
				s = new String("__N/A__");
		}
		return s;
 	}
    
    public Data [] getInputData(){
        return inputData;
    }
    
    public void setInputData(Data [] inputData){
        // Only under protected execution must inputs match the function's kind: symbolic functions
        // take symbolic inputs, real functions take non-symbolic ones.
        if ( (reasoner != null) && reasoner.isProtectExecution() ) {
            if (isSymbolic()) {
                /**
                 * Symbolic function
                 */
                for ( Data d : inputData )
                    if (!d.isSymbolic())
                        throw new DataRuntimeException("Attempt to set a not symbolic parameter for a symbolic external function  " + d);
            } else {
                /**
                 * Not symbolic function
                 */
                for ( Data d : inputData )
                    if (d.isSymbolic())
                        throw new DataRuntimeException("Attempt to set a symbolic parameter for a real external function  " + d);
            }
        }
        // An input may belong to one function only: an input referenced by another element is
        // rejected, and one referenced by this object is accepted again.
        for (  Data p : inputData )
        {
            if ( p.getReferenceElement() != null && !p.getReferenceElement().equals(this) )
                throw new DataRuntimeException("Attempting to re-cycle a parameter. Exiting.");
            p.setReferenceElement(this);
        }
        this.inputData = inputData;
    }
    
    @Override
    public Element[] getReferredElements() {
        return inputData;
    }
    
    @Override
    public boolean isConstant() {
	return assigned;
    }
    
    @Override
    public Element importElement(Reasoner...reasoners) {
        // Generic objects are recreated in the first reasoner with the same name and the value
        // from getValue, which resolves chains.
        if (  type.equals(DataElementType.ASSIGNABLE_OBJECT) || 
        	type.equals(DataElementType.SYMBOLIC_GENERIC_OBJECT) ) {
            Data e = (Data) reasoners[0].createElement(type);
            e.setName(name);
            e.setValue(getValue());
            return e;
        } else if ( type.equals(DataElementType.SYMBOLIC_EXTERNAL_FUNCTION) ||
        		type.equals(DataElementType.EXTERNAL_FUNCTION) ) {
            AssignableObject P = (AssignableObject) reasoners[0].createElement(type);
            P.setName(name);
            String [] par_names = null;
            if (inputData != null && (inputData.length > 0)) {
                par_names = new String[inputData.length];
                for (int i = 0; i < inputData.length; ++i){
                    par_names[i] = inputData[i].getName();
                }
            }
            /**
             * Import the function type
             */
            ExternalParameterType dt = (ExternalParameterType) getDataType();
            P.setDataType(dt);
            ((CSPParameterManager)reasoners[0]).initData(P);
            for (int i = 0; i < P.inputData.length; ++i)
                P.inputData[i].setName(par_names[i]);
            return P;
        }
	return null;
    }

    @Override
    public ReasonerEntity getExportedEntity() {
	/**
	 * Create the new element.
	 */
        if ( data_type == null ) {
            // Without a data type the copy receives the current assignment through its
            // constructor, and so through setValue.
            Element e = new AssignableObject(-1, label, SolverSpecificKnowledge, ParameterSolverSpecificKnowledge, name, null, type, assignment );
            if (isSymbolic)
        	e.setSymbolic(true);
            return e;
        }
        AssignableObject p_new = new AssignableObject(-1,label, SolverSpecificKnowledge, ParameterSolverSpecificKnowledge, name, data_type, type, assignment);
        if (isSymbolic)
            p_new.setSymbolic(true);
        ArrayList<Data> pars = null;
        if (inputData != null) {
            pars = new ArrayList<Data>();
            for ( int i = 0; i < inputData.length; ++i ) {
        	Data par = (Data)inputData[i].getExportedEntity();
        	pars.add(par);
        	// Each exported input is re-owned by the copy, so setInputData's ownership check
        	// treats it as belonging to p_new.
        	par.setReferenceElement(p_new);
            }
            p_new.inputData = pars.toArray(new Data[pars.size()]);
        }
        return p_new;
    }
    
    @Override
    public boolean isSingleton() {
	// Reports one solution exactly when assigned, without asking the solver as CSPParameter does.
	return isAssigned();
    }
    
}
