package esa.esoc.hso.osa.apsi.trf.builder;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IReasonerType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic abstract class for reasoner builder constructors.
 * The abstract class defines abstract methods for the
 * two-level factory objects which then (within their implementation)
 * provide the specific builders to be used.
 *
 */
public abstract class ReasonerBuilder {
	protected IReasonerType type = null;
	protected static Logger log = LoggerFactory.getLogger(ReasonerBuilder.class);

	/**
	 * Build a new reasoner object starting from a builder data object.
	 * 
	 *  All the information needed to recreate a module is then enclosed within
	 *  the given builder data object
	 * 
	 * @param builder_data the builder data object.
	 * @return a reasoner object.
	 */
	public abstract Reasoner createModule(ReasonerBuilderData builder_data);

	/**
	 * Create a new builder data object, which is a descriptive (and hence portable) structure
	 * for a generic {@link Reasoner} object.
	 * Additional specific information are included into a builder data object depending on the
	 * specific {@link Reasoner} type.
	 * 
	 * Some modules need some information "after" the creation of the builder data, which are here
	 * specified as a meta-information-object (usually a string depending on the module type).
	 * 
	 * @param r module for whom the builder data need to be created.
	 * @param module_identifier user defined data needed by the specific builder to gather
	 * 	information not included in the framework.
	 * @return a reasoner builder data object which describes the given reasoner, according to the
	 * 	specified parameters.
	 */
	public abstract ReasonerBuilderData createBuilderData(Reasoner r, Object module_identifier);

	/**
	 * Create a new problem associated to a given reasoner
	 * starting from a reasoner problem builder data
	 * (which is the data structure used to create a new reasoner portably).
	 * 
	 * Depending on the reasoner problem type, some additional data is needed:
	 * the matching data is converted within the code into module-specific data.
	 * 
	 * @param problem_builder_data problem builder data.
	 * @param r module referenced by the problem to create.
	 * @param matching matching data (if needed).
	 * @return the problem newly created.
	 */
	public abstract Problem createProblem(ReasonerProblemBuilderData problem_builder_data, Reasoner r, Object matching);
	
	/**
	 * Creates a problem builder data from an existing problem. The problem builder data is
	 * a duplicate (up to a matching function) of problem's parameters to be used for the creation
	 * of analogous problems, when they are needed to be sent distributedly to a different JVM.
	 * 
	 * Depending on the module type referenced by the problem, some additional data is needed
	 * (usually referred to reference time scales).
	 * In order to use a unique method interface for different problem types, this method uses
	 * the implied knowledge of the referenced module types, which then should be previously accessed
	 * in order to maintain consistency. For these purpose, {@link Object} types are used.
	 * 
	 * @param p problem.
	 * @param obj_p_ref module referenced by the problem.
	 * @return the reasoner problem builder data.
	 */
	public abstract ReasonerProblemBuilderData createProblemBuilderData(Problem p, Object obj_p_ref);

	/**
	 * Translate a given reasoner entity to a string containing
	 * a PDL problem definition.
	 * Every implementation
	 * of this method finally provides a descriptive
	 * initialize to be declared to the the different entities of this
	 * reasoner. Needed for models referring to different fundamental time units
	 * and ordinary representation requirements.
	 * Some entities uses primitives as a matter of representation
	 * issues (e.g. reusable resources used an Integer timelines):
	 * in order to provide a safe read by a common PDL solver
	 * it is completed with a proper basic initialization
	 * independently from the initialization of the single
	 * policies for uninitialized timelines. 
	 * Returns also eventual information to be provide up to the other modules.
	 * 
	 * @param entity entity to translate.
	 * @param instantiate_constants flag to identify variables
	 * 	that will be instantiated by means of quantitative solvers.
	 * @param grounded a set of variables' ids which are instantiated 
	 * 	as constant components when extracting specific temporal association or objects,
	 * 	supposed to be constant in their state during the final sequence
	 * @return string describing the given module readably by a PDL compatible solver.
	 */
	public abstract String toPDLStatement(ReasonerEntity entity, boolean instantiate_constants, List<Integer> grounded);

	/**
	 * Get the reasoner enumeration type implemented by the builder.
	 * @return the reasoner type.
	 */
	public IReasonerType getType() {return type;};

	/**
	 * Set the reasoner enumeration type implemented by the builder.
	 * @param newVal the reasoner type.
	 */
	public void setType(IReasonerType newVal) {type = newVal;};
}
