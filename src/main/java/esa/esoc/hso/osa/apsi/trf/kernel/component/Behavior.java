/*
 * Abstract read-only view of one timeline's extracted solution. It holds the values a decision
 * variable takes, the times at which it changes value, and the assignment-index references of
 * those values. Each of these is readable by transition index or as a whole list. Subclasses
 * supply the storage and the pretty-printing; this class only holds the identifier of the
 * originating timeline. Component.prettyPrintSolutionValue casts solution values to this type and
 * calls prettyPrint with the component itself as the reasoner.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

import java.util.LinkedList;

/**
 * The <code>Behavior</code> class represents the relationship between a <code>TemporalElement</code>,used in the
 * <code>TemporalModule</code>, and a set of associations variable-value for the decision variables related to this 
 * <code>TemporalElement</code>. It is used in the solution storage.
 * 
 */
public abstract class Behavior 
{
	/**
	 * Defaults to 0 until setTimelineId is called, so an unset behavior cannot be told apart from
	 * one that belongs to timeline 0.
	 */
	protected int timeline_id;

	/**
	 * Get the identifier of the <code>Element</code> which originated this
	 * <code>Behavior</code>.
	 * 
	 * @return the identifier of the <code>Element</code> which originated this
	 *         <code>Behavior</code>
	 */
	public int getTimelineId() 
	{
		return timeline_id;
	}

	/**
	 * Sets the identifier of the <code>Element</code> which originated this
	 * <code>Behavior</code>.
	 * 
	 * @param newVal
	 *            the identifier of the <code>Element</code> which originated
	 *            this <code>Behavior</code>
	 */
	public void setTimelineId(int newVal) 
	{
		// Plain assignment with no range or uniqueness check; the caller must keep identifiers
		// consistent with the timelines they describe.
		timeline_id = newVal;
	}

	/**
	 * Get a pretty print string of the <code>Behavior</code> instance
	 * @param reasoner the <code>Reasoner</code> used to produce it
	 * @return the string representing the <code>Behavior</code> instance
	 */
	abstract public String prettyPrint(Reasoner reasoner);

	/**
	 * Returns the value of the decision variable at a given transaction index.
	 * 
	 * @param indx
	 *            the transaction index
	 * @return the value of the decision variable at the given transaction index
	 */
	abstract public Object getValueAt(int indx);

	/**
	 * Returns the list of all the values taken by the decision variable
	 * @return the list of values
	 */
	abstract public LinkedList<Object> getValues();

	/**
	 * Returns the time when a decision variable change value
	 * @param index the transaction referring to the change value event
	 * @return the time when the decision variable referred by the received index assumes
	 * a new value
	 */
	abstract public long getTransitionAt(int index);

	/**
	 * Returns the list of times when a decision variable changes value
	 * @return the list of changing time events for a decision variables
	 */
	abstract public LinkedList<Long> getTransitions();

	/**
	 * Returns the index of the last time a decision variable changes value
	 * @return the index of the last time a decision variable changes value
	 */
	abstract public int getLastTransitionIndex();

	/**
	 * Returns the assignment index of the value taken by an assignment variable at a given transaction
	 * @param index the index of the transaction
	 * @return the assignment index of the value taken by an assignment variable at a given transaction
	 */
	abstract public int[] getReference(int index);

	/**
	 * Returns a list of assignment indexes of all the values that an assignment variable takes
	 * @return the <code>list</code> of the assignment indexes
	 */
	abstract public LinkedList<int[]> getReferences();

}
