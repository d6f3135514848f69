/*
 * Models a timeline that holds one value at a time, chosen from a set of predicate signatures,
 * each with duration bounds and with allowed transitions between them. The addValue and
 * setTransitionConstraint methods record values, duration features and transition features. Only
 * after all of them are registered can activate, reached through init, freeze the value set. It
 * then derives per-value duration bounds, a hop-count shortest path table and an enumeration of
 * paths with summed durations and transition choices. During search, the finalize methods attach
 * DURATION relations to decisions, computeTimeline intersects overlapping decisions by
 * unification, and computeBehaviors turns timeline values into behaviors.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.SVValue;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariableBehavior;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariableComponentRuntimeException;
import esa.esoc.hso.osa.apsi.components.statevariable.TransitionConstraint;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueDuration;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicComponent;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.PiecewiseConstantBehavior;
import esa.esoc.hso.osa.apsi.trf.framework.data.IExternalFunction;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Behavior;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.StaticTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ConsistencyFeature;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Solution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionImportPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataBounds;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataDefaultElementQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataValues;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DataRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.IBoundedTemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * This class is the main class of the State Variable component.
 * 
 *
 */
public class SingletonStateVariable extends StateVariable {

	/**
	 * Built from getClass(), so a subclass logs under its own class name rather than this one.
	 */
	private Logger log = LoggerFactory.getLogger(getClass());

	// this matrix is needed in order to compute the shortest path; it stores the father of each
	// value on the path
	private int[][] shortest_path_matrix;

	/**
	 * Keyed first by the source signature, then by the target signature, each entry holds every
	 * transition feature for that pair whose data constraints are non-null. It is filled only by
	 * activate and read by getTransitionConstraints and checkTransition; a missing entry at either
	 * level means the pair carries no constrained transition.
	 */
	protected Map<PredicateSignature, Map<PredicateSignature, List<TransitionConstraint>>> constraint_matrix = new HashMap<PredicateSignature, Map<PredicateSignature, List<TransitionConstraint>>>();

	/**
	 * Indexed [from_index][to_index] like allowed_values, this holds the parameter names of the
	 * source value of the transition registered for that pair. The inner array stays null where no
	 * transition was declared, and a later transition on the same pair overwrites an earlier one.
	 */
	private String[][][] parameter_names_from; 

	/**
	 * Counterpart of parameter_names_from for the target value of each transition, with the same
	 * indexing, null entries and overwrite rule.
	 */
	private String[][][] parameter_names_to; 

	/**
	 * Collects signatures in the order addValue accepts them; the contains checks keep it free of
	 * duplicates. When activate builds allowed_values from it, each position here becomes the
	 * value index used by every matrix in this class.
	 */
	private ArrayList<PredicateSignature> temporary_values = new ArrayList<PredicateSignature>();

	/**
	 * Hands the superclass the single decision type enumeration and the consistency feature
	 * enumeration this component creates instances from.
	 */
	public SingletonStateVariable(final DomainManager dm) {
		super(
				dm,
				new Class[] { SingletonStateVariableComponentDecisionType.class }, SingletonStateVariableConsistencyFeatureType.class );
	}

	/**
	 * Returns false when activation meets two duration features for one value or a transition on
	 * an unregistered value; otherwise true.
	 */
	@Override
	public boolean init() {
		return activate();
	}

	/**
	 * Rebuilds allowed_values and allowed_vals_indexes from the list order and allocates both n×n
	 * matrices. Because activate only builds these when allowed_values is null, calling this first
	 * makes activate use this list and ignore the values gathered by addValue;
	 * allowed_vals_string_indexes is not rebuilt here.
	 */
	@Deprecated
	public void setValues(final ArrayList<PredicateSignature> values) {
		allowed_values = new PredicateSignature[values.size()];		
		allowed_vals_indexes = new HashMap<PredicateSignature, Integer>();		
		for (int i = 0; i < values.size(); i++) {
			allowed_values[i] = values.get(i);
			allowed_vals_indexes.put(allowed_values[i], i); 
		}
		transition_matrix = new int[values.size()][values.size()];

		shortest_path_matrix = new int[values.size()][values.size()];

	}

