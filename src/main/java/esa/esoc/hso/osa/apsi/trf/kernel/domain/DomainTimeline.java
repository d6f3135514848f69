package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;

import java.util.LinkedList;
import java.util.Map;

/**
 * The domain timeline client view. A domain timeline
 * represent a generic set of sub-timelines.
 */
public class DomainTimeline extends Element{
	
	/**
	 * An array of {@link Timeline} representing the timelines
	 * that composed the domain timeline
	 */
	protected Timeline[] Timelines =null;
	
	/**
	 * If it is true, the domain timeline is a full-extracted domain timeline, 
	 * otherwise, it is a non-totally-extracted domain timeline. 
	 */
	protected boolean extracted = false;
	
	/** This flag is used to state if the domain timeline contains the same
	* sub-timeline identifier more than once, and each copy must be evaluated differently.
	*/
	protected boolean isCountable=false;
	
	/** This flag is used to state if the domain timeline contains ordering information
	* concerning its sub-components.
	*/
	protected boolean isOrdered=false;

	/**
	 * Constructor. Create a new domain timeline structure from
	 * the reasoner and the identifier (assigned identifier)
	 *
	 * @param manager	the reasoner to which the domain timeline belongs
	 * @param id	the current identifier assigned to the domain timeline
	 */
	public DomainTimeline(Reasoner manager,int id) {
			super(manager,id);
		}

	/**
     * Constructor.
     *
     * @param	assigned_id		the identifier associated to the element, when imported in a reasoner component
     * @param	lab			label of the element
     * @param	SSK		specific (solver specific) external knowledge associated with the element
     * @param 	parametricSSK	parametric specific external knowledge associated with
     *					the element
     * @param	type			element type
     * @param	timelines			array of timelines to be associated with the domain timeline
     */
	public DomainTimeline(int assigned_id, String lab, Map<Class<?>,Object> SSK,Map<String,Object> parametricSSK, IElementType type,Timeline[] timelines) {
		super(assigned_id,lab,SSK,parametricSSK,type);
		this.Timelines = timelines;

		//store a reference to the domain timeline in each participating sub-timeline
		for(Timeline tl : timelines){
			tl.setReferenceElement(this);
		}
	}


	/**
     * Return the domain timeline associated timelines.
     *
     * @return	the domain timeline associated timelines
     */
	public Timeline[] getTimelines() {
		return this.Timelines;
	}

	/**
     * Set the domain timeline associated extracted timelines.
     *
     * @param	tls	extracted timelines
     */
	public void setTimelines(Timeline[] tls) {
		this.Timelines = tls;
		//store a reference to the domain timeline in each participating sub-timeline
		for(Timeline tl : tls){
			tl.setReferenceElement(this);
		}
	}
	
	/**
     * Set the domain timeline status.
     *
     * @param	extr	domain timeline status
     */
	public void setExtracted(boolean extr) {
		this.extracted = extr;
	}
	
	/**
     * Return the domain timeline status.
     *
     * @return	the domain timeline status
     */
	public boolean isExtracted() {
		return this.extracted;
	}
	
	/**
     * Check if the domain timeline is a constant element, according
     * to timeline properties
     *
     * @return	<i>TRUE</i> if the domain timeline has no sub-timelines or all its sub-timelines are constant, <i>FALSE</i> otherwise
     */
	@Override
	public boolean isConstant() {
		if(this.Timelines==null)
			return true;
		for(Timeline tl : this.Timelines){
			if(tl.isConstant()==false)
				return false;
		}
		return true;
	}

	/**
	 * The method always returns true.
	 *
	 * @return <i>true</i>
	 */
	@Override
	public boolean blockPropagation() {
		return true;
	}

	/**
     * Check if the domain timeline contains the same sub-timeline more than once
     *
     * @return	<i>TRUE</i> if the domain timeline contains the same sub-timeline more than once and the sub-timeline is countable (i.e. different copies must be considered),
     * <i>FALSE</i> otherwise.
     */
	public boolean isCountable(){
		return this.isCountable;
	}

	/**
     * Set the domain timeline countable flag.
     *
     * @param	isCountable	the value for the countable flag.
     */
	public void setCountable(boolean isCountable){
		this.isCountable=isCountable;
	}

	/**
     * Check if the domain timeline contains Ordering Information among its sub-components
     *
     * @return	<i>TRUE</i> if the domain timeline contains Ordering Information among its sub-components, <i>FALSE</i> otherwise.
     */
	public boolean isOrdered(){
		return this.isOrdered;
	}

	/**
     * Set the domain timeline ordering Information flag.
     *
     * @param	isOrdered	the value for the ordering Information flag.
     */
	public void setOrdered(boolean isOrdered){
		this.isOrdered=isOrdered;
	}
	
	/** 
     * Return the tuple of values associated with the domain timeline at position [index]
     *
     * @param	index 	the index of the tuple to be retrieved
     *
     * @return	the tuple at position [index]; <i>null</i> for a generic domain timeline.
     *
     */
	public Value[] getTupleAt(int index){
		return null;
	}
	
