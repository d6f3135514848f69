/*
 * Models one state-variable component: a finite set of allowed values, each with duration bounds
 * and controllability flags, plus a transition matrix and precomputed value-to-value paths that
 * say which value may follow which. Subclasses fill these tables through the abstract
 * configuration methods. The solve-phase methods then read them to bound gap durations, turn
 * stored paths into decision networks and propose successor values. setDomainTheory indexes the
 * synchronizations that refer to this component, and collectSynchronizations reads that index.
 * askQuery answers consistency and flaw queries by walking an extracted timeline in collectFlaws.
 * The temporal and data query objects are shared fields, so each caller sets their terms
 * immediately before asking.
 */
package esa.esoc.hso.osa.apsi.components.statevariable;

import esa.esoc.hso.osa.apsi.trf.framework.component.BasicComponent;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFixTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFlexibleTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.BinaryParameterConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DDLSynchronization;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DecisionParameterConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.DefaultTimelineExtractionProcedure;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineConsistencyQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineDefaultQueryTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlawsQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataDefaultElementQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DataRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionDomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.IBoundedTemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Synchronization;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Concrete subclasses supply the configuration methods; everything here relies on the
 * index-parallel tables they build.
 */
public abstract class StateVariable extends BasicComponent {

    /**
     * The position of a signature in this array is the index used by transition_matrix, the
     * duration arrays, both flag arrays and the shortest-path tables; getSuccessors and
     * getPredecessors turn a matrix index back into a value through this array.
     */
    protected PredicateSignature[] allowed_values;
    /**
     * shortest_path[x][y] stores the path between values x and y in reverse order, which
     * getShortestPath undoes; a null cell means no path was recorded.
     */
    protected PredicateSignature[][][] shortest_path;
    /**
     * Indexed like shortest_path; getShortestPathLength reads it directly, with no null check on
     * the indexes.
     */
    protected long[][] minimal_shortest_path_length;
    /**
     * Maps a signature to its position in allowed_values; looking up an unknown signature yields
     * null, and unboxing that null throws NullPointerException in every accessor that uses it.
     */
    protected HashMap<PredicateSignature, Integer> allowed_vals_indexes;
    /**
     * Name-to-index map used only by getValue(String); getAllowedValue reaches the same values by
     * scanning names instead.
     */
    protected HashMap<String, Integer> allowed_vals_string_indexes = new HashMap<>();
    /**
     * Keyed by value name; when the map was never built, getValueParameterNames returns null
     * rather than failing.
     */
    protected HashMap<String, String[]> value_parameter_names;
    protected HashMap<String, Integer[]> value_parameter_ids;
    /**
     * Name-to-predicate map; getValues hands out a new list, so callers cannot change this map
     * through it.
     */
    protected HashMap<String, Predicate> predicates = new HashMap<>();
    /**
     * Both side maps are created lazily on the first set call, and their getters return null until
     * then.
     */
    protected HashMap<PredicateSignature, Object> values_ssk = null;
    protected HashMap<PredicateSignature, HashMap<String, Object>> parametric_values_ssk = null;
    /**
     * A cell holding 1 marks a direct transition from the row value to the column value;
     * collectFlaws treats any other number as a forbidden transition.
     */
    protected int[][] transition_matrix;
    /**
     * Duration bounds per value index, read by getMinimalDuration and getMaximalDuration after a
     * linear search for the index.
     */
    protected long[] minimal_value_durations;
    protected long[] maximal_value_durations;
    /**
     * Write-once: setDefaultValue rejects a second assignment once a non-null value is stored.
     */
    protected PredicateSignature default_value;
    /**
     * The two flag arrays may still be null while values are configured; until then,
     * setControllable and setGenerableOnCompletion buffer their flags in the two temp maps below.
     */
    protected boolean[] controllable_values;
    protected boolean[] generable_on_completion_values;
    protected HashMap<PredicateSignature, Boolean> temp_values_on_complete = null;
    protected HashMap<PredicateSignature, Boolean> temp_controllable_values = null;
    /**
     * Created once in the constructor and reused by instantiatePaths and collectFlaws; each user
     * sets its from and to points before asking, because earlier bounds stay in it.
     */
    protected TemporalQuery temporal_distance_query = null;
    /**
     * The three path maps are keyed from-signature then to-signature, and their lists run in
     * parallel: entry i of paths, path_durations and path_transitions all describe the same path,
     * with durations as {lower, upper}.
     */
    protected Map<PredicateSignature, Map<PredicateSignature, List<List<PredicateSignature>>>> paths = new HashMap<>();
    protected Map<PredicateSignature, Map<PredicateSignature, List<long[]>>> path_durations = new HashMap<>();
    protected Map<PredicateSignature, Map<PredicateSignature, List<List<TransitionConstraint>>>> path_transitions = new HashMap<>();
    /**
     * Per-value duration description returned by isParametricDuration; a value with no entry gives
     * null.
     */
    protected Map<PredicateSignature, ValueDuration> value_parametric_duration = new HashMap<>();
    /**
     * Filled by setDomainTheory and keyed by timeline superId, then by predicate signature id,
     * giving a list of synchronization ids; free entries apply unconditionally, constant ones need
     * a parameter check, and guarded ones carry data guards.
     */
    protected Map<Integer, Map<Integer, List<Integer>>> free_sync_table;
    protected Map<Integer, Map<Integer, List<Integer>>> constant_sync_table;
    protected Map<Integer, Map<Integer, List<Integer>>> guarded_sync_table;

    /**
     * The super call must come first, because it sets up temporalReasoner and flawEnumeration,
     * which the following lines use.
     */
    public StateVariable(DomainManager _domainManager, Class<?>[] _synchronization_types, Class<?> _query_types) {
        super(_domainManager, null, _synchronization_types, null, null, _query_types);

        //set the useful query for the temporal distance                
        temporal_distance_query = (TemporalQuery) temporalReasoner.createElementQuery("TIME_POINTS_DISTANCE");

        // Extends the inherited flaw enumeration by one slot rather than replacing it; for
        // example, two inherited flaw types become three, with StateVariableFlawType at index 2.
        if (flawEnumeration != null) {
            Class<?>[] newFlawEnum = Arrays.copyOf(flawEnumeration, flawEnumeration.length + 1);
            newFlawEnum[flawEnumeration.length] = StateVariableFlawType.class;
            flawEnumeration = newFlawEnum;
        } else {
            flawEnumeration = new Class[]{StateVariableFlawType.class};
        }
    }

    public PredicateSignature[] getAllowedValues() {
        return allowed_values;
    }

    /**
     * Resolves a name through the string index map; an unknown name unboxes null and throws
     * NullPointerException, whereas getAllowedValue returns null.
     */
    public PredicateSignature getValue(String value) {
        return allowed_values[allowed_vals_string_indexes.get(value)];
    }

    public ArrayList<Predicate> getValues() {
        return new ArrayList<>(predicates.values());
    }

    public PredicateSignature getDefaultValue() {
        return default_value;
    }

    /**
     * A null argument on the first call leaves the field unset, so a later call is still accepted.
     */
    public void setDefaultValue(PredicateSignature default_value) {
        if (this.default_value != null) {
            throw new ComponentRuntimeException("Attempting to re set the default value state variable " + label);
        }
        this.default_value = default_value;
    }

    /**
     * Both flag getters need the flag arrays to be allocated and the value to be known; otherwise
     * they throw NullPointerException.
     */
    public boolean isGenerableOnCompletion(PredicateSignature value) {
        return generable_on_completion_values[allowed_vals_indexes.get(value)];
    }

    public boolean isControllable(PredicateSignature value) {
        return controllable_values[allowed_vals_indexes.get(value)];
    }

