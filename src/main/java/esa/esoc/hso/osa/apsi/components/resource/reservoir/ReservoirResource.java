/*
 * Models a reservoir resource whose level rises and falls linearly over each timeline. It keeps a
 * minimum capacity, a maximum capacity and an initial level for each timeline id. computeTimeline
 * turns the slopes of the decisions on each segment (combined by computeSlope) into a profile of
 * ReservoirResourceLevel values, marking the ones that break the capacity. askQuery checks those
 * values against the capacity and any level requests, either as a yes/no consistency answer or as
 * a list of flaws. setDomainTheory builds synchronization lookup tables that
 * collectSynchronizations later reads; cloneAssertion and instantiateAssertions copy decisions
 * kind by kind. init returns false unless setCapacity has run for every timeline.
 */
package esa.esoc.hso.osa.apsi.components.resource.reservoir;

import esa.esoc.hso.osa.apsi.components.resource.Resource;
import esa.esoc.hso.osa.apsi.components.resource.ResourceComponentRuntimeException;
import esa.esoc.hso.osa.apsi.components.resource.ResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.ResourceOverflowConflict;
import esa.esoc.hso.osa.apsi.components.resource.ResourceOverflowFlaw;
import esa.esoc.hso.osa.apsi.components.resource.ResourceProfile;
import esa.esoc.hso.osa.apsi.components.resource.ResourceRequirement;
import esa.esoc.hso.osa.apsi.components.resource.ResourceUnderflowConflict;
import esa.esoc.hso.osa.apsi.components.resource.ResourceUnderflowFlaw;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicComponent;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.PiecewiseConstantBehavior;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFixTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFlexibleTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DDLSynchronization;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPDistance;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Behavior;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineConsistencyQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineDefaultQueryTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlawsQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Solution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionImportPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataDefaultElementQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DataRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionDomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Synchronization;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The Class ReservoirResource.
 */
public class ReservoirResource extends Resource {
	
	/** The max capacities. */
	private HashMap<Integer, Double> maxCapacities = null;
	
	/** The min capacities. */
	private HashMap<Integer, Double> minCapacities = null;
	
	/** The init_values. */
	private HashMap<Integer, Double> init_values = null;

	/**
	 * Reports every set of reference decisions and timeline as consistent here. Capacity breaches
	 * are instead flagged per value by computeTimeline and reported by askQuery.
	 */
	@Override
	public boolean areCumulativeEffectsInconsistent(
			ArrayList<ComponentDecision> ref_dec,
			BasicTimeline timeline) {
		return false;
	}

	/**
	 * Instantiates a new reservoir resource.
	 * 
	 * @param manager the manager
	 */
	public ReservoirResource(DomainManager manager) {

		// Passes the decision-type enumeration and the consistency-feature enumeration to the
		// superclass. The superclass may already fill flawEnumeration, which is why the code below
		// extends that array rather than replacing it.
		super(
				manager,
				new Class[] { ReservoirResourceComponentDecisionType.class },
				null,
				ReservoirResourceConsistencyFeatureType.class
				);
		// All three maps are keyed by the timeline id boxed as Integer. They must exist before
		// setCapacity, setInitValue, init or computeTimeline touch them, because those methods
		// read and write them directly.
		maxCapacities = new HashMap<Integer, Double>();
		minCapacities = new HashMap<Integer, Double>();
		init_values =  new HashMap<Integer, Double>();
	
		// Appends rather than overwrites. For example, if the superclass registered two flaw
		// enumerations, Arrays.copyOf makes a three-slot array and ReservoirResourceFlawType goes
		// into slot 2, so the inherited flaw types stay registered.
		if (flawEnumeration != null) {
			Class<?>[] newFlawEnum = Arrays.copyOf(flawEnumeration,
					flawEnumeration.length + 1);
			newFlawEnum[flawEnumeration.length] = ReservoirResourceFlawType.class;
			flawEnumeration = newFlawEnum;
		} else {
			flawEnumeration = new Class[] { ReservoirResourceFlawType.class };
		}
		
	}

	
	/**
	 * Validates the component before use. Each Timeline among Elements must have both capacities
	 * set; any other element is ignored. Returns true only when every timeline passes.
	 */
	@Override
	public boolean init() {
		for (Element e : Elements) {
			if (e instanceof Timeline) {
				// A missing maximum or minimum makes init return false at once. Timelines later in
				// Elements are then not visited, so their initial levels are not defaulted.
				if (maxCapacities.get(new Integer(e.getId())) == null)
					return false;
				if (minCapacities.get(new Integer(e.getId())) == null)
					return false;
				// An initial level is optional. A timeline without one gets 0.0, so
				// computeTimeline finds an initial level for every timeline that init has visited.
				if (init_values.get(new Integer(e.getId())) == null)
					init_values.put(new Integer(e.getId()), new Double(0.0));
			}
		}
		return true;
	}
	

	
	/**
	 * Sets the max and min capacity. wrap a method to get the timeline
	 * 
	 * @param min the min
	 * @param max the max
	 * @param tl the tl
	 */
	public void setCapacity(double min, double max, Timeline tl) {
		// Each timeline may get its capacity only once. A second call for the same id throws
		// ResourceComponentRuntimeException, whichever overload set the first values.
		Double cp = maxCapacities.get(new Integer(tl.getId()));
		if (cp != null)
			throw new ResourceComponentRuntimeException(
					"Attempt to re-set max capacity for the timeline " + tl.getLabel());
		cp = minCapacities.get(new Integer(tl.getId()));
		if (cp != null)
			throw new ResourceComponentRuntimeException(
					"Attempt to re-set min capacity for the timeline " + tl.getLabel());
		// Besides the maps, the bounds are wrapped as ReservoirResourceLevel objects with slope 0
		// in a Capacity consistency feature that references this timeline. For example,
		// setCapacity(2, 10, tl) yields the range [2, 10].
		Capacity cap = (Capacity) createConsistencyFeature(ReservoirResourceConsistencyFeatureType.CAPACITY);
		cap.setMaximum(new ReservoirResourceLevel(max,
				0, this));
		cap.setMinimum(new ReservoirResourceLevel(min,
				0, this));
		cap.setRefernceTimeline(tl);
		// The maps are written only after the Capacity feature has been built. If building it
		// throws, no entry is left behind to make a later call fail the duplicate check.
		maxCapacities.put(new Integer(tl.getId()), new Double(max));
		minCapacities.put(new Integer(tl.getId()), new Double(min));

		ConsistencyFeatures.add(cap);
	}
	
	/**
	 * Sets the max capacity, with a min capacity of zero.
	 * 
	 * @param max the max
	 * @param tl the tl
	 */
	public void setCapacity(double max, Timeline tl) {
		// Same duplicate check and registration as the three-argument form, with the minimum fixed
		// at 0. For example, setCapacity(50, tl) gives the range [0, 50].
		Double cp = maxCapacities.get(new Integer(tl.getId()));
		if (cp != null)
			throw new ResourceComponentRuntimeException(
					"Attempt to re-set max capacity for the timeline " + tl.getLabel());
		cp = minCapacities.get(new Integer(tl.getId()));
		if (cp != null)
			throw new ResourceComponentRuntimeException(
					"Attempt to re-set min capacity for the timeline " + tl.getLabel());
		Capacity cap = (Capacity) createConsistencyFeature(ReservoirResourceConsistencyFeatureType.CAPACITY);
		cap.setMaximum(new ReservoirResourceLevel(max,
				0, this));
		cap.setMinimum(new ReservoirResourceLevel(0,
				0, this));
		cap.setRefernceTimeline(tl);
		maxCapacities.put(new Integer(tl.getId()), new Double(max));
		minCapacities.put(new Integer(tl.getId()), new Double(0));

		ConsistencyFeatures.add(cap);
	}
	
	/**
	 * Sets the init value.
	 * 
	 * @param init_value the new init value
	 * @param tl the tl
	 */
	public void setInitValue(double init_value, Timeline tl) {
		// The level is stored no matter whether a capacity exists yet. If the timeline already
		// holds solver-specific knowledge for this class, that knowledge is replaced by the array
		// {min, max, init}. Min or max can be null in that array when setCapacity has not run.
		init_values.put(new Integer(tl.getId()), new Double(init_value));
		if (tl.getSolverSpecificKnowledge(getClass()) != null)
			tl.setSolverSpecificKnowledge(getClass(),new Double[]{minCapacities.get(new Integer(tl.getId())),maxCapacities.get(new Integer(tl.getId())),new Double(init_value)});
	}
	
	/**
	 * Gets the init value.
	 * 
	 * @param tl the tl
	 * 
	 * @return the init value
	 */
	public double getInitValue(Timeline tl) {
		// containsKey and get autobox the int id to Integer, which matches the Integer keys. An
		// absent entry yields 0, the same default that init stores.
		if (init_values.containsKey(tl.getId()))
			return init_values.get(tl.getId()).doubleValue();
		else
			return 0;
	}

	/**
	 * Gets the capacity.
	 * 
	 * @param tl the tl
	 * 
	 * @return the capacity
	 */
	public double[] getCapacity(Timeline tl) {
		// Returns {min, max}. It needs setCapacity to have run for this timeline, because unboxing
		// a missing map entry throws NullPointerException.
		return new double[]{minCapacities.get(
				new Integer(tl.getId())).doubleValue(),maxCapacities.get(
						new Integer(tl.getId())).doubleValue()};
	}

