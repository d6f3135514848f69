/*
 * Models a state variable whose decisions are instants. Values registered by addValue and
 * transition constraints added as consistency features are frozen by activate (also run by init)
 * into indexed arrays, an adjacency matrix, shortest transition paths, minimal path lengths and
 * enumerated value paths. computeTimeline derives each slot's value from its reference decisions;
 * askQuery checks extracted timelines against value durations and direct transitions, as a yes/no
 * answer or as a flaw list. Transition lookups and query checks read tables only activate fills,
 * so it must run after values and constraints are added; dispose deletes the reasoner entities and
 * empties them.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.SVValue;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariableBehavior;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariableComponentRuntimeException;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariableValueTransitionFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapDurationConflictFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapDurationFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.TimelineValueConflictFlaw;
import esa.esoc.hso.osa.apsi.components.statevariable.TransitionConstraint;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicComponent;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.PiecewiseConstantBehavior;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFixTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFlexibleTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Behavior;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.StaticTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineConsistencyQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineDefaultQueryTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlawsQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ConsistencyFeature;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Solution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionImportPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataBounds;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataValues;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DataRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImpulsiveStateVariable extends StateVariable {

	/**
	 * Obtained through getClass(), so a subclass logs under its own class name; activate writes
	 * its debug trace here.
	 */
	private Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Predecessor matrix of the transition graph: after activate, entry [i][j] is the index of the
	 * value just before j on the shortest transition path from i, or Integer.MAX_VALUE when j
	 * cannot be reached from i. Allocated only on the first activate call.
	 */
	private int[][] shortest_path_matrix;

	/**
	 * Data constraints per transition, indexed [from][to] by allowed-value position; a pair with
	 * no transition constraint stays null, and one whose constraint carried no data constraints
	 * holds an empty array. Rebuilt on every activate.
	 */
	private DataConstraint[][][] constraint_matrix;
	/**
	 * Parameter names of the from value of each transition, with the same indexing and null
	 * convention as constraint_matrix.
	 */
	private String[][][] parameter_names_from;
	/**
	 * Parameter names of the to value of each transition, indexed like parameter_names_from.
	 */
	private String[][][] parameter_names_to;

	/**
	 * Value signatures in the order addValue first saw them; a signature's position here becomes
	 * its index in allowed_values and in every matrix when activate runs for the first time.
	 */
	private ArrayList<PredicateSignature> temporary_values = new ArrayList<PredicateSignature>();

	/**
	 * Hands the superclass the decision-type enumeration, as a one-element array, and the
	 * consistency-feature enumeration of this component.
	 */
	public ImpulsiveStateVariable(DomainManager manager) {
		super(manager, new Class[] {
				esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable.ImpulsiveStateVariableComponentDecisionType.class},
				esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable.ImpulsiveStateVariableConsistencyFeatureType.class);
	}
	
	@Override
	public boolean init() {
		// Initialisation is the activation itself, so init reports false when a transition
		// constraint names an unknown value or loops a value onto itself.
		return activate();
	}

	/**
	 * Adds a transition from one value to another with no data constraints; like every transition
	 * constraint it only enters the transition tables on the next activate call.
	 */
	public void addTransitionConstraint(SingletonSVValue from,
			SingletonSVValue to) {
		// The TRANSITION feature type has to yield a ParameterizedTransitionConstraint, since
		// activate and dispose only look at features of that class.
		ParameterizedTransitionConstraint tc = (ParameterizedTransitionConstraint) createConsistencyFeature(ImpulsiveStateVariableConsistencyFeatureType.TRANSITION);
		tc.setFrom(from);
		tc.setTo(to);
		this.ConsistencyFeatures.add(tc);
	}

	/**
	 * Fills every slot from 0 through getLastTransitionIndex() inclusive with a value derived from
	 * the decisions referencing it: exactly one decision lends its own value, several give a new
	 * SingletonSVValue built with true, none gives one built with false. Static timelines are left
	 * untouched and reported as computed.
	 */
	@Override
	public boolean computeTimeline(Timeline tl) {
		if (tl instanceof StaticTimeline) {
			return true;
		}
		for (int k = 0; k <= ((BasicTimeline) tl).getLastTransitionIndex(); k++) {
			ComponentDecision[] decs = ((BasicTimeline) tl)
					.getReferenceDecisionAt(k);
			if (decs != null) {
				if (decs.length > 1) {
					SingletonSVValue svv = new SingletonSVValue(true, this);
					((BasicTimeline) tl).setValueAt(k, svv);
				} else {
					SingletonSVValue intersection = (SingletonSVValue) decs[0]
							.getValue();
					((BasicTimeline) tl).setValueAt(k, intersection);
				}

			} else {
				SingletonSVValue svv = new SingletonSVValue(false, this);
				((BasicTimeline) tl).setValueAt(k, svv);
			}
		}
		return true;
	}

	/**
	 * Binds each freshly created decision to a new temporal element whose kind follows the
	 * decision type, then links element and decision both ways and records this component as
	 * generator. Every assertion must be one of the three value-choice types and an
	 * ImpulsiveSingletonValueChoice; symbolic choices are also flagged symbolic on the assertion
	 * itself.
	 */
	@Override
	protected void finalizeAssertionFactory(Assertion... assertions) {
		Element[] ti = new Element[assertions.length];
		for (int i = 0; i < assertions.length; i++) {
			if (assertions[i]
					.getType()
					.equals(ImpulsiveStateVariableComponentDecisionType.VALUE_CHOICE)) {
				ti[i] = temporalReasoner.createElement("INSTANT");
			}
			if (assertions[i]
					.getType()
					.equals(ImpulsiveStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)) {
				ti[i] = temporalReasoner.createElement("STATIC_INSTANT");
			}
			if (assertions[i]
					.getType()
					.equals(ImpulsiveStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE)) {
				ti[i] = temporalReasoner.createElement("SYMBOLIC_INSTANT");
				assertions[i].setSymbolic(true);
			}
			
			ImpulsiveSingletonValueChoice a = (ImpulsiveSingletonValueChoice) assertions[i];
			
			a.setTemporalElement((TemporalElement) ti[i]);
			ti[i].setReferenceAssertion(assertions[i]);
			ti[i].setGenerator(this);
		}

	}

	@Override
	protected MetaAssertion[][] finalizeAddition(Assertion[] ass) {
		// Adding decisions produces no meta assertions: both rows of the two-row result stay null.
		MetaAssertion[][] ret = new MetaAssertion[2][];
		return ret;
	}

	@Override
	protected MetaAssertion[][] finalizeRetraction(Assertion[] ass) {
		// Retraction likewise yields a two-row result with both rows null.
		MetaAssertion[][] ret = new MetaAssertion[2][];
		return ret;
	}

	@Override
	protected MetaAssertion[][] finalizeAdditionRetraction(Assertion[] add,
			Assertion[] ret) {
		// The same empty two-row result for a combined addition and retraction.
		MetaAssertion[][] retrn = new MetaAssertion[2][];
		return retrn;
	}

	/**
	 * Returns the data constraints activate stored for the transition from one value to another,
	 * or null when no transition constraint links them. Both signatures are found by a full scan
	 * of allowed_values; if either is missing, x and y stay 0 and the [0][0] entry is returned.
	 * For allowed_values [A, B, C], from B to C gives x 1, y 2 and constraint_matrix[1][2].
	 */
	public DataConstraint[] getTransitionParameters(PredicateSignature from,
			PredicateSignature to) {
		int x = 0;
		int y = 0;
		for (int h1 = 0; h1 < allowed_values.length; h1++) {
			for (int h2 = 0; h2 < allowed_values.length; h2++) {
				if (allowed_values[h1].equals(from)
						&& allowed_values[h2].equals(to)) {
					x = h1;
					y = h2;
				}
			}
		}
		return constraint_matrix[x][y];
	}

	/**
	 * Returns the names of the {@code From} parameters of the transition
	 * constraint, NULL if none
	 */
	public String[] getNameTransitionParametersFrom(PredicateSignature from,
			PredicateSignature to) {
		// Uses the same pair scan as getTransitionParameters, so an unknown signature falls back
		// to the [0][0] entry; an empty array means the transition exists but its from value has
		// no parameters.
		int x = 0;
		int y = 0;
		for (int h1 = 0; h1 < allowed_values.length; h1++) {
			for (int h2 = 0; h2 < allowed_values.length; h2++) {
				if (allowed_values[h1].equals(from)
						&& allowed_values[h2].equals(to)) {
					x = h1;
					y = h2;
				}
			}
		}
		return parameter_names_from[x][y];
	}

	/**
	 * Returns the names of the {@code To} parameters of the transition
	 * constraint, NULL if none
	 */
	public String[] getNameTransitionParametersTo(PredicateSignature from,
			PredicateSignature to) {
		// Same scan and fallback; an empty array means the transition exists and its to value has
		// no parameters.
		int x = 0;
		int y = 0;
		for (int h1 = 0; h1 < allowed_values.length; h1++) {
			for (int h2 = 0; h2 < allowed_values.length; h2++) {
				if (allowed_values[h1].equals(from)
						&& allowed_values[h2].equals(to)) {
					x = h1;
					y = h2;
				}
			}
		}
		return parameter_names_to[x][y];
	}

	/**
	 * Adds a value named "predicate".
	 */
	@Override
	public Predicate addValue(String predicate, Data[] parameters,
			long lb_duration, long ub_duration) {
		// Creates the predicate through the parameter manager and stores it under its name before
		// the duplicate check, so a repeated name still replaces the stored predicate. The
		// duration bounds are not used. A first-seen signature is appended to temporary_values,
		// indexed by name and, when it has parameters, has its parameter names and ids recorded;
		// the predicate is then returned, while an already seen signature gives null. A third
		// distinct value, for example, gets index 2.
		Predicate P = (Predicate) getParameterManager().createElement(
				"SYMBOLIC_PREDICATE");
		P.setPredicate(predicate, parameters);
		predicates.put(predicate, P);
		P.setLabel("State Variable \"" + getName() + "\" Value");

		// Both parameter maps are created lazily, once some value has parameters; the put calls
		// below run only under the same condition, so they never meet a null map.
		if (parameters != null && parameters.length > 0) {
			if (value_parameter_names == null) {
				value_parameter_names = new HashMap<String, String[]>();
			}
			if (value_parameter_ids == null) {
				value_parameter_ids = new HashMap<String, Integer[]>();
			}
		}

		if (!temporary_values.contains(P.getSignature())) {
			temporary_values.add(P.getSignature());

			// Adds name and string index
			allowed_vals_string_indexes.put(predicate,
					temporary_values.size() - 1);

			String[] names = null;
			Integer[] ids = null;
			if (parameters != null && parameters.length > 0) {
				names = new String[parameters.length];
				ids = new Integer[parameters.length];
				for (int i = 0; i < parameters.length; i++) {
					names[i] = parameters[i].getName();
					ids[i] = parameters[i].getId();
				}

				value_parameter_names.put(predicate, names);
				value_parameter_ids.put(predicate, ids);
			}

			return P;
		} else {
			return null;
		}
	}

	/**
	 * Adds the given predicate as a value.
	 */
	@Override
	public boolean addValue(Predicate predicate, long lb_duration,
			long ub_duration) {
		// Same registration as the string variant but for a ready predicate: it is stored under
		// its signature symbol, the duration bounds are ignored, and the result is true when the
		// signature is new and false when it was already registered.
		predicates.put(predicate.getSignature().getSymbol(), predicate);
		predicate.setLabel("State Variable \"" + getName() + "\" Value");

		if (predicate.getVariables() != null
				&& predicate.getVariables().length > 0) {
			if (value_parameter_names == null) {
				value_parameter_names = new HashMap<String, String[]>();
			}
			if (value_parameter_ids == null) {
				value_parameter_ids = new HashMap<String, Integer[]>();
			}
		}

		if (!temporary_values.contains(predicate.getSignature())) {
			temporary_values.add(predicate.getSignature());

			// Adds name and string index
			allowed_vals_string_indexes.put(predicate.getSignature()
					.getSymbol(), temporary_values.size() - 1);

			String[] names = null;
			Integer[] ids = null;
			if (predicate.getVariables() != null
					&& predicate.getVariables().length > 0) {
				names = new String[predicate.getVariables().length];
				ids = new Integer[predicate.getVariables().length];
				for (int i = 0; i < predicate.getVariables().length; i++) {
					names[i] = predicate.getVariables()[i].getName();
					ids[i] = predicate.getVariables()[i].getId();
				}

				value_parameter_names.put(predicate.getSignature().getSymbol(),
						names);
				value_parameter_ids.put(predicate.getSignature().getSymbol(),
						ids);
			}

			return true;
		} else {
			return false;
		}
	}

	@Override
	public Predicate addValue(String predicate, Data[] parameters,
			Object lb_duration, Object ub_duration,
			List<DataConstraint> constraint) {
		// Both duration objects and the constraint list are dropped; the long variant ignores the
		// zero bounds passed here as well.
		return addValue(predicate, parameters, (long) 0, (long) 0);
	}

	@Override
	public boolean addValue(Predicate predicate, Object lb_duration,
			Object ub_duration, List<DataConstraint> constraint) {
		// Drops the durations and constraint list in the same way and delegates to the long
		// variant.
		return addValue(predicate, (long) 0, (long) 0);
	}

	@Override
	public TransitionConstraint setTransitionConstraint(String from, String to,
			DataConstraint... constraints) {
		// Builds a transition constraint between two values named as in addValue, wrapping each
		// predicate in a new SingletonSVValue and attaching the given data constraints. Names are
		// resolved in predicates, so they must have been added first; the constraint only shapes
		// the transition tables after the next activate, which rejects unknown and self
		// transitions.
		ParameterizedTransitionConstraint tc = (ParameterizedTransitionConstraint) createConsistencyFeature(ImpulsiveStateVariableConsistencyFeatureType.TRANSITION);

		Predicate p_from = predicates.get(from);
		Predicate p_to = predicates.get(to);

		SingletonSVValue val_from = new SingletonSVValue(p_from, this);
		SingletonSVValue val_to = new SingletonSVValue(p_to, this);

		tc.setFrom(val_from);
		tc.setTo(val_to);
		tc.setConstraints(constraints);

		this.ConsistencyFeatures.add(tc);

		return tc;
	}

	@Override
	public TransitionConstraint setTransitionConstraint(String from, String to,
			Object transaction_ssk, Object to_ssk,
			DataConstraint... constraints) {
		// Same as the previous overload, with solver-specific knowledge for the from side and for
		// the to side also stored on the constraint.
		ParameterizedTransitionConstraint tc = (ParameterizedTransitionConstraint) createConsistencyFeature(ImpulsiveStateVariableConsistencyFeatureType.TRANSITION);

		Predicate p_from = predicates.get(from);
		Predicate p_to = predicates.get(to);

		// SETS THE SOLVER SPECIFIC KNOWLEDGE
		tc.setFromSolverSpecificKnowledge(transaction_ssk);
		tc.setToSolverSpecificKnowledge(to_ssk);

		SingletonSVValue val_from = new SingletonSVValue(p_from, this);
		SingletonSVValue val_to = new SingletonSVValue(p_to, this);

		tc.setFrom(val_from);
		tc.setTo(val_to);
		tc.setConstraints(constraints);

		this.ConsistencyFeatures.add(tc);

		return tc;
	}

	@Override
	protected List<List<? extends MetaAssertion>> finalizeAddition(
			List<? extends Assertion> ass) {
		// List-based additions produce no meta assertions either: the outer list is empty.
		return new ArrayList<List<? extends MetaAssertion>>();
	}

	@Override
	protected List<List<? extends MetaAssertion>> finalizeRetraction(
			List<? extends Assertion> ass) {
		// Empty result for list-based retraction too.
		return new ArrayList<List<? extends MetaAssertion>>();
	}

	@Override
	protected List<List<? extends MetaAssertion>> finalizeAdditionRetraction(
			List<? extends Assertion> add, List<? extends Assertion> ret) {
		return new ArrayList<List<? extends MetaAssertion>>();
	}

	/**
	 * Values come only from addValue and are frozen by activate, so a signature array passed here
	 * is ignored.
	 */
	@Override
	public void setValues(PredicateSignature[] values) {
		/*
		 * do nothing
		 */
	}

	/**
	 * Turns the timeline into behaviors following the pulses and timeline references of the
	 * pattern, which must be a PiecewiseConstantBehavior. Each pulse gets a four-slot value: [0]
	 * whether the timeline value is undecided, [1] whether it is inconsistent, and for a defined
	 * value [2] the predicate name and [3] parameter data. The type selects how slot 3 is filled:
	 * parameter bounds, enumerated domain values, or the values of a given solution; any other
	 * type gives null.
	 */
	@Override
	protected Behavior[] computeBehaviors(Timeline tl, Behavior pattern,
			int type, IProblemSolution solution) {

		// Bounds mode: two behaviors, one carrying each parameter's lower bound and one its upper
		// bound, as reported by a BOUNDS query to the parameter reasoner.
		if (type == BasicComponent.EST_LB_UB
				|| type == BasicComponent.LST_LB_UB) {

			LinkedList<Long> pattern_pulses = ((PiecewiseConstantBehavior) pattern)
					.getPulsesList();
			LinkedList<int[]> pattern_transitions = ((PiecewiseConstantBehavior) pattern)
					.getReferences();
			List<Value> tl_values = tl.getValues();

			StateVariableBehavior beh_lb = new StateVariableBehavior();
			StateVariableBehavior beh_ub = new StateVariableBehavior();

			for (int k = 0; k < pattern_pulses.size(); k++) {

				// The last entry of the pattern's reference array for pulse k is the timeline
				// index whose value is reported.
				SingletonSVValue val = (SingletonSVValue) tl_values
						.get(pattern_transitions.get(k)[pattern_transitions
								.get(k).length - 1]);
				Object[] value_min = new Object[4];
				Object[] value_max = new Object[4];

				if (val.isUndecided()) {
					value_min[0] = new Boolean(true);
					value_max[0] = new Boolean(true);
				} else {
					value_min[0] = new Boolean(false);
					value_max[0] = new Boolean(false);
				}

				if (val.isInconsistent()) {
					value_min[1] = new Boolean(true);
					value_max[1] = new Boolean(true);
				} else {
					value_min[1] = new Boolean(false);
					value_max[1] = new Boolean(false);
				}

				// Undecided or inconsistent values leave slots 2 and 3 null; a defined value
				// without parameters leaves only slot 3 null.
				if (val.isUndecided() == false && val.isInconsistent() == false) {
					value_min[2] = val.getPredicate().getName();
					value_max[2] = val.getPredicate().getName();
					if (val.getPredicate().getVariables() != null
							&& val.getPredicate().getVariables().length > 0) {
						Data[] data = val.getPredicate().getVariables();
						Object[] data_min_vals = new Object[data.length];
						Object[] data_max_vals = new Object[data.length];
						for (int i = 0; i < data.length; i++) {
							// One BOUNDS query per parameter; its lower and upper bound go to the
							// same position in the min and max arrays.
							DataBounds bounds = (DataBounds) parameterReasoner
									.createElementQuery("BOUNDS");
							bounds.setData(data[i]);
							parameterReasoner.askQuery(bounds);
							data_min_vals[i] = bounds.getLb();
							data_max_vals[i] = bounds.getUb();
						}
						value_min[3] = data_min_vals;
						value_max[3] = data_max_vals;
					}
				}

				beh_lb.add(pattern_pulses.get(k), value_min,
						((PiecewiseConstantBehavior) pattern)
								.getTransitionsAt(k));
				beh_ub.add(pattern_pulses.get(k), value_max,
						((PiecewiseConstantBehavior) pattern)
								.getTransitionsAt(k));

			}

			return new Behavior[] { beh_lb, beh_ub };
		}

		// Values mode: one behavior per combination of domain values of the distinct predicates on
		// the timeline. With two distinct predicates whose domains hold 2 and 3 values,
		// get_permutations yields 6 combinations and 6 behaviors are returned.
		if (type == BasicComponent.EST_VALUES
				|| type == BasicComponent.LST_VALUES) {

			LinkedList<Long> pattern_pulses = ((PiecewiseConstantBehavior) pattern)
					.getPulsesList();
			LinkedList<int[]> pattern_transitions = ((PiecewiseConstantBehavior) pattern)
					.getReferences();
			List<Value> tl_values = tl.getValues();

			// Maps each distinct defined predicate to a counter in order of first appearance;
			// index_in_permutation[k] stores that counter for pulse k and stays null for undecided
			// or inconsistent pulses, which never read it.
			HashMap<Element, Integer> preds_al = new HashMap<Element, Integer>();

			Integer[] index_in_permutation = new Integer[pattern_pulses.size()];

			int counter = 0;
			for (int k = 0; k < pattern_pulses.size(); k++) {

				SingletonSVValue val = (SingletonSVValue) tl_values
						.get(pattern_transitions.get(k)[pattern_transitions
								.get(k).length - 1]);

				if (val.isUndecided() == false && val.isInconsistent() == false) {
					if (preds_al.containsKey(val.getPredicate()) == false) {
						preds_al.put(val.getPredicate(), counter);
						index_in_permutation[k] = counter;
						counter++;
					} else
						index_in_permutation[k] = preds_al.get(val
								.getPredicate());
				}

			}

			// Predicates are treated as Data here: each one's domain values are read through a
			// VALUES query on the data manager, one row of values_parameters per predicate in
			// key-set order.
			Element[] pars = preds_al.keySet().toArray(
					new Element[preds_al.size()]);

			Object[][] values_parameters = new Object[pars.length][];

			DataValues dataQuery = (DataValues) domainManager.getDataManager()
					.createElementQuery("VALUES");
			for (int i = 0; i < pars.length; i++) {
				dataQuery.setData((Data) pars[i]);
				domainManager.getDataManager().askQuery(dataQuery);
				ArrayList<Object> values = new ArrayList<Object>();
				for (Iterator<?> iterator = dataQuery.getIterator(); iterator
						.hasNext();) {
					Object o = iterator.next();
					values.add(o);
				}
				values_parameters[i] = values.toArray(new Object[values.size()]);
			}

			ArrayList<ArrayList<?>> combinations = new ArrayList<ArrayList<?>>();

			get_permutations(values_parameters, 0, new ArrayList<Object>(),
					combinations);

			StateVariableBehavior[] new_behs = new StateVariableBehavior[combinations
					.size()];
			for (int i = 0; i < combinations.size(); i++) {
				new_behs[i] = new StateVariableBehavior();
				StateVariableBehavior beh = new_behs[i];
				for (int k = 0; k < pattern_pulses.size(); k++) {
					int[] tl_indexes = ((PiecewiseConstantBehavior) pattern)
							.getTransitionsAt(k);
					// Same reference rule as in bounds mode: the last index in the pattern's
					// transitions for pulse k selects the timeline value.
					int tl_reference = tl_indexes[tl_indexes.length - 1];

					SingletonSVValue val = (SingletonSVValue) tl_values
							.get(tl_reference);
					Object[] value = new Object[4];
					if (val.isUndecided()) {
						value[0] = new Boolean(true);
					} else {
						value[0] = new Boolean(false);
					}

					if (val.isInconsistent()) {
						value[1] = new Boolean(true);
					} else {
						value[1] = new Boolean(false);
					}

					if (val.isUndecided() == false
							&& val.isInconsistent() == false) {
						value[2] = val.getPredicate().getName();
						// Slot 3 is filled whenever the variables array is non-null, even when it
						// is empty; bounds mode additionally needs at least one variable.
						if (val.getPredicate().getVariables() != null) {
							value[3] = combinations.get(i).get(
									index_in_permutation[k]);
						}
					}

					beh.add(pattern_pulses.get(k), value,
							((PiecewiseConstantBehavior) pattern)
									.getTransitionsAt(k));
				}
			}

			return new_behs;
		}

		// Solution mode: a single behavior whose slot 3 holds the value the given solution assigns
		// to each defined predicate.
		if (type == BasicComponent.SOLUTION_POLICY) {

			LinkedList<Long> pattern_pulses = ((PiecewiseConstantBehavior) pattern)
					.getPulsesList();
			List<Value> tl_values = tl.getValues();

			StateVariableBehavior behavior = new StateVariableBehavior();

			for (int k = 0; k < pattern_pulses.size(); k++) {

				int[] tl_indexes = ((PiecewiseConstantBehavior) pattern)
						.getTransitionsAt(k);

				int tl_reference = tl_indexes[tl_indexes.length - 1];
				SingletonSVValue val = (SingletonSVValue) tl_values
						.get(tl_reference);
				Object[] value = new Object[4];

				if (val.isUndecided()) {
					value[0] = new Boolean(true);
				} else {
					value[0] = new Boolean(false);
				}

				if (val.isInconsistent()) {
					value[1] = new Boolean(true);
				} else {
					value[1] = new Boolean(false);
				}

				if (val.isUndecided() == false
						&& val.isInconsistent() == false) {
					value[2] = val.getPredicate().getName();
					if (val.getPredicate().getVariables() != null) {
						value[3] = solution.getValue(val.getPredicate());
					}
				}

				behavior.add(pattern_pulses.get(k), value,
						((PiecewiseConstantBehavior) pattern)
								.getTransitionsAt(k));
			}

			return new Behavior[] { behavior };
		}

		// Unsupported behavior types give null rather than an empty array.
		return null;
	}

	/**
	 * Copies decisions into fresh ones of the same type, in input order. A first pass counts each
	 * type and the decided values, so assertions and predicates can be created in one batch per
	 * kind; a second pass consumes those batches in the same order, copies label, solver knowledge
	 * and, for static decisions, the occurrence range, rebuilds each decided value on a new
	 * predicate and remaps the scope. The new predicates are initialised together at the end.
	 */
	@Override
	public List<Assertion> cloneAssertion(List<? extends Assertion> as,
			Map<? extends Element, ? extends Element> matching) {
		List<Assertion> new_ass = new ArrayList<Assertion>();
		int counter_static = 0;
		int counter_real = 0;
		int counter_symb = 0;
		int counter_pred = 0;
		int counter_symb_pred = 0;
		// Any type other than static or real value choice counts as symbolic; decided symbolic
		// values need SYMBOLIC_PREDICATE elements, the others PREDICATE elements. A decided
		// static, an undecided real and a decided symbolic choice give counts 1, 1 and 1 with one
		// predicate of each kind.
		for (Assertion a : as) {
			if (a.getType()
					.equals(ImpulsiveStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)) {
				counter_static++;
				if (((ValueChoice) a).getValue().isUndecided() == false)
					counter_pred++;
			} else if (a
					.getType()
					.equals(ImpulsiveStateVariableComponentDecisionType.VALUE_CHOICE)) {
				counter_real++;
				if (((ValueChoice) a).getValue().isUndecided() == false)
					counter_pred++;
			} else {
				counter_symb++;
				if (((ValueChoice) a).getValue().isUndecided() == false)
					counter_symb_pred++;
			}
		}

		Assertion[] statics = null;
		Assertion[] reals = null;
		Assertion[] symbs = null;
		// Batches are created only for non-zero counts, so arrays for absent kinds stay null and
		// are never indexed.
		if (counter_static > 0) {
			statics = createAssertion(
					ImpulsiveStateVariableComponentDecisionType.STATIC_VALUE_CHOICE,
					counter_static);
		}
		if (counter_real > 0) {
			reals = createAssertion(
					ImpulsiveStateVariableComponentDecisionType.VALUE_CHOICE,
					counter_real);
		}

		if (counter_symb > 0) {
			symbs = createAssertion(
					ImpulsiveStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE,
					counter_symb);
		}

		Element[] predicates = null;
		if (counter_pred > 0) {
			predicates = getDomainManager().getDataManager().createElement(
					"PREDICATE", counter_pred);
		}

		Element[] symb_predicates = null;
		if (counter_symb_pred > 0) {
			symb_predicates = getDomainManager().getDataManager()
					.createElement("SYMBOLIC_PREDICATE",
							counter_symb_pred);
		}

		// Counters restart so the second pass hands out batch entries in the same order the first
		// pass counted them.
		counter_static = 0;
		counter_real = 0;
		counter_symb = 0;
		counter_pred = 0;
		counter_symb_pred = 0;
		for (Assertion a : as) {
			Assertion new_as = null;
			if (a.getType()
					.equals(ImpulsiveStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)) {
				// A static decision also copies the from and to occurrences of its static time
				// interval; the other kinds leave their new temporal element untouched.
				new_as = statics[counter_static];
				counter_static++;
				((IStaticTimeInterval) ((ComponentDecision) new_as)
						.getTemporalElement())
						.setFromOccurrence(((IStaticTimeInterval) ((ComponentDecision) a)
								.getTemporalElement()).getFromOccurrence());
				((IStaticTimeInterval) ((ComponentDecision) new_as)
						.getTemporalElement())
						.setToOccurrence(((IStaticTimeInterval) ((ComponentDecision) a)
								.getTemporalElement()).getToOccurrence());
			}
			if (a.getType()
					.equals(ImpulsiveStateVariableComponentDecisionType.VALUE_CHOICE)) {
				new_as = reals[counter_real];
				counter_real++;
			}
			if (a.getType()
					.equals(ImpulsiveStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE)) {
				new_as = symbs[counter_symb];
				counter_symb++;
			}

			new_as.setLabel(a.getLabel());
			new_as.setSolverSpecificKnowledge(a.getSolverSpecificKnowledge());
			new_as.setParametricSolverSpecificKnowledge(
					a.getParametricSolverSpecificKnowledge());

			if (((ValueChoice) a).getValue().isUndecided() == false) {
				// constant parameters

				Object[] pattern = null;

				// pattern stays null unless some variable is constant; otherwise it holds each
				// constant's value at its position and null elsewhere. Variables [constant 5,
				// variable x] give pattern [5, null], and setValue then receives the pattern along
				// with the symbol and the next fresh predicate.
				for (int k = 0; k < ((ValueChoice) a).getPredicate()
						.getVariables().length; k++) {
					if (((ValueChoice) a).getPredicate().getVariables()[k]
							.isConstant()) {
						pattern = new Object[((ValueChoice) a).getPredicate()
								.getVariables().length];
						break;
					}
				}

				if (pattern != null) {
					for (int k = 0; k < ((ValueChoice) a).getPredicate()
							.getVariables().length; k++) {
						if (((ValueChoice) a).getPredicate().getVariables()[k]
								.isConstant()) {
							pattern[k] = ((ValueChoice) a).getPredicate()
									.getVariables()[k].getValue();
						}
					}
				}

				// Symbolic and non-symbolic decisions draw from separate predicate batches, each
				// with its own counter.
				if (a.getType()
						.equals(ImpulsiveStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE)) {
					if (pattern == null)
						((ImpulsiveSingletonValueChoice) new_as)
								.setValue(
										((SVValue) ((ValueChoice) a).getValue())
												.getSignature().getSymbol(),
										(Predicate) symb_predicates[counter_symb_pred]);
					else
						((ImpulsiveSingletonValueChoice) new_as)
								.setValue(
										((SVValue) ((ValueChoice) a).getValue())
												.getSignature().getSymbol(),
										pattern,
										(Predicate) symb_predicates[counter_symb_pred]);
					counter_symb_pred++;
				} else {
					if (pattern == null)
						((ImpulsiveSingletonValueChoice) new_as)
								.setValue(
										((SVValue) ((ValueChoice) a).getValue())
												.getSignature().getSymbol(),
										(Predicate) predicates[counter_pred]);
					else
						((ImpulsiveSingletonValueChoice) new_as)
								.setValue(
										((SVValue) ((ValueChoice) a).getValue())
												.getSignature().getSymbol(),
										pattern,
										(Predicate) predicates[counter_pred]);
					counter_pred++;
				}
			} else {
				((ValueChoice) new_as).setValue();
			}

			// Each scope element is replaced by its match; with a null map the original elements
			// are shared, and an element missing from the map becomes null.
			Element[] scope = a.getScope();

			Element[] new_scope = new Element[scope.length];
			for (int j = 0; j < scope.length; j++) {
				if (matching != null)
					new_scope[j] = matching.get(scope[j]);
				else
					new_scope[j] = scope[j];
			}

			new_as.setScope(new_scope);

			new_ass.add(new_as);
		}

		// All fresh predicates of both kinds are initialised in one initData call after every
		// decision has been set, even when the list is empty.
		List<Element> to_init = new ArrayList<Element>();
		if (predicates != null) {
			for (Element p : predicates)
				to_init.add(p);
		}
		if (symb_predicates != null) {
			for (Element p : symb_predicates)
				to_init.add(p);
		}

		getDomainManager().getDataManager().initData(to_init);

		return new_ass;
	}

	/**
	 * Works like cloneAssertion with two kinds only: every non-static decision becomes a
	 * VALUE_CHOICE, every decided value gets a PREDICATE element, and labels are not copied. Scope
	 * elements are looked up in the correspondence map, or kept when it is null.
	 */
	@Override
	public List<Assertion> instantiateAssertions(List<? extends Assertion> as,
			Map<? extends Element, ? extends Element> correspondance) {
		List<Assertion> new_ass = new ArrayList<Assertion>();
		int counter_static = 0;
		int counter_real = 0;
		int counter_pred = 0;
		for (Assertion a : as) {
			if (a.getType()
					.equals(ImpulsiveStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)) {
				counter_static++;
			} else
				counter_real++;
			// Decided values are counted across both kinds because they all share one predicate
			// batch.
			if (((ValueChoice) a).getValue().isUndecided() == false)
				counter_pred++;
		}

		Assertion[] statics = null;
		Assertion[] reals = null;
		if (counter_static > 0) {
			statics = createAssertion(
					ImpulsiveStateVariableComponentDecisionType.STATIC_VALUE_CHOICE,
					counter_static);
		}
		if (counter_real > 0) {
			reals = createAssertion(
					ImpulsiveStateVariableComponentDecisionType.VALUE_CHOICE,
					counter_real);
		}

		Element[] predicates = null;
		if (counter_pred > 0) {
			predicates = getDomainManager().getDataManager().createElement(
					"PREDICATE", counter_pred);
		}

		counter_static = 0;
		counter_real = 0;
		counter_pred = 0;
		for (Assertion a : as) {
			Assertion new_as = null;
			if (a.getType()
					.equals(ImpulsiveStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)) {
				new_as = statics[counter_static];
				counter_static++;
				((IStaticTimeInterval) ((ComponentDecision) new_as)
						.getTemporalElement())
						.setFromOccurrence(((IStaticTimeInterval) ((ComponentDecision) a)
								.getTemporalElement()).getFromOccurrence());
				((IStaticTimeInterval) ((ComponentDecision) new_as)
						.getTemporalElement())
						.setToOccurrence(((IStaticTimeInterval) ((ComponentDecision) a)
								.getTemporalElement()).getToOccurrence());
			} else {
				new_as = reals[counter_real];
				counter_real++;
			}

			new_as.setSolverSpecificKnowledge(a.getSolverSpecificKnowledge());
			new_as.setParametricSolverSpecificKnowledge(
					a.getParametricSolverSpecificKnowledge());

			if (((ValueChoice) a).getValue().isUndecided() == false) {
				// constant parameters

				Object[] pattern = null;

				// Same constant-parameter pattern as in cloneAssertion: null when no variable is
				// constant.
				for (int k = 0; k < ((ValueChoice) a).getPredicate()
						.getVariables().length; k++) {
					if (((ValueChoice) a).getPredicate().getVariables()[k]
							.isConstant()) {
						pattern = new Object[((ValueChoice) a).getPredicate()
								.getVariables().length];
						break;
					}
				}

				if (pattern != null) {
					for (int k = 0; k < ((ValueChoice) a).getPredicate()
							.getVariables().length; k++) {
						if (((ValueChoice) a).getPredicate().getVariables()[k]
								.isConstant()) {
							pattern[k] = ((ValueChoice) a).getPredicate()
									.getVariables()[k].getValue();
						}
					}
				}

				if (pattern == null)
					((ImpulsiveSingletonValueChoice) new_as).setValue(
							((SVValue) ((ValueChoice) a).getValue())
									.getSignature().getSymbol(),
							(Predicate) predicates[counter_pred]);
				else
					((ImpulsiveSingletonValueChoice) new_as).setValue(
							((SVValue) ((ValueChoice) a).getValue())
									.getSignature().getSymbol(),
							pattern, (Predicate) predicates[counter_pred]);
				counter_pred++;
			} else {
				((ValueChoice) new_as).setValue();
			}

			Element[] scope = a.getScope();

			Element[] new_scope = new Element[scope.length];
			for (int j = 0; j < scope.length; j++) {
				if (correspondance != null)
					new_scope[j] = correspondance.get(scope[j]);
				else
					new_scope[j] = scope[j];
			}

			new_as.setScope(new_scope);

			new_ass.add(new_as);
		}

		// The fresh predicates are initialised together once all decisions are built.
		List<Element> to_init = new ArrayList<Element>();
		if (predicates != null) {
			for (Element p : predicates)
				to_init.add(p);
		}

		getDomainManager().getDataManager().initData(to_init);

		return new_ass;
	}

	/*
	 * private utilities functions
	 */

	private static void get_permutations(Object[][] array, int index,
			ArrayList<Object> output, ArrayList<ArrayList<?>> ret) {
		// Depth-first cartesian product: output acts as a stack of the choices made so far, and a
		// copy is stored each time every row has contributed one entry. Rows [[a, b], [1, 2, 3]]
		// give a1, a2, a3, b1, b2, b3 in that order. An empty array yields one empty combination;
		// any empty row yields none.
		if (index == array.length) {
			ret.add((ArrayList<?>) output.clone());
		} else {
			for (int i = 0; i < array[index].length; i++) {
				output.add(array[index][i]);
				get_permutations(array, index + 1, output, ret);
				// Popping after the recursive call restores output for the next choice at this
				// level; without it entries from earlier branches would pile up.
				output.remove(output.size() - 1);
			}
		}
	}

	/**
	 * Solution import is not supported: false is returned for any solution and policy.
	 */
	@Override
	public boolean importSolution(Solution s,
			SolutionImportPolicy policy,
			Map<ReasonerEntity, ReasonerEntity> matching) {
		return false;
	}

	/**
	 * Duration bounds are not stored, so nothing passed here reaches minimal_value_durations or
	 * maximal_value_durations.
	 */
	@Override
	public void setDurationBounds(PredicateSignature predicate, long lb, long ub) {
		return;
	}

	/**
	 * Signature-based transition constraints are not created: nothing is added to the features and
	 * null is returned; the string overloads build them instead.
	 */
	@Override
	public TransitionConstraint setTransitionConstraint(PredicateSignature from,
			PredicateSignature to) {
		return null;
	}

	@Override
	public TransitionConstraint setTransitionConstraint(PredicateSignature from,
			PredicateSignature to, DataConstraint[] constrs) {
		return null;
	}

	/**
	 * Cumulative effects are never reported as inconsistent.
	 */
	@Override
	public boolean areCumulativeEffectsInconsistent(
			ArrayList<ComponentDecision> values, BasicTimeline tl) {
		return false;
	}

	/**
	 * This and the following instantiation, assignment and lifting operations return null instead
	 * of a list.
	 */
	@Override
	public List<Element> instantiateElements(List<? extends Element> els) {
		return null;
	}

	@Override
	public List<Element> instantiateElements(List<? extends Element> els,
			List<Object> values) {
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
	 * 
	 * @return {@code true} if the activation succeeded, {@code false} if a
	 *         transition constraint refers to an unknown value or connects a
	 *         value to itself.
	 */
	public boolean activate() {
		log.debug("" + label + "] activation process started... ");

		// Only the first call freezes the registered values: positions in temporary_values become
		// indexes in allowed_values, both index maps are recreated from them and the square
		// matrices are sized to match. Later calls reuse these arrays, so values added afterwards
		// are not included.
		if (allowed_values == null) {
			allowed_values = new PredicateSignature[temporary_values.size()];

			allowed_vals_indexes = new HashMap<PredicateSignature, Integer>();
			allowed_vals_string_indexes = new HashMap<String, Integer>();
			for (int i = 0; i < temporary_values.size(); i++) {
				allowed_values[i] = temporary_values.get(i);
				allowed_vals_indexes.put(allowed_values[i], i);
				allowed_vals_string_indexes.put(
						allowed_values[i].getSymbol(), i);
			}
			transition_matrix = new int[temporary_values.size()][temporary_values
					.size()];
			shortest_path_matrix = new int[temporary_values.size()][temporary_values
					.size()];
		}

		/* Initialize the minimal and maximal value durations */
		minimal_value_durations = new long[allowed_values.length];
		maximal_value_durations = new long[allowed_values.length];

		/* Initialize the transition matrix, transition constraints */
		for (int i = 0; i < transition_matrix.length; i++) {
			for (int j = 0; j < transition_matrix.length; j++) {
				// Integer.MAX_VALUE marks a missing edge; the diagonal starts missing too, so
				// after the closure a diagonal entry is finite only when the value lies on a
				// cycle.
				transition_matrix[i][j] = Integer.MAX_VALUE;
			}
		}

		// These matrices are recreated on each call, so pairs without a constraint hold null.
		constraint_matrix = new DataConstraint[allowed_values.length][allowed_values.length][];
		parameter_names_from = new String[allowed_values.length][allowed_values.length][];
		parameter_names_to = new String[allowed_values.length][allowed_values.length][];

		// Each ParameterizedTransitionConstraint becomes a direct edge of weight 1 between the
		// positions of its from and to signatures; other features are skipped. The first
		// constraint with an unknown value or with from equal to to ends activation with false,
		// leaving the matrices filled only up to that point and the path tables not rebuilt by
		// this call.
		for (int i = 0; i < ConsistencyFeatures.size(); i++) {
			if (ConsistencyFeatures.get(i) instanceof ParameterizedTransitionConstraint) {
				ParameterizedTransitionConstraint transition = (ParameterizedTransitionConstraint) ConsistencyFeatures
						.get(i);

				/*
				 * Obtain the two positions
				 */
				PredicateSignature from = ((SingletonSVValue) transition
						.getFrom()).getPredicate().getSignature();
				PredicateSignature to = ((SingletonSVValue) transition.getTo())
						.getPredicate().getSignature();
				int from_index = -1;
				int to_index = -1;

				for (int h = 0; h < allowed_values.length; h++) {
					if (allowed_values[h].equals(from)) {
						from_index = h;
					}
					if (allowed_values[h].equals(to)) {
						to_index = h;
					}
				}

				if (from_index == -1) {
					log.debug("" + label + "] Transition constraint "
							+ ConsistencyFeatures.get(i)
							+ " unknown from value for singleton state variable "
							+ label);
					return false;
				}
				if (to_index == -1) {
					log.debug("" + label + "] Transition constraint "
							+ ConsistencyFeatures.get(i)
							+ " unknown to value for singleton state variable "
							+ label);
					return false;
				}
				if (from_index == to_index) {
					log.debug("" + label + "] From == to value for transition constraint "
							+ ConsistencyFeatures.get(i)
							+ " for singleton state variable " + label);
					return false;
				}

				// Duplicate constraints for the same pair leave the weight at 1; the constraint
				// and parameter-name entries below are overwritten by the later one.
				transition_matrix[from_index][to_index] = 1;

				/*
				 * Put the transition constraint
				 */
				DataConstraint[] constr = transition.getConstraints();
				// A constraint without data constraints is stored as an empty array, so null in
				// the matrix keeps meaning that no transition was declared.
				if (constr == null) {
					constraint_matrix[from_index][to_index] = new DataConstraint[0];
				} else {
					constraint_matrix[from_index][to_index] = new DataConstraint[transition
							.getConstraints().length];
					for (int j = 0; j < constr.length; j++) {
						constraint_matrix[from_index][to_index][j] = constr[j];
					}
				}

				if (transition.getFrom().getParameters().length == 0) {
					parameter_names_from[from_index][to_index] = new String[0];
				} else {
					Data[] pars = transition.getFrom().getParameters();
					parameter_names_from[from_index][to_index] = new String[pars.length];
					for (int j = 0; j < pars.length; j++) {
						parameter_names_from[from_index][to_index][j] = pars[j]
								.getName();
					}
				}

				if (transition.getTo().getParameters().length == 0) {
					parameter_names_to[from_index][to_index] = new String[0];
				} else {
					Data[] pars = transition.getTo().getParameters();
					parameter_names_to[from_index][to_index] = new String[pars.length];
					for (int j = 0; j < pars.length; j++) {
						parameter_names_to[from_index][to_index][j] = pars[j]
								.getName();
					}
				}

			}
		}

		/* Build the shortest path Matrix */
		for (int i = 0; i < transition_matrix.length; i++) {
			for (int j = 0; j < transition_matrix.length; j++) {
				// Predecessor start: for an edge i to j the predecessor of j on the path from i is
				// i; without an edge it is Integer.MAX_VALUE.
				if (transition_matrix[i][j] == Integer.MAX_VALUE) {
					shortest_path_matrix[i][j] = Integer.MAX_VALUE;
				} else {
					shortest_path_matrix[i][j] = i;
				}
			}
		}

		// Floyd-Warshall closure over every intermediate value k. Afterwards transition_matrix
		// holds shortest hop counts instead of plain adjacency, so a 1 still means a direct edge.
		// With edges A to B and B to C, k = B sets [A][C] to 2 and the predecessor of C on paths
		// from A to B.
		for (int k = 0; k < transition_matrix.length; k++) {
			for (int i = 0; i < transition_matrix.length; i++) {
				for (int j = 0; j < transition_matrix.length; j++) {
					int temp = transition_matrix[i][k] + transition_matrix[k][j];
					// A sum involving Integer.MAX_VALUE would wrap to a negative number and look
					// shorter, so it is forced back to Integer.MAX_VALUE.
					if (transition_matrix[i][k] == Integer.MAX_VALUE
							|| transition_matrix[k][j] == Integer.MAX_VALUE) {
						temp = Integer.MAX_VALUE;
					}

					// The predecessor is updated first because both tests compare against the old
					// distance; lowering [i][j] first would make the predecessor test fail.
					if (transition_matrix[i][j] > temp) {
						shortest_path_matrix[i][j] = shortest_path_matrix[k][j];
					}

					if (transition_matrix[i][j] > temp) {
						transition_matrix[i][j] = temp;
					}
				}
			}
		}

		// Build the array of arrays for the shortest path.
		shortest_path = new PredicateSignature[allowed_values.length][allowed_values.length][];
		minimal_shortest_path_length = new long[allowed_values.length][allowed_values.length];

		// Each shortest path is stored backwards: position 0 is the destination j and the last
		// position the source i, with the intermediate values between them in reverse order.
		for (int i = 0; i < allowed_values.length; i++) {
			for (int j = 0; j < allowed_values.length; j++) {
				// A value back to itself: the predecessor chain is walked from [i][i] until it
				// reaches that first predecessor again. For a cycle A to B to A, first is B, the
				// walk adds A and stops, and the stored path is [A, B, A]. A value on no cycle has
				// first equal to Integer.MAX_VALUE and gets null.
				if (i == j) {
					ArrayList<Integer> sp = new ArrayList<Integer>();
					int first = shortest_path_matrix[i][j];
					sp.add(first);

					for (int index = first; index != Integer.MAX_VALUE; index = shortest_path_matrix[i][index]) {
						if (shortest_path_matrix[i][index] == first) {
							break;
						} else {
							sp.add(new Integer(shortest_path_matrix[i][index]));
						}
					}
					if (sp.size() == 1 && sp.get(0).equals(Integer.MAX_VALUE)) {
						shortest_path[i][j] = null;
					} else {
						shortest_path[i][j] = new PredicateSignature[sp.size() + 1];
						shortest_path[i][j][0] = allowed_values[j];
						shortest_path[i][j][sp.size()] = allowed_values[i];
						for (int k = 0; k < sp.size() - 1; k++) {
							shortest_path[i][j][k + 1] = allowed_values[(int) sp
									.get(k)];
						}
					}
				} else {
					// Between different values the chain is walked back from j until the
					// predecessor is i. For A to B to C, i = A and j = C collect B and store [C,
					// B, A]; a direct edge collects nothing and stores [j, i]; an unreachable j
					// collects only Integer.MAX_VALUE and gets null.
					ArrayList<Integer> sp = new ArrayList<Integer>();
					for (int index = j; index != Integer.MAX_VALUE; index = shortest_path_matrix[i][index]) {
						if (shortest_path_matrix[i][index] == i) {
							break;
						} else {
							sp.add(new Integer(shortest_path_matrix[i][index]));
						}
					}
					if (sp.size() == 1 && sp.get(0).equals(Integer.MAX_VALUE)) {
						shortest_path[i][j] = null;
					} else {
						shortest_path[i][j] = new PredicateSignature[sp.size() + 2];
						shortest_path[i][j][0] = allowed_values[j];
						shortest_path[i][j][sp.size() + 1] = allowed_values[i];
						for (int k = 0; k < sp.size(); k++) {
							shortest_path[i][j][k + 1] = allowed_values[(int) sp
									.get(k)];
						}
					}
				}
			}
		}

		// The minimal length of a path is the sum of the minimal durations of its intermediate
		// values, ends excluded: [C, B, A] adds only B, and a direct edge gives 0. Pairs without a
		// path get Long.MAX_VALUE - 1.
		for (int h1 = 0; h1 < allowed_values.length; h1++) {
			for (int h2 = 0; h2 < allowed_values.length; h2++) {
				if (shortest_path[h1][h2] == null) {
					minimal_shortest_path_length[h1][h2] = Long.MAX_VALUE - 1;
				} else {
					long min_path = 0;
					for (int h3 = shortest_path[h1][h2].length - 2; h3 > 0; h3--) {
						PredicateSignature ps = shortest_path[h1][h2][h3];
						min_path += getMinimalDuration(ps);
					}
					minimal_shortest_path_length[h1][h2] = min_path;
				}
			}
		}

		// The trace lists each value with its duration bounds and direct successors, then every
		// stored path read from source to destination.
		if (log.isDebugEnabled()) {
			log.debug("" + label + "] Successors and lenghts: ");
			for (int h1 = 0; h1 < transition_matrix.length; h1++) {
				String s = allowed_values[h1] + " ["
						+ minimal_value_durations[h1] + ","
						+ maximal_value_durations[h1] + "] --> ";
				for (int h2 = 0; h2 < transition_matrix.length; h2++) {
					if (transition_matrix[h1][h2] == 1) {
						s += allowed_values[h2] + " ";
					}
				}
				log.debug(s);
			}

			log.debug("" + label + "] Shortest paths: ");
			for (int h1 = 0; h1 < allowed_values.length; h1++) {
				for (int h2 = 0; h2 < allowed_values.length; h2++) {
					String s = allowed_values[h1] + " --> " + allowed_values[h2]
							+ ": ";
					if (shortest_path[h1][h2] == null) {
						s += " <None> [" + minimal_shortest_path_length[h1][h2]
								+ "]";
					} else {
						for (int h3 = shortest_path[h1][h2].length - 1; h3 > 0; h3--) {
							s += shortest_path[h1][h2][h3] + " --> ";
						}
						s += shortest_path[h1][h2][0];
						s += " Minimal Length: "
								+ minimal_shortest_path_length[h1][h2] + "";
					}

					log.debug(s);
				}
			}
			
			log.debug("" + label + "] active!");
		}

		// Each value's flag comes from temp_values_on_complete when that map exists. The map is
		// set to null right after, so a later activate finds it null and marks every value
		// generable.
		generable_on_completion_values = new boolean[allowed_values.length];

		if (temp_values_on_complete == null) {// If no values are set, it means
												// all values are fine.
			for (int i = 0; i < generable_on_completion_values.length; i++) {
				generable_on_completion_values[i] = true;
			}
		} else {
			for (int i = 0; i < allowed_values.length; i++) {
				generable_on_completion_values[i] = temp_values_on_complete
						.get(allowed_values[i]);
			}
		}

		/*
		 * Sets on complete values as null
		 */
		this.temp_values_on_complete = null;

		/* Computes the paths */
		List<List<PredicateSignature>> temp_paths = new ArrayList<List<PredicateSignature>>();

		// Breadth-first enumeration of value paths from every start value; each round extends the
		// open paths by one successor. A successor that is not generable on completion ends its
		// path, which is recorded but not extended. A generable successor already on the path is
		// appended only if it is the start value, closing a recorded cycle. Otherwise the extended
		// path is recorded and kept open. Open paths never repeat a value, so the loop ends.
		List<List<PredicateSignature>> open = new ArrayList<List<PredicateSignature>>();

		for (PredicateSignature ps : allowed_values) {
			List<PredicateSignature> list = new ArrayList<PredicateSignature>();
			list.add(ps);
			open.add(list);
		}

		// If getSuccessors gives B for A and A for B and both are generable, round one records and
		// keeps [A, B] and [B, A]; round two closes them into [A, B, A] and [B, A, B] and leaves
		// nothing open.
		while (!open.isEmpty()) {
			List<List<PredicateSignature>> new_open = new ArrayList<List<PredicateSignature>>();
			for (List<PredicateSignature> list : open) {
				PredicateSignature frontier = list.get(list.size() - 1);
				List<PredicateSignature> successors = getSuccessors(frontier);
				// A dead end is recorded only if it made at least one step; single start values
				// are not paths.
				if (successors.isEmpty()) {
					if (!temp_paths.contains(list) && list.size() > 1) {
						temp_paths.add(list);
					}
					continue;
				}
				for (PredicateSignature ps : successors) {
					List<PredicateSignature> new_list = new ArrayList<PredicateSignature>(
							list);
					if (isGenerableOnCompletion(ps)) {
						if (list.contains(ps)) {
							if (list.indexOf(ps) == 0) {
								new_list.add(ps);
							}
							if (!temp_paths.contains(new_list)
									&& new_list.size() > 1) {
								temp_paths.add(new_list);
							}
							continue;
						}
						List<PredicateSignature> new_list2 = new ArrayList<PredicateSignature>(
								list);
						new_list.add(ps);
						new_list2.add(ps);
						new_open.add(new_list);
						if (!temp_paths.contains(new_list2)) {
							temp_paths.add(new_list2);
						}
					} else {
						new_list.add(ps);
						if (!temp_paths.contains(new_list)) {
							temp_paths.add(new_list);
						}
					}
				}
			}
			open = new_open;
		}

		// Recorded paths are filed by first value, then by last value, in paths, path_durations
		// and path_transitions; these maps are appended to here, not cleared.
		for (List<PredicateSignature> list : temp_paths) {
			if (!paths.keySet().contains(list.get(0))) {
				Map<PredicateSignature, List<List<PredicateSignature>>> map = new HashMap<PredicateSignature, List<List<PredicateSignature>>>();
				Map<PredicateSignature, List<long[]>> map_durations = new HashMap<PredicateSignature, List<long[]>>();
				Map<PredicateSignature, List<List<TransitionConstraint>>> map_transitions = new HashMap<PredicateSignature, List<List<TransitionConstraint>>>();
				paths.put(list.get(0), map);
				path_durations.put(list.get(0), map_durations);
				path_transitions.put(list.get(0), map_transitions);
			}
			Map<PredicateSignature, List<List<PredicateSignature>>> map = paths
					.get(list.get(0));
			Map<PredicateSignature, List<long[]>> map_durations = path_durations
					.get(list.get(0));
			Map<PredicateSignature, List<List<TransitionConstraint>>> map_transitions = path_transitions
					.get(list.get(0));
			if (!map.containsKey(list.get(list.size() - 1))) {
				List<List<PredicateSignature>> list2 = new ArrayList<List<PredicateSignature>>();
				List<long[]> list2_durations = new ArrayList<long[]>();
				List<List<TransitionConstraint>> list2_transitions = new ArrayList<List<TransitionConstraint>>();
				map.put(list.get(list.size() - 1), list2);
				map_durations.put(list.get(list.size() - 1), list2_durations);
				map_transitions.put(list.get(list.size() - 1),
						list2_transitions);
			}
			List<List<PredicateSignature>> list2 = map.get(list.get(list
					.size() - 1));
			List<long[]> list2_durations = map_durations.get(list.get(list
					.size() - 1));
			List<List<TransitionConstraint>> list2_transitions = map_transitions
					.get(list.get(list.size() - 1));
			// Duration bounds add up the minimal and maximal durations of the intermediate values
			// only; a bound of Long.MAX_VALUE or Long.MAX_VALUE - 1 pins that side at
			// Long.MAX_VALUE - 1, where it stops growing. Path A, B, C, D with B in [2, 5] and C
			// in [1, 3] gives [3, 8].
			long[] duration = new long[] { 0l, 0l };

			// Row k lists the indexes of the transition constraints from value k to value k+1;
			// each tuple from cartesianProduct then picks, per hop, an index into that hop's
			// constraints, so one path can be filed several times, each with its own constraint
			// list.
			Object[][] matrix = new Object[list.size() - 1][];
			for (int k = 0; k < list.size() - 1; k++) {
				TransitionConstraint[] transitions = getTransitions(
						list.get(k), list.get(k + 1));
				matrix[k] = new Object[transitions.length];
				for (int k2 = 0; k2 < transitions.length; k2++) {
					matrix[k][k2] = k2;
				}
				if (k > 0) {
					long min = getMinimalDuration(list.get(k));
					long max = getMaximalDuration(list.get(k));
					if (min != Long.MAX_VALUE - 1 && min != Long.MAX_VALUE) {
						if (duration[0] < Long.MAX_VALUE - 1) {
							duration[0] += min;
						}
					} else {
						duration[0] = Long.MAX_VALUE - 1;
					}
					if (max != Long.MAX_VALUE - 1 && max != Long.MAX_VALUE) {
						if (duration[1] < Long.MAX_VALUE - 1) {
							duration[1] += max;
						}
					} else {
						duration[1] = Long.MAX_VALUE - 1;
					}
				}
			}

			ArrayList<Object[]> product = cartesianProduct(matrix);

			for (Object[] tuple : product) {
				List<PredicateSignature> list_path = new ArrayList<PredicateSignature>(
						list);
				list2.add(list_path);
				// Every entry filed for this path shares the same duration array object.
				list2_durations.add(duration);
				List<TransitionConstraint> list_tc = new ArrayList<TransitionConstraint>();
				/*
				 * Then process the transition constraints
				 */
				for (int k = 0; k < (tuple.length); k++) {
					TransitionConstraint[] transitions = getTransitions(
							list.get(k), list.get(k + 1));
					list_tc.add(transitions[(int) tuple[k]]);
				}
				list2_transitions.add(list_tc);
			}
		}

		/*
		 * Lowers the minimal path lengths to the shortest computed path
		 * durations
		 */
		for (int h1 = 0; h1 < allowed_values.length; h1++) {
			for (int h2 = 0; h2 < allowed_values.length; h2++) {
				// A shortest-path length of 7 and a filed path with lower duration 3 leave 3.
				long minimal = minimal_shortest_path_length[h1][h2];
				if (path_durations.get(allowed_values[h1]) != null) {
					List<long[]> mindurs = path_durations.get(allowed_values[h1]).get(allowed_values[h2]);
					if (mindurs != null) {
						for (long[] l : mindurs) {
							if (l[0] < minimal) {
								minimal_shortest_path_length[h1][h2] = l[0];
								minimal = l[0];
							}
						}
					}
				}
			}
		}

		// Reached only when every transition constraint was accepted.
		return true;
	}

	/**
	 * Decides whether two decisions can denote the same value: null when they cannot, otherwise
	 * the data relations under which they unify, empty when none are needed. Differing signatures
	 * rule unification out; with equal signatures the parameters are compared position by
	 * position, so the second predicate must have at least as many variables as the first.
	 */
	@Override
	public Relation[] getUnifyRelations(ComponentDecision decision_1,
			ComponentDecision decision_2) {

		ValueChoice a1 = (ValueChoice) decision_1;
		ValueChoice a2 = (ValueChoice) decision_2;

		if (decision_1.getValue().isUndecided() || decision_2.getValue().isUndecided()) {
			return new Relation[0]; // Undecided values are always unifiable
		}

		if (!a1.getPredicate().getSignature()
				.equals(a2.getPredicate().getSignature())) {
			return null;
		}

		ArrayList<Relation> ret = new ArrayList<Relation>();

		Data[] d1 = a1.getPredicate().getVariables();
		Data[] d2 = a2.getPredicate().getVariables();
		for (int i = 0; i < d1.length; i++) {
			// Assignable parameters conflict only when both are assignable, both have values and
			// the values differ; any other pairing with an assignable first parameter adds
			// nothing.
			if (d1[i] instanceof AssignableObject) {
				if (d2[i] instanceof AssignableObject
						&& d1[i].getValue() != null && d2[i].getValue() != null) {
					if (!d1[i].getValue().equals(d2[i].getValue())) {
						return null;
					}
				}
			} else if (d1[i].isConstant()) {
				// A constant against a non-symbolic variable yields a DATA_EQUALS relation binding
				// the variable to the constant; against a symbolic variable nothing is added; two
				// constants must be equal. For a first parameter 5 and a variable x in the second
				// predicate the result holds one relation x = 5.
				if (!d2[i].isConstant()) {
					if (!d2[i].isSymbolic()) {
						DataRelation dr1 = (DataRelation) getDomainManager()
								.createMetaAssertion("DATA_EQUALS");
						dr1.setTerms(d2[i], d1[i].getValue());
						ret.add(dr1);
					}
				} else {
					if (!d1[i].getValue().equals(d2[i].getValue())) {
						return null;
					}
				}
			} else if (!d1[i].isSymbolic() && d2[i].isConstant()) {
				// A variable against a constant: an equality relation is added
				DataRelation dr1 = (DataRelation) getDomainManager()
						.createMetaAssertion("DATA_EQUALS");
				dr1.setTerms(d1[i], d2[i].getValue());
				ret.add(dr1);
			}
		}

		// Two plain variables, or a symbolic first parameter, add no relation, so fully variable
		// predicates unify with an empty array.
		return ret.toArray(new Relation[ret.size()]);

	}

	@Override
	public boolean dispose() {

		// Collects every data constraint, data guard, temporal guard and transition element held
		// by parameterized transition constraints and deletes them from the reasoners in batches,
		// then deletes all stored predicates and removes the data type of each allowed value.
		// Transition points and value intervals are collected only for constraints that have
		// temporal guards. A prior activate is needed, since allowed_values is iterated.
		ArrayList<DataConstraint> constraints = new ArrayList<DataConstraint>();
		ArrayList<Predicate> predicates = new ArrayList<Predicate>();
		ArrayList<TemporalAssertion> t_constraints = new ArrayList<TemporalAssertion>();
		ArrayList<TemporalElement> t_elements = new ArrayList<TemporalElement>();

		for (ConsistencyFeature cf : getConsistencyFeatures()) {
			if (cf instanceof ParameterizedTransitionConstraint) {

				if (((ParameterizedTransitionConstraint) cf).getConstraints() != null) {
					for (DataConstraint dc : ((ParameterizedTransitionConstraint) cf)
							.getConstraints()) {
						constraints.add(dc);
					}
				}

				if (((ParameterizedTransitionConstraint) cf)
						.getTemporalGuards() != null) {
					for (TemporalAssertion ta : ((ParameterizedTransitionConstraint) cf)
							.getTemporalGuards()) {
						t_constraints.add(ta);
					}
					if (((TransitionConstraint) cf).getTransitionPoint() != null) {
						t_elements.add(((TransitionConstraint) cf)
								.getTransitionPoint());
					}
					if (((TransitionConstraint) cf).getValueInterval() != null) {
						t_elements.add(((TransitionConstraint) cf)
								.getValueInterval());
					}
				}
				if (((ParameterizedTransitionConstraint) cf).getDataGuards() != null) {
					for (DataConstraint dc : ((ParameterizedTransitionConstraint) cf)
							.getDataGuards()) {
						constraints.add(dc);
					}
				}
			}
		}

		// Each delete call is skipped when its batch is empty.
		if (constraints.size() > 0)
			parameterReasoner.deleteAssertion(constraints);
		if (t_constraints.size() > 0)
			temporalReasoner.deleteAssertion(t_constraints);
		if (t_elements.size() > 0)
			temporalReasoner.deleteElement(t_elements);

		// The local predicates list shadows the field; this.predicates is the map filled by
		// addValue.
		for (Predicate p : this.predicates.values()) {
			predicates.add(p);
		}

		parameterReasoner.deleteElement(predicates);

		for (PredicateSignature sign : allowed_values) {
			parameterReasoner.removeDataType(sign);
		}

		// The frozen tables are dropped, so a later activate rebuilds allowed_values from
		// temporary_values, which is kept.
		allowed_values = null;
		shortest_path = null;
		minimal_shortest_path_length = null;
		allowed_vals_indexes.clear();
		allowed_vals_string_indexes.clear();
		this.predicates.clear();
		transition_matrix = null;
		minimal_value_durations = null;
		maximal_value_durations = null;
		ConsistencyFeatures.clear();

		return true;
	}

	@Override
	public boolean askQuery(ElementQuery q) {

		// Consistency query: the answer goes into the query object, and the method returns true to
		// say the query type was handled. A timeline is consistent when it is extracted, every
		// value is defined, each value's duration fits its bounds and each change of value follows
		// a direct transition.
		if (q.getType().equals(TimelineDefaultQueryTypes.CONSISTENCY_QUERY)) {

			TimelineConsistencyQuery tcq = (TimelineConsistencyQuery) q;
			tcq.setConsistent(true); // Initialise the consistency flag
			Timeline tl = (Timeline) tcq.getScope()[0];

			// With protect_execution set, the timeline must be one of this component's elements,
			// checked by a linear scan; otherwise a runtime exception is thrown.
			if (protect_execution) {
				List<Element> e = getElements();
				boolean found = false;
				for (int i = 0; i < e.size(); i++) {
					if (e.get(i).equals(tl)) {
						found = true;
					}
				}

				if (!found) {
					throw new StateVariableComponentRuntimeException(
							"Unknown Timeline " + tl);
				}
			}

			if (tl.isExtracted() == false) {
				// Called when we don't know anything
				tcq.setConsistent(false);
				return true;
			}

			LinkedList<Value> vals = null;
			ArrayList<Object> pulses = new ArrayList<Object>(); // Temporal
																// Element or
																// long

			if (tl instanceof TimeFixTimeline) { // If its fix then the
													// transitions are long
				TimeFixTimeline btl = (TimeFixTimeline) tl;
				vals = btl.getValues();
				for (Object l : btl.getTransitions()) {
					pulses.add(((Long) l).longValue());
				}
			}

			if (tl instanceof TimeFlexibleTimeline) { // If its flexible then the
														// transitions are
														// temporal element
				TimeFlexibleTimeline btl = (TimeFlexibleTimeline) tl;
				List<Value> values = btl.getValues();
				vals = new LinkedList<Value>();
				for (Value val : values) { // Make it a linked list
					vals.add(val);
				}
				for (Object te : btl.getTransitions()) {
					pulses.add((TemporalElement) te);
				}
			}

			// Analyzes the timeline internally
			for (int i = 0; i < vals.size(); i++) {

				// Any undecided or inconsistent value settles the answer as inconsistent at once.
				if (((SVValue) vals.get(i)).isInconsistent()
						|| ((SVValue) vals.get(i)).isUndecided()) {
					tcq.setConsistent(false);
					return true; // We don't have to ask anymore!
				}

				if (((SVValue) vals.get(i)).isInconsistent() == false &&
						((SVValue) vals.get(i)).isUndecided() == false) {
					
					Predicate p = ((SVValue) vals.get(i)).getPredicate();
					
					long minDur = getMinimalDuration(p.getSignature());
					long maxDur = getMaximalDuration(p.getSignature());

					if (tl instanceof TimeFixTimeline) {

						// On a TimeFixTimeline a value lasts until the next transition, and the
						// last value until the number getH() returns; with transitions 0 and 10
						// and getH() giving 30, the two values last 10 and 20, and each must lie
						// within its value's bounds.
						long end = ((STPTemporalModule) temporalReasoner).getH();

						if (i < vals.size() - 1) {
							end = ((Long) pulses.get(i + 1)).longValue();
						}

						long dur = end - ((Long) pulses.get(i)).longValue();

						if (dur < minDur || dur > maxDur) {
							// durations below and above the max
							tcq.setConsistent(false);
							return true;
						}
					}

					// On a TimeFlexibleTimeline the temporal reasoner bounds the distance between
					// consecutive transition instants; the lower bound must not fall below the
					// minimal duration nor the upper bound exceed the maximal one.
					if (tl instanceof TimeFlexibleTimeline) {

						((IBoundedTemporalQuery) temporal_distance_query)
								.setFrom((TimeInstant) pulses.get(i));
						((IBoundedTemporalQuery) temporal_distance_query)
								.setTo((TimeInstant) pulses.get(i + 1));
						temporalReasoner.askQuery(temporal_distance_query);

						if (((IBoundedTemporalQuery) temporal_distance_query)
								.getLowerBound() < minDur
								|| ((IBoundedTemporalQuery) temporal_distance_query)
										.getUpperBound() > maxDur) {
							tcq.setConsistent(false);
							return true;
						}
					}

					if (i < vals.size() - 1) {// We are not at the end of the
												// timeline

						if (vals.get(i + 1).isInconsistent() == false &&
								vals.get(i + 1).isUndecided() == false) {

							Predicate pNext = ((SVValue) vals.get(i + 1)).getPredicate();
							
							int from_index = -1;
							int to_index = -1;

							for (int h = 0; h < allowed_values.length; h++) {
								if (allowed_values[h].equals(p.getSignature())) {
									from_index = h;
								}
								if (allowed_values[h].equals(pNext.getSignature())) {
									to_index = h;
								}
							}
							// After the closure in activate, a distance of 1 means a direct
							// transition; a change needing an intermediate value, such as A
							// followed by C when only A to B to C exists, has distance 2 and makes
							// the timeline inconsistent.
							int distance = transition_matrix[from_index][to_index];
							// two equal values in a row are no transition
							if (distance != 1 && !pNext.getSignature().equals(p.getSignature())) {
								tcq.setConsistent(false);
								return true;
							}
						}
					}
				}

			}

			return true;
		}

		// Flaws query: instead of stopping at the first problem, every flaw found between
		// consecutive values is collected and stored in the query.
		if (q.getType().equals(TimelineDefaultQueryTypes.FLAWS_QUERY)) {

			TimelineFlawsQuery tfq = (TimelineFlawsQuery) q;
			Timeline tl = (Timeline) tfq.getScope()[0];

			// Same membership check as for the consistency query.
			if (protect_execution) {
				List<Element> e = getElements();
				boolean found = false;
				for (int i = 0; i < e.size(); i++) {
					if (e.get(i).equals(tl)) {
						found = true;
					}
				}

				if (!found) {
					throw new StateVariableComponentRuntimeException(
							"Unknown Timeline " + tl);
				}
			}

			ArrayList<TimelineFlaw> flaws = new ArrayList<TimelineFlaw>();

			// The values of an unextracted timeline are not examined.
			if (tl.isExtracted() == false) {
				// Extraction flaw
				TimelineExtractionFlaw flaw = new TimelineExtractionFlaw(this,
						tl);
				flaws.add(flaw);
			} else {

				LinkedList<Value> vals = null; // Values
				List<Object> pulses = null; // Temporal Element or long

				if (tl instanceof TimeFixTimeline) { // If its fix then the
														// transitions are long
					TimeFixTimeline btl = (TimeFixTimeline) tl;
					vals = btl.getValues();
					pulses = btl.getTransitions();
				}

				if (tl instanceof TimeFlexibleTimeline) { // If its flexible then
															// the transitions
															// are temporal
															// element
					TimeFlexibleTimeline btl = (TimeFlexibleTimeline) tl;
					vals = btl.getValues();
					pulses = btl.getTransitions();
				}

				// The last value is examined only as the successor of the one before it.
				for (int i = 0; i < vals.size() - 1; i++) {
					// An inconsistent value yields a value conflict flaw spanning positions i and
					// i+1.
					if (((SVValue) vals.get(i)).isInconsistent()) {
						TimelineValueConflictFlaw flaw = new TimelineValueConflictFlaw(
								tl, i, i + 1, this);
						flaws.add(flaw);
					}

					// An undecided value is a gap: a gap flaw is produced with the decisions on
					// either side as its ends, and the gap length is then checked against the
					// distance bounds between those decisions.
					if (((SVValue) vals.get(i)).isUndecided()) {

						List<long[]> durations = null; // This variable will
														// contain the durations
														// between the two
														// elements that are
														// "open" to make the
														// check on the duration
														// of the flaw

						long duration_lb = -1;
						long duration_ub = -1;

						// Distance bounds are asked for only when 0 < i < vals.size() - 2 and both
						// neighbouring values are non-null; otherwise durations stays null.
						if (i > 0 && i < vals.size() - 2
								&& ((SVValue) vals.get(i - 1)) != null
								&& ((SVValue) vals.get(i + 1)) != null) {

							durations = getDistanceBounds(
									tl.getReferenceDecisionAt(i - 1)[0],
									tl.getReferenceDecisionAt(i + 1)[0]);
						}

						// Generate the TimelineGapFlaw
						ComponentDecision from = null;
						ComponentDecision to = null;
						// The neighbouring decisions: a gap in the first slot has no from, one in
						// the slot before the last transition index has no to, and a gap that is
						// both keeps both null.
						if (i == 0) {
							if (i != tl.getLastTransitionIndex() - 1) {
								from = null;
								to = tl.getReferenceDecisionAt(i + 1)[0];
							}
						} else {
							if (i != tl.getLastTransitionIndex() - 1) {
								from = tl.getReferenceDecisionAt(i - 1)[0];
								to = tl.getReferenceDecisionAt(i + 1)[0];
							} else {
								from = tl.getReferenceDecisionAt(i - 1)[0];
								to = null;
							}
						}

						TimelineGapFlaw flaw_gap = new TimelineGapFlaw(tl, i,
								i + 1, from, to, false, this);
						flaws.add(flaw_gap);

						// Both neighbours exist but no bounds were obtained: a duration conflict
						// flaw with both durations at Long.MAX_VALUE - 1 and no interval list is
						// added.
						if (durations == null && from != null && to != null) {
							TimelineGapDurationConflictFlaw flaw = new TimelineGapDurationConflictFlaw(
									tl, i, i + 1, from, to, Long.MAX_VALUE - 1,
									Long.MAX_VALUE - 1, null, this);
							flaws.add(flaw);
						}

						if (tl instanceof TimeFixTimeline && durations != null) {

							// On a TimeFixTimeline the gap length is exact, so lower and upper
							// bound are both the difference of the two transition times.
							duration_ub = ((Long) pulses.get(i + 1))
									- ((Long) pulses.get(i));
							duration_lb = duration_ub;

							boolean not_null_intersection = false;
							boolean found_one_that_include = false;
							List<long[]> new_durations = new ArrayList<long[]>();
							// Each allowed interval is tested for overlap with the gap bounds and
							// for containing them; intervals that do not contain the gap are kept
							// for the flaw. With intervals [2, 5] and [8, 12], a gap of 10 lies in
							// the second and raises nothing, while a gap of 6 overlaps neither and
							// raises a conflict flaw carrying all intervals.
							for (int k2 = 0; k2 < durations.size(); k2++) {
								long[] bounds = durations.get(k2);
								if (duration_ub >= bounds[0]
										&& duration_lb <= bounds[1]) {
									not_null_intersection = true;
								}
								if (bounds[0] <= duration_lb
										&& bounds[1] >= duration_ub) {
									found_one_that_include = true;
								} else {
									new_durations.add(bounds);
								}
							}

							if (!not_null_intersection) {
								TimelineGapDurationConflictFlaw flaw = new TimelineGapDurationConflictFlaw(
										tl, i, i + 1, from, to, duration_lb,
										duration_ub, durations, this);
								flaws.add(flaw);
							} else {
								// Overlap without containment gives a duration flaw listing only
								// the intervals that do not contain the gap.
								if (!found_one_that_include) {
									TimelineGapDurationFlaw flaw = new TimelineGapDurationFlaw(
											tl, i, i + 1, from, to, duration_lb,
											duration_ub, new_durations, this);
									flaws.add(flaw);
								}
							}
						}

						// On a TimeFlexibleTimeline the gap bounds come from the temporal
						// reasoner; a gap bounded by [4, 9] overlaps both [2, 5] and [8, 12] but
						// lies in neither, which produces a duration flaw with both intervals.
						if (tl instanceof TimeFlexibleTimeline
								&& durations != null) {

							((IBoundedTemporalQuery) temporal_distance_query)
									.setFrom((TimeInstant) pulses.get(i));
							((IBoundedTemporalQuery) temporal_distance_query)
									.setTo((TimeInstant) pulses.get(i + 1));
							temporalReasoner.askQuery(temporal_distance_query);

							duration_ub = ((IBoundedTemporalQuery) temporal_distance_query)
									.getUpperBound();
							duration_lb = ((IBoundedTemporalQuery) temporal_distance_query)
									.getLowerBound();

							boolean not_null_intersection = false;
							boolean found_one_that_include = false;
							List<long[]> new_durations = new ArrayList<long[]>();
							for (int k2 = 0; k2 < durations.size(); k2++) {
								long[] bounds = durations.get(k2);
								if (duration_ub >= bounds[0]
										&& duration_lb <= bounds[1]) {
									not_null_intersection = true;
								}
								if (bounds[0] <= duration_lb
										&& bounds[1] >= duration_ub) {
									found_one_that_include = true;
								} else {
									new_durations.add(bounds);
								}
							}

							if (!not_null_intersection) {
								TimelineGapDurationConflictFlaw flaw = new TimelineGapDurationConflictFlaw(
										tl, i, i + 1, from, to, duration_lb,
										duration_ub, durations, this);
								flaws.add(flaw);
							} else {
								if (!found_one_that_include) {
									TimelineGapDurationFlaw flaw = new TimelineGapDurationFlaw(
											tl, i, i + 1, from, to, duration_lb,
											duration_ub, new_durations, this);
									flaws.add(flaw);
								}
							}
						}

					}

						// As long as the two values are defined
						if (((SVValue) vals.get(i)).isInconsistent() == false &&
								((SVValue) vals.get(i)).isUndecided() == false) {
							Predicate p = ((SVValue) vals.get(i)).getPredicate();

							if (vals.get(i + 1).isInconsistent() == false &&
									vals.get(i + 1).isUndecided() == false) {

								Predicate pNext = ((SVValue) vals.get(i + 1)).getPredicate();
								
								// Two defined values with different signatures need a direct edge
								// in the transition matrix; otherwise a transition flaw is
								// attached to the later position i+1. Equal signatures in a row
								// are not a transition.
								if (pNext.getSignature()
										.equals(p.getSignature()) == false) {// If
																				// the
																				// two
																				// elements
																				// are
																				// not
																				// equal.
									int from_index = -1;
									int to_index = -1;
									for (int h = 0; h < allowed_values.length; h++) {
										if (allowed_values[h].equals(p
												.getSignature())) {
											from_index = h;
										}
										if (allowed_values[h].equals(pNext
												.getSignature())) {
											to_index = h;
										}
									}

									int distance = transition_matrix[from_index][to_index];

									if (distance != 1) {
										StateVariableValueTransitionFlaw flaw = new StateVariableValueTransitionFlaw(
												tl, i + 1, this);
										flaws.add(flaw);
									}

								}

							}

						}

				}

				// The flaws are stored in the query as an array in the order they were found.
				tfq.setFlaws(flaws.toArray(new TimelineFlaw[flaws.size()]));
			}
			return true;
		}

		// Behavior, solution and value queries are answered by the shared default handler.
		if (q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_EST_BOUNDS)
				|| q.getType().equals(
						TimelineDefaultQueryTypes.BEHAVIOURS_LST_BOUNDS)
				|| q.getType()
						.equals(TimelineDefaultQueryTypes.BEHAVIOURS_EST_VALUES)
				|| q.getType()
						.equals(TimelineDefaultQueryTypes.BEHAVIOURS_LST_VALUES)
				|| q.getType()
						.equals(TimelineDefaultQueryTypes.EXIST_SOLUTION)
				|| q.getType().equals(TimelineDefaultQueryTypes.SOLUTION)
				|| q.getType().equals(TimelineDefaultQueryTypes.VALUE_QUERY)) {
			return askDeafultQuery(q);
		}

		// False tells the caller that this component does not handle the query type.
		return false;
	}
	
	/**
	 * Returns the version and the date of creation of the class
	 */
	public static String getVersion() {
		return new String("Impulsive State Variable v1.0 14/02/2017");
	}

	/**
	 * Each of these returns, in a fresh one-element array, the fully qualified name of the
	 * element, assertion, query or consistency-feature enumeration tied to this component.
	 */
	public static String[] getAllElementEnumerations() {
		return new String[] { "esa.esoc.hso.osa.apsi.trf.kernel.component.DefaultTimelineExtractionProcedure" };
	}

	public static String[] getAllAssertionEnumerations() {
		return new String[] {
				"esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable.ImpulsiveStateVariableComponentDecisionType" };

	}

	public static String[] getAllElementQueryEnumerations() {
		return new String[] { "esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineDefaultQueryTypes" };

	}

	public static String[] getAllConsistencyFeatureEnumerations() {
		return new String[] { "esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable.ImpulsiveStateVariableConsistencyFeatureType" };

	}

}
