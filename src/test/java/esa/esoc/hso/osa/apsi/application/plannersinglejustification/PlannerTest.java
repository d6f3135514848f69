package esa.esoc.hso.osa.apsi.application.plannersinglejustification;

import static org.junit.Assert.assertEquals;

import esa.esoc.hso.osa.apsi.application.planner.StaticPlan;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;

import java.util.List;

import org.junit.Test;

/**
 * The single-justification planner from a problem file: the goals, chained to the facts, are
 * justified one by one (the shot through its synchronization with the antenna); a goal that
 * no plan reaches leaves no plan.
 */
public class PlannerTest {

	@Test
	public void plansTheChainedGoalsWithAntenna() throws Exception {
		Planner planner = new Planner(StaticPlan.file("/planner/camera_shoot_chain.pdl"));

		List<ApplicationSolution> solutions = planner.solve();

		assertEquals(1, solutions.size());
		new StaticPlan(planner, solutions.get(0)).assertCameraShootsBetweenTheFacts();
	}

	/**
	 * The first shot is justified and scheduled between the facts, the second fails: the planner
	 * goes back to its root, retracting what the root solver scheduled, and ends with no plan.
	 */
	@Test(timeout = 60000)
	public void endsWithNoPlanWhenASecondShotFails() throws Exception {
		Planner planner = new Planner(StaticPlan.file("/planner/camera_two_shots.pdl"));

		assertEquals(0, planner.solve().size());
	}
}
