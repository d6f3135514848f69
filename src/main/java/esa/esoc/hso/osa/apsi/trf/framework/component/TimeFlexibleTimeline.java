package esa.esoc.hso.osa.apsi.trf.framework.component;

import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPBound;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPDistance;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;

import java.util.LinkedList;
import java.util.Map;

/**
 * <p>
 * TimeFlexibleTimeline
 * </p>
 * <p>
 * 
 * Time flexible timeline implementation
 * 
 * A timeline where the distances between pulses are bounded by [lb,ub]
 * </p>
 * <p>
 * </p>
 */
public class TimeFlexibleTimeline extends BasicTimeline {

	// STORED VALUES
	
	/** values: v0 \ v1 \ v2 \ .. \ vn */
	
	/** list of values*/
	protected LinkedList<Value> values;

	/** pulses: p0 \ p1 \ p2 \ .. \ pn */
	/** list of pulse times*/
	protected LinkedList<Object> pulses;
	
	/** MEMORIZE interval decisions */
	/** list of sequences of interval decisions that over-determine pulses */
	protected LinkedList<ComponentDecision[]> decisionsOver;
	
	/** list of sequences of interval decisions that under-determine pulses */
	protected LinkedList<ComponentDecision[]> decisionsAt;

	// CONSTRUCTORS

	/**
	 * Creates an empty Time Flexible Timeline, with the specifies  identifier
	 */	
	public TimeFlexibleTimeline(Reasoner c, int id) {
		super(c, id);
		
		this.active = false;
		this.values = new LinkedList<Value>();
		this.pulses = new LinkedList<Object>();
		this.decisionsOver = new LinkedList<ComponentDecision[]>();
		active = true;
	}
		
	/**
	 * Timeline factory constructor
	 */
	public TimeFlexibleTimeline(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge, IElementType type) {
		super(id, label, specific_knowledge, parametric_specific_knowledge, type);
	}

	// ACCESS METHODS
	
	/**
	 * Adds a timeline element before a specific pulse
	 *
	 * @param p - TemporalElement
	 * @param v - Value
	 * @param d - MadeThisTrue decisions
	 * @param before - insert Before
	 * @return boolean - True if insert was possible and false instead
	 */
	
	public boolean Add(TemporalElement p, BasicValue v, BasicComponentDecision[] d, TemporalElement before) {
		if(!pulses.contains(before)) // reference pulse does not exist
			return false;
		
		// update Flexible Timeline at index
		int index = pulses.indexOf(before);
		pulses.add(index, p);
		values.add(index, v);
		decisionsOver.add(index, d);

		return true;
	}	

	/**
	 * Adds a timeline element at the end of the timeline
	 *
	 * @param p - TemporalElement
	 * @param v - Value
	 * @param d - MadeThisTrue decisions
	 */
	
	public void Add(TemporalElement p, BasicValue v, BasicComponentDecision[] d) {
		pulses.addLast(p);
		values.addLast(v);
		decisionsOver.addLast(d);
	}
	
	/**
	 * Removes a timeline element at a given pulse
	 *
	 * @param p - TemporalElement
	 * @return boolean - True if remove was possible and false instead
	 */
	
	public boolean Remove(TemporalElement p) {
		if(!pulses.contains(p))	// reference pulse does not exist
			return false;

		int index = pulses.indexOf(p);
		values.remove(index);
		pulses.remove(p);
		decisionsOver.remove(index);
		
		return true;
	}
	
	// GET-SET methods
	
	@Override
	public LinkedList<Object> getTransitions() {
		return pulses;
	}

	/**
	 * Sets the transitions of the timeline
	 */
	public void setTransitions(LinkedList<Object> newVal) {
		this.pulses = newVal;
	}
	
	@Override
	public LinkedList<Value> getValues() {
		return values;
	}

	/**
	 * Sets the values of the timeline
	 */
	public void setValues(LinkedList<Value> newVal) {
		this.values = newVal;
	}
	
	@Override
	public LinkedList<ComponentDecision[]> getDecisionsOver() {
		return this.decisionsOver;
	}

