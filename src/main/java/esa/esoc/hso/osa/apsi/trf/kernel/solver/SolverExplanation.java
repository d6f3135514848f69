package esa.esoc.hso.osa.apsi.trf.kernel.solver;

/**
 * <p>
 * Class that represents an explanation for a move.
 * </p>
 */
abstract public class SolverExplanation {

    /** the id of the source node */
    public int from_node_id = -1;

    /** the id of the destination node */
    public int to_node_id = -1;

}
