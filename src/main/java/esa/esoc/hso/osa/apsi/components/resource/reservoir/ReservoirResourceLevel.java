/*
 * Holds a reservoir level in one of three forms: a fixed amount with an optional slope, a bounded
 * range from minimum to maximum with a slope, or a link to a solver Numeric and/or
 * AssignableObject. toString, isConstant and getElementsToBeDeleted each pick the form by checking
 * the linked data and value before the fixed fields. getAmount only reports the fixed amount.
 */
package esa.esoc.hso.osa.apsi.components.resource.reservoir;

import esa.esoc.hso.osa.apsi.components.resource.ResourceLevel;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicValue;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.Numeric;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;

import java.util.Arrays;

/**
 * Value for a Reservoir resource component
 *
 */
public class ReservoirResourceLevel extends ResourceLevel
{
    private double value_ground;
    /**
     * Double.MIN_VALUE marks the slope as unset; it is the smallest positive double, so a real
     * slope equal to it would print as unset.
     */
    private double slope=Double.MIN_VALUE;
    private double min_value;
    private double max_value;
    private boolean bounded=false;

    private boolean inconsistent;

    public ReservoirResourceLevel(Component c)
    {
        super(c);
    }

    public ReservoirResourceLevel(double val, Component c)
    {
        super(c);
        value_ground = val;
        // A fixed amount is its own minimum and maximum.
        min_value=val;
        max_value=val;
    }

    public ReservoirResourceLevel(double val,double slope, Component c)
    {
        super(c);
        value_ground = val;
        min_value=val;
        max_value=val;
        this.slope=slope;
    }



    /**
     * value_ground is not set here, so getAmount returns 0.0 for a bounded level.
     */
    public ReservoirResourceLevel(double min_val,double max_val,double slope, Component c)
    {
        super(c);
        min_value = min_val;
        max_value = max_val;
        bounded=true;
        this.slope=slope;
    }


    public ReservoirResourceLevel(Data d, Component c)
    {
        super(c);
        // An object that is both an AssignableObject and a Numeric fills both fields.
        if (d instanceof AssignableObject)
            data = (AssignableObject)d;
        if (d instanceof Numeric)
           value = (Numeric)d;
    }

    public ReservoirResourceLevel(AssignableObject d, Component c)
    {
        super(c);
        data = d;
    }

    public ReservoirResourceLevel(Numeric d, Component c)
    {
        super(c);
        value = d;
    }

    @Override
    public String toString()
    {
        String s = new String();
        // The linked object takes precedence, then the Numeric, then the fixed fields. An array
        // value prints with extra brackets, e.g. "[[1, 2]]", and an unassigned object prints by
        // its name.
        if (data != null)
        {
            if (data.getValue() != null)
            {
                if (data.getValue() instanceof Object[])
                    s+="["+Arrays.toString((Object[])data.getValue())+"]";
                else
                    s+="["+data.getValue().toString()+"]";
            }
            else
                s+="["+data.getName()+"]";
            return s;
        }

        if (value != null)
        {
            s+="["+value.getName()+"]";
            return s;
        }
        if (!bounded)
        {
            // Amount 3.0 with slope 0.5 prints "[3.0,0.5]"; with no slope it prints "[3.0]".
            if(slope!=Double.MIN_VALUE)
            {
                s+="["+value_ground +","+slope+"]";
            }
            else
            {
                s+="["+value_ground +"]";
            }
        }
        else
        {
            if (slope!=Double.MIN_VALUE)
            {
                s="["+min_value+","+max_value+","+slope+"]";
            }
            else
            {
                s="["+min_value+","+max_value+"]";
            }
        }

        return s;
    }

    @Override
    public void setValue(Data amount)
    {
        // Neither field is cleared, so a previously set field stays beside the new one.
        if (amount instanceof Numeric)
            value = (Numeric)amount;
        if (amount instanceof AssignableObject)
            data = (AssignableObject)amount;
    }

    @Override
    public boolean isInconsistent()
    {
        return inconsistent;
    }

    public void setInconsistent(boolean inconsistent)
    {
        this.inconsistent = inconsistent;
    }

    @Override
    public BasicValue getZero() 
    {
        // Uses the amount-and-slope constructor: amount 0, slope 0, unbounded, printing
        // "[0.0,0.0]".
        return new ReservoirResourceLevel(0.0,0.0,comp);
    }

    /**
     * A Numeric held in value does not affect the result; only bounded and data count.
     */
    @Override
    public boolean isConstant()
    {
        /* if data is null and the resourceGround is bounded then it is a non-constant resource*/
        return !(bounded) && (data == null);
    }

    @Override
    public boolean isUndecided()
    {
        return false;
    }

    @Override
    public boolean isCountable()
    {
        return true;
    }

    @Override
    public boolean isOrdered()
    {
        return true;
    }


    public double getAmount()
    {
        return value_ground;
    }

    public boolean isBounded() {
        return bounded;
    }

    public void setBounded(boolean bounded) {
        this.bounded = bounded;
    }

    public double getMinAmount() {
        return min_value;
    }

    public double getMaxAmount() {
        return max_value;
    }

    public double getSlope() {
        return slope;
    }

    public void setSlope(double slope) {
        this.slope = slope;
    }

    @Override
    public Element[] getElementsToBeDeleted() 
    {
        // Only one element is returned: the Numeric if set, otherwise the linked object, and null
        // when neither exists.
        if(value!=null)
            return new Element[]{value};
        else 
            if (data!=null)
                return new Element[]{data};
        return null;
    }


}
