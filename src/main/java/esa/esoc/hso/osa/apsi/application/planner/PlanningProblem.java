package esa.esoc.hso.osa.apsi.application.planner;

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
 * A <i>Planner Problem</i> extends the {@link ApplicationProblem} class, representing
 * a specific problem instance of the <i>Planner Application</i>.
 * <p/>
 * A <i>Planner Problem</i> represents the initial state (<i>Domain Network</i>) and <i>Domain Goal(s)</i>.
 * <p/>
 * The <i>Domain Network</i> is built from the decision network resulting from the solving of the 
 * domain description itself, to which is added a set of {@link Timeline}s, which have to remain constant,
 * for which a timeline should not be expanded (the so called <i>Domain Facts</i>).
 * <p/>
 * The <i>Domain Goal(s)</i> are represented using the {@link ComponentDecision} class.
 * 
 *
 */

public class PlanningProblem extends ApplicationProblem {
	
	/**
	 * The {@link DomainManager} instance, representing the domain description.
	 **/
	public DomainManager domain = null;
	
	/**
	 * The {@link Problem} instance of the framework Problem, used to specify the <i>Planning Problem</i>.
	 **/
	public Problem problem = null;
	
	/**
	 * The facts timelines (i.e., those timeline(s) not to be extended).
	 **/
	public List<Timeline> factTimelines = new ArrayList<Timeline>();
	
	/**
	 * The timelines to be completed.
	 **/
	public List<Timeline> timelinesToComplete = new ArrayList<Timeline>();
	
	/**
	 * The list of <i>Domain Facts</i>.
	 **/
	public List<ComponentDecision> facts = new ArrayList<ComponentDecision>();
	
	/**
	 * The list of <i>Domain Goals</i>.
	 **/
	public List<ComponentDecision> goals = new ArrayList<ComponentDecision>();
	
	/**
	 * The list of <i>Domain Goals</i> which have to be added to the network.
	 **/
	public List<ComponentDecision> goals_must_add = new ArrayList<ComponentDecision>();
	
	/**
	 * The list of <i>Domain Goals</i> which have to be unified in the network.
	 **/
	public List<ComponentDecision> goals_must_unify = new ArrayList<ComponentDecision>();
	
	/**
	 * The list of <i>Domain Facts Relations</i>, those which are given once for all in the initial problem statement.
	 **/
	public List<Relation> factRelation = new ArrayList<Relation>();
	
	/**
	 * The list of <i>Domain Goals Relations</i>, those which are given once for all in the initial problem statement.
	 **/
	public List<Relation> goalRelation = new ArrayList<Relation>();
	
	/**
	 * The original list of <i>Initial Domain Goals</i>.
	 **/
	public List<ComponentDecision> initial_goals = new ArrayList<ComponentDecision>();
	
	/**
	 * The original list of <i>Initial Domain Goals</i> which have to be added to the network.
	 **/
	public List<ComponentDecision> initial_goals_must_add = new ArrayList<ComponentDecision>();
	
	/**
	 * The original list of <i>Initial Domain Goals</i> which have to be unified in the network.
	 **/
	public List<ComponentDecision> initial_goals_must_unify = new ArrayList<ComponentDecision>();
	
	/**
	 * The original list of <i>Initial Domain Goal Relations</i>.
	 **/
	public List<Relation> initial_goalRelation = new ArrayList<Relation>();
	
	/**
	 * The ids of the synchronizations that are optional on expansion
	 */
	public List<Integer> optionalSynchronizationOnExpansion = new ArrayList<Integer>();
	
	/**
	 * The ids of the synchronizations that are mandatory on unification
	 */
	public List<Integer> mandatorySynchronizationOnUnification = new ArrayList<Integer>();
	
	/**
	 * The initial {@link DecisionNetwork}.
	 **/
	DecisionNetwork initialDecisionNetwork = new DecisionNetwork();
	
	private boolean consistent = true;
	/**
	 * Build a new <i>Planner Problem</i> instance, starting from a <i>PDL</i> file giving both the domain description
	 * and the current problem instance.
	 * 
	 * @param filename the <i>PDL</i> input file
	 */
	public PlanningProblem(String filename) {
		super();
		try {
			DDLCompiler compiler = new DDLCompiler(filename);
			domain = compiler.compileDomain();
			problem = compiler.importProblem();
			if(!processDomainAndProblemFiles())
				consistent =false;
			// We copy the goal after processing the facts and goals of the compiled problem statement
			initial_goals.addAll(goals);
			initial_goals_must_add.addAll(goals_must_add);
			initial_goals_must_unify.addAll(goals_must_unify);
			initial_goalRelation.addAll(goalRelation);
		} catch (IOException ex) {
			consistent = false;
			log.error("IOException: "+ ex);
		} catch (Exception e) {
			consistent = false;
			log.error("Exception: "+ e);
		}
	}
	
