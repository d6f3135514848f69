/*
 * Checks that a pulse timeline drops a removed transition. Two instants from a fresh
 * STPTemporalModule with window 0 to 1000 are added, and the first is removed. Only the second
 * transition and a single value should remain.
 */
package esa.esoc.hso.osa.apsi.trf.framework.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;

import java.util.Arrays;

import org.junit.Test;

public class TimeFlexibleTimelineTest {

	@Test
	public void removeTakesOutAnAddedPulse() {
		Element[] p = new STPTemporalModule(0L, 1000L, 300).createElement(TemporalElementType.INSTANT, 2);
		TimeFlexibleTimeline tl = new TimeFlexibleTimeline(null, 1);
		tl.Add((TemporalElement) p[0], null, null);
		tl.Add((TemporalElement) p[1], null, null);

		// Remove returns true because the instant was on the timeline.
		assertTrue(tl.Remove((TemporalElement) p[0]));
		assertEquals(Arrays.asList(p[1]), tl.getTransitions());
		assertEquals(1, tl.getValues().size());
	}
}
