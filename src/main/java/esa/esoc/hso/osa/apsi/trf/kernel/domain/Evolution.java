package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Behavior;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

import java.util.LinkedList;

/**
 * solution for a given domain timeline
 * All behaviors are synchronized to each other. The behavior describe the solution of the multitimeline
 * by listing for each transition of the multitimeline the solutions of the timelines
 * (i.e. values or time components)
 *
 */
public abstract class Evolution{
	/**
	 * Reference multitimeline to which the evolution refers
	 */
	protected DomainTimeline mtimeline;

	/**
	 * Array containing the behaviors that describe the different time components of the sub-timeline
	 * The Behaviors are stored as sub-array elements referring to the corresponding sub-timeline elements.
	 *
	 * @see Behavior
	 */
	protected Behavior[] Behaviors;
	
	/**
     * Returns the domain timeline associated with the evolution.
     *
     * @return the domain timeline associated with the evolution.
     */
	public DomainTimeline getMultiTimeline() {
		return this.mtimeline;
	} 
	
	/**
     * Sets the domain timeline associated with the evolution.
     * The method does not perform any checks on the consistency of the assigned domain timeline
     *
     * @param newVal the domain timeline associated with the evolution.
     */
	public void setMultiTimeline(DomainTimeline newVal) {
		this.mtimeline =newVal;
	} 
	
			
	public Behavior[] getBehaviors(){
		return this.Behaviors;
	}
	
	public void setBehaviors(Behavior[] behs){
		this.Behaviors=behs;
	}
	
	/** 
     * Set the behavior associated with a sub-timeline
     *
     * The method sets the behavior associated with a time component of a sub-timeline in the evolution.
     * Nothing is done if no behaviors are set or the index is out of range.
     * 
     * @param i	the index of the sub-timeline associated with a the behavior
     * @param beh the behavior that must be associated with a timeline
     *
     */
	public void setBehavior(int i, Behavior beh){
		if(this.Behaviors==null) return;
		if(i>=0 && i<this.Behaviors.length)
			this.Behaviors[i]=beh;
		else return;
	}

	public String prettyPrint(Reasoner r){
		String ret = new String();
		ret+=" Evolution. #Behaviors: ";
		if(this.Behaviors!=null)
			ret+=this.Behaviors.length+"\n";
		else
			ret+="0\n";

		if(this.Behaviors!=null){
			for(int i=0;i<this.Behaviors.length;i++){
				ret+="  "+this.Behaviors[i].prettyPrint(this.mtimeline.getTimelines()[i].getReasoner())+"\n";
			}
		}
		return ret;
	}
	
	@Override
	public String toString(){
		String ret = new String();
		ret+=" Evolution. #Behaviors: ";
		if(this.Behaviors!=null)
			ret+=this.Behaviors.length+"\n";
		else
			ret+="0\n";

		if(this.Behaviors!=null){
			for(int i=0;i<this.Behaviors.length;i++){
				ret+="  "+this.Behaviors[i]+"\n";
			}
		}
		return ret;
	}

	/** 
     * Return the tuple of values associated with the evolution at position [index]
     *
     * @param	index 	the index of the tuple to be retrieved
     *
     * @return	the tuple at position [index] (Array of Object).
     *
     */
	public abstract Object[] getValuesAt(int index);
	
	/** 
     * Return the sequence of tuples associated with the evolution
     *
     *
     * @return	the sequence of tuples associated with the evolution (a LinkedList of Object)
     *
     */
	
	public abstract LinkedList<Object[]> getValues();
	
	
	/** 
     * Return the transition stored at index position
     *
     * @param	index 	The index position for the transition to be retrieved
     *
     * @return	the transition stored at index position (a Long number)
     */
	public abstract long getTransitionAt(int index);
	
	/** 
     * Return the list of transitions within the evolution in original order
     *
     * @return	the list of transitions within the evolution in original order (a LinkedList of Long)
     */
	public abstract LinkedList<Long> getTransitions();
	
	/** 
     * Return the last valid transition index for the evolution
     *
     * @return	the index of the latest transition for the evolution
     */
	public abstract int getLastTransitionIndex();

	/** 
     * Return the tuple of references associated with the evolution at position [index]
     *
     * @param	index 	the index of the tuple to be retrieved
     *
     * @return	the tuple of references at position [index] (Array of Integer[] - One Couple <sub-timeline-Id-TupleIndex> per sub-timeline)
     *
     */
	public abstract int[][] getReferences(int index);

	/** 
     * Return the sequence of tuples of references associated with the evolution
     *
     *
     * @return	the sequence of tuples of references associated with the evolution (a LinkedList of integer[][])
     *
     */
	
	public abstract LinkedList<int[][]> getReferences();

}
