/*
 * Marks a component decision as an open-goal flaw so it can be split into sub-problems. The flaw
 * type is fixed to OPEN_GOAL through the DecisionNetworkFlaw constructor, and setGoal can replace
 * the decision later.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

/**
 * A flaw that yields a decision that needs to be decomposed into sub-problems.
 *
 */
public class OpenGoalFlaw extends DecisionNetworkFlaw {
	
	private ComponentDecision subGoal;
		
	public OpenGoalFlaw(final Reasoner r, final ComponentDecision subGoal) {
		super(r, DefaultDomainFlawType.OPEN_GOAL);
		this.subGoal = subGoal;
	}
	
	public ComponentDecision getGoal() {
		return subGoal;
	}
	
	public void setGoal(ComponentDecision d) {
		this.subGoal = d;
	}
	
	@Override
	public String toString() {
		 // Needs a non-null goal, because both its label and its super id are read.
		 return "SubGoaling ComponentDecision: " + subGoal.getLabel() + " id" +  subGoal.getSuperId();
	}

	@Override
	public String getShortString() {
		return "Open Goal";
	}
}
