/*
 * Builds a fresh domain before each test from DomainBuilderData, with a temporal module over 0 to
 * 100, an empty data manager and one reusable resource named power. The tests then check three
 * things. Over-allocation and forbidden value transitions must show up as flaws of the extracted
 * timelines. Multi-level activities must be exported with the right level type. And
 * ComponentProblemBuilderData for a single decision must rebuild into reservoir and ground state
 * variable assertions, or be produced from one. The flaws helper serves the flaw tests, and the
 * problem and decisionData helpers link builder data to already created elements through their
 * ids.
 */
package esa.esoc.hso.osa.apsi.trf.builder.domain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esa.esoc.hso.osa.apsi.components.resource.ResourceOverflowFlaw;
import esa.esoc.hso.osa.apsi.components.resource.reusable.Activity;
import esa.esoc.hso.osa.apsi.components.resource.reusable.GroundResourceMultiLevel;
import esa.esoc.hso.osa.apsi.components.resource.reusable.ResourceMultiLevel;
import esa.esoc.hso.osa.apsi.components.resource.reusable.ReusableResource;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariableValueTransitionFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundValueChoice;
import esa.esoc.hso.osa.apsi.trf.builder.FrameworkBuilder;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerTypes;
import esa.esoc.hso.osa.apsi.trf.builder.component.ComponentBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.component.ComponentProblemBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.component.module.ResourceBuilder;
import esa.esoc.hso.osa.apsi.trf.builder.component.module.ResourceBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.component.module.StateVariableBuilder;
import esa.esoc.hso.osa.apsi.trf.builder.data.DataManagerBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.time.TemporalModuleBuilderData;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.DefaultTimelineExtractionProcedure;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlawsQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInterval;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * A domain built by FrameworkBuilder from DomainBuilderData (temporal module,
 * CSP data manager, reusable resource), with a state variable added to it; the
 * flaws of the extracted timelines are checked.
 */
public class DomainBuilderTest {

	/**
	 * Rebuilt before every test, so components and decisions added by one test never reach
	 * another.
	 */
	private DomainManager domain;

	@Before
	public void build() {
		DomainBuilderData data = new DomainBuilderData();
		data.name = "domain";
		data.temporalModule = new TemporalModuleBuilderData();
		data.temporalModule.origin = 0;
		data.temporalModule.horizon = 100;
		data.temporalModule.max_time_points = 200;
		data.dataManager = new DataManagerBuilderData();
		// No data types are declared; an empty array is given instead of leaving the field unset.
		data.dataManager.types = new DataManagerBuilderData.DataTypeBuilderData[0];
		ResourceBuilderData res = new ResourceBuilderData();
		res.reasoner_type = "REUSABLE_RESOURCE";
		res.reusable = true;
		res.name = "power";
		data.components = new ComponentBuilderData[] {res};
		domain = (DomainManager) FrameworkBuilder.createModule(data, ReasonerTypes.class);
	}

	/**
	 * Extracts the timeline and runs FLAWS_QUERY on it, asserting that both succeed. The returned
	 * list is a fixed-size view over the query's flaw array.
	 */
	static List<Flaw> flaws(Component c, Timeline tl) {
		assertTrue(c.extractTimeline(tl));
		TimelineFlawsQuery q = (TimelineFlawsQuery) c.createElementQuery("FLAWS_QUERY");
		q.setTimeline(tl);
		assertTrue(c.askQuery(q));
		return Arrays.<Flaw>asList(q.getFlaws());
	}

	/**
	 * Makes an activity with a fixed interval from from to to that uses amount of the timeline.
	 */
	private Activity activity(ReusableResource r, Timeline tl, long from, long to, int amount) {
		Activity a = (Activity) r.createAssertion("STATIC_ACTIVITY");
		a.setScope(tl);
		a.setActivityValue(amount);
		((IStaticTimeInterval) a.getTemporalElement()).setFromOccurrence(from);
		((IStaticTimeInterval) a.getTemporalElement()).setToOccurrence(to);
		return a;
	}

