package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.framework.data.IExternalFunction;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.externalfunctions.ExternalFunctionTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * The Class ExternalParameterType.
 * This class gives the possibility to import the given function as Data Type.
 */
public class ExternalParameterType extends CSPParameterType {

	/** The function. */
	private IExternalFunction function;
	
	/** The parameter types. */
	private ArrayList<DataType> ParameterTypes;

	/**
	 * Instantiates a new external parameter type.
	 *
	 * @param manager the manager
	 * @param functionType the function type
	 * @param types the types
	 */
	public ExternalParameterType(DataManager manager,
			ExternalFunctionTypes functionType, ArrayList<DataType> types) {
		super(manager, functionType.name());
		this.isOrdered = true;
		this.isCountable=true;
		this.ParameterTypes = types;
		if (types==null)
			ParameterTypes = new ArrayList<DataType>();
		else for (DataType type: types) {
			if (!type.isCountable()) isCountable = false;
			if (!type.isOrdered()) isOrdered = false;
		}
		try{
			Constructor c = functionType.getFunctionClass().getConstructor();
			this.function = (IExternalFunction)c.newInstance();
		}
		catch(Exception e){
			log.error("Run time factory method createFunction(...) error. Exiting!");
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Instantiates a new external parameter type.
	 *
	 * @param manager the manager
	 * @param functionTypeString the function type string
	 * @param types the types
	 */
	public ExternalParameterType(DataManager manager,
			String functionTypeString, ArrayList<DataType> types) {
		super(manager, functionTypeString);
		this.isOrdered = true;
		this.isCountable=true;
		this.ParameterTypes = types;
		if (types==null)
			ParameterTypes = new ArrayList<DataType>();
		else for (DataType type: types) {
			if (!type.isCountable()) isCountable = false;
			if (!type.isOrdered()) isOrdered = false;
		}
		ExternalFunctionTypes functionType = ExternalFunctionTypes.valueOf(functionTypeString);
		try{
			Constructor c = functionType.getFunctionClass().getConstructor();
			this.function = (IExternalFunction)c.newInstance();
		}
		catch(Exception e){
			log.error("Run time factory method createFunction(...) error. Exiting!");
			e.printStackTrace();
			System.exit(1);
		}
		
	}

	/**
	 * Instantiates a new external parameter type.
	 *
	 * @param manager the manager
	 * @param name the name
	 * @param functionTypeString the function type string
	 * @param types the types
	 */
	public ExternalParameterType(DataManager manager, String name,
			String functionTypeString, ArrayList<DataType> types) {
		super(manager, name);
		this.isOrdered = true;
		this.isCountable=true;
		this.ParameterTypes = types;
		if (types==null)
			ParameterTypes = new ArrayList<DataType>();
		else for (DataType type: types) {
			if (type==null){
				isCountable = false;
				isOrdered = false;
			}
			else{
			if (!type.isCountable()) isCountable = false;
			if (!type.isOrdered()) isOrdered = false;
			}
		}
		Class<?> function_class = null;
		ExternalFunctionTypes functionType = null;
		for(ExternalFunctionTypes eft : ExternalFunctionTypes.values())
			if(eft.name().equals(functionTypeString))
				functionType = ExternalFunctionTypes.valueOf(functionTypeString);
		if(functionType==null){
			try
			{
				function_class = Class.forName(functionTypeString);
			}
			catch (ClassNotFoundException e)
			{
				log.error("Framework inizialization exception. Impossible to locate the class "+functionTypeString+". Exiting!");
				System.exit(1);
			}
		}
		else
			function_class = functionType.getFunctionClass();
		try{
			Constructor c = function_class.getConstructor();
			this.function = (IExternalFunction)c.newInstance();
		}
		catch(Exception e){
			log.error("Run time factory method createFunction(...) error. Exiting!");
			e.printStackTrace();
			System.exit(1);
		}
		
	}

	/**
	 * Instantiates a new external parameter type.
	 *
	 * @param manager the manager
	 * @param function the function
	 * @param types the types
	 */
	public ExternalParameterType(DataManager manager,
			Class<? extends IExternalFunction> function, ArrayList<DataType> types) {
		super(manager, function.getName());
		this.isOrdered = true;
		this.isCountable=true;
		this.ParameterTypes = types;
		if (types==null)
			ParameterTypes = new ArrayList<DataType>();
		else for (DataType type: types) {
			if (!type.isCountable()) isCountable = false;
			if (!type.isOrdered()) isOrdered = false;
		}
		try{
			this.function = function.newInstance();
		}
		catch(Exception e){
			log.error("Run time factory method createFunction(...) error. Exiting!");
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Instantiates a new external parameter type.
	 *
	 * @param manager the manager
	 * @param name the name
	 * @param functionType the function type
	 * @param types the types
	 */
	public ExternalParameterType(DataManager manager, String name,
			ExternalFunctionTypes functionType, DataType[] types) {
		super(manager, name);
		this.isOrdered = true;
		this.isCountable=true;
		if (types==null)
			ParameterTypes = new ArrayList<DataType>();
		else{
			ParameterTypes = new ArrayList<DataType>();
		for (DataType type: types) {
			ParameterTypes.add(type);
			if (!type.isCountable()) isCountable = false;
			if (!type.isOrdered()) isOrdered = false;
		}
		}
		try{
			Constructor c = functionType.getFunctionClass().getConstructor();
			this.function = (IExternalFunction)c.newInstance();
		}
		catch(Exception e){
			log.error("Run time factory method createFunction(...) error. Exiting!");
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Instantiates a new external parameter type.
	 *
	 * @param manager the manager
	 * @param name the name
	 * @param function the function
	 * @param types the types
	 */
	public ExternalParameterType(DataManager manager, String name,
			Class<? extends IExternalFunction> function, DataType[] types) {
		super(manager, name);
		this.isOrdered = true;
		this.isCountable=true;
		if (types==null)
			ParameterTypes = new ArrayList<DataType>();
		else{
			ParameterTypes = new ArrayList<DataType>();
		for (DataType type: types) {
			ParameterTypes.add(type);
			if (!type.isCountable()) isCountable = false;
			if (!type.isOrdered()) isOrdered = false;
		}
		}
		try{
			this.function = function.newInstance();
		}
		catch(Exception e){
			log.error("Run time factory method createFunction(...) error. Exiting!");
			e.printStackTrace();
			System.exit(1);
		}
	}


	/**
	 * Gets the function.
	 *
	 * @return the function
	 */
	public IExternalFunction getFunction() {
		return function;
	}

	/**
	 * Gets the parameter types.
	 *
	 * @return the parameter types
	 */
	public ArrayList<DataType> getParameterTypes() {
		return ParameterTypes;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		String ret= new String();
		ret+="Id="+id+" "+name+": "+function.getName()+"(";
		if (ParameterTypes!=null) for (int k=0; k< ParameterTypes.size()-1; k++){
			ret+= (ParameterTypes.get(k)==null ? "null" : ParameterTypes.get(k).getName())+",";
		}
		if (ParameterTypes!=null) if (ParameterTypes.size()>0)
			ret+= (ParameterTypes.get(ParameterTypes.size()-1)==null ? "null" : ParameterTypes.get(ParameterTypes.size()-1).getName());
		ret+=")";
		if (isCountable) ret+=" Countable ";
		if (isOrdered) ret+=" Ordered ";
		return ret;
	}

	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.kernel.data.DataType#getStringValue(java.lang.Object)
	 */
	public String getStringValue(Object o) {
		if (ParameterTypes==null) return new String(function.getName()+"()");
		if (ParameterTypes.isEmpty()) return new String(function.getName()+"()");
		if (o==null) return new String(function.getName())+"(...)";
		return new String(o.toString()+" = "+function.getName())+"(...)";
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ExternalParameterType other = (ExternalParameterType) obj;
		if (name == null)
		{
			if (other.name != null)
				return false;
		}
		else if (!name.equals(other.name))
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}
	


}
