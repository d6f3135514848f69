/*
 * Timeline flaw of the reservoir ALLOCATION_DURATION type. It carries only its owner component and
 * the timeline it was found on, and it always reports the same fixed short label.
 */
package esa.esoc.hso.osa.apsi.components.resource.reservoir;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;

public class ResourceAllocationDurationFlaw extends TimelineFlaw {

    public ResourceAllocationDurationFlaw(Component owner, Timeline tl) {
        super(owner, ReservoirResourceFlawType.ALLOCATION_DURATION);
        this.tl = tl;
    }

    @Override
    public String getShortString() {
        return "Resource Allocation Duration";
    }
}
