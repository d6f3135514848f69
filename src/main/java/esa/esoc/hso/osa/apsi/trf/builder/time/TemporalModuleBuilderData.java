package esa.esoc.hso.osa.apsi.trf.builder.time;

import esa.esoc.hso.osa.apsi.trf.builder.ReasonerBuilderData;

/**
 * Portable description of an STP temporal module: what its constructor needs to build an
 * equivalent empty module (the temporal database type with its scale or zone, origin and horizon,
 * the number of time points and the class of the underlying network).
 */
public class TemporalModuleBuilderData extends ReasonerBuilderData {

	/**
	 * Name of the TemporalDatabaseType of the module
	 */
	public String temporal_data_type;

	/**
	 * Origin and horizon in module units
	 */
	public long origin, horizon;

	/**
	 * Number of time points the network is built for
	 */
	public int max_time_points;

	/**
	 * Class name of the underlying STP solver
	 */
	public String solver;

	/**
	 * Name of the TimeScale of scaled times, id of the TimeZone of dates
	 */
	public String time_scale, time_zone;

	public TemporalModuleBuilderData() {
		reasoner_type = "STP_TEMPORAL_MODULE";
	}
}
