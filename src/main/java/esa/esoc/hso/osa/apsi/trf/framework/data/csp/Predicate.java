/*
 * A predicate for the CSP framework: a symbol applied to an ordered list of Data parameters, whose
 * data type must be a PredicateSignature. setPredicate or setParameters attaches the parameters,
 * claims each one by setting its reference element to this predicate, and builds the label in the
 * form "name(p1,p2)". Whether the predicate is ground is kept in the inherited isConstant flag.
 * setDataType sets it for signatures with no parameters, and setValue sets it once every
 * non-constant parameter has a value. getValue and getStringValue throw unless that flag is set.
 * importElement rebuilds the predicate in another reasoner, and getExportedEntity builds a
 * detached copy with id -1.
 */
package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.ArrayList;
import java.util.Map;

public class Predicate extends esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate
{
	/**
	 * Ordered parameters; stays null until setParameters or getExportedEntity assigns it. Position
	 * k lines up with index k of the arrays given to setValue, setParameterNames and setConstants.
	 */
	private ArrayList<Data> Parameters = null;
	
	/**
	 * Stored and returned exactly as given; no method here reads it.
	 */
	private boolean[] pattern = null;
	
	/**
	 * Array last passed to setConstants; setValue falls back to it when called with null.
	 */
	private Object[] values = null;
	
	/**
	 * Name cache filled lazily by getVariableNames or set by setVariableNames; once set, it is not
	 * rebuilt when the parameters change.
	 */
	private String[] names = null;
	
	/**
	 * Elementary constructor. Creates an element of the given type in the given reasoner
	 */
	public Predicate(Reasoner r, int id)
	{
		super(r, id);
	}

	/**
	 * Builds a detached predicate, as getExportedEntity does with id -1; the arguments are
	 * forwarded with e_type placed ahead of name and d_type.
	 */
	public Predicate(int id, String label, Map<Class<?>,Object> specific_knowledge, Map<String,Object> parametric_specific_knowledge, String name, DataType d_type, IElementType e_type)
	{
		super(id, label, specific_knowledge,  parametric_specific_knowledge, e_type, name, d_type);
	}

	/**
	 * Sets the PredicateSignature associated to this predicate.
	 */
	public void setDataType(DataType type)
	{
		if (!(type instanceof PredicateSignature)) throw new DataRuntimeException("type is not a predicate signature");
		this.data_type = type;
		
		name = ((PredicateSignature) type).getPredicateName();
		
		
		// A null or empty parameter list marks the predicate as ground; a non-empty signature
		// leaves isConstant as it was rather than clearing it.
		if (((PredicateSignature) type).getParameterTypes() == null)
			  isConstant = true;
		else if (((PredicateSignature) type).getParameterTypes().size() == 0) 
			isConstant = true;
	}
	
	/**
	 * Sets the names of the various parameters 
	 */
	public void setParameterNames(String[] names)
	{
		// Requires the parameters to be set already, and names must have at least as many entries;
		// a null entry keeps that parameter's current name.
		for (int k = 0; k < Parameters.size(); k++)
		{
			if (names[k] != null) Parameters.get(k).setName(names[k]);
		}
	}
	
