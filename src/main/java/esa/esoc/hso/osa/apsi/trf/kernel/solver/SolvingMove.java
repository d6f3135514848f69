/*
 * Represents one edge of the solving network: a move of some type from a source SolvingSpaceNode
 * to a destination node, with the explanations for it. setFrom and setTo also write the node ids
 * into every attached explanation, so explanations must be attached before those setters run if
 * they are to carry the ids. setFrom also rebinds the move to the source node's network.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.solver;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Class that represents a solving move in the solving space network.
 * </p>
 * 
 */
public class SolvingMove {

	protected SolvingMoveType type = null;

	protected SolvingSpaceNode from;

	protected SolvingSpaceNode to;

	protected List<SolverExplanation> explanation;

	protected SolvingNetwork network;

	/**
	 * @param network
	 *            the solving network that contains the move
	 * @param expl
	 *            the explanation of this move
	 */
	public SolvingMove(SolvingNetwork network, SolverExplanation expl) {
		this.network = network;
		this.explanation = new ArrayList<SolverExplanation>();
		explanation.add(expl);
	}

	/**
	 * @param network
	 *            the solving network that contains the move
	 * @param expl
	 *            the explanation of this move
	 */
	public SolvingMove(SolvingNetwork network, List<SolverExplanation> expl) {
		this.network = network;
		// The list is stored as given, so the caller and the move share it, and the id stamping in
		// setFrom and setTo writes into the caller's explanation objects. A null list leaves
		// explanation null; setFrom and setTo tolerate that, but setExplanation throws
		// NullPointerException.
		this.explanation = expl;
	}

	/**
	 * @return the type of solving move
	 */
	public SolvingMoveType getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type of solving move
	 */
	public void setType(SolvingMoveType type) {
		this.type = type;
	}

	/**
	 * @return the source node of this move
	 */
	public SolvingSpaceNode getFrom() {
		return from;
	}

	/**
	 * @param from
	 *            the source node of this move
	 */
	public void setFrom(SolvingSpaceNode from) {
		this.from = from;

		// The source node must be non-null, or this throws NullPointerException. The move's
		// network is taken from the node, replacing the one given to the constructor.
		this.network = from.getSolvingNetwork();

		if (explanation != null)
			for (SolverExplanation exp : explanation)
				exp.from_node_id = this.from.getId();
	}

	/**
	 * @return the destination node of this move
	 */
	public SolvingSpaceNode getTo() {
		return to;
	}

	/**
	 * @param to
	 *            the destination node of this move
	 */
	public void setTo(SolvingSpaceNode to) {
		this.to = to;
		if (explanation != null)
			for (SolverExplanation exp : explanation)
				exp.to_node_id = this.to.getId();
	}

	/**
	 * @return the explanation of this move
	 */
	public List<SolverExplanation> getExplanation() {
		return explanation;
	}

	/**
	 * @param explanation
	 *            the explanation of this move
	 */
	public void setExplanation(SolverExplanation explanation) {
		this.explanation.clear();
		this.explanation.add(explanation);
	}

	/**
	 * @param explanation
	 *            the explanation of this move
	 */
	public void setExplanation(ArrayList<SolverExplanation> explanation) {
		// The list is cleared before copying, so passing this move's own list leaves it empty.
		this.explanation.clear();
		this.explanation.addAll(explanation);
	}

}
