/*
 * Models a state variable whose values are plain symbols without parameters, for a timeline-based
 * reasoning framework. The addValue, setTransitionConstraint and setDurationBounds calls append
 * duration and transition consistency features. activate, also reached through init, turns those
 * features into per-value duration arrays, a successor matrix, shortest paths with minimal
 * lengths, and enumerated value paths with summed duration bounds and transition choices. At
 * solving time, the finalize methods attach or collect one DURATION relation per decided,
 * non-static value choice, computeTimeline folds the decisions over each transition into one
 * value, and computeBehaviors turns the timeline into piecewise-constant behaviors. Values must be
 * added before activate runs, and dispose releases reasoner elements and clears the tables that
 * activate built.
 */
package esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.SVValue;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariableBehavior;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariableComponentRuntimeException;
import esa.esoc.hso.osa.apsi.components.statevariable.TransitionConstraint;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicComponent;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.PiecewiseConstantBehavior;
import esa.esoc.hso.osa.apsi.trf.framework.data.IExternalFunction;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Behavior;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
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
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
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
 * Ground state variable
 *
 *
 */
public class GroundStateVariable extends StateVariable {
	/**matrix representing shortest_path between any two couple of values*/
	private int[][] shortest_path_matrix;

	protected boolean active = false;

	protected boolean propagation_active = false;

	protected boolean valid_timeline = false;
	protected boolean valid_behavior = false;

	/**
	 * Temporal constraints between value choices
	 */
	protected ArrayList<Relation> TemporalAssertions;

	protected boolean propagated = false;

	//decide if we are restricted to binary state variables
	protected boolean binary = true;

	//temporary values
	private ArrayList<PredicateSignature> temporary_values = new ArrayList<PredicateSignature>();

	private Logger log = LoggerFactory.getLogger(this.getClass());




	/**
	 * Default constructor
	 * @param domain
	 */
	public GroundStateVariable(DomainManager domain){
		// Passes GroundStateVariableComponentDecisionType as the only decision type family, and
		// GroundStateVariableConsistencyFeatureType as the consistency-feature family, to the
		// superclass constructor. The createAssertion and createConsistencyFeature calls below use
		// constants of these two enums.
		super(domain, new Class[]{ GroundStateVariableComponentDecisionType.class } ,GroundStateVariableConsistencyFeatureType.class);
	}

	@Override
	public boolean init() {
		// Runs the full activation. A false from activate is reported straight back to the caller;
		// activate returns false for duplicate duration features, a transition naming an unknown
		// value, or a transition from a value to itself.
		return activate();
	}

	@Deprecated
	public void setValues(ArrayList<PredicateSignature> values) {
		// Builds the allowed-value table directly from the list, so a value's position in the list
		// becomes its index into the transition and shortest-path matrices. Because allowed_values
		// is then non-null, activate skips rebuilding it from the values gathered by addValue. A
		// signature with non-null types throws a runtime exception partway through the loop, after
		// the earlier entries have already been stored.
		allowed_values = new PredicateSignature[values.size()];
		allowed_vals_indexes = new HashMap<PredicateSignature, Integer>();
		allowed_vals_string_indexes = new HashMap<String, Integer>();
		for (int i =0;i<values.size();i++){
			if (values.get(i).getTypes() != null){
				throw new StateVariableComponentRuntimeException("Attempting to add a not ground allowed value for a State Variable without a parameter manager. Exiting");
			}
			allowed_values[i] = values.get(i);
			allowed_vals_indexes.put(allowed_values[i], i);
			allowed_vals_string_indexes.put(allowed_values[i].getSymbol(), i);
		}
		// Both matrices are n by n over the allowed values, and only activate writes their
		// contents.
		transition_matrix = new int[values.size()][values.size()];
		shortest_path_matrix = new int[values.size()][values.size()];
	}

	@Override
	public Predicate addValue(String predicate, Data[] parameters, long lb_duration, long ub_duration) {
		// Only values without parameters fit a ground state variable, so any non-empty parameter
		// array is rejected before a predicate is created.
		if (parameters != null && parameters.length > 0){
			throw new StateVariableComponentRuntimeException("Attempting to add a not ground allowed value for a Ground State Variable. Exiting.");
		}
		Predicate P = (Predicate) getParameterManager().createElement("SYMBOLIC_PREDICATE");
		P.setPredicate(predicate, parameters);
		P.setLabel("State Variable \""+getName()+"\" Value");
		// The name map is updated even when the signature turns out to be a duplicate below. The
		// latest Predicate object for a name is the one that setTransitionConstraint and
		// toStringLocalOutput later look up.
		predicates.put(predicate, P);
		long lb = lb_duration;
		long ub = ub_duration;
		// A bound of -1 means unspecified. The lower bound becomes 1 and the upper bound becomes
		// Long.MAX_VALUE-1, the same [1, MAX-1] default that activate gives values with no
		// duration feature. For example, bounds of -1 and 20 give [1, 20].
		if (lb_duration == -1){
			lb = 1;
		}
		if (ub_duration == -1){
			ub = Long.MAX_VALUE-1;
		}

		// temporary_values keeps values in insertion order, and each signature's position becomes
		// its index. The string index map is filled in step, so lookups by name work before
		// activate builds allowed_values. Each new value gets one duration feature here, while a
		// repeated signature returns null and registers nothing.
		if (!temporary_values.contains(P.getSignature())){
			temporary_values.add(P.getSignature());
			allowed_vals_string_indexes.put(predicate, temporary_values.size()-1);
			GroundValueDuration dur = (GroundValueDuration) createConsistencyFeature(GroundStateVariableConsistencyFeatureType.DURATION);
			dur.setSVValue(new GroundSVValue(P, this));
			dur.setMinimum(lb);
			dur.setMaximum(ub);
			ConsistencyFeatures.add(dur);
		}
		else return null;
		return P;
	}

	@Override
	public Predicate addValue(String predicate,	Data[] parameters, Object lb_duration, Object ub_duration, List<DataConstraint> constraint) {
		if (parameters != null && parameters.length > 0){
			throw new StateVariableComponentRuntimeException("Attempting to add a not ground allowed value for a Ground State Variable. Exiting.");
		}
		Predicate P = (Predicate) getParameterManager().createElement("SYMBOLIC_PREDICATE");
		P.setPredicate(predicate, parameters);
		P.setLabel("State Variable \""+getName()+"\" Value");

		predicates.put(predicate, P);
		// Here -1 marks a bound not yet resolved. The three instanceof checks run in order and a
		// later match overrides an earlier one. Any other object type, including null, leaves -1
		// and so falls back to the default bound below.
		long lb = -1;
		long ub = -1;
		if (lb_duration instanceof IExternalFunction){
			// An external function is evaluated with a null argument, and its result must be a
			// Long or the cast throws ClassCastException.
			lb = (Long) ((IExternalFunction)lb_duration).getValue(null);
		}
		if (lb_duration instanceof Long) lb = (Long) lb_duration;
		// A Data bound counts only when it carries a non-null value, which must be a Long. A Data
		// object holding null keeps the default.
		if (lb_duration instanceof Data &&
				((Data)lb_duration).getValue() != null){
			lb = ((Long)(((Data)lb_duration).getValue())).longValue();
		}

		if (ub_duration instanceof IExternalFunction){
			ub = (Long) ((IExternalFunction)ub_duration).getValue(null);
		}
		if (ub_duration instanceof Long) ub = (Long) ub_duration;
		if (ub_duration instanceof Data &&
				((Data)ub_duration).getValue() != null){
			ub = ((Long)(((Data)ub_duration).getValue())).longValue();
		}

		if (lb == -1){
			lb = 1;
		}
		if (ub == -1){
			ub = Long.MAX_VALUE-1;
		}

		// Registration works as in the long-bounded overload: a new signature is appended and
		// given a duration feature with the resolved bounds, and a duplicate returns null.
		if (!temporary_values.contains(P.getSignature())){
			temporary_values.add(P.getSignature());
			allowed_vals_string_indexes.put(predicate, temporary_values.size()-1);
			GroundValueDuration dur = (GroundValueDuration) createConsistencyFeature(GroundStateVariableConsistencyFeatureType.DURATION);
			dur.setSVValue(new GroundSVValue(P, this));
			dur.setMinimum(lb);
			dur.setMaximum(ub);
			ConsistencyFeatures.add(dur);
		}
		else return null;
		return P;
	}

