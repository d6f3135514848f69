/*
 * Builds the planner's starting state from a DDL domain and problem. Every assertion is sorted
 * into facts or goals by its tags, and each relation follows the decisions it connects. Tagged
 * timelines are marked as fact timelines or timelines to complete. The fact network is then
 * committed to the domain, and each synchronization gets per-decision modifiers. Both constructors
 * end in processDomainAndProblemFiles, which needs domain and problem set and fills the public
 * lists. Timeline classification has to come before the synchronization pass, because the
 * modifiers depend on factTimelines.
 */
package esa.esoc.hso.osa.apsi.application.genericplanner;

import esa.esoc.hso.osa.apsi.ddlparser.DDLCompiler;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DDLSynchronization;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DDLSyncronizationStatementModifiers;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionDomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Synchronization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *  class Parsing domain and problem files and creating the corresponding facts and goals
 *
 */

public class PlanningProblem extends ApplicationProblem{

    public DomainManager domain = null; // The initial Domain
    public Problem problem = null;      // The initial Problem instance
    /**
     * Holds the domain theory's timeline for each symbolic timeline tagged FACT. Those timelines
     * are also set constant, and decisions on them get to_be_unified in synchronizations.
     */
    public List<Timeline> factTimelines = new ArrayList<>();  // List of Timelines containing only facts
    /**
     * Only timelines tagged COMPLETE that were not already in factTimelines when the tag was read.
     */
    public List<Timeline> timelinesToComplete = new ArrayList<>();  // List of Timelines to complete

    /**
     * Decisions tagged FACT, each marked justified. Together with factRelation, these are what
     * addRetract commits to the domain.
     */
    public List<ComponentDecision> facts = new ArrayList<>(); // List of ComponentDecision facts
    /**
     * Untagged decisions plus those tagged GOAL, "!" or "?", all marked unjustified.
     */
    public List<ComponentDecision> goals = new ArrayList<>(); // List of ComponentDecision goals
    /**
     * Filled from the "!" tag. A decision already in the fact network is left out of this list.
     */
    public List<ComponentDecision> goals_must_add = new ArrayList<>();  // the goals to be in the plan
    /**
     * Filled from the "?" tag, with the same exclusion of decisions already in the fact network.
     */
    public List<ComponentDecision> goals_must_unify = new ArrayList<>(); // the goals to be unified
    /**
     * Relations whose scope is made only of facts. A relation with an empty scope also lands here.
     */
    public List<Relation> factRelation = new ArrayList<>(); // List of Relation facts
    /**
     * Relations touching at least one goal decision, each added once.
     */
    public List<Relation> goalRelation = new ArrayList<>(); // List of Relation goals
    /**
     * Both lists hold ids from Synchronization.getId, for syncs tagged OPTIONAL_ON_ADD and
     * MANDATORY_ON_UNIFY respectively. Tag matching ignores case.
     */
    public List<Integer> optionalSynchronizationOnExpansion = new ArrayList<>();        // syncs that are optional on add
    public List<Integer> mandatorySynchronizationOnUnification = new ArrayList<>();     // syncs that are mandatory on unify
    DecisionNetwork initialDecisionNetwork = new DecisionNetwork();

    /*-----------------------

            Constructors

     *-----------------------*/

