package esa.esoc.hso.osa.apsi.application.simplescheduler;

import esa.esoc.hso.osa.apsi.components.resource.Resource;
import esa.esoc.hso.osa.apsi.solvers.scheduler.PSTScheduler;
import esa.esoc.hso.osa.apsi.solvers.scheduler.PSTSchedulerSolvingParameters;
import esa.esoc.hso.osa.apsi.solvers.scheduler.PSTSchedulerSolvingProcedureType;
import esa.esoc.hso.osa.apsi.solvers.scheduler.SchedulingSolution;
import esa.esoc.hso.osa.apsi.trf.builder.FrameworkBuilder;
import esa.esoc.hso.osa.apsi.trf.framework.application.singlesolver.SingleSolverApplication;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolvingTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DefaultEvolutionExtractionProcedure;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Evolution;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.EvolutionExtractionPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @brief This class implements a simple single solving module application for the resource scheduling problem.
 * 		  This application controls a PSTScheduler composed by just one solving module.
 */	
public class SimpleScheduler extends SingleSolverApplication
{
    /** the logger **/
    private static Logger log = LoggerFactory.getLogger(SimpleScheduler.class);

    /**
     * @brief define the way to solve the problem
     */	
    static ApplicationSolvingTypes solving_type = ApplicationSolvingTypes.TO_NEXT_SOLUTION;

    /** timeline that will express the solution(s) of the search **/
    private DomainTimeline timeline;
	
	/** 
     * @brief This is the application skeleton constructor. It immediately creates an empty PSTScheduler 
     * 		  and set up the class.
     * @details Use this constructor if you want to solve more then one problem, or if you don't have
     * 		  the problem yet.
     */	
	public SimpleScheduler()
	{
		super(PSTScheduler.class);
	}
	
	/** 
     * @brief This is the class constructor. It immediately creates a new PSTScheduler and loads it with a brand new problem read 
     * 		  from the given file.
     * @param file_name complete path to the problem file.
     */	
	public SimpleScheduler(String file_name)
	{
		super(PSTScheduler.class);
		
		SchedulerProblem problem = new SchedulerProblem(file_name);
		
		// now we create the parameters for the problem solving
		PSTSchedulerSolvingParameters params;
		params = new PSTSchedulerSolvingParameters(PSTSchedulerSolvingProcedureType.ESTA,problem.resource[0]);

		// now we load the problem into the scheduler
		setSolvingParameters(params);
		setProblem(problem);
		
		DomainManager domain = problem.domain;
		
		// and generate the empty timeline to store the found solutions
		timeline = (DomainTimeline)domain.createElement("FIX_EST");
		timeline.setLabel("Domain Timeline");
		timeline.setGenerator("Scheduling Application");
		

		log.info("Scheduler Problem: " + problem);
		log.info("Scheduler Initial Profile: " + timeline);
		log.info("Application: " + this);

	}
	
	/** 
     * @brief This is the class constructor. It immediately creates a new PSTScheduler and loads it with a brand new problem
     * 		  generated from the given resource.
     * @param resource generates a new scheduling problem from a single resource (no statements)
     */	
	public SimpleScheduler(Resource resource)
	{
		super(PSTScheduler.class);
		
		SchedulerProblem problem = new SchedulerProblem(resource);
		
		// now we create the parameters for the problem solving
		PSTSchedulerSolvingParameters params;
		params = new PSTSchedulerSolvingParameters(PSTSchedulerSolvingProcedureType.ESTA,problem.resource[0]);

		// now we load the problem into the scheduler
		setSolvingParameters(params);
		setProblem(problem);
		
		DomainManager domain = problem.domain;

		
		// and generate the empty timeline to store the found solutions
		timeline = (DomainTimeline)domain.createElement("FIX_EST");
		timeline.setLabel("Domain Timeline");
		timeline.setGenerator("Scheduling Application");
		

		log.info("Scheduler Problem: " + problem);
		log.info("Scheduler Initial Profile: " + timeline);
		log.info("Application: " + this);

	}
	