	@Override
	public boolean addValue(Predicate predicate, long lb_duration, long ub_duration) {
		// This overload takes an already created Predicate, so no parameter check is made. The
		// label is set and the name map updated even when the signature is a duplicate and false
		// is returned.
		predicate.setLabel("State Variable \""+getName()+"\" Value");

		predicates.put(predicate.getSignature().getSymbol(), predicate);
		long lb = lb_duration;
		long ub = ub_duration;
		if (lb_duration == -1){
			lb = 1;
		}
		if (ub_duration == -1){
			ub = Long.MAX_VALUE-1;
		}

		if (!temporary_values.contains(predicate.getSignature())){
			temporary_values.add(predicate.getSignature());
			allowed_vals_string_indexes.put(predicate.getSignature().getSymbol(), temporary_values.size()-1);

			GroundValueDuration dur = (GroundValueDuration) createConsistencyFeature(GroundStateVariableConsistencyFeatureType.DURATION);
			dur.setSVValue(new GroundSVValue(predicate, this));
			dur.setMinimum(lb);
			dur.setMaximum(ub);
			ConsistencyFeatures.add(dur);
			return true;
		}
		else return false;
	}

	@Override
	public boolean addValue(Predicate predicate, Object lb_duration,Object ub_duration, List<DataConstraint> constraint) {
		predicate.setLabel("State Variable \""+getName()+"\" Value");
		predicates.put(predicate.getSignature().getSymbol(), predicate);

		// Bounds are resolved exactly as in the String overload that takes Object bounds, with -1
		// standing for unresolved.
		long lb = -1;
		long ub = -1;
		if (lb_duration instanceof IExternalFunction){
			lb = (Long) ((IExternalFunction)lb_duration).getValue(null);
		}
		if (lb_duration instanceof Long) lb = (Long) lb_duration;
		if (lb_duration instanceof Data &&
				((Data)lb_duration).getValue() != null){
			lb = ((Long)(((Data)lb_duration).getValue())).longValue();
		}

		if (ub_duration instanceof IExternalFunction){
			ub = (Long) ((IExternalFunction)ub_duration).getValue(null);
		}
		if (ub_duration instanceof Long) ub = (Long) ub_duration;
		if (ub_duration instanceof Data &&
				((Data)ub_duration).getValue() != null){
			ub = ((Long)(((Data)ub_duration).getValue())).longValue();
		}

		if (lb == -1){
			lb = 1;
		}
		if (ub == -1){
			ub = Long.MAX_VALUE-1;
		}

		// Returns true only when the signature was new and a duration feature was registered for
		// it.
		if (!temporary_values.contains(predicate.getSignature())){
			temporary_values.add(predicate.getSignature());
			allowed_vals_string_indexes.put(predicate.getSignature().getSymbol(), temporary_values.size()-1);

			GroundValueDuration dur = (GroundValueDuration) createConsistencyFeature(GroundStateVariableConsistencyFeatureType.DURATION);
			dur.setSVValue(new GroundSVValue(predicate, this));
			dur.setMinimum(lb);
			dur.setMaximum(ub);
			ConsistencyFeatures.add(dur);
			return true;
		}
		else return false;
	}

	@Override
	public void setValues(PredicateSignature[] values) {
		ArrayList<PredicateSignature> vals = new ArrayList<PredicateSignature>();
		// A null array leaves the state variable unchanged. Otherwise the values are copied into a
		// list and the list overload builds the tables.
		if(values!=null){
			for (int i =0;i<values.length;i++){
				vals.add(values[i]);
			}
			this.setValues(vals);
		}
	}

