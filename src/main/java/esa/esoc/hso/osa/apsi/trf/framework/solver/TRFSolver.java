package esa.esoc.hso.osa.apsi.trf.framework.solver;

import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

public abstract class TRFSolver extends Solver{
	protected LinkedList<SolvingSpaceNode> search_space = new LinkedList<SolvingSpaceNode>(); //list of open solution nodes
	/**
	 * Generator for random numbers
	 */
	private Random generator;
	/**
	 * Flag in case of timeout
	 */
	protected boolean timeout = false;
	/**
	 * timeout in milliseconds
	 */
	protected long t_out = -1;
	/**
	 * After how many moves in any branch to stops
	 * the search
	 */
	protected boolean max_depth = false;
	protected int m_depth = 0;
	/**
	 * After how many branches to stop search
	 */
	protected boolean max_bf = false;
	protected int m_bf = 0;
	/**
	 * After how many solutions to stop search
	 */
	protected boolean max_sols = false;
	protected int m_sol = 0;
	/**
	 * whether the solver has reached the timeout
	 */
	protected boolean gone_on_timeout = false;

	public TRFSolver(){
		super(new TRFSolvingParameters());
		generator = new Random(System.currentTimeMillis());
	}

	/**
	 * Constructor
	 */
	public TRFSolver(DomainManager domain) {
		super(domain, new TRFSolvingParameters());
		generator = new Random(System.currentTimeMillis());
		if(!initialStatus.isSolution())
			search_space.add(initialStatus);
	}


	/**
	 * Constructor
	 * @param domain
	 * @param problem
	 */
	public TRFSolver(DomainManager domain, SolverProblem problem){
		super(domain, problem, new TRFSolvingParameters());
		generator = new Random(System.currentTimeMillis());
		if(!initialStatus.isSolution())
			search_space.add(initialStatus);
	}

	public TRFSolver(DomainManager domain,SolvingSpaceNode node){
		super(new TRFSolvingParameters());
		generator = new Random(System.currentTimeMillis());
		this.domain=domain;
		SolverSpecificKnowledge ssk=getInitialSolverSpecificKnowledge(node);
		setInitProblem(new SolverProblem(node.getNetwork(),ssk));
		if(!initialStatus.isSolution())
			search_space.add(initialStatus);
	}

	@Override
	public ArrayList<SolvingSpaceNode> solve() {
		return solve(default_solving_parameters);
	}

	@Override
	public ArrayList<SolvingSpaceNode> solve(SolvingParameters properties) {
		if(properties==null)
			return solve();
		//check if properties is an instances of TRFSolverParameters
		if(!(properties instanceof TRFSolvingParameters)){
			return solve(); //switch to the default solving parameters
		}
		if(((TRFSolvingParameters)properties).solving_type.equals(TRFSolverSolvingTypes.SOLVE_ALL)){
			return solveAll(properties);
		}
		else if(((TRFSolvingParameters)properties).solving_type.equals(TRFSolverSolvingTypes.SOLVE_TO_NEXT_SOLUTION)){
			return solveToNextSolutions(properties);
		}				
		else if(((TRFSolvingParameters)properties).solving_type.equals(TRFSolverSolvingTypes.STEP_BY_STEP)){
			return solvingStepByStep(properties);
		}			
		else return null;
	}


	/**
	 * Solve the problem and find all solution (or until something happens)
	 */
	public ArrayList<SolvingSpaceNode> solveAll() {
		return solveAll(null);
	}


