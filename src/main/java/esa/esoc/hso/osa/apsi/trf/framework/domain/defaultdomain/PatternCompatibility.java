/*
 * Checks, on a domain timeline, that every occurrence of a reference value on a reference timeline
 * is matched, for each target, by some occurrence of the target value on its target timeline such
 * that the paired temporal constraint is already implied by the temporal network. Targets, target
 * timelines and constraints are parallel arrays matched by index, and the varargs setters must
 * fill all of them before evaluate is called. evaluate copies each template constraint into a
 * fresh meta assertion, binds its two ends to the intervals under test, asks the temporal module
 * an IS_IMPLIED query, and deletes every assertion and static interval it created before
 * returning.
 */
package esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain;

import esa.esoc.hso.osa.apsi.trf.framework.component.BasicTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicValue;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFixTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFlexibleTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IsImplied;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTimeInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionQueryType;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Compatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This constraints describe that given a value for a 'reference' timeline then there must be always another value which intersects a temporal interval for a given 'target' timeline.
 * As an example: <b>PatternCompatibility: Id = 1
 * PERFORM [x]==PERFORM requires:
 * DATA_TAKE [x+1]==DATA_TAKE
 * 
 * STPTemporalConstraint : Id = 10
 * (perform start - -0 - data_take start) => pos perform start - -0 - data_take end
 * </b>
 * This expression means that at any time that PERFORM is holding for a given timeline => Y then there must be always another DATA_TAKE which holds for another time interval. The time interval of DATA_TAKE must be after PERFORM.
 */
public class PatternCompatibility extends Compatibility {
	
	/**
	 * Used to warn when a target cannot be verified.
	 */
	private Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * The reference value
	 */
	protected Value reference;

	/**
	 * The target values
	 */
	protected Value[] targets;
	
	/**
	 * The reference timeline
	 */
	protected Timeline reference_timeline;

	/**
	 * The target timelines, must be in the same order as {@link PatternCompatibility#targets} 
	 * The constraint between targets must be described in the {@link PatternCompatibility#constraint} array
	 */
	protected Timeline[] target_timelines;
	/**
	 * The constraint between {@link PatternCompatibility#targets} and the {@link PatternCompatibility#reference} value
	 */
	protected STPTemporalConstraint[] constraint;

	
	/**
	 * Creates a new {@link PatternCompatibility}
	 * @param id the id of the {@link PatternCompatibility}
	 */
	public PatternCompatibility(int id) {
		super(id);
		
	}

	
	/**
	 * The constraint between {@link PatternCompatibility#targets} and the {@link PatternCompatibility#reference} value
	 * @return the array of temporal constraints which the set of {@link PatternCompatibility#targets} must hold on
	 */
	public STPTemporalConstraint[] getConstraints() {
		return constraint;
	}


	/**
	 * The constraint between {@link PatternCompatibility#targets} and the {@link PatternCompatibility#reference} value
	 * @param constr the array of temporal constraints which the set of {@link PatternCompatibility#targets} must hold on
	 */
	public void setConstraints(STPTemporalConstraint... constr) {
		this.constraint = constr;
	}


	/**
	 * The reference value
	 * @return the value of the reference
	 */
	public Value getReference() {
		return reference;
	}


	/**
	 * The reference value
	 * @param Reference the value of the reference
	 */
	public void setReference(Value Reference) {
		reference = Reference;
	}


	/**
	 * The target values
	 * @return the set of  values for the targets
	 */
	public Value[] getTargets() {
		return targets;
	}


	/**
	 * The target values
	 * @param target the set of  values for the targets
	 */
	public void setTargets(Value... target) {
		targets = target;
	}
	
	
	/**
	 * The reference timeline
	 * @return The timeline of the reference value
	 */
	public Timeline getReferenceTimeline() {
		return reference_timeline;
	}


	/**
	 * The reference timeline
	 * @param Reference The timeline of the reference value
	 */
	public void setReferenceTimeline(Timeline Reference) {
		reference_timeline = Reference;
	}


	/**
	 * The target timelines
	 * @return The timelines of the target values
	 */
	public Timeline[] getTargetTimelines() {
		return target_timelines;
	}


	/**
	 * The target timelines
	 * @param target The timelines of the target values
	 */
	public void setTargetTimelines(Timeline... target) {
		target_timelines = target;
	}


	@Override
	public String toString() {
		// Pairs targets[i] with target_timelines[i], so both arrays and the reference timeline
		// must be set before printing.
		String ret="Pattern Compatibility: Id = "+Id +" "+reference+" on timeline "+reference_timeline.getLabel()+" requires: \n";
		for (int i = 0; i < targets.length; i++) {
			ret+=targets[i]+" on timeline "+target_timelines[i].getLabel()+"\n";
		}
		return ret;
	}


	/**
	 * Always false, so no two pattern compatibilities are ever treated as equal through this
	 * method.
	 */
	@Override
	public boolean equates(Object obj) {
		return false;
	}


