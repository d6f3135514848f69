/*
 * Manages a timeline-based component whose decisions are staged in pending add and retract lists,
 * then moved into the active Assertions set by commit or dropped by backtrack. Extraction turns
 * the decisions scoped on each timeline into an ordered chain of transitions, with the decisions
 * running over and occurring at each one. Time-fixed timelines use absolute bounds from the
 * temporal reasoner, and time-flexible ones use an ordering query; the subclass's computeTimeline
 * then fills the values. Behavior extraction maps transitions to numeric pulses, asks the subclass
 * for behaviors and merges consecutive equal values. The default query dispatcher answers bound,
 * value, solution and value-at-time queries on top of these. Deleting decisions gathers their
 * temporal elements, value elements and relations and deletes them grouped by owning reasoner.
 */
package esa.esoc.hso.osa.apsi.trf.framework.component;

import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPBound;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPDistance;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TimePointsOrderedList;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Behavior;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentExistSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.component.DefaultBehaviorExtractionProcedure;
import esa.esoc.hso.osa.apsi.trf.kernel.component.StaticTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineBounds;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineDefaultQueryTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineValueQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineValues;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ConsistencyFeature;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IExistSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.FrameworkRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The class represents a timeline-based component.
 * 
 * <p>
 * Decisions are added and retracted through the add, retract and addRetract
 * methods; the changes are kept pending until commit or backtrack is called.
 * The component also extracts timelines and behaviors and answers the default
 * timeline queries.
 */

public abstract class BasicComponent extends Component implements Cloneable {

	// -----------------------------------------------------------------
	// - Data Types
	// -----------------------------------------------------------------

	/**
	 * Related to the committal of the Decisions and MetaAssertions
	 */
	private ArrayList<Assertion> toBeCommittedDecAdd = new ArrayList<Assertion>();
	/**
	 * Decisions staged for removal. commit removes these from Assertions before adding the staged
	 * additions, so a decision retracted and then re-added in one round ends up active.
	 */
	private ArrayList<Assertion> toBeCommittedDecRetract = new ArrayList<Assertion>();
	/**
	 * Relations produced by the finalize methods for pending changes. commit and backtrack only
	 * clear these lists, and the two getters below are the only way to read them, so they must be
	 * read before either call.
	 */
	private ArrayList<MetaAssertion> toBeCommittedRelAdd = new ArrayList<MetaAssertion>();
	private ArrayList<MetaAssertion> toBeCommittedRelRetract = new ArrayList<MetaAssertion>();

	/**
	 * Indicates the current state of the component; when the benches are not
	 * empty committed is false;
	 */

	private boolean committed = true;

	// -----------------------------------------------------------------
	// - Constants
	// -----------------------------------------------------------------

	// define behavior types
	public static int EST_LB_UB = 0;
	/**
	 * extractBehavior takes a time point's lower bound for EST_LB_UB and EST_VALUES, and its upper
	 * bound for every other type when no time solution is supplied.
	 */
	public static int EST_VALUES = 1;
	public static int LST_LB_UB = 2;
	public static int LST_VALUES = 3;
	/**
	 * Used by the SOLUTION query, which normally passes time and data solutions so that pulses
	 * come from solver values instead of bounds.
	 */
	public static int SOLUTION_POLICY = 4;

	// -----------------------------------------------------------------
	// - Public Interface
	// -----------------------------------------------------------------

	/**
	 * Creates the component.
	 * 
	 * @param domainManager
	 *            Domain data-base this entity participates.
	 * 
	 * @param tltypes
	 *            Element types loaded in this reasoner.
	 * 
	 * @param tatypes
	 *            {@link Assertion} types loaded in this reasoner.
	 * 
	 * @param tqtypes
	 *            query types loaded in this reasoner.
	 * 
	 * @param aqtypes
	 *            query types loaded in this reasoner.
	 * 
	 * @param cfTypes
	 *            {@link ConsistencyFeature} type loaded in this reasoner.
	 */
	public BasicComponent(final DomainManager domainManager, final Class<?>[] tltypes, final Class<?>[] tatypes,
			final Class<?>[] tqtypes, final Class<?>[] aqtypes, final Class<?> cfTypes) {
		// All type registries are handled by Component; this class adds only the pending lists and
		// the committed flag, which start empty and true.
		super(domainManager, tltypes, tatypes, tqtypes, aqtypes, cfTypes);
	}