	/**
	 * Makes a value choice on tl. Whether its temporal element is an instant or an interval
	 * depends on the state variable type.
	 */
	private ValueChoice value(StateVariable sv, Timeline tl, String symbol, long from, long to) {
		ValueChoice vc = (ValueChoice) sv.createAssertion("STATIC_VALUE_CHOICE");
		vc.setScope(tl);
		vc.setValue(symbol);
		// For an instant only from is used, and to is ignored.
		if (vc.getTemporalElement() instanceof IStaticTimeInstant) {
			// an impulsive value is a time instant
			((IStaticTimeInstant) vc.getTemporalElement()).setOccurrence(from);
			return vc;
		}
		((IStaticTimeInterval) vc.getTemporalElement()).setFromOccurrence(from);
		((IStaticTimeInterval) vc.getTemporalElement()).setToOccurrence(to);
		return vc;
	}

	@Test
	public void overAllocationIsAFlaw() {
		ReusableResource power = (ReusableResource) domain.getComponent("power");
		Timeline tl = (Timeline) power.createElement("FLEXIBLE");
		tl.setLabel("bus");
		// The capacity is set per timeline, at 5 for the timeline labelled bus.
		power.setCapacity(5, tl);
		assertTrue(domain.add(activity(power, tl, 10, 30, 3)));
		assertTrue(domain.add(activity(power, tl, 20, 40, 4)));
		List<Flaw> flaws = flaws(power, tl);
		// 3 + 4 over [20,30] is the only level above the capacity
		assertEquals(1, flaws.size());
		// Counting values from the origin: 0 to 10 is empty, 10 to 20 holds 3, and 20 to 30 holds
		// 7. Index 2 is therefore the over-allocated value.
		assertEquals(2, ((ResourceOverflowFlaw) flaws.get(0)).getFrom());
	}

	@Test
	public void multiLevelActivitiesAreExported() {
		ReusableResource power = (ReusableResource) domain.getComponent("power");
		Timeline tl = (Timeline) power.createElement("FLEXIBLE");
		tl.setLabel("bus");
		Activity a = activity(power, tl, 10, 30, 0);
		// The multi-value replaces the amount of 0 given above. An int array exports as a ground
		// level holding {3}.
		a.setActivityMultiValue(new int[] {3});
		Activity exported = (Activity) a.getExportedEntity();
		assertArrayEquals(new int[] {3}, ((GroundResourceMultiLevel) exported.getValue()).getAmount());
		// An empty Element array exports instead as a symbolic level. Its first variable is named
		// from ?q_ and the timeline label bus.
		a.setActivityMultiValue(new Element[0]);
		exported = (Activity) a.getExportedEntity();
		assertEquals("?q_bus", ((ResourceMultiLevel) exported.getValue()).getValue()[0].getName());
	}

	@Test
	public void forbiddenTransitionIsAFlaw() {
		// The same check runs on an interval-based and on an impulsive state variable type.
		forbiddenTransitionIsAFlaw("STATE_VARIABLE");
	}

	@Test
	public void forbiddenImpulsiveTransitionIsAFlaw() {
		forbiddenTransitionIsAFlaw("IMPULSIVE_STATE_VARIABLE");
	}

	private void forbiddenTransitionIsAFlaw(String type) {
		StateVariable sv = (StateVariable) domain.createComponent("camera", type);
		for (String v : new String[] {"Idle", "Busy", "Off"})
			sv.addValue(v, null, 1, 100);
		// Allowed transitions are Idle to Busy, Busy to Idle and Idle to Off only. Busy to Off,
		// placed on the timeline below, is not among them.
		sv.setTransitionConstraint("Idle", "Busy");
		sv.setTransitionConstraint("Busy", "Idle");
		sv.setTransitionConstraint("Idle", "Off");
		assertTrue(domain.addComponent(sv));
		Timeline tl = (Timeline) sv.createElement("FLEXIBLE");
		tl.setLabel("mode");
		assertTrue(domain.add(value(sv, tl, "Busy", 0, 10)));
		assertTrue(domain.add(value(sv, tl, "Off", 10, 20)));
		// Only transition flaws are counted; flaws of any other type on this timeline are ignored.
		int found = 0;
		for (Flaw f : flaws(sv, tl))
			if (f instanceof StateVariableValueTransitionFlaw) {
				// Busy -> Off, at the second transition
				assertEquals(1, ((StateVariableValueTransitionFlaw) f).getTransitionId());
				found++;
			}
		assertEquals(1, found);
	}

