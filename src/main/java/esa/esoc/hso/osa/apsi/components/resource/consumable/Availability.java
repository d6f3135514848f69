package esa.esoc.hso.osa.apsi.components.resource.consumable;

import esa.esoc.hso.osa.apsi.components.resource.GroundResourceLevel;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ConsistencyFeature;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

/**
 * 
 * Class implementing the Consistency Feature necessary to model the consumable
 * resource at executive level The Availability constraint is implemented as an
 * annotation on the timeline visitable by such a flaw, which defines the
 * maximum and the minimum availability of the resource
 *
 */
public class Availability extends ConsistencyFeature
{
	private GroundResourceLevel maximum;
	private GroundResourceLevel minimum;
	private Timeline timeline;

	public Availability(Reasoner c, int id)
	{
		super(c, id);
	}

	public GroundResourceLevel getMaximum()
	{
		return maximum;
	}

	public void setMaximum(GroundResourceLevel newVal)
	{
		maximum = newVal;
	}

	public GroundResourceLevel getMinimum()
	{
		return minimum;
	}

	public void setMinimum(GroundResourceLevel newVal)
	{
		minimum = newVal;
	}

	public Timeline getReferenceTimeline()
	{
		return timeline;
	}

	public void setRefernceTimeline(Timeline newVal)
	{
		timeline = newVal;
	}
	
	@Override
	public String toString()
	{
		String ret = new String();
		ret+="Availability constraint: " + "[" + minimum + "," + maximum + "]";
		return ret;
	}

}
