/*
 * A temporal constraint between instants and intervals (Allen relations, their point and mixed
 * variants, and the absolute At, Release and Deadline constraints), kept as its relation (the
 * distance type) and up to three pairs of bounds. The module does not post it as such: it is
 * translated into the simple distance constraints between end points that it stands for, and
 * those are what the solver sees. The translation is kept (getSDCTranslation) so that retracting
 * and deleting the constraint reach the same simple constraints; it is rebuilt when the relation,
 * the scope or the bounds change.
 *
 * In the translation, "x -> y [l,u]" means l <= y - x <= u; As/Ae are the start/end of the from
 * interval A, Bs/Be those of the to interval B; b1, b2, b3 are the three bound pairs. Absolute
 * constraints are distances from the origin, their bounds being time stamps.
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
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TemporalDatabaseType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds one relation between an instant or interval pair, or on a single element, as a distance
 * type plus three bound pairs, and turns it into simple distance constraints. Every change to the
 * relation, scope or bounds sets the changed flag. toSimpleDistanceConstraints then rebuilds the
 * cached translation through legs, which maps the relation to end-point legs, and creates one
 * derived DISTANCE assertion per leg in the STP module. evaluate checks the same legs directly
 * against constant elements, without the module. The bound setters accept raw numbers, TRFTime,
 * TRFDate or single-valued Data, and the last three are converted through the module's temporal
 * database. formatBounds and the formatted getters print back only the pairs that the relation
 * uses.
 */
public class TemporalDistanceConstraint extends TemporalAssertion implements IBoundedTemporalConstraint {

	// Markers of unbounded distances
	private static final long PLUS_INF = Long.MAX_VALUE - 1;
	/**
	 * Same values as the markers of the network edges; negating MINUS_INF gives Long.MAX_VALUE
	 * without overflow.
	 */
	private static final long MINUS_INF = -Long.MAX_VALUE;

	/**
	 * Chooses the translation in legs; while null, translating or evaluating throws.
	 */
	protected IDistanceConstraintType distanceType = null;
	protected TemporalElement from = null;
	protected TemporalElement to = null;

	// bounds[k] = {lower, upper} of the k-th pair
	protected long[][] bounds = new long[][] { { 0, PLUS_INF }, { 0, PLUS_INF }, { 0, PLUS_INF } };

	// The simple distance constraints this constraint was translated into
	protected Assertion[] sdcTranslation = null;

	// True when the relation, scope or bounds changed after the last translation
	protected boolean changed = true;

	public TemporalDistanceConstraint(Reasoner tm, int id) {
		super(tm, id);
	}

	public TemporalDistanceConstraint(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge,
			IAssertionType type, IDistanceConstraintType distanceType, long first_lb, long first_ub, long second_lb, long second_ub, long third_lb,
			long third_ub) {
		super(id, label, specific_knowledge, parametric_specific_knowledge, type);
		this.distanceType = distanceType;
		// Replaces the default [0, +INF] pairs; sdcTranslation is still null, so the first
		// translation is always built fresh.
		this.bounds = new long[][] { { first_lb, first_ub }, { second_lb, second_ub }, { third_lb, third_ub } };
	}

	// Relation

	public IDistanceConstraintType getDistanceType() {
		return distanceType;
	}

	public void setDistanceType(IDistanceConstraintType newVal) {
		distanceType = newVal;
		// Marks the cached translation stale, so the next toSimpleDistanceConstraints rebuilds it.
		changed = true;
	}

	@Override
	public String getTemporalType() {
		return distanceType == null ? null : distanceType.getTemporalType();
	}

	@Override
	public String getName() {
		return getType().getName();
	}

	// Scope

	@Override
	public TemporalElement getFrom() {
		return from;
	}

	@Override
	public void setFrom(TemporalElement newVal) {
		from = newVal;
		// A symbolic element makes the constraint symbolic; setting a non-symbolic element never
		// clears the flag.
		if (newVal != null && newVal.isSymbolic())
			setSymbolic(true);
		changed = true;
	}

	@Override
	public TemporalElement getTo() {
		return to;
	}

	@Override
	public void setTo(TemporalElement newVal) {
		to = newVal;
		if (newVal != null && newVal.isSymbolic())
			setSymbolic(true);
		changed = true;
	}

