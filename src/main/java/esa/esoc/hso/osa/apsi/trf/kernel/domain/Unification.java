/*
 * Holds the outcome of a unification: either candidate decision mappings with their relations, or
 * a failure code with the decision involved. All fields are public and set by callers, and
 * toString renders whichever outcome is present.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;

import java.util.List;
import java.util.Map;

public class Unification {
	
	/**
	 * Each entry maps a decision-to-decision mapping to relation lists that toString reads at
	 * indices 0 to 3 as generated, to add, implied and unverified, so each value needs all four
	 * lists.
	 */
	public List<Map<Map<ComponentDecision, ComponentDecision>, List<List<Relation>>>> unification_map = null;
	
	public static int NO_VIABLE_UNIFICATION = 100;
	
	public static int NARY_RELATION_FAILURE = 101;
	
	/**
	 * -1 means success, 100 or 101 selects a failure message in toString, and any other value
	 * yields an empty string.
	 */
	public int failure = -1;
	
	public ComponentDecision decision = null;
		
	public boolean isFailure() {		
		return failure != -1;
	}
	
	@Override
	public String toString() {
		String s = new String();
		if(failure == -1) {	
			if(unification_map != null) {
				for(Map<Map<ComponentDecision, ComponentDecision>, List<List<Relation>>> map_u : unification_map) {
					s += "\nUnification: \n";
					for(Map<ComponentDecision, ComponentDecision> map_q : map_u.keySet()) {					
						for(ComponentDecision d : map_q.keySet()) {
							s += "\t" + d.toShortString() + "-->" + map_q.get(d).toShortString() + "\n";						
						}
						s += "\tRelations: \n";
						List<List<Relation>> rels = map_u.get(map_q);
						if(!rels.get(0).isEmpty()) {
							for(Relation r : rels.get(0)) {
								s += "\t\tGenerated: " + r.toShortString() + "\n";						
							}
						} else {
							s += "\t\tGenerated: " + "None" + "\n";
						}
						if(!rels.get(1).isEmpty()) {
							for(Relation r : rels.get(1)) {
								s += "\t\tTo add: " + r.toShortString() + "\n";						
							}
						} else {
							s += "\t\tToadd: " + "None" + "\n";
						}						
						if(!rels.get(2).isEmpty()) {
							for(Relation r : rels.get(2)) {
								s += "\t\tImplied: " + r.toShortString() + "\n";						
							}
						} else {
							s += "\t\tImplied: " + "None" + "\n";
						}
						if(!rels.get(3).isEmpty()) {
							for(Relation r : rels.get(3)) {
								s += "\t\tUnverified: " + r.toShortString() + "\n";						
							}
						} else {
							s += "\t\tUnverified: " + "None" + "\n";
						}
					}
				}
			}
		} else {
			// Needs decision to be non-null for this message.
			if(failure == NO_VIABLE_UNIFICATION)
				s += "No viable unification for " + decision.toShortString();
			if(failure == NARY_RELATION_FAILURE) {
				s += "No way to satisfy n-ary relations among decisions to be unified.";
			}
		}
		return s;
	}	
}
