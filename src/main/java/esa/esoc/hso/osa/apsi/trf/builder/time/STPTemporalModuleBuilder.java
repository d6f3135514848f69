/*
 * Converts STP temporal modules and their problems to and from the portable builder data, in both
 * directions. createModule picks the solver class (APSPNetwork unless named) and the time format
 * from the data, and createBuilderData writes those same fields back from a module.
 * createProblemBuilderData writes a problem's instants, intervals and constraints by their ids,
 * leaving out the origin, the horizon, the constraints touching them and derived assertions.
 * createProblem rebuilds a problem in three passes (intervals with their end points, then the
 * remaining instants, then the constraints), resolving data ids through a map filled by register,
 * which hands out problem ids from the problem's counters in creation order.
 */
package esa.esoc.hso.osa.apsi.trf.builder.time;

import esa.esoc.hso.osa.apsi.trf.builder.ReasonerBuilder;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerProblemBuilderData;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.APSPNetwork;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IDistanceConstraintType;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IntervalInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IntervalPoint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.PointInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.PointPoint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTimeInstant;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTimeInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.SimpleDistanceConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionType;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TemporalDatabaseType;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TimeScale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builder of {@link STPTemporalModule}s (ReasonerTypes.STP_TEMPORAL_MODULE) and of their
 * problems, through the portable {@link TemporalModuleBuilderData} and
 * {@link TemporalProblemBuilderData}.
 * <p>
 * A problem holds detached time instants, intervals and constraints, identified within the
 * problem; importing it into the module (Reasoner.importProblem) creates them there. The origin
 * and horizon of a module are not part of its problems: they exist in every module.
 */
public class STPTemporalModuleBuilder extends ReasonerBuilder {

	public Logger log = LoggerFactory.getLogger(this.getClass());

	public STPTemporalModuleBuilder() {

	}

	@Override
	public Reasoner createModule(ReasonerBuilderData data) {

		TemporalModuleBuilderData tdata = (TemporalModuleBuilderData) data;

		// The solver is loaded by its fully qualified name, the same form createBuilderData writes
		// with getClass().getName(), so a written module reads back with the same solver; an
		// unknown name becomes a TemporalRuntimeException.
		Class<?> solver = APSPNetwork.class;
		if (tdata.solver != null) {
			try {
				solver = Class.forName(tdata.solver);
			} catch (ClassNotFoundException e) {
				throw new TemporalRuntimeException("[STP Temporal Module Builder] Unknown STP solver " + tdata.solver);
			}
		}

		// A missing format means unformatted time; a name that matches no constant makes valueOf
		// throw IllegalArgumentException.
		TemporalDatabaseType db_type = TemporalDatabaseType.UNFORMATTED_TIME;
		if (tdata.temporal_data_type != null)
			db_type = TemporalDatabaseType.valueOf(tdata.temporal_data_type);

		STPTemporalModule tm = null;
		// Scaled time falls back to milliseconds when no scale is given; date time passes a null
		// zone to the module when none is given.
		if (db_type.equals(TemporalDatabaseType.SCALED_TIME)) {
			TimeScale scale = tdata.time_scale != null ? TimeScale.valueOf(tdata.time_scale) : TimeScale.MILLISEC;
			tm = new STPTemporalModule(new TRFTime(tdata.origin, scale), new TRFTime(tdata.horizon, scale), scale, tdata.max_time_points, solver);
		} else if (db_type.equals(TemporalDatabaseType.DATE_TIME)) {
			TimeZone zone = tdata.time_zone != null ? TimeZone.getTimeZone(tdata.time_zone) : null;
			tm = new STPTemporalModule(new TRFDate(tdata.origin, zone), new TRFDate(tdata.horizon, zone), zone, tdata.max_time_points, solver);
		} else
			tm = new STPTemporalModule(tdata.origin, tdata.horizon, tdata.max_time_points, solver);

		tm.setName(tdata.name);
		tm.setReasonerType(this.type);
		return tm;
	}

	@Override
	public ReasonerBuilderData createBuilderData(Reasoner r, Object module_identifier) {

		STPTemporalModule tm = (STPTemporalModule) r;
		TemporalModuleBuilderData rb = new TemporalModuleBuilderData();
		rb.module_identifier = module_identifier;
		if (r.getReasonerType() != null)
			rb.reasoner_type = r.getReasonerType().getName();
		rb.name = r.getName();

		// Enum names and the zone ID are stored so that createModule's valueOf and
		// TimeZone.getTimeZone read them back unchanged.
		rb.temporal_data_type = tm.getTemporalDatabaseType().name();
		rb.origin = tm.getO();
		rb.horizon = tm.getH();
		rb.max_time_points = tm.get_max_num_of_tp();
		if (tm.getSolver() != null)
			rb.solver = tm.getSolver().getClass().getName();
		if (tm.getTimeScale() != null)
			rb.time_scale = tm.getTimeScale().name();
		if (tm.getTimeZone() != null)
			rb.time_zone = tm.getTimeZone().getID();
		return rb;
	}

