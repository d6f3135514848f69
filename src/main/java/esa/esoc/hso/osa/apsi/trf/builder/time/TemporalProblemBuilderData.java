package esa.esoc.hso.osa.apsi.trf.builder.time;

import esa.esoc.hso.osa.apsi.trf.builder.ReasonerProblemBuilderData;

import java.util.Map;

/**
 * Portable description of a problem of an STP temporal module: its time instants, time intervals
 * and temporal constraints, which refer to each other by problem identifiers.
 */
public class TemporalProblemBuilderData extends ReasonerProblemBuilderData {

	/**
	 * A time instant; type is the name of its TemporalElementType. occurrence is the time of a
	 * static instant.
	 */
	public static class instant {

		public int id;

		public String type, label;

		public long occurrence;

		public boolean controllable;

		public Map<Class<?>, Object> ssk;

		public Map<String, Object> pssk;

		public instant(int id, String type, String label, long occurrence, boolean controllable, Map<Class<?>, Object> ssk, Map<String, Object> pssk) {
			this.id = id;
			this.type = type;
			this.label = label;
			this.occurrence = occurrence;
			this.controllable = controllable;
			this.ssk = ssk;
			this.pssk = pssk;
		}
	}

	/**
	 * A time interval, from the instant from_id to the instant to_id
	 */
	public static class interval {

		public int id, from_id, to_id;

		public String type, label;

		public boolean controllable;

		public Map<Class<?>, Object> ssk;

		public Map<String, Object> pssk;

		public interval(int id, String type, String label, int from_id, int to_id, boolean controllable, Map<Class<?>, Object> ssk,
				Map<String, Object> pssk) {
			this.id = id;
			this.type = type;
			this.label = label;
			this.from_id = from_id;
			this.to_id = to_id;
			this.controllable = controllable;
			this.ssk = ssk;
			this.pssk = pssk;
		}
	}

	/**
	 * A temporal constraint; type is the name of its TemporalAssertionType, distance_type the
	 * relation of an extended constraint ("IntervalInterval.Before", null for simple distance
	 * constraints), to_id is -1 for unary constraints. bounds are the bound pairs.
	 */
	public static class constraint {

		public int id, from_id, to_id;

		public String type, distance_type, label;

		public long[][] bounds;

		public Map<Class<?>, Object> ssk;

		public Map<String, Object> pssk;

		public constraint(int id, String type, String distance_type, String label, int from_id, int to_id, long[][] bounds, Map<Class<?>, Object> ssk,
				Map<String, Object> pssk) {
			this.id = id;
			this.type = type;
			this.distance_type = distance_type;
			this.label = label;
			this.from_id = from_id;
			this.to_id = to_id;
			this.bounds = bounds;
			this.ssk = ssk;
			this.pssk = pssk;
		}
	}

	public instant[] instants;

	public interval[] intervals;

	public constraint[] constraints;

	public TemporalProblemBuilderData() {
		builder_type = "STP_TEMPORAL_MODULE";
	}
}
