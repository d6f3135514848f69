/*
 * Element query base whose subclasses reach their TemporalModule through the module field.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.time;

import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;

public abstract class TemporalQuery extends ElementQuery
{

	/**
	 * Stays null until setModule is called.
	 */
	protected TemporalModule module = null;

	// The module is temporal
	public void setModule(TemporalModule module)
	{
		this.module = module;
	}

}