	/** 
     * Return the tuple of references associated with the domain timeline at position [index]
     *
     * @param	index 	the index of the tuple to be retrieved
     *
     * @return	the tuple of references at position [index]; <i>null</i> for a generic domain timeline.
     *
     */
	public int[][] getReferencesAt(int index){
		return null;
	}


	/** 
     * Return the sequence of tuples associated with the domain timeline
     *
     *
     * @return	the sequence of tuples associated with the domain timeline; <i>null</i> for a generic domain timeline.
     *
     */

	public LinkedList<Value[]> getTuples(){
		return null;
	}


	/** 
     * Return the transition stored at index position
     *
     * @param	index 	The index position for the transition to be retrieved
     *
     * @return	the transition stored at index position; <i>null</i> for a generic domain timeline.
     */
	public Object getTransitionAt(int index){
		return null;
	}

	/** 
     * Return the list of transitions of the tokens in original order
     *
     * @return	the list of transitions; <i>null</i> for a generic domain timeline.
     */
	public LinkedList<Object> getTransitions(){
		return null;
	}

	/** 
     * Return the last valid transition index for the domain timeline
     *
     * @return	the index of the latest transition; -1 for a generic domain timeline.
     */
	public int getLastTransitionIndex(){
		return -1;
	}

	/**
     * Builds and returns the string representation of the domain timeline.
     *
     * @return the string representation of this element.
     *
     * @see java.lang.Object#toString()
     */
	@Override
	public String toString() {
		String ret=toStringStandardProperties();

		if(!isSymbolic)
			ret+=" Domain Generic Timeline ";
		else
			ret+=" Symbolic Domain Timeline ";

		if(this.label!=null)
			ret+="\""+this.label+"\"";
		else
			ret+="<NO-LABEL>";
		ret+="\n"+" #Timelines: ";
		if(this.Timelines!=null)
			ret+=this.Timelines.length+" ";
		else
			ret+="0 ";

		if(this.Timelines!=null)
			for(int i=0;i<this.Timelines.length;i++){
				if(this.reasoner!=null)
					ret+="\n  \""+Timelines[i].getLabel()+"\" [Id="+Timelines[i].getSuperId()+"]  ";
				else
					ret+="\n  \""+Timelines[i].getLabel()+"\" Id:  - [" +Timelines[i].getId()+","+Timelines[i].getProblemIdentifier()+"]";
				ret+= Timelines[i];
			}
		return ret;
	}

	@Override
	public String toShortString() {
		return this.toString();
	}

	/**
     * Returns the elements that must be deleted if the element is deleted.
     *
     * @return	the elements that must be deleted if the element is deleted.
     */
	public Element[] getElementsToBeDeleted() {
		return null;
	}

	/**
     * Clear reference from the element to other elements.
     */
	public void clearElementReferences() {
		return;
	}

	/**
     * Returns all referred elements of the domain timeline
     *
     * @return the referred elements of the domain timeline
     */
	@Override
	public Element[] getReferredElements() {
		return this.Timelines;
	}

	/**
     * Returns a version of the domain timeline that does not have references to components
     * of the producing reasoner. Used to export elements towards other modules.
     *
     * @return the elements that does not have references to components of the producing reasoner.
     */

	@Override
	public ReasonerEntity getExportedEntity() {
		Timeline[] exp_tl = new Timeline[this.Timelines.length];
		for(int i=0;i<Timelines.length;i++){
			exp_tl[i]=(Timeline)this.Timelines[i].getExportedEntity();
		}
		Element e = new DomainTimeline(-1,this.getLabel(),this.SolverSpecificKnowledge, this.ParameterSolverSpecificKnowledge, this.getType(),exp_tl);
		if(this.isSymbolic)
			e.setSymbolic(true);
		return e;
	}

	/**
     * Imports a domain timeline from other reasoners.
     *
     * @param r the reasoner in which the domain timeline is created, followed by
     * the reasoners from which each sub-timeline is imported
     *
     * @return the imported domain timeline.
     */
	@Override
	public Element importElement(Reasoner... r) {
		DomainTimeline e = (DomainTimeline)r[0].createElement(this.type);
		Timeline[] timelines = new Timeline[this.Timelines.length];
		for(int i=0;i<this.Timelines.length;i++){
			timelines[i]=(Timeline)this.Timelines[i].importElement(r[i+1]);
			timelines[i].setSolverSpecificKnowledge(this.Timelines[i].getSolverSpecificKnowledge());
		}
		e.setTimelines(timelines);
		e.label = this.label;
		e.SolverSpecificKnowledge = this.SolverSpecificKnowledge;
		e.ParameterSolverSpecificKnowledge = this.ParameterSolverSpecificKnowledge;
		e.setSymbolic(this.isSymbolic);
		e.setCountable(this.isCountable);
		e.setOrdered(this.isOrdered);
		return e;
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
