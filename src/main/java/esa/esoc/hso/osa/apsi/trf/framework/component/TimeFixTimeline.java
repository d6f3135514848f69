package esa.esoc.hso.osa.apsi.trf.framework.component;

import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInstant;

import java.util.LinkedList;
import java.util.Map;

/**
 * <p>
 * TimeFixTimeline
 * </p>
 * <p>
 * Time-fix timeline implementation
 * </p>
 * <p>
 * A timeline where the pulses must be set at non-deformable intervals, but can be fixed to different temporal origins.
 * Two options of temporal relationships exist:
 * <li>ESTA: Earliest Starting Time Assignment
 *     (pulses occur ASAP and cannot be moved outper-wards)
 * <li>LSTA: Latest Starting Time Assignment
 *     (pulses occur ALAP and cannot be moved inner-wards)
 * <p>
 * </p>
 */
public class TimeFixTimeline extends BasicTimeline {
	
	// STORED VALUES
	/** index: |   0  |   1  |   2  | .. |   n  | */
	/** values: v0 \ v1 \ v2 \ .. \ vn */
	/** pulses: p0 \ p1 \ p2 \ .. \ pn */
	
	/** list of values*/
	protected LinkedList<Value> values;

	/** list of pulse times*/
	protected LinkedList<Object> pulses; // Long
	
	/** MEMORIZE interval decisions */
	/** list of sequences of interval decisions that over-determine pulses */
	protected LinkedList<ComponentDecision[]> decisionsOver;
	
	/** list of sequences of interval decisions that under-determine pulses */
	protected LinkedList<ComponentDecision[]> decisionsAt;

	/** time assignment type */
	protected int timeType = 0;

	/** ESTA: Earliest Starting Time Assignment
	 *  (pulses occur ASAP and cannot be moved outper-wards) */
	public static int ESTA = 0;
	/** LSTA: Latest Starting Time Assignment
	 *  (pulses occur ALAP and cannot be moved inner-wards) */
	public static int LSTA = 1;
	
	/** TEMPORARY variable for translating Long elements into IStaticTimeInstant elements */
	private LinkedList<Object> translated_pulses = null;

	// CONSTRUCTORS

	/**
	 * Creates an empty Time Fix Timeline, with the specifies  identifier
	 */	
	public TimeFixTimeline(Reasoner c, int id) {
		super(c, id);
		
		this.active = false;
		this.values = new LinkedList<Value>();
		this.pulses = new LinkedList<Object>();
		this.decisionsOver = new LinkedList<ComponentDecision[]>();
	}
		