	@Override
	public ReasonerProblemBuilderData createProblemBuilderData(Problem p, Object problem_identifier) {

		TemporalProblemBuilderData pd = new TemporalProblemBuilderData();
		pd.problem_identifier = problem_identifier;
		if (p.getReasoner().getReasonerType() != null)
			pd.builder_type = p.getReasoner().getReasonerType().getName();

		ArrayList<TemporalProblemBuilderData.instant> instants = new ArrayList<TemporalProblemBuilderData.instant>();
		ArrayList<TemporalProblemBuilderData.interval> intervals = new ArrayList<TemporalProblemBuilderData.interval>();
		ArrayList<TemporalProblemBuilderData.constraint> constraints = new ArrayList<TemporalProblemBuilderData.constraint>();

		// Origin and horizon of the module are left out, with the constraints on them
		ArrayList<Element> left_out = new ArrayList<Element>();

		// Only STP instants and intervals are written; elements of any other class are dropped.
		for (Element e : p.elements) {
			if (e instanceof STPTimeInstant) {
				STPTimeInstant ti = (STPTimeInstant) e;
				// Origin and horizon are collected in left_out so the constraint loop below can
				// drop every constraint that touches them.
				if (ti.isOrigin() || ti.isHorizon()) {
					left_out.add(e);
					continue;
				}
				// Only non-symbolic static instants carry an occurrence; every other instant is
				// written with 0, and newInstant ignores the occurrence of symbolic instants
				// anyway.
				long occurrence = (e instanceof StaticTimeInstant && !e.isSymbolic()) ? ((StaticTimeInstant) e).getOccurrence() : 0;
				instants.add(new TemporalProblemBuilderData.instant(e.getId(), type(e), e.getLabel(), occurrence, ti.isControllable(),
						e.getSolverSpecificKnowledge(), e.getParametricSolverSpecificKnowledge()));
			} else if (e instanceof STPTimeInterval) {
				STPTimeInterval ti = (STPTimeInterval) e;
				// Intervals refer to their end points by id only, so createProblem needs both end
				// points among the written instants or it throws for a missing end point.
				intervals.add(new TemporalProblemBuilderData.interval(e.getId(), type(e), e.getLabel(), ti.getFrom().getId(), ti.getTo().getId(),
						ti.isControllable(), e.getSolverSpecificKnowledge(), e.getParametricSolverSpecificKnowledge()));
			}
		}

		for (Assertion a : p.assertions) {
			// Translations of extended constraints are rebuilt when these are posted
			if (a.isDerived())
				continue;
			// Detached problem entities are told apart by identity (they share their super id)
			boolean on_left_out = false;
			// Compares every scope element with every left-out element by reference, so the cost
			// grows with scope size times the number of left-out elements.
			for (Element e : a.getScope())
				for (Element o : left_out)
					on_left_out |= (e == o);
			if (on_left_out) {
				log.warn("[STP Temporal Module Builder] Constraint on the origin or horizon left out of the problem: " + a);
				continue;
			}
			// Only simple and temporal distance constraints are written; an assertion of any other
			// class is skipped without a warning.
			if (a instanceof SimpleDistanceConstraint) {
				SimpleDistanceConstraint sdc = (SimpleDistanceConstraint) a;
				constraints.add(new TemporalProblemBuilderData.constraint(a.getId(), a.getType().getName(), null, a.getLabel(), sdc.getFrom().getId(),
						sdc.getTo().getId(), sdc.getBounds(), a.getSolverSpecificKnowledge(), a.getParametricSolverSpecificKnowledge()));
			} else if (a instanceof TemporalDistanceConstraint) {
				TemporalDistanceConstraint tdc = (TemporalDistanceConstraint) a;
				// The distance type is written as the simple class name, a dot and the temporal
				// type, the form distanceType splits back apart.
				String dt = null;
				if (tdc.getDistanceType() != null)
					dt = tdc.getDistanceType().getClass().getSimpleName() + "." + tdc.getDistanceType().getTemporalType();
				// A constraint with no second element is written with to id -1, which
				// createProblem reads as a one-element scope.
				constraints.add(new TemporalProblemBuilderData.constraint(a.getId(), a.getType().getName(), dt, a.getLabel(), tdc.getFrom().getId(),
						tdc.getTo() != null ? tdc.getTo().getId() : -1, tdc.getBounds(), a.getSolverSpecificKnowledge(),
						a.getParametricSolverSpecificKnowledge()));
			}
		}

		pd.instants = instants.toArray(new TemporalProblemBuilderData.instant[instants.size()]);
		pd.intervals = intervals.toArray(new TemporalProblemBuilderData.interval[intervals.size()]);
		pd.constraints = constraints.toArray(new TemporalProblemBuilderData.constraint[constraints.size()]);
		return pd;
	}

