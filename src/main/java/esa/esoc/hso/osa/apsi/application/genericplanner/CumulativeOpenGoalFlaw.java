/*
 * Groups several open goal decisions into one flaw tagged CUMULATIVE_OPEN_GOAL, so they can be
 * handled together. The list is kept as given and can be swapped with setGoal.
 */
package esa.esoc.hso.osa.apsi.application.genericplanner;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetworkFlaw;

import java.util.List;

public class CumulativeOpenGoalFlaw extends DecisionNetworkFlaw {
	
	private List<ComponentDecision> subGoal;
	
	
	public CumulativeOpenGoalFlaw(Reasoner reasoner, List<ComponentDecision> subGoal) {
		super(reasoner,PlannerSpecificFlawType.CUMULATIVE_OPEN_GOAL);
		this.subGoal = subGoal;
	}

	public List<ComponentDecision> getGoal() {
		return subGoal;
	}


	public void setGoal(List<ComponentDecision> subGoal) {
		this.subGoal = subGoal;
	}
	
	
	
	/**
	 * Prints the count, then one tab-indented line per decision with its label and super id; two
	 * decisions give a header "Open Goals (2):" followed by two lines.
	 */
	public String toString() {
		String s = new String("Open Goals ("+subGoal.size()+"): \n");
		for(ComponentDecision cd : subGoal)
			s = s+"\t"+cd.getLabel()+" id = "+cd.getSuperId()+"\n";
		return s;
	}
	
    public String getShortString() {
    	return "Open Goal (Cumulative)";
    }

}
