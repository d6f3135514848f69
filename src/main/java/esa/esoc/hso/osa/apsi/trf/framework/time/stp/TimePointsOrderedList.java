/*
 * A temporal query whose scope is a list of time instants to be ordered, with a separate slot for
 * the result as a linked list of instant groups. The scope accessors and the plain setters read
 * and write the same instant list.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/*
 * 
 * Very simple class to support a temporal query over STN
 * 
 * 
 */

public class TimePointsOrderedList extends TemporalQuery{
	
	private List<TimeInstant> time_points_to_order;	
	private LinkedList<ArrayList<TimeInstant>> order;
	
	public void setTimePointsToOrder(List<TimeInstant> time_points_to_order){
		this.time_points_to_order = time_points_to_order;
	}
	
	public List<TimeInstant> getTimePointsToOrder(){
		return this.time_points_to_order;
	}
	
	public LinkedList<ArrayList<TimeInstant>> getOrder(){
		return order;
	}
	
	public void setOrder(LinkedList<ArrayList<TimeInstant>> order){
		this.order = order;
	}
	
	
	

	
	@Override
	public Element[] getScope() {
		// Throws NullPointerException if neither setScope nor setTimePointsToOrder has supplied a
		// list yet.
		return time_points_to_order.toArray(new Element[time_points_to_order.size()]);
	}
	
	
	
	@Override
	public void setScope(Element... scope) {
		// Replaces any earlier list rather than appending, and each element must be a TimeInstant
		// or the cast throws ClassCastException.
		time_points_to_order = new ArrayList<TimeInstant>();
		for (Element e : scope) {
			time_points_to_order.add((TimeInstant)e);
		}
		
	}
	
	
	

}
