/*
 * Describes a state variable component: the values it can take, the transitions between those
 * values, and the parametric durations of values, together with the time and data problems it
 * uses. Transitions and parametric durations point to values through the ids held in Value.id. The
 * constructor fixes reasoner_type to "STATE_VARIABLE"; every other field is filled in by direct
 * assignment.
 */
package esa.esoc.hso.osa.apsi.trf.builder.component.module;

import esa.esoc.hso.osa.apsi.trf.builder.ReasonerProblemBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.component.ComponentBuilderData;

import java.util.Arrays;

public class StateVariableBuilderData extends ComponentBuilderData {

	public boolean ground, multi_valued, impulsive, object;

	public StateVariableBuilderData() {

		this.reasoner_type = "STATE_VARIABLE";
	}

	/**
	 * One value of the state variable, with its duration bounds, the predicate describing it, and
	 * flags stored exactly as passed to the constructor.
	 */
	public static class Value {

		public int id;

		public boolean default_value;

		public boolean generable_on_completio;

		public boolean controllable;

		// id of a predicate instance describing the value
		public int predicate_id;

		public long minimal_duration;

		public long maximal_duration;

		/**
		 * No constructor sets this flag, so it stays false unless it is assigned after
		 * construction.
		 */
		public boolean parametric_duration = false;

		public Object ssk;

		public Object pssk;

		public Value(int value_id, int predicate_id, long minimal_duration, long maximal_duration, Object ssk, Object pssk, boolean default_value,
				boolean generable_on_completion, boolean controllable) {

			this.id = value_id;
			this.predicate_id = predicate_id;
			this.minimal_duration = minimal_duration;
			this.maximal_duration = maximal_duration;
			this.ssk = ssk;
			this.pssk = pssk;
			this.default_value = default_value;
			this.generable_on_completio = generable_on_completion;
			this.controllable = controllable;
		}

	}

	/**
	 * A move from one value id to another, with the ids of its connecting constraints and of its
	 * time and data guards. The arrays are stored by reference, not copied.
	 */
	public static class Transition {

		public int from_value_id, to_value_id;
		public Object from_ssk, to_ssk;
		// ids of the transition-connecting constraints
		public int[] constraints;
		public int[] time_guards, data_guards;

		public Transition(int from_value_id, Object from_ssk, int to_value_id, Object to_ssk, int[] connecting_constraints_id, int[] dg, int[] tg) {

			this.from_value_id = from_value_id;
			this.to_value_id = to_value_id;
			this.from_ssk = from_ssk;
			this.to_ssk = to_ssk;
			this.constraints = connecting_constraints_id;
			this.time_guards = dg;
			this.data_guards = tg;
		}

		/**
		 * Prints only the connecting constraint ids, for example "[3, 7]", without the two value
		 * ids.
		 */
		public String toString() {

			return Arrays.toString(constraints);
		}

	}

	/**
	 * Gives a value's duration bounds as parameter ids, lb_par_id and ub_par_id, instead of the
	 * fixed minimal and maximal durations in Value, along with the ids of the constraints
	 * involved.
	 */
	public static class ParametricDuration {

		public int value_id;
		public int lb_par_id, ub_par_id;
		public int[] constraints;

		public ParametricDuration(int value_id, int lb_par_id, int ub_par_id, int[] constraints) {

			this.value_id = value_id;
			this.lb_par_id = lb_par_id;
			this.ub_par_id = ub_par_id;

			this.constraints = constraints;
		}

		public String toString() {

			return Arrays.toString(constraints);
		}
	}

	/**
	 * Both default to empty strings rather than null.
	 */
	public String user_class_name = "";
	public String user_class_path = "";

	public Value[] values;
	public Transition[] transitions;
	public ParametricDuration[] parametricDurations;

	/**
	 * References to the reasoner problems for the time side and the data side of this component.
	 */
	public ReasonerProblemBuilderData time_problem, data_problem;
}
