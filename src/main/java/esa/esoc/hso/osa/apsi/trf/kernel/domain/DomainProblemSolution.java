package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

import java.util.HashMap;

/**
 * The Domain solution class. A domain solutions is a set of
 * values associated with (a subset of) timelines of the domain timeline.
 *
 * @see DomainTimelineQuery
 */
public class DomainProblemSolution extends DomainTimelineQuery implements IProblemSolution{
	private HashMap<Integer,Object> solution;
	private boolean more = true;
		/**
     * Constructor. Set the solution to an empty map
     *
     */
	public DomainProblemSolution() {
		solution = new HashMap<Integer,Object>();
	}

	/** 
     * Set the solution associated with a timeline
     *
     * The method sets the value associated with a timeline in the solution
     * list.
     * 
     * @param	tl_id	the identifier of the timeline associated with a the solution
     * @param 	value 	the solution value that must be set for the timeline
     *
     */
	   public void setSolution(final Integer tl_id, Evolution value) {
		   this.solution.put(tl_id, value);
	   }

		/** 
	     * Set the solution
	     *
	     * The method sets the solution for a set of timelines
	     * 
	     * @param	sol	The hashmap defining the solution
	     *
	     */
		   public void setSolution(HashMap<Integer,Object> sol) {	  
		   this.solution = sol;
	   }

		/** 
	     * Check if the solution extraction procedure could return more solution for this problem
	     *
	     * @return	<i>TRUE</i> if there exist more solution for the problem, <i>FALSE</i> otherwise
	     *
	     */
	@Override
	   public boolean hasMore(){
		   return this.more;
	   }

		/** 
	     * set the flag controlling if the solution extraction procedure could
	     * return more than one solution for the problem
	     *
	     */
	   public void setMore(boolean newVal){
		   this.more = newVal;
	   }

	@Override
	   public String prettyPrint(Reasoner r){
		   String s = new String("Domain "+r.getName()+" Solution:\n");
		   for(Integer i : this.solution.keySet()){
			   s = s + ((Evolution)this.solution.get(i)).prettyPrint(r);
		   }
		   return s;
	   }

	@Override
	   public String prettyPrint(Reasoner r,Integer i){
		   String s = new String();
			   s = s + ((Evolution)this.solution.get(i)).prettyPrint(r);
		   return s;
	   }

		@Override
		public void setTimeline(DomainTimeline tl) {
			
		}
	
		@Override
		public DomainTimeline getTimeline() {
			return null;
		}

		@Override
		public Object getValue(Element e) {
			return this.solution.get(e.getId());
		}

		@Override
		public Object getValue(int elementId) {
			return this.solution.get(elementId);
		}

		@Override
		public HashMap<Integer, Object> getValues() {
			return solution;
		}
}
