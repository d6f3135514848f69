package esa.esoc.hso.osa.apsi.trf.framework.application.flawbasedschema;

import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;

import java.util.List;

/**
 * Application specific knowledge of a node of a flaw based application: the flaw the
 * solver of the node is solving, and the flaws found unresolvable on the way.
 */
public class FlawBasedApplicationSK extends ApplicationSpecificKnowledge {

	/**
	 * The flaw that the solver of the node solves
	 */
	public Flaw current_flaw = null;

	/**
	 * Flaws left unresolved on the path to the node (null when none was recorded)
	 */
	public List<Flaw> unresolvable_flaws = null;

	/**
	 * Constructor
	 * @param a the application the node belongs to
	 */
	public FlawBasedApplicationSK(Application a) {
		super(a);
	}

	@Override
	public String getShortRepresentation() {
		if (current_flaw == null)
			return "<NONE>";
		return current_flaw.getShortString();
	}

	@Override
	public String toString() {
		String ret = new String("Current Flaw: " + current_flaw);
		if (unresolvable_flaws != null && !unresolvable_flaws.isEmpty()) {
			ret += "\nUnresolvable flaws: " + unresolvable_flaws.size();
			for (Flaw f : unresolvable_flaws)
				ret += "\n\t" + f;
		}
		return ret + "\n" + super.toString();
	}
}
