/*
 * Decides whether temporal assertions between instants or intervals can hold, answering with the
 * TemporalCompatibility values ALWAYS, MAY_BE or NEVER. Exact long timepoints go through
 * checkCompatibilityStatic, which only ever yields ALWAYS or NEVER. Flexible instants go through
 * checkCompatibilityInstants, which compares the possible distance or placement range from
 * getDistance or getBounds against a [first_bound, second_bound] window.
 * checkCompatibilityIntervals breaks each interval relation into one to three endpoint or range
 * checks and merges their verdicts with ThreeWayAnd. Any unmatched assertion or constraint type
 * falls through to NEVER.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.framework.time.TRFTemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

/**
 * Adds the STP compatibility checks on top of TRFTemporalModule, whose getDistance, getBounds,
 * checkIntersection and ThreeWayAnd helpers do the range arithmetic used here.
 */
public class STPTemporalModule extends TRFTemporalModule implements Cloneable {

	/**
	 * Compares fixed timepoints, so each test is a plain comparison and MAY_BE is never returned.
	 * The branch is chosen by the instance's type field, while the type argument picks the
	 * PointPoint variant inside EXTENDED_CONSTRAINT.
	 */
	public int checkCompatibilityStatic(long first, long second, TemporalAssertionType ttype, long first_bound, long second_bound, long third_bound, long fourth_bound, long fifth_bound, long sixth_bound, IDistanceConstraintType type) {
		if(this.type.equals(TemporalAssertionType.PRECEDENCE)){
			// Equal times count as satisfied, e.g. first=5, second=5 gives ALWAYS.
			if(first<=second)
				return TemporalCompatibility.ALWAYS;
			else
				return TemporalCompatibility.NEVER;
		}
		else if(this.type.equals(TemporalAssertionType.INSTANT_AT)){
			// Both bounds are inclusive: with window [10,20], first=20 is ALWAYS and first=21 is
			// NEVER.
			if(first>=first_bound && first<=second_bound)
				return TemporalCompatibility.ALWAYS;
			else
				return TemporalCompatibility.NEVER;				
		}
		else if(this.type.equals(TemporalAssertionType.DISTANCE)){
			// Distance runs from first to second; first=3, second=10 gives 7, which passes for
			// bounds [5,8] and fails for [8,12].
			if(second-first>=first_bound && second-first<=second_bound)
				return TemporalCompatibility.ALWAYS;
			else
				return TemporalCompatibility.NEVER;				
		}
		else if(this.type.equals(TemporalAssertionType.ANCHOR)){
			// Requires identical timepoints.
			if(first==second)
				return TemporalCompatibility.ALWAYS;
			else
				return TemporalCompatibility.NEVER;				
		}
		else if(this.type.equals(TemporalAssertionType.EXTENDED_CONSTRAINT)){
			// At, Deadline and Release all test first alone against the window and ignore second.
			// After measures first minus second and Before second minus first. MetBy and Meets
			// only test order, not the bounds.
			if(type==PointPoint.At || type==PointPoint.Deadline || type==PointPoint.Release)
				if(first>=first_bound && first<=second_bound)
					return TemporalCompatibility.ALWAYS;
				else
					return TemporalCompatibility.NEVER;
			else if(type==PointPoint.After)
				if(first-second>=first_bound && first-second<=second_bound)
					return TemporalCompatibility.ALWAYS;
				else
					return TemporalCompatibility.NEVER;
			else if(type==PointPoint.Before)
				if(second-first>=first_bound && second-first<=second_bound)
					return TemporalCompatibility.ALWAYS;
				else
					return TemporalCompatibility.NEVER;
			else if(type==PointPoint.Equals)
				if(first==second)
					return TemporalCompatibility.ALWAYS;
				else
					return TemporalCompatibility.NEVER;
			else if(type==PointPoint.MetBy)
				if(first>=second)
					return TemporalCompatibility.ALWAYS;
				else
					return TemporalCompatibility.NEVER;
			else if(type==PointPoint.Meets)
				if(first<=second)
					return TemporalCompatibility.ALWAYS;
				else
					return TemporalCompatibility.NEVER;
		}
		
		// Reached for any other assertion type, or for an EXTENDED_CONSTRAINT whose type matches
		// none of the PointPoint cases.
		return TemporalCompatibility.NEVER;
	}
	
