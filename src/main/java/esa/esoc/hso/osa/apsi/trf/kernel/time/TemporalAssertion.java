/*
 * Base class for temporal assertions. Its constructors pass straight to Assertion, it reports
 * itself as not parametric and it makes instantiate a no-op, so subclasses only have to supply
 * getName.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.time;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

import java.util.Map;

public abstract class TemporalAssertion extends Assertion
{

	public TemporalAssertion(Reasoner tm, int id)
	{
		super(tm, id);
	}


	public TemporalAssertion(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge,
			IAssertionType type)
	{
		super(id, label, specific_knowledge, parametric_specific_knowledge, type);
	}


	// Returns a string describing the type of the assertion
	@Override
	public abstract String getName();


	/**
	 * Returns false for every temporal assertion unless a subclass overrides it.
	 */
	@Override
	public boolean isParametric()
	{
		return false;
	}


	/**
	 * Does nothing here, so a subclass that needs instantiation must override it.
	 */
	@Override
	public void instantiate()
	{
	}

}
