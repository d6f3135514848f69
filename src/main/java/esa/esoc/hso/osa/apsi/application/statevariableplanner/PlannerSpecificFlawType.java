/*
 * Names the two planner-specific flaw types, each bound to a fully qualified class name that is
 * loaded by reflection on demand.
 */
package esa.esoc.hso.osa.apsi.application.statevariableplanner;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum PlannerSpecificFlawType implements IFlawType
{
	CUMULATIVE_OPEN_GOAL("esa.esoc.hso.osa.apsi.application.statevariableplanner.CumulativeOpenGoalFlaw"), 
	CUMULATIVE_GAP("esa.esoc.hso.osa.apsi.application.statevariableplanner.CumulativeTimelineGapFlaw");

	private Logger log = LoggerFactory.getLogger(this.getClass()); 

	private String class_name = null;

	private PlannerSpecificFlawType(String name)
	{
		class_name = name;
	}
	
	@Override
	public Class<?> getAssertionClass() 
	{
		try 
		{
			// If the class cannot be loaded, the error is logged and the JVM exits with status 1.
			return Class.forName(this.class_name);
		} 
		catch (ClassNotFoundException e) 
		{
			log.error("Framework inizialization exception. Impossible to locate the class "+this.class_name + ". Exiting!");
			System.exit(1);
		}	
		
		return null;
	}

	public String getName() { return this.name(); }
	
	/**
	 * Renders as NAME --> class name.
	 */
	public String toString() { return new String(this.name()+" --> "+class_name); }
}
