/*
 * Consistency feature pairing a maximum ground level with the timeline it applies to. Both fields
 * are filled by setters after construction, and toString shows only the maximum.
 */
package esa.esoc.hso.osa.apsi.components.resource.reusable;

import esa.esoc.hso.osa.apsi.components.resource.GroundResourceLevel;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ConsistencyFeature;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

public class Capacity extends ConsistencyFeature {
	private GroundResourceLevel maximum;
	private Timeline timeline;

	public Capacity(Reasoner reasoner, int id) {
		super(reasoner, id);
	}

	public GroundResourceLevel getMaximum() {
		return maximum;
	}

	public void setMaximum(GroundResourceLevel newVal) {
		maximum = newVal;
	}

	public Timeline getReferenceTimeline() {
		return timeline;
	}

	/**
	 * The setter is setRefernceTimeline while the getter is getReferenceTimeline; callers must use
	 * these exact names.
	 */
	public void setRefernceTimeline(Timeline newVal) {
		timeline = newVal;
	}

	@Override
	public String toString() {
		String ret = new String();
		ret += "Capacity constraint: " + maximum;
		return ret;
	}

}
