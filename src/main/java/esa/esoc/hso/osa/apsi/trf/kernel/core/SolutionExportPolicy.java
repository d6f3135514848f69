/*
 * Carries an export mode for a reasoner's solution, FIX, FLEXIBLE or INTERNAL, held as an int in
 * policy, together with the sub-problem elements the export targets.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.core;

import java.util.List;

/**
 * This class defines the concept of a policy to export a solution from a given reasoner
 * to a provided subproblem.
 * 
 *
 */
public class SolutionExportPolicy {
	// Defines the possibility to set the solution as a fix solution
	// (composed only by constant contraints).
	public static int FIX = 0;

	// Defines the possibility to set the solution as a flexible solution
	// (containing also flexible assertions).
	public static int FLEXIBLE = 1;

	// Defines the possibility to bound in the external problem only those elements
	// that where already present in the external sub-problem other than the ones that
	// were solution elements.
	public static int INTERNAL = 2;

	public int policy = 2;

	protected List<Element> sub_problem_elements;

	/**
	 * The no-argument form gives FIX (0), overriding the INTERNAL (2) set by the field
	 * initializer; only the int constructor selects another mode.
	 */
	public SolutionExportPolicy(){
		policy = 0;
	}
	public SolutionExportPolicy(int policy){
		this.policy = policy;
	}

	/**
	 *
	 * @return List<Element>
	 */
	public List<Element> getSubProblemElements() {
		return sub_problem_elements;
	}

	/**
	 *
	 * @param sub_problem_elements List<Element>
	 */
	public void setSubProblemElements(List<Element> sub_problem_elements) {
		this.sub_problem_elements = sub_problem_elements;
	}
}
