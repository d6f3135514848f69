/*
 * Holds the reservoir scheduler's input: the domain manager of a single resource, that resource in
 * a one-element array, and the timeline the solver must schedule. ReservoirScheduler reads these
 * package-private fields directly when it builds the solver problem and domain. The text form
 * lists each resource's profiles and activities, then every meta-assertion of the domain, labelled
 * as relations.
 */
package esa.esoc.hso.osa.apsi.application.reservoirscheduler;

import esa.esoc.hso.osa.apsi.components.resource.Resource;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;

public class SchedulerProblem extends ApplicationProblem {


	DomainManager domain = null;

	Resource[] resource = null;

	/**
	 * The constructor does not assign this field, so it stays null.
	 */
	DomainTimeline resource_profiles = null;

	Timeline timeline_to_schedule = null;

	public SchedulerProblem(Resource resource, Timeline tl) {

		this.domain = resource.getDomainManager();
		this.resource = new Resource[1];
		this.resource[0] = resource;
		this.timeline_to_schedule = tl;
	}

	@Override
	public String toString() {

		String ret = new String("Scheduler Problem.\n\nResources: " + this.resource.length + "\n");
		for(Resource r : this.resource) {
			ret += "\tId: "+ r.getId() + " - " + r.getName() + "\n";
			ret += "\tProfiles: " + "\n";
			for(Element e : r.getElements()) {
				ret += "\t\t" + e.toShortString() + "\n";
			}
			ret += "\tActivities: " + "\n";
			for(Assertion a : r.getAssertions()) {
				ret += "\t\t" + a.toShortString() + "\n";
			}
		}
		ret += "\tRelations: " + "\n";
		for(MetaAssertion ma : this.domain.getMetaAssertions()) {
			ret += "\t\t" + ma.toString() + "\n";
		}
		return ret;
	}


}
