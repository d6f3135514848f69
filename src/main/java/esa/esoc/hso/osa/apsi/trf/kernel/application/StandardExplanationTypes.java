package esa.esoc.hso.osa.apsi.trf.kernel.application;

/**
 * The standard types of <code>Explanation</code> defined by the framework.
 */
public enum StandardExplanationTypes implements IExplanationType
{
	/**
	 * This type is used to denote explanations related to a failed solving step.
	 */
	SOLVING,
	/**
	 * This type is used to denote explanations related to a failed solution extraction step.
	 */
	SOLUTION_EXTRACTION
}
