package esa.esoc.hso.osa.apsi.trf.kernel.core;

/**
 * This abstract class defines the concept of a policy to extract a solution from a given reasoner
 * when some conditions are met. One example is when a plan is extracted from a scheduler when all 
 * the flexible assertions of the scheduling reasoner gets grounded, or a flexplant is extracted form 
 * a scheduler when the plan has been completely computed. 
 * 
 *
 */
public abstract class SolutionExtractionPolicy {
}
