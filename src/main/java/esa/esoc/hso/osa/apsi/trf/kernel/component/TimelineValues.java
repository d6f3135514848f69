/*
 * Holds a query scoped to one timeline. setTimeline validates the scope, the matching behaviors
 * arrive as an iterator, and toString walks that iterator but leaves an equivalent one behind.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.component;

import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimelineValues extends TimelineQuery
{	private Timeline tl;	
	private Iterator<Behavior> iterator;
	
	// 0: default
	private int beh_type = 0;
	
	public TimelineValues(){
	}
		
	public Timeline getTimeline() {
		return tl;
	}

	/**
	 * Throws before tl is changed if the timeline is not countable, or if it is symbolic but not
	 * constant; a null argument fails with NullPointerException.
	 */
	public void setTimeline(Timeline newVal) {
		// a TimeLine query can be issued only to countable timeline
		if(!newVal.isCountable())
			throw new ComponentRuntimeException("Illegal query. Not countable timeline type");
		
		// Query not allowed if timeline is symbolic but not constant
		if(newVal.isSymbolic() && !newVal.isConstant())
			throw new ComponentRuntimeException("Illegal query. Symbolic Data");
		
		
		tl = newVal;
	}
	
	public Iterator<Behavior> getIterator(){
		return iterator;
	}
	
	public void setIterator(Iterator<Behavior> iterator){
		this.iterator = iterator;
	}
		
	public String toString(){
		String s = new String("DataValues. Scope: ");
		if(tl!=null){
			s+= tl.getLabel();
			if(tl.isCountable && iterator!=null){
				s+=" Values: {"; 
				boolean at_lest_one = false;
				List<Behavior> seen = new ArrayList<Behavior>();
				// Each behavior gets a following comma only when another one follows, giving for
				// example {a,b}.
				while(iterator.hasNext()){
					at_lest_one = true;
					Behavior b = iterator.next();
					seen.add(b);
					s+=b;
					if(iterator.hasNext()) s+=",";
				}
				// The walk above used up the original iterator, so it is replaced by one over the
				// copied list and getIterator still returns every value.
				iterator = seen.iterator();
				if(!at_lest_one)
					s+="";
				s+="}";
			}				
		}		
		else
			s+="<NO-DATA>";
		
		return s;
	}
	
	public int getBehaviorType(){
		return this.beh_type;
	}
	
	public void setBehaviorType(int type){
		this.beh_type = type;
	}
}
