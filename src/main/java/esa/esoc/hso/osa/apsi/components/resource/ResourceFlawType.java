package esa.esoc.hso.osa.apsi.components.resource;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Represents the available flaw types for resources.
 * 
 */
public enum ResourceFlawType implements IFlawType 
{
	OVERFLOW                    ("esa.esoc.hso.osa.apsi.components.resource.ResourceOverflowFlaw"),
	UNDERFLOW                   ("esa.esoc.hso.osa.apsi.components.resource.ResourceUnderflowFlaw"),
	OVERFLOW_CONFLICT           ("esa.esoc.hso.osa.apsi.components.resource.ResourceOverflowConflict"),
	UNDERFLOW_CONFLICT          ("esa.esoc.hso.osa.apsi.components.resource.ResourceUnderflowConflict");
	
	private Logger log = LoggerFactory.getLogger(getClass());
	private String class_name = null;
	
	/** 
	 * Add a new entry in the enumeration of the resource flaws.
	 * 
	 */
	private ResourceFlawType(String name) 
	{
		class_name = name;
	}

	/** Retrieves the associated assertion class.
	 * 
	 * @return the assertion class
	 */
	@Override
	public Class<?> getAssertionClass() 
	{
		try 
		{
			return Class.forName(class_name);
		} 
		catch (ClassNotFoundException e) 
		{
			log.error("Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");
			System.exit(1);
			return null; // unreachable code
		}
	}
	
	/** Retrieves the name of the resource flaw.
	 * 
	 * @return the name of the resource flaw
	 */
	@Override
	public String getName() 
	{
		return name();
	}
	
	
	@Override
	public String toString() 
	{
		return new String(name() + " --> " + class_name);
	}
}
