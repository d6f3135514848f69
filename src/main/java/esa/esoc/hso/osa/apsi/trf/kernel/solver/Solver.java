package esa.esoc.hso.osa.apsi.trf.kernel.solver;

import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.SolverRuntimeException;
import esa.esoc.hso.osa.apsi.trf.viz.solver.SolverVisualizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Class defining a Solver of the domain
 * 
 *
 */
public abstract class Solver {

	private static int id_counter=0;
	
	/**
	 * id of the solver
	 */
	protected int id;

	/**
	 * Logger
	 */
	protected Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Domain
	 */
	protected DomainManager domain;
	
	/**
	 * Solving Network of the solver
	 */
	protected SolvingNetwork network;
	
	/**
	 * name of the solver
	 */
	protected String name;

	/**
	 * Current Solving Node of the Solver
	 */
	protected SolvingSpaceNode currentStatus = null;

	/**
	 * Root of the Solving Tree
	 */
	protected SolvingSpaceNode initialStatus = null;

	/**
	 * Default solving parameters of the Solver
	 */
	protected SolvingParameters default_solving_parameters = null;

	/**
	 * Current Problem of the Solver
	 */
	protected SolverProblem problem = null;

	/**
	 * Cleaneable Flag of the Solver
	 */
	protected boolean cleaneable = true;

	/**
	 * Execution Protection of the solver
	 */
	protected boolean protect_execution = false;


	/**
	 * Relation Created by the Solver
	 */
	public ArrayList<MetaAssertion> relationsCreated = null;

	/**
	 * Decisions Created by the Solver
	 */
	public ArrayList<Assertion> decisionsCreated = null;

	/**
	 * Counter used to create the id of the Solving Nodes
	 */
	protected int counter_solving_node_id=0;

	/**
	 * Counter of the number of steps made by the solver
	 */
	protected int step=0;

	/**
	 * Search space of the solver
	 */
	protected LinkedList<SolvingSpaceNode> search_space = new LinkedList <SolvingSpaceNode>();

	/**
	 * Flag indicating if it is the first call to he solve method
	 */
	protected boolean first_solve_call=true;

	/**
	 * Dn frame of the solver
	 */
	protected DecisionNetwork frame = null;

	/**
	 * Visualizer of the Solving Network
	 */
	protected SolverVisualizer visualizer = null;
	
	/**
	 * List of the current solutions of the problem
	 */
	protected ArrayList<SolvingSpaceNode> total_solutions = new ArrayList<SolvingSpaceNode>();
	
	protected ISolverType type = null;
	
	protected ApplicationTreeNode application_tree_node = null;
	
	
	
	
	/**
	 * Normal Constructor:Constructs a Solver
	 * 
	 */
	public Solver()
	{
		id=id_counter;
		id_counter++;
		decisionsCreated = new ArrayList<Assertion>();
		relationsCreated = new ArrayList<MetaAssertion>();
		default_solving_parameters = new SolvingParameters();
	}
	
	/**
	 * Normal Constructor:Constructs a Solver
	 * 
	 */
	public Solver(int id)
	{
		this.id=id;
		decisionsCreated = new ArrayList<Assertion>();
		relationsCreated = new ArrayList<MetaAssertion>();
		default_solving_parameters = new SolvingParameters();
	}

	/**
	 * Normal Constructor:Constructs a Solver
	 * 
	 */
	public Solver(SolvingParameters default_solving_parameters)
	{
		id=id_counter;
		id_counter++;
		decisionsCreated = new ArrayList<Assertion>();
		relationsCreated = new ArrayList<MetaAssertion>();
		this.default_solving_parameters = default_solving_parameters;
	}

	/**
	 * Normal Constructor:Constructs a Solver
	 * 
	 *@param	domain 
	 *			The domain manager of the solver
	 */
	public Solver(DomainManager domain)
	{
		id=id_counter;
		id_counter++;
		this.domain = domain;
		decisionsCreated = new ArrayList<Assertion>();
		relationsCreated = new ArrayList<MetaAssertion>();
		initialStatus = setInitProblem(null);
		default_solving_parameters = new SolvingParameters();
	}

	/**
	 * Normal Constructor:Constructs a Solver
	 * 
	 *@param	domain 
	 *			The domain manager of the solver
	 *@param	default_solving_parameters 
	 *			The default solving parameters
	 */
	public Solver(DomainManager domain, SolvingParameters default_solving_parameters)
	{
		id=id_counter;
		id_counter++;
		this.domain = domain;
		decisionsCreated = new ArrayList<Assertion>();
		relationsCreated = new ArrayList<MetaAssertion>();
		initialStatus = setInitProblem(null);
		this.default_solving_parameters = default_solving_parameters;
	}

	/**
	 * Normal Constructor:Constructs a Solver
	 * 
	 *@param	domain 
	 *			The domain manager of the solver
	 *@param	problem
	 *			The problem for the solver
	 */
	public Solver(DomainManager domain, SolverProblem problem)
	{
		id=id_counter;
		id_counter++;
		this.domain = domain;
		decisionsCreated = new ArrayList<Assertion>();
		relationsCreated = new ArrayList<MetaAssertion>();
		initialStatus = setInitProblem(problem);
		default_solving_parameters = new SolvingParameters();
	}

	/**
	 * Normal Constructor:Constructs a Solver
	 * 
	 *@param	domain 
	 *			The domain manager of the solver
	 *@param	problem
	 *			The problem for the solver
	 *@param	default_solving_parameters 
	 *			The default solving parameters
	 */
	public Solver(DomainManager domain, SolverProblem problem, SolvingParameters default_solving_parameters)
	{
		id=id_counter;
		id_counter++;
		this.domain = domain;
		decisionsCreated = new ArrayList<Assertion>();
		relationsCreated = new ArrayList<MetaAssertion>();
		initialStatus = setInitProblem(problem);
		this.default_solving_parameters = default_solving_parameters;
	}


	public int getId() {
		return id;
	}


	public ISolverType getSolverType() {
		return type;
	}


	public void setSolverType(ISolverType type) {
		this.type = type;
	}


	public ApplicationTreeNode getApplicationTreeNode() {
		return application_tree_node;
	}


	public void setApplicationTreeNode(ApplicationTreeNode application_tree_node) {
		this.application_tree_node = application_tree_node;
	}