	/**
	 * Sets the value of the predicate. Note that this does not mean that the predicate is instantiated as such
	 * The setting of the value can be done by an array of Object containing the various values according to the ground parameters.
	 * Note that all non-grounded parameters has to be left with no value.
	 */
	public void setValue(Object vals_in)
	{
		Object vals = vals_in;
		// A null argument reapplies the array stored by setConstants; if none was stored, the call
		// does nothing.
		if (vals_in == null)
		{	
			  if (values == null) return;
			  else vals = values;
		}
		
		if (Parameters == null) return;
		if (Parameters.size() == 0) return;
		
		// Entries are read by parameter index, so the array must be at least as long as the
		// parameter list.
		if (!(vals instanceof Object[]))
		  throw new DataRuntimeException("Invalid Setting.");
		 
		Object[] values = (Object[]) vals;
		    
		boolean all_set = true;
		
		for (int k = 0; k < Parameters.size(); k++)
		{
			if (values[k] != null) 
			{
				// Shallow CSP parameters are checked against their type before being set; any
				// other parameter is cast to AssignableObject and takes the value unchecked.
				if (Parameters.get(k) instanceof CSPParameter && !(Parameters.get(k) instanceof AssignableObject))
				{
					CSPParameter par = (CSPParameter) Parameters.get(k);
					
					// Integer bounds are inclusive: with lb 0 and ub 10, a value of 10 is accepted
					// and 11 throws. A value that is neither Integer nor String is not applied on
					// this branch.
					if (values[k] instanceof Integer)
					{
						if (!(par instanceof ShallowNumeric)) throw new DataRuntimeException("Not allowed value "+values[k]+" for instantiating a ground numeric parameter");
						NumericParameterType pt = (NumericParameterType) par.getDataType();
						
						int value = 0;
			  		    if (values[k] instanceof Integer) value = (Integer) values[k];
			  		    
			  			if (value < (Integer) pt.getLb() || value > (Integer) pt.getUb())  throw new DataRuntimeException("Not allowed value "+values[k]+" for instantiating a ground numeric parameter");
			  		    ((ShallowNumeric) par).setValue(value);
					}
					if (values[k] instanceof String)
					{
						if (!(par instanceof ShallowEnumeration)) throw new DataRuntimeException("Not allowed value "+values[k]+" for instantiating a ground enumeration parameter");
						EnumerationParameterType pt = (EnumerationParameterType) par.getDataType();
						
						String value = (String) values[k];
			  		    
			  			// The string must be one of the enumeration type's listed values.
			  			if (!pt.getValues().contains(value))  throw new DataRuntimeException("Not allowed value "+values[k]+" for instantiating a ground enumeration parameter");
			  			((ShallowEnumeration) par).setValue(value);
					}
				}
				else
				{
					((AssignableObject) Parameters.get(k)).setValue(values[k]);
				}
			}
			else 
			{
				// A null entry blocks groundness only when that parameter is not itself constant.
				// Example: parameters (x constant, y free) with values {null, 3} still leaves
				// all_set true.
				if (!(Parameters.get(k).isConstant()))
				 all_set = false;
			}
		}
		  
		// The flag is only ever raised here, never cleared.
		if (all_set) isConstant = true;
	}
	
	/**
	 * This method returns the constant values set through {@link #setConstants(Object[])}
	 */
	public Object[] getConstantValues()
	{
		// The stored array itself is returned, so changes to it affect later setValue(null) calls.
		return values;
	}
	
	/**
	 * Set the list of parameters form which the predicate depends upon. NOTE: the acceptable parameters are in the current implementation of the trf
	 * those classes which implement the CSPParameter interface.
	 */
	public void setParameters(ArrayList<Data> pars)
	{
		// The label uses name, so setDataType must have run first. The list object itself is kept,
		// not copied.
		String label = new String(name+"(");
		for (int k = 0; k < pars.size(); k++)
		{
			Data p = pars.get(k);
			// A parameter can belong to only one element. Parameters before the offending one have
			// already been claimed when this throws.
			if (p.getReferenceElement() != null) 
				throw new DataRuntimeException("Attempting to re-cycle a parameter. Exiting.");
		    p.setReferenceElement(this);
		    
		    if (k != 0) label += ",";
		    
		    label += p.getName();
		}
		Parameters = pars;
		label += ")";
		this.setLabel(label);
	}
	
	/**
	 * Set the list of parameters form which the predicate depends upon. NOTE: the acceptable parameters are in the current implementation of the trf
	 * those classes which implement the CSPParameter interface.
	 */
	public void setParameters(Data[] pars)
	{
		// The old list is replaced before any checks run; if a parameter is rejected, the field
		// keeps only the ones already added.
		Parameters = new ArrayList<Data>();
		String label = new String(name+"(");
		for (int k = 0; k < pars.length; k++)
		{
			Data p = pars[k];
			
			if (p.getReferenceElement() != null) 
				throw new DataRuntimeException("Attempting to re-cycle a parameter. Exiting."+p.getReferenceElement());
			Parameters.add(p);
		    p.setReferenceElement(this);
		    
		    if (k != 0) label += ",";
		    
		    label += p.getName();
		}
		label += ")";
		this.setLabel(label);
	}
	
	/**
	 * Return the parameters of the predicate, according to its signature
	 */
	public CSPParameter[] getParameters()
	{
		// Copies into a CSPParameter array, so any parameter of another class causes an
		// ArrayStoreException.
		if (Parameters != null) 
			return Parameters.toArray(new CSPParameter[Parameters.size()]);
		else return null;
	}
	
	/**
	 * Return the parameters of the predicate, according to its signature ({@link Predicate#getParameters()} )
	 */
	public Data[] getVariables()
	{
		if (Parameters != null) 
			return Parameters.toArray(new Data[Parameters.size()]);
		else return null;
	}
	
	
	
	/**
	 * Return the parameters of the predicate, according to its signature
	 */
	public ArrayList<Data> getArrayParameters()
	{
		return Parameters;
	}
	
