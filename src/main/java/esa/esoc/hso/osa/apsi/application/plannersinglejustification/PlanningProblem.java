/*
 * Loads a DDL domain and problem and sorts their contents into the inputs the sequence planner
 * needs. Either constructor sets the domain manager and problem. processDomainAndProblemFiles must
 * then run before the lists are read, because it is what fills them. It splits tagged assertions
 * into facts and goals and classifies relations by the assertions they touch. It also marks fact
 * and to-complete timelines, asserts the facts into the domain manager, and records
 * synchronization tags and per-statement modifiers. The lists are package-visible and are read
 * directly by SequencePlanner and by toString.
 */
package esa.esoc.hso.osa.apsi.application.plannersinglejustification;

import esa.esoc.hso.osa.apsi.ddlparser.DDLCompiler;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DDLSynchronization;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DDLSyncronizationStatementModifiers;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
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

public class PlanningProblem extends ApplicationProblem {
	
	/**
	 * Both stay null until a constructor runs; the filename constructor either sets both or
	 * throws.
	 */
	DomainManager domain = null;
	Problem problem = null;
	
	/**
	 * Timelines tagged FACT or COMPLETE; a timeline carrying both tags appears in both lists.
	 */
	List<Timeline> factTimelines = new ArrayList<Timeline>();
	List<Timeline> timelinesToComplete = new ArrayList<Timeline>();
	
	/**
	 * Only explicitly tagged assertions land here; an untagged assertion joins the local goal
	 * network but not goals.
	 */
	List<ComponentDecision> facts = new ArrayList<ComponentDecision>();
	List<ComponentDecision> goals = new ArrayList<ComponentDecision>();

	List<Relation> factRelation = new ArrayList<Relation>();
	List<Relation> goalRelation = new ArrayList<Relation>();

	/**
	 * Ids of synchronizations tagged OPTIONAL_ON_ADD and MANDATORY_ON_UNIFY; a synchronization
	 * with both tags is listed in both.
	 */
	List<Integer> optionalSynchronizationOnExpansion = new ArrayList<Integer>();
	List<Integer> mandatorySynchronizationOnUnification = new ArrayList<Integer>();


	
	DecisionNetwork initialDecisionNetwork = new DecisionNetwork();
	
	public PlanningProblem(DomainManager domain,Problem problem) {
		this.domain = domain;
		this.problem = problem;
	}
	/**
	 * Any compile or import failure, IOException included, is logged and rethrown as an unchecked
	 * IllegalStateException.
	 */
	public PlanningProblem(String filename) {
		try {
			DDLCompiler compiler = new DDLCompiler(filename);

			domain = compiler.compileDomain();
			problem = compiler.importProblem();
			} catch(IOException ex) {
			    log.error("IOException: "+ex);
			    throw new IllegalStateException(ex);
			} catch (Exception e) {
				log.error("Exception: "+e);
				throw new IllegalStateException(e);
			}
	}
	
