package esa.esoc.hso.osa.apsi.application.plannersinglejustification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esa.esoc.hso.osa.apsi.application.planner.StaticPlan;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;

import java.util.List;

import org.junit.Test;

/**
 * The sequence planner from a problem file: its one unfolder step justifies the first goal,
 * which the scheduling places after the shortest warm-up, and creates the decision its
 * synchronization requires; the relations of the plan join decisions of the plan only.
 */
public class SequencePlannerTest {

	@Test
	public void unfoldsTheGoalOnce() throws Exception {
		SequencePlanner planner = new SequencePlanner(StaticPlan.file("/planner/camera_single_shot.pdl"));

		List<ApplicationSolution> solutions = planner.solve();

		assertEquals(1, solutions.size());
		StaticPlan.Decision shoot = new StaticPlan(planner, solutions.get(0)).get("Camera.mode", "Shoot(3)");
		// idle until 10, then a warm-up of at least 5
		assertTrue("" + shoot, shoot.start >= 15);
		boolean antenna = false;
		for (ComponentDecision cd : solutions.get(0).getCreated().getNodes())
			antenna |= ((Component) cd.getReasoner()).getName().equals("Antenna");
		assertTrue("" + solutions.get(0).getCreated().getNodes(), antenna);
		// the relations of the second goal, not in the plan, are left out
		DecisionNetwork plan = planner.getDomain().getDecisionNetwork();
		for (Relation r : plan.getEdges())
			for (Assertion a : r.getScope())
				assertTrue(r + " joins " + a, plan.getNodes().contains(a));
	}
}
