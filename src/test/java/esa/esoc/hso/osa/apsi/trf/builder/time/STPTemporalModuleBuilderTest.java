/*
 * Builds an STP temporal module and a two-interval problem with STPTemporalModuleBuilder from
 * plain builder data, imports the problem, posts its assertions, then checks the bounds and
 * distances that element queries return. Each test first calls build, which sets the fields tm, a,
 * b and posted. The bounds and distance helpers and the assertions rely on those fields, so build
 * must run before them. The tests vary the solver class, the origin and the time scale, then check
 * that a contradicting constraint is refused and that a retraction widens the network again.
 */
package esa.esoc.hso.osa.apsi.trf.builder.time;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esa.esoc.hso.osa.apsi.trf.builder.ReasonerTypes;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.FullPathConsistency;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.SPSPNetwork;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTimeInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPBound;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPDistance;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionType;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryType;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryTypeEnhanced;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A temporal module and problem built by the builder from their portable data: intervals A and B
 * in [0, 100], A lasting 10 to 20, B lasting 30, and B starting 5 after A ends.
 */
public class STPTemporalModuleBuilderTest {

	/**
	 * The module under test and the intervals A and B as they are resolved inside it; every build
	 * call replaces them.
	 */
	private STPTemporalModule tm;
	private STPTimeInterval a, b;
	/**
	 * Assertions that the imported problem produced, kept so that a test can pick one out and
	 * retract it.
	 */
	private List<Assertion> posted;

	/**
	 * Uses the builder's default solver (null), origin 0 and unscaled time.
	 */
	private void build(String solver) {
		build(solver, 0, null);
	}

	/** The same problem in [origin, origin + 100], in time_scale units when one is given. */
	private void build(String solver, long origin, String time_scale) {
		STPTemporalModuleBuilder builder = new STPTemporalModuleBuilder();
		builder.setType(ReasonerTypes.STP_TEMPORAL_MODULE);

		// The window has length 100 from the origin, so every expected bound in the tests is the
		// origin plus a fixed offset.
		TemporalModuleBuilderData md = new TemporalModuleBuilderData();
		md.name = "Time";
		md.origin = origin;
		md.horizon = origin + 100;
		// room for the SPSP network's origin and horizon slots
		md.max_time_points = 10;
		md.solver = solver;
		// Only when a scale is given does the module switch to SCALED_TIME data; otherwise origin
		// and horizon stay in plain units.
		if (time_scale != null) {
			md.temporal_data_type = "SCALED_TIME";
			md.time_scale = time_scale;
		}
		tm = (STPTemporalModule) builder.createModule(md);

		TemporalProblemBuilderData pd = new TemporalProblemBuilderData();
		pd.problem_identifier = "test";
		// The four instants 11, 12, 21 and 22 are the start and end points that the interval
		// records below give to A (id 10) and B (id 20).
		pd.instants = new TemporalProblemBuilderData.instant[4];
		int[] ids = { 11, 12, 21, 22 };
		for (int i = 0; i < 4; i++)
			pd.instants[i] = new TemporalProblemBuilderData.instant(ids[i], "INSTANT", "tp" + ids[i], 0, true, null, null);
		pd.intervals = new TemporalProblemBuilderData.interval[] {
				new TemporalProblemBuilderData.interval(10, "INTERVAL", "A", 11, 12, true, null, null),
				new TemporalProblemBuilderData.interval(20, "INTERVAL", "B", 21, 22, true, null, null) };
		// Constraint records name their intervals by the ids 10 and 20, with -1 where a duration
		// involves only one interval. Each pair is a [min, max] distance, so B lasts exactly 30
		// and B starts exactly 5 after A ends.
		pd.constraints = new TemporalProblemBuilderData.constraint[] {
				new TemporalProblemBuilderData.constraint(1, "DURATION", "IntervalInterval.Duration", null, 10, -1, new long[][] { { 10, 20 } }, null, null),
				new TemporalProblemBuilderData.constraint(2, "DURATION", "IntervalInterval.Duration", null, 20, -1, new long[][] { { 30, 30 } }, null, null),
				new TemporalProblemBuilderData.constraint(3, "BEFORE", "IntervalInterval.Before", null, 10, 20, new long[][] { { 5, 5 } }, null, null) };

		Problem p = builder.createProblem(pd, tm, null);
		// The copy keeps elements_matching as it was before importProblem. The lookups below pass
		// a builder id through the copy, then through p.elements_matching as it is after import,
		// to reach the module's own element.
		Map<Integer, Integer> to_problem = new HashMap<Integer, Integer>(p.elements_matching);
		posted = tm.importProblem(p).assertions;
		// All assertions must be accepted in one add; if they are not, the problem as built is
		// already inconsistent and every test fails here.
		assertTrue(tm.add(posted.toArray(new Assertion[posted.size()])));

		a = (STPTimeInterval) tm.getElement(p.elements_matching.get(to_problem.get(10)));
		b = (STPTimeInterval) tm.getElement(p.elements_matching.get(to_problem.get(20)));
	}