	/**
	 * Timeline factory constructor
	 */
	public TimeFixTimeline(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge, IElementType type) {
		super(id, label, specific_knowledge, parametric_specific_knowledge, type);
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
	public Element[] getElementsToBeDeleted() {
		if(toBeDeletedWhenDisposed.size() > 0)
			return toBeDeletedWhenDisposed.toArray(new Element[toBeDeletedWhenDisposed.size()]);
		else if(translated_pulses != null)
			return translated_pulses.toArray(new Element[translated_pulses.size()]);
		else
			return null;
	}
	
	@Override
	public void clearElementReferences() {		
		values.clear();
		pulses.clear();
		toBeDeletedWhenDisposed.clear();
		fromTimelineExtraction.clear();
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
	public void setValueAt(int index, BasicValue value) {
		values.add(index, value);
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

	/**
	 * Returns the time-assignment-type of the Time Fix Timeline
	 * @return - type of time assignment ESTA or LSTA
	 */
	public int getTimeType() {
		return timeType;
	}

	/**
	 * Sets the time-assignment type of the Time Fix Timeline
	 * @param timeType - type of time assignment ESTA or LSTA
	 */
	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	// STANDARD METHODS
	
	@Override
    public String toString(){
		String s = toStringStandardProperties();
		s = s + new String("Time-Fix Timeline (");
		if (timeType == 0)
			s = s + "ESTA): ";
		else
			s = s + "LSTA): ";
		if(getReasoner() != null) {
			s = s + getReasoner().getName() + "." + label + "\n";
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
		int length_decs = (new String("" + Reasoner.getSuperIdCounter())).length(); 
		String[] str_over = new String[pulses.size()];
		String[] str_at = new String[pulses.size()];
		String[] str_val = new String[pulses.size()];
        String format_decs = new String("[%1$"+length_decs+"d]");
        for(int i = 0; i < pulses.size(); i++) {
        	str_val[i] = "\t"+values.get(i).toString();
        	lengths_val = Math.max(str_val[i].length(), lengths_val);
        	
        	if(i<pulses.size()-1) {
	        	if(decisionsOver.get(i) != null) {
	        		str_over[i] = new String("");
	        		for(int k=0; k<decisionsOver.get(i).length-1; k++) 
	        			str_over[i] += String.format(format_decs,decisionsOver.get(i)[k].getSuperId())+",";
	        		str_over[i] += String.format(format_decs,decisionsOver.get(i)[decisionsOver.get(i).length-1].getSuperId());
	        	}
	        	else
	        		str_over[i] = new String(" - ");

	        	lengths_over = Math.max(str_over[i].length(), lengths_over);
        	}else
	        	str_over[i] = new String("n/a");
        	
        	if(decisionsAt.get(i) != null) {
        		str_at[i] = new String("");
        		for(int k=0; k<decisionsAt.get(i).length-1; k++) 
        			str_at[i] += String.format(format_decs,decisionsAt.get(i)[k].getSuperId())+",";
        		str_at[i] += String.format(format_decs,decisionsAt.get(i)[decisionsAt.get(i).length-1].getSuperId());
        	}
        	else
        		str_at[i] = new String(" - ");
        	
        	lengths_at = Math.max(str_at[i].length(), lengths_at);
        }	

        lengths_val = Math.max(5,lengths_val);
        lengths_over = Math.max(11,lengths_over);
        lengths_at = Math.max(9,lengths_at);
        
		String format_head = new String("%8$-"+lenght_pulses+"s %1$-10s %2$-"+lengths_val+"s %6$-"+lengths_over+"s %7$-"+lengths_at+"s %3$1s %4$1s %5$1s \n");
		int lenght_time = (new String("[" + ((Component)reasoner).getTemporalModule().formatTimeStamp(((Long) pulses.get(0))) + "]")).length(); 
        String formats = new String("%8$"+lenght_pulses+"d %1$-"+lenght_time+"s %2$-"+lengths_val+"s %6$-"+lengths_over+"s %7$-"+lengths_at+"s %3$1s %4$1s %5$1s \n");

        // print header
		s = s + String.format(format_head, "Time", "Value", "I", "U", "C", "Events Over", "Events At", "P");
		s = s + "--------------";
		for(int k=0; k<lenght_pulses; k++)
        	s = s + "-";
        for(int k=0; k<lengths_val; k++)
        	s = s + "-";
        for(int k=0; k<lengths_over; k++)
        	s = s + "-";
        for(int k=0; k<lengths_at; k++)
        	s = s + "-";
		s = s + "------\n";
		
        for (int i=0; i<pulses.size(); i++){
        	s = s + String.format(formats,
        					new String("["+((Component)reasoner).getTemporalModule().formatTimeStamp(((Long) pulses.get(i)))+"]"),
        					str_val[i],
        					values.get(i).isInconsistent()?"*":" ",
        					values.get(i).isUndecided()?"*":" ",
        					values.get(i).isConstant()?"*":" ",
        					str_over[i], 
        					str_at[i],
        					i
					);
		}
		
		return s;
	}

	@Override
    public String toShortString() {
		String s = toStringStandardProperties();
		s = s + new String("Time-Fix Timeline (");
		if (timeType == 0)
			s = s + "ESTA): ";
		else
			s = s + "LSTA): ";
		if(getReasoner() != null) {
			s = s + getReasoner().getName() + "." + label + "\n";
		}else
			s = s + "\"" + label + "\")";
			
		return s;
	}

	@Override
    public ReasonerEntity getExportedEntity() {
        Element e = null;
        
        e = new TimeFixTimeline(-1, getLabel(), this.SolverSpecificKnowledge, this.ParameterSolverSpecificKnowledge, this.getType());

        if(isSymbolic)
        	e.setSymbolic(true);
        	
        return e;
    }

	/**
	 * Internal method used to get the pulses of time as IStaticTimeInstant
	 */
	public LinkedList<Object> getTranslatedPulses() {
		if(translated_pulses != null) // already translated
			return translated_pulses;
			
		translated_pulses = new LinkedList<Object>();
		
        Element [] instp_pulses = ((Component)reasoner).getTemporalModule().createElement(TemporalElementType.STATIC_INSTANT, pulses.size());
		
		// Copy time-points into instant list;
		for(int i = 0; i < pulses.size(); i++) {
			((IStaticTimeInstant) instp_pulses[i]).setOccurrence(((Long) pulses.get(i)));
			translated_pulses.add(instp_pulses[i]);
		}

		return translated_pulses;
	}

}
