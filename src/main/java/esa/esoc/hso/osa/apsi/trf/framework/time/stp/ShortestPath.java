/*
 * Holds the parameters of a shortest-path temporal query between two time points, identified by
 * integer ids, together with a list of time-point ids. The value -1 means an id is unset, and
 * toString prints a placeholder for it.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;

import java.util.ArrayList;

public class ShortestPath extends TemporalQuery {
	private ArrayList <Integer> tpV = null;
	private int destId = -1;
	private int origId = -1;
	
	public void setTPIdVector(ArrayList <Integer> v) {
		tpV = v;		
	}
	
	public ArrayList <Integer> getTPIdVector() {
		return tpV;
	}
	
	public void setDestination(int dest) {
		destId = dest;
	}

	public void setOrigin(int orig) {
		origId = orig;
	}
	
	public int getDestination() {
		return destId;
	}
	
	public int getOrigin() {
		return origId;
	}

	
	@Override
	public String toString () {
		String s = new String ("ShortestPath. Scope: ");
		if (origId != -1) 
			s = s + "Or: " + origId;
		else 
			s = s + "<NO-ORIGIN>";
		
		s = s + " --> ";
		if (destId != -1) 
			s = s + "Dest: " + destId;
		else 
			s = s + "<NO-DEST>";
					
		s = s + " Value: " + tpV;
		return s;
	}
	
	@Override
	public Element[] getScope() {
		return null;
	}
	
	@Override
	public void setScope(Element... scope) {
	}
	
}