	/**
	 * Set the Initial Problem to the Solver.
	 * 
	 *@param	problem
	 *			The problem for the solver
	 *@return	SolvingSpaceNode
	 *			The initial solving node of the solver
	 */
	protected SolvingSpaceNode setInitProblem(SolverProblem problem)
	{
		this.problem=problem;
		network = new SolvingNetwork(this);
		SolvingSpaceNode node = new SolvingSpaceNode(getInitialNodeLabel(), network, counter_solving_node_id,0);
		counter_solving_node_id++;

		if(problem==null)
		{
			DecisionNetwork init_dn = getInitDN(null);
			if(init_dn!=null)
			{
				//il solver specializza il problema
				node.setNetwork(init_dn, new DecisionNetwork(), new DecisionNetwork());
				Object[][] difference = networkDifference(init_dn,domain.getDecisionNetwork());
				frame = new DecisionNetwork();
				frame.addNodes((ComponentDecision[])difference[0]);
				for(Relation r:(Relation[])difference[2])
					if(!r.isDerived())
						frame.addEdge(r);
			}
			else
			{
				//a questo punto per il solver il problema e' il problema di tutto il DN
				frame = importWholeDecisionNetwork();
				node.setNetwork(new DecisionNetwork(), new DecisionNetwork(), new DecisionNetwork());
			}
			node.setSolverSpecificKnowledge(getInitSSK(problem));
		}
		else
		{
			//se termina senza errori vuol dire che il problema e' valido
			finalizeProblemSetting(problem);
			if(problem.getNetwork()==null)
			{
				DecisionNetwork init_dn = getInitDN(problem);
				if(init_dn!=null)
				{
					//il solver specializza il problema
					node.setNetwork(init_dn, new DecisionNetwork(), new DecisionNetwork());
					Object[][] difference = networkDifference(init_dn,domain.getDecisionNetwork());
					frame = new DecisionNetwork();
					frame.addNodes((ComponentDecision[])difference[0]);
					for(Relation r:(Relation[])difference[2])
						if(!r.isDerived())
							frame.addEdge(r);
				}
				else
				{
					//a questo punto per il solver il problema e' il problema di tutto il DN
					frame = importWholeDecisionNetwork();
					node.setNetwork(new DecisionNetwork(), new DecisionNetwork(), new DecisionNetwork());
				}
			}
			else
			{
				DecisionNetwork dn=new DecisionNetwork();
				dn.setNodes(problem.getNetwork().getNodes());
				ArrayList<Relation> rels= new ArrayList<Relation>();
				for(Relation r:problem.getNetwork().getEdges())
					if(!r.isDerived())
						rels.add(r);
				dn.setEdges(rels);
				node.setNetwork(dn, new DecisionNetwork(), new DecisionNetwork());
				if(problem.getFrame()!=null)
					frame = problem.getFrame();
				else
				{
					Object[][] difference = networkDifference(dn,domain.getDecisionNetwork());
					frame = new DecisionNetwork();
					frame.addNodes((ComponentDecision[])difference[0]);
					for(Relation r:(Relation[])difference[2])
						if(!r.isDerived())
							frame.addEdge(r);
				}
			}
			if(problem.getSolverSpecificKnowledge()!=null)
			{
				node.setSolverSpecificKnowledge(problem.getSolverSpecificKnowledge());
			}
			else
				node.setSolverSpecificKnowledge(getInitSSK(problem));
		}
		network.addNode(node);
		currentStatus = node;
		initialStatus = node;
		return node;
	}



	/**
	 * Hook method used to finalize the problem setting to the constructor of the initial solving node
	 * 
	 *@param	problem
	 *			The problem for the solver
	 */
	protected void finalizeProblemSetting(SolverProblem problem) {}


	/**
	 * Execute a singleStep of the solving of the current status 
	 * 
	 *@param	parameters 
	 *			The solving parameters
	 */
	public SolvingSpaceNode[] expandSearchSpace(SolvingParameters parameters)
	{
		log.debug("[Solver-"+getName()+"] Expanding Search Status with Id = "+currentStatus.getId());
		//se la modalita' protetta e' attiva
		if(protect_execution)
		{
			if(network==null)
				throw new SolverRuntimeException("[Solver] No problem set.");

			if(currentStatus.isSolution())
				throw new SolverRuntimeException("[Solver] Attempting to expand a solution node.");

			if(currentStatus.isExpanded())
				throw new SolverRuntimeException("[Solver] Attempting to expand a completely expanded node.");

			if(currentStatus.isInconsistent())
				throw new SolverRuntimeException("[Solver] Attempting to expand an inconsistent node.");
		}

		currentStatus.increaseNumberOfVisits();
		List<? extends SolverSolution> sols = solvingStep(parameters);
		if(sols==null || sols.size()==0)
		{
			log.debug("[Solver-"+getName()+"] Not possible to expand!");
			currentStatus.setExpanded(true);
			return null;
		}
		if(default_solving_parameters.total_expansion)
			currentStatus.setExpanded(true);


		ArrayList<SolvingSpaceNode> ret = new ArrayList<SolvingSpaceNode>();
		if(protect_execution)
		{
			boolean new_current_solution=false; 
			//se piu' di una soluzione dichiara di diventare il nuovo stato allora errore
			for(int i=0;i<sols.size();i++)
				if(sols.get(i).isCurrentStatus())
				{
					if(new_current_solution)
						throw new SolverRuntimeException("[Solver] Attempting to set two states as a current status.");
					new_current_solution=true;
				}
		}

		DecisionNetwork oldNet = currentStatus.getNetwork();
		for(int i=0;i<sols.size();i++)
		{
			//instanzio una nuova search status con il label
			SolverSolution ssol = sols.get(i);
			SolvingSpaceNode node = new SolvingSpaceNode(null, network,counter_solving_node_id, currentStatus.getDepthDegree()+1);
			node.setTime(ssol.getTime());
			counter_solving_node_id++;

			//calcolo la nuova rete di decision del search status applicando le modifiche
			DecisionNetwork net = new DecisionNetwork(oldNet);
			if(ssol.getRelationsRetracted()!=null)
				net.removeEdges(ssol.getRelationsRetracted());
			if(ssol.getDecisionsRetracted()!=null)
				net.removeNodes(ssol.getDecisionsRetracted());
			if(ssol.getDecisionsAdded()!=null)
				net.addNodes(ssol.getDecisionsAdded());
			if(ssol.getRelationsAdded()!=null)
				net.addEdges(ssol.getRelationsAdded());

			if(ssol.getDecisionsCreated()!=null)
				for(Assertion assertion: ssol.getDecisionsCreated())
				if(!decisionsCreated.contains(assertion))
				{
					assertion.setGenerator(this);
					decisionsCreated.add(assertion);
				}
			if(ssol.getRelationsCreated()!=null)
				for(MetaAssertion ma: ssol.getRelationsCreated())
				if(!relationsCreated.contains(ma))
				{
					ma.setGenerator(this);
					relationsCreated.add(ma);
				}

			if(ssol.getSolverSpecificKnowledge()!=null)
				node.setSolverSpecificKnowledge(ssol.getSolverSpecificKnowledge());


			DecisionNetwork created = new DecisionNetwork(currentStatus.getCreatedNetwork());
			DecisionNetwork created_locally= new DecisionNetwork();
			created.addNodes(ssol.getDecisionsCreated());
			created.addEdges(ssol.getRelationsCreated());
			created_locally.addNodes(ssol.getDecisionsCreated());
			created_locally.addEdges(ssol.getRelationsCreated());

			node.setNetwork(net,created,created_locally);

			node.setLabel(node.getLabel()+" - "+ssol.getLabel());

			node.setResidualSolutions(ssol.getResidualSolutions());

			SolvingMove edge = new SolvingMove(network,ssol.getMoveExplanation());
			edge.setFrom(currentStatus);
			edge.setTo(node);
			edge.setType(StandardSolvingMoves.INTERNAL);


			if(ssol.isSolution())
				node.setSolution(true);
			if(ssol.isExpanded())
				node.setExpanded(true);
			if(ssol.isFailure())
				node.setInconsistent(true);


			//aggiungo il search status alla rete di search status dell'oggetto solving
			network.addNode(node);
			//creo una connessione tra lo stato corrente ed il nuovo stato
			network.addEdge(edge);
			//controllo se sono diventato nuovo stato corrente
			if(ssol.isCurrentStatus())
			{
				log.debug("[Solver-"+getName()+"] Step: "+step+" Changing status ("+"Id="+currentStatus.getId()+"-->Id="+node.getId() + ")");
				currentStatus = node;
				log.debug("[Solver-"+getName()+"] Status Changed");
			}

			ret.add(node);
		}
		return ret.toArray(new SolvingSpaceNode[ret.size()]);
	}


