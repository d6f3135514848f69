/*
 * Models a change in a consumable resource level as a requirement whose value is either a fixed
 * signed amount or a level wrapping a solver parameter. The sign comes from factor, 1 for
 * production and -1 for consumption. It is applied when a fixed amount is stored and again when it
 * is read, so callers get back the unsigned amount. importAssertion rebuilds the event inside
 * another reasoner, and getExportedEntity builds a detached copy whose temporal element and
 * parameter point back to that copy.
 */
package esa.esoc.hso.osa.apsi.components.resource.consumable;

import esa.esoc.hso.osa.apsi.components.resource.GroundResourceLevel;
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
import esa.esoc.hso.osa.apsi.trf.kernel.data.IIntegerVariable;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;

import java.util.Map;

/** A simple class for the event defining a variation in the level of a consumable resource,
 * which are represented through a ResourceRequirement object defined by the APSI framework
 */
public class Allocation extends ResourceRequirement
{
	// factor = 1 [default] 	--> resource production, allocation into the timeline
	// factor = -1 				--> resource consumption
	public int factor = 1;
	
	public Allocation(Reasoner c, int id)
	{
		super(c, id);
	}
	
	public Allocation(int id,String label, Map<Class<?>,Object> specific_knowledge,
			Map<String,Object> parametric_specific_knowledge,
			IAssertionType type,
			TemporalElement element, Value value, int factor)
	{
		super(id, label, specific_knowledge, parametric_specific_knowledge,
				type, element, value);
		this.factor = factor;
	}
	
	public void setEventValue(int amt)
	{
		// Stores the signed amount: with factor -1 and amt 5 the level holds -5 and the label
		// becomes "5", while factor 1 stores 5 with label "+5".
		value = new GroundResourceLevel(factor*amt, (Component)this.getReasoner());
		if (factor == 1)
			this.setLabel("+"+amt);
		else
			this.setLabel(""+amt);
	}
	
	public void setEventValue(IIntegerVariable var)
	{
		// A null variable leaves the current value untouched; otherwise the parameter is pointed
		// back to this event before it is wrapped.
		if (var != null) {
			((Numeric)var).setReferenceAssertion(this);
			value = new ResourceLevel((Numeric)var, (Component)this.getReasoner());
		}
	}
	
	public void setEventValue(AssignableObject var)
	{
		if (var != null) {
			var.setReferenceAssertion(this);
			value = new ResourceLevel(var, (Component)this.getReasoner());
		}
	}
	
	public int getAmount()
	{
		// factor is applied a second time here, so for factor -1 a stored -5 reads back as 5,
		// while parametric amounts are returned without factor. Integer.MIN_VALUE signals that no
		// integer is known: a non-constant parameter, an unassigned or non-Integer object, or any
		// other kind of value.
		if (value instanceof GroundResourceLevel)
			return factor*((GroundResourceLevel)value).getAmount();
        if (value instanceof ResourceLevel) {
            if (((ResourceLevel)value).getValue() instanceof Numeric) {
                Numeric p = (Numeric)((ResourceLevel)value).getValue();
                if (p.isConstant())
                    return (Integer)((ShallowNumeric)p).getValue();
                else
                    return Integer.MIN_VALUE;
            }
            else
                if (((ResourceLevel)value).getValue() instanceof AssignableObject) {
                    if (((ResourceLevel)value).getValue().getValue() != null) {
                        if (((ResourceLevel)value).getValue().getValue() instanceof Integer) {
                            return (Integer)((ResourceLevel)value).getValue().getValue();
                        }
                        else
                            return Integer.MIN_VALUE;
                    }
                    else
                        return Integer.MIN_VALUE;
                }
        }
        return Integer.MIN_VALUE;
    }
	
	public Data getParametricAmount()
	{
		// A fixed amount has no parameter, so it yields null; for a ResourceLevel the wrapped Data
		// is returned, and any other value also yields null.
		if (value instanceof GroundResourceLevel)
			return null;
        if (value instanceof ResourceLevel) 
            return ((ResourceLevel)value).getValue();
        return null;
    }

	@Override
	public void clearScope() {
		scope = null;		
	}

	@Override
	public boolean evaluate(Element[] els) {
		// Always returns false, whatever elements are passed.
		return false;
	}

	@Override
	public Assertion importAssertion(Reasoner r, Element[] scope) 
	{	
		Allocation a = (Allocation) r.createAssertion(this.type);
		a.setScope(scope);
		// For a fixed amount this label is replaced by the one setEventValue builds.
		a.setLabel(this.getLabel());
		
		if (value instanceof GroundResourceLevel)
		{	
			// Math.abs removes the stored sign so that the new event's own factor decides it; a
			// stored -5 is passed on as 5.
			a.setEventValue(Math.abs(((GroundResourceLevel)value).getAmount()));
		}
		
		if (value instanceof ResourceLevel)
		{
			
			// The parameter is imported into the target reasoner's parameter manager, so r must be
			// a Component and the imported element must be a Numeric.
			Numeric par = (Numeric)((ResourceLevel)value).getValue().importElement(((Component)r).getParameterManager());
			a.setEventValue(par);
		}
		
		return a;
	}

	@Override
	public ReasonerEntity getExportedEntity()
	{
		TemporalElement temporal = (TemporalElement) temporalElement.getExportedEntity();				
		Value level = null;
		Numeric par = null;
		// Any value that is not a ResourceLevel is cast to GroundResourceLevel, so value must be
		// one of the two; the ground amount is copied already signed.
		if (value instanceof ResourceLevel)
		{
			par = (Numeric)((ResourceLevel)value).getValue().getExportedEntity();
			level = new ResourceLevel(par);
		}
		else
			level = new GroundResourceLevel(((GroundResourceLevel)value).getAmount());
		// The copy gets id -1, is given this event's knowledge maps and keeps its factor.
		Allocation new_a = new Allocation(-1,getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge,				
				getType(), temporal, level, factor);
		// The exported temporal element and parameter are pointed at the copy rather than at this
		// event.
		temporal.setReferenceAssertion(new_a);
		if (par != null)
			par.setReferenceAssertion(new_a);
		
		return new_a;
	}


}
