/*
 * A directed parent-to-child link in the application tree that carries the solver solution and
 * explanation it was made from. Both constructors register the edge in the tree's edge list at
 * once. The four-argument one takes the tree from the parent and records itself as the child's
 * incoming edge, and setFrom and setTo keep those same links when the endpoints change later.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.application;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

public class ApplicationTreeEdge 
{

	protected ApplicationTreeNode from;
	protected ApplicationTreeNode to;
	protected SolvingSpaceNode from_solver_solution; 
	protected Explanation explanation = null;
	protected ApplicationTree network;

	/**
	 * Leaves both endpoints null, so getFrom, getTo and the endpoints shown by toString are null
	 * until the setters run.
	 */
	public ApplicationTreeEdge(ApplicationTree network, Explanation expl)
	{
		this.network = network;
		explanation = expl;
		network.Edges.add(this);
	}

	public ApplicationTreeEdge(ApplicationTreeNode from, ApplicationTreeNode to, SolvingSpaceNode sol, Explanation expl)
	{
		this.network = from.getSolvingNetwork();
		explanation = expl;
		this.from = from;
		this.to = to;
		from_solver_solution = sol;
		to.setEdgeIn(this);

		network.Edges.add(this);
	}

	public ApplicationTreeNode getFrom()
	{
		return this.from;
	}

	public void setFrom(ApplicationTreeNode from)
	{
		this.from = from;
		this.network = from.getSolvingNetwork();
	}

	
	public ApplicationTreeNode getTo()
	{
		return this.to;
	}
	
	public void setTo(ApplicationTreeNode to)
	{
		this.to = to;
		to.setEdgeIn( this );
	}
	
	public Explanation getExplanation()
	{
		return explanation;
	}

	public void setExplanation(Explanation explanation)
	{
		this.explanation = explanation;
	}
	
	public SolvingSpaceNode getFromSolverSolution()
	{
		return from_solver_solution;
	}

    /**
     * A human-readable representation of this ApplicationTreeEdge.
     */    
	@Override
	public String toString() {
		String s = new String("ATN: " + "\n From: " + from + "\n To: " + to + "\n Solver Solution: " + from_solver_solution );
		
		return s;
	}
}
