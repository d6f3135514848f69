/*
 * Ties an assertion to a whole timeline, given either as a Timeline or as a DomainTimeline, and
 * keeps that timeline for printing. Both setAssertion variants turn the symbolic flag on when the
 * assertion is symbolic and link the assertion back to this relation. Only the Timeline variant
 * sets the scope, to every assertion the timeline's reasoner reports as scoped on that timeline.
 * Deletion lists, import and export all return null.
 */
package esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain;

import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IMetaAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TimelineRelation;

import java.util.List;
import java.util.Map;

/**
 * This meta-entity allows to define relations on each {@link Timeline timeline}. In particular the assertion can be
 * an {@link esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint data constraint} to
 * specify constraints on parameters on the timeline.
 *
 */
public class DomainTimelineRelation extends TimelineRelation {
    /**
     * The related assertion, often a data constraint on the timeline's parameters.
     */
    private Assertion assertion;
    /**
     * Set only by the Timeline variant of setAssertion; when null, printing falls back to
     * domain_timeline.
     */
    private Timeline timeline;
    private DomainTimeline domain_timeline;

    public DomainTimelineRelation(Reasoner r, int id) {
        super(r, id);
    }

    public DomainTimelineRelation(int Id,
                                  String label,
                                  Map<Class<?>, Object> specific_knowledge,
                                  Map<String, Object> parametric_specific_knowledge,
                                  IMetaAssertionType type, Assertion assertion) {
        super(Id, label, specific_knowledge, parametric_specific_knowledge, type);
        this.assertion = assertion;
    }


    public Assertion getAssertion() {
        return assertion;
    }

    /**
     * The scope becomes the assertions returned by the timeline's reasoner for tl, so tl must
     * already belong to a reasoner.
     */
    public void setAssertion(Assertion ta, Timeline tl, int index_from, int index_to) {
        this.assertion = ta;
        this.timeline = tl;
        if (ta.isSymbolic()) setSymbolic(true);
        ta.setReferenceMetaAssertion(this);
        List<Assertion> ass = tl.getReasoner().getAssertionsWithScope(tl);
        setScope(ass.toArray(new Assertion[ass.size()]));

    }

    /**
     * Leaves the scope unchanged.
     */
    public void setAssertion(Assertion ta, DomainTimeline tl) {
        this.assertion = ta;
        this.domain_timeline = tl;
        if (ta.isSymbolic()) setSymbolic(true);
        ta.setReferenceMetaAssertion(this);
    }

    /**
     * Names the Timeline when one is set, otherwise the DomainTimeline, then appends the assertion
     * and, with debug logging, the generator names; toShortString returns the same text.
     */
    public String toString() {
        String ret = toStringStandardProperties();
        if (timeline != null) {
            ret += " Domain Timeline Relation on " + timeline.getLabel();
        } else ret += " Domain Timeline Relation on " + domain_timeline.getLabel();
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

    public String toShortString() {
        return toString();
    }

    public Element[] getElementsToBeDeleted() {
        return null;
    }

    public void clearElementReferences() {

    }

    public Assertion[] getAssertionsToBeDeleted() {
        return null;
    }

    public void clearAssertionsReferences() {

    }

    @Override
    public MetaAssertion importMetaAssertion(Reasoner r, Assertion[] scope, Element[]... scope_referred_assertions) {
        return null;
    }

    public ReasonerEntity getExportedEntity() {
        return null;
    }

    @Override
    public Assertion[] getReferredAssertions() {
        // With no assertion set, the array holds a single null.
        return new Assertion[]{assertion};
    }


}