	/**
	 * Checks an assertion on instants whose times are not fixed, so each test compares a range of
	 * possible values with the window [first_bound, second_bound]: ALWAYS when the whole range
	 * lies inside it, MAY_BE when they only overlap, NEVER when they are disjoint.
	 */
	private int checkCompatibilityInstants(TimeInstant first, TimeInstant second,TemporalAssertionType ttype,long first_bound, long second_bound, IDistanceConstraintType type){

		// distance stays null when second is null, so only INSTANT_AT and the At, Deadline and
		// Release variants can run with a single instant; every other branch reads distance and
		// needs both instants.
		long distance[]=null;
		
		// second is null for checks on a single instant
		if(second!=null)
			distance=getDistance(first, second);
			
		if(ttype.equals(TemporalAssertionType.DISTANCE)){
			// distance[0] and distance[1] act as the smallest and largest possible distance from
			// first to second. Example: range [3,8] with bounds [5,10]: 3 < 5 rules out ALWAYS,
			// but 3 <= 10 and 8 >= 5 overlap, so MAY_BE; with bounds [9,12], 8 < 9 gives NEVER.
			if(distance[0]>=first_bound && distance[1]<=second_bound)
				return TemporalCompatibility.ALWAYS;
			else if(distance[0]<=second_bound && distance[1]>=first_bound)
				return TemporalCompatibility.MAY_BE;
			else
				return TemporalCompatibility.NEVER;
		}
		else if(ttype.equals(TemporalAssertionType.PRECEDENCE)){
			// ALWAYS only when even the largest distance is zero or below, NEVER when even the
			// smallest is above zero; a range such as [-4,2] spans zero and gives MAY_BE.
			if(distance[1]<=0)
				return TemporalCompatibility.ALWAYS;
			else if(distance[0]>0)
				return TemporalCompatibility.NEVER;
			else
				return TemporalCompatibility.MAY_BE;			
		}
		else if(ttype.equals(TemporalAssertionType.INSTANT_AT)){
			// Looks only at where first itself can lie, so second may be null here.
			long[] bounds= getBounds(first);
			// Example with window [10,20]: placement [12,18] is ALWAYS, [5,15] is MAY_BE, [21,30]
			// is NEVER.
			if(bounds[0]>=first_bound && bounds[1]<=second_bound)
				return TemporalCompatibility.ALWAYS;
			if(bounds[0]<=second_bound && bounds[1]>=first_bound)
				return TemporalCompatibility.MAY_BE;
			else
				return TemporalCompatibility.NEVER;
		}
		else if(ttype.equals(TemporalAssertionType.ANCHOR)){
			// ALWAYS needs a range pinned to exactly zero; a range that merely contains zero, such
			// as [-2,3], is MAY_BE.
			if(distance[0]==0 && distance[1]==0)
				return TemporalCompatibility.ALWAYS;
			if(distance[1]>=0 && distance[0]<=0)
				return TemporalCompatibility.MAY_BE;
			else
				return TemporalCompatibility.NEVER;
		}
		else if(ttype.equals(TemporalAssertionType.EXTENDED_CONSTRAINT)){
			// Same single-instant placement test as INSTANT_AT.
			if(type == PointPoint.At || type == PointPoint.Deadline|| type == PointPoint.Release){
				long[] bounds= getBounds(first);
				if(bounds[0]>=first_bound && bounds[1]<=second_bound)
					return TemporalCompatibility.ALWAYS;
				else if(bounds[0]<=second_bound && bounds[1]>=first_bound)
					return TemporalCompatibility.MAY_BE;
				else
					return TemporalCompatibility.NEVER;
			}
			else if(type == PointPoint.After){
				// After flips the sign, turning the range [d0,d1] into [-d1,-d0]; e.g. distance
				// [-7,-3] becomes [3,7], which is ALWAYS for bounds [2,10].
				if(-distance[1]>=first_bound && -distance[0]<=second_bound)
					return TemporalCompatibility.ALWAYS;
				else if(-distance[1]<=second_bound && -distance[0]>=first_bound)
					return TemporalCompatibility.MAY_BE;
				else
					return TemporalCompatibility.NEVER;				
			}
			else if(type == PointPoint.Before){
				// Before uses the same window test as DISTANCE.
				if(distance[0]>=first_bound && distance[1]<=second_bound)
					return TemporalCompatibility.ALWAYS;
				else if(distance[0]<=second_bound && distance[1]>=first_bound)
					return TemporalCompatibility.MAY_BE;
				else
					return TemporalCompatibility.NEVER;				
			}
			else if(type == PointPoint.Equals){
				// Equals repeats the ANCHOR test.
				if(distance[0]==0 && distance[1]==0)
					return TemporalCompatibility.ALWAYS;
				if(distance[1]>=0 && distance[0]<=0)
					return TemporalCompatibility.MAY_BE;
				else
					return TemporalCompatibility.NEVER;				
			}
			else if(type == PointPoint.MetBy){
				// MetBy reads only the smallest distance: zero gives ALWAYS, above zero NEVER,
				// below zero MAY_BE.
				if(-distance[0]==0)
					return TemporalCompatibility.ALWAYS;
				else if(-distance[0]<0)
					return TemporalCompatibility.NEVER;
				else
					return TemporalCompatibility.MAY_BE;				
			}
		}
		// Reached when ttype matched none of the branches above, or was EXTENDED_CONSTRAINT with a
		// Meets type. It reads only the largest distance: zero gives ALWAYS, below zero NEVER,
		// above zero MAY_BE.
		if(type == PointPoint.Meets){
			if(distance[1]==0)
				return TemporalCompatibility.ALWAYS;
			else if(distance[1]<0)
				return TemporalCompatibility.NEVER;
			else
				return TemporalCompatibility.MAY_BE;	
		}
		// Every other combination ends as NEVER.
		return TemporalCompatibility.NEVER;
	}
	