	/**
	 * Init the state variable after configuring it
	 */
	public boolean activate(){
		log.debug(label +"] activation process started... ");
		int i,j;
		// The allowed-value table is built from temporary_values only when setValues has not
		// already built it, so the two ways of declaring values are alternatives. Index i in
		// allowed_values is row and column i of every matrix and array built below.
		if (this.allowed_values == null){
			this.allowed_values = new PredicateSignature[temporary_values.size()];
			allowed_vals_indexes = new HashMap<PredicateSignature, Integer>();
			allowed_vals_string_indexes = new HashMap<String, Integer>();

			for (i =0;i<this.temporary_values.size();i++){
				allowed_values[i] = this.temporary_values.get(i);
				allowed_vals_indexes.put(allowed_values[i], i);
				allowed_vals_string_indexes.put(allowed_values[i].getSymbol(), i);
			}
			transition_matrix = new int[temporary_values.size()][temporary_values.size()];
			shortest_path_matrix = new int[temporary_values.size()][temporary_values.size()];
		}
		// Duration bounds are indexed like allowed_values. Each duration feature is matched to a
		// value by comparing predicate signatures, and a second match for the same value aborts
		// activation with false.
		minimal_value_durations = new long[allowed_values.length];
		maximal_value_durations = new long[allowed_values.length];

		for (i=0;i<allowed_values.length;i++){
			GroundValueDuration duration = null;
			//check duration bounds
			for (j=0;j<ConsistencyFeatures.size();j++){
				if (ConsistencyFeatures.get(j) instanceof GroundValueDuration &&
						((GroundSVValue)((GroundValueDuration)ConsistencyFeatures.get(j)).getSVValue()).getPredicate().getSignature().equals( allowed_values[i] )){
					if ( duration != null ){//duplicated duration consistency features definition
						log.debug(this.label+"] Duplicate duration consistency features for simple ground state variable "+label+" on value "+allowed_values[i]);
						return false;
					}
					else{
						duration = (GroundValueDuration)ConsistencyFeatures.get(j);
					}
				}
			}

			if (duration == null && log.isDebugEnabled()){//no duration consistency feature set for the ith value
				log.debug(this.label+"] no duration consistency features set for value "+allowed_values[i]+" setting it to [1,+INF]");

			}
			// A value with no duration feature defaults to [1, Long.MAX_VALUE-1], where
			// Long.MAX_VALUE-1 stands for unbounded throughout this class.
			if (duration != null) minimal_value_durations[i] = duration.getMinimum();
			else	minimal_value_durations[i] = 1;
			if (duration != null) maximal_value_durations[i] = duration.getMaximum();
			else maximal_value_durations[i] = Long.MAX_VALUE - 1;
		}

		// Integer.MAX_VALUE stands for no edge. After the transition features are applied, each
		// direct edge has weight 1, so the shortest-path pass below counts the number of
		// transitions along the shortest route, not time.
		for (i=0;i<transition_matrix.length;i++){
			for (j=0;j<transition_matrix.length;j++){
				transition_matrix[i][j] = Integer.MAX_VALUE;
			}
		}

		for (i=0;i<ConsistencyFeatures.size();i++){
			if (ConsistencyFeatures.get(i) instanceof GroundTransitionConstraint){
				PredicateSignature from = ((GroundSVValue)((GroundTransitionConstraint)ConsistencyFeatures.get(i)).getFrom()).getPredicate().getSignature();
				PredicateSignature to = ((GroundSVValue)((GroundTransitionConstraint)ConsistencyFeatures.get(i)).getTo()).getPredicate().getSignature();

				// from and to are found by a linear scan over allowed_values. Activation fails
				// when either value is not declared, or when a constraint leads from a value to
				// itself. The diagonal therefore starts with no edges and becomes finite only if a
				// cycle through other values exists.
				int from_index = -1, to_index = -1;
				for (int h=0;h<allowed_values.length;h++){
					if (allowed_values[h].equals(from))
						from_index = h;
					if (allowed_values[h].equals(to))
						to_index = h;
				}
				if (from_index == -1){
					this.log.debug(label+"] Transition constraint "+ConsistencyFeatures.get(i)+" unknown from value for singleton state variable "+this.label);
					return false;
				}
				if (to_index == -1){
					this.log.debug(label+"] Transition constraint "+ConsistencyFeatures.get(i)+" unknown to value for singleton state variable "+this.label);
					return false;
				}
				if (from_index == to_index){
					this.log.debug(label+"] From == to value for transition constraint "+ConsistencyFeatures.get(i)+" for singleton state variable "+this.label);
					return false;
				}

				// Several constraints between the same pair still give a single edge of weight 1.
				// They are told apart later through getTransitions, when the value paths are
				// enumerated.
				transition_matrix[from_index][to_index] = 1;
			}
		}

		// shortest_path_matrix holds predecessors, not lengths. Entry [i][j] is the value just
		// before j on a shortest route from i: initially i for a direct edge, and
		// Integer.MAX_VALUE when j is not reachable from i.
		for (i=0;i<transition_matrix.length;i++){
			for (j=0;j<transition_matrix.length;j++){
				if (transition_matrix[i][j] == Integer.MAX_VALUE){
					this.shortest_path_matrix[i][j] = Integer.MAX_VALUE;
				}
				else{
					this.shortest_path_matrix[i][j] = i;
				}
			}
		}

		// This is Floyd-Warshall with Integer.MAX_VALUE as infinity. The sum is replaced by
		// MAX_VALUE when either leg is missing, so a missing leg never counts as a finite or
		// wrapped-around negative length. When the route through k is shorter, the predecessor of
		// j is taken from row k, so the route from i to j ends the way the route from k to j does.
		for (int k=0;k<transition_matrix.length;k++){
			for (i=0;i<transition_matrix.length;i++){
				for (j=0;j<transition_matrix.length;j++){
					int temp = transition_matrix[i][k] + transition_matrix[k][j];
					if (transition_matrix[i][k] == Integer.MAX_VALUE ||
							transition_matrix[k][j] == Integer.MAX_VALUE) temp = Integer.MAX_VALUE;
					if (transition_matrix[i][j] > temp){
						this.shortest_path_matrix[i][j] = shortest_path_matrix[k][j];
					}
					if (transition_matrix[i][j] > temp)
						transition_matrix[i][j] = temp;
				}
			}
		}

		// shortest_path[i][j] stores the route backwards: slot 0 is the target j, the last slot is
		// the source i, and the intermediate values lie in between. An unreachable pair gets null.
		// For example, with edges A->B and B->C, the path from A to C is stored as [C, B, A].
		this.shortest_path = new PredicateSignature[allowed_values.length][allowed_values.length][];
		this.minimal_shortest_path_length = new long[this.allowed_values.length][this.allowed_values.length];
		for (i=0;i<allowed_values.length;i++){
			for (j=0;j<allowed_values.length;j++){
				// For i equal to j the route is a cycle. The walk starts at the predecessor of i
				// on the shortest cycle and follows predecessors until it comes back to that
				// starting one. With edges A->B and B->A, first is B, the walk adds A and stops,
				// giving sp [B, A]. The trailing i in sp is not copied, because the source slot is
				// written explicitly, so the stored path is [A, B, A].
				if (i==j){
					ArrayList<Integer> sp = new ArrayList<Integer>();
					int first = shortest_path_matrix[i][j];
					sp.add(first);
					int index = first;
					while(index != Integer.MAX_VALUE &&
							shortest_path_matrix[i][index] != first){
						sp.add(new Integer(shortest_path_matrix[i][index]));
						index = shortest_path_matrix[i][index];
					}
					// A value on no cycle has Integer.MAX_VALUE on its diagonal. sp then holds
					// only that marker, and the entry stays null.
					if (sp.size() == 1 && sp.get(0).equals(Integer.MAX_VALUE))
						shortest_path[i][j] = null;
					else{
						this.shortest_path[i][j] = new PredicateSignature[sp.size()+1];
						this.shortest_path[i][j][0] = this.allowed_values[j];
						this.shortest_path[i][j][sp.size()] = this.allowed_values[i];
						for (int k=0;k<sp.size()-1;k++){
							this.shortest_path[i][j][k+1] = this.allowed_values[sp.get(k)];
						}
					}
				}
				else{
					// For distinct values, the predecessors of j are collected until one equals i,
					// so sp holds only the intermediate values, nearest to j first. A direct edge
					// gives an empty sp and the two-slot path [j, i]. With A->B->C, the path from
					// A to C gives sp [B].
					ArrayList<Integer> sp = new ArrayList<Integer>();
					int index = j;
					while(index != Integer.MAX_VALUE &&
							shortest_path_matrix[i][index] != i){
						sp.add(new Integer(shortest_path_matrix[i][index]));
						index = shortest_path_matrix[i][index];
					}
					// An unreachable j puts Integer.MAX_VALUE into sp once and ends the walk,
					// which is the case mapped to null here.
					if (sp.size() == 1 && sp.get(0).equals(Integer.MAX_VALUE))
						shortest_path[i][j] = null;
					else{

						this.shortest_path[i][j] = new PredicateSignature[sp.size()+2];
						this.shortest_path[i][j][0] = this.allowed_values[j];
						this.shortest_path[i][j][sp.size()+1] = this.allowed_values[i];
						for (int k=0;k<sp.size();k++){
							this.shortest_path[i][j][k+1] = this.allowed_values[sp.get(k)];
						}
					}
				}
			}
		}

		// A route's minimal length is the sum of the minimal durations of its intermediate values
		// only, skipping slot 0 (the target) and the last slot (the source). A direct edge
		// therefore has length 0, and an unreachable pair gets Long.MAX_VALUE-1. With A->B->C and
		// B lasting at least 5, the length from A to C is 5.
		for (int h1=0;h1<allowed_values.length;h1++){
			for (int h2=0;h2<allowed_values.length;h2++){
				if (shortest_path[h1][h2] == null)//no connection
					minimal_shortest_path_length[h1][h2] = Long.MAX_VALUE - 1;
				else{
					long min_path = 0;
					for (int h3 =shortest_path[h1][h2].length-2;h3>0;h3--){
						PredicateSignature ps = shortest_path[h1][h2][h3];
						min_path += getMinimalDuration(ps);
					}
					minimal_shortest_path_length[h1][h2] = min_path;
				}
			}
		}




		// The debug dump prints each value's duration bounds and successors, then every shortest
		// path from source to target, walking the stored array from its last slot down to 0.
		if (log.isDebugEnabled()){
			log.debug(label+"] Successors and lenghts: ");
			String s;
			for (int h1 = 0;h1<transition_matrix.length;h1++){
				s = allowed_values[h1]+" ["+this.minimal_value_durations[h1]+","+this.maximal_value_durations[h1]+"] --> ";
				for (int h2 = 0;h2<transition_matrix.length;h2++){
					if (transition_matrix[h1][h2] == 1){
						s += allowed_values[h2]+" ";
					}
				}
				log.debug(s);
			}

			log.debug(label+"] Shortest paths: ");
			for (int h1 = 0;h1<allowed_values.length;h1++){
				for (int h2 = 0;h2<allowed_values.length;h2++){
					s = allowed_values[h1]+" --> "+allowed_values[h2]+": ";
					if (this.shortest_path[h1][h2] == null)
						s += " <None> ["+minimal_shortest_path_length[h1][h2]+"]";
					else{
						for(int h3 = this.shortest_path[h1][h2].length-1;h3>0;h3--){
							s += shortest_path[h1][h2][h3]+" --> ";
						}
						s += shortest_path[h1][h2][0];
						s += " Minimal Length: "+minimal_shortest_path_length[h1][h2]+"";
					}
					log.debug(s);
				}
			}
			log.debug(label+"] active!");
		}

		// Both flag arrays default to true for every value when no per-value settings were
		// collected. Otherwise each value's flag is read from the collected map by signature. The
		// collected maps are then set to null, so a later call to activate finds them null and
		// marks every value true.
		generable_on_completion_values = new boolean[allowed_values.length];
		controllable_values = new boolean[allowed_values.length];
		if (this.temp_values_on_complete == null){
			for (int h1=0;h1<generable_on_completion_values.length;h1++){
				generable_on_completion_values[h1]=true;
			}
		}
		else{
			for (int h1=0;h1<allowed_values.length;h1++){
				generable_on_completion_values[h1] = this.temp_values_on_complete.get(allowed_values[h1]);
			}
		}
		//object not needed anymore
		this.temp_values_on_complete = null;
		if (this.temp_controllable_values == null){
			for (int h1=0;h1<controllable_values.length;h1++){
				controllable_values[h1]=true;
			}
		}
		else{
			for (int h1=0;h1<allowed_values.length;h1++){
				controllable_values[h1] = this.temp_controllable_values.get(allowed_values[h1]);
			}
		}
		//object not needed anymore
		this.temp_controllable_values = null;

		//build all the paths of allowed values (derived only from
		//the possible value transitions)
		List<List<PredicateSignature>> temp_paths = new ArrayList<List<PredicateSignature>>();

		// Value paths are enumerated breadth first. open starts with one single-value path per
		// allowed value, and each round extends every open path by each successor of its last
		// value, so round r handles paths of r+1 values.
		List<List<PredicateSignature>> open = new ArrayList<List<PredicateSignature>>();
		for (PredicateSignature ps :allowed_values){
			List<PredicateSignature> list = new ArrayList<PredicateSignature>();
			list.add(ps);
			open.add(list);
		}

		//all construct paths (without duration constraints)
		while (!open.isEmpty()){
			// Paths are recorded in temp_paths at most once, compared element by element through
			// List.equals. Single-value paths are never recorded.
			List<List<PredicateSignature>> new_open = new ArrayList<List<PredicateSignature>>();
			for (List<PredicateSignature> list : open){
				//select the last of the path
				PredicateSignature frontier = list.get(list.size()-1);
				List<PredicateSignature> successors = this.getSuccessors(frontier);
				//list is complete (no more successors)
				if (successors.isEmpty()){
					if (!temp_paths.contains(list)){
						if (list.size()>1){
							temp_paths.add(list);
						}
					}
				}
				else{
					//iterate on all successors of the frontier
					for (PredicateSignature ps : successors){
						List<PredicateSignature> new_list = new ArrayList<PredicateSignature>(list);
						//check if the new succ is generable on completion
						if (!isGenerableOnCompletion(ps)){
							new_list.add(ps);
							if (!temp_paths.contains(new_list)){//non generable on completion succ
								temp_paths.add(new_list);
							}
						}
						else{//generable on completion
							// A successor already on the path would close a loop. If it is the
							// first value, it is appended so the recorded path is a full cycle
							// such as [A, B, A]; if it sits further in, the path is recorded
							// without it. Either way the path is not extended. Every open path
							// therefore has distinct values, and the loop ends after at most n
							// rounds.
							if (list.contains(ps)){//cycle detection
								if (list.indexOf(ps)==0){//add to the path the cycle
									new_list.add(ps);
								}

								if (!temp_paths.contains(new_list)){
									if (new_list.size()>1)
										temp_paths.add(new_list);
								}
								continue;
							}
							else{
								// new_list goes to open for the next round, and the equal copy
								// new_list2 is recorded. Every prefix of two or more values
								// reached through generable values therefore appears in temp_paths
								// on its own, for example [A, B] as well as [A, B, C].
								List<PredicateSignature> new_list2 = new ArrayList<PredicateSignature>(list);
								new_list.add(ps);
								new_list2.add(ps);
								new_open.add(new_list);
								if (!temp_paths.contains(new_list2)){
									temp_paths.add(new_list2);
								}
							}
						}
					}
				}
			}
			open = new_open;
		}//paths construction
		//cycle detection done

		//now durations are taken into account

		//construct paths data structures
		//e.g. paths.get(A).get(B) --> subpaths from  A --> B


		for (List<PredicateSignature> list : temp_paths){
			//get(0) is the first value of the path
			if (!this.paths.keySet().contains(list.get(0))){
				// paths, path_durations and path_transitions are keyed first by a path's first
				// value and then by its last value. Their inner lists are kept index-aligned, so
				// entry m of each describes the same path variant. The inner maps and lists are
				// created on the first use of a first value or a (first, last) pair.
				Map<PredicateSignature,List<List<PredicateSignature>>> map = new HashMap<PredicateSignature,List<List<PredicateSignature>>>();
				Map<PredicateSignature,List<long[]>> map_durations = new HashMap<PredicateSignature,List<long[]>>();
				Map<PredicateSignature,List<List<TransitionConstraint>>> map_transitions = new HashMap<PredicateSignature,List<List<TransitionConstraint>>>();
				this.paths.put(list.get(0),map);
				this.path_durations.put(list.get(0), map_durations);
				this.path_transitions.put(list.get(0), map_transitions);
			}
			Map<PredicateSignature,List<List<PredicateSignature>>> map = this.paths.get(list.get(0));
			Map<PredicateSignature,List<long[]>> map_durations = this.path_durations.get(list.get(0));
			Map<PredicateSignature,List<List<TransitionConstraint>>> map_transitions = this.path_transitions.get(list.get(0));

			if (!map.containsKey(list.get(list.size()-1))){
				List<List<PredicateSignature>> list2 = new ArrayList<List<PredicateSignature>>();
				List<long[]> list2_durations = new ArrayList<long[]>();
				List<List<TransitionConstraint>> list2_transitions = new ArrayList<List<TransitionConstraint>>();
				map.put(list.get(list.size()-1), list2);
				map_durations.put(list.get(list.size()-1), list2_durations);
				map_transitions.put(list.get(list.size()-1), list2_transitions);
			}

			List<List<PredicateSignature>> list2 = map.get(list.get(list.size()-1));
			List<long[]> list2_durations = map_durations.get(list.get(list.size()-1));
			List<List<TransitionConstraint>> list2_transitions = map_transitions.get(list.get(list.size()-1));
			// duration holds the summed [min, max] of the intermediate values only (k from 1 to
			// size-2); the first and last values add nothing. If an intermediate bound is
			// Long.MAX_VALUE-1 or Long.MAX_VALUE, that sum is pinned at Long.MAX_VALUE-1 and
			// nothing more is added. For [A, B, C, D] with B in [2, 4] and C in [3, unbounded],
			// the result is [5, Long.MAX_VALUE-1].
			long[] duration = new long[]{0,0};
			Object[][] matrix = new Object[list.size()-1][];
			for (int k=0;k<list.size()-1;k++){
				//transition between list.get(k) and list.get(k+1) (i.e. index of this transition)
				TransitionConstraint[] transitions = getTransitions(list.get(k),list.get(k+1));
				//matrix for temporal relations computation
				matrix[k] = new Object[transitions.length];
				// Row k lists the indices 0 to t-1 of the t transition constraints for step k.
				// Each tuple of the product below is read with tuple[k] as an index into step k's
				// constraints, giving one tuple per way of picking a constraint for each step.
				for (int k2=0;k2<transitions.length;k2++){
					matrix[k][k2] = k2;
				}

				if (k >0){
					long min = this.getMinimalDuration(list.get(k));
					long max = this.getMaximalDuration(list.get(k));
					if (min == Long.MAX_VALUE-1 || min == Long.MAX_VALUE){
						duration[0] = Long.MAX_VALUE-1;
					}
					else{
						if (duration[0] < Long.MAX_VALUE-1)
							duration[0] += min;
					}
					if (max == Long.MAX_VALUE-1 || max == Long.MAX_VALUE){
						duration[1] = Long.MAX_VALUE-1;
					}
					else{
						if (duration[1] < Long.MAX_VALUE-1)
							duration[1] += max;
					}
				}

			}
			ArrayList<Object[]> product = cartesianProduct(matrix);
			//enumerate combinations of temporal relations
			for (Object[] tuple: product){
				// Each tuple adds one path variant: a fresh copy of the path, the shared duration
				// array and the chosen constraint for each step. All variants of one path share
				// the same long[] instance, so changing one entry's bounds changes them all. For
				// A->B backed by two constraints and B->C by one, the path [A, B, C] gives two
				// variants.
				List<PredicateSignature> list_path = new ArrayList<PredicateSignature>(list);
				list2.add(list_path);
				list2_durations.add(duration);
				List<TransitionConstraint> list_tc = new ArrayList<TransitionConstraint>();
				for (int k=0;k<tuple.length;k++){
					TransitionConstraint[] transitions = getTransitions(list.get(k),list.get(k+1));
					list_tc.add(transitions[(Integer)tuple[k]]);
				}
				list2_transitions.add(list_tc);
			}
		}


		//polish minimal shotest path length matrix based on duration data structures (computed from shortest paths)
		for (int h1 =0;h1<allowed_values.length;h1++){
			// The shortest path above minimises the number of transitions, not the time taken, so
			// a longer route through short values can have a smaller summed minimum. An enumerated
			// path's lower bound replaces the entry whenever it is smaller, and pairs with no
			// enumerated path keep the value computed earlier.
			for (int h2=0;h2<allowed_values.length;h2++){
				long minimal = this.minimal_shortest_path_length[h1][h2];
				if (this.path_durations.get(this.allowed_values[h1])!=null){
					List<long[]> mindurs = this.path_durations.get(this.allowed_values[h1]).get(this.allowed_values[h2]);
					if (mindurs !=null)
						for (long[] l:mindurs){
							if (l[0] < minimal){
								minimal_shortest_path_length[h1][h2] = l[0];
								minimal = l[0];
							}
						}
				}
			}
		}



		return true;
	}



