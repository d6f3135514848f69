/*
 * Holds the extracted view of a timeline built from several component timelines: a list of
 * transitions, one tuple of values per transition with one slot per component timeline, and for
 * each slot the index lists that link it to other values. The setters fill these structures from
 * outside, and the index getters return null when nothing is stored or the index is past the end.
 * toString renders them as a table, asking the reasoner's temporal module for each transition's
 * bounds and its distance to the next one. Elements registered for disposal are kept apart and
 * handed out by getElementsToBeDeleted, and getExportedEntity builds a fresh timeline over the
 * exported component timelines.
 */
package esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain;

import esa.esoc.hso.osa.apsi.trf.framework.component.BasicTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPBound;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPDistance;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryType;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryTypeEnhanced;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TemporalDatabaseType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

/**
 * Default timeline for problem domains
 */
public class FlexibleDomainTimeline extends DomainTimeline{
	
	/**
	 * List of the value tuples, one per transition (each tuple holds one value for each composing timeline)
	 */
	protected LinkedList<Value[]> values;
	
	/**
	 * List of the transitions
	 */
	protected LinkedList<Object> transitions;
	
	/**
	 * Matrix containing for each value the references to the other values in the other timelines (i.e. correspondence[i]<br> returns the correspondences of the values starting from the i-th transition).
	 */
	protected int[][][] correspondence;
	
	
	/**
	 * Starts as an empty list, is filled by the add methods and emptied by the reset method, and
	 * is listed at the end of toString.
	 */
	protected ArrayList<Element> toBeDeletedWhenDisposed = new ArrayList<Element>();


	/**
	 * Creates a new {@link FlexibleDomainTimeline}
	 * @param manager the reasoner owner of the timeline
	 * @param id the id of the timeline
	 */
	public FlexibleDomainTimeline(Reasoner manager, int id) {
		super(manager, id);
		
	}
	
	/**
	 * Creates a new {@link FlexibleDomainTimeline}
	 * @param id Internal unique identifier of the timeline in the problem
	 * @param label the label of the timeline
	 * @param SolverSpecificKnowledge parameters to store solver specific knowledge
	 * @param ParameterSolverSpecificKnowledge the same as SolverSpecificKnowledge but parameterized with strings
	 * @param type the {@link IElementType} of the timeline
	 * @param timelines the set of timelines composing it
	 */
	public FlexibleDomainTimeline(int id, String label, Map<Class<?>,Object> SolverSpecificKnowledge, Map<String, Object> ParameterSolverSpecificKnowledge, IElementType type, Timeline[] timelines) {
		super(id,label,SolverSpecificKnowledge,ParameterSolverSpecificKnowledge,type,timelines);
	}


	/**
	 * Returns the stored list itself, so changes made by a caller act on this timeline's
	 * transitions.
	 */
	@Override
	public LinkedList<Object> getTransitions() {
		return transitions;
	}


	public void setTransitions(LinkedList<Object> transitions) {
		this.transitions = transitions;
	}


	public int[][][] getCorrespondence() {
		return correspondence;
	}


	public void setCorrespondence(int[][][] correspondence) {
		this.correspondence = correspondence;
	}


	public void addElementsToBeDeletedWhenDisposed(ArrayList<Element> els) {
		toBeDeletedWhenDisposed.addAll(els);
	}

	public void addElementsToBeDeletedWhenDisposed(Element el) {
		toBeDeletedWhenDisposed.add(el);
	}

	public void resetElementsToBeDeletedWhenDisposed() {
		toBeDeletedWhenDisposed.clear();
	}

	/**
	 * Returns null rather than an empty array when nothing is registered, so callers must test for
	 * null and not for length zero.
	 */
	@Override
	public Element[] getElementsToBeDeleted(){
		if (toBeDeletedWhenDisposed==null) {
			return null;
		} else {
			if (toBeDeletedWhenDisposed.size()>0) {
				return toBeDeletedWhenDisposed.toArray(new Element[toBeDeletedWhenDisposed.size()]);
			} else {
				return null;
			}
		}
	}

