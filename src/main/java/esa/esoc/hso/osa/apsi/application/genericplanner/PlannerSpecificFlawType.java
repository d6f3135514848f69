/*
 * Lists the planner's own flaw types, each bound to a fully qualified class name. Each type
 * resolves that name to a Class through reflection when the framework asks for it.
 */
package esa.esoc.hso.osa.apsi.application.genericplanner;

import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PlannerSpecificFlawType - the list of flaw types that are specific to the planner.
 *
 */
public enum PlannerSpecificFlawType implements IFlawType {
	CUMULATIVE_OPEN_GOAL("esa.esoc.hso.osa.apsi.application.genericplanner.CumulativeOpenGoalFlaw"),

	TIMELINE_COMPLETION("esa.esoc.hso.osa.apsi.application.genericplanner.TimelineCompletionFlaw"),

	CUMULATIVE_GAP("esa.esoc.hso.osa.apsi.application.genericplanner.CumulativeTimelineGapFlaw");

	private Logger log = LoggerFactory.getLogger(this.getClass());

	private String class_name = null;

	PlannerSpecificFlawType(String name) {
		this.class_name = name;
	}

	@Override
	public Class<?> getAssertionClass() {
		try {
			// The class is looked up again on every call. If it cannot be found, the error is
			// logged and the JVM exits with status 1, so the return below is reached only if exit
			// does not end the process.
			return Class.forName(this.class_name);
		} catch (ClassNotFoundException e) {
			this.log.error(
					"Framework inizialization exception." + " Impossible to locate the class " + this.class_name + ". Exiting!");
			System.exit(1);
			return null;
		}
	}

	@Override
	public String getName() {
		// Returns the constant identifier, for example CUMULATIVE_GAP, not the class name.
		return name();
	}

	@Override
	public String toString() {
		// For example, CUMULATIVE_GAP prints as its identifier, then " --> ", then the full
		// CumulativeTimelineGapFlaw class name.
		return new String(name() + " --> " + this.class_name);
	}

}
