/*
 * Text explanation of a completer move, holding either one gap or a list of gaps plus an action
 * label; toString prints the single gap, " - " and the action, or else each listed gap on its own
 * line.
 */
package esa.esoc.hso.osa.apsi.solvers.timelinecompleter;

import esa.esoc.hso.osa.apsi.components.statevariable.TimelineGapFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverExplanation;

import java.util.List;

public class TimelineCompleterMoveExplanation extends SolverExplanation{
	
	
	private final TimelineGapFlaw gap;
	private final List <TimelineGapFlaw> gaps;
	private String action;


	public TimelineCompleterMoveExplanation(TimelineGapFlaw gap, String s){
		
		
		this.gap = gap;
		this.gaps = null;
		action = s;
		
		
	}
	
	public TimelineCompleterMoveExplanation(List <TimelineGapFlaw> gaps, String s){
		
		
		this.gap = null;
		this.gaps = gaps;
		action = s;
		
		
	}
	
	@Override
	public String toString(){
		
		// The list form leaves action out of the text.
		if(gap != null)
			return gap.toString() +  " - " + action; 
		else{
			
			String s = new String() ;
			
			for(TimelineGapFlaw g : gaps){
				s += g.toString() + "\n";
			}
			
			return s;
		}
	}
		



}
