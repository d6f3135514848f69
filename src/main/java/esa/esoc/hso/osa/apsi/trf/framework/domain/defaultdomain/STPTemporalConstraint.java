/*
 * Holds a temporal relation between one or two component decisions and turns it into a
 * TemporalDistanceConstraint from the STP temporal module. Callers set a type, up to three bound
 * pairs and a scope first. Then getAssertion has the module create an assertion, and setTDC picks
 * its distance type from the constraint type and from whether each endpoint is an interval or an
 * instant. setTDC then copies the endpoints and the bounds that were set. The built constraint is
 * cached in tdc: the bound setters and setAttributes drop it so that it is rebuilt, while setType,
 * setFrom, setTo and clearScope leave it in place.
 */
package esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain;

import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IntervalInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IntervalPoint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.PointInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.PointPoint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalAssertionType;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DomainRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.FrameworkRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

public class STPTemporalConstraint extends TemporalRelation {
	/**
	 * Cached constraint built by setTDC; null means it has not been built yet or was dropped, and
	 * getAssertion then rebuilds it.
	 */
	private TemporalDistanceConstraint tdc=null;
	// Entities we are temporally relating
	private ComponentDecision from;
	private ComponentDecision to;

	// What kind of temporal constraint holds
	private TemporalConstraintType type; //enum

	/**
	 * The meaning of each pair depends on the distance type chosen in setTDC. An unset pair keeps
	 * its default of 0.
	 */
	private  long first_lower_bound;
	private  long first_upper_bound;
	private  long second_lower_bound;
	private  long second_upper_bound;
	private  long third_lower_bound;
	private  long third_upper_bound;
	/**
	 * Each flag records whether its pair was set, so setTDC, toString and
	 * setValues(STPTemporalConstraint) handle only the pairs that were given.
	 */
	private boolean first_bound=false;
	private boolean second_bound=false;
	private boolean third_bound=false;

	/**
	 * These two flags choose between interval and point distance types when neither endpoint
	 * exists. If both are true, the punctual branch runs second and overrides the types found in
	 * both lists.
	 */
	private boolean symbolicInterval = false;
	private boolean symbolicPunctual = false;

	public STPTemporalConstraint(Reasoner r, int id) {
		super(r, id);
		tdc = null;
		from = null;
		to = null;
	}

	/**
	 * getAssertion passes this type to the temporal module when it creates a new constraint.
	 */
	public static IAssertionType getTemporalAssertionType()
	{
		return TemporalAssertionType.EXTENDED_CONSTRAINT;
	}
	public long getFirstLowerBound() { return first_lower_bound; }
	public long getFirstUpperBound() { return first_upper_bound; }
	/**
	 * Drops the cached constraint so that the new bounds reach a rebuilt one; the same holds for
	 * the other two bound setters.
	 */
	public void setFirstBound(long lb, long ub)
	{
		tdc = null;
		first_lower_bound = lb;
		first_upper_bound = ub;
		first_bound = true;
	}
	public long getSecondLowerBound() { return second_lower_bound; }
	public long getSecondUpperBound() { return second_upper_bound; }
	public void setSecondBound(long lb, long ub)
	{
		tdc = null;
		second_lower_bound = lb;
		second_upper_bound = ub;
		second_bound = true;
	}
	public long getThirdLowerBound() { return third_lower_bound; }
	public long getThirdUpperBound() { return third_upper_bound; }
	public void setThirdBound(long lb, long ub)
	{
		tdc = null;
		third_lower_bound = lb;
		third_upper_bound = ub;
		third_bound = true;
	}
	public boolean isSymbolicInterval() {
		return symbolicInterval;
	}

	public void setSymbolicInterval(boolean symbolicInterval) {
		this.symbolicInterval = symbolicInterval;
	}
	public boolean isSymbolicPunctual() {
		return symbolicPunctual;
	}

	public void setSymbolicPunctual(boolean symbolicPunctual) {
		this.symbolicPunctual = symbolicPunctual;
	}

