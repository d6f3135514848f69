package esa.esoc.hso.osa.apsi.components.resource.consumable;

import esa.esoc.hso.osa.apsi.components.resource.IResourceComponentDecisionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enumeration class defining all the Production and Consumption decision types,
 * as symbolic, static and grounded versions
 * <br>
 * 
 * <ul>
 * <li><b>PRODUCTION</b>: the grounded version of a production event in a
 * consumable resource timeline</li>
 * <li><b>STATIC_PRODUCTION</b>: the grounded version of a symbolic production
 * event in a consumable resource timeline</li>
 * <li><b>SYMBOLIC_PRODUCTION</b>: the symbolic version of a production event in
 * a consumable resource timeline</li>
 * 
 * <li><b>CONSUMPTION</b>: the grounded version of a consumption event in a
 * consumable resource timeline</li>
 * <li><b>STATIC_CONSUMPTION</b>: the grounded version of a symbolic consumption
 * event in a consumable resource timeline</li>
 * <li><b>SYMBOLIC_CONSUMPTION</b>: the symbolic version of a consumption event
 * in a consumable resource timeline</li>
 * </ul>
 * 
 */
public enum ConsumableResourceComponentDecisionType implements IResourceComponentDecisionType
{

	// finalized event
	PRODUCTION("esa.esoc.hso.osa.apsi.components.resource.consumable.Allocation"),
	STATIC_PRODUCTION("esa.esoc.hso.osa.apsi.components.resource.consumable.Allocation"),
	SYMBOLIC_PRODUCTION("esa.esoc.hso.osa.apsi.components.resource.consumable.Allocation"),
	CONSUMPTION("esa.esoc.hso.osa.apsi.components.resource.consumable.Allocation"),
	STATIC_CONSUMPTION("esa.esoc.hso.osa.apsi.components.resource.consumable.Allocation"),
	SYMBOLIC_CONSUMPTION("esa.esoc.hso.osa.apsi.components.resource.consumable.Allocation");

	private Logger log = LoggerFactory.getLogger(this.getClass());
	private String class_name = null;

	ConsumableResourceComponentDecisionType(String name)
	{
		class_name = name;
	}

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
			return null;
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
		return new String(name() + " --> " + class_name);
	}
}
