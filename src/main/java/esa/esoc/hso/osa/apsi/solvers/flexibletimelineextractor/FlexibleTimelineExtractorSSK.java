/*
 * Holds solver knowledge made of a timeline, a domain timeline and a list of unranked pairs. The
 * pairs can be given at construction or set later through the setter, and toString lists them.
 */
package esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;

import java.util.List;

public class FlexibleTimelineExtractorSSK extends SolverSpecificKnowledge {

	
	public Timeline tl;
	public DomainTimeline mtl;
	public List<Pairs> unranked_pairs;

	public FlexibleTimelineExtractorSSK()
	{		
	}

	public FlexibleTimelineExtractorSSK(List<Pairs> unranked_pairs)
	{
		this.unranked_pairs = unranked_pairs;		
	}

	public void setUnrankedPairs(List<Pairs> unranked_pairs)
	{
		this.unranked_pairs = unranked_pairs;
	}

	@Override
	public String toString()
	{
		String s = new String();
		// A null list prints the same zero-count header as an empty one. That keeps toString
		// usable before setUnrankedPairs has been called.
		if(this.unranked_pairs == null)
			return s + "\nUnranked pairs: (0)\n";
		s += "\nUnranked pairs: (" + unranked_pairs.size() + ")\n";
		for(Pairs ti : this.unranked_pairs)
			s += "\t" + ti.pair[0].toShortString() + " - " + ti.pair[1].toShortString() + "\n";
		return s;
	}
}
