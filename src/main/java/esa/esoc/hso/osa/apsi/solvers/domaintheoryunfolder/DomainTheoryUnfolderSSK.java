package esa.esoc.hso.osa.apsi.solvers.domaintheoryunfolder;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;

import java.util.List;

/**
 * Solver specific knowledge the multi-decision {@link DomainTheoryUnfolder} leaves on a node
 * it found inconsistent: why it failed and on which decisions.
 */
public class DomainTheoryUnfolderSSK extends SolverSpecificKnowledge {

	// Failure explanations.
	/** a decision is declared both as must-add and as must-unify */
	public static final int INCONGRUENT_MUST_ADD_MUST_UNIFY_DECLARATION = 100;
	/** a decision that must be unified has no decision to unify with */
	public static final int MUST_UNIFY_NOT_UNIFIABLE = 101;
	/** a unification postponed for the lookahead levels still has no decision to unify with */
	public static final int POSTPONED_UNIFICATION_FAILURE = 102;
	/** no combination of unifications and expansions supports all the decisions */
	public static final int EMPTY_SET_OF_COMBINED_OPTIONS = 103;

	/** the failure explanation */
	int failure_explanation = -1;

	/** the decision the failure is about (single decision failures) */
	ComponentDecision decision = null;

	/** the expansion options tried (combined options failure) */
	List<List<ComponentDecision>> to_expand = null;

	/** the unification options tried (combined options failure) */
	List<List<ComponentDecision>> to_unify = null;

	/** the relations on the decisions (combined options failure) */
	List<Relation> relations = null;

	/**
	 * Failure about one decision.
	 * @param failure_explanation the failure explanation
	 * @param decision the decision
	 */
	public DomainTheoryUnfolderSSK(int failure_explanation, ComponentDecision decision) {
		this.failure_explanation = failure_explanation;
		this.decision = decision;
	}

	/**
	 * Failure of every combination of options.
	 * @param failure_explanation the failure explanation
	 * @param to_expand the decisions to expand of each option
	 * @param to_unify the decisions to unify of each option
	 * @param relations the relations on the decisions
	 */
	public DomainTheoryUnfolderSSK(int failure_explanation, List<List<ComponentDecision>> to_expand,
			List<List<ComponentDecision>> to_unify, List<Relation> relations) {
		this.failure_explanation = failure_explanation;
		this.to_expand = to_expand;
		this.to_unify = to_unify;
		this.relations = relations;
	}

	@Override
	public String getShortRepresentation() {
		if (failure_explanation == INCONGRUENT_MUST_ADD_MUST_UNIFY_DECLARATION)
			return "Decision declared both to add and to unify: " + decision.toShortString();
		if (failure_explanation == MUST_UNIFY_NOT_UNIFIABLE)
			return "Decision to unify is not unifiable: " + decision.toShortString();
		if (failure_explanation == POSTPONED_UNIFICATION_FAILURE)
			return "Postponed unification failed: " + decision.toShortString();
		if (failure_explanation == EMPTY_SET_OF_COMBINED_OPTIONS)
			return "Empty set of combined options (neither unification nor expansion applies).";
		return "<NONE>";
	}

	@Override
	public String toString() {
		String ret = new String("Domain Theory Multi-Decision Unfolder SSK:\n" + getShortRepresentation());
		if (to_expand != null) {
			for (int i = 0; i < to_expand.size(); i++) {
				ret = ret + "\n\tOption " + i + ": expand { ";
				for (ComponentDecision cd : to_expand.get(i))
					ret = ret + cd.getSuperId() + " ";
				ret = ret + "} unify { ";
				if (to_unify != null && i < to_unify.size())
					for (ComponentDecision cd : to_unify.get(i))
						ret = ret + cd.getSuperId() + " ";
				ret = ret + "}";
			}
		}
		if (relations != null && !relations.isEmpty()) {
			ret = ret + "\n\tRelations: { ";
			for (Relation r : relations)
				ret = ret + r.getSuperId() + " ";
			ret = ret + "}";
		}
		return ret;
	}
}
