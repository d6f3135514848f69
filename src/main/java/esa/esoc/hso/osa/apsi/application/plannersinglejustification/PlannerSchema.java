package esa.esoc.hso.osa.apsi.application.plannersinglejustification;

import esa.esoc.hso.osa.apsi.trf.framework.application.flawbasedschema.FlawBasedSchema;
import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawCollection;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Planner Schema
 * Looks at the current flaws and applies a solver to them
 */
public class PlannerSchema extends FlawBasedSchema{
	/*
	 * Flaw Priorities
	 */
	FlawPrioritizer flaw_priorities = null;
	
	/*
	 * Current flaw
	 */
	Flaw current_flaw = null;
	/**
	 * List of flaws (of the current application context)
	 */
	List<Flaw> flaws = null;
	/**
	 * List of solvable flaws
	 */
	List<Flaw> solvable = null;
	/**
	 * List of residual non solvable (for the moment) flaws
	 */
	List<Flaw> residual = null;
	/**
	 * List of solvable flaw classes
	 */
	List<Class<? extends Flaw>> solvable_flaws = null;
	/*
	 * True if the current Application Node is a solution node
	 */
	boolean solution = false;
	
	/*
	 * Current application problem
	 */
	ApplicationProblem problem = null;
	
	/*
	 * Current node in the search tree
	 */
	ApplicationTreeNode node = null;
	
	/*
	 * Current Solver solution
	 */
	SolvingSpaceNode solver_solution = null;
	
	/**
	 * Instantiates a new schema.
	 *
	 * @param application the application
	 * @param flaw_priorities the flaw prioritizer
	 */
	public PlannerSchema(Application application, FlawPrioritizer flaw_priorities) {
		super(application);
		
		this.flaw_priorities = flaw_priorities;
		solvable_flaws = flaw_priorities.getSolvableFlaws();
	}
	
	/*
	 * Initial Solver is the first solver for the most prior initial flaw
	 */
	@Override
	public Solver getInitSolver(ApplicationProblem problem) {
		List<Flaw> init_flaws = collectFlaws(problem, null, null);
		solvable = filterSolvableFlaws(init_flaws);
		
		residual = new ArrayList<Flaw>();
		init_flaws.removeAll(solvable);
		residual.addAll(init_flaws);
		
		if(solvable.isEmpty()){
			solution = true;
			return null;
		}

		Flaw flaw_to_remove = chooseFlawToRemove(solvable);
		Solver s = getSolver(flaw_to_remove).get(0);
		s.setDefaultSolvingParameters(flaw_priorities.getSolvingParameters(s));
		
		this.current_flaw = flaw_to_remove;
		this.problem = problem;
		application.log.info("[Schema] Generated " + s.getClass());
		return s;
	}
	
