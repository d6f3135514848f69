package esa.esoc.hso.osa.apsi.solvers;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.ISolverType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <i>Solver Types</i> link each solver of the library, named by an enumeration, to its class
 * and to the class of its default solving parameters. Solvers set their <code>type</code>
 * to one of these entries.
 */
public enum SolverTypes implements ISolverType
{
	BINARY_SCHEDULER 				("esa.esoc.hso.osa.apsi.solvers.binaryscheduler.BinaryScheduler", 									"esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters"),
	STATE_VARIABLE_SCHEDULER 		("esa.esoc.hso.osa.apsi.solvers.binaryscheduler.StateVariableScheduler", 							"esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters"),
	DOMAIN_THEORY_UNFOLDER 			("esa.esoc.hso.osa.apsi.solvers.domaintheoryunfolder.DomainTheoryUnfolder", 						"esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters"),
	TIMELINE_EXTRACTOR 				("esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor.FlexibleTimelineExtractor", 				"esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor.FlexibleTimelineExtractorSolvingParameters"),
	MAX_FLOW_RESERVOIR 				("esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner.MaxFlowReservoirReasoner", 				"esa.esoc.hso.osa.apsi.solvers.maxflowreservoirreasoner.MaxFlowReservoirReasonerParameters"),
	RESOURCE_ACTIVIY_GENERATOR 		("esa.esoc.hso.osa.apsi.solvers.resourceactivitygenerator.ResourceActivityGenerator", 			"esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters"),
	MULTI_CAPACITY_SCHEDULER 		("esa.esoc.hso.osa.apsi.solvers.scheduler.PSTScheduler", 											"esa.esoc.hso.osa.apsi.solvers.scheduler.PSTSchedulerSolvingParameters"),
	TIMELINE_COMPLETER 				("esa.esoc.hso.osa.apsi.solvers.timelinecompleter.TimelineCompleter", 								"esa.esoc.hso.osa.apsi.solvers.timelinecompleter.TimelineCompleterSolvingParameters");

	private Logger log = LoggerFactory.getLogger(getClass());
	private String class_name = null;
	private String parameters_class_name = null;

	/**
	 * Add a new entry to the enumeration of the solvers.
	 *
	 * @param name the fully qualified name of the solver class
	 * @param parameters_class the fully qualified name of the default solving parameters class
	 */
	private SolverTypes(String name, String parameters_class)
	{
		class_name = name;
		parameters_class_name = parameters_class;
	}

	/**
	 * Retrieves the associated solver class.
	 *
	 * @return the solver class
	 */
	@Override
	public Class<?> getSolverClass()
	{
		return load(class_name);
	}

	/**
	 * Retrieves the class of the default solving parameters of the solver.
	 *
	 * @return the solving parameters class
	 */
	@Override
	public Class<?> getDefaultSolvingParametersClass()
	{
		return load(parameters_class_name);
	}

	private Class<?> load(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			log.error("Framework inizialization exception. Impossible to locate the class " + name + ". Exiting!");
			System.exit(1);
			return null; // unreachable code
		}
	}

	@Override
	public String getName()
	{
		return name();
	}

	@Override
	public String toString()
	{
		return new String(name() + " --> " + class_name + " (Parameters: " + parameters_class_name + ")");
	}
}