	/**
	 * If a constraint is already cached, returns it and ignores the argument. Otherwise an
	 * argument that is not a TemporalDistanceConstraint gives null and leaves the cache empty. Any
	 * other argument is stored and configured, and the same object is returned.
	 */
	public TemporalDistanceConstraint setTDC(TemporalAssertion _tdc)
	{
		if(tdc!=null) return tdc;
		else // Refresh the TDC (re-create bounds and endpoints)
		{
			if(!(_tdc instanceof TemporalDistanceConstraint)) return null;
			tdc = (TemporalDistanceConstraint) _tdc;

			// Symbolic constraint: no endpoints
			if(from==null&to==null) {
				if(isSymbolicInterval()) {
					if (type == TemporalConstraintType.After) {
						if (from == null || from.getTemporalElement() instanceof TimeInterval)
							tdc.setDistanceType(IntervalInterval.After);
						else
							tdc.setDistanceType(PointPoint.After);
					} else if (type == TemporalConstraintType.Before) {
						if (from == null || from.getTemporalElement() instanceof TimeInterval)
							tdc.setDistanceType(IntervalInterval.Before);
						else
							tdc.setDistanceType(PointPoint.Before);
					} else if (type == TemporalConstraintType.Contains) {
						tdc.setDistanceType(IntervalInterval.Contains);
					} else if (type == TemporalConstraintType.During) {
						tdc.setDistanceType(IntervalInterval.During);
					} else if (type == TemporalConstraintType.Equals) {
						tdc.setDistanceType(IntervalInterval.Equals);
					} else if (type == TemporalConstraintType.FinishedBy) {
						tdc.setDistanceType(IntervalInterval.FinishedBy);
					} else if (type == TemporalConstraintType.Finishes) {
						tdc.setDistanceType(IntervalInterval.Finishes);
					} else if (type == TemporalConstraintType.Meets) {
						tdc.setDistanceType(IntervalInterval.Meets);
					} else if (type == TemporalConstraintType.MetBy) {
						tdc.setDistanceType(IntervalInterval.MetBy);
					} else if (type == TemporalConstraintType.OverlappedBy) {
						tdc.setDistanceType(IntervalInterval.OverlappedBy);
					} else if (type == TemporalConstraintType.Overlaps) {
						tdc.setDistanceType(IntervalInterval.Overlaps);
					} else if (type == TemporalConstraintType.StartedBy) {
						tdc.setDistanceType(IntervalInterval.StartedBy);
					} else if (type == TemporalConstraintType.Starts) {
						tdc.setDistanceType(IntervalInterval.Starts);
					} else if (type == TemporalConstraintType.StartStart) {
						tdc.setDistanceType(IntervalInterval.StartStart);
					} else if (type == TemporalConstraintType.Duration) {
						tdc.setDistanceType(IntervalInterval.Duration);
					} else if (type == TemporalConstraintType.Release) {
						tdc.setDistanceType(IntervalInterval.Release);
					} else if (type == TemporalConstraintType.Deadline) {
						tdc.setDistanceType(IntervalInterval.Deadline);
					} else if (type == TemporalConstraintType.ContainsStart) {
						tdc.setDistanceType(IntervalInterval.ContainsStart);
					} else if (type == TemporalConstraintType.ContainsEnd) {
						tdc.setDistanceType(IntervalInterval.ContainsEnd);
					} else if (type == TemporalConstraintType.StartsDuring) {
						tdc.setDistanceType(IntervalInterval.StartsDuring);
					} else if (type == TemporalConstraintType.EndsDuring) {
						tdc.setDistanceType(IntervalInterval.EndsDuring);
					} else if (type == TemporalConstraintType.StartEnd) {
						tdc.setDistanceType(IntervalInterval.StartEnd);
					} else if (type == TemporalConstraintType.EndEnd) {
						tdc.setDistanceType(IntervalInterval.EndEnd);
					}
				}
				// Runs after the interval branch. With both symbolic flags set, Equals, for
				// example, ends up as PointPoint.Equals.
				if(isSymbolicPunctual()) {
					if (type == TemporalConstraintType.After) {
						tdc.setDistanceType(PointPoint.After);
					} else if (type == TemporalConstraintType.Before) {
						tdc.setDistanceType(PointPoint.Before);
					} else if (type == TemporalConstraintType.Equals) {
						tdc.setDistanceType(PointPoint.Equals);
					} else if (type == TemporalConstraintType.Meets) {
						tdc.setDistanceType(PointPoint.Meets);
					} else if (type == TemporalConstraintType.MetBy) {
						tdc.setDistanceType(PointPoint.MetBy);
					} else if (type == TemporalConstraintType.Release) {
						tdc.setDistanceType(PointPoint.Release);
					} else if (type == TemporalConstraintType.Deadline) {
						tdc.setDistanceType(PointPoint.Deadline);
					}
				}
			}
			//Unary constraint. Only have from endpoint
			else if( to==null && from.getTemporalElement() instanceof TimeInterval) {
				// A unary constraint on an interval decision accepts only At, Release, Deadline
				// and Duration; any other type throws before the endpoints or bounds are copied.
				if(type == TemporalConstraintType.At) {
					tdc.setDistanceType(IntervalInterval.At);
				}
				else if(type == TemporalConstraintType.Release) {
					tdc.setDistanceType(IntervalInterval.Release);
				}
				else if(type == TemporalConstraintType.Deadline) {
					tdc.setDistanceType(IntervalInterval.Deadline);
				}
				else if(type == TemporalConstraintType.Duration) {
					tdc.setDistanceType(IntervalInterval.Duration);
				}
				else
					throw new FrameworkRuntimeException("Invalid Temporal Constraint");
			}
			else if( to==null && from.getTemporalElement() instanceof TimeInstant) {
				// A unary constraint on an instant accepts only At, Release and Deadline; Duration
				// and every other type throw.
				if(type == TemporalConstraintType.At) {
					tdc.setDistanceType(PointPoint.At);
				}
				else if(type == TemporalConstraintType.Release) {
					tdc.setDistanceType(PointPoint.Release);
				}
				else if(type == TemporalConstraintType.Deadline) {
					tdc.setDistanceType(PointPoint.Deadline);
				}
				else
					throw new FrameworkRuntimeException("Invalid Temporal Constraint");
			}
			// Allen-Allen relation between both decisions
			else if( from.getTemporalElement() instanceof TimeInterval && to.getTemporalElement() instanceof TimeInterval) {
				// Both decisions are intervals. Unlike the unary branches, an unlisted type such
				// as AtStart throws nothing and leaves the distance type unset.
				if(type == TemporalConstraintType.After)
					tdc.setDistanceType(IntervalInterval.After);
				else if(type == TemporalConstraintType.Before)
					tdc.setDistanceType(IntervalInterval.Before);
				else if(type == TemporalConstraintType.Contains)
					tdc.setDistanceType(IntervalInterval.Contains);
				else if(type == TemporalConstraintType.During)
					tdc.setDistanceType(IntervalInterval.During);
				else if(type == TemporalConstraintType.Equals)
					tdc.setDistanceType(IntervalInterval.Equals);
				else if(type == TemporalConstraintType.FinishedBy)
					tdc.setDistanceType(IntervalInterval.FinishedBy);
				else if(type == TemporalConstraintType.Finishes)
					tdc.setDistanceType(IntervalInterval.Finishes);
				else if(type == TemporalConstraintType.Meets)
					tdc.setDistanceType(IntervalInterval.Meets);
				else if(type == TemporalConstraintType.MetBy)
					tdc.setDistanceType(IntervalInterval.MetBy);
				else if(type == TemporalConstraintType.OverlappedBy)
					tdc.setDistanceType(IntervalInterval.OverlappedBy);
				else if(type == TemporalConstraintType.Overlaps)
					tdc.setDistanceType(IntervalInterval.Overlaps);
				else if(type == TemporalConstraintType.StartedBy)
					tdc.setDistanceType(IntervalInterval.StartedBy);
				else if(type == TemporalConstraintType.Starts)
					tdc.setDistanceType(IntervalInterval.Starts);
				else if(type == TemporalConstraintType.StartStart)
					tdc.setDistanceType(IntervalInterval.StartStart);
				else if(type == TemporalConstraintType.Duration)
					tdc.setDistanceType(IntervalInterval.Duration);
				else if(type == TemporalConstraintType.Release)
					tdc.setDistanceType(IntervalInterval.Release);
				else if(type == TemporalConstraintType.Deadline)
					tdc.setDistanceType(IntervalInterval.Deadline);
				else if(type == TemporalConstraintType.ContainsStart)
					tdc.setDistanceType(IntervalInterval.ContainsStart);
				else if(type == TemporalConstraintType.ContainsEnd)
					tdc.setDistanceType(IntervalInterval.ContainsEnd);
				else if(type == TemporalConstraintType.StartsDuring)
					tdc.setDistanceType(IntervalInterval.StartsDuring);
				else if(type == TemporalConstraintType.EndsDuring)
					tdc.setDistanceType(IntervalInterval.EndsDuring);
				else if(type == TemporalConstraintType.StartEnd)
					tdc.setDistanceType(IntervalInterval.StartEnd);
				else if(type == TemporalConstraintType.EndEnd)
					tdc.setDistanceType(IntervalInterval.EndEnd);
			}
			else if( from.getTemporalElement() instanceof TimeInstant && to.getTemporalElement() instanceof TimeInterval) {
				// Point to interval uses the PointInterval names, so AtStart and AtEnd are
				// accepted here but After is not.
				if(type == TemporalConstraintType.AfterEnd)
					tdc.setDistanceType(PointInterval.AfterEnd);
				else if(type == TemporalConstraintType.AtEnd)
					tdc.setDistanceType(PointInterval.AtEnd);
				else if(type == TemporalConstraintType.AtStart)
					tdc.setDistanceType(PointInterval.AtStart);
				else if(type == TemporalConstraintType.BeforeStart)
					tdc.setDistanceType(PointInterval.BeforeStart);
				else if(type == TemporalConstraintType.During)
					tdc.setDistanceType(PointInterval.During);
			}
			else if( from.getTemporalElement() instanceof TimeInterval && to.getTemporalElement() instanceof TimeInstant) {
				// Interval to point accepts only After, Before, Contains, EndsAt and StartsAt.
				if(type == TemporalConstraintType.After)
					tdc.setDistanceType(IntervalPoint.After);
				else if(type == TemporalConstraintType.Before)
					tdc.setDistanceType(IntervalPoint.Before);
				else if(type == TemporalConstraintType.Contains)
					tdc.setDistanceType(IntervalPoint.Contains);
				else if(type == TemporalConstraintType.EndsAt)
					tdc.setDistanceType(IntervalPoint.EndsAt);
				else if(type == TemporalConstraintType.StartsAt)
					tdc.setDistanceType(IntervalPoint.StartsAt);
			}
			else if( from.getTemporalElement() instanceof TimeInstant && to.getTemporalElement() instanceof TimeInstant) {
				// Both endpoints are instants and use the same PointPoint names as the symbolic
				// punctual case.
				if(type == TemporalConstraintType.After)
					tdc.setDistanceType(PointPoint.After);
				else if(type == TemporalConstraintType.Before)
					tdc.setDistanceType(PointPoint.Before);
				else if(type == TemporalConstraintType.Equals)
					tdc.setDistanceType(PointPoint.Equals);
				else if(type == TemporalConstraintType.Meets)
					tdc.setDistanceType(PointPoint.Meets);
				else if(type == TemporalConstraintType.MetBy)
					tdc.setDistanceType(PointPoint.MetBy);
				else if(type == TemporalConstraintType.Release)
					tdc.setDistanceType(PointPoint.Release);
				else if(type == TemporalConstraintType.Deadline)
					tdc.setDistanceType(PointPoint.Deadline);
			}

			//Establish endpoints
			if(from!=null)
				tdc.setFrom(from.getTemporalElement());
			// Endpoints are copied only when present, so a unary constraint has no to element.
			if(to!=null)
				tdc.setTo(to.getTemporalElement());
			// Only flagged pairs are copied; the other bounds stay as the module created them.
			if(first_bound) {
				tdc.setFirstLowerBound(first_lower_bound);
				tdc.setFirstUpperBound(first_upper_bound);
			}
			if(second_bound) {
				tdc.setSecondLowerBound(second_lower_bound);
				tdc.setSecondUpperBound(second_upper_bound);
			}
			if(third_bound) {
				tdc.setThirdLowerBound(third_lower_bound);
				tdc.setThirdUpperBound(third_upper_bound);
			}
			return tdc;
		}
	}
	/**
	 * Returns the cache without building it, so the result is null until getAssertion or
	 * setAssertion has run.
	 */
	public TemporalDistanceConstraint getTDC()
	{
		return tdc;
	}
	@Override
	public String toString()
	{
		String ret = "Id = "+id+ " Temporal Constraint: "+type+" ";
		String lb=new String(), ub = new String(), lb2=new String(), ub2 = new String(),lb3=new String(), ub3 = new String();

		// Both -Long.MAX_VALUE and Long.MIN_VALUE print as -INF, and Long.MAX_VALUE and
		// Long.MAX_VALUE-1 print as +INF. For example, a first pair of (Long.MIN_VALUE, 50) shows
		// as [-INF,50]. The strings are built for all pairs, but only flagged pairs are appended.
		if(first_lower_bound!=-Long.MAX_VALUE&first_lower_bound!=Long.MIN_VALUE)
			lb=lb+first_lower_bound;
		else lb=lb+"-INF";
		if(first_upper_bound!=Long.MAX_VALUE-1&first_upper_bound!=Long.MAX_VALUE)
			ub=ub+first_upper_bound;
		else ub=ub+"+INF";

		if(second_lower_bound!=-Long.MAX_VALUE&second_lower_bound!=Long.MIN_VALUE)
			lb2=lb2+second_lower_bound;
		else lb2=lb2+"-INF";
		if(second_upper_bound!=Long.MAX_VALUE-1&second_upper_bound!=Long.MAX_VALUE)
			ub2=ub2+second_upper_bound;
		else ub2=ub2+"+INF";

		if(third_lower_bound!=-Long.MAX_VALUE&third_lower_bound!=Long.MIN_VALUE)
			lb3=lb3+third_lower_bound;
		else lb3=lb3+"-INF";
		if(third_upper_bound!=Long.MAX_VALUE-1&third_upper_bound!=Long.MAX_VALUE)
			ub3=ub3+third_upper_bound;
		else ub3=ub3+"+INF";

		if(first_bound)
			ret+="["+lb+","+ub+"]";
		if(second_bound)
			ret+="["+lb2+","+ub2+"]";
		if(third_bound)
			ret+="["+lb3+","+ub3+"]";
		// With both decisions the text is "from --> to"; with only from it is "on from"; with
		// neither it is "(symbolic)".
		if(to!=null) {
			if (from!=null)
				ret += " " + from.getLabel() +" Id = ["+ from.getId()+"," + from.getReasoner().getId() + "] --> ";
			else ret += "<NO-FROM> to ";
			if (to!=null)
				ret += " " + to.getLabel() +" Id = ["+ to.getId()+","+ to.getReasoner().getId() + "]";
			else ret += "<NO-TO>";
		}else
			if(from!=null)
				ret += "  on " + from.getLabel() +" Id = ["+ from.getId()+","+ from.getReasoner().getId() + "]";
			else ret+=  "  (symbolic)";

		if (tdc!=null)
			ret += " (-->"+tdc.getId()+")";
		ret += " [";
		// The generator list is printed comma-separated. It must hold at least one entry, because
		// an empty array makes gens.length-1 equal -1 and the final index throws.
		String[] gens=getGenerators();
		for(int i=0;i<gens.length-1;i++)
			ret+=gens[i]+",";
		ret+=gens[gens.length-1];
		ret+="]" ;

		return ret;
	}

