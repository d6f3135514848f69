/*
 * Flaw-based application knowledge with an added agenda: the decision network of goals or newly
 * created decisions that Planner attaches at the root and after each DomainTheoryUnfolder step.
 */
package esa.esoc.hso.osa.apsi.application.statevariableplanner;

import esa.esoc.hso.osa.apsi.trf.framework.application.flawbasedschema.FlawBasedApplicationSK;
import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;

public class PlannerApplicationSK extends FlawBasedApplicationSK {

	public DecisionNetwork agenda = null;

	PlannerApplicationSK(Application a) {
		super(a);
	}
}
