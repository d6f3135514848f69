package esa.esoc.hso.osa.apsi.application.reservoirscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResource;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResourceLevel;
import esa.esoc.hso.osa.apsi.ddlparser.DDLCompiler;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;

import java.io.File;
import java.util.List;

import org.junit.Test;

/**
 * Runs the reservoir scheduler on the timeline of a battery built from a DDL file: a load
 * of flexible duration would drain the battery below zero, the schedule must bound it so
 * that the level stays within the capacity, though its rate does not divide the charge.
 */
public class ReservoirSchedulerTest {

	@Test(timeout = 5000)
	public void schedulesWithinCapacity() throws Exception {
		String file = new File(getClass().getResource("/scheduler/battery.ddl").toURI()).getPath();
		DDLCompiler compiler = new DDLCompiler(file);
		DomainManager domain = compiler.compileDomain();
		assertTrue(domain.postProblem(compiler.importProblem()));
		ReservoirResource battery = (ReservoirResource) domain.getComponent("Battery");
		Timeline level = battery.getTimeline("level");

		List<ApplicationSolution> solutions = new ReservoirScheduler(level).solve();
		assertEquals(1, solutions.size());
		assertFalse(((SchedulerSolution) solutions.get(0)).precedence_constraints.isEmpty());

		assertTrue(battery.extractTimeline(level));
		double[] capacity = battery.getCapacity(level);
		List<Value> levels = ((BasicTimeline) level).getValues();
		assertTrue(levels.size() > 2);
		for (Value v : levels) {
			ReservoirResourceLevel l = (ReservoirResourceLevel) v;
			assertTrue(l + " under " + capacity[0], l.getMinAmount() >= capacity[0]);
			assertTrue(l + " over " + capacity[1], l.getMaxAmount() <= capacity[1]);
		}
		// 50 - 3 * 16
		assertEquals(2.0, ((ReservoirResourceLevel) levels.get(2)).getMinAmount(), 0);
	}
}