	public String getCompactDescription() {
		// Unlike toString, prints all three pairs unconditionally and unformatted, so an unset
		// pair shows as [0,0].
		String ret = type +"\n ";
		ret+="["+first_lower_bound+","+first_upper_bound+"]";
		ret+="["+second_lower_bound+","+second_upper_bound+"]";
		ret+="["+third_lower_bound+","+third_upper_bound+"]";

		return ret;
	}
	public ComponentDecision getFrom()
	{
		return from;
	}
	/**
	 * Changing an endpoint does not drop the cached constraint; clearAssertionsReferences must run
	 * before getAssertion can pick up the new endpoint.
	 */
	public void setFrom(ComponentDecision newVal)
	{
		from = newVal;
	}

	public ComponentDecision getTo()
	{
		return to;
	}
	public void setTo(ComponentDecision newVal)
	{
		to = newVal;
	}
	public TemporalConstraintType getTemporalType()
	{
		return type;
	}

	public void setType(TemporalConstraintType newVal)
	{
		type = newVal;
	}

	/**
	 * The first element becomes from and, only when exactly two are given, the second becomes to.
	 * With one element an earlier to is kept, and with three the extra elements are ignored. An
	 * empty array fails on the index.
	 */
	@Override
	public void setScope(Assertion... newScope) {
		if(newScope[0] instanceof ComponentDecision)
		{
			setFrom((ComponentDecision)newScope[0]);
			if(newScope.length==2) {
				if(!(newScope[1] instanceof ComponentDecision))
				throw new DomainRuntimeException("The scope of a Relation must be a Component Decision");
				setTo((ComponentDecision) newScope[1]);
			}
		}
		else throw new DomainRuntimeException("The scope of a Relation must be a Component Decision");
	}

