package esa.esoc.hso.osa.apsi.trf.builder.domain;

import java.util.Map;

/**
 * Portable description of a plan network: the decisions, each referred to by its
 * component (index of the component sub-problem) and its index in that
 * component's sub-problem, and the temporal and data relations among them, each
 * referring to its decisions by their id in this structure and to the constraint
 * it posts by the index of the constraint in the temporal or data sub-problem.
 */
public class PlanNetworkBuilderData {

	/**
	 * the decisions of the network
	 */
	public decision[] decisions = new decision[0];

	/**
	 * the temporal relations of the network (null if none)
	 */
	public relation[] temporal_relations;

	/**
	 * the data relations of the network (null if none)
	 */
	public relation[] data_relations;

	/**
	 * A decision of the network
	 */
	public static class decision {
		public int id;
		public String type;
		public int id_component_decision;
		public int id_component;
		public String label;
		public boolean symbolic;
		public Map<Class<?>, Object> ssk;
		public Map<String, Object> pssk;

		public decision(int id, String type, int id_component_decision, int id_component, String label, boolean symbolic,
				Map<Class<?>, Object> ssk, Map<String, Object> pssk) {
			this.id = id;
			this.type = type;
			this.id_component_decision = id_component_decision;
			this.id_component = id_component;
			this.label = label;
			this.symbolic = symbolic;
			this.ssk = ssk;
			this.pssk = pssk;
		}
	}

	/**
	 * A relation of the network among the decisions id_decisions, posting the
	 * constraint constraint_id
	 */
	public static class relation {
		public int id;
		public String label;
		public boolean symbolic;
		public int[] id_decisions;
		public int constraint_id;
		public Map<Class<?>, Object> ssk;
		public Map<String, Object> pssk;

		public relation(int id, String label, boolean symbolic, int[] id_decisions, int constraint_id,
				Map<Class<?>, Object> ssk, Map<String, Object> pssk) {
			this.id = id;
			this.label = label;
			this.symbolic = symbolic;
			this.id_decisions = id_decisions;
			this.constraint_id = constraint_id;
			this.ssk = ssk;
			this.pssk = pssk;
		}
	}
}
