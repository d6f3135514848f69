/*
 * Records why a step failed: either a list of solver explanations tagged SOLVING, or a bare type
 * tag with an empty list. toString prints the tag name for SOLUTION_EXTRACTION and the list
 * contents otherwise.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.application;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverExplanation;

import java.util.ArrayList;

/**
 * The <code>Explanation</code> class describes a failure. There are two possible types of
 * <code>Explanations</code>. The first one records the <code>SolverExplanation</code>s of a
 * failed solving step. The other type of explanation is related to a failure happened
 * during the solution extraction step.
 */
public class Explanation 
{
	/**
	 * Starts as an empty list, which the type-only constructor keeps, so toString prints "[]" for
	 * a custom type rather than failing.
	 */
	ArrayList<SolverExplanation> solver_explanation = new ArrayList<SolverExplanation>();
	IExplanationType type;
	
	/**
	 * Creates a <code>Explanation</code> of the type
	 * <code>StandardExplanationTypes.SOLVING</code>
	 * @param solver_explanation the <code>SolverExplanation</code>s describing the failure
	 */
	public Explanation(ArrayList<SolverExplanation> solver_explanation)	{
		this.solver_explanation = solver_explanation;
		this.type = StandardExplanationTypes.SOLVING;
	}
	
	/**
	 * Creates an <code>Explanation</code> of a specific type
	 * @param type the <code>IExplanationType</code> of the explanation
	 */
	public Explanation(IExplanationType type) {
		this.type = type;
	}
	
	@Override
	public String toString()
	{
		// Identity comparison works because enum constants are singletons.
		if (type == StandardExplanationTypes.SOLUTION_EXTRACTION)
			return new String("SOLUTION_EXTRACTION"); 
		return solver_explanation.toString();
		
	}
}
