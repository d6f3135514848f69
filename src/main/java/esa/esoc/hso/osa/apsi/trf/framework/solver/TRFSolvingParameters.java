/*
 * Bundles the options a TRFSolver reads. search_type picks the node-selection branch in
 * getNextToExpand and solving_type picks the branch in solve(). setProperties copies timeout,
 * max_depth and max_bf into the solver, skipping any that are still -1. Defaults are depth-first
 * search, stop-at-next-solution mode and -1 for every limit.
 */
package esa.esoc.hso.osa.apsi.trf.framework.solver;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;

public class TRFSolvingParameters extends SolvingParameters{
	private static final long serialVersionUID = 1L;
	
	public boolean show_frame=false;
	public boolean verbose=false;
	public boolean print_solutions=false;
	/**
	 * Seconds: setProperties multiplies this by 1000, so 5 gives a 5000 ms budget; -1 means no
	 * timeout is set.
	 */
	public long timeout=-1;
	/**
	 * -1 leaves the solver's depth limit unset; otherwise nodes at this depth or deeper are
	 * skipped instead of expanded.
	 */
	public int max_depth=-1;
	public int max_bf=-1;
	//the default search strategy
	public TRFSolverSearchTypes search_type=TRFSolverSearchTypes.DEPTH_FIRST;
	//the default solving procedure
	public TRFSolverSolvingTypes solving_type=TRFSolverSolvingTypes.SOLVE_TO_NEXT_SOLUTION;
	
	/**
	 * None of the constructors sets solving_type, so it keeps SOLVE_TO_NEXT_SOLUTION unless the
	 * field is assigned afterwards.
	 */
	public TRFSolvingParameters(){
		super();
	}
	
	/**
	 * Constructor
	 * @param search_type
	 * @param total_node_expansion
	 */
	public TRFSolvingParameters(TRFSolverSearchTypes search_type,boolean total_node_expansion){
		super();
		this.total_expansion = total_node_expansion;
		this.search_type = search_type;
	}
	
	/**
	 * Constructor
	 * @param search_type
	 * @param verbose
	 * @param show_frame
	 * @param timeout
	 * @param max_depth
	 * @param max_bf
	 */
	public TRFSolvingParameters(TRFSolverSearchTypes search_type,boolean verbose,boolean show_frame,boolean print_solutions,boolean total_node_expansion,long timeout,int max_depth,int max_bf){
		super();
		this.verbose = verbose;
		this.show_frame = show_frame;
		this.total_expansion = total_node_expansion;
		this.timeout = timeout;
		this.max_depth = max_depth;
		this.max_bf = max_bf;
		this.search_type = search_type;
		this.print_solutions = print_solutions;
	}
	
	/**
	 * Constructor
	 * @param search_type
	 * @param total_node_expansion
	 * @param timeout
	 * @param max_depth
	 * @param max_bf
	 */
	public TRFSolvingParameters(TRFSolverSearchTypes search_type,boolean total_node_expansion,long timeout,int max_depth,int max_bf){
		super();		
		this.total_expansion = total_node_expansion;
		this.timeout = timeout;
		this.max_depth = max_depth;
		this.max_bf = max_bf;
		this.search_type = search_type;
	}
	
	/**
	 * Print the string representation
	 */
	@Override
	public String toString(){
		String ret=new String("\nPST Scheduler Solving Parameters:");
		ret+="\n\tSolving Type:" + solving_type;
		ret+="\n\tSearch Startegy:" + search_type;
		return ret;
	}
	

}