	/**
	 * The element of a unary constraint (At, Release, Deadline, Duration)
	 */
	@Override
	public TemporalElement getTemporalElement() {
		return from;
	}

	@Override
	public void setTemporalElement(TemporalElement newVal) {
		setFrom(newVal);
		// Cleared after setFrom, which has already marked the translation stale.
		to = null;
	}

	@Override
	public Element[] getScope() {
		// Null ends are left out, so with only to set, position 0 of the result holds the to
		// element.
		if (from == null && to == null)
			return new Element[0];
		if (to == null)
			return new Element[] { from };
		if (from == null)
			return new Element[] { to };
		return new Element[] { from, to };
	}

	@Override
	public void setScope(Element... newVal) {
		if (newVal.length < 1 || newVal.length > 2)
			throw new TemporalRuntimeException("Invalid scope for a TemporalDistanceConstraint");
		// Unlike setFrom and setTo, this only stores the elements and marks the translation stale,
		// without touching the symbolic flag.
		from = (TemporalElement) newVal[0];
		to = newVal.length == 2 ? (TemporalElement) newVal[1] : null;
		changed = true;
	}

	@Override
	public void clearScope() {
		from = null;
		to = null;
		changed = true;
	}

	// Bounds

	public long getFirstLowerBound() {
		// The first pair is also the one the single-bound methods of IBoundedTemporalConstraint
		// read and write.
		return bounds[0][0];
	}

	public void setFirstLowerBound(long newVal) {
		setBound(0, 0, newVal);
	}

	public long getFirstUpperBound() {
		return bounds[0][1];
	}

	public void setFirstUpperBound(long newVal) {
		setBound(0, 1, newVal);
	}

	public long getSecondLowerBound() {
		return bounds[1][0];
	}

	public void setSecondLowerBound(long newVal) {
		setBound(1, 0, newVal);
	}

	public long getSecondUpperBound() {
		return bounds[1][1];
	}

	public void setSecondUpperBound(long newVal) {
		setBound(1, 1, newVal);
	}

	public long getThirdLowerBound() {
		return bounds[2][0];
	}

	public void setThirdLowerBound(long newVal) {
		setBound(2, 0, newVal);
	}

	public long getThirdUpperBound() {
		return bounds[2][1];
	}

	public void setThirdUpperBound(long newVal) {
		setBound(2, 1, newVal);
	}

	@Override
	public long getLowerBound() {
		return bounds[0][0];
	}

	@Override
	public void setLowerBound(long lowerBound) {
		setBound(0, 0, lowerBound);
	}

	@Override
	public long getUpperBound() {
		return bounds[0][1];
	}

	@Override
	public void setUpperBound(long upperBound) {
		setBound(0, 1, upperBound);
	}

	@Override
	public void setLowerBound(TRFTime lowerBound) {
		// Converted through the module, which throws when its time is unformatted.
		setBound(0, 0, convert(lowerBound));
	}

	@Override
	public void setLowerBound(TRFDate lowerBound) {
		setBound(0, 0, convert(lowerBound));
	}

	/**
	 * A data bound applies once the data holds a single numeric value
	 */
	@Override
	public void setLowerBound(Data lowerBound) {
		// Data that is not a single number leaves the bound as it was.
		Long v = value(lowerBound);
		if (v != null)
			setBound(0, 0, v);
	}

	@Override
	public void setUpperBound(TRFTime upperBound) {
		setBound(0, 1, convert(upperBound));
	}

	@Override
	public void setUpperBound(TRFDate upperBound) {
		setBound(0, 1, convert(upperBound));
	}

	@Override
	public void setUpperBound(Data upperBound) {
		Long v = value(upperBound);
		if (v != null)
			setBound(0, 1, v);
	}

	/**
	 * @param data
	 *            the data giving the lower bound (data[0]) and the upper bound (data[1])
	 */
	@Override
	public void setData(Data[][] data) {
		// Row 0 sets the lower bound and row 1 the upper bound of the first pair, each from its
		// first value only; null or empty rows, and rows past the second, are ignored.
		for (int k = 0; k < 2 && k < data.length; k++) {
			if (data[k] == null || data[k].length == 0)
				continue;
			Long v = value(data[k][0]);
			if (v != null)
				setBound(0, k, v);
		}
	}