	/**
	 * Creates the problem described by the data for the temporal module r. Time entities need no
	 * matching with the module, so matching is not used.
	 */
	@Override
	public Problem createProblem(ReasonerProblemBuilderData data, Reasoner r, Object matching) {

		TemporalProblemBuilderData tdata = (TemporalProblemBuilderData) data;

		Problem tp = new Problem(r);
		tp.setIdentifier(data.problem_identifier);

		// Problem elements by data identifier
		Map<Integer, Element> created = new HashMap<Integer, Element>();
		// Instants are indexed by their data id; with duplicate ids the later instant replaces the
		// earlier one.
		Map<Integer, TemporalProblemBuilderData.instant> instants = new HashMap<Integer, TemporalProblemBuilderData.instant>();
		if (tdata.instants != null)
			for (TemporalProblemBuilderData.instant i : tdata.instants)
				instants.put(i.id, i);

		// Intervals, with their end points
		if (tdata.intervals != null) {
			// Each interval creates its own end point instants and registers them under their data
			// ids after the interval: with the counter at 0, the interval gets id 0, its start 1,
			// its end 2, and the counter ends at 3.
			for (TemporalProblemBuilderData.interval iv : tdata.intervals) {
				TemporalProblemBuilderData.instant f = instants.get(iv.from_id);
				TemporalProblemBuilderData.instant t = instants.get(iv.to_id);
				if (f == null || t == null)
					throw new TemporalRuntimeException("[STP Temporal Module Builder] Missing end point of interval " + iv.id);
				TemporalElementType type = TemporalElementType.valueOf(iv.type);
				STPTimeInterval interval;
				// Static and symbolic intervals cast their end points to StaticTimeInstant, which
				// newInstant only returns for static or symbolic instant data.
				if (type.equals(TemporalElementType.STATIC_INTERVAL) || type.equals(TemporalElementType.SYMBOLIC_INTERVAL)) {
					boolean symbolic = type.equals(TemporalElementType.SYMBOLIC_INTERVAL);
					interval = new StaticTimeInterval(tp.counter_elements, iv.label, iv.ssk, iv.pssk, (StaticTimeInstant) newInstant(f, tp),
							(StaticTimeInstant) newInstant(t, tp), symbolic);
				} else
					interval = new STPTimeInterval(tp.counter_elements, iv.label, iv.ssk, iv.pssk, (STPTimeInstant) newInstant(f, tp),
							(STPTimeInstant) newInstant(t, tp));
				// Controllability is set on the interval itself; its end points already received
				// theirs in newInstant.
				interval.setControllable(iv.controllable);
				register(interval, iv.id, tp, created);
				register(interval.getFrom(), f.id, tp, created);
				register(interval.getTo(), t.id, tp, created);
			}
		}

		// Stand-alone instants
		for (TemporalProblemBuilderData.instant i : instants.values()) {
			// Instants already made as interval end points are skipped; the rest follow HashMap
			// value order, so their ids do not follow data order.
			if (created.containsKey(i.id))
				continue;
			register(newInstant(i, tp), i.id, tp, created);
		}

		// Constraints
		if (tdata.constraints != null) {
			for (TemporalProblemBuilderData.constraint c : tdata.constraints) {
				Element from = created.get(c.from_id);
				// A to id of -1 means a one-element constraint; any other id must resolve to a
				// created element or the constraint is rejected.
				Element to = c.to_id != -1 ? created.get(c.to_id) : null;
				if (from == null || (c.to_id != -1 && to == null))
					throw new TemporalRuntimeException("[STP Temporal Module Builder] Constraint " + c.id + " on unknown elements");
				TemporalAssertionType type = TemporalAssertionType.valueOf(c.type);
				Assertion a;
				// Precedence, distance and anchor read only the first bound pair, so their bounds
				// array needs at least one pair.
				if (type.equals(TemporalAssertionType.PRECEDENCE) || type.equals(TemporalAssertionType.DISTANCE)
						|| type.equals(TemporalAssertionType.ANCHOR)) {
					a = new SimpleDistanceConstraint(tp.counter_assertions, c.label, c.ssk, c.pssk, type, c.bounds[0][0], c.bounds[0][1]);
					a.setScope(from, to);
				} else {
					// Other types take three bound pairs; any pair the data lacks becomes [0,
					// Long.MAX_VALUE - 1], so data with one pair gets that default for the second
					// and third.
					long[][] b = new long[3][];
					for (int k = 0; k < 3; k++)
						b[k] = (c.bounds != null && k < c.bounds.length) ? c.bounds[k] : new long[] { 0, Long.MAX_VALUE - 1 };
					a = new TemporalDistanceConstraint(tp.counter_assertions, c.label, c.ssk, c.pssk, type, distanceType(c.distance_type), b[0][0],
							b[0][1], b[1][0], b[1][1], b[2][0], b[2][1]);
					if (to == null)
						a.setScope(from);
					else
						a.setScope(from, to);
				}
				// A constraint is symbolic as soon as either of its elements is symbolic.
				if (from.isSymbolic() || (to != null && to.isSymbolic()))
					a.setSymbolic(true);
				a.setProblemIdentifier(tp.getIdentifier());
				tp.assertions.add(a);
				// The constraint was built with the current assertion counter as its id, so the
				// matching maps the data id to that id before the counter moves on; constraint ids
				// thus follow data order.
				tp.assertions_matching.put(c.id, a.getId());
				tp.assertion_table.put(a.getId(), a);
				tp.counter_assertions++;
			}
		}

		return tp;
	}

