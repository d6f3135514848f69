/*
 * Timeline flaw of the reservoir PRODUCTION type, holding just its owner component and timeline.
 * Its short label covers both production and consumption.
 */
package esa.esoc.hso.osa.apsi.components.resource.reservoir;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;

public class ResourceProductionFlaw extends TimelineFlaw {
	public ResourceProductionFlaw(Component owner, Timeline tl) {
		super(owner, ReservoirResourceFlawType.PRODUCTION);
		this.tl = tl;
	}
	@Override
	public String getShortString() {
		return "Resource Production/Consumption Flaw";
	}
}
