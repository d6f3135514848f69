/*
 * Abstract relation between a timeline and an assertion, built either from a reasoner and id or
 * from a label, knowledge maps and meta-assertion type passed up to Relation. Subclasses bind the
 * assertion either to a Timeline span given by start and end indices or to a whole DomainTimeline.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.domain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IMetaAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;

import java.util.Map;

/**
 * Represents the relation between a timeline and an assertion.
 * 
 */
public abstract class TimelineRelation extends Relation {
	
	public TimelineRelation(Reasoner r, int id) {
		super(r, id);
	}
		
	public TimelineRelation(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge, IMetaAssertionType type) {
		super(id, label, specific_knowledge, parametric_specific_knowledge, type);		
	}
	
	public abstract Assertion getAssertion();
	
	public abstract void setAssertion(final Assertion assertion, final Timeline timeline, final int startIndex, final int endIndex);
	
	public abstract void setAssertion(final Assertion assertion, final DomainTimeline timeline);
}