	@Override
	public void setBounds(long[]... newVal) {
		// Pairs beyond the third are ignored and pairs not given keep their values; each given
		// pair needs two entries.
		for (int k = 0; k < newVal.length && k < 3; k++) {
			setBound(k, 0, newVal[k][0]);
			setBound(k, 1, newVal[k][1]);
		}
	}

	/**
	 * Bounds given as Long, TRFTime, TRFDate or Data values
	 */
	@Override
	public void setBounds(Object[]... newVal) {
		for (int k = 0; k < newVal.length && k < 3; k++)
			for (int j = 0; j < 2; j++) {
				Object o = newVal[k][j];
				// Null or unsupported values, and Data without a single number, leave that bound
				// unchanged.
				if (o instanceof Number)
					setBound(k, j, ((Number) o).longValue());
				else if (o instanceof TRFTime)
					setBound(k, j, convert((TRFTime) o));
				else if (o instanceof TRFDate)
					setBound(k, j, convert((TRFDate) o));
				else if (o instanceof Data && value((Data) o) != null)
					setBound(k, j, value((Data) o));
			}
	}

	@Override
	public void setBounds(TRFTime[]... newVal) {
		for (int k = 0; k < newVal.length && k < 3; k++) {
			setBound(k, 0, convert(newVal[k][0]));
			setBound(k, 1, convert(newVal[k][1]));
		}
	}

	@Override
	public void setBounds(TRFDate[]... newVal) {
		for (int k = 0; k < newVal.length && k < 3; k++) {
			setBound(k, 0, convert(newVal[k][0]));
			setBound(k, 1, convert(newVal[k][1]));
		}
	}

	@Override
	public long[][] getBounds() {
		// Copies of the rows, so changing the result neither alters the bounds nor marks the
		// translation stale.
		return new long[][] { bounds[0].clone(), bounds[1].clone(), bounds[2].clone() };
	}

	@Override
	public Object getFormattedLowerBound() {
		// The first pair is formatted as a time stamp only for the absolute relations, see
		// isTimeStamp.
		return format(bounds[0][0], isTimeStamp(0));
	}

	@Override
	public Object getFormattedUpperBound() {
		return format(bounds[0][1], isTimeStamp(0));
	}

	@Override
	public Object[][] getFormattedBounds() {
		Object[][] ret = new Object[3][2];
		for (int k = 0; k < 3; k++)
			for (int j = 0; j < 2; j++)
				ret[k][j] = format(bounds[k][j], isTimeStamp(k));
		return ret;
	}

	/**
	 * @return the bound pairs the relation uses, as "[lb, ub]" each, unbounded values as +INF and
	 *         -INF (empty for relations without bounds)
	 */
	public String formatBounds() {
		String s = "";
		// Example: IntervalInterval.During with pairs [1,5] and [0,PLUS_INF] gives "[1, 5] [0,
		// +INF]", and the third pair is not printed.
		for (int k = 0; k < pairs(); k++) {
			if (k > 0)
				s += " ";
			s += "[" + formatBound(bounds[k][0]) + ", " + formatBound(bounds[k][1]) + "]";
		}
		return s;
	}

	// Translation

	public Assertion[] getSDCTranslation() {
		return sdcTranslation;
	}

	public void setSDCTranslation(Assertion[] newVal) {
		sdcTranslation = newVal;
		// Storing a translation, whatever its origin, marks it as current.
		changed = false;
	}