    /**
     * Before the flag array exists, the flag is kept in temp_values_on_complete; a later call for
     * the same value overwrites the earlier buffered flag.
     */
    public void setGenerableOnCompletion(PredicateSignature value, boolean bool) {
        if (generable_on_completion_values != null) {
            generable_on_completion_values[allowed_vals_indexes.get(value)] = bool;
        } else {
            if (temp_values_on_complete == null) {
                temp_values_on_complete = new HashMap<>();
            }
            temp_values_on_complete.put(value, bool);
        }
    }

    /**
     * Same buffering scheme as setGenerableOnCompletion, using temp_controllable_values while
     * controllable_values is still null.
     */
    public void setControllable(PredicateSignature value, boolean bool) {
        if (controllable_values != null) {
            controllable_values[allowed_vals_indexes.get(value)] = bool;
        } else {
            if (temp_controllable_values == null) {
                temp_controllable_values = new HashMap<>();
            }
            temp_controllable_values.put(value, bool);
        }
    }

    /**
     * The map is created on first use; a second call for the same value replaces the stored
     * object.
     */
    public void setValueSK(PredicateSignature value, Object ssk) {
        if (values_ssk == null) {
            values_ssk = new HashMap<>();
        }
        values_ssk.put(value, ssk);
    }

    public Object getValueSK(PredicateSignature value) {
        if (values_ssk == null) {
            return null;
        }
        return values_ssk.get(value);
    }

    /**
     * Stores the whole name-to-object map by reference, keyed by the value signature.
     */
    public void setParametricValueSK(PredicateSignature value, HashMap<String, Object> ssk) {
        if (parametric_values_ssk == null) {
            parametric_values_ssk = new HashMap<>();
        }
        parametric_values_ssk.put(value, ssk);
    }

    public HashMap<String, Object> getParametricValueSK(PredicateSignature value) {
        if (parametric_values_ssk == null) {
            return null;
        }
        return parametric_values_ssk.get(value);
    }

    public String[] getValueParameterNames(String value) {
        if (value_parameter_names != null) {
            return value_parameter_names.get(value);
        }
        return null;
    }

    /**
     * Scans every inherited consistency feature and keeps the transition constraints whose
     * endpoint signatures equal from and to. Several constraints may match one pair, and each
     * becomes a separate alternative in instantiateSuccessors; no match gives an empty array.
     */
    public TransitionConstraint[] getTransitions(PredicateSignature from, PredicateSignature to) {
        ArrayList<TransitionConstraint> transConstr = new ArrayList<>();

        for (int i = 0; i < ConsistencyFeatures.size(); i++) {
            if (ConsistencyFeatures.get(i) instanceof TransitionConstraint) {
                TransitionConstraint t_c = (TransitionConstraint) ConsistencyFeatures.get(i);
                if (t_c.getFrom().getSignature().equals(from) && t_c.getTo().getSignature().equals(to)) {
                    transConstr.add(t_c);
                }
            }
        }

        return transConstr.toArray(new TransitionConstraint[transConstr.size()]);
    }

    //FUNCTIONS FOR THE CONFIGURATION PHASE//////////////////////
    public abstract void setValues(PredicateSignature[] _allowed_values);

    /**
     * Value registration overloads: the String forms build and return the Predicate, while the
     * Predicate forms report success as a boolean; the Object-bound forms also take parameter
     * constraints.
     */
    public abstract Predicate addValue(String _predicate, Data[] _parameters, long _dl, long _du);

    public abstract boolean addValue(Predicate _value, long _dl, long _du);

    public abstract boolean addValue(Predicate _value, Object _dl, Object _du, List<DataConstraint> _parameter_constraints);

    public abstract Predicate addValue(String _predicate, Data[] _parameters, Object _dl, Object _du, List<DataConstraint> _parameter_constraints);

    /**
     * The transition-setting overloads below accept either signatures or value names, optionally
     * with data constraints, and return the created TransitionConstraint.
     */
    public abstract void setDurationBounds(PredicateSignature _value, long _dl, long _du);

    public abstract TransitionConstraint setTransitionConstraint(PredicateSignature _from, PredicateSignature _to);

    public abstract TransitionConstraint setTransitionConstraint(String _from, String _to, DataConstraint... _consistency_features);

    public abstract TransitionConstraint setTransitionConstraint(String _from, String _to, Object _consistency_features_min, Object _consistency_features_ub, DataConstraint... _parameter_constraints);

    public abstract TransitionConstraint setTransitionConstraint(PredicateSignature _from, PredicateSignature _to, DataConstraint[] _parameter_constraints);

    //FUNCTIONS FOR THE SOLVE PHASE////////////////////////////////
    public PredicateSignature[] getShortestPath(PredicateSignature from, PredicateSignature to) {
        // Reverses the stored array into the caller's order; for example, a stored [C, B, A] is
        // returned as [A, B, C].
        ArrayList<PredicateSignature> path = new ArrayList<>();
        int x = allowed_vals_indexes.get(from);
        int y = allowed_vals_indexes.get(to);

        // No recorded path yields null, not an empty array.
        if (shortest_path[x][y] == null) {
            return null;
        }

        for (int h = shortest_path[x][y].length - 1; h >= 0; h--) {
            path.add(shortest_path[x][y][h]);
        }

        return path.toArray(new PredicateSignature[path.size()]);
    }

    /**
     * Returns the precomputed length without reading shortest_path; unknown signatures throw
     * through null unboxing.
     */
    public long getShortestPathLength(PredicateSignature from, PredicateSignature to) {
        return minimal_shortest_path_length[allowed_vals_indexes.get(from)][allowed_vals_indexes.get(to)];
    }

    /**
     * Collects every value h with a direct transition into the target by scanning column x of the
     * matrix; the loop bound uses the row length, so the matrix is taken to be square.
     */
    public ArrayList<PredicateSignature> getPredecessors(PredicateSignature to) {
        ArrayList<PredicateSignature> preds = new ArrayList<>();
        int x = allowed_vals_indexes.get(to);
        for (int h = 0; h < transition_matrix[x].length; h++) {
            if (transition_matrix[h][x] == 1) {
                preds.add(allowed_values[h]);
            }
        }
        return preds;
    }

    /**
     * Collects every value reachable in one transition by scanning row x; the result follows
     * allowed_values order.
     */
    public ArrayList<PredicateSignature> getSuccessors(PredicateSignature from) {
        ArrayList<PredicateSignature> succs = new ArrayList<>();
        int x = allowed_vals_indexes.get(from);
        for (int h = 0; h < transition_matrix[x].length; h++) {
            if (transition_matrix[x][h] == 1) {
                succs.add(allowed_values[h]);
            }
        }
        return succs;
    }