	@Deprecated
	@Override
	public void setValues(final PredicateSignature[] values) {
		// A null array leaves all state untouched; otherwise the elements are copied in order and
		// passed to the list overload.
		ArrayList<PredicateSignature> vals = new ArrayList<PredicateSignature>();
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				vals.add(values[i]);
			}
			setValues(vals);
		}
	}

	/**
	 * Turns the registered consistency features into lookup tables in fixed steps: value arrays,
	 * duration bounds, transition adjacency and parameter names, Floyd–Warshall hop counts with
	 * predecessors, explicit shortest paths, their minimal durations, flag arrays, enumerated
	 * paths and finally a refinement of minimal durations. Each step reads tables built by the
	 * earlier ones, so the order must not change. Returns false on duplicate durations or unknown
	 * transition ends, leaving the tables built so far in place.
	 */
	public boolean activate() {
		log.debug("" + label + "] activation process started... ");

		// setup of the allowed value vector;
		if (allowed_values == null) {
			// Skipped when setValues already provided allowed_values, so those take precedence
			// over temporary_values.
			allowed_values = new PredicateSignature[temporary_values.size()];			
			allowed_vals_indexes = new HashMap<PredicateSignature, Integer>();			
			allowed_vals_string_indexes = new HashMap<String, Integer>();			
			for (int i = 0; i < temporary_values.size(); i++) {
				allowed_values[i] = temporary_values.get(i);
				allowed_vals_indexes.put(allowed_values[i], i); 
			    allowed_vals_string_indexes.put(allowed_values[i].getSymbol(), i); 
			}
			transition_matrix = new int[temporary_values.size()][temporary_values.size()];

			shortest_path_matrix = new int[temporary_values.size()][temporary_values.size()];
		}

		// duration check, and initialization of the minimal and maximal duration values;

		minimal_value_durations = new long[allowed_values.length];

		// Both bound arrays are indexed like allowed_values.
		maximal_value_durations = new long[allowed_values.length];

		// For each value every consistency feature is scanned, so this costs values × features
		// comparisons; matching is done on the predicate signature of the duration's value.
		for (int i = 0; i < allowed_values.length; i++) {
			ValueDuration duration = null;

			for (int j = 0; j < ConsistencyFeatures.size(); j++) {
				if (ConsistencyFeatures.get(j) instanceof ValueDuration
						&& ((SingletonSVValue) ((ValueDuration) ConsistencyFeatures.get(j))
								.getSVValue()).getPredicate().getSignature()
								.equals(allowed_values[i])) {
					// A second duration feature for the same signature aborts activation with
					// false.
					if (duration != null) {
						log.debug( ""
								+ label
								+ "] Duplicate duration consistency features for simple ground state variable " + label + " on value " + allowed_values[i] );
						return false;
					}

					duration = (ValueDuration) ConsistencyFeatures.get(j);
				}
			}

			if (duration == null && log.isDebugEnabled()) {
				log.debug(
						""
								+ label + "] not static duration consistency features set for value " + allowed_values[i] + " setting it to [1,+INF]");
			}

			// Without a duration feature the value defaults to [1, Long.MAX_VALUE - 1];
			// Long.MAX_VALUE - 1 is the unbounded marker that the summing code below checks for
			// before adding.
			if (duration != null) {
				minimal_value_durations[i] = duration.getMinimum();
			} else {
				minimal_value_durations[i] = 1;
			}

			if (duration != null) {
				maximal_value_durations[i] = duration.getMaximum();
			} else {
				maximal_value_durations[i] = Long.MAX_VALUE - 1;
			}

		}// DURATION section

		// transition matrix creation;

		for (int i = 0; i < transition_matrix.length; i++) {
			for (int j = 0; j < transition_matrix.length; j++) {
				// Integer.MAX_VALUE marks the absence of an edge; direct edges are later set to 1,
				// so after Floyd–Warshall each cell holds the number of hops of the shortest path.
				transition_matrix[i][j] = Integer.MAX_VALUE;
			}
		}

		// Only the outer two levels are allocated; inner arrays are filled per declared transition
		// and stay null elsewhere.
		parameter_names_from = new String[allowed_values.length][allowed_values.length][];
		parameter_names_to = new String[allowed_values.length][allowed_values.length][];
		
		for (int i = 0; i < ConsistencyFeatures.size(); i++) {

			// Only parameterized transition features produce edges; duration and any other feature
			// types are ignored in this loop.
			if (ConsistencyFeatures.get(i) instanceof ParameterizedTransitionConstraint) {

				ParameterizedTransitionConstraint transition = (ParameterizedTransitionConstraint) ConsistencyFeatures
						.get(i);

				// The ends are resolved to signatures and then to indexes by a linear scan of
				// allowed_values, which holds no duplicates, so each index is set at most once.
				PredicateSignature from = ((SingletonSVValue) transition.getFrom()).getPredicate()
						.getSignature();
				PredicateSignature to = ((SingletonSVValue) transition.getTo()).getPredicate()
						.getSignature();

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

				// A transition whose source or target is not an allowed value stops activation
				// with false.
				if (from_index == -1) {
					log.debug(
									label
											+ "] Transition constraint " + ConsistencyFeatures.get(i) + " unknown from value for singleton state variable " + label );
					return false;
				}

				if (to_index == -1) {
					log.debug(
							label
									+ "] Transition constraint " + ConsistencyFeatures.get(i) + " unknown to value for singleton state variable " + label);
					return false;
				}

				// Several transitions on one pair still give a single edge of weight 1; they
				// differ only in the constraint lists and parameter names.
				transition_matrix[from_index][to_index] = 1;

				DataConstraint[] constr = transition.getConstraints();
				
				// Transitions with null data constraints are not stored, so
				// getTransitionConstraints returns null for such a pair and checkTransition treats
				// it as always enabled.
				if (constr != null) {

					if (constraint_matrix.get(from) == null) {
						constraint_matrix.put(from, new HashMap<PredicateSignature, List<TransitionConstraint>>());
					}

					if (constraint_matrix.get(from).get(to) == null) {
						constraint_matrix.get(from).put(to, new ArrayList<TransitionConstraint>());
					}

					List<TransitionConstraint> ldc = constraint_matrix.get(from).get(to);
					
					ldc.add( transition);
				
				}
				
				//parameter names;
				if( transition.getFrom().getParameters().length == 0 ){
					// An empty array, not null, records a declared transition whose source has no
					// parameters; null stays reserved for pairs without any transition.
					parameter_names_from[from_index][to_index] = new String[0];
				}
				else{
					Data[] pars = transition.getFrom().getParameters();
					parameter_names_from[from_index][to_index] = new String[pars.length];
					for( int j =0 ; j < pars.length; j++ ){
						parameter_names_from[from_index][to_index][j] = pars[j].getName();
					}
				}
				
				if( transition.getTo().getParameters().length == 0 ){
					parameter_names_to[from_index][to_index] = new String[0];
				}
				else{
					Data[] pars = transition.getTo().getParameters();
					parameter_names_to[from_index][to_index] = new String[pars.length];
					for( int j =0 ; j < pars.length; j++ ){
						parameter_names_to[from_index][to_index][j] = pars[j].getName();
					}
				}

			}// if transition constraints
		}

		//compute shortest path matrix
		for (int i = 0; i < transition_matrix.length; i++) {
			for (int j = 0; j < transition_matrix.length; j++) {
				// Predecessor initialisation: for a direct edge i→j the predecessor of j on the
				// path from i is i itself; Integer.MAX_VALUE means no predecessor is known.
				if (transition_matrix[i][j] == Integer.MAX_VALUE) {
					shortest_path_matrix[i][j] = Integer.MAX_VALUE;
				} else {
					shortest_path_matrix[i][j] = i; // the father information;
				}
			}
		}

		// Floyd–Warshall over hop counts with k as the intermediate value. Example with edges A→B
		// and B→C: at k = B, the A→C cell becomes 1 + 1 = 2 and its predecessor becomes the
		// predecessor of C on the path from B, which is B.
		for (int k = 0; k < transition_matrix.length; k++) {
			for (int i = 0; i < transition_matrix.length; i++) {
				for (int j = 0; j < transition_matrix.length; j++) {
					// When either operand is Integer.MAX_VALUE the sum wraps to a negative number,
					// so the check below replaces it before any comparison; finite hop counts
					// never exceed the number of values.
					int temp = transition_matrix[i][k] + transition_matrix[k][j];

					if ((transition_matrix[i][k] == Integer.MAX_VALUE)
							|| (transition_matrix[k][j] == Integer.MAX_VALUE)) {
						temp = Integer.MAX_VALUE; // overflow
					}

					// The predecessor is updated before the distance because both tests compare
					// against the old distance; swapping the two statements would make the second
					// test fail once the distance had been lowered.
					if (transition_matrix[i][j] > temp) {
						shortest_path_matrix[i][j] = shortest_path_matrix[k][j];
					}

					if (transition_matrix[i][j] > temp) {
						transition_matrix[i][j] = temp;
					}

				}
			}
		}
		
		// Each stored path runs backwards: index 0 is the target j, the last index is the source
		// i, and the intermediates lie between them in reverse order.
		shortest_path = new PredicateSignature[allowed_values.length][allowed_values.length][];
		minimal_shortest_path_length = new long[allowed_values.length][allowed_values.length];

		for (int i = 0; i < allowed_values.length; i++) {
			for (int j = 0; j < allowed_values.length; j++) {

				// For i == j the path is a cycle from the value back to itself, so the walk starts
				// from the predecessor of i and stops when it comes round to that first
				// predecessor again.
				if (i == j) { // starting and ending value(s) are the same

					ArrayList<Integer> sp = new ArrayList<Integer>();

					// Example with edges A→B and B→A: the A→A predecessor is B, the walk adds A
					// and then stops, sp = [B, A], and the stored path is [A, B, A]. A self-loop
					// A→A gives sp = [A] and the path [A, A].
					int first = shortest_path_matrix[i][j];

					sp.add(new Integer(first)); // father of j in the path i-->j

					// The walk ends on Integer.MAX_VALUE, which happens at once when the value has
					// no cycle back to itself.
					for (int index = first; index != Integer.MAX_VALUE; index = shortest_path_matrix[i][index]) {
						if (shortest_path_matrix[i][index] == first) { // come back to the first
							// element;

							break;
						}

						sp.add(new Integer(shortest_path_matrix[i][index])); // father of j in the
																				// path i-->j
					}// for on the fathers

					// A single Integer.MAX_VALUE entry is the only way sp can signal that no path
					// exists.
					if ((sp.size() == 1) && sp.get(0).equals(Integer.MAX_VALUE)) {
						shortest_path[i][j] = null;
					} else {

						shortest_path[i][j] = new PredicateSignature[sp.size() + 1];

						shortest_path[i][j][0] = allowed_values[j];

						shortest_path[i][j][sp.size()] = allowed_values[i];

						for (int k = 0; k < (sp.size() - 1); k++) {
							shortest_path[i][j][k + 1] = allowed_values[sp.get(k).intValue()];
						}
					}

				} else {

					// For distinct values the predecessors of j are collected until the
					// predecessor equals the source i. Example with A→B→C, i = A, j = C: B is
					// added, then the predecessor of B is A, so sp = [B] and the path is [C, B,
					// A]. A direct edge leaves sp empty and gives [j, i].
					ArrayList<Integer> sp = new ArrayList<Integer>();

					// With no path, the predecessor of j is Integer.MAX_VALUE, which is not i, so
					// it is added and the loop ends, giving the single-entry marker tested next.
					for (int index = j; index != Integer.MAX_VALUE; index = shortest_path_matrix[i][index]) {
						if (shortest_path_matrix[i][index] == i) {
							break;
						}

						sp.add(new Integer(shortest_path_matrix[i][index])); // father of j in the
																				// path i-->j
					}// for on the fathers

					if ((sp.size() == 1) && sp.get(0).equals(Integer.MAX_VALUE)) {
						shortest_path[i][j] = null;
					} else {
						// The two extra slots hold the endpoints, which sp does not contain in
						// this branch.
						shortest_path[i][j] = new PredicateSignature[sp.size() + 2];

						shortest_path[i][j][0] = allowed_values[j];

						shortest_path[i][j][sp.size() + 1] = allowed_values[i];

						for (int k = 0; k < sp.size(); k++) {
							shortest_path[i][j][k + 1] = allowed_values[sp.get(k).intValue()];
						}
					}
				} // else
			}// for j
		}// for i

		// Only intermediate values count, not the two ends: [C, B, A] sums the minimal duration of
		// B, a direct edge gives 0, and an unreachable pair gets the Long.MAX_VALUE - 1 marker.
		for (int h1 = 0; h1 < allowed_values.length; h1++) {
			for (int h2 = 0; h2 < allowed_values.length; h2++) {
				if (shortest_path[h1][h2] == null) {
					minimal_shortest_path_length[h1][h2] = Long.MAX_VALUE - 1;
				} else {

					// Indexes run from length - 2 down to 1, skipping slot 0 (target) and the last
					// slot (source).
					long min_path = 0;

					// sum of the minimal durations of the intermediate values
					for (int h3 = shortest_path[h1][h2].length -2 ; h3 > 0; h3--) {
						PredicateSignature ps = shortest_path[h1][h2][h3];
						min_path = min_path + getMinimalDuration( ps );
					}
					
					minimal_shortest_path_length[h1][h2] = min_path;

				}
			}
		}
		
		// print shortest path
		
		if (log.isDebugEnabled()) {
			// All of this logging builds strings, so it runs only when debug is enabled.
			log.debug(label + "] Successors and lenghts: ");
			for (int h1 = 0; h1 < transition_matrix.length; h1++) {
				String s = allowed_values[h1] + " [" + minimal_value_durations[h1] + ","
						+ maximal_value_durations[h1] + "] --> ";
				for (int h2 = 0; h2 < transition_matrix.length; h2++) {
					// After Floyd–Warshall a cell equal to 1 can only be a direct edge, so this
					// lists the declared successors.
					if (transition_matrix[h1][h2] == 1) {
						s += allowed_values[h2] + " ";
					}
				}
				log.debug (s);
			}
			
			log.debug (label + "] Shortest paths: ");
			for (int h1 = 0; h1 < allowed_values.length; h1++) {
				for (int h2 = 0; h2 < allowed_values.length; h2++) {
					String s = allowed_values[h1] + " --> " + allowed_values[h2] + ": ";
					if (shortest_path[h1][h2] == null) {
						s += " <None> [" + minimal_shortest_path_length[h1][h2] + "]";
					} else {
						// Walking from the last slot to slot 1 prints the path in source-to-target
						// order, with the target appended after the loop.
						for (int h3 = shortest_path[h1][h2].length - 1; h3 > 0; h3--) {
							s += shortest_path[h1][h2][h3] + " --> ";
						}
						s += shortest_path[h1][h2][0];
						s += " Minimal Length: " + minimal_shortest_path_length[h1][h2] + "";
					}
					log.debug(s);
				}
			}
			log.debug(label + "] active!");
		}

		// generable on completion and controllable values
		generable_on_completion_values = new boolean[allowed_values.length];
		// Both flag arrays are indexed like allowed_values and are rebuilt on every activation.
		controllable_values = new boolean[allowed_values.length];

		// Without a map every value is generable on completion; with one, the map must hold an
		// entry for each allowed value, since each Boolean is unboxed directly.
		if (temp_values_on_complete == null) {

			for (int i = 0; i < generable_on_completion_values.length; i++) {
				generable_on_completion_values[i] = true;
			}
		} else {
			for (int i = 0; i < allowed_values.length; i++) {
				generable_on_completion_values[i] = temp_values_on_complete.get(allowed_values[i])
						.booleanValue();
			}
		}

		// The pending maps are cleared once read, so a later activate with no new settings falls
		// back to all-true.
		temp_values_on_complete = null;

		if (temp_controllable_values == null) {

			for (int i = 0; i < controllable_values.length; i++) {
				controllable_values[i] = true;
			}
		} else {
			for (int i = 0; i < allowed_values.length; i++) {
				controllable_values[i] = temp_controllable_values.get(allowed_values[i])
						.booleanValue();
			}
		}

		temp_controllable_values = null;

		// enumerate the paths between values, expanding only through values generable on completion
		List<List<PredicateSignature>> temp_paths = new ArrayList<List<PredicateSignature>>();

		// Breadth-first enumeration: open holds the partial paths of the current round and starts
		// with one single-value path per allowed value.
		List<List<PredicateSignature>> open = new ArrayList<List<PredicateSignature>>();

		for (PredicateSignature ps : allowed_values) {
			List<PredicateSignature> list = new ArrayList<PredicateSignature>();
			list.add(ps);
			open.add(list);
		}

		List<List<PredicateSignature>> new_open;

		// A path never repeats a value except when it returns to its first one, so its length is
		// bounded by the number of values plus one and the loop ends. Example with A→B and B→A,
		// both generable on completion: round one records [A, B] and [B, A]; round two closes them
		// into [A, B, A] and [B, A, B]; then open is empty.
		while (!open.isEmpty()) {

			new_open = new ArrayList<List<PredicateSignature>>();

			for (List<PredicateSignature> list : open) {

				// Only the last value of a path is extended.
				PredicateSignature frontier = list.get(list.size() - 1);

				List<PredicateSignature> successors = getSuccessors(frontier);

				// A value without successors ends its path; single-value paths are never recorded.
				if (successors.isEmpty()) {
					if (!temp_paths.contains(list) && list.size() > 1) {
						temp_paths.add(list);
					}

					continue;
				}

				for (PredicateSignature ps : successors) {

					List<PredicateSignature> new_list = new ArrayList<PredicateSignature>(list);

					// A successor that is not generable on completion ends the path: it is
					// appended and recorded but never placed in open, so no path passes through
					// it.
					if (!isGenerableOnCompletion(ps)) {

						new_list.add(ps);

						// contains on a list of lists is a linear scan, so deduplication grows
						// with the number of recorded paths.
						if (!temp_paths.contains(new_list)) {
							temp_paths.add(new_list);
						}

					} else {

						// A successor already in the path is appended only when it is the first
						// value, closing a cycle; otherwise the path is recorded unchanged and not
						// expanded.
						if (list.contains(ps)) {

							if (list.indexOf(ps) == 0) {
								new_list.add(ps);
							}

							if (!temp_paths.contains(new_list) && new_list.size() > 1) {
								temp_paths.add(new_list);
							}

						} else {
							// Two lists with the same content: one is recorded as a finished path
							// and the other goes to open for extension in the next round.
							List<PredicateSignature> new_list2 = new ArrayList<PredicateSignature>(list);
							new_list.add(ps);
							new_list2.add(ps);
							new_open.add(new_list);
							if (!temp_paths.contains(new_list2)) {
								temp_paths.add(new_list2);
							}
						}
					}
				}
			}

			open = new_open;
		} // while

		// Recorded paths are grouped by first value and then by last value. The three maps are
		// kept parallel, so position p in paths, path_durations and path_transitions for the same
		// pair always describes the same path with the same choice of transitions.
		for (List<PredicateSignature> list : temp_paths) {

			// The three nested maps for a first value are created together, so if paths has the
			// key the other two have it as well.
			if (!paths.keySet().contains(list.get(0))) {

				Map<PredicateSignature, List<List<PredicateSignature>>> map = new HashMap<PredicateSignature, List<List<PredicateSignature>>>();
				Map<PredicateSignature, List<long[]>> map_durations = new HashMap<PredicateSignature, List<long[]>>();
				Map<PredicateSignature, List<List<TransitionConstraint>>> map_transitions = new HashMap<PredicateSignature, List<List<TransitionConstraint>>>();

				paths.put(list.get(0), map);
				path_durations.put(list.get(0), map_durations);
				path_transitions.put(list.get(0), map_transitions);

			}

			Map<PredicateSignature, List<List<PredicateSignature>>> map = paths.get(list.get(0));
			Map<PredicateSignature, List<long[]>> map_durations = path_durations.get(list.get(0));
			Map<PredicateSignature, List<List<TransitionConstraint>>> map_transitions = path_transitions
					.get(list.get(0));

			// The same parallel creation is repeated one level down for the last value.
			if (!map.containsKey(list.get(list.size() - 1))) {
				List<List<PredicateSignature>> list2 = new ArrayList<List<PredicateSignature>>();

				List<long[]> list2_durations = new ArrayList<long[]>();
				List<List<TransitionConstraint>> list2_transitions = new ArrayList<List<TransitionConstraint>>();

				map.put(list.get(list.size() - 1), list2);

				map_durations.put(list.get(list.size() - 1), list2_durations);
				map_transitions.put(list.get(list.size() - 1), list2_transitions);
			}

			List<List<PredicateSignature>> list2 = map.get(list.get(list.size() - 1));

			List<long[]> list2_durations = map_durations.get(list.get(list.size() - 1));
			List<List<TransitionConstraint>> list2_transitions = map_transitions.get(list
					.get(list.size() - 1));

			// Sums the minimal and maximal durations of intermediate values only (k > 0 up to the
			// second-to-last value). For the path [A, B, C] with B bounded by [2, 5] the result is
			// {2, 5}. The same array instance is added for every transition combination of this
			// path.
			long[] duration = { 0, 0 };

			// Row k lists the indexes of the transitions from value k to value k + 1; the
			// cartesian product then yields one tuple per choice of transition at every step.
			// Example: two transitions A→B and one B→C give the tuples (0, 0) and (1, 0), so the
			// path is stored twice.
			Object[][] matrix = new Object[list.size() - 1][];
			
			for (int k = 0; k < list.size() - 1; k++) {

				TransitionConstraint[] transitions = getTransitions(list.get(k), list.get(k + 1));

				matrix[k] = new Object[transitions.length];

				for (int k2 = 0; k2 < transitions.length; k2++) {
					matrix[k][k2] = k2;
				}

				// k = 0 is the first value, whose duration is excluded from the sum.
				if (k > 0) {

					long min = getMinimalDuration(list.get(k));
					long max = getMaximalDuration(list.get(k));

					// Once a sum reaches Long.MAX_VALUE - 1 it stays there; an unbounded bound, or
					// one that is already saturated, is never added, so the long does not wrap.
					if (min == Long.MAX_VALUE - 1 || min == Long.MAX_VALUE) {
						duration[0] = Long.MAX_VALUE - 1;
					} else {
						if (duration[0] < Long.MAX_VALUE - 1) {
							duration[0] = duration[0] + min;
						}
					}

					if (max == Long.MAX_VALUE - 1 || max == Long.MAX_VALUE) {
						duration[1] = Long.MAX_VALUE - 1;
					} else {
						if(duration[1] < Long.MAX_VALUE - 1){
							duration[1] = duration[1] + max;
						}
					}

				}

			}

			ArrayList<Object[]> product = cartesianProduct(matrix);

			// Each tuple gets its own copy of the path, its entry in the durations list and its
			// own list of chosen transitions, keeping the three lists aligned.
			for (Object[] tuple : product) {

				List<PredicateSignature> list_path = new ArrayList<PredicateSignature>(list);
				list2.add(list_path);

				list2_durations.add(duration);

				List<TransitionConstraint> list_tc = new ArrayList<TransitionConstraint>();

				// tuple[k] is the transition index chosen for step k, so looking up the same pair
				// again returns the transition that the tuple selected.
				for (int k = 0; k < tuple.length; k++) {

					TransitionConstraint[] transitions = getTransitions(list.get(k), list.get(k + 1));

					list_tc.add(transitions[(Integer) tuple[k]]);
				}

				list2_transitions.add(list_tc);

			}

			
		}

		// provide additional minimal long paths;
		for( int h1 = 0; h1 < allowed_values.length; h1++){
			// The fewest-hop path need not have the smallest total duration. Example: A→B→D with B
			// lasting at least 10 versus A→C→E→D with C and E lasting at least 1 each gives 10
			// from the shortest path but 2 from the enumeration, and the smaller value is kept.
			for( int h2 = 0; h2 < allowed_values.length; h2++){
				long minimal = minimal_shortest_path_length[h1][h2];
				if( path_durations.get( allowed_values[h1] ) != null ){
					List<long[]> mindurs = path_durations.get( allowed_values[h1] ).get( allowed_values[h2] );
					if( mindurs != null ){
						for( long[] l : mindurs ){
							// Only lower sums are compared, and only enumerated paths for the pair
							// can lower the value.
							if( l[0] < minimal ){
								minimal_shortest_path_length[h1][h2] = l[0];
								minimal = l[0];
							}
							
						}
					}
				}
				
			}
			
		}
		
		return true;
	}

	/**
	 * Records a transition feature between two existing value objects; no data constraints are set
	 * here, and the feature takes effect only at the next activate.
	 */
	public void addTransitionConstraint(final SingletonSVValue from, final SingletonSVValue to) {
		ParameterizedTransitionConstraint tc = (ParameterizedTransitionConstraint) createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.TRANSITION);
		tc.setFrom(from);
		tc.setTo(to);
		ConsistencyFeatures.add(tc);
	}

	/**
	 * Requires allowed_values to exist already, via setValues or an earlier activation, and throws
	 * for a signature not among them. The new duration feature is read only by the next activate,
	 * and a value that already has a duration feature will then fail activation as a duplicate.
	 */
	@Override
	@Deprecated
	public void setDurationBounds(final PredicateSignature predicate, final long lb, final long ub) {

		boolean found = false;

		for (int i = 0; i < allowed_values.length; i++) {
			if (allowed_values[i].equals(predicate)) {
				found = true;
			}
		}
		
		if( !found ){
			throw new StateVariableComponentRuntimeException(
			"Unknown value " + predicate);
		}

		SingletonValueDuration dur = (SingletonValueDuration) createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.DURATION);

		// Parameter names are generated as the type name plus "_vd_" plus the position, e.g. a
		// second parameter of type T is named T_vd_1.
		String[] names = new String[predicate.getTypes().length];
		for( int k= 0; k < predicate.getTypes().length; k++ ){
			names [k] = new String( predicate.getTypes()[k].getName() + "_vd_" +  k );
		}
		
		dur.setSVValue(new SingletonSVValue(predicate, this, false, names));
		
		dur.setMinimum(lb);
		dur.setMaximum(ub);
		ConsistencyFeatures.add(dur);

	}

	/**
	 * Builds a transition between two signatures with generated parameter names of the form type
	 * name plus "_tc_" plus the position; no data constraints are attached.
	 */
	@Override
	@Deprecated
	public TransitionConstraint setTransitionConstraint(final PredicateSignature from,
			final PredicateSignature to) {

		ParameterizedTransitionConstraint tc = (ParameterizedTransitionConstraint) createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.TRANSITION);
		
		String[] namesFrom = new String[ from.getTypes().length ];
		String[] namesTo = new String[ to.getTypes().length ];
		
		for( int k = 0; k < from.getTypes().length; k++ ){
			namesFrom[k] = new String (from.getTypes()[k].getName() + "_tc_" + k );
		}
		
		for( int k = 0; k < to.getTypes().length; k++ ){
			namesTo[k] = new String (to.getTypes()[k].getName() + "_tc_" + k );
		}
		
		tc.setFrom(new SingletonSVValue(from, this, false, namesFrom));
		tc.setTo(new SingletonSVValue(to, this, false, namesTo));
		
		ConsistencyFeatures.add(tc);
		return tc;
	}

	/**
	 * The predicates map is keyed by symbol, so both values must have been registered with
	 * addValue first for these lookups to find predicates.
	 */
	@Override
	@Deprecated
	public TransitionConstraint setTransitionConstraint(final PredicateSignature from,
			final PredicateSignature to, final DataConstraint[] constrs) {

		ParameterizedTransitionConstraint tc = (ParameterizedTransitionConstraint) createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.TRANSITION);

		// since there are no predicates, but just predicate signatures:
		Predicate p_from = predicates.get(from.getSymbol());
		Predicate p_to = predicates.get(to.getSymbol());

		SingletonSVValue val_from = new SingletonSVValue(p_from, this);
		SingletonSVValue val_to = new SingletonSVValue(p_to, this);
		tc.setFrom(val_from);
		tc.setTo(val_to);

		// Storing non-null constraints here is what makes activate enter this transition into
		// constraint_matrix.
		tc.setConstraints( constrs );

		ConsistencyFeatures.add(tc);
		return tc;
	}

	/**
	 * Reads allowed_values, so it needs a completed activation. Each value is followed by flags
	 * for the default value, for values not generable on completion and for values that are not
	 * controllable, then by each solver-specific knowledge entry; entries holding Object arrays
	 * are printed element by element.
	 */
	@Override
	public String toStringLocalOutput() {

		String s = new String("\n Allowed Values: \n");
		for (int i = 0; i < allowed_values.length; i++) {
			s += "\n\t\t";
			PredicateSignature l = allowed_values[i];
			s += l;
			if ((default_value != null) && default_value.equals(l)) {
				s += "[DEFAULT]";
			}

			if (!isGenerableOnCompletion(l)) {
				s += "[NOT ON COMPLETION]";
			}
			if (!isControllable(l)) {
				s += "[NOT CONTROLLABLE]";
			}

			// The lookup goes by symbol, so every allowed value needs its predicate in the
			// predicates map.
			if (predicates.get(l.getSymbol()).getSolverSpecificKnowledge() != null) {

				Iterator<Class<?>> it = predicates.get(l.getSymbol()).getSolverSpecificKnowledge()
						.keySet().iterator();

				while (it.hasNext()) {

					Class<?> entry = it.next();

					s += " SSK: " + entry + " = ";

					if (predicates.get(l.getSymbol()).getSolverSpecificKnowledge().get(entry) instanceof Object[]) {
						s += Arrays.toString((Object[]) ((Object[]) predicates.get(l.getSymbol())
								.getSolverSpecificKnowledge().get(entry)));
					} else {
						s += predicates.get(l.getSymbol()).getSolverSpecificKnowledge().get(entry);
					}

				}
			}

		}

		return s;
	}

	/**
	 * Fills every interval of the timeline, from 0 through the last transition index, with one
	 * value derived from the decisions over it.
	 */
	@Override
	public boolean computeTimeline(final Timeline tl) {
		// A static timeline keeps the values it already has.
		if (tl instanceof StaticTimeline) { // if restoring

			return true;
		}

		for (int k = 0; k <= tl.getLastTransitionIndex(); k++) {

			// The first decision's value is the starting point; each later decision is tested
			// against it by unification.
			ComponentDecision[] decs = ((BasicTimeline) tl).getReferenceDecisionOver(k);

			if (decs != null) {
				if (decs.length > 0) {

					// Once the intersection becomes null, the remaining decisions are skipped and
					// it stays null.
					SingletonSVValue intersection = (SingletonSVValue) decs[0].getValue();

					for (int i = 1; i < decs.length; i++) {
						SingletonValueChoice vc = (SingletonValueChoice) decs[i];

						if (intersection != null) {

							// The unification query is created lazily and then reused by later
							// calls and later intervals, with both operands reset each time.
							if (query == null) {
								query = (DataCompatibility) getParameterManager()
										.createElementQuery(
												DataDefaultElementQueryType.UNIFICATION);
							}

							query.setFirst(intersection.getPredicate());
							query.setSecond(((SingletonSVValue) vc.getValue()).getPredicate());

							getParameterManager().askQuery(query);

							// Only NEVER counts as a conflict; any other compatibility result
							// keeps the first decision's value.
							if (query.getResult() == DataCompatibility.NEVER) {
								intersection = null;
							}

						}
					}

					// A conflict gives the interval a value built with the true flag; an interval
					// with no decisions, whether the array is empty or null, gets one built with
					// false.
					if (intersection == null) {
						SingletonSVValue svv = new SingletonSVValue(true, this);
						((BasicTimeline) tl).setValueAt(k, svv);
					} else {
						((BasicTimeline) tl).setValueAt(k, intersection);
					}

				} else {
					SingletonSVValue svv = new SingletonSVValue(false, this);
					((BasicTimeline) tl).setValueAt(k, svv);
				}
			} else {
				SingletonSVValue svv = new SingletonSVValue(false, this);
				((BasicTimeline) tl).setValueAt(k, svv);
			}
		}
		return true;
	}// end compute time line

	/**
	 * Gives each new assertion a temporal element matching its decision type and links the two
	 * both ways, with this component as the element's generator.
	 */
	@Override
	protected void finalizeAssertionFactory(final Assertion... assertions) {

		Element[] ti = new Element[assertions.length];

		for (int i = 0; i < assertions.length; i++) {
			// The three type checks are exclusive; symbolic decisions also get their symbolic flag
			// set on the assertion.
			if (assertions[i].getType().equals(
					SingletonStateVariableComponentDecisionType.VALUE_CHOICE)) {
				ti[i] = temporalReasoner.createElement("INTERVAL");
			}
			if (assertions[i].getType().equals(
					SingletonStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)) {
				ti[i] = temporalReasoner.createElement("STATIC_INTERVAL");
			}

			if (assertions[i].getType().equals(
					SingletonStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE)) {
				ti[i] = temporalReasoner.createElement("SYMBOLIC_INTERVAL");
				assertions[i].setSymbolic(true);
			}

			SingletonValueChoice a = (SingletonValueChoice) assertions[i];
			a.setTemporalElement((TemporalElement) ti[i]); // ti linked to a

			ti[i].setReferenceAssertion(assertions[i]);
			ti[i].setGenerator(this);
		}
	}

	/**
	 * For each decided decision that does not lie on a static interval, ensures one DURATION
	 * relation exists and returns it in slot 0 of the result. The relation is created once and
	 * cached on the decision, so re-adding a decision posts the same relation again.
	 */
	@Override
	protected MetaAssertion[][] finalizeAddition(final Assertion[] ass) {
		ArrayList<TemporalRelation> relToAdd = new ArrayList<TemporalRelation>();
		for (int i = 0; i < ass.length; i++) {
			// Static intervals have a fixed length and get no duration relation here.
			if (!(((SingletonValueChoice) ass[i]).getTemporalElement() instanceof IStaticTimeInterval)) {
				if (!((ValueChoice) ass[i]).getValue().isUndecided()) {
					// Presence of a cached relation is what prevents a second one from being
					// created for the same decision.
					if (((SingletonValueChoice) ass[i]).getValueDuration() == null) {
						TemporalRelation tc = (TemporalRelation) getDomainManager()
								.createMetaAssertion("DURATION");

						((IBoundedTemporalRelation) tc)
								.setComponentDecision((SingletonValueChoice) ass[i]);
						// Values without a parametric duration take fixed bounds from the value's
						// minimal and maximal duration.
						if (value_parametric_duration == null
								|| (!value_parametric_duration.keySet()
										.contains(
												((SingletonValueChoice) ass[i]).getPredicate()
														.getSignature()))) {
							((IBoundedTemporalRelation) tc)
									.setLowerBound(getMinimalDuration(((SingletonSVValue) ((SingletonValueChoice) ass[i])
											.getValue()).getPredicate().getSignature()));
							long ub = getMaximalDuration(((SingletonSVValue) ((SingletonValueChoice) ass[i])
									.getValue()).getPredicate().getSignature());
							// A maximum of Long.MAX_VALUE is posted as Long.MAX_VALUE - 1, the
							// unbounded marker this class uses everywhere else.
							if (ub == Long.MAX_VALUE) {
								((IBoundedTemporalRelation) tc).setUpperBound((long) ((Long.MAX_VALUE - 1)));
							} else {
								((IBoundedTemporalRelation) tc).setUpperBound(ub);
							}

						} else {
							// Parametric case: each bound is either a Long, in which case the
							// fixed value bound is used instead, or a Data variable that is posted
							// directly.
							Object lbo = ((SingletonValueChoice) ass[i]).getParametricLb();
							Object ubo = ((SingletonValueChoice) ass[i]).getParametricUb();

							Data[][] datas = new Data[2][];
							
							if (lbo instanceof Long) {
								((IBoundedTemporalRelation) tc)
										.setLowerBound(getMinimalDuration(((SingletonSVValue) ((SingletonValueChoice) ass[i])
												.getValue()).getPredicate().getSignature()));
							} else {
								((IBoundedTemporalRelation) tc).setLowerBound((Data) lbo);

								// A Data bound becomes a derived element owned by the decision,
								// and its supporting data goes into the datas slot for that bound;
								// a Long bound leaves its slot null.
								datas[0] = ((SingletonValueChoice) ass[i]).getParametricLbData();
								((Data) lbo).setDerived(true);
								((Data) lbo).setParentAssertion(ass[i]);
								((SingletonValueChoice) ass[i]).addElement((Data) lbo);

							}

							if (ubo instanceof Long) {
								long ub = getMaximalDuration(((SingletonSVValue) ((SingletonValueChoice) ass[i])
										.getValue()).getPredicate().getSignature());
								if (ub == Long.MAX_VALUE) {
									((IBoundedTemporalRelation) tc).setUpperBound((long) ((Long.MAX_VALUE - 1)));
								} else {
									((IBoundedTemporalRelation) tc).setUpperBound(ub);
								}
							} else {
								((IBoundedTemporalRelation) tc).setUpperBound((Data) ubo);

								datas[1] = ((SingletonValueChoice) ass[i]).getParametricUbData();
								((Data) ubo).setDerived(true);
								((Data) ubo).setParentAssertion(ass[i]);
								((SingletonValueChoice) ass[i]).addElement((Data) ubo);

							}

							((IBoundedTemporalRelation) tc).setData(datas);

						}

						((SingletonValueChoice) ass[i]).setValueDuration(tc);
						((SingletonValueChoice) ass[i]).addRelation(tc);

						// The relation is marked derived and owned by the decision; an existing
						// generator is left as it is.
						tc.setDerived(true);
						tc.setParentAssertion(ass[i]);
						if (tc.getGenerator() == null) {
							tc.setGenerator(this);
						}
					}
					// Collected whether just created or cached, so every decided non-static
					// decision contributes exactly one relation.
					relToAdd.add(((SingletonValueChoice) ass[i]).getValueDuration());
				}
			}
		}
		// Slot 0 holds additions and slot 1 retractions; a slot with nothing in it stays null.
		MetaAssertion[][] ret = new MetaAssertion[2][];
		if (relToAdd.size() > 0) {
			ret[0] = relToAdd.toArray(new MetaAssertion[relToAdd.size()]);
		}
		return ret;
	}

	/**
	 * Returns, in slot 1, the cached duration relations of decided non-static decisions; the
	 * relations stay attached to their decisions for a later re-addition.
	 */
	@Override
	protected MetaAssertion[][] finalizeRetraction(final Assertion[] ass) {
		ArrayList<TemporalRelation> relToRet = new ArrayList<TemporalRelation>();
		for (int i = 0; i < ass.length; i++) {
			if (!(((SingletonValueChoice) ass[i]).getTemporalElement() instanceof IStaticTimeInterval)
					&& !((ValueChoice) ass[i]).getValue().isUndecided()) {
				relToRet.add(((SingletonValueChoice) ass[i]).getValueDuration());
			}
		}
		// Slot 0 is always null here because a retraction never adds relations.
		MetaAssertion[][] ret = new MetaAssertion[2][];
		if (relToRet.size() > 0) {
			ret[1] = relToRet.toArray(new MetaAssertion[relToRet.size()]);
		}
		return ret;
	}

	/**
	 * Combines the two cases above: retractions come from ret into slot 1, and additions from add
	 * into slot 0, creating duration relations where none are cached.
	 */
	@Override
	protected MetaAssertion[][] finalizeAdditionRetraction(final Assertion[] add,
			final Assertion[] ret) {
		ArrayList<TemporalRelation> relToRet = new ArrayList<TemporalRelation>();
		for (int i = 0; i < ret.length; i++) {
			if (!(((SingletonValueChoice) ret[i]).getTemporalElement() instanceof IStaticTimeInterval)
					&& !((ValueChoice) ret[i]).getValue().isUndecided()) {
				relToRet.add(((SingletonValueChoice) ret[i]).getValueDuration());
			}
		}
		ArrayList<TemporalRelation> relToAdd = new ArrayList<TemporalRelation>();
		// The creation steps are the same as in finalizeAddition, including the parametric branch
		// and the clamping of Long.MAX_VALUE.
		for (int i = 0; i < add.length; i++) {
			if (!(((SingletonValueChoice) add[i]).getTemporalElement() instanceof IStaticTimeInterval)) {
				if (!((ValueChoice) add[i]).getValue().isUndecided()
						&& ((SingletonValueChoice) add[i]).getValueDuration() == null) {
					TemporalRelation tc = (TemporalRelation) getDomainManager()
							.createMetaAssertion("DURATION");
					((IBoundedTemporalRelation) tc)
							.setComponentDecision((SingletonValueChoice) add[i]);
					if (value_parametric_duration == null
							|| (!value_parametric_duration.keySet()
									.contains(
											((SingletonValueChoice) add[i]).getPredicate()
													.getSignature()))) {
						((IBoundedTemporalRelation) tc)
								.setLowerBound(getMinimalDuration(((SingletonSVValue) ((SingletonValueChoice) add[i])
										.getValue()).getPredicate().getSignature()));

						long ub = getMaximalDuration(((SingletonSVValue) ((SingletonValueChoice) add[i])
								.getValue()).getPredicate().getSignature());
						if (ub == Long.MAX_VALUE) {
							((IBoundedTemporalRelation) tc).setUpperBound((long) ((Long.MAX_VALUE - 1)));
						} else {
							((IBoundedTemporalRelation) tc).setUpperBound(ub);
						}
					} else {
						Object lbo = ((SingletonValueChoice) add[i]).getParametricLb();
						Object ubo = ((SingletonValueChoice) add[i]).getParametricUb();

						Data[][] datas = new Data[2][];
						
						if (lbo instanceof Long) {
							((IBoundedTemporalRelation) tc)
									.setLowerBound(getMinimalDuration(((SingletonSVValue) ((SingletonValueChoice) add[i])
											.getValue()).getPredicate().getSignature()));
						} else {
							((IBoundedTemporalRelation) tc).setLowerBound((Data) lbo);
							datas[0] = ((SingletonValueChoice) add[i]).getParametricLbData();
							((Data) lbo).setDerived(true);
							((Data) lbo).setParentAssertion(add[i]);
							((SingletonValueChoice) add[i]).addElement((Data) lbo);
						}

						if (ubo instanceof Long) {
							long ub = getMaximalDuration(((SingletonSVValue) ((SingletonValueChoice) add[i])
									.getValue()).getPredicate().getSignature());
							if (ub == Long.MAX_VALUE) {
								((IBoundedTemporalRelation) tc).setUpperBound((long) ((Long.MAX_VALUE - 1)));
							} else {
								((IBoundedTemporalRelation) tc).setUpperBound(ub);
							}
						} else {
							((IBoundedTemporalRelation) tc).setUpperBound((Data) ubo);
							datas[1] = ((SingletonValueChoice) add[i]).getParametricUbData();
							((Data) ubo).setDerived(true);
							((Data) ubo).setParentAssertion(add[i]);
							((SingletonValueChoice) add[i]).addElement((Data) ubo);
						}

						((IBoundedTemporalRelation) tc).setData(datas);
					}

					((SingletonValueChoice) add[i]).setValueDuration(tc);
					((SingletonValueChoice) add[i]).addRelation(tc);

					tc.setDerived(true);
					tc.setParentAssertion(add[i]);
					if (tc.getGenerator() == null) {
						tc.setGenerator(this);
					}
				}
				relToAdd.add(((SingletonValueChoice) add[i]).getValueDuration());
			}
		}
		// Each slot is filled only when its list is non-empty, otherwise it stays null.
		MetaAssertion[][] retrn = new MetaAssertion[2][];
		if (relToAdd.size() > 0) {
			retrn[0] = relToAdd.toArray(new MetaAssertion[relToAdd.size()]);
		}
		if (relToRet.size() > 0) {
			retrn[1] = relToRet.toArray(new MetaAssertion[relToRet.size()]);
		}

		return retrn;
	}

	/**
	 * List form of finalizeAddition with one more check: a decision on a static interval must have
	 * a fixed duration within its value's bounds, otherwise the whole call returns null. Relations
	 * created for earlier decisions in the list remain cached on them.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected List<List<? extends MetaAssertion>> finalizeAddition(final List<? extends Assertion> ass) {

		ArrayList<TemporalRelation> relToAdd = new ArrayList<TemporalRelation>();

		for (Assertion a : ass) {
			// Non-static decisions follow the same creation and caching steps as the array
			// version.
			if (!(((SingletonValueChoice) a).getTemporalElement() instanceof IStaticTimeInterval)) {
				if (!((ValueChoice) a).getValue().isUndecided()) {

					if (((SingletonValueChoice) a).getValueDuration() == null) {
						TemporalRelation tc = (TemporalRelation) getDomainManager()
								.createMetaAssertion("DURATION");
						((IBoundedTemporalRelation) tc)
								.setComponentDecision((SingletonValueChoice) a);
						if (value_parametric_duration == null
								|| (!value_parametric_duration.keySet()
										.contains(
												((SingletonValueChoice) a).getPredicate()
														.getSignature()))) {
							((IBoundedTemporalRelation) tc)
									.setLowerBound(getMinimalDuration(((SingletonSVValue) ((SingletonValueChoice) a)
											.getValue()).getPredicate().getSignature()));
							long ub = getMaximalDuration(((SingletonSVValue) ((SingletonValueChoice) a)
									.getValue()).getPredicate().getSignature());
							if (ub == Long.MAX_VALUE) {
								((IBoundedTemporalRelation) tc).setUpperBound((long) ((Long.MAX_VALUE - 1)));
							} else {
								((IBoundedTemporalRelation) tc).setUpperBound(ub);
							}

						} else {
							Object lbo = ((SingletonValueChoice) a).getParametricLb();
							Object ubo = ((SingletonValueChoice) a).getParametricUb();

							Data[][] datas = new Data[2][];
							
							if (lbo instanceof Long) {
								((IBoundedTemporalRelation) tc)
										.setLowerBound(getMinimalDuration(((SingletonSVValue) ((SingletonValueChoice) a)
												.getValue()).getPredicate().getSignature()));
							} else {
								((IBoundedTemporalRelation) tc).setLowerBound((Data) lbo);

								datas[0] = ((SingletonValueChoice) a).getParametricLbData();
								((Data) lbo).setDerived(true);
								((Data) lbo).setParentAssertion(a);
								((SingletonValueChoice) a).addElement((Data) lbo);
							}

							if (ubo instanceof Long) {
								long ub = getMaximalDuration(((SingletonSVValue) ((SingletonValueChoice) a)
										.getValue()).getPredicate().getSignature());
								if (ub == Long.MAX_VALUE) {
									((IBoundedTemporalRelation) tc).setUpperBound((long) ((Long.MAX_VALUE - 1)));
								} else {
									((IBoundedTemporalRelation) tc).setUpperBound(ub);
								}
							} else {
								((IBoundedTemporalRelation) tc).setUpperBound((Data) ubo);

								datas[1] = ((SingletonValueChoice) a).getParametricUbData();
								((Data) ubo).setDerived(true);
								((Data) ubo).setParentAssertion(a);
								((SingletonValueChoice) a).addElement((Data) ubo);
							}

							((IBoundedTemporalRelation) tc).setData(datas);
						}

						((SingletonValueChoice) a).setValueDuration(tc);
						((SingletonValueChoice) a).addRelation(tc);

						tc.setDerived(true);
						tc.setParentAssertion(a);
						if (tc.getGenerator() == null) {
							tc.setGenerator(this);
						}
					}
					relToAdd.add(((SingletonValueChoice) a).getValueDuration());
				}
			} else {
				// static intervals: the fixed duration must fit the value duration bounds
				long lb = getMinimalDuration(((SingletonSVValue) ((SingletonValueChoice) a).getValue()).getPredicate()
						.getSignature());
				// Example: a value bounded by [2, 10] on a static interval of length 12 fails the
				// test and rejects the whole list.
				long ub = getMaximalDuration(((SingletonSVValue) ((SingletonValueChoice) a).getValue()).getPredicate()
						.getSignature());
				
				if (!(((((IStaticTimeInterval) ((SingletonValueChoice) a).getTemporalElement())
						.getDuration() <= ub) && (((IStaticTimeInterval) ((SingletonValueChoice) a)
						.getTemporalElement()).getDuration() >= lb))))
				{
					return null;
				}
			}
		}
		// The result is [additions, empty list] when there is something to add, and an empty outer
		// list otherwise, never null except for the static check.
		if (relToAdd.size() > 0) {
			List<List<? extends MetaAssertion>> ret = new ArrayList<List<? extends MetaAssertion>>();
			ret.add( (List<? extends MetaAssertion>) relToAdd );			
			ret.add(new ArrayList());
			return ret;
		}
		return new ArrayList<List<? extends MetaAssertion>>();
	}

	/**
	 * List form of finalizeRetraction: the result is [empty list, retractions], or an empty outer
	 * list when there is nothing to retract.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected List<List<? extends MetaAssertion>> finalizeRetraction(final List<? extends Assertion> ass) {

		ArrayList<TemporalRelation> relToRet = new ArrayList<TemporalRelation>();

		for (Assertion a : ass) {
			if (!(((SingletonValueChoice) a).getTemporalElement() instanceof IStaticTimeInterval)
					&& !((ValueChoice) a).getValue().isUndecided()) {

				relToRet.add(((SingletonValueChoice) a).getValueDuration());
			}
		}
		if (relToRet.size() > 0) {
			List<List<? extends MetaAssertion>> ret = new ArrayList<List<? extends MetaAssertion>>();
			ret.add( new ArrayList());
			ret.add((List<? extends MetaAssertion>) relToRet);
			return ret;
		}

		return new ArrayList<List<? extends MetaAssertion>>();
	}

	/**
	 * List form of finalizeAdditionRetraction: retractions are gathered before additions, and a
	 * static decision in add whose fixed duration violates its bounds makes the call return null
	 * even when the retractions were already collected.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected List<List<? extends MetaAssertion>> finalizeAdditionRetraction(final List<? extends Assertion> add,
			final List<? extends Assertion> ret) {

		ArrayList<TemporalRelation> relToRet = new ArrayList<TemporalRelation>();

		for (Assertion a : ret) {
			if (!(((SingletonValueChoice) a).getTemporalElement() instanceof IStaticTimeInterval)
					&& !((ValueChoice) a).getValue().isUndecided()) {

				relToRet.add(((SingletonValueChoice) a).getValueDuration());
			}
		}

		ArrayList<TemporalRelation> relToAdd = new ArrayList<TemporalRelation>();

		for (Assertion a : add) {
			// Additions follow the same creation, caching and collection steps as the list form of
			// finalizeAddition.
			if (!(((SingletonValueChoice) a).getTemporalElement() instanceof IStaticTimeInterval)) {
				if (!((ValueChoice) a).getValue().isUndecided()
						&& ((SingletonValueChoice) a).getValueDuration() == null) {
					TemporalRelation tc = (TemporalRelation) getDomainManager()
							.createMetaAssertion("DURATION");
					((IBoundedTemporalRelation) tc)
							.setComponentDecision((SingletonValueChoice) a);
					if (value_parametric_duration == null
							|| (!value_parametric_duration.keySet()
									.contains(
											((SingletonValueChoice) a).getPredicate()
													.getSignature()))) {
						((IBoundedTemporalRelation) tc)
								.setLowerBound(getMinimalDuration(((SingletonSVValue) ((SingletonValueChoice) a)
										.getValue()).getPredicate().getSignature()));

						long ub = getMaximalDuration(((SingletonSVValue) ((SingletonValueChoice) a)
								.getValue()).getPredicate().getSignature());
						if (ub == Long.MAX_VALUE) {
							((IBoundedTemporalRelation) tc).setUpperBound((long) ((Long.MAX_VALUE - 1)));
						} else {
							((IBoundedTemporalRelation) tc).setUpperBound(ub);
						}
					} else {
						Object lbo = ((SingletonValueChoice) a).getParametricLb();
						Object ubo = ((SingletonValueChoice) a).getParametricUb();

						Data[][] datas = new Data[2][];
						
						if (lbo instanceof Long) {
							((IBoundedTemporalRelation) tc)
									.setLowerBound(getMinimalDuration(((SingletonSVValue) ((SingletonValueChoice) a)
											.getValue()).getPredicate().getSignature()));
						} else {
							((IBoundedTemporalRelation) tc).setLowerBound((Data) lbo);

							datas[0] = ((SingletonValueChoice) a).getParametricLbData();
							((Data) lbo).setDerived(true);
							((Data) lbo).setParentAssertion(a);
							((SingletonValueChoice) a).addElement((Data) lbo);
						}

						if (ubo instanceof Long) {
							long ub = getMaximalDuration(((SingletonSVValue) ((SingletonValueChoice) a)
									.getValue()).getPredicate().getSignature());
							if (ub == Long.MAX_VALUE) {
								((IBoundedTemporalRelation) tc).setUpperBound((long) ((Long.MAX_VALUE - 1)));
							} else {
								((IBoundedTemporalRelation) tc).setUpperBound(ub);
							}
						} else {
							((IBoundedTemporalRelation) tc).setUpperBound((Data) ubo);
							datas[1] = ((SingletonValueChoice) a).getParametricUbData();
							((Data) ubo).setDerived(true);
							((Data) ubo).setParentAssertion(a);
							((SingletonValueChoice) a).addElement((Data) ubo);
						}

						((IBoundedTemporalRelation) tc).setData(datas);
					}

					((SingletonValueChoice) a).setValueDuration(tc);
					((SingletonValueChoice) a).addRelation(tc);

					tc.setDerived(true);
					tc.setParentAssertion(a);
					if (tc.getGenerator() == null) {
						tc.setGenerator(this);
					}
				}
				relToAdd.add(((SingletonValueChoice) a).getValueDuration());
			} else {
				// static intervals: the fixed duration must fit the value duration bounds
				long lb = getMinimalDuration(((SingletonSVValue) ((SingletonValueChoice) a).getValue()).getPredicate()
						.getSignature());
				long ub = getMaximalDuration(((SingletonSVValue) ((SingletonValueChoice) a).getValue()).getPredicate()
						.getSignature());
				if (!(((((IStaticTimeInterval) ((SingletonValueChoice) a).getTemporalElement())
						.getDuration() <= ub) && (((IStaticTimeInterval) ((SingletonValueChoice) a)
						.getTemporalElement()).getDuration() >= lb)))) {
					return null;
				}
			}

		}

		// Both inner lists are always present once either is non-empty, in the order additions
		// then retractions.
		if (relToAdd.size() > 0 || relToRet.size() > 0) {
			List<List<? extends MetaAssertion>> retrn = new ArrayList<List<? extends MetaAssertion>>();
			retrn.add((List<? extends MetaAssertion>) relToAdd);
			retrn.add((List<? extends MetaAssertion>) relToRet);
			return retrn;
		}

		return new ArrayList<List<? extends MetaAssertion>>();
	}

	/**
	 * Returns true as soon as a decided value cannot unify with the first decision's value;
	 * undecided values never cause a conflict. Without a conflict the answer is the first value's
	 * own inconsistency flag, and a null or empty list gives false.
	 */
	@Override
	public boolean areCumulativeEffectsInconsistent(final ArrayList<ComponentDecision> values,
			final BasicTimeline tl) {
		// all the values must unify with the first one

		if (values != null && values.size() > 0) {
			SingletonSVValue first = (SingletonSVValue) ((SingletonValueChoice) values.get(0)).getValue();

			// A fresh query is created on each call, unlike the shared query field used by
			// computeTimeline.
			DataCompatibility query = (DataCompatibility) parameterReasoner.createElementQuery("UNIFICATION");

			for (int i = 1; i < values.size(); i++) {
				query.setData(((SingletonSVValue) ((SingletonValueChoice) values.get(i)).getValue()).getPredicate(), first.getPredicate());
				parameterReasoner.askQuery(query);
				if (query.getResult() == DataCompatibility.NEVER
						&& !((SingletonSVValue) ((SingletonValueChoice) values.get(i)).getValue()).isUndecided()) {
					return true;
				}
			}

			return first.isInconsistent();
		}
		return false;
	}

	/**
	 * Returns null both when the source has no constrained transitions and when the pair has none.
	 */
	public List<TransitionConstraint> getTransitionConstraints(PredicateSignature from, PredicateSignature to) {
		if (constraint_matrix.get(from) != null) {
			return constraint_matrix.get(from).get(to);
		}
		return null;
	}

	/**
	 * Scans every pair of allowed values for the indexes of from and to. If either is not an
	 * allowed value, x and y stay 0 and the names for pair (0, 0) are returned; a declared pair
	 * without a transition returns null.
	 */
	public String[] getNameTransitionParametersFrom(PredicateSignature from,
			PredicateSignature to) {
		
		int x=0;
		int y=0;
		
		for( int h1 = 0; h1 < allowed_values.length; h1++){
			for( int h2 = 0; h2 < allowed_values.length; h2++){
				if( allowed_values[h1].equals(from) && allowed_values[h2].equals(to) ){
					x = h1;
					y = h2;
				}
			}
		}
		
		return parameter_names_from[ x ][ y ];
		
	}

	/**
	 * Same lookup as getNameTransitionParametersFrom, reading the target-side names.
	 */
	public String[] getNameTransitionParametersTo(PredicateSignature from,
			PredicateSignature to) {
		int x=0;
		int y=0;
		
		for( int h1 = 0; h1 < allowed_values.length; h1++){
			for( int h2 = 0; h2 < allowed_values.length; h2++){
				if( allowed_values[h1].equals(from) && allowed_values[h2].equals(to) ){
					x = h1;
					y = h2;
				}
			}
		}
		
		return parameter_names_to[ x ][ y ];
	}

	/**
	 * A duration of -1 selects the defaults, 1 for the minimum and Long.MAX_VALUE - 1 for the
	 * maximum. The predicate is stored in predicates before the duplicate check, so a repeated
	 * symbol replaces the stored predicate even though the call returns null.
	 */
	@Override
	public Predicate addValue(final String predicate, final Data[] parameters,
			long lb_duration, long ub_duration) {

		// obtain a predicate;
		Predicate P = (Predicate) getParameterManager().createElement("SYMBOLIC_PREDICATE");
		P.setPredicate(predicate, parameters);
		predicates.put(predicate, P);
		P.setLabel("State Variable \"" + getName() + "\" Value");

		long lb = lb_duration;
		long ub = ub_duration;

		if (lb_duration == -1) {
			lb = 1;
		}
		if (ub_duration == -1) {
			ub = Long.MAX_VALUE - 1;
		}

		// Only a value with parameters creates the two parameter maps.
		if (parameters != null && parameters.length > 0) {
			// there are parameters: this implies that the state variable is
			// not a ground state variable;
			if (value_parameter_names == null) {
				value_parameter_names = new HashMap<String, String[]>();
			}

			if (value_parameter_ids == null) {
				value_parameter_ids = new HashMap<String, Integer[]>();
			}
		}

		// the value is not present
		if (!temporary_values.contains(P.getSignature())) {
			// The value's index is its position in temporary_values, which matches the index
			// activate will give it in allowed_values.
			temporary_values.add(P.getSignature());

			allowed_vals_string_indexes.put(predicate, temporary_values.size() - 1);

			// extract the parameters info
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

			// The bounds live in a duration feature that activate reads later; nothing is checked
			// against other values here.
			SingletonValueDuration dur = (SingletonValueDuration) createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.DURATION);
			SingletonSVValue val = new SingletonSVValue(P, this);
			dur.setSVValue(val);
			dur.setMinimum(lb);
			dur.setMaximum(ub);
			ConsistencyFeatures.add(dur);

			return P;
		}
		return null;
	}

	/**
	 * A bound is parametric when it is an IExternalFunction or a Data object; such bounds must be
	 * the trailing entries of parameters_tot and are stripped off. Example: parameters_tot = [x,
	 * y, d] with a Long lower bound and d as the upper bound gives counter_parametric = 1 and the
	 * value parameters [x, y].
	 */
	@Override
	public Predicate addValue(final String predicate, final Data[] parameters_tot,
			Object lb_duration, Object ub_duration, final List<DataConstraint> constraints) {

		boolean parametric_duration = false;

		Predicate P = (Predicate) getParameterManager().createElement("SYMBOLIC_PREDICATE");

		int counter_parametric = 0;

		// what are the duration values?
		long lb = -1;
		long ub = -1;

		// Each parametric bound adds one to the count of trailing entries to strip.
		if (lb_duration instanceof IExternalFunction) {
			parametric_duration = true;
			counter_parametric++;
		}

		if (lb_duration instanceof Data) {
			parametric_duration = true;
			counter_parametric++;
		}

		if (lb_duration instanceof Long) {
			lb = ((Long) lb_duration).longValue();
		}

		if (ub_duration instanceof IExternalFunction) {
			parametric_duration = true;
			counter_parametric++;
		}

		if (ub_duration instanceof Data) {
			parametric_duration = true;
			counter_parametric++;
		}

		if (ub_duration instanceof Long) {
			ub = ((Long) ub_duration).longValue();
		}

		// Any bound left at -1, including a Long equal to -1 or a non-Long bound, takes its
		// default and marks the duration as parametric.
		if (lb == -1) {
			lb = 1;
			parametric_duration = true;
		}

		if (ub == -1) {
			ub = Long.MAX_VALUE - 1;
			parametric_duration = true;
		}

		// the parametric durations are the trailing parameters
		Data[] parameters = new Data[parameters_tot.length - counter_parametric];

		// Copies only the leading non-duration parameters; the stripped ones reach the duration
		// feature through lb_duration and ub_duration.
		for (int i = 0; i < parameters_tot.length - counter_parametric; i++) {
			parameters[i] = parameters_tot[i];
		}

		P.setPredicate(predicate, parameters);

		predicates.put(predicate, P);

		P.setLabel("State Variable \"" + getName() + "\" Value");

		if (parameters != null && parameters.length > 0) {
			// there are parameters: this implies that the state variable is
			// not a ground state variable;
			if (value_parameter_names == null) {
				value_parameter_names = new HashMap<String, String[]>();
			}

			if (value_parameter_ids == null) {
				value_parameter_ids = new HashMap<String, Integer[]>();
			}

		}

		// the value is not present
		if (!temporary_values.contains(P.getSignature())) {
			temporary_values.add(P.getSignature());

			allowed_vals_string_indexes.put(predicate, temporary_values.size() - 1);

			// extract the parameters info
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

			// A fixed duration becomes a plain duration feature; otherwise a parameterized one
			// carrying the constraints is created.
			if (!parametric_duration) {

				SingletonValueDuration dur = (SingletonValueDuration) createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.DURATION);
				SingletonSVValue val = new SingletonSVValue(P, this);
				dur.setSVValue(val);

				dur.setMinimum(lb);
				dur.setMaximum(ub);

				ConsistencyFeatures.add(dur);

			} else {

				ParameterizedSingletonValueDuration dur = (ParameterizedSingletonValueDuration) createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.PARAMETRIC_DURATION);

				SingletonSVValue val = new SingletonSVValue(P, this);
				dur.setSVValue(val);

				// Both the raw bound objects and the numeric defaults are handed to the feature,
				// through different setter overloads.
				dur.setMinimum(lb_duration);
				dur.setMaximum(ub_duration);

				dur.setMinimum(lb);
				dur.setMaximum(ub);

				dur.setConstraints(constraints);

				ConsistencyFeatures.add(dur);

				// Registering the signature here is what sends the finalize methods down the
				// parametric branch and keeps cloneAssertion and instantiateAssertions from
				// initialising predicates of this value.
				if (value_parametric_duration == null) {
					value_parametric_duration = new HashMap<PredicateSignature, ValueDuration>();
				}

				value_parametric_duration.put(P.getSignature(), dur);

			}

			return P;

		}
		return null;
	}

	/**
	 * Same as the String overload, but takes the caller's predicate as is and reads parameter
	 * names and ids from its variables; returns false for a signature already present.
	 */
	@Override
	public boolean addValue(final Predicate predicate, final long lb_duration, final long ub_duration) {

		// The predicate is stored and relabelled before the duplicate check, so a repeated
		// signature still replaces the stored predicate.
		predicates.put(predicate.getSignature().getSymbol(), predicate);

		predicate.setLabel("State Variable \"" + getName() + "\" Value");

		long lb = lb_duration;
		long ub = ub_duration;

		if (lb_duration == -1) {
			lb = 1;
		}
		if (ub_duration == -1) {
			ub = Long.MAX_VALUE - 1;
		}

		if (predicate.getVariables() != null && predicate.getVariables().length > 0) {
			// there are parameters: this implies that the state variable is
			// not a ground state variable;
			if (value_parameter_names == null) {
				value_parameter_names = new HashMap<String, String[]>();
			}

			if (value_parameter_ids == null) {
				value_parameter_ids = new HashMap<String, Integer[]>();
			}
		}

		// the value is not present
		if (!temporary_values.contains(predicate.getSignature())) {
			temporary_values.add(predicate.getSignature());

			allowed_vals_string_indexes.put(predicate.getSignature().getSymbol(),
					temporary_values.size() - 1);

			// extract the parameters info
			String[] names = null;
			Integer[] ids = null;
			if (predicate.getVariables() != null && predicate.getVariables().length > 0) {
				names = new String[predicate.getVariables().length];
				ids = new Integer[predicate.getVariables().length];
				for (int i = 0; i < predicate.getVariables().length; i++) {

					names[i] = predicate.getVariables()[i].getName();
					ids[i] = predicate.getVariables()[i].getId();

				}
				value_parameter_names.put(predicate.getSignature().getSymbol(), names);
				value_parameter_ids.put(predicate.getSignature().getSymbol(), ids);
			}

			SingletonValueDuration dur = (SingletonValueDuration) createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.DURATION);
			SingletonSVValue val = new SingletonSVValue(predicate, this);
			dur.setSVValue(val);
			dur.setMinimum(lb);
			dur.setMaximum(ub);
			ConsistencyFeatures.add(dur);

			return true;
		}
		return false;
	}

	/**
	 * Bounds are parametric when they are AssignableObject or Data; unlike the String overload, no
	 * parameters are stripped from the predicate.
	 */
	@Override
	public boolean addValue(final Predicate predicate, final Object lb_duration, final Object ub_duration,
			final List<DataConstraint> constraints) {

		predicates.put(predicate.getSignature().getSymbol(), predicate);

		predicate.setLabel("State Variable \"" + getName() + "\" Value");

		boolean parametric_duration = false;

		// what are the duration values?
		long lb = -1;
		long ub = -1;

		if (lb_duration instanceof AssignableObject) {
			parametric_duration = true;
		}

		if (lb_duration instanceof Data) {
			parametric_duration = true;
		}

		if (lb_duration instanceof Long) {
			lb = ((Long) lb_duration).longValue();
		}

		if (ub_duration instanceof AssignableObject) {
			parametric_duration = true;
		}

		if (ub_duration instanceof Data) {
			parametric_duration = true;
		}

		if (ub_duration instanceof Long) {
			ub = ((Long) ub_duration).longValue();
		}

		// As in the String overload, a bound that is not a Long, or a Long equal to -1, takes its
		// default and marks the duration as parametric.
		if (lb == -1) {
			lb = 1;
			parametric_duration = true;
		}

		if (ub == -1) {
			ub = Long.MAX_VALUE - 1;
			parametric_duration = true;
		}

		if (predicate.getVariables() != null && predicate.getVariables().length > 0) {
			// there are parameters: this implies that the state variable is
			// not a ground state variable;
			if (value_parameter_names == null) {
				value_parameter_names = new HashMap<String, String[]>();
			}

			if (value_parameter_ids == null) {
				value_parameter_ids = new HashMap<String, Integer[]>();
			}

		}

		// the value is not present
		if (!temporary_values.contains(predicate.getSignature())) {
			temporary_values.add(predicate.getSignature());

			allowed_vals_string_indexes.put(predicate.getSignature().getSymbol(),
					temporary_values.size() - 1);

			// extract the parameters info
			String[] names = null;
			Integer[] ids = null;
			if (predicate.getVariables() != null && predicate.getVariables().length > 0) {
				names = new String[predicate.getVariables().length];
				ids = new Integer[predicate.getVariables().length];
				for (int i = 0; i < predicate.getVariables().length; i++) {

					names[i] = predicate.getVariables()[i].getName();

					ids[i] = predicate.getVariables()[i].getId();

				}
				value_parameter_names.put(predicate.getSignature().getSymbol(), names);
				value_parameter_ids.put(predicate.getSignature().getSymbol(), ids);
			}

			if (!parametric_duration) {
				SingletonValueDuration dur = (SingletonValueDuration) createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.DURATION);
				SingletonSVValue val = new SingletonSVValue(predicate, this);
				dur.setSVValue(val);

				dur.setMinimum(lb);
				dur.setMaximum(ub);

				ConsistencyFeatures.add(dur);

			} else {

				ParameterizedSingletonValueDuration dur = (ParameterizedSingletonValueDuration) createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.PARAMETRIC_DURATION);

				SingletonSVValue val = new SingletonSVValue(predicate, this);
				dur.setSVValue(val);

				dur.setMinimum(lb_duration);
				dur.setMaximum(ub_duration);

				dur.setMinimum(lb);
				dur.setMaximum(ub);

				dur.setConstraints(constraints);

				ConsistencyFeatures.add(dur);

				if (value_parametric_duration == null) {
					value_parametric_duration = new HashMap<PredicateSignature, ValueDuration>();
				}

				value_parametric_duration.put(predicate.getSignature(), dur);

			}

			return true;

		}
		return false;
	}

	/**
	 * Both values must already be registered with addValue, since their predicates are looked up
	 * by symbol.
	 */
	@Override
	public TransitionConstraint setTransitionConstraint(final String from, final String to,
			final DataConstraint... constraints) {
		ParameterizedTransitionConstraint tc = (ParameterizedTransitionConstraint) createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.TRANSITION);

		Predicate p_from = predicates.get(from);
		Predicate p_to = predicates.get(to);

		SingletonSVValue val_from = new SingletonSVValue(p_from, this);
		SingletonSVValue val_to = new SingletonSVValue(p_to, this);

		tc.setFrom(val_from);
		tc.setTo(val_to);

		// Supplying constraints makes activate record this transition in constraint_matrix and
		// lets checkTransition evaluate it.
		tc.setConstraints(constraints);

		ConsistencyFeatures.add(tc);
		return tc;
	}

	/**
	 * Same as the previous overload, with solver-specific knowledge also attached to the source
	 * and target sides of the transition.
	 */
	@Override
	public TransitionConstraint setTransitionConstraint(final String from, final String to,
			final Object transaction_ssk, Object to_ssk, final DataConstraint... constraints) {

		ParameterizedTransitionConstraint tc = (ParameterizedTransitionConstraint) createConsistencyFeature(SingletonStateVariableConsistencyFeatureType.TRANSITION);

		Predicate p_from = predicates.get(from);
		Predicate p_to = predicates.get(to);

		tc.setFromSolverSpecificKnowledge(transaction_ssk);
		tc.setToSolverSpecificKnowledge(to_ssk);

		SingletonSVValue val_from = new SingletonSVValue(p_from, this);
		SingletonSVValue val_to = new SingletonSVValue(p_to, this);
		tc.setFrom(val_from);
		tc.setTo(val_to);

		tc.setConstraints(constraints);

		ConsistencyFeatures.add(tc);

		return tc;
	}

	/**
	 * Produces behaviors in three modes. Each pulse of the pattern refers to the timeline value at
	 * the last index of its transition references. Every value array has four slots: undecided
	 * flag, inconsistent flag, predicate name, and parameter data. Any other type returns null.
	 */
	@Override
	protected Behavior[] computeBehaviors(final Timeline tl, final Behavior pattern, final int type,
			final IProblemSolution solution) {

		// Bound mode returns two behaviors, the first with parameter lower bounds and the second
		// with upper bounds.
		if (type == BasicComponent.EST_LB_UB || type == BasicComponent.LST_LB_UB) {

			LinkedList<Long> pattern_pulses = ((PiecewiseConstantBehavior) pattern).getPulsesList();
			LinkedList<int[]> pattern_transitions = ((PiecewiseConstantBehavior) pattern).getReferences();

			List<Value> tl_values = tl.getValues();

			StateVariableBehavior beh_lb = new StateVariableBehavior();
			StateVariableBehavior beh_ub = new StateVariableBehavior();

			for (int k = 0; k < pattern_pulses.size(); k++) {

				SingletonSVValue val = (SingletonSVValue) tl_values.get((pattern_transitions.get(k))[pattern_transitions
						.get(k).length - 1]);

				// Slots 2 and 3 stay null for undecided or inconsistent values, and slot 3 also
				// for values without parameters.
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

				if (!val.isUndecided() && !val.isInconsistent()) {

					value_min[2] = val.getPredicate().getName();
					value_max[2] = val.getPredicate().getName();

					if (val.getPredicate().getVariables() != null
							&& val.getPredicate().getVariables().length > 0) {

						Data[] data = val.getPredicate().getVariables();
						Object[] data_min_vals = new Object[data.length];
						Object[] data_max_vals = new Object[data.length];

						for (int i = 0; i < data.length; i++) {

							// One BOUNDS query per variable; lb goes into the lower behavior and
							// ub into the upper one.
							DataBounds bounds = (DataBounds) parameterReasoner
									.createElementQuery("BOUNDS");
							bounds.setData(data[i]);
							parameterReasoner.askQuery(bounds);

							data_min_vals[i] = (Object) bounds.getLb();

							data_max_vals[i] = (Object) bounds.getUb();

						}
						value_min[3] = data_min_vals;
						value_max[3] = data_max_vals;
					}

				}

				beh_lb.add(pattern_pulses.get(k), value_min, ((PiecewiseConstantBehavior) pattern)
						.getTransitionsAt(k));
				beh_ub.add(pattern_pulses.get(k), value_max, ((PiecewiseConstantBehavior) pattern)
						.getTransitionsAt(k));

			}// for over the history of the pattern behavior

			return new Behavior[] { beh_lb, beh_ub };
		} else if (type == BasicComponent.EST_VALUES || type == BasicComponent.LST_VALUES) {

			// Values mode returns one behavior per combination of possible values of the distinct
			// predicates met on the timeline.
			LinkedList<Long> pattern_pulses = ((PiecewiseConstantBehavior) pattern).getPulsesList();
			LinkedList<int[]> pattern_transitions = ((PiecewiseConstantBehavior) pattern).getReferences();

			List<Value> tl_values = tl.getValues();

			// Each distinct predicate gets an index on first sight, and index_in_permutation
			// records that index for each pulse; undecided and inconsistent pulses keep null
			// there.
			HashMap<Element, Integer> preds_al = new HashMap<Element, Integer>();

			Integer[] index_in_permutation = new Integer[pattern_pulses.size()];

			int counter = 0;

			for (int k = 0; k < pattern_pulses.size(); k++) {

				SingletonSVValue val = (SingletonSVValue) tl_values.get(pattern_transitions.get(k)[pattern_transitions
						.get(k).length - 1]);
				if ((!val.isUndecided()) && (!val.isInconsistent())) {
					if (!preds_al.containsKey(val.getPredicate())) {
						preds_al.put(val.getPredicate(), counter);
						index_in_permutation[k] = counter;
						counter++;
					} else {
						index_in_permutation[k] = preds_al.get(val.getPredicate());
					}
				}
			}

			// Each distinct predicate is then queried for its possible values.
			Element[] pars = preds_al.keySet().toArray(new Element[preds_al.size()]);

			Object[][] values_parameters = new Object[pars.length][];

			DataValues dataQuery;

			// now get the values for each element

			dataQuery = (DataValues) domainManager.getDataManager().createElementQuery("VALUES");

			for (int i = 0; i < pars.length; i++) {
				dataQuery.setData((Data) pars[i]);
				domainManager.getDataManager().askQuery(dataQuery);

				ArrayList<Object> values = new ArrayList<Object>();

				Iterator<?> iterator = dataQuery.getIterator();

				while (iterator.hasNext()) {
					Object o = iterator.next();
					values.add(o);
				}

				values_parameters[i] = values.toArray(new Object[values.size()]);
			}

			// building the cartesian product of the values of the parameters

			ArrayList<ArrayList<?>> combinations = new ArrayList<ArrayList<?>>();
			// Example: two distinct predicates with 2 and 3 possible values give 6 combinations
			// and so 6 behaviors.
			get_permutations(values_parameters, 0, new ArrayList<Object>(), combinations);

			StateVariableBehavior[] new_behs = new StateVariableBehavior[combinations.size()];

			// now for each combination, build a behavior
			for (int i = 0; i < combinations.size(); i++) {

				new_behs[i] = new StateVariableBehavior();
				StateVariableBehavior beh = new_behs[i];

				for (int k = 0; k < pattern_pulses.size(); k++) {

					int[] tl_indexes = ((PiecewiseConstantBehavior) pattern).getTransitionsAt(k);

					int tl_reference = tl_indexes[tl_indexes.length - 1];

					SingletonSVValue val = (SingletonSVValue) tl_values.get(tl_reference);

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

					if (!val.isUndecided() && !val.isInconsistent()) {
						value[2] = val.getPredicate().getName();

						if (val.getPredicate().getVariables() != null) {

							// Slot 3 receives the value that combination i picked for this pulse's
							// predicate.
							value[3] = combinations.get(i).get(index_in_permutation[k]);

						}
					}

					beh.add(pattern_pulses.get(k), value,
							((PiecewiseConstantBehavior) pattern).getTransitionsAt(k));

				}
			}

			return new_behs;
		} else if (type == BasicComponent.SOLUTION_POLICY) {
			// Solution mode returns a single behavior whose slot 3 holds the value the solution
			// gives each decided predicate.
			LinkedList<Long> pattern_pulses = ((PiecewiseConstantBehavior) pattern).getPulsesList();

			List<Value> tl_values = tl.getValues();

			StateVariableBehavior behavior = new StateVariableBehavior();

			for (int k = 0; k < pattern_pulses.size(); k++) {

				int[] tl_indexes = ((PiecewiseConstantBehavior) pattern).getTransitionsAt(k);

				int tl_reference = tl_indexes[tl_indexes.length - 1];

				SingletonSVValue val = (SingletonSVValue) tl_values.get(tl_reference);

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

				if (!val.isUndecided() && !val.isInconsistent()) {
					value[2] = val.getPredicate().getName();

					if (val.getPredicate().getVariables() != null) {

						value[3] = solution.getValue(val.getPredicate());

					}
				}

				behavior.add(pattern_pulses.get(k), value,
						((PiecewiseConstantBehavior) pattern).getTransitionsAt(k));

			}

			return new Behavior[] { behavior };

		}

		// Only the five behavior types handled above produce a result.
		return null;
	}

	/**
	 * Two passes: the first counts decisions by kind and decided predicates so each kind can be
	 * created in one batch; the second fills the new decisions in the original order. Static and
	 * plain decisions share regular predicates while symbolic ones use symbolic predicates, and
	 * the counters must advance exactly as in the first pass.
	 */
	@Override
	public List<Assertion> cloneAssertion(final List<? extends Assertion> as,
			final Map<? extends Element, ? extends Element> matching) {

		List<Assertion> new_ass = new ArrayList<Assertion>();

		int counter_static = 0;
		int counter_real = 0;
		int counter_symb = 0;

		int counter_pred = 0;
		int counter_symb_pred = 0;

		for (Assertion a : as) {

			if (a.getType().equals(SingletonStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)) {
				counter_static++;
				if (!((ValueChoice) a).getValue().isUndecided()) {
					counter_pred++;
				}
			} else if (a.getType().equals(
					SingletonStateVariableComponentDecisionType.VALUE_CHOICE)) {
				counter_real++;
				if (!((ValueChoice) a).getValue().isUndecided()) {
					counter_pred++;
				}
			} else {
				counter_symb++;
				if (!((ValueChoice) a).getValue().isUndecided()) {
					counter_symb_pred++;
				}
			}
		}

		Assertion[] statics = null;
		Assertion[] reals = null;
		Assertion[] symbs = null;

		// Batches are created only for kinds that occur, so the corresponding array stays null
		// otherwise.
		if (counter_static > 0) {
			statics = createAssertion(
					SingletonStateVariableComponentDecisionType.STATIC_VALUE_CHOICE, counter_static);
		}

		if (counter_real > 0) {
			reals = createAssertion(SingletonStateVariableComponentDecisionType.VALUE_CHOICE, counter_real);
		}

		if (counter_symb > 0) {
			symbs = createAssertion(
					SingletonStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE, counter_symb);
		}

		Element[] predicates = null;

		if (counter_pred > 0) {
			predicates = getDomainManager().getDataManager().createElement("PREDICATE",
					counter_pred);
		}

		Element[] symb_predicates = null;

		if (counter_symb_pred > 0) {
			symb_predicates = getDomainManager().getDataManager().createElement(
					"SYMBOLIC_PREDICATE", counter_symb_pred);
		}

		counter_static = 0;
		counter_real = 0;
		counter_symb = 0;

		counter_pred = 0;
		counter_symb_pred = 0;

		Assertion new_as;

		for (Assertion a : as) {

			new_as = null;

			// Static decisions also copy the from and to occurrences of their static interval.
			if (a.getType().equals(SingletonStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)) {
				new_as = statics[counter_static];
				counter_static++;

				((IStaticTimeInterval) ((ComponentDecision) new_as).getTemporalElement())
						.setFromOccurrence(((IStaticTimeInterval) ((ComponentDecision) a)
								.getTemporalElement()).getFromOccurrence());
				((IStaticTimeInterval) ((ComponentDecision) new_as).getTemporalElement())
						.setToOccurrence(((IStaticTimeInterval) ((ComponentDecision) a)
								.getTemporalElement()).getToOccurrence());

			}

			if (a.getType().equals(SingletonStateVariableComponentDecisionType.VALUE_CHOICE)) {
				new_as = reals[counter_real];
				counter_real++;
			}

			if (a.getType().equals(SingletonStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE)) {
				new_as = symbs[counter_symb];
				counter_symb++;
			}

			// Label and solver-specific knowledge are copied for every decision, decided or not.
			new_as.setLabel(a.getLabel());

			new_as.setSolverSpecificKnowledge(a.getSolverSpecificKnowledge());
			new_as.setParametricSolverSpecificKnowledge(a.getParametricSolverSpecificKnowledge());

			if (!((ValueChoice) a).getValue().isUndecided()) {

				Object[] pattern = null;

				// A pattern array is allocated only when some variable is constant; non-constant
				// slots stay null.
				for (int k = 0; k < ((ValueChoice) a).getPredicate().getVariables().length; k++) {
					if (((ValueChoice) a).getPredicate().getVariables()[k].isConstant()) {
						pattern = new Object[((ValueChoice) a).getPredicate().getVariables().length];
						break;
					}
				}

				if (pattern != null) {
					for (int k = 0; k < ((ValueChoice) a).getPredicate().getVariables().length; k++) {
						if (((ValueChoice) a).getPredicate().getVariables()[k].isConstant()) {
							pattern[k] = ((ValueChoice) a).getPredicate().getVariables()[k]
									.getValue();
						}
					}
				}

				// Symbolic decisions draw from the symbolic predicate batch, and the others from
				// the regular one.
				if (a.getType().equals(SingletonStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE)) {

					if (pattern == null) {
						((SingletonValueChoice) new_as).setValue(((SVValue) ((ValueChoice) a)
								.getValue()).getSignature().getSymbol(),
								(Predicate) symb_predicates[counter_symb_pred]);
					} else {
						((SingletonValueChoice) new_as).setValue(((SVValue) ((ValueChoice) a)
								.getValue()).getSignature().getSymbol(), pattern,
								(Predicate) symb_predicates[counter_symb_pred]);
					}

					counter_symb_pred++;
				}

				else {
					if (pattern == null) {
						((SingletonValueChoice) new_as).setValue(((SVValue) ((ValueChoice) a)
								.getValue()).getSignature().getSymbol(),
								(Predicate) predicates[counter_pred]);
					} else {
						((SingletonValueChoice) new_as).setValue(((SVValue) ((ValueChoice) a)
								.getValue()).getSignature().getSymbol(), pattern,
								(Predicate) predicates[counter_pred]);
					}

					counter_pred++;
				}

			} else {
				((ValueChoice) new_as).setValue(); // just set to undecided
			}

			Element[] scope = a.getScope();

			Element[] new_scope = new Element[scope.length];

			for (int j = 0; j < scope.length; j++) {
				// With a matching map, scope elements are replaced by their matches, and an
				// element with no entry becomes null; without a map the scope is copied as is.
				if (matching != null) {
					new_scope[j] = matching.get(scope[j]);
				} else {
					new_scope[j] = scope[j];
				}
			}

			new_as.setScope(new_scope);

			new_ass.add(new_as);

		}

		// Only predicates of values without a parametric duration are passed to initData.
		List<Element> to_init = new ArrayList<Element>();

		if (predicates != null) {
			for (Element p : predicates) {
				if (isParametricDuration(((Predicate) p).getSignature()) == null) {
					to_init.add(p);
				}

			}
		}

		if (symb_predicates != null) {
			for (Element p : symb_predicates) {
				if (isParametricDuration(((Predicate) p).getSignature()) == null) {
					to_init.add(p);
				}

			}
		}

		getDomainManager().getDataManager().initData(to_init);

		return new_ass;

	}

	/**
	 * Like cloneAssertion, but anything that is not static, symbolic decisions included, becomes a
	 * plain value decision with a regular predicate, and the label is copied only for decided
	 * decisions.
	 */
	@Override
	public List<Assertion> instantiateAssertions(final List<? extends Assertion> as,
			final Map<? extends Element, ? extends Element> correspondance) {

		List<Assertion> new_ass = new ArrayList<Assertion>();

		int counter_static = 0;
		int counter_real = 0;

		int counter_pred = 0;

		for (Assertion a : as) {
			if (a.getType().equals(SingletonStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)) {
				counter_static++;
			} else {
				counter_real++;
			}

			// Every decided decision consumes one predicate from the batch, in order.
			if (!((ValueChoice) a).getValue().isUndecided()) {
				counter_pred++;
			}
		}

		Assertion[] statics = null;
		Assertion[] reals = null;

		if (counter_static > 0) {
			statics = createAssertion(
					SingletonStateVariableComponentDecisionType.STATIC_VALUE_CHOICE, counter_static);
		}

		if (counter_real > 0) {
			reals = createAssertion(SingletonStateVariableComponentDecisionType.VALUE_CHOICE, counter_real);
		}

		Element[] predicates = null;

		if (counter_pred > 0) {
			predicates = getDomainManager().getDataManager().createElement("PREDICATE",
					counter_pred);
		}

		counter_static = 0;
		counter_real = 0;

		counter_pred = 0;

		Assertion new_as;

		for (Assertion a : as) {
			new_as = null;

			if (a.getType().equals(SingletonStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)) {
				new_as = statics[counter_static];
				counter_static++;

				((IStaticTimeInterval) ((ComponentDecision) new_as).getTemporalElement())
						.setFromOccurrence(((IStaticTimeInterval) ((ComponentDecision) a)
								.getTemporalElement()).getFromOccurrence());
				((IStaticTimeInterval) ((ComponentDecision) new_as).getTemporalElement())
						.setToOccurrence(((IStaticTimeInterval) ((ComponentDecision) a)
								.getTemporalElement()).getToOccurrence());

			}

			// Every non-static decision takes the next plain value decision from the batch.
			if (!a.getType().equals(SingletonStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)) {
				new_as = reals[counter_real];
				counter_real++;
			}

			new_as.setSolverSpecificKnowledge(a.getSolverSpecificKnowledge());
			new_as.setParametricSolverSpecificKnowledge(a.getParametricSolverSpecificKnowledge());

			if (!((ValueChoice) a).getValue().isUndecided()) {

				Object[] pattern = null;

				for (int k = 0; k < ((ValueChoice) a).getPredicate().getVariables().length; k++) {
					if (((ValueChoice) a).getPredicate().getVariables()[k].isConstant()) {
						pattern = new Object[((ValueChoice) a).getPredicate().getVariables().length];
						break;
					}
				}

				if (pattern != null) {
					for (int k = 0; k < ((ValueChoice) a).getPredicate().getVariables().length; k++) {
						if (((ValueChoice) a).getPredicate().getVariables()[k].isConstant()) {
							pattern[k] = ((ValueChoice) a).getPredicate().getVariables()[k]
									.getValue();
						}
					}
				}

				if (pattern == null) {
					((SingletonValueChoice) new_as).setValue(((SVValue) ((ValueChoice) a).getValue())
							.getSignature().getSymbol(), (Predicate) predicates[counter_pred]);
				} else {
					((SingletonValueChoice) new_as).setValue(((SVValue) ((ValueChoice) a).getValue())
							.getSignature().getSymbol(), pattern, (Predicate) predicates[counter_pred]);
				}
				new_as.setLabel(a.getLabel());
				counter_pred++;

			} else {
				((ValueChoice) new_as).setValue(); // just set to undecided
			}

			Element[] scope = a.getScope();

			Element[] new_scope = new Element[scope.length];

			for (int j = 0; j < scope.length; j++) {
				if (correspondance != null) {
					new_scope[j] = correspondance.get(scope[j]);
				} else {
					new_scope[j] = scope[j];
				}
			}

			new_as.setScope(new_scope);

			new_ass.add(new_as);

		}

		// Only predicates of values without a parametric duration are passed to initData.
		List<Element> to_init = new ArrayList<Element>();

		if (predicates != null) {
			for (Element p : predicates) {
				if (isParametricDuration(((Predicate) p).getSignature()) == null) {
					to_init.add(p);
				}
			}
		}

		getDomainManager().getDataManager().initData(to_init);

		return new_ass;

	}

	/**
	 * Recursive cartesian product: output works as a stack that each level extends and then trims.
	 * Example: [[1, 2], [a]] gives [1, a] and [2, a]. An empty outer array gives one empty
	 * combination, and an empty row gives none.
	 */
	private static void get_permutations(final Object[][] array, final int index,
			final ArrayList<Object> output, final ArrayList<ArrayList<?>> ret) {

		if (index == array.length) {
			// A clone is stored because output keeps changing as the recursion unwinds.
			ret.add((ArrayList<?>) output.clone());
		} else {
			for (int i = 0; i < array[index].length; i++) {
				output.add(array[index][i]);
				get_permutations(array, index + 1, output, ret);
				output.remove(output.size() - 1);
			}
		}
	}

	/**
	 * Always returns false.
	 */
	@Override
	public boolean importSolution(final Solution s, final SolutionImportPolicy policy,
			final Map<ReasonerEntity, ReasonerEntity> matching) {

		return false;
	}

	/**
	 * An undecided side yields an empty array, meaning nothing needs enforcing; different
	 * signatures yield null, meaning the two cannot unify. Otherwise parameters are compared
	 * position by position, returning null on a clash of known values and adding DATA_EQUALS
	 * relations where one side is constant. Example: a constant 3 against a non-symbolic variable
	 * yields the relation variable = 3.
	 */
	@Override
	public Relation[] getUnifyRelations(final ComponentDecision decision_1,
			final ComponentDecision decision_2) {

		ValueChoice a1 = (ValueChoice) decision_1;
		ValueChoice a2 = (ValueChoice) decision_2;

		if (decision_1.getValue().isUndecided() || decision_2.getValue().isUndecided()) {
			return new Relation[0];
		}

		if (!a1.getPredicate().getSignature().equals(a2.getPredicate().getSignature())) {
			return null;
		}

		// sono corrispondenti
		ArrayList<Relation> ret = new ArrayList<Relation>();

		Data[] d1 = a1.getPredicate().getVariables();
		Data[] d2 = a2.getPredicate().getVariables();

		for (int i = 0; i < d1.length; i++) {
			// Assignable objects reject only when both sides hold values and those values differ.
			if (d1[i] instanceof AssignableObject) {
				if (d2[i] instanceof AssignableObject && d1[i].getValue() != null
						&& d2[i].getValue() != null) {
					if (!d1[i].getValue().equals(d2[i].getValue())) {
						return null;
					}
				}
			} else if (d1[i].isConstant()) {
				// Two constants must be equal; a constant against a symbolic variable adds
				// nothing.
				if (d2[i].isConstant()) {
					if (!d1[i].getValue().equals(d2[i].getValue())) {
						return null;
					}
				} else if (!d2[i].isSymbolic()) {
					DataRelation dr1 = (DataRelation) getDomainManager().createMetaAssertion(
							"DATA_EQUALS");
					dr1.setTerms(d2[i], d1[i].getValue());
					ret.add(dr1);
				}
			} else if (d1[i].isSymbolic()) {

			} else {
				// A plain variable against a constant is bound to that constant, and two plain
				// variables add nothing.
				if (d2[i].isConstant()) {
					DataRelation dr1 = (DataRelation) getDomainManager().createMetaAssertion(
							"DATA_EQUALS");
					dr1.setTerms(d1[i], d2[i].getValue());
					ret.add(dr1);
				}
			}
		}

		return (Relation[]) ret.toArray(new Relation[ret.size()]);
	}

	/**
	 * Removes from the reasoners what this component created, then clears its tables. It reads
	 * allowed_values, so it needs a completed activation.
	 */
	@Override
	public boolean dispose() {

		ArrayList<DataConstraint> constraints = new ArrayList<DataConstraint>();
		ArrayList<Predicate> predicates = new ArrayList<Predicate>();
		ArrayList<TemporalAssertion> t_constraints = new ArrayList<TemporalAssertion>();
		ArrayList<TemporalElement> t_elements = new ArrayList<TemporalElement>();

		// Only transition features contribute constraints, guards and temporal elements.
		for (ConsistencyFeature cf : getConsistencyFeatures()) {
			if (cf instanceof ParameterizedTransitionConstraint) {

				if (((ParameterizedTransitionConstraint) cf).getConstraints() != null) {
					for (DataConstraint dc : ((ParameterizedTransitionConstraint) cf)
							.getConstraints()) {
						constraints.add(dc);
					}
				}

				// Transition points and value intervals are collected only when temporal guards
				// are present.
				if (((ParameterizedTransitionConstraint) cf).getTemporalGuards() != null) {
					for (TemporalAssertion ta : ((ParameterizedTransitionConstraint) cf)
							.getTemporalGuards()) {
						t_constraints.add(ta);
					}

					if (((TransitionConstraint) cf).getTransitionPoint() != null) {
						t_elements.add(((TransitionConstraint) cf).getTransitionPoint());
					}

					if (((TransitionConstraint) cf).getValueInterval() != null) {
						t_elements.add(((TransitionConstraint) cf).getValueInterval());
					}

				}

				if (((ParameterizedTransitionConstraint) cf).getDataGuards() != null) {
					for (DataConstraint dc : ((ParameterizedTransitionConstraint) cf)
							.getDataGuards()) {
						constraints.add(dc);
					}
				}
			}
		}// for

		if (constraints.size() > 0) {
			parameterReasoner.deleteAssertion(constraints);
		}

		if (t_constraints.size() > 0) {
			temporalReasoner.deleteAssertion(t_constraints);
		}

		if (t_elements.size() > 0) {
			temporalReasoner.deleteElement(t_elements);
		}

		for (Predicate p : this.predicates.values()) {
			predicates.add(p);
		}

		// Predicates are removed from the reasoner before the local predicates map is cleared.
		parameterReasoner.deleteElement(predicates);

		for (PredicateSignature sign : allowed_values) {
			parameterReasoner.removeDataType(sign);
		}

		// Tables built by activate are dropped, and the consistency features are cleared below, so
		// the component must be given values again before reuse.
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

	/**
	 * Each of the methods below returns null.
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
	public List<Element> assignVariables(List<? extends Element> els, List<Object> o) {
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
 * Returns a fixed descriptive string.
 */
public static String getVersion(){

		
		return new String ("State Variable v3.0 20/07/2013");
	}
	


	/**
	 * Each of these returns the fully qualified names of the enumeration types this component
	 * declares for its elements, assertions, queries and consistency features.
	 */
	public static String[] getAllElementEnumerations(){
		return new String[]{
		"esa.esoc.hso.osa.apsi.trf.kernel.component.DefaultTimelineExtractionProcedure"
		};
	}

	public static String[] getAllAssertionEnumerations(){
		return new String[]{
			"esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.SingletonStateVariableComponentDecisionType"
		};
		}
	
	public static String[] getAllElementQueryEnumerations(){
		return new String[]{
		
		"esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineDefaultQueryTypes"
		};
			}


	public static String[] getAllConsistencyFeatureEnumerations(){
		return new String[]{
		
			"esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.SingletonStateVariableConsistencyFeatureType"
		};
			}

	/**
	 * Rejects a transition only when both ends are constant or singleton, constrained transitions
	 * exist for the pair, and none of them has all its data constraints evaluate true on the
	 * actual variables. Every other case returns true.
	 */
	@Override
	protected boolean checkTransition(final Predicate from, final Predicate to) {
		// transitions between values without parameters are always enabled
		if (from.getVariables().length == 0 && to.getVariables().length == 0) {
			return true;
		}

		List<TransitionConstraint> tcs = getTransitionConstraints(from.getSignature(),
				to.getSignature());

		if (tcs == null) {// enabled
			return true;
		}

		// A source or target that is neither constant nor singleton cannot be evaluated here, so
		// the transition is allowed.
		if (!from.isConstant() && !from.isSingleton()) {
			return true;
		}

		if (!to.isConstant() && !to.isSingleton()) {
			return true;
		}

		// evaluate the constraints of each transition on the constants of from and to
		boolean exists_transition_all_verified = false;
		boolean all_verified;

		// The result is an OR over transitions and an AND over each transition's constraints.
		for (TransitionConstraint tc : tcs) {

			all_verified = true;

			for (DataConstraint dc : ((ParameterizedTransitionConstraint) tc).getConstraints()) {

				// map the constraint parameters onto the variables of the from and to predicates
				HashMap<Element, Element> e_correspondence = new HashMap<Element, Element>();

				// Each element referred to by the transition's source value is mapped by position
				// to the variable of the actual source predicate; the target side is mapped the
				// same way.
				if (tc.getFrom().getElementsToBeDeleted() != null) {

					for (int k = 0; k < tc.getFrom().getElementsToBeDeleted().length; k++) {
						if (tc.getFrom().getElementsToBeDeleted()[k].getReferredElements() != null) {
							for (int k2 = 0; k2 < tc.getFrom().getElementsToBeDeleted()[k]
									.getReferredElements().length; k2++) {

								e_correspondence.put(tc.getFrom().getElementsToBeDeleted()[k]
										.getReferredElements()[k2], from.getVariables()[k2]);
							}
						}

					}
				}

				if (tc.getTo().getElementsToBeDeleted() != null) {

					for (int k = 0; k < tc.getTo().getElementsToBeDeleted().length; k++) {
						if (tc.getTo().getElementsToBeDeleted()[k].getReferredElements() != null) {
							for (int k2 = 0; k2 < tc.getTo().getElementsToBeDeleted()[k]
									.getReferredElements().length; k2++) {

								e_correspondence.put(tc.getTo().getElementsToBeDeleted()[k]
										.getReferredElements()[k2], to.getVariables()[k2]);
							}
						}

					}
				}

				// A scope element with no mapping is passed to evaluate as null.
				Element[] this_pars = dc.getScope();
				Element[] pars = new Element[this_pars.length];

				for (int i = 0; i < this_pars.length; i++) {
					pars[i] = e_correspondence.get(this_pars[i]);
				}

				if (!dc.evaluate(pars)) {
					all_verified = false;
				}
			}

			// One fully satisfied transition is enough; the loop still evaluates the remaining
			// ones.
			if (all_verified) {
				exists_transition_all_verified = true;
			}

		}
		return exists_transition_all_verified;
	}

}