	/**
	 * Solve the problem and find all the solutions (or until something happens)
	 */
	public ArrayList<SolvingSpaceNode> solveAll(SolvingParameters pars_in){
		ArrayList<SolvingSpaceNode> ret = new ArrayList<SolvingSpaceNode>();
		SolvingSpaceNode node = null; //as of the last expanded node  
		SolvingSpaceNode [] sols = null;
		SolvingParameters pars = null;
		if(pars_in!=null)
			pars = pars_in;
		else
			pars = default_solving_parameters;	//use default Parameters

		boolean successful_change; //whether we have successfully switched node
		long time_start = System.currentTimeMillis();
		boolean exit = false;
		while(!search_space.isEmpty() && !exit) { //while we have still nodes to expand

			if(timeout){
				//check if the timeout has been reached
				if((System.currentTimeMillis()-time_start) >= t_out) { //over the allowed time
					log.info("[TRFSolver-" + this.getName() + "] <TIMEOUT>");
					exit = true;
					gone_on_timeout = true; //we have gone on timeout
				}
			}
			if(exit)
				break;

			//-----get the node to expand
			node = getNextToExpand(((TRFSolvingParameters)pars).search_type);
			//-----switch node and extract children
			successful_change = true;
			if(!node.equals(getCurrentStatus())){
				//-----------switch to the correct node
				successful_change  = switchToNode(node);
			}
			if(!successful_change){//Inconsistent state
				node.setSolution(false);
				node.setInconsistent(true);
				log.debug("[TRFSolver-" + this.getName() + "] Inconsistent Node Id = " + node.getId() + ". Still in Node Id = " + this.getCurrentStatus().getId());
				continue;
			}
			//-----check if the node to expand is in solution (wrt to predicate)
			if(solutionNode(node)){
				node.setSolution(true);
				ret.add(node);
				log.debug("[TRFSolver-" + this.getName() + "] Solution Node Id = " + node.getId());
				continue; //avoid external processing of such solution
			}			
			if(max_depth){
				if(node.getDepthDegree()>=m_depth){ //no need to furtherly expand this node
					log.debug("[TRFSolver-" + this.getName() + "] <MAX_DEPTH> Solution Node Id = " + node.getId() + " not furtherly expanded.");
					continue;
				}
			}

			//obtain update next solving parameters
			sols = (SolvingSpaceNode[])expandSearchSpace(getNextSolvingParameters(pars, node));
			if(sols==null){//inconsistent situation
				log.debug("[TRFSolver-" + this.getName() + "] Node Id = " + node.getId() + " empty chidlren set");
			}
			else{
				//-----iterate on expanded states
				if(sols.length == 0){ //no more children to visit
					if(solutionNode(node)){
						node.setSolution(true);
						ret.add(node);//just put in ret
						log.debug("[TRFSolver-" + this.getName() + "] Solution Node Id = " + node.getId() + " empty chidlren set");
					}
					else
						log.debug("[TRFSolver-" + this.getName() + "] Node Id = " + node.getId() + " empty chidlren set");

					node.setExpanded(true);
				}

				//-----iterate on the children of a node
				for(SolvingSpaceNode node2:sols){
					//-----check the solution status of the node
					if(node2.isSolution()){
						ret.add(node2);
						log.debug("[TRFSolver-" + this.getName() + "] Node Id = " + node2.getId());
					}
					else{
						if(!(node2.isExpanded()||node2.isInconsistent()))
							search_space.add(node2); //just append to the list
					}
				}
			}

			//-----now we have completely expanded the current node
			if(!node.isExpanded()){ //then put it in search_space again
				search_space.add(node);
				log.debug("[TRFSolver-" + this.getName() + "] Expanded Node Id = " + node.getId() + " BF = " + (sols == null ? 0 : sols.length));
			}
			else{
				log.debug("[TRFSolver-" + this.getName() + "] Completely Expanded Node Id = " + node.getId() + " Total BF = " + this.getNetwork().getEdgesOut(node).size());
			}
		}

		return ret;
	}


	/**
	 * Solve the problem and find the next solution (or until something happens) with default solving parameters
	 */	
	public ArrayList<SolvingSpaceNode> solveToNextSolutions(){
		return solveToNextSolutions(null);
	}

