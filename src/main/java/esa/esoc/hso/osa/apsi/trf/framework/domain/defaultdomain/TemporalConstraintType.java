/*
 * Kinds of temporal relation; setTDC maps each one to a distance type according to which endpoints
 * are intervals or instants.
 */
package esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain;

public enum TemporalConstraintType { Equals,Before,After,Meets,MetBy,Starts,StartedBy,During,Contains,Finishes,FinishedBy,Overlaps,OverlappedBy,At, StartStart, StartEnd, EndEnd, Duration, Release, Deadline, ContainsStart, ContainsEnd,
    EndsAt,StartsAt,AtStart,AtEnd,BeforeStart, AfterEnd, StartsDuring, EndsDuring}
