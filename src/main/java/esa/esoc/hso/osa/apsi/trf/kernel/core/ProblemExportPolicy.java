package esa.esoc.hso.osa.apsi.trf.kernel.core;

import java.util.List;

public class ProblemExportPolicy {
	// by default the policy is only related to active reasoner entities
	public static int ACTIVE = 0;

	// if this is selected everything is available
	public static int ALL = 1;

	// only theory objects are exported (not active ones)
	public static int THEORY = 2;

	// export policy for subproblems that have sub elements
	public static int SUBPROBLEM_TOTAL = 3;
	
	// export only theory compoents concerning subproblems elements
	public static int SUBPROBLEM_THEORY = 4;
	
	// export only active compoents concerning subproblems elements
	public static int SUBPROBLEM_ACTIVE = 5;
	
	public static int INTERNAL_ACTIVE = 10;
	public static int INTERNAL_ALL = 11;
	public static int INTERNAL_THEORY = 12;
	
	// export policy for subproblems that have sub elements
	public static int INTERNAL_SUBPROBLEM_TOTAL = 13;
	
	// export only theory compoents concerning subproblems elements
	public static int INTERNAL_SUBPROBLEM_THEORY = 14;
	
	// export only active compoents concerning subproblems elements
	public static int INTERNAL_SUBPROBLEM_ACTIVE = 15;
	
	/**
	 * The current export policy
	 */
	public int policy = 0;
	
	
	protected List<Element> sub_problem_elements;
	protected List<Assertion> sub_problem_assertions;
	protected List<MetaAssertion> sub_problem_meta_assertions;
	
	/**
	 * Creates a new problem export with default policy (ACTIVE).
	 */
	public ProblemExportPolicy()
	{
		this.policy = 0;
	}
	
	/**
	 * Creates a new problem export with the policy selected
	 */
	public ProblemExportPolicy(int policy)
	{
		this.policy = policy;		
	}

	public List<Element> getSubProblemElements() {
		return sub_problem_elements;
	}

	public void setSubProblemElements(List<Element> sub_problem_elements) {
		this.sub_problem_elements = sub_problem_elements;
	}

	public List<Assertion> getSubProblemAssertions() {
		return sub_problem_assertions;
	}

	public void setSubProblemAssertions(List<Assertion> sub_problem_assertions) {
		this.sub_problem_assertions = sub_problem_assertions;
	}

	public List<MetaAssertion> getSubProblemMetaAssertions() {
		return sub_problem_meta_assertions;
	}

	public void setSubProblemMetaAssertions(
			List<MetaAssertion> sub_problem_meta_assertions) {
		this.sub_problem_meta_assertions = sub_problem_meta_assertions;
	}
	
	/**
	 * Sets the Elements, Assertions and Meta Assertions to be exported with this export policy
	 * 
	 * @param sub_problem_entities
	 */
	public void setSubProblemEntities(Problem sub_problem_entities)
	{
		sub_problem_elements = sub_problem_entities.elements;
		sub_problem_assertions = sub_problem_entities.assertions;
		sub_problem_meta_assertions = sub_problem_entities.meta_assertions;
	}
}
