package esa.esoc.hso.osa.apsi.solvers.domaintheoryunfolder;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverExplanation;

import java.util.HashMap;
import java.util.Map;

/**
 * Explanation of a move of the multi-decision {@link DomainTheoryUnfolder}: how each decision
 * and each relation of the problem was justified in that move.
 */
public class DomainTheoryUnfolderMoveExplanation extends SolverExplanation {

	/**
	 * How one decision or relation was justified.
	 */
	public static class Justification {
		/** decision or relation added */
		public static final int ADD = 0;
		/** decision added and expanded through a synchronization */
		public static final int ADD_EXPAND = 1;
		/** decision already in the plan, expanded through a synchronization */
		public static final int EXPAND = 2;
		/** decision unified with a decision in the plan */
		public static final int UNIFY = 3;
		/** relation translated onto the unified decisions */
		public static final int TRANSLATE = 4;
		/** relation already implied by the plan */
		public static final int IMPLIED = 5;
		/** decision or relation already in the plan: nothing done */
		public static final int ADDED_DID_NOTHING = 6;
		/** unification postponed to a deeper level */
		public static final int UNIFICATION_POSTPONED = 7;
		/** relation postponed with the unification of its decision */
		public static final int RELATION_POSTPONED = 8;

		/** the action taken */
		public int action = -1;
		/** the id of the synchronization expanded (ADD_EXPAND, EXPAND) */
		public int synchronization_id = -1;
		/** the super id of the decision unified with (UNIFY) */
		public int unificator_id = -1;
		/** the super id of the relation translated into (TRANSLATE) */
		public int relation_translation_id = -1;

		public Justification(int action) {
			this.action = action;
		}

		@Override
		public String toString() {
			switch (action) {
			case ADD: return "Add";
			case ADD_EXPAND: return "Add and expand synchronization Id=" + synchronization_id;
			case EXPAND: return "Expand synchronization Id=" + synchronization_id;
			case UNIFY: return "Unify with " + unificator_id;
			case TRANSLATE: return "Translate into " + relation_translation_id;
			case IMPLIED: return "Implied";
			case ADDED_DID_NOTHING: return "Already in";
			case UNIFICATION_POSTPONED: return "Unification postponed";
			case RELATION_POSTPONED: return "Relation postponed";
			default: return "None";
			}
		}
	}

	/** the domain, to name the entities the justifications refer to */
	DomainManager domain;

	/** the justification of each decision */
	public Map<ComponentDecision, Justification> justification_map = new HashMap<ComponentDecision, Justification>();

	/** the justification of each relation */
	public Map<Relation, Justification> rel_justification_map = new HashMap<Relation, Justification>();

	public DomainTheoryUnfolderMoveExplanation(DomainManager domain) {
		this.domain = domain;
	}

	private String name(int super_id) {
		ReasonerEntity e = domain == null ? null : domain.getEntity(super_id);
		return e == null ? String.valueOf(super_id) : e.toShortString();
	}

	@Override
	public String toString() {
		String ret = new String();
		if (justification_map != null)
			for (ComponentDecision cd : justification_map.keySet()) {
				Justification j = justification_map.get(cd);
				ret = ret + cd.toShortString() + ": " + j;
				if (j.action == Justification.UNIFY)
					ret = ret + " (" + name(j.unificator_id) + ")";
				ret = ret + "\n";
			}
		if (rel_justification_map != null)
			for (Relation r : rel_justification_map.keySet()) {
				Justification j = rel_justification_map.get(r);
				ret = ret + r.toShortString() + ": " + j;
				if (j.action == Justification.TRANSLATE)
					ret = ret + " (" + name(j.relation_translation_id) + ")";
				ret = ret + "\n";
			}
		return ret;
	}
}