	/**
	 * Return the i-th parameter. Warning, there is no check upon the input provided!
	 */
	public Data getParameter(int i)
	{
		if (Parameters == null) return null; 
		if (Parameters.size() < (i-1)) return null;
		return Parameters.get(i);
	}
	
	public Data getParameterFromName(String name)
	{
		if (Parameters == null) return null; 
		for (int i=0; i < Parameters.size(); i++)
		{
			// Linear scan that returns the first parameter whose name matches, or null if none
			// does.
			if (Parameters.get(i).getName().equals(name))
			  return Parameters.get(i);
		}
		return null;
	}
	
	
	public String toString()
	{
		// Output: the standard-properties prefix, then name(params) built from each parameter's
		// inside string, then the type id, and then the label in braces if one is set.
		String ret = this.toStringStandardProperties();
		ret += ""+name+"(";
		if (Parameters != null)
		  if (Parameters.size() > 0)
		  {
			  for (int i=0;i< (Parameters.size()-1);i++)
			  {
				  ret = ret + Parameters.get(i).toInsideString()+",";
			  }
			  	ret = ret + Parameters.get(Parameters.size()-1).toInsideString();
			  	ret += ")";
			  	ret += " Type Id: "+this.getDataType().getId();
			  	
			  	if (this.label != null) ret += " {"+label+"}";
			  	return ret;
		   }
		ret += ")";
		ret += " Type Id: "+this.getDataType().getId();
		if (this.label != null) ret += " {"+label+"}";
		return ret;
	}

	public String toInsideString()
	{
		String ret = new String(name)+"(";
		if (Parameters != null)
		  if (Parameters.size() > 0)
		   {
			  for (int i=0;i< (Parameters.size()-1);i++)
			  {
				  ret = ret + Parameters.get(i).toInsideString()+",";
			  }
			  	ret = ret + Parameters.get(Parameters.size()-1).toInsideString();
		   }
		ret += ")";
		return ret;
	}
	
	public String toShortString()
	{
		String ret = this.toStringStandardProperties();
		ret += ""+name+"(";
		if (Parameters != null)
		  if (Parameters.size() > 0)
		  {
			  for (int i=0;i< (Parameters.size()-1);i++)
			  {
				  // Each parameter is followed by its super id, for example "p(x[Id=3],y[Id=4])"
				  // after the prefix.
				  ret = ret + Parameters.get(i).toInsideString()+"[Id="+Parameters.get(i).getSuperId()+"],";
			  }
			  	ret = ret + Parameters.get(Parameters.size()-1).toInsideString()+"[Id="+Parameters.get(Parameters.size()-1).getSuperId()+"]";
		   }
		ret += ")";
		return ret;
	}
	
	public PredicateSignature getSignature()
	{
		return (PredicateSignature) data_type;
	}
	
	public boolean isConstant()
	{
		return isConstant;
	}
	
	/**
	 * Return the boolean singleton property of the predicate. Such a property derives from the singleton property of the parameters
	 */
	public boolean isSingleton()
	{
		// A ground predicate, or one with no or empty parameters, counts as a singleton; otherwise
		// every parameter must be a singleton.
		if (isConstant) return true;
		
		if (Parameters != null)
		{
			if (Parameters.size() > 0)
			{
				for (int i=0;i<Parameters.size();i++)
				{
					if (!Parameters.get(i).isSingleton()) return false;
				}
				return true;
			}
			else return true;
		}
		else return true;
	}

	/**
	 * Return {@code true} if the predicate belongs to the signature provided
	 */
	public boolean isInstanceOf(PredicateSignature l)
	{
		   // Compares by equals on the data type, not by symbol.
		   return data_type.equals(l);
	}

	public Object getValue()
	{
		// Builds the result from the parameters' current values, not from the stored constants
		// array; with no parameters it returns an empty array.
		if (!isConstant)
		 throw new DataRuntimeException("Invalid call. Not groun predicate. Use queries to access the value(s) of this predicate");
		
		Object[] ret;
        if (Parameters != null)
          ret = new Object[Parameters.size()];
        else
          ret = new Object[0];
		
		if (Parameters != null)
			  if (Parameters.size() > 0)
			  {	
				for (int i=0;i<Parameters .size();i++)
				{
					ret[i] = Parameters.get(i).getValue();
				}
			  }
		return ret;
	}
	
