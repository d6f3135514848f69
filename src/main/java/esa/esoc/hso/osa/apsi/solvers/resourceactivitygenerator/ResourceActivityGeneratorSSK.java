/*
 * Solver-specific knowledge attached to each generated solution, pairing the window an activity
 * was placed in with a list of failed windows; the generator stores null as the window for
 * window-free activities.
 */
package esa.esoc.hso.osa.apsi.solvers.resourceactivitygenerator;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;

import java.util.List;

public class ResourceActivityGeneratorSSK extends SolverSpecificKnowledge{
	
	public ComponentDecision used_window;
	public List<ComponentDecision> failed_windows;
	
	public ResourceActivityGeneratorSSK(ComponentDecision used, List<ComponentDecision> failed) {
		this.used_window = used;
		this.failed_windows= failed;
	}

	@Override
	public String toString() {
		return "ResourceActivityGeneratorSSK\n used = "+used_window+" \n  failed ="+ failed_windows;
	};
	
	
}
