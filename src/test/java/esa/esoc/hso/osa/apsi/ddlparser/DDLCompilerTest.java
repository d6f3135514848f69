/*
 * Compiles the camera example with DDLCompiler and checks the components, values, durations,
 * transitions, tags, synchronization and problem decisions it yields. Further tests write small
 * DDL texts into a temporary folder: a syntax error and an unknown value must raise
 * DDLCompileException carrying the right line, and a parameter shared by two goals must turn into
 * a relation. Each test builds its own compiler, and the domain is compiled before the problem is
 * imported except in the last test, which imports the problem directly.
 */
package esa.esoc.hso.osa.apsi.ddlparser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import esa.esoc.hso.osa.apsi.components.resource.reusable.ReusableResource;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DDLSynchronization;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionDomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ddl3 compiler on the camera example of the test resources (a state variable with
 * three values, a renewable resource, one synchronization; a fact and a goal), and its
 * error reports.
 */
public class DDLCompilerTest {

	/**
	 * The JUnit rule gives each test a fresh folder and deletes it after the test, so the files
	 * written here never collide between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String example() throws Exception {
		// Going through toURI and File turns the classpath URL into a plain filesystem path, which
		// is what the compiler constructor takes.
		return new File(getClass().getResource("/ddl/camera.pdl").toURI()).getPath();
	}

	@Test
	public void cameraExampleCompilesToComponentsDecisionsAndTags() throws Exception {
		DDLCompiler compiler = new DDLCompiler(example());
		DomainManager domain = compiler.compileDomain();
		Problem problem = compiler.importProblem();

		assertEquals("Camera_Domain", domain.getName());
		// Two components, Camera and Antenna.
		assertEquals(2, domain.getComponents().length);

		StateVariable camera = (StateVariable) domain.getComponent("Camera");
		assertEquals(3, camera.getAllowedValues().length);
		PredicateSignature idle = camera.getValue("Idle");
		PredicateSignature warmUp = camera.getValue("WarmUp");
		PredicateSignature shoot = camera.getValue("Shoot");
		assertEquals(idle, camera.getDefaultValue());
		// WarmUp lasts between 5 and 10 time units.
		assertEquals(5, camera.getMinimalDuration(warmUp));
		assertEquals(10, camera.getMaximalDuration(warmUp));
		assertEquals(1, camera.getSuccessors(idle).size());
		assertTrue(camera.getSuccessors(idle).contains(warmUp));
		assertEquals(2, camera.getSuccessors(warmUp).size());
		// The Shoot value carries a one-string array as solver-specific knowledge.
		assertArrayEquals(new String[] { "CONSUME_1_5" }, (String[]) camera.getValueSK(shoot));

		ReusableResource antenna = (ReusableResource) domain.getComponent("Antenna");
		assertEquals(1, antenna.getCapacity(antenna.getTimeline("use")));

		// the timeline tag is seen on the symbolic timeline of the domain theory
		Timeline mode = domain.getDomainTheory().getSymbolicTimeline("Camera", "mode");
		// The COMPLETE tag is read back under the DDLCompiler class key from the symbolic timeline
		// held by the domain theory.
		assertArrayEquals(new String[] { "COMPLETE" }, (String[]) mode.getSolverSpecificKnowledge(DDLCompiler.class));

		DecisionDomainTheory theory = (DecisionDomainTheory) domain.getDomainTheory();
		assertEquals(1, theory.getSynchronizations().size());
		DDLSynchronization sync = (DDLSynchronization) theory.getSynchronizations().get(0);
		assertEquals(shoot, ((ValueChoice) sync.getReference()).getPredicate().getSignature());
		List<String> targetTags = new ArrayList<String>();
		// Skips the reference decision and collects the first tag of every other node. The test
		// then expects exactly one target, tagged "!".
		for (ComponentDecision d : sync.getNetwork().getNodes())
			if (d != sync.getReference())
				targetTags.add(((String[]) d.getSolverSpecificKnowledge(DDLCompiler.class))[0]);
		assertEquals(1, targetTags.size());
		assertEquals("!", targetTags.get(0));
		// DURING and ?e <= 8
		assertEquals(2, sync.getConstraints().size());

		// Assertions come in file order: the fact first, then the goal.
		assertEquals(2, problem.getAssertions().size());
		Assertion fact = problem.getAssertions().get(0);
		Assertion goal = problem.getAssertions().get(1);
		assertArrayEquals(new String[] { "FACT" }, (String[]) fact.getSolverSpecificKnowledge(DDLCompiler.class));
		assertArrayEquals(new String[] { "GOAL" }, (String[]) goal.getSolverSpecificKnowledge(DDLCompiler.class));
		assertEquals(idle, ((ValueChoice) fact).getPredicate().getSignature());
		assertEquals(camera.getTimeline("mode"), fact.getScope()[0]);
		// RELEASE, DEADLINE and DURATION of each decision, and f0 BEFORE g0
		assertEquals(7, problem.getMetaAssertions().size());
	}

	@Test
	public void syntaxErrorIsReportedWithItsLine() throws Exception {
		File f = folder.newFile("bad.ddl");
		String text = "DOMAIN D\n{\n\tTEMPORAL_MODULE t = [0, 10], 10;\n\tCOMPONENT X {FLEXIBLE a} : T\n}\n";
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		try {
			new DDLCompiler(f.getPath());
			fail("a missing ';' must be reported");
		} catch (DDLCompileException e) {
			assertEquals(5, e.getLine());
			// The message must carry the file name and the line in name:line: form.
			assertTrue(e.getMessage(), e.getMessage().contains("bad.ddl:5:"));
		}
	}

	@Test
	public void unknownValueOfAProblemDecisionIsReportedWithItsLine() throws Exception {
		File f = folder.newFile("wrong.pdl");
		String text = "INCLUDE \"" + new File(example()).getParentFile().getPath().replace("\\", "/") + "/camera.ddl\";\n"
				+ "PROBLEM P (DOMAIN Camera_Domain)\n{\n"
				+ "\tg0 <GOAL> Camera.mode.Fly();\n}\n";
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		DDLCompiler compiler = new DDLCompiler(f.getPath());
		// The domain compiles without error; the unknown value is only detected while the problem
		// is imported.
		assertNotNull(compiler.compileDomain());
		try {
			compiler.importProblem();
			fail("an unknown value must be reported");
		} catch (DDLCompileException e) {
			assertEquals(4, e.getLine());
			assertTrue(e.getMessage(), e.getMessage().contains("unknown value Fly"));
		}
	}

	@Test
	public void parameterSharedByTwoDecisionsBecomesAnEqualityRelation() throws Exception {
		File f = folder.newFile("shared.pdl");
		// Both goals name the same parameter ?x, and one extra constraint bounds ?x.
		String text = "INCLUDE \"" + new File(example()).getParentFile().getPath().replace("\\", "/") + "/camera.ddl\";\n"
				+ "PROBLEM P (DOMAIN Camera_Domain)\n{\n"
				+ "\tg0 <GOAL> Camera.mode.Shoot(?x);\n"
				+ "\tg1 <GOAL> Camera.mode.Shoot(?x);\n"
				+ "\t?x > 4;\n}\n";
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		// importProblem is called here without compileDomain.
		Problem problem = new DDLCompiler(f.getPath()).importProblem();
		assertEquals(2, problem.getAssertions().size());
		// ?x of g1 equal to ?x of g0, and ?x > 4
		assertEquals(2, problem.getMetaAssertions().size());
		// The meta-assertion at index 1 must have g0, the first decision holding ?x, first in its
		// scope.
		assertEquals(problem.getAssertions().get(0), problem.getMetaAssertions().get(1).getScope()[0]);
	}
}