	/**
	 * Translates this constraint into the simple distance constraints it stands for, created in
	 * the module as derived DISTANCE assertions. The translation is reused until the relation, the
	 * scope or the bounds change; a stale translation that is not posted is then deleted.
	 * 
	 * @return the simple distance constraints
	 */
	public Assertion[] toSimpleDistanceConstraints() {
		// Reused as long as nothing has changed since it was built.
		if (sdcTranslation != null && !changed)
			return sdcTranslation;
		// Only the STP module can build the DISTANCE assertions; a detached constraint, whose
		// reasoner is null, throws here.
		if (!(reasoner instanceof STPTemporalModule))
			throw new TemporalRuntimeException("Translating a temporal constraint outside an STP temporal module: " + this);
		STPTemporalModule tm = (STPTemporalModule) reasoner;
		// A stale translation is deleted only while this constraint is not among the module's
		// assertions; otherwise the old simple constraints are left in place.
		if (sdcTranslation != null && !tm.getAssertions().contains(this))
			tm.deleteAssertion(sdcTranslation);

		List<Leg> legs = legs(from, to);
		// One DISTANCE assertion per leg, created together; the casts below need them to be
		// SimpleDistanceConstraints.
		Assertion[] sdcs = tm.createAssertion(TemporalAssertionType.DISTANCE, legs.size());
		for (int i = 0; i < legs.size(); i++) {
			Leg l = legs.get(i);
			SimpleDistanceConstraint sdc = (SimpleDistanceConstraint) sdcs[i];
			long lb = l.lb;
			long ub = l.ub;
			if (l.a == null) {
				// Absolute bounds become distances from the origin
				sdc.setFrom(tm.getSource());
				// Only finite bounds are shifted by tm.getO(), so the markers stay unbounded;
				// example: if it returns 1000, At bounds [1200, 1300] become [200, 300].
				if (lb > MINUS_INF && lb < PLUS_INF)
					lb -= tm.getO();
				if (ub > MINUS_INF && ub < PLUS_INF)
					ub -= tm.getO();
			} else
				sdc.setFrom(l.a);
			sdc.setTo(l.b);
			sdc.setLowerBound(lb);
			sdc.setUpperBound(ub);
			// Marked derived, with this constraint as their parent.
			sdc.setDerived(true);
			sdc.setParentAssertion(this);
			// A leg is contingent when its target instant is not controllable.
			sdc.setContingent(!l.b.isControllable());
		}
		// Caches the new translation and clears the changed flag.
		setSDCTranslation(sdcs);
		return sdcs;
	}

	/**
	 * Evaluates this constraint on constant elements (static instants or intervals) standing for
	 * its scope.
	 */
	@Override
	public boolean evaluate(Element[] elements) {
		// The first two elements stand for the from and to elements, in that order.
		TemporalElement a = elements.length > 0 ? (TemporalElement) elements[0] : null;
		TemporalElement b = elements.length > 1 ? (TemporalElement) elements[1] : null;
		// Any null or non-constant element makes the check fail rather than throw.
		for (Element e : elements)
			if (e == null || !e.isConstant())
				return false;
		for (Leg l : legs(a, b)) {
			// Absolute legs are checked against raw time stamps from 0 with no origin shift; the
			// casts need the end points of constant elements to be static instants.
			long ta = l.a == null ? 0 : ((IStaticTimeInstant) l.a).getOccurrence();
			long tb = ((IStaticTimeInstant) l.b).getOccurrence();
			// Example: Before with b1 [5, 10], A ending at 100 and B starting at 108 gives 8,
			// inside the bounds, so the leg holds.
			if (tb - ta < l.lb || tb - ta > l.ub)
				return false;
		}
		return true;
	}

	// Reasoner entity

	@Override
	public String toString() {
		String s = toStringStandardProperties();
		// Detached constraints are prefixed with "Problem ".
		s += (reasoner == null ? "Problem " : "") + "Temporal Constraint " + (type != null ? type.getName() : "") + " " + getTemporalType() + " "
				+ formatBounds() + " on ";
		if (from != null)
			s += "{" + from.getLabel() + "[Id=" + from.getSuperId() + "]}";
		else
			s += "<NO-FROM>";
		if (to != null)
			s += "-->{" + to.getLabel() + "[Id=" + to.getSuperId() + "]}";
		if (label != null)
			s += " {" + label + "}";
		return s;
	}

	@Override
	public String toShortString() {
		return toString();
	}

	@Override
	public ReasonerEntity getExportedEntity() {
		// The copy is detached with id -1 and keeps the relation and bounds, but not the scope or
		// the translation.
		return new TemporalDistanceConstraint(-1, getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge, getType(), distanceType,
				bounds[0][0], bounds[0][1], bounds[1][0], bounds[1][1], bounds[2][0], bounds[2][1]);
	}

	@Override
	public Assertion importAssertion(Reasoner r, Element[] scope) {
		TemporalDistanceConstraint new_a = (TemporalDistanceConstraint) r.createAssertion(getType());
		// Each of these setters marks the new constraint changed, so it is translated afresh on
		// first use.
		new_a.setScope(scope);
		new_a.setDistanceType(distanceType);
		new_a.setBounds(getBounds());
		return new_a;
	}

	// Private