	/**
	 * Returns the lower and upper bound of one time point, read from a TIME_POINT_BOUND query that
	 * askQuery fills in place.
	 */
	private long[] bounds(TimeInstant t) {
		TPBound q = (TPBound) tm.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
		q.setTimeInstant(t);
		tm.askQuery(q);
		return new long[] { q.getLowerBound(), q.getUpperBound() };
	}

	/**
	 * Returns the min and max of to minus from, read from a TIME_POINTS_DISTANCE query.
	 */
	private long[] distance(TimeInstant from, TimeInstant to) {
		TPDistance q = (TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);
		q.setTi(from);
		q.setTj(to);
		tm.askQuery(q);
		return new long[] { q.getMin(), q.getMax() };
	}

	@Test
	public void builtProblemGivesBoundsAndDistances() {
		build(null);
		// B can start no earlier than 0 + 10 + 5 = 15 (A at the origin with its shortest length).
		// It can start no later than 100 - 30 = 70, so that it ends by the horizon. A's end is
		// then at most 70 - 5 = 65.
		assertArrayEquals(new long[] { 15, 70 }, bounds(b.getFrom()));
		assertArrayEquals(new long[] { 10, 65 }, bounds(a.getTo()));
		// A's start to B's end adds A's 10 to 20, the gap of 5 and B's 30, giving 45 to 55.
		assertArrayEquals(new long[] { 45, 55 }, distance(a.getFrom(), b.getTo()));
	}

	@Test
	public void spspNetworkGivesBoundsFromANonZeroOrigin() {
		build(SPSPNetwork.class.getName(), 10, null);
		// With origin 10 every bound moves by 10: B's start spans 25 to 80 and A's end 20 to 75.
		assertArrayEquals(new long[] { 25, 80 }, bounds(b.getFrom()));
		assertArrayEquals(new long[] { 20, 75 }, bounds(a.getTo()));
	}

	@Test
	public void scaledOriginOfOverAYearIsReadInSeconds() {
		// one year and 5 seconds
		build(null, 31536005, "SEC");
		// The bounds are the origin plus the same offsets 15 and 70, so the large origin passes
		// through the SEC scale unchanged.
		assertArrayEquals(new long[] { 31536020, 31536075 }, bounds(b.getFrom()));
	}

	@Test
	public void contradictingConstraintIsRejectedAndLeavesTheNetwork() {
		build(null);
		// B before A closes a negative cycle with A before B
		TemporalDistanceConstraint c = (TemporalDistanceConstraint) tm.createAssertion(TemporalAssertionType.BEFORE);
		c.setFrom(b);
		c.setTo(a);
		assertFalse(tm.add(c));
		// B's start still spans 15 to 70, so the refused constraint moved no bound.
		assertArrayEquals(new long[] { 15, 70 }, bounds(b.getFrom()));
		assertFalse(tm.getAssertions().contains(c));
	}

	@Test
	public void incrementalNetworkWidensAgainOnRetract() {
		build(FullPathConsistency.class.getName());
		assertArrayEquals(new long[] { 15, 70 }, bounds(b.getFrom()));
		// Keeps the last BEFORE among the posted assertions, the only one that build creates.
		Assertion before = null;
		for (Assertion x : posted)
			if (x.getType().equals(TemporalAssertionType.BEFORE))
				before = x;
		assertTrue(tm.retract(before));
		// Without the gap, B's start falls back to the horizon limits 0 to 100 - 30 = 70.
		assertArrayEquals(new long[] { 0, 70 }, bounds(b.getFrom()));
		// B's end (30 to 100) minus A's start (0 to 100 - 10 = 90) spans 30 - 90 = -60 up to 100 -
		// 0 = 100.
		assertArrayEquals(new long[] { -60, 100 }, distance(a.getFrom(), b.getTo()));
	}
}