	public String getStringValue()
	{
		if (!isConstant)
			 throw new DataRuntimeException("Invalid call. Not ground predicate. Use queries to access the value(s) of this predicate");
		
		String ret = new String(name)+"(";

		if (Parameters != null)
		  if (Parameters.size() > 0)
		   {
			  for (int i=0;i< (Parameters.size()-1);i++)
			  {
				  // Each value is formatted by its parameter's data type when one exists, giving
				  // for example "p(a,3)"; otherwise the raw value is appended.
				  if (this.Parameters.get(i).getDataType() != null)
				     ret = ret + Parameters.get(i).getDataType().getStringValue(this.Parameters.get(i).getValue())+",";
				  else
					 ret = ret + Parameters.get(i).getValue()+",";
			  }
			  
			  if (this.Parameters.get(this.Parameters.size()-1).getDataType() != null)
				  ret = ret + Parameters.get(Parameters.size()-1).getDataType().getStringValue(this.Parameters.get(this.Parameters.size()-1).getValue());
			  else
				  ret = ret + Parameters.get(Parameters.size()-1).getValue();
		   }
		ret += ")";
		return ret;
	}

	public boolean[] getPattern()
	{
		return pattern;
	}

	public void setPattern(boolean[] pattern)
	{
		this.pattern = pattern;
	}
	
	public void setPredicate(String symbol, Data[] parameters)
	{
		PredicateSignature signature = null;
		
		// The signature is named symbol + "_type_" + id. A null array or an empty one gives a
		// signature with no parameter types.
		if (parameters == null)
		{
			signature = new PredicateSignature((DataManager) reasoner,new String(symbol+"_type_"+id),symbol);
		}
		else 
		{
			if (parameters.length != 0)
			{
				CSPParameterType[] types = new CSPParameterType[parameters.length];
				// Each parameter's data type must be a CSPParameterType, or the cast fails.
				for (int i=0;i<parameters.length;i++)
				  types[i] = (CSPParameterType) parameters[i].getDataType();
			
		    signature = new PredicateSignature((DataManager) reasoner,new String(symbol+"_type_"+id),symbol, types);
		    setDataType(signature);
		    
		    setParameters(parameters);
		    
		    // On the non-empty path the method returns early, skipping setName, manager
		    // initialisation and the label rebuild below; setParameters has already set the label.
		    return;
			 }
			 else signature = new PredicateSignature((DataManager) reasoner,new String(symbol+"_type_"+id),symbol);
		}
		
		
		
		setDataType(signature);
		if (parameters != null) setParameters(parameters);	
		this.setName(symbol);  // Setting the name is not mandatory as the setDataType method already sets it
		
		((CSPParameterManager) reasoner).initData(this);
		
		// With an empty parameter array this gives "p()".
		String label = new String(symbol+"(");
		if (parameters != null)
		{
			for (int i=0; i < parameters.length; i++)
			{
				if (i != 0) label += ",";
				label += parameters[i].getName();
			}
			label += ")";
		}
		this.setLabel(label);
	}
	
	public void setPredicate(esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate p, Data[] parameters)
	{
		// Shares p's signature object, so p must be this framework's Predicate class or the cast
		// fails.
		PredicateSignature signature = ((esa.esoc.hso.osa.apsi.trf.framework.data.csp.Predicate)p).getSignature();
		setDataType(signature);
		
		if (parameters != null) setParameters(parameters);
		
		this.setName(p.getName());
		
		// The label symbol comes from the signature, while the name comes from p.
		String label = new String(p.getSignature().getSymbol()+"(");
		if (parameters != null)
		{
			for (int i=0; i < parameters.length; i++)
			{
				if (i != 0) label += ",";
				label += parameters[i].getName();
			}
			label += ")";
		}
		this.setLabel(label);
	}
	
	@Override
	public void setPredicate(esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate p,String[] names)
	{
		// p must be this framework's Predicate so that its signature can be shared.
		PredicateSignature signature = ((esa.esoc.hso.osa.apsi.trf.framework.data.csp.Predicate)p).getSignature();
		setDataType(signature);
		
		this.setName(p.getName());
		
		((CSPParameterManager) reasoner).initData(this);
		
		// An empty names array is replaced by the names of p's variables.
		if (names.length == 0)
		{
		    if (p.getVariables() != null)
		    {
			  Data[] vars = p.getVariables();
			  names = new String[vars.length];
			  for (int i=0;i < vars.length;i++)
			  {
				  names[i] = vars[i].getName();
			  }
		    }
		}
		
		String label = new String(p.getSignature().getSymbol()+"(");
		// Loops over this predicate's own parameters, so names needs at least that many entries;
		// each name is also written onto the matching parameter.
		for (int i=0;i < this.getParameters().length;i++)
		{
			this.getParameter(i).setName(names[i]);
			if (i != 0) label += ",";
			label += names[i];
		}
		label += ")";
		this.setLabel(label);
	}
	
