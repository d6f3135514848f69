/*
 * Result of one solved node of the simple scheduler: a profile evolution and the precedence
 * relations found. The text form pulls label, id and time from the attached tree node and fitness
 * from the solver solution on that node's incoming edge. It then walks the relation list, which
 * must not be null, since the loop would otherwise throw NullPointerException.
 */
package esa.esoc.hso.osa.apsi.application.simplescheduler;

import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Evolution;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;

import java.util.ArrayList;

public class SchedulerSolution extends ApplicationSolution {

	Evolution resource_profiles = null;
	
	ArrayList<Relation> precedence_constraints= null;
	
	public SchedulerSolution(Evolution profiles, ArrayList<Relation> precedence_constraints) {
		this.resource_profiles = profiles;
		this.precedence_constraints = precedence_constraints;
	}
	
	@Override
	public String toString() {
		
		String ret = new String("Scheduler Solution: ");
		ret += "\tLabel: " + this.getNode().getLabel();
		ret += "\tId: " + this.getNode().getId();
		ret += "\tTime: " + this.getNode().getTime();
		ret += "\tFitness: " + this.getNode().getEdgeIn().getFromSolverSolution().getFitness();
		ret += "\tProfiles: " + "\n\t" + resource_profiles;
		ret += "\tPrecedence Constraints: " + "\n";
		
		for(Relation r : precedence_constraints) {
			ret += "\t" + r + "\n"; 
		}
		
		return ret;
		
	}
	
}