	/**
	 * Rebuilds the level at every transition of the timeline, one segment at a time. Each stored
	 * value carries the slope of the segment that starts there, and values outside [minCap,
	 * maxCap] are marked inconsistent. Requires the capacity and the initial level (see init).
	 * Returns true in every path shown.
	 */
	@Override
	public boolean computeTimeline(Timeline tl) {
		
		
		double maxCap = maxCapacities.get(new Integer(tl.getId())).doubleValue();
		double minCap = minCapacities.get(new Integer(tl.getId())).doubleValue();
		
		// Time-fixed timelines track one exact level. Time-flexible timelines track a lower and an
		// upper level, both seeded with the initial level.
		double last_transition_value = init_values.get(new Integer(tl.getId())).doubleValue();
		double min_last_transition_value = init_values.get(new Integer(tl.getId())).doubleValue();
		double max_last_transition_value = init_values.get(new Integer(tl.getId())).doubleValue();
		// The decisions over segment 0 give the slope that leaves the initial point. With no
		// decisions the slope stays 0.
		ComponentDecision[] decs = ((BasicTimeline) tl).getReferenceDecisionOver(0);
		double slope = 0;
		if (decs != null){
			slope = computeSlope(decs);
		}
		ReservoirResourceLevel svv0 = new ReservoirResourceLevel(last_transition_value, slope, this);
		((BasicTimeline)tl).setValueAt(0, svv0);
		// The initial point is checked as a single value. An initial level outside the capacity is
		// therefore flagged before any decision acts.
		if  (last_transition_value > maxCap || last_transition_value < minCap) {
			svv0.setInconsistent(true);
		}
		
		// The slope in use on entering iteration k belongs to segment k-1. It is applied over that
		// segment's duration and then replaced by the slope of segment k.
		for (int k = 1; k <= ((BasicTimeline) tl).getLastTransitionIndex() ; k++) {
			if (tl instanceof TimeFixTimeline) {
				// Exact extrapolation. For example, initial level 5, slope 2 and transitions at
				// times 0 and 10 give 5 + 2 * 10 = 25 at k = 1. With a maximum of 20, that value
				// is marked inconsistent.
				double value = last_transition_value
				+ slope
				* ((Long)tl.getTransitionAt(k) - (Long)tl
						.getTransitionAt(k-1));
				slope = 0;
				decs = ((BasicTimeline) tl).getReferenceDecisionOver(k);
				if (decs != null)
					slope = computeSlope(decs);
				ReservoirResourceLevel svv = new ReservoirResourceLevel(value, slope, this);
				((BasicTimeline)tl).setValueAt(k, svv);
				if  (value > maxCap || value < minCap) {
					svv.setInconsistent(true);
				}
				last_transition_value = value;
			}
			else {
				// For flexible timelines the segment length is not fixed. The temporal reasoner is
				// asked for the lower and upper bounds on the distance between transitions k-1 and
				// k.
				TPDistance dist = (TPDistance) temporalReasoner
				.createElementQuery("TIME_POINTS_DISTANCE");
				dist.setTi((TimeInstant)tl.getTransitionAt(k-1));
				dist.setTj((TimeInstant)tl.getTransitionAt(k));
				temporalReasoner.askQuery(dist);

				double min_value = 0, max_value = 0;
				// A rising level reaches its lowest point over the shortest duration and its
				// highest over the longest. A falling or flat level is the reverse. Example:
				// previous range [5, 5], slope -1, distance [2, 4] gives max 5 - 2 = 3 and min 5 -
				// 4 = 1.
				if (slope > 0) {
					min_value =  min_last_transition_value + slope * dist.getLowerBound() ;

					max_value = max_last_transition_value
					+ slope * dist.getUpperBound();
				}
				else {
					max_value =  max_last_transition_value + slope * dist.getLowerBound() ;
					min_value = min_last_transition_value + slope * dist.getUpperBound(); 
				}
				slope = 0;
				decs = ((BasicTimeline) tl).getReferenceDecisionOver(k);
				if (decs != null)
					slope = computeSlope(decs);
				ReservoirResourceLevel svv = new ReservoirResourceLevel(min_value,max_value, slope, this);
				((BasicTimeline)tl).setValueAt(k, svv);
				// A bounded value is marked inconsistent only when its whole range lies outside
				// the capacity. A range that merely straddles a limit stays consistent here and is
				// reported later by askQuery as a flaw, not a conflict.
				if  (min_value > maxCap || max_value < minCap) {
					svv.setInconsistent(true);
				}
				min_last_transition_value = min_value;
				max_last_transition_value = max_value;
			}
		}
	return true;
	}

