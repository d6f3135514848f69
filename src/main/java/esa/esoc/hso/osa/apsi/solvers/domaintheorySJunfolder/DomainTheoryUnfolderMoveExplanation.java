package esa.esoc.hso.osa.apsi.solvers.domaintheorySJunfolder;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverExplanation;

import java.util.ArrayList;

public class DomainTheoryUnfolderMoveExplanation
// Class to hold domain theory unfolder move explanation.
// Move types are stored as static variables with a flag to indicate the type.
extends SolverExplanation {

	public static int ADD = 0;
	public static int ADD_EXPAND = 1;
	public static int UNIFY = 2;
	public static int UNIFY_EXPAND = 3;
	
	public ComponentDecision decision;
	ArrayList<Relation> relations_existing;
	int synchronization_id = -1;
	int action = -1;
	
	// Add move.
	public DomainTheoryUnfolderMoveExplanation(
			ComponentDecision cd,
			ArrayList<Relation> relations_existing) {
		this.decision = cd;
		this.relations_existing = relations_existing;
		this.action = DomainTheoryUnfolderMoveExplanation.ADD;
	} // Add move.
	
	// Add and expand move.
	public DomainTheoryUnfolderMoveExplanation(
			ComponentDecision cd,
			ArrayList<Relation> relations_existing,
			int sync_id) {
		this.decision = cd;
		this.relations_existing = relations_existing;
		this.synchronization_id = sync_id;
		this.action = DomainTheoryUnfolderMoveExplanation.ADD_EXPAND;
	} // Add and expand move.
	
	// To string.
	@Override
	public String toString() {
		if ( action == DomainTheoryUnfolderMoveExplanation.ADD ) {
			String ret = new String("Add " + this.decision.toShortString());
			if ( relations_existing.size() > 0 ) {
				ret = ret + " and { ";
				for ( Relation r : relations_existing )
					ret = ret + r.getSuperId() + " ";
				ret = ret + "}";
			} // We had existing relations.
			return ret;
		} // DomainTheoryUnfolderMoveExplanation::ADD.
		else if ( action == DomainTheoryUnfolderMoveExplanation.ADD_EXPAND ) {
			String ret = new String("Add " + this.decision.toShortString() + 
					" and expand following Sunch with Id="+this.synchronization_id);
			if ( relations_existing.size() > 0 ) {
				ret = ret + " and { ";
				for ( Relation r : relations_existing )
					ret = ret + r.getSuperId() + " ";
				ret = ret + "}";
			} // We had existing relations.
			return ret;
		} // DomainTheoryUnfolderMoveExplanation::ADD_EXPAND.
		return null;
	} // To string.
} // Class to hold domain theory unfolder move explanation.
