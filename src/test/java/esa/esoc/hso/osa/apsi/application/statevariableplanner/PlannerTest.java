package esa.esoc.hso.osa.apsi.application.statevariableplanner;

import static org.junit.Assert.assertEquals;

import esa.esoc.hso.osa.apsi.application.planner.StaticPlan;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;

import java.io.File;
import java.util.List;

import org.junit.Test;

/**
 * The state variable planner from a problem file: goal expansion, then completion of the
 * Camera timeline between the facts.
 */
public class PlannerTest {

	@Test
	public void plansTheShotWithWarmUpAndAntenna() throws Exception {
		Planner planner = new Planner(StaticPlan.file("/planner/camera_shoot.pdl"));

		List<ApplicationSolution> solutions = planner.solve();

		assertEquals(1, solutions.size());
		new StaticPlan(planner, solutions.get(0)).assertCameraShootsBetweenTheFacts();
	}

	@Test(expected = IllegalStateException.class)
	public void missingFileIsReported() throws Exception {
		new Planner(new File("target", "no_such_problem.pdl").getPath());
	}
}
