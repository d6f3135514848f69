package esa.esoc.hso.osa.apsi.components.resource.reservoir;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ConsistencyFeature;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

/**
 *
 * Class implementing the Consistency Feature necessary to model the reservoir resource.
 * The Capacity constraint defines the maximum and the minimum level of the resource
 * on the reference timeline
 *
 */

public class Capacity extends ConsistencyFeature
{
    private ReservoirResourceLevel maximum;
    private ReservoirResourceLevel minimum;
    private Timeline timeline;


    public Capacity(Reasoner c, int id)
    {
        super(c, id);
    }

    public ReservoirResourceLevel getMaximum()
    {
        return maximum;
    }

    public void setMaximum(ReservoirResourceLevel newVal)
    {
        maximum = newVal;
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
        ret+="Capacity constraint: " + "[" + minimum + ", " + maximum + "]";
        return ret;
    }

    public ReservoirResourceLevel getMinimum() {
        return minimum;
    }

    public void setMinimum(ReservoirResourceLevel minimum) {
        this.minimum = minimum;
    }
}
