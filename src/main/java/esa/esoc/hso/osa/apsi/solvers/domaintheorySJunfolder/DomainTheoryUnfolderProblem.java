package esa.esoc.hso.osa.apsi.solvers.domaintheorySJunfolder;

import esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DomainTheoryUnfolderProblem
// Class to hold domain theory unfolder problems.
extends SolverProblem {

	// Flags for whether we can unify and/or add.
	public boolean can_unify = true;
	public boolean can_add = true;
	
	// Decision we are considering.
	ComponentDecision decision = null;
	
	// Timelines that contain facts we store internally:
	ArrayList<Integer> fact_timelines = null;
	
	// Existing relations on decision.
	ArrayList<Relation> relations_existing_on_decision = null;
	
	// Optional and mandatory synchronisations if we add or unify.
	ArrayList<Integer> ids_of_optional_syncs_in_add = null;
	ArrayList<Integer> ids_of_mandatory_syncs_in_unify = null;
	
	// State variables and resources free of synchronisations.
	HashMap<Integer,List<PredicateSignature>> sv_free_of_syncs = null;
	List<Integer> res_free_of_syncs = null;
	
	// Constructor from problem (add or unify).
	public DomainTheoryUnfolderProblem( 
			ComponentDecision cd,
			ArrayList<Relation> relations_existing_on_decision,
			ArrayList<Integer> ids_of_optional_syncs_in_add,
			ArrayList<Integer> ids_of_mandatory_syncs_in_unify,
			HashMap<Integer,List<PredicateSignature>> sv_free_of_syncs,
			List<Integer> res_free_of_syncs ) {
		decision = cd;
		fact_timelines = new ArrayList<Integer>();
		
		this.relations_existing_on_decision = relations_existing_on_decision;
		this.ids_of_mandatory_syncs_in_unify = ids_of_mandatory_syncs_in_unify;
		this.ids_of_optional_syncs_in_add = ids_of_optional_syncs_in_add;
		
		// If this is an activity then we cannot unify.
		if ( cd instanceof Activity )
			can_unify = false;

		this.sv_free_of_syncs = sv_free_of_syncs;
		this.res_free_of_syncs = res_free_of_syncs;
	} // Constructor from problem (add or unify).
	
	// Constructor from problem (add or unify and flagging if these are possible).
	public DomainTheoryUnfolderProblem( 
			ComponentDecision cd, 
			ArrayList<Relation> relations_existing_on_decision,
			boolean can_unify,
			boolean can_add,
			ArrayList<Integer> ids_of_optional_syncs_in_add,
			ArrayList<Integer> ids_of_mandatory_syncs_in_unify,
			HashMap<Integer,List<PredicateSignature>> sv_free_of_syncs,
			List<Integer> res_free_of_syncs ) {
		decision = cd;
		fact_timelines = new ArrayList<Integer>();
		this.can_add = can_add;
		this.can_unify = can_unify;
		
		this.relations_existing_on_decision = relations_existing_on_decision;
		this.ids_of_mandatory_syncs_in_unify = ids_of_mandatory_syncs_in_unify;
		this.ids_of_optional_syncs_in_add = ids_of_optional_syncs_in_add;
		
		// If this is an activity then we cannot unify.
		if ( cd instanceof Activity )
			this.can_unify = false;

		this.sv_free_of_syncs = sv_free_of_syncs;
		this.res_free_of_syncs = res_free_of_syncs;
	} // Constructor from problem (add or unify and flagging if these are possible).
	
	// Constructor from problem.
	public DomainTheoryUnfolderProblem( 
			ComponentDecision cd, 
			ArrayList<Relation> relations_existing_on_decision,
			ArrayList<Integer> fact_timelines,
			ArrayList<Integer> ids_of_optional_syncs_in_add,
			ArrayList<Integer> ids_of_mandatory_syncs_in_unify,
			HashMap<Integer,List<PredicateSignature>> sv_free_of_syncs,
			List<Integer> res_free_of_syncs ) {
		decision = cd;
		this.fact_timelines = fact_timelines;
		
		this.relations_existing_on_decision = relations_existing_on_decision;
		this.ids_of_mandatory_syncs_in_unify = ids_of_mandatory_syncs_in_unify;
		this.ids_of_optional_syncs_in_add = ids_of_optional_syncs_in_add;
		
		// If this is an activity then we cannot unify.
		if ( cd instanceof Activity )
			can_unify = false;
		
		this.sv_free_of_syncs = sv_free_of_syncs;
		this.res_free_of_syncs = res_free_of_syncs;
	} // Constructor from problem.
	
	public DomainTheoryUnfolderProblem( 
			ComponentDecision cd, 
			ArrayList<Relation> relations_existing_on_decision,
			ArrayList<Integer> fact_timelines,
			boolean can_unify,
			boolean can_add,
			ArrayList<Integer> ids_of_optional_syncs_in_add,
			ArrayList<Integer> ids_of_mandatory_syncs_in_unify,
			HashMap<Integer,List<PredicateSignature>> sv_free_of_syncs,
			List<Integer> res_free_of_syncs ) {
		decision = cd;
		this.fact_timelines = fact_timelines;
		this.can_add = can_add;
		this.can_unify = can_unify;
		
		this.relations_existing_on_decision = relations_existing_on_decision;
		this.ids_of_mandatory_syncs_in_unify = ids_of_mandatory_syncs_in_unify;
		this.ids_of_optional_syncs_in_add = ids_of_optional_syncs_in_add;
		
		// If this is an activity then we cannot unify.
		if ( cd instanceof Activity )
			this.can_unify = false;
		
		this.sv_free_of_syncs = sv_free_of_syncs;
		this.res_free_of_syncs = res_free_of_syncs;
	} // Constructor from problem.
	
	@Override
	public String toString() {
		String ret = new String("Unfolder Problem: \n");
		
		ret = ret + "Decision to Support: " + decision.toShortString() + "\n";
		ret = ret + "Can Add: " + can_add + "\n";
		ret = ret + "Can Unify: " + can_unify + "\n";
		
		// Output relations on the decision:
		if ( relations_existing_on_decision != null && relations_existing_on_decision.size() > 0 ) {
			ret = ret + "\nRelations on the decision: \n";
			for ( Relation r : relations_existing_on_decision )
				ret = ret + "\t" + r.toShortString() + "\n";
		}
		
		// Further flagged synchronizations.
		if ( !ids_of_optional_syncs_in_add.isEmpty() ) {
			ret = ret + "\nOptional Synchronization(s) on Add: { ";
			for ( Integer i : ids_of_optional_syncs_in_add )
				ret = ret + i + " ";
			ret = ret + "}";
		}
		if ( !ids_of_mandatory_syncs_in_unify.isEmpty() ) {
			ret = ret + "\nMandatory Synchronization(s) on Unify: { ";
			for ( Integer i : ids_of_mandatory_syncs_in_unify )
				ret = ret + i + " ";
			ret = ret + "}";
		}
		return ret;
	}
} // Class to hold domain theory unfolder problems.
