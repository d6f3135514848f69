/*
 * Answers time questions over a simple temporal network whose two ends are the origin O and the
 * horizon H. askQuery is the only entry point: it casts the query to TemporalQuery, binds it to
 * this module and dispatches on its runtime type, writing results into the query's own fields.
 * Static instants and intervals have known occurrences and are answered with plain arithmetic.
 * Queries on variable STP instants go to the solver field. Composite questions (order, ordered
 * lists, slack, solution extraction, largest lower bound) call askQuery again with bound and
 * distance queries, so the solver must be set before any of them is asked.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.framework.time.TRFTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.TemporalProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the framework temporal module, which supplies the element list Elements, getAssertions,
 * the source and sink instants and createElementQuery used below.
 */
public class STPTemporalModule extends TRFTemporalModule implements Cloneable {

	/**
	 * The logger is named after the runtime class, so subclasses log under their own name. In this
	 * class it is used only at trace level, in the ordering and slack branches.
	 */
	public Logger				log	= LoggerFactory.getLogger(this.getClass());

	// Solvers and temporal bounds
	/** 
	 * Horizon of the problem, the instant of time mark the end of the problem.
	 */
	private long H;
	/**
	 * Origin of the problem, the instant of time mark the origin of the problem.
	 */
	private long O;
	
	/**
	 * Instance of the solver used to solve the problem related to this temporal module.
	 */
	public STPSolver 			solver;