	/**
	 * Copies the type and only the flagged pairs of tc. Pairs tc lacks keep this object's old
	 * values and flags, and each copied pair drops the cache.
	 */
	public void setValues(STPTemporalConstraint tc) {
		setType(tc.type);
		if (tc.first_bound)
			setFirstBound(tc.first_lower_bound, tc.first_upper_bound);
		if (tc.second_bound)
			setSecondBound(tc.second_lower_bound, tc.second_upper_bound);
		if (tc.third_bound)
			setThirdBound(tc.third_lower_bound, tc.third_upper_bound);
	}

	// Delegation for global assertions manager
	@Override
	public TemporalAssertion getAssertion() {
		// Works only when the reasoner is a DomainManager whose temporal module is an
		// STPTemporalModule; otherwise returns null without touching the cache.
		if(!(((DomainManager)reasoner).getTemporalModule() instanceof STPTemporalModule))
			return null;
		if(tdc==null) {
			// Because the cache is empty at this point, setTDC configures this fresh assertion
			// rather than returning an old one.
			TemporalDistanceConstraint tdc2 = (TemporalDistanceConstraint)  ((DomainManager)reasoner).getTemporalModule().createAssertion(getTemporalAssertionType());
			tdc =setTDC(tdc2);
		}
		return tdc;
	}