	public boolean switchToNode(int id)
	{
		ArrayList<SolvingSpaceNode> nodes = network.getNodes();
		SolvingSpaceNode node = null;

		for( SolvingSpaceNode nd:nodes )
			if(nd.getId() == id)
				node = nd;

		if(node != null)
			return switchToNode(node);


		throw new SolverRuntimeException("[Solver-"+getName()+"] No node with id = "+ id);
	}
	public boolean chooseSolution(SolvingSpaceNode sol)
	{
		return switchToNode(sol);
	}
	public boolean switchToNode(SolvingSpaceNode sol)
	{
		step++;
		log.debug("[Solver-"+getName()+"] Step: "+step+" Changing status ("+"Id="+currentStatus.getId()+"-->Id="+sol.getId() + ")");
		if(sol==currentStatus)
			return true;

		DecisionNetwork net_to_add = new DecisionNetwork();
		net_to_add.addNodes(sol.getNetwork().getNodes());
		for(Relation r:sol.getNetwork().getEdges())
			if(!r.isDerived())
				net_to_add.addEdge(r);

		//calcolo le decisions da eliminare
		DecisionNetwork net_to_remove = new DecisionNetwork();
		for(ComponentDecision dec:currentStatus.getNetwork().getNodes())
			if(net_to_add.getNodes().contains(dec))
				net_to_add.getNodes().remove(dec);
			else
				net_to_remove.addNode(dec);

		//calcolo le relazioni da eliminare
		for(Relation r:currentStatus.getNetwork().getEdges())
			if(!r.isDerived())
				if(net_to_add.getEdges().contains(r))
					net_to_add.getEdges().remove(r);
				else
					net_to_remove.addEdge(r);

		if(!domain.addRetract(net_to_add.getNodes(), net_to_remove.getNodes(), net_to_add.getEdges(), net_to_remove.getEdges()))
		{
			sol.setInconsistent(true);
			log.debug("[Solver-"+getName()+"] Changing status failed");
			return false;
		}
		currentStatus=sol;
		log.debug("[Solver-"+getName()+"] Status Changed");
		return true;
	}


	/**
	 * Change directly the current solving node of the Solving Network
	 * 
	 *@param	sol
	 *			The new solving node of the solver
	 */
	public void setCurrentStatus(SolvingSpaceNode sol)
	{
		currentStatus=sol;
		log.debug("[Solver-"+getName()+"] Status Settled");
	}

	public void cleanUp(boolean total)
	{
		if(total)
		{
			ArrayList<ComponentDecision> not_survival_decs = new ArrayList<ComponentDecision>();
			ArrayList<Relation> not_survival_rels = new ArrayList<Relation>();

			//per ogni nodo calcolo le decisions create e le relazioni create e mantengo solo quelle
			for(SolvingSpaceNode node:network.Nodes)
			{
				if(node.getId()!=0)
				{
					for(ComponentDecision dec:node.getLocallyCreatedNetwork().getNodes())
						not_survival_decs.add(dec);
					for(Relation r:node.getLocallyCreatedNetwork().getEdges())
						not_survival_rels.add(r);
				}
				if(node.getResidualSolutions()!=null)
				{
					for(SolverSolution ssol:node.getResidualSolutions())
					{
						if(ssol.getDecisionsCreated()!=null)
							for(ComponentDecision dec:ssol.getDecisionsCreated())
								if(!not_survival_decs.contains(dec))
									not_survival_decs.add(dec);
						if(ssol.getRelationsCreated()!=null)
							for(Relation r:ssol.getRelationsCreated())
								if(!not_survival_rels.contains(r))
									not_survival_rels.add(r);
					}
				}
			}

			//cancello dal DN le relazioni create e non nei nodi sopravvissuti
			if(not_survival_rels.size()>0)
				domain.deleteMetaAssertion(not_survival_rels);

			//cancello dal DN le decisioni create e non nei nodi sopravvissuti
			if(not_survival_decs.size()>0)
				domain.deleteAssertion(not_survival_decs);
		}
	}

	public void cleanUp2(boolean total)
	{
		if(total)
		{
			ArrayList<ComponentDecision> not_survival_decs = new ArrayList<ComponentDecision>();
			ArrayList<Relation> not_survival_rels = new ArrayList<Relation>();

			//per ogni nodo calcolo le decisions create e le relazioni create e mantengo solo quelle
			for(SolvingSpaceNode node:initialStatus.solving_network.Nodes)
			{
				if(node.getId()!=0)
				{
					for(ComponentDecision dec:node.getCreatedNetwork().getNodes())
						if(!not_survival_decs.contains(dec))
							not_survival_decs.add(dec);
					for(Relation r:node.getCreatedNetwork().getEdges())
						if(!not_survival_rels.contains(r))
							not_survival_rels.add(r);
				}
				if(node.getResidualSolutions()!=null)
				{
					for(SolverSolution ssol:node.getResidualSolutions())
					{
						if(ssol.getDecisionsCreated()!=null)
							for(ComponentDecision dec:ssol.getDecisionsCreated())
								if(!not_survival_decs.contains(dec))
									not_survival_decs.add(dec);
						if(ssol.getRelationsCreated()!=null)
							for(Relation r:ssol.getRelationsCreated())
								if(!not_survival_rels.contains(r))
									not_survival_rels.add(r);
					}
				}
			}

			//cancello dal DN le relazioni create e non nei nodi sopravvissuti
			if(not_survival_rels.size()>0)
				domain.deleteMetaAssertion(not_survival_rels);
			//cancello dal DN le decisioni create e non nei nodi sopravvissuti
			if(not_survival_decs.size()>0)
				domain.deleteAssertion(not_survival_decs);
		}
	}