	/**
	 * Solve the problem and find the next solution (or until something happens) with given solver parameters
	 */	
	public ArrayList<SolvingSpaceNode> solveToNextSolutions(SolvingParameters pars_in){
		if(search_space.isEmpty())
			return null; //we have done the whole search


		SolvingParameters pars=null;
		if(pars_in!=null)
			pars=pars_in;
		else
			pars=default_solving_parameters; //use default parameters			
		ArrayList<SolvingSpaceNode> ret = new ArrayList<SolvingSpaceNode>(); //for the newly found solution
		SolvingSpaceNode node = null; //as of the last expanded node 


		boolean successful_change;
		long time_start = System.currentTimeMillis();	
		boolean exit = false;

		while(!search_space.isEmpty() && !exit) { //while we have still nodes to expand and we have not finished
			if(timeout){
				//check if the timeout has been reached
				if((System.currentTimeMillis()-time_start) >= t_out) { //over the allowed time
					log.info("[TRFSolver-" + this.getName() + "] <TIMEOUT>");
					exit = true;
					gone_on_timeout = true; //we have gone on timeout
				}
			}
			if(exit)
				break;

			//-----get the node to expand
			node = getNextToExpand(((TRFSolvingParameters)pars).search_type);
			//-----switch node and extract children
			successful_change = true;
			if(!node.equals(getCurrentStatus())){
				//-----------switch to the correct node
				successful_change  = switchToNode(node);
			}
			if(!successful_change){//Inconsistent state
				node.setSolution(false);
				node.setInconsistent(true);
				log.debug("[TRFSolver-" + this.getName() + "] Inconsistent Node Id = " + node.getId() + ". Still in Node Id = " + this.getCurrentStatus().getId());
				continue;
			}
			//-----check if the node to expand is in solution
			if(solutionNode(node)){
				node.setSolution(true);
				ret.add(node);
				log.debug("[TRFSolver-" + this.getName() + "] Solution Node Id = " + node.getId());
				return ret; //exit immediate from the external while loop
			}	
			if(max_depth){
				if(node.getDepthDegree()>=m_depth){ //no need to furtherly expand this node
					log.debug("[TRFSolver-" + this.getName() + "] <MAX_DEPTH> Solution Node Id = " + node.getId() + " not furtherly expanded.");
					continue;
				}
			}

			//obtain update next solving parameters
			SolvingSpaceNode [] sols = (SolvingSpaceNode[])expandSearchSpace(getNextSolvingParameters(pars, node));

			//-----iterate on expanded states
			if(sols!=null)
			{
				if(sols.length == 0){ //no more children to visit
					if(solutionNode(node)){
						node.setSolution(true);
						ret.add(node);//just put in ret
						log.debug("[TRFSolver-" + this.getName() + "] Solution Node Id = " + node.getId() + " empty chidlren set");
					}
					else
						log.debug("[TRFSolver-" + this.getName() + "] Node Id = " + node.getId() + " empty chidlren set");

					node.setExpanded(true);
				}
				else{
					//-----iterate on the children of a node
					for(SolvingSpaceNode node2:sols){
						log.debug("[TRFSolver-" + this.getName() + "] Solution Node: " + node2.getSolverSpecificKnowledge());
						//-----check the solution status of the node
						if(node2.isSolution()){
							ret.add(node2);
							log.debug("[TRFSolver-" + this.getName() + "] Solution Node Id = " + node2.getId());
						}
						else{
							if(!(node2.isExpanded()||node2.isInconsistent()))
								search_space.add(node2); //just append to the list of open nodes
						}
					}//for
				}
			}//if !=null

			//-----now we have completely expanded the current node
			if(!node.isExpanded()){ //then put it in search_space again
				search_space.add(node);
				log.debug("[TRFSolver-" + this.getName() + "] Expanded Node Id = " + node.getId() + " BF = " + (sols == null ? 0 : sols.length));
			}
			else{
				log.debug("[TRFSolver-" + this.getName() + "] Completely Expanded Node Id = " + node.getId() + " Total BF = " + this.getNetwork().getEdgesOut(node).size());
			}
			//------break if at least there is one solution
			if(ret.size()>0) 
				return ret;
		} //while
		return ret;
	}


	/**
	 *  Execute a solving step
	 */
	public ArrayList<SolvingSpaceNode> solvingStepByStep(){
		return solvingStepByStep(null);
	}


