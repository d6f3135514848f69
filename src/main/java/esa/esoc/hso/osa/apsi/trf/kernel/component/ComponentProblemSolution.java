/*
 * Holds one solution to a component problem as a map from timeline id to the Behavior assigned to
 * it, plus a flag saying whether more solutions follow. When the solution is applied,
 * setOnSolution records its temporal and data parts together with an on-solution flag so it can be
 * reinstated later. Lookups by element or id and the pretty printers all read the same map. The
 * query ignores any timeline scope.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

import java.util.HashMap;

public class ComponentProblemSolution extends TimelineQuery implements IProblemSolution {

    /**
     * Solution in the form of variable assignments.
     * A solution is the set of assignments to the timelines
     * composing the component.
     */
    private HashMap<Integer, Object> solution;
    
    /**
     * True if there are some more solutions.
     */
    private boolean more = true;

    /**
     * If applied successfully it should be set on the solution,
     * in order to be re-consulted.
     */
    private boolean on_solution = false;
    
    /**
     * Temporal part of the solution.
     */
    private IProblemSolution temporal_solution = null;

    /**
     * Data part of the solution.
     */
    private IProblemSolution data_solution = null;
    
    public ComponentProblemSolution() {
        this.solution = new HashMap<>();
    }
    
    public void setSolution(Integer tl_id, Behavior value) {
        // Adds or replaces the behaviour for one timeline id; a repeated id keeps only the last
        // value.
        solution.put(tl_id, value);
    }
    
    public void setSolution(HashMap<Integer, Object> sol) {
        // Stores the given map itself rather than a copy, so later changes by the caller show
        // through getValues.
        solution = sol;
    }
    
    @Override
    public HashMap<Integer, Object> getValues() {
        // Returns the live map, not a copy.
        return solution;
    }

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.core.IProblemSolution#hasMore()
     */
    @Override
    public boolean hasMore() {
        // Defaults to true until setMore(false) is called.
        return more; 
    }
    
    public void setMore(boolean newVal) {
        more = newVal;
    }
    
    /**
     * Set the solution's part needed to reset this solution
     * as the problem's one.
     */
    public void setOnSolution(IProblemSolution temporal_solution, IProblemSolution data_solution) {
        // Flags the solution as applied; both parts are kept as given and may be null.
        on_solution = true;
        this.temporal_solution = temporal_solution;
        this.data_solution = data_solution;
    }

    public boolean isOnSolution() {
        return on_solution;
    }
    
    public IProblemSolution getTemporalSolution() {
        return temporal_solution;
    }

    public IProblemSolution getDataSolution() {
        return data_solution;
    }
    
    /**
     * Simple pretty print.
     */
    @Override
    public String prettyPrint(Reasoner problem) {
        String s = new String("Component " + problem.getName() + " Solution:\n");
        // Entries come in HashMap key order, which follows no particular timeline order; every
        // value is cast to Behavior.
        for(Integer i : solution.keySet()) {
            s = s + ((Behavior)solution.get(i)).prettyPrint(problem);
        }
        return s;
    }
    
    /**
     * Print the behaviour associated to the given timeline
     */
    @Override
    public String prettyPrint(Reasoner problem, Integer id) {
        String s = new String();
        // The id must have an entry, since a missing key yields null before prettyPrint is called
        // on it.
        s = s + ((Behavior)solution.get(id)).prettyPrint(problem);
        return s;
    }

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineQuery#setTimeline(esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline)
     */
    @Override
    public void setTimeline(Timeline tl) {
    }

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineQuery#getTimeline()
     */
    @Override
    public Timeline getTimeline() {
        return null;
    }

    @Override
    public Object getValue(Element e) {
        // Looks up by the element's id, so the map keys must be element ids.
        return solution.get(e.getId());
    }

    @Override
    public Object getValue(int elementId) {
        // The int is boxed to Integer, matching keys stored by setSolution; an unknown id gives
        // null.
        return solution.get(elementId);
    }
}