	/**
	 * Used by importElement: manager initialisation goes through the target reasoner r, not this
	 * predicate's reasoner.
	 */
	private void setPredicate(esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate p,String[] names, Reasoner r)
	{
		PredicateSignature signature = ((esa.esoc.hso.osa.apsi.trf.framework.data.csp.Predicate)p).getSignature();
		this.setDataType(signature);
		
		this.setName(p.getName());
		
		boolean constants = false;
		Object[] constantsA = null;
		
		
		// Check whether there is some constant value
		if (p.getVariables() != null)
			for (int i=0;i < p.getVariables().length;i++)
			{
				Data d = p.getVariables()[i];
				if (d.isConstant())
				{
					if (d.getValue() != null)
					{
						// The array is created at the first constant variable with a value and
						// sized to all of p's variables; entries without a value stay null.
						if (constantsA == null)
						{
							constantsA = new Object[p.getVariables().length];
							constantsA[i] = d.getValue();
							constants = true;
						}
						else
							constantsA[i] = d.getValue();
					}
				}
			}
		
		// Example: p(x=5 constant, y free) gives {5, null}, so setConstants stores the values but
		// passes false to setConstant.
		if (constants)
			this.setConstants(constantsA);

		((CSPParameterManager) r).initData(this);
		

		
		String label = new String(p.getSignature().getSymbol()+"(");
		for (int i=0;i < this.getParameters().length;i++)
		{
			this.getParameter(i).setName(names[i]);
			if (i != 0) label += ",";
			label += names[i];
		}
		label += ")";
		this.setLabel(label);
	}
	
	/**
	 * Sets constant values for the parameters. The predicate becomes constant only if all the values are non-null.
	 */
	public void setConstants(Object[] values)
	{
		// One value is needed per signature parameter; a two-parameter signature needs an array of
		// length two, whose entries may be null.
		if (values.length != this.getSignature().getParameterTypes().size())
			throw new DataRuntimeException("Invalid pattern for predicate instantiation");
		
		boolean constant = true;
		for (int i = 0;i < values.length; i++)
			if (values[i] == null)
			    constant = false;
		// The array is stored as given, not copied.
		this.values = values;
		this.setConstant(constant);
	}
	

	@Override
	public Element[] getReferredElements()
	{
		// The parameters are the only elements referred to; null when no parameters are set.
		if (Parameters != null) 
			return Parameters.toArray(new Element[Parameters .size()]);
		else return null;
	}

	@Override
	public Element importElement(Reasoner... r)
	{
		// Only the first reasoner argument is used; the new element has this predicate's element
		// type.
		Predicate P = (Predicate) r[0].createElement(type);
		
		P.setName(name);
		
		// Stays null when there are no parameters.
		String[] par_names = null;
		if (Parameters != null)
		  if (Parameters.size() > 0)
		  {
			  par_names = new String[this.Parameters.size()];
			  for (int i=0; i < Parameters.size(); i++)
			    par_names[i] =	Parameters.get(i).getName();
		  }
		
        P.setPredicate(this,par_names,r[0]);
		return P;
	}
	
	public ReasonerEntity getExportedEntity()
	{
		// The copy shares this predicate's label, knowledge maps, name, data type and element
		// type.
		Predicate p_new = new Predicate(-1, label, SolverSpecificKnowledge,this.ParameterSolverSpecificKnowledge, this.name, this.data_type, this.type);
		
		// Flags are copied only when true, so the copy keeps the constructor defaults otherwise.
		if (isSymbolic) p_new.setSymbolic(true);
		if (isConstant) p_new.setConstant(true);
	
		ArrayList<Data> pars = null;
		
		if (Parameters != null)
		{
			if (!Parameters.isEmpty())
			{
				pars = new ArrayList<Data>();
				for (int i=0; i< Parameters.size(); i++)
				{
					// Each parameter is exported in turn and claimed by the copy; assigning the
					// field directly bypasses setParameters' reuse check and label rebuild.
					Data par = (Data) Parameters.get(i).getExportedEntity();
					pars.add(par);
					par.setReferenceElement(p_new);
				}
				p_new.Parameters = pars;
			}
		}
		
		return p_new;
	}

	@Override
	public String[] getVariableNames()
	{
		// Once cached, the same array is returned even if the parameters change later.
		if (names != null) return names;
		else if (Parameters != null)
		{
			names = new String[Parameters.size()];
			for (int i=0; i< Parameters.size();i++)
				names[i] = Parameters.get(i).getName();
			return names;
		}
		else return null;
	}

	@Override
	public void setVariableNames(String[] names)
	{
		// Replaces the cache; getVariableNames then returns this array without comparing it with
		// the parameters.
		this.names = names;
	}
}
