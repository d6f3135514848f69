/*
 * Wraps a data constraint so it can act as a domain relation over the component decisions it
 * touches. The constraint is held in pc and the touched decisions in scope. setAssertion and
 * setTerms build that scope by walking from each data element back to the decision that owns it,
 * while setScope accepts only ComponentDecision entries and skips ones already present.
 * getExportedEntity and importMetaAssertion copy the relation between reasoners: export wraps an
 * exported copy of the constraint, and import rebuilds it inside a target reasoner's data manager.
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
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DataRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DomainRuntimeException;

import java.util.ArrayList;
import java.util.Map;

/**
 * This meta-entity defines a constraint on a parameter of one or more component decision.
 *
 * @see DataConstraint
 */
public class DecisionParameterConstraint extends DataRelation {

    /**
     * Decisions the constraint ranges over; setScope keeps it free of repeats, but setTerms
     * replaces it wholesale and does not filter repeats.
     */
    private ArrayList<ComponentDecision> scope = null;
    /**
     * The wrapped data constraint; null until a constructor, setAssertion or
     * setParameterConstraint sets it, and null again after clearAssertionsReferences.
     */
    private DataConstraint pc = null;

    /**
     * Starts with an empty scope and no constraint.
     */
    public DecisionParameterConstraint(esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner r, int id) {
        super(r, id);
        scope = new ArrayList<ComponentDecision>();
        pc = null;
    }

    /**
     * Does not point the given constraint back to this relation; getExportedEntity does that
     * itself after construction.
     */
    public DecisionParameterConstraint(int Id,
                                       String label,
                                       Map<Class<?>, Object> specific_knowledge,
                                       Map<String, Object> parametric_specific_knowledge,
                                       IMetaAssertionType type, DataConstraint assertion) {
        super(Id, label, specific_knowledge, parametric_specific_knowledge, type);
        scope = new ArrayList<ComponentDecision>();
        pc = assertion;
    }

    public DataConstraint getParameterConstraint() {
        return pc;
    }

    /**
     * Unlike setAssertion, this neither updates the symbolic flag nor the constraint's
     * back-reference nor the scope.
     */
    public void setParameterConstraint(DataConstraint p) {
        pc = p;
    }

    /**
     * Merges into the current scope instead of replacing it, skipping entries already contained
     * (by equals): setScope(d1, d2, d1) on an empty scope leaves [d1, d2]. A non-decision entry
     * throws DomainRuntimeException after earlier entries of the same call were already added.
     */
    public void setScope(Assertion... cds) {
        if (scope == null) {
            scope = new ArrayList<ComponentDecision>();
        }
        for (int i = 0; i < cds.length; i++) {
            if (!(cds[i] instanceof ComponentDecision)) {
                throw new DomainRuntimeException("The scope of a Relation must be a Component Decision");
            }
            if (!scope.contains(cds[i])) {
                scope.add((ComponentDecision) cds[i]);
            }
        }
    }

    /**
     * Lists each scope decision prefixed by its reasoner's name, or by its problem identifier when
     * it has no reasoner, then the full constraint after "-->"; with debug logging the generator
     * names follow in brackets.
     */
    public String toString() {
        String s = toStringStandardProperties();
        s += " Data Relation: " + pc.toShortString();
        s += " among [";

        // The last decision is written after the loop so it gets no trailing comma; the closing
        // bracket and the "-->" part appear only when the scope is not empty.
        if (scope != null && scope.size() > 0) {
            for (int i = 0; i < scope.size() - 1; i++) {
                if (scope.get(i).getReasoner() != null) {
                    s += scope.get(i).getReasoner().getName() + ":" + scope.get(i).toShortString() + ",";
                } else {
                    s += scope.get(i).getProblemIdentifier() + ":" + scope.get(i).toShortString() + ",";
                }
            }
            if (scope.get(scope.size() - 1).getReasoner() != null) {
                s += scope.get(scope.size() - 1).getReasoner().getName() + ":" + scope.get(scope.size() - 1).toShortString();
            } else {
                s += scope.get(scope.size() - 1).getProblemIdentifier() + ":" + scope.get(scope.size() - 1).toShortString();
            }
            s += "]";
            s += " --> " + pc;
        }
        if (Reasoner.log.isDebugEnabled()) {
            s += " [";
            String[] gens = getGenerators();
            for (int i = 0; i < gens.length - 1; i++) {
                s += gens[i] + ",";
            }
            s += gens[gens.length - 1];
            s += "]";
        }
        return s;
    }

    /**
     * Shows decisions as label and id: a decision with a reasoner uses its super id, one without
     * uses its problem identifier and local id.
     */
    public String toShortString() {
        String s = toStringStandardProperties();
        s += " Data Relation: " + pc.toShortString();
        s += " among [";
        if (scope.size() > 0) {
            for (int i = 0; i < scope.size() - 1; i++) {
                if (scope.get(i).getReasoner() != null) {
                    s += scope.get(i).getLabel() + "[Id=" + scope.get(i).getSuperId() + "],";
                } else {
                    s += scope.get(i).getProblemIdentifier() + ":"
                            + scope.get(i).getLabel() + "[Id=" + scope.get(i).getId() + "],";
                }
            }
            if (scope.get(scope.size() - 1).getReasoner() != null) {
                s += scope.get(scope.size() - 1).getLabel() + "[Id=" + scope.get(scope.size() - 1).getSuperId() + "]";
            } else {
                s += scope.get(scope.size() - 1).getProblemIdentifier()
                        + ":" + scope.get(scope.size() - 1).getLabel()
                        + "[Id=" + scope.get(scope.size() - 1).getId() + "]";
            }
            s += "]";
        }
        return s;
    }