	@Override
	public void setAttributes(TemporalRelation ta) {
		// Copies every bound and flag as they stand, including unset pairs, but not the scope;
		// clearing tdc makes getAssertion rebuild it from the copied values.
		if(!(ta instanceof STPTemporalConstraint)) return;
		STPTemporalConstraint tc = (STPTemporalConstraint) ta;
		this.type=tc.type;
		this.first_lower_bound = tc.first_lower_bound;
		this.first_upper_bound = tc.first_upper_bound;
		this.second_lower_bound = tc.second_lower_bound;
		this.second_upper_bound = tc.second_upper_bound;
		this.third_upper_bound = tc.third_upper_bound;
		this.third_lower_bound = tc.third_lower_bound;
		this.first_bound = tc.first_bound;
		this.second_bound = tc.second_bound;
		this.third_bound = tc.third_bound;
		this.tdc = null;
	}

	@Override
	public void setAssertion(TemporalAssertion ta) {
		// Adopts ta only when nothing is cached, through the rules of setTDC.
		setTDC(ta);
	}

	@Override
	public void clearScope() {
		// The cached constraint keeps the old endpoints until it is cleared separately.
		from = null;
		to = null;

	}



	@Override
	public Assertion[] getScope() {
		// The scope has two entries when to is set and one otherwise; that single entry is from,
		// which may be null.
		ComponentDecision[] ret=null;
		if(getTo()!=null) ret = new ComponentDecision[2];
		else ret = new ComponentDecision[1];
		ret[0] = getFrom();
		if(getTo()!=null) ret[1] = getTo();
		return ret;
	}