    public PlanningProblem(String filename) {

        // Any exception, from compiling or from processing, is logged and thrown again as an
        // IllegalStateException, so the caller gets no half-built problem.
        try {
            DDLCompiler compiler = new DDLCompiler(filename);
            domain = compiler.compileDomain();
            problem = compiler.importProblem();

            processDomainAndProblemFiles();
        }
        catch (IOException ex) {
            log.error("IOException: " + ex);
            throw new IllegalStateException(ex);
        } catch (Exception e) {
            log.error("Exception: " + e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Neither argument may be null, since processing dereferences problem and domain right away.
     * Exceptions propagate to the caller as they are.
     */
    public PlanningProblem(DomainManager domain, Problem problem) {

        this.domain = domain;
        this.problem = problem;

        processDomainAndProblemFiles();
    }

     /*-------------------------------

            "processDomainAndProblemFiles"

     *------------------------------*/

    /**
     * Parsing problem file: state which facts each ComponentDecision is linked to
     */

     public void processDomainAndProblemFiles(){

        // Local networks used only for classification: membership in dnFacts or dnGoals decides
        // where later tags and relations go, and only dnFacts reaches the domain. The public lists
        // are appended to and never cleared, so a second call adds every entry again.
        DecisionNetwork dnFacts = new DecisionNetwork();
        DecisionNetwork dnGoals = new DecisionNetwork();

         //We get each ComponentDecision from the problem file and class them depending on the tag associated to them --- they are either FACT or GOAL

        for(Assertion a: problem.getAssertions()) {

            // Tags are read first under the DDLCompiler class key. Only when that is absent is the
            // PLANNER_TAG key tried, and a decision with neither becomes a goal.
            Object sskA = a.getSolverSpecificKnowledge(DDLCompiler.class);

            if (sskA == null) {
                if(a.getSolverSpecificKnowledge("PLANNER_TAG")==null) {
                    dnGoals.addNode((ComponentDecision) a);
                    ((ComponentDecision) a).setJustified(false);
                    goals.add((ComponentDecision) a);
                }
                else {

                    // Tags are handled in array order, so order matters. For ["FACT","!"] the
                    // decision becomes a fact, and "!" is then skipped because the decision is
                    // already in dnFacts. FACT and GOAL match in any case, while "!" and "?" must
                    // match exactly.
                    String[] s = (String[]) a.getSolverSpecificKnowledge("PLANNER_TAG");
                    for (String st: s){
                        if (st.toUpperCase().equals("FACT")){
                            dnFacts.addNode((ComponentDecision) a);
                            ((ComponentDecision) a).setJustified(true);
                            facts.add((ComponentDecision) a);
                        }else if (st.toUpperCase().equals("GOAL")){
                            dnGoals.addNode((ComponentDecision) a);
                            ((ComponentDecision) a).setJustified(false);
                            goals.add((ComponentDecision) a);
                        }else if (st.equals("!")){
                            // This decision must be in the goal net
                            if(!dnFacts.getNodes().contains(a)) {

                                // if it was not already put in the goals, put it there.
                                if (!dnGoals.getNodes().contains(a)) {
                                    dnGoals.addNode((ComponentDecision) a);
                                    ((ComponentDecision) a).setJustified(false);
                                    goals.add((ComponentDecision) a);
                                }
                                // add the decision to the list of goals that must be in the final plan
                                goals_must_add.add((ComponentDecision) a);
                            }
                        }else if (st.equals("?")){
                            // This decision must be in the goal net
                            if(!dnFacts.getNodes().contains(a)) {

                                // if it was not already put in the goals, put it there.
                                if (!dnGoals.getNodes().contains(a)) {
                                    dnGoals.addNode((ComponentDecision) a);
                                    ((ComponentDecision) a).setJustified(false);
                                    goals.add((ComponentDecision) a);
                                }
                                // add the decision to the list of goals that must be unified
                                goals_must_unify.add((ComponentDecision) a);
                            }

                        }else{
                            // Unknown tags are logged and skipped. A decision whose only tags are
                            // unknown ends up in neither network, so relations involving it can
                            // never become fact relations.
                            log.info("[Planner]  Warning, unknown tag "+st+" for the ComponentDecision: "+a.toShortString()+". Ignored.");
                        }
                    }
                }
            } else {

                // Same tag handling as the PLANNER_TAG branch above, applied to the
                // DDLCompiler-keyed tags.
                String[] s = (String[]) sskA;
                for (String st: s){
                    if (st.toUpperCase().equals("FACT")){
                        dnFacts.addNode((ComponentDecision) a);
                        ((ComponentDecision) a).setJustified(true);
                        facts.add((ComponentDecision) a);
                    }else if (st.toUpperCase().equals("GOAL")){
                        dnGoals.addNode((ComponentDecision) a);
                        ((ComponentDecision) a).setJustified(false);
                        goals.add((ComponentDecision) a);
                    }else if (st.equals("!")){
                        // This decision must be in the goal net
                        if(!dnFacts.getNodes().contains(a)) {

                            // if it was not already put in the goals, put it there.
                            if (!dnGoals.getNodes().contains(a)) {
                                dnGoals.addNode((ComponentDecision) a);
                                ((ComponentDecision) a).setJustified(false);
                                goals.add((ComponentDecision) a);
                            }
                            // add the decision to the list of goals that must be in the final plan
                            goals_must_add.add((ComponentDecision) a);
                        }
                    }else if (st.equals("?")){
                        // This decision must be in the goal net
                        if(!dnFacts.getNodes().contains(a)) {

                            // if it was not already put in the goals, put it there.
                            if(!dnGoals.getNodes().contains(a)) {
                                dnGoals.addNode((ComponentDecision) a);
                                ((ComponentDecision) a).setJustified(false);
                                goals.add((ComponentDecision) a);
                            }
                            // add the decision to the list of goals that must be unified
                            goals_must_unify.add((ComponentDecision) a);
                        }

                    }else{
                        log.info("[Planner]  Warning, unknown tag "+st+" for the ComponentDecision: "+a.toShortString()+". Ignored.");
                    }
                }
            }
        }

         //Do the same, but this time for constraints: we get each constraint from the problem file and classify them depending on the tag associated to them.

        for(MetaAssertion r: problem.getMetaAssertions()) {
            // Each meta-assertion is cast to Relation, so every one in the problem must be a
            // Relation.
            Assertion[] scope = r.getScope();
            boolean found = false;
            // If I find one of them in the goals, then, this is a goal relation
            for(Assertion a: scope) {
                // One goal in the scope is enough: scope {fact A, goal B} gives a goal relation.
                // The edge check keeps the relation from being added twice when several scope
                // members are goals.
                if (dnGoals.getNodes().contains(a)) {
                    if(!dnGoals.getEdges().contains(r)) {
                        dnGoals.addEdge((Relation) r);
                        goalRelation.add((Relation) r);
                    }
                    found = true;
                }
            }
            // I did not find any of them as goal: if they are all facts, then the relation is a fact.
            if(!found) {
                // Reached only when no scope member is a goal. With an empty scope found_all stays
                // true, so the relation counts as a fact. A scope containing a decision in neither
                // network is dropped entirely.
                boolean found_all = true;
                for(Assertion a: scope) {
                    if (!dnFacts.getNodes().contains(a)) {
                        found_all = false;
                    }
                }

                // if these are all facts, then then relation is a fact - they are not a goal.
                if (found_all) {
                    dnFacts.addEdge((Relation) r);
                    factRelation.add((Relation) r);
                }

            }
        }


        //Conditional Timelines - Timelines (e.g. SVs) that don't need to be planned for but shall still be considered.
        for (Timeline tl: domain.getDomainTheory().getSymbolicTimelines()){


            // As for decisions, DDLCompiler-keyed tags take priority over PLANNER_TAG, and the two
            // are never merged.
            Object sskA = tl.getSolverSpecificKnowledge(DDLCompiler.class);
            Object sskP = tl.getSolverSpecificKnowledge("PLANNER_TAG");
            String[] s = null;

            if (sskA != null){
                s = (String[]) sskA;
            }else if (sskP != null){
                s = (String[]) sskP;
            }
            if (s != null) {
                for (String st : s) {

                    if (st.toUpperCase().equals("FACT")) {
                        // The list stores the domain theory's timeline for tl rather than tl
                        // itself, while setConstant is applied to tl.
                        factTimelines.add(domain.getDomainTheory().getTimeline(tl));
                        tl.setConstant(true);
                    }
                    if (st.toUpperCase().equals("COMPLETE")) {
                        // The check sees only FACT tags read so far, whether on earlier timelines
                        // or earlier in this array. So ["COMPLETE","FACT"] puts a timeline in both
                        // lists.
                        if (!factTimelines.contains(domain.getDomainTheory().getTimeline(tl))){ // do not force the completing of fact timelines
                            timelinesToComplete.add(domain.getDomainTheory().getTimeline(tl));
                        }
                    }
                }
            }
        }

         //We add each ComponentDecision and Relation tagged "FACT" to the domain
        if(!domain.addRetract(dnFacts.getNodes(), null, dnFacts.getEdges(), null)) {
            // We need to exit the planner, without valid intial conditions, we will not find any plan
            log.info("ERROR: Not possible to set the initial conditions. Exiting");
            // Facts and their relations are committed together. If the domain rejects them, the
            // process ends here with a failure exit status, so nothing after this point runs.
            System.exit(1);
        }

        //We choose which Synchronizations are to be mandatory on Unification / optional on Expansion

        for (Synchronization s: ((DecisionDomainTheory)domain.getDomainTheory()).getSynchronizations()) {

            // Each synchronization is cast to DDLSynchronization. Its tags come from the
            // no-argument knowledge call first, and otherwise from PLANNER_TAG.
            Object sskA = ((DDLSynchronization) s).getSolverSpecificKnowledge();
            Object sskP = ((DDLSynchronization) s).getSolverSpecificKnowledge("PLANNER_TAG");

            String[] s2 = null;

            if (sskA != null){
                s2 = (String[]) sskA;
            }else if (sskP != null){
                s2 = (String[]) sskP;
            }

            if (s2 != null) {
                for (String st : s2) {
                    if (st.toUpperCase().equals("OPTIONAL_ON_ADD")) {
                        optionalSynchronizationOnExpansion.add(s.getId());
                    }
                    if (st.toUpperCase().equals("MANDATORY_ON_UNIFY")) {
                        mandatorySynchronizationOnUnification.add(s.getId());
                    }
                }
            }

            // Decision tags here are read the same way as for problem assertions, but only "!" and
            // "?" have any effect.
            for (ComponentDecision dec : ((DDLSynchronization) s).getNetwork().getNodes()){ //Goal in sync

                Object sskD = dec.getSolverSpecificKnowledge(DDLCompiler.class);
                Object sskP2 = dec.getSolverSpecificKnowledge("PLANNER_TAG");
                String[] sd = null;

                if (sskD != null){
                    sd = (String[]) sskD;
                }else if (sskP2 != null){
                    sd = (String[]) sskP2;
                }
                // A fresh modifiers object per decision, so flags never carry over from one
                // decision to the next.
                DDLSyncronizationStatementModifiers mod = new DDLSyncronizationStatementModifiers();

                if (sd != null) {
                    for (String st : sd) {

                        boolean found_fact=false;

                        if (st.equals("!")) { // must be added in the domain

                            // Each scope element is cast to Timeline and mapped through the domain
                            // theory before the lookup, matching how factTimelines was filled.
                            for (Element e :dec.getScope()){
                                if (factTimelines.contains(domain.getDomainTheory().getTimeline((Timeline)e))) {
                                    found_fact=true;
                                }
                            }
                            // A "!" decision on a fact timeline is not marked for expansion. It
                            // still gets to_be_unified from the loop below.
                            if (!found_fact) {
                                mod.to_be_expanded = true; //To be expanded if not on a fact Timeline
                            }
                        }

                        if (st.equals("?")){ //goal is to be unified
                            mod.to_be_unified = true;
                        }
                    }
                }

                // Runs whether or not the decision has tags. An untagged decision on a FACT
                // timeline still gets to_be_unified, and a "!" decision there ends with
                // to_be_expanded false and to_be_unified true.
                for (Element e :dec.getScope()){ //check if a scope of a decision is involved in a Fact Timeline
                    if (factTimelines.contains(domain.getDomainTheory().getTimeline((Timeline)e))) {
                        mod.to_be_unified = true; //To be unified if involved in a fact Timeline
                    }
                }
                ((DDLSynchronization) s).setModifiers(dec,mod); //set the modifiers for each decision in the synchronization
            }
        }
    }



    /*-------------------------------

            "toString"

     *------------------------------*/

    @Override
    public String toString() {

        // Lists facts then fact relations, goals then goal relations, then fact timeline labels.
        // The synchronization sections appear only when their lists are non-empty, and
        // goals_must_add, goals_must_unify and timelinesToComplete are not printed.
        String ret = new String("Planner Problem: \n");
        ret += "Facts: \n";
        for(Assertion a : facts){
            ret += "\t" + a.toShortString() + "\n";
        }
        for(Relation r : factRelation){
            ret += "\t" + r.toShortString() + "\n";
        }

        ret += "\nGoals: \n";
        for(Assertion a : goals){
            ret += "\t" + a.toShortString() + "\n";
        }

        for(Relation r : goalRelation){
            ret += "\t" + r.toShortString() + "\n";
        }

        ret += "\nTimelines Not To Plan: \n";
        for(Timeline tl : factTimelines){
            // Each label is wrapped in newlines instead of being tab-indented like the entries
            // above.
            ret += "\n" + tl.getLabel() + "\n";
        }

        if (!optionalSynchronizationOnExpansion.isEmpty()) {
            ret += "\nOptional Synchronization(s) on Add: { ";
            for (Integer i : optionalSynchronizationOnExpansion) {
                ret += i + " ";
            }
            ret += "}";
        }


        if (!mandatorySynchronizationOnUnification.isEmpty()){
            ret += "\nMandatory Synchronization(s) on Unify: { ";
            for(Integer i: mandatorySynchronizationOnUnification){
                ret += i + " ";
            }
            ret += "}";
        }

        return ret;
    }
}