	/**
	 * Sets the over decisions of the timeline
	 */
	public void setDecisionsOver(LinkedList<ComponentDecision[]> newVal) {
		this.decisionsOver = newVal;
	}
	
	@Override
	public LinkedList<ComponentDecision[]> getDecisionsAt() {
		return this.decisionsAt;
	}

	/**
	 * Sets the at decisions of the timeline
	 */
	public void setDecisionsAt(LinkedList<ComponentDecision[]> newVal) {
		this.decisionsAt = newVal;
	}
	
	// INTERFACE METHODS
	
	@Override
	public void clearElementReferences() {		
		values.clear();
		pulses.clear();
		decisionsOver.clear();
		toBeDeletedWhenDisposed.clear();
	}
	
	@Override
	public Value getValueAt(int index) {
		if(!extracted)
			return null;
		if(index >= values.size())
			return null;
			
		return values.get(index);
	}

	@Override
	public Object getTransitionAt(int index) {
		if(pulses==null)
			return null;
		if(index >= pulses.size())
			return null;
			
		return pulses.get(index);
	}
	
	@Override
	public void setValueAt(int index, BasicValue value) {
		values.add(index, value);
	}
	
	@Override
	public int getLastTransitionIndex() {
		if(pulses==null)
			return -1;
		return pulses.size()-1;
	}
	
	@Override
	public ComponentDecision[] getReferenceDecisionOver(int index) {
		if(decisionsOver == null)
			return null;
		if(index >= decisionsOver.size())
			return null;
			
		return decisionsOver.get(index);
	}
	
	@Override
	public ComponentDecision[] getReferenceDecisionAt(int index) {
		if(decisionsAt == null)
			return null;
		if(index >= decisionsAt.size())
			return null;
			
		return decisionsAt.get(index);
	}

	// STANDARD METHODS
	