	public DecisionNetwork getCleanable()
	{
			ArrayList<ComponentDecision> not_survival_decs = new ArrayList<ComponentDecision>();
			ArrayList<Relation> not_survival_rels = new ArrayList<Relation>();

			//per ogni nodo calcolo le decisions create e le relazioni create e mantengo solo quelle
			for(SolvingSpaceNode node:initialStatus.solving_network.Nodes)
			{
				if(node.getId()!=0)
				{
					for(ComponentDecision dec:node.getCreatedNetwork().getNodes())
						if(!not_survival_decs.contains(dec))
							not_survival_decs.add(dec);
					for(Relation r:node.getCreatedNetwork().getEdges())
						if(!not_survival_rels.contains(r))
							not_survival_rels.add(r);
				}
				if(node.getResidualSolutions()!=null)
				{
					for(SolverSolution ssol:node.getResidualSolutions())
					{
						if(ssol.getDecisionsCreated()!=null)
							for(ComponentDecision dec:ssol.getDecisionsCreated())
								if(!not_survival_decs.contains(dec))
									not_survival_decs.add(dec);
						if(ssol.getRelationsCreated()!=null)
							for(Relation r:ssol.getRelationsCreated())
								if(!not_survival_rels.contains(r))
									not_survival_rels.add(r);
					}
				}
			}
			DecisionNetwork ret = new DecisionNetwork();
			ret.setNodes(not_survival_decs);
			ret.setEdges(not_survival_rels);
			return ret;
	}
	
	/**
	 * clean-up hook method that throws away all the changes made on the domain network
	 * 
	 *@param	nodes
	 *			The list of Solving Node that will survive
	 */
	public void cleanUp(SolvingSpaceNode... nodes)
	{
		log.debug("[Solver-"+getName()+"] Cleaning up!");

		//controllo per l'ammissibilita'
		SolvingSpaceNode[] survival=null;
		if(!cleaneable)
		{
			if(!currentStatus.equals(initialStatus))
				throw(new SolverRuntimeException("[Solver] Attempt to clean-up a not cleanable solver from a not root status."));
			else if(nodes!=null && nodes.length>0)
			{
				if(nodes.length!=1)
					throw(new SolverRuntimeException("[Solver] Attempt to clean-up a not cleanable solver from a not root status."));
				else if(!nodes[0].equals(initialStatus))
					throw(new SolverRuntimeException("[Solver] Attempt to clean-up a not cleanable solver from a not root status."));
			}
		}

		//decido i nodi da tenere
		if(nodes==null || nodes.length==0)
		{
			if(currentStatus.equals(initialStatus))
			{
				domain.deleteMetaAssertion(relationsCreated);
				
				HashMap<Component,ArrayList<Assertion>> del = new HashMap<Component,ArrayList<Assertion>>();
				for(Assertion d:decisionsCreated)
				{
					Component c = (Component) d.getReasoner();
					if(del.containsKey(c))
					{
						del.get(c).add(d);
					}
					else
					{
						ArrayList<Assertion> v= new ArrayList<Assertion>();
						v.add(d);
						del.put(c, v);
					}
				}

				for(Component c:del.keySet())
				{
					ArrayList<Assertion> v = del.get(c);
					c.deleteAssertion(v);
				}
				
				SolvingNetwork sn = new SolvingNetwork(this);
				sn.addNode(initialStatus);
				network=sn;
				return;
			}
			else
			{
				survival = new SolvingSpaceNode[2];
				survival[0]=currentStatus;
				survival[1]=initialStatus;
			}
		}
		else
		{
			boolean found_cs=false;
			boolean found_is=false;
			for(SolvingSpaceNode node:nodes)
			{
				if(node.equals(currentStatus))
					found_cs=true;
				if(node.equals(initialStatus))
					found_is=true;
			}
			if(found_cs&&found_is)
			{
				survival=nodes;
			}
			else
			{
				int add=0;
				if(!found_cs)
					add++;
				if(!found_is)
					add++;
				if(currentStatus.equals(initialStatus))
					add--;
				survival= new SolvingSpaceNode[nodes.length + add];
				for(int i=0;i<nodes.length;i++)
					survival[i]=nodes[i];
				if(currentStatus.equals(initialStatus))
				{
					if(!found_is)
						survival[survival.length-1]=initialStatus;
				}
				else if(!found_cs&&!found_is)
				{
					survival[survival.length-2]=currentStatus;
					survival[survival.length-1]=initialStatus;
				}
				else if(!found_cs)
					survival[survival.length-1]=currentStatus;
				else if(!found_is)
					survival[survival.length-1]=initialStatus;
			}
		}

		//calcolo le ncessity dai nodi da mantenere
		ArrayList<ComponentDecision> not_survival_decs = new ArrayList<ComponentDecision>();
		ArrayList<Relation> not_survival_rels = new ArrayList<Relation>();

		for(Assertion dec:decisionsCreated)
			not_survival_decs.add((ComponentDecision) dec);

		for(MetaAssertion rel:relationsCreated)
			not_survival_rels.add((Relation) rel);

		decisionsCreated.clear();
		relationsCreated.clear();

		for(SolvingSpaceNode node:survival)
		{
			DecisionNetwork dn = node.getNetwork();
			for(ComponentDecision d: dn.getNodes())
				if(not_survival_decs.contains(d))
				{
					not_survival_decs.remove(d);
					decisionsCreated.add(d);
				}
			for(Relation r:dn.getEdges())
				if(not_survival_rels.contains(r))
				{
					not_survival_rels.remove(r);
					relationsCreated.add(r);
				}
		}

		domain.deleteMetaAssertion(not_survival_rels);
		
		HashMap<Component,ArrayList<Assertion>> del = new HashMap<Component,ArrayList<Assertion>>();
		for(ComponentDecision d:not_survival_decs)
		{
			Component c = (Component) d.getReasoner();
			if(del.containsKey(c))
			{
				del.get(c).add(d);
			}
			else
			{
				ArrayList<Assertion> v= new ArrayList<Assertion>();
				v.add(d);
				del.put(c, v);
			}
		}

		for(Component c:del.keySet())
		{
			ArrayList<Assertion> v = del.get(c);
			c.deleteAssertion(v);
		}
		
		SolvingNetwork sn = new SolvingNetwork(this);
		sn.addNode(initialStatus);
		for(SolvingSpaceNode node:survival)
		{
			if(!node.equals(initialStatus))
			{
				Stack<SolvingMove> expl=getExplanation(initialStatus,node);
				ArrayList<SolverExplanation>  explanations = new ArrayList<SolverExplanation> ();
				while(!expl.isEmpty())
					explanations.addAll(expl.pop().getExplanation());
				sn.addNode(node);
				SolvingMove edge = new SolvingMove(sn,explanations);
				edge.setFrom(initialStatus);
				edge.setTo(node);
				edge.setType(StandardSolvingMoves.CLEAN_UP);
				sn.addEdge(edge);
			}
		}
		network=sn;
		
		System.gc();
	}

	/**
	 * make it backtrack 
	 */
	public void backtrack()
	{
		if(!currentStatus.equals(initialStatus))
			switchToNode(initialStatus);
	}

	/**
	 * Standard method for solving using the default solving parameters
	 * 
	 *@return	List<SolvingSpaceNode>
	 *			The list of solving nodes which are solution
	 */
	public List<SolvingSpaceNode> solve()
	{
		return solve(default_solving_parameters);
	}