	 /**
     * @brief This is the class constructor. It immediately creates a new PSTScheduler and loads it with a brand new problem read	from the given file.
     * @details This constructor allows to set the mono-objective or multi-objective solving and search all solutions up to a given threshold
     * @param file_name the complete path and name of the problem file
     * @param all_solutions set to true for multi-objective and all-solutions search, set to false for mono-objective and first-solution search
     */
	public SimpleScheduler(String file_name,boolean all_solutions)
	{
		super(PSTScheduler.class);

		SchedulerProblem problem = new SchedulerProblem(file_name);

		// now we create the parameters for the problem solving
		PSTSchedulerSolvingParameters params;
		if(all_solutions==false)
			params = new PSTSchedulerSolvingParameters(PSTSchedulerSolvingProcedureType.ESTA,problem.resource[0]);
		else
			params = new PSTSchedulerSolvingParameters(PSTSchedulerSolvingProcedureType.ESTA,problem.resource[0],true);

		// now we load the problem into the scheduler
		setSolvingParameters(params);
		setProblem(problem);

		DomainManager domain = problem.domain;


		// and generate the empty timeline to store the found solutions
		timeline = (DomainTimeline)domain.createElement("FIX_EST");
		timeline.setLabel("Domain Timeline");
		timeline.setGenerator("Scheduling Application");


		log.info("Scheduler Problem: " + problem);
		log.info("Scheduler Initial Profile: " + timeline);
		log.info("Application: " + this);
		
		log.info("PDL Problem: "+ FrameworkBuilder.toPDL(domain, "problem", false, false));
	}
	
	public void importDDL(String file_name)
	{
		SchedulerProblem problem = new SchedulerProblem();
		problem.importDDL(file_name);

		// now we create the parameters for the problem solving
		PSTSchedulerSolvingParameters params;
		params = new PSTSchedulerSolvingParameters(PSTSchedulerSolvingProcedureType.ESTA,problem.resource[0]);

		// now we load the problem into the scheduler
		setSolvingParameters(params);
		setProblem(problem);

		DomainManager domain = problem.domain;

		timeline = domain.getDefaultDomainTimeline();

		log.info("Scheduler Problem: " + problem);

		domain.extractTimeline(timeline);
		log.info("Scheduler Initial Profile: " + timeline);
		log.info("Application: " + this);
	}
	
	public void importSCH(String file_name)
	{
		SchedulerProblem problem = new SchedulerProblem(file_name);

		// now we create the parameters for the problem solving
		PSTSchedulerSolvingParameters params;
		params = new PSTSchedulerSolvingParameters(PSTSchedulerSolvingProcedureType.ESTA,problem.resource[0]);

		// now we load the problem into the scheduler
		setSolvingParameters(params);
		setProblem(problem);

		DomainManager domain = problem.domain;


		// and generate the empty timeline to store the found solutions
		timeline = (DomainTimeline)domain.createElement("FIX_EST");
		timeline.setLabel("Domain Timeline");
		timeline.setGenerator("Scheduling Application");


		log.info("Scheduler Problem: " + problem);
		log.info("Scheduler Initial Profile: " + timeline);
		log.info("Application: " + this);
		}

	/**
	 * @brief no solver problem is created here
	 */
	@Override
	public SolverProblem createInitSolverProblem(ApplicationProblem problem, Solver solver)
	{
		// solver problem not needed, it has been read by scheduler
		
		return null;
	}

	/**
	 * @brief no application specific knowledge is created here
	 */
	@Override
	public ApplicationSpecificKnowledge createInitApplicationSK(ApplicationProblem problem, Solver solver)
	{
		// no specific knowledge needed, it has been read by scheduler
		
		return null;
	}
	
	/**
	 * @brief get the domain which is contained inside the problem
	 */
	@Override
	public DomainManager createInitSolverDomain(ApplicationProblem problem,Solver solver)
	{
		// the domain is inside the problem itself
		 return (((SchedulerProblem)problem).domain);
	}
	
	/**
	 * @brief compose a SchedulerSolution starting from the profiles and relation
	 */
	@Override
	public ApplicationSolution finalizeNodeSolution(ApplicationTreeNode solution_node,SolvingSpaceNode solver_node)
	{
		Evolution profiles = null;
		
		// getting the time line from the reasoner
		((DomainManager)timeline.getReasoner()).extractTimeline(timeline);
		
		// extract the EST singleton
		EvolutionExtractionPolicy policy = new EvolutionExtractionPolicy(DefaultEvolutionExtractionProcedure.EST_SINGLETON);

		
		// extract profile
		ElementQuery solution_query = ((DomainManager)timeline.getReasoner()).createElementQuery("SOLUTION");

		// and extract the solution
		
		if(((DomainManager)timeline.getReasoner()).extractSolution(policy) == true) 
		{
			((DomainManager)timeline.getReasoner()).askQuery(solution_query);
			profiles = (Evolution) ((IProblemSolution) solution_query).getValue(timeline);		

			((DomainManager)timeline.getReasoner()).extractSolutionRollBack();
		}
		
		// now we need to extract relations that have been added to the solution
		ArrayList<Relation> relations = ((SchedulingSolution)solver_node.getSolverSpecificKnowledge()).getRelations();
		
		SchedulerSolution sol = new SchedulerSolution(profiles, relations);
		
		return sol;
	}
	
	@Override
	public void initDomainProblem(DomainManager domain, Problem inputProblem)
	{
	}

	@Override
	public void setSchema(Object o)
	{
	}
}