	/**
	 * Build a new <i>Planner Problem</i> instance, starting from a <i>PDL</i> domain description,
	 * which is already compiled, and a problem.
	 * 
	 * @param domain the {@link DomainManager} instance, representing the domain description
	 * @param problem the initial {@link Problem} instance
	 */
	public PlanningProblem(DomainManager domain,Problem problem) {
		super();
		this.domain = domain;
		this.problem = problem;
		if(!processDomainAndProblemFiles())
			consistent =false;
		// We copy the goal after processing the facts and goals of the compiled problem statement
		initial_goals.addAll(goals);
		initial_goals_must_add.addAll(goals_must_add);
		initial_goals_must_unify.addAll(goals_must_unify);
		initial_goalRelation.addAll(goalRelation);
	}

	/**
	 * A utility method for parsing the domain file and setting fixed timelines.
	 * @return <code>true</code> -> success.
	 */
	public boolean processDomainAndProblemFiles() {
		DecisionNetwork dnFacts = new DecisionNetwork();
		DecisionNetwork dnGoals = new DecisionNetwork();
		
		if(problem.getAssertions()!=null){ 
			for(Assertion a :problem.getAssertions()){
				Object sskA =  a.getSolverSpecificKnowledge(DDLCompiler.class);
				if(sskA == null ){
					dnGoals.addNode((ComponentDecision)a);
					((ComponentDecision)a).setJustified(false);
				} else {
					String[] s = (String[])sskA;
					for(String st : s){
						
						if(st.toUpperCase().equals("FACT")){
							dnFacts.addNode((ComponentDecision) a);
							((ComponentDecision)a).setJustified(true);
							facts.add((ComponentDecision)a);
						} else if(st.toUpperCase().equals("GOAL")) {
							dnGoals.addNode((ComponentDecision) a);
							((ComponentDecision)a).setJustified(false);
							goals.add((ComponentDecision)a);
						}
						else if(st.equals("!"))
							goals_must_add.add((ComponentDecision)a);
						else if(st.equals("?"))
							goals_must_unify.add((ComponentDecision)a);
						else log.info("[Planner]  Warning, unknown tag "+st+" for the ComponentDecision: "+a.toShortString()+". Ignored." );
					}
				}
			}
		}
		
		// Add Goal Relation
		if(problem.getMetaAssertions()!=null){ 
			for(MetaAssertion r :problem.getMetaAssertions()){
				
				Assertion[] scope = r.getScope();
				boolean found = false;
				for (Assertion a : scope) {
					if(dnGoals.getNodes().contains(a))
					{
						if(!dnGoals.getEdges().contains(r))
						{
							dnGoals.addEdge((Relation)r);
							goalRelation.add((Relation)r);
						}
						found=true;
					}
				}
				if (!found)
				{
					// case all the assertions are in facts
					boolean found_all = true;
					for (Assertion a : scope) {
						if(!dnFacts.getNodes().contains(a))
							found_all = false;
					}
					if (found_all)
					{
						dnFacts.addEdge((Relation)r);
						factRelation.add((Relation)r);
					}
				}
				
			}
		}
		
		/*
		 * Timelines tagged FACT are fixed, those tagged COMPLETE have to be completed.
		 */
		for(Timeline tl:domain.getDomainTheory().getSymbolicTimelines()){
			Object sskA = tl.getSolverSpecificKnowledge(DDLCompiler.class);
			if(sskA!= null ){
				String[] s = (String[])sskA;
			   for(String st:s){
				   if(st.toUpperCase().equals("FACT")){
					   factTimelines.add(domain.getDomainTheory().getTimeline(tl));
					   tl.setConstant(true);
				   }
				   if(st.toUpperCase().equals("COMPLETE")){
					   timelinesToComplete.add(domain.getDomainTheory().getTimeline(tl));
				   }
			   }
			}	
		}
		
		// Add the facts to the domain manager
		List<ComponentDecision> facts_to_add = new ArrayList<ComponentDecision>();
		List<Relation> rels_to_add = new ArrayList<Relation>();
		for(ComponentDecision cd : dnFacts.getNodes()){
			if(!domain.getDecisionNetwork().getNodes().contains(cd))
				facts_to_add.add(cd);	
		}
		
		for(Relation r : dnFacts.getEdges()){
			if(!domain.getDecisionNetwork().getEdges().contains(r))
				rels_to_add.add(r);
		}
	
		if(!domain.addRetract(facts_to_add, null, rels_to_add, null)){
		
			log.info("ERROR: Not possible to set the initial conditions. Exiting");
			return false;
		}
		// Domain network has been initialized
		
		// Extract the planner specific modifiers of the synchronizations from the domain theory
		for(Synchronization s : ((DecisionDomainTheory)domain.getDomainTheory()).getSynchronizations()){
			//look for the modifiers for the synchronization as a whole
			Object sskA = ((DDLSynchronization)s).getSolverSpecificKnowledge();
			if(sskA != null){
				String[] s2 = (String[])sskA;
				for(String st : s2){
					if(st.toUpperCase().equals("OPTIONAL_ON_ADD"))
						optionalSynchronizationOnExpansion.add(s.getId());
					if(st.toUpperCase().equals("MANDATORY_ON_UNIFY"))
						mandatorySynchronizationOnUnification.add(s.getId());
				}
			}
			// look for the modifiers for each statement
			for(ComponentDecision dec : ((DDLSynchronization)s).getNetwork().getNodes()){
				Object sskD = dec.getSolverSpecificKnowledge(DDLCompiler.class);
							
				DDLSyncronizationStatementModifiers mod = new DDLSyncronizationStatementModifiers();
				
				if(sskD != null){
					String[] sd = (String[])sskD;
					for(String st : sd){
						if(st.equals("!"))
							mod.to_be_expanded =true;
						if(st.equals("?"))
							mod.to_be_unified =true;
					}
				}
				
				//We mark for 'to-be-unified' the statements that are over not-to-be-planned timelines.
				for(Element e : dec.getScope()){
					if(factTimelines.contains(domain.getDomainTheory().getTimeline((Timeline)e)))
						mod.to_be_unified =true;
				}
				
				((DDLSynchronization)s).setModifiers(dec, mod);
			}
		}
		
		return true;
	}
	
	
	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem#toString()
	 */
	@Override
	public String toString() {
		String ret = new String("Planner Problem: \n");
		ret=ret+"Facts: \n";
		for(Assertion a : facts){
			ret+="\t"+a.toShortString()+"\n";
		}
		for(Relation r : factRelation){
			ret+="\t"+r.toShortString()+"\n";
		}
		ret=ret+"\nGoals: \n";
		for(Assertion a : goals){
			ret+="\t"+a.toShortString()+"\n";
		}
		for(Relation r : goalRelation){
			ret+="\t"+r.toShortString()+"\n";
		}
		ret=ret+"\nTimelines Not To Plan: \n";
		for(Timeline tl: factTimelines){
			ret+="\n"+tl.getLabel() + "\n";
		}
		
		if(!optionalSynchronizationOnExpansion.isEmpty()){
			ret+="\nOptional Synchronization(s) on Add: { ";
			for(Integer i:optionalSynchronizationOnExpansion)
				ret+=i+" ";	
			ret+="}";
		}
		
		if(!mandatorySynchronizationOnUnification.isEmpty()){
			ret+="\nMandatory Synchronization(s) on Unify: { ";
			for(Integer i:mandatorySynchronizationOnUnification)
				ret+=i+" ";	
			ret+="}";
		}
		
		return ret;
	    
	}		
	@Override
	public Problem getFrameworkProblem() {
		return problem;
	}
	
