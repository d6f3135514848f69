/*
 * Holds per-node search knowledge for the planner: besides the inherited flaw state, it carries
 * the agenda and, per timeline, the decisions used or failed as opportunities. toString renders
 * all of it as a multi-line report. The three fields start null and are not set anywhere in this
 * class.
 */
package esa.esoc.hso.osa.apsi.application.planner;

import esa.esoc.hso.osa.apsi.trf.framework.application.flawbasedschema.FlawBasedApplicationSK;
import esa.esoc.hso.osa.apsi.trf.kernel.application.Application;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;

import java.util.List;
import java.util.Map;

public class PlannerApplicationSK extends FlawBasedApplicationSK {

	public DecisionNetwork agenda=null;
	public Map<Timeline, List<ComponentDecision>> used_opportunities=null;
	public Map<Timeline, List<ComponentDecision>> failed_opportunities=null;


	public PlannerApplicationSK(Application a) {
		super(a);
		
	}


	/**
	 * This method returns a description of this Application Solving Search Space Node.
	 */
	@Override
	public String toString() {
		String ret = new String();
		ret += "Current Flaw: \n" + current_flaw;
		// Unresolvable flaws are listed only when the list exists and holds at least one flaw, one
		// tab-indented line each.
		if(unresolvable_flaws!=null&&!unresolvable_flaws.isEmpty())
		{
			ret += "\nUnresolvable flaws: " + unresolvable_flaws.size() + "\n";
			for(Flaw f:unresolvable_flaws) ret += "\t" + f + "\n";
		}
		if(agenda!=null)
		{
			ret += "\nAgenda:\n\n" + agenda;
		}
		if(used_opportunities!=null)
		{
			ret += "\n Allocated Opportunities: \n";
			// Each timeline gets its own line, with its decisions indented one level deeper
			// beneath it; every key must map to a non-null list for the inner loop.
			for(Timeline tl:used_opportunities.keySet())
			{
				ret+="\t" + tl.toShortString() + "\n";
				for(ComponentDecision cd:used_opportunities.get(tl))
					ret += "\t\t" + cd.toShortString() + "\n";
			}
		}
		if(failed_opportunities!=null)
		{
			ret += "\n Failed Opportunities: \n";
			for(Timeline tl:failed_opportunities.keySet())
			{
				ret+="\t" +tl.toShortString()+ "\n";
				for(ComponentDecision cd:failed_opportunities.get(tl))
					ret += "\t\t" + cd.toShortString() + "\n";
			}
		}
		// Unlike the sections above, removed_solutions is read without a null test, so it must be
		// set before toString is called; the ids are printed inside braces, separated by spaces.
		if(!removed_solutions.isEmpty())
		{
			ret += "\nRemoved Solutions from this node: " + removed_solutions.size();
			ret += "{ ";
			for(Integer i:removed_solutions) ret += i + " ";
			ret += "}";
		}

		return ret;
	}



}
