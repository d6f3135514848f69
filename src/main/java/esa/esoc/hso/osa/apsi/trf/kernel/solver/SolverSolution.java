/*
 * Records one solver action as six delta sets: decisions and relations created, added and
 * retracted. Alongside these it holds status flags (inconsistent, full solution, expanded, current
 * status), a time value, move explanations, residual solutions and optional solver knowledge. Each
 * delta set stays null until its setter runs. Array setters store the caller's array itself, while
 * list setters build a fresh array from the list. The copy constructor puts the arrays and
 * explanations into new containers but keeps the same element objects, so decisions, relations and
 * explanations stay shared with the source. toString prints only the sets that are non-null, in
 * created, added, retracted order.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.solver;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Class that represents a partial solution during the solving process (to be precise this is a solver action).
 * </p>
 */
public class SolverSolution {

    /**
     * The decision arrays stay null until set. The getters return the stored array itself, so a
     * caller that writes into it changes this solution.
     */
    private ComponentDecision[] decisionsAdded;

    private ComponentDecision[] decisionsRetracted;

    private ComponentDecision[] decisionsCreated;

    private Relation[]          relationsAdded;

    private Relation[]          relationsRetracted;

    private Relation[]          relationsCreated;

    /**
     * No constructor touches the residual solutions, so the list stays null until
     * setResidualSolutions stores a reference to one.
     */
    protected List<SolverSolution> residualSolutions;

    /**
     * This list is non-null after every constructor. Both setMoveExplanation overloads clear and
     * refill this same list rather than replacing it, so a list obtained from getMoveExplanation
     * reflects later changes.
     */
    private List<SolverExplanation>         moveExplanation;

    /**
     * This flag backs both isFailure and isInconsistent. setFailure can only turn it on, while
     * setInconsistent can also turn it off.
     */
    private boolean             inconsistent;

    private boolean solution;

    private boolean expanded;

    /**
     * current_status is set to false explicitly, and the copy constructor does not carry it over,
     * so a copy always starts false.
     */
    private boolean current_status = false;

    protected String            Label                  = null;

    protected SolverSpecificKnowledge SolverSpecificKnowledge = null;

    /** contains the elapsed time for this solution */
    protected long time = 0;

    /**
     * @param label
     *            the label/description of the solution
     */
    public SolverSolution(String label) {
        Label = label;
        // This stores the wall-clock moment of construction, in milliseconds since the epoch. The
        // two-argument constructors store whatever value the caller passes instead.
        time = System.currentTimeMillis();
        moveExplanation = new ArrayList<SolverExplanation>();
    }

    /**
     * @param label
     *            the label/description of the solution
     * @param time
     *            the elapsed time of this solution
     */
    public SolverSolution(String label, long time) {
        Label = label;
        this.time = time;
        moveExplanation = new ArrayList<SolverExplanation>();
    }

    /**
     * @param sol
     *            the solution to be cloned
     * @param time
     *            the new elapsed time of this solution
     */
    public SolverSolution(SolverSolution sol, long time) {
        // The explanation list has to exist before setMoveExplanation is called further down,
        // because that method clears and fills it.
        moveExplanation = new ArrayList<SolverExplanation>();
        Label = sol.Label;

        this.time = time;

        // The three flags are copied by value. residualSolutions and current_status are not
        // copied, so the copy starts with null residuals and a false status.
        this.inconsistent = sol.inconsistent;
        this.expanded = sol.expanded;
        this.solution = sol.solution;

        // Arrays.copyOf returns a new array of the same length holding the same element
        // references. A null source array is skipped, so it stays null in the copy.
        if (sol.decisionsAdded != null) decisionsAdded = Arrays.copyOf(sol.decisionsAdded, sol.decisionsAdded.length);

        if (sol.decisionsCreated != null) decisionsCreated = Arrays.copyOf(sol.decisionsCreated, sol.decisionsCreated.length);

        if (sol.decisionsRetracted != null) decisionsRetracted = Arrays.copyOf(sol.decisionsRetracted, sol.decisionsRetracted.length);

        if (sol.relationsAdded != null) relationsAdded = Arrays.copyOf(sol.relationsAdded, sol.relationsAdded.length);

        if (sol.relationsCreated != null) relationsCreated = Arrays.copyOf(sol.relationsCreated, sol.relationsCreated.length);

        if (sol.relationsRetracted != null) relationsRetracted = Arrays.copyOf(sol.relationsRetracted, sol.relationsRetracted.length);

        // The source's entries are copied into this copy's own list, but the SolverExplanation
        // objects themselves are shared, so later id stamping on one solution's explanations shows
        // in the other.
        if (sol.moveExplanation != null) this.setMoveExplanation(sol.moveExplanation);

        // The knowledge is copied through its clone(). The base SolverSpecificKnowledge.clone
        // returns the same instance, so unless the runtime class overrides it, the copy and the
        // source share one knowledge object.
        if (sol.SolverSpecificKnowledge != null) this.SolverSpecificKnowledge = (SolverSpecificKnowledge) sol.SolverSpecificKnowledge.clone();
    }

