/*
 * Builds a planning problem from a DDL file, or from a given domain and problem, and classifies
 * its content by DDL tags. processDomainAndProblemFiles sorts assertions into facts and goals
 * (with must-add and must-unify marks), files relations by their scope, and tags timelines as fact
 * or to-complete. It also records synchronizations tagged optional-on-add or mandatory-on-unify
 * and attaches expand/unify modifiers to synchronization statements. Fact decisions and their
 * relations are then added to the domain. The file constructor runs this step itself; the
 * two-argument constructor leaves it to the caller.
 */
package esa.esoc.hso.osa.apsi.application.statevariableplanner;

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

public class PlanningProblem extends ApplicationProblem
{
	DomainManager domain = null;
	Problem problem = null;

	List<Timeline> factTimelines = new ArrayList<Timeline>();
	List<Timeline> timelinesToComplete = new ArrayList<Timeline>();	
	
	List<ComponentDecision> facts = new ArrayList<ComponentDecision>();
	List<ComponentDecision> goals = new ArrayList<ComponentDecision>();
	List<ComponentDecision> goals_must_add = new ArrayList<ComponentDecision>();
	List<ComponentDecision> goals_must_unify = new ArrayList<ComponentDecision>();
	
	List<Relation> factRelation = new ArrayList<Relation>();
	List<Relation> goalRelation = new ArrayList<Relation>();

	List<Integer> optionalSynchronizationOnExpansion = new ArrayList<Integer>();
	List<Integer> mandatorySynchronizationOnUnification = new ArrayList<Integer>();
	
	DecisionNetwork initialDecisionNetwork = new DecisionNetwork(); 
	