	/**
	 * Answers two query types itself, consistency and flaws, and hands six others to
	 * askDeafultQuery. Returning true means the query was handled; the verdict travels inside the
	 * query object. Returning false means the type is not supported.
	 */
	@Override
	public boolean askQuery(ElementQuery q) {
		if (q.getType().equals(TimelineDefaultQueryTypes.CONSISTENCY_QUERY)) {
			TimelineConsistencyQuery tcq = (TimelineConsistencyQuery) q;
			tcq.setConsistent(true);
			Timeline tl = tcq.getTimeline();
			// When protect_execution is on, a timeline that does not belong to this component is
			// rejected with an exception instead of being analysed.
			if (protect_execution) {
				List<Element> e = getElements();
				boolean found = false;
				for (int i = 0; i < e.size();i++)
					if (e.get(i).equals(tl))
						found = true;
				if (!found)
					throw new ResourceComponentRuntimeException("Unknown Timeline "+tl);
			}

			// A timeline that has not been extracted is reported as inconsistent. The query still
			// counts as answered, so it returns true.
			if (!tl.isExtracted()) {
				tcq.setConsistent(false);
				return true;
			}
			LinkedList<Value> vals = null;
			// Fixed timelines are read in place, while flexible ones are copied into a new list.
			// In both cases index i lines up with the decisions that getReferenceDecisionAt(i)
			// returns.
			if (tl instanceof TimeFixTimeline) {
				TimeFixTimeline btl = (TimeFixTimeline) tl;
				vals = btl.getValues();
			}
			if (tl instanceof TimeFlexibleTimeline) {
				TimeFlexibleTimeline btl = (TimeFlexibleTimeline) tl;
				LinkedList<Value> values = btl.getValues();
				vals = new LinkedList<Value>();

				for (Value val : values)
					vals.add(val);
			}

			// getCapacity is called twice, once for each bound, and needs setCapacity to have run
			// for this timeline.
			double minCap = getCapacity(tl)[0];
			double maxCap = getCapacity(tl)[1];
			for (int i = 0; i < vals.size(); i++) {
				// Only ReservoirResourceLevel values are checked. Each reference decision at a
				// point must be a ResourceLevelRequest, because of the cast below.
				if (vals.get(i) instanceof ReservoirResourceLevel) {
					if (tl.getReferenceDecisionAt(i) != null)
						for (ComponentDecision dec : tl
								.getReferenceDecisionAt(i)) {
							ResourceLevelRequest req = (ResourceLevelRequest) dec;
							double val_min = 0;
							double val_max = 0;
							// A request whose level holds an AssignableObject must already be
							// assigned a Double, or an exception is thrown; that number serves as
							// both bounds. A non-null value of any other kind leaves both bounds
							// at 0. With no value object, the request's own minimum and maximum
							// are used.
							if  ( ((ResourceLevel) req.getValue()).getValue() != null) {
								if  ( ((ResourceLevel) req.getValue()).getValue() instanceof AssignableObject) {
									AssignableObject d = (AssignableObject)((ResourceLevel) req.getValue()).getValue();
									if (d.getValue() == null)
										throw new ComponentRuntimeException("Timeline Query. Unassigned external function to "+d);
									if (!(d.getValue() instanceof Double))
										throw new ComponentRuntimeException("Timeline Query. Wrong external function return type to "+d+". Must be a Double.");
									val_min = ((Double) d.getValue()).doubleValue();
									val_max = val_min;
								}
							}
							else {
								val_min = ((ReservoirResourceLevel) req
										.getValue()).getMinAmount();
								val_max = ((ReservoirResourceLevel) req
										.getValue()).getMaxAmount();
							}
							double val_min_tl = 0;
							double val_max_tl = 0;
							// An exact level counts as a range of width zero, so the same
							// containment test below works for both kinds of value.
							if (!((ReservoirResourceLevel) vals.get(i)).isBounded()) {
								val_min_tl = ((ReservoirResourceLevel) vals.get(i))
								.getAmount();
								val_max_tl = ((ReservoirResourceLevel) vals.get(i))
								.getAmount();
							} else {
								val_min_tl = ((ReservoirResourceLevel) vals.get(i))
								.getMinAmount();
								val_max_tl = ((ReservoirResourceLevel) vals.get(i))
								.getMaxAmount();
							}
							// The timeline range must lie inside the requested range. For example,
							// a request [3, 6] against a level range [2, 5] fails because 2 < 3.
							// The first failure ends the whole query.
							if (val_max_tl > val_max || val_min_tl < val_min){
								tcq.setConsistent(false);
								return true;
							}
						}
					// The capacity check for this point runs after its requests. An exact level
					// must lie within [minCap, maxCap], and a bounded level's whole range must lie
					// within it.
					if (!((ReservoirResourceLevel) vals.get(i)).isBounded()) {

						if (((ReservoirResourceLevel) vals.get(i)).getAmount() > maxCap
								|| ((ReservoirResourceLevel) vals.get(i)).getAmount() < minCap) {
							tcq.setConsistent(false);
							return true;
						}
					}
					else {

						if (((ReservoirResourceLevel) vals.get(i)).getMinAmount() < minCap || ((ReservoirResourceLevel) vals.get(i)).getMaxAmount() > maxCap)  {
							tcq.setConsistent(false);
							return true;
						}

					}
				}
			}
			// All points passed, so the consistent flag set at the start of the query stays true.
			return true;
		}

		// Same checks as the consistency query, but every violation is collected as a flaw instead
		// of stopping at the first one.
		if (q.getType().equals(TimelineDefaultQueryTypes.FLAWS_QUERY)) {
			TimelineFlawsQuery tfq = (TimelineFlawsQuery) q;
			Timeline tl = tfq.getTimeline();
			if (protect_execution) {
				List<Element> e = getElements();
				boolean found = false;
				for (int i = 0; i < e.size();i++)
					if (e.get(i).equals(tl))
						found = true;
				if (!found)
					throw new ResourceComponentRuntimeException("Unknown Timeline "+tl);
			}
			ArrayList<TimelineFlaw> flaws = new ArrayList<TimelineFlaw>();

			// An unextracted timeline yields a single TimelineExtractionFlaw and no level checks.
			if (!tl.isExtracted()) {
				TimelineExtractionFlaw flaw = new TimelineExtractionFlaw(
						this, tl);
				flaws.add(flaw);
			}
			else {
				LinkedList<Value> vals = null;
				if (tl instanceof TimeFixTimeline) {
					TimeFixTimeline btl = (TimeFixTimeline) tl;
					vals = btl.getValues();
				}
				if (tl instanceof TimeFlexibleTimeline) {
					TimeFlexibleTimeline btl = (TimeFlexibleTimeline) tl;
					LinkedList<Value> values = btl.getValues();
					vals = new LinkedList<Value>();

					for (Value val : values)
						vals.add(val);
				}

				double minCap = getCapacity(tl)[0];
				double maxCap = getCapacity(tl)[1];
			
				for (int i = 0; i < vals.size(); i++) {
					// end is the index of the next value, or -1 for the last value, which has no
					// following transition. Each capacity flaw is built with this index.
					int end = 1;
					if (i < vals.size()-1)
						end = i+1;
					else
						end = -1;
					if (vals.get(i) instanceof ReservoirResourceLevel) {
						if (tl.getReferenceDecisionAt(i) != null)
							for (ComponentDecision dec : tl.getReferenceDecisionAt(i)) {
								ResourceLevelRequest req = (ResourceLevelRequest) dec;
								double val_min = 0;
								double val_max = 0;
								if  ( ((ResourceLevel) req.getValue()).getValue() != null) {
									if  ( ((ResourceLevel) req.getValue()).getValue() instanceof AssignableObject) {
										AssignableObject d = (AssignableObject)((ResourceLevel) req.getValue()).getValue();
										if (d.getValue() == null)
											throw new ComponentRuntimeException("Timeline Query. Unassigned external function to "+d);
										if (!(d.getValue() instanceof Double))
											throw new ComponentRuntimeException("Timeline Query. Wrong external function return type to "+d+". Must be a Double.");
										val_min = ((Double) d.getValue()).doubleValue();
										val_max = val_min;
									}
								}
								else {
									val_min = ((ReservoirResourceLevel) req
											.getValue()).getMinAmount();
									val_max = ((ReservoirResourceLevel) req
											.getValue()).getMaxAmount();
								}
								double val_min_tl = 0;
								double val_max_tl = 0;
								if (!((ReservoirResourceLevel) vals.get(i)).isBounded()) {
									val_min_tl = ((ReservoirResourceLevel) vals.get(i))
									.getAmount();
									val_max_tl = ((ReservoirResourceLevel) vals.get(i))
									.getAmount();
								} else {
									val_min_tl = ((ReservoirResourceLevel) vals.get(i))
									.getMinAmount();
									val_max_tl = ((ReservoirResourceLevel) vals.get(i))
									.getMaxAmount();
								}
								// Each request that the timeline range does not fit inside adds
								// its own ResourceLevelRequestViolationFlaw. A point with two
								// violated requests therefore gets two flaws.
								if (val_max_tl > val_max || val_min_tl < val_min){
									ResourceLevelRequestViolationFlaw flaw = new ResourceLevelRequestViolationFlaw(tl, i, vals.get(i), this);
									flaws.add(flaw);
								
								}
							}
						// An exact level outside the capacity is a certain breach, reported as an
						// overflow or underflow conflict.
						if (!((ReservoirResourceLevel) vals.get(i)).isBounded()) {

							if (((ReservoirResourceLevel) vals.get(i)).getAmount() > maxCap) {
								ResourceOverflowConflict flaw = new ResourceOverflowConflict(tl, i, end,  vals.get(i), this);
								flaws.add(flaw);
							}
							if (((ReservoirResourceLevel) vals.get(i)).getAmount() < minCap) {
								ResourceUnderflowConflict flaw = new ResourceUnderflowConflict(tl, i, end,  vals.get(i), this);
								flaws.add(flaw);
							}
						}
						else {
							// Bounded levels get a flaw when part of the range leaves the
							// capacity, and a conflict when all of it does. Both can be added for
							// one point: with maxCap 10 and range [12, 15], 15 > 10 adds an
							// overflow flaw and 12 > 10 adds an overflow conflict.
							if (((ReservoirResourceLevel) vals.get(i)).getMaxAmount() > maxCap) {
								ResourceOverflowFlaw flaw = new ResourceOverflowFlaw(tl, i, end, vals.get(i), this);
								flaws.add(flaw);
							}
							if (((ReservoirResourceLevel) vals.get(i)).getMinAmount() < minCap) {
								ResourceUnderflowFlaw flaw = new ResourceUnderflowFlaw(tl, i,end, vals.get(i), this);
								flaws.add(flaw);
							}
							if (((ReservoirResourceLevel) vals.get(i)).getMinAmount() > maxCap) {
								ResourceOverflowConflict flaw = new ResourceOverflowConflict(tl, i,end, vals.get(i), this);
								flaws.add(flaw);
							}
							if (((ReservoirResourceLevel) vals.get(i)).getMaxAmount() < minCap) {
								ResourceUnderflowConflict flaw = new ResourceUnderflowConflict(tl, i, end, vals.get(i), this);
								flaws.add(flaw);
							}
						}
					}
				}
			}
			// The flaws are copied into an array; an empty array means no flaw was found.
			tfq.setFlaws(flaws.toArray(new TimelineFlaw[flaws.size()]));
			return true;
		}
		// Behaviour-bound, behaviour-value and solution queries use the inherited default
		// handling. Any other type is reported as not handled by returning false.
		if (q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_EST_BOUNDS) ||
				q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_LST_BOUNDS) ||
				q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_EST_VALUES) ||
				q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_LST_VALUES) ||
				q.getType().equals(TimelineDefaultQueryTypes.EXIST_SOLUTION)||
				q.getType().equals(TimelineDefaultQueryTypes.SOLUTION))
			return askDeafultQuery(q);
		return false;
	}

	/**
	 * Binds temporal elements to freshly created assertions in two passes. The first pass counts
	 * each kind, one batch per kind is then created from the STP module, and the second pass hands
	 * out the elements in assertion order. temporalReasoner must be an STPTemporalModule.
	 */
	@Override
	protected void finalizeAssertionFactory(Assertion ... assertions) {

		Element[] ti = null;
		Element[] staticti = null;
		Element[] symbolici = null;
		Element[] inst = null;
		Element[] statictinst = null;
		Element[] symboliciinst = null;
		int ti_counter = 0;
		int staticti_counter = 0;
		int symbolic_counter = 0;
		int inst_counter = 0;
		int statict_inst_counter = 0;
		int symbolic_inst_counter = 0;

		// Activities, slope sets and masks take intervals, in dynamic, static or symbolic form.
		// Level requests take instants in the same three forms.
		for (int i = 0; i < assertions.length; i++) {
			if (assertions[i].getType().equals(
					ReservoirResourceComponentDecisionType.ACTIVITY) || 
					assertions[i].getType().equals(
							ReservoirResourceComponentDecisionType.SLOPE_SET)||
							assertions[i].getType().equals(
								ReservoirResourceComponentDecisionType.MASK) )
				ti_counter++;
			if (assertions[i].getType().equals(
					ReservoirResourceComponentDecisionType.STATIC_ACTIVITY) || 
					assertions[i].getType().equals(
							ReservoirResourceComponentDecisionType.STATIC_SLOPE_SET)||
							assertions[i].getType().equals(
									ReservoirResourceComponentDecisionType.STATIC_MASK) )
				staticti_counter++;
			if (assertions[i].getType().equals(
					ReservoirResourceComponentDecisionType.SYMBOLIC_ACTIVITY) || 
					assertions[i].getType().equals(
							ReservoirResourceComponentDecisionType.SYMBOLIC_SLOPE_SET)||
							assertions[i].getType().equals(
									ReservoirResourceComponentDecisionType.SYMBOLIC_MASK)) {
					symbolic_counter++;
					// Symbolic assertions are flagged during counting, so the flag is set before
					// any temporal element is attached.
					assertions[i].setSymbolic(true);
			}	
			if (assertions[i]
			                                              .getType()
			                                              .equals(ReservoirResourceComponentDecisionType.RESOURCE_LEVEL_REQUEST)) {

				inst_counter++;

			}
			if (assertions[i]
			                                              .getType()
			                                              .equals(ReservoirResourceComponentDecisionType.STATIC_RESOURCE_LEVEL_REQUEST)) {
				statict_inst_counter++;

			}
			if (assertions[i]
			                                              .getType()
			                                              .equals(ReservoirResourceComponentDecisionType.SYMBOLIC_RESOURCE_LEVEL_REQUEST)) {
					symbolic_inst_counter++;
					assertions[i].setSymbolic(true);
			}
			
			
		}

		// One createElement call per non-empty kind. An array stays null when its kind has no
		// assertions, and the second pass never indexes such an array.
		if (inst_counter > 0) {
			inst = ((STPTemporalModule)(temporalReasoner)).createElement(
					TemporalElementType.INSTANT, inst_counter);
		}
		if (statict_inst_counter > 0) {
			statictinst = ((STPTemporalModule)(temporalReasoner)).createElement(
					TemporalElementType.STATIC_INSTANT, statict_inst_counter);
		}
		if (symbolic_inst_counter > 0) {
			symboliciinst = ((STPTemporalModule)(temporalReasoner)).createElement(
					TemporalElementType.SYMBOLIC_INSTANT, symbolic_inst_counter);
		}
		
		
		if (ti_counter > 0) {
			ti = ((STPTemporalModule)(temporalReasoner)).createElement(
					TemporalElementType.INTERVAL, ti_counter);
		}
		if (staticti_counter > 0) {
			staticti = ((STPTemporalModule)(temporalReasoner)).createElement(
					TemporalElementType.STATIC_INTERVAL, staticti_counter);
		}
		if (symbolic_counter > 0) {
			symbolici = ((STPTemporalModule)(temporalReasoner)).createElement(
					TemporalElementType.SYMBOLIC_INTERVAL, symbolic_counter);
		}
		
		// The counters are reset so that in the second pass they act as positions in each batch.
		// The n-th assertion of a kind gets element n of that kind's array.
		ti_counter = 0;
		staticti_counter = 0;
		symbolic_counter = 0;
		inst_counter = 0;
		statict_inst_counter = 0;
		symbolic_inst_counter = 0;
		for (int i = 0; i < assertions.length; i++) {
			if (assertions[i].getType().equals(
					ReservoirResourceComponentDecisionType.ACTIVITY) || 
					assertions[i].getType().equals(
							ReservoirResourceComponentDecisionType.SLOPE_SET) ||
							assertions[i].getType().equals(
									ReservoirResourceComponentDecisionType.MASK)) {
				Activity a = (Activity) assertions[i];
				// The element gets the assertion as its reference and this component as its
				// generator, which links both ways.
				a.setTemporalElement((TimeInterval) ti[ti_counter++]);
				if (assertions[i].getType().equals(
								ReservoirResourceComponentDecisionType.MASK)) {
					// Masks are plain Activity objects with the mask flag set. computeSlope,
					// however, tells masks apart by decision type.
					a.set_mask(true);
				}
				ti[ti_counter - 1].setReferenceAssertion(a);
				ti[ti_counter - 1].setGenerator(this);
			}
			if (assertions[i].getType().equals(
					ReservoirResourceComponentDecisionType.STATIC_ACTIVITY) ||
					assertions[i].getType().equals(
							ReservoirResourceComponentDecisionType.STATIC_SLOPE_SET) ||
							assertions[i].getType().equals(
									ReservoirResourceComponentDecisionType.STATIC_MASK)) {
				Activity a = (Activity) assertions[i];
				a.setTemporalElement((StaticTimeInterval) staticti[staticti_counter++]);
				if (assertions[i].getType().equals(
						ReservoirResourceComponentDecisionType.STATIC_MASK)) {
					a.set_mask(true);
			}
				staticti[staticti_counter - 1].setReferenceAssertion(a);
				staticti[staticti_counter - 1].setGenerator(this);
			}
		
			if (assertions[i].getType().equals(
					ReservoirResourceComponentDecisionType.SYMBOLIC_ACTIVITY) || 
					assertions[i].getType().equals(
							ReservoirResourceComponentDecisionType.SYMBOLIC_SLOPE_SET)||
							assertions[i].getType().equals(
									ReservoirResourceComponentDecisionType.SYMBOLIC_MASK)) {
				Activity a = (Activity) assertions[i];
				a.setTemporalElement((TimeInterval) symbolici[symbolic_counter++]);
				if (assertions[i].getType().equals(
						ReservoirResourceComponentDecisionType.SYMBOLIC_MASK)) {
					a.set_mask(true);
				}
				symbolici[symbolic_counter - 1].setReferenceAssertion(a);
				symbolici[symbolic_counter - 1].setGenerator(this);
				
			}
			
			if (assertions[i]
			                                              .getType()
			                                              .equals(
			                                            		  ReservoirResourceComponentDecisionType.RESOURCE_LEVEL_REQUEST)) {
				ResourceLevelRequest a = (ResourceLevelRequest) assertions[i];
				// Level requests are bound to single time instants rather than intervals.
				a.setTemporalElement((TimeInstant) inst[inst_counter++]);
				inst[inst_counter - 1].setReferenceAssertion(a);
				inst[inst_counter - 1].setGenerator(this);
				
			}
			
			if (assertions[i]
			                                              .getType()
			                                              .equals(
			                                            		  ReservoirResourceComponentDecisionType.STATIC_RESOURCE_LEVEL_REQUEST)) {
				ResourceLevelRequest a = (ResourceLevelRequest) assertions[i];
				a.setTemporalElement((StaticTimeInstant) statictinst[statict_inst_counter++]);
				statictinst[statict_inst_counter - 1].setReferenceAssertion(a);
				statictinst[statict_inst_counter - 1].setGenerator(this);
				
			}
		
			if (assertions[i]
			                                              .getType()
			                                              .equals(
			                                            		  ReservoirResourceComponentDecisionType.SYMBOLIC_RESOURCE_LEVEL_REQUEST)) {
				ResourceLevelRequest a = (ResourceLevelRequest) assertions[i];
				a.setTemporalElement((TimeInstant) symboliciinst[symbolic_inst_counter++]);
				symboliciinst[symbolic_inst_counter - 1].setReferenceAssertion(a);
				symboliciinst[symbolic_inst_counter - 1].setGenerator(this);
			}
			

		}

	}

	/**
	 * Adding, retracting or both produce no meta assertions. The array forms return two empty
	 * rows.
	 */
	@Override
	protected MetaAssertion[][] finalizeAddition(Assertion[] ass) {

		return new MetaAssertion[2][0];
	}

	@Override
	protected MetaAssertion[][] finalizeRetraction(Assertion[] ass) {


		return new MetaAssertion[2][0];
	}

	@Override
	protected MetaAssertion[][] finalizeAdditionRetraction(Assertion[] add,
			Assertion[] ret) {

		return new MetaAssertion[2][0];
	}

	/**
	 * The list forms return an empty outer list.
	 */
	@Override
	protected List<List<? extends MetaAssertion>> finalizeAddition(
			List<? extends Assertion> ass) {


		return new ArrayList<List<? extends MetaAssertion>>();
	}

	@Override
	protected List<List<? extends MetaAssertion>> finalizeRetraction(
			List<? extends Assertion> ass) {


		return new ArrayList<List<? extends MetaAssertion>>();
	}

	@Override
	protected List<List<? extends MetaAssertion>> finalizeAdditionRetraction(
			List<? extends Assertion> add, List<? extends Assertion> ret) {

	
		return new ArrayList<List<? extends MetaAssertion>>();
	}

	/**
	 * Turns the timeline into a ResourceProfile sampled at the pattern's pulses. Each entry is
	 * {value, slope}. Types other than the five listed return null, and the solution argument is
	 * not read.
	 */
	@Override
	protected Behavior[] computeBehaviors(Timeline tl, Behavior pattern,
			int type, IProblemSolution solution) {
		if (type != BasicComponent.EST_LB_UB
				&& type != BasicComponent.LST_LB_UB
				&& type != BasicComponent.EST_VALUES
				&& type != BasicComponent.LST_VALUES
				&& type != BasicComponent.SOLUTION_POLICY)
			return null;

		// pattern_pulses[k] is a time, and pattern_transitions[k] lists timeline indices. The last
		// index of each list selects the timeline value used at pulse k.
		LinkedList<Long> pattern_pulses = ((PiecewiseConstantBehavior) pattern)
				.getPulsesList();
		LinkedList<int[]> pattern_transitions = ((PiecewiseConstantBehavior) pattern)
				.getReferences();
		List<Value> tl_values = tl.getValues();
		ResourceProfile behavior = new ResourceProfile();

		double value = 0;
		double slope = 0;
		for (int k = 0; k < pattern_pulses.size(); k++) {
			// Only the first sample takes its level from the timeline. Later samples read just the
			// slope and extrapolate the level themselves.
			Value val = tl_values.get(pattern_transitions.get(k)[pattern_transitions
			                                                     .get(k).length - 1]);

			if (k == 0) {
				value = ((ReservoirResourceLevel) val).getAmount();
				slope = ((ReservoirResourceLevel) val).getSlope();
			}
			else {
				// Extrapolates from the previous pulse. For example, level 4 with slope 1 at pulse
				// 0 gives 4 + 1 * 5 = 9 at pulse 5, which then takes the slope of the value
				// selected there.
				double new_value = value + slope * (pattern_pulses.get(k) - pattern_pulses.get(k-1));
				double new_slope = ((ReservoirResourceLevel) val).getSlope();
				value = new_value;
				slope = new_slope;

			}

			behavior.add(pattern_pulses.get(k), new double[] { 
					value,
					slope }, (((PiecewiseConstantBehavior) pattern).getTransitionsAt(k)));

		}

		// Bound queries expect a lower and an upper behaviour. The same profile serves as both,
		// while value and solution types get a single profile.
		if (type == BasicComponent.EST_LB_UB || type == BasicComponent.LST_LB_UB)
			return new Behavior[] { behavior, behavior };
		else
			return new Behavior[] { behavior };

	}

	@Override
	public String prettyPrintBehaviorValue(Object o) {

		// Expects the {value, slope} array that computeBehaviors stores for each pulse.
		return "[ value = " + ((double[]) o)[0] + ", slope = " + ((double[]) o)[1] + "]";

	}

	/**
	 * For each decision, finds the domain synchronizations it can trigger. It reads the tables
	 * that setDomainTheory filled, so setDomainTheory must run first. A mapped null relation list
	 * means the synchronization applies unconditionally.
	 */
	@Override
	public Map<ComponentDecision, Map<Synchronization, List<Relation>>> collectSynchronizations(
			List<ComponentDecision> decisions) {
		Map<ComponentDecision, Map<Synchronization, List<Relation>>> ret = new HashMap<ComponentDecision, Map<Synchronization, List<Relation>>>();

		DecisionDomainTheory dt = ((DecisionDomainTheory) domainManager
				.getDomainTheory());
		DataManager pm = getParameterManager();
		DataCompatibility query = null;
		for (ComponentDecision decision : decisions) {
			Element[] ref_dec_scope = decision.getScope();
			// The first scope element is taken as the decision's timeline. Lookups use its super
			// id, the same key setDomainTheory used.
			Timeline timeline = (Timeline) ref_dec_scope[0];
			Map<Synchronization, List<Relation>> map_sync = new HashMap<Synchronization, List<Relation>>();

			Map<Integer, List<Integer>> map_free = null;
			Map<Integer, List<Integer>> map_const = null;
			Map<Integer, Map<Double, List<Integer>>> map_indexed = null;
			// Chooses the free, unindexed-constant and indexed-constant tables for the decision's
			// kind, treating the dynamic and static forms alike.
			if (decision.getType().equals(ReservoirResourceComponentDecisionType.ACTIVITY) ||
					decision.getType().equals(ReservoirResourceComponentDecisionType.STATIC_ACTIVITY)) {
				map_free = free_act_sync_table;
				map_const = const_not_indexed_act_sync_table;
				map_indexed = const_act_sync_table;
			}
			if (decision.getType().equals(ReservoirResourceComponentDecisionType.SLOPE_SET) ||
					decision.getType().equals(ReservoirResourceComponentDecisionType.STATIC_SLOPE_SET)){
				map_free = free_slopes_sync_table;
				map_const = const_not_indexed_slopes_sync_table;
				map_indexed = const_slopes_sync_table;
			}
			if (decision.getType().equals(
					ReservoirResourceComponentDecisionType.RESOURCE_LEVEL_REQUEST) ||
					decision.getType().equals(
							ReservoirResourceComponentDecisionType.STATIC_RESOURCE_LEVEL_REQUEST)) {
				map_free = free_requests_sync_table;
				map_const = const_not_indexed_requests_sync_table;
				map_indexed = const_requests_sync_table;
			}
			if (decision.getType().equals(ReservoirResourceComponentDecisionType.MASK) || 
					decision.getType().equals(ReservoirResourceComponentDecisionType.STATIC_MASK)) {
				map_free = free_mask_sync_table;
				map_const = const_not_indexed_mask_sync_table;
				map_indexed = const_mask_sync_table;
			}

			// Free synchronizations
			if (map_free.containsKey(timeline.getSuperId())) {
				// Synchronizations whose reference slope is not a constant match any decision on
				// this timeline, so they are added without relations.
				List<Integer> syncs = map_free
				.get(timeline.getSuperId());
				for (Integer i : syncs) {
					map_sync.put(dt.getSynchronization(i.intValue()), null);
				}
			}

			// Constant slope synchronization
			if (map_indexed
					.containsKey(timeline.getSuperId())) {
				// The decision's own slope: the plain amount when it has no slope Data, or the
				// Data's value when that Data is constant. A non-constant Data leaves the number
				// at 0.
				Data vals_dec = null;
				double numeric_vals_dec = 0;
				if (decision instanceof Activity) {
					vals_dec = ((Activity) decision)
					.getSlope();
					if (vals_dec == null)
						numeric_vals_dec =((Activity) decision)
						.getSlopeAmount();
					else
						if (vals_dec.isConstant())
							numeric_vals_dec = (Double) ((Activity) decision)
							.getSlope().getValue();
				}
				if (decision instanceof ResourceLevelRequest) {
					vals_dec = ((ResourceLevelRequest) decision)
					.getSlope();
					if (vals_dec == null)
						numeric_vals_dec =((ResourceLevelRequest) decision)
						.getSlopeAmount();
					else
						if (vals_dec.isConstant())
							numeric_vals_dec = (Double) ((ResourceLevelRequest) decision)
							.getSlope().getValue();
				}
				// A non-zero constant is matched against the index by exact Double equality. For
				// example, a slope of 2.0 finds the synchronizations stored under 2.0 for this
				// timeline.
				if (numeric_vals_dec != 0.0) {
					// look up to compatible synchronizations
					List<Integer> syncs = map_indexed.get(
							timeline.getSuperId()).get(
									numeric_vals_dec);
					if (syncs != null)
						for (Integer i : syncs) {
							map_sync.put(dt.getSynchronization(i.intValue()),
									null);

						}
				} else {
					// A zero or non-constant slope cannot use the index. Each constant-slope
					// synchronization of the timeline is then checked one by one through a data
					// generalization query.
					if (map_const
							.containsKey(timeline.getSuperId())) {
						List<Integer> syncs = map_const
						.get(timeline.getSuperId());
						for (int j = 0; j < syncs.size(); j++) {
							DDLSynchronization sync = (DDLSynchronization) dt
							.getSynchronization(syncs.get(j)
									.intValue());
							Double value = null;
							if (sync.getReference() instanceof Activity) {
								if (((Activity) sync
										.getReference())
										.getSlope() == null)
									value = (double)((Activity) sync
											.getReference()).getSlopeAmount();
								else
									if (((Activity) sync
											.getReference()).getSlope().isConstant())
										value = ((Double) ((Activity) sync
												.getReference()).getSlope()
												.getValue());
							}
							if (sync.getReference() instanceof ResourceLevelRequest) {
								if (((ResourceLevelRequest) sync
										.getReference())
										.getSlope() == null)
									value = (double) ((ResourceLevelRequest) sync
											.getReference()).getSlopeAmount();
								else
									if (((ResourceLevelRequest) sync
											.getReference()).getSlope().isConstant())
										value = ((Double) ((ResourceLevelRequest) sync
												.getReference()).getSlope()
												.getValue());
							}

							// The query object is created on first need and reused for every later
							// synchronization and decision in this call.
							if (query == null)
								query = (DataCompatibility) pm
								.createElementQuery(DataDefaultElementQueryType.GENERALIZATION);
							query.setFirst(value);
							query.setSecond(vals_dec);
							pm.askQuery(query);
							// ALWAYS adds the synchronization outright. MAY_BE adds it on
							// condition of a DATA_EQUALS relation that ties the decision's slope
							// Data to the reference value. Any other result leaves it out.
							if (query.getResult() == DataCompatibility.ALWAYS)
								map_sync.put(sync, null);
							else if (query.getResult() == DataCompatibility.MAY_BE) {
								List<Relation> rels = new ArrayList<Relation>();
								DataRelation dr1 = (DataRelation) getDomainManager()
								.createMetaAssertion(
								"DATA_EQUALS");
								dr1.setTerms(vals_dec, value);
								rels.add(dr1);
								map_sync.put(sync, rels);

							}
						}
					}
				}
			}
		// A decision with no matching synchronization is mapped to null, not to an empty map.
		if (map_sync.keySet().isEmpty()){
			ret.put(decision, null);
			continue;
		}

			ret.put(decision, map_sync);
		}
		return ret;
	}

	/**
	 * Unifies two decisions of the same kind, either two activities or two level requests. When
	 * both hold value objects, each AssignableObject is set to the other. No extra relations are
	 * returned.
	 */
	@Override
	public Relation[] getUnifyRelations(ComponentDecision decision_1,
			ComponentDecision decision_2) {
		ResourceLevel r1 = null;
		ResourceLevel r2 = null;
		if (( decision_1 instanceof Activity) && (decision_2 instanceof Activity)) {
			Activity d1 = (Activity) decision_1;
			Activity d2 = (Activity) decision_2;
			r1 = (ResourceLevel) d1.getValue();
			r2 = (ResourceLevel) d2.getValue();
		}
		if (( decision_1 instanceof ResourceLevelRequest) && (decision_2 instanceof ResourceLevelRequest)) {
			ResourceLevelRequest d1 = (ResourceLevelRequest) decision_1;
			ResourceLevelRequest d2 = (ResourceLevelRequest) decision_2;
			r1 = (ResourceLevel) d1.getValue();
			r2 = (ResourceLevel) d2.getValue();
		}
		if  ( (r1.getValue() != null) && (r2.getValue() != null)) {
			((AssignableObject) r1.getValue()).setValue((AssignableObject)r2.getValue());
			((AssignableObject) r2.getValue()).setValue((AssignableObject)r1.getValue());
		}
		return new Relation[0];
	}

	/**
	 * Returns false; nothing else is done here.
	 */
	@Override
	public boolean dispose() {
		return false;
	}

	/**
	 * Copies decisions in three passes. The first counts the twelve kinds and gathers
	 * AssignableObject parameters, keeping symbolic and non-symbolic ones in separate lists. New
	 * assertions and parameter clones are then made in batches, and the last pass pairs each
	 * original with the next copy of its kind.
	 */
	@Override
	public List<Assertion> cloneAssertion(List<? extends Assertion> as,
			Map<? extends Element, ? extends Element> matching) {
		List<Assertion> new_ass = new ArrayList<Assertion>();
		int counter_static_act = 0;
		int counter_real_act = 0;
		int counter_symb_act = 0;
		int counter_static_lr = 0;
		int counter_real_lr = 0;
		int counter_symb_lr = 0;
		int counter_static_ss = 0;
		int counter_real_ss = 0;
		int counter_symb_ss = 0;
		int counter_static_m = 0;
		int counter_real_m = 0;
		int counter_symb_m = 0;
		List<Element> pars_and_ao = new ArrayList<Element>();
		List<Element> symb_pars_and_ao = new ArrayList<Element>();

		// The else-if chain puts each assertion into exactly one kind counter.
		for (Assertion a : as) {
			if (a.getType()
					.equals(ReservoirResourceComponentDecisionType.STATIC_ACTIVITY)) {
				counter_static_act++;
			}
			else if (a.getType()
					.equals(ReservoirResourceComponentDecisionType.ACTIVITY)) {
				counter_real_act++;

			}
			else if (a.getType()
					.equals(ReservoirResourceComponentDecisionType.SYMBOLIC_ACTIVITY)) {
				counter_symb_act++;
			}
			
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.STATIC_RESOURCE_LEVEL_REQUEST)) {
				counter_static_lr++;
			}
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.RESOURCE_LEVEL_REQUEST)) {
				counter_real_lr++;

			}
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.SYMBOLIC_RESOURCE_LEVEL_REQUEST)) {
				counter_symb_lr++;
				
			}
			
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.STATIC_SLOPE_SET)) {
				counter_static_ss++;
			}
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.SLOPE_SET)) {
				counter_real_ss++;

			}
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.SYMBOLIC_SLOPE_SET)) {
				counter_symb_ss++;
				
			}
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.STATIC_MASK)) {
				counter_static_m++;
			}
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.MASK)) {
				counter_real_m++;

			}
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.SYMBOLIC_MASK)) {
				counter_symb_m++;
				
			}
			// Every assertion's value is cast to ReservoirResourceLevel. Parameters are listed in
			// encounter order, which the copy loop relies on when it takes the clones back in the
			// same order.
			if  ( ((ReservoirResourceLevel) ((ComponentDecision)a).getValue()).getValue() instanceof AssignableObject) {
				if (a.isSymbolic())
					symb_pars_and_ao.add((AssignableObject)((ResourceLevel) ((ComponentDecision)a).getValue()).getValue());
				else
					pars_and_ao.add((AssignableObject)((ResourceLevel) ((ComponentDecision)a).getValue()).getValue());
			}
		}

		Assertion[] statics_act = null;
		Assertion[] reals_act = null;
		Assertion[] symb_act = null;
		Assertion[] statics_lr = null;
		Assertion[] reals_lr = null;
		Assertion[] symb_lr = null;
		Assertion[] statics_ss = null;
		Assertion[] reals_ss = null;
		Assertion[] symb_ss = null;
		Assertion[] statics_m = null;
		Assertion[] reals_m = null;
		Assertion[] symb_m = null;
		List<Element> new_pars_and_ao = null;
		List<Element> symb_new_pars_and_ao = null;
		// One createAssertion batch per non-empty kind, so the n-th original of a kind maps to
		// element n of its batch.
		if (counter_static_act > 0)
			statics_act = createAssertion(
					ReservoirResourceComponentDecisionType.STATIC_ACTIVITY,
					counter_static_act);
		if (counter_real_act > 0)
			reals_act = createAssertion(
					ReservoirResourceComponentDecisionType.ACTIVITY,
					counter_real_act);
		if (counter_symb_act > 0)
			symb_act = createAssertion(
					ReservoirResourceComponentDecisionType.SYMBOLIC_ACTIVITY,
					counter_symb_act);

		if (counter_static_lr > 0)
			statics_lr = createAssertion(
					ReservoirResourceComponentDecisionType.STATIC_RESOURCE_LEVEL_REQUEST,
					counter_static_lr);
		if (counter_real_lr > 0)
			reals_lr = createAssertion(
					ReservoirResourceComponentDecisionType.RESOURCE_LEVEL_REQUEST,
					counter_real_lr);
		if (counter_symb_lr > 0)
			symb_lr = createAssertion(
					ReservoirResourceComponentDecisionType.SYMBOLIC_RESOURCE_LEVEL_REQUEST,
					counter_symb_lr);
		
		if (counter_static_ss > 0)
			statics_ss = createAssertion(
					ReservoirResourceComponentDecisionType.STATIC_SLOPE_SET,
					counter_static_ss);
		if (counter_real_ss > 0)
			reals_ss = createAssertion(
					ReservoirResourceComponentDecisionType.SLOPE_SET,
					counter_real_ss);
		if (counter_symb_ss > 0)
			symb_ss = createAssertion(
					ReservoirResourceComponentDecisionType.SYMBOLIC_SLOPE_SET,
					counter_symb_ss);
		
		// Symbolic and non-symbolic parameters are cloned as separate lists, each lined up with
		// its own counter in the copy loop.
		if (!pars_and_ao.isEmpty())
			new_pars_and_ao = parameterReasoner.cloneElement(pars_and_ao);
		if (!symb_pars_and_ao.isEmpty())
			symb_new_pars_and_ao = parameterReasoner.cloneElement(symb_pars_and_ao);
		
		
		if (counter_static_m > 0)
			statics_m = createAssertion(
					ReservoirResourceComponentDecisionType.STATIC_MASK,
					counter_static_m);
		if (counter_real_m > 0)
			reals_m = createAssertion(
					ReservoirResourceComponentDecisionType.MASK,
					counter_real_m);
		if (counter_symb_m > 0)
			symb_m = createAssertion(
					ReservoirResourceComponentDecisionType.SYMBOLIC_MASK,
					counter_symb_m);
		// Reset so that in the copy loop each counter serves as an index into its batch.
		counter_static_act = 0;
		counter_real_act = 0;
		counter_symb_act = 0;
		counter_static_lr = 0;
		counter_real_lr = 0;
		counter_symb_lr = 0;
		counter_static_ss = 0;
		counter_real_ss = 0;
		counter_symb_ss = 0;
		counter_static_m = 0;
		counter_real_m = 0;
		counter_symb_m = 0;
		int counter_pars_and_ao = 0;
		int counter_symb_pars_and_ao = 0;
		for (Assertion a : as) {
			Assertion new_a = null;
			if (a.getType().equals(
					ReservoirResourceComponentDecisionType.STATIC_ACTIVITY)) {
				// Static kinds keep fixed timing, so the copy gets the original's from and to
				// occurrences. Symbolic and dynamic kinds keep whatever timing createAssertion
				// gave them.
				new_a = statics_act[counter_static_act];
				counter_static_act++;			
				((IStaticTimeInterval)((ComponentDecision) new_a).getTemporalElement()).setFromOccurrence(((IStaticTimeInterval)((ComponentDecision) a).getTemporalElement()).getFromOccurrence());
				((IStaticTimeInterval)((ComponentDecision) new_a).getTemporalElement()).setToOccurrence(((IStaticTimeInterval)((ComponentDecision) a).getTemporalElement()).getToOccurrence());
			}
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.STATIC_SLOPE_SET)) {
				new_a = statics_ss[counter_static_ss];
				counter_static_ss++;
				((IStaticTimeInterval)((ComponentDecision) new_a).getTemporalElement()).setFromOccurrence(((IStaticTimeInterval)((ComponentDecision) a).getTemporalElement()).getFromOccurrence());
				((IStaticTimeInterval)((ComponentDecision) new_a).getTemporalElement()).setToOccurrence(((IStaticTimeInterval)((ComponentDecision) a).getTemporalElement()).getToOccurrence());
			}
			else if (a.getType()
					.equals(ReservoirResourceComponentDecisionType.STATIC_RESOURCE_LEVEL_REQUEST)) {
				new_a = statics_lr[counter_static_lr];
				counter_static_lr++;
				((IStaticTimeInstant)((ComponentDecision) new_a).getTemporalElement()).setOccurrence(((IStaticTimeInstant)((ComponentDecision) a).getTemporalElement()).getOccurrence());
			}
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.SYMBOLIC_ACTIVITY)) {
				new_a = symb_act[counter_symb_act];
				counter_symb_act++;
			}
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.SYMBOLIC_SLOPE_SET)) {
				new_a = symb_ss[counter_symb_ss];
				counter_symb_ss++;
			}
			else if (a.getType()
					.equals(ReservoirResourceComponentDecisionType.SYMBOLIC_RESOURCE_LEVEL_REQUEST)) {
				new_a = symb_lr[counter_symb_lr];
				counter_symb_lr++;
			}
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.ACTIVITY)) {
				new_a = reals_act[counter_real_act];
				counter_real_act++;

			}
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.SLOPE_SET)) {
				new_a = reals_ss[counter_real_ss];
				counter_real_ss++;

			}
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.RESOURCE_LEVEL_REQUEST)) {
				new_a = reals_lr[counter_real_lr];
				counter_real_lr++;
			}
			else if (a.getType().equals(ReservoirResourceComponentDecisionType.STATIC_MASK)) {
				new_a = statics_m[counter_static_m];
				counter_static_m++;
				((IStaticTimeInterval)((ComponentDecision) new_a).getTemporalElement()).setFromOccurrence(((IStaticTimeInterval)((ComponentDecision) a).getTemporalElement()).getFromOccurrence());
				((IStaticTimeInterval)((ComponentDecision) new_a).getTemporalElement()).setToOccurrence(((IStaticTimeInterval)((ComponentDecision) a).getTemporalElement()).getToOccurrence());
			}
			else if ( a.getType().equals(ReservoirResourceComponentDecisionType.SYMBOLIC_MASK)) {
				new_a = symb_m[counter_symb_m];
				counter_symb_m++;
			}
			else if ( a.getType().equals(ReservoirResourceComponentDecisionType.MASK)){
				new_a = reals_m[counter_real_m];
				counter_real_m++;
			}
			// Label, solver-specific knowledge and parametric knowledge are taken over from the
			// original.
			new_a.setLabel(a.getLabel());
			new_a.setSolverSpecificKnowledge(a.getSolverSpecificKnowledge());
			new_a.setParametricSolverSpecificKnowledge(a
					.getParametricSolverSpecificKnowledge());
			// With a matching map, each scope element is replaced by its match; an element missing
			// from the map becomes null. Without a map, the original elements are kept.
			Element[] scope = a.getScope();
			Element[] new_scope = new Element[scope.length];
			for (int j = 0; j < scope.length; j++) {
				if (matching != null)
					new_scope[j] = matching.get(scope[j]);
				else
					new_scope[j] = scope[j];
			}
			new_a.setScope(new_scope);
			// A plain level becomes a slope value on the copy: the amount for an exact level,
			// which needs an Activity, or the minimum and maximum for a bounded level, which needs
			// a ResourceLevelRequest.
			if (((ComponentDecision)a).getValue() instanceof ReservoirResourceLevel) {
				if (((ReservoirResourceLevel)((ComponentDecision)a).getValue()).getValue() == null) {
				if (!((ReservoirResourceLevel)((ComponentDecision)a).getValue()).isBounded()) {
					((Activity) new_a)
					.setSlopeValue(((ReservoirResourceLevel)((ComponentDecision)a).getValue())
							.getAmount());
			} else {
				((ResourceLevelRequest) new_a).setSlopeValue(
						((ReservoirResourceLevel)((ComponentDecision)a).getValue())
						.getMinAmount(),
						((ReservoirResourceLevel)((ComponentDecision)a).getValue())
						.getMaxAmount());
			}
			}
			else {
				// A parametric level gets the next cloned parameter from the list that matches the
				// original's symbolic flag.
				if ( ((ReservoirResourceLevel) ((ComponentDecision)a).getValue()).getValue() instanceof AssignableObject) {
					AssignableObject new_par = null;
					if (a.isSymbolic()) {
						new_par = (AssignableObject) (symb_new_pars_and_ao.get(counter_symb_pars_and_ao));
						counter_symb_pars_and_ao++;
					}
					else {
						new_par = (AssignableObject) (new_pars_and_ao.get(counter_pars_and_ao));
						counter_pars_and_ao++;
					}
					if (a instanceof Activity)
						((Activity) new_a).setSlopeValue(new_par);
					else
						((ResourceLevelRequest) new_a).setSlopeValue(new_par);
				}
			}
				
			}
				

			new_ass.add(new_a);
		}
		return new_ass;

	}

	/**
	 * Turns template decisions into concrete ones. Static kinds stay static, while each symbolic
	 * kind becomes its dynamic counterpart; for example, SYMBOLIC_ACTIVITY yields an ACTIVITY.
	 * Timing, labels, scope and values are copied as in cloneAssertion.
	 */
	@Override
	public List<Assertion> instantiateAssertions(List<? extends Assertion> as,
			Map<? extends Element, ? extends Element> matching) {
		List<Assertion> new_ass = new ArrayList<Assertion>();
		int counter_static_act = 0;
		int counter_real_act = 0;
		int counter_static_lr = 0;
		int counter_real_lr = 0;
		int counter_static_ss = 0;
		int counter_real_ss = 0;
		int counter_static_mask = 0;
		int counter_real_mask = 0;
		List<Element> pars_and_ao = new ArrayList<Element>();

		// The real counters count symbolic originals, because those are what get created as
		// dynamic kinds. Only static and symbolic kinds are counted.
		for (Assertion a : as) {
			if (a.getType()
					.equals(ReservoirResourceComponentDecisionType.STATIC_ACTIVITY)) {
				counter_static_act++;
			
			}
			
			else if (a.getType()
					.equals(ReservoirResourceComponentDecisionType.SYMBOLIC_ACTIVITY)) {
				counter_real_act++;

			}
			
			
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.STATIC_RESOURCE_LEVEL_REQUEST)) {
				counter_static_lr++;
			
			}
			
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.SYMBOLIC_RESOURCE_LEVEL_REQUEST)) {
				counter_real_lr++;

			}
			
			
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.STATIC_SLOPE_SET)) {
				counter_static_ss++;
			}
			
			
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.SYMBOLIC_SLOPE_SET)) {
				counter_real_ss++;

			}
			
			
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.STATIC_MASK)) {
				counter_static_mask++;
			}
			
			
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.SYMBOLIC_MASK)) {
				counter_real_mask++;

			}
			
			
			if  ( ((ReservoirResourceLevel) ((ComponentDecision)a).getValue()).getValue() instanceof AssignableObject)
				pars_and_ao.add((AssignableObject)((ResourceLevel) ((ComponentDecision)a).getValue()).getValue());
		}

		Assertion[] statics_act = null;
		Assertion[] reals_act = null;
		Assertion[] statics_lr = null;
		Assertion[] reals_lr = null;
		Assertion[] statics_ss = null;
		Assertion[] reals_ss = null;
		Assertion[] statics_mask = null;
		Assertion[] reals_mask = null;
		List<Element> new_pars_and_ao = null;
		if (counter_static_act > 0)
			statics_act = createAssertion(
					ReservoirResourceComponentDecisionType.STATIC_ACTIVITY,
					counter_static_act);
		if (counter_real_act > 0)
			reals_act = createAssertion(
					ReservoirResourceComponentDecisionType.ACTIVITY,
					counter_real_act);
		if (counter_static_lr > 0)
			statics_lr = createAssertion(
					ReservoirResourceComponentDecisionType.STATIC_RESOURCE_LEVEL_REQUEST,
					counter_static_lr);
		if (counter_real_lr > 0)
			reals_lr = createAssertion(
					ReservoirResourceComponentDecisionType.RESOURCE_LEVEL_REQUEST,
					counter_real_lr);
		if (counter_static_ss > 0)
			statics_ss = createAssertion(
					ReservoirResourceComponentDecisionType.STATIC_SLOPE_SET,
					counter_static_ss);
		if (counter_real_ss > 0)
			reals_ss = createAssertion(
					ReservoirResourceComponentDecisionType.SLOPE_SET,
					counter_real_ss);
		
		// Parameters are instantiated as one list without regard to the symbolic flag, in
		// encounter order, and consumed in the same order below.
		if (!pars_and_ao.isEmpty())
			new_pars_and_ao = parameterReasoner.instantiateElements(pars_and_ao);
		
		
		if (counter_static_mask > 0)
			statics_mask = createAssertion(
					ReservoirResourceComponentDecisionType.STATIC_MASK,
					counter_static_mask);
		
		if (counter_real_mask > 0)
			reals_mask = createAssertion(
					ReservoirResourceComponentDecisionType.MASK,
					counter_real_mask);
		counter_static_act = 0;
		counter_real_act = 0;
		counter_static_lr = 0;
		counter_real_lr = 0;
		counter_static_ss = 0;
		counter_real_ss = 0;
		counter_static_mask = 0;
		counter_real_mask = 0;
		int counter_pars_and_ao = 0;
		// Same pairing as in cloneAssertion: the n-th original of a kind takes element n of its
		// batch.
		for (Assertion a : as) {
			Assertion new_a = null;
			if (a.getType().equals(
					ReservoirResourceComponentDecisionType.STATIC_ACTIVITY)) {
				new_a = statics_act[counter_static_act];
				counter_static_act++;
				((IStaticTimeInterval)((ComponentDecision) new_a).getTemporalElement()).setFromOccurrence(((IStaticTimeInterval)((ComponentDecision) a).getTemporalElement()).getFromOccurrence());
				((IStaticTimeInterval)((ComponentDecision) new_a).getTemporalElement()).setToOccurrence(((IStaticTimeInterval)((ComponentDecision) a).getTemporalElement()).getToOccurrence());
				
			}
			else
				if (a.getType().equals(
						ReservoirResourceComponentDecisionType.STATIC_SLOPE_SET)) {
					new_a = statics_ss[counter_static_ss];
					counter_static_ss++;
					((IStaticTimeInterval)((ComponentDecision) new_a).getTemporalElement()).setFromOccurrence(((IStaticTimeInterval)((ComponentDecision) a).getTemporalElement()).getFromOccurrence());
					((IStaticTimeInterval)((ComponentDecision) new_a).getTemporalElement()).setToOccurrence(((IStaticTimeInterval)((ComponentDecision) a).getTemporalElement()).getToOccurrence());
				
			}
			else if (a.getType()
					.equals(ReservoirResourceComponentDecisionType.SYMBOLIC_ACTIVITY)) {
				new_a = reals_act[counter_real_act];
				counter_real_act++;
			}
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.SYMBOLIC_SLOPE_SET)) {
				new_a = reals_ss[counter_real_ss];
				counter_real_ss++;
			}
			
			else if (a.getType()
					.equals(ReservoirResourceComponentDecisionType.STATIC_RESOURCE_LEVEL_REQUEST)) {
				new_a = statics_lr[counter_static_lr];
				counter_static_lr++;
				((IStaticTimeInstant)((ComponentDecision) new_a).getTemporalElement()).setOccurrence(((IStaticTimeInstant)((ComponentDecision) a).getTemporalElement()).getOccurrence());
			}
			else if (a.getType().equals(
					ReservoirResourceComponentDecisionType.SYMBOLIC_RESOURCE_LEVEL_REQUEST)) {
				new_a = reals_lr[counter_real_lr];
				counter_real_lr++;
			}
			else if (a.getType().equals(ReservoirResourceComponentDecisionType.STATIC_MASK)) {
				new_a = statics_mask[counter_static_mask];
				counter_static_mask++;
				((IStaticTimeInterval)((ComponentDecision) new_a).getTemporalElement()).setFromOccurrence(((IStaticTimeInterval)((ComponentDecision) a).getTemporalElement()).getFromOccurrence());
				((IStaticTimeInterval)((ComponentDecision) new_a).getTemporalElement()).setToOccurrence(((IStaticTimeInterval)((ComponentDecision) a).getTemporalElement()).getToOccurrence());
			}
			else if ( a.getType().equals(ReservoirResourceComponentDecisionType.SYMBOLIC_MASK)) {
				new_a = reals_mask[counter_real_mask];
				counter_real_mask++;
			}
			new_a.setLabel(a.getLabel());
			new_a.setSolverSpecificKnowledge(a.getSolverSpecificKnowledge());
			new_a.setParametricSolverSpecificKnowledge(a
					.getParametricSolverSpecificKnowledge());
			Element[] scope = a.getScope();
			Element[] new_scope = new Element[scope.length];
			for (int j = 0; j < scope.length; j++) {
				if (matching != null)
					new_scope[j] = matching.get(scope[j]);
				else
					new_scope[j] = scope[j];
			}
			new_a.setScope(new_scope);
			if (((ComponentDecision)a).getValue() instanceof ReservoirResourceLevel) {
				if (((ReservoirResourceLevel)((ComponentDecision)a).getValue()).getValue() == null) {
				if (!((ReservoirResourceLevel)((ComponentDecision)a).getValue()).isBounded()) {
					((Activity) new_a)
					.setSlopeValue(((ReservoirResourceLevel)((ComponentDecision)a).getValue())
							.getAmount());
			} else {
				((ResourceLevelRequest) new_a).setSlopeValue(
						((ReservoirResourceLevel)((ComponentDecision)a).getValue())
						.getMinAmount(),
						((ReservoirResourceLevel)((ComponentDecision)a).getValue())
						.getMaxAmount());
			}
			}
			else {
				if ( ((ReservoirResourceLevel) ((ComponentDecision)a).getValue()).getValue() instanceof AssignableObject) {
					AssignableObject new_par =(AssignableObject)(new_pars_and_ao.get(counter_pars_and_ao));
					counter_pars_and_ao++;
					if (a instanceof Activity)
						((Activity) new_a).setSlopeValue(new_par);
					else
						((ResourceLevelRequest) new_a).setSlopeValue(new_par);
				}
			}
				
			}
	

			new_ass.add(new_a);
		}
		return new_ass;

	}

	/**
	 * Rebuilds all twelve synchronization tables from the domain theory, three for each decision
	 * family. Only DDL synchronizations whose reference is a ResourceRequirement decision of this
	 * reasoner are indexed. Must run before collectSynchronizations.
	 */
	@Override
	public void setDomainTheory(DomainTheory dt) {

		free_act_sync_table = new HashMap<Integer, List<Integer>>();
		const_act_sync_table = new HashMap<Integer, Map<Double, List<Integer>>>();
		const_not_indexed_act_sync_table = new HashMap<Integer, List<Integer>>();
		
		free_requests_sync_table = new HashMap<Integer, List<Integer>>();
		const_requests_sync_table = new HashMap<Integer, Map<Double, List<Integer>>>();
		const_not_indexed_requests_sync_table = 
			new HashMap<Integer, List<Integer>>();
		
		free_slopes_sync_table = new HashMap<Integer, List<Integer>>();
		const_slopes_sync_table = new HashMap<Integer, Map<Double, List<Integer>>>();
		const_not_indexed_slopes_sync_table = new HashMap<Integer, List<Integer>>();
		
		free_mask_sync_table = new HashMap<Integer, List<Integer>>();
		const_mask_sync_table = new HashMap<Integer, Map<Double, List<Integer>>>();
		const_not_indexed_mask_sync_table = new HashMap<Integer, List<Integer>>();
		
		
		// The tables are keyed by the super id of each referenced timeline. Values are lists of
		// synchronization ids, which collectSynchronizations resolves through the domain theory.
		List<Synchronization> syncs = ((DecisionDomainTheory) dt)
		.getSynchronizations();
		for (int j = 0; j < syncs.size(); j++)
			if (syncs.get(j) instanceof DDLSynchronization) {
				DDLSynchronization sync = (DDLSynchronization) syncs.get(j);
				if (sync.getReference() instanceof ResourceRequirement) {
					ComponentDecision ref = (ComponentDecision) sync
					.getReference();
					if (ref.getReasoner().equals(this)) {
						// A reference that spans several timelines is accepted only as a
						// one-to-one-timeline synchronization or an OR synchronization. Anything
						// else throws.
						if ((sync.getReference().getScope().length > 1)
								&& (!sync.isOneToOneTimeline())
								&& (!sync.isOrSynchronization()))
							throw new ComponentRuntimeException(
									"Multiple And Synchronization. Not Implemented in this distribution."
									+ sync);
						Map<Integer, List<Integer>> map_free = null;
						Map<Integer, List<Integer>> map_const = null;
						Map<Integer, Map<Double, List<Integer>>> map_indexed = null;

						// Unlike collectSynchronizations, the symbolic forms are mapped to their
						// families here as well.
						if ((ref.getType()
								.equals(ReservoirResourceComponentDecisionType.ACTIVITY) ||
										ref.getType()
										.equals(ReservoirResourceComponentDecisionType.SYMBOLIC_ACTIVITY) ||
										ref.getType()
										.equals(ReservoirResourceComponentDecisionType.STATIC_ACTIVITY))) {
							map_free = free_act_sync_table;
							map_const = const_not_indexed_act_sync_table;
							map_indexed = const_act_sync_table;
						}
						if ((ref.getType().equals(ReservoirResourceComponentDecisionType.SLOPE_SET) || 
								ref.getType()
								.equals(ReservoirResourceComponentDecisionType.SYMBOLIC_SLOPE_SET) || 
								ref.getType()
								.equals(ReservoirResourceComponentDecisionType.STATIC_SLOPE_SET))) {
							map_free = free_slopes_sync_table;
							map_const = const_not_indexed_slopes_sync_table;
							map_indexed = const_slopes_sync_table;
						}
						if (ref.getType()
								.equals(ReservoirResourceComponentDecisionType.RESOURCE_LEVEL_REQUEST) ||
								ref.getType()
								.equals(ReservoirResourceComponentDecisionType.SYMBOLIC_RESOURCE_LEVEL_REQUEST) ||
								ref.getType()
								.equals(ReservoirResourceComponentDecisionType.STATIC_RESOURCE_LEVEL_REQUEST)) {
							map_free = free_requests_sync_table;
							map_const = const_not_indexed_requests_sync_table;
							map_indexed = const_requests_sync_table;
						}
						if (ref.getType().equals(ReservoirResourceComponentDecisionType.MASK) || 
								ref.getType()
								.equals(ReservoirResourceComponentDecisionType.SYMBOLIC_MASK) || 
								ref.getType()
								.equals(ReservoirResourceComponentDecisionType.STATIC_MASK)) {
							map_free = free_mask_sync_table;
							map_const = const_not_indexed_mask_sync_table;
							map_indexed = const_mask_sync_table;
						}
						
						
						
						// The synchronization is filed once for each timeline in the reference's
						// scope.
						Element[] ref_scope = sync.getReference().getScope();
						for (Element ref_tl : ref_scope) {
							
							// The reference slope is the plain amount when the reference has no
							// slope Data, and the Data's value when that Data is constant. It
							// stays null when the Data is not constant or when the reference is
							// neither an Activity nor a ResourceLevelRequest.
							Double value = null;
							
							if (sync.getReference() instanceof Activity) {
								if (((Activity) sync.getReference()).getSlope() == null)
									value = (double)((Activity) sync
											.getReference()).getSlopeAmount();
								else
									if (((Activity) sync
											.getReference()).getSlope().isConstant())
										value = ((Double) ((Activity) sync
												.getReference()).getSlope()
												.getValue());
							}
							if (sync.getReference() instanceof ResourceLevelRequest) {
								if (((ResourceLevelRequest) sync
										.getReference()).getSlope() == null)
									value = (double)((ResourceLevelRequest) sync
											.getReference()).getSlopeAmount();
								else
									if (((ResourceLevelRequest) sync
											.getReference()).getSlope().isConstant())
										value = ((Double) ((ResourceLevelRequest) sync
												.getReference()).getSlope()
												.getValue());
							}
							// A reference without a constant slope goes into the free table, so it
							// matches any decision on that timeline.
							if (value == null) {
								List<Integer> sync_ids = map_free.get(dt
										.getTimeline((Timeline) ref_tl)
										.getSuperId());
								if (sync_ids == null) {
									sync_ids = new ArrayList<Integer>();
									map_free.put(dt.getTimeline(
											(Timeline) ref_tl).getSuperId(),
											sync_ids);
								}
								sync_ids.add(new Integer(sync.getId()));
							} else {
								// A constant-slope reference goes into both constant tables: the
								// plain list, used for generalization checks, and the index by
								// value, used for exact lookups.
								List<Integer> sync_ids = null;
								List<Integer> sync_not_inst_ids = map_const
								.get(dt.getTimeline((Timeline) ref_tl)
										.getSuperId());
								if (sync_not_inst_ids == null) {
									sync_not_inst_ids = new ArrayList<Integer>();
									map_const.put(
											dt.getTimeline((Timeline) ref_tl)
											.getSuperId(),
											sync_not_inst_ids);
								}
								Map<Double, List<Integer>> sync_const_ids = map_indexed
								.get(dt.getTimeline(
										(Timeline) ref_tl).getSuperId());
								if (sync_const_ids == null) {
									sync_const_ids = new HashMap<Double, List<Integer>>();
									sync_ids = new ArrayList<Integer>();
									sync_const_ids.put(value, sync_ids);
									map_indexed.put(
											dt.getTimeline((Timeline) ref_tl)
											.getSuperId(), sync_const_ids);
								} else {
									sync_ids = map_indexed.get(
											dt.getTimeline((Timeline) ref_tl)
											.getSuperId()).get(value);
									if (sync_ids == null) {
										sync_ids = new ArrayList<Integer>();
										sync_const_ids.put(value, sync_ids);
										map_indexed.put(
												dt
												.getTimeline(
														(Timeline) ref_tl)
														.getSuperId(),
														sync_const_ids);
									}

								}

								// For example, synchronization 7 with slope 2.0 on timeline super
								// id 3 is added both to the unindexed list for 3 and to the list
								// under 3 and 2.0.
								sync_ids.add(new Integer(sync.getId()));
								sync_not_inst_ids.add(new Integer(sync.getId()));

							}

						}

					}
				}
			}

	}

	// Slope from the activities, replaced by a slope set and cancelled by a matching mask
	private double computeSlope(ComponentDecision[] decs) {
		// Every decision is cast to Activity, so all decisions over a segment must be activities,
		// slope sets or masks. Level requests are not allowed here.
		double slope = 0;
		boolean set_slope = false;
		double slope_value = 0;
		boolean masked = false;
		double mask_value = 0;
		boolean production = false;
		boolean consumption = false;
		for (int i = 0; i < decs.length; i++) {
			// Activities add their amounts together. When there are several slope sets or masks,
			// the last one seen wins.
			Activity vc = (Activity) decs[i];
			double amt = vc.getSlopeAmount();
			if (vc.getType().equals(ReservoirResourceComponentDecisionType.MASK) || 
					vc.getType().equals(ReservoirResourceComponentDecisionType.STATIC_MASK)) {
				masked = true;
				mask_value = vc.getSlopeAmount();
			}
			if (vc.getType().equals(ReservoirResourceComponentDecisionType.SLOPE_SET) ||
					vc.getType().equals(ReservoirResourceComponentDecisionType.STATIC_SLOPE_SET)) {
				set_slope = true;
				slope_value = amt;
				if (amt > 0)
					production = true;
				if (amt < 0)
					consumption = true;
			}
			if (vc.getType().equals(ReservoirResourceComponentDecisionType.ACTIVITY)  ||
					vc.getType().equals(ReservoirResourceComponentDecisionType.STATIC_ACTIVITY) ) {
				slope += amt;
				if (amt > 0)
					production = true;
				if (amt < 0)
					consumption = true;
			}
		}
		// A slope set replaces the sum of the activities but still counts toward the production
		// and consumption flags, like the activities do.
		if (set_slope)
			slope  = slope_value;
		// A zero mask always clears the slope. A positive mask clears it if anything produced, and
		// a negative mask if anything consumed. For example, activities +3 and -1 give 2, and a
		// mask of +1 turns that into 0 because +3 produced.
		if (masked) {
			if (mask_value == 0)
				slope = 0;
			else
				if (mask_value > 0) {
					if (production)
						slope = 0;
				}
				else
					if (consumption)
						slope = 0;
					
		}
		return slope;
	}

	/**
	 * Importing a solution is declined by returning false.
	 */
	@Override
	public boolean importSolution(Solution s, SolutionImportPolicy policy,
			Map<ReasonerEntity, ReasonerEntity> matching) {
		return false;
	}

	/**
	 * Instantiating, assigning and lifting elements or assertions are not done by this component.
	 * Each of these methods returns null rather than a list.
	 */
	@Override
	public List<Element> instantiateElements(List<? extends Element> els) {
		return null;
	}

	@Override
	public List<Element> instantiateElements(List<? extends Element> els, List<Object> values) {
		return null;
	}

	@Override
	public List<Element> assignVariables(List<? extends Element> els,
			List<Object> o) {
		return null;
	}

	@Override
	public List<Element> liftVariables(List<? extends Element> els) {
		return null;
	}

	@Override
	public List<Element> liftConstants(List<? extends Element> els) {
		return null;
	}

	@Override
	public List<Assertion> liftAssertions(List<? extends Assertion> as) {
		return null;
	}

	/**
	 * Gets the version.
	 * 
	 * @return the version
	 */
	public static String getVersion() {

		return new String("Reservoir Resource v3.0 20/07/2013");

	}

	/**
	 * Gets the all element enumerations.
	 * 
	 * @return the all element enumerations
	 */
	public static String[] getAllElementEnumerations() {

		// These enumeration getters return fully qualified class names as strings, so moving or
		// renaming a listed type means updating the string by hand.
		return new String[] { 
				"esa.esoc.hso.osa.apsi.trf.kernel.component.DefaultTimelineExtractionProcedure"
		};
	}

	/**
	 * Gets the all element query enumerations.
	 * 
	 * @return the all element query enumerations
	 */
	public static String[] getAllElementQueryEnumerations() {

		return new String[] { "esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineDefaultQueryTypes" };
	}

	/**
	 * Gets the all assertion enumerations.
	 * 
	 * @return the all assertion enumerations
	 */
	public static String[] getAllAssertionEnumerations() {

		return new String[] { "esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResourceComponentDecisionType" };
	}

	/**
	 * Gets the all consistency feature enumerations.
	 * 
	 * @return the all consistency feature enumerations
	 */
	public static String[] getAllConsistencyFeatureEnumerations() {

		return new String[] { "esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResourceConsistencyFeatureType" };
	}

	/** The query_data. */
	DataCompatibility query_data = null;
	
	/** The dc_for_data_query. */
	DataConstraint dc_for_data_query = null;
	
	/** The free_act_sync_table. */
	protected Map<Integer, List<Integer>> free_act_sync_table;
	
	/** The const_not_indexed_act_sync_table. */
	protected Map<Integer, List<Integer>> const_not_indexed_act_sync_table;
	
	/** The const_act_sync_table. */
	protected Map<Integer, Map<Double, List<Integer>>> const_act_sync_table;
	
	/** The free_requests_sync_table. */
	protected Map<Integer, List<Integer>> free_requests_sync_table;
	
	/** The const_not_indexed_requests_sync_table. */
	protected Map<Integer, List<Integer>> const_not_indexed_requests_sync_table;
	
	/** The const_requests_sync_table. */
	protected Map<Integer, Map<Double, List<Integer>>> const_requests_sync_table;
	
	/** The free_slopes_sync_table. */
	protected Map<Integer, List<Integer>> free_slopes_sync_table;
	
	/** The const_not_indexed_slopes_sync_table. */
	protected Map<Integer, List<Integer>> const_not_indexed_slopes_sync_table;
	
	/** The const_slopes_sync_table. */
	protected Map<Integer, Map<Double, List<Integer>>> const_slopes_sync_table;
	
	/** The free_mask_sync_table. */
	protected Map<Integer, List<Integer>> free_mask_sync_table;
	
	/** The const_not_indexed_mask_sync_table. */
	protected Map<Integer, List<Integer>> const_not_indexed_mask_sync_table;
	
	/** The const_mask_sync_table. */
	protected Map<Integer, Map<Double, List<Integer>>> const_mask_sync_table;
	

	/**
	 * Checks whether the target decision's slope satisfies the relation's data constraint, and
	 * returns the compatibility result code from the parameter reasoner. The reference decision's
	 * kind determines how target_decision[0] is cast, so both must be of the same kind.
	 */
	@Override
	public int isRelationVerified(ComponentDecision[] reference_decision,
			DataRelation r, ComponentDecision[] target_decision) {

		// The COMPATIBILITY query is created once and reused across calls; each call overwrites
		// its first term and its constraint.
		if (query_data == null)
			query_data = (DataCompatibility) parameterReasoner
			.createElementQuery("COMPATIBILITY");
		// The first term is the plain amount, boxed as a Double, when the target has no slope
		// Data, and the Data itself otherwise.
		if (reference_decision[0] instanceof Activity) {

			if  (((Activity) target_decision[0]).getSlope() == null)
				query_data.setFirst(new Double(((Activity) target_decision[0]).getSlopeAmount()));
			else	
				query_data.setFirst(((Activity) target_decision[0]).getSlope());
		}
		if (reference_decision[0] instanceof ResourceLevelRequest) {

			if  (((ResourceLevelRequest) target_decision[0]).getSlope() == null)
				query_data.setFirst(new Double(((ResourceLevelRequest) target_decision[0])
					.getSlopeAmount()));
			else
				query_data.setFirst(((ResourceLevelRequest)target_decision[0]).getSlope());
		}
		// The constraint comes from the relation's assertion. The last constraint used is kept in
		// a field between calls.
		dc_for_data_query = r.getAssertion();
		query_data.setConstraint(dc_for_data_query);
		parameterReasoner.askQuery(query_data);
		return query_data.getResult();
	}

}