	/**
	 * Accessor Method to the Root Solving Node
	 * 
	 *@return	SolvingSpaceNode
	 *			The root of the solving tree of the solver
	 */
	public SolvingSpaceNode getRootNode()
	{
		return initialStatus;
	}

	/**
	 * Change the solver domain. (If this method is called everything I did is removed!)
	 * 
	 *@param	domain:DomainManager 
	 *			The new domain of the solver 
	 */
	public void setDomain(DomainManager domain)
	{
		this.domain=domain;
		initialStatus = setInitProblem(null);
	}

	/**
	 * Change the solver domain and solver problem. (If this method is called everything I did is removed!)
	 * 
	 *@param	domain 
	 *			The new domain of the solver 
	 *@param	problem 
	 *			The new problem of the solver 
	 */
	public void setDomainProblem(DomainManager domain, SolverProblem problem)
	{
		this.domain=domain;
		initialStatus = setInitProblem(problem);
	}

	/**
	 * Access to all the existing solutions
	 * 
	 *@return	SolvingSpaceNode[] 
	 *			The list of solving node which are solutions 
	 */
	public SolvingSpaceNode[] getExistingSolutions()
	{
		ArrayList<SolvingSpaceNode> sols = new ArrayList<SolvingSpaceNode>(); 
		for(SolvingSpaceNode node: network.getNodes())
			if(node.isSolution()&&!node.inconsistent)
				sols.add(node);
		return sols.toArray(new SolvingSpaceNode[sols.size()]);
	}

	/**
	 * Access to all the existing nodes not yet completely expanded
	 * 
	 *@return	SolvingSpaceNode[] 
	 *			The list of solving node which are not completely expanded 
	 */
	public SolvingSpaceNode[] getNotExpandedNodes()
	{
		ArrayList<SolvingSpaceNode> sols = new ArrayList<SolvingSpaceNode>(); 
		for(SolvingSpaceNode node: network.getNodes())
			if(!node.isExpanded())
				sols.add(node);
		return sols.toArray(new SolvingSpaceNode[sols.size()]);
	}

	/**
	 * Access to the DomainManager 
	 * 
	 *@return	DomainManager 
	 *			The DomainManager of the solver 
	 */
	public DomainManager getDomainManager()
	{
		return domain;
	}

	/**
	 * Access to the SolverProblem 
	 * 
	 *@return	SolverProblem, the problem set to the solver 
	 *			
	 */
	public SolverProblem getProblem()
	{
		return problem;
	}

	/**
	 * Access to the SolvingNetwork 
	 * 
	 *@return	SolvingNetwork
	 *			The SolvingNetwork of the solver
	 */
	public SolvingNetwork getNetwork() {
		return network;
	}

	/**
	 * Access to the Search Space of the solver 
	 * 
	 *@return List<SolvingSpaceNode> 
	 *			The Search Space of the solver
	 */
	public List<SolvingSpaceNode> getSearchSpace() {
		return search_space;
	}

	/**
	 * Change the SolvingNetwork of the solver. 
	 * 
	 *@param	network
	 *			The SolvingNetwork of the solver 
	 *			
	 */
	public void setNetwork(SolvingNetwork network) {
		this.network = network;
	}


	/**
	 * Access to the name of the solver. 
	 * 
	 *@return	String
	 *			The name of the solver 
	 *			
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of the solver. 
	 * 
	 *@param	name
	 *			The name of the solver 
	 *			
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getInitialNodeLabel()
	{
		return new String(" - Root"); 
	}

	/**
	 * Access to the current search node. 
	 * 
	 *@return	SolvingSpaceNode
	 *			The current search node
	 *			
	 */
	public SolvingSpaceNode getCurrentStatus() {
		return currentStatus;
	}

	/**
	 * Query the cleaneable flag of the solver. 
	 * 
	 *@return	boolean
	 *			True if the solver is cleaneable
	 *			
	 */
	public boolean isCleaneable() {
		return cleaneable;
	}


	/**
	 * Set the cleaneabble value of the solver. 
	 * 
	 *@param	cleaneable
	 *			True if the solver is cleaneable
	 *			
	 */
	public void setCleaneable(boolean cleaneable) {
		this.cleaneable = cleaneable;
	}


	/**
	 * IsTotalNodeExpansion parameter
	 * 
	 *@return	boolean
	 *			True if the solver is used for expanding fully the nodes
	 */
	public boolean isTotalNodeExpansion() {
		return default_solving_parameters.total_expansion;
	}

	/**
	 * Define the Default Solving Parameters
	 * 
	 *@param	pars
	 *			Solving Parameters
	 */
	public void setDefaultSolvingParameters(SolvingParameters pars)
	{
		if(pars!=null)
			default_solving_parameters=pars;
	}

	public SolvingParameters getDefaultSolvingParameters() {
		return default_solving_parameters;
	}

	public ArrayList<SolverExplanation> getExplanation(SolvingSpaceNode nodeTo)
	{
		Stack<SolvingMove> expl=getExplanation(initialStatus,nodeTo);
		ArrayList<SolverExplanation>  explanation = new ArrayList<SolverExplanation> ();
		if(expl!=null)
			while(!expl.isEmpty())
				explanation.addAll(expl.pop().getExplanation());
		return explanation;
	}

	/**
	 * Retrieve the Initial Status (Root Of solving Network)
	 * 
	 *@return	SolvingSpaceNode
	 *			The initial status(Root of the solving network)
	 */
	public SolvingSpaceNode getInitialStatus() {
		return initialStatus;
	}

	/** 
	 * Set a new initial status
	 * 
	 *@param	initialStatus
	 *			The root of the solving network.
	 */
	public void setInitialStatus(SolvingSpaceNode initialStatus) {
		this.initialStatus = initialStatus;
	}


	/**
	 * Query the procted execution flag
	 * 
	 *@return	boolean
	 *			The procted execution flag
	 */
	public boolean isProtectExecution() {
		return protect_execution;
	}

	/**
	 * Set the protected execution flag
	 * 
	 *@param	protect_execution
	 *			the procted execution flag
	 */
	public void setProtectExecution(boolean protect_execution) {
		this.protect_execution = protect_execution;
	}


	public boolean isTotallyExpanded()
	{
		if(first_solve_call)
			return false;
		else
			return search_space.isEmpty();
	}

	/**
	 * Remove a solution from the list of possible solutions
	 * 
	 *@param	node
	 *			The node to be removed from the list of possible solution
	 */
	public void removeSolution(SolvingSpaceNode node)
	{
		total_solutions.remove(node);
		if(currentStatus.equals(node))
		{
			switchToNode(getRootNode());
		}
	}

	/**
	 * Ask to solver if there are possible solution
	 * 
	 *@return	boolean
	 *			False if there are not possible solution
	 */
	public boolean hasSolution()
	{
		return !total_solutions.isEmpty();
	}

	/**
	 * Get the list of the current solutions
	 * 
	 *@return	ArrayList<SolvingSpaceNode>
	 *			The list of search nodes which are possible  solutions
	 */
	public ArrayList<SolvingSpaceNode> getSolutions()
	{
		return total_solutions;
	}