	private void setBound(int pair, int side, long value) {
		// Every write marks the translation stale, even when the value is the same.
		bounds[pair][side] = value;
		changed = true;
	}

	/**
	 * A simple distance constraint: b - a in [lb, ub], a == null standing for the time 0
	 */
	private static class Leg {
		private final TimeInstant a, b;
		private final long lb, ub;

		private Leg(TimeInstant a, TimeInstant b, long lb, long ub) {
			this.a = a;
			this.b = b;
			this.lb = lb;
			this.ub = ub;
		}
	}

	private static TimeInstant start(TemporalElement e) {
		// An instant stands for both its start and end, so for an instant As and Ae are the same
		// time point.
		return e instanceof TimeInterval ? ((TimeInterval) e).getFrom() : (TimeInstant) e;
	}

	private static TimeInstant end(TemporalElement e) {
		return e instanceof TimeInterval ? ((TimeInterval) e).getTo() : (TimeInstant) e;
	}

	/**
	 * The simple distance constraints between the end points of A and B that the relation stands
	 * for
	 */
	private List<Leg> legs(TemporalElement A, TemporalElement B) {
		if (distanceType == null)
			throw new TemporalRuntimeException("Temporal constraint without distance type: " + this);
		if (A == null)
			throw new TemporalRuntimeException("Temporal constraint without scope: " + this);
		long[] b1 = bounds[0], b2 = bounds[1], b3 = bounds[2];
		TimeInstant As = start(A), Ae = end(A);
		TimeInstant Bs = B == null ? null : start(B), Be = B == null ? null : end(B);
		List<Leg> l = new ArrayList<Leg>();

		// Constraints on A alone
		if (distanceType == IntervalInterval.At) {
			// Here b1 and b2 are time stamps for the start and the end, and b3 bounds the
			// duration.
			l.add(new Leg(null, As, b1[0], b1[1]));
			l.add(new Leg(null, Ae, b2[0], b2[1]));
			l.add(new Leg(As, Ae, b3[0], b3[1]));
			return l;
		}
		if (distanceType == IntervalInterval.Duration) {
			l.add(new Leg(As, Ae, b1[0], b1[1]));
			return l;
		}
		if (distanceType == IntervalInterval.Release) {
			l.add(new Leg(null, As, b1[0], b1[1]));
			return l;
		}
		if (distanceType == IntervalInterval.Deadline) {
			l.add(new Leg(null, Ae, b1[0], b1[1]));
			return l;
		}
		// The three point relations share one leg; they differ only in the bounds they are given.
		if (distanceType == PointPoint.At || distanceType == PointPoint.Release || distanceType == PointPoint.Deadline) {
			l.add(new Leg(null, As, b1[0], b1[1]));
			return l;
		}

		// Unary relations have returned above; all that remain need both elements.
		if (B == null)
			throw new TemporalRuntimeException("Binary temporal constraint with a single element: " + this);

		if (distanceType instanceof PointPoint) {
			switch ((PointPoint) distanceType) {
			case Equals:
				// Equals ignores the bounds and fixes a zero distance.
				l.add(new Leg(As, Bs, 0, 0));
				break;
			case Before:
				l.add(new Leg(As, Bs, b1[0], b1[1]));
				break;
			case After:
				l.add(new Leg(Bs, As, b1[0], b1[1]));
				break;
			case Meets:
				// Only orders the two points, Bs no earlier than As, whatever the bounds are.
				l.add(new Leg(As, Bs, 0, PLUS_INF));
				break;
			case MetBy:
				l.add(new Leg(Bs, As, 0, PLUS_INF));
				break;
			// Values not matched here add no leg and end in the exception below.
			default:
				break;
			}
		} else if (distanceType instanceof PointInterval) {
			switch ((PointInterval) distanceType) {
			case During:
				// The point lies in B: b1 bounds its distance from B's start and b2 its distance
				// to B's end.
				l.add(new Leg(Bs, As, b1[0], b1[1]));
				l.add(new Leg(As, Be, b2[0], b2[1]));
				break;
			case AtStart:
				l.add(new Leg(As, Bs, 0, 0));
				break;
			case AtEnd:
				l.add(new Leg(As, Be, 0, 0));
				break;
			case BeforeStart:
				l.add(new Leg(As, Bs, b1[0], b1[1]));
				break;
			case AfterEnd:
				l.add(new Leg(Be, As, b1[0], b1[1]));
				break;
			case BeforeEnd:
				l.add(new Leg(As, Be, b1[0], b1[1]));
				break;
			case AfterStart:
				l.add(new Leg(Bs, As, b1[0], b1[1]));
				break;
			}
		} else if (distanceType instanceof IntervalPoint) {
			switch ((IntervalPoint) distanceType) {
			case Contains:
				l.add(new Leg(As, Bs, b1[0], b1[1]));
				l.add(new Leg(Bs, Ae, b2[0], b2[1]));
				break;
			case StartsAt:
				l.add(new Leg(As, Bs, 0, 0));
				break;
			case EndsAt:
				l.add(new Leg(Ae, Bs, 0, 0));
				break;
			case Before:
				l.add(new Leg(Ae, Bs, b1[0], b1[1]));
				break;
			case After:
				l.add(new Leg(Bs, As, b1[0], b1[1]));
				break;
			case StartsBefore:
				l.add(new Leg(As, Bs, b1[0], b1[1]));
				break;
			case EndsAfter:
				l.add(new Leg(Bs, Ae, b1[0], b1[1]));
				break;
			}
		} else if (distanceType instanceof IntervalInterval) {
			switch ((IntervalInterval) distanceType) {
			case Equals:
				l.add(new Leg(As, Bs, 0, 0));
				l.add(new Leg(Ae, Be, 0, 0));
				break;
			case Before:
				l.add(new Leg(Ae, Bs, b1[0], b1[1]));
				break;
			case After:
				l.add(new Leg(Be, As, b1[0], b1[1]));
				break;
			case Meets:
				l.add(new Leg(Ae, Bs, 0, 0));
				break;
			case MetBy:
				l.add(new Leg(Be, As, 0, 0));
				break;
			case Starts:
				l.add(new Leg(As, Bs, 0, 0));
				l.add(new Leg(Ae, Be, b1[0], b1[1]));
				break;
			case StartedBy:
				l.add(new Leg(As, Bs, 0, 0));
				l.add(new Leg(Be, Ae, b1[0], b1[1]));
				break;
			case During:
				l.add(new Leg(Bs, As, b1[0], b1[1]));
				l.add(new Leg(Ae, Be, b2[0], b2[1]));
				break;
			case Contains:
				l.add(new Leg(As, Bs, b1[0], b1[1]));
				l.add(new Leg(Be, Ae, b2[0], b2[1]));
				break;
			case Finishes:
				l.add(new Leg(Bs, As, b1[0], b1[1]));
				l.add(new Leg(Ae, Be, 0, 0));
				break;
			case FinishedBy:
				l.add(new Leg(As, Bs, b1[0], b1[1]));
				l.add(new Leg(Ae, Be, 0, 0));
				break;
			case Overlaps:
				// Example: b1 [2, 4] requires As < Bs, Ae - Bs in [2, 4] and Ae < Be, with the
				// strict orders given as minimum distances of 1.
				l.add(new Leg(As, Bs, 1, PLUS_INF));
				l.add(new Leg(Bs, Ae, b1[0], b1[1]));
				l.add(new Leg(Ae, Be, 1, PLUS_INF));
				break;
			case OverlappedBy:
				l.add(new Leg(Bs, As, 1, PLUS_INF));
				l.add(new Leg(As, Be, b1[0], b1[1]));
				l.add(new Leg(Be, Ae, 1, PLUS_INF));
				break;
			case StartStart:
				l.add(new Leg(As, Bs, b1[0], b1[1]));
				break;
			case StartEnd:
				l.add(new Leg(As, Be, b1[0], b1[1]));
				break;
			case EndEnd:
				l.add(new Leg(Ae, Be, b1[0], b1[1]));
				break;
			case ContainsStart:
				l.add(new Leg(As, Bs, b1[0], b1[1]));
				l.add(new Leg(Bs, Ae, b2[0], b2[1]));
				break;
			case ContainsEnd:
				l.add(new Leg(As, Be, b1[0], b1[1]));
				l.add(new Leg(Be, Ae, b2[0], b2[1]));
				break;
			case StartsDuring:
				l.add(new Leg(Bs, As, b1[0], b1[1]));
				l.add(new Leg(As, Be, b2[0], b2[1]));
				break;
			case EndsDuring:
				l.add(new Leg(Bs, Ae, b1[0], b1[1]));
				l.add(new Leg(Ae, Be, b2[0], b2[1]));
				break;
			default:
				break;
			}
		}
		// A relation that produced no leg, including values not handled above, is rejected here.
		if (l.isEmpty())
			throw new TemporalRuntimeException("Distance type " + distanceType + " not supported: " + this);
		return l;
	}