	/**
	 * Add a transition constraint between two values for the state variable
	 * @param from initial value
	 * @param to final value
	 */
	@Deprecated
	public void addTransitionConstraint(GroundSVValue from,GroundSVValue to){
		// Only appends the feature. The successor matrix and the paths reflect it only after
		// activate runs.
		GroundTransitionConstraint	tc = (GroundTransitionConstraint) createConsistencyFeature(GroundStateVariableConsistencyFeatureType.TRANSITION);
		tc.setFrom(from);
		tc.setTo(to);
		ConsistencyFeatures.add(tc);
	}

	@Override
	@Deprecated
	public void setDurationBounds(PredicateSignature predicate, long lb, long ub){
		// The value must already be in allowed_values, which is filled by setValues or activate;
		// otherwise a runtime exception is thrown. The bounds are appended as a new duration
		// feature, so if the value already has one, the next activate finds two and returns false.
		boolean found = false;
		for (int i=0;i<allowed_values.length;i++){
			if (allowed_values[i].equals(predicate)){
				found = true;
			}
		}
		if (!found){
			throw new StateVariableComponentRuntimeException("Unknown value "+ predicate);
		}
		GroundValueDuration dur = (GroundValueDuration) createConsistencyFeature(GroundStateVariableConsistencyFeatureType.DURATION);
		dur.setSVValue(new GroundSVValue(predicate,this,false));
		dur.setMinimum(lb);
		dur.setMaximum(ub);
		ConsistencyFeatures.add(dur);
	}