	@Override
	public String toString(){
		String s=toStringStandardProperties();
		
		// Without a reasoner only a short heading is produced, because the table needs the
		// reasoner's name and temporal module.
		if (reasoner!=null) {
			s+=new String("Time-Flexible Domain Timeline \""+getReasoner().getName()+"."+label+"\"\n");
			s+=getReasoner().getName()+"."+label+"\n";
		} else {
			s+="Problem Domain Timeline ";
			if (label!=null) {
				s+=" {"+label+"}";
			}
			return s;
		}
		// The table reads transitions, values and correspondence, so it is drawn only once
		// extracted is true.
		if (!extracted) {
			s+= " <NOT EXTRACTED>";
			s=s+"\n";
			return s;
		}
		
		// Value columns start as wide as the component label; reference columns get 4 more for the
		// "Ref " prefix in the header.
		int[] lengths_column_val = new int[Timelines.length];
		int[] lengths_corr = new int[Timelines.length];
		String[][] str_val = new String[transitions.size()][Timelines.length];
		String[] names = new String[Timelines.length];
		String[][] corr = new String[transitions.size()][Timelines.length];
		
		// The index column is as wide as the largest transition index, e.g. 12 transitions give a
		// largest index of 11 and a width of 2.
		int lenght_pulses=(new String(""+(transitions.size()-1))).length();
		int lenght_tls_ids=-1;
		int lenght_tls_trans=-1;
		String[] format_vals=new String[Timelines.length];
		String[] format_corr=new String[Timelines.length];
				
		for (int j = 0; j < Timelines.length; j++) {
			names[j]=Timelines[j].getLabel();
			lengths_column_val[j]=Timelines[j].getLabel().length();
			lengths_corr[j]=Timelines[j].getLabel().length()+4;
			lenght_tls_ids=Math.max((new String(""+Timelines[j].getId())).length(),lenght_tls_ids);
			lenght_tls_trans=Math.max((new String(""+(((BasicTimeline)Timelines[j]).getLastTransitionIndex()-1))).length(),lenght_tls_trans);
		}
		
		// First pass builds every cell string and widens each column to its longest cell; rows at
		// or beyond values.size() get no cells.
		for (int i = 0; i < transitions.size(); i++) {
			for (int j = 0; j < Timelines.length; j++) {
				if (i<values.size()) {
					if (values.get(i)[j]!=null) {
						str_val[i][j]=values.get(i)[j].toString();
						lengths_column_val[j]=Math.max(str_val[i][j].length(), lengths_column_val[j]);
						corr[i][j]=new String("[");
						boolean before=false;
						// Entries of -1 are skipped and the rest are joined by commas, e.g.
						// {3,-1,5} prints as "[3,5]".
						for(int k=0; k<(correspondence[i][j].length); k++) {
							if (correspondence[i][j][k]!=-1) {
								if (before)
									corr[i][j]=corr[i][j]+","; 
								corr[i][j]=corr[i][j]+correspondence[i][j][k]; 
								before=true;
							}
						}
						corr[i][j]=corr[i][j]+"]";
						lengths_corr[j]=Math.max(corr[i][j].length(),lengths_corr[j]);
					} else {
						// A null value gives blank value and reference cells.
						str_val[i][j]=new String(" ");
						
							corr[i][j]=new String(" ");
					}
				}
			}
		}
		// The time header is 40 characters wide, or 84 when the temporal database uses DATE_TIME
		// or SCALED_TIME.
		String format_head = new String("%1$-"+lenght_pulses+"s| %2$-40s| ");
		if (((Domain)getReasoner()).getTemporalModule().getTemporalDatabaseType().equals(TemporalDatabaseType.DATE_TIME) || ((Domain)getReasoner()).getTemporalModule().getTemporalDatabaseType().equals(TemporalDatabaseType.SCALED_TIME)) {
			format_head = new String("%1$-"+lenght_pulses+"s %2$-84s| ");
		}
		String formats= new String("%1$"+lenght_pulses+"d %2$-41s| "); 
		s=s+String.format(format_head,"P","                              Time");
		for (int j = 0; j < Timelines.length; j++) {
			format_vals[j]=" %1$-"+lengths_column_val[j]+"s | ";
			s=s+String.format(format_vals[j],names[j]);
		}
		s=s+"|";
		for (int j = 0; j < Timelines.length; j++) {
			format_corr[j]=" %1$-"+lengths_corr[j]+"s | ";
			s=s+String.format(format_corr[j],"Ref "+names[j]);
		}
		// The dashed rule is the sum of all column widths plus fixed runs of dashes at both ends.
		s=s+"\n------------------------------";
		for (int k = 0; k < lenght_pulses; k++) {
			s+="-"; 
		}
		for (int j = 0; j < Timelines.length; j++) {
			for (int k = 0; k < lengths_column_val[j]; k++) {
				s+="-"; 
			}
			for (int k = 0; k < lengths_corr[j]; k++) {
				s+="-"; 
			}
		}
		s+="----------------------------\n"; 
		
		for (int i = 0; i < transitions.size(); i++) {
			
			// Each row asks the temporal module for the lower and upper bound of its transition
			// through a TIME_POINT_BOUND query.
			TemporalModule tmodule=((DomainManager)reasoner).getTemporalModule();
			TimeInstant ti = (TimeInstant)transitions.get(i);
			
			TPBound tbb = (TPBound) tmodule.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND); 
			tbb.setTimeInstant(ti);
			tmodule.askQuery(tbb);
			
			String s_time = null;
			String s_dist = null;
			
			// A distance to the next transition exists only for rows before the last; the last row
			// shows "n/a" instead.
			if (i<transitions.size()-1) {
				TPDistance dist= (TPDistance) tmodule.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE); 
				dist.setTi(ti);
				dist.setTj((TimeInstant) transitions.get(i+1));
				tmodule.askQuery(dist);
				s_dist = ((DomainManager)reasoner).getTemporalModule().formatTimeIntervalDistance(dist.getMin(), dist.getMax());
			}
			s_time = ((DomainManager)reasoner).getTemporalModule().formatTimeInterval(tbb.getLowerBound(), tbb.getUpperBound());
			