	/**
	 * For each timeline, rebuilds three parallel lists (the transitions, the decisions running
	 * over each transition and the decisions at it, null where there are none), then calls
	 * computeTimeline and marks values that may collapse to zero length as optional. Elements and
	 * relations recorded by the previous extraction but not produced again are deleted once every
	 * timeline has been processed. A timeline that fails is disposed and the method returns false,
	 * though the other timelines are still processed.
	 */
	@Override
	public boolean extractTimeline(final Timeline... tls) {

		// With protect_execution on, every timeline must belong to this component's Elements.
		// Unlike disposeTimeline, no committed check is made here.
		if (protect_execution) {
			for (int i = 0; i < tls.length; i++) {
				if (!Elements.contains(tls[i])) {
					throw new ComponentRuntimeException("Attempting to extract an unknown Timeline: " + tls[i]); //$NON-NLS-1$
				}
			}
		}

		// the list of the elements to be deleted after the restructuring of the
		// Timeline
		final ArrayList<Element> etbd = new ArrayList<Element>();
		// Stale relations are collected across all timelines. optional[i] stays null for timelines
		// that are not time-flexible or that failed, and the value loop below checks for that
		// null.
		final ArrayList<MetaAssertion> reltbd = new ArrayList<MetaAssertion>();
		final boolean optional[][] = new boolean[tls.length][];

		// Becomes false as soon as one timeline fails, but the loop continues with the others.
		boolean all_extracted = true;

		// scanning the Timelines
		for (int i = 0; i < tls.length; i++) {

			// StaticTimelines are not computed, constant Timelines only once
			if ((tls[i] instanceof StaticTimeline)
					|| (tls[i].isConstant() && tls[i].isExtracted())) {
				continue;
			}

			if (log.isTraceEnabled() && !tls[i].isExtracted()) {
				log.trace(getName() + ". Starting \"" + tls[i].getLabel() + "\" extraction..."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

			if (log.isTraceEnabled() && tls[i].isExtracted()) {
				log.trace(getName() + ". Starting \"" + tls[i].getLabel() + "\" re-extraction..."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

			// Snapshot of what the previous extraction left on this timeline, taken before the
			// reset below. After recomputation, old items missing from the new sets are scheduled
			// for deletion.
			final Element[] els_previous_tl = tls[i].getElementsToBeDeleted();
			ArrayList<MetaAssertion> rels_previous_ext_tl = tls[i]
					.getTimelineExtractionRelations();
			// Copied into a separate list so that later changes to the timeline's own list cannot
			// alter the snapshot.
			final ArrayList<MetaAssertion> rels_previous = new ArrayList<MetaAssertion>();

			if (rels_previous_ext_tl != null) {

				for (int k = 0; k < rels_previous_ext_tl.size(); k++) {
					rels_previous.add(rels_previous_ext_tl.get(k));
				}
			}

			// Only BasicTimeline instances are reset; the relation diff further down casts to
			// BasicTimeline without a check.
			if (tls[i] instanceof BasicTimeline) {
				((BasicTimeline) tls[i]).resetElementsToBeDeletedWhenDisposed();
				((BasicTimeline) tls[i]).resetTimelineExtractionRelations();
			}

			// Cleared only when the flexible ordering fails; in that case the timeline is already
			// disposed and both computeTimeline and the diff are skipped.
			boolean extracted = true;

			// extraction method based on the type of Timeline
			if (tls[i] instanceof TimeFixTimeline) {

				// Start time -> vector of the decisions starting there
				final HashMap<Long, ArrayList<ComponentDecision>> Start = new HashMap<Long, ArrayList<ComponentDecision>>();
				// Stop time -> vector of the decisions ending there
				final HashMap<Long, ArrayList<ComponentDecision>> Stop = new HashMap<Long, ArrayList<ComponentDecision>>();
				// At time -> vector of the decisions at that time
				final HashMap<Long, ArrayList<ComponentDecision>> At = new HashMap<Long, ArrayList<ComponentDecision>>();
				// for each transition the decisions running over it
				final LinkedList<ComponentDecision[]> decisionsOver = new LinkedList<ComponentDecision[]>();
				// for each transition the decisions at it
				final LinkedList<ComponentDecision[]> decisionsAt = new LinkedList<ComponentDecision[]>();

				// all of the decisions involving the timeline
				final List<Assertion> decs = getAssertionsWithScope(tls[i]);
				// Each decision is mapped to absolute times. ESTA takes the lower bound of each
				// time point and any other time type takes the upper bound. For example, with from
				// bounds [10,15] and to bounds [20,30], ESTA gives start 10 and stop 20, while the
				// other type gives 15 and 30.
				if (decs != null) {
					for (int k = 0; k < decs.size(); k++) {

						final ComponentDecision ai = (ComponentDecision) decs
								.get(k);
						long start = 0L;
						long stop = 0L;

						if (ai.getTemporalElement() instanceof TimeInterval) {
							TPBound tbb = (TPBound) temporalReasoner
									.createElementQuery("TIME_POINT_BOUND"); //$NON-NLS-1$
							tbb.setTimeInstant(((TimeInterval) ai
									.getTemporalElement()).getFrom());
							temporalReasoner.askQuery(tbb);
							if (((TimeFixTimeline) tls[i]).getTimeType() == TimeFixTimeline.ESTA) {
								start = tbb.getLowerBound();
							} else {
								start = tbb.getUpperBound();
							}
							tbb = (TPBound) temporalReasoner
									.createElementQuery("TIME_POINT_BOUND"); //$NON-NLS-1$
							tbb.setTimeInstant(((TimeInterval) ai
									.getTemporalElement()).getTo());
							temporalReasoner.askQuery(tbb);
							if (((TimeFixTimeline) tls[i]).getTimeType() == TimeFixTimeline.ESTA) {
								stop = tbb.getLowerBound();
							} else {
								stop = tbb.getUpperBound();
							}
							// Several decisions can share one key, so each map entry holds a list.
							// Long keys compare by value, so separate Long objects for the same
							// time hit the same entry.
							if (Start.containsKey(new Long(start))) {
								Start.get(new Long(start)).add(ai);
							} else {
								final ArrayList<ComponentDecision> v = new ArrayList<ComponentDecision>();
								v.add(ai);
								Start.put(new Long(start), v);
							}
							if (Stop.containsKey(new Long(stop))) {
								Stop.get(new Long(stop)).add(ai);
							} else {
								final ArrayList<ComponentDecision> v = new ArrayList<ComponentDecision>();
								v.add(ai);
								Stop.put(new Long(stop), v);
							}
						} else if (ai.getTemporalElement() instanceof TimeInstant) {
							TPBound tbb = (TPBound) temporalReasoner
									.createElementQuery("TIME_POINT_BOUND"); //$NON-NLS-1$
							tbb.setTimeInstant((TimeInstant) ai
									.getTemporalElement());
							temporalReasoner.askQuery(tbb);
							long at = 0L;
							if (((TimeFixTimeline) tls[i]).getTimeType() == TimeFixTimeline.ESTA) {
								at = tbb.getLowerBound();
							} else {
								at = tbb.getUpperBound();
							}
							if (At.containsKey(new Long(at))) {
								At.get(new Long(at)).add(ai);
							} else {
								final ArrayList<ComponentDecision> v = new ArrayList<ComponentDecision>();
								v.add(ai);
								At.put(new Long(at), v);
							}
						}
					}

					// we first generate the ordered chain for time points
					final ArrayList<Long> toBeOrdered = new ArrayList<Long>();
					// Builds the distinct union of all start, stop and at times. For example,
					// Start {10,20}, Stop {20,30} and At {15} give [10,20,30,15], which the sort
					// turns into [10,15,20,30].
					for (final Long l : Start.keySet()) {
						if (!toBeOrdered.contains(l)) {
							toBeOrdered.add(l);
						}
					}
					for (final Long l : Stop.keySet()) {
						if (!toBeOrdered.contains(l)) {
							toBeOrdered.add(l);
						}
					}
					for (final Long l : At.keySet()) {
						if (!toBeOrdered.contains(l)) {
							toBeOrdered.add(l);
						}
					}

					// The array holds only Long objects, so Arrays.sort orders them numerically in
					// ascending order.
					final Object[] times = toBeOrdered.toArray();
					Arrays.sort(times);

					// the decisions over and at each time point are computed
					// time point by time point
					final LinkedList<Object> TLstartTimes = new LinkedList<Object>();
					// A running set: at each time, decisions starting there are added first and
					// decisions stopping there are then removed. A decision from 10 to 20 is
					// therefore over transitions 10 and 15 but not 20. A decision whose start
					// equals its stop is added and removed in the same step and is never listed as
					// over.
					final ArrayList<ComponentDecision> decisionsToIntersect = new ArrayList<ComponentDecision>();
					// The chain must begin at the origin. When no decision bound falls on it, the
					// origin is prepended with null over and at entries so that the three lists
					// stay the same length.
					if (!toBeOrdered.contains(new Long(
							((STPTemporalModule) getTemporalModule()).getO()))) {
						TLstartTimes.add(new Long(
								((STPTemporalModule) getTemporalModule())
										.getO()));
						decisionsOver.add(null);
						decisionsAt.add(null);
					}
					for (final Object lo : times) {
						final Long l = (Long) lo;
						if (Start.containsKey(l)) {
							decisionsToIntersect.addAll(Start.get(l));
						}
						if (Stop.containsKey(l)) {
							// remove stopping decisions
							decisionsToIntersect.removeAll(Stop.get(l));
						}
						TLstartTimes.add(l);
						// The array type is BasicComponentDecision, so toArray throws
						// ArrayStoreException if any decision on the timeline is another
						// ComponentDecision type.
						if (decisionsToIntersect.size() > 0) {
							decisionsOver.add(decisionsToIntersect
									.toArray(new BasicComponentDecision[decisionsToIntersect
											.size()]));
						} else {
							decisionsOver.add(null);
						}
						if (At.containsKey(l)) {
							decisionsAt.add(At.get(l).toArray(
									new BasicComponentDecision[At.get(l)
											.size()]));
						} else {
							decisionsAt.add(null);
						}
					}
					// The chain is closed at the horizon unless the last time already equals it.
					// An empty decision list yields just origin and horizon, the same as the null
					// branch below.
					if (!TLstartTimes.get(TLstartTimes.size() - 1)
							.equals(new Long(((STPTemporalModule) temporalReasoner)
									.getH()))) {
						TLstartTimes.add(new Long(
								((STPTemporalModule) temporalReasoner).getH()));
						decisionsOver.add(null);
						decisionsAt.add(null);
					}
					((TimeFixTimeline) tls[i]).setTransitions(TLstartTimes);
					((TimeFixTimeline) tls[i]).setDecisionsOver(decisionsOver);
					((TimeFixTimeline) tls[i]).setDecisionsAt(decisionsAt);
					((TimeFixTimeline) tls[i]).getValues().clear();
				} else {
					// no decisions: the timeline spans from origin to horizon
					final LinkedList<Object> TLstartTimes = new LinkedList<Object>();
					// With no decision list at all, the timeline is one span from origin to
					// horizon with nothing over or at either transition.
					TLstartTimes.add(new Long(
							((STPTemporalModule) getTemporalModule()).getO()));
					TLstartTimes.add(new Long(
							((STPTemporalModule) getTemporalModule()).getH()));
					decisionsOver.add(null);
					decisionsOver.add(null);
					decisionsAt.add(null);
					decisionsAt.add(null);
					((TimeFixTimeline) tls[i]).setTransitions(TLstartTimes);
					((TimeFixTimeline) tls[i]).setDecisionsOver(decisionsOver);
					((TimeFixTimeline) tls[i]).setDecisionsAt(decisionsAt);
					((TimeFixTimeline) tls[i]).getValues().clear();
				}
			} else if (tls[i] instanceof TimeFlexibleTimeline) {

				// Start time -> decision starting there
				final HashMap<TimeInstant, ComponentDecision> Start = new HashMap<TimeInstant, ComponentDecision>();
				// Stop time -> decision ending there
				final HashMap<TimeInstant, ComponentDecision> Stop = new HashMap<TimeInstant, ComponentDecision>();
				// At time -> decision at that time
				final HashMap<TimeInstant, ComponentDecision> At = new HashMap<TimeInstant, ComponentDecision>();
				// the transition list
				final LinkedList<Object> TLstartTimes = new LinkedList<Object>();
				// for each transition the decisions running over it and at it
				final LinkedList<ComponentDecision[]> decisionsOver = new LinkedList<ComponentDecision[]>();
				final LinkedList<ComponentDecision[]> decisionsAt = new LinkedList<ComponentDecision[]>();

				// for each decision of the Timeline
				final List<Assertion> ass = getAssertionsWithScope(tls[i]);
				// As in the fixed case, the three lists must stay parallel, one entry per
				// transition.
				if (ass != null) {
					final ArrayList<TimeInstant> to_order = new ArrayList<TimeInstant>();
					// The source time point is ordered together with the decision time points so
					// that the chain can start at it.
					to_order.add(((STPTemporalModule) getTemporalModule())
							.getSource());
					for (int k = 0; k < ass.size(); k++) {
						final ComponentDecision cd = (ComponentDecision) ass
								.get(k);
						if (cd.getTemporalElement() instanceof TimeInterval) {
							final TimeInterval ti = (TimeInterval) cd
									.getTemporalElement();
							to_order.add(ti.getFrom());
							// These maps hold one decision per time point; a second decision on
							// the same TimeInstant replaces the first in the map.
							Start.put(ti.getFrom(), cd);
							to_order.add(ti.getTo());
							Stop.put(ti.getTo(), cd);
						}
						if (cd.getTemporalElement() instanceof TimeInstant) {
							final TimeInstant ti = (TimeInstant) cd
									.getTemporalElement();
							to_order.add(ti);
							At.put(ti, cd);
						}
					}
					// The ORDERED_LIST answer is a sequence of groups, where each group is a set
					// of time points handled as one step of the chain. A null answer means no
					// consistent ordering was found.
					final TimePointsOrderedList query_or = (TimePointsOrderedList) getTemporalModule()
							.createElementQuery("ORDERED_LIST"); //$NON-NLS-1$
					query_or.setTimePointsToOrder(to_order);
					getTemporalModule().askQuery(query_or);
					if (query_or.getOrder() == null) {
						log.debug(getName() + " timeline  " //$NON-NLS-1$
								+ tls[i].getLabel() + " extraction failed."); //$NON-NLS-1$
						// disposeTimeline throws when protect_execution is on and changes are
						// pending, so on an uncommitted component a failed ordering raises an
						// exception instead of returning false.
						disposeTimeline(tls[i]);
						all_extracted = false;
						extracted = false;
					} else {
						// we have a solution for the ordering of decisions and
						// we translate this to the implicit Timeline extracted
						// representation
						// currently active
						ArrayList<BasicComponentDecision> currently_active = new ArrayList<BasicComponentDecision>();
						// Each group becomes exactly one transition. Within a group, every time
						// point first adds the decision starting there, then removes the one
						// stopping there, then collects the one at it; the over set is snapshot
						// after the whole group.
						for (final ArrayList<TimeInstant> el : query_or
								.getOrder()) {
							final ArrayList<BasicComponentDecision> at_here = new ArrayList<BasicComponentDecision>();
							// The group's first point is used unless an uncontrollable one
							// appears. For a group [a controllable, b uncontrollable, c
							// uncontrollable], b is chosen, because c is no longer compared
							// against a controllable candidate.
							TimeInstant to_be_used_for_transition = el
									.get(0);
							for (final TimeInstant ti_el : el) {
								if (Start.get(ti_el) != null) {
									currently_active
											.add((BasicComponentDecision) Start
													.get(ti_el));
								}
								if (Stop.get(ti_el) != null) {
									currently_active
											.remove((BasicComponentDecision) Stop
													.get(ti_el));
								}
								if (At.get(ti_el) != null) {
									at_here.add((BasicComponentDecision) At
											.get(ti_el));
								}
								if (!ti_el.isControllable()
										&& to_be_used_for_transition
												.isControllable()) {
									// an uncontrollable time point is preferred
									// as transition
									to_be_used_for_transition = ti_el;
								}
							}
							TLstartTimes.add(to_be_used_for_transition);
							if (currently_active.size() > 0) {
								decisionsOver.add(currently_active
										.toArray(new BasicComponentDecision[currently_active
												.size()]));
							} else {
								decisionsOver.add(null);
							}
							if (at_here.size() > 0) {
								decisionsAt.add(at_here
										.toArray(new BasicComponentDecision[at_here
												.size()]));
							} else {
								decisionsAt.add(null);
							}
						}
						// The sink is appended only if it is not already last and its distance
						// from the last transition is not fixed at zero. A distance of min 0 and
						// max 0 means the two coincide, so no empty trailing transition is added.
						if (!TLstartTimes.getLast()
								.equals(((STPTemporalModule) temporalReasoner)
										.getSink())) {
							final TPDistance dist = (TPDistance) ((STPTemporalModule) temporalReasoner)
									.createElementQuery("TIME_POINTS_DISTANCE"); //$NON-NLS-1$
							dist.setTi((TimeInstant) TLstartTimes.getLast());
							dist.setTj(((STPTemporalModule) temporalReasoner)
									.getSink());
							((STPTemporalModule) temporalReasoner)
									.askQuery(dist);
							if ((dist.getMin() != 0L) || (dist.getMax() != 0L)) {
								TLstartTimes
										.add(((STPTemporalModule) temporalReasoner)
												.getSink());
								decisionsOver.add(null);
								decisionsAt.add(null);
							}
						}
					}
				} else {
					// Without decisions the timeline spans source to sink with no decisions
					// anywhere.
					TLstartTimes
							.add(((STPTemporalModule) temporalReasoner)
									.getSource());
					TLstartTimes
							.add(((STPTemporalModule) temporalReasoner)
									.getSink());
					decisionsOver.add(null);
					decisionsOver.add(null);
					decisionsAt.add(null);
					decisionsAt.add(null);
				}
				// set the timeline data
				if (extracted) {
					((TimeFlexibleTimeline) tls[i])
							.setTransitions(TLstartTimes);
					((TimeFlexibleTimeline) tls[i])
							.setDecisionsOver(decisionsOver);
					((TimeFlexibleTimeline) tls[i]).setDecisionsAt(decisionsAt);
					((TimeFlexibleTimeline) tls[i]).getValues().clear();

					// look for the transitions that can be merged due to
					// impossibility to separate in time the two outcomes
					// If dmin==0 the starting values are marked as optional
					optional[i] = new boolean[TLstartTimes.size() - 1];
					// For each consecutive pair of transitions, a minimum distance of zero means
					// they may coincide, so the value between them can vanish. For example,
					// distances [0,5] and [3,8] over three transitions give optional [true,false].
					final TPDistance dist = (TPDistance) ((STPTemporalModule) temporalReasoner)
							.createElementQuery("TIME_POINTS_DISTANCE"); //$NON-NLS-1$
					for (int k = 0; k < (TLstartTimes.size() - 1); k++) {
						dist.setTi((TimeInstant) TLstartTimes.get(k));
						dist.setTj((TimeInstant) TLstartTimes.get(k + 1));
						((STPTemporalModule) temporalReasoner).askQuery(dist);
						if (dist.getMin() == 0L) {
							optional[i][k] = true;
						}
						// A negative minimum would let the next transition precede this one, which
						// the ordering has already excluded, so the method throws.
						if (dist.getMin() < 0L) {
							throw new ComponentRuntimeException(
									"it should not happen !" //$NON-NLS-1$
											+ (TimeInstant) TLstartTimes.get(k)
											+ (TimeInstant) TLstartTimes
													.get(k + 1)
											+ dist.getMin() + dist.getMax());
						}
					}
				}
			}
			// computeTimeline is the subclass step that fills the timeline's values, which were
			// cleared above. A false result disposes the timeline.
			if (extracted) {
				if (!computeTimeline(tls[i])) {
					log.debug(getName() + " timeline  " //$NON-NLS-1$
							+ tls[i].getLabel()
							+ " extraction failed. Disposing timeline."); //$NON-NLS-1$
					disposeTimeline(tls[i]);
					all_extracted = false;
				} else {
					log.debug(" Timeline: " + tls[i].getReasoner().getName()); //$NON-NLS-1$
					tls[i].setExtracted(true);
					// Old elements that are absent from the new set are scheduled for deletion
					// once, even if several timelines report them. For example, previous {e1,e2}
					// and current {e2,e3} schedule only e1.
					final Element[] els_current_tl_array = tls[i]
							.getElementsToBeDeleted();
					final ArrayList<Element> els_current_tl = new ArrayList<Element>();

					if (els_current_tl_array != null) {
						for (int k = 0; k < els_current_tl_array.length; k++) {
							els_current_tl.add(els_current_tl_array[k]);
						}
					}

					if ((els_previous_tl != null) && (els_current_tl != null)) {
						for (int k = 0; k < els_previous_tl.length; k++) {
							if ((!els_current_tl.contains(els_previous_tl[k]))
									&& (!etbd.contains(els_previous_tl[k]))) {
								etbd.add(els_previous_tl[k]);
							}
						}
					}

					// divide the relations to preserve the ones not modified
					// in
					// the re-extraction

					final ArrayList<MetaAssertion> rels_new = new ArrayList<MetaAssertion>();
					// Relations are diffed the same way: previous relations not produced again are
					// collected in reltbd.
					rels_previous_ext_tl = ((BasicTimeline) tls[i])
							.getTimelineExtractionRelations();

					if (rels_previous_ext_tl != null) {
						for (int k = 0; k < rels_previous_ext_tl.size(); k++) {
							rels_new.add(rels_previous_ext_tl.get(k));
						}
					}

					for (int k = 0; k < rels_previous.size(); k++) {
						if (!rels_new.contains(rels_previous.get(k))) {
							reltbd.add(rels_previous.get(k));
						}
					}

					// A timeline is countable or ordered only if every value is. With no values,
					// both flags stay true.
					boolean is_count = true;
					boolean is_bound = true;
					for (int k = 0; k < tls[i].getValues().size(); k++) {
						final Value v = (Value) tls[i].getValues().get(k);
						if (!v.isCountable()) {
							is_count = false;
						}
						if (!v.isOrdered()) {
							is_bound = false;
						}
						// manage effects (values are optional, not
						// transitions)
						log.debug(" Value: " + v + " i: " + i + " k: " + k); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						// Value k lies between transitions k and k+1, so it is matched with
						// optional[i][k]. The last value is never marked optional.
						if (k < (tls[i].getValues().size() - 1)) {
							log.debug("Optional: " + Arrays.toString(optional[i]) + " k: " + k); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							// optional[i] is null for time-fixed timelines, so their values are
							// never marked optional here.
							if ((optional[i] != null) && optional[i][k]) {
								((BasicValue) v).setOptional(true);
							}
						}
					}

					tls[i].setCountable(is_count);
					tls[i].setOrdered(is_bound);
				}
			}
		}

		// Stale relations are first retracted through the domain manager and then deleted. A
		// failed deletion throws instead of making the method return false.
		if (!reltbd.isEmpty()) {
			domainManager.addRetract(null, null, null, reltbd);
			if (!delRelations(reltbd)) {
				throw new ComponentRuntimeException(
						"Failed in deleting relations while extracting a timeline."); //$NON-NLS-1$
			}
		}

		// Stale elements are deleted in one batch after all timelines are processed. delElements
		// returns false if any owning reasoner refuses.
		if (!etbd.isEmpty() && !delElements(etbd)) {
			throw new ComponentRuntimeException(
					"Failed in deleting elements while extracting a timeline."); //$NON-NLS-1$
		}

		log.trace(getName() + ". Timeline(s) Extracted."); //$NON-NLS-1$

		// True only if every non-skipped timeline was extracted and computed.
		return all_extracted;
	}

	/**
	 * Builds a PiecewiseConstantBehavior whose pulses are absolute times and whose transition
	 * arrays hold indices into the timeline's transition list, lets computeBehaviors fill the
	 * values, then merges consecutive pulses that have equal values. Returns null when
	 * computeBehaviors does. With a non-null time_solution, flexible time points are read from it
	 * by element id instead of from bounds.
	 */
	protected Behavior[] extractBehavior(final Timeline tl, final int type,
			final IProblemSolution time_solution,
			final IProblemSolution data_solution) {

		// Under protect_execution, behaviors are extracted only from a known timeline of a
		// component with no pending changes.
		if (protect_execution) {
			if (!Elements.contains(tl)) {
				throw new ComponentRuntimeException(
						"Attempting to extract behaviors from unknown Timeline: " + tl); //$NON-NLS-1$
			}
			if (!committed) {
				throw new ComponentRuntimeException(
						"Attempting to extract behaviors for an uncommitted component!"); //$NON-NLS-1$
			}
		}

		// the list of the relations to be deleted after the behavior
		// production
		final ArrayList<MetaAssertion> reltbd = new ArrayList<MetaAssertion>();

		final ArrayList<MetaAssertion> rels_previous = new ArrayList<MetaAssertion>();

		Behavior[] behs = null;

		// pre-processing depending on the type of Timeline
		if (tl instanceof TimeFixTimeline) {
			// transition list
			final LinkedList<Object> times = ((TimeFixTimeline) tl)
					.getTransitions();
			// create a behavior based on absolute time and the nodes in the
			// chain
			final PiecewiseConstantBehavior local_beh = new PiecewiseConstantBehavior();
			// Time-fixed transitions are already absolute Longs, so pulse k simply carries
			// transition [k] and a null value for the subclass to fill.
			for (int k = 0; k < times.size(); k++) {
				local_beh.add((Long) times.get(k), null, new int[] { k });
			}
			behs = computeBehaviors(tl, local_beh, type, data_solution);
			if (behs == null) {
				return null;
			}
		}

		if (tl instanceof TimeFlexibleTimeline) {

			// the last pulse added to the behavior; transitions with the
			// same pulse are grouped together
			long last_pulse = -1;

			// create the induced behavior from the assigned absolute times and
			// nodes in the chain
			final PiecewiseConstantBehavior local_beh = new PiecewiseConstantBehavior();

			// transition list
			final TimeFlexibleTimeline tftl = (TimeFlexibleTimeline) tl;
			final LinkedList<Object> pulses = tftl.getTransitions();

			for (int i = 0; i < pulses.size(); i++) {

				// the time point to solve the Timeline
				long new_pulse = -1;

				final TemporalElement ti = (TemporalElement) pulses.get(i);

				// Without a solution, each time point is placed at its lower or upper bound
				// according to type, as described at the type constants.
				if (time_solution == null) {
					// look for the bound of the time point
					TPBound tbb = (TPBound) temporalReasoner
							.createElementQuery("TIME_POINT_BOUND"); //$NON-NLS-1$
					tbb.setTimeInstant((TimeInstant) ti);
					temporalReasoner.askQuery(tbb);
					if ((type == BasicComponent.EST_LB_UB)
							|| (type == BasicComponent.EST_VALUES)) {
						new_pulse = tbb.getLowerBound();
					} else {
						new_pulse = tbb.getUpperBound();
					}
				} else {
					// get value from temporal solver
					new_pulse = (Long) time_solution.getValue(ti.getId());
				}
				// Consecutive transitions that land on the same pulse are grouped into one entry.
				// For example, pulses 5, 5, 9, 9 for transitions 0 to 3 give pulses [5,9] with
				// transitions [[0,1],[2,3]].
				if (new_pulse != last_pulse) {
					last_pulse = new_pulse;
					local_beh.add(new Long(new_pulse), null, new int[] { i });
				} else {

					// pick the transition i on the top of the last induced set
					// of transitions
					final int[] old_t = local_beh.getLastTransitions();
					// create a new array with the value of the old pick with
					// the new
					// element
					final int[] t = new int[old_t.length + 1];
					for (int k3 = 0; k3 < old_t.length; k3++) {
						t[k3] = old_t[k3];
					}

					t[t.length - 1] = i;

					// set the new set of transitions
					local_beh.getValuesList().set(
							local_beh.getValuesList().size() - 1, null);
					// The index is taken from the values list size, which relies on the values and
					// transitions lists having the same length.
					local_beh.getTransitionsList().set(
							local_beh.getValuesList().size() - 1, t);
				}
			}
			behs = computeBehaviors(tl, local_beh, type, data_solution);
			if (behs == null) {
				return null;
			}
		}

		// post-processing: consecutive pulses with equal values are merged
		// and their transitions joined
		for (final Behavior b : behs) {

			// Merges neighbours with equal values. For example, pulses [0,5,9,12], values
			// [A,A,B,B] and transitions [[0],[1],[2],[3]] give pulses [0,9,12], values [A,B,B] and
			// transitions [[0,1],[2],[3]]. The last entry is always kept as is, even if its value
			// equals the one before it.
			final PiecewiseConstantBehavior pcb = (PiecewiseConstantBehavior) b;
			// pulses list
			final LinkedList<Long> pulses = pcb.getPulsesList();
			// values list
			final LinkedList<Object> values = pcb.getValuesList();

			final LinkedList<Long> new_pulses = new LinkedList<Long>();
			final LinkedList<Object> new_values = new LinkedList<Object>();
			final LinkedList<int[]> new_transitions = new LinkedList<int[]>();

			Object current = values.get(0);
			new_pulses.add(pulses.get(0));
			new_values.add(current);
			new_transitions.add(pcb.getTransitionsAt(0));

			// The loop skips both the first entry, which seeds the lists, and the last, which is
			// appended after the loop.
			for (int k = 1; k < (pulses.size() - 1); k++) {
				// add value only if different from the previous

				if (!values.get(k).equals(current)) {
					new_pulses.add(pulses.get(k));
					current = values.get(k);
					new_values.add(current);
					new_transitions.add(pcb.getTransitionsAt(k));
				} else {
					// update adding transitions
					final int[] tps = pcb.getTransitionsAt(k); // current
																// transitions
																// to add

					final int[] bef_tps = new_transitions.getLast();

					// merge transitions
					final int[] new_tps = new int[tps.length + bef_tps.length];

					for (int i = 0; i < bef_tps.length; i++) {
						new_tps[i] = bef_tps[i];
					}
					for (int i = bef_tps.length; i < (bef_tps.length + tps.length); i++) {
						new_tps[i] = tps[i - bef_tps.length];
					}

					new_transitions.set(new_transitions.size() - 1, new_tps);
				}
			}

			new_values.add(values.getLast());
			new_pulses.add(pulses.getLast());
			new_transitions.add(pcb.getTransitionsList().getLast());

			// The behavior is rewritten only if at least one merge shortened it.
			if (new_pulses.size() != pulses.size()) {
				pcb.setPulses(new_pulses);
				pcb.setValues(new_values);
				pcb.setTransitions(new_transitions);
			}

		}

		// Stamps every returned behavior with the id of the timeline it came from.
		for (int k = 0; k < behs.length; k++) {
			behs[k].setTimelineId(tl.getId());
		}

		// delete the relations created by the current process that were not
		// generated
		// again in the re-extraction
		final ArrayList<MetaAssertion> rels_new = new ArrayList<MetaAssertion>();

		for (int k = 0; k < rels_previous.size(); k++) {
			if (!rels_new.contains(rels_previous.get(k))) {
				reltbd.add(rels_previous.get(k));
			}
		}

		if (!delRelations(reltbd)) {
			throw new ComponentRuntimeException(
					"Failed in deleting relations while extracting behaviors."); //$NON-NLS-1$
		}

		return behs;
	}

	/**
	 * The procedure supposes that the deletion is correctly performed in the
	 * problem.
	 * 
	 * @param tls
	 */
	@Override
	public void disposeTimeline(final Timeline... tls) {

		// Undoes an extraction. Under protect_execution, every timeline must be known and the
		// component must have no pending changes. For each BasicTimeline, its extraction relations
		// are retracted and deleted and their list cleared, its elements are collected, its
		// references are cleared and it is marked unextracted, so the next extraction starts
		// fresh. Other timeline types are left untouched.
		if (protect_execution) {
			for (int i = 0; i < tls.length; i++) {
				if (!Elements.contains(tls[i])) {
					throw new ComponentRuntimeException(
							"Attempting to dispose an unknown Timeline: " //$NON-NLS-1$
									+ tls[i]);
				}
			}
			if (!committed) {
				throw new ComponentRuntimeException(
						"Attempting to dispose a Timeline for an uncommitted component!"); //$NON-NLS-1$
			}
		}

		// the list of the elements to be deleted after the Timeline deletion
		final ArrayList<Element> etbd = new ArrayList<Element>();

		// reasoner elements set in the timeline
		for (int i = 0; i < tls.length; i++) {
			if (tls[i] instanceof BasicTimeline) {
				// MetaAssertions
				if ((((BasicTimeline) tls[i]).getTimelineExtractionRelations() != null)
						&& (((BasicTimeline) tls[i])
								.getTimelineExtractionRelations().size() > 0)) {

					// Relations are retracted from the domain manager before being deleted there,
					// the same order extractTimeline uses for stale relations.
					domainManager.addRetract(
							null,
							null,
							null,
							((BasicTimeline) tls[i])
									.getTimelineExtractionRelations());

					domainManager
							.deleteMetaAssertion(((BasicTimeline) tls[i])
									.getTimelineExtractionRelations());

					((BasicTimeline) tls[i]).getTimelineExtractionRelations()
							.clear();

				}

				// Elements
				final Element[] toBeDeleted = ((BasicTimeline) tls[i])
						.getElementsToBeDeleted();
				// Elements from all timelines are gathered first and deleted together after the
				// loop.
				if (toBeDeleted != null) {
					for (int k = 0; k < toBeDeleted.length; k++) {
						etbd.add(toBeDeleted[k]);
					}
				}
				((BasicTimeline) tls[i]).clearElementReferences();

				((BasicTimeline) tls[i]).setExtracted(false);

			}

		}
		// Under protect_execution, delElements refuses the whole batch if any owning reasoner
		// refuses, and disposal then throws with the element list in the message.
		if (!delElements(etbd)) {
			throw new ComponentRuntimeException(
					"Failed in deleting elements while diposing a timeline." + etbd); //$NON-NLS-1$
		}
	}

	/**
	 * commits added components-related predicates.
	 */
	public void commit() {
		// Valid only with pending changes; a second commit without an intervening add or retract
		// throws.
		if (committed) {
			throw new ComponentRuntimeException(
					"Attempting to commit an already committed component!"); //$NON-NLS-1$
		}

		// Retractions are applied before additions. If d is both retracted and re-added in one
		// round, it is removed and then added back, so it ends up active.
		for (final Assertion a : toBeCommittedDecRetract) {
			Assertions.remove(a);
		}
		for (final Assertion a : toBeCommittedDecAdd) {
			Assertions.add(a);
		}
		toBeCommittedDecAdd.clear();
		toBeCommittedDecRetract.clear();

		// Staged relations are only cleared here; they are not applied by this method.
		toBeCommittedRelAdd.clear();
		toBeCommittedRelRetract.clear();

		committed = true;
	}

	/**
	 * backtracks components-related predicates.
	 */
	public void backtrack() {
		// Assertions is never touched by add or retract, so dropping the staged lists fully
		// restores the last committed state.
		if (committed) {
			throw new ComponentRuntimeException(
					"Attempting to backtrack an already committed component!"); //$NON-NLS-1$
		}

		toBeCommittedDecAdd.clear();
		toBeCommittedDecRetract.clear();
		toBeCommittedRelAdd.clear();
		toBeCommittedRelRetract.clear();

		committed = true;
	}

	/**
	 * This method returns the relations to be committed.
	 * 
	 * @return
	 */
	public MetaAssertion[] getRelationsToBeAddedToCommit() {
		// Returns a new array each call, so changes to it do not affect the staged list.
		return toBeCommittedRelAdd.toArray(new MetaAssertion[toBeCommittedRelAdd
				.size()]);
	}

	/**
	 * Counterpart of the getter above for relations staged for retraction.
	 */
	public MetaAssertion[] getRelationsToBeRetractedToCommit() {
		return toBeCommittedRelRetract
				.toArray(new MetaAssertion[toBeCommittedRelRetract.size()]);
	}

	/**
	 * The method attempts to add a decision a to the component. Relations added
	 * due to the decision addition are stored internally to the component as
	 * long as neither commit or backtrack methods are called.
	 * 
	 * @param a
	 *            the decision to add.
	 * @return true if the decision addition was successful, false otherwise.
	 */
	@Override
	public boolean add(final Assertion a) {

		// null check
		if (a == null) {
			// A null decision is rejected even when protect_execution is off.
			return false;
		}

		// protect execution, when not desired, assures that protected
		// preconditions hold before calling the procedure
		if (protect_execution) {
			// The decision must belong to this component and must not already be in Assertions,
			// which holds committed decisions only. Unlike the array form, no scope or canAdd
			// check is made.
			if (!a.getReasoner().equals(this)) {
				throw new ComponentRuntimeException(
						"Attempt to add an unknown decision"); //$NON-NLS-1$
			}

			if (Assertions.contains(a)) {
				throw new ComponentRuntimeException(
						"Attempt to re-add a decision"); //$NON-NLS-1$
			}
		}

		// get MetaAssertions to be added and deleted
		final MetaAssertion[][] finalization = finalizeAddition(new Assertion[] { a });
		// a null result means that the decisions cannot be added
		if (finalization != null) {

			// add the relations to be added
			if (finalization[0] != null) {
				// Index 0 of the finalize result holds relations to add and index 1 relations to
				// retract; either may be null.
				for (final MetaAssertion ma : finalization[0]) {
					toBeCommittedRelAdd.add(ma);
				}
			}

			// add the relations to be retracted
			if (finalization[1] != null) {
				for (final MetaAssertion ma : finalization[1]) {
					toBeCommittedRelRetract.add(ma);
				}
			}

			// Staging any change marks the component uncommitted, which enables commit or
			// backtrack and blocks the protected extraction and disposal methods.
			toBeCommittedDecAdd.add(a);
			committed = false;
			return true;
		}
		return false;
	}

	/**
	 * The method attempts to add an array of decisions to the component.
	 * 
	 * @param a
	 *            the vector of the decisions to be added.
	 * @return true if the decision addition was successful, false otherwise.
	 */
	@Override
	public boolean add(final Assertion[] a) {

		// The null and empty checks run only under protect_execution; without it, a null array
		// reaches finalizeAddition.
		if (protect_execution) {

			// null/non-trivial check
			if (a == null) {
				return false;
			}
			if (a.length == 0) {
				return false;
			}

			for (int i = 0; i < a.length; i++) {
				if (!a[i].getReasoner().equals(this)) {
					throw new ComponentRuntimeException(
							"Attempt to add an unknown decision"); //$NON-NLS-1$
				}

				if (Assertions.contains(a[i])) {
					throw new ComponentRuntimeException(
							"Attempt to re-add a decision"); //$NON-NLS-1$
				}

				// Each decision needs a non-null scope, and every element in that scope is treated
				// as a BasicTimeline whose canAdd must be true.
				final Element[] tls = ((ComponentDecision) a[i]).getScope();

				if (tls == null) {
					throw new ComponentRuntimeException(
							"Unknown scope for the decision " + a[i]); //$NON-NLS-1$
				}

				for (int k = 0; k < tls.length; k++) {
					if (!((BasicTimeline) tls[k]).canAdd()) {
						throw new ComponentRuntimeException(
								"Decision addition forbidden by timeline or behavior"); //$NON-NLS-1$
					}
				}
			}
		}
		// A null result from the subclass rejects the whole batch and stages nothing.
		final MetaAssertion[][] finalization = finalizeAddition(a);
		// a null result means that the decisions cannot be added
		if (finalization != null) {

			// add the relations to be added
			if (finalization[0] != null) {
				for (final MetaAssertion ma : finalization[0]) {
					toBeCommittedRelAdd.add(ma);
				}
			}

			// add the relations to be retracted
			if (finalization[1] != null) {
				for (final MetaAssertion ma : finalization[1]) {
					toBeCommittedRelRetract.add(ma);
				}
			}

			for (final Assertion as : a) {
				toBeCommittedDecAdd.add(as);
			}
			committed = false;
			return true;
		}
		return false;
	}

	/**
	 * The method attempts to retract a decision from the component.
	 * 
	 * @param a
	 *            the decision to be retracted.
	 * @return true if the decision retraction was successful, false otherwise.
	 */
	@Override
	public boolean retract(final Assertion a) {

		// Here a null decision is rejected only under protect_execution, unlike single add.
		if (protect_execution) {
			// null check
			if (a == null) {
				return false;
			}
			if (!a.getReasoner().equals(this)) {
				throw new ComponentRuntimeException(
						"Attempt to retract an unknown decision"); //$NON-NLS-1$
			}

			// Only committed decisions can be retracted; a decision still staged for addition
			// fails this check.
			if (!Assertions.contains(a)) {
				throw new ComponentRuntimeException(
						"Attempting to retract a not added decision"); //$NON-NLS-1$
			}
		}

		// A null result rejects the retraction and leaves the pending lists unchanged.
		final MetaAssertion[][] finalization = finalizeRetraction(new Assertion[] { a });
		// a null result means that the decisions cannot be retracted
		if (finalization != null) {

			// add the relations to be added
			if (finalization[0] != null) {
				for (final MetaAssertion ma : finalization[0]) {
					toBeCommittedRelAdd.add(ma);
				}
			}

			// add the relations to be retracted
			if (finalization[1] != null) {
				for (final MetaAssertion ma : finalization[1]) {
					toBeCommittedRelRetract.add(ma);
				}
			}

			// The decision stays in Assertions until commit.
			toBeCommittedDecRetract.add(a);
			committed = false;
			return true;
		}
		return false;
	}

	/**
	 * The method attempts to retract an array of decisions from the component.
	 * 
	 * @param a
	 *            the vector of the decision to be retracted.
	 * @return true if the decision retraction was successful, false otherwise.
	 */
	@Override
	public boolean retract(final Assertion[] a) {

		// Null and empty arrays are rejected only when protection is on.
		if (protect_execution) {
			// null check
			if (a == null) {
				return false;
			}
			// nontrivial check
			if (a.length == 0) {
				return false;
			}

			for (int i = 0; i < a.length; i++) {
				if (!a[i].getReasoner().equals(this)) {
					throw new ComponentRuntimeException(
							"Attempt to retract an unknown decision"); //$NON-NLS-1$
				}

				if (!Assertions.contains(a[i])) {
					throw new ComponentRuntimeException(
							"Attempting to retract a not added decision"); //$NON-NLS-1$
				}

				// Every timeline in each decision's scope must allow retraction, or the whole call
				// throws before anything is staged.
				final Element[] tls = ((ComponentDecision) a[i]).getScope();

				for (int k = 0; k < tls.length; k++) {
					if (!((BasicTimeline) tls[k]).canRetract()) {
						throw new ComponentRuntimeException(
								"Decision retraction forbidden by timeline or behavior"); //$NON-NLS-1$
					}
				}

			}
		}

		// The staging below runs only if the subclass accepts the batch.
		final MetaAssertion[][] finalization = finalizeRetraction(a);
		// a null result means that the decisions cannot be retracted
		if (finalization != null) {

			// add the relations to be added
			if (finalization[0] != null) {
				for (final MetaAssertion ma : finalization[0]) {
					toBeCommittedRelAdd.add(ma);
				}
			}

			// add the relations to be retracted
			if (finalization[1] != null) {
				for (final MetaAssertion ma : finalization[1]) {
					toBeCommittedRelRetract.add(ma);
				}
			}

			for (final Assertion as : a) {
				toBeCommittedDecRetract.add(as);
			}
			committed = false;
			return true;
		}
		return false;
	}

	/**
	 * The method attempts to add and remove at one time one or several
	 * decisions to/from the component.
	 * 
	 * @param add
	 *            the array of the decisions to be added; it can be null,
	 *            meaning no Decision to be added.
	 * @param ret
	 *            the array of the decisions to be retracted; it can be null,
	 *            meaning no Decision to be retracted.
	 * 
	 * @return true if the operation was successful, false otherwise.
	 */
	@Override
	public boolean addRetract(final Assertion[] add, final Assertion[] ret) {

		// Rejects the cases where nothing would change: both arrays null, or one null and the
		// other empty. Two non-null empty arrays pass and reach finalizeAdditionRetraction.
		if (protect_execution) {
			// null/non-trivial check

			if ((add == null) && (ret == null)) {
				return false;
			}
			if ((add == null) && (ret != null) && (ret.length == 0)) {
				return false;
			}
			if ((add != null) && (ret == null) && (add.length == 0)) {
				return false;
			}

			// The add side gets the same checks as add(Assertion[]).
			if (add != null) {
				for (int i = 0; i < add.length; i++) {
					if (!add[i].getReasoner().equals(this)) {
						throw new ComponentRuntimeException(
								"Attempt to add an unknown decision"); //$NON-NLS-1$
					}

					if (Assertions.contains(add[i])) {
						throw new ComponentRuntimeException(
								"Attempt to re-add a decision"); //$NON-NLS-1$
					}

					final Element[] tls = ((ComponentDecision) add[i])
							.getScope();

					if (tls == null) {
						throw new ComponentRuntimeException(
								"Unknown scope for the decision " + add[i]); //$NON-NLS-1$
					}

					for (int k = 0; k < tls.length; k++) {
						if (!((BasicTimeline) tls[k]).canAdd()) {
							throw new ComponentRuntimeException(
									"Decision addition forbidden by timeline or behavior"); //$NON-NLS-1$
						}
					}
				}
			}

			// The retract side gets the same checks as retract(Assertion[]).
			if (ret != null) {
				for (int i = 0; i < ret.length; i++) {
					if (!ret[i].getReasoner().equals(this)) {
						throw new ComponentRuntimeException(
								"Attempt to retract an unknown decision"); //$NON-NLS-1$
					}

					if (!Assertions.contains(ret[i])) {
						throw new ComponentRuntimeException(
								"Attempting to retract a not added decision"); //$NON-NLS-1$
					}

					final Element[] tls = ((ComponentDecision) ret[i])
							.getScope();

					for (int k = 0; k < tls.length; k++) {
						if (!((BasicTimeline) tls[k]).canRetract()) {
							throw new ComponentRuntimeException(
									"Decision retraction forbidden by timeline or behavior"); //$NON-NLS-1$
						}
					}

				}
			}
		}

		// Picks the finalize variant from which sides are present. With both arrays null and
		// protection off, no branch runs, finalization stays null and the call returns false.
		MetaAssertion[][] finalization = null;

		if ((add == null) && (ret != null)) {
			finalization = finalizeRetraction(ret);
		}

		if ((add != null) && (ret == null)) {
			finalization = finalizeAddition(add);
		}

		if ((add != null) && (ret != null)) {
			finalization = finalizeAdditionRetraction(add, ret);
		}

		// a null result means that the decisions cannot be added or retracted
		if (finalization != null) {

			// add the relations to be added
			if (finalization[0] != null) {
				for (final MetaAssertion ma : finalization[0]) {
					toBeCommittedRelAdd.add(ma);
				}
			}

			// add the relations to be retracted
			if (finalization[1] != null) {
				for (final MetaAssertion ma : finalization[1]) {
					toBeCommittedRelRetract.add(ma);
				}
			}

			// Both sides are staged only after the subclass accepts the combined change.
			if (add != null) {
				for (final Assertion as : add) {
					toBeCommittedDecAdd.add(as);
				}
			}

			if (ret != null) {
				for (final Assertion as : ret) {
					toBeCommittedDecRetract.add(as);
				}
			}

			committed = false;
			return true;
		}
		return false;
	}

	/**
	 * Same contract as the array form, but the finalize methods return a list of two lists. An
	 * empty outer list means no relation changes and still counts as success; a non-empty one must
	 * hold non-null add and retract lists at indexes 0 and 1.
	 */
	@Override
	public boolean addRetract(final List<? extends Assertion> add,
			final List<? extends Assertion> ret,
			final List<? extends MetaAssertion> addM,
			final List<? extends MetaAssertion> retractM) {

		// The same null, empty, ownership, scope and timeline checks as the array form, applied to
		// list elements.
		if (protect_execution) {

			// null/non-trivial check

			if ((add == null) && (ret == null)) {
				return false;
			}
			if ((add == null) && (ret != null) && (ret.size() == 0)) {
				return false;
			}
			if ((add != null) && (ret == null) && (add.size() == 0)) {
				return false;
			}

			if (add != null) {
				for (final Assertion a : add) {
					if (!a.getReasoner().equals(this)) {
						throw new ComponentRuntimeException(
								"Attempt to add an unknown decision"); //$NON-NLS-1$
					}

					if (Assertions.contains(a)) {
						throw new ComponentRuntimeException(
								"Attempt to re-add a decision"); //$NON-NLS-1$
					}

					final Element[] tls = ((ComponentDecision) a).getScope();

					if (tls == null) {
						throw new ComponentRuntimeException(
								"Unknown scope for the decision " + a); //$NON-NLS-1$
					}

					for (int k = 0; k < tls.length; k++) {
						if (!((BasicTimeline) tls[k]).canAdd()) {
							throw new ComponentRuntimeException(
									"Decision addition forbidden by timeline or behavior"); //$NON-NLS-1$
						}
					}
				}
			}

			if (ret != null) {
				for (final Assertion r : ret) {
					if (!r.getReasoner().equals(this)) {
						throw new ComponentRuntimeException(
								"Attempt to retract an unknown decision"); //$NON-NLS-1$
					}

					if (!Assertions.contains(r)) {
						throw new ComponentRuntimeException(
								"Attempting to retract a not added decision"); //$NON-NLS-1$
					}

					final Element[] tls = ((ComponentDecision) r).getScope();

					for (int k = 0; k < tls.length; k++) {
						if (!((BasicTimeline) tls[k]).canRetract()) {
							throw new ComponentRuntimeException(
									"Decision retraction forbidden by timeline or behavior"); //$NON-NLS-1$
						}
					}

				}
			}

		}

		// Dispatch is the same as in the array form; a null result rejects the change.
		List<List<? extends MetaAssertion>> finalization = null;

		if ((add == null) && (ret != null)) {
			finalization = finalizeRetraction(ret);
		}

		if ((add != null) && (ret == null)) {
			finalization = finalizeAddition(add);
		}

		if ((add != null) && (ret != null)) {
			finalization = finalizeAdditionRetraction(add, ret);
		}

		// a null result means that the decisions cannot be added or retracted
		if (finalization != null) {
			// Unlike the array form, the inner lists are checked for emptiness, not null.
			if (!finalization.isEmpty()) {

				// add the relations to be added
				if (!finalization.get(0).isEmpty()) {
					for (final MetaAssertion ma : finalization.get(0)) {
						toBeCommittedRelAdd.add(ma);
					}
				}

				// add the relations to be retracted
				if (!finalization.get(1).isEmpty()) {
					for (final MetaAssertion ma : finalization.get(1)) {
						toBeCommittedRelRetract.add(ma);
					}
				}
			}

			if (add != null) {
				for (final Assertion as : add) {
					toBeCommittedDecAdd.add(as);
				}
			}

			if (ret != null) {
				for (final Assertion as : ret) {
					toBeCommittedDecRetract.add(as);
				}
			}

			committed = false;
			return true;
		}
		return false;
	}

	/**
	 * This method instantiates assertions without a correspondence.
	 * 
	 * @param as
	 *            the list of assertions to be instantiated.
	 */
	@Override
	public List<Assertion> instantiateAssertions(
			final List<? extends Assertion> as) {
		// Delegates with a null correspondence map.
		return instantiateAssertions(as, null);
	}

	@Override
	public String toString() {

		// Builds a multi-line description: the component, its elements, its consistency features,
		// then every existing decision with a marker, followed by the active decision ids.
		String s = new String();
		s = s + "APSI Component " + label; //$NON-NLS-1$

		// Output string (implementation dependent)
		final String local = toStringLocalOutput();
		if (local != null) {
			s = s + local;
		}

		s = s + "\nTimelines and Behaviors:"; //$NON-NLS-1$
		for (int i = 0; i < Elements.size(); i++) {
			s = s + "\n"; //$NON-NLS-1$
			s = s + Elements.get(i);
		}
		s = s + "\n  Consistency Features:"; //$NON-NLS-1$
		for (int i = 0; i < ConsistencyFeatures.size(); i++) {
			s = s + "\n\t\t"; //$NON-NLS-1$
			final ConsistencyFeature c = (ConsistencyFeature) ConsistencyFeatures
					.get(i);
			s = s + c;
		}

		// existing decisions; the active ones are marked with "*"
		s = s + "\n #Existing Decisions: " //$NON-NLS-1$
				+ Existing_Assertions.size() + "\n"; //$NON-NLS-1$
		for (int i = 0; i < Existing_Assertions.size(); i++) {
			final Assertion a = Existing_Assertions.get(i);
			s = s + "\t"; //$NON-NLS-1$
			// Marker rules: "*" for an active decision, otherwise "DT" or "P" depending on the
			// generator string, otherwise blank. Active decisions are marked "*" regardless of
			// their generator.
			if (Assertions.contains(a)) {
				s = s + "* "; //$NON-NLS-1$
			}
			// used to show the origin of the decision
			else if (a.getGenerator().equals("<DOMAIN_THEORY>")) { //$NON-NLS-1$
				s = s + "DT "; //$NON-NLS-1$
			} else if (a.getGenerator().equals("<PROBLEM>")) { //$NON-NLS-1$
				s = s + "P "; //$NON-NLS-1$
			} else {
				s = s + "  "; //$NON-NLS-1$
			}

			s = s + a + "\n"; //$NON-NLS-1$
		}
		s = s + " #Currently Active Decisions: " + Assertions.size(); //$NON-NLS-1$

		if (Assertions.size() > 0) {
			s = s + "\n Ids of Currently Posted Decisions: ("; //$NON-NLS-1$
		}

		// Ids are comma-separated, and the parentheses are added only when at least one decision
		// is active.
		for (int i = 0; i < Assertions.size(); i++) {

			s = s + Assertions.get(i).getId();

			if (i != (Assertions.size() - 1)) {
				s = s + ","; //$NON-NLS-1$
			}
		}

		if (Assertions.size() > 0) {
			s = s + ")"; //$NON-NLS-1$
		}
		s = s + "\n"; //$NON-NLS-1$
		// Reported as assertion_id_counter minus the number of existing decisions; for example, a
		// counter of 12 with 9 existing decisions prints 3.
		s = s + " #Deleted Decisions: " //$NON-NLS-1$
				+ (assertion_id_counter - Existing_Assertions.size()) + "\n"; //$NON-NLS-1$

		return s;
	}

	// -----------------------------------------------------------------
	// - Abstract Methods
	// -----------------------------------------------------------------

	/**
	 * implementation dependent extension of the {@link #toString()} method.
	 * This method by default does nothing. Subclasses can implements it as
	 * well.
	 * 
	 * @return implementation dependent string for description.
	 */
	public String toStringLocalOutput() {
		// Returning null appends nothing to toString.
		return null;
	}

	public abstract boolean areCumulativeEffectsInconsistent(
			ArrayList<ComponentDecision> decisions, BasicTimeline timeline);

	/**
	 * computes the Timeline: this method depends on the implementation.
	 * 
	 * @param tl
	 * @return false if the computation failed.
	 */
	protected abstract boolean computeTimeline(Timeline tl);

	/**
	 * computes the behaviors of the given tl from the given behavior.
	 * 
	 * @param tl
	 * @param behavior
	 * @param behaviorType
	 * @param dataSolution
	 * @return the behaviors, or null if they cannot be computed.
	 */

	protected abstract Behavior[] computeBehaviors(Timeline tl,
			Behavior behavior, int behaviorType, IProblemSolution dataSolution);

	/**
	 * These methods are in charge of producing the relations to add and
	 * retract, to the related bench.
	 * 
	 * @param a
	 * @return
	 */

	protected abstract List<List<? extends MetaAssertion>> finalizeAddition(
			List<? extends Assertion> a);

	/**
	 * Contract used by the list-based addRetract: return null to refuse, otherwise either an empty
	 * list or one whose entries 0 and 1 are the non-null relations to add and to retract.
	 */
	protected abstract List<List<? extends MetaAssertion>> finalizeRetraction(
			List<? extends Assertion> a);

	protected abstract List<List<? extends MetaAssertion>> finalizeAdditionRetraction(
			List<? extends Assertion> da, List<? extends Assertion> dr);

	/**
	 * These methods are in charge of producing the relations to add and
	 * retract, to the related bench.
	 * 
	 * @param a
	 * @return
	 */

	protected abstract MetaAssertion[][] finalizeAddition(
			final Assertion[] assertions);

	/**
	 * Contract used by the array-based add, retract and addRetract: return null to refuse,
	 * otherwise an array whose slot 0 holds relations to add and slot 1 relations to retract,
	 * either of which may be null.
	 */
	protected abstract MetaAssertion[][] finalizeRetraction(
			final Assertion[] assertions);

	protected abstract MetaAssertion[][] finalizeAdditionRetraction(
			final Assertion[] add, final Assertion[] ret);

	/**
	 * This method finalize the deletion of the assertions. The delete of the
	 * elements start if all of the checks are passed.
	 * 
	 */
	@Override
	protected boolean finalizeAssertionDeletion(final Assertion... assertions) {

		// Under protection, every assertion must be a ComponentDecision. No decision may be
		// referenced by a domain meta-assertion other than its own relations. For example,
		// deleting d1 with relations [r1] while the domain also holds r2 with scope (d1,d3)
		// throws, because r2 still refers to d1.
		if (protect_execution) {
			for (int j = 0; j < assertions.length; j++) {
				if (!(assertions[j] instanceof ComponentDecision)) {
					throw new ComponentRuntimeException(
							"Attempting to delete an unknown type of assertion"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			// Collects every decision referenced by the remaining meta-assertions, after the
			// decisions' own relations have been removed from the working copy.
			ArrayList<Assertion> scope = new ArrayList<Assertion>(); // decisions
																		// related
																		// to
																		// metaassertions

			final List<MetaAssertion> domma = domainManager
					.getExistingMetaAssertions();
			// A working copy is used so that removing owned relations does not change the domain
			// manager's list.
			if (domma != null) {
				final ArrayList<MetaAssertion> dommav = new ArrayList<MetaAssertion>();
				for (int k = 0; k < domma.size(); k++) {
					dommav.add(domma.get(k));
				}

				for (int i = 0; i < assertions.length; i++) {

					if (assertions[i] instanceof BasicComponentDecision) {

						for (int k = 0; k < ((BasicComponentDecision) assertions[i])
								.getRelations().size(); k++) {
							if (dommav
									.contains(((BasicComponentDecision) assertions[i])
											.getRelations().get(k))) {
								dommav.remove(((BasicComponentDecision) assertions[i])
										.getRelations().get(k));
							}
						}
					}
				}

				for (int i = 0; i < dommav.size(); i++) {
					final Assertion[] ass = dommav.get(i).getScope();
					for (int j = 0; j < ass.length; j++) {
						if (!scope.contains(ass[j])) {
							scope.add(ass[j]);
						}
					}
				}

			}

			for (int i = 0; i < assertions.length; i++) {
				if (scope.contains(assertions[i])) {
					throw new FrameworkRuntimeException(
							"Attempting to delete a ComponentDecisions with existing MetaAssertions in the domain referring to it: " //$NON-NLS-1$
									+ assertions[i]);
				}
			}
		}

		// Each decision's temporal element is always added, while elements from its value are
		// added only if not already present.
		final ArrayList<Element> etbd = new ArrayList<Element>();

		for (int k = 0; k < assertions.length; k++) {

			final ComponentDecision dec = (ComponentDecision) assertions[k];

			// temporal element deleted
			if (dec.getTemporalElement() != null) {
				etbd.add(dec.getTemporalElement());
			}

			if (dec.getValue() != null) {
				final Element[] tbd = dec.getValue()
						.getElementsToBeDeleted();
				if (tbd != null) {
					for (int j = 0; j < tbd.length; j++) {
						if (!etbd.contains(tbd[j])) {
							etbd.add(tbd[j]);
						}
					}
				}
			}
		}

		// The decisions' own relations are deleted along with them.
		final ArrayList<MetaAssertion> matbd = new ArrayList<MetaAssertion>();

		for (int k = 0; k < assertions.length; k++) {
			if (assertions[k] instanceof BasicComponentDecision) {
				final BasicComponentDecision dec = (BasicComponentDecision) assertions[k];
				if (dec.getRelations() != null) {
					for (int k2 = 0; k2 < dec.getRelations().size(); k2++) {
						matbd.add(dec.getRelations().get(k2));
					}
				}
			}

		}

		// etbd is managed as a matrix: reasoner and related Elements to be
		// deleted
		final HashMap<Reasoner, ArrayList<Element>> ttd = new HashMap<Reasoner, ArrayList<Element>>();

		// Elements are grouped by owning reasoner so that each reasoner is asked once for its
		// whole batch.
		for (int i = 0; i < etbd.size(); i++) {
			final Reasoner r = etbd.get(i).getReasoner();
			if (ttd.containsKey(r)) {
				ttd.get(r).add(etbd.get(i));
			} else {
				final ArrayList<Element> vec = new ArrayList<Element>();
				vec.add(etbd.get(i));
				ttd.put(r, vec);
			}
		}

		// The decisions' relations are deleted before the canBeDeleted checks, so a refused check
		// throws after those relations are already gone.
		delRelations(matbd);

		if (protect_execution) {
			final Iterator<Reasoner> e = ttd.keySet().iterator();
			while (e.hasNext()) {
				final Reasoner r = e.next();
				final ArrayList<Element> v = ttd.get(r);
				// Every reasoner is checked before any element is deleted, so a refusal throws
				// before the deletion loop starts.
				if (!r.canBeDeleted(v.toArray(new Element[v.size()]))) {
					throw new FrameworkRuntimeException(
							"Inpossible to delete: " + v); //$NON-NLS-1$
				}
			}
		}

		// Each reasoner deletes its own batch; the method returns true once all are done.
		final Iterator<Reasoner> e = ttd.keySet().iterator();
		while (e.hasNext()) {
			final Reasoner r = e.next();
			final ArrayList<Element> v = ttd.get(r);
			r.deleteElement(v);
		}

		return true;

	}

	/**
	 * This method finalize the deletion of the assertions. The delete of the
	 * elements start if all of the checks are passed.
	 * 
	 */
	@Override
	protected boolean finalizeAssertionDeletion(
			final List<? extends Assertion> assertions) {

		// Same checks and deletion order as the varargs form. This form also logs each domain
		// meta-assertion that blocks a deletion, and also deletes the elements held by each
		// BasicComponentDecision.
		if (protect_execution) {
			for (int j = 0; j < assertions.size(); j++) {
				if (!(assertions.get(j) instanceof ComponentDecision)) {
					throw new ComponentRuntimeException(
							"Attempting to delete an unknown type of assertion"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			ArrayList<Assertion> scope = new ArrayList<Assertion>(); // decisions
																		// related
																		// to
																		// metaassertions

			final List<MetaAssertion> domma = domainManager
					.getExistingMetaAssertions();

			if (domma != null) {
				final ArrayList<MetaAssertion> dommav = new ArrayList<MetaAssertion>();
				for (int k = 0; k < domma.size(); k++) {
					dommav.add(domma.get(k));
				}

				for (int i = 0; i < assertions.size(); i++) {

					if (assertions.get(i) instanceof BasicComponentDecision) {

						for (int k = 0; k < ((BasicComponentDecision) assertions
								.get(i)).getRelations().size(); k++) {
							if (dommav
									.contains(((BasicComponentDecision) assertions
											.get(i)).getRelations().get(k))) {
								dommav.remove(((BasicComponentDecision) assertions
										.get(i)).getRelations().get(k));
							}
						}
					}
				}

				for (int i = 0; i < dommav.size(); i++) {
					final Assertion[] ass = dommav.get(i).getScope();
					for (int j = 0; j < ass.length; j++) {
						if (!scope.contains(ass[j])) {
							scope.add(ass[j]);
						}
					}
				}

			}

			// Before throwing, each existing meta-assertion whose scope contains the blocked
			// decision is logged at info level, to show what still refers to it.
			for (int i = 0; i < assertions.size(); i++) {
				if (scope.contains(assertions.get(i))) {
					for (final MetaAssertion ma : domainManager
							.getExistingMetaAssertions()) {
						for (final Assertion a : ma.getScope()) {
							if (a.equals(assertions.get(i))) {
								log.info(ma.toString());
							}
						}
					}
					throw new FrameworkRuntimeException(
							"Attempting to delete a ComponentDecisions with existing MetaAssertions in the domain referring to it: " //$NON-NLS-1$
									+ assertions.get(i));
				}
			}
		}

		final ArrayList<Element> etbd = new ArrayList<Element>();

		for (int k = 0; k < assertions.size(); k++) {

			final ComponentDecision dec = (ComponentDecision) assertions.get(k);

			// temporal element deleted
			if (dec.getTemporalElement() != null) {
				etbd.add(dec.getTemporalElement());
			}

			if (dec.getValue() != null) {
				final Element[] tbd = dec.getValue()
						.getElementsToBeDeleted();
				if (tbd != null) {
					for (int j = 0; j < tbd.length; j++) {
						if (!etbd.contains(tbd[j])) {
							etbd.add(tbd[j]);
						}
					}
				}
			}

		}

		final ArrayList<MetaAssertion> matbd = new ArrayList<MetaAssertion>();

		for (int k = 0; k < assertions.size(); k++) {
			if (assertions.get(k) instanceof BasicComponentDecision) {
				final BasicComponentDecision dec = (BasicComponentDecision) assertions
						.get(k);
				// Unlike the varargs form, a decision's own elements are deleted too; they are
				// appended without a duplicate check.
				if (dec.getElements() != null) {
					etbd.addAll(dec.getElements());
				}
				if (dec.getRelations() != null) {
					for (int k2 = 0; k2 < dec.getRelations().size(); k2++) {
						matbd.add(dec.getRelations().get(k2));
					}
				}
			}
		}

		// etbd is managed as a matrix: reasoner and related Elements to be
		// deleted
		final HashMap<Reasoner, ArrayList<Element>> ttd = new HashMap<Reasoner, ArrayList<Element>>();
		// atd is managed as a matrix: reasoner and related Assertions to be
		// deleted
		final HashMap<Reasoner, ArrayList<Assertion>> atd = new HashMap<Reasoner, ArrayList<Assertion>>();

		for (int i = 0; i < etbd.size(); i++) {
			final Reasoner r = etbd.get(i).getReasoner();
			if (ttd.containsKey(r)) {
				ttd.get(r).add(etbd.get(i));
			} else {
				final ArrayList<Element> vec = new ArrayList<Element>();
				vec.add(etbd.get(i));
				ttd.put(r, vec);
			}
		}

		// As in the varargs form, relations go before the element checks.
		delRelations(matbd);

		if (protect_execution) {
			final Iterator<Reasoner> e = ttd.keySet().iterator();
			while (e.hasNext()) {
				final Reasoner r = e.next();
				final ArrayList<Element> v = ttd.get(r);
				if (!r.canBeDeleted(v.toArray(new Element[v.size()]))) {
					throw new FrameworkRuntimeException(
							"Inpossible to delete: " + v); //$NON-NLS-1$
				}
			}
		}

		final Iterator<Reasoner> e = atd.keySet().iterator();
		while (e.hasNext()) {
			final Reasoner r = e.next();
			final ArrayList<Assertion> v = atd.get(r);
			r.deleteAssertion(v);
		}

		// Elements are deleted per reasoner, after the loop over atd.
		final Iterator<Reasoner> e1 = ttd.keySet().iterator();
		while (e1.hasNext()) {
			final Reasoner r = e1.next();
			final ArrayList<Element> v = ttd.get(r);
			r.deleteElement(v);
		}

		return true;

	}

	// -----------------------------------------------------------------
	// - Protected Methods
	// -----------------------------------------------------------------

	protected boolean delElements(final ArrayList<Element> etbd) {

		// An empty list succeeds at once, without asking any reasoner.
		if (etbd.isEmpty()) {
			return true;
		}

		// the structure used to manage reasoners and related elements
		final HashMap<Reasoner, ArrayList<Element>> ttd = new HashMap<Reasoner, ArrayList<Element>>();

		// Elements are grouped by owning reasoner, as in finalizeAssertionDeletion.
		for (int i = 0; i < etbd.size(); i++) {
			final Reasoner r = etbd.get(i).getReasoner();
			if (ttd.containsKey(r)) {
				ttd.get(r).add(etbd.get(i));
			} else {
				final ArrayList<Element> vec = new ArrayList<Element>();
				vec.add(etbd.get(i));
				ttd.put(r, vec);
			}
		}

		// Unlike the deletion finalizers, a refusal returns false instead of throwing, and nothing
		// is deleted because all checks come first.
		if (protect_execution) {
			final Iterator<Reasoner> e = ttd.keySet().iterator();
			while (e.hasNext()) {
				final Reasoner r = e.next();
				final ArrayList<Element> v = ttd.get(r);
				if (!r.canBeDeleted(v.toArray(new Element[v.size()]))) {
					log.trace("can't delete " + v);
					return false;
				}
			}
		}

		// Reached only if every reasoner accepted, or protection is off.
		final Iterator<Reasoner> e = ttd.keySet().iterator();
		while (e.hasNext()) {
			final Reasoner r = e.next();
			final ArrayList<Element> v = ttd.get(r);
			r.deleteElement(v);
		}
		return true;

	}

	/**
	 * The result is exactly what the domain manager reports.
	 */
	protected boolean delRelations(final ArrayList<MetaAssertion> reltbd) {
		return domainManager.deleteMetaAssertion(reltbd);
	}

	/**
	 * Orders the decisions of the given timeline in time.
	 * 
	 * @param tl
	 * @return the ordered decisions, or null if two decisions are not ordered.
	 */
	protected LinkedList<ComponentDecision> getOrderedDecisions(
			final Timeline tl) {

		// get the decision involved with the Timeline
		final List<Assertion> assertions = getAssertionsWithScope(tl);

		// create the list and then add
		final LinkedList<ComponentDecision> orderedChain = new LinkedList<ComponentDecision>();

		// first insertion
		orderedChain.add((ComponentDecision) assertions.get(0));

		// attempts the decisions insertion in order
		for (int i = 1; i < assertions.size(); i++) {
			// Insertion sort on a chain seeded with the first decision, so the timeline needs at
			// least one decision. The position advances past every element the new decision is
			// after and stops at the first it is before. For example, with chain [A,C] and B after
			// A but before C, B goes to index 1.
			boolean found = false;
			int position_to_put_in = 0;

			for (int k = 0; (k < orderedChain.size()) && (!found); k++) {
				final int position = compare(assertions.get(i),
						orderedChain.get(k));

				// An overlapping pair cannot be put in order, so the whole result is null.
				if (position == 0) {
					log.debug("Not ordered decisions because " //$NON-NLS-1$
							+ assertions.get(i) + " and " + orderedChain.get(k) //$NON-NLS-1$
							+ " are not ordered");
					return null;
				}

				if (position == 1) {
					position_to_put_in++;
				}
				if (position == -1) {
					found = true;
				}
			}

			orderedChain.add(position_to_put_in,
					(ComponentDecision) assertions.get(i));
		}

		return orderedChain;
	}

	private int compare(final Assertion cd1, final Assertion cd2) {

		// Returns -1 when cd1 is before cd2, meaning the minimum distance from cd1's end to cd2's
		// start is at least 0; returns 1 when cd2 is before cd1 by the same test; returns 0
		// otherwise. Both decisions must be BasicComponentDecision with TimeInterval temporal
		// elements. For example, cd1 [0,10] and cd2 [10,20] with a minimum distance of 0 give -1.
		final TemporalModule tm = temporalReasoner;

		if ((cd1 instanceof BasicComponentDecision)
				&& (cd2 instanceof BasicComponentDecision)) {

			final TPDistance bef = (TPDistance) tm
					.createElementQuery("TIME_POINTS_DISTANCE"); //$NON-NLS-1$
			bef.setTi(((TimeInterval) ((BasicComponentDecision) cd1)
					.getTemporalElement()).getTo());
			bef.setTj(((TimeInterval) ((BasicComponentDecision) cd2)
					.getTemporalElement()).getFrom());
			tm.askQuery(bef);
			if (bef.getMin() >= 0) {
				return -1;
			}

			final TPDistance aft = (TPDistance) tm
					.createElementQuery("TIME_POINTS_DISTANCE"); //$NON-NLS-1$
			aft.setTi(((TimeInterval) ((BasicComponentDecision) cd2)
					.getTemporalElement()).getTo());
			aft.setTj(((TimeInterval) ((BasicComponentDecision) cd1)
					.getTemporalElement()).getFrom());
			tm.askQuery(aft);
			if (aft.getMin() >= 0) {
				return 1;
			}

			return 0;
		}

		throw new ComponentRuntimeException("Not allowed decisions: " + cd1 //$NON-NLS-1$
				+ " " + cd2); //$NON-NLS-1$
	}

	/**
	 * Answers the default timeline queries: behavior bounds, behavior values,
	 * solution existence, solution and value queries.
	 * 
	 * This method returns false when the query is not handled or cannot be
	 * answered.
	 */
	protected boolean askDeafultQuery(final ElementQuery q) {

		// Dispatches on the query type. The two bound queries expect extractBehavior to return
		// lower and upper behaviors at indexes 0 and 1, and return false when extraction yields
		// null.
		if (q.getType().equals(
				TimelineDefaultQueryTypes.BEHAVIOURS_EST_BOUNDS)) {
			final Behavior[] result = extractBehavior(
					((TimelineBounds) q).getTimeline(), BasicComponent.EST_LB_UB,
					null, null);
			// behavior invalid or undetermined
			if (result == null) {
				return false;
			}
			((TimelineBounds) q).setLbBehavior(result[0]);
			((TimelineBounds) q).setUbBehavior(result[1]);
			return true;
		}
		if (q.getType().equals(
				TimelineDefaultQueryTypes.BEHAVIOURS_LST_BOUNDS)) {
			final Behavior[] result = extractBehavior(
					((TimelineBounds) q).getTimeline(), BasicComponent.LST_LB_UB,
					null, null);
			if (result == null) {
				return false;
			}
			((TimelineBounds) q).setLbBehavior(result[0]);
			((TimelineBounds) q).setUbBehavior(result[1]);
			return true;
		}
		// For the value queries, the extracted behaviors are handed back as an iterator over the
		// returned array.
		if (q.getType().equals(
				TimelineDefaultQueryTypes.BEHAVIOURS_EST_VALUES)) {
			final Behavior[] result = extractBehavior(
					((TimelineValues) q).getTimeline(), BasicComponent.EST_VALUES,
					null, null);
			if (result == null) {
				return false;
			}
			((TimelineValues) q).setIterator(Arrays.asList(result).iterator());
			return true;
		}
		if (q.getType().equals(
				TimelineDefaultQueryTypes.BEHAVIOURS_LST_VALUES)) {
			final Behavior[] result = extractBehavior(
					((TimelineValues) q).getTimeline(), BasicComponent.LST_VALUES,
					null, null);
			if (result == null) {
				return false;
			}
			((TimelineValues) q).setIterator(Arrays.asList(result).iterator());
			return true;
		}

		// A solved component reports a solution directly; otherwise the answer comes from the
		// parameter manager's EXIST_SOLUTION query.
		if (q.getType().equals(TimelineDefaultQueryTypes.EXIST_SOLUTION)) {

			if (isSolved()) {
				((ComponentExistSolution) q).setExistSolution(true);
			} else {
				// otherwise demand to the data reasoner if there is a solution
				final ElementQuery exist = getParameterManager()
						.createElementQuery("EXIST_SOLUTION"); //$NON-NLS-1$
				getParameterManager().askQuery(exist);
				((ComponentExistSolution) q)
						.setExistSolution(((IExistSolution) exist)
								.existSolution());

			}
			return true;
		}
		if (q.getType().equals(TimelineDefaultQueryTypes.SOLUTION)) {

			// Solutions can only be read once the problem is solved; otherwise the query throws
			// instead of returning false.
			if (isSolved()) {
				final HashMap<Integer, Object> solution = new HashMap<Integer, Object>();

				// checking has more
				if (data_solution_query != null) {
					// The data solution query is asked again here, and the hasMore check below
					// reads that fresh answer.
					parameterReasoner.askQuery(data_solution_query);
				}

				// The singleton extraction policies always report that no further solution exists.
				if (extraction_policy.policy
						.equals(DefaultBehaviorExtractionProcedure.EST_SINGLETON)
						|| extraction_policy.policy
								.equals(DefaultBehaviorExtractionProcedure.LST_SINGLETON)) {
					((ComponentProblemSolution) q).setMore(false);
				} else {
					if (data_solution_query != null) {
						((ComponentProblemSolution) q)
								.setMore(((IProblemSolution) data_solution_query)
										.hasMore());
					} else {
						((ComponentProblemSolution) q).setMore(false);
					}
				}

				// querying the aggregate behavior for each Timeline
				final ArrayList<Timeline> tlsa = new ArrayList<Timeline>();

				// Every non-symbolic element is cast to Timeline and gets one behavior in the
				// solution.
				for (final Element e : Elements) {
					if (!e.isSymbolic()) {
						tlsa.add((Timeline) e);
					}
				}

				for (final Timeline t : tlsa) {
					Behavior[] result = null;

					// Takes the solutions either from the component's stored queries or from the
					// ones carried by the query, depending on isOnSolution.
					if (!((ComponentProblemSolution) q).isOnSolution()) {
						result = extractBehavior(t, BasicComponent.SOLUTION_POLICY,
								(IProblemSolution) time_solution_query,
								(IProblemSolution) data_solution_query);
					} else {
						result = extractBehavior(
								t,
								BasicComponent.SOLUTION_POLICY,
								((ComponentProblemSolution) q)
										.getTemporalSolution(),
								((ComponentProblemSolution) q).getDataSolution());
					}

					if (result == null) {
						return false;
					}
					// Only the first behavior is kept, keyed by timeline id.
					solution.put(t.getId(), result[0]);

				}
				((ComponentProblemSolution) q).setSolution(solution);
				return true;
			}
			throw new ComponentRuntimeException(
					"Problem not solved. Solve problem first then query solutions!"); //$NON-NLS-1$

		}
		if (q.getType().equals(TimelineDefaultQueryTypes.VALUE_QUERY)) {
			final TimelineValueQuery query = (TimelineValueQuery) q;
			final TemporalElement te = query.getTemporalElement();

			// a list of values is added
			final List<Value> result = new ArrayList<Value>();

			// get Timeline
			final Timeline tl = query.getTimeline();

			// get transitions and values
			final List<Value> values = tl.getValues();
			final List<Object> pulses = tl.getTransitions();

			// On a time-fixed timeline, transitions are Long times and value i holds over the
			// half-open span from transition i to transition i+1.
			if (query.getTimeline() instanceof TimeFixTimeline) {

				if (te instanceof TimeInstant) {

					if (te instanceof StaticTimeInstant) {
						// instant
						final long occurrence = ((StaticTimeInstant) te)
								.getOccurrence();

						// Finds the span containing the instant. With transitions [0,10,20] and
						// values [A,B], occurrence 10 gives B, while an occurrence of 25 (or one
						// before 0) matches no span and falls back to the last value.
						for (int i = 0; i < (pulses.size() - 1); i++) {
							if (((Long) pulses.get(i)).longValue() <= occurrence
									&& ((Long) pulses.get(i + 1)).longValue() > occurrence) {
								result.add(values.get(i));
								break;
							}
						}

						if (result.isEmpty()) {
							result.add(values.get(values.size() - 1));
						}

					} else {

						// A non-static instant is first turned into its lower and upper bounds by
						// the temporal module.
						final TemporalQuery bounds = (TemporalQuery) getTemporalModule()
								.createElementQuery("TIME_POINT_BOUND"); //$NON-NLS-1$
						((IBoundedTemporalQuery) bounds).setTemporalElement(te);
						getTemporalModule().askQuery(bounds);
						final long lb = ((IBoundedTemporalQuery) bounds)
								.getLowerBound();
						final long ub = ((IBoundedTemporalQuery) bounds)
								.getUpperBound();

						// find the value in the left bound
						int start_indx = -1;
						// The lower bound is located with the same half-open rule; if no span
						// holds it, only the last value is returned.
						for (int i = 0; i < (pulses.size() - 1); i++) {
							if (((Long) pulses.get(i)).longValue() <= lb
									&& ((Long) pulses.get(i + 1)).longValue() > lb) {
								start_indx = i;
								break;
							}

						}

						// if we don't find lb we add the last value
						if (start_indx == -1) {
							result.add(values.get(values.size() - 1));
						} else {
							int end_indx = -1;
							// find the value in the right bound
							for (int i = start_indx; i < (pulses.size() - 1); i++) {
								if (((Long) pulses.get(i)).longValue() <= ub
										&& ((Long) pulses.get(i + 1))
												.longValue() > ub) {
									end_indx = i;
									break;
								}
							}
							if (end_indx == -1) {
								// add values to the end
								for (int i = start_indx; i < pulses.size(); i++) {
									result.add(values.get(values.size() - 1));
								}
							} else {
								// produce the values for the interval in values
								for (int i = start_indx; i <= end_indx; i++) {
									result.add(values.get(i));
								}
							}
						}

					}
				} else if (te instanceof StaticTimeInterval) {

					// The start is matched against spans closed on the left, and the end against
					// spans closed on the right, so an interval ending exactly on a transition
					// does not take the next value. With transitions [0,10,20,30] and interval
					// [5,20], left is 0 and right is 1, giving values 0 and 1.
					final long occurrence_start = ((StaticTimeInterval) te)
							.getFromOccurrence();
					final long occurrence_end = ((StaticTimeInterval) te)
							.getToOccurrence();

					int left_index = -1;
					int right_index = -1;

					int index = 0;
					for (index = 0; index < (pulses.size() - 1); index++) {
						if (((Long) pulses.get(index)).longValue() <= occurrence_start
								&& ((Long) pulses.get(index + 1))
										.longValue() > occurrence_start) {
							left_index = index;
							break;
						}
					}
					// The search for the end continues from the span where the start was found.
					for (; index < (pulses.size() - 1); index++) {
						if (((Long) pulses.get(index)).longValue() < occurrence_end
								&& ((Long) pulses.get(index + 1)).longValue() >= occurrence_end) {
							right_index = index;
							break;
						}
					}

					// the interval ends after the last pulse
					if (right_index == -1) {
						// An end beyond every span extends the result to the last value.
						right_index = values.size() - 1;
					}

					for (int i = left_index; i <= right_index; i++) {
						result.add(values.get(i));
					}
				}
				query.setValues(result);
				return true;
			}
			// On time-flexible timelines, transitions are time points, so the instant is placed
			// through distance queries against each transition instead of numeric comparison.
			if (te instanceof TimeInstant) {

				final TemporalQuery bounds = (TemporalQuery) getTemporalModule()
						.createElementQuery("TIME_POINTS_DISTANCE"); //$NON-NLS-1$
				((IBoundedTemporalQuery) bounds).setFrom((TimeInstant) te);

				int index_start = -1;
				for (int i = 0; i < (pulses.size() - 1); i++) {
					((IBoundedTemporalQuery) bounds)
							.setTo((TimeInstant) pulses.get(i));
					getTemporalModule().askQuery(bounds);

					if (((IBoundedTemporalQuery) bounds).getUpperBound() < 0) {
						// the transition is certainly before the instant
						continue;
					}
					index_start = i;

					if (((IBoundedTemporalQuery) bounds).getUpperBound() == 0) {
						if (((IBoundedTemporalQuery) bounds).getLowerBound() < 0) {
							// decision ongoing
							result.add(values.get(i));
						}
						if (((IBoundedTemporalQuery) bounds).getLowerBound() == 0) {
							// decision ongoing
							result.add(values.get(i));
							break;
						}
					}

					if (((IBoundedTemporalQuery) bounds).getUpperBound() > 0) {
						if (((IBoundedTemporalQuery) bounds).getLowerBound() < 0) {
							// decision ongoing
							result.add(values.get(i));
						}
						if (((IBoundedTemporalQuery) bounds).getLowerBound() == 0) {
							// decision ended
							result.add(values.get(i));
							break;
						}
						if (((IBoundedTemporalQuery) bounds).getLowerBound() > 0) {
							// add last value
							if (!result.isEmpty()) {
								break;
							}
							result.add(values.get(i - 1));
							break;
						}
					}

				}

				if (index_start == -1) {
					result.add(values.get(values.size() - 1));
				}
				query.setValues(result);
				return true;

			}

			// Other temporal element types are not answered on time-flexible timelines.
			return false;

		}
		return false;

	}

	/**
	 * Returns null for any input; this class does no lifting.
	 */
	@Override
	public List<Assertion> liftAssertions(List<? extends Assertion> as,
			Map<? extends Element, ? extends Element> correspondance) {
		return null;
	}

	/**
	 * Returns null for any input.
	 */
	@Override
	public List<MetaAssertion> instantiateMetaAssertions(
			List<? extends MetaAssertion> mas,
			Map<? extends Assertion, ? extends Assertion> correspondance) {
		return null;
	}

	/**
	 * Returns null for any input.
	 */
	@Override
	public List<MetaAssertion> liftMetaAssertions(
			List<? extends MetaAssertion> mas,
			Map<? extends Assertion, ? extends Assertion> as) {
		return null;
	}

}