	/**
	 * Number of bound pairs the relation uses
	 */
	private int pairs() {
		// The counts follow how many of b1, b2 and b3 legs reads for each relation, so the two
		// must be changed together.
		if (distanceType == IntervalInterval.At)
			return 3;
		if (distanceType == IntervalInterval.During || distanceType == IntervalInterval.Contains || distanceType == IntervalInterval.ContainsStart
				|| distanceType == IntervalInterval.ContainsEnd || distanceType == IntervalInterval.StartsDuring
				|| distanceType == IntervalInterval.EndsDuring || distanceType == PointInterval.During || distanceType == IntervalPoint.Contains)
			return 2;
		if (distanceType == null || distanceType == IntervalInterval.Equals || distanceType == IntervalInterval.Meets
				|| distanceType == IntervalInterval.MetBy || distanceType == PointPoint.Equals || distanceType == PointPoint.Meets
				|| distanceType == PointPoint.MetBy || distanceType == PointInterval.AtStart || distanceType == PointInterval.AtEnd
				|| distanceType == IntervalPoint.StartsAt || distanceType == IntervalPoint.EndsAt)
			return 0;
		return 1;
	}

	/**
	 * True if the pair bounds a time stamp rather than a distance
	 */
	private boolean isTimeStamp(int pair) {
		// For IntervalInterval.At, pairs 0 and 1 are time stamps and pair 2 is a duration.
		if (distanceType == IntervalInterval.At)
			return pair < 2;
		return distanceType == PointPoint.At || distanceType == PointPoint.Release || distanceType == PointPoint.Deadline
				|| distanceType == IntervalInterval.Release || distanceType == IntervalInterval.Deadline;
	}

