/*
 * Builds candidate consumption activities for a reservoir resource timeline whose level climbs
 * past a dump threshold. initialize runs from the problem constructor or finalizeProblemSetting.
 * It derives the capacity, the minimum dump amount and a list of free opportunity windows sorted
 * by start. On the first solving step, selectActivities finds the first rising transition above
 * the threshold, computes the start range [minStart, maxStart] and picks the windows that may host
 * an activity. One of two createActivity methods then builds a value choice, either held DURING a
 * window or released within the start range ahead of the profile peak; firstCall and activities
 * carry state between steps.
 */
package esa.esoc.hso.osa.apsi.solvers.resourceactivitygenerator;

import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResource;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResourceLevel;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.solvers.SolverTypes;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPDistance;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryTypeEnhanced;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.IBoundedTemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ResourceActivityGenerator extends Solver {

    /**
     * Typed view of the problem. It is set by the problem constructor or by
     * finalizeProblemSetting, and every other method reads it.
     */
    private ResourceActivityGeneratorProblem problem = null;

    /**
     * opportunityWindows holds the still-free windows sorted by start. activities holds the
     * windows selectActivities chose for this search, or null when the problem has no windows.
     */
    private List<ComponentDecision> opportunityWindows, activities;

    /**
     * Windows already turned into a solution one at a time; removeActivity fills it.
     */
    private List<ComponentDecision> removedActivities = new ArrayList<ComponentDecision>();

    /**
     * True until the first solving step has selected activities; initialize sets it back to true.
     */
    private boolean firstCall;

    /**
     * Smallest amount one activity removes: the minimal duration of the consumption status times
     * the negated maximum consumption. For example, 10 × -(-5) = 50.
     */
    private double minDump;

    /**
     * Start range for the activity, computed by selectActivities and used as RELEASE bounds by the
     * window-less createActivity.
     */
    private long minStart, maxStart;

    /**
     * Entry at index 1 of the reservoir capacity array, read in initialize.
     */
    private double maxCapacity;

    /**
     * Set when initialize fails because the problem has no component; solvingStep then reports the
     * status as inconsistent.
     */
    private boolean failed_init = false;

    /**
     * Leaves problem null, so initialize runs only once finalizeProblemSetting supplies a problem.
     */
    public ResourceActivityGenerator() {
        super();
        setName("Resource Activity Generator");
        this.type = SolverTypes.RESOURCE_ACTIVIY_GENERATOR;
    }

    public ResourceActivityGenerator(int id) {
        super(id);
        setName("Resource Activity Generator");
        this.type = SolverTypes.RESOURCE_ACTIVIY_GENERATOR;

    }

    /**
     * Runs initialize at once, so a missing component is known before the first solving step.
     */
    public ResourceActivityGenerator(DomainManager domain, SolverProblem problem) {
        super(domain, problem);
        this.type = SolverTypes.RESOURCE_ACTIVIY_GENERATOR;
        this.problem = (ResourceActivityGeneratorProblem) problem;
        setName("Resource Activity Generator - " + this.problem.getResourceTimeline().getReasoner().getName() + "."
                + this.problem.getResourceTimeline().getLabel());
        failed_init = !initialize();
    }

    /**
     * Places decision cd1 against instant t using minimum distances in the temporal network. It
     * returns -1 when t lies at or after cd1's end, or when cd1's start may come before t. It
     * returns 1 when the minimum gap from t to cd1's start is positive, and 0 when that gap is
     * exactly zero.
     */
    private int compare(ComponentDecision cd1, TimeInstant t) {
        final TemporalModule tm = (TemporalModule) this.domain.getTemporalModule();

        final TPDistance before = (TPDistance) tm
                .createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);

        before.setTi(((TimeInterval) cd1.getTemporalElement()).getTo());
        before.setTj(t);
        tm.askQuery(before);

        // This check comes first, so a window that has ended by t counts as before t whatever its
        // start.
        if (before.getMin() >= 0)
            return -1;

        final TPDistance after = (TPDistance) tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);

        // The second query measures from t to cd1's start, so a positive minimum means cd1 starts
        // strictly later.
        after.setTi(t);
        after.setTj(((TimeInterval) cd1.getTemporalElement()).getFrom());
        tm.askQuery(after);

        if (after.getMin() < 0)
            return -1;
        else if (after.getMin() > 0)
            return 1;
        else
            return 0;

    }

    /**
     * Builds a solution with one consumption value choice placed inside the window
     * possibleActivity.
     */
    private SolverSolution createActivity(ComponentDecision possibleActivity, String type) {
        final List<ValueChoice> decisions = new ArrayList<ValueChoice>();
        final List<Relation> relations = new ArrayList<Relation>();
        final Timeline timeline = (Timeline) possibleActivity.getScope()[0];
        // The first value argument is the label of the window's timeline up to its first
        // underscore, upper-cased. For example, "abc_x" gives "ABC".
        final String gs = timeline.getLabel().split("_")[0].toUpperCase();
        final ValueChoice activity = (ValueChoice) problem.getComponent().createAssertion("VALUE_CHOICE");

        // The arguments are the label prefix, the given type and two slots left null.
        activity.setValue(problem.getConsumptionStatus().getSymbol(), new Object[] { gs, type, null, null });
        activity.setScope(problem.getTimeline());
        activity.setJustified(false);
        decisions.add(activity);
        // Both bound pairs run from 0 to Long.MAX_VALUE - 1, so the relation limits only which
        // side of the window each end may fall on, not how far.
        final TemporalRelation during = (TemporalRelation) domain.createMetaAssertion("DURING");
        ((IBoundedTemporalRelation) during).setFrom(activity);
        ((IBoundedTemporalRelation) during).setTo(possibleActivity);
        ((IBoundedTemporalRelation) during).setBounds(new long[] { 0L, Long.MAX_VALUE - 1 },
                new long[] { 0L, Long.MAX_VALUE - 1 });
        relations.add(during);

        log.debug("Activity during" + possibleActivity.getTemporalElement());

        final SolverSolution sol = new SolverSolution(possibleActivity.toShortString());

        sol.setDecisionsCreated(decisions.toArray(new ValueChoice[decisions.size()]));
        sol.setRelationsCreated((ArrayList<Relation>) relations);

        // The window travels in the solution's solver-specific knowledge.
        final ResourceActivityGeneratorSSK ssk = new ResourceActivityGeneratorSSK(possibleActivity, new ArrayList<ComponentDecision>());
        sol.setSolverSpecificKnowledge(ssk);

        return sol;
    }

    /**
     * Window-less variant. It finds the highest minimum level in the profile and the steepest
     * slope, releases one activity within [minStart, maxStart] and orders it before the decision
     * that produced the peak. It returns null when no level or no slope is positive, and
     * createSolution adds that null to the list unchanged.
     */
    private SolverSolution createActivity() {
        final List<ComponentDecision> decisions = new ArrayList<ComponentDecision>();
        final List<Relation> relations = new ArrayList<Relation>();
        double maxProfileLevel = 0;
        double slope = 0;
        int maxI = 0;
        for (int i = 0; i < problem.getResourceTimeline().getTransitions().size(); i++) {
            final ReservoirResourceLevel rrl = (ReservoirResourceLevel) problem.getResourceTimeline().getValueAt(i);
            // The strict comparison keeps the earliest index on ties. Both maxima start at 0, so
            // only positive levels and slopes are recorded.
            if (rrl.getMinAmount() > maxProfileLevel) {
                maxProfileLevel = rrl.getMinAmount();
                maxI = i;
            }
            if (rrl.getSlope() > slope)
                slope = rrl.getSlope();
        }

        if (maxProfileLevel != 0 && slope != 0) {
            // The peak transition's instant belongs to an interval whose reference assertion is
            // the decision that produced it.
            final ComponentDecision referenceDecision = (ComponentDecision) ((TimeInterval) ((TimeInstant) problem
                    .getResourceTimeline().getTransitionAt(maxI)).getReferenceElement()).getReferenceAssertion();

            log.info("Max Proifile Level : " + maxProfileLevel);
            log.info("Max Caacity: " + maxCapacity);

            final long minNumberActivities = 1;
            // These are the times needed to accumulate minDump and maxCapacity at the steepest
            // slope. For example, minDump 50, capacity 100 and slope 2 give [25, 50].
            final long minDistance = Math.round(this.minDump / slope);
            final long maxDistance = Math.round(this.maxCapacity / slope);
            log.debug("create sequence of " + minNumberActivities + " activities between "
                    + domain.getTemporalModule().formatTimeStamp(minStart) + " and "
                    + domain.getTemporalModule().formatTimeStamp(maxStart));
            log.debug("distance between activities: [" + minDistance + ", " + maxDistance + "]");
            log.debug("slope: " + slope);
            // minNumberActivities is 1, so the loop runs once. That single activity gets both the
            // RELEASE and the BEFORE to the reference decision, and the i > 0 link is never built.
            for (int i = 0; i < minNumberActivities; i++) {
                final ValueChoice activity = (ValueChoice) problem.getComponent().createAssertion("VALUE_CHOICE");
                activity.setValue(problem.getConsumptionStatus().getSymbol());
                activity.setScope(problem.getTimeline());
                activity.setJustified(false);
                decisions.add(activity);

                if (i == 0) {
                    final TemporalRelation release = (TemporalRelation) domain.createMetaAssertion("RELEASE");
                    ((IBoundedTemporalRelation) release).setFrom(activity);
                    ((IBoundedTemporalRelation) release).setLowerBound(minStart);
                    ((IBoundedTemporalRelation) release).setUpperBound(maxStart);
                    relations.add(release);
                }

                if (i > 0) {
                    final ValueChoice prevActivity = (ValueChoice) decisions.get(decisions.size() - 2);
                    final TemporalRelation relation = (TemporalRelation) domain.createMetaAssertion("BEFORE");
                    ((IBoundedTemporalRelation) relation).setFrom(prevActivity);
                    ((IBoundedTemporalRelation) relation).setTo(activity);
                    ((IBoundedTemporalRelation) relation).setLowerBound(minDistance);
                    ((IBoundedTemporalRelation) relation).setUpperBound(maxDistance);
                    relations.add(relation);
                }
                if (i == minNumberActivities - 1) {
                    final TemporalRelation relation = (TemporalRelation) domain.createMetaAssertion("BEFORE");
                    ((IBoundedTemporalRelation) relation).setFrom(activity);
                    ((IBoundedTemporalRelation) relation).setTo(referenceDecision);
                    ((IBoundedTemporalRelation) relation).setLowerBound(minDistance);
                    ((IBoundedTemporalRelation) relation).setUpperBound(maxDistance);
                    relations.add(relation);
                }

            }
            // The solution label gives the count and the formatted start range.
            final SolverSolution sol = new SolverSolution(minNumberActivities + " Activities in "
                    + domain.getTemporalModule().formatTimeStamp(minStart) + " - "
                    + domain.getTemporalModule().formatTimeStamp(maxStart));
            sol.setDecisionsCreated(decisions);
            sol.setRelationsCreated(relations);

            final ResourceActivityGeneratorSSK ssk = new ResourceActivityGeneratorSSK(null, new ArrayList<ComponentDecision>());
            sol.setSolverSpecificKnowledge(ssk);

            return sol;
        } else
            return null;

    }

    /**
     * With windows, adds one candidate tagged "LPM" for each selected window; otherwise adds the
     * single window-less candidate.
     */
    private void createSolution(List<SolverSolution> sols) {
        // if the problem has opportunity windows
        if (problem.opportunityWindowsExists()) {
            for (int i = 0; i < activities.size(); i++) {
                sols.add(createActivity(activities.get(i), "LPM"));
            }

        } else {
            sols.add(createActivity());
        }
    }

    /**
     * Rebinds the problem and runs initialize again, so firstCall, the dump amount and the window
     * list start afresh.
     */
    @Override
    protected void finalizeProblemSetting(SolverProblem problem) {
        this.problem = (ResourceActivityGeneratorProblem) problem;
        setName("Resource Activity Generator - " + this.problem.getResourceTimeline().getReasoner().getName() + "."
                + this.problem.getResourceTimeline().getLabel());

        failed_init = !initialize();

    }

    /**
     * Returns false only when the problem has no component. Otherwise it resets firstCall and
     * rebuilds the capacity, the dump amount and the window list.
     */
    private boolean initialize() {
        if (problem.getComponent() == null)
            return false;
        firstCall = true;

        this.maxCapacity = ((ReservoirResource) this.problem.getResourceTimeline().getReasoner()).getCapacity(problem
                .getResourceTimeline())[1];
        this.opportunityWindows = new ArrayList<ComponentDecision>();
        // Windows from every opportunity timeline are merged into one list.
        for (Timeline tl : problem.getOpportunities().keySet()) {
            opportunityWindows.addAll((Collection) problem.getOpportunities().get(tl));
        }

        // Sorting by start occurrence lets selectActivities stop scanning once it passes the end
        // of the allowed range.
        if (!opportunityWindows.isEmpty())
            Collections.sort(this.opportunityWindows, new StaticAssertionComparator());
        final long minDuration = ((StateVariable) problem.getComponent()).getMinimalDuration(problem.getConsumptionStatus());

        this.minDump = minDuration * -problem.getMaxConsumption();

        // Each existing consumption decision on the target timeline removes from the list the
        // window stored in its solver-specific knowledge for this class. Windows already used are
        // therefore not offered again.
        final List<Assertion> assertions = problem.getComponent().getAssertionsWithScope(problem.getTimeline());
        if (assertions != null && assertions.size() > 0) {
            for (int i = 0; i < assertions.size(); i++) {
                if (((ValueChoice) assertions.get(i)).getPredicate().getSignature().getSymbol()
                        .equals(problem.getConsumptionStatus().getSymbol())) {
                    final ComponentDecision allocatedOpportunityWindow = (ComponentDecision) assertions.get(i)
                            .getSolverSpecificKnowledge(this.getClass());

                    this.opportunityWindows.remove(allocatedOpportunityWindow);
                }
            }
        }
        return true;
    }

    /**
     * Scans the profile from the second transition for the first point whose minimum level exceeds
     * minDump after a rising segment. It then sets [minStart, maxStart], fills activities and
     * returns whether a candidate exists. Only that first transition is ever used; later ones are
     * not examined.
     */
    private boolean selectActivities() {
        this.activities = new ArrayList<ComponentDecision>();
        for (int i = 1; i < problem.getResourceTimeline().getTransitions().size(); i++) {
            final TimeInstant t = (TimeInstant) problem.getResourceTimeline().getTransitions().get(i);

            final ReservoirResourceLevel rrl = (ReservoirResourceLevel) problem.getResourceTimeline().getValueAt(i);

            log.debug("transition.. " + t.toShortString());
            final double profileLevel = rrl.getMinAmount();
            log.debug("resource level.. " + rrl);
            log.debug("min dump.. " + this.minDump);
            // The slope belongs to the segment just before transition i, so only a level reached
            // while rising qualifies.
            if (profileLevel > this.minDump
                    && ((ReservoirResourceLevel) problem.getResourceTimeline().getValueAt(i - 1)).getSlope() > 0) {

                boolean found = false;
                log.debug("___________________________________  DUMP");
                log.debug(this.minDump + " <? " + profileLevel);
                final double slope = ((ReservoirResourceLevel) problem.getResourceTimeline().getValueAt(i - 1)).getSlope();
                final SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss:SSS");

                TemporalQuery query = (TemporalQuery) this.domain.getTemporalModule().createElementQuery("TIME_POINT_BOUND");

                ((IBoundedTemporalQuery) query).setTemporalElement(t);
                // The query gives t's earliest and latest possible times in the temporal network.
                domain.getTemporalModule().askQuery(query);

                log.debug(t.toString());

                // decide the interval of possible activity
                // the activity should start
                final double capacity = ((ReservoirResource) problem.getResourceTimeline().getReasoner())
                        .getCapacity(problem.getResourceTimeline())[1];
                if (slope > 0) {
                    final long decisionEnd = (long) ((IBoundedTemporalQuery) query).getUpperBound();
                    // Steps back from t's latest time by how long the slope takes to cover the
                    // excess. For example, an upper bound of 1000, level 80, minDump 50, capacity
                    // 100 and slope 2 give minStart 1000 - 15 = 985 and maxStart 1000 + 10 = 1010.
                    this.minStart = decisionEnd - (long) ((profileLevel - this.minDump) / slope);
                    this.maxStart = decisionEnd - (long) ((profileLevel - capacity) / slope);
                } else {
                    this.minStart = ((IBoundedTemporalQuery) query).getLowerBound();
                    this.maxStart = Long.MAX_VALUE - 1;
                }

                log.debug("the activity should start not before.. " + domain.getTemporalModule().formatTimeStamp(minStart));

                // the activity should not start after
                TimeInstant t2 = t;
                // t2 becomes the first transition from i whose level exceeds maxCapacity, or the
                // last transition if none does.
                for (int j = i; j < problem.getResourceTimeline().getTransitions().size(); j++) {
                    t2 = (TimeInstant) problem.getResourceTimeline().getTransitions().get(j);
                    if (((ReservoirResourceLevel) problem.getResourceTimeline().getValueAt(j)).getMinAmount() > this.maxCapacity)
                        break;
                }

                log.debug("the activity should not start after .. " + t2.toString());

                // decide the set of allowed activities
                // this set is different depending on the problem
                // if the problem has opportunity windows
                if (problem.opportunityWindowsExists()) {
                    // A window qualifies when compare against t is at least 0 and compare against
                    // t2 is below 0, and each qualifying window is pushed to the front. Because
                    // the input is sorted, later qualifying windows come first. Non-qualifying
                    // windows are appended behind them, and once one window has qualified, the
                    // scan stops at the first window starting after t2.
                    for (int j = 0; j < opportunityWindows.size(); j++) {
                        ComponentDecision possibleActivity = opportunityWindows.get(j);
                        log.debug("Possible activity: " + (TimeInterval) possibleActivity.getTemporalElement());

                        if (compare(possibleActivity, t) >= 0 && compare(possibleActivity, t2) < 0) {
                            activities.add(0, possibleActivity);
                            found = true;
                        } else {
                            if (found && compare(possibleActivity, t2) > 0)
                                break;
                            else {
                                activities.add(possibleActivity);

                            }
                        }
                    }
                } else { // otherwise
                    // Without windows, the latest start becomes t2's upper time bound. activities
                    // is set to null because createActivity() works from the profile instead.
                    query = (TemporalQuery) this.domain.getTemporalModule().createElementQuery("TIME_POINT_BOUND");

                    ((IBoundedTemporalQuery) query).setTemporalElement(t2);
                    domain.getTemporalModule().askQuery(query);
                    this.maxStart = (long) ((IBoundedTemporalQuery) query).getUpperBound();

                    log.info("\n\n\nPossible activity");
                    activities = null;
                    found = true;
                }
                return found;
            }

        }

        return false;
    }

    @Override
    public List<? extends SolverSolution> solvingStep(SolvingParameters pars) {
        if (failed_init) {
            log.info("NO SOLUTION");
            this.currentStatus.setInconsistent(true);
            return null;
        }
        final List<SolverSolution> sols = new ArrayList<SolverSolution>();
        log.info("SolvingStep");
        log.debug(problem.getResourceTimeline() + "");
        if (pars.total_expansion) {
            if (!firstCall) {
                currentStatus.setSolution(true);
                return null;
            } else {
                if (!selectActivities()) {
                    log.info("NO SOLUTION");
                    currentStatus.setInconsistent(true);
                    return null;
                }
                createSolution(sols);

                log.info("Created " + sols.size() + " solutions");
                // Clearing firstCall makes selectActivities run only once per initialize.
                firstCall = false;
            }
        } else {
            if (currentStatus.getId() != 0) {
                currentStatus.setSolution(true);
                return null;
            } else {
                if (firstCall) {
                    if (!selectActivities()) {
                        log.info("NO SOLUTION");
                        currentStatus.setInconsistent(true);
                        return null;
                    }

                    // k is 0, so windows are offered in the order selectActivities left them.
                    if (problem.opportunityWindowsExists()) {
                        int k = 0;
                        sols.add(createActivity(activities.get(k), "LPM"));
                        removeActivity(k);
                    } else {
                        sols.add(createActivity());
                    }

                    log.info("Created " + sols.size() + " solutions");
                    // The window-less case yields a single candidate, so the status is marked
                    // expanded at once. With windows, removeActivity does this when the list
                    // empties.
                    this.currentStatus.setExpanded(true);
                    firstCall = false;
                } else {
                    // Later calls add nothing when there are no windows, so they return an empty
                    // list.
                    if (problem.opportunityWindowsExists()) {
                        int k = 0;
                        sols.add(createActivity(activities.get(k), "LPM"));
                        removeActivity(k);
                    }
                }

            }

        }
        log.info("Return " + sols.size() + " solutions");

        return sols;

    }

    /**
     * Moves the k-th window to removedActivities and marks the current status as expanded once no
     * windows remain.
     */
    private void removeActivity(int k) {
        removedActivities.add(activities.get(k));
        activities.remove(k);
        if (activities.isEmpty()) {
            this.currentStatus.setExpanded(true);

        }
    }

    // sort timeline allocated opportunity windows according to their starting time
    private class StaticAssertionComparator implements Comparator<ComponentDecision> {

        @Override
        public int compare(ComponentDecision cd1, ComponentDecision cd2) throws RuntimeException {
            if (cd1.getTemporalElement() instanceof StaticTimeInterval && cd2.getTemporalElement() instanceof StaticTimeInterval) {
                if (((StaticTimeInterval) cd1.getTemporalElement()).getStart().getOccurrence() < ((StaticTimeInterval) cd2
                        .getTemporalElement()).getStart().getOccurrence())
                    return -1;
                if (((StaticTimeInterval) cd1.getTemporalElement()).getStart().getOccurrence() > ((StaticTimeInterval) cd2
                        .getTemporalElement()).getStart().getOccurrence())
                    return 1;
            } else if (cd1.getTemporalElement() instanceof StaticTimeInterval
                    && cd2.getTemporalElement() instanceof StaticTimeInstant) {
                if (((StaticTimeInterval) cd1.getTemporalElement()).getStart().getOccurrence() < ((StaticTimeInstant) cd2
                        .getTemporalElement()).getOccurrence())
                    return -1;
                if (((StaticTimeInterval) cd1.getTemporalElement()).getStart().getOccurrence() > ((StaticTimeInstant) cd2
                        .getTemporalElement()).getOccurrence())
                    return 1;
            } else if (cd1.getTemporalElement() instanceof StaticTimeInstant
                    && cd2.getTemporalElement() instanceof StaticTimeInterval) {
                if (((StaticTimeInstant) cd1.getTemporalElement()).getOccurrence() < ((StaticTimeInterval) cd2
                        .getTemporalElement()).getStart().getOccurrence())
                    return -1;
                if (((StaticTimeInstant) cd1.getTemporalElement()).getOccurrence() > ((StaticTimeInterval) cd2
                        .getTemporalElement()).getStart().getOccurrence()) {
                    return 1;
                }
            } else if (cd1.getTemporalElement() instanceof StaticTimeInstant
                    && cd2.getTemporalElement() instanceof StaticTimeInstant) {
                if (((StaticTimeInstant) cd1.getTemporalElement()).getOccurrence() < ((StaticTimeInstant) cd2
                        .getTemporalElement()).getOccurrence())
                    return -1;
                if (((StaticTimeInstant) cd1.getTemporalElement()).getOccurrence() > ((StaticTimeInstant) cd2
                        .getTemporalElement()).getOccurrence())
                    return 1;
            }
            // Equal times, and any pair with an element that is neither a static interval nor a
            // static instant, compare as 0.
            return 0;
        }

    }

}
