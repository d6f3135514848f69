/*
 * A time interval whose start and end are static instants, so it occupies fixed times and needs no
 * time point in the solver. A symbolic static interval (created as SYMBOLIC_INTERVAL) stands for
 * an interval whose times are not known yet, and is not constant. The module creates the two end
 * instants when the interval is created (finalizeElementFactory) and links them to it.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;

import java.util.Map;

/**
 * Keeps a fixed time interval by delegating to its two end instants: every occurrence getter and
 * setter forwards to the StaticTimeInstant stored in the inherited from and to fields, so the
 * times live in those instants and not in the interval. The duration is derived from the two
 * occurrences on each call. The constant flag follows the symbolic flag, and setSymbolic keeps the
 * two in step. Exporting builds a detached copy with new end instants that hold the same times
 * unless symbolic. Importing asks the target reasoner for a new element of the same type and then
 * copies the times into it.
 */
public class StaticTimeInterval extends STPTimeInterval implements IStaticTimeInterval {

	public StaticTimeInterval(Reasoner stpm, int newId) {
		super(stpm, newId);
		// A bound interval starts out constant; a later setSymbolic(true) clears the flag again.
		isConstant = true;
	}

	/**
	 * Detached interval between two static instants; a symbolic one has no fixed times.
	 */
	public StaticTimeInterval(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge,
			StaticTimeInstant from, StaticTimeInstant to, boolean symbolic) {
		super(id, label, symbolic ? TemporalElementType.SYMBOLIC_INTERVAL : TemporalElementType.STATIC_INTERVAL, specific_knowledge,
				parametric_specific_knowledge, from, to);
		// Called after the super constructor so that the override below also sets isConstant from
		// the symbolic flag.
		setSymbolic(symbolic);
	}

	/**
	 * A symbolic interval is not constant
	 */
	@Override
	public void setSymbolic(boolean symbolic) {
		super.setSymbolic(symbolic);
		// Constant exactly when not symbolic; setting the flag through any other path would leave
		// the two out of step.
		isConstant = !symbolic;
	}

	public StaticTimeInstant getStart() {
		// The cast assumes from holds a StaticTimeInstant, which the setters of this class ensure.
		return (StaticTimeInstant) from;
	}

	public void setStart(StaticTimeInstant start) {
		from = start;
	}

	public StaticTimeInstant getEnd() {
		return (StaticTimeInstant) to;
	}

	public void setEnd(StaticTimeInstant end) {
		to = end;
	}

	@Override
	public long getFromOccurrence() {
		// Reads the start instant's own occurrence, so a change made through the shared instant
		// object shows up here too.
		return getStart().getOccurrence();
	}

	@Override
	public Object getFromFormattedOccurrence() {
		return getStart().getFormattedOccurrence();
	}

	@Override
	public void setFromOccurrence(long fromOccurence) {
		// Writes into the start instant itself, so any other holder of that instant sees the new
		// time.
		getStart().setOccurrence(fromOccurence);
	}

	@Override
	public void setFromOccurrence(TRFTime fromOccurence) {
		getStart().setOccurrence(fromOccurence);
	}

	@Override
	public void setFromOccurrence(TRFDate fromOccurence) {
		getStart().setOccurrence(fromOccurence);
	}

	@Override
	public long getToOccurrence() {
		return getEnd().getOccurrence();
	}

	@Override
	public Object getToFormattedOccurrence() {
		return getEnd().getFormattedOccurrence();
	}

	@Override
	public void setToOccurrence(long toOccurence) {
		getEnd().setOccurrence(toOccurence);
	}

	@Override
	public void setToOccurrence(TRFTime toOccurence) {
		getEnd().setOccurrence(toOccurence);
	}

	@Override
	public void setToOccurrence(TRFDate toOccurence) {
		getEnd().setOccurrence(toOccurence);
	}

	@Override
	public long getDuration() {
		// Example: start at 100 and end at 160 give 60; nothing orders the two ends, so an end
		// before the start gives a negative duration.
		return getToOccurrence() - getFromOccurrence();
	}

	@Override
	public TRFTime getFormattedDuration() {
		// The raw duration is wrapped with the module's time scale; the reasoner must be a
		// TemporalModule for the cast to hold.
		return new TRFTime(getDuration(), ((TemporalModule) reasoner).getTimeScale());
	}

	@Override
	public String toString() {
		String ret = toStringStandardProperties();
		// A detached interval has no module to format with, so its raw occurrences are printed
		// instead, unless it is symbolic and has none.
		if (reasoner == null) {
			if (isSymbolic)
				ret += "Problem Symbolic Time Interval";
			else
				ret += "Problem Static Time Interval [" + getFromOccurrence() + "," + getToOccurrence() + "]";
		} else if (isSymbolic)
			ret += "Symbolic Time Interval";
		else
			ret += "Static Time Interval " + ((TemporalModule) reasoner).formatTimeInterval(getFromOccurrence(), getToOccurrence());
		if (label != null)
			ret += " {" + label + "}";
		return ret;
	}

	@Override
	public ReasonerEntity getExportedEntity() {
		StaticTimeInstant s, e;
		// Symbolic ends are copied without an occurrence, since their times are not known; the
		// other branch carries the fixed times over.
		if (isSymbolic) {
			s = new StaticTimeInstant(-1, getFrom().getLabel(), from.getSolverSpecificKnowledge(), from.getParametricSolverSpecificKnowledge());
			e = new StaticTimeInstant(-1, getTo().getLabel(), to.getSolverSpecificKnowledge(), to.getParametricSolverSpecificKnowledge());
		} else {
			s = new StaticTimeInstant(-1, getFrom().getLabel(), from.getSolverSpecificKnowledge(), from.getParametricSolverSpecificKnowledge(), getFromOccurrence());
			e = new StaticTimeInstant(-1, getTo().getLabel(), to.getSolverSpecificKnowledge(), to.getParametricSolverSpecificKnowledge(), getToOccurrence());
		}
		// The copy has id -1, and passing isSymbolic picks SYMBOLIC_INTERVAL or STATIC_INTERVAL as
		// its type again.
		return new StaticTimeInterval(-1, getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge, s, e, isSymbolic);
	}

	@Override
	public Element importElement(Reasoner... r) {
		// The first reasoner builds the element with its own end instants; the cast requires that
		// this type yields a StaticTimeInterval.
		StaticTimeInterval new_el = (StaticTimeInterval) r[0].createElement(getType());
		// A symbolic interval has no times to copy, so the new one keeps whatever times its
		// creation gave it.
		if (!isSymbolic) {
			new_el.setFromOccurrence(getFromOccurrence());
			new_el.setToOccurrence(getToOccurrence());
		}
		return new_el;
	}

}
