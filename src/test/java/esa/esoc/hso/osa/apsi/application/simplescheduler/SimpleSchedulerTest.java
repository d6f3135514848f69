package esa.esoc.hso.osa.apsi.application.simplescheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esa.esoc.hso.osa.apsi.components.resource.reusable.Activity;
import esa.esoc.hso.osa.apsi.components.resource.reusable.ReusableResource;
import esa.esoc.hso.osa.apsi.solvers.scheduler.PSTSchedulerSolvingParameters;
import esa.esoc.hso.osa.apsi.solvers.scheduler.PSTSchedulerSolvingProcedureType;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.io.File;
import java.util.List;

import org.junit.Test;

/**
 * Runs the simple scheduler on a small RCPSP/max problem file and checks the
 * earliest start time schedule it returns.
 */
public class SimpleSchedulerTest {

	private String file(String name) throws Exception {
		return new File(getClass().getResource("/scheduler/" + name).toURI()).getPath();
	}

	private static long est(TemporalModule tm, TimeInstant t) {
		TemporalQuery q = (TemporalQuery) tm.createElementQuery("TIME_POINT_BOUND");
		((IBoundedTemporalQuery) q).setTemporalElement(t);
		tm.askQuery(q);
		return ((IBoundedTemporalQuery) q).getLowerBound();
	}

	/**
	 * Solves the file and returns the earliest start and end of each activity, after checking
	 * that no resource timeline is over-allocated at the start of any activity.
	 */
	private long[][] schedule(String name) throws Exception {
		SimpleScheduler scheduler = new SimpleScheduler(file(name));
		List<ApplicationSolution> solutions = scheduler.solve();
		assertEquals(1, solutions.size());
		assertFalse(((SchedulerSolution) solutions.get(0)).precedence_constraints.isEmpty());

		SchedulerProblem problem = (SchedulerProblem) scheduler.getProblem();
		ReusableResource res = (ReusableResource) problem.resource[0];
		TemporalModule tm = problem.domain.getTemporalModule();
		List<Assertion> acts = res.getAssertions();
		int n = acts.size();
		long[] start = new long[n], end = new long[n];
		for (int i = 0; i < n; i++) {
			TimeInterval ti = (TimeInterval) ((Activity) acts.get(i)).getTemporalElement();
			start[i] = est(tm, ti.getFrom());
			end[i] = est(tm, ti.getTo());
		}
		for (Object e : res.getElements()) {
			Timeline tl = (Timeline) e;
			for (int i = 0; i < n; i++) {
				long level = 0;
				for (int j = 0; j < n; j++)
					if (start[j] <= start[i] && start[i] < end[j])
						level += ((Activity) acts.get(j)).getAmount(tl);
				assertTrue("level " + level + " at " + start[i], level <= res.getCapacity(tl));
			}
		}
		return new long[][] { start, end };
	}

	/**
	 * Act 0 (3 long, uses 1) and Act 1 (2 long, uses 2) both start at 0 on a
	 * resource of capacity 2; Act 2 must start 3 after Act 0. The schedule must
	 * level the resource and keep the time lag.
	 */
	@Test(timeout = 5000)
	public void schedulesWithinCapacity() throws Exception {
		long[] start = schedule("small.sch")[0];
		assertEquals(3, start.length);
		assertTrue(start[2] - start[0] >= 3);
	}

	/**
	 * Two resources; the source gives Act 3 a release of 3 and Act 4 a deadline of 20 on its
	 * start (an arc back to the source). Both bounds, the lags and the capacities must hold.
	 */
	@Test(timeout = 5000)
	public void keepsReleaseAndDeadline() throws Exception {
		long[] start = schedule("release_deadline.sch")[0];
		assertTrue("release " + start[3], start[3] >= 3);
		assertTrue("deadline " + start[4], start[4] <= 20);
		// Act 3 starts 2 to 6 after Act 0
		assertTrue(start[3] - start[0] >= 2 && start[3] - start[0] <= 6);
	}

	/**
	 * SP_PCP levels binary resources only: on the capacity 2 resource it gives up, and the
	 * scheduler reports no solution instead of failing.
	 */
	@Test(timeout = 5000)
	public void pairwiseProcedureRefusesMultiCapacityResource() throws Exception {
		SchedulerProblem problem = new SchedulerProblem(file("small.sch"));
		SimpleScheduler scheduler = new SimpleScheduler();
		scheduler.setSolvingParameters(new PSTSchedulerSolvingParameters(PSTSchedulerSolvingProcedureType.SP_PCP, problem.resource[0]));
		scheduler.setProblem(problem);
		assertTrue(scheduler.solve().isEmpty());
	}
}