	/*
	 * Get the right solver for the chosen flaw to remove
	 */
	public List<Solver> getSolver(Flaw flaw_to_remove) {
		List<Class<? extends Solver>> solverClasses = null;
		List<Solver> solvers = new ArrayList<Solver>();
		solverClasses = flaw_priorities.chooseSolver(flaw_to_remove);
		
		try {
			for(Class<? extends Solver> sc:solverClasses){
				Solver solver = sc.newInstance();
				solvers.add(solver);
			}
		} catch (InstantiationException e) {
			throw new IllegalStateException("Cannot instantiate configured solver", e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Cannot instantiate configured solver", e);
		}
		return solvers;
	}
	
	/*
	 * Get the right solver for the chosen flaw to remove
	 */
	@Override
	public List<Solver> getSolver(ApplicationTreeNode node, SolvingSpaceNode solver_solution) {
		residual = new ArrayList<Flaw>();
		flaws.removeAll(solvable);
		residual.addAll(flaws);
		
		if(solvable.isEmpty()){
			solution = true;
			return new ArrayList<Solver>();
		}

		Flaw flaw_to_remove = chooseFlawToRemove(solvable);
		application.log.info("[Schema] Flaw to remove:" + flaw_to_remove);
		List<Solver> s = getSolver(flaw_to_remove);
		for(Solver sl:s)
			sl.setDefaultSolvingParameters(flaw_priorities.getSolvingParameters(sl));
		
		this.current_flaw = flaw_to_remove;
		
		application.log.info("[Schema] Generated:\n");
		for(Solver sl:s)
			application.log.info("\t " + sl.getClass() +"\n");
		
		return s;
	}
	
	/*
	 * Test whether we reached a solution for the given problem
	 */
	@Override
	public boolean isSolution(ApplicationTreeNode node, SolvingSpaceNode solver_solution) {
		if(solution)
			return true;
		
		if(node.getId() == 0){
		}
		
		application.log.info("CHECKING IF SOLUTION...");
		flaws = collectFlaws(null, application.current_node, solver_solution);
		solvable = filterSolvableFlaws(flaws);
		if(solvable.isEmpty())
			return true;
		
		return false;
	}

	/*
	 * Pick one of the most prior flaw for removal from the given list of flaws
	 */
	public Flaw chooseFlawToRemove(List<Flaw> flaws) {
		List<Flaw> fl_in = new ArrayList<Flaw>();
		fl_in.addAll(flaws);
		
		for(Flaw f:fl_in)
			f.setPriorities(flaw_priorities.getPriority(f));
		
		Collections.sort(fl_in);

		return fl_in.get(0);
	}
	
	/*
	 * Filter flaws by selecting only the ones that can be solved
	 */
	private List<Flaw> filterSolvableFlaws(List<Flaw> flaws) {
		ArrayList<Flaw> ret = new ArrayList<Flaw>();
		
		for(Flaw f:flaws)
			if(solvable_flaws.contains(f.getClass()))
				ret.add(f);
		
		return flaw_priorities.filterFlaws(ret);
	}
	
	/*
	 * Collect the application specific, domain and timeline flaws
	 */
	private List<Flaw> collectFlaws(ApplicationProblem problem, ApplicationTreeNode from, SolvingSpaceNode node){
		DomainManager domain = application.getDomain();
		DomainTimeline mtl   = domain.getDefaultDomainTimeline();
		
		// Force timeline extraction first
		domain.extractTimeline(mtl);
		// Reach a complete set of flaw to check the gaps
		List<Flaw> ret = new ArrayList<Flaw>();
		
		if(!(problem == null && node == null))
			ret.addAll(flaw_priorities.getApplicationSpecificFlaws(problem, from, node));
		
		ElementQuery tl_extraction_flaw_query = domain.createElementQuery("FLAWS_QUERY");
		tl_extraction_flaw_query.setScope(mtl);
		domain.askQuery(tl_extraction_flaw_query);
		if(((IFlawCollection) tl_extraction_flaw_query).getFlaws() != null)
			for (Flaw flaw : ((IFlawCollection)tl_extraction_flaw_query).getFlaws())
				ret.add(flaw);
		
		for(Timeline tl:domain.getDefaultDomainTimeline().getTimelines()){
			if(tl.isExtracted()){
				ElementQuery flaw_collection_query = tl.getReasoner().createElementQuery("FLAWS_QUERY");
				flaw_collection_query.setScope(tl);
				tl.getReasoner().askQuery(flaw_collection_query);
				if(((IFlawCollection) flaw_collection_query).getFlaws() != null)
					for (Flaw flaw : ((IFlawCollection)flaw_collection_query).getFlaws())
						ret.add(flaw);
			}
		}
	
		return ret;
	}
	
	@Override
	public void evaluateNode(ApplicationTreeNode node, SolvingSpaceNode solver_solution){
		this.node = node;
		this.solver_solution = solver_solution;
	}

	@Override
	public List<Solver> getSolvers() {
		return getSolver(this.node, this.solver_solution);
	}

	@Override
	public boolean isSolution() {
		return isSolution(this.node, this.solver_solution);
	}

	@Override
	public boolean isInconsistent() {
		return false;
	}

	@Override
	public Flaw getCurrentFlaw() {
		return current_flaw;
	}

	@Override
	public List<Flaw> getResidualFlaws() {
		return residual;
	}
}
