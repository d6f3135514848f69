/*
 * Wraps a temporal assertion as a relation on one or two component decisions: from is the first
 * decision and to, when set, the second. setAssertion links the assertion back to this relation
 * and fills from and to from the decisions that own the assertion's scope elements. setFrom, setTo
 * and setComponentDecision store a decision and pass its temporal element down to the assertion.
 * These methods and every bound accessor cast the assertion to IBoundedTemporalConstraint, so they
 * need an assertion of that kind. Export wraps an exported assertion in a copy with id -1; import
 * rebuilds the assertion in a target reasoner's temporal module.
 */
package esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IMetaAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.IBoundedTemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DomainRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;

import java.util.ArrayList;
import java.util.Map;

/**
 * This meta-assertion extends the notion of {@link TemporalConstraint temporal constraint} to the Decisions of
 * a {@link Domain Domain}. Practically, a {@link DecisionTemporalConstraint DecisionTemporalConstraint} defines a
 * relation between the <ul><li><i>start time</i>, <i>end time</i> or <i>duration</i> of one {@link
 * ComponentDecision ComponentDecision} and another (or a numeric parameter or constant);</li>
 * <li>the <i>start time</i>, <i>end time</i> or <i>duration</i>  of a {@link ComponentDecisionSymbol
 * ComponentDecisionSymbol} and a constant or a numeric parameter.</li>
 * </ul>
 *
 * @see TemporalAssertion
 */

public class DecisionTemporalConstraint extends TemporalRelation implements IBoundedTemporalRelation {

    /**
     * The wrapped temporal assertion; it must be set before setFrom, setTo, setComponentDecision
     * or any bound method is called, since each of them forwards to it.
     */
    private TemporalAssertion assertion;
    /**
     * First decision of the relation, and the only one for a relation on a single decision.
     */
    private ComponentDecision from;
    /**
     * Second decision; null marks a relation on a single decision.
     */
    private ComponentDecision to;

    public DecisionTemporalConstraint(Reasoner r, int id) {
        super(r, id);
        from = null;
        to = null;
    }

    /**
     * Leaves from and to null and does not link the assertion back; getExportedEntity does that
     * after construction.
     */
    public DecisionTemporalConstraint(int Id,
                                      String label,
                                      Map<Class<?>, Object> specific_knowledge,
                                      Map<String, Object> parametric_specific_knowledge,
                                      IMetaAssertionType type, TemporalAssertion assertion) {
        super(Id, label, specific_knowledge, parametric_specific_knowledge, type);
        this.assertion = assertion;
    }


    /**
     * Produces one of three shapes: "from --> to", "on from" when only from is set, or
     * "(symbolic)" when neither decision is set. With a reasoner, decisions show only their short
     * string; without one, their id and problem identifier are added. The assertion text follows,
     * and with debug logging the generator names.
     */
    public String toString() {
        String ret = toStringStandardProperties();
        ret += " Temporal Relation";
        if (to != null) {
            // A relation with to set but from null prints "<NO-FROM>" in its place.
            if (from != null) {
                if (getReasoner() != null) {
                    ret += " " + from.toShortString() + " --> ";
                } else {
                    ret += " " + from.toShortString() + " Id = [" + from.getId() + "," + from.getProblemIdentifier() + "] --> ";
                }
            } else {
                ret += "<NO-FROM> to ";
            }
            if (to != null) {
                if (getReasoner() != null) {
                    ret += " " + to.toShortString();
                } else {
                    ret += " " + to.toShortString() + " Id = [" + to.getId() + "," + to.getProblemIdentifier() + "]";
                }
            } else {
                ret += "<NO-TO>";
            }
        } else if (from != null) {
            if (getReasoner() != null) {
                ret += "  on " + from.toShortString();
            } else {
                ret += "  on " + from.toShortString() + " Id = [" + from.getId() + "," + from.getProblemIdentifier() + "]";
            }
        } else {
            ret += "  (symbolic)";
        }
        ret += " ==> " + assertion;
        if (Reasoner.log.isDebugEnabled()) {
            ret += " [";
            String[] gens = getGenerators();
            for (int i = 0; i < gens.length - 1; i++) {
                ret += gens[i] + ",";
            }
            ret += gens[gens.length - 1];
            ret += "]";
        }
        return ret;
    }

