/*
 * Interval element made of two TimeInstant endpoints, from and to, which start null and are filled
 * in through the setters. It keeps its own controllability flag, separate from the flags of its
 * endpoints. Making the interval uncontrollable also makes its to instant uncontrollable, so to
 * must be set before that call.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.time;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

import java.util.Map;

public abstract class TimeInterval extends TemporalElement
{
	// ========== Interval temporal elements.
	// =======================================================================
	// ========== Intervals contain from and to instants of time(TI).
	// ========================
	protected TimeInstant from = null;
	/**
	 * Must be non-null before setControllable(false) is called, because that call dereferences it.
	 */
	protected TimeInstant to = null;
	protected boolean controllable = true;


	public TimeInterval(Reasoner r, int id)
	{
		super(r, id);
	}


	public TimeInterval(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge,
			IElementType type)
	{
		super(id, label, specific_knowledge, parametric_specific_knowledge, type);
	}


	public TimeInstant getFrom()
	{
		return this.from;
	}


	public TimeInstant getTo()
	{
		return this.to;
	}


	public void setFrom(TimeInstant from)
	{
		this.from = from;
	}


	public void setTo(TimeInstant to)
	{
		this.to = to;
	}


	@Override
	public boolean isControllable()
	{
		return controllable;
	}


	// An uncontrollable interval makes its end instant uncontrollable too
	@Override
	public void setControllable(boolean controllalble)
	{
		this.controllable = controllalble;
		// Only the false case is passed on. Setting true leaves the to instant's flag as it was,
		// and the from instant is never changed.
		if (!controllable)
		{
			this.to.setControllable(false);
		}
	}


}
