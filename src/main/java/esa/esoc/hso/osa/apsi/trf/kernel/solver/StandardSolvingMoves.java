package esa.esoc.hso.osa.apsi.trf.kernel.solver;

/**
 * <p>
 * Class that represents standard solving move types.
 * </p>
 * 
 */
public enum StandardSolvingMoves implements SolvingMoveType {

	/** a recursive move upon the same solving node */
	INTERNAL, 
	/** a move to upgrade a temporarily consistent node to a consistent node */
	CLEAN_UP, 
	/** a move to a solving node outside the initial node */
	EXTERNAL

}
