package esa.esoc.hso.osa.apsi.solvers.domaintheorySJunfolder;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Synchronization;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;

import java.util.ArrayList;

public class DomainTheoryUnfolderSSK
// Domain Theory Unfolder Solver Specific Knowledge Class.
extends SolverSpecificKnowledge {

	// Move types.
	public static int ADD = 0;
	public static int ADD_EXPAND = 1;
	public static int UNIFY = 2;
	public static int UNIFY_EXPAND = 3;
	
	// Which action are we taking:
	public ArrayList<Integer> possible_actions;
	int action = -1;
	
	// Failure Explanations.
	public static int NOT_CAN_UNIFY_ON_FACT_TIMELINE = 100;
	public static int INCONSISTENT_RELATIONS_ON_DECISION = 101;
	public static int EMPTIED_SET_OPTIONS_TO_SUPPORT = 102;
	public static int DECISION_TO_ADD_NOT_SCHEDULABLE = 103;
	int failure_explanation = -1;
	
	// Component Decision to unify (if unify).
	ComponentDecision cd_unified = null;
	
	// Synchronization if expanding.
	Synchronization sync = null;
	
	// Constructor.
	public DomainTheoryUnfolderSSK() {
		this.action = DomainTheoryUnfolderSSK.ADD;
	} // Constructor.
	
	public DomainTheoryUnfolderSSK(
			ArrayList<Integer> possible_actions) {
		this.possible_actions = possible_actions;
	} // Constructor.
	
	// Constructor from Unify.
	public DomainTheoryUnfolderSSK(ComponentDecision cd_unified) {
		this.action = DomainTheoryUnfolderSSK.UNIFY;
		this.cd_unified = cd_unified;
	} // Constructor from Unify.
	
	// From Add Expand.
	public DomainTheoryUnfolderSSK(Synchronization sync) {
		this.action = DomainTheoryUnfolderSSK.ADD_EXPAND;
		this.sync = sync;
	} // From Add Expand.
	
	// Constructor from Unify Expand.
	public DomainTheoryUnfolderSSK(
			ComponentDecision cd_unified,
			Synchronization sync) {
		this.action = DomainTheoryUnfolderSSK.UNIFY_EXPAND;
		this.cd_unified = cd_unified;
		this.sync = sync;
	} // Constructor from Unify Expand.
	
	// Constructor from an action.
	public DomainTheoryUnfolderSSK( int action ) {
		this.action = action;
	} // Constructor from an action.
	
	// Get the action taken:
	public int getAction() {
		return action;
	}
	
	// Get Component Decision (unified) if any:
	public ComponentDecision getComponentDecisionUnified() {
		return cd_unified;
	} // Get Component Decision (unified) if any.
	
	// Get Synchronization (added) if any.
	public Synchronization getSynchronization() {
		return sync;
	} // Get Synchronization (added) if any.
	
	// To string.
	@Override
	public String toString() {
		String ret = new String("Domain Theory Unfolder SSK:\nAction taken: ");
		
		if ( action == DomainTheoryUnfolderSSK.ADD )
			ret = ret + "Decision added.";
		else if ( action == DomainTheoryUnfolderSSK.UNIFY ) 
			ret = ret + "Decision Unified with " + cd_unified.toShortString() + ".";
		else if ( action == DomainTheoryUnfolderSSK.ADD_EXPAND )
			ret = ret + "Decision Expanded with Synchronization Id = " + sync.getId() + ".";
		else if ( action == DomainTheoryUnfolderSSK.UNIFY_EXPAND )
			ret = ret + "Decision Unified with " + cd_unified.toShortString() + 
				" and Expanded with Synchronization Id = " + sync.getId() + ".";
		
		// Give failure explanations:
		if ( failure_explanation != -1 ) {
			
			if ( failure_explanation == DomainTheoryUnfolderSSK.DECISION_TO_ADD_NOT_SCHEDULABLE )
				ret = ret + "Decision to add not schedulable.";
			else if( failure_explanation == DomainTheoryUnfolderSSK.EMPTIED_SET_OPTIONS_TO_SUPPORT )
				ret = ret + "Empty set of possible actions (can't neither add nor unify).";
			else if ( failure_explanation == DomainTheoryUnfolderSSK.INCONSISTENT_RELATIONS_ON_DECISION )
				ret = ret + "Token can't be added. Inconsistent set of relations on it.";
			else if ( failure_explanation == DomainTheoryUnfolderSSK.NOT_CAN_UNIFY_ON_FACT_TIMELINE )
				ret = ret + "Can't be unified against facts.";
		} // Failure explanations.
		
		return ret;
	} // To string.
} // Domain Theory Unfolder Solver Specific Knowledge Class.