	/**
	 * Single-interval constraints (DURATION, RELEASE, DEADLINE, At) test first alone via
	 * checkIntersection on its duration or endpoint ranges. Two-interval relations call
	 * checkCompatibilityInstants in DISTANCE mode on chosen endpoint pairs, where argument order
	 * sets the direction of the distance, and merge the verdicts with ThreeWayAnd. The bounds are
	 * read in pairs: first_bound and second_bound for the first check, third_bound and
	 * fourth_bound for the second.
	 */
	private int checkCompatibilityIntervals(TimeInterval first, TimeInterval second, TemporalAssertionType ttype,long first_bound, long second_bound, long third_bound, long fourth_bound, long fifth_bound, long sixth_bound, IDistanceConstraintType type){
		if(ttype.equals(TemporalAssertionType.DURATION)){
			
			// Duration is the distance range from first's start to its end, so second is not
			// needed.
			long[] dur = getDistance(first.getFrom(), first.getTo());
			
			return checkIntersection(dur[0], dur[1], first_bound, second_bound);				
		}
		else if(ttype.equals(TemporalAssertionType.RELEASE)){
			// Constrains where first can start.
			long[] bounds_s = getBounds(first.getFrom());
			
			return checkIntersection(bounds_s[0], bounds_s[1], first_bound, second_bound);				
		}
		else if(ttype.equals(TemporalAssertionType.DEADLINE)){
			// Constrains where first can end.
			long[] bounds_e = getBounds(first.getTo());
			
			return checkIntersection(bounds_e[0], bounds_e[1], first_bound, second_bound);				
		}
		else if(ttype.equals(TemporalAssertionType.BEFORE)){
			// Bounds the gap from first's end to second's start.
			return checkCompatibilityInstants(first.getTo(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, type);
		}
		else if(ttype.equals(TemporalAssertionType.AFTER)){
			// Roles are swapped: the gap runs from second's end to first's start.
			return checkCompatibilityInstants(second.getTo(), first.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, type);
		}
		else if(ttype.equals(TemporalAssertionType.MEETS)){
			// Bounds 0,0 demand that first ends exactly where second starts.
			return checkCompatibilityInstants(first.getTo(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, type);
		}
		else if(ttype.equals(TemporalAssertionType.MET_BY)){
			return checkCompatibilityInstants(second.getTo(), first.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, type);
		}
		else if(ttype.equals(TemporalAssertionType.OVERLAPS)){
			// The window [1, Long.MAX_VALUE - 1] demands a strictly positive distance with no
			// practical upper limit. So first must start strictly before second and end strictly
			// before second ends, while the given bounds limit how far second's start lies before
			// first's end.
			int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
			int sv = this.checkCompatibilityInstants(second.getFrom(), first.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
			int tv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
			
			return this.ThreeWayAnd(fv, sv, tv);						
		}
		else if(ttype.equals(TemporalAssertionType.OVERLAPPED_BY)){
			// Mirror of OVERLAPS with first and second swapped in every pair.
			int fv = this.checkCompatibilityInstants(second.getFrom(), first.getFrom(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
			int sv = this.checkCompatibilityInstants(first.getFrom(), second.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
			int tv = this.checkCompatibilityInstants(second.getTo(), first.getTo(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
		
			return this.ThreeWayAnd(fv, sv, tv);
		}
		else if(ttype.equals(TemporalAssertionType.EQUALS)){
			// Both start points and both end points must coincide.
			int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, type);
			int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 0, 0, type);
			
			return this.ThreeWayAnd(fv, sv);
		}
		else if(ttype.equals(TemporalAssertionType.DURING)){
			// first_bound and second_bound limit how far first starts after second starts;
			// third_bound and fourth_bound limit how far first ends before second ends.
			int fv = this.checkCompatibilityInstants(second.getFrom(), first.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
			int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound, null);			
			
			return this.ThreeWayAnd(fv, sv);
		}
		else if(ttype.equals(TemporalAssertionType.CONTAINS)){
			// Swaps the pairs used by DURING, measuring from first's start to second's start and
			// from second's end to first's end.
			int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
			int sv = this.checkCompatibilityInstants(second.getTo(), first.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound,null);			
			
			return this.ThreeWayAnd(fv, sv);
		}
		else if(ttype.equals(TemporalAssertionType.STARTS)){
			// Starts must coincide, and the bounds limit the distance from first's end to second's
			// end.
			int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, null);
			int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);			
			
			return this.ThreeWayAnd(fv, sv);
		}
		else if(ttype.equals(TemporalAssertionType.STARTED_BY)){
			// Starts must coincide, and the bounds limit the distance from second's end to first's
			// end.
			int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, null);
			int sv = this.checkCompatibilityInstants(second.getTo(), first.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);			
			
			return this.ThreeWayAnd(fv, sv);
		}
		else if(ttype.equals(TemporalAssertionType.FINISHES)){
			// Ends must coincide, and the bounds limit the distance from second's start to first's
			// start.
			int fv = this.checkCompatibilityInstants(second.getFrom(), first.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
			int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 0, 0, null);			
			
			return this.ThreeWayAnd(fv, sv);
		}
		else if(ttype.equals(TemporalAssertionType.FINISHED_BY)){
			// Ends must coincide, and the bounds limit the distance from first's start to second's
			// start.
			int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
			int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 0, 0, null);			
			
			return this.ThreeWayAnd(fv, sv);
		}
		else if(ttype.equals(TemporalAssertionType.EXTENDED_CONSTRAINT)){
			// type is compared with equals here, so it must be non-null for EXTENDED_CONSTRAINT.
			// Variants named like a plain assertion type repeat that branch's endpoint checks.
			if(type.equals(IntervalInterval.Equals)){
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, type);
				int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 0, 0, type);
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.During)){
				int fv = this.checkCompatibilityInstants(second.getFrom(), first.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound, null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.Contains)){
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int sv = this.checkCompatibilityInstants(second.getTo(), first.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound,null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.Meets)){
				return this.checkCompatibilityInstants(first.getTo(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, type);
			}
			else if(type.equals(IntervalInterval.Before)){
				return this.checkCompatibilityInstants(first.getTo(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, type);
			}
			else if(type.equals(IntervalInterval.MetBy)){
				return this.checkCompatibilityInstants(second.getTo(), first.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, type);
			}
			else if(type.equals(IntervalInterval.After)){
				return this.checkCompatibilityInstants(second.getTo(), first.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, type);
			}
			else if(type.equals(IntervalInterval.Starts)){
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, null);
				int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.StartedBy)){
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 0, 0, null);
				int sv = this.checkCompatibilityInstants(second.getTo(), first.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.Finishes)){
				int fv = this.checkCompatibilityInstants(second.getFrom(), first.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 0, 0, null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.FinishedBy)){
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 0, 0, null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.ContainsStart)){
				// first's start must lie within the first pair of bounds before second's start,
				// and second's start within the second pair before first's end.
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int sv = this.checkCompatibilityInstants(second.getFrom(), first.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound,null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.StartsDuring)){
				// first's start must lie within the first pair of bounds after second's start, and
				// within the second pair before second's end.
				int fv = this.checkCompatibilityInstants(second.getFrom(), first.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int sv = this.checkCompatibilityInstants(first.getFrom(), second.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound, null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.ContainsEnd)){
				// second's end must lie within the first pair of bounds after first's start, and
				// within the second pair before first's end.
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound,null);
				int sv = this.checkCompatibilityInstants(second.getTo(), first.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound,null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.EndsDuring)){
				// first's end must lie within the first pair of bounds after second's start, and
				// within the second pair before second's end.
				int fv = this.checkCompatibilityInstants(second.getFrom(), first.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int sv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, third_bound, fourth_bound, null);			
				
				return this.ThreeWayAnd(fv, sv);
			}
			else if(type.equals(IntervalInterval.StartStart)){
				// StartStart, EndEnd and StartEnd each bound a single distance between the named
				// endpoints.
				return this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, first_bound, second_bound, type);
			}
			else if(type.equals(IntervalInterval.EndEnd)){
				return this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, type);
			}
			else if(type.equals(IntervalInterval.StartEnd)){
				return this.checkCompatibilityInstants(first.getFrom(), second.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, type);
			}
			else if(type.equals(IntervalInterval.Overlaps)){
				int fv = this.checkCompatibilityInstants(first.getFrom(), second.getFrom(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
				int sv = this.checkCompatibilityInstants(second.getFrom(), first.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int tv = this.checkCompatibilityInstants(first.getTo(), second.getTo(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
				
				return this.ThreeWayAnd(fv, sv, tv);						
			}
			else if(type.equals(IntervalInterval.OverlappedBy)){
				int fv = this.checkCompatibilityInstants(second.getFrom(), first.getFrom(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
				int sv = this.checkCompatibilityInstants(first.getFrom(), second.getTo(), TemporalAssertionType.DISTANCE, first_bound, second_bound, null);
				int tv = this.checkCompatibilityInstants(second.getTo(), first.getTo(), TemporalAssertionType.DISTANCE, 1, Long.MAX_VALUE - 1, null);
			
				return this.ThreeWayAnd(fv, sv, tv);
			}
			else if(type.equals(IntervalInterval.At)){
				// The only case that reads all six bounds: start range against the first pair, end
				// range against the second, duration against the third; ThreeWayAnd merges the
				// three verdicts.
				long[] bounds_s = getBounds(first.getFrom());
				long[] bounds_e = getBounds(first.getTo());
				long[] dur = getDistance(first.getFrom(), first.getTo());
				
				int fv = checkIntersection(bounds_s[0], bounds_s[1], first_bound, second_bound);
				int sv = checkIntersection(bounds_e[0], bounds_e[1], third_bound, fourth_bound);
				int tv = checkIntersection(dur[0], dur[1], fifth_bound, sixth_bound); 
				
				return this.ThreeWayAnd(fv, sv, tv);
			}
			else if(type.equals(IntervalInterval.Duration)){
				long[] dur = getDistance(first.getFrom(), first.getTo());
				
				return checkIntersection(dur[0], dur[1], first_bound, second_bound);
			}
			else if(type.equals(IntervalInterval.Release)){
				long[] bounds_s = getBounds(first.getFrom());
				
				return checkIntersection(bounds_s[0], bounds_s[1], first_bound, second_bound);
			}
			else if(type.equals(IntervalInterval.Deadline)){
				long[] bounds_e = getBounds(first.getTo());
				
				return checkIntersection(bounds_e[0], bounds_e[1], first_bound, second_bound);
			}
		}

		// Any other assertion type, or an unmatched IntervalInterval variant, ends as NEVER.
		return TemporalCompatibility.NEVER;
	}
	
}
