/*
 * Result record for one application tree node. It links the node and the solver node it came from
 * with two decision networks: one of decisions and relations added, and one of those created. An
 * ApplicationTreeNode built from a solution calls setNode, so the back-link is filled even when
 * the network-only constructor was used. getReport walks both networks to produce text.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.application;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A solution attached to an {@link ApplicationTreeNode}. It holds the decision
 * network of decisions and relations added by the solution and the decision
 * network of decisions and relations created by it.
 */
public class ApplicationSolution
{
	public ApplicationSolution()
	{
		
	}
	
	/**
	 * Links a tree node and a solver node only; both networks stay null until set, and getReport
	 * reads both.
	 */
	public ApplicationSolution(ApplicationTreeNode node, SolvingSpaceNode node_solver)
	{
		this.node = node;
		this.node_solver = node_solver;
	}
	
	public ApplicationSolution(DecisionNetwork dn_solution, DecisionNetwork dn_solution_created)
	{
		this.dn_solution = dn_solution;
		this.dn_solution_created = dn_solution_created;
	}
	

	public void setNode(ApplicationTreeNode node) {
		this.node = node;
	}


	public ApplicationTreeNode getNode() {
		return node;
	}
	
	public SolvingSpaceNode getSolverNode() {
		return node_solver;
	}
	
	public void setSolverNode(SolvingSpaceNode node_solver) {
		this.node_solver = node_solver;
	}

	protected Logger log = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Decisions and relations added by the solution.
	 */
	public DecisionNetwork getSolution() {
		return dn_solution;
	}

	public void setSolution(DecisionNetwork dn_solution) {
		this.dn_solution = dn_solution;
	}

	/**
	 * Decisions and relations created by the solution.
	 */
	public DecisionNetwork getCreated()
	{
		return dn_solution_created;
	}
	
	public void setCreated(DecisionNetwork dn_solution_created) {
		this.dn_solution_created = dn_solution_created;
	}
	
	/**
	 * A human-readable summary of the created and added decisions and relations.
	 */
	public String getReport() {
		
		
		// Sections run in a fixed order: created decisions, added decisions, created relations,
		// added relations. Each is skipped when its collection is null and is followed by a blank
		// line; for two created decisions the first section is the count line "Decision(s)
		// Created: 2" and then one doubly indented line per decision.
		String ret = new String();

		if (dn_solution_created.getNodes()!= null)
		{
			ret += "\tDecision(s) Created: " + dn_solution_created.getNodes().size() + "\n";
			for (ComponentDecision dec: dn_solution_created.getNodes())
			{
				ret += "\t\t" + dec + "\n";
			}
		}
		
		ret += "\n"; 
		if (dn_solution.getNodes() != null)
		{
			ret += "\tDecision(s) Added: " + dn_solution.getNodes().size() + "\n";
			for (ComponentDecision dec: dn_solution.getNodes())
			{
				ret += "\t\t" + dec + "\n";
			}
		}
		ret += "\n"; 
		
		if (dn_solution_created.getEdges() != null)
		{
			ret += "\tRelation(s) Created: " + dn_solution_created.getEdges().size() + "\n";

			for (Relation rel: dn_solution_created.getEdges())
			{
				ret += "\t\t" + rel + "\n";
			}
		}

		ret += "\n"; 
		if (dn_solution.getEdges() != null)
		{
			ret += "\tRelation(s) Added: " + dn_solution.getEdges().size() + "\n";

			for (Relation rel: dn_solution.getEdges())
			{
				ret +=  "\t\t" + rel + "\n";
			}
		}
		ret += "\n"; 

		return ret;
	}
	
	/**
	 * Package-private, so other classes in this package may read these directly as well as through
	 * getNode and getSolverNode.
	 */
	ApplicationTreeNode node = null; 
	SolvingSpaceNode node_solver = null; 
	private DecisionNetwork dn_solution = null;
	private	DecisionNetwork dn_solution_created = null;

}
