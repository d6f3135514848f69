/*
 * Defines the shared shape of a timeline element: three flags (extracted, countable, ordered) with
 * plain accessors, and abstract queries for the values, decisions and transitions at or over an
 * instant. Each concrete timeline answers those queries. It also declares what extraction
 * produces, namely the relations and elements created and what must be deleted, plus a hook to
 * drop element references on removal. Import recreates the timeline in another reasoner from its
 * type and label only.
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
 * The most important element to be handled. It represents a timeline on which the plan assertions
 * are placed. There is a temporal interpretation for the assertions on the timelines.
 * The timelines or at least some of them could be extracted to a lower lever reasoner
 * to be specifically solved. The extracted timelines are not part of the plan database
 * of the component.
 * 
 */
public abstract class Timeline extends Element {

    /**
     * Flag to identify the extracted condition of the timeline.
     * A timeline must be extracted before being used in a query
     * by the solver. The extraction follows some rules and creates
     * some elements to be handled by the solver.
     */
    protected boolean extracted = false;
    
    /**
     * True if the variable represented by this timeline is countable.
     * For this reason just one decision must be placed over the
     * timeline and the macro-transitions must be disable.
     */
    protected boolean isCountable = false;
    
    /**
     * True if the values over this timeline are ordered.
     * For this case the EST and LST queries.
     */
    protected boolean isOrdered = false;
    
    /**
     * Builds a timeline owned by reasoner c; the three flags start false.
     */
    public Timeline(Reasoner c, int id) {
        super(c, id);
    }

    /**
     * Builds a timeline without a reasoner from its label, knowledge maps and type, the form
     * StaticTimeline uses for its exported copy.
     */
    public Timeline(int id, String label, Map<Class<?>, Object> specific_knowledge,
            Map<String, Object> parametric_specific_knowledge, IElementType type) {
        super(id, label, specific_knowledge, parametric_specific_knowledge, type);
    }

    /**
     * Called by the extraction procedure to set
     * the extracted condition of the timeline.
     */
    public void setExtracted(boolean extr) {
        // No checks are made here; the flag is just stored for isExtracted.
        extracted = extr;
    }
    
    public boolean isExtracted() {
        return extracted;
    }
    
    abstract public ArrayList<MetaAssertion> getTimelineExtractionRelations();
    
    abstract public ArrayList<Element> getTimelineExtractionElements();
    
    abstract public Element[] getElementsToBeDeleted();

    /**
     * This method should be called when this assertion must be removed
     * from the database. It is not removed from the database it just
     * clear its references to elements (i.e. decisions). This operation
     * should be done as last, in case of another deletion in progress,
     * otherwise the access to the value could create problem, the rest
     * of the decision should be put to null.
     */
    public abstract void clearElementReferences();
    
    /**
     * @return the isCountable
     */
    public boolean isCountable() {
        return isCountable;
    }

    /**
     * @param isCountable the isCountable to set
     */
    public void setCountable(boolean isCountable) {
        // Stored only; nothing in this class enforces the single-decision rule described on the
        // field.
        this.isCountable = isCountable;
    }

    /**
     * @return the isOrdered
     */
    public boolean isOrdered() {
        return isOrdered;
    }

    /**
     * @param isOrdered the isOrdered to set
     */
    public void setOrdered(boolean isOrdered) {
        // TimelineBounds.setTimeline rejects any timeline for which this flag is false.
        this.isOrdered = isOrdered;
    }

    /**
     * Each subclass answers from its own storage; StaticTimeline always returns null.
     */
    public abstract Value getValueAt(int index);
    
    /**
     * Get all values that be on the timeline graph.
     * 
     * @return A LinkedList<Value> with all values.
     */
    abstract public LinkedList<Value> getValues();

    /**
     * Get a reference to the most recent decision over the requested instant.
     * 
     * @param index
     *            The time instant at which the value to be queried is to be
     *            returned.
     * @return The decision that is most recently over the requested instant.
     */
    abstract public ComponentDecision[] getReferenceDecisionOver(int index);

    /**
     * Returns an array list containing arrays reference to the decision that
     * are disposed over each interval of the timeline.
     */
    abstract public LinkedList<ComponentDecision[]> getDecisionsOver();

    /**
     * Get a reference to the most recent decision at the requested instant. This
     * returns the oldest decision that has been taken after the requested
     * instant.
     * 
     * @param index
     *            The instant to be queried.
     * @return The decision that is most recently at the requested instant.
     */
    abstract public ComponentDecision[] getReferenceDecisionAt(int index);

    /**
     * Returns an array list containing arrays of references decisions that are
     * dislocated at the start temporal element of the token.
     */
    abstract public LinkedList<ComponentDecision[]> getDecisionsAt();

    /**
     * Returns the transition taken at the given instant.
     * 
     * @param index
     *            The requested instant
     * @return The transition taken at the requested instant
     */
    abstract public Object getTransitionAt(int index);

    /**
     * Returns all the transitions taken by the timeline.
     * 
     */
    abstract public LinkedList<Object> getTransitions();
    
    /**
     * Subclasses define the index; StaticTimeline answers 0.
     */
    public abstract int getLastTransitionIndex();

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.core.Element#importElement(esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner[])
     */
    @Override
    public Element importElement(Reasoner...r) {
        // Asks the first reasoner passed to create a fresh element of the same type. At least one
        // reasoner is therefore required, and its factory must return a Timeline for the cast to
        // succeed.
        Timeline e = (Timeline) r[0].createElement(this.type);
        // Only the label is copied; the extracted, countable and ordered flags keep the new
        // element's defaults.
        e.setLabel(label);
        return e;
    }

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.core.Element#getConstant(java.lang.Object)
     */
    @Override
    public Element getConstant(Object o) {
        // No constant or flexible counterpart is produced at this level; both lookups return null
        // for any argument.
        return null;
    }

    /* (non-Javadoc)
     * @see esa.esoc.hso.osa.apsi.trf.kernel.core.Element#getFlexible(java.lang.Object)
     */
    @Override
    public ReasonerEntity[] getFlexible(Object o) {
        return null;
    }
}
