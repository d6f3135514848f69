package esa.esoc.hso.osa.apsi.application.planner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import esa.esoc.hso.osa.apsi.trf.builder.FrameworkBuilder;
import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test support for the planners: the path of a problem file of the test resources, and the
 * decisions of a solution, read from the static PDL the framework writes for the plan the
 * solution leaves in the domain (each decision at its earliest times).
 */
public class StaticPlan {

	/** A decision of the plan: timeline (component.timeline), value, start and end */
	public static class Decision {
		public final String timeline;
		public final String value;
		public final long start;
		public final long end;

		Decision(String timeline, String value, long start, long end) {
			this.timeline = timeline;
			this.value = value;
			this.start = start;
			this.end = end;
		}

		@Override
		public String toString() {
			return timeline + "." + value + " [" + start + "," + end + "]";
		}
	}

	private static final Pattern DECISION = Pattern.compile("STATIC (\\w+\\.\\w+)\\.(\\S+) AT \\[(\\d+),(\\d+)\\];");

	private final List<Decision> decisions = new ArrayList<Decision>();

	/**
	 * @param resource a file of the test resources, e.g. "/planner/camera_shoot.pdl"
	 * @return its path
	 */
	public static String file(String resource) throws Exception {
		return new File(StaticPlan.class.getResource(resource).toURI()).getPath();
	}

	/**
	 * Switches the application to the solution and reads its plan.
	 */
	public StaticPlan(Application application, ApplicationSolution solution) {
		assertTrue(application.chooseSolution(solution));
		Matcher m = DECISION.matcher(FrameworkBuilder.toPDL(application.getDomain(), "plan", true, true));
		while (m.find())
			decisions.add(new Decision(m.group(1), m.group(2), Long.parseLong(m.group(3)), Long.parseLong(m.group(4))));
	}

	/**
	 * @return the only decision of the plan with this timeline and value (fails if none or several)
	 */
	public Decision get(String timeline, String value) {
		Decision found = null;
		for (Decision d : decisions) {
			if (d.timeline.equals(timeline) && d.value.equals(value)) {
				assertTrue("twice in the plan: " + d + " in " + decisions, found == null);
				found = d;
			}
		}
		assertNotNull(timeline + "." + value + " not in the plan " + decisions, found);
		return found;
	}

	/**
	 * Checks the plan of the camera problems (camera_shoot*.pdl): the camera, idle until 10 and
	 * from 30, warms up from 10 and shoots right after until 30, and the antenna is booked
	 * while it shoots.
	 */
	public void assertCameraShootsBetweenTheFacts() {
		Decision warmUp = get("Camera.mode", "WarmUp()");
		Decision shoot = get("Camera.mode", "Shoot(3)");
		Decision antenna = get("Antenna.use", "REQUIREMENT(1.000)");
		assertTrue("" + warmUp, warmUp.start == 10 && warmUp.end - warmUp.start >= 5 && warmUp.end - warmUp.start <= 10);
		assertTrue(warmUp + " " + shoot, shoot.start == warmUp.end && shoot.end == 30);
		assertTrue(shoot + " " + antenna, antenna.start <= shoot.start && antenna.end >= shoot.end);
	}
}
