package esa.esoc.hso.osa.apsi.solvers.scheduler;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverExplanation;

import java.util.List;

/**
 * Explanation of a move of the {@link PSTScheduler}: either one precedence between two
 * decisions of a resource timeline, or a whole schedule, that is the set of precedence
 * relations a procedure posted in one step.
 */
public class PSTSchedulerMoveExplanation extends SolverExplanation {

	/** move type: one precedence from cd_from to cd_to */
	public static final int PRECEDENCE = 0;

	/** move type: the set of relations posted by a scheduling procedure */
	public static final int SCHEDULE = 1;

	/** the move type ({@link #PRECEDENCE} or {@link #SCHEDULE}) */
	public int move_type;

	/** the decision ordered first (precedence moves) */
	public ComponentDecision cd_from;

	/** the decision ordered second (precedence moves) */
	public ComponentDecision cd_to;

	/** the resource timeline the move levels, if known */
	public Timeline timeline;

	/** the lower bound of the precedence distance (precedence moves) */
	public long lb;

	/** the upper bound of the precedence distance (precedence moves) */
	public long ub;

	/** the relations posted by the move (schedule moves) */
	public List<Relation> relations;

	public PSTSchedulerMoveExplanation(int move_type, ComponentDecision cd_from, ComponentDecision cd_to,
			Timeline timeline, long lb, long ub, List<Relation> relations) {
		this.move_type = move_type;
		this.cd_from = cd_from;
		this.cd_to = cd_to;
		this.timeline = timeline;
		this.lb = lb;
		this.ub = ub;
		this.relations = relations;
	}

	@Override
	public String toString() {
		String s;
		if (move_type == PRECEDENCE) {
			s = cd_from.getLabel() + "[" + cd_from.getSuperId() + "] before " + cd_to.getLabel() + "[" + cd_to.getSuperId()
					+ "] in [" + lb + ", " + ub + "]";
		}
		else {
			s = "Schedule: " + (relations == null ? 0 : relations.size()) + " precedence(s) posted";
			if (relations != null)
				for (Relation r : relations)
					s += "\n\t" + r.toShortString();
		}
		if (timeline != null)
			s += " on " + timeline.getLabel();
		return s;
	}
}
