/*
 * Models a time interval whose start and end are two STPTimeInstant objects, each of which is
 * linked back to this interval as its reference element. toString asks the owning reasoner for the
 * bound range of each endpoint and for the range of the distance between them, then formats the
 * results. getExportedEntity, getConstant and getFlexible each build a detached copy with id -1
 * and new endpoint instants. getConstant fixes the endpoints to given values. getFlexible keeps
 * the endpoints flexible and returns two "at" constraints that pin them.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.Map;

public class STPTimeInterval extends TimeInterval {
	public STPTimeInterval(Reasoner stpm, int newId) {
		super(stpm,newId);		
	}
	
	/**
	 * Both instants must be non-null, because each one is given this interval as its reference
	 * element.
	 */
	public STPTimeInterval(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge, STPTimeInstant from, STPTimeInstant to) {
		super(id, label, specific_knowledge, parametric_specific_knowledge, TemporalElementType.INTERVAL);
		this.from = from;
		this.to = to;
		from.setReferenceElement(this);
		to.setReferenceElement(this);
	}
	
	/**
	 * Same wiring as the constructor above, but the caller picks the element type instead of
	 * TemporalElementType.INTERVAL.
	 */
	public STPTimeInterval(int id, String label, IElementType type, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge, STPTimeInstant from, STPTimeInstant to) {
		super(id, label, specific_knowledge, parametric_specific_knowledge, type);
		this.from = from;
		this.to = to;
		from.setReferenceElement(this);
		to.setReferenceElement(this);
	}
	

	@Override
	public String toString() {
		String ret = toStringStandardProperties ();
		// Without a reasoner no bounds can be queried, so only a header and the label are printed.
		if (reasoner==null) {	
			ret+="Problem Time Interval ";
			if (label!=null) ret += " {"+label+"}";
			return ret;
		}	
		// Uncontrollable intervals are marked with " * ", and others get three spaces, so the
		// printed text lines up either way.
		if (!controllable ) ret += " * ";
		else ret+="   ";
		
		
		// One query object is reused for both endpoints, so the bounds of from must be read before
		// it is pointed at to.
		TemporalQuery query = (TemporalQuery)reasoner.createElementQuery("TIME_POINT_BOUND");
		((IBoundedTemporalQuery)query).setTemporalElement(from);
		reasoner.askQuery(query);
		long lb = ((IBoundedTemporalQuery)query).getLowerBound();
		long ub = ((IBoundedTemporalQuery)query).getUpperBound();
		
		((IBoundedTemporalQuery)query).setTemporalElement(to);
		reasoner.askQuery(query);
		long lb_to = ((IBoundedTemporalQuery)query).getLowerBound();
		long ub_to = ((IBoundedTemporalQuery)query).getUpperBound();
		
		// The distance query gives the least and greatest separation between from and to, which is
		// printed as the duration range.
		TemporalQuery query_d = (TemporalQuery)reasoner.createElementQuery("TIME_POINTS_DISTANCE");
		((IBoundedTemporalQuery)query_d).setFrom(from);
		((IBoundedTemporalQuery)query_d).setTo(to);
		reasoner.askQuery(query_d);
		long min = ((IBoundedTemporalQuery)query_d).getLowerBound();
		long max = ((IBoundedTemporalQuery)query_d).getUpperBound();
			
		// The reasoner must also be a TemporalModule, or these casts throw ClassCastException.
		ret+="Time Interval from "+((TemporalModule)reasoner).formatTimeInterval(lb, ub)+ " to "+((TemporalModule)reasoner).formatTimeInterval(lb_to, ub_to)+" duration: "+((TemporalModule)reasoner).formatTimeIntervalDistance(min, max);
		
		if (label!=null) ret += " {"+label+"}";
		
		return ret;		
	}
	
	
	@Override
	public String toShortString() {
		return toString ();
	}
	
	
	@Override
	public void setLabel(String newVal) {
		// Endpoint labels follow this label: "scan" gives "scan_start" and "scan_end". A null
		// label gives "null_start" through string concatenation.
		label=newVal;
		if (from!=null) from.setLabel(label+"_start");
		if (to!=null) to.setLabel(label+"_end");
	}
	
	@Override
	public ReasonerEntity getExportedEntity() {
		// The copies take the endpoint labels and the same knowledge map references. The id -1
		// leaves them unnumbered.
		STPTimeInstant from = new STPTimeInstant(-1,getFrom().getLabel(),this.from.getSolverSpecificKnowledge(), this.from.getParametricSolverSpecificKnowledge());
		STPTimeInstant to = new STPTimeInstant(-1,getTo().getLabel(),this.to.getSolverSpecificKnowledge(), this.to.getParametricSolverSpecificKnowledge());
		Element new_e = new STPTimeInterval(-1,getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge, from, to);
		from.setReferenceElement(new_e);
		to.setReferenceElement(new_e);
		return new_e;
	}
	
	@Override
	public Element[] getReferredElements() {
		return new Element[]{from,to};
	}
	
	@Override
	public Element importElement(Reasoner ...r) {
		Element new_el = r[0].createElement(getType());
		//TODO set the new element properties
		return new_el;
	}
	
	@Override
	public Element getConstant(Object o) {
		// o must be a Long[] with at least two entries, start at index 0 and end at index 1. For
		// example, {10L, 25L} gives fixed instants at 10 and 25. Any other argument throws
		// ClassCastException or ArrayIndexOutOfBoundsException.
		StaticTimeInstant from = new StaticTimeInstant(-1,getFrom().getLabel(),getFrom().getSolverSpecificKnowledge(), this.from.getParametricSolverSpecificKnowledge(),((Long[])o)[0]);
		StaticTimeInstant to = new StaticTimeInstant(-1,getTo().getLabel(),this.to.getSolverSpecificKnowledge(), this.to.getParametricSolverSpecificKnowledge(),((Long[])o)[1]);
		Element new_e = new StaticTimeInterval(-1,getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge, from, to, false);
		from.setReferenceElement(new_e);
		to.setReferenceElement(new_e);
		return new_e;
	}
	
	@Override
	public ReasonerEntity[] getFlexible(Object o) {
		STPTimeInstant from = new STPTimeInstant(-1,getFrom().getLabel(),this.from.getSolverSpecificKnowledge(), this.from.getParametricSolverSpecificKnowledge());
		STPTimeInstant to = new STPTimeInstant(-1,getTo().getLabel(),this.to.getSolverSpecificKnowledge(), this.to.getParametricSolverSpecificKnowledge());
		Element new_e = new STPTimeInterval(-1,getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge, from, to);
		from.setReferenceElement(new_e);
		to.setReferenceElement(new_e);
		// Lower and upper are both o[0], so the constraint binds the new start to exactly that
		// value. The end constraint below does the same with o[1].
		TemporalDistanceConstraint at_s = new TemporalDistanceConstraint(-1,getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge, TemporalAssertionType.INSTANT_AT, PointPoint.At, ((Long[])o)[0], ((Long[])o)[0],0L,0L,0L,0L);
		at_s.setTemporalElement(from);
		TemporalDistanceConstraint at_e = new TemporalDistanceConstraint(-1,getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge, TemporalAssertionType.INSTANT_AT, PointPoint.At, ((Long[])o)[1], ((Long[])o)[1],0L,0L,0L,0L);
		at_e.setTemporalElement(to);
		
		// Callers receive the interval first, then the start constraint, then the end constraint.
		ReasonerEntity []ret = new ReasonerEntity[3];
		ret [0]=new_e; ret [1]=at_s; ret[2]=at_e;
		return ret;
	}
}
