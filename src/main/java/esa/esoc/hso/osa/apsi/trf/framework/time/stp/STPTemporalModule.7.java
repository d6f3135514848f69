/*
 * Checks whether a new constraint between a time point and an interval can hold against the
 * constraints already stored. It rewrites each point–interval relation as one or two distance
 * checks between single instants, using checkCompatibilityInstants. Two-check results are merged
 * with a three-valued AND over the TemporalCompatibility codes NEVER, MAY_BE and ALWAYS. The
 * four-argument addRetract overloads drop the meta-assertion lists and pass on only the plain
 * assertions. Static methods report the module version and the fully qualified names of the
 * enumeration classes it exposes.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.framework.time.TRFTemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;
import java.util.List;

public class STPTemporalModule extends TRFTemporalModule implements Cloneable {

	public static String getVersion ()
	{
		return new String("Temporal Module v3.0 20/07/2016");
	}

	/**
	 * Relates instant first to interval second. In each call the instant that should come earlier
	 * is passed first, as the inline comments show. third_bound and fourth_bound are never read
	 * here.
	 */
	private int checkCompatibilityPointsIntervals (TimeInstant first, TimeInterval second, TemporalAssertionType ttype, 
			long first_bound, long second_bound, long third_bound, long fourth_bound,
					IDistanceConstraintType type2) 
	{

		int fv,sv;

		// check new within the existing ones
		if (ttype.equals(TemporalAssertionType.POINT_IN))
		{
			// to i.from <= fa <= i.to
			fv=checkCompatibilityInstants(second.getFrom(), first, TemporalAssertionType.DISTANCE, 
					first_bound, second_bound, type2);
			sv=checkCompatibilityInstants(first, second.getTo(), TemporalAssertionType.DISTANCE, 
					first_bound, second_bound, type2);

			// Both legs must hold, so the results are merged: one NEVER makes the whole NEVER, and
			// one MAY_BE with one ALWAYS gives MAY_BE. Both legs use the same bound pair.
			return ThreeWayAnd(fv,sv);
		}
		else if (ttype.equals(TemporalAssertionType.POINT_BEFORE))
		{
			// to fa <= i.from
			fv=checkCompatibilityInstants(first, second.getFrom(), TemporalAssertionType.DISTANCE, 
					first_bound, second_bound, null);
			// POINT_BEFORE and POINT_AFTER pass null where the other branches pass type2, so no
			// relation subtype reaches the instant check.
			return fv;
		}
		else if (ttype.equals(TemporalAssertionType.POINT_AFTER))
		{
			// to fa >= i.to
			sv=checkCompatibilityInstants(second.getTo(), first, TemporalAssertionType.DISTANCE, 
					first_bound, second_bound, null);
			return sv;
		}
		else if (ttype.equals(TemporalAssertionType.EXTENDED_CONSTRAINT))
		{
			// check new within the existing ones, the At cases use zero bounds
			if (type2.equals(PointInterval.AtStart)) 
			{
				// to fa = i.from
				fv=checkCompatibilityInstants(first, second.getFrom(),
						TemporalAssertionType.DISTANCE, 0, 0, type2);
				return fv;
			}
			else if (type2.equals(PointInterval.AtEnd)) 
			{
				// to fa = i.to
				fv=checkCompatibilityInstants(first, second.getTo(),
						TemporalAssertionType.DISTANCE, 0, 0, type2);		
				return fv;
			}
			else if (type2.equals(PointInterval.BeforeStart)) 
			{
				// to fa <= i.from
				fv=checkCompatibilityInstants(first, second.getFrom(),
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);		
				return fv;
			}
			else if (type2.equals(PointInterval.AfterEnd)) 
			{
				// to fa >= i.to
				fv=checkCompatibilityInstants(second.getTo(), first,
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);		
				return fv;
			}
			else if (type2.equals(PointInterval.BeforeEnd)) 
			{
				// to fa <= i.to
				fv=checkCompatibilityInstants(first, second.getTo(),
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);		
				return fv;
			}
			else if (type2.equals(PointInterval.AfterStart)) 
			{
				// to fa >= i.from
				fv=checkCompatibilityInstants(second.getFrom(), first,
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);		
				return fv;
			}
			else if (type2.equals(PointInterval.During)) 
			{
				// to i.from <= fa <= i.to
				fv=checkCompatibilityInstants(second.getFrom(), first,
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);
				// During applies the caller's bound pair to both legs, start-to-point and
				// point-to-end, unlike the At cases, which use zero.
				sv=checkCompatibilityInstants(first, second.getTo(),
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);

				return ThreeWayAnd(fv,sv);
			}			
		}

		// Reached for any ttype not handled above. It is also reached for an EXTENDED_CONSTRAINT
		// whose type2 matches no PointInterval value. A null type2 with EXTENDED_CONSTRAINT throws
		// NullPointerException at the first equals call.
		return TemporalCompatibility.NEVER;

	}
	
	
	
	/**
	 * Mirror of the point-interval check with the interval as the first operand. Only
	 * EXTENDED_CONSTRAINT is handled; every other ttype returns NEVER.
	 */
	private int checkCompatibilityIntervalsPoints (TimeInterval first, TimeInstant second, TemporalAssertionType ttype, 
			long first_bound, long second_bound, long third_bound, long fourth_bound, IDistanceConstraintType type2) 
	{

		int fv,sv;

		// check new within the existing ones
		if (ttype.equals(TemporalAssertionType.EXTENDED_CONSTRAINT))
		{
			// the At cases use zero bounds
			if (type2.equals(IntervalPoint.StartsAt)) 
			{
				// to i.from <= fa 
				fv=checkCompatibilityInstants(first.getFrom(), second, 
						TemporalAssertionType.DISTANCE, 0, 0, type2);
				return fv;
			}			
			else if (type2.equals(IntervalPoint.EndsAt)) 
			{
				// EndsAt ties the interval end to the point with zero bounds, just as StartsAt
				// does for the start.
				fv=checkCompatibilityInstants(first.getTo(), second,
						TemporalAssertionType.DISTANCE, 0, 0, type2);
				return fv;
			}
			else if (type2.equals(IntervalPoint.Before)) 
			{
				// to i.to <= fa 
				fv=checkCompatibilityInstants(first.getTo(), second,
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);
				return fv;
			}
			else if (type2.equals(IntervalPoint.After)) 
			{
				// to fa <= i.from
				fv=checkCompatibilityInstants(second, first.getFrom(),
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);				
				return fv;
			}
			else if (type2.equals(IntervalPoint.Contains)) 
			{
				// to i.from <= fa <= i.to
				fv=checkCompatibilityInstants(first.getFrom(), second,
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);
				sv=checkCompatibilityInstants(second, first.getTo(),
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);

				// Contains needs the start-to-point leg and the point-to-end leg to hold together,
				// so their results are merged.
				return ThreeWayAnd(fv,sv);
			}			
			else if (type2.equals(IntervalPoint.StartsBefore)) 
			{
				// StartsBefore checks only the interval start against the point; the interval end
				// stays free.
				fv=checkCompatibilityInstants(first.getFrom(), second,
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);
				return fv;
			}			
			else if (type2.equals(IntervalPoint.EndsAfter)) 
			{
				// EndsAfter checks only that the point precedes the interval end; the start stays
				// free.
				fv=checkCompatibilityInstants(second, first.getTo(),
						TemporalAssertionType.DISTANCE, first_bound, second_bound, type2);

				return fv;
			}						
		}

		
		// Returned for an unmatched IntervalPoint value as well as for a ttype that is not
		// EXTENDED_CONSTRAINT.
		return TemporalCompatibility.NEVER;

	}
		

	/**
	 * Meta-assertions are discarded; only add and retract reach the two-argument addRetract.
	 */
	@Override
	public boolean addRetract(List<? extends Assertion> add,
			List<? extends Assertion> retract, List<? extends MetaAssertion> addMeta,
			List<? extends MetaAssertion> retractMeta) {
		return addRetract(add, retract);
	}
	
	/**
	 * Array form of the same delegation; addMeta and retractMeta are not read.
	 */
	@Override
	public boolean addRetract(Assertion[] add, Assertion[] retract, MetaAssertion[] addMeta, MetaAssertion[] retractMeta) {
		return addRetract(add, retract);
	}

	/**
	 * Three-valued AND in which NEVER outranks MAY_BE and MAY_BE outranks ALWAYS. For example,
	 * (ALWAYS, MAY_BE) gives MAY_BE and (MAY_BE, NEVER) gives NEVER. Any value that is neither
	 * NEVER nor MAY_BE is treated like ALWAYS.
	 */
	private int ThreeWayAnd(int a, int b) {
		if (a==TemporalCompatibility.NEVER || b==TemporalCompatibility.NEVER)
			return TemporalCompatibility.NEVER;
		if (a==TemporalCompatibility.MAY_BE || b==TemporalCompatibility.MAY_BE)
			return TemporalCompatibility.MAY_BE;		
		return TemporalCompatibility.ALWAYS;
	}
	
	/**
	 * Three-operand form with the same ranking: any NEVER wins, then any MAY_BE, otherwise ALWAYS.
	 */
	private int ThreeWayAnd(int a, int b, int c) {
		if (a==TemporalCompatibility.NEVER || b==TemporalCompatibility.NEVER || c==TemporalCompatibility.NEVER)
			return TemporalCompatibility.NEVER;
		if (a==TemporalCompatibility.MAY_BE || b==TemporalCompatibility.MAY_BE || c==TemporalCompatibility.MAY_BE)
			return TemporalCompatibility.MAY_BE;		
		return TemporalCompatibility.ALWAYS;
	}
	
	/**
	 * Class names are returned as plain strings, so moving or renaming these enums means editing
	 * the strings by hand.
	 */
	public static String[] getAllElementEnumerations() {
	
		return new String [] {"esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementType"};
	}
	
	
	public static String[] getAllAssertionEnumerations() {
		return new String [] {"esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionType"};
	}
	
	/**
	 * Three query enumeration classes are listed, each by its fully qualified name.
	 */
	public static String[] getAllElementQueryEnumerations() {
		return new String [] {"esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryType", "esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryTypeEnhanced", "esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryTypeSP"};
	}
	public static String[] getAllAssertionQueryEnumerations() {
		return new String [] {"esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionQueryType"};
	}
}
