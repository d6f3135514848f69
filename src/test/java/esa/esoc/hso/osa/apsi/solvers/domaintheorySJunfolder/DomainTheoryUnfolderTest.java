/*
 * Hand-builds a domain theory unfolder problem for the second decision of a compiled problem,
 * after adding only the first decision to the domain. The test checks that the search yields no
 * solution, marks its root node inconsistent, and records in the root's solver-specific knowledge
 * that the decision to add is not schedulable. Every synchronization id of the theory goes into
 * mandatory_on_unify, every meta-assertion of the problem becomes a goal bound, and the remaining
 * lists and the map are left empty.
 */
package esa.esoc.hso.osa.apsi.solvers.domaintheorySJunfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esa.esoc.hso.osa.apsi.ddlparser.DDLCompiler;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionDomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Synchronization;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * The unfolder on a goal that can only be unified: its synchronization mandatory on unification.
 */
public class DomainTheoryUnfolderTest {

	/**
	 * The goal cannot be scheduled beside the fact: the unfolder drops adding and unifying alike
	 * and says why it fails.
	 */
	@Test
	public void goalThatCannotBeScheduledFailsWithItsExplanation() throws Exception {
		DDLCompiler compiler = new DDLCompiler(new File(getClass().getResource("/unfolder/busy_twice.pdl").toURI()).getPath());
		DomainManager domain = compiler.compileDomain();
		Problem problem = compiler.importProblem();
		List<Assertion> decisions = problem.getAssertions();
		// Only the first decision is added, so the second one is unfolded against a domain that
		// already holds it.
		assertTrue(domain.addRetract(new Assertion[] { decisions.get(0) }, null));
		ArrayList<Integer> mandatory_on_unify = new ArrayList<Integer>();
		for (Synchronization s : ((DecisionDomainTheory) domain.getDomainTheory()).getSynchronizations())
			mandatory_on_unify.add(s.getId());
		ArrayList<Relation> goal_bounds = new ArrayList<Relation>();
		// Each meta-assertion is cast to Relation; a meta-assertion of another type would throw
		// ClassCastException here.
		for (MetaAssertion r : problem.getMetaAssertions())
			goal_bounds.add((Relation) r);
		DomainTheoryUnfolderProblem unfolding = new DomainTheoryUnfolderProblem((ComponentDecision) decisions.get(1),
				goal_bounds, new ArrayList<Integer>(), mandatory_on_unify,
				new HashMap<Integer, List<PredicateSignature>>(), new ArrayList<Integer>());
		// A fresh, empty decision network is set on the problem before the unfolder is built from
		// it.
		unfolding.setNetwork(new DecisionNetwork());
		DomainTheoryUnfolder unfolder = new DomainTheoryUnfolder(domain, unfolding);
		// Solving parameters are set before solve is called.
		unfolder.setDefaultSolvingParameters(new DomainTheoryUnfolderSolvingParameters());

		// An empty result alone would not show why the search failed. The two checks below tie the
		// failure to the root node and to its schedulability explanation.
		assertTrue(unfolder.solve().isEmpty());
		assertTrue(unfolder.getRootNode().isInconsistent());
		assertEquals(DomainTheoryUnfolderSSK.DECISION_TO_ADD_NOT_SCHEDULABLE,
				((DomainTheoryUnfolderSSK) unfolder.getRootNode().getSolverSpecificKnowledge()).failure_explanation);
	}
}
