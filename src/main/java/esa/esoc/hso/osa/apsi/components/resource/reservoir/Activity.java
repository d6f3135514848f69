package esa.esoc.hso.osa.apsi.components.resource.reservoir;

import esa.esoc.hso.osa.apsi.components.resource.ResourceComponentRuntimeException;
import esa.esoc.hso.osa.apsi.components.resource.ResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.ResourceRequirement;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.Numeric;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.ShallowNumeric;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;

import java.util.Map;

/**
 * A Reservoir Activity (Reservoir component decision type) is the grounded version of an Operational command
 * in a reservoir resource, i.e. a command which defines a new slope for the resource, taking into account of
 * the last slope defined in the reservoir and the current level of resource. Due to the particular nature
 * of the activity, the generic <i>evaluate</i> method is here not implemented: instead models implementing
 * this kind of component features must retrieve the value of an activity though the <i>getSlopeAmount</i>
 * method, which allows to retrieve a double value expressing the slope in the interval in which the activity is
 * valid
 * <br>
 * Activities are used to symbolically describe the resource <i>change of state</i> during the time:
 * for this reason, different activities with the same slope value, but with different labels, cannot be 
 * considered as equivalent (like in a consumable resource timeline)
 * 
 *
 */
public class Activity extends ResourceRequirement
{
	boolean is_mask = false;
	
	public Activity(Reasoner c, int id)
	{
		super(c, id);
	}

	public Activity(int id, String label, Map<Class<?>, Object> specific_knowledge,
			Map<String, Object> parametric_specific_knowledge, IAssertionType type, TemporalElement element, Value value)
	{
		super(id, label, specific_knowledge, parametric_specific_knowledge, type, element, value);
	}
	
	public void setSlopeValue(double slope)
	{
		if (scope==null)
			throw new ResourceComponentRuntimeException("No scope set for activity "+label);
		value = new ReservoirResourceLevel(slope,(Component)getReasoner());
	}

	public void setSlopeValue(Data d)
	{
		if (scope==null)
			throw new ResourceComponentRuntimeException("No scope set for activity "+label);
		value = new ReservoirResourceLevel(d,(Component)getReasoner());
		d.setReferenceAssertion(this);
	}

	public Data getSlope()
	{
		if (value instanceof ReservoirResourceLevel)
		{
			if (((ReservoirResourceLevel)value).getValue()!=null)
				return ((ReservoirResourceLevel)value).getValue();
			else 
				return null;
		}
		else 
			return null;
	}
	
	public double getSlopeAmount()
	{
		if (value instanceof ReservoirResourceLevel)
		{
			if (((ReservoirResourceLevel)value).getValue() == null)
				return ((ReservoirResourceLevel)value).getAmount();
	        if (((ResourceLevel)value).getValue() instanceof Numeric)
	        {
	            Numeric p = (Numeric)((ResourceLevel)value).getValue();
	            if (p.isConstant())
	                return (Double)((ShallowNumeric)p).getValue();
	            else
	            	//Value not constant
	                return -1;
	        }
	        else if (((ResourceLevel)value).getValue() instanceof AssignableObject)
	                if (((ResourceLevel)value).getValue().getValue() != null)
	                {
	                    if (((ResourceLevel)value).getValue().getValue() instanceof Double)
	                        return (Double)((ResourceLevel)value).getValue().getValue();
	                    else
	                        //Value not a double
	                        return -1;
	                }
	                else
	                	//Value not initialized
	                    return -1;
		}
		return 0.0;
	}

	@Override
	public Assertion importAssertion(Reasoner arg0, Element[] arg1) {
		// TODO: to be implemented
		return null;
	}

	@Override
	public ReasonerEntity getExportedEntity() {
		// TODO: to be implemented
		return null;
	}

	@Override
	public String getStringValue()
	{
		if (!is_mask)
			return "Reservoir Activity: "+reasoner.getName()+value.toString();
		else
			return "Reservoir Mask: "+reasoner.getName()+value.toString();
	}

	@Override
	public void clearScope() {
		scope = null;
	}
	
    public boolean is_mask() {
        return is_mask;
    }

    public void set_mask(boolean is_mask) {
        this.is_mask = is_mask;
    }
	
	@Override
	public String toString(){
		return toShortString();
	}
}
