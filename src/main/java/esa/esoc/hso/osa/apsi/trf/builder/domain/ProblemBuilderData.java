package esa.esoc.hso.osa.apsi.trf.builder.domain;

import esa.esoc.hso.osa.apsi.trf.builder.ReasonerProblemBuilderData;

import java.util.Map;

/**
 * Problem builder data of a domain manager: the builder data of the temporal,
 * data and component sub-problems, the domain timelines linking the component
 * timelines, and the plan network (decisions and relations among them).
 * Timelines and decisions are referred to by the indexes they have in the
 * component sub-problems, so the structure holds no references.
 */
public class ProblemBuilderData extends ReasonerProblemBuilderData {

	/**
	 * builder data of the temporal sub-problem
	 */
	public ReasonerProblemBuilderData temporal_problem;

	/**
	 * builder data of the data sub-problem
	 */
	public ReasonerProblemBuilderData data_problem;

	/**
	 * builder data of the component sub-problems
	 */
	public ReasonerProblemBuilderData[] component_problem = new ReasonerProblemBuilderData[0];

	/**
	 * names of the components of the sub-problems, in the order of component_problem
	 */
	public String[] component_name = new String[0];

	/**
	 * the domain timelines of the problem
	 */
	public domain_timeline[] timelines;

	/**
	 * the decisions and relations of the problem
	 */
	public PlanNetworkBuilderData plan_network = new PlanNetworkBuilderData();

	/**
	 * A domain timeline: its k-th timeline is the timeline of index timeline_ids[k]
	 * in the component sub-problem of index component_problem_index[k].
	 */
	public static class domain_timeline {
		public int id;
		public String label;
		public String type;
		public boolean symbolic;
		public int[] timeline_ids;
		public int[] component_problem_index;
		public Map<Class<?>, Object> ssk;
		public Map<String, Object> pssk;

		public domain_timeline(int id, String label, String type, boolean symbolic, int[] timeline_ids,
				int[] component_problem_index, Map<Class<?>, Object> ssk, Map<String, Object> pssk) {
			this.id = id;
			this.label = label;
			this.type = type;
			this.symbolic = symbolic;
			this.timeline_ids = timeline_ids;
			this.component_problem_index = component_problem_index;
			this.ssk = ssk;
			this.pssk = pssk;
		}
	}

	public ProblemBuilderData() {
		this.builder_type = "DEFAULT_DOMAIN_MANAGER";
	}
}