	public ArrayList<SolvingSpaceNode> solvingStepByStep(SolvingParameters pars_in){
		if(search_space.isEmpty())
			return null; //we have done the whole search

		SolvingParameters pars=null;
		if(pars_in!=null)
			pars=pars_in;
		else
			pars=default_solving_parameters; //use default parameters			

		ArrayList<SolvingSpaceNode> ret = new ArrayList<SolvingSpaceNode>(); //will contain solution
		SolvingSpaceNode node = null; //will contain the node to expand

		boolean successful_change;
		boolean expansion_done = false;

		long time_start = System.currentTimeMillis();

		boolean exit = false;

		while(!expansion_done && !exit && !search_space.isEmpty()) { //until we expanded once or we reach the timeout
			if(timeout){
				//check if the timeout has been reached
				if((System.currentTimeMillis()-time_start) >= t_out) { //over the allowed time
					log.info("[TRFSolver -" + this.getName() + "] <TIMEOUT>");
					exit = true;
					gone_on_timeout = true; //we have gone on timeout
				}
			}
			if(exit)
				break;

			//-----get the node to expand
			node = getNextToExpand(((TRFSolvingParameters)pars).search_type);
			//-----switch node and extract children
			successful_change = true;
			if(!node.equals(getCurrentStatus())){
				//-----------switch to the correct node
				successful_change  = switchToNode(node);
			}

			if(!successful_change){//Inconsistent state
				node.setSolution(false);
				node.setInconsistent(true);
				log.debug("[TRFSolver-" + this.getName() + "] Inconsistent Node Id = " + node.getId() + ". Still in Node Id = " + this.getCurrentStatus().getId());
				return ret; //return immediate
			}
			//-----check if the node to expand is in solution (wrt to predicate)
			if(solutionNode(node)){
				node.setSolution(true);
				ret.add(node);
				log.debug("[TRFSolver-" + this.getName() + "] Solution Node Id = " + node.getId());
				return ret; //return immediate
			}			
			if(max_depth){
				if(node.getDepthDegree()>=m_depth){ //no need to furtherly expand this node
					log.debug("[TRFSolver-" + this.getName() + "] <MAX_DEPTH> Solution Node Id = " + node.getId() + " not furtherly expanded.");
					continue;
				}
			}
			//obtain update next solving parameters
			SolvingSpaceNode [] sols = (SolvingSpaceNode[])expandSearchSpace(getNextSolvingParameters(pars, node));

			//-----iterate on expanded states, ret contains only the solutions
			if(sols==null){//inconsistent situation
				log.debug("[TRFSolver-" + this.getName() + "] Node Id = " + node.getId() + " empty chidlren set");
			}
			else if(sols.length == 0){ //no more children to visit
				if(solutionNode(node)){
					node.setSolution(true);
					ret.add(node);//just put in ret
					log.debug("[TRFSolver-" + this.getName() + "] Solution Node Id = " + node.getId() + " empty chidlren set");
				}
				else
					log.debug("[TRFSolver-" + this.getName() + "] Node Id = " + node.getId() + " empty chidlren set");

				node.setExpanded(true);
			}
			else{

				//-----iterate on the children of a node
				for(SolvingSpaceNode node2:sols){
					//-----check the solution status of the node
					if(node2.isSolution()){
						ret.add(node2);
						log.debug("[TRFSolver-" + this.getName() + "] Solution Node Id = " + node2.getId());
					}
					else{
						if(!(node2.isExpanded()||node2.isInconsistent()))
							search_space.add(node2); //just append to the list of open nodes
					}
				}//for
			}

			//-----now we have completely expanded the current node
			if(!node.isExpanded()){ //then put it in search_space again
				search_space.add(node);
				log.debug("[TRFSolver-" + this.getName() + "] Expanded Node Id = " + node.getId() + " BF = " + (sols == null ? 0 : sols.length));
			}
			else{
				log.debug("[TRFSolver-" + this.getName() + "] Completely Expanded Node Id = " + node.getId() + " Total BF = " + this.getNetwork().getEdgesOut(node).size());
			}
			expansion_done=true;
		} 
		return ret;
	}


	/**
	 * Implement the different search strategies to select which node to expand from the list of current open node
	 * @return the node to expand or null if no more nodes can be expanded
	 */
	protected SolvingSpaceNode getNextToExpand(TRFSolverSearchTypes type){
		//check if user specified search has been selected
		if(type.equals(TRFSolverSearchTypes.USER_SPECIFIED)){
			return getNextToExpandUserSpecified();
		}
		else if(type.equals(TRFSolverSearchTypes.CHRONOLOGICAL)){
			//straightforward implementation of the search option: last generated node on the search space
			int max_id = Integer.MIN_VALUE;
			SolvingSpaceNode last_node = null;
			//check the most recent node
			for(SolvingSpaceNode node:search_space){
				if(node.getId()>max_id){
					max_id = node.getId();
					last_node = node;
				}
			}
			search_space.remove(last_node);//remove from the search_space

			return last_node; //expand the last node
		}
		else if(type.equals(TRFSolverSearchTypes.BREADTH_FIRST)){
			//straightforward implementation of the breadth search: the node with lowest depth in the search tree
			int min_depth = Integer.MAX_VALUE;
			SolvingSpaceNode lowest_depth_node = null;
			//look for the node with the lowest depth
			for(SolvingSpaceNode node:search_space){
				if(node.getDepthDegree()<min_depth){
					min_depth = node.getDepthDegree();
					lowest_depth_node = node;
				}
			}	
			search_space.remove(lowest_depth_node);//remove from the search_space

			return lowest_depth_node; //expand the lowest depth node
		}
		else if(type.equals(TRFSolverSearchTypes.DEPTH_FIRST)){
			//straightforward implementation of the depth search: the node with highest depth in the search tree
			int max_depth = Integer.MIN_VALUE;
			SolvingSpaceNode highest_depth_node = null;
			//look for the node with the highest depth
			for(SolvingSpaceNode node:search_space){
				if(node.getDepthDegree()>max_depth){
					max_depth = node.getDepthDegree();
					highest_depth_node = node;
				}
			}	
			search_space.remove(highest_depth_node);//remove from the search_space

			return highest_depth_node; //expand the highest depth node
		}
		else if(type.equals(TRFSolverSearchTypes.RANDOM)){
			//straightforward implementation of the random search: randomly chooses the node to expand
			int random_index = generator.nextInt(search_space.size());
			SolvingSpaceNode random_node = search_space.get(random_index);
			search_space.remove(random_index);//remove from the search_space
			return  random_node; //expand the random node
		}
		
		else //any other type takes the head of the queue
			return search_space.poll(); //take from the head of the queue
	}


