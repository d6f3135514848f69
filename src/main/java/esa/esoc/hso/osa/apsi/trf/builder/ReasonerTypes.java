/*
 * Lists the reasoner types the framework knows, pairing each reasoner class name with the name of
 * the builder class that creates it. FrameworkBuilder.createBuilder scans these constants by
 * getName and builds the class from getBuilderClass through its no-argument constructor. Names are
 * kept as strings and resolved with Class.forName on each call, so a missing class shows up only
 * at lookup time, and then stops the process.
 */
package esa.esoc.hso.osa.apsi.trf.builder;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IReasonerType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

/**
 * This enumeration is coded to store the current reasoner types,
 * which need to be implemented in the builder package to allow for their
 * maneagement.
 * 
 */
public enum ReasonerTypes implements IReasonerType {
	// In order to conform with the framework internal functionalities,
	// programmer should add to this enumeration modules only iff
	// the related builder class implements the following methods:
	// 'createBuilderData';
	// 'createModule';
	// 'createProblemBuilderData';
	// 'createProblem';
	STP_TEMPORAL_MODULE ("esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule","esa.esoc.hso.osa.apsi.trf.builder.time.STPTemporalModuleBuilder"),
	CSP_PARAMETER_MANAGER ("esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPParameterManager","esa.esoc.hso.osa.apsi.trf.builder.data.CSPDataManagerBuilder"),
	/**
	 * The three resource kinds share ResourceBuilder; toPDLStatement keys its builder map by
	 * builder class, so such components get one builder and a single init block between them.
	 */
	REUSABLE_RESOURCE("esa.esoc.hso.osa.apsi.components.resource.reusable.ReusableResource","esa.esoc.hso.osa.apsi.trf.builder.component.module.ResourceBuilder"),
	CONSUMABLE_RESOURCE("esa.esoc.hso.osa.apsi.components.resource.consumable.ConsumableResource","esa.esoc.hso.osa.apsi.trf.builder.component.module.ResourceBuilder"),
	RESERVOIR_RESOURCE("esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResource","esa.esoc.hso.osa.apsi.trf.builder.component.module.ResourceBuilder"),
	/**
	 * The four state variable kinds likewise share StateVariableBuilder.
	 */
	STATE_VARIABLE("esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.SingletonStateVariable","esa.esoc.hso.osa.apsi.trf.builder.component.module.StateVariableBuilder"),
	GROUND_STATE_VARIABLE("esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundStateVariable","esa.esoc.hso.osa.apsi.trf.builder.component.module.StateVariableBuilder"),
	IMPULSIVE_STATE_VARIABLE("esa.esoc.hso.osa.apsi.components.statevariable.impulsivestatevariable.ImpulsiveStateVariable","esa.esoc.hso.osa.apsi.trf.builder.component.module.StateVariableBuilder"),
	OBJECT_STATE_VARIABLE("esa.esoc.hso.osa.apsi.components.statevariable.objectstatevariable.ObjectStateVariable","esa.esoc.hso.osa.apsi.trf.builder.component.module.StateVariableBuilder"),
	DEFAULT_DOMAIN_MANAGER("esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.Domain","esa.esoc.hso.osa.apsi.trf.builder.domain.DomainBuilder");
	
	private String class_name = null;
	private String builder_class_name = null;

	ReasonerTypes(String name, String builder_class) {
		this.class_name = name;
		this.builder_class_name = builder_class;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public Class<? extends Reasoner> getReasonerClass() {
		try {
			// The cast is unchecked, so nothing here verifies that the loaded class extends
			// Reasoner.
			return (Class<? extends Reasoner>) Class.forName(class_name);
		}
		catch (ClassNotFoundException e) {
			System.out.println("Framework inizialization exception. Impossible to locate the class " + class_name + ". Exiting!");
			// Exiting with status 1 ends the JVM rather than throwing, so callers such as
			// createBuilder never see this failure as an exception.
			System.exit(1);
		}					
		return null;
	}

	@Override
	public Class<?> getBuilderClass() {
		try {
			return Class.forName(builder_class_name);
		}
		catch (ClassNotFoundException e) {
			System.out.println("Framework inizialization exception. Impossible to locate the class " + builder_class_name + ". Exiting!");
			System.exit(1);
		}					
		return null;
	}

	@Override
	public String getName() {
		// The constant name, e.g. "STATE_VARIABLE", is what reasoner_type or builder_type in
		// builder data must hold for createBuilder to match this type.
		return this.name();
	}
		
	@Override
	public String toString() {
		// Gives the constant name followed by its reasoner and builder class names.
		return new String(this.name() + " --> " + class_name + " (Builder: " + builder_class_name + ")");
	}
}
