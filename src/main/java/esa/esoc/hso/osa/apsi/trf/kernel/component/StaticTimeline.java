/*
 * Implements a timeline for a symbolic field that has no domain. Every extraction, value, decision
 * and transition query answers null, the last transition index is 0, and clearing references does
 * nothing. Only export and printing do real work: getExportedEntity builds a fresh timeline
 * carrying the label, knowledge maps, type and symbolic flag.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

/**
 * A Particular timeline used to represent a symbolic field
 * of the solver, without any domain. The decisions occurring
 * on these timelines are just recorded during the solving
 * activity and are returned as solution when asked.
 * 
 */
public class StaticTimeline extends Timeline {

    public StaticTimeline(Reasoner c, int id) {
        super(c, id);
    }

    public StaticTimeline(int id, String label, Map<Class<?>, Object> specific_knowledge,
            Map<String, Object> parametric_specific_knowledge, IElementType type) {
        super(id, label, specific_knowledge, parametric_specific_knowledge, type);
    }

    /**
     * No extraction relations or elements exist, so callers get null rather than an empty list.
     */
    @Override
    public ArrayList<MetaAssertion> getTimelineExtractionRelations() {
        return null;
    }

    @Override
    public ArrayList<Element> getTimelineExtractionElements() {
        return null;
    }

    @Override
    public Element[] getElementsToBeDeleted() {
        return null;
    }

    /**
     * Holds no references, so there is nothing to clear.
     */
    @Override
    public void clearElementReferences() { }

    @Override
    public Value getValueAt(int index) {
        return null;
    }

    @Override
    public LinkedList<Value> getValues() {
        return null;
    }

    @Override
    public ComponentDecision[] getReferenceDecisionOver(int index) {
        return null;
    }

    @Override
    public LinkedList<ComponentDecision[]> getDecisionsOver() {
        return null;
    }

    @Override
    public ComponentDecision[] getReferenceDecisionAt(int index) {
        return null;
    }

    @Override
    public LinkedList<ComponentDecision[]> getDecisionsAt() {
        return null;
    }

    @Override
    public Object getTransitionAt(int index) {
        return null;
    }

    @Override
    public LinkedList<Object> getTransitions() {
        return null;
    }

    @Override
    public int getLastTransitionIndex() {
        // Reports 0 because the timeline records no transitions.
        return 0;
    }

    @Override
    public ReasonerEntity getExportedEntity() {
        Element e = null;
        // The new timeline gets id -1 and is built from this timeline's label, knowledge maps and
        // type; no reasoner is passed to it.
        e = new StaticTimeline(-1, getLabel(), 
                SolverSpecificKnowledge, 
                ParameterSolverSpecificKnowledge, 
                getType());
        // Only a true symbolic flag is carried over; otherwise the new element keeps its own
        // default.
        if (isSymbolic) { e.setSymbolic(true); }
        return e;
    }

    @Override
    public String toString() {
        String s = toStringStandardProperties();
        s = s + new String("Symbolic Timeline (");
        // Inside a reasoner the text ends "Symbolic Timeline (R.X)" for reasoner R and label X.
        // Without one it ends "Symbolic Timeline (Problem Timeline  {X})", or "Symbolic Timeline
        // (Problem Timeline )" when the label is null.
        if (getReasoner() != null) {
            s = s + getReasoner().getName() + "." + label + ")";
            return s;
        }
        s = s + "Problem Timeline ";
        if (label != null) s = s + " {" + label + "}";
        return s + ")";
    }

    @Override
    public String toShortString() {
        // The short and full forms are the same.
        return toString();
    }

    @Override
    public Element getConstant(Object o) {
        return null;
    }

    @Override
    public ReasonerEntity[] getFlexible(Object o) {
        return null;
    }
}
