/*
 * Runs the planners on problem files from the test resources. Each test checks how many solutions
 * solve returns and, through StaticPlan, the times of the decisions in the chosen plan.
 */
package esa.esoc.hso.osa.apsi.application.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esa.esoc.hso.osa.apsi.ddlparser.DDLCompiler;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The planner from a problem file: goal expansion through the synchronizations, completion of
 * the timelines tagged COMPLETE, and a goal that no plan reaches.
 */
public class PlannerTest {

	@Test
	public void plansTheShotWithWarmUpAndAntenna() throws Exception {
		Planner planner = new Planner(StaticPlan.file("/planner/camera_shoot.pdl"));
		assertTrue(planner.hasConsistentProblem());

		List<ApplicationSolution> solutions = planner.solve();

		assertEquals(1, solutions.size());
		// The solution's PDL text must name the shot with its argument 3 before the decision times
		// are checked.
		assertTrue(((PlannerSolution) solutions.get(0)).getPDLDescription().contains("Camera.mode.Shoot(3)"));
		new StaticPlan(planner, solutions.get(0)).assertCameraShootsBetweenTheFacts();
	}

	@Test
	public void plansTheShotWhenInitialisedWithAConfiguration() throws Exception {
		DDLCompiler compiler = new DDLCompiler(StaticPlan.file("/planner/camera_shoot.pdl"));
		Planner planner = new Planner();
		// The same file is compiled here into a domain and a problem and passed with an empty
		// configuration list. It must give the same plan as the file constructor.
		planner.initDomainProblemConfiguration(compiler.compileDomain(), compiler.importProblem(), new ArrayList<Object[]>());
		assertTrue(planner.hasConsistentProblem());

		List<ApplicationSolution> solutions = planner.solve();

		assertEquals(1, solutions.size());
		new StaticPlan(planner, solutions.get(0)).assertCameraShootsBetweenTheFacts();
	}

	@Test
	public void goalAgainstTheSynchronizationHasNoSolution() throws Exception {
		Planner planner = new Planner(StaticPlan.file("/planner/camera_overexposed.pdl"));
		assertTrue(planner.hasConsistentProblem());

		// The problem passes the consistency check, yet solve returns an empty list, so
		// consistency alone does not reveal this goal.
		assertTrue(planner.solve().isEmpty());
	}
}