	@Override
	@Deprecated
	public TransitionConstraint setTransitionConstraint(PredicateSignature from, PredicateSignature to) {
		// Transition features store their endpoints as GroundSVValue objects. activate later maps
		// these back to allowed_values by predicate signature and rejects unknown endpoints.
		GroundTransitionConstraint	tc = (GroundTransitionConstraint) createConsistencyFeature(GroundStateVariableConsistencyFeatureType.TRANSITION);
		tc.setFrom(new GroundSVValue(from,this,false));
		tc.setTo(new GroundSVValue(to,this,false));
		ConsistencyFeatures.add(tc);
		return tc;
	}

	@Override
	public TransitionConstraint setTransitionConstraint(String from, String to, DataConstraint...constraints) {
		GroundTransitionConstraint	tc = (GroundTransitionConstraint) createConsistencyFeature(GroundStateVariableConsistencyFeatureType.TRANSITION);
		// Endpoints are looked up by value name in the predicate map filled by addValue, so both
		// values must be added first.
		tc.setFrom(new GroundSVValue(this.predicates.get(from),this));
		tc.setTo(new GroundSVValue(this.predicates.get(to),this));
		ConsistencyFeatures.add(tc);
		return tc;
	}

	@Override
	public TransitionConstraint setTransitionConstraint(String from, String to, Object transaction_ssk,Object to_ssk,DataConstraint...constraints) {
		GroundTransitionConstraint	tc = (GroundTransitionConstraint) createConsistencyFeature(GroundStateVariableConsistencyFeatureType.TRANSITION);
		tc.setFrom(new GroundSVValue(this.predicates.get(from),this));
		tc.setTo(new GroundSVValue(this.predicates.get(to),this));
		// The two extra arguments are stored as solver-specific knowledge on the constraint's
		// source and target sides.
		tc.setFromSolverSpecificKnowledge(transaction_ssk);
		tc.setToSolverSpecificKnowledge(to_ssk);
		ConsistencyFeatures.add(tc);
		return tc;
	}

	@Override
	@Deprecated
	public TransitionConstraint setTransitionConstraint(PredicateSignature from, PredicateSignature to,DataConstraint[] constrs) {
		GroundTransitionConstraint	tc = (GroundTransitionConstraint) createConsistencyFeature(GroundStateVariableConsistencyFeatureType.TRANSITION);
		tc.setFrom(new GroundSVValue(from,this,false));
		tc.setTo(new GroundSVValue(to,this,false));
		ConsistencyFeatures.add(tc);
		return tc;
	}

	

	@Override
	public String toStringLocalOutput() {
		String s = new String();
		int i;
		// Lists each allowed value on its own line, with markers for the default value, values not
		// generable on completion and values not controllable. Each solver-specific knowledge
		// entry of the value's predicate follows, and array entries are expanded with
		// Arrays.toString.
		s = "\n Allowed Values: \n";
		for (i=0;i<allowed_values.length;i++){
			s += "\n\t\t";
			PredicateSignature l = allowed_values[i];
			s += l;
			if (this.default_value!=null && this.default_value.equals(l)){
				s += "[DEFAULT]";
			}
			if (!this.isGenerableOnCompletion(l)){
				s += "[NOT ON COMPLETION]";
			}
			if (!this.isControllable(l)){
				s += "[NOT CONTROLLABLE]";
			}

			if ( this.predicates.get(l.getSymbol())!=null && this.predicates.get(l.getSymbol()).getSolverSpecificKnowledge()!=null){
				Iterator<Class<?>> it = this.predicates.get(l.getSymbol()).getSolverSpecificKnowledge().keySet().iterator();
				while(it.hasNext()){
					Class<?> entry = it.next();
					s+=" SSK: "+entry+" = ";
					if (this.predicates.get(l.getSymbol()).getSolverSpecificKnowledge().get(entry) instanceof Object[]){
						s+=Arrays.toString((Object[])this.predicates.get(l.getSymbol()).getSolverSpecificKnowledge().get(entry));
					}
					else{
						s+=this.predicates.get(l.getSymbol()).getSolverSpecificKnowledge().get(entry);
					}
				}
			}

		}
		return s;
	}


	@Override
	public boolean computeTimeline(Timeline tl) {
		// The loop runs up to and including the last transition index, and every index gets a
		// value. With no reference decisions, the slot gets a value built with false. With several
		// decisions and binary set, the slot gets a value built with true, without the decisions
		// being compared.
		for (int k=0;k<=((BasicTimeline)tl).getLastTransitionIndex();k++){
			ComponentDecision[] decs = ((BasicTimeline)tl).getReferenceDecisionOver(k);
			GroundSVValue svv;
			if (decs!=null){
				if (decs.length > 0){
					if (binary && decs.length>1){
						//state variable value
						svv = new GroundSVValue(true,this);
						((BasicTimeline)tl).setValueAt(k,svv);
					}
					else{
						// Otherwise each decision is compared with the first one's value. If all
						// are equal, that shared value is stored; any mismatch stores a value
						// built with true. A single decision is compared only with itself and so
						// yields its own value.
						GroundSVValue intersection = (GroundSVValue)(decs[0].getValue());
						for (int i=0;i<decs.length;i++){
							GroundValueChoice vc = (GroundValueChoice) decs[i];
							if (intersection != null){
								if (!intersection.equals(vc.getValue())){
									intersection = null;
								}
							}
						}

						if (intersection == null){
							svv = new GroundSVValue(true,this);
							((BasicTimeline)tl).setValueAt(k,svv);
						}
						else
							((BasicTimeline)tl).setValueAt(k,intersection);
					}
				}
				else{
					svv = new GroundSVValue(false,this);
					((BasicTimeline)tl).setValueAt(k,svv);
				}
			}
			else{
				svv = new GroundSVValue(false,this);
				((BasicTimeline)tl).setValueAt(k,svv);
			}
		}
		return true;
	}

	@Override
	protected Behavior[] computeBehaviors(Timeline tl, Behavior pattern,int type, IProblemSolution solution) {
		// The pattern must be a PiecewiseConstantBehavior. For pulse k, the timeline value is read
		// at the last transition index referenced by that pulse.
		LinkedList<Long> pattern_pulses = ((PiecewiseConstantBehavior)pattern).getPulsesList();
		LinkedList<int[]> pattern_transitions = ((PiecewiseConstantBehavior)pattern).getReferences();
		List<Value> tl_values = tl.getValues();

		// The two bound types produce two behaviors, at index 0 and 1, filled with identical
		// entries. The value and solution-policy types produce one behavior, and any other type
		// returns null.
		if (type == BasicComponent.EST_LB_UB ||
				type == BasicComponent.LST_LB_UB){
			StateVariableBehavior beh_lb = new StateVariableBehavior();
			StateVariableBehavior beh_ub = new StateVariableBehavior();
			for (int k=0;k<pattern_pulses.size();k++){

				GroundSVValue val = (GroundSVValue) tl_values.get(pattern_transitions.get(k)[pattern_transitions.get(k).length-1]);
				// Each pulse value is a four-slot array. Slot 0 is the undecided flag, slot 1 the
				// inconsistent flag, slot 2 the predicate name (set only when the value is neither
				// undecided nor inconsistent), and slot 3 stays null.
				Object[] value = new Object[4];

				if (val.isUndecided()){
					value[0] = new Boolean(true);
				}
				else
					value[0] = new Boolean(false);
				if (val.isInconsistent()){
					value[1] = true;
				}
				else value[1] = false;
				if (val.isUndecided() || val.isInconsistent()){
					;
				}
				else{
					value[2] = val.getPredicate().getName();
				}

				beh_lb.add(pattern_pulses.get(k), value, ((PiecewiseConstantBehavior)pattern).getTransitionsAt(k));
				beh_ub.add(pattern_pulses.get(k), value, ((PiecewiseConstantBehavior)pattern).getTransitionsAt(k));

			}
			Behavior[] behaviors = new Behavior[2];
			behaviors[0] = beh_lb;
			behaviors[1] = beh_ub;
			return behaviors;
		}
		else if (type == BasicComponent.EST_VALUES ||
				type == BasicComponent.LST_VALUES ||
				type == BasicComponent.SOLUTION_POLICY)
		{
			StateVariableBehavior beh = new StateVariableBehavior();
			for (int k=0;k<pattern_pulses.size();k++){

				GroundSVValue val = (GroundSVValue) tl_values.get(pattern_transitions.get(k)[pattern_transitions.get(k).length-1]);
				Object[] value = new Object[4];

				if (val.isUndecided()){
					value[0] = new Boolean(true);
				}
				else
					value[0] = new Boolean(false);
				if (val.isInconsistent()){
					value[1] = true;
				}
				else value[1] = false;
				if (val.isUndecided() || val.isInconsistent()){
					;
				}
				else{
					value[2] = val.getPredicate().getName();
				}

				beh.add(pattern_pulses.get(k), value, ((PiecewiseConstantBehavior)pattern).getTransitionsAt(k));

			}
			Behavior[] behaviors = new Behavior[1];
			behaviors[0] = beh;
			return behaviors;
		}

		return null;
	}