	/**
	 * Temporal entities are written in PDL by the domain builder, within decisions and relations.
	 */
	@Override
	public String toPDLStatement(ReasonerEntity e, boolean instantiate_constants, List<Integer> grounded) {
		// Always returns null.
		return null;
	}

	// Private methods

	private static String type(Element e) {
		// The enum name is what createProblem and newInstant feed back into
		// TemporalElementType.valueOf.
		return ((TemporalElementType) e.getType()).name();
	}

	/**
	 * A detached instant for the data, with a provisional identifier
	 */
	private static TemporalElement newInstant(TemporalProblemBuilderData.instant i, Problem tp) {
		TemporalElementType type = TemporalElementType.valueOf(i.type);
		TemporalElement ti;
		// Static instants keep their occurrence, symbolic instants are static instants without
		// one, and every other type becomes a plain STP instant.
		if (type.equals(TemporalElementType.STATIC_INSTANT))
			ti = new StaticTimeInstant(-1, i.label, i.ssk, i.pssk, i.occurrence);
		else if (type.equals(TemporalElementType.SYMBOLIC_INSTANT))
			ti = new StaticTimeInstant(-1, i.label, i.ssk, i.pssk);
		else
			ti = new STPTimeInstant(-1, i.label, i.ssk, i.pssk);
		ti.setControllable(i.controllable);
		return ti;
	}

	/**
	 * The element takes the current element counter as its id, is listed, matched from its data id
	 * and indexed in the problem, and the counter then moves on; created lets later passes find it
	 * by data id.
	 */
	private static void register(Element e, int data_id, Problem tp, Map<Integer, Element> created) {
		e.setId(tp.counter_elements);
		e.setProblemIdentifier(tp.getIdentifier());
		tp.elements.add(e);
		tp.elements_matching.put(data_id, e.getId());
		tp.element_table.put(e.getId(), e);
		tp.counter_elements++;
		created.put(data_id, e);
	}

	/**
	 * The relation named as "IntervalInterval.Before"
	 */
	private static IDistanceConstraintType distanceType(String name) {
		if (name == null)
			return null;
		// The name is split on a literal dot (the regex is escaped); the first part chooses the
		// enum class and the second goes to that enum's valueOf, which throws
		// IllegalArgumentException for an unknown constant.
		String[] s = name.split("\\.");
		if (s[0].equals("IntervalInterval"))
			return IntervalInterval.valueOf(s[1]);
		if (s[0].equals("IntervalPoint"))
			return IntervalPoint.valueOf(s[1]);
		if (s[0].equals("PointInterval"))
			return PointInterval.valueOf(s[1]);
		if (s[0].equals("PointPoint"))
			return PointPoint.valueOf(s[1]);
		// A first part naming none of the four distance classes is reported as an unknown distance
		// type.
		throw new TemporalRuntimeException("[STP Temporal Module Builder] Unknown distance type " + name);
	}

}