	/**
	 * Incorporate in the search space of the Solver an external search space 
	 * 
	 *@param	external_solver
	 *			The solver whose search space needs to be incorporated to this solver
	 */
	public void acquireSearchSpace(Solver external_solver)
	{
		SolvingNetwork external_sn = external_solver.network;
		SolvingSpaceNode new_root = currentStatus;
		SolvingSpaceNode external_root = external_solver.initialStatus;

		for(MetaAssertion ma:external_solver.relationsCreated)
			relationsCreated.add(ma);
		for(Assertion a:external_solver.decisionsCreated)
			decisionsCreated.add(a);
		
		for(SolvingSpaceNode node:external_sn.getNodes())
			if(!node.equals(external_root))
			{
				node.setSolverSpecificKnowledge(null);
				node.setSolvingNetwork(network);
				network.addNode(node);
			}
		
		for(SolvingMove move: external_sn.getEdges())
		{
			if(move.from.equals(external_root))
				move.setFrom(new_root);
			move.setType(StandardSolvingMoves.EXTERNAL);
			network.addEdge(move);
		}
	}

	/**
	 * Import the Solutions (SolvingSpaceNode) from an Existing Solver to the current solver
	 * 
	 *@param	nodes
	 *			The solution nodes that needs to be imported
	 *@return	SolverSolution[]
	 *			The existing solutions transfermed in Solver Solutions
	 */
	public SolverSolution[] importSolutions(SolvingSpaceNode ... nodes)
	{
		SolverSolution[] ret = new SolverSolution[nodes.length];
		Solver solver=nodes[0].getSolvingNetwork().getSolver();
		solver.backtrack();
		DecisionNetwork initial_net=solver.initialStatus.getNetwork();
		ArrayList<Assertion> initial_dec_created = new ArrayList<Assertion>(solver.decisionsCreated);
		ArrayList<MetaAssertion> initial_rel_created = new ArrayList<MetaAssertion>(solver.relationsCreated);

		for(int i=0; i<nodes.length;i++)
			if(nodes[i].isSolution())
			{
				SolverSolution ret_i= new SolverSolution("Exp:"+nodes[i].getLabel(), System.currentTimeMillis());

				//CALCOLA LA DIFFERENZA TRA LA RETE SOLUZIONE E LA RETE INIZIALE
				Object[][] difference = networkDifference(initial_net, nodes[i].getNetwork());
				ComponentDecision[] dec_to_add = (ComponentDecision[]) difference[0];
				Relation[] rel_to_add = (Relation[]) difference[2];
				ComponentDecision[] dec_to_ret = (ComponentDecision[]) difference[1];
				Relation[] rel_to_ret = (Relation[]) difference[3];

				ArrayList<Relation> rel_created=new ArrayList<Relation>();
				ArrayList<ComponentDecision> dec_created=new ArrayList<ComponentDecision>();

				for(ComponentDecision dec:dec_to_add)
					if(initial_dec_created.contains(dec))
					{
						dec_created.add(dec);
						solver.decisionsCreated.remove(dec);
					}
				for(Relation rel:rel_to_add)
					if(initial_rel_created.contains(rel))
					{
						rel_created.add(rel);
						solver.relationsCreated.remove(rel);
					}
				
				ret_i.setDecisionsAdded(dec_to_add);
				ret_i.setDecisionsRetracted(dec_to_ret);
				ret_i.setDecisionsCreated(dec_created);
				ret_i.setRelationsAdded(rel_to_add);
				ret_i.setRelationsRetracted(rel_to_ret);
				ret_i.setRelationsCreated(rel_created);
				ret_i.setSolverSpecificKnowledge(nodes[i].getSolverSpecificKnowledge());
				ret_i.setMoveExplanation(solver.getExplanation(nodes[i]));
				ret[i]=ret_i;
			}
			else throw( new SolverRuntimeException("[Solver-"+getName()+"] Attempting to export a not solution node"));


		domain.deleteMetaAssertion(solver.relationsCreated);
		
		HashMap<Component,ArrayList<Assertion>> del = new HashMap<Component,ArrayList<Assertion>>();
		for(Assertion d:solver.decisionsCreated)
		{
			Component c = (Component) d.getReasoner();
			if(del.containsKey(c))
			{
				del.get(c).add(d);
			}
			else
			{
				ArrayList<Assertion> v= new ArrayList<Assertion>();
				v.add(d);
				del.put(c, v);
			}
		}

		for(Component c:del.keySet())
		{
			ArrayList<Assertion> v = del.get(c);
			c.deleteAssertion(v);
		}
		
		solver.network=null;

		return ret;
	}
	public SolvingSpaceNode[] exportSolvingSpaceNodes(SolvingSpaceNode root, int base_id,SolvingSpaceNode ... nodes)
	{
		SolvingSpaceNode[] ret = new SolvingSpaceNode[nodes.length];
		SolvingNetwork external_network = root.getSolvingNetwork();
		for( int i=0; i<nodes.length;i++)
		{
			SolvingSpaceNode external_node = new SolvingSpaceNode(nodes[i].getLabel(), external_network, base_id+i, root.getDepthDegree()+1);
			external_node.setNetwork(nodes[i].getNetwork(), new DecisionNetwork(), new DecisionNetwork());
			SolvingMove external_edge = new SolvingMove(external_network, this.getExplanation(nodes[i]));
			external_edge.setFrom(root);
			external_edge.setTo(external_node);
			external_edge.setType(StandardSolvingMoves.EXTERNAL);
			List<SolverExplanation> expl=external_edge.getExplanation();
			String label = new String();
			for(SolverExplanation ex: expl)
				label=label+ex.toString()+"\n";
			external_node.setLabel(label);
			external_node.setSolverSpecificKnowledge(nodes[i].getSolverSpecificKnowledge());
			ret[i]=external_node;
			external_network.addNode(external_node);
			external_network.addEdge(external_edge);
		}
		return ret;
	}
	
	public SolverSolution[] exportSolvingSpaceNodes(SolvingSpaceNode ... nodes)
	{
		SolverSolution[] ret = new SolverSolution[nodes.length];
		for( int i=0; i<nodes.length;i++)
		{
			SolverSolution external_node = new SolverSolution(nodes[i].getLabel());
			external_node.setMoveExplanation(getExplanation(nodes[i]));
			
			
			//CALCOLA LA DIFFERENZA TRA LA RETE SOLUZIONE E LA RETE INIZIALE
			Object[][] difference = networkDifference(initialStatus.getNetwork(), nodes[i].getNetwork());
			ComponentDecision[] dec_to_ret = (ComponentDecision[]) difference[1];
			Relation[] rel_to_ret = (Relation[]) difference[3];
			
			external_node.setDecisionsAdded(nodes[i].network.getNodesArray());
			external_node.setDecisionsRetracted(dec_to_ret);
			external_node.setRelationsAdded(nodes[i].network.getEdgesArray());
			ArrayList<Relation> retr = new ArrayList<Relation>();
			for(Relation r:rel_to_ret)
				if(!r.isDerived())
					retr.add(r);
			external_node.setRelationsRetracted(retr.toArray(new Relation[retr.size()]));
			
			external_node.setDecisionsCreated(nodes[i].getCreatedNetwork().getNodesArray());
			external_node.setRelationsCreated(nodes[i].getCreatedNetwork().getEdgesArray());
			
			ret[i]=external_node;
		}
		return ret;
	}
	