    public DataConstraint getAssertion() {
        return pc;
    }

    /**
     * Installs the constraint, turns the symbolic flag on when the constraint is symbolic (never
     * off), and links the constraint back to this relation. The scope is derived from the
     * constraint's own scope elements: each element's reference assertion and the reference
     * assertion of its reference element are collected, each once.
     */
    public void setAssertion(DataConstraint pc) {
        this.pc = pc;
        if (pc.isSymbolic()) {
            setSymbolic(true);
        }

        pc.setReferenceMetaAssertion(this);

        //set scope...
        if (pc.getScope() != null) {
            // This local list shadows the field; it is handed to setScope, which merges it into
            // the field.
            ArrayList<Assertion> scope = new ArrayList<Assertion>();

            for (Element e : pc.getScope()) {
                if (e.getReferenceAssertion() != null)
                    if (!scope.contains(e.getReferenceAssertion()))
                        scope.add(e.getReferenceAssertion());
                if (e.getReferenceElement() != null)
                    if (e.getReferenceElement().getReferenceAssertion() != null)
                        if (!scope.contains(e.getReferenceElement().getReferenceAssertion()))
                            scope.add(e.getReferenceElement().getReferenceAssertion());
            }
            // When no owning assertion is found, the existing scope is left unchanged.
            if (scope.size() > 0) {
                setScope(scope.toArray(new Assertion[scope.size()]));
            }
        }

    }

    public void clearScope() {
        scope.clear();
    }

    /**
     * Returns a new array, so changes to it do not alter the scope.
     */
    @Override
    public Assertion[] getScope() {
        return scope.toArray(new ComponentDecision[scope.size()]);
    }

    /**
     * Passes the terms to the constraint when one is set, then rebuilds the scope from scratch.
     * For each term the owning decision is searched up to three levels: the term's reference
     * assertion, else its reference element's, else that element's own reference element's. The
     * second term counts only when it is a Data, so a constant adds nothing. Found assertions are
     * cast to ComponentDecision, and two terms of the same decision add it twice.
     */
    public void setTerms(Data first, Object second) {
        if (pc != null) {
            pc.setTerms(first, second);
        }
        scope = new ArrayList<ComponentDecision>();
        // Only the first term can turn the symbolic flag on here.
        if (first.isSymbolic()) setSymbolic(true);
        if (first.getReferenceAssertion() != null) {
            scope.add((ComponentDecision) first.getReferenceAssertion());
        } else if (first.getReferenceElement() != null) {
            if (first.getReferenceElement().getReferenceAssertion() != null) {
                scope.add((ComponentDecision) first.getReferenceElement().getReferenceAssertion());
            } else {
                if (first.getReferenceElement().getReferenceElement() != null) {
                    if (first.getReferenceElement().getReferenceElement().getReferenceAssertion() != null) {
                        scope.add((ComponentDecision) first.getReferenceElement().getReferenceElement().getReferenceAssertion());
                    }
                }
            }
        }
        if (second instanceof Data) {
            if (((Data) second).getReferenceAssertion() != null) {
                scope.add((ComponentDecision) ((Data) second).getReferenceAssertion());
            } else if (((Data) second).getReferenceElement() != null) {
                if (((Data) second).getReferenceElement().getReferenceAssertion() != null) {
                    scope.add((ComponentDecision) ((Data) second).getReferenceElement().getReferenceAssertion());
                } else {
                    if (((Data) second).getReferenceElement().getReferenceElement() != null) {
                        if (((Data) second).getReferenceElement().getReferenceElement().getReferenceAssertion() != null) {
                            scope.add((ComponentDecision) ((Data) second).getReferenceElement().getReferenceElement().getReferenceAssertion());
                        }

                    }
                }
            }
        }

    }

    /**
     * Drops only the constraint; the scope stays.
     */
    public void clearAssertionsReferences() {
        pc = null;
    }

    public void clearElementReferences() {

    }

    public Assertion[] getAssertionsToBeDeleted() {
        return pc == null ? null : new Assertion[]{pc};
    }

    public Element[] getElementsToBeDeleted() {
        return null;
    }

    /**
     * With no constraint set, the array holds a single null.
     */
    @Override
    public Assertion[] getReferredAssertions() {
        return new Assertion[]{pc};
    }

    /**
     * Asks reasoner r, which must be a DomainManager, for a "DATA" meta-assertion, copies the
     * type, and imports the constraint into r's data manager using the first group of referred
     * elements. setAssertion on the new relation may already derive part of its scope, and the
     * explicit setScope call then merges the given scope into it.
     */
    @Override
    public MetaAssertion importMetaAssertion(Reasoner r, Assertion[] scope, Element[]... scope_referred_assertions) {

        DataRelation new_ma = (DataRelation) r.createMetaAssertion("DATA");
        new_ma.setType(type);
        new_ma.setAssertion((DataConstraint)
                pc.importAssertion(((DomainManager) r).getDataManager(),
                        scope_referred_assertions[0]));
        new_ma.setScope(scope);
        return new_ma;
    }

    /**
     * The copy gets id -1, the same label, solver knowledge maps and type, and the exported
     * constraint linked back to it; the scope is not copied.
     */
    public ReasonerEntity getExportedEntity() {
        DataConstraint pc = (DataConstraint) this.pc.getExportedEntity();
        DecisionParameterConstraint exp_tx = new DecisionParameterConstraint(-1, label, SolverSpecificKnowledge,
                ParameterSolverSpecificKnowledge, type, pc);
        pc.setReferenceMetaAssertion(exp_tx);
        return exp_tx;
    }

}
