package esa.esoc.hso.osa.apsi.solvers.domaintheoryunfolder;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;

import java.util.ArrayList;
import java.util.List;

/**
 * Problem of the multi-decision {@link DomainTheoryUnfolder}: a set of decisions to support
 * at once (by adding and expanding them through the synchronizations of the domain theory,
 * or by unifying them with decisions already in the plan), the relations that stand on
 * them, and the decisions that must be added or must be unified.
 */
public class DomainTheoryUnfolderProblem extends SolverProblem {

	/** the decisions to support */
	List<ComponentDecision> decisions = null;

	/** the relations existing on the decisions to support */
	List<Relation> relations_existing_on_decisions = null;

	/** the decisions that must be added (and expanded), never unified */
	public List<ComponentDecision> must_add = new ArrayList<ComponentDecision>();

	/** the decisions that must be unified with decisions in the plan */
	public List<ComponentDecision> must_unify = new ArrayList<ComponentDecision>();

	/**
	 * The solver changes the relation list while it postpones unifications, so both lists
	 * are copied and the caller's lists stay as they are.
	 *
	 * @param decisions the decisions to support
	 * @param relations_existing_on_decisions the relations existing on them
	 */
	public DomainTheoryUnfolderProblem(List<ComponentDecision> decisions, List<Relation> relations_existing_on_decisions) {
		this.decisions = new ArrayList<ComponentDecision>(decisions);
		this.relations_existing_on_decisions = new ArrayList<Relation>();
		if (relations_existing_on_decisions != null)
			this.relations_existing_on_decisions.addAll(relations_existing_on_decisions);
	}

	@Override
	public String toString() {
		String ret = new String("Multi-Decision Unfolder Problem: \n");

		ret = ret + "Decisions to Support: \n";
		for (ComponentDecision cd : decisions)
			ret = ret + "\t" + cd.toShortString() + "\n";

		if (!relations_existing_on_decisions.isEmpty()) {
			ret = ret + "Relations on the decisions: \n";
			for (Relation r : relations_existing_on_decisions)
				ret = ret + "\t" + r.toShortString() + "\n";
		}
		if (must_add != null && !must_add.isEmpty()) {
			ret = ret + "Must add: { ";
			for (ComponentDecision cd : must_add)
				ret = ret + cd.getSuperId() + " ";
			ret = ret + "}\n";
		}
		if (must_unify != null && !must_unify.isEmpty()) {
			ret = ret + "Must unify: { ";
			for (ComponentDecision cd : must_unify)
				ret = ret + cd.getSuperId() + " ";
			ret = ret + "}\n";
		}
		return ret;
	}
}
