/*
 * Holds resource-specific builder data: a timeline that carries capacity bounds and a decision
 * that carries a factor. Both types pass their shared fields (ids, labels, the symbolic flag and
 * the ssk and pssk maps) up to the nested timeline and decision of ComponentProblemBuilderData.
 * Each type has two constructors, which differ in how capacity or data is supplied.
 */
package esa.esoc.hso.osa.apsi.trf.builder.component.module;

import esa.esoc.hso.osa.apsi.trf.builder.component.ComponentProblemBuilderData;

import java.util.Map;

public class ResourceProblemBuilderData extends ComponentProblemBuilderData {

	public ResourceProblemBuilderData(String type) {

		super(type);
	}


	/**
	 * A timeline with capacity limits. Only the pair matching the chosen constructor is set; the
	 * other pair keeps Java's default of zero. For example, passing the ints 0 and 10 leaves
	 * double_minimum_capacity and double_maximum_capacity at 0.0.
	 */
	public static class resource_timeline extends ComponentProblemBuilderData.timeline {

		public int minimum_capacity;
		public int maximum_capacity;

		public double double_minimum_capacity;
		public double double_maximum_capacity;

		public resource_timeline(int timeline_id, String name, String data_type, boolean symbolic, int minimum_capacity, int maximum_capacity,
				Map<Class<?>, Object> ssk, Map<String, Object> pssk) {

			super(timeline_id, name, data_type, symbolic, ssk, pssk);

			this.maximum_capacity = maximum_capacity;
			this.minimum_capacity = minimum_capacity;
		}

		public resource_timeline(int timeline_id, String name, String data_type, boolean symbolic, double minimum_capacity,
				double maximum_capacity, Map<Class<?>, Object> ssk, Map<String, Object> pssk) {

			super(timeline_id, name, data_type, symbolic, ssk, pssk);

			this.double_maximum_capacity = maximum_capacity;
			this.double_minimum_capacity = minimum_capacity;
		}

	}


	/**
	 * The two constructors differ only in what reaches the parent decision: a data variable id, or
	 * a data value object. The factor is stored the same way in both.
	 */
	public static class consumable_resource_decision extends ComponentProblemBuilderData.decision {

		public int factor;

		public consumable_resource_decision(int data_type, String label, boolean symbolic, int[] timelines, int data_variable_id,
				int temporal_variable_id, int factor, Map<Class<?>, Object> ssk, Map<String, Object> pssk) {

			super(data_type, label, symbolic, timelines, data_variable_id, temporal_variable_id, ssk, pssk);

			this.factor = factor;
		}

		public consumable_resource_decision(int data_type, String label, boolean symbolic, int[] timelines, Object data_value,
				int temporal_variable_id, int factor, Map<Class<?>, Object> ssk, Map<String, Object> pssk) {

			super(data_type, label, symbolic, timelines, data_value, temporal_variable_id, ssk, pssk);

			this.factor = factor;
		}
	}


}