	/**
	 * Both notification hooks return null without inspecting the assertions.
	 */
	public Assertion notifyAdd(Assertion[] a) {
		return null;
	}

	public Assertion notifyRetract(Assertion[] a) {
		return null;
	}

	/**
	 * Finalize assertions
	 */
	@Override
	protected void finalizeAssertionFactory(Assertion...assertions) {
		// Each new assertion gets a temporal element whose kind follows its decision type. Value
		// choices get a plain interval, static value choices a static interval, and symbolic value
		// choices a symbolic interval, and symbolic assertions are also flagged as symbolic. The
		// assertion and the element are then linked both ways, and this component is set as the
		// element's generator.
		Element[] ti =new Element[assertions.length];

		for (int i =0;i<assertions.length;i++){
			if (assertions[i].getType().equals(GroundStateVariableComponentDecisionType.VALUE_CHOICE)){
				ti[i] = temporalReasoner.createElement("INTERVAL");
			}
			if (assertions[i].getType().equals(GroundStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)){
				ti[i] = temporalReasoner.createElement("STATIC_INTERVAL");
			}
			if (assertions[i].getType().equals(GroundStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE)){
				ti[i] = temporalReasoner.createElement("SYMBOLIC_INTERVAL");
				assertions[i].setSymbolic(true);
			}
			GroundValueChoice a = (GroundValueChoice)assertions[i];

			a.setTemporalElement((TemporalElement) ti[i]);
			ti[i].setReferenceAssertion(a);
			ti[i].setGenerator(this);
		}
	}

	@Override
	protected MetaAssertion[][] finalizeAddition(Assertion[] ass) {

		// Only decided value choices on non-static intervals get a duration relation. The relation
		// is created once and cached on the choice, so adding the choice again reuses it. Slot 0
		// of the result holds the additions and slot 1 stays null; slot 0 is null too when nothing
		// qualifies.
		ArrayList<TemporalRelation> relToAdd = new ArrayList<TemporalRelation>();
		for (int i =0;i<ass.length;i++){
			if (!(((GroundValueChoice) ass[i]).getTemporalElement() instanceof IStaticTimeInterval)){
				if (!((ValueChoice)ass[i]).getValue().isUndecided()){
					if (((GroundValueChoice)ass[i]).getValueDuration()==null){
						TemporalRelation tc = (TemporalRelation) getDomainManager().createMetaAssertion("DURATION");
						((IBoundedTemporalRelation)tc).setComponentDecision((GroundValueChoice)ass[i]);
						((IBoundedTemporalRelation)tc).setLowerBound(this.getMinimalDuration(((GroundSVValue)((GroundValueChoice) ass[i]).getValue()).getPredicate().getSignature()));
						// An upper bound of Long.MAX_VALUE is stored as Long.MAX_VALUE-1, the
						// unbounded marker that activate uses.
						long ub = this.getMaximalDuration(((GroundSVValue)((GroundValueChoice) ass[i]).getValue()).getPredicate().getSignature());
						if (ub == Long.MAX_VALUE) ((IBoundedTemporalRelation)tc).setUpperBound(Long.MAX_VALUE-1);
						else
							((IBoundedTemporalRelation)tc).setUpperBound(ub);
						((GroundValueChoice)ass[i]).setValueDuration(tc);
						((GroundValueChoice)ass[i]).addRelation(tc);
						// The relation is marked derived, with the choice as its parent, and this
						// component becomes its generator unless creation already set one.
						tc.setDerived(true);
						tc.setParentAssertion(ass[i]);
						if (tc.getGenerator() == null)
							tc.setGenerator(this);
					}
					relToAdd.add(((GroundValueChoice)ass[i]).getValueDuration());
				}
			}
		}
		MetaAssertion[][] ret = new MetaAssertion[2][];
		if (relToAdd.size() > 0){
			ret[0] = relToAdd.toArray(new MetaAssertion[relToAdd.size()]);
		}

		return ret;
	}


	@Override
	protected MetaAssertion[][] finalizeRetraction(Assertion[] ass) {
		// Retraction returns the cached duration relations of the same kind of assertions that
		// addition covers, in slot 1 of the result; slot 0 stays null.
		ArrayList<TemporalRelation> relToRet = new ArrayList<TemporalRelation>();
		for (int i =0;i<ass.length;i++){
			if (!(((GroundValueChoice) ass[i]).getTemporalElement() instanceof IStaticTimeInterval)){
				if (!((ValueChoice)ass[i]).getValue().isUndecided()){
					relToRet.add(((GroundValueChoice)ass[i]).getValueDuration());
				}
			}
		}
		MetaAssertion[][] ret = new MetaAssertion[2][];
		if (relToRet.size() > 0){
			ret[1] = relToRet.toArray(new MetaAssertion[relToRet.size()]);
		}
		return ret;
	}

	@Override
	protected MetaAssertion[][] finalizeAdditionRetraction(Assertion[] add, Assertion[] ret) {
		// Retractions are collected first, into slot 1. Additions, created lazily as in
		// finalizeAddition, go into slot 0. Either slot stays null when it would be empty.
		ArrayList<TemporalRelation> relToRet = new ArrayList<TemporalRelation>();
		for (int i =0;i<ret.length;i++){
			if (!(((GroundValueChoice) ret[i]).getTemporalElement() instanceof IStaticTimeInterval)){
				if (!((ValueChoice)ret[i]).getValue().isUndecided()){
					relToRet.add(((GroundValueChoice)ret[i]).getValueDuration());
				}
			}
		}

		ArrayList<TemporalRelation> relToAdd = new ArrayList<TemporalRelation>();
		for (int i =0;i<add.length;i++){
			if (!(((GroundValueChoice) add[i]).getTemporalElement() instanceof IStaticTimeInterval)){
				if (!((ValueChoice)add[i]).getValue().isUndecided()){
					if (((GroundValueChoice)add[i]).getValueDuration()==null){
						TemporalRelation tc = (TemporalRelation) getDomainManager().createMetaAssertion("DURATION");
						((IBoundedTemporalRelation)tc).setComponentDecision((GroundValueChoice)add[i]);
						((IBoundedTemporalRelation)tc).setLowerBound(this.getMinimalDuration(((GroundSVValue)((GroundValueChoice) add[i]).getValue()).getPredicate().getSignature()));
						((IBoundedTemporalRelation)tc).setUpperBound(this.getMaximalDuration(((GroundSVValue)((GroundValueChoice) add[i]).getValue()).getPredicate().getSignature()));
						((GroundValueChoice)add[i]).setValueDuration(tc);
						((GroundValueChoice)add[i]).addRelation(tc);
						tc.setDerived(true);
						tc.setParentAssertion(add[i]);
						if (tc.getGenerator() == null)
							tc.setGenerator(this);
					}
					relToAdd.add(((GroundValueChoice)add[i]).getValueDuration());
				}
			}
		}
		MetaAssertion[][] retrn = new MetaAssertion[2][];
		if (relToAdd.size() > 0){
			retrn[0] = relToAdd.toArray(new MetaAssertion[relToAdd.size()]);
		}
		if (relToRet.size() > 0){
			retrn[1] = relToRet.toArray(new MetaAssertion[relToRet.size()]);
		}
		return retrn;
	}

