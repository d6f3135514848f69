/*
 * Lists the component kinds the framework can build and pairs each one with the fully qualified
 * names of its component class and its builder class. The names are resolved by reflection only
 * when getComponentClass or getBuilderClass is called, and each call looks the class up again. If
 * a class cannot be found, the error is logged and the JVM exits with status 1, so a bad name ends
 * the process instead of returning null. The three resource kinds share one builder and the four
 * state-variable kinds share another.
 */
package esa.esoc.hso.osa.apsi.components;

import esa.esoc.hso.osa.apsi.trf.kernel.component.IComponentType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ComponentTypes implements IComponentType
{	
	REUSABLE_RESOURCE 					("esa.esoc.hso.osa.apsi.components.resource.reusable.ReusableResource", 							"esa.esoc.hso.osa.apsi.trf.builder.component.module.ResourceBuilder"),
	CONSUMABLE_RESOURCE 				("esa.esoc.hso.osa.apsi.components.resource.consumable.ConsumableResource", 						"esa.esoc.hso.osa.apsi.trf.builder.component.module.ResourceBuilder"),
	RESERVOIR_RESOURCE 					("esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResource", 							"esa.esoc.hso.osa.apsi.trf.builder.component.module.ResourceBuilder"),
	GROUND_STATE_VARIABLE 				("esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundStateVariable", 		"esa.esoc.hso.osa.apsi.trf.builder.component.module.StateVariableBuilder"),
	IMPULSIVE_STATE_VARIABLE 			("esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable.ImpulsiveStateVariable", 	"esa.esoc.hso.osa.apsi.trf.builder.component.module.StateVariableBuilder"),
	OBJECT_STATE_VARIABLE 				("esa.esoc.hso.osa.apsi.components.statevariable.objectstatevariable.ObjectStateVariable", 			"esa.esoc.hso.osa.apsi.trf.builder.component.module.StateVariableBuilder"),
	/**
	 * STATE_VARIABLE maps to the singleton state-variable class, not to a general one.
	 */
	STATE_VARIABLE 						("esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.SingletonStateVariable", 	"esa.esoc.hso.osa.apsi.trf.builder.component.module.StateVariableBuilder");
	
	/**
	 * Each constant holds its own logger, which is used only to report a missing class.
	 */
	private Logger log = LoggerFactory.getLogger(getClass());
	private String class_name = null;
	private String builder_class_name = null;
	
	/** 
	 * Add a new entry to the enumeration of the components.
	 *  
	 *  @param name the fully qualified name of the component class
	 *  @param builder_class the fully qualified name of the builder class
	 */
	private ComponentTypes(String name, String builder_class) 
	{
		class_name = name;
		builder_class_name = builder_class;
	}

	/** Retrieves the associated component class.
	 * 
	 * @return the component class
	 */
	@Override
	public Class<?> getComponentClass() 
	{
		try 
		{
			// Class.forName loads and initialises the named class on first use and is repeated on
			// every call.
			return Class.forName(class_name);
		} 
		catch (ClassNotFoundException e)
		{
			log.error("Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");
			// Ends the whole program, so callers never receive the null below.
			System.exit(1);
			// Only here because the compiler requires a return after System.exit.
			return null; // unreachable code
		}
	}
	
	/** Retrieves the associated component builder class.
	 * 
	 * @return the builder class
	 */
	@Override
	public Class<?> getBuilderClass() 
	{
		try 
		{
			return Class.forName(builder_class_name);
		} 
		catch (ClassNotFoundException e) 
		{
			log.error("Framework inizialization exception. Impossible to locate the class " + builder_class_name + ". Exiting!");
			System.exit(1);
			return null; // unreachable code
		}
	}
	
	@Override
	public String getName() 
	{
		return name();
	}
	
	@Override
	public String toString() 
	{
		// For example, REUSABLE_RESOURCE prints as "REUSABLE_RESOURCE -->
		// esa.esoc.hso.osa.apsi.components.resource.reusable.ReusableResource (Builder:
		// esa.esoc.hso.osa.apsi.trf.builder.component.module.ResourceBuilder)".
		return new String(name() + " --> " + class_name + " (Builder: " + builder_class_name + ")");
	}

}