	/**
	 * Errors are logged and thrown again as an IllegalStateException, so the caller gets no
	 * half-built problem.
	 */
	public PlanningProblem(String filename)
	{
		try 
		{
			DDLCompiler compiler = new DDLCompiler(filename);

			domain = compiler.compileDomain();

			problem = compiler.importProblem();

			processDomainAndProblemFiles();

		} 
		catch (IOException ex) 
		{
			log.error("IOException: "+ex);     
			throw new IllegalStateException(ex);
		}
		catch (Exception e)
		{
			log.error("Exception: "+e); 
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Like the file constructor, this one sorts the facts and goals of the problem
	 * (processDomainAndProblemFiles) for the planner.
	 */
	public PlanningProblem(DomainManager domain, Problem problem)
	{
		this.domain  = domain;
		this.problem = problem;
		processDomainAndProblemFiles();
	}

	public void processDomainAndProblemFiles()
	{
		DecisionNetwork dnFacts = new DecisionNetwork();
		DecisionNetwork dnGoals = new DecisionNetwork();

		for (Assertion a : problem.getAssertions())
		{
			Object sskA = a.getSolverSpecificKnowledge(DDLCompiler.class);

			// Untagged assertions become unjustified goals but are not added to the goals list, so
			// toString does not show them.
			if (sskA == null)
			{
				dnGoals.addNode((ComponentDecision) a);
				((ComponentDecision) a).setJustified(false);
				continue;
			}

			String[] s = (String[]) sskA;

			// An assertion may carry several tags. For example, {"goal", "!"} puts it in both
			// goals and goals_must_add. FACT and GOAL are matched case-insensitively.
			for (String st : s)
			{
				if (st.toUpperCase().equals("FACT"))
				{
					dnFacts.addNode((ComponentDecision) a);
					((ComponentDecision) a).setJustified(true);
					facts.add((ComponentDecision) a);
				}
				else if (st.toUpperCase().equals("GOAL"))
				{
					dnGoals.addNode((ComponentDecision) a);
					((ComponentDecision) a).setJustified(false);
					goals.add((ComponentDecision) a);
				}
				else if (st.equals("!"))
				{
					goals_must_add.add((ComponentDecision) a);
				}
				else if (st.equals("?"))
				{
					goals_must_unify.add((ComponentDecision) a);
				}
				else
				{
					log.info("[Planner]  Warning, unknown tag "+ st +" for the ComponentDecision: "+a.toShortString()+". Ignored.");
				}
			}
		}

		// A relation touching any goal joins the goal network. Otherwise it joins the fact network
		// only if every assertion in its scope is a fact. Relations meeting neither condition are
		// kept in neither.
		for (MetaAssertion r : problem.getMetaAssertions())
		{	
			Assertion[] scope = r.getScope();
			boolean found = false;

			for (Assertion a : scope)
			{
				if (dnGoals.getNodes().contains(a))
				{
					// Prevents adding the same relation again when several assertions in its scope
					// are goals.
					if (!dnGoals.getEdges().contains(r))
					{
						dnGoals.addEdge((Relation) r);
						goalRelation.add((Relation) r);				
					}

					found = true;
				}
			}

			if (!found)
			{
				boolean found_all = true;
				//check if all the assertions are Facts
				for (Assertion a : scope)
				{
					if (!dnFacts.getNodes().contains(a))
					{
						found_all = false;
					}
				}

				if (found_all)
				{
					dnFacts.addEdge((Relation) r);
					factRelation.add((Relation) r);
				}
			}
		}
		
		for (Timeline tl : domain.getDefaultDomainTimeline().getTimelines())
		{
			Object sskA = tl.getSolverSpecificKnowledge(DDLCompiler.class);
			if (sskA != null)
			{		
				String[] s = (String[]) sskA;

				for (String st : s)
				{
					if (st.toUpperCase().equals("FACT"))
					{
						factTimelines.add(tl);
						// Fact timelines are marked constant.
						tl.setConstant(true);
					}
					
					if (st.toUpperCase().equals("COMPLETE"))
					{
						timelinesToComplete.add(tl);
					}
				}
			}
		}

		// Only facts and fact relations are added to the domain here; goals are not.
		domain.addRetract(dnFacts.getNodes(), null, dnFacts.getEdges(), null);
		
		for (Synchronization s : ((DecisionDomainTheory)domain.getDomainTheory()).getSynchronizations())
		{
			Object sskA = ((DDLSynchronization)s).getSolverSpecificKnowledge();
			
			if (sskA != null)
			{		
				String[] syncTags = (String[]) sskA;
				
				for (String st : syncTags)
				{
					// Synchronization tags are matched case-insensitively and recorded by
					// synchronization id.
					if (st.toUpperCase().equals("OPTIONAL_ON_ADD"))
					{
						optionalSynchronizationOnExpansion.add(s.getId());
					}
					
					if (st.toUpperCase().equals("MANDATORY_ON_UNIFY"))
					{
						mandatorySynchronizationOnUnification.add(s.getId());
					}
				}
			}			
			
			// Search possible statements tags and set related modifiers (unification, expansion etc)
			for (ComponentDecision dec : ((DDLSynchronization)s).getNetwork().getNodes())
			{
				Object sskD = dec.getSolverSpecificKnowledge(DDLCompiler.class);
	
				// Statements without tags get no modifiers set.
				if (sskD != null)
				{
					DDLSyncronizationStatementModifiers mod = new DDLSyncronizationStatementModifiers();
					String[] decTags = (String[]) sskD;
	
					for (String st : decTags)
					{
						// Both flags may be set if a statement carries both "!" and "?".
						if (st.equals("!"))//to be expanded
						{				
							mod.to_be_expanded = true;
						}
						
						if (st.equals("?"))//to be unified
						{
							mod.to_be_unified = true;
						}
					}
	
					((DDLSynchronization)s).setModifiers(dec, mod);
				}
			}
		}
	}

	/**
	 * Lists only tagged facts and goals, their relations, fact timelines, and any non-empty
	 * synchronization-id lists.
	 */
	public String toString()
	{
		String ret = new String("Planner Problem: \n");
		ret+="Facts: \n";
		for (Assertion a: facts)
		{
			ret+="\t"+a.toShortString()+"\n";
		}
		for(Relation r: factRelation)
		{
			ret+="\t"+r.toShortString()+"\n";
		}	
		ret+="\nGoals: \n";
		for (Assertion a: goals)
		{
			ret+="\t"+a.toShortString()+"\n";
		}
		for(Relation r: goalRelation)
		{
			ret+="\t"+r.toShortString()+"\n";
		}
		
		ret+="\nTimelines Not To Plan: \n";
		for (Timeline tl: factTimelines)
		{
			ret+="\n"+tl.getLabel()+"\n";
		}
		
		if (!optionalSynchronizationOnExpansion.isEmpty())
		{
			ret+="\nOptional Synchronization(s) on Add: { ";
			for (Integer i : optionalSynchronizationOnExpansion)
				ret+=i+" ";
			ret+="}";
		}
		
		if (!mandatorySynchronizationOnUnification.isEmpty())
		{
			ret+="\nMandatory Synchronization(s) on Unify: { ";
			for (Integer i : mandatorySynchronizationOnUnification)
			ret+=i+" ";
			ret+="}";
		}
		return ret;
	}
}
