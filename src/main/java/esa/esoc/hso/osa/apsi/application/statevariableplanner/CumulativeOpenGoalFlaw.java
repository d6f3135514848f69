/*
 * Represents a decision-network flaw of type CUMULATIVE_OPEN_GOAL that groups a list of component
 * decisions into one open goal. The list is stored by reference, not copied, so later changes to
 * it show here. toString prints each decision's label and super id.
 */
package esa.esoc.hso.osa.apsi.application.statevariableplanner;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetworkFlaw;

import java.util.List;

public class CumulativeOpenGoalFlaw extends DecisionNetworkFlaw {

	private List<ComponentDecision> subGoal;
	
	public CumulativeOpenGoalFlaw(Reasoner r, List<ComponentDecision> subGoal) {
		super(r, PlannerSpecificFlawType.CUMULATIVE_OPEN_GOAL);
		
		this.subGoal = subGoal;
	}

	public List<ComponentDecision> getGoal() {
		return subGoal;
	}

	public void setGoal(List<ComponentDecision> subGoal) {
		this.subGoal = subGoal;
	}
	
	@Override
	public String toString() {
		String s = new String("Open Goals: \n");
		// A null list, from the constructor or from setGoal, makes this loop throw
		// NullPointerException.
		for(ComponentDecision cd: subGoal) {
			s += "\t"+cd.getLabel()+" id = "+cd.getSuperId()+"\n";
		}
		return s;
	}
	
	@Override
	public String getShortString() {
		return "Open Goal (Cumulative)";
	}
}
