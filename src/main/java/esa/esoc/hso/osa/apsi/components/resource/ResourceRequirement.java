/*
 * Abstract base for component decisions that express a resource requirement. Both constructors
 * pass their arguments straight to BasicComponentDecision, and the class adds no state of its own.
 */
package esa.esoc.hso.osa.apsi.components.resource;

import esa.esoc.hso.osa.apsi.trf.framework.component.BasicComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;

import java.util.Map;

public abstract class ResourceRequirement extends BasicComponentDecision {

	/**
	 * Builds a requirement bound to the reasoner c and identified by id.
	 */
	public ResourceRequirement(Reasoner c, int id) {
		super(c, id);
	}
	
	/**
	 * Builds a detached requirement from the full decision description: its knowledge maps,
	 * assertion type, temporal element and value.
	 */
	public ResourceRequirement(int id, String label,
			Map<Class<?>, Object> specific_knowledge,
			Map<String, Object> parametric_specific_knowledge,
			IAssertionType type, TemporalElement element, Value value) {
		super(id, label, specific_knowledge, parametric_specific_knowledge, type, element,
				value);
	}
	

}
