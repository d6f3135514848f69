package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;

import java.util.HashMap;

/**
 * Convenient class used to import/export
 * domain Theories within mixed-solver regions.
 * It contains all the necessary methods to handle
 * the exchange of theories across reasoning components.
 *
 */

public class DomainTheory {
	/**
	 * The domain TR-Framework manager
	 */
	protected DomainManager the_DomainManager;

	/**
	 * The domain timeline containing the symbolic timeline
	 * representation of each domain sub-system
	 */
	protected DomainTimeline theory_domain_timeline;

	/**
	 * For each assigned sub-timeline identifier (the sub-timeline belonging to
	 * a single sub-reasoner), store the corresponding (local) symbolic sub-timeline identifier.
	 */
	protected HashMap<Integer,Integer> symbolic_timelines;

	/**
	 * For each symbolic sub-timeline identifier (the sub-timeline belonging to
	 * the global manager), store the corresponding (local) assigned sub-timeline identifier.
	 */
	protected HashMap<Integer,Integer> timelines;

	/**
	 * Class constructor.
	 *
	 * @param	manager	the domain manager
	 * @param	mtimeline	The domain timeline for which the symbolic theory is built
	 */
	public DomainTheory(DomainManager manager, DomainTimeline mtimeline){
		this.the_DomainManager = manager;
		this.theory_domain_timeline = (DomainTimeline)manager.createElement("SYMBOLIC");
		this.theory_domain_timeline.setLabel(mtimeline.getLabel()+" - Domain Theory");
		this.theory_domain_timeline.setSymbolic(true);
		this.symbolic_timelines=new HashMap<Integer,Integer>();
		this.timelines=new HashMap<Integer,Integer>();
		Timeline[] symb_tls=new Timeline[mtimeline.getTimelines().length];
		for(int i=0;i<mtimeline.getTimelines().length;i++){
			symb_tls[i]=(Timeline)mtimeline.getTimelines()[i].getReasoner().createElement("SYMBOLIC_TIMELINE");
			symb_tls[i].setLabel(mtimeline.getTimelines()[i].getLabel());
			symb_tls[i].setSymbolic(true);
			symb_tls[i].setSolverSpecificKnowledge(mtimeline.getTimelines()[i].getSolverSpecificKnowledge());
			this.symbolic_timelines.put(mtimeline.getTimelines()[i].getSuperId(), symb_tls[i].getSuperId());
			this.timelines.put(symb_tls[i].getSuperId(), mtimeline.getTimelines()[i].getSuperId());
		}
		this.theory_domain_timeline.setTimelines(symb_tls);
	}

	/**
	 * Return the symbolic timeline corresponding to the provided pair (component label and tl label).
	 *
	 * @param component_name	the label of the component to which the timeline to be retrieved belongs
	 * @param tl_name		the label of the timeline to be retrieved
	 *
	 * @return	the symbolic timeline corresponding to the provided pair (component label and tl label).
	 * Null is returned if it doesn't exist.
	 */
	public Timeline getSymbolicTimeline(String component_name,String tl_name){
		for(Timeline tl : this.theory_domain_timeline.getTimelines()){
			if(tl.getLabel().equals(tl_name) && tl.getReasoner().getName().equals(component_name)){
				return tl;
			}
		}
		return null;
	}

	/**
	 * Return the symbolic version of a timeline.
	 *
	 * @param tl	A Timeline
	 *
	 * @return the symbolic timeline corresponding to the one provided as a parameter.
	 */
	public Timeline getSymbolicTimeline(Timeline tl){
		return (Timeline)tl.getReasoner().getEntity(this.symbolic_timelines.get(tl.getSuperId()));
	}

	/**
	 * Returns the symbolic sub-timeline corresponding to the formal timelines
	 *
	 * @return the symbolic sub-timeline corresponding to the formal timelines
	 */
	public Timeline[] getSymbolicTimelines(){
		return this.theory_domain_timeline.getTimelines();
	}

	/**
	 * Return the timeline corresponding to the symbolic one provided as a parameter
	 *
	 * @param tl	A symbolic Timeline
	 *
	 * @return the timeline corresponding to the symbolic one provided as a parameter
	 */
	public Timeline getTimeline(Timeline tl){
		return (Timeline)tl.getReasoner().getEntity(this.timelines.get(tl.getSuperId()));
	}
}