	@Override
	public String toString()
	{
		String ret=new String("Solver: "+name+"\n");
		ret=ret+getReport();
		ret=ret+"\n\n";
		for(SolvingSpaceNode node:network.getNodes())
		{
			ret=ret+"Node Id = "+node.getId()+" [";
			if(node.isExpanded())
				ret=ret+"E";
			if(node.isSolution())
			{
				if(node.isExpanded())
					ret=ret+",S";
				else
					ret=ret+"S";
			}
			if(node.isInconsistent())
			{
				if(node.isExpanded()||node.isSolution())
					ret=ret+",I";
				else
					ret=ret+"I";
			}
			ret=ret+"]\n";
			ret=ret+node.toString();
			if(network.getEdgesOut(node).size()==0)
				ret=ret+"\n";
			else
				ret=ret+"   -->\n";
			for(SolvingMove move:network.getEdgesOut(node))
				ret=ret+"\tNode Id = "+move.getTo().getId() + " Edge Type: "+move.type + "\tExplanation: " + move.getExplanation()+"\n";
		}
		return ret;
	}


	public String getReport()
	{
		String ret=new String("Solver: "+name+"\n");
		int inc_nodes=0;
		int exp_nodes=0;
		for(SolvingSpaceNode node:network.getNodes())
		{
			if(node.isInconsistent())
				inc_nodes++;
			if(node.isExpanded())
				exp_nodes++;
		}

		ret = ret +"\nStatistics:\n";

		ret = ret +"\n\t#Existing States: "+network.getNodes().size()+" { ";
		for(SolvingSpaceNode i: network.getNodes())
			ret += i.getId()+" ";
		ret += "}";

		ret = ret +"\n\t#Existing Solutions: "+getExistingSolutions().length+" { ";
		for(SolvingSpaceNode i: getExistingSolutions())
			ret += i.getId()+" ";
		ret += "}";
		
		ret = ret +"\n\t#Inconsistent Nodes: "+inc_nodes+" { ";
		for(SolvingSpaceNode i: network.getNodes())
			if(i.isInconsistent())
				ret += i.getId()+" ";
		ret += "}";

		ret = ret +"\n\t#Completely Expanded Nodes: "+exp_nodes+" { ";
		for(SolvingSpaceNode i: network.getNodes())
			if(i.isExpanded())
				ret += i.getId()+" ";
		ret += "}";

		ret = ret +"\n\t#Deleted Nodes: "+(counter_solving_node_id-network.getNodes().size());
		ret = ret +"\n\t#Existing Edges: "+network.getEdges().size();
		ret = ret +"\n\tCurrent Status: " + currentStatus.getId() ;
		ret = ret +"\n\tSearch Space: { "; 
		for(SolvingSpaceNode i: search_space )
			ret += i.getId()+" ";
		ret += "}";

		return ret;
	}
	
	
	
	
	
	

	/**
	 * Hook method that starts a solving Step of the solver
	 * 
	 *@param	parameters
	 *			solving parameters
	 *@return	List<SolverSolution>
	 *			The result of the solving step which is a list solutions
	 */
	public abstract List<? extends SolverSolution> solvingStep(SolvingParameters parameters);


	/**
	 * Hook method that tells if a search status is solution
	 * 
	 *@param	node
	 *			The search status
	 *@return	boolean
	 *			True if the search status is a solution
	 */
	public boolean solutionNode(SolvingSpaceNode node)
	{
		return node.isSolution();
	}
	/**
	 * Hook method that tells if a search node is inconsistent
	 * 
	 *@param	node
	 *			The search status
	 *@return	boolean
	 *			True if the search status is inconsistent
	 */
	public boolean inconsistentNode(SolvingSpaceNode node)
	{
		return node.isInconsistent();
	}
	
	public float getNodeFitnessValue(SolvingSpaceNode node)
	{
		return 0;
	}
	
	public DecisionNetwork getInitDN(SolverProblem problem) { return null; }
	
	public SolverSpecificKnowledge getInitSSK(SolverProblem problem) { return null; }
	
	/**
	 * Standard method for solving using user defined solving parameters
	 * 
	 *@param	properties
	 *			solving parameters defined by the user
	 *@return	List<SolvingSpaceNode>
	 *			The list of solving nodes which are solution
	 */
	public List<SolvingSpaceNode> solve(SolvingParameters properties)
	{
		if(properties!=null)
		{
			if(!properties.equals(default_solving_parameters))
				default_solving_parameters=properties;
		}
		else
			properties=default_solving_parameters;
		ArrayList<SolvingSpaceNode> solutions = new ArrayList<SolvingSpaceNode>();
		if(first_solve_call)
		{
			search_space.add(currentStatus);
			first_solve_call = false;
		}
		while(!search_space.isEmpty())
		{
			if(properties.garbage_collection)
				garbageCollection();
			SolvingSpaceNode next_to_expand = nextToExpand(properties.search_type);
			search_space.remove(next_to_expand);
			if(!switchToNode(next_to_expand))
			{
				next_to_expand.setInconsistent(true);
				next_to_expand.setPropagate(false);
			}
			else
			{
				SolvingSpaceNode[] children = expandSearchSpace(properties);
				if(children==null)
				{
					next_to_expand.setExpanded(true);
					if(!inconsistentNode(next_to_expand) && solutionNode(next_to_expand))
					{
						solutions.add(next_to_expand);
						total_solutions.add(next_to_expand);
						if(properties.solving_type.equals(SolverSolvingTypes.SOLVE_TO_FIRST_SOLUTION))
						{
							if(properties.backtrack==0)
								backtrack();
							if(visualizer!=null)
								visualizer.refresh();
							return solutions;
						}
					}
				}
				else
				{
					if(!next_to_expand.isExpanded())
						search_space.addLast(next_to_expand);
					for(int i=children.length-1; i>=0; i--)
					{
						SolvingSpaceNode node=children[i];
						search_space.addFirst(node);
					}
				}
			}
			if(visualizer!=null)
				visualizer.refresh();
		}



		//clean-up phase
		if(properties.backtrack==0)
			backtrack();
		else
		{
			if(solutions.isEmpty())
				backtrack();
			if(solutions.size()>0&&properties.backtrack==1)
				switchToNode(solutions.get(0));
		}
		if(visualizer!=null)
			visualizer.refresh();
		return solutions;
	}
	
	
	private Stack<SolvingMove> getExplanation(SolvingSpaceNode nodeFrom, SolvingSpaceNode nodeTo)
	{
		ArrayList<SolvingMove> moves = network.getEdgesOut(nodeFrom);
		if(moves.isEmpty())
			return null;
		else
		{
			for(SolvingMove move:moves)
				if(move.to.equals(nodeTo))
				{
					Stack<SolvingMove> ret= new Stack<SolvingMove>();
					ret.push(move);
					return ret;
				}
			for(SolvingMove move:moves)
			{
				Stack<SolvingMove> ric = getExplanation(move.getTo(),nodeTo);
				if(ric!=null)
				{
					ric.push(move);
					return ric;
				}
			}
		}
		return null;
	}


