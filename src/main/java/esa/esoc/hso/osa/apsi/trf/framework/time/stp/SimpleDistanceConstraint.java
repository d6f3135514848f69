/*
 * Models a bounded distance constraint between two STP time instants, requiring `to - from` to lie
 * in [lowerBound, upperBound]. Bounds are stored as raw longs. The formatted setters first check
 * the owning TemporalModule's database type and this assertion's type, then convert TRFTime values
 * through its time scale and TRFDate values through its time zone. getTranslation rewrites a
 * constraint that touches a StaticTimeInstant into one leaving the module's source instant and
 * caches the result in `translation`, setting isStatic and isConsistent when the instants are
 * fixed. Export and import rebuild the constraint with the same type and bounds, either detached
 * from any reasoner or inside another reasoner.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TemporalDatabaseType;

import java.util.Map;

public class SimpleDistanceConstraint extends TemporalAssertion implements IBoundedTemporalConstraint
{
	/**
	 * Allowed range of `to - from`; an upper value of Long.MAX_VALUE or MAX_VALUE-1, or a lower
	 * value of -Long.MAX_VALUE or Long.MIN_VALUE, is treated as unbounded by toString and
	 * getTranslation.
	 */
	protected long lowerBound, upperBound;
	protected STPTimeInstant from,to;
	protected boolean isStatic, isConsistent;
	/**
	 * Cached result of getTranslation: either this constraint itself or a derived clone rerouted
	 * from the source instant.
	 */
	protected SimpleDistanceConstraint translation;
	protected boolean isContingent;
	/**
	 * Constructor for a constraint owned by a reasoner; bounds start at [0,0] and the scope is
	 * empty until setScope or setFrom/setTo is called.
	 */
	public SimpleDistanceConstraint(Reasoner ar, int Id)
	{
		super(ar, Id);
		lowerBound = 0;
		upperBound = 0;
		from = null;
		to = null;
		isStatic = false;
		isConsistent = false;
		translation = null;
		isContingent = false;
		id = Id;
		reasoner = ar;
	}

	/**
	 * Detached constructor used by getExportedEntity; it sets no reasoner, so toString takes its
	 * reasoner-free branch and the formatted accessors cannot be used.
	 */
	public SimpleDistanceConstraint(int Id, String label, Map<Class<?>,Object> specific_knowledge, 
									Map<String,Object> parametric_specific_knowledge, IAssertionType type, long lb, long ub)
	{
		super(Id,label, specific_knowledge, parametric_specific_knowledge, type);
		lowerBound = 0;
		upperBound = 0;
		from = null;
		to = null;
		isStatic = false;
		isConsistent = false;
		translation = null;
		isContingent = false;
		lowerBound = lb;
		upperBound = ub;
	}

	public String toString()
	{
		String s = "";
		s = toStringStandardProperties();
		long lb = lowerBound;
		long ub = upperBound;
		// Without a reasoner no formatting is possible, so the raw bounds and instant ids are
		// printed.
		if (reasoner == null)
		{
			s = s + "Problem Distance Constraint ";
			s = s + "[" + lb + "," + ub + "] ";

			if (from != null) s = s + "[Id=" + from.getId() + "-->"; else s = s + "[<NO-FROM>-->";
			if (to != null) s = s + "Id=" + to.getId() + "]" ; else s = s + "<NO-TO>]";
			if (label != null) s = s + " {" + label + "}";
			return s;
		}

		// An unbounded upper end is shown as getH() minus getO() rather than as the marker value.
		if ((upperBound == Long.MAX_VALUE - 1) || (upperBound == Long.MAX_VALUE))
		{
			ub = ((STPTemporalModule)reasoner).getH() - ((STPTemporalModule)reasoner).getO();
		}
		if ((lowerBound == Long.MAX_VALUE - 1) || (lowerBound == Long.MAX_VALUE))
		{
			lb = ((STPTemporalModule)reasoner).getH() - ((STPTemporalModule)reasoner).getO();
		}
		s = s + "Distance Constraint ";
		s = s + ((STPTemporalModule)reasoner).formatTimeIntervalDistance(lb, ub) + " ";
		s = s + "on ";
		// Debug output identifies instants by id; otherwise it prints their labels and super ids.
		if (Reasoner.log.isDebugEnabled())
		{
			if (from != null) s = s + "[Id=" + from.getId() + "-->"; else s = s + "[<NO-FROM>-->";
			if (to != null) s = s + "Id=" + to.getId() + "]" ; else s = s + "<NO-TO>]";
		}
		else
		{
			if (from != null) s = s + "{" + from.getLabel() + "[Id=" + from.getSuperId() + "]}-->"; else s = s + "<NO-FROM>-->";
			if (to != null) s = s + "{" + to.getLabel() + "[Id=" + to.getSuperId() + "]}"; else s = s + "<NO-TO>";
		}
		if (Reasoner.log.isDebugEnabled())
		{
			// The translation id is printed only in debug mode, and only once getTranslation has
			// cached one.
			if (translation != null)
			{
				s = s + " (-->" + translation.getId() + ")";
			}
		}
		if (label != null) s = s + " {" + label + "}";
		return s;
	}

	public String toShortString()
	{
		return toString();
	}
	
	public void clearScope()
	{
		from = null;
		to = null;
	}

	/**
	 * Scope order is always from, then to; setScope expects the same order.
	 */
	public Element[] getScope()
	{
		return new Element[] {from,to};
	}
	
	public void setScope(Element... newVal)
	{
		// Exactly two elements are required, and both casts fail unless the elements are
		// STPTimeInstants.
		if (newVal.length != 2)
		{
			throw new TemporalRuntimeException("Invalid scope for a SimpleDistanceConstraint");
		}
		from = (STPTimeInstant)newVal[0];
		to = (STPTimeInstant)newVal[1];
	}
	
	// Re-expresses a constraint touching a static instant as a constraint starting from the source instant
	public SimpleDistanceConstraint getTranslation()
	{
		// A constraint between two non-static instants needs no rewriting; it is returned as is
		// and nothing is cached.
		if ( !(from instanceof StaticTimeInstant) && !(to instanceof StaticTimeInstant))
		{
			return this;
		}
		else
		{
			// Once computed, the translation is reused, so bound or scope changes made afterwards
			// are not reflected in it.
			if (translation != null) return translation;
			// Both ends fixed: the constraint is checked directly. Example: from at 10, to at 25
			// and bounds [5,20] give a difference of 15, which is inside the range, so
			// isConsistent becomes true. isConsistent is only ever set to true here.
			if ((from instanceof StaticTimeInstant) && (to instanceof StaticTimeInstant))
			{
				isStatic = true;
				if ( (lowerBound <= (((StaticTimeInstant)to).getOccurrence() - ((StaticTimeInstant)from).getOccurrence())) &&
					 (upperBound >= (((StaticTimeInstant)to).getOccurrence() - ((StaticTimeInstant)from).getOccurrence()))
					 )
					isConsistent = true;
				translation = this;
				return this;
			}
			else
			{
				TimeInstant ti = (STPTimeInstant)getTo();
				TimeInstant ts = (STPTimeInstant)getFrom();
				if (ti instanceof StaticTimeInstant)
				{
					if (((STPTimeInstant)ts).isOrigin())
					{
						// origin to static instant
						isStatic = true;
						// From the origin to a static instant, the tested distance is the
						// occurrence minus getO().
						if ( (lowerBound <= (((StaticTimeInstant)this.to).getOccurrence() - ((STPTemporalModule)this.getReasoner()).getO())) &&
							 (upperBound >= (((StaticTimeInstant)this.to).getOccurrence() - ((STPTemporalModule)this.getReasoner()).getO()))
							 )
							isConsistent = true;
						translation = this;
						return this;
					}
					else
					{
						// The end instant is fixed at T, so `from` must lie in [T-ub, T-lb]; the
						// clone becomes source→from with bounds shifted by getO(). Example: T=100,
						// O=0 and [10,30] give [70,90]. An unbounded ub yields a lower bound of 0,
						// and an unbounded lb yields MAX_VALUE-1.
						SimpleDistanceConstraint a = (SimpleDistanceConstraint)this.clone();
						// setTo must run before setFrom, because it reads the clone's old `from`
						// before that field is overwritten with the source.
						a.setTo(a.getFrom());
						a.setFrom(((STPTemporalModule)reasoner).getSource());
						long lb = a.getLowerBound();
						long ub = a.getUpperBound();
						long new_lb = 0;
						long new_ub = 0;
						if ((ub != Long.MAX_VALUE - 1)  && (ub != Long.MAX_VALUE)) new_lb = ((StaticTimeInstant)ti).getOccurrence() - ub - ((STPTemporalModule)reasoner).getO(); else new_lb = 0;
						if ((lb != -Long.MAX_VALUE) && (lb != Long.MIN_VALUE)) new_ub = ((StaticTimeInstant)ti).getOccurrence() - lb - ((STPTemporalModule)reasoner).getO(); else new_ub = Long.MAX_VALUE - 1;
						a.setLowerBound((long)new_lb);
						a.setUpperBound((long)new_ub);
						translation = a;
						a.setDerived(true);
						a.setParentAssertion(this);
						return a;
					}
				}
				else if (ts instanceof StaticTimeInstant)
				{
					// The start instant is fixed at S, so `to` must lie in [S+lb, S+ub]; the clone
					// becomes source→to with those bounds minus getO(). Example: S=50, O=0 and
					// [5,15] give [55,65].
					SimpleDistanceConstraint a = (SimpleDistanceConstraint)this.clone();
					a.setFrom(((STPTemporalModule)reasoner).getSource());
					long lb = a.getLowerBound();
					long ub = a.getUpperBound();
					long new_lb = 0;
					long new_ub = 0;
					if ((lb != -Long.MAX_VALUE) && (lb != Long.MIN_VALUE)) new_lb = ((StaticTimeInstant)ts).getOccurrence() + lb  - ((STPTemporalModule)reasoner).getO(); else new_lb = 0;
					if ((ub != Long.MAX_VALUE - 1)  && (ub != Long.MAX_VALUE)) new_ub = ((StaticTimeInstant)ts).getOccurrence() + ub  - ((STPTemporalModule)reasoner).getO(); else new_ub = Long.MAX_VALUE - 1;					
					a.setLowerBound((long)new_lb);
					a.setUpperBound((long)new_ub);
					translation = a;
					a.setDerived(true);
					a.setParentAssertion(this);
					return a;
				}
				else
					return null;
			}
		}
	}
	
	/**
	 * Returns true only when both elements are constants and tj falls in [ti+lb, ti+ub]. Example:
	 * ti=10, tj=18 and [5,10] give the window 15..20, so the result is true. A wrong length or any
	 * non-constant element yields false.
	 */
	public boolean evaluate(Element[] els)
	{
		if (els.length != 2) return false;
		if (els[0].isConstant() && els[1].isConstant())
		{
			// Constant elements are cast to StaticTimeInstant to read their occurrences.
			long ti = ((StaticTimeInstant)els[0]).getOccurrence();
			long tj = ((StaticTimeInstant)els[1]).getOccurrence();
			if (ti > tj)
			{
				if ((tj >= (ti + getLowerBound())) && (tj <= (ti + getUpperBound())))
					return true;
				else
					return false;
			}
			else
			{
				if ((tj >= (ti + getLowerBound())) && (tj <= (ti + getUpperBound())))
					return true;
				else
					return false;
			}
		}
		else
			return false;
	}	

	@Override
	public long getLowerBound()
	{
		return lowerBound;
	}

	@Override
	public void setLowerBound(long newVal)
	{
		lowerBound = newVal;
	}

	@Override
	public long getUpperBound()
	{
		return upperBound;
	}

	@Override
	public void setUpperBound(long newVal)
	{
		upperBound = newVal;
	}

	@Override
	public TemporalElement getFrom()
	{
		return (TemporalElement)from;
	}

	/**
	 * A symbolic start instant marks the whole constraint as symbolic; this flag is only ever set
	 * here, never cleared.
	 */
	@Override
	public void setFrom(TemporalElement newVal)
	{
		from = (STPTimeInstant)newVal;
		if (from.isSymbolic())
		{
			setSymbolic(true);
		}
	}

	@Override
	public TemporalElement getTo()
	{
		return (TemporalElement)to;
	}

	@Override
	public void setTo(TemporalElement newVal)
	{
		to = (STPTimeInstant)newVal;
	}
	
	/**
	 * For this constraint, the single temporal element is the `from` end.
	 */
	public TemporalElement getTemporalElement()
	{
		return from;
	}
	
	public void setTemporalElement(TemporalElement newVal)
	{
		if (!(newVal instanceof STPTimeInstant))
			throw new TemporalRuntimeException("[TemporalModule] Invalid assignment. Must be a Time Instant. Exiting!");
		this.from = (STPTimeInstant)newVal;
		if (newVal.isSymbolic())
		{
			setSymbolic(true);
		}
	}

	@Override
	public void setBounds(long[]... newVal)
	{
		// Only the first pair is used, as {lower, upper}; an empty argument leaves the bounds
		// unchanged.
		if (newVal.length > 0)
		{
			setLowerBound(newVal[0][0]);
			setUpperBound(newVal[0][1]);
		}
		
	}

	@Override
	public long[][] getBounds()
	{
		long[] ret = new long[]{lowerBound,upperBound};
		return new long[][]{ret};
	}

	@Override
	public TRFTime getFormattedLowerBound()
	{
		// The formatted accessors are refused when the database stores unformatted time.
		if (((TemporalModule)reasoner).getTemporalDatabaseType().equals(TemporalDatabaseType.UNFORMATTED_TIME))
			throw new TemporalRuntimeException("[TemporalModule] Wrong temporal database method. Exiting.");
		return new TRFTime(lowerBound, ((TemporalModule)reasoner).getTimeScale());
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setLowerBound(TRFTime newVal)
	{
		if (((TemporalModule)reasoner).getTemporalDatabaseType().equals(TemporalDatabaseType.UNFORMATTED_TIME))
			throw new TemporalRuntimeException("[TemporalModule] Wrong temporal database method. Exiting.");
		// TRFTime bounds are accepted only for DISTANCE or DURATION types and are converted
		// through the module's time scale.
		if (!type.equals(TemporalAssertionType.DISTANCE) && 
			!type.equals(TemporalAssertionType.DURATION))
				throw new TemporalRuntimeException("[TemporalModule] Attempt to set a distance parameter for a time stamp constraint. Exiting.");
		setLowerBound(newVal.convert(((TemporalModule)reasoner).getTimeScale()));
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setLowerBound(TRFDate newVal)
	{
		if (((TemporalModule)reasoner).getTemporalDatabaseType().equals(TemporalDatabaseType.UNFORMATTED_TIME))
			throw new TemporalRuntimeException("[TemporalModule] Wrong temporal database method. Exiting.");
		// TRFDate bounds are accepted only for INSTANT_AT, RELEASE or DEADLINE types and are
		// converted through the module's time zone.
		if (!type.equals(TemporalAssertionType.INSTANT_AT) && 
				!type.equals(TemporalAssertionType.RELEASE) &&
				!type.equals(TemporalAssertionType.DEADLINE))
					throw new TemporalRuntimeException("[TemporalModule] Attempt to set a time stamp parameter for a time distance constraint. Exiting.");
		setLowerBound(newVal.convert(((TemporalModule)reasoner).getTimeZone()));
	}

	@Override
	public TRFTime getFormattedUpperBound()
	{
		if (((TemporalModule)reasoner).getTemporalDatabaseType().equals(TemporalDatabaseType.UNFORMATTED_TIME))
			throw new TemporalRuntimeException("[TemporalModule] Wrong temporal database method. Exiting.");
		return new TRFTime(upperBound, ((TemporalModule)reasoner).getTimeScale());
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setUpperBound(TRFTime newVal)
	{
		if (((TemporalModule)reasoner).getTemporalDatabaseType().equals(TemporalDatabaseType.UNFORMATTED_TIME))
			throw new TemporalRuntimeException("[TemporalModule] Wrong temporal database method. Exiting.");
		if (!type.equals(TemporalAssertionType.DISTANCE) && 
				!type.equals(TemporalAssertionType.DURATION))
					throw new TemporalRuntimeException("[TemporalModule] Attempt to set a distance parameter for a time stamp constraint. Exiting.");
		setUpperBound(newVal.convert(((TemporalModule)reasoner).getTimeScale()));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setUpperBound(TRFDate newVal)
	{
		if (((TemporalModule)reasoner).getTemporalDatabaseType().equals(TemporalDatabaseType.UNFORMATTED_TIME))
			throw new TemporalRuntimeException("[TemporalModule] Wrong temporal database method. Exiting.");
		if (!type.equals(TemporalAssertionType.INSTANT_AT) && 
				!type.equals(TemporalAssertionType.RELEASE) &&
				!type.equals(TemporalAssertionType.DEADLINE))
					throw new TemporalRuntimeException("[TemporalModule] Attempt to set a time stamp parameter for a time distance constraint. Exiting.");
		setUpperBound(newVal.convert(((TemporalModule)reasoner).getTimeZone()));
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setBounds(TRFTime[]... newVal)
	{
		if (((TemporalModule)reasoner).getTemporalDatabaseType().equals(TemporalDatabaseType.UNFORMATTED_TIME))
			throw new TemporalRuntimeException("[TemporalModule] Wrong temporal database method. Exiting.");
		if (!type.equals(TemporalAssertionType.DISTANCE) && 
				!type.equals(TemporalAssertionType.DURATION))
					throw new TemporalRuntimeException("[TemporalModule] Attempt to set a distance parameter for a time stamp constraint. Exiting.");
		if (newVal.length > 0)
		{
			// Only the first pair is converted; it goes through setBounds(long[][]), so the type
			// checks above come first.
			long[] lvals = new long[]{(long)newVal[0][0].convert(((TemporalModule)reasoner).getTimeScale()),
									  (long)newVal[0][1].convert(((TemporalModule)reasoner).getTimeScale())
									  };
			setBounds(new long[][]{lvals});
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setBounds(TRFDate[]... newVal)
	{
		if (((TemporalModule)reasoner).getTemporalDatabaseType().equals(TemporalDatabaseType.UNFORMATTED_TIME))
			throw new TemporalRuntimeException("[TemporalModule] Wrong temporal database method. Exiting.");
		if (!type.equals(TemporalAssertionType.INSTANT_AT) && 
				!type.equals(TemporalAssertionType.RELEASE) &&
				!type.equals(TemporalAssertionType.DEADLINE))
					throw new TemporalRuntimeException("[TemporalModule] Attempt to set a time stamp parameter for a time distance constraint. Exiting.");
		if (newVal.length > 0)
		{
			long[] lvals = new long[]{(long)newVal[0][0].convert(((TemporalModule)reasoner).getTimeZone()),
									  (long)newVal[0][1].convert(((TemporalModule)reasoner).getTimeZone())
									  };
			setBounds(new long[][]{lvals});
		}
		
	}

	@Override
	public TRFTime[][] getFormattedBounds()
	{
		if (((TemporalModule)reasoner).getTemporalDatabaseType().equals(TemporalDatabaseType.UNFORMATTED_TIME))
			throw new TemporalRuntimeException("[TemporalModule] Wrong temporal database method. Exiting.");
		TRFTime[] ret = new TRFTime[]{new TRFTime(lowerBound, ((TemporalModule)reasoner).getTimeScale()),
									  new TRFTime(upperBound, ((TemporalModule)reasoner).getTimeScale())
									 };
		return new TRFTime[][]{ret};
	}

	@Override
	public void setLowerBound(Data newVal)
	{
	}

	@Override
	public void setUpperBound(Data newVal)
	{
	}

	@Override
	public void setBounds(Object[]... newVal)
	{
	}

	@Override
	public void setData(Data[][] newVal)
	{
	}

	@Override
	public ReasonerEntity getExportedEntity()
	{
		SimpleDistanceConstraint con = null;
		// The exported copy has id -1 and no reasoner or scope; it carries the label, knowledge
		// maps, type and raw bounds.
		con = new SimpleDistanceConstraint(-1, this.getLabel(), this.SolverSpecificKnowledge, this.ParameterSolverSpecificKnowledge, this.getType(), this.lowerBound, this.upperBound);
		return con;
	}

	@Override
	public Assertion importAssertion(Reasoner r, Element[] scope)
	{
		// The target reasoner creates the assertion from this type, which must yield an
		// IBoundedTemporalConstraint for the casts below; the scope is set before the bounds are
		// copied.
		Assertion new_a = r.createAssertion(this.getType());
		new_a.setScope(scope);
		((IBoundedTemporalConstraint)new_a).setLowerBound(this.lowerBound);
		((IBoundedTemporalConstraint)new_a).setUpperBound(this.upperBound);
		return new_a;
	}

	@Override
	public String getTemporalType()
	{
		return null;
	}

	@Override
	public String getName()
	{
		// The name is taken from the assertion type, not from the label.
		String rel_name = "";
		rel_name = getType().getName();
		return rel_name;
	}

	public boolean isContingent()
	{
		return isContingent;
	}

	public void setContingent(boolean contingent)
	{
		this.isContingent = contingent;
	}

	/**
	 * isStatic and isConsistent are set only by getTranslation, so they read false until it has
	 * run.
	 */
	public boolean isStatic()
	{
		return isStatic;
	}
	public boolean isConsistent()
	{
		return isConsistent;
	}

}