	/**
	 * Returns false at the first target with no implied match for some reference occurrence, and
	 * true otherwise.
	 */
	public boolean evaluate(DomainTimeline mtl, DomainManager domain) {
		BasicValue reference = (BasicValue) this.reference;
		BasicTimeline ref_tl = (BasicTimeline) this.reference_timeline;
		Timeline[] mtl_tls = mtl.getTimelines();
		ArrayList<TemporalElement> to_be_deleted=new ArrayList<TemporalElement>();
		ArrayList<STPTemporalConstraint> to_be_deleted_c=new ArrayList<STPTemporalConstraint>();
		// Only the component of mtl that equals the reference timeline is scanned; when none
		// matches, nothing is created and the result is true.
		for (Timeline mtl_tl : mtl_tls) {
			if (mtl_tl.equals(ref_tl)) {
				int steps=ref_tl.getLastTransitionIndex();
				for (int k = 0; k < steps; k++) {
					BasicValue ref_tl_val = (BasicValue) ref_tl.getValueAt(k);
					// Values that are inconsistent or undecided are skipped and never trigger the
					// pattern.
					if (ref_tl_val.isInconsistent()==false && ref_tl_val.isUndecided()==false && ref_tl_val.equals(reference)==true) {
						for (int k2 = 0; k2 < targets.length; k2++) {
							BasicValue target_val = (BasicValue) targets[k2];
							BasicTimeline trg_tl = (BasicTimeline) target_timelines[k2];
							STPTemporalConstraint _stc = constraint[k2];
							// A new meta assertion is created per reference occurrence and per
							// target, copying the template's values and symbolic flags so the
							// template itself is never bound; each copy is queued for deletion.
							STPTemporalConstraint stc=(STPTemporalConstraint) domain.createMetaAssertion(RelationTypes.TEMPORAL);
							stc.setValues(_stc);
							stc.setSymbolicInterval(_stc.isSymbolicInterval());
							stc.setSymbolicPunctual(_stc.isSymbolicPunctual());
							TemporalDistanceConstraint tc= (TemporalDistanceConstraint)stc.getAssertion();
							to_be_deleted_c.add(stc);
							int target_steps=trg_tl.getLastTransitionIndex();
							boolean at_least_one_verified=false;
							// Target occurrences are tried in order and the scan stops at the
							// first one whose constraint is implied.
							for (int k3 = 0; k3 < target_steps; k3++) {
								BasicValue target_tl_val = (BasicValue) trg_tl.getValueAt(k3);
								if (target_tl_val.isInconsistent()==false && target_tl_val.isUndecided()==false && target_tl_val.equals(target_val)==true) {
									// The reference interval runs from transition k to k+1: a
									// flexible timeline supplies time instants directly, while a
									// fixed one supplies Long occurrences copied into a new static
									// interval.
									if (ref_tl instanceof TimeFlexibleTimeline) {
										TimeInterval ti=(TimeInterval)new STPTimeInterval(domain.getTemporalModule(),-1);
										ti.setFrom((TimeInstant)ref_tl.getTransitionAt(k));
										ti.setTo((TimeInstant)ref_tl.getTransitionAt(k+1));
										tc.setFrom(ti);
									} 
									if (ref_tl instanceof TimeFixTimeline) {
										StaticTimeInterval ti=(StaticTimeInterval)domain.getTemporalModule().createElement(TemporalElementType.STATIC_INTERVAL);
										((StaticTimeInstant)ti.getFrom()).setOccurrence(((Long)ref_tl.getTransitionAt(k)).longValue());
										((StaticTimeInstant)ti.getTo()).setOccurrence(((Long)ref_tl.getTransitionAt(k+1)).longValue());
										tc.setFrom(ti);
										// Static intervals are created here, so they are queued
										// for deletion; the STP intervals above are not queued.
										to_be_deleted.add(ti);
									} 
									if (trg_tl instanceof TimeFlexibleTimeline) {
										TimeInterval ti=(TimeInterval)new STPTimeInterval(domain.getTemporalModule(),-1);
										ti.setFrom((TimeInstant)trg_tl.getTransitionAt(k3));
										ti.setTo((TimeInstant)trg_tl.getTransitionAt(k3+1));
										tc.setTo(ti);
									} 
									if (trg_tl instanceof TimeFixTimeline) {
										StaticTimeInterval ti=(StaticTimeInterval)domain.getTemporalModule().createElement(TemporalElementType.STATIC_INTERVAL);
										((StaticTimeInstant)ti.getFrom()).setOccurrence(((Long)trg_tl.getTransitionAt(k3)).longValue());
										((StaticTimeInstant)ti.getTo()).setOccurrence(((Long)trg_tl.getTransitionAt(k3+1)).longValue());
										tc.setTo(ti);
										to_be_deleted.add(ti);
									} 
									// IS_IMPLIED asks whether the bound distance constraint
									// already follows from the temporal network, without adding
									// it.
									IsImplied query=(IsImplied) domain.getTemporalModule().createAssertionQuery(TemporalAssertionQueryType.IS_IMPLIED);
									query.setTdc(tc);
									domain.getTemporalModule().askQuery(query);
									// Both ends are unbound after each query so the next candidate
									// starts from a clean constraint.
									tc.setFrom(null);
									tc.setTo(null);
									if (query.isImplied()) {
										at_least_one_verified=true;
										break;
									} 
								}
							}
							// On failure everything created so far is deleted before returning, so
							// a false result leaves no leftover assertions or static intervals.
							if (at_least_one_verified==false) {
								log.warn("Impossible to verify "+target_val+" the comp is not verified."+to_be_deleted_c);
								domain.deleteMetaAssertion(to_be_deleted_c);
								domain.getTemporalModule().deleteElement(to_be_deleted);
								return false;
							}
						}
					}
				}
			}
		}
		// Reached only when every reference occurrence found an implied match for every target.
		domain.deleteMetaAssertion(to_be_deleted_c);
		domain.getTemporalModule().deleteElement(to_be_deleted);
		return true;
	}

	
	
}
