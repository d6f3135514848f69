/*
 * Builds a domain holding only a consumable resource named memory through FrameworkBuilder, then
 * places three timed productions and consumptions on one flexible timeline. It extracts the
 * timeline, checks the stepwise levels, and asks the resource's flaws query for the underflow
 * those levels cause. The availability pair is attached to the timeline as knowledge keyed by
 * ConsumableResource before any event is added. The timeline is extracted before it is queried, so
 * the query sees the levels checked just above it.
 */
package esa.esoc.hso.osa.apsi.components.resource.consumable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esa.esoc.hso.osa.apsi.components.resource.GroundResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.ResourceUnderflowFlaw;
import esa.esoc.hso.osa.apsi.trf.builder.FrameworkBuilder;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerTypes;
import esa.esoc.hso.osa.apsi.trf.builder.component.ComponentBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.component.module.ResourceBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.data.DataManagerBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.domain.DomainBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.time.TemporalModuleBuilderData;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlawsQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInstant;

import org.junit.Test;

/**
 * Productions and consumptions on a consumable resource whose availability is
 * given, as the domain compiler gives it, as knowledge of the timeline.
 */
public class ConsumableResourceTest {

	/**
	 * Makes one instantaneous event of the given assertion type at time at. The amount is passed
	 * as a positive number for both types, and the expected levels show that STATIC_CONSUMPTION
	 * subtracts it.
	 */
	private Allocation event(ConsumableResource r, Timeline tl, String type, long at, int amount) {
		Allocation a = (Allocation) r.createAssertion(type);
		a.setScope(tl);
		// Pinning the occurrence makes the event's time fixed rather than flexible, so the
		// extracted levels fall at exact instants.
		a.setEventValue(amount);
		((IStaticTimeInstant) a.getTemporalElement()).setOccurrence(at);
		return a;
	}

	@Test
	public void consumingMoreThanProducedIsAnUnderflow() {
		DomainBuilderData data = new DomainBuilderData();
		data.temporalModule = new TemporalModuleBuilderData();
		// A horizon of 100 covers all three events, which fall at 10, 20 and 30.
		data.temporalModule.horizon = 100;
		data.temporalModule.max_time_points = 100;
		data.dataManager = new DataManagerBuilderData();
		data.dataManager.types = new DataManagerBuilderData.DataTypeBuilderData[0];
		ResourceBuilderData res = new ResourceBuilderData();
		res.reasoner_type = "CONSUMABLE_RESOURCE";
		res.consumable = true;
		res.name = "memory";
		data.components = new ComponentBuilderData[] {res};
		DomainManager domain = (DomainManager) FrameworkBuilder.createModule(data, ReasonerTypes.class);

		ConsumableResource memory = (ConsumableResource) domain.getComponent("memory");
		Timeline tl = (Timeline) memory.createElement("FLEXIBLE");
		// The pair 0 and 10 is given as the timeline's availability knowledge. The level -2
		// reached after the consumption is the only one below 0, and no level goes above 10, so
		// exactly one underflow flaw is expected.
		tl.setSolverSpecificKnowledge(ConsumableResource.class, new Integer[] {0, 10});
		assertTrue(domain.add(event(memory, tl, "STATIC_PRODUCTION", 10, 3)));
		assertTrue(domain.add(event(memory, tl, "STATIC_CONSUMPTION", 20, 5)));
		assertTrue(domain.add(event(memory, tl, "STATIC_PRODUCTION", 30, 4)));
		// Extraction turns the three events into the ordered resource levels read below, and it
		// must succeed for those reads to mean anything.
		assertTrue(memory.extractTimeline(tl));

		// origin 0, +3 at 10, -5 at 20, +4 at 30
		int[] levels = {0, 3, -2, 2, 2};
		// Five values: the opening level, one after each event, and a trailing value that repeats
		// 2.
		assertEquals(levels.length, tl.getValues().size());
		for (int i = 0; i < levels.length; i++)
			assertEquals(levels[i], ((GroundResourceLevel) tl.getValues().get(i)).getAmount());

		TimelineFlawsQuery q = (TimelineFlawsQuery) memory.createElementQuery("FLAWS_QUERY");
		q.setTimeline(tl);
		memory.askQuery(q);
		assertEquals(1, q.getFlaws().length);
		// getFrom is 2, the index of the -2 level in the levels array. That is the segment between
		// the consumption at 20 and the production at 30.
		assertEquals(2, ((ResourceUnderflowFlaw) q.getFlaws()[0]).getFrom());
	}
}