	@Override
	protected List<List<? extends MetaAssertion>> finalizeAddition(List<? extends Assertion> ass) {

		// Unlike the array variant, static intervals are checked here. If a static interval's
		// fixed duration lies outside the value's [min, max] bounds, the whole call returns null,
		// and relations already created for earlier assertions stay cached on them. For a value
		// bounded [2, 10], a static interval of length 12 returns null.
		ArrayList<TemporalRelation> relToAdd = new ArrayList<TemporalRelation>();
		for (Assertion a : ass){
			if (!(((GroundValueChoice) a).getTemporalElement() instanceof IStaticTimeInterval)){
				if (!((ValueChoice)a).getValue().isUndecided()){
					if (((GroundValueChoice)a).getValueDuration()==null){
						TemporalRelation tc = (TemporalRelation) getDomainManager().createMetaAssertion("DURATION");
						((IBoundedTemporalRelation)tc).setComponentDecision((GroundValueChoice)a);
						((IBoundedTemporalRelation)tc).setLowerBound(this.getMinimalDuration(((GroundSVValue)((GroundValueChoice) a).getValue()).getPredicate().getSignature()));
						long ub = this.getMaximalDuration(((GroundSVValue)((GroundValueChoice) a).getValue()).getPredicate().getSignature());
						if (ub == Long.MAX_VALUE) ((IBoundedTemporalRelation)tc).setUpperBound(Long.MAX_VALUE-1);
						else
							((IBoundedTemporalRelation)tc).setUpperBound(ub);
						((GroundValueChoice)a).setValueDuration(tc);
						((GroundValueChoice)a).addRelation(tc);
						tc.setDerived(true);
						tc.setParentAssertion(a);
						if (tc.getGenerator() == null)
							tc.setGenerator(this);
					}
					relToAdd.add(((GroundValueChoice)a).getValueDuration());
				}
			}
			else{
				//check duration
				long lb = this.getMinimalDuration(((GroundSVValue)((GroundValueChoice) a).getValue()).getPredicate().getSignature());
				long ub = this.getMaximalDuration(((GroundSVValue)((GroundValueChoice) a).getValue()).getPredicate().getSignature());
				if (((IStaticTimeInterval)((GroundValueChoice) a).getTemporalElement()).getDuration()>ub ||
						((IStaticTimeInterval)((GroundValueChoice) a).getTemporalElement()).getDuration()<lb){
					return null;
				}

			}
		}
		// The result is either empty or two lists: additions first, then an empty retraction list.
		// A call whose only assertions are static intervals within range returns an empty list
		// rather than null.
		List<List<? extends MetaAssertion>> ret;
		if (relToAdd.size() >0){
			ret = new ArrayList<List<? extends MetaAssertion>>();
			ret.add(relToAdd);
			ret.add(new ArrayList<TemporalRelation>());
		}
		else
			ret = new ArrayList<List<? extends MetaAssertion>>();
		return ret;
	}


	@Override
	protected List<List<? extends MetaAssertion>> finalizeRetraction(List<? extends Assertion> ass) {
		ArrayList<TemporalRelation> relToRet = new ArrayList<TemporalRelation>();
		for (Assertion a : ass){

			if (!(((GroundValueChoice) a).getTemporalElement() instanceof IStaticTimeInterval)){
				if (!((ValueChoice)a).getValue().isUndecided()){
					relToRet.add(((GroundValueChoice)a).getValueDuration());
				}
			}
		}

		// Retractions go into the second list, with an empty first list, matching the [additions,
		// retractions] layout.
		List<List<? extends MetaAssertion>> ret;
		if (relToRet.size() > 0){
			ret = new ArrayList<List<? extends MetaAssertion>>();
			ret.add(new ArrayList<TemporalRelation>());
			ret.add(relToRet);
		}
		else
			ret = new ArrayList<List<? extends MetaAssertion>>();
		return ret;
	}

	@Override
	protected List<List<? extends MetaAssertion>> finalizeAdditionRetraction(List<? extends Assertion> add, List<? extends Assertion> ret) {

		// Retractions are gathered first. Additions follow the same rules as finalizeAddition on
		// lists, including the null result for an out-of-range static interval.
		ArrayList<TemporalRelation> relToRet = new ArrayList<TemporalRelation>();
		for (Assertion a : ret){

			if (!(((GroundValueChoice) a).getTemporalElement() instanceof IStaticTimeInterval)){
				if (!((ValueChoice)a).getValue().isUndecided()){
					relToRet.add(((GroundValueChoice)a).getValueDuration());
				}
			}
		}

		ArrayList<TemporalRelation> relToAdd = new ArrayList<TemporalRelation>();
		for (Assertion a : add){
			if (!(((GroundValueChoice) a).getTemporalElement() instanceof IStaticTimeInterval)){
				if (!((ValueChoice)a).getValue().isUndecided()){
					if (((GroundValueChoice)a).getValueDuration()==null){
						TemporalRelation tc = (TemporalRelation) getDomainManager().createMetaAssertion("DURATION");
						((IBoundedTemporalRelation)tc).setComponentDecision((GroundValueChoice)a);
						((IBoundedTemporalRelation)tc).setLowerBound(this.getMinimalDuration(((GroundSVValue)((GroundValueChoice) a).getValue()).getPredicate().getSignature()));
						((IBoundedTemporalRelation)tc).setUpperBound(this.getMaximalDuration(((GroundSVValue)((GroundValueChoice) a).getValue()).getPredicate().getSignature()));
						((GroundValueChoice)a).setValueDuration(tc);
						((GroundValueChoice)a).addRelation(tc);
						tc.setDerived(true);
						tc.setParentAssertion(a);
						if (tc.getGenerator() == null)
							tc.setGenerator(this);
					}
					relToAdd.add(((GroundValueChoice)a).getValueDuration());
				}
			}
			else{
				//check duration
				long lb = this.getMinimalDuration(((GroundSVValue)((GroundValueChoice) a).getValue()).getPredicate().getSignature());
				long ub = this.getMaximalDuration(((GroundSVValue)((GroundValueChoice) a).getValue()).getPredicate().getSignature());
				if (((IStaticTimeInterval)((GroundValueChoice) a).getTemporalElement()).getDuration()>ub ||
						((IStaticTimeInterval)((GroundValueChoice) a).getTemporalElement()).getDuration()<lb){
					return null;
				}

			}
		}
		// Both lists are returned, in [additions, retractions] order, whenever either one is
		// non-empty.
		List<List<? extends MetaAssertion>> retrn;
		if (relToAdd.size() > 0 || relToRet.size() > 0){
			retrn = new ArrayList<List<? extends MetaAssertion>>();
			retrn.add(relToAdd);
			retrn.add(relToRet);
		}else
			retrn = new ArrayList<List<? extends MetaAssertion>>();
		return retrn;
	}

	@Override
	public boolean areCumulativeEffectsInconsistent(ArrayList<ComponentDecision> values, BasicTimeline tl) {

		// Overlapping decisions conflict when two decided values differ. Undecided values at the
		// front are skipped by moving first forward; after that, undecided values are ignored, and
		// any decided value that differs from first reports a conflict. With values [A, B] the
		// result is true.
		if (values == null || values.size()==0){
			return false;
		}
		if (values.size()>0){
			GroundSVValue first = (GroundSVValue) ((GroundValueChoice)values.get(0)).getValue();
			for (int i=1;i<values.size();i++){
				if (first.isUndecided()){
					first = (GroundSVValue) ((GroundValueChoice)values.get(i)).getValue();
					continue;
				}

				if (!((GroundSVValue) ((GroundValueChoice)values.get(i)).getValue()).equals(first) &&
						!((GroundSVValue) ((GroundValueChoice)values.get(i)).getValue()).isUndecided()
						){
					return true;
				}
			}
			// With no conflicting pair, the outcome is the inconsistency flag of the first decided
			// value, or of the last value when all are undecided. With [undecided, A, A], the
			// result is A's own flag.
			return first.isInconsistent();
		}

		return false;
	}

	@Override
	public List<Assertion> cloneAssertion(List<? extends Assertion> as,	Map<? extends Element, ? extends Element> matching) {
		List<Assertion> new_ass = new ArrayList<Assertion>();
		// Assertions are created in one batch per decision type, so the first pass only counts
		// them. Any type that is neither static nor a plain value choice is counted as symbolic.
		// The second pass hands out batch members in input order, so the result matches the input
		// position by position.
		int counter_static = 0;
		int counter_real = 0;
		int counter_symb = 0;
		for (Assertion a:as){
			if (a.getType().equals(GroundStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)){
				counter_static++;
			}
			else if (a.getType().equals(GroundStateVariableComponentDecisionType.VALUE_CHOICE)){
				counter_real++;
			}
			else
				counter_symb++;
		}

		Assertion[] statics = null;
		Assertion[] reals = null;
		Assertion[] symbs = null;

		if (counter_static > 0)
			statics = this.createAssertion(GroundStateVariableComponentDecisionType.STATIC_VALUE_CHOICE, counter_static);
		if (counter_real > 0)
			reals = this.createAssertion(GroundStateVariableComponentDecisionType.VALUE_CHOICE, counter_real);
		if (counter_symb > 0)
			symbs = this.createAssertion(GroundStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE, counter_symb);

		counter_static = 0;
		counter_real = 0;
		counter_symb = 0;
		for (Assertion a:as){
			Assertion new_as = null;
			if (a.getType().equals(GroundStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)){
				// Static intervals also copy their from and to occurrences from the source
				// assertion.
				new_as = statics[counter_static];
				counter_static++;
				((IStaticTimeInterval)((ComponentDecision)new_as).getTemporalElement()).setFromOccurrence(((IStaticTimeInterval)((ComponentDecision)a).getTemporalElement()).getFromOccurrence());
				((IStaticTimeInterval)((ComponentDecision)new_as).getTemporalElement()).setToOccurrence(((IStaticTimeInterval)((ComponentDecision)a).getTemporalElement()).getToOccurrence());
			}
			if (a.getType().equals(GroundStateVariableComponentDecisionType.VALUE_CHOICE)){
				new_as = reals[counter_real];
				counter_real++;

			}
			if (a.getType().equals(GroundStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE)){
				new_as = symbs[counter_symb];
				counter_symb++;
			}

			// The label, both kinds of solver-specific knowledge and the value are carried over.
			// The value is set by symbol, or left undecided when the source is undecided.
			new_as.setLabel(a.getLabel());
			new_as.setSolverSpecificKnowledge(a.getSolverSpecificKnowledge());
			new_as.setParametricSolverSpecificKnowledge(a.getParametricSolverSpecificKnowledge());
			if (!((SVValue)((ValueChoice)a).getValue()).isUndecided())
				((ValueChoice)new_as).setValue(((SVValue)((ValueChoice)a).getValue()).getSignature().getSymbol());
			else
				((ValueChoice)new_as).setValue();

			// Scope elements are mapped through matching when it is given, and an element missing
			// from it becomes null. Without matching, the same elements are reused.
			Element[] scope = a.getScope();
			Element[] new_scope = new Element[scope.length];
			for (int j=0;j<scope.length;j++){
				if (matching != null){
					new_scope[j] = matching.get(scope[j]);
				}
				else{
					new_scope[j] = scope[j];
				}
			}
			new_as.setScope(new_scope);


			new_ass.add(new_as);
		}
		return new_ass;
	}