	/**
	 * Answers an element query by dispatching on its type and filling in its result fields.
	 */
	@Override
	public boolean askQuery(ElementQuery q) {
		((TemporalQuery) q).setModule(this);
		// A distance query reports tj minus ti as a [min, max] range. The first block uses fixed
		// offsets stored on the query itself, where -1 means no offset was given. If no offset is
		// given, the instants themselves are inspected.
		if (q instanceof TPDistance) {
			if (((TPDistance) q).getTiStatic() != -1 || ((TPDistance) q).getTjStatic() != -1) {
				// Both offsets are fixed, so the range is a single value. For example, ti 100 and
				// tj 250 give min = max = 150, and neither instant is looked at.
				if (((TPDistance) q).getTiStatic() != -1 && ((TPDistance) q).getTjStatic() != -1) {
					((TPDistance) q)
							.setMin(((TPDistance) q).getTjStatic() - ((TPDistance) q).getTiStatic());
					((TPDistance) q)
							.setMax(((TPDistance) q).getTjStatic() - ((TPDistance) q).getTiStatic());
					return true;
				} else {
					if (((TPDistance) q).getTiStatic() != -1) {
						// A static tj has a known occurrence, so both ends of the range are that
						// occurrence minus the fixed ti offset.
						if (((TPDistance) q).getTj() instanceof StaticTimeInstant) {
							((TPDistance) q).setMin(
									((StaticTimeInstant) ((TPDistance) q).getTj()).getOccurrence()
											- ((TPDistance) q).getTiStatic());
							((TPDistance) q).setMax(
									((StaticTimeInstant) ((TPDistance) q).getTj()).getOccurrence()
											- ((TPDistance) q).getTiStatic());
							return true;
						} else {
							// A variable tj is bounded through a recursive bound query, and both
							// ends are shifted by the ti offset. For example, ti = 20 and tj in
							// [50, 80] give [30, 60].
							TPBound tbb = (TPBound) createElementQuery(
									TemporalElementQueryType.TIME_POINT_BOUND);
							tbb.setTimeInstant(((TPDistance) q).getTj());
							askQuery(tbb);
							((TPDistance) q).setMin(tbb.getLowerBound() - ((TPDistance) q).getTiStatic());
							((TPDistance) q).setMax(tbb.getUpperBound() - ((TPDistance) q).getTiStatic());
							return true;
						}
					} else if (((TPDistance) q).getTjStatic() != -1) {
						// Only tj has a fixed offset. A static ti is handled by direct subtraction
						// of its occurrence.
						if (((TPDistance) q).getTi() instanceof StaticTimeInstant) {
							((TPDistance) q).setMin(((TPDistance) q).getTjStatic()
									- ((StaticTimeInstant) ((TPDistance) q).getTi()).getOccurrence());
							((TPDistance) q).setMax(((TPDistance) q).getTjStatic()
									- ((StaticTimeInstant) ((TPDistance) q).getTi()).getOccurrence());
							return true;
						} else {
							// ti is the subtracted term, so its upper bound gives the minimum
							// distance and its lower bound the maximum. For example, tj = 50 and
							// ti in [10, 20] give [30, 40].
							TPBound tbb = (TPBound) createElementQuery(
									TemporalElementQueryType.TIME_POINT_BOUND);
							tbb.setTimeInstant(((TPDistance) q).getTi());
							askQuery(tbb);
							((TPDistance) q).setMin(((TPDistance) q).getTjStatic() - tbb.getUpperBound());
							((TPDistance) q).setMax(((TPDistance) q).getTjStatic() - tbb.getLowerBound());
							return true;
						}
					}
				}
			}
			// With no fixed offsets there are three cases. Two variable instants need the network,
			// so the solver fills in the range. Two static instants give the exact difference of
			// their occurrences. A mix of the two uses a recursive bound query on the variable
			// side.
			if ((!(((TPDistance) q).getTi() instanceof StaticTimeInstant))
					&& (!(((TPDistance) q).getTj() instanceof StaticTimeInstant))) {
				// call time graph process for specif kind of solver
				solver.askQuery((TPDistance) q);
				return true;
			} else if (((TPDistance) q).getTi() instanceof StaticTimeInstant
					&& ((TPDistance) q).getTj() instanceof StaticTimeInstant) {
				((TPDistance) q)
						.setMin(((StaticTimeInstant) ((TPDistance) q).getTj()).getOccurrence()
								- ((StaticTimeInstant) ((TPDistance) q).getTi()).getOccurrence());
				((TPDistance) q)
						.setMax(((StaticTimeInstant) ((TPDistance) q).getTj()).getOccurrence()
								- ((StaticTimeInstant) ((TPDistance) q).getTi()).getOccurrence());
				return true;
			} else if (((TPDistance) q).getTi() instanceof STPTimeInstant
					&& ((TPDistance) q).getTj() instanceof StaticTimeInstant) {
				// Variable ti against static tj uses the same flip as above. For example, tj at
				// 100 and ti in [30, 40] give [60, 70].
				TPBound tbb = (TPBound) createElementQuery(
						TemporalElementQueryType.TIME_POINT_BOUND);
				tbb.setTimeInstant(((TPDistance) q).getTi());
				askQuery(tbb);
				((TPDistance) q).setMin(
						((StaticTimeInstant) ((TPDistance) q).getTj()).getOccurrence()
								- tbb.getUpperBound());
				((TPDistance) q).setMax(
						((StaticTimeInstant) ((TPDistance) q).getTj()).getOccurrence()
								- tbb.getLowerBound());
				return true;
			} else if (((TPDistance) q).getTi() instanceof StaticTimeInstant
					&& ((TPDistance) q).getTj() instanceof STPTimeInstant) {
				// Static ti, variable tj: tj's bounds are shifted down by ti's occurrence without
				// any flip.
				TPBound tbb = (TPBound) createElementQuery(
						TemporalElementQueryType.TIME_POINT_BOUND);
				tbb.setTimeInstant(((TPDistance) q).getTj());
				askQuery(tbb);
				((TPDistance) q).setMin(tbb.getLowerBound()
						- ((StaticTimeInstant) ((TPDistance) q).getTi()).getOccurrence());
				((TPDistance) q).setMax(tbb.getUpperBound()
						- ((StaticTimeInstant) ((TPDistance) q).getTi()).getOccurrence());
				return true;
			}
		}
		// A bound query gives the earliest and latest time of one instant. Origin and horizon are
		// answered from O and H with lb = ub, so the solver is never asked about them.
		if (q instanceof TPBound) {
			if (((STPTimeInstant) ((TPBound) q).getT()).isOrigin()) {
				((TPBound) q).setLb(O);
				((TPBound) q).setUb(O);
				return true;
			} else if (((STPTimeInstant) ((TPBound) q).getT()).isHorizon()) {
				((TPBound) q).setLb(H);
				((TPBound) q).setUb(H);
				return true;
			} else if (!(((TPBound) q).getT() instanceof StaticTimeInstant)) {
				// call time graph process for specif kind of solver
				solver.askQuery((TPBound) q);
				return true;
			} else if (((TPBound) q).getT() instanceof StaticTimeInstant) {
				((TPBound) q).setLb(
						((StaticTimeInstant) ((TPBound) q).getT()).getOccurrence());
				((TPBound) q).setUb(
						((StaticTimeInstant) ((TPBound) q).getT()).getOccurrence());
				// A static instant's bound is its occurrence at both ends.
				return true;
			}

		}
		// An existence query asks whether a constraint links ti and tj. Two variable instants go
		// to the solver. If either is static, this module's assertions are scanned instead.
		if (q instanceof TCExists) {
			if ((!(((TCExists) q).getTi() instanceof StaticTimeInstant))
					&& (!(((TCExists) q).getTj() instanceof StaticTimeInstant))) {
				// call time graph process for specif kind of solver
				solver.askQuery((TCExists) q);
			} else {
				int i_id = ((TCExists) q).getTi().getId();
				// A null tj makes j_id equal to i_id, so any assertion whose scope contains ti
				// counts as a match.
				int j_id = ((TCExists) q).getTj() != null ? ((TCExists) q).getTj().getId() : i_id;
				// The first assertion whose scope holds both ids sets exists to true and returns.
				// If none matches, the exists flag is left untouched.
				for (Assertion a : getAssertions()) {
					Element els[] = a.getScope();
					boolean i_found = false;
					boolean j_found = false;
					for (Element e : els) {
						if (e.getId() == i_id) {
							i_found = true;
						}
						if (e.getId() == j_id) {
							j_found = true;
						}
					}
					// The non-short-circuit & gives the same result as && here, because both sides
					// are plain booleans.
					if (i_found & j_found) {
						((TCExists) q).setExists(true);
						return true;
					}
				}

			}
		}
		if (q instanceof TPIntervalOverlap) {
			if ((!(((TPIntervalOverlap) q).getTi() instanceof StaticTimeInterval))
					&& (((TPIntervalOverlap) q).getTj() instanceof StaticTimeInterval)) {
			}
			// Overlap queries are answered by the solver whatever kind of interval each side is.
			solver.askQuery((TPIntervalOverlap) q);
		}
		// Shortest-path queries require the solver to be a TNxCriticalPath. Any other solver type
		// makes the cast throw ClassCastException.
		if (q instanceof ShortestPath) {
			((TNxCriticalPath) solver).askQuery((ShortestPath) q);
		}
		// Finds the largest earliest time over all elements. Each STP instant contributes its own
		// lower bound, and each STP interval the lower bound of its end point, both read through
		// recursive bound queries.
		if (q instanceof GlobalMaximumLB) {
			// The result stays -1 when no lower bound exceeds it, for example with an empty
			// element list. Instants with lower bounds 5 and 7 plus an interval whose end has
			// lower bound 12 give 12.
			long ret = -1;
			for (int i = 0; i < Elements.size(); i++) {
				Element te = Elements.get(i);
				// A fresh bound query is created for every element, including elements of other
				// kinds, which are then skipped.
				TPBound tpbq = (TPBound) createElementQuery(
						TemporalElementQueryType.TIME_POINT_BOUND);
				if (te instanceof STPTimeInstant) {
					tpbq.setTimeInstant((STPTimeInstant) te);
					askQuery(tpbq);
					if (tpbq.getLowerBound() > ret)
						ret = tpbq.getLowerBound();
				} else if (te instanceof STPTimeInterval) {
					STPTimeInstant tend = (STPTimeInstant) ((STPTimeInterval) te).getTo();
					tpbq.setTimeInstant(tend);
					askQuery(tpbq);
					if (tpbq.getLowerBound() > ret)
						ret = tpbq.getLowerBound();
				}
			}
			((GlobalMaximumLB) q).setMaximumLb(ret);
		}
		// The order of two instants is derived from the distance range tj minus ti, obtained
		// through a nested distance query.
		if (q instanceof TPOrder) {
			TimeInstant ti = ((TPOrder) q).getTi();
			TimeInstant tj = ((TPOrder) q).getTj();
			// The distance query is built with new rather than createElementQuery. It is bound to
			// this module when askQuery runs on it.
			TPDistance query = new TPDistance();
			query.setTi(ti);
			query.setTj(tj);
			askQuery(query);
			long lb = query.getMin();
			long ub = query.getMax();
			// The [lb, ub] range is classified as follows. Both negative is After. lb < 0 with ub
			// == 0 is MetBy. A range spanning zero is Unranked. lb == 0 with ub > 0 is Meets. Zero
			// at both ends is Equals. Both positive is Before. For example, [-5, 3] is Unranked
			// and [2, 9] is Before. Combinations outside these, such as lb > 0 with ub <= 0, set
			// no order.
			if (lb < 0 && ub < 0) {
				((TPOrder) q).setOrder(TPOrder.After);
			}
			if (lb < 0 && ub == 0) {
				((TPOrder) q).setOrder(TPOrder.MetBy);
			}
			if (lb < 0 && ub > 0) {
				((TPOrder) q).setOrder(TPOrder.Unranked);
			}
			if (lb == 0 && ub > 0) {
				((TPOrder) q).setOrder(TPOrder.Meets);
			}
			if (lb == 0 && ub == 0) {
				((TPOrder) q).setOrder(TPOrder.Equals);
			}
			if (lb > 0 && ub > 0) {
				((TPOrder) q).setOrder(TPOrder.Before);
			}
		}
		// Sorts instants into buckets of equal time by insertion. Each new instant is compared
		// with the first member of each bucket in turn. Null or empty input returns false without
		// setting any result.
		if (q instanceof TimePointsOrderedList) {
			List<TimeInstant> to_order = ((TimePointsOrderedList) q).getTimePointsToOrder();
			if (to_order == null)
				return false;
			if (to_order.isEmpty())
				return false;

			// Each inner list is a bucket of instants found Equal to its head. Buckets run from
			// earliest to latest.
			LinkedList<ArrayList<TimeInstant>> ret = new LinkedList<ArrayList<TimeInstant>>();
			for (TimeInstant to_insert : to_order) {
				log.trace("+++" + ret);
				if (ret.isEmpty()) {
					ArrayList<TimeInstant> new_al = new ArrayList<TimeInstant>();
					new_al.add(to_insert);
					ret.add(new_al);
					continue;
				}
				boolean added = false;
				// Buckets are scanned front to back. Equals joins that bucket. After or MetBy
				// means the new instant is no later than the head, so it opens a new bucket just
				// in front. Before or Meets moves on to the next bucket.
				for (int pos = 0; pos < ret.size(); pos++) {
					ArrayList<TimeInstant> current = ret.get(pos);
					TimeInstant current_ti = current.get(0);
					TPOrder query = new TPOrder();
					query.setTi(current_ti);
					query.setTj(to_insert);
					askQuery(query);
					log.trace("CURRENT QUERY " + query);
					// An instant that cannot be ranked against a head ends the whole query at once
					// with true. setOrder is never called, so the query keeps whatever order it
					// held before.
					if (query.getOrder() == TPOrder.Unranked) {
						return true;
					}
					if (query.getOrder() == TPOrder.Equals) {
						log.trace("insert" + to_insert + "current: " + current_ti + "equals");
						// Duplicates are not added twice to the same bucket.
						if (!current.contains(to_insert)) {
							current.add(to_insert);
						}
						added = true;
						break;
					}
					if (query.getOrder() == TPOrder.After || query.getOrder() == TPOrder.MetBy) {
						// Need to put a new array just before the current
						// position
						log.trace("insert" + to_insert + "current: " + current_ti + "dopo");
						ArrayList<TimeInstant> new_al = new ArrayList<TimeInstant>();
						new_al.add(to_insert);
						added = true;
						ret.add(pos, new_al);
						break;

					}
				}
				// An instant that comes after every head gets its own bucket at the end. Trace: a
				// fixed at 10, b at 5 and c at 10 give [[a]]. Then b is After a, giving [[b],[a]].
				// Then c is Before b and Equals a, giving [[b],[a,c]].
				if (!added) {
					ArrayList<TimeInstant> new_al = new ArrayList<TimeInstant>();
					new_al.add(to_insert);
					ret.add(new_al);
				}
			}
			((TimePointsOrderedList) q).setOrder(ret);

		}
		// Decides whether the insert interval fits between a left point and a right point with
		// each gap inside a requested range. The answer is ALWAYS, MAY_BE or NEVER, and the query
		// always returns true.
		if (q instanceof TPIntervalSlack) {
			TimeInterval sx = ((TPIntervalSlack) q).getIntervalLeft();
			TimeInterval dx = ((TPIntervalSlack) q).getIntervalRight();
			TimeInterval insert = ((TPIntervalSlack) q).getIntervalInsert();
			TimeInstant sx_end = null;
			TimeInstant dx_start = null;
			// The left point is the end of the left interval, or the given left instant when there
			// is no interval. Null means there is no left neighbour. The right point is found the
			// same way, using the start of the right interval.
			if (sx != null)
				sx_end = sx.getTo();
			else {
				sx_end = ((TPIntervalSlack) q).getInstantLeft();
			}

			if (dx != null)
				dx_start = dx.getFrom();
			else {
				dx_start = ((TPIntervalSlack) q).getInstantRight();
			}
			// left_slack limits the distance from the left point to the insert's start.
			// right_slack limits the distance from the insert's end to the right point.
			Interval left_slack = new Interval(((TPIntervalSlack) q).getLbLeft(),
					((TPIntervalSlack) q).getUbLeft());
			Interval right_slack = new Interval(((TPIntervalSlack) q).getLbRight(),
					((TPIntervalSlack) q).getUbRight());
			// An upper limit of Long.MAX_VALUE or one below it is treated as unbounded and clamped
			// to the horizon H. This keeps the sums of limits in the MAY_BE test finite.
			if (left_slack.stop == Long.MAX_VALUE - 1 || left_slack.stop == Long.MAX_VALUE) {
				left_slack.stop = this.getH();
			}
			if (right_slack.stop == Long.MAX_VALUE - 1 || right_slack.stop == Long.MAX_VALUE) {
				right_slack.stop = this.getH();
			}
			// The case analysis below fills four measured ranges: q_sx is the left gap, q_dx the
			// right gap, q_duration the insert's length and q_slack the total room between the two
			// points. A range that no case sets keeps what the no-argument constructor gives it.
			Interval q_sx = new Interval();
			Interval q_dx = new Interval();
			Interval q_duration = new Interval();
			Interval q_slack = new Interval();
			//Case 1: no left and no right neighbour, measure against source and sink
			if (sx_end == null && dx_start == null) {
				// Variable insert with no neighbours: both gaps are measured through the solver,
				// from the source instant and to the sink instant. The room is fixed at H - O.
				if (!(insert instanceof StaticTimeInterval)) {
					TPDistance query_sx = new TPDistance();
					TPDistance query_dx = new TPDistance();
					TPDistance query_duration = new TPDistance();
					query_sx.setTi(this.getSource());
					query_sx.setTj((STPTimeInstant) insert.getFrom());
					query_dx.setTi((STPTimeInstant) insert.getTo());
					query_dx.setTj(this.getSink());
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					solver.askQuery(query_duration);
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					q_sx.start = query_sx.getMin();
					q_sx.stop = query_sx.getMax();
					q_dx.start = query_dx.getMin();
					q_dx.stop = query_dx.getMax();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = getH() - getO();
					q_slack.stop = q_slack.start;
				} else {
					// A static insert is pure arithmetic. For example, O = 0, H = 100 and insert
					// [20, 30] give left gap 20, right gap 70, duration 10 and room 100.
					long start = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					q_sx.start = start - getO();
					q_sx.stop = q_sx.start;
					q_dx.start = getH() - end;
					q_dx.stop = q_dx.start;
					q_duration.start = end - start;
					q_duration.stop = end - start;
					q_slack.start = getH() - getO();
					q_slack.stop = q_slack.start;
				}
			}
			//Case 2: only a right neighbour, the left side is measured from the source
			if (sx_end == null && dx_start != null
					) {
				// Right neighbour only, and both the insert and the right point are variable: four
				// solver distance queries are made, with the room measured from the source to the
				// right point.
				if (!(insert instanceof StaticTimeInterval) && !(dx_start instanceof StaticTimeInstant)) {
					TPDistance query_sx = new TPDistance();
					TPDistance query_dx = new TPDistance();
					TPDistance query_duration = new TPDistance();
					TPDistance query_slack = new TPDistance();
					query_sx.setTi(this.getSource());
					query_sx.setTj((STPTimeInstant) insert.getFrom());
					query_dx.setTi((STPTimeInstant) insert.getTo());
					query_dx.setTj(dx_start);
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					query_slack.setTi(this.getSource());
					query_slack.setTj(dx_start);
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					solver.askQuery(query_slack);
					q_sx.start = query_sx.getMin();
					q_sx.stop = query_sx.getMax();
					q_dx.start = query_dx.getMin();
					q_dx.stop = query_dx.getMax();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = query_slack.getMin();
					q_slack.stop = query_slack.getMax();

				}
				// Static right point with a variable insert: the right gap is the right occurrence
				// minus the insert end's bound, flipped so the end's upper bound gives the
				// smallest gap. The room is that occurrence minus O.
				if (dx_start instanceof StaticTimeInstant && !(insert instanceof StaticTimeInterval)) {
					long start_dx = ((StaticTimeInstant) dx_start).getOccurrence();
					TPDistance query_sx = new TPDistance();
					TPBound query_dx = new TPBound();
					TPDistance query_duration = new TPDistance();
					query_sx.setTi(this.getSource());
					query_sx.setTj((STPTimeInstant) insert.getFrom());
					query_dx.setTimeInstant((STPTimeInstant) insert.getTo());
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					q_sx.start = query_sx.getMin();
					q_sx.stop = query_sx.getMax();
					q_dx.start = start_dx - query_dx.getUpperBound();
					q_dx.stop = start_dx - query_dx.getLowerBound();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = start_dx - this.getO();
					q_slack.stop = q_slack.start;
				}
				// Static insert with a variable right point: the left gap and duration come from
				// the insert's occurrences. The right gap is the right point's bound minus the
				// insert's end.
				if (!(dx_start instanceof StaticTimeInstant) && insert instanceof StaticTimeInterval) {
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					TPBound query_dx = new TPBound();
					TPDistance query_slack = new TPDistance();
					query_dx.setTimeInstant(dx_start);
					query_slack.setTi(this.getSource());
					query_slack.setTj(dx_start);
					solver.askQuery(query_dx);
					solver.askQuery(query_slack);
					q_sx.start = start_ins - this.getO();
					q_sx.stop = q_sx.start;
					q_dx.start = query_dx.getLowerBound() - end_ins;
					q_dx.stop = query_dx.getUpperBound() - end_ins;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = query_slack.getMin();
					q_slack.stop = query_slack.getMax();
				}
				// Everything fixed. For example, O = 0, insert [20, 30] and right start 50 give
				// left gap 20, right gap 20, duration 10 and room 50.
				if (dx_start instanceof StaticTimeInstant && insert instanceof StaticTimeInterval) {
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					long start_dx = ((StaticTimeInstant) dx_start).getOccurrence();
					q_sx.start = start_ins - this.getO();
					q_sx.stop = q_sx.start;
					q_dx.start = start_dx - end_ins;
					q_dx.stop = q_dx.start;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = start_dx - this.getO();
					q_slack.stop = q_slack.start;
				}

			}
			//Case 3: only a left neighbour, the right side is measured up to the sink
			if (sx_end != null && dx_start == null) {
				// Left neighbour only, mirroring the case above. The right gap and room run up to
				// the sink in the variable cases and up to H in the static ones.
				if (!(insert instanceof StaticTimeInterval) && !(sx_end instanceof StaticTimeInstant)) {
					TPDistance query_sx = new TPDistance();
					TPDistance query_dx = new TPDistance();
					TPDistance query_duration = new TPDistance();
					TPDistance query_slack = new TPDistance();
					query_sx.setTi(sx_end);
					query_sx.setTj((STPTimeInstant) insert.getFrom());
					query_dx.setTi((STPTimeInstant) insert.getTo());
					query_dx.setTj(this.getSink());
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					query_slack.setTi(sx_end);
					query_slack.setTj(this.getSink());
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					solver.askQuery(query_slack);
					q_sx.start = query_sx.getMin();
					q_sx.stop = query_sx.getMax();
					q_dx.start = query_dx.getMin();
					q_dx.stop = query_dx.getMax();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = query_slack.getMin();
					q_slack.stop = query_slack.getMax();

				}
				// Static left end: the left gap is the insert start's bound minus that occurrence,
				// with no flip because the variable point is the later one. The room is H minus
				// the left end.
				if (sx_end instanceof StaticTimeInstant && !(insert instanceof StaticTimeInterval)) {
					long end_sx = ((StaticTimeInstant) sx_end).getOccurrence();
					TPBound query_sx = new TPBound();
					TPDistance query_dx = new TPDistance();
					TPDistance query_duration = new TPDistance();
					query_sx.setTimeInstant((STPTimeInstant) insert.getFrom());
					query_dx.setTi((STPTimeInstant) insert.getTo());
					query_dx.setTj(this.getSink());
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					q_sx.start = query_sx.getLowerBound() - end_sx;
					q_sx.stop = query_sx.getUpperBound() - end_sx;
					q_dx.start = query_dx.getMin();
					q_dx.stop = query_dx.getMax();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = this.getH() - end_sx;
					q_slack.stop = q_slack.start;
				}
				// Static insert with a variable left end: the bound is flipped. For example,
				// insert start 40 and left end in [10, 25] give a left gap of [15, 30].
				if (!(sx_end instanceof StaticTimeInstant) && insert instanceof StaticTimeInterval) {
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					TPBound query_sx = new TPBound();
					TPDistance query_slack = new TPDistance();
					query_sx.setTimeInstant(sx_end);
					query_slack.setTi(sx_end);
					query_slack.setTj(this.getSink());
					solver.askQuery(query_sx);
					solver.askQuery(query_slack);
					q_sx.start = start_ins - query_sx.getUpperBound();
					q_sx.stop = start_ins - query_sx.getLowerBound();
					q_dx.start = this.getH() - end_ins;
					q_dx.stop = q_dx.start;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = query_slack.getMin();
					q_slack.stop = query_slack.getMax();
				}
				// Everything fixed. For example, H = 100, left end 10 and insert [20, 30] give
				// gaps 10 and 70, duration 10 and room 90.
				if (sx_end instanceof StaticTimeInstant && insert instanceof StaticTimeInterval) {
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					long end_sx = ((StaticTimeInstant) sx_end).getOccurrence();
					q_sx.start = start_ins - end_sx;
					q_sx.stop = q_sx.start;
					q_dx.start = this.getH() - end_ins;
					q_dx.stop = q_dx.start;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = this.getH() - end_sx;
					q_slack.stop = q_slack.start;
				}

			}
			// Both neighbours are present. Each of left end, insert and right start can be static
			// or variable, giving eight combinations. Exactly one of the eight blocks below
			// matches.
			if (sx_end != null && dx_start != null) {
				//Everything is variable
				if (!(sx_end instanceof StaticTimeInstant) && !(insert instanceof StaticTimeInterval)
						&& !(dx_start instanceof StaticTimeInstant)) {

					// All three are variable, so four solver distance queries supply every range.
					TPDistance query_sx = new TPDistance();
					TPDistance query_dx = new TPDistance();
					TPDistance query_duration = new TPDistance();
					TPDistance query_slack = new TPDistance();
					query_sx.setTi(sx_end);
					query_sx.setTj((STPTimeInstant) insert.getFrom());
					query_dx.setTi((STPTimeInstant) insert.getTo());
					query_dx.setTj(dx_start);
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					query_slack.setTi(sx_end);
					query_slack.setTj(dx_start);
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					solver.askQuery(query_slack);
					q_sx.start = query_sx.getMin();
					q_sx.stop = query_sx.getMax();
					q_dx.start = query_dx.getMin();
					q_dx.stop = query_dx.getMax();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = query_slack.getMin();
					q_slack.stop = query_slack.getMax();
				}
				//Everything is static
				if (sx_end instanceof StaticTimeInstant && insert instanceof StaticTimeInterval
						&& dx_start instanceof StaticTimeInstant) {
					// Everything fixed. For example, left end 10, insert [20, 30] and right start
					// 50 give left gap 10, right gap 20, duration 10 and room 40.
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					long end_sx = ((StaticTimeInstant) sx_end).getOccurrence();
					long start_dx = ((StaticTimeInstant) dx_start).getOccurrence();
					q_sx.start = start_ins - end_sx;
					q_sx.stop = q_sx.start;
					q_dx.start = start_dx - end_ins;
					q_dx.stop = q_dx.start;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = start_dx - end_sx;
					q_slack.stop = q_slack.start;
				}
				//left is static, interval is variable, right is variable
				if (sx_end instanceof StaticTimeInstant && !(insert instanceof StaticTimeInterval)
						&& !(dx_start instanceof StaticTimeInstant)) {

					// The room comes from the right start's bound shifted down by the fixed left
					// end, with no flip needed.
					long end_sx = ((StaticTimeInstant) sx_end).getOccurrence();
					TPBound query_sx = new TPBound();
					TPDistance query_dx = new TPDistance();
					TPDistance query_duration = new TPDistance();
					TPBound query_slack = new TPBound();
					query_sx.setTimeInstant((STPTimeInstant) insert.getFrom());
					query_dx.setTi((STPTimeInstant) insert.getTo());
					query_dx.setTj(dx_start);
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					query_slack.setTimeInstant(dx_start);
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					solver.askQuery(query_slack);
					q_sx.start = query_sx.getLowerBound() - end_sx;
					q_sx.stop = query_sx.getUpperBound() - end_sx;
					q_dx.start = query_dx.getMin();
					q_dx.stop = query_dx.getMax();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = query_slack.getLowerBound() - end_sx;
					q_slack.stop = query_slack.getUpperBound() - end_sx;
				}
				//left is variable, interval is variable, right is static
				if (!(sx_end instanceof StaticTimeInstant) && !(insert instanceof StaticTimeInterval)
						&& dx_start instanceof StaticTimeInstant) {
					// The right start is fixed, so the insert end's bounds and the left end's
					// bounds are both flipped against start_dx.
					long start_dx = ((StaticTimeInstant) dx_start).getOccurrence();
					TPDistance query_sx = new TPDistance();
					TPBound query_dx = new TPBound();
					TPDistance query_duration = new TPDistance();
					TPBound query_slack = new TPBound();
					query_sx.setTi(sx_end);
					query_sx.setTj((STPTimeInstant) insert.getFrom());
					query_dx.setTimeInstant((STPTimeInstant) insert.getTo());
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					query_slack.setTimeInstant(sx_end);
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					solver.askQuery(query_slack);
					q_sx.start = query_sx.getMin();
					q_sx.stop = query_sx.getMax();
					q_dx.start = start_dx - query_dx.getUpperBound();
					q_dx.stop = start_dx - query_dx.getLowerBound();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = start_dx - query_slack.getUpperBound();
					q_slack.stop = start_dx - query_slack.getLowerBound();
				}
				//left is variable, interval is static, right is variable
				if (!(sx_end instanceof StaticTimeInstant) && insert instanceof StaticTimeInterval
						&& !(dx_start instanceof StaticTimeInstant)) {
					// Static insert between two variable points: each neighbour is bounded on its
					// own, and the room comes from a solver distance query.
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					TPBound query_sx = new TPBound();
					TPBound query_dx = new TPBound();
					TPDistance query_slack = new TPDistance();
					query_sx.setTimeInstant(sx_end);
					query_dx.setTimeInstant(dx_start);
					query_slack.setTi(sx_end);
					query_slack.setTj(dx_start);
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_slack);
					q_sx.start = start_ins - query_sx.getUpperBound();
					q_sx.stop = start_ins - query_sx.getLowerBound();
					q_dx.start = query_dx.getLowerBound() - end_ins;
					q_dx.stop = query_dx.getUpperBound() - end_ins;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = query_slack.getMin();
					q_slack.stop = query_slack.getMax();
				}
				//left is static, interval is static, right is variable
				if (sx_end instanceof StaticTimeInstant && insert instanceof StaticTimeInterval
						&& !(dx_start instanceof StaticTimeInstant)) {
					// The single bound query on the right point serves both the right gap and the
					// room, shifted by the insert's end and by the fixed left end respectively.
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					long end_sx = ((StaticTimeInstant) sx_end).getOccurrence();
					TPBound query_dx = new TPBound();
					query_dx.setTimeInstant(dx_start);
					solver.askQuery(query_dx);
					q_sx.start = start_ins - end_sx;
					q_sx.stop = q_sx.start;
					q_dx.start = query_dx.getLowerBound() - end_ins;
					q_dx.stop = query_dx.getUpperBound() - end_ins;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = query_dx.getLowerBound() - end_sx;
					q_slack.stop = query_dx.getUpperBound() - end_sx;
				}
				//left is static, interval is variable, right is static
				if (sx_end instanceof StaticTimeInstant && !(insert instanceof StaticTimeInterval)
						&& dx_start instanceof StaticTimeInstant) {
					// Both neighbours are fixed, so the room is the constant start_dx - end_sx.
					long end_sx = ((StaticTimeInstant) sx_end).getOccurrence();
					long start_dx = ((StaticTimeInstant) dx_start).getOccurrence();
					TPBound query_sx = new TPBound();
					TPBound query_dx = new TPBound();
					TPDistance query_duration = new TPDistance();
					query_sx.setTimeInstant((STPTimeInstant) insert.getFrom());
					query_dx.setTimeInstant((STPTimeInstant) insert.getTo());
					query_duration.setTi((STPTimeInstant) insert.getFrom());
					query_duration.setTj((STPTimeInstant) insert.getTo());
					solver.askQuery(query_sx);
					solver.askQuery(query_dx);
					solver.askQuery(query_duration);
					q_sx.start = query_sx.getLowerBound() - end_sx;
					q_sx.stop = query_sx.getUpperBound() - end_sx;
					q_dx.start = start_dx - query_dx.getUpperBound();
					q_dx.stop = start_dx - query_dx.getLowerBound();
					q_duration.start = query_duration.getMin();
					q_duration.stop = query_duration.getMax();
					q_slack.start = start_dx - end_sx;
					q_slack.stop = q_slack.start;
				}
				//left is variable, interval is static, right is static
				if (!(sx_end instanceof StaticTimeInstant) && insert instanceof StaticTimeInterval
						&& dx_start instanceof StaticTimeInstant) {
					// The left point's bound serves both the left gap and the room, each flipped
					// against a fixed value.
					long start_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getFrom())
							.getOccurrence();
					long end_ins = ((StaticTimeInstant) ((StaticTimeInterval) insert).getTo())
							.getOccurrence();
					long start_dx = ((StaticTimeInstant) dx_start).getOccurrence();
					TPBound query_sx = new TPBound();
					query_sx.setTimeInstant(sx_end);
					solver.askQuery(query_sx);
					q_sx.start = start_ins - query_sx.getUpperBound();
					q_sx.stop = start_ins - query_sx.getLowerBound();
					q_dx.start = start_dx - end_ins;
					q_dx.stop = q_dx.start;
					q_duration.start = end_ins - start_ins;
					q_duration.stop = q_duration.start;
					q_slack.start = start_dx - query_sx.getUpperBound();
					q_slack.stop = start_dx - query_sx.getLowerBound();
				}

			}
			/*
			Now we have the left slack, right slack, interval duration
			*/
			if (log.isTraceEnabled()) {
				log.trace("Left slack: " + left_slack);
				log.trace("Right slack: " + right_slack);
				log.trace("Left Distance: " + q_sx);
				log.trace("Right Distance: " + q_dx);
				log.trace("Duration: " + q_duration);
				log.trace("Slack: " + q_slack);
			}
			// ALWAYS when both measured gaps lie entirely inside their requested ranges. For
			// example, left gap [5, 8] inside [0, 10] and right gap [2, 4] inside [0, 5].
			if (q_sx.start >= left_slack.start & q_sx.stop <= left_slack.stop
					& q_dx.start >= right_slack.start & q_dx.stop <= right_slack.stop) {
				((TPIntervalSlack) q).setResult(TPIntervalSlack.ALWAYS);
				return true;
			}
			// MAY_BE when each gap range at least overlaps its limit and the totals can agree. The
			// smallest sum of left limit, duration and right limit must not exceed the largest
			// room, and the largest sum must reach the smallest room. For example, limits [0, 10]
			// on each side, duration 5 and room [8, 30] pass, because 5 <= 30 and 25 >= 8.
			if (q_sx.start <= left_slack.stop & q_sx.stop >= left_slack.start
					& q_dx.start <= right_slack.stop & q_dx.stop >= right_slack.start
					&
					left_slack.start + q_duration.start + right_slack.start <= q_slack.stop &
					left_slack.stop + q_duration.stop + right_slack.stop >= q_slack.start) {
				((TPIntervalSlack) q).setResult(TPIntervalSlack.MAY_BE);
				return true;
			}
			((TPIntervalSlack) q).setResult(TPIntervalSlack.NEVER);
			// Anything that fails both tests is NEVER.
			return true;
		}
		// Builds a map from element id to value: a Long for an instant and a two-element Long
		// array {start, end} for an interval.
		if (q instanceof TemporalProblemSolution) {
			HashMap<Integer, Object> solution = new HashMap<Integer, Object>();
			// One bound query object is reused for every element. Each bound must be read before
			// the next setTemporalElement overwrites it.
			TemporalQuery query = (TemporalQuery) createElementQuery("TIME_POINT_BOUND");
			for (Element te : Elements) {
				// Symbolic elements are skipped. Constant ones are read from their fixed values
				// without asking the solver.
				if (!te.isSymbolic()) {
					if (!te.isConstant()) {
						if (te instanceof TimeInstant) {
							((IBoundedTemporalQuery) query).setTemporalElement((TimeInstant) te);
							askQuery(query);
							// The LST policy takes upper bounds. Any other policy, or no policy at
							// all, takes lower bounds.
							if (((TemporalProblemSolution) q).policy != null &&
									((TemporalSolutionExtractionPolicy) ((TemporalProblemSolution) q).policy).policy == TemporalSolutionExtractionPolicy.LST) {
								solution
										.put(
												((TemporalElement) te).getId(),
												((IBoundedTemporalQuery) query).getUpperBound());
							} else {
								solution
										.put(
												((TemporalElement) te).getId(),
												((IBoundedTemporalQuery) query).getLowerBound());
							}
						}
						// Both ends of an interval follow the same policy. For example, start in
						// [10, 20] and end in [30, 45] give {10, 30} by default and {20, 45} under
						// LST.
						if (te instanceof TimeInterval) {
							((IBoundedTemporalQuery) query).setTemporalElement(((TimeInterval) te)
									.getFrom());
							askQuery(query);
							long value_start = 0;
							long value_end = 0;
							if (((TemporalProblemSolution) q).policy != null &&
									((TemporalSolutionExtractionPolicy) ((TemporalProblemSolution) q).policy).policy == TemporalSolutionExtractionPolicy.LST) {
								value_start = ((IBoundedTemporalQuery) query).getUpperBound();
							} else {
								value_start = ((IBoundedTemporalQuery) query).getLowerBound();
							}
							((IBoundedTemporalQuery) query).setTemporalElement(((TimeInterval) te).getTo());
							askQuery(query);
							if (((TemporalProblemSolution) q).policy != null &&
									((TemporalSolutionExtractionPolicy) ((TemporalProblemSolution) q).policy).policy == TemporalSolutionExtractionPolicy.LST) {
								value_end = ((IBoundedTemporalQuery) query).getUpperBound();
							} else {
								value_end = ((IBoundedTemporalQuery) query).getLowerBound();
							}
							solution
									.put(((TemporalElement) te).getId(), new Long[] { value_start, value_end });
						}
					} else {
						// A constant static instant maps to its occurrence, and a constant static
						// interval to its two occurrences.
						if (te instanceof StaticTimeInstant) {
							solution.put(
									((TemporalElement) te).getId(),
									new Long(((StaticTimeInstant) te).getOccurrence()));
						}
						if (te instanceof StaticTimeInterval) {
							solution.put(
									((TemporalElement) te).getId(),
									new Long[] { ((StaticTimeInterval) te).getFromOccurrence(),
											((StaticTimeInterval) te).getToOccurrence() });
						}
						// Constant origin and horizon instants map to O and H.
						if (te instanceof TimeInstant) {
							if (((STPTimeInstant) te).isOrigin()) {
								solution.put(((TemporalElement) te).getId(), new Long(getO()));
							}
							if (((STPTimeInstant) te).isHorizon()) {
								solution.put(((TemporalElement) te).getId(), new Long(getH()));
							}
						}
					}
				}
			}
			((TemporalProblemSolution) q).setSolution(solution);
			return true;
		}
		// Checks whether a constraint can hold on one or two elements. A helper is chosen by
		// whether each side is an instant or an interval, and a null second element means a check
		// on the first alone.
		if (q instanceof TemporalCompatibility) {

			TemporalElement t1 = ((TemporalCompatibility) q).getFirst();
			TemporalElement t2 = ((TemporalCompatibility) q).getSecond();
			IBoundedTemporalConstraint constraint = ((TemporalCompatibility) q).getAssertionType();
			// The assertion type selects the relation. Only EXTENDED_CONSTRAINT supplies a
			// distance type; every other type passes null.
			TemporalAssertionType ttype = (TemporalAssertionType) ((TemporalAssertion) constraint).getType();
			IDistanceConstraintType type2 = null;
			if(ttype.equals(TemporalAssertionType.EXTENDED_CONSTRAINT)) {
				type2 = ((TemporalDistanceConstraint)constraint).getDistanceType();
			}
			// Instant checks use row 0 of the bounds. Mixed instant and interval checks use rows 0
			// and 1. Interval checks use rows 0 to 2. A shorter array makes the indexing throw
			// ArrayIndexOutOfBoundsException.
			long[][] bounds = constraint.getBounds();
			if (t1 instanceof TimeInstant) {
				if (t2 != null) {
					if (t2 instanceof TimeInstant) {
						TimeInstant i1 = (TimeInstant) ((TemporalCompatibility) q).getFirst();
						TimeInstant i2 = (TimeInstant) ((TemporalCompatibility) q).getSecond();
						((TemporalCompatibility) q).setResult(
								checkCompatibilityInstants(i1, i2, ttype, bounds[0][0], bounds[0][1], type2));
						return true;
					} else {
						TimeInstant i1 = (TimeInstant) ((TemporalCompatibility) q).getFirst();
						TimeInterval tint2 = (TimeInterval) ((TemporalCompatibility) q).getSecond();
						((TemporalCompatibility) q).setResult(checkCompatibilityPointsIntervals(i1,
								tint2,
								ttype, bounds[0][0], bounds[0][1], bounds[1][0], bounds[1][1], type2));
						return true;
					}
				} else {
					// A unary instant check passes null as the second instant.
					TimeInstant i1 = (TimeInstant) ((TemporalCompatibility) q).getFirst();
					((TemporalCompatibility) q).setResult(
							checkCompatibilityInstants(i1, null, ttype, bounds[0][0], bounds[0][1], type2));
					return true;

				}
			} else {
				if (t2 == null) {
					// A unary interval check passes null as the second interval and still reads
					// all three bound rows.
					TimeInterval tint1 = (TimeInterval) ((TemporalCompatibility) q).getFirst();
					((TemporalCompatibility) q).setResult(
							checkCompatibilityIntervals(tint1, null, ttype, bounds[0][0], bounds[0][1],
									bounds[1][0], bounds[1][1], bounds[2][0], bounds[2][1], type2));
					return true;

				} else {
					if (!(t2 instanceof TimeInstant)) {
						TimeInterval tint1 = (TimeInterval) ((TemporalCompatibility) q).getFirst();
						TimeInterval tint2 = (TimeInterval) ((TemporalCompatibility) q).getSecond();
						((TemporalCompatibility) q).setResult(
								checkCompatibilityIntervals(tint1, tint2, ttype, bounds[0][0], bounds[0][1],
										bounds[1][0], bounds[1][1], bounds[2][0], bounds[2][1], type2));
						return true;
					} else {
						// An interval followed by an instant uses the interval-points helper with
						// rows 0 and 1.
						TimeInterval tint1 = (TimeInterval) ((TemporalCompatibility) q).getFirst();
						TimeInstant i2 = (TimeInstant) ((TemporalCompatibility) q).getSecond();
						((TemporalCompatibility) q).setResult(checkCompatibilityIntervalsPoints(tint1,
								i2,
								ttype, bounds[0][0], bounds[0][1], bounds[1][0], bounds[1][1], type2));
					}
				}
			}

			return false;
		}

		// Query types not matched above, and branches that did not return earlier, end here with
		// false.
		return false;
	}

}
