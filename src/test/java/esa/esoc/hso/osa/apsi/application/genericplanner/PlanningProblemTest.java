package esa.esoc.hso.osa.apsi.application.genericplanner;

import java.io.File;

import org.junit.Test;

/**
 * The generic planning problem from a file that cannot be read.
 */
public class PlanningProblemTest {

	@Test(expected = IllegalStateException.class)
	public void missingFileIsReported() {
		new PlanningProblem(new File("target", "no_such_problem.pdl").getPath());
	}
}
