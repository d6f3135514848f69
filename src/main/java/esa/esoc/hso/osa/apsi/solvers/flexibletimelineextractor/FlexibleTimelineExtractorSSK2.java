/*
 * Carries ordering state: instants already ordered, and the decisions and instants still to order.
 * It also holds optional relations, a schedule end decision and a timeline. The field initialisers
 * give three empty lists, so toString works on a default instance.
 */
package esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FlexibleTimelineExtractorSSK2 extends SolverSpecificKnowledge {

	public LinkedList<TimeInstant> ordered_instants = new LinkedList<TimeInstant>();
	public List<ComponentDecision> to_order_decisions = new ArrayList<ComponentDecision>();
	public List<TimeInstant> to_order_instants = new ArrayList<TimeInstant>();
	
	/**
	 * Unlike the lists above, this starts as null, and no constructor here sets it.
	 */
	public List<Object> not_schedulable_instants = null;
	
	public ComponentDecision schedule_end = null;
	
	public Timeline tl;
	
	public ArrayList<Relation> relations;

	public FlexibleTimelineExtractorSSK2()
	{
	}

	public FlexibleTimelineExtractorSSK2(ArrayList<Relation> relations)
	{
		this.relations = relations;
	}

	public FlexibleTimelineExtractorSSK2(LinkedList<TimeInstant> ordered_instants, List<ComponentDecision> to_order_decisions, List<TimeInstant> to_order_instants)
	{
		// ordered_instants must not be null, since addAll reads it. The copy keeps later changes
		// to the caller's list from reaching this object.
		this.ordered_instants = new LinkedList<TimeInstant>();
		this.ordered_instants.addAll(ordered_instants);
		// A null argument keeps the empty list from the field initialiser, so toString can still
		// print its size.
		if(to_order_decisions != null)
		{
			this.to_order_decisions = new ArrayList<ComponentDecision>();
			this.to_order_decisions.addAll(to_order_decisions);
		}
		// This list is assigned without copying, so the caller and this object share it.
		if(to_order_instants != null)
			this.to_order_instants = to_order_instants;
	}

	@Override
	public String toString()
	{
		// Prints only the three ordering lists, each as a count header followed by one
		// tab-indented entry per line.
		String s = new String();
		s += "Ordered Instants: (" + ordered_instants.size() + ")\n";
		for(TimeInstant ti : this.ordered_instants)
			s += "\t" + ti + "\n";
		s += "\n To Order Decisions: (" + to_order_decisions.size() + ")\n";
		for(ComponentDecision ti : this.to_order_decisions)
			s += "\t" + ti.toShortString() + "\n";
		s += "\n To Order Instants: (" + to_order_instants.size() + ")\n";
		for(TimeInstant ti : this.to_order_instants)
			s += "\t" + ti + "\n";
		return s;
	}
}
