/*
 * Holds the plan timeline found for a solver solution, any flaws left in it and a PDL text of the
 * plan, and renders them with tree-node details as a report.
 */
package esa.esoc.hso.osa.apsi.application.plannersinglejustification;

import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;

import java.util.List;

public class PlanningSolution extends ApplicationSolution {

	DomainTimeline solution = null;
	List<Flaw> residualFlaws = null;
	String pdl_description = null;

	public PlanningSolution(DomainTimeline domainTimeline, List<Flaw> residualFlaws, String pdl_description) {
		solution = domainTimeline;
		this.residualFlaws = residualFlaws;
		this.pdl_description = pdl_description;
	}
	
	public String getPDLDescription() {
		return pdl_description;
	}
	
	@Override
	public String toString() {
		String ret = new String("Planner Solution: ");
		ret += "\tLabel: "+this.getNode().getLabel();
		ret += "\tId: "+this.getNode().getId();
		ret += "\tTime: "+this.getNode().getTime();
		// Fitness comes from the solver solution reached through the node's incoming edge.
		ret += "\tFitness: "+getNode().getEdgeIn().getFromSolverSolution().getFitness();
		ret += "\tPlan: \n"+solution;
		// The flaw section is skipped when the list is null or empty.
		if (residualFlaws != null && !residualFlaws.isEmpty()) {
			ret += "\tResidual Flaws: \n"+residualFlaws;
		}
		
		ret += "\n\n PDL Description: "+pdl_description;
		ret += this.getReport();
		return ret;
	}
}