    /**
     * Like toString but with labels and ids, and the assertion's name placed between from and to,
     * or before "on" for a single decision; a reasoner-bound relation shows super ids.
     */
    public String toShortString() {
        String ret = toStringStandardProperties();
        ret += " Temporal Relation";
        if (to != null) {

            if (from != null) {
                if (getReasoner() != null) {
                    ret += " " + from.getLabel() + "[Id=" + from.getSuperId() + "] " + assertion.getName();
                } else {
                    ret += " " + from.getLabel() + " Id = [" + from.getId() + "," + from.getProblemIdentifier() + "]" + assertion.getName();
                }
            } else {
                ret += "<NO-FROM> to ";
            }
            if (to != null) {
                if (getReasoner() != null) {
                    ret += " " + to.getLabel() + "[Id=" + to.getSuperId() + "]";
                } else {
                    ret += " " + to.getLabel() + " Id = [" + to.getId() + "," + to.getProblemIdentifier() + "]";
                }
            } else {
                ret += "<NO-TO>";
            }
        } else if (from != null) {
            if (getReasoner() != null) {
                ret += " " + assertion.getName() + " on " + from.getLabel() + "[Id=" + from.getSuperId() + "]";
            } else {
                ret += " " + assertion.getName() + " on " + from.getLabel() + " Id = [" + from.getId() + "," + from.getProblemIdentifier() + "]";
            }
        } else {
            ret += "  (symbolic)";
        }
        return ret;
    }


    public ComponentDecision getFrom() {
        return from;
    }

    /**
     * Hands the decision's temporal element to the assertion as its from side; a symbolic decision
     * turns the relation's symbolic flag on, but a non-symbolic one never turns it off.
     */
    public void setFrom(ComponentDecision newVal) {
        from = newVal;
        ((IBoundedTemporalConstraint) assertion).setFrom(newVal.getTemporalElement());
        if (from.isSymbolic()) setSymbolic(true);
    }


    public ComponentDecision getTo() {
        return to;
    }

    /**
     * Same as setFrom for the to side.
     */
    public void setTo(ComponentDecision newVal) {
        to = newVal;
        ((IBoundedTemporalConstraint) assertion).setTo(newVal.getTemporalElement());
        if (to.isSymbolic()) setSymbolic(true);

    }

    public TemporalAssertion getAssertion() {
        return assertion;
    }

    /**
     * Copies the assertion's symbolic flag in both directions, unlike setFrom and setTo, and links
     * the assertion back. Each non-null scope element yields its reference assertion, or failing
     * that its reference element's. There is no removal of repeats, so two elements owned by
     * decision d give [d, d], and setScope then sets both from and to to d.
     */
    public void setAssertion(TemporalAssertion ta) {
        assertion = ta;
        setSymbolic(ta.isSymbolic());
        ta.setReferenceMetaAssertion(this);

        if (ta.getScope() != null) {
            ArrayList<Assertion> scope = new ArrayList<Assertion>();
            for (Element e : ta.getScope()) {
                if (e != null) {
                    if (e.getReferenceAssertion() != null) {
                        scope.add(e.getReferenceAssertion());
                    } else if (e.getReferenceElement() != null && e.getReferenceElement().getReferenceAssertion() != null) {
                        scope.add(e.getReferenceElement().getReferenceAssertion());
                    }
                }
            }
            // With nothing found, from and to keep their earlier values.
            if (scope.size() > 0) {
                setScope(scope.toArray(new Assertion[scope.size()]));
            }
        }
    }


    /**
     * The first entry becomes from, and a second becomes to only when exactly two are given; with
     * three or more, only from is set. A single entry leaves any earlier to in place. A
     * non-decision entry throws DomainRuntimeException, and if it is the second one, from has
     * already been changed.
     */
    public void setScope(Assertion... newScope) {
        if (newScope[0] instanceof ComponentDecision) {
            setFrom((ComponentDecision) newScope[0]);
            if (newScope.length == 2) {
                if (!(newScope[1] instanceof ComponentDecision)) {
                    throw new DomainRuntimeException("The scope of a Relation must be a Component Decision");
                }
                setTo((ComponentDecision) newScope[1]);
            }
        } else {
            throw new DomainRuntimeException("The scope of a Relation must be a Component Decision");
        }
    }

    public void clearScope() {
        from = null;
        to = null;
    }

    /**
     * Returns [from] or [from, to] depending on whether to is set; after clearScope this is a
     * one-element array holding null.
     */
    @Override
    public Assertion[] getScope() {
        ComponentDecision[] ret = null;
        if (getTo() != null) {
            ret = new ComponentDecision[2];
        } else {
            ret = new ComponentDecision[1];
        }
        ret[0] = getFrom();
        if (getTo() != null) {
            ret[1] = getTo();
        }
        return ret;
    }

    /**
     * Drops only the assertion; from and to stay.
     */
    public void clearAssertionsReferences() {
        assertion = null;
    }

    public void clearElementReferences() {

    }

    public Assertion[] getAssertionsToBeDeleted() {
        return assertion == null ? null : new Assertion[]{assertion};
    }

