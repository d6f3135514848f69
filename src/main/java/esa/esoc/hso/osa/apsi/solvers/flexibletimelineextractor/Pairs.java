/*
 * Classifies an ordered pair of time instants by whether each one is the start or end of a time
 * interval or a standalone point, and maps that class to a simple temporal distance constraint
 * type and to its inverse. The constructor computes the class once from the instants' reference
 * elements, and both getters only read it. Equality and hashing look only at the two instants' ids
 * in order, not at the class.
 */
package esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor;

import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IDistanceConstraintType;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IntervalInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IntervalPoint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.PointInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.PointPoint;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

/**
 * Simple temporal relation representation
 * 
 */
class Pairs {
    
    /**
     * The nine codes are the distinct values 0 to 8. The first word names the role of pair[0] and
     * the second the role of pair[1]: FROM is an interval start, TO an interval end, and POINT an
     * instant with no reference element.
     */
    static int FROM_FROM = 0;
    static int FROM_TO = 1;
    static int TO_FROM = 2;
    static int TO_TO = 3;
    static int POINT_FROM = 4;
    static int POINT_TO = 5;
    static int FROM_POINT = 6;
    static int TO_POINT = 7;
    static int POINT_POINT = 8;
    
    /**
     * Every branch of the constructor assigns one of 0 to 8, so the getters' null fallback is
     * reached only if this field is changed afterwards.
     */
    int type = -1;
    /** TimeInstant comprising the relation  */
    public TimeInstant[] pair;
    
    /**
     * Simple temporal relation constructor
     * @param tis TimeInstant pair
     */
    public Pairs(final TimeInstant[] tis){
        // The array is stored as given, and only indices 0 and 1 are read. Any non-null reference
        // element is cast to TimeInterval, so another element type throws ClassCastException.
        pair = tis;
        // An instant counts as a start when its id equals its interval's from id, and as an end
        // otherwise. For example, if pair[0] is not its interval's from but pair[1] is its
        // interval's from, the type is TO_FROM.
        if (pair[0].getReferenceElement() != null)
            if (pair[1].getReferenceElement() != null)
                if (((TimeInterval)pair[0].getReferenceElement()).getFrom().getId()==pair[0].getId())
                    if (((TimeInterval)pair[1].getReferenceElement()).getFrom().getId()==pair[1].getId())
                        type = FROM_FROM;
                    else
                        type = FROM_TO;
                else
                    if (((TimeInterval)pair[1].getReferenceElement()).getFrom().getId()==pair[1].getId())
                        type = TO_FROM;
                    else
                        type = TO_TO;
            else
                if (((TimeInterval)pair[0].getReferenceElement()).getFrom().getId()==pair[0].getId())
                    type = FROM_POINT;
                else
                    type = TO_POINT;
        else
            if (pair[1].getReferenceElement() != null)
                if (((TimeInterval)pair[1].getReferenceElement()).getFrom().getId()==pair[1].getId())
                    type = POINT_FROM;
                else
                    type = POINT_TO;
            else
                type = POINT_POINT;
    }
    
    /**
     * Retrieve the simple temporal constraint defined by this relation
     * @return simple temporal constraint
     */
    public IDistanceConstraintType getTemporalConstraint(){
        // The end-to-start case maps to IntervalInterval.Before. Point-first cases use
        // PointInterval, and interval-first cases use IntervalPoint.
        if (type == FROM_FROM)
            return IntervalInterval.StartStart;
        else if (type == FROM_TO)
            return IntervalInterval.StartEnd;
        else if (type == TO_FROM)
            return IntervalInterval.Before;
        else if (type == TO_TO)
            return IntervalInterval.EndEnd;
        else if (type == POINT_FROM)
            return PointInterval.BeforeStart;
        else if (type == POINT_TO)
            return PointInterval.BeforeEnd;
        else if (type == FROM_POINT)
            return IntervalPoint.StartsBefore;
        else if (type == TO_POINT)
            return IntervalPoint.Before;
        else if (type == POINT_POINT)
            return PointPoint.Before;
        else
            return null;
    }
    
    /**
     * Retrieve the simple temporal constraint defined by the inverse of this relation
     * @return simple temporal constraint
     */
    public IDistanceConstraintType getInverseTemporalConstraint(){
        // Swapping the roles exchanges the FROM_TO and TO_FROM constraints and trades the
        // PointInterval and IntervalPoint families. FROM_POINT gives StartsBefore forward and
        // BeforeStart here. FROM_FROM, TO_TO and POINT_POINT keep their forward constraint.
        if (type == FROM_FROM)
            return IntervalInterval.StartStart;
        else if (type == FROM_TO)
            return IntervalInterval.Before;
        else if (type == TO_FROM)
            return IntervalInterval.StartEnd;
        else if (type == TO_TO)
            return IntervalInterval.EndEnd;
        else if (type == POINT_FROM)
            return IntervalPoint.StartsBefore;
        else if (type == POINT_TO)
            return IntervalPoint.Before;
        else if (type == FROM_POINT)
            return PointInterval.BeforeStart;
        else if (type == TO_POINT)
            return PointInterval.BeforeEnd;
        else if (type == POINT_POINT)
            return PointPoint.Before;
        else
            return null;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // Order matters, so a pair (a, b) never equals (b, a), while two pairs with the same ids
        // in the same order are equal whatever their type.
        if ((pair[0].getId()==((Pairs)obj).pair[0].getId()) && (pair[1].getId()==((Pairs)obj).pair[1].getId()))
            return true;
        return false;
    }
    
    @Override
    public int hashCode() {
        // Hashes the same two ids in the same order that equals compares, so equal pairs get equal
        // hashes.
        return java.util.Objects.hash(pair[0].getId(), pair[1].getId());
    }
    
}