	/**
	 * This methods returns an array of decision network describing the difference
	 * between the decision network I and the decision network J
	 * 
	 *@param	i
	 *			The base decision network used to compute the difference
	 *@param	j
	 *			The derived decision network used to compute the difference
	 *@return	Object[][] [decisionsToAdd,decisionToRetract,relationsToAdd,relationsToRetract]
	 */
	private Object[][] networkDifference(DecisionNetwork i, DecisionNetwork j) 
	{
		Object[][] ret = new Object[4][];
		ArrayList<ComponentDecision> dec_to_ret_vec=new ArrayList<ComponentDecision>();
		dec_to_ret_vec.addAll(i.getNodes());
		ArrayList<ComponentDecision> dec_to_add_vec=new ArrayList<ComponentDecision>();
		dec_to_add_vec.addAll(j.getNodes());
		ArrayList<Relation> rel_to_ret_vec=new ArrayList<Relation>();
		rel_to_ret_vec.addAll(i.getEdges());
		ArrayList<Relation> rel_to_add_vec=new ArrayList<Relation>();
		rel_to_add_vec.addAll(j.getEdges());
		dec_to_ret_vec.removeAll(j.getNodes());
		dec_to_add_vec.removeAll(i.getNodes());
		rel_to_ret_vec.removeAll(j.getEdges());
		rel_to_add_vec.removeAll(i.getEdges());


		ret[0]=dec_to_add_vec.toArray(new ComponentDecision[dec_to_add_vec.size()]);
		ret[2]=rel_to_add_vec.toArray(new Relation[rel_to_add_vec.size()]);
		ret[1]=dec_to_ret_vec.toArray(new ComponentDecision[dec_to_ret_vec.size()]);
		ret[3]=rel_to_ret_vec.toArray(new Relation[rel_to_ret_vec.size()]);

		return ret;
	}

	private DecisionNetwork importWholeDecisionNetwork()
	{
		DecisionNetwork DN = domain.getDecisionNetwork();
		DecisionNetwork net = new DecisionNetwork();
		//DN pulito dalle derived relations
		ArrayList<Relation> new_rels = new ArrayList<Relation>();
		for(Relation r:DN.getEdges())
			if(!r.isDerived())
				new_rels.add(r);
		net.setNodes(DN.getNodes());
		net.setEdges(new_rels);
		return net;
	}

	
	/**
	 * Return the decision network used as frame by the solver.
	 * 
	 *@return	DecisionNetwork
	 */
	public DecisionNetwork getFrame()
	{
		return frame;
	}

	
	/**
	 * Return the version of the solver kernel
	 * 
	 *@return	String
	 */
	public static String getVersion()
	{
		return new String("Solver v2.0 09/08/2010");
	}


	/**
	 * Set an Visualizer for the solver
	 * 
	 *@param	visualizer
	 */
	public void setVisualizer(SolverVisualizer visualizer) {
		this.visualizer = visualizer;
		this.visualizer.setVisible();
		this.visualizer.refresh();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		if(id==((Solver) obj).id)
			return true;
		else
			return false;
	}
	
	
	
	public SolvingSpaceNode nextToExpand(SolverSearchTypes search_type)
	{
		if(search_type.equals(SolverSearchTypes.USER_SPECIFIED))
			return getNextToExpandUserSpecified();
		else if(search_type.equals(SolverSearchTypes.DEFAULT))
			return search_space.getFirst();
		else if(search_type.equals(SolverSearchTypes.BREADTH_FIRST))
		{
			int min_depth = Integer.MAX_VALUE;
			SolvingSpaceNode lowest_depth_node = null;
			for(SolvingSpaceNode node:search_space)
				if(node.getDepthDegree()<min_depth)
				{
					min_depth = node.getDepthDegree();
					lowest_depth_node = node;
				}
			search_space.remove(lowest_depth_node);
			return lowest_depth_node;
		}
		else if(search_type.equals(SolverSearchTypes.DEPTH_FIRST))
		{
			int max_depth = Integer.MIN_VALUE;
			SolvingSpaceNode highest_depth_node = null;
			for(SolvingSpaceNode node:search_space)
				if(node.getDepthDegree()>max_depth)
				{
					max_depth = node.getDepthDegree();
					highest_depth_node = node;
				}
				else if(node.getDepthDegree()==max_depth)
				{
					if(node.getId()<highest_depth_node.getId())
						highest_depth_node = node;
				}
			return highest_depth_node;
		}
		return null;
	}
	
	protected SolvingSpaceNode getNextToExpandUserSpecified() {
		return search_space.poll();
	}
	
	
	
	
	
	
	
	
	
	
	

	private void clean(List<SolvingSpaceNode> nodes)
	{
		List<ComponentDecision> cnodes=new ArrayList<ComponentDecision>();
		List<MetaAssertion> cedges=new ArrayList<MetaAssertion>();
		
		for(SolvingSpaceNode n:nodes)
		{
			cedges.addAll(n.getLocallyCreatedNetwork().getEdges());
			cnodes.addAll(n.getLocallyCreatedNetwork().getNodes());
		}
		
		domain.deleteMetaAssertion(cedges);
		HashMap<Component,ArrayList<Assertion>> del = new HashMap<Component,ArrayList<Assertion>>();
		for(ComponentDecision d:cnodes)
		{
			Component c = (Component) d.getReasoner();
			if(del.containsKey(c))
			{
				del.get(c).add(d);
			}
			else
			{
				ArrayList<Assertion> v= new ArrayList<Assertion>();
				v.add(d);
				del.put(c, v);
			}
		}

		for(Component c:del.keySet())
		{
			ArrayList<Assertion> v = del.get(c);
			c.deleteAssertion(v);
		}
	}
	
	protected void garbageCollection()
	{
		ArrayList<SolvingSpaceNode> to_be_deleted_nodes=new ArrayList<SolvingSpaceNode>();
		for(SolvingSpaceNode node:network.getNodes())
			if (node.getId()!=0&&currentStatus.getId()!=node.getId()&&!node.isCleaned())
			{
				if(!search_space.contains(node))
					if(node.isInconsistent())
					{
						to_be_deleted_nodes.add(node);
						node.setCleaned(true);
					}
					else if(node.isExpanded())
					{
						boolean all_inconsistent=true;
						for(SolvingSpaceNode node2: node.getChildren())
							if(!node2.isCleaned())
							{
								all_inconsistent=false;
							}
						if(all_inconsistent)
						{
							to_be_deleted_nodes.add(node);
							node.setCleaned(true);
						}
					}
			}
		if(!to_be_deleted_nodes.isEmpty())
		{
			clean(to_be_deleted_nodes);
			to_be_deleted_nodes.clear();
		}
	}
}