	public DecisionNetwork removeGoals(DecisionNetwork  goals)
	{
		DecisionNetwork removed = new DecisionNetwork();
		for (ComponentDecision cd : goals.getNodes())
		{
			if (this.goals.contains(cd))
			{
				this.goals.remove(cd);
				removed.addNode(cd);
			}
			if (this.goals_must_add.contains(cd))
			{
				this.goals_must_add.remove(cd);
				if (!removed.getNodes().contains(cd))
					removed.addNode(cd);
			}
			if (this.goals_must_unify.contains(cd))
			{
				this.goals_must_unify.remove(cd);
				if (!removed.getNodes().contains(cd))
					removed.addNode(cd);
			}
		}
	
		for (Relation r : goals.getEdges())
		{
			if (this.goalRelation.contains(r))
			{
				this.goalRelation.remove(r);
				removed.addEdge(r);
			}
		}
		// Now check for relations that may not have the same set of goals
		List<Relation> r_to_remove = new ArrayList<Relation>(); 
		for (Relation r : this.goalRelation)
		{
			for (Assertion  a : r.getScope())
			{
				if (!this.goals.contains(a) && !this.goals_must_unify.contains(a) && !this.goals_must_add.contains(a) && !this.facts.contains(a))
				{
					r_to_remove.add(r);
					break;
				}
			}
		}
		this.goalRelation.removeAll(r_to_remove);
		removed.addEdges(r_to_remove);
		return removed;

	}
	public DecisionNetwork addGoals(DecisionNetwork  goals)
	{
		DecisionNetwork added = new DecisionNetwork();
		for (ComponentDecision cd : goals.getNodes())
		{
			if (!this.goals.contains(cd))
			{
				this.goals.add(cd);
				added.addNode(cd);
			}
			Object sskA = cd.getSolverSpecificKnowledge(DDLCompiler.class);
			if (sskA != null)
			{
				for (String st : (String[])sskA)
				{
					if (st.equals("!") && !this.goals_must_add.contains(cd))
						this.goals_must_add.add(cd);
					else if (st.equals("?") && !this.goals_must_unify.contains(cd))
						this.goals_must_unify.add(cd);
				}
			}
		}
	
		for (Relation r : goals.getEdges())
		{
			if (!this.goalRelation.contains(r))
			{
				this.goalRelation.add(r);
				added.addEdge(r);
			}
		}
		return added;
	}
	
	public void resetGoals()
	{
		this.goals.clear();
		this.goals.addAll(initial_goals);
		this.goals_must_add.clear();
		this.goals_must_add.addAll(initial_goals_must_add);
		this.goals_must_unify.clear();
		this.goals_must_unify.addAll(initial_goals_must_unify);
		this.goalRelation.clear();
		this.goalRelation.addAll(initial_goalRelation);
	}

	public boolean isConsistent(){
		return consistent;
	}
}
