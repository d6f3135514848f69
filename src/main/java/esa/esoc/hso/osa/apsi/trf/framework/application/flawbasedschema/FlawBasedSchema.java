package esa.esoc.hso.osa.apsi.trf.framework.application.flawbasedschema;

import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSchema;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawCollection;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Schema of a flaw based application. At the root and after each solver solution it
 * collects the flaws of the plan (the application specific ones, those of the default
 * domain timeline and those of its extracted timelines), rates them with the flaw
 * priorities, and picks the flaw with the lowest priority value as the next flaw to solve,
 * with the solvers the solver maps give for it.
 * <p>
 * A flaw class mapped to <code>null</code> has no solver: such a flaw makes the node
 * inconsistent. A flaw that no map names (or whose reasoner no map names) is ignored and
 * kept among the residual flaws. A node with no flaw left to solve is a solution.
 * <p>
 * The solver maps, from the most to the least specific:
 * <ul>
 * <li>{@link #mapTR}: flaw class, then timeline of the flaw, then solvers</li>
 * <li>{@link #mapRR}: flaw class, then reasoner of the flaw, then solvers</li>
 * <li>{@link #mapSR} and {@link #mapSolvers}: flaw class, then class of the reasoner of the flaw, then solvers</li>
 * <li>{@link #mapFS}: flaw class, then solvers</li>
 * </ul>
 */
public class FlawBasedSchema extends ApplicationSchema {

	/**
	 * Solvers for a flaw class and the class of the reasoner of the flaw, as the schemas set them
	 */
	public Map<Class<? extends Flaw>, Map<Class<? extends Reasoner>, List<Class<? extends Solver>>>> mapSolvers = null;

	/**
	 * Solvers for a flaw class, whatever the reasoner of the flaw
	 */
	public Map<Class<? extends Flaw>, List<Class<? extends Solver>>> mapFS = null;

	/**
	 * Solvers for a flaw class and the class of the reasoner of the flaw, as a configuration sets them
	 */
	public Map<Class<? extends Flaw>, Map<Class<? extends Reasoner>, List<Class<? extends Solver>>>> mapSR = null;

	/**
	 * Solvers for a flaw class and one reasoner
	 */
	public Map<Class<? extends Flaw>, Map<Reasoner, List<Class<? extends Solver>>>> mapRR = null;

	/**
	 * Solvers for a flaw class and one timeline
	 */
	public Map<Class<? extends Flaw>, Map<Timeline, List<Class<? extends Solver>>>> mapTR = null;

	/**
	 * Priority of each flaw class: the lower the value, the sooner the flaw is solved
	 */
	public Map<Class<? extends Flaw>, Integer> flawPriority = null;

	/**
	 * Timelines whose flaws are collected (all the timelines of the default domain timeline when null)
	 */
	public Timeline[] timeline_to_collect_flaws = null;

	/**
	 * The flaw chosen at the last evaluation, to be solved by the next solvers
	 */
	protected Flaw current_flaw = null;

	/**
	 * Flaws of the last evaluation that no solver is given for
	 */
	public List<Flaw> ignored = new ArrayList<Flaw>();

	/**
	 * Flaws of the last evaluation whose class is mapped to no solver at all
	 */
	protected List<Flaw> conflicts = new ArrayList<Flaw>();

	/**
	 * True when the last evaluation left no flaw to solve
	 */
	protected boolean solution = false;

	/**
	 * True when the last evaluation found a flaw without solver
	 */
	protected boolean inconsistent = false;

	/**
	 * The node of the last evaluation
	 */
	protected ApplicationTreeNode node = null;

	/**
	 * The solver solution of the last evaluation
	 */
	protected SolvingSpaceNode solver_solution = null;

	/**
	 * Constructor of a schema whose application is set later
	 */
	public FlawBasedSchema() {
		super();
	}

	/**
	 * Constructor
	 * @param application the application driven by the schema
	 */
	public FlawBasedSchema(Application application) {
		super(application);
	}

	/**
	 * Constructor with the maps of a configuration
	 * @param application the application driven by the schema
	 * @param solverMap for each flaw class either the list of its solvers, or a map from reasoner
	 * classes to lists of solvers, or null when the flaw has no solver
	 * @param flawPriorities for each flaw class its priority (a number)
	 */
	@SuppressWarnings("unchecked")
	public FlawBasedSchema(Application application, Map<Class<? extends Flaw>, ?> solverMap, Map<Class<? extends Flaw>, ?> flawPriorities) {
		super(application);
		if (solverMap != null) {
			mapSolvers = new HashMap<Class<? extends Flaw>, Map<Class<? extends Reasoner>, List<Class<? extends Solver>>>>();
			mapFS = new HashMap<Class<? extends Flaw>, List<Class<? extends Solver>>>();
			for (Map.Entry<Class<? extends Flaw>, ?> e : solverMap.entrySet()) {
				Object v = e.getValue();
				if (v == null)
					mapSolvers.put(e.getKey(), null);
				else if (v instanceof List)
					mapFS.put(e.getKey(), (List<Class<? extends Solver>>) v);
				else if (v instanceof Class)
					mapFS.put(e.getKey(), new ArrayList<Class<? extends Solver>>(Arrays.asList((Class<? extends Solver>) v)));
				else if (v instanceof Map)
					mapSolvers.put(e.getKey(), (Map<Class<? extends Reasoner>, List<Class<? extends Solver>>>) v);
				else
					throw new IllegalArgumentException("Solvers of " + e.getKey().getName() + " not understood: " + v);
			}
		}
		if (flawPriorities != null) {
			flawPriority = new HashMap<Class<? extends Flaw>, Integer>();
			for (Map.Entry<Class<? extends Flaw>, ?> e : flawPriorities.entrySet()) {
				if (!(e.getValue() instanceof Number))
					throw new IllegalArgumentException("Priority of " + e.getKey().getName() + " is not a number: " + e.getValue());
				flawPriority.put(e.getKey(), ((Number) e.getValue()).intValue());
			}
		}
	}

	/**
	 * @return the flaw chosen at the last evaluation
	 */
	public Flaw getCurrentFlaw() {
		return current_flaw;
	}

	/**
	 * @return the flaws of the last evaluation left without solver
	 */
	public List<Flaw> getResidualFlaws() {
		return ignored;
	}

	/**
	 * The solving parameters to give to a solver the schema creates.
	 * @param solver the solver
	 * @return the parameters, or null to keep the solver's own
	 */
	public SolvingParameters getSolvingParameters(Solver solver) {
		return null;
	}

	/**
	 * Hook to rework the collected flaws (merge, split or drop some) before the choice.
	 * @param generic_flaws all the flaws collected
	 * @return the flaws to choose from
	 */
	public List<Flaw> filterApplicationSpecificFlaws(List<Flaw> generic_flaws) {
		return generic_flaws;
	}

	/**
	 * Hook for the flaws that only the application knows (an agenda of goals, for example).
	 * @param from the node whose solver gave the solution, null at the root
	 * @param node the solver solution, null at the root
	 * @return the application specific flaws (null or empty when none)
	 */
	public List<Flaw> getApplicationSpecificFlaws(ApplicationTreeNode from, SolvingSpaceNode node) {
		return new ArrayList<Flaw>();
	}

	@Override
	public Solver getInitSolver(ApplicationProblem problem) {
		this.node = null;
		this.solver_solution = null;
		chooseFlaw(collectFlaws(null, null));
		if (inconsistent) {
			log.info("[Schema] Inconsistent initial plan: " + conflicts);
			return null;
		}
		List<Solver> solvers = getSolvers();
		if (solvers.isEmpty()) {
			log.info("[Schema] No flaw to solve in the initial plan");
			return null;
		}
		if (solvers.size() > 1)
			log.info("[Schema] Only the first of " + solvers.size() + " solvers starts the search");
		return solvers.get(0);
	}

	@Override
	public void evaluateNode(ApplicationTreeNode node, SolvingSpaceNode solver_solution) {
		this.node = node;
		this.solver_solution = solver_solution;
		chooseFlaw(collectFlaws(node, solver_solution));
	}

	@Override
	public List<Solver> getSolvers() {
		List<Solver> ret = new ArrayList<Solver>();
		if (current_flaw == null)
			return ret;
		List<Class<? extends Solver>> classes = getSolverClasses(current_flaw);
		if (classes == null)
			return ret;
		for (Class<? extends Solver> c : classes) {
			Solver s;
			try {
				s = c.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create the solver " + c.getName(), e);
			}
			s.setDefaultSolvingParameters(getSolvingParameters(s));
			ret.add(s);
		}
		log.debug("[Schema] Flaw to solve: " + current_flaw + " with " + classes);
		return ret;
	}

	@Override
	public boolean isSolution() {
		return solution && !inconsistent;
	}

	@Override
	public boolean isInconsistent() {
		return inconsistent;
	}

	/**
	 * Collects the flaws of the plan: the application specific flaws, those of the default
	 * domain timeline (after an attempt to extract it) and those of its extracted timelines
	 * among {@link #timeline_to_collect_flaws}; then passes them to
	 * {@link #filterApplicationSpecificFlaws(List)}.
	 * @param from the node whose solver gave the solution, null at the root
	 * @param node the solver solution, null at the root
	 * @return the flaws
	 */
	protected List<Flaw> collectFlaws(ApplicationTreeNode from, SolvingSpaceNode node) {
		List<Flaw> ret = new ArrayList<Flaw>();

		List<Flaw> specific = getApplicationSpecificFlaws(from, node);
		if (specific != null)
			ret.addAll(specific);

		DomainManager domain = application.getDomain();
		DomainTimeline mtl = domain.getDefaultDomainTimeline();
		if (mtl != null) {
			List<Timeline> collected = (timeline_to_collect_flaws == null) ? Arrays.asList(mtl.getTimelines())
					: Arrays.asList(timeline_to_collect_flaws);

			domain.extractTimeline(mtl);

			ElementQuery domain_query = domain.createElementQuery("FLAWS_QUERY");
			domain_query.setScope(mtl);
			domain.askQuery(domain_query);
			Flaw[] domain_flaws = ((IFlawCollection) domain_query).getFlaws();
			if (domain_flaws != null)
				for (Flaw f : domain_flaws)
					if (!(f instanceof TimelineFlaw) || collected.contains(((TimelineFlaw) f).getTl()))
						ret.add(f);

			for (Timeline tl : collected) {
				if (!tl.isExtracted())
					continue;
				ElementQuery tl_query = tl.getReasoner().createElementQuery("FLAWS_QUERY");
				tl_query.setScope(tl);
				tl.getReasoner().askQuery(tl_query);
				Flaw[] tl_flaws = ((IFlawCollection) tl_query).getFlaws();
				if (tl_flaws != null)
					for (Flaw f : tl_flaws)
						ret.add(f);
			}
		}
		return filterApplicationSpecificFlaws(ret);
	}

	/**
	 * Sorts the flaws into conflicts, flaws to solve and ignored flaws, and picks the flaw to
	 * solve with the lowest priority value (the first collected among equals).
	 * @param flaws the flaws of the plan
	 */
	protected void chooseFlaw(List<Flaw> flaws) {
		current_flaw = null;
		solution = false;
		inconsistent = false;
		ignored = new ArrayList<Flaw>();
		conflicts = new ArrayList<Flaw>();

		List<Flaw> to_solve = new ArrayList<Flaw>();
		for (Flaw f : flaws) {
			if (isConflict(f))
				conflicts.add(f);
			else if (getSolverClasses(f) != null) {
				Integer p = lookup(flawPriority, f.getClass());
				if (p != null)
					f.setPriorities(p);
				to_solve.add(f);
			}
			else
				ignored.add(f);
		}

		if (!conflicts.isEmpty()) {
			inconsistent = true;
			log.debug("[Schema] Flaws without solver: " + conflicts);
			return;
		}
		if (to_solve.isEmpty()) {
			solution = true;
			return;
		}
		Collections.sort(to_solve);
		current_flaw = to_solve.get(0);
	}

	/**
	 * @param f a flaw
	 * @return true if the most specific class of the flaw named by the flaw class maps is mapped to no solver
	 */
	protected boolean isConflict(Flaw f) {
		return isNullMapped(mapSolvers, f) || isNullMapped(mapSR, f) || isNullMapped(mapFS, f);
	}

	private boolean isNullMapped(Map<Class<? extends Flaw>, ?> map, Flaw f) {
		Class<?> key = findKey(map, f.getClass());
		return key != null && map.get(key) == null;
	}

	/**
	 * The solvers the maps give for a flaw, the most specific map first.
	 * @param f a flaw
	 * @return the solver classes, or null when no map gives any
	 */
	protected List<Class<? extends Solver>> getSolverClasses(Flaw f) {
		Class<? extends Flaw> fc = f.getClass();
		if (f instanceof TimelineFlaw) {
			Map<Timeline, List<Class<? extends Solver>>> by_tl = lookup(mapTR, fc);
			if (by_tl != null && by_tl.get(((TimelineFlaw) f).getTl()) != null)
				return by_tl.get(((TimelineFlaw) f).getTl());
		}
		Map<Reasoner, List<Class<? extends Solver>>> by_r = lookup(mapRR, fc);
		if (by_r != null && by_r.get(f.getReasoner()) != null)
			return by_r.get(f.getReasoner());
		List<Class<? extends Solver>> ret = byReasonerClass(lookup(mapSR, fc), f.getReasoner());
		if (ret != null)
			return ret;
		ret = byReasonerClass(lookup(mapSolvers, fc), f.getReasoner());
		if (ret != null)
			return ret;
		return lookup(mapFS, fc);
	}

	private List<Class<? extends Solver>> byReasonerClass(Map<Class<? extends Reasoner>, List<Class<? extends Solver>>> map, Reasoner r) {
		if (map == null || r == null)
			return null;
		for (Class<?> c = r.getClass(); c != null; c = c.getSuperclass())
			if (map.get(c) != null)
				return map.get(c);
		return null;
	}

	/**
	 * The value of the most specific class of the flaw that the map names.
	 */
	private <V> V lookup(Map<Class<? extends Flaw>, V> map, Class<?> c) {
		Class<?> key = findKey(map, c);
		return key == null ? null : map.get(key);
	}

	private Class<?> findKey(Map<Class<? extends Flaw>, ?> map, Class<?> c) {
		if (map == null)
			return null;
		for (; c != null && Flaw.class.isAssignableFrom(c); c = c.getSuperclass())
			if (map.containsKey(c))
				return c;
		return null;
	}

	@Override
	public String toString() {
		String ret = new String("Flaw Based Application Schema.");
		if (flawPriority != null)
			ret += "\n\tFlaw priorities: " + flawPriority;
		if (mapSolvers != null)
			ret += "\n\tSolvers: " + mapSolvers;
		if (mapFS != null)
			ret += "\n\tSolvers by flaw: " + mapFS;
		if (mapSR != null)
			ret += "\n\tSolvers by reasoner class: " + mapSR;
		if (mapRR != null)
			ret += "\n\tSolvers by reasoner: " + mapRR;
		if (mapTR != null)
			ret += "\n\tSolvers by timeline: " + mapTR;
		ret += "\n\tCurrent flaw: " + current_flaw;
		if (!ignored.isEmpty())
			ret += "\n\tIgnored flaws: " + ignored.size();
		return ret;
	}
}