    /**
     * @return if this is a partial solution which is inconsistent
     */
    public boolean isFailure() {
        return inconsistent;
    }

    /**
     * Set this is a partial solution which is inconsistent
     */
    public void setFailure() {
        inconsistent = true;
    }

    /**
     * @return the array of added decisions
     */
    public ComponentDecision[] getDecisionsAdded() {
        return decisionsAdded;
    }

    /**
     * @param decisions
     *            the array of added decisions
     */
    public void setDecisionsAdded(ComponentDecision[] decisions) {
        decisionsAdded = decisions;
    }

    /**
     * @return the array of retracted decisions
     */
    public ComponentDecision[] getDecisionsRetracted() {
        return decisionsRetracted;
    }

    /**
     * @param decisions
     *            the array of retracted decisions
     */
    public void setDecisionsRetracted(ComponentDecision[] decisions) {
        decisionsRetracted = decisions;
    }

    /**
     * @param decisions
     *            the list of added decisions
     */
    public void setDecisionsAdded(List<ComponentDecision> decisions) {
        // The list is turned into an array of exactly its size. A null list throws
        // NullPointerException here.
        decisionsAdded = decisions.toArray(new ComponentDecision[decisions.size()]);
    }

    /**
     * @param decisions
     *            the list of decisions
     */
    public void setDecisionsRetracted(List<ComponentDecision> decisions) {
        decisionsRetracted = decisions.toArray(new ComponentDecision[decisions.size()]);
    }

    /**
     * @return the array of added relations
     */
    public Relation[] getRelationsAdded() {
        return relationsAdded;
    }

    /**
     * @return the array of retracted relations
     */
    public Relation[] getRelationsRetracted() {
        return relationsRetracted;
    }

    /**
     * @param relations
     *            the array of added relations
     */
    public void setRelationsAdded(Relation... relations) {
        // In the varargs form, calling with no arguments stores an empty array, and passing an
        // explicit null array stores null.
        this.relationsAdded = relations;
    }

    /**
     * @param relations
     *            the array of retracted relations
     */
    public void setRelationsRetracted(Relation[] relations) {
        this.relationsRetracted = relations;
    }

    /**
     * @param relations
     *            the array of added relations
     */
    public void setRelationsAdded(List<Relation> relations) {

        // A null list is ignored, so the relations already stored here are kept rather than
        // cleared.
        if (relations != null) this.relationsAdded = relations.toArray(new Relation[relations.size()]);
    }

    /**
     * @param relations
     *            the array of retracted relations
     */
    public void setRelationsRetracted(List<Relation> relations) {
        this.relationsRetracted = relations.toArray(new Relation[relations.size()]);
    }

    /**
     * @return the solver specific knowledge of the solution
     */
    public SolverSpecificKnowledge getSolverSpecificKnowledge() {
        return SolverSpecificKnowledge;
    }

    /**
     * @param solverSpecificKnowledge
     *            the solver specific knowledge of the solution
     */
    public void setSolverSpecificKnowledge(SolverSpecificKnowledge solverSpecificKnowledge) {
        SolverSpecificKnowledge = solverSpecificKnowledge;
    }

    /**
     * @return the short textual representation of the solution
     */
    public String getLabel() {
        return Label;
    }

    /**
     * @param label
     *            the short textual representation of the solution
     */
    public void setLabel(String label) {
        Label = label;
    }

    /**
     * @return the array of created decisions
     */
    public ComponentDecision[] getDecisionsCreated() {
        return decisionsCreated;
    }

    /**
     * @return the list of residual solutions
     */
    public List<SolverSolution> getResidualSolutions() {
        return residualSolutions;
    }

    /**
     * @param residualSolutions the list of residual solutions
     */
    public void setResidualSolutions(List<SolverSolution> residualSolutions) {
        this.residualSolutions = residualSolutions;
    }

    /**
     * @param decisionsCreated
     *            the array of created decisions
     */
    public void setDecisionsCreated(ComponentDecision... decisionsCreated) {
        this.decisionsCreated = decisionsCreated;
    }

