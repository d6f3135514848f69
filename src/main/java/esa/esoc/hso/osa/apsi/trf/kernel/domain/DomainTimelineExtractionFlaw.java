/*
 * A flaw recording that a domain timeline could not be fully extracted, optionally with the
 * sub-timelines involved; both constructors tag it with the DOMAIN_TIMELINE_EXTRACTION type and
 * store the timeline in the inherited field that toString reads.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

public class DomainTimelineExtractionFlaw extends DomainTimelineFlaw{
	protected Timeline[] tls = null;

	/**
	 * Constructor. The flaw need the reasoner that has generated it and the multitimelines
	 * that was not totally extracted.
	 */

	public DomainTimelineExtractionFlaw(Reasoner r, DomainTimeline tl) {
		super(r, DefaultDomainFlawType.DOMAIN_TIMELINE_EXTRACTION);
		this.mtl=tl;
	}

	public DomainTimelineExtractionFlaw(Reasoner r, DomainTimeline tl, Timeline[] tls) {
		super(r, DefaultDomainFlawType.DOMAIN_TIMELINE_EXTRACTION);
		this.mtl=tl;
		this.tls=tls;
	}

	@Override
	public String toString() {
		String ret="Not extractable domain timeline: "+this.mtl.getLabel()+" "+
				"id = "+this.mtl.getId();
		if(this.tls!=null){
			ret+="[";
			// When tls is non-null it must hold at least one timeline, since the last entry is
			// appended after the loop with the closing bracket; timelines 3-A and 7-B print as
			// "[3-A,7-B]".
			for(int i=0;i<this.tls.length-1;i++)
				ret+=this.tls[i].getSuperId()+"-"+this.tls[i].getLabel()+",";
			ret+=this.tls[this.tls.length-1].getSuperId()+"-"+this.tls[this.tls.length-1].getLabel()+"]";
		}
			
		return ret;
	}

	public Timeline[] getTimelines(){
		return this.tls;
	}
	
	@Override
	public String getShortString(){
		return "Domain Timeline Extraction";
	}
}