	@Override
	public List<Assertion> instantiateAssertions(List<? extends Assertion> as,	Map<? extends Element, ? extends Element> correspondance) {
		List<Assertion> new_ass = new ArrayList<Assertion>();
		// Works like cloneAssertion, except that every non-static assertion, symbolic ones
		// included, is instantiated as a plain value choice, and the label is not copied.
		int counter_static = 0;
		int counter_real = 0;
		for (Assertion a:as){
			if (a.getType().equals(GroundStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)){
				counter_static++;
			}
			else {
				counter_real++;
			}
		}

		Assertion[] statics = null;
		Assertion[] reals = null;

		if (counter_static > 0)
			statics = this.createAssertion(GroundStateVariableComponentDecisionType.STATIC_VALUE_CHOICE, counter_static);
		if (counter_real > 0)
			reals = this.createAssertion(GroundStateVariableComponentDecisionType.VALUE_CHOICE, counter_real);

		counter_static = 0;
		counter_real = 0;
		for (Assertion a:as){
			Assertion new_as = null;
			if (a.getType().equals(GroundStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)){
				new_as = statics[counter_static];
				counter_static++;
				((IStaticTimeInterval)((ComponentDecision)new_as).getTemporalElement()).setFromOccurrence(((IStaticTimeInterval)((ComponentDecision)a).getTemporalElement()).getFromOccurrence());
				((IStaticTimeInterval)((ComponentDecision)new_as).getTemporalElement()).setToOccurrence(((IStaticTimeInterval)((ComponentDecision)a).getTemporalElement()).getToOccurrence());
			}
			//every non static assertion was counted as a real one
			if (!a.getType().equals(GroundStateVariableComponentDecisionType.STATIC_VALUE_CHOICE)){
				new_as = reals[counter_real];
				counter_real++;
			}

			//takes SSK of the source
			new_as.setSolverSpecificKnowledge(a.getSolverSpecificKnowledge());
			new_as.setParametricSolverSpecificKnowledge(a.getParametricSolverSpecificKnowledge());
			if (!((SVValue)((ValueChoice)a).getValue()).isUndecided())
				((ValueChoice)new_as).setValue(((SVValue)((ValueChoice)a).getValue()).getSignature().getSymbol());
			else
				((ValueChoice)new_as).setValue();

			Element[] scope = a.getScope();
			Element[] new_scope = new Element[scope.length];
			for (int j=0;j<scope.length;j++){
				if (correspondance != null){
					new_scope[j] = correspondance.get(scope[j]);
				}
				else{
					new_scope[j] = scope[j];
				}
			}
			new_as.setScope(new_scope);

			new_ass.add(new_as);
		}
		return new_ass;
	}

	@Override
	public boolean importSolution(Solution s,	SolutionImportPolicy policy,
			Map<ReasonerEntity, ReasonerEntity> matching) {
		// Always returns false without using its arguments.
		return false;
	}

	@Override
	public Relation[] getUnifyRelations(ComponentDecision decision_1,
			ComponentDecision decision_2) {
		// Two decided values with different signatures cannot be unified and give null. Otherwise
		// an empty array is returned, meaning no extra relation is needed. A decision with an
		// undecided value unifies with anything.
		ValueChoice a1 = (ValueChoice)decision_1;
		ValueChoice a2 = (ValueChoice)decision_2;
		//decided values
		if (!decision_1.getValue().isUndecided() && !decision_2.getValue().isUndecided()){
			if (!a1.getPredicate().getSignature().equals(a2.getPredicate().getSignature())){
				return null;
			}
			return new Relation[]{};
		}
		//undecided values
		else
		{
			return new Relation[]{};
		}

	}


	@Override
	public boolean dispose() {
		// Temporal guards, transition points and value intervals are gathered only from transition
		// constraints that have a non-null guard list. Each kind is then deleted from the temporal
		// reasoner in one batch.
		ArrayList<TemporalAssertion> t_constraints = new ArrayList<TemporalAssertion>();
		ArrayList<TemporalElement> t_elements = new ArrayList<TemporalElement>();
		for (ConsistencyFeature cf : this.getConsistencyFeatures()){
			if (cf instanceof GroundTransitionConstraint && ((GroundTransitionConstraint)cf).getTemporalGuards()!=null){
				for (TemporalAssertion ta : ((GroundTransitionConstraint)cf).getTemporalGuards()){
					t_constraints.add(ta);
				}
				if (((TransitionConstraint)cf).getTransitionPoint()!=null){
					t_elements.add(((TransitionConstraint)cf).getTransitionPoint());
				}
				if (((TransitionConstraint)cf).getValueInterval()!=null){
					t_elements.add(((TransitionConstraint)cf).getValueInterval());
				}
			}
		}

		if (t_constraints.size()>0)
			this.temporalReasoner.deleteAssertion(t_constraints);
		if (t_elements.size()>0)
			this.temporalReasoner.deleteElement(t_elements);

		// Every predicate created for the values is deleted from the parameter reasoner, and each
		// allowed signature is removed as a data type. This step reads allowed_values, so it must
		// run before that field is cleared below.
		ArrayList<Predicate> predicates = new ArrayList<Predicate>();
		for (Predicate p : this.predicates.values()){
			predicates.add(p);
		}
		this.parameterReasoner.deleteElement(predicates);

		for (PredicateSignature sign : allowed_values){
			parameterReasoner.removeDataType(sign);
		}

		// After clearing, activate or setValues must rebuild the tables before the state variable
		// is used again. The consistency features are cleared as well, so a new activation sees no
		// duration or transition features unless they are added again.
		this.allowed_values = null;
		this.shortest_path = null;
		this.minimal_shortest_path_length = null;
		this.allowed_vals_indexes.clear();
		this.allowed_vals_string_indexes.clear();
		this.predicates.clear();
		this.transition_matrix = null;
		this.minimal_value_durations = null;
		this.maximal_value_durations = null;
		this.ConsistencyFeatures.clear();
		return true;
	}

	@Override
	public List<Element> instantiateElements(List<? extends Element> els) {
		// These instantiation, assignment and lifting hooks return null without using their
		// arguments.
		return null;
	}

	@Override
	public List<Element> instantiateElements(List<? extends Element> els,List<Object> values) {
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



	public static String getVersion(){
		return new String("Ground State Variable v3.0 20/07/2013");
	}

	public static String[] getAllElementEnumerations() {
		// Each enumeration method returns a one-element array holding the fully qualified name of
		// a single class, given as a string rather than a class reference.
		return new String[]{
				"esa.esoc.hso.osa.apsi.trf.kernel.component.DefaultTimelineExtractionProcedure",
		};
	}

	public static String[] getAllAssertionEnumerations() {
		return new String[]{
				"esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundStateVariableComponentDecisionType",
		};
	}

	public static String[] getAllElementQueryEnumerations() {
		return new String[]{
				"esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineDefaultQueryTypes",
		};
	}

	public static String[] getAllConsistencyFeatureEnumerations() {
		return new String[]{
				"esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundStateVariableConsistencyFeatureType",
		};
	}
}