	@Override
	public void clearAssertionsReferences() {
		// Only the cached constraint is forgotten; the type, bounds and scope stay, so the next
		// getAssertion builds a new one.
		tdc=null;
	}

	@Override
	public void clearElementReferences() {

	}

	@Override
	public Assertion[] getAssertionsToBeDeleted() {
		// The cached constraint is the only assertion this relation owns for deletion; null means
		// there is nothing to delete.
		if(tdc!=null)
			return new Assertion[] {tdc};
		else
			return null;
	}

	/**
	 * This relation owns no elements, exports no entity and imports no meta-assertion, so each of
	 * these methods returns null.
	 */
	@Override
	public Element[] getElementsToBeDeleted() {
		return null;
	}

	@Override
	public ReasonerEntity getExportedEntity() {
		return null;
	}


	@Override
	public MetaAssertion importMetaAssertion(Reasoner r, Assertion[] scope, Element[]... scope_referred_assertions) {
		return null;
	}
	/**
	 * Unlike the copy form, sets all three pairs, so all three flags become true and all three
	 * pairs reach the constraint.
	 */
	public void setValues(TemporalConstraintType type, long first_lb, long first_ub, long second_lb, long second_ub,
						  long third_lb, long third_ub) {

		setType(type);
		setFirstBound(first_lb, first_ub);
		setSecondBound(second_lb, second_ub);
		setThirdBound(third_lb, third_ub);
	}

	@Override
	public String toShortString() {
		return null;
	}
}