	/** A problem holding the given element under its own id. */
	private static Problem problem(Reasoner r, Element e) {
		// elements_matching maps the element's id to itself, so builder data naming that id
		// resolves to the same element.
		Problem p = new Problem(r);
		p.elements.add(e);
		p.elements_matching.put(e.getId(), e.getId());
		return p;
	}

	/** Builder data of one flexible timeline with one decision on it, over the interval of the given id. */
	private static ComponentProblemBuilderData decisionData(Object data, int interval) {
		// One timeline with id 7 and one decision with id 3 on it. An Integer payload goes to the
		// int constructor, and anything else goes to the Object one.
		ComponentProblemBuilderData d = new ComponentProblemBuilderData("");
		d.problem_identifier = "p";
		d.timelines = new ComponentProblemBuilderData.timeline[] {
				new ComponentProblemBuilderData.timeline(7, "tl", DefaultTimelineExtractionProcedure.FLEXIBLE.getName(), false, null, null) };
		d.decisions = new ComponentProblemBuilderData.decision[] {
				data instanceof Integer ? new ComponentProblemBuilderData.decision(3, "d", false, new int[] {7}, ((Integer) data).intValue(), interval, null, null)
						: new ComponentProblemBuilderData.decision(3, "d", false, new int[] {7}, data, interval, null, null) };
		return d;
	}

	@Test
	public void reservoirDecisionIsRebuiltWithItsSlope() {
		Component battery = domain.createComponent("battery", "RESERVOIR_RESOURCE");
		assertTrue(domain.addComponent(battery));
		Element interval = domain.getTemporalModule().createElement("INTERVAL");
		// The temporal problem maps the interval's id so the rebuilt decision takes that interval.
		// The data manager problem is empty because a slope needs no predicate.
		Problem p = new ResourceBuilder().createProblem(decisionData(Double.valueOf(2.5), interval.getId()), battery, null,
				problem(domain.getTemporalModule(), interval), new Problem(domain.getDataManager()));
		// The reservoir Activity is written with its full name because the simple name Activity
		// refers to the reusable one imported above.
		assertEquals(2.5, ((esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity) p.assertions.get(0)).getSlopeAmount(), 0);
	}

	@Test
	public void groundValueChoiceIsRebuiltAsAGroundValueChoice() {
		StateVariable sv = (StateVariable) domain.createComponent("camera", "GROUND_STATE_VARIABLE");
		Predicate idle = sv.addValue("Idle", null, 1, 100);
		assertTrue(domain.addComponent(sv));
		Element interval = domain.getTemporalModule().createElement("INTERVAL");
		// Here the data manager problem maps the Idle predicate, so the decision's Integer payload
		// resolves to that predicate.
		Problem p = new StateVariableBuilder().createProblem(decisionData(idle.getId(), interval.getId()), sv, null,
				problem(domain.getTemporalModule(), interval), problem(domain.getDataManager(), idle));
		assertEquals(idle, ((GroundValueChoice) p.assertions.get(0)).getPredicate());
	}

	@Test
	public void reservoirDecisionIsExportedWithItsSlope() {
		Component battery = domain.createComponent("battery", "RESERVOIR_RESOURCE");
		assertTrue(domain.addComponent(battery));
		esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity a = (esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity) battery
				.createAssertion("ACTIVITY");
		a.setScope((Timeline) battery.createElement("FLEXIBLE"));
		a.setSlopeValue(2.5);
		Problem p = new Problem(battery);
		p.assertions.add(a);
		ResourceBuilder builder = new ResourceBuilder();
		// The builder's type is set before producing builder data. The two empty maps are passed
		// to createProblemBuilderData as well.
		builder.setType(ReasonerTypes.RESERVOIR_RESOURCE);
		ComponentProblemBuilderData d = (ComponentProblemBuilderData) builder.createProblemBuilderData(p, "p", new HashMap<Integer, Integer>(),
				new HashMap<Integer, Integer>());
		// The data is compared as an Object, so it must be a Double equal to 2.5, the slope set
		// above.
		assertEquals(2.5, d.decisions[0].data);
	}
}