    /**
     * @param decisionsCreated
     *            the array of created decisions
     */
    public void setDecisionsCreated(List<ComponentDecision> decisionsCreated) {
        this.decisionsCreated = decisionsCreated.toArray(new ComponentDecision[decisionsCreated.size()]);
    }

    /**
     * @return the array of created relations
     */
    public Relation[] getRelationsCreated() {
        return relationsCreated;
    }

    /**
     * @param relations
     *            the array of created relations
     */
    public void setRelationsCreated(List<Relation> relations) {
        this.relationsCreated = relations.toArray(new Relation[relations.size()]);
    }

    /**
     * @param relations
     *            the array of created relations
     */
    public void setRelationsCreated(Relation... relations) {
        this.relationsCreated = relations;
    }

    /**
     * @return the explanation(s) of the solution
     */
    public List<SolverExplanation> getMoveExplanation() {
        return moveExplanation;
    }

    /**
     * @param moveType
     *            the explanation of the solution
     */
    public void setMoveExplanation(SolverExplanation moveType) {
        // All explanations are replaced by this single entry, and the list object stays the same.
        moveExplanation.clear();
        moveExplanation.add(moveType);
    }

    /**
     * @param moveType
     *            the list of explanations of the solution
     */
    public void setMoveExplanation(List<SolverExplanation> moveType) {
        // Because the list is cleared before addAll, passing the list returned by
        // getMoveExplanation leaves it empty.
        moveExplanation.clear();
        moveExplanation.addAll(moveType);
    }

    /**
     * @return if this solution represents a full solution for the problem
     */
    public boolean isSolution() {
        // This flag is independent of the inconsistent flag; nothing here stops both from being
        // true at once.
        return solution;
    }

    /**
     * @return if this solution is inconsistent
     */
    public boolean isInconsistent() {
        return inconsistent;
    }

    /**
     * @return if this solution is fully expanded
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * @param solution if this solution represents a full solution for the problem
     */
    public void setSolution(boolean solution) {
        this.solution = solution;
    }

    /**
     * @param failure if this solution is inconsistent
     */
    public void setInconsistent(boolean failure) {
        this.inconsistent = failure;
    }

    /**
     * @param expanded if this solution is fully expanded
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Each set that is present adds a count line and then one tab-indented line per element. A
        // blank line follows every section, even when the set is null. For example, two created
        // decisions and nothing else give "Decision(s) Created: 2", two element lines, and then
        // the blank separators.
        String ret = new String("SolverSolution: \n");

        if (decisionsCreated != null) {
            ret += "\tDecision(s) Created: " + decisionsCreated.length + "\n";

            for (ComponentDecision dec : decisionsCreated)
                ret += "\t\t" + dec + "\n";
        }

        ret += "\n";

        if (decisionsAdded != null) {
            ret += "\tDecision(s) Added: " + decisionsAdded.length + "\n";

            for (ComponentDecision dec : decisionsAdded)
                ret += "\t\t" + dec + "\n";
        }

        ret += "\n";

        if (decisionsRetracted != null) {
            ret += "\tDecision(s) Retracted: " + decisionsRetracted.length + "\n";

            for (ComponentDecision dec : decisionsRetracted)
                ret += "\t\t" + dec + "\n";
        }

        ret += "\n";

        if (relationsCreated != null) {
            ret += "\tRelation(s) Created: " + relationsCreated.length + "\n";

            for (Relation rel : relationsCreated)
                ret += "\t\t" + rel + "\n";
        }

        ret += "\n";

        if (relationsAdded != null) {
            ret += "\tRelation(s) Added: " + relationsAdded.length + "\n";

            for (Relation rel : relationsAdded)
                ret += "\t\t" + rel + "\n";
        }

        ret += "\n";

        if (relationsRetracted != null) {
            ret += "\tRelation(s) Retracted: " + relationsRetracted.length + "\n";

            for (Relation rel : relationsRetracted)
                ret += "\t\t" + rel + "\n";
        }

        // The label, the flags, the time and the explanations are not part of this text.
        return ret;
    }

    /**
     * @return the elapsed time since the beginning
     */
    public long getTime() {
        return time;
    }

    /**
     * @return the current status of the solving network at the time of this solution (true if the current solver data is consistent with the solution (residual or not)
     */
    public boolean isCurrentStatus() {
        return current_status;
    }

    /**
     * @param current_status the current status of the solving network at the time of this solution (true if the current solver data is consistent with the solution (residual or not)
     */
    public void setCurrentStatus(boolean current_status) {
        this.current_status = current_status;
    }

}