	@Override
    public String toString(){
		String s = toStringStandardProperties();
		if(reasoner != null) {
			s = s + new String("Time-Flexible Timeline: " + getReasoner().getName() + "." + label + "\n");
		}else{
			s = s + "Problem Timeline ";
			if(label != null)
				s = s + " {" + label + "}";
			return s;
		}
		
		if (!extracted){
			s = s + " <NOT EXTRACTED>";
			s = s + "\n";
			return s;
		}

		// TABELLARISCHE DARSTELLUNG
		// Formatting
		int lengths_val = -1;
		int lengths_over = -1;
		int lengths_at = -1;
		int lenght_pulses = (new String("" +(pulses.size()-1))).length(); 
		int length_decs = (new String("" + reasoner.getAssertions().size())).length();
		int length_times = (new String("" + (((Component)reasoner).getTemporalModule().getMaximumElementId()-1))).length();
		String[] str_over = new String[pulses.size()];
		String[] str_at = new String[pulses.size()];
		String[] str_val = new String[pulses.size()];
        String format_decs = new String("[%1$"+length_decs+"d]");
        for(int i = 0; i < pulses.size(); i++) {
        	str_val[i] = values.get(i).toString();
        	lengths_val = Math.max(str_val[i].length(), lengths_val);
        	
        	if(i<pulses.size()-1) {
	        	if(decisionsOver.get(i) != null) {
	        		str_over[i] = new String("");
	        		for(int k=0; k<decisionsOver.get(i).length-1; k++) 
	        			str_over[i] += String.format(format_decs,decisionsOver.get(i)[k].getSuperId())+",";
	        		str_over[i] += String.format(format_decs,decisionsOver.get(i)[decisionsOver.get(i).length-1].getSuperId());
	        	}
	        	else
	        		str_over[i] = new String("     - ");

	        	lengths_over = Math.max(str_over[i].length(), lengths_over);
        	}else
	        	str_over[i] = new String("  n/a");
        	
        	if(decisionsAt != null && i < decisionsAt.size() && decisionsAt.get(i) != null) {
        		str_at[i] = new String("");
        		for(int k=0; k<decisionsAt.get(i).length-1; k++) 
        			str_at[i] += "["+decisionsAt.get(i)[k].getId()+","+decisionsAt.get(i)[k].getReasoner().getId()+"],";
        		str_at[i] += "["+decisionsAt.get(i)[decisionsAt.get(i).length-1].getId()+","+decisionsAt.get(i)[decisionsAt.get(i).length-1].getReasoner().getId()+ "]";
        	}
        	else
        		str_at[i] = new String("     - ");
        	
        	lengths_at = Math.max(str_at[i].length(), lengths_at);
        }	

        lengths_val = Math.max(5,lengths_val);
        lengths_over = Math.max(11,lengths_over);
        lengths_at = Math.max(9,lengths_at);
        length_times = Math.max(3,length_times+2);
        
        // print header
		String format_head = new String("%8$-"+lenght_pulses+"s %9$-"+length_times+"s  %1$-19s %10$-19s  %11$1s  %2$-"+lengths_val+"s  %6$-"+lengths_over+"s %7$-"+lengths_at+"s  %3$1s %4$1s %5$1s \n");
        String formats = new String("%8$"+lenght_pulses+"d %9$"+length_times+"d  %1$-19s %10$-19s  %11$1s  %2$-"+lengths_val+"s  %6$-"+lengths_over+"s %7$-"+lengths_at+"s  %3$1s %4$1s %5$1s \n");

		s = s + String.format(format_head, "Time [lb,ub]", "Value", "I", "U", "C", "Events Over", "Events At", "P","TID","Duration [lb,ub]","O");
		s = s + "--------------";
		for(int k=0; k<lenght_pulses; k++)
        	s = s + "-";
        for(int k=0; k<lengths_val; k++)
        	s = s + "-";
        for(int k=0; k<lengths_over; k++)
        	s = s + "-";
        for(int k=0; k<lengths_at; k++)
        	s = s + "-";
        for(int k=0; k<length_times; k++)
        	s = s + "-";
		s = s + "-------------------------------------------\n";
		
		// get time module
		TemporalModule tmodule = ((Component)reasoner).getTemporalModule();
		
        for (int i=0; i<pulses.size(); i++){
        	TimeInstant ti = (TimeInstant) pulses.get(i);
    		// get bounds of time-flexible time points
    		TPBound tbb = (TPBound) tmodule.createElementQuery("TIME_POINT_BOUND");
    		tbb.setTimeInstant(ti);
    		tmodule.askQuery(tbb);
    		
    		// get distance to the next pulse
    		String s_dist = null;
    		boolean optional = false;
    		if(i<pulses.size()-1) {
    			TPDistance  dist = (TPDistance) tmodule.createElementQuery("TIME_POINTS_DISTANCE");
    			dist.setTi(ti);
    			dist.setTj((TimeInstant) (pulses.get(i+1)));
    			tmodule.askQuery(dist);
    			s_dist = ((Component)reasoner).getTemporalModule().formatTimeIntervalDistance(dist.getMin(), dist.getMax());
    			if(dist.getMin()==0)
    				optional = true;
    			if(!ti.isControllable())
    				s_dist += "*";
    			else
    				s_dist += " ";
    		}
    		
        	s = s + String.format(formats,
					tmodule.formatTimeInterval(tbb.getLowerBound(), tbb.getUpperBound()),
    				str_val[i],
					values.get(i).isInconsistent()?"*":" ",
					values.get(i).isUndecided()?"*":" ",
					values.get(i).isConstant()?"*":" ",
					str_over[i], 
					str_at[i],
					i,
	        		(((TemporalElement)(pulses.get(i)))).getSuperId(),
					(s_dist==null?"       n/a":s_dist),
	        		optional?"*":" "
					);
		}
		
		return s;
	}

	@Override
    public String toShortString() {
		String s = toStringStandardProperties();
		s = s + new String("Time-Flexible Timeline (");
		if(getReasoner() != null) {
			s = s + getReasoner().getName() + "." + label + ")";
		}else
			s = s + "\"" + label + "\")";
			
		return s;
	}

	@Override
    public ReasonerEntity getExportedEntity() {
        Element e = null;
        
        e = new TimeFlexibleTimeline(-1, getLabel(), this.SolverSpecificKnowledge, this.ParameterSolverSpecificKnowledge, this.getType());

        if(isSymbolic)
        	e.setSymbolic(true);
        	
        return e;
    }
}