	private static String formatBound(long v) {
		if (v >= PLUS_INF)
			return "+INF";
		if (v <= MINUS_INF)
			return "-INF";
		return "" + v;
	}

	@SuppressWarnings("deprecation")
	private Object format(long v, boolean timeStamp) {
		TemporalModule tm = reasoner instanceof TemporalModule ? (TemporalModule) reasoner : null;
		if (tm == null || tm.getTemporalDatabaseType().equals(TemporalDatabaseType.UNFORMATTED_TIME))
			return new Long(v);
		// Unbounded markers collapse to a TRFTime built from their sign alone.
		if (v >= PLUS_INF || v <= MINUS_INF)
			return new TRFTime(v > 0 ? 1 : -1);
		// Dates are used only for time stamps in date-time modules; distances stay TRFTime values.
		if (timeStamp && tm.getTemporalDatabaseType().equals(TemporalDatabaseType.DATE_TIME))
			return new TRFDate(v, tm.getTimeZone());
		return new TRFTime(v, tm.getTimeScale());
	}

	@SuppressWarnings("deprecation")
	private long convert(TRFTime t) {
		TemporalModule tm = (TemporalModule) reasoner;
		// Relies on the constraint belonging to a TemporalModule whose time is formatted.
		if (tm.getTemporalDatabaseType().equals(TemporalDatabaseType.UNFORMATTED_TIME))
			throw new TemporalRuntimeException("[TemporalModule] Wrong temporal database method. Exiting.");
		return tm.convertTime(t);
	}

	private long convert(TRFDate d) {
		TemporalModule tm = (TemporalModule) reasoner;
		// TRFDate bounds are accepted only by date-time databases.
		if (!tm.getTemporalDatabaseType().equals(TemporalDatabaseType.DATE_TIME))
			throw new TemporalRuntimeException("[TemporalModule] Wrong temporal database method. Exiting.");
		return tm.convertDate(d);
	}

	private static Long value(Data d) {
		// Only a single numeric value counts; longValue truncates fractions, so 2.9 gives 2.
		if (d != null && d.isSingleton() && d.getValue() instanceof Number)
			return ((Number) d.getValue()).longValue();
		return null;
	}

}