	public void processDomainAndProblemFiles() {
		DecisionNetwork dnFacts = new DecisionNetwork();
		DecisionNetwork dnGoals = new DecisionNetwork();
		//First, pull out facts and goals from the assertions
		for (Assertion a:problem.getAssertions()) {
			//Pull out the DDL specific tags for processing
			Object sskA = null;
			if ((sskA = a.getSolverSpecificKnowledge(DDLCompiler.class)) == null) {
				dnGoals.addNode((ComponentDecision)a);
				((ComponentDecision)a).setJustified(false);
				continue;
			}
			
			for (String st: (String[]) sskA ) {
				// Tags compare case-insensitively, so "fact" also matches; an assertion tagged
				// both FACT and GOAL enters both networks and keeps whichever justified flag was
				// set last.
				if (st.toUpperCase().equals("FACT")) {
					dnFacts.addNode((ComponentDecision)a);
					((ComponentDecision)a).setJustified(true);
					facts.add((ComponentDecision)a);
				} else if (st.toUpperCase().equals("GOAL")) {
					dnGoals.addNode((ComponentDecision)a);
					((ComponentDecision)a).setJustified(false);
					goals.add((ComponentDecision)a);
				} else
					log.info("[Planner]  Warning, unknown tag "+st+" for the ComponentDecision: "+a.toShortString()+". Ignored.");
			}

		}
		//Second, pull out facts and goal relations
		for (MetaAssertion r:problem.getMetaAssertions()) {
			//Is the relation a goal?
			Assertion[] scope = r.getScope();
			// A relation is a goal relation as soon as any scope member is a goal; the contains
			// check stops it being added twice when several members are goals.
			boolean found = false;
			for (Assertion a:scope) {
				if (dnGoals.getNodes().contains(a)) {
					if (!dnGoals.getEdges().contains(r)) {
						dnGoals.addEdge((Relation)r);
						goalRelation.add((Relation)r);						
					}
					found = true;
				} 
			}
			//Is a fact
			if (!found) {
				// Otherwise it is a fact relation only if every scope member is a fact; an empty
				// scope passes, and a scope with a member in neither network drops the relation.
				boolean found_all = true;
				for (Assertion a:scope) {
					if (!dnFacts.getNodes().contains(a)) {
						found_all = false;
					}
				}
				if (found_all) {
					dnFacts.addEdge((Relation)r);
					factRelation.add((Relation)r);
				}
			}
			
		}
		
		//Specific for this module: Process the timelines to pull out the fact timelines and the timelines to complete
		for (Timeline tl:domain.getDefaultDomainTimeline().getTimelines()) {
			//Pull out the DDL specific tags for processing
			Object sskA = null;
			// FACT timelines are also made constant, while COMPLETE ones are only recorded.
			if ((sskA = tl.getSolverSpecificKnowledge(DDLCompiler.class)) != null) {
				for (String st: (String[]) sskA ) {
					if (st.toUpperCase().equals("FACT")) {
						factTimelines.add(tl);
						tl.setConstant(true);
					}
					if (st.toUpperCase().equals("COMPLETE")) {
						timelinesToComplete.add(tl);						
					}
				}
				
			}
		}
		
		//Last, assert the facts into the domain manager
		domain.addRetract(dnFacts.getNodes(), null, dnFacts.getEdges(), null);

		//Specific for this module: Process the Synchronization Rules to assign OPTIONALITY/MANDATORINESS
		domain.extractTimeline(domain.getDefaultDomainTimeline());
		// The casts require a DecisionDomainTheory holding DDLSynchronization instances; any other
		// type raises ClassCastException.
		for (Synchronization s:((DecisionDomainTheory)domain.getDomainTheory()).getSynchronizations()) {
			Object sskA = null;
			if ((sskA = ((DDLSynchronization)s).getSolverSpecificKnowledge()) != null) {
				for (String st:(String[]) sskA) {
					if (st.toUpperCase().equals("OPTIONAL_ON_ADD")) {
						optionalSynchronizationOnExpansion.add(s.getId());
					} 
					if (st.toUpperCase().equals("MANDATORY_ON_UNIFY")){
						mandatorySynchronizationOnUnification.add(s.getId());
					}
				}
			}

			//check if some statements have modifiers
			for (ComponentDecision n: ((DDLSynchronization)s).getNetwork().getNodes()) {
				Object sskD = null;
				if ((sskD = n.getSolverSpecificKnowledge(DDLCompiler.class)) != null) {
					DDLSyncronizationStatementModifiers mod = new DDLSyncronizationStatementModifiers();
					for (String st:(String[]) sskD) {
						// Modifiers match exactly: "!" sets to_be_expanded and "?" sets
						// to_be_unified, and any other tag is ignored; statements without tags get
						// no modifiers object.
						if (st.equals("!"))
							mod.to_be_expanded = true;
						if (st.equals("?"))
							mod.to_be_unified = true;
					}
					((DDLSynchronization)s).setModifiers(n, mod);
				}
			}
			
		}
		
	}
	@Override
	public String toString() {
		// Sections for synchronizations appear only when their lists are non-empty; everything is
		// empty until processDomainAndProblemFiles has run.
		String ret = new String("Planner Problem: \n");
		ret += "Facts: \n";
		for (Assertion a: facts)
			ret += "\t"+a.toShortString()+"\n";
		for (Relation r: factRelation)
			ret += "\t"+r.toShortString()+"\n";
		ret += "\nGoals: \n";
		for (Assertion a: goals)
			ret += "\t"+a.toShortString()+"\n";
		for (Relation r: goalRelation)
			ret += "\t"+r.toShortString()+"\n";
		ret += "\nTimelines Not To Plan: \n";
		for (Timeline tl: factTimelines) {
			ret += "\n"+tl.getLabel()+"\n";
		}

		if (!optionalSynchronizationOnExpansion.isEmpty()) {
			ret += "\nOptional Synchronization(s) on Add: { ";
			for (Integer i:optionalSynchronizationOnExpansion)
				ret += i+" ";
			ret += "}";
		}
		if (!mandatorySynchronizationOnUnification.isEmpty()) {
			ret += "\nMandatory Synchronization(s) on Unify: { ";
			for (Integer i:mandatorySynchronizationOnUnification)
				ret += i+" ";
			ret += "}";
		}
				
		return ret;
	}
	
}
