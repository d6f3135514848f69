/*
 * A flexible time instant of the simple temporal network: it is bound to a time point of the
 * module's solver, either by its tp id (static networks) or by the TimePoint object itself
 * (dynamic networks, whose time points have no fixed slot). The origin and horizon of the module
 * are two such instants, flagged as such, at tp ids 0 and 1. Its earliest and latest times are not
 * stored here: toString asks the owning module for them.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;

import java.util.Map;

public class STPTimeInstant extends TimeInstant {

	// Id of the time point in the solver, -1 while not bound to one
	protected int tpId = -1;

	// Time point object, for solvers whose time points are objects
	protected TimePoint timePoint = null;

	protected boolean origin = false;
	protected boolean horizon = false;

	public STPTimeInstant(Reasoner stp, int Id) {
		super(stp, Id);
	}

	public STPTimeInstant(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge) {
		super(id, label, specific_knowledge, parametric_specific_knowledge, TemporalElementType.INSTANT);
	}

	public STPTimeInstant(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge, IElementType type) {
		super(id, label, specific_knowledge, parametric_specific_knowledge, type);
	}

	public int getTpId() {
		return tpId;
	}

	public void setTpId(int newVal) {
		tpId = newVal;
	}

	public TimePoint getTimePoint() {
		return timePoint;
	}

	public void setTimePoint(TimePoint newVal) {
		timePoint = newVal;
	}

	public boolean isOrigin() {
		return origin;
	}

	public void setOrigin(boolean newVal) {
		origin = newVal;
	}

	public boolean isHorizon() {
		return horizon;
	}

	public void setHorizon(boolean newVal) {
		horizon = newVal;
	}

	/**
	 * Two flexible instants are never known to be equal in time; static instants override this.
	 */
	public boolean equates(Object obj) {
		return this == obj;
	}

	@Override
	public String toString() {
		String ret = toStringStandardProperties();
		if (reasoner == null) {
			ret += "Problem Time Instant";
			if (label != null)
				ret += " {" + label + "}";
			return ret;
		}
		if (!controllable)
			ret += " * ";
		TemporalQuery query = (TemporalQuery) reasoner.createElementQuery("TIME_POINT_BOUND");
		((IBoundedTemporalQuery) query).setTemporalElement(this);
		reasoner.askQuery(query);
		long lb = ((IBoundedTemporalQuery) query).getLowerBound();
		long ub = ((IBoundedTemporalQuery) query).getUpperBound();
		ret += "Time Instant " + ((TemporalModule) reasoner).formatTimeInterval(lb, ub);
		if (label != null)
			ret += " {" + label + "}";
		return ret;
	}

	@Override
	public String toShortString() {
		return toString();
	}

	@Override
	public ReasonerEntity getExportedEntity() {
		STPTimeInstant ti = new STPTimeInstant(-1, getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge, getType());
		ti.setOrigin(origin);
		ti.setHorizon(horizon);
		return ti;
	}

	@Override
	public Element importElement(Reasoner... r) {
		return r[0].createElement(getType());
	}

	/**
	 * @param o
	 *            the time (a Long) at which the instant is fixed
	 * @return a detached static instant at that time
	 */
	@Override
	public Element getConstant(Object o) {
		return new StaticTimeInstant(-1, getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge, ((Long) o).longValue());
	}

	/**
	 * @param o
	 *            the time (a Long) at which the instant is to be pinned
	 * @return a detached flexible instant followed by the INSTANT_AT constraint that pins it at o
	 */
	@Override
	public ReasonerEntity[] getFlexible(Object o) {
		STPTimeInstant ti = new STPTimeInstant(-1, getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge);
		TemporalDistanceConstraint at = new TemporalDistanceConstraint(-1, getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge,
				TemporalAssertionType.INSTANT_AT, PointPoint.At, ((Long) o).longValue(), ((Long) o).longValue(), 0L, 0L, 0L, 0L);
		at.setTemporalElement(ti);
		return new ReasonerEntity[] { ti, at };
	}

}