    /**
     * Both decisions must be ValueChoice instances holding SVValue values, or the casts fail. If
     * either end is the default value, the gap is treated as unconstrained and the single bound
     * {0, Long.MAX_VALUE - 1} is returned.
     */
    public List<long[]> getDistanceBounds(ComponentDecision from, ComponentDecision to) {
        PredicateSignature ps_from = ((SVValue) ((ValueChoice) from).getValue()).getSignature();
        PredicateSignature ps_to = ((SVValue) ((ValueChoice) to).getValue()).getSignature();
        List<long[]> durations = null;
        if (default_value != null && (default_value.equals(ps_from) || default_value.equals(ps_to))) {
            long[] l = {0, (Long.MAX_VALUE - 1)};
            durations = new ArrayList<>();
            durations.add(l);
            return durations;
        }
        // Copies the stored bounds without duplicates, comparing content with Arrays.equals; for
        // example, [[5,10],[5,10],[3,7]] becomes [[5,10],[3,7]].
        if (path_durations.keySet().contains(ps_from) && path_durations.get(ps_from).get(ps_to) != null) {
            List<long[]> durations_ = path_durations.get(ps_from).get(ps_to);
            durations = new ArrayList<>();
            for (long[] l : durations_) {
                boolean found = false;
                for (long[] l2 : durations) {
                    if (Arrays.equals(l, l2)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    durations.add(l);
                }
            }
        }

        // null means no stored path between the two values, which collectFlaws reports as a
        // duration conflict; a non-null list is a new list that the caller may change.
        return durations;
    }

    /**
     * Counts the stored alternatives for the pair, so valid indexes for instantiatePath run from 0
     * to this count minus 1; the result is 0 when nothing is stored.
     */
    public int getNumberOfPaths(ComponentDecision from, ComponentDecision to) {
        PredicateSignature ps_from = ((SVValue) ((ValueChoice) from).getValue()).getSignature();
        PredicateSignature ps_to = ((SVValue) ((ValueChoice) to).getValue()).getSignature();
        if (paths.keySet().contains(ps_from) && paths.get(ps_from).get(ps_to) != null) {
            return paths.get(ps_from).get(ps_to).size();
        }

        return 0;
    }

    /**
     * Builds the decision network for the index-th stored path from the value of from to the value
     * of to. It creates one value choice for each inner path value and chains the decisions with
     * MEETS relations, adding the data relations from each transition constraint. It returns null
     * when no path exists, the index is out of range, or a constraint cannot be instantiated.
     */
    public DecisionNetwork instantiatePath(ComponentDecision from, ComponentDecision to, int index) {
        PredicateSignature ps_from = ((SVValue) ((ValueChoice) from).getValue()).getSignature();
        PredicateSignature ps_to = ((SVValue) ((ValueChoice) to).getValue()).getSignature();
        List<List<PredicateSignature>> list_paths = null;
        List<List<TransitionConstraint>> list_transitions = null;
        // path_transitions is expected to have an entry wherever paths does, since it is read
        // without a check.
        if (paths.keySet().contains(ps_from)) {
            list_paths = paths.get(ps_from).get(ps_to);
            list_transitions = path_transitions.get(ps_from).get(ps_to);
        }
        if (list_paths == null) {
            return null;
        }

        if (list_paths.size() <= index) {
            return null;
        }
        List<PredicateSignature> path = list_paths.get(index);
        List<TransitionConstraint> tc = list_transitions.get(index);
        DecisionNetwork dn = new DecisionNetwork();

        // A two-element path is a direct transition that needs no intermediate decisions; anything
        // longer gets path.size() - 2 new value choices.
        if (path.size() != 2) {
            boolean failure = false;

            // For a path [A, B, C, D], two value choices are created, for B and C, and added as
            // nodes before any edge exists.
            Assertion[] q = createAssertion("VALUE_CHOICE", path.size() - 2);

            for (Assertion a : q) {
                dn.addNode((ComponentDecision) a);
            }

            // Link k joins the left decision (from when k is 0, otherwise q[k-1]) to the right one
            // (to on the last link, otherwise q[k]); for [A, B, C, D] the links are from→q0, q0→q1
            // and q1→to.
            for (int k = 0; k < path.size() - 1; k++) {
                // Intermediate choice k takes path value k+1 and inherits the scope of from, so it
                // lives on the same timeline.
                if (k < path.size() - 2) {
                    ((ValueChoice) q[k]).setValue(path.get(k + 1).getSymbol());
                    ((ValueChoice) q[k]).setScope(from.getScope());
                    ((ValueChoice) q[k]).setLabel(((ValueChoice) q[k]).getValue().toString());
                }

                ValueChoice left = null;
                ValueChoice right = null;
                if (k == 0) {
                    left = (ValueChoice) from;
                } else {
                    left = (ValueChoice) q[k - 1];
                }

                if (k == path.size() - 2) {
                    right = (ValueChoice) to;
                } else {
                    right = (ValueChoice) q[k];
                }

                // A transition with null constraints contributes only its MEETS edge.
                if (tc.get(k).getConstraints() != null) {
                    List<Relation> rels = instantiateTransition(left, right, tc.get(k));

                    // On failure, all edges and nodes created so far for this path are deleted
                    // before returning null, so nothing is left over from the partial network.
                    if (rels == null) {
                        if (dn.getEdges().size() > 0) {
                            getDomainManager().deleteMetaAssertion(dn.getEdges());
                        }
                        if (dn.getNodes().size() > 0) {
                            deleteAssertion(dn.getNodes());
                        }

                        failure = true;
                        break;
                    }

                    // MEETS is added before the data relations of the same link, so for each link
                    // the edge list holds the MEETS first.
                    TemporalRelation meets = (TemporalRelation) domainManager.createMetaAssertion("MEETS");
                    ((IBoundedTemporalRelation) meets).setFrom(left);
                    ((IBoundedTemporalRelation) meets).setTo(right);
                    dn.addEdge(meets);
                    dn.addEdges(rels);
                } else {
                    TemporalRelation meets = (TemporalRelation) domainManager.createMetaAssertion("MEETS");
                    ((IBoundedTemporalRelation) meets).setFrom(left);
                    ((IBoundedTemporalRelation) meets).setTo(right);
                    dn.addEdge(meets);
                }

            }

            if (!failure) {
                return dn;
            } else {
                return null;
            }
        } else {
            // Direct case: a failing constraint leaves dn empty, so there is nothing to delete,
            // and control falls through to the final null.
            if (tc.get(0).getConstraints() != null) {
                List<Relation> rels = instantiateTransition(from, to, tc.get(0));

                if (rels != null) {
                    TemporalRelation meets = (TemporalRelation) domainManager.createMetaAssertion("MEETS");
                    ((IBoundedTemporalRelation) meets).setFrom(from);
                    ((IBoundedTemporalRelation) meets).setTo(to);
                    dn.addEdge(meets);
                    dn.addEdges(rels);

                    return dn;
                }
            } else {
                TemporalRelation meets = (TemporalRelation) domainManager.createMetaAssertion("MEETS");
                ((IBoundedTemporalRelation) meets).setFrom(from);
                ((IBoundedTemporalRelation) meets).setTo(to);
                dn.addEdge(meets);

                return dn;
            }
        }
        // Reached only when the constraints of a direct transition cannot be instantiated.
        return null;
    }

    /**
     * Like instantiatePath, but it tries every stored path and keeps only those whose duration
     * bounds overlap the current temporal distance between the end of from and the start of to.
     * The local list shadows the paths field, which is why the field is reached through
     * this.paths.
     */
    public List<DecisionNetwork> instantiatePaths(ComponentDecision from, ComponentDecision to) {
        List<DecisionNetwork> paths = new ArrayList<>();
        PredicateSignature ps_from = ((SVValue) ((ValueChoice) from).getValue()).getSignature();
        PredicateSignature ps_to = ((SVValue) ((ValueChoice) to).getValue()).getSignature();
        List<List<PredicateSignature>> list_paths = null;
        List<List<TransitionConstraint>> list_transitions = null;
        if (this.paths.keySet().contains(ps_from)) {
            list_paths = this.paths.get(ps_from).get(ps_to);
            list_transitions = path_transitions.get(ps_from).get(ps_to);
        }
        if (list_paths == null) {
            return null;
        }
        //to be sure that the query is up to dated within the current timepoints
        ((IBoundedTemporalQuery) temporal_distance_query).setFrom(((TimeInterval) from.getTemporalElement()).getTo());
        ((IBoundedTemporalQuery) temporal_distance_query).setTo(((TimeInterval) to.getTemporalElement()).getFrom());

        // The query must be asked after both points are set; its lower and upper bounds are then
        // read once for each path below.
        temporalReasoner.askQuery(temporal_distance_query);

        // This local shadows the path_durations field; entry i gives {lower, upper} for path i.
        List<long[]> path_durations = this.path_durations.get(ps_from).get(ps_to);

        for (int i = 0; i < list_paths.size(); i++) {
            List<PredicateSignature> path = list_paths.get(i);
            List<TransitionConstraint> tc = list_transitions.get(i);
            long[] path_dur = path_durations.get(i);

            // Keeps path i when the intervals overlap; for example, a distance of [4,8] rejects a
            // path bounded [9,12] but accepts one bounded [6,20].
            if (((IBoundedTemporalQuery) temporal_distance_query).getLowerBound() <= path_dur[1] && ((IBoundedTemporalQuery) temporal_distance_query).getUpperBound() >= path_dur[0]) {
                DecisionNetwork dn = new DecisionNetwork();

                if (path.size() != 2) {
                    boolean failure = false;

                    Assertion[] q = createAssertion("VALUE_CHOICE", path.size() - 2);

                    for (Assertion a : q) {
                        dn.addNode((ComponentDecision) a);
                    }

                    for (int k = 0; k < path.size() - 1; k++) {
                        if (k < path.size() - 2) {
                            ((ValueChoice) q[k]).setValue(path.get(k + 1).getSymbol());
                            ((ValueChoice) q[k]).setScope(from.getScope());
                            ((ValueChoice) q[k]).setLabel(((ValueChoice) q[k]).getValue().toString());
                        }

                        ValueChoice left;
                        ValueChoice right;
                        if (k == 0) {
                            left = (ValueChoice) from;
                        } else {
                            left = (ValueChoice) q[k - 1];
                        }

                        if (k == path.size() - 2) {
                            right = (ValueChoice) to;
                        } else {
                            right = (ValueChoice) q[k];
                        }

                        if (tc.get(k).getConstraints() != null) {
                            List<Relation> rels = instantiateTransition(left, right, tc.get(k));
                            if (rels == null) {
                                if (dn.getEdges().size() > 0) {
                                    getDomainManager().deleteMetaAssertion(dn.getEdges());
                                }
                                if (dn.getNodes().size() > 0) {
                                    deleteAssertion(dn.getNodes());
                                }

                                failure = true;
                                break;
                            }

                            TemporalRelation meets = (TemporalRelation) domainManager.createMetaAssertion("MEETS");
                            ((IBoundedTemporalRelation) meets).setFrom(left);
                            ((IBoundedTemporalRelation) meets).setTo(right);
                            dn.addEdge(meets);
                            dn.addEdges(rels);
                        } else {
                            TemporalRelation meets = (TemporalRelation) domainManager.createMetaAssertion("MEETS");
                            ((IBoundedTemporalRelation) meets).setFrom(left);
                            ((IBoundedTemporalRelation) meets).setTo(right);
                            dn.addEdge(meets);
                        }

                    }

                    // A failed path is dropped after its partial network is deleted, and the loop
                    // goes on with the remaining paths.
                    if (!failure) {
                        paths.add(dn);
                    }

                } else {
                    if (tc.get(0).getConstraints() != null) {

                        List<Relation> rels = instantiateTransition(from, to, tc.get(0));
                        if (rels != null) {
                            TemporalRelation meets = (TemporalRelation) domainManager.createMetaAssertion("MEETS");
                            ((IBoundedTemporalRelation) meets).setFrom(from);
                            ((IBoundedTemporalRelation) meets).setTo(to);
                            dn.addEdge(meets);
                            dn.addEdges(rels);

                            paths.add(dn);
                        }

                    } else {
                        TemporalRelation meets = (TemporalRelation) domainManager.createMetaAssertion("MEETS");
                        ((IBoundedTemporalRelation) meets).setFrom(from);
                        ((IBoundedTemporalRelation) meets).setTo(to);
                        dn.addEdge(meets);

                        paths.add(dn);
                    }
                }
            }
        }

        // An empty result is reported as null, matching the no-path case above.
        if (!paths.isEmpty()) {
            return paths;
        }
        return null;
    }

    //subclasses may refine the check of a transition between two values
    protected boolean checkTransition(Predicate from, Predicate to) {
        // The default accepts every pair; collectFlaws calls this only for pairs the transition
        // matrix already allows, so an override can only narrow the transitions.
        return true;
    }

    /**
     * Proposes one-step extensions from a decision: each permitted successor value yields one
     * network per transition constraint, made of a new value choice met by from. The default_value
     * parameter shadows the field of the same name.
     */
    public ArrayList<DecisionNetwork> instantiateSuccessors(ComponentDecision from, PredicateSignature default_value) {
        ArrayList<DecisionNetwork> succs = new ArrayList<>();
        PredicateSignature ps_from = ((SVValue) ((ValueChoice) from).getValue()).getSignature();
        ArrayList<PredicateSignature> succs_pred = getSuccessors(ps_from);
        for (PredicateSignature ps_to : succs_pred) {
            boolean instantiate = true;

            //check default value
            if (default_value != null && succs_pred.contains(default_value) && !ps_to.equals(default_value)) {
                // When the given default value is among the successors, every other successor is
                // suppressed, so only the default is proposed.
                instantiate = false;
            }
            // Values not flagged as generable on completion are never proposed here.
            if (!generable_on_completion_values[allowed_vals_indexes.get(ps_to)]) {
                instantiate = false;
            }

            if (instantiate) {
                // A successor with no matching transition constraint produces no network, even
                // though the matrix allows the transition.
                TransitionConstraint[] trans = getTransitions(ps_from, ps_to);
                for (TransitionConstraint tc : trans) {
                    ValueChoice q = (ValueChoice) createAssertion("VALUE_CHOICE");

                    q.setValue(ps_to.getSymbol());
                    q.setScope(from.getScope());
                    q.setLabel(q.getValue().toString());

                    DecisionNetwork dn = new DecisionNetwork();
                    dn.setNodes(new ComponentDecision[]{q});

                    TemporalRelation meets = (TemporalRelation) domainManager.createMetaAssertion("MEETS");
                    ((IBoundedTemporalRelation) meets).setFrom(from);
                    ((IBoundedTemporalRelation) meets).setTo(q);
                    dn.addEdge(meets);

                    if (tc.getConstraints() != null) {
                        List<Relation> rels = instantiateTransition(from, q, tc);
                        // A failing constraint deletes this candidate's MEETS edge and node and
                        // moves on to the next constraint, so other alternatives still appear.
                        if (rels == null) {
                            getDomainManager().deleteMetaAssertion(dn.getEdges());
                            deleteAssertion(dn.getNodes());
                            continue;
                        }
                        dn.addEdges(rels);
                    }

                    succs.add(dn);
                }
            }
        }
        return succs;
    }

    /**
     * Copies the data constraints of a transition template onto two real decisions. For each
     * constraint, it maps the template's from and to elements, and their referred elements, to the
     * elements at the same positions in the actual decisions' values, then asks the data manager
     * to instantiate the constraint through that mapping. It relies on the template values and the
     * decision values having matching element arrays.
     */
    private List<Relation> instantiateTransition(ComponentDecision from, ComponentDecision to, TransitionConstraint tc) {
        List<Relation> ret = new ArrayList<>();

        for (DataConstraint dc : tc.getConstraints()) {
            // A fresh correspondence map for each constraint; the template elements are the same
            // each time, so the map contents repeat.
            HashMap<Element, Element> e_correspondence = new HashMap<>();

            if (tc.getFrom().getElementsToBeDeleted() != null) {
                for (int k = 0; k < tc.getFrom().getElementsToBeDeleted().length; k++) {
                    e_correspondence.put(tc.getFrom().getElementsToBeDeleted()[k], from.getValue().getElementsToBeDeleted()[k]);
                    if (tc.getFrom().getElementsToBeDeleted()[k].getReferredElements() != null) {
                        for (int k2 = 0; k2 < tc.getFrom().getElementsToBeDeleted()[k].getReferredElements().length; k2++) {
                            e_correspondence.put(tc.getFrom().getElementsToBeDeleted()[k].getReferredElements()[k2], from.getValue().getElementsToBeDeleted()[k].getReferredElements()[k2]);
                        }
                    }
                }
            }

            if (tc.getTo().getElementsToBeDeleted() != null) {
                for (int k = 0; k < tc.getTo().getElementsToBeDeleted().length; k++) {
                    e_correspondence.put(tc.getTo().getElementsToBeDeleted()[k], to.getValue().getElementsToBeDeleted()[k]);
                    if (tc.getTo().getElementsToBeDeleted()[k].getReferredElements() != null) {
                        for (int k2 = 0; k2 < tc.getTo().getElementsToBeDeleted()[k].getReferredElements().length; k2++) {
                            e_correspondence.put(tc.getTo().getElementsToBeDeleted()[k].getReferredElements()[k2], to.getValue().getElementsToBeDeleted()[k].getReferredElements()[k2]);
                        }
                    }
                }
            }
            List<Assertion> new_dc = domainManager.getDataManager().instantiateAssertions(
                    Arrays.asList(new DataConstraint[]{dc}),
                    e_correspondence);

            // Instantiation failed: the DATA relations already built for earlier constraints are
            // deleted, and null tells callers to discard the whole candidate.
            if (new_dc == null) {
                domainManager.deleteMetaAssertion(ret);
                return null;
            }
            // An empty instantiation adds no relation; otherwise only the first returned assertion
            // is wrapped in a DATA meta-assertion scoped to the two decisions.
            if (new_dc.size() > 0) {
                MetaAssertion new_ma = domainManager.createMetaAssertion("DATA");
                ((DecisionParameterConstraint) new_ma).setAssertion((DataConstraint) new_dc.get(0));
                new_ma.setScope(from, to);
                ret.add((Relation) new_ma);
            }
        }

        return ret;
    }

    /**
     * Linear scan that keeps the last matching index; an unknown signature throws
     * StateVariableComponentRuntimeException instead of returning a sentinel.
     */
    public long getMinimalDuration(PredicateSignature p) {
        int index = -1;
        for (int i = 0; i < allowed_values.length; i++) {
            if (allowed_values[i].equals(p)) {
                index = i;
            }
        }
        if (index == -1) {
            throw new StateVariableComponentRuntimeException(
                    "Attempting to retrieve information about an unknown value");
        }
        return minimal_value_durations[index];
    }

    /**
     * Returns null both when the map is absent and when the value has no parametric duration.
     */
    public ValueDuration isParametricDuration(PredicateSignature p) {
        if (value_parametric_duration == null) {
            return null;
        }

        return value_parametric_duration.get(p);
    }

    /**
     * Same lookup as getMinimalDuration, reading the upper bound array.
     */
    public long getMaximalDuration(PredicateSignature p) {
        int index = -1;
        for (int i = 0; i < allowed_values.length; i++) {
            if (allowed_values[i].equals(p)) {
                index = i;
            }
        }
        if (index == -1) {
            throw new StateVariableComponentRuntimeException(
                    "Attempting to retrieve information about an unknown value");
        }
        return maximal_value_durations[index];
    }

    /**
     * Handles the consistency and flaw queries itself through collectFlaws, passes the behaviour,
     * solution and value queries to askDeafultQuery, and returns false for any other type. The
     * scope's first element must be the timeline.
     */
    @Override
    public boolean askQuery(ElementQuery q) {
        if (q.getType().equals(TimelineDefaultQueryTypes.CONSISTENCY_QUERY)) {
            // The consistent flag is set to true first and turned false only when collectFlaws
            // reports something.
            TimelineConsistencyQuery tcq = (TimelineConsistencyQuery) q;
            tcq.setConsistent(true);
            Timeline tl = (Timeline) tcq.getScope()[0];
            // With protect_execution on, a timeline not owned by this component is rejected with
            // an exception rather than analysed.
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
            // A non-empty flaw list marks the timeline inconsistent and attaches the flaws in
            // their discovery order.
            List<TimelineFlaw> flaws = collectFlaws(tl);
            if (!flaws.isEmpty()) {
                tcq.setConsistent(false);
                tcq.setFlaws(flaws.toArray(new TimelineFlaw[flaws.size()]));
            } else {
                tcq.setConsistent(true);
            }
            return true;
        } else if (q.getType().equals(TimelineDefaultQueryTypes.FLAWS_QUERY)) {
            // Same membership check as the consistency branch; the flaws are attached without a
            // consistency verdict, and an empty array is set when none are found.
            TimelineFlawsQuery tfq = (TimelineFlawsQuery) q;
            Timeline tl = (Timeline) tfq.getScope()[0];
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
            List<TimelineFlaw> flaws = collectFlaws(tl);
            tfq.setFlaws(flaws.toArray(new TimelineFlaw[flaws.size()]));
            return true;
        } else if (q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_EST_BOUNDS)
                || q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_LST_BOUNDS)
                || q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_EST_VALUES)
                || q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_LST_VALUES)
                || q.getType().equals(TimelineDefaultQueryTypes.EXIST_SOLUTION)
                || q.getType().equals(TimelineDefaultQueryTypes.SOLUTION)
                || q.getType().equals(TimelineDefaultQueryTypes.VALUE_QUERY)) {
            return askDeafultQuery(q);
        }

        return false;
    }

    /**
     * Assertion queries are never answered by this component.
     */
    @Override
    public boolean askQuery(AssertionQuery q) {
        return false;
    }

    /**
     * Only TimeFixTimeline elements of type FIX_LST are changed; they are switched to the LSTA
     * time type, and all other elements are left as created.
     */
    @Override
    protected void finalizeElementFactory(Element... elements) {
        for (Element e : elements) {
            if (e instanceof TimeFixTimeline && e.getType().equals(DefaultTimelineExtractionProcedure.FIX_LST)) {
                ((TimeFixTimeline) e).setTimeType(TimeFixTimeline.LSTA);
            }
        }
    }

    /**
     * Returns the first value whose name matches, or null, unlike getValue, which throws for an
     * unknown name.
     */
    public PredicateSignature getAllowedValue(String name) {

        for (int i = 0; i < allowed_values.length; i++) {
            if (allowed_values[i].getName().equals(name)) {
                return allowed_values[i];
            }
        }

        return null;
    }

    /**
     * Maps every input decision to the synchronizations it triggers, each paired with the extra
     * relations needed for it to apply; a null relation list means it applies unconditionally.
     * Undecided decisions and decisions with no match map to null, so every input decision appears
     * as a key.
     */
    @Override
    public Map<ComponentDecision, Map<Synchronization, List<Relation>>> collectSynchronizations(List<ComponentDecision> _decisions) {
        Map<ComponentDecision, Map<Synchronization, List<Relation>>> ret = new HashMap<>();
        DecisionDomainTheory dt = (DecisionDomainTheory) domainManager.getDomainTheory();
        DataManager pm = getParameterManager();
        // This local query shadows the field of the same name; it is created at most once per call
        // and reused for all decisions.
        DataCompatibility query = null;

        for (ComponentDecision decision : _decisions) {
            Element[] ref_dec_scope = decision.getScope();
            if (decision.getValue().isUndecided()) {
                ret.put(decision, null);
                continue;
            }
            Timeline timeline = (Timeline) ref_dec_scope[0];
            Map<Synchronization, List<Relation>> map_sync = new HashMap<>();
            //check if there are synchronizations for the specified timeline
            if (free_sync_table.containsKey(timeline.getSuperId())) {
                List<Integer> syncs = free_sync_table.get(timeline.getSuperId()).get(
                        ((SVValue) decision.getValue()).getPredicate().getSignature().getId());

                if (syncs != null) {
                    for (Integer i : syncs) {
                        map_sync.put(dt.getSynchronization(i), null);
                    }
                }
            }

            // Constant synchronizations are tested with a GENERALIZATION query between the
            // synchronization's reference predicate and the decision's predicate.
            if (constant_sync_table.containsKey(timeline.getSuperId())) {
                List<Integer> syncs = constant_sync_table.get(timeline.getSuperId()).get(
                        ((SVValue) decision.getValue()).getPredicate().getSignature().getId());
                if (syncs != null) {
                    for (int j = 0; j < syncs.size(); j++) {
                        DDLSynchronization sync = (DDLSynchronization) dt.getSynchronization(syncs.get(j).intValue());
                        SVValue vals_ref = (SVValue) ((ValueChoice) sync.getReference()).getValue();
                        SVValue vals_dec = (SVValue) ((ValueChoice) decision).getValue();
                        if (query == null) {
                            query = (DataCompatibility) pm.createElementQuery(DataDefaultElementQueryType.GENERALIZATION);
                        }
                        query.setFirst(vals_ref.getPredicate());
                        query.setSecond(vals_dec.getPredicate());
                        pm.askQuery(query);

                        // ALWAYS applies the synchronization as is; MAY_BE applies it once each
                        // variable decision parameter is bound to the reference's constant at the
                        // same position; any other result leaves it out.
                        if (query.getResult() == DataCompatibility.ALWAYS) {
                            map_sync.put(sync, null);
                        } else if (query.getResult() == DataCompatibility.MAY_BE) {
                            List<Relation> rels = new ArrayList<>();
                            Data[] dec_pars = vals_dec.getParameters();
                            Data[] ref_pars = vals_ref.getParameters();

                            for (int i = 0; i < ref_pars.length; i++) {
                                Data d = ref_pars[i];
                                if (d.isConstant() && !dec_pars[i].isConstant()) {
                                    DataRelation dr = (DataRelation) getDomainManager().createMetaAssertion("DATA_EQUALS");
                                    dr.setTerms(dec_pars[i], d.getValue());
                                    rels.add(dr);
                                }
                            }

                            map_sync.put(sync, rels);
                        }
                    }
                }
            }

            // An empty match map is stored as null, so callers check for null rather than for
            // emptiness.
            if (map_sync.keySet().isEmpty()) {
                ret.put(decision, null);
            } else {
                ret.put(decision, map_sync);
            }

        }

        return ret;
    }

    /**
     * Unwraps both decisions to their SVValue values; both must be ValueChoice instances.
     */
    @Override
    public boolean checkCanBeUnified(ComponentDecision _decision_1, ComponentDecision _decision_2) {
        return checkCanBeUnified(
                (SVValue) ((ValueChoice) _decision_1).getValue(),
                (SVValue) ((ValueChoice) _decision_2).getValue());
    }

    /**
     * Same unwrapping as checkCanBeUnified, keeping the oriented flag for the value-level method.
     */
    @Override
    public List<Relation> canBeUnified(ComponentDecision _decision_1, ComponentDecision _decision_2, boolean oriented) {
        return canBeUnified(
                (SVValue) ((ValueChoice) _decision_1).getValue(),
                (SVValue) ((ValueChoice) _decision_2).getValue(), oriented);
    }

    /**
     * Undecided values unify with anything. Otherwise the shared UNIFICATION query is asked, and
     * only NEVER yields false, so MAY_BE counts as unifiable.
     */
    public boolean checkCanBeUnified(SVValue val_1, SVValue val_2) {
        if (val_1.isUndecided() || val_2.isUndecided()) {
            return true;
        }

        if (query == null) {
            query = (DataCompatibility) getParameterManager().createElementQuery(
                    DataDefaultElementQueryType.UNIFICATION);
        }

        query.setFirst(val_1.getPredicate());
        query.setSecond(val_2.getPredicate());

        getParameterManager().askQuery(query);

        if (query.getResult() == DataCompatibility.NEVER) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when the values can never unify, an empty list when they need nothing or one is
     * undecided, and for MAY_BE the equalities that make them unify.
     */
    public List<Relation> canBeUnified(SVValue val_1, SVValue val_2, boolean oriented) {
        if (val_1.isUndecided() || val_2.isUndecided()) {
            return new ArrayList<>();
        }

        if (query == null) {
            query = (DataCompatibility) getParameterManager().createElementQuery(
                    DataDefaultElementQueryType.UNIFICATION);
        }

        query.setFirst(val_1.getPredicate());
        query.setSecond(val_2.getPredicate());

        getParameterManager().askQuery(query);

        if (query.getResult() == DataCompatibility.NEVER) {
            return null;
        } else if (query.getResult() == DataCompatibility.ALWAYS) {
            return new ArrayList<>();
        } else if (query.getResult() == DataCompatibility.MAY_BE) {
            List<Relation> rels = new ArrayList<>();
            Data[] dec_pars = val_2.getParameters();
            Data[] ref_pars = val_1.getParameters();
            // Equalities are built position by position. When val_1 holds a constant and val_2 a
            // variable, the variable is bound to the constant; the reverse binding is added only
            // when oriented is false. For example, val_1 (5, x) and val_2 (y, 7) give y=5 and x=7
            // unoriented, but only y=5 when oriented.
            for (int i = 0; i < ref_pars.length; i++) {
                Data d = ref_pars[i];
                Data d2 = dec_pars[i];
                if (d.isConstant()) {
                    if (!d2.isConstant()) {
                        DataRelation dr1 = (DataRelation) getDomainManager().createMetaAssertion("DATA_EQUALS");
                        dr1.setTerms(dec_pars[i], d.getValue());
                        rels.add(dr1);
                    }
                } else {
                    if (d2.isConstant() && !oriented) {
                        DataRelation dr1 = (DataRelation) getDomainManager().createMetaAssertion("DATA_EQUALS");
                        dr1.setTerms(ref_pars[i], d2.getValue());
                        rels.add(dr1);
                    }
                }
            }
            return rels;
        }

        // Any result other than NEVER, ALWAYS or MAY_BE is treated as impossible.
        return null;
    }

    /**
     * Rebuilds the three synchronization tables from scratch on each call, indexing only DDL
     * synchronizations whose reference is a value choice on this component. Each is registered
     * under the superId of every timeline in the reference scope and under its predicate signature
     * id, and collectSynchronizations reads the result.
     */
    @Override
    public void setDomainTheory(DomainTheory _dt) {
        free_sync_table = new HashMap<>();
        constant_sync_table = new HashMap<>();
        guarded_sync_table = new HashMap<>();

        List<Synchronization> syncs = ((DecisionDomainTheory) _dt).getSynchronizations();
        for (int j = 0; j < syncs.size(); j++) {
            if (syncs.get(j) instanceof DDLSynchronization) {
                DDLSynchronization sync = (DDLSynchronization) syncs.get(j);
                if (sync.getReference() instanceof ValueChoice) {
                    SVValue vals_ref = (SVValue) ((ValueChoice) sync.getReference()).getValue();
                    if (vals_ref.getComponent().equals(this)) {
                        // A reference spanning more than one timeline is accepted only as a
                        // one-to-one or OR synchronization; any other multi-timeline reference
                        // throws.
                        if (sync.getReference().getScope().length > 1) {//if not one to one synch and if not or synch
                            if (!sync.isOneToOneTimeline() && !sync.isOrSynchronization()) {
                                throw new ComponentRuntimeException(
                                        "Multiple And Synchronization. Not Implemented in this distribution." + sync);
                            }
                        }

                        Map<Integer, Map<Integer, List<Integer>>> map = null;

                        // Classification order: any data guard puts it in the guarded table;
                        // otherwise a reference with at least one constant parameter goes to the
                        // constant table, and all other references go to the free table.
                        if (sync.getDataGuards() != null) {
                            map = guarded_sync_table;
                        } else if (vals_ref.getParameters() == null) {
                            map = free_sync_table;
                        } else if (vals_ref.getParameters().length == 0) {
                            map = free_sync_table;
                        } else {
                            map = free_sync_table;
                            for (Data d : vals_ref.getParameters()) {
                                if (d.isConstant()) {
                                    map = constant_sync_table;
                                }
                            }
                        }

                        // The timeline is resolved through the domain theory, so its superId is
                        // the key, not the id of the scope element itself.
                        Element[] ref_scope = sync.getReference().getScope();
                        for (Element ref_tl : ref_scope) {
                            Map<Integer, List<Integer>> tl_map = map.get(
                                    _dt.getTimeline((Timeline) ref_tl).getSuperId());
                            if (tl_map == null) {
                                tl_map = new HashMap<>();
                                map.put(_dt.getTimeline((Timeline) ref_tl).getSuperId(), tl_map);
                            }

                            List<Integer> preds = tl_map.get(vals_ref.getPredicate().getSignature().getId());
                            if (preds == null) {
                                preds = new ArrayList<>();
                                tl_map.put(vals_ref.getPredicate().getSignature().getId(), preds);
                            }

                            preds.add(sync.getId());

                        }
                    }
                }
            }
        }
    }

    /**
     * Two-decision relations compare both pairs of values; any other length uses only the first
     * element of each array.
     */
    @Override
    public int isRelationVerified(ComponentDecision[] reference_decision, DataRelation r, ComponentDecision[] target_decision) {
        if (reference_decision.length == 2) {
            return isRelationVerified(
                    new SVValue[]{(SVValue) reference_decision[0].getValue(),
                        (SVValue) reference_decision[1].getValue()},
                    r.getAssertion(),
                    new SVValue[]{(SVValue) target_decision[0].getValue(),
                        (SVValue) target_decision[1].getValue()});
        } else {
            return isRelationVerified(
                    new SVValue[]{(SVValue) reference_decision[0].getValue()},
                    r.getAssertion(),
                    new SVValue[]{(SVValue) target_decision[0].getValue()});
        }
    }

    /**
     * The data query and its constraint holder are kept as fields and reused by every call of
     * isRelationVerified.
     */
    DataCompatibility query_data = null;
    BinaryParameterConstraint dc_for_data_query = null;
    /**
     * Shared by checkCanBeUnified and canBeUnified, which both create it as a UNIFICATION query on
     * first use.
     */
    protected DataCompatibility query = null;

    /**
     * Non-binary constraints are not checked and give MAY_BE. Otherwise each constraint term is
     * matched by id against the reference predicates' variables, and the variable at the same
     * position in the target predicate is substituted. The COMPATIBILITY query then judges the
     * target variables against the constraint.
     */
    public int isRelationVerified(SVValue[] reference_decision, DataConstraint r, SVValue[] target_decision) {
        if (!(r instanceof BinaryParameterConstraint)) {
            return DataCompatibility.MAY_BE;
        }

        if (query_data == null) {
            query_data = (DataCompatibility) parameterReasoner.createElementQuery("COMPATIBILITY");
        }

        dc_for_data_query = (BinaryParameterConstraint) r;
        Data first = dc_for_data_query.getFirstTerm();
        Data second = dc_for_data_query.getSecondTerm();
        Data first_to_check = null;
        Data second_to_check = null;

        //get the references of the current reference_decision
        Predicate ref_p_1 = reference_decision[0].getPredicate();
        // The reference and target predicates at each position are expected to have parallel
        // variable arrays, since index i is read from both.
        Predicate target_p_1 = target_decision[0].getPredicate();

        Data[] ref_data_1 = ref_p_1.getVariables();
        Data[] target_1_data = target_p_1.getVariables();

        Predicate ref_p_2 = null;
        Predicate target_p_2 = null;
        Data[] ref_data_2 = null;
        Data[] target_2_data = null;

        if (reference_decision.length > 1) {
            ref_p_2 = reference_decision[1].getPredicate();
            target_p_2 = target_decision[1].getPredicate();
            ref_data_2 = ref_p_2.getVariables();
            target_2_data = target_p_2.getVariables();
        }

        //look for the terms first in the first reference decision, then in the second one
        if (ref_data_1 != null) {
            for (int i = 0; i < ref_data_1.length; i++) {
                //found reference data for the first term                    
                if (ref_data_1[i].getId() == first.getId()) {
                    first_to_check = target_1_data[i];
                }
            }
        }

        // The second decision is searched only when the first gave no match; with a single
        // decision, the first term must therefore be found in it, because ref_data_2 is null.
        if (first_to_check == null) {
            for (int i = 0; i < ref_data_2.length; i++) {
                //found reference data for the first term                    
                if (ref_data_2[i].getId() == first.getId()) {
                    first_to_check = target_2_data[i];
                }
            }
        }

        // A constraint may lack a second term; in that case, and whenever no match is found, the
        // query's second term is set to null so no value from an earlier call remains.
        if (second != null) {
            if (ref_data_1 != null) {
                for (int i = 0; i < ref_data_1.length; i++) {
                    //found reference data for the second term                    
                    if (ref_data_1[i].getId() == second.getId()) {
                        second_to_check = target_1_data[i];
                    }
                }
            }

            if (second_to_check == null) {
                for (int i = 0; i < ref_data_2.length; i++) {
                    //found reference data for the second term                    
                    if (ref_data_2[i].getId() == second.getId()) {
                        second_to_check = target_2_data[i];
                    }
                }
            }
        }

        query_data.setConstraint(dc_for_data_query);
        query_data.setFirst(first_to_check);
        if (second_to_check != null) {
            query_data.setSecond(second_to_check);
        } else {
            query_data.setSecond(null);
        }

        // The result is one of the DataCompatibility codes, such as ALWAYS, MAY_BE or NEVER.
        parameterReasoner.askQuery(query_data);

        return query_data.getResult();
    }

    /**
     * Expects an array whose first two entries are Boolean flags, then a value name and a
     * parameter payload: a TRUE first entry prints "<UD>", a TRUE second entry prints "<IC>", and
     * otherwise the named value formats the payload.
     */
    @Override
    public String prettyPrintBehaviorValue(Object o) {
        String value_string = null;
        Object[] val_o = (Object[]) o;

        if (Boolean.valueOf(val_o[0].equals(Boolean.TRUE))) {
            value_string = "<UD>";
        } else if (Boolean.valueOf(val_o[1].equals(Boolean.TRUE))) {
            value_string = "<IC>";
        } else {
            value_string = getValue((String) val_o[2]).getStringValue(val_o[3]);
        }

        return value_string;
    }

    /**
     * Enumerates every tuple that takes one element from each set, with the first set varying
     * fastest. An empty set gives no tuples, and an empty sets array gives one empty tuple.
     */
    protected ArrayList<Object[]> cartesianProduct(Object[][] sets) {
        ArrayList<Object[]> ret = new ArrayList<>();

        //n is the number of tuples (rows)
        int n = 1;
        for (int i = 0; i < sets.length; i++) {//columns
            n *= sets[i].length;
        }

        for (int i = 0; i < n; i++) {//rows
            int j = 1;
            Object[] tuple = new Object[sets.length];
            for (int k = 0; k < sets.length; k++) {//columns
                // Mixed-radix indexing: j is the product of the earlier set lengths. For sets
                // {a,b} and {x,y,z} there are 6 rows; row 3 picks index 3%2=1 (b), then (3/2)%3=1
                // (y), giving (b, y).
                tuple[k] = sets[k][(i / j) % sets[k].length];
                j *= sets[k].length;
            }
            ret.add(tuple);
        }
        return ret;
    }

    /**
     * Walks consecutive value pairs of an extracted timeline and reports, in order, inconsistent
     * values, undecided gaps with their duration problems, and forbidden transitions between
     * decided neighbours. An unextracted timeline yields only an extraction flaw.
     */
    private List<TimelineFlaw> collectFlaws(Timeline tl) {
        List<TimelineFlaw> flaws = new ArrayList<>();

        //signal a flaw about a timeline that is not yet extracted
        if (!tl.isExtracted()) {
            TimelineExtractionFlaw flaw = new TimelineExtractionFlaw(this, tl);
            flaws.add(flaw);
            return flaws;
        }

        // Transition points come as Long values on TimeFixTimeline and as TimeInstant on
        // TimeFlexibleTimeline; value i lies between points i and i+1.
        LinkedList<Value> vals = null;
        List<Object> pulses = null;
        if (tl instanceof TimeFixTimeline) {
            TimeFixTimeline btl = (TimeFixTimeline) tl;
            vals = btl.getValues();
            pulses = btl.getTransitions();
        }
        if (tl instanceof TimeFlexibleTimeline) {
            TimeFlexibleTimeline btl = (TimeFlexibleTimeline) tl;
            vals = btl.getValues();
            pulses = btl.getTransitions();
        }

        // The loop stops at the second-to-last value, so each value is checked together with its
        // successor and the last value is never examined on its own.
        for (int i = 0; i < vals.size() - 1; i++) {
            // An inconsistent value yields a conflict flaw but is not checked for transitions
            // afterwards.
            if (((SVValue) vals.get(i)).isInconsistent()) {
                TimelineValueConflictFlaw flaw = new TimelineValueConflictFlaw(tl, i, i + 1, this);
                flaws.add(flaw);
            }
            if (((SVValue) vals.get(i)).isUndecided()) {
                //search in the minimal paths
                List<long[]> durations = null;
                long duration_lb = -1;
                long duration_ub = -1;

                // Distance bounds are computed only for interior gaps, those with a value on both
                // sides and not next to the last value; the resulting list may still be null when
                // no path exists.
                if (i > 0 && i < vals.size() - 2 && (SVValue) vals.get(i - 1) != null && (SVValue) vals.get(i + 1) != null) {
                    durations = getDistanceBounds(tl.getReferenceDecisionOver(i - 1)[0], tl.getReferenceDecisionOver(i + 1)[0]);
                }

                ComponentDecision from = null;
                ComponentDecision to = null;
                // At the start of the timeline there is no from, and just before the last
                // transition there is no to; a gap that is both first and last has neither and
                // yields no gap flaw.
                if (i != 0) {
                    if (i != (tl.getLastTransitionIndex() - 1)) {//if the gap is not at the end of the timeline
                        from = tl.getReferenceDecisionOver(i - 1)[0];
                        to = tl.getReferenceDecisionOver(i + 1)[0];
                    } else {
                        from = tl.getReferenceDecisionOver(i - 1)[0];
                        to = null;
                    }
                } else {
                    if (i != (tl.getLastTransitionIndex() - 1)) {
                        from = null;
                        to = tl.getReferenceDecisionOver(i + 1)[0];
                    }
                }

                if (from != null || to != null) {
                    TimelineGapFlaw flaw_gap = new TimelineGapFlaw(tl, i, i + 1, from, to, 
                            false, this);
                    flaws.add(flaw_gap);
                }
                // Both neighbours are known but no path joins their values, so the gap cannot be
                // filled; the flaw uses Long.MAX_VALUE - 1 as a placeholder for both bounds.
                if (durations == null && from != null && to != null) {
                    TimelineGapDurationConflictFlaw flaw = new TimelineGapDurationConflictFlaw(tl, i, i + 1, from, to, Long.MAX_VALUE - 1, Long.MAX_VALUE - 1, null, this);
                    flaws.add(flaw);
                }

                //the gap duration is computed depending on the type of the timeline
                if (tl instanceof TimeFixTimeline && durations != null) {
                    // Points on this timeline are fixed, so the gap length is exact; for example,
                    // points 10 and 25 give lb = ub = 15.
                    duration_ub = ((Long) pulses.get(i + 1) - (Long) pulses.get(i));
                    duration_lb = ((Long) pulses.get(i + 1) - (Long) pulses.get(i));

                    boolean not_null_intersection = false;
                    boolean found_one_that_include = false;
                    List<long[]> new_durations = new ArrayList<>();
                    //now check if the duration interval is included inside any of the possible durations
                    for (int k2 = 0; k2 < durations.size(); k2++) {
                        long[] bounds = durations.get(k2);
                        if (duration_ub >= bounds[0] && duration_lb <= bounds[1]) {
                            not_null_intersection = true;
                        }
                        if (bounds[0] <= duration_lb && bounds[1] >= duration_ub) {
                            found_one_that_include = true;
                            //not break, continue to fill new values intervals
                        } else {
                            new_durations.add(bounds);
                        }
                    }

                    if (!not_null_intersection) {//duration not compatible with the current missing value duration bounds
                        TimelineGapDurationConflictFlaw flaw = new TimelineGapDurationConflictFlaw(tl, i, i + 1, from, to, duration_lb, duration_ub, durations, this);
                        flaws.add(flaw);
                    } else if (!found_one_that_include) {//it is not properly included inside one of the bounds 
                        TimelineGapDurationFlaw flaw = new TimelineGapDurationFlaw(tl, i, i + 1, from, to, duration_lb, duration_ub, new_durations, this);
                        flaws.add(flaw);
                    }
                }
                // On a flexible timeline, the gap is the temporal reasoner's current distance
                // range between the two points; the shared query's earlier bounds are overwritten
                // here.
                if (tl instanceof TimeFlexibleTimeline && durations != null) {
                    ((IBoundedTemporalQuery) temporal_distance_query).setFrom((TimeInstant) pulses.get(i));
                    ((IBoundedTemporalQuery) temporal_distance_query).setTo((TimeInstant) pulses.get(i + 1));
                    temporalReasoner.askQuery(temporal_distance_query);

                    duration_ub = ((IBoundedTemporalQuery) temporal_distance_query).getUpperBound();
                    duration_lb = ((IBoundedTemporalQuery) temporal_distance_query).getLowerBound();

                    boolean not_null_intersection = false;
                    boolean found_one_that_include = false;
                    List<long[]> new_durations = new ArrayList<>();
                    //now check if the duration interval is included inside any of the possible durations
                    for (int k2 = 0; k2 < durations.size(); k2++) {
                        long[] bounds = durations.get(k2);
                        if (duration_ub >= bounds[0] && duration_lb <= bounds[1]) {
                            not_null_intersection = true;
                        }
                        if (bounds[0] <= duration_lb && bounds[1] >= duration_ub) {
                            found_one_that_include = true;
                            //not break, continue to fill new values intervals
                        } else {
                            new_durations.add(bounds);
                        }
                    }

                    if (!not_null_intersection) {//duration not compatible with the current missing value duration bounds
                        TimelineGapDurationConflictFlaw flaw = new TimelineGapDurationConflictFlaw(tl, i, i + 1, from, to, duration_lb, duration_ub, durations, this);
                        flaws.add(flaw);
                    } else if (!found_one_that_include) {//it is not properly included inside one of the bounds 
                        TimelineGapDurationFlaw flaw = new TimelineGapDurationFlaw(tl, i, i + 1, from, to, duration_lb, duration_ub, new_durations, this);
                        flaws.add(flaw);
                    }
                }
            }//end undecided case

            // Transitions are checked only between two decided, consistent values.
            if (((SVValue) vals.get(i)).isInconsistent() || ((SVValue) vals.get(i)).isUndecided()) {
                continue;
            }

            Predicate p = ((SVValue) vals.get(i)).getPredicate();

            if (vals.get(i + 1).isInconsistent() || vals.get(i + 1).isUndecided()) {
                continue;
            }

            Predicate pNext = ((SVValue) vals.get(i + 1)).getPredicate();
            // A value followed by the same signature is a repetition, not a transition, so it is
            // not checked.
            if (pNext.getSignature().equals(p.getSignature())) {
                continue;
            }

            int from_index = -1, to_index = -1;

            // Finds both matrix indexes by scanning signatures, keeping the last match for each.
            for (int h = 0; h < allowed_values.length; h++) {
                if (allowed_values[h].equals(p.getSignature())) {
                    from_index = h;
                }
                if (allowed_values[h].equals(pNext.getSignature())) {
                    to_index = h;
                }
            }

            // Only a matrix entry of exactly 1 permits the step; the transition flaw is placed at
            // i+1, the value being entered.
            int distance = transition_matrix[from_index][to_index];
            if (distance != 1) {
                StateVariableValueTransitionFlaw flaw = new StateVariableValueTransitionFlaw(tl, i + 1, this);
                flaws.add(flaw);
            } else {
                // Allowed pairs get one more check through checkTransition, which subclasses may
                // narrow.
                if (!checkTransition(p, pNext)) {
                    StateVariableValueTransitionFlaw flaw = new StateVariableValueTransitionFlaw(tl, i + 1, this);
                    flaws.add(flaw);
                }
            }
        }//end iterations over the values

        return flaws;
    }
}
