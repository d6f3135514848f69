/*
 * Checks the branch and bound by running a five-item knapsack through it and comparing the masks
 * it returns with those found by testing all 32 subsets directly. Each run builds a new Knapsack
 * and so a new Pruning. Pruning judges every take or skip choice and keeps the best value reached
 * at a full subset.
 */
package esa.esoc.hso.osa.apsi.application.bandb;

import static org.junit.Assert.assertEquals;

import esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPParameterManager;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.Domain;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolvingTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * A 0/1 knapsack written as a caller of the branch and bound: one solver a tree level takes or
 * skips its item, and the schema drops overweight choices and, with the bound on, those whose
 * optimistic value can't beat the best found so far. Subsets are bit masks of the items.
 */
public class BandBApplicationTest {

	/**
	 * Worked data: the best feasible value is 13, reached by items 1 and 4 (weights 4+6, values
	 * 5+8) or by items 0, 2 and 3 (weights 3+5+2, values 4+6+3).
	 */
	static final int[] WEIGHT = { 3, 4, 5, 2, 6 }, VALUE = { 4, 5, 6, 3, 8 };
	static final int CAPACITY = 10, LAST = WEIGHT.length - 1;

	@Test(timeout = 20000)
	public void theBoundKeepsTheOptimumAmongTheSolutions() {
		int best = 0;
		for (int mask : run(true, ApplicationSolvingTypes.ALL))
			best = Math.max(best, sum(VALUE, mask));
		// The bound can drop solutions, so only the best value is compared, against the maximum
		// over every feasible subset.
		assertEquals(Collections.max(values(feasible())), (Integer) best);
	}

	@Test(timeout = 20000)
	public void withoutTheBoundEveryFeasibleSubsetOnceAndTheFirstAlone() {
		List<Integer> all = run(false, ApplicationSolvingTypes.ALL);
		// Equal size and equal set together mean each feasible mask comes back exactly once. Mask
		// 0 is feasible, so the list is never empty and subList(0, 1) is valid.
		assertEquals(feasible().size(), all.size());
		assertEquals(feasible(), new TreeSet<Integer>(all));
		assertEquals(all.subList(0, 1), run(false, ApplicationSolvingTypes.TO_NEXT_SOLUTION));
	}

	static List<Integer> run(boolean bound, ApplicationSolvingTypes type) {
		ApplicationSolvingParameters parameters = new ApplicationSolvingParameters();
		parameters.solving_type = type;
		parameters.max_number_of_solutions = 0;
		List<Integer> masks = new ArrayList<Integer>();
		for (ApplicationSolution solution : new Knapsack(bound).optimize(parameters))
			masks.add(mask(solution.getSolverNode()));
		return masks;
	}

	static Set<Integer> feasible() {
		Set<Integer> masks = new TreeSet<Integer>();
		for (int mask = 0; mask < 1 << WEIGHT.length; mask++)
			if (sum(WEIGHT, mask) <= CAPACITY)
				masks.add(mask);
		return masks;
	}

	static List<Integer> values(Set<Integer> masks) {
		List<Integer> values = new ArrayList<Integer>();
		for (int mask : masks)
			values.add(sum(VALUE, mask));
		return values;
	}

	static int sum(int[] of, int mask) {
		int sum = 0;
		for (int i = 0; i < of.length; i++)
			if ((mask >> i & 1) == 1)
				sum += of[i];
		return sum;
	}

	/** The items taken above the solver node's level, and its own item if the node takes it. */
	static int mask(SolvingSpaceNode node) {
		ItemSolver solver = (ItemSolver) node.getSolvingNetwork().getSolver();
		// taken holds the choices of the levels above. The node's own choice is known from its
		// label ending in take.
		return solver.taken | (node.getLabel().endsWith("take") ? 1 << solver.item : 0);
	}

	/** Takes or skips one item, given the items taken above. */
	static class ItemSolver extends Solver {
		final int item, taken;

		ItemSolver(int item, int taken) {
			this.item = item;
			this.taken = taken;
		}

		@Override
		public List<SolverSolution> solvingStep(SolvingParameters parameters) {
			List<SolverSolution> choices = new ArrayList<SolverSolution>();
			// Choices are offered only at depth degree 0, so each solver gives just its two
			// choices, both flagged as solutions.
			if (currentStatus.getDepthDegree() == 0)
				for (String label : new String[] { "take", "skip" }) {
					SolverSolution choice = new SolverSolution(label);
					choice.setSolution(true);
					choices.add(choice);
				}
			return choices;
		}
	}

	static class Knapsack extends BandBApplication {

		Knapsack(boolean bound) {
			// The knapsack lives in the solvers' fields, not in this domain, which is why
			// initDomainProblem below is empty.
			super(ItemSolver.class, new Domain(new STPTemporalModule(0L, 1000L, 300), new CSPParameterManager()), null);
			setSchema(new Pruning(this, bound));
			setProblem(new BandBProblem(new SolverProblem()));
		}

		@Override
		public SolverProblem createSolverProblem(ApplicationTreeNode parent, SolvingSpaceNode node, Solver solver) {
			return new SolverProblem();
		}

		@Override
		public void initDomainProblem(DomainManager domain, Problem problem) {
		}

		@Override
		public void setSchema(Object schema) {
		}
	}

	static class Pruning extends BandBSchema {
		final boolean bound;
		/**
		 * evaluateNode sets item, mask and dropped, and the other overrides answer for that last
		 * choice. best starts at -1, so the bound drops nothing before the first full subset.
		 */
		int best = -1, item, mask;
		boolean dropped;

		Pruning(Knapsack application, boolean bound) {
			super(application, ItemSolver.class);
			this.bound = bound;
		}

		@Override
		public void evaluateNode(ApplicationTreeNode node, SolvingSpaceNode choice) {
			item = ((ItemSolver) node.getSolver()).item;
			mask = mask(choice);
			// A choice is dropped when it is overweight, or, with the bound on, when its value
			// plus that of every later item is no more than best. Example: at item 1 with mask
			// 0b01, -1 << 2 adds items 2 to 4, giving 4+6+3+8 = 21. Ties are dropped too.
			dropped = sum(WEIGHT, mask) > CAPACITY || bound && sum(VALUE, mask | -1 << item + 1) <= best;
			if (!dropped && item == LAST)
				best = Math.max(best, sum(VALUE, mask));
		}

		@Override
		public boolean isInconsistent() {
			return dropped;
		}

		@Override
		public boolean isSolution() {
			return item == LAST;
		}

		@Override
		public Solver getInitSolver(ApplicationProblem problem) {
			return new ItemSolver(0, 0);
		}

		@Override
		public List<Solver> getSolvers() {
			List<Solver> next = new ArrayList<Solver>();
			// The next level inherits this choice's mask as its taken items. After LAST no solver
			// follows.
			if (item < LAST)
				next.add(new ItemSolver(item + 1, mask));
			return next;
		}
	}
}
