package esa.esoc.hso.osa.apsi.solvers.scheduler;

import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;

import java.util.ArrayList;

/**
 * Outcome of a scheduling procedure: whether it failed, the makespan it reached and the
 * precedence relations it posted. It is also attached to the solution nodes of the
 * {@link PSTScheduler} as their solver specific knowledge.
 */
public class SchedulingSolution extends SolverSpecificKnowledge {

	/** true when the procedure could not level the resource */
	private boolean failure;

	/** the makespan of the schedule */
	private long mk;

	/** the precedence relations posted by the procedure (null on failure) */
	private ArrayList<Relation> relations;

	/**
	 * @param failure true when the procedure failed
	 * @param mk the makespan of the schedule
	 * @param relations the precedence relations posted
	 */
	public SchedulingSolution(boolean failure, long mk, ArrayList<Relation> relations) {
		this.failure = failure;
		this.mk = mk;
		this.relations = relations;
	}

	public boolean isFailure() {
		return failure;
	}

	public long getMK() {
		return mk;
	}

	public ArrayList<Relation> getRelations() {
		return relations;
	}

	@Override
	public String getShortRepresentation() {
		if (failure)
			return "Scheduling failure";
		return "Makespan " + mk + ", " + (relations == null ? 0 : relations.size()) + " relation(s)";
	}

	@Override
	public String toString() {
		String s = "Scheduling Solution: " + getShortRepresentation();
		if (relations != null)
			for (Relation r : relations)
				s += "\n\t" + r.toShortString();
		return s;
	}
}
