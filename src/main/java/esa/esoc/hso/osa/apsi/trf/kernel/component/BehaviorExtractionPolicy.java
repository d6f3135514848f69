/*
 * Carries the extraction procedure that Component.extractSolution reads when the temporal module
 * is not yet solved. EST_ALL and EST_SINGLETON lead to an earliest-start temporal solution, and
 * any other procedure leads to a latest-start one.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionExtractionPolicy;

/**
 * The <code>BehaviorExtractionPolicy</code> class is used by the framework to indicate the
 * policy for the solution extraction in case the <code>Component</code>'s <code>TemporalModule</code>
 * is not already solved.
 */

public class BehaviorExtractionPolicy extends SolutionExtractionPolicy
{
	/**
	 * Indicates the actual algorithm to be used for the solution extraction and is chosen among the
	 * possible values of the <code>DefaultBehaviorExtractionProcedure</code> enumeration.
	 */
	public DefaultBehaviorExtractionProcedure policy;
	
	/**
	 * Create a <code>BehaviorExtractionPolicy</code> instance using the default
	 * solution extraction algorithm
	 * <code>DefaultBehaviorExtractionProcedure.EST_SINGLETON</code>.
	 */
	public BehaviorExtractionPolicy()
	{
		// With this default, a temporal module that is not yet solved is fixed at its earliest
		// start times.
		policy = DefaultBehaviorExtractionProcedure.EST_SINGLETON;
	}

	/**
	 * Create a <code>BehaviorExtractionPolicy</code> instance using the given
	 * solution extraction algorithm.
	 * 
	 * @param policy
	 *            the algorithm used for the extraction policy
	 */
	public BehaviorExtractionPolicy( DefaultBehaviorExtractionProcedure policy)
	{
		// Stored as given, with no check, and read directly through the public field.
		this.policy = policy;
	}
}