	/**
	 * Provides the solving parameters according to the whole parameters (internal update) and the last expanded node
	 * This method should be overriden to adapt the solving parameters to the expansion history of the search
	 * @param pars
	 * @param node
	 * @return: the next solving parameters to be used
	 */
	protected SolvingParameters getNextSolvingParameters(SolvingParameters pars, SolvingSpaceNode node){
		return pars;  //return the parameters
	}

	/**
	 * Get next node to expand if search type has been set to user specified
	 */
	@Override
	protected SolvingSpaceNode getNextToExpandUserSpecified() {
		return search_space.poll(); //FIFO stuff
	}


	/*
	 * GETTERS AND SETTERS
	 */

	/**
	 * returns whether the solver has been on timeout
	 * @return: true if the timeout has been reached
	 */
	public boolean isOnTimeout(){
		return this.gone_on_timeout;
	}
	/**
	 * Property queries
	 */

	public long getTimeout() {
		if(!timeout) return -1;
		return t_out;
	}


	/**
	 * Set the timeout property
	 * @param t_out: given in seconds and converted to miliseconds
	 */
	public void setTimeout(long t_out) {
		timeout= true;
		this.t_out = 1000*t_out;
	}


	public int getMaxDepth() {
		if(!max_depth)return -1;
		return this.m_depth;
	}

	public void setMaxDepth(int max_depth) {
		this.m_depth = max_depth;
		this.max_depth = true;
	}

	public int getMaxBranchingFactor() {
		if(!max_bf)return -1;
		return m_bf;
	}

	public void setMaxBranchingFactor(int max_bf) {
		this.max_bf=true;
		m_bf = max_bf;
	}


	public int getMaxNumberOfSolutions() {
		if(!max_sols)return -1;
		return m_sol;
	}


	public void setMaxNumberOfSolutions(int max_sols) {
		this.m_sol = max_sols;
		this.max_sols = true;
	}

	/**
	 * Updates properties by ignoring special tag -1
	 * @param properties
	 */
	public void setProperties(TRFSolvingParameters properties){
		if(properties.timeout!=-1){
			setTimeout(properties.timeout);
		}
		if(properties.max_depth!=-1){
			setMaxDepth(properties.max_depth);
		}
		if(properties.max_bf!=-1){
			setMaxBranchingFactor(properties.max_bf);
		}
		default_solving_parameters = properties; //set as default parameters
	}


	/**
	 * Tells whether a finite graph has been calculated -> whether we have no more nodes to expand
	 * @return true if there are no more nodes to expand
	 */
	public boolean isDone() {
		if(search_space==null) return false;
		return search_space.isEmpty();
    }		

	/**
	 * Overridden by subclasses
	 * @return the initial solver specific knowledge, null by default
	 */
	public SolverSpecificKnowledge getInitialSolverSpecificKnowledge(SolvingSpaceNode node) {
		//default is null
		return null;
	}
	/**
	 * For further adjustments of the problem status at the initialization	
	 * @param problem
	 */
	protected void finalizeProblemImport(SolverProblem problem){

	}

	/**
	 * Sets the domain, which is the generation mechanism of the network
	 * @param domain
	 */
	@Override
	public void setDomain(esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager domain) {
		this.domain = domain;
		//set the initial state for the search
		initialStatus = setInitProblem(null);
		search_space.add(initialStatus);
	}	
	/**
	 * In the TRFSolver is also possible to specify the initial state for the search
	 * @param problem
	 */
	@Override
	public void setDomainProblem(esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager domain, SolverProblem problem) {
		this.domain = domain;
		//set the initial state for the search
		initialStatus = setInitProblem(problem);
		//method to adjust some feature of the solver according to the initial problem status
		finalizeProblemImport(problem); 
		//attach the problem node to the search-tree
		search_space.add(initialStatus);
	}
}