    public Element[] getElementsToBeDeleted() {
        return null;
    }

    // Bounds are delegated to the underlying IBoundedTemporalConstraint assertion
    public long getLowerBound() {
        return ((IBoundedTemporalConstraint) assertion).getLowerBound();
    }

    public Object getFormattedLowerBound() {
        return ((IBoundedTemporalConstraint) assertion).getFormattedLowerBound();
    }

    public void setLowerBound(long newVal) {
        ((IBoundedTemporalConstraint) assertion).setLowerBound(newVal);
    }

    public void setLowerBound(Data newVal) {
        ((IBoundedTemporalConstraint) assertion).setLowerBound(newVal);
    }

    public void setLowerBound(TRFTime newVal) {
        ((IBoundedTemporalConstraint) assertion).setLowerBound(newVal);
    }

    public void setLowerBound(TRFDate newVal) {
        ((IBoundedTemporalConstraint) assertion).setLowerBound(newVal);
    }

    public long getUpperBound() {
        return ((IBoundedTemporalConstraint) assertion).getUpperBound();
    }

    public Object getFormattedUpperBound() {
        return ((IBoundedTemporalConstraint) assertion).getFormattedUpperBound();
    }

    public void setUpperBound(long newVal) {
        ((IBoundedTemporalConstraint) assertion).setUpperBound(newVal);
    }

    public void setUpperBound(Data newVal) {
        ((IBoundedTemporalConstraint) assertion).setUpperBound(newVal);
    }

    public void setUpperBound(TRFTime newVal) {
        ((IBoundedTemporalConstraint) assertion).setUpperBound(newVal);
    }

    public void setUpperBound(TRFDate newVal) {
        ((IBoundedTemporalConstraint) assertion).setUpperBound(newVal);
    }

    /**
     * For this relation the decision is from, so this returns the same as getFrom.
     */
    public ComponentDecision getDecision() {
        return from;
    }

    /**
     * Sets from and makes its temporal element the assertion's temporal element through
     * setTemporalElement instead of setFrom; to and the symbolic flag are left alone.
     */
    public void setComponentDecision(ComponentDecision newVal) {
        from = newVal;
        ((IBoundedTemporalConstraint) assertion).setTemporalElement(newVal.getTemporalElement());
    }

    public void setBounds(long[]... newVal) {
        ((IBoundedTemporalConstraint) assertion).setBounds(newVal);
    }

    public void setBounds(Object[]... newVal) {
        ((IBoundedTemporalConstraint) assertion).setBounds(newVal);
    }

    public void setData(Data[][] newVal) {
        ((IBoundedTemporalConstraint) assertion).setData(newVal);
    }

    public void setBounds(TRFTime[]... newVal) {
        ((IBoundedTemporalConstraint) assertion).setBounds(newVal);
    }

    public void setBounds(TRFDate[]... newVal) {
        ((IBoundedTemporalConstraint) assertion).setBounds(newVal);
    }

    public long[][] getBounds() {
        return ((IBoundedTemporalConstraint) assertion).getBounds();
    }

    public Object[][] getFormattedBounds() {
        return ((IBoundedTemporalConstraint) assertion).getFormattedBounds();
    }

    @Override
    public Assertion[] getReferredAssertions() {
        // With no assertion set, the array holds a single null.
        return new Assertion[]{assertion};
    }

    /**
     * Asks reasoner r, which must be a DomainManager, for a "TEMPORAL" meta-assertion, copies the
     * type and imports the assertion into r's temporal module using the first group of referred
     * elements. The scope argument is not applied here; the new relation's decisions come from
     * what its setAssertion derives from the imported assertion.
     */
    @Override
    public MetaAssertion importMetaAssertion(Reasoner r, Assertion[] scope, Element[]... scope_referred_assertions) {
        TemporalRelation new_ma = (TemporalRelation) r.createMetaAssertion("TEMPORAL");
        new_ma.setType(type);
        new_ma.setAssertion((TemporalAssertion)
                assertion.importAssertion(((DomainManager) r).getTemporalModule(),
                        scope_referred_assertions[0])
        );
        return new_ma;
    }

    /**
     * The copy gets id -1, the same label, solver knowledge maps and type; from and to are not
     * copied.
     */
    public ReasonerEntity getExportedEntity() {
        TemporalAssertion exp_a = (TemporalAssertion) assertion.getExportedEntity();
        DecisionTemporalConstraint exp_tx = new DecisionTemporalConstraint(-1, label, SolverSpecificKnowledge,
                ParameterSolverSpecificKnowledge, type, exp_a);
        exp_a.setReferenceMetaAssertion(exp_tx);
        return exp_tx;
    }

}
