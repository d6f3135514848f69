/*
 * Holds the search state for scheduling one timeline: the timeline and a list of decision pairs
 * that are not yet ordered against each other. The list can be set through the constructor or the
 * setter, and toString prints it.
 */
package esa.esoc.hso.osa.apsi.solvers.binaryscheduler;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;

import java.util.List;

public class StateVariableSchedulerSSK extends SolverSpecificKnowledge{

	public Timeline tl;
	/**
	 * Each element is read at indexes 0 and 1 by toString, so every array must hold at least two
	 * decisions, and the list must be non-null before toString is called.
	 */
	public List<ComponentDecision[]> unranked_pairs;
	
	public StateVariableSchedulerSSK(){
		super();
	}
	
	public StateVariableSchedulerSSK(List<ComponentDecision[]> unranked_pairs){
		this.unranked_pairs = unranked_pairs;
	}
	
	public void setUnrankedPairs(List<ComponentDecision[]> unranked_pairs){
		this.unranked_pairs = unranked_pairs;
	}
	
	@Override
	public String toString() {
		String s = new String();
		s += "\nUnranked pairs: (" + this.unranked_pairs.size() + ")\n";
		for(ComponentDecision[] pair: this.unranked_pairs)
			s += "\t" + pair[0].toShortString() + " - " + pair[1].toShortString() + "\n";
		
		return s;
	}
}
