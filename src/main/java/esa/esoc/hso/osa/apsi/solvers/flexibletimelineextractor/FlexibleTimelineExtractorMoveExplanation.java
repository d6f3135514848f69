/*
 * Records up to three optional time instants (from, in and to) and prints the ones that are set as
 * a chain joined by arrows. Each constructor fills a different subset of the fields and leaves the
 * rest null.
 */
package esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor;

import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverExplanation;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;

public class FlexibleTimelineExtractorMoveExplanation extends SolverExplanation 
		{
			TimeInstant from;
			TimeInstant in;
			TimeInstant to;
			
			public FlexibleTimelineExtractorMoveExplanation(TimeInstant from, TimeInstant in, TimeInstant to)
			{
				this.from = from;
				this.in = in;
				this.to = to;
			}

			/**
			 * When from_and_in is true the two instants fill from and in. Otherwise they fill in
			 * and to, and the field left out stays null.
			 */
			public FlexibleTimelineExtractorMoveExplanation(TimeInstant from_in, TimeInstant in_to, boolean from_and_in)
			{
				if(from_and_in)
					{
						this.from = from_in;
						this.in = in_to;
					}
				else
					{
						this.in = from_in;
						this.to = in_to;				
					}
			}

			public FlexibleTimelineExtractorMoveExplanation(TimeInstant from, TimeInstant to)
			{
				this.from = from;
				this.to = to;
			}
			
		    @Override
		    public String toString()
	    	{
		    	String ret = new String();
		    	if(from != null)
		    		ret += from.getLabel() + "[" + from.getSuperId() + "]-->";
		    	if(in != null)
		    		ret += in.getLabel() + "[" + in.getSuperId() + "]";
		    	if(to != null)
		    		{
		    			// The "-->" after from already comes before to. So only a set in needs its
		    			// own arrow here, and from with to alone prints as X[a]-->Y[b] with a
		    			// single arrow.
		    			if(in != null)
		    				ret += "-->";
		    			ret += to.getLabel() + "[" + to.getSuperId() + "]";
		    		}
		    	
		    	return ret;
	    	}
}