			if (s_dist==null) {
				s_time+="                  n/a        ";
			} else {
				s_time+=" "+s_dist;
			}
			
			// A "*" marks a transition that is not controllable; a blank keeps the columns aligned
			// otherwise.
			if (!ti.isControllable()) {
				s_time += "*";
			} else {
				s_time += " ";
			}
				
		
			s=s+String.format(formats,i,s_time,corr[i]);
			for (int j = 0; j < Timelines.length; j++) {
				s=s+String.format(format_vals[j],str_val[i][j]);
			}
			s=s+"|";
			for (int j = 0; j < Timelines.length; j++) {
				s=s+String.format(format_corr[j],corr[i][j]);
			}
			s=s+"\n";
			

		}
		if (!toBeDeletedWhenDisposed.isEmpty()) {
			
			s=s+"\n";
			
			s=s+"Elements belonging to the timeline:\n";
			for(Element ma : toBeDeletedWhenDisposed){
				s=s+ma+"\n";
			}
		}
		
		
		
		return s;
			
	}

	/**
	 * Lists the component timelines by label; with a reasoner each shows its super id, otherwise
	 * its id and problem identifier.
	 */
	@Override
	public String toShortString(){
		
		String ret = toStringStandardProperties();
		
		ret = ret + " Time-Flexible Domain Timeline ";
		
		if (label!=null){
			ret = ret+"\""+label+"\"";
		} else {
			ret = ret+"<NO-LABEL>";
		}
		
		ret = ret + "\n #Timelines: ";
		// A null component array is reported as 0 timelines and lists none.
		if (Timelines!=null) {
			ret = ret + Timelines.length + " ";
		} else {
			ret = ret + "0 ";
		}
		
		if (Timelines!=null){
			for (int i = 0; i < Timelines.length; i++) {			
				if (reasoner!=null) {
					ret=ret+"\n  \""+Timelines[i].getLabel()+"\" [Id="+Timelines[i].getSuperId()+"]  ";
				} else {
					ret=ret+"\n  \""+Timelines[i].getLabel()+"\" Id:  - ["+Timelines[i].getId()+","+Timelines[i].getProblemIdentifier()+"]";
				}
			}
		}
		
		return ret;
	}

	/**
	 * Returns null before extraction or when the index is not below the number of stored tuples.
	 */
	@Override
	public Value[] getTupleAt(int index) {
		if (!extracted) return null;
		if (index>=values.size()) return null;
		return values.get(index);
	}
	
	/**
	 * Unlike getTupleAt this does not check extracted; it returns null only when no matrix is set
	 * or the index is past its end.
	 */
	@Override
	public int[][] getReferencesAt(int index) {
		if (correspondence==null) return null;
		if (index>=correspondence.length) return null;
		return correspondence[index];
		}

	@Override
	public LinkedList<Value[]> getTuples() {
		return values;
	}


	public void setTuples(LinkedList<Value[]> list) {
		values=list;
	}


	@Override
	public Object getTransitionAt(int index) {
		if (transitions==null) return null;
		if (index>=transitions.size()) return null;
		return transitions.get(index);
	}

	
	/**
	 * Gives -1 when no transitions are set; otherwise the size minus one, e.g. 4 transitions give
	 * 3.
	 */
	@Override
	public int getLastTransitionIndex() {
		if (transitions==null) return -1;
		return transitions.size()-1;
	}
	
	/**
	 * Exports each component timeline, then builds a new timeline with id -1 and this one's label,
	 * knowledge maps and type; the symbolic flag is set on the copy only when it is true here.
	 */
	@Override
	public ReasonerEntity getExportedEntity(){
		
		Timeline[] exp_tl=new Timeline[Timelines.length];
		for (int i=0; i<Timelines.length; i++){
			exp_tl[i]=(Timeline)Timelines[i].getExportedEntity();
		}
		Element e=new FlexibleDomainTimeline(-1,getLabel(),SolverSpecificKnowledge,ParameterSolverSpecificKnowledge,getType(),exp_tl);
		
		if(isSymbolic){
			e.setSymbolic(true);
		}
		
		return e;
		
	}
	
}
