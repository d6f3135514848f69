/*
 * Represents an STP time instant that is either fixed at a known occurrence, stored as a raw long,
 * or symbolic with no fixed value. The constructor chosen sets the element type: STATIC_INSTANT
 * with isConstant, or SYMBOLIC_INSTANT with isSymbolic. Formatted getters and setters convert the
 * occurrence through the owning TemporalModule's time scale or time zone, according to its
 * database type. Export builds a detached copy with id -1, and import recreates the instant inside
 * another reasoner.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.TemporalRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TemporalDatabaseType;

import java.util.Map;

public class StaticTimeInstant extends STPTimeInstant implements IStaticTimeInstant
{
	protected long occurrence;
	/**
	 * Reasoner-bound constructor; the occurrence starts at 0 and neither isConstant nor isSymbolic
	 * is set here.
	 */
	public StaticTimeInstant(Reasoner stp, int Id)
	{
		super(stp,Id);
		occurrence = 0;
	}

	public StaticTimeInstant(int id, String label, Map<Class<?>,Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge, long occurrence)
	{
		super(id,label,specific_knowledge,parametric_specific_knowledge,TemporalElementType.STATIC_INSTANT);
		this.occurrence = occurrence;
		isConstant = true;
	}

	public StaticTimeInstant(int id, String label, Map<Class<?>,Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge)
	{
		super(id,label,specific_knowledge,parametric_specific_knowledge,TemporalElementType.SYMBOLIC_INSTANT);
		isSymbolic = true;
	}
	
	public String toString()
	{
		String ret = "";
		ret = toStringStandardProperties();
		// Without a reasoner the occurrence is printed raw; with one, it is formatted by the
		// module.
		if (reasoner == null)
		{
			if (isSymbolic)
				ret = ret + "Problem Symbolic Time Instant";
			else	
				ret = ret + "Problem Static Time Instant [at " + occurrence + "] ";
			if (label != null) ret = ret + " {" + label + "}";
			return ret;
		}
		if (isSymbolic)
			ret = ret + "Symbolic Time Instant";
		else
	    ret = ret + "Static Time Instant [at " + ((TemporalModule)reasoner).formatTimeStamp(occurrence) + "] ";
		if (label != null) ret = ret + " {" + label + "}";
	    return ret;
	}

	@Override
	public boolean equates(Object obj)
	{
		// Equality is decided only by the occurrence value; id, label and symbolic status are
		// ignored.
		return ((obj instanceof StaticTimeInstant) && (occurrence == ((StaticTimeInstant)obj).occurrence));
	}
	
	@Override
	public long getOccurrence()
	{
		return occurrence;
	}

	@Override
	public void setOccurrence(long occ)
	{
		occurrence = occ;
	}

	@Override
	public Object getFormattedOccurrence()
	{
		// SCALED_TIME yields a TRFTime, DATE_TIME yields a TRFDate, and any other database type
		// yields the raw value as a Long.
		if (((TemporalModule)reasoner).getTemporalDatabaseType().equals(TemporalDatabaseType.SCALED_TIME))
			return new TRFTime(this.getOccurrence(), ((TemporalModule)reasoner).getTimeScale());
		if (((TemporalModule)reasoner).getTemporalDatabaseType().equals(TemporalDatabaseType.DATE_TIME))
		{
			@SuppressWarnings("deprecation")
			TRFDate date = new TRFDate(this.getOccurrence(), ((TemporalModule)reasoner).getTimeZone());
			return date;
		}
		return new Long(occurrence);
	}

	@Override
	public void setOccurrence(TRFTime occ)
	{
		// Each formatted setter is accepted only under its matching database type and then stores
		// the converted long.
		if (!((TemporalModule)reasoner).getTemporalDatabaseType().equals(TemporalDatabaseType.SCALED_TIME))
		throw new TemporalRuntimeException("[TemporalModule] Wrong temporal database method. Exiting.");
		this.setOccurrence(occ.convert(((TemporalModule)reasoner).getTimeScale()));
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void setOccurrence(TRFDate occ)
	{
		if (!((TemporalModule)reasoner).getTemporalDatabaseType().equals(TemporalDatabaseType.DATE_TIME))
		throw new TemporalRuntimeException("[TemporalModule] Wrong temporal database method. Exiting.");
		this.setOccurrence(occ.convert(((TemporalModule)reasoner).getTimeZone()));
	}

	@Override
	public ReasonerEntity getExportedEntity()
	{
		Element e = null;
		// A type that is neither static nor symbolic leaves the result null.
		if (type.equals(TemporalElementType.STATIC_INSTANT))
			e = new StaticTimeInstant(-1, getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge, occurrence);
		if (type.equals(TemporalElementType.SYMBOLIC_INSTANT))
			e = new StaticTimeInstant(-1, getLabel(), SolverSpecificKnowledge, ParameterSolverSpecificKnowledge);
		return e;
	}

	@Override
	public Element importElement(Reasoner...r)
	{
		// Only the first reasoner is used, and only the occurrence is copied onto the new element.
		Element new_el = r[0].createElement(this.getType());
		((IStaticTimeInstant)new_el).setOccurrence(this.getOccurrence());
		return new_el;			
	}
}
