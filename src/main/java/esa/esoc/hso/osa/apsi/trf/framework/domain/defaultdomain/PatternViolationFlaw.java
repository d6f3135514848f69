/*
 * Records a flaw raised against a domain timeline when pattern compatibilities fail: it keeps that
 * timeline, the value where the active pattern starts and the PatternCompatibility objects that
 * are not satisfied, and gives a fixed short label for display.
 */
package esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimelineFlaw;

/**
 * Flaw generated when Pattern requirements are not compliant with the timelines
 */
public class PatternViolationFlaw extends DomainTimelineFlaw {

	
	/**
	 * The value from which the active pattern starts
	 */
	private Value valueFrom;
	
	/**
	 * The patterns which are not satisfied
	 */
	private PatternCompatibility[] pattern;
	
	/**
	 * Creates a new {@link PatternViolationFlaw}
	 * @param mtl  the timeline violating the pattern
	 * @param valFrom  the value from which the active pattern starts
	 * @param patterns the patterns which are not satisfied
	 */
	public PatternViolationFlaw(DomainTimeline mtl, Value valFrom, PatternCompatibility[] patterns){
		// The reasoner comes from the timeline, so mtl must not be null; the superclass gets null
		// as its second argument and mtl is stored afterwards.
		super(mtl.getReasoner(),null);
		this.mtl=mtl;
		this.valueFrom=valFrom;
		this.pattern=patterns;
	}



	/**
	 * The value from which the active pattern starts
	 * @return the value
	 */
	public Value getValue() {
		return valueFrom;
	}



	/**
	 * The value from which the active pattern starts
	 * @param value the value
	 */
	public void setValue(Value value) {
		this.valueFrom = value;
	}



	/**
	 * The patterns which are not satisfied
	 * @return the pattern
	 */
	public PatternCompatibility[] getPatterns() {
		return pattern;
	}



	/**
	 * The patterns which are not satisfied
	 * @param pattern the pattern
	 */
	public void setPatterns(PatternCompatibility[] pattern) {
		this.pattern = pattern;
	}



	@Override
	public String getShortString() {
		return "Pattern Violation";
	}



}
