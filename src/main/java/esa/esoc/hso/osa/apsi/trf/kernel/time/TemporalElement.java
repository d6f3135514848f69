package esa.esoc.hso.osa.apsi.trf.kernel.time;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

import java.util.Map;

public abstract class TemporalElement extends Element
{

	public TemporalElement(Reasoner r, int id)
	{
		super(r, id);
	}


	public TemporalElement(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge,
			IElementType type)
	{
		super(id, label, specific_knowledge, parametric_specific_knowledge, type);
	}


	/**
	 * @return true if the time of this element is chosen by the planner, false if it is set by
	 *         the environment (contingent)
	 */
	public abstract boolean isControllable();


	/**
	 * Marks this element as controllable by the planner or as contingent.
	 *
	 * @param controllable
	 *            false if the time of this element is set by the environment
	 */
	public abstract void setControllable(boolean controllable);

}
