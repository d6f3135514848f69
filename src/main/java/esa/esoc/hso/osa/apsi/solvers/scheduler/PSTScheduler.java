/*
 * Orders the activities that compete for a component's resources by adding precedence constraints,
 * using one of two procedures picked by the parameters given to solvingStep. SP_PCP works on
 * unit-capacity resources: it scans overlapping pairs of activities, posts any ordering that is
 * forced, otherwise posts the best-ranked ordering, and repeats until no pair is left open. ESTA
 * works from earliest start and end times: it finds peaks of inconsistent usage, splits them into
 * minimal conflict sets, ranks those sets by temporal slack, and posts one ordering per pass. Both
 * procedures post constraints only to a clone of the temporal network and keep each ordering as a
 * pair of decisions. At the end the pairs become BEFORE relations, which solvingStep hands back
 * together with the makespan. The fields record whether the last step succeeded and which
 * decisions caused the last failure.
 */
package esa.esoc.hso.osa.apsi.solvers.scheduler;

import esa.esoc.hso.osa.apsi.components.resource.reusable.Activity;
import esa.esoc.hso.osa.apsi.components.resource.reusable.ReusableResource;
import esa.esoc.hso.osa.apsi.solvers.SolverTypes;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicComponent;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.GlobalMaximumLB;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPDistance;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryType;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryTypeEnhanced;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.IBoundedTemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.SolverRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Multi-Capacity Scheduler
 */
public class PSTScheduler extends Solver {

	/**
	 * Set by the most recent solvingStep call and read back by solutionNode.
	 */
	private boolean isSolution = false;
	/**
	 * Decisions blamed for the last failure. SP_PCP replaces this list at its start and then
	 * appends the failing pair. ESTA replaces it only when a conflict set cannot be resolved, so
	 * other ESTA failures leave the previous contents in place.
	 */
	private List<ComponentDecision> unsolvableMCS = new ArrayList<ComponentDecision>();

	/**
	 * Returns the list the solver itself holds, not a copy.
	 */
	public List<ComponentDecision> getUnsolvableMCS() {
		return unsolvableMCS;
	}
	private void setUnsolvableMCS(ArrayList<ComponentDecision> unsolvableMCS) {
		this.unsolvableMCS = unsolvableMCS;
	}

	public PSTScheduler() {
		super();
		setName("Multi-Capacity Scheduler");
		this.type = SolverTypes.MULTI_CAPACITY_SCHEDULER;
	}

	public PSTScheduler(int id) {
		super(id);
		setName("Multi-Capacity Scheduler");
		this.type = SolverTypes.MULTI_CAPACITY_SCHEDULER;
	}

	public PSTScheduler(DomainManager dom) {
		super(dom);
	}
	
	public PSTScheduler(DomainManager dom, boolean v) {
		super(dom);
	}

	/**
	 * Runs one scheduling step. It returns a single SolverSolution when new relations were found.
	 * It returns null on failure, on the NONE procedure type, and on a success that needed no
	 * relations; in that last case it marks currentStatus as a solution instead.
	 */
	@Override
	public List<? extends SolverSolution> solvingStep(SolvingParameters parameters) {
		if (!(parameters instanceof PSTSchedulerSolvingParameters)) {
			throw new SolverRuntimeException("Wrong Parameters");
		}

		PSTSchedulerSolvingParameters pars = (PSTSchedulerSolvingParameters) parameters;
		// Cleared first so that a failed or NONE step makes solutionNode report false.
		isSolution = false;

		PSTSchedulerSolvingProcedureType type = pars.getType();
		Component component = pars.getComponent();
		// The horizon is read from the domain's own temporal module, so ESTA then sees its clone
		// already at this horizon.
		long horizon = ((STPTemporalModule) domain.getTemporalModule()).getH();

		SchedulingSolution schedule = null;
		if(type.equals(PSTSchedulerSolvingProcedureType.ESTA)){
			log.debug("Going to get an ESTA solution for " + component.getName() +" Horizon = " + horizon);

			log.info("ESTA with parameters: " + pars);

			schedule = getESTASolution(horizon, pars.getBeta(), component, pars.getSampling_method(), pars.getPeak_selection_mode());

			if(!schedule.isFailure()){
				isSolution = true;
				log.debug("ESTA procedure success for " + component.getName() + "!");

				// The same relation list is reported as both created and added, and it is also
				// wrapped as solver-specific knowledge.
				if(schedule.getRelations().size() > 0){
					SolverSolution ret = new SolverSolution("SchedulingStep", System.currentTimeMillis()); 
					ret.setRelationsCreated(schedule.getRelations());
					ret.setRelationsAdded(schedule.getRelations());

					ret.setMoveExplanation(new PSTSchedulerMoveExplanation(PSTSchedulerMoveExplanation.SCHEDULE, null, null, null, -1, -1, schedule.getRelations()));

					SchedulingSolution ss = new SchedulingSolution(false, schedule.getMK(), schedule.getRelations());
					ret.setSolverSpecificKnowledge(ss);
					ret.setSolution(true);

					return Arrays.asList(ret);
				}
				// Success with no new relations: existing solver-specific knowledge is kept and
				// only filled in when there is none.
				if (currentStatus.getSolverSpecificKnowledge() == null)
					currentStatus.setSolverSpecificKnowledge(new SchedulingSolution(false, schedule.getMK(), schedule.getRelations()));
				currentStatus.setSolution(true);
				return null;
			}
			else{
				// ESTA failure: unsolvableMCS may now hold the conflicting decisions.
				return null;
			}
		}
		else if(type.equals(PSTSchedulerSolvingProcedureType.SP_PCP)){

			log.debug("Going to get an SP_PCP solution for " + component.getName() +" Horizon = " + horizon);

			schedule = getSP_PCPSolution(horizon, pars.getAlpha(), pars.getBeta(), component);

			// getSP_PCPSolution returns null rather than a failed solution when it finds a
			// resource with capacity above one, so null is checked here as well.
			if(schedule != null && !schedule.isFailure()){
				isSolution = true;
				log.debug(" SP_PCP procedure success for " + component.getName() + "!");

				if(schedule.getRelations().size() > 0){
					SolverSolution ret = new SolverSolution("SchedulingStep", System.currentTimeMillis()); 
					ret.setRelationsCreated(schedule.getRelations());
					ret.setRelationsAdded(schedule.getRelations());

					ret.setMoveExplanation(new PSTSchedulerMoveExplanation(PSTSchedulerMoveExplanation.SCHEDULE, null, null, null, -1, -1, schedule.getRelations()));

					SchedulingSolution ss = new SchedulingSolution(false, schedule.getMK(), schedule.getRelations());
					ret.setSolverSpecificKnowledge(ss);
					ret.setSolution(true);

					return Arrays.asList(ret);
				}
				if (currentStatus.getSolverSpecificKnowledge() == null)
					currentStatus.setSolverSpecificKnowledge(new SchedulingSolution(false, schedule.getMK(), schedule.getRelations()));
				currentStatus.setSolution(true);
				return null;
			}
			else{
				return null;
			}
		}

		// CASO "NONE"
		return null;
	}
	
	/**
	 * Two activities can overlap on a resource only when, on some timeline of a1's reasoner, both
	 * have an amount above zero. Each element of that reasoner must be a Timeline.
	 */
	private boolean overlap(Activity a1,Activity a2) {
		 Iterator elSet = a1.getReasoner().getElements().iterator();
		 Timeline cr;
		 while(elSet.hasNext()){
	         cr = (Timeline) elSet.next();
	         if(a1.getAmount(cr)> 0 && a2.getAmount(cr) > 0) return true;
		 }
		
			return false;
	}
	
	
	/**
	 * Builds the precedence ordering for a component made of unit-capacity resources. Its temporal
	 * module is swapped for a clone while it runs, and the original is put back before every
	 * return that follows the swap. Each pass either posts one ordering and starts the scan again,
	 * or finds no open pair and ends. alfa and beta add randomness to which pair is picked and to
	 * its direction.
	 */
	public SchedulingSolution getSP_PCPSolution(long horizon, double alfa, double beta, Component comp) {
		log.debug("\n\n>>> SP_PCP starts with Horizon = " + horizon);
		setUnsolvableMCS(new ArrayList<ComponentDecision>());

		System.gc();

		Iterator<Element> resourceSet = comp.getElements().iterator();
		
		Timeline res;
		while (resourceSet.hasNext()) {
			res = (Timeline) resourceSet.next();
			// The casts require comp to be a ReusableResource whose elements are Timelines. A
			// capacity above one returns null before any state is changed.
			if (((ReusableResource) comp).getCapacity(res) > 1) {
				System.out.println("NON-BINARY RESOURCE DETECTED - Procedure aborted.");
				return null;
			}
		}	

		// Every assertion of the component is treated as an Activity and a ComponentDecision. N
		// pairs give N*(N-1)/2 candidate pairs on each pass.
		List<Assertion> cdV = comp.getAssertions();

		int N = cdV.size();
		int i, j;
		TPDistance tpdq;
		TemporalAssertion tdc;
		double varEval;

		Random generator = new Random();
		float S = 0;


		ArrayList<TemporalAssertion> retBest = new ArrayList<TemporalAssertion>();
		// Stays equal to the horizon unless the loop ends normally, in which case it becomes the
		// latest earliest time in the network.
		long mkBest = horizon;

		// Parallel lists: entry k of fromV must precede entry k of toV. In every branch the pair
		// is appended before the constraint is added, so after a failed add the last entries name
		// the failing pair.
		ArrayList<ComponentDecision> fromV = new ArrayList<ComponentDecision>();
		ArrayList<ComponentDecision> toV = new ArrayList<ComponentDecision>();

		// Both the component and its domain manager must point to the clone, because constraints
		// are added through the domain manager's module. auxTM keeps the original so it can be put
		// back.
		STPTemporalModule tmCopy = (STPTemporalModule) comp.getTemporalModule().clone();
		STPTemporalModule auxTM = (STPTemporalModule) comp.getTemporalModule();
		comp.setTemporalModule(tmCopy);
		comp.getDomainManager().setTemporalModule(tmCopy);

		boolean finished;

		SP_PCPData[] recordVInfo;
		SP_PCPData elem;
		ArrayList<SP_PCPData> recordV = new ArrayList<SP_PCPData>();
		// Keyed by object identity, so each record keeps the ratio S of its own pair even when two
		// records compare as equal.
		IdentityHashMap<SP_PCPData, Float> recordS = new IdentityHashMap<SP_PCPData, Float>();
		boolean solved = false;

		// One pass per iteration. finished marks that a forced ordering was posted during the
		// scan, which stops the scan and starts a new pass on the tightened network.
		do {
			finished = false;
			recordS.clear();

			// Only i<j pairs are tested, so each unordered pair is checked once per pass.
			for (i = 0; !finished && i < N; i++) {

				for (j = i + 1; !finished && j < N; j++) {					
					// e verifica quali di quelle successive possono overlappare
					if(overlap((Activity)cdV.get(i),(Activity)cdV.get(j))){
						
						TimeInterval Ti = (TimeInterval) ((ComponentDecision) cdV.get(i)).getTemporalElement();
						TimeInstant tis = Ti.getFrom();
						TimeInstant tie = Ti.getTo();
	
						TimeInterval Tj = (TimeInterval) ((ComponentDecision) cdV.get(j)).getTemporalElement();
						TimeInstant tjs = Tj.getFrom();
						TimeInstant tje = Tj.getTo();
	
						//disgiunzione in tempo
	
						//tie < tjs
						tpdq = (TPDistance) tmCopy.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);
						tpdq.setTi(tie);
						tpdq.setTj(tjs);
						tmCopy.askQuery(tpdq);
						// The maximum distance the clone allows from the end of i to the start of
						// j. The three queries below reuse the same query object for the other
						// point pairs.
						long dmaxDirect = tpdq.getMax();
	
						//tis < tje
						tpdq.setTi(tis);
						tpdq.setTj(tje);
						tmCopy.askQuery(tpdq);
						long dDominanceDirect = tpdq.getMax();
	
						//tje < tis
						tpdq.setTi(tje);
						tpdq.setTj(tis);
						tmCopy.askQuery(tpdq);
						long dmaxInverse = tpdq.getMax();
	
						//tjs < tie
						tpdq.setTi(tjs);
						tpdq.setTj(tie);
						tmCopy.askQuery(tpdq);
						long dDominanceInverse = tpdq.getMax();
	
						//disgiunzione in tempo -- if 1
						// If dmax(tie,tjs) < 0 and dmax(tje,tis) < 0 then stop with the solver unable to find
						// a feasible solution;
						if(dmaxDirect<0 && dmaxInverse<0 ){
							// Neither ordering fits the network. The original module is put back,
							// and the pair is reported before the failed result is returned.
							comp.setTemporalModule(auxTM);
							comp.getDomainManager().setTemporalModule(auxTM);
							log.debug("\tSP-PCP Failure.");
							
							
							unsolvableMCS.add((ComponentDecision) cdV.get(i));
							unsolvableMCS.add((ComponentDecision) cdV.get(j));
							
							return new SchedulingSolution(true, 0, null);
						}
	
						// disgiunzione in tempo -- if 2 ( se le possibilita' e' una sola, creo direttamente il vincolo )
						// Add the constraint te >= ts and monitor the result;
						// if dmax(tie,tjs) < 0 then
						if(dmaxDirect < 0 && dmaxInverse >=0) {
							// The forced constraint from j to i is posted only when the maximum
							// distance from i's start to j's end is above zero. Otherwise the pair
							// gets no record on this pass and the chained branches below are
							// skipped.
							if (dDominanceDirect > 0) {
								tdc = (TemporalAssertion) ((STPTemporalModule)comp.getTemporalModule()).createAssertion("BEFORE");
								((IBoundedTemporalConstraint)tdc).setFrom(((ComponentDecision) cdV.get(j)).getTemporalElement());
								((IBoundedTemporalConstraint)tdc).setTo(((ComponentDecision) cdV.get(i)).getTemporalElement());
								((IBoundedTemporalConstraint)tdc).setLowerBound(0);
								((IBoundedTemporalConstraint)tdc).setUpperBound(Long.MAX_VALUE - 1);
	
								fromV.add(((ComponentDecision) cdV.get(j)));
								toV.add(((ComponentDecision) cdV.get(i)));
								
	
								// After a successful add, recordV is cleared because the
								// evaluations collected so far came from the network before this
								// constraint.
								if ((comp.getDomainManager().getTemporalModule()).add(tdc)) {
									log.debug(">>>>>>>>>>>>>>>>>>>>>>>> Constraint imposed");
									retBest.add(tdc);
	
									recordV.clear();
	
									finished = true;
								}
								else {
									
									comp.setTemporalModule(auxTM);
									comp.getDomainManager().setTemporalModule(auxTM);
									log.debug("\tSP-PCP Fails: cannot impose constraint.");
									
									
									unsolvableMCS.add((ComponentDecision) cdV.get(i));
									unsolvableMCS.add((ComponentDecision) cdV.get(j));
									
									return new SchedulingSolution(true, 0, null);
								}
							}
						}

						//disgiunzione in tempo -- if 3
						//Add the constraint ts >= te and monitor the result;
						else if(dmaxInverse<0 && dmaxDirect >= 0) {                                                                    
							// The mirror case: the constraint from i to j is posted when the
							// maximum distance from j's start to i's end is above zero.
							if (dDominanceInverse > 0) {
								tdc = (TemporalAssertion) ((STPTemporalModule)comp.getTemporalModule()).createAssertion("BEFORE");
								((IBoundedTemporalConstraint)tdc).setFrom(((ComponentDecision) cdV.get(i)).getTemporalElement());
								((IBoundedTemporalConstraint)tdc).setTo(((ComponentDecision) cdV.get(j)).getTemporalElement());
								((IBoundedTemporalConstraint)tdc).setLowerBound(0);
								((IBoundedTemporalConstraint)tdc).setUpperBound(Long.MAX_VALUE - 1);
	
								fromV.add(((ComponentDecision) cdV.get(i)));
								toV.add(((ComponentDecision) cdV.get(j)));
	
								
								if ((comp.getDomainManager().getTemporalModule()).add(tdc)) {
									log.debug("\n>>>>>>>>>>>>>>>>>>>>>>>> Constraint imposed");
									retBest.add(tdc);
	
									recordV.clear();
									
									finished = true;
								}
								else {
									
									comp.setTemporalModule(auxTM);
									comp.getDomainManager().setTemporalModule(auxTM);
									log.debug("\tSP-PCP Fails: cannot impose constraint.");
									
									
									unsolvableMCS.add((ComponentDecision) cdV.get(i));
									unsolvableMCS.add((ComponentDecision) cdV.get(j));									
									
									return new SchedulingSolution(true, 0, null);
								}
							}
						}

						//disgiunzione in tempo -- if 4 ( se le possibilita' sono ambedue contemporaneamente, valuto di quale imporre delle due )
						else if(dmaxDirect>=0 || dmaxInverse>=0 ){
	
							// Compute the ordering heuristic vEval for Ai and Aj and keep record of the pair
	
							S =  (float) Math.min(dmaxDirect,dmaxInverse) / (float) Math.max(dmaxDirect,dmaxInverse); 

							// Reached only when both maximum distances are at least zero. S is the
							// smaller divided by the larger, and each distance is divided by
							// sqrt(S). Example: with 10 and 40, S is 0.25, bd_ij is 20, bd_ji is
							// 80 and varEval is 20.
							double bd_ij = dmaxDirect / Math.sqrt(S); 
							double bd_ji = dmaxInverse / Math.sqrt(S);
							varEval = Math.min(bd_ij,bd_ji);
	
							// The record keeps the two biased distances so the direction can be
							// chosen later without querying again.
							elem = new SP_PCPData(varEval, (ComponentDecision)cdV.get(i), (ComponentDecision)cdV.get(j), bd_ij, bd_ji);
	
							recordV.add(elem);
							recordS.put(elem, S);
						}
					}
				}
			}

			// Reached only when the scan posted nothing, since posting clears recordV. One
			// ordering is then picked from the recorded pairs.
			if (recordV.size() > 0) {

				recordVInfo = new SP_PCPData[recordV.size()];
				recordV.toArray(recordVInfo);

				// The first entry after sorting is the reference for the beta window below.
				Arrays.sort(recordVInfo);

				tdc = (TemporalAssertion) ((STPTemporalModule)comp.getTemporalModule()).createAssertion("BEFORE");

				int chosen=0;
				if (beta > 0) {
					int j1;
					// Example: a first vEval of 20 with beta 0.5 gives a limit of 30. With entries
					// 20, 25, 31 the loop stops at j1 = 2, so index 0 or 1 is picked at random.
					double valLimit = (1 + beta) * recordVInfo[0].vEval;
					for (j1 = 0; j1 < recordVInfo.length && recordVInfo[j1].vEval <= valLimit; j1++) { }
					chosen = (j1 != 0 ? generator.nextInt(j1) : 0);
					log.debug("Chosen index = " + chosen + " on j = " + j1);
				}

				// With alfa set, i goes before j when alfa plus a uniform draw in [0,1) is at
				// least the pair's S. Example: alfa 0.1 and S 0.25 choose i first whenever the
				// draw is at least 0.15.
				if (alfa > 0) { 
					if ((alfa + Math.random()) >= recordS.get(recordVInfo[chosen])) {
						((IBoundedTemporalConstraint)tdc).setFrom(((ComponentDecision) recordVInfo[chosen].act1).getTemporalElement());
						((IBoundedTemporalConstraint)tdc).setTo(((ComponentDecision) recordVInfo[chosen].act2).getTemporalElement());

						fromV.add(recordVInfo[chosen].act1);
						toV.add(recordVInfo[chosen].act2);

						log.debug("Chosen ordering: Ai -> Aj");
					}
					else {
						((IBoundedTemporalConstraint)tdc).setFrom(((ComponentDecision) recordVInfo[chosen].act2).getTemporalElement());
						((IBoundedTemporalConstraint)tdc).setTo(((ComponentDecision) recordVInfo[chosen].act1).getTemporalElement());
						fromV.add(recordVInfo[chosen].act2);
						toV.add(recordVInfo[chosen].act1);
						log.debug("Chosen ordering: Aj -> Ai");
					}
				}
				else {
	
					// Without alfa, the ordering with the larger biased distance is chosen, i
					// before j only when bd_ij is strictly larger.
					if (recordVInfo[chosen].bd_ij > recordVInfo[chosen].bd_ji) {

						((IBoundedTemporalConstraint)tdc).setFrom(((ComponentDecision) recordVInfo[chosen].act1).getTemporalElement());
						((IBoundedTemporalConstraint)tdc).setTo(((ComponentDecision) recordVInfo[chosen].act2).getTemporalElement());

						fromV.add(recordVInfo[chosen].act1);
						toV.add(recordVInfo[chosen].act2);
					}
					else {
						((IBoundedTemporalConstraint)tdc).setFrom(((ComponentDecision) recordVInfo[chosen].act2).getTemporalElement());
						((IBoundedTemporalConstraint)tdc).setTo(((ComponentDecision) recordVInfo[chosen].act1).getTemporalElement());

						fromV.add(recordVInfo[chosen].act2);
						toV.add(recordVInfo[chosen].act1);
					}
				}

				((IBoundedTemporalConstraint)tdc).setLowerBound(0);
				((IBoundedTemporalConstraint)tdc).setUpperBound(java.lang.Long.MAX_VALUE - 1);

					
				if (!(comp.getDomainManager().getTemporalModule()).add(tdc)) {					
					comp.setTemporalModule(auxTM);
					comp.getDomainManager().setTemporalModule(auxTM);
					log.debug("\tSP-PCP Fails: cannot impose constraint.");
					
					
					// The pair appended just before this add is the one that could not be imposed.
					unsolvableMCS.add(fromV.get(fromV.size() - 1));
					unsolvableMCS.add(toV.get(toV.size() - 1));
					
					return new SchedulingSolution(true, 0, null);
				}

				log.debug("\n>>>>>>>>>>>>>>>>>>>>>>>> Constraint imposed");


				retBest.add(tdc);

				recordV.clear();
			}
			else {
				// No pair was recorded and nothing was posted, so every overlapping pair is
				// ordered. The makespan is read from the clone before the original module returns.
				if (!finished) {
					solved=true;
					ElementQuery q = comp.getTemporalModule().createElementQuery(TemporalElementQueryType.MAXIMUM_LB);
					tmCopy.askQuery((GlobalMaximumLB) q);
					mkBest = ((GlobalMaximumLB) q).getMaximumLb();
				}
			}
		} while (!solved);

		//Resume backup copies of the two structures  
		
		comp.setTemporalModule(auxTM);
		// Constraints posted to the clone are dropped here. Only the fromV and toV pairs carry the
		// result on.
		comp.getDomainManager().setTemporalModule(auxTM);

		ArrayList<Relation> ret = new ArrayList<Relation>();

			
		// Each stored pair becomes a BEFORE meta-assertion of the domain with distance bounds 0 to
		// Long.MAX_VALUE - 1, with this solver as its generator.
		for (i = 0; i < fromV.size(); i++) {
			TemporalRelation tc = (TemporalRelation)domain.createMetaAssertion("BEFORE");
			((IBoundedTemporalRelation)tc).setFrom(fromV.get(i));
			((IBoundedTemporalRelation)tc).setTo(toV.get(i));
			((IBoundedTemporalRelation)tc).setLowerBound(0);
			((IBoundedTemporalRelation)tc).setUpperBound(java.lang.Long.MAX_VALUE - 1);
			tc.setGenerator(this);

			ret.add(tc);
		}

		SchedulingSolution sol = new SchedulingSolution(false, mkBest, ret);

		if (log.isDebugEnabled()) {
			if(solved) {
				log.debug("\t\t SP_PCP succeeds.");
				log.debug("\t\tmakespan: " + mkBest);
				log.debug("\t\trelations: " + ret);
			}
			else  log.debug("\t\t SP_PCP does not succeed.");
		}

		return sol;
	}

	/**
	 * Resolves resource conflicts of comp by repeated passes. Each pass gathers the peaks from
	 * every BasicTimeline of the component, ranks their minimal conflict sets, and posts one
	 * ordering to a clone of the domain's network. The loop ends when a pass finds no peaks. It
	 * fails when the horizon is below the current makespan, when the horizon cannot be changed,
	 * when a conflict set cannot be resolved, or when the chosen constraint is rejected.
	 */
	public SchedulingSolution getESTASolution(long horizon, double beta, Component comp, int sampleMethod, int peakSelectMode) {		

		log.debug("\n\n>>> ESTA starts with Horizon = " + horizon);

		Random generator = new Random();
		ArrayList<Relation> ret = new ArrayList<Relation>();

		STPTemporalModule tm = (STPTemporalModule) domain.getTemporalModule();
		GlobalMaximumLB mlb = (GlobalMaximumLB) tm.createElementQuery(TemporalElementQueryType.MAXIMUM_LB);
		tm.askQuery(mlb);

		// The latest earliest time in the unmodified network. No ordering can make it smaller, so
		// a shorter horizon fails at once.
		long makespan_0 = mlb.getMaximumLb();
		long makespan = makespan_0;

		if (horizon < makespan_0) {

			log.debug(" getESTASolution: The horizon is too short!!! (makespan_0 = " + tm.formatTimeStamp(makespan_0)
					+ ", horizon = " + tm.formatTimeStamp(horizon) + ")");

			return new SchedulingSolution(true, 0, null);
		}

		// Only the clone is modified below. The domain's module keeps its state whatever the
		// outcome.
		STPTemporalModule tmCopy = (STPTemporalModule) domain.getTemporalModule().clone();


		log.info("Solving ..");

		if (tmCopy.getH() != horizon) {
			if (!tmCopy.changeHorizon(horizon)) {
				log.debug(" getESTASolution(long Horizon, double beta): method changeHorizon(Horizon) FAILED");

				return new SchedulingSolution(true, 0, null);
			}
		}

		ArrayList<ComponentDecision> fromV = new ArrayList<ComponentDecision>();
		ArrayList<ComponentDecision> toV = new ArrayList<ComponentDecision>();


		// Only BasicTimeline elements of comp take part. Other elements are ignored.
		List<Element> els = comp.getElements();
		ArrayList<BasicTimeline> tls = new ArrayList<BasicTimeline>();

		for(int i=0;i<els.size();i++)
			if(els.get(i) instanceof BasicTimeline)
				tls.add((BasicTimeline) els.get(i));


		int peaksSize;
		// Every pass rebuilds the peaks from the clone, which by then includes the constraints of
		// the earlier passes.
		do{ 
			ArrayList<ArrayList<ComponentDecision>> peaks = new ArrayList<ArrayList<ComponentDecision>>();
			ArrayList<BasicTimeline> timelines = new ArrayList <BasicTimeline>();
			for(int i=0; i<tls.size();i++) {			
				List<Assertion> assertionsInScope = ((Component) tls.get(i).getReasoner()).getAssertionsWithScope(tls.get(i));

				if (assertionsInScope != null) {
					// peaks and timelines are parallel lists: peak k was found on timeline k,
					// which getOrderedMCSs needs for its consistency checks.
					ArrayList<ArrayList<ComponentDecision>> tl_peaks = getPeaks(tls.get(i), tmCopy, assertionsInScope);
					for(int j=0;j<tl_peaks.size();j++){
						peaks.add(tl_peaks.get(j));
						timelines.add(tls.get(i));
					}
				}
			}

			peaksSize = peaks.size();

			if (peaksSize > 0) {

				// In MAX_PEAK mode only the largest peak is kept. The strict comparison keeps the
				// first of several equally large peaks.
				if(peakSelectMode == PSTSchedulerSolvingParameters.MAX_PEAK){ // ALLORA L'UTENTE HA CHIESTO DI GENERARE SOLO IL PICCO MAX.
					int maxpeakSize = 0;
					ArrayList<ComponentDecision> maxpeak = null;
					BasicTimeline maxpeakTimeline = null;
					log.debug("GOT PEAK of SIZE " + maxpeakSize + ": " + maxpeak);

					for(int k=0;k<peaksSize;k++){							
						if (peaks.get(k).size() > maxpeakSize){
							maxpeakSize = peaks.get(k).size();
							maxpeak = peaks.get(k);
							maxpeakTimeline = timelines.get(k);

							log.debug("Setting peak timeline to " + timelines.get(k));
						}
					}

					// I reset the peaks vector and I add to the peak only the largest one
					peaks.clear();
					peaks.add(maxpeak);
					timelines.clear();
					timelines.add(maxpeakTimeline);
					peaksSize = 1;
				}

				mcsInfoData mid = null;

				ArrayList<ComponentDecision> cdInUnsolvableMCS = null;
				int ind=0;
				boolean unsolvable = false;
				// Ranks the conflict sets of each peak and merges them into one sorted result. It
				// stops at the first peak that contains a conflict set no ordering can resolve.
				while (ind < peaksSize && !unsolvable) {
					// Sorted mcs
					mcsInfoData midPartial = getOrderedMCSs(peaks.get(ind), sampleMethod, comp, tmCopy, timelines.get(ind));
					if(!midPartial.getStatus()) {
						unsolvable = true;
						log.debug("Unsolvable mcs .. ");
						cdInUnsolvableMCS = midPartial.getMCS();

						Iterator<ComponentDecision> it = cdInUnsolvableMCS.iterator();

						while (it.hasNext()) {
							ComponentDecision test = (ComponentDecision) it.next();

							log.debug(test.getLabel() +"\t" +test.getType());

						}

						// Skips the index increment. The loop still ends because unsolvable is now
						// true.
						continue; // stoppo il ciclo!
					}
					else if (mid == null)
						mid = midPartial;
					else
						mid = mid.appendSorted(midPartial, false);

					ind++;
				}

				MCSData[] mcsinfo = null;
				if(unsolvable) {
					// ALLORA L'ESA FALLISCE
					
					setUnsolvableMCS(cdInUnsolvableMCS);
					
					log.debug("\tESTA Fails: unresolvable MCS.");
					return new SchedulingSolution(true, 0, null);
				}
				else {
					// All conflict sets were resolvable, so mid holds their merged ranking.
					mcsinfo = mid.getRet();

					// definizione nuovo vincolo temporale
					TemporalAssertion tdc = (TemporalAssertion) ((STPTemporalModule) comp.getTemporalModule()).createAssertion("BEFORE");

					int index = 0;

					// With beta set, the pick is random among the leading entries whose mcsK is
					// above (1 - beta) times the first entry's mcsK. Without beta, the first entry
					// is used.
					if (beta > 0) {
						int j;

						// Example: beta 0.2 and a first mcsK of 0.5 give a limit of 0.4. With
						// values 0.5, 0.45, 0.3 the loop stops at j = 2, so index 0 or 1 is
						// picked.
						double kLimit = (1 - beta) * mcsinfo[0].mcsK;

						for (j = 0; j < mcsinfo.length && mcsinfo[j].mcsK > kLimit; j++) { }
						index = (j != 0 ? generator.nextInt(j) : 0);

					}

					try{

						((IBoundedTemporalConstraint)tdc).setFrom((TimeInterval)(mcsinfo[index].mcsActFrom).getTemporalElement());
					}
					catch(NullPointerException ex){
						ex.printStackTrace();
						System.exit(0);

						log.debug("mcsinfo-length = "+ mcsinfo.length);
					}						
					((IBoundedTemporalConstraint)tdc).setTo((TimeInterval) mcsinfo[index].mcsActTo.getTemporalElement());
					((IBoundedTemporalConstraint)tdc).setLowerBound(0);
					((IBoundedTemporalConstraint)tdc).setUpperBound(java.lang.Long.MAX_VALUE - 1);


					// The constraint goes into the clone only. The pair is stored for the result
					// only after the clone accepts it.
					if (!tmCopy.add(tdc)) {

						log.debug("\tESTA Fails: cannot impose constraint.");
						return new SchedulingSolution(true, 0, null);
					}
					fromV.add(mcsinfo[index].mcsActFrom);
					toV.add(mcsinfo[index].mcsActTo);


				} 
			}

			// The makespan is read again at the end of every pass. The last pass finds no peaks,
			// so the returned value belongs to the final network.
			GlobalMaximumLB mlb2 = (GlobalMaximumLB) tmCopy.createElementQuery(TemporalElementQueryType.MAXIMUM_LB);
			tmCopy.askQuery(mlb2);

			makespan = mlb2.getMaximumLb();
		} while ((peaksSize > 0));

		for (int i = 0; i < fromV.size(); i++) {
			TemporalRelation tc = (TemporalRelation)domain.createMetaAssertion("BEFORE");

			((IBoundedTemporalRelation)tc).setFrom(fromV.get(i));
			((IBoundedTemporalRelation)tc).setTo(toV.get(i));
			((IBoundedTemporalRelation)tc).setLowerBound(0);
			((IBoundedTemporalRelation)tc).setUpperBound(java.lang.Long.MAX_VALUE - 1);

			tc.setGenerator(this);

			ret.add(tc);
		}

		SchedulingSolution sol = new SchedulingSolution(false, makespan, ret);

		log.debug("ESTA Succeeds !");
		return sol;
	}

	
	/**
	 * Logs, for each node of the decision network, the bounds of its start time, its end time and
	 * its duration. The queries go to the reasoner that owns the start time point.
	 */
	public void printSolution() {

		DecisionNetwork dn = domain.getDecisionNetwork();
		List<ComponentDecision> cdV = dn.getNodes();

		for(int i=0;i<cdV.size();i++) {

			TimeInstant tStart = ((TimeInterval) ((TimeInterval) (cdV.get(i)).getTemporalElement())).getFrom();
			TimeInstant tStop = ((TimeInterval) ((TimeInterval) (cdV.get(i)).getTemporalElement())).getTo();
			STPTemporalModule tmS = (STPTemporalModule) tStart.getReasoner();


			TemporalQuery tbbS = (TemporalQuery) tmS.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
			TemporalQuery tbbE = (TemporalQuery) tmS.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);

			TemporalQuery tpdq = (TemporalQuery) tmS.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);

			((IBoundedTemporalQuery)tbbS).setTemporalElement(tStart);
			tmS.askQuery(tbbS);
			((IBoundedTemporalQuery)tbbE).setTemporalElement(tStop);
			tmS.askQuery(tbbE);

			((IBoundedTemporalQuery)tpdq).setFrom(tStart);
			((IBoundedTemporalQuery)tpdq).setTo(tStop);
			tmS.askQuery(tpdq);


			long startTimeLb = ((IBoundedTemporalQuery)tbbS).getLowerBound(); 
			long stopTimeLb = ((IBoundedTemporalQuery)tbbE).getLowerBound(); 

			long startTimeUb = ((IBoundedTemporalQuery)tbbS).getUpperBound(); 
			long stopTimeUb = ((IBoundedTemporalQuery)tbbE).getUpperBound(); 

			long dmin = ((IBoundedTemporalQuery)tpdq).getLowerBound();
			long dmax = ((IBoundedTemporalQuery)tpdq).getUpperBound(); 

			// Each activity is labelled with its id plus one.
			log.info("A_" + (cdV.get(i).getId()+1) + "\tST = [" + startTimeLb + ", " +startTimeUb + "]\tET = [" + stopTimeLb + ", " +stopTimeUb + "]\tDUR = [" + dmin + ", " +dmax + "]");

		}

	}

	/**
	 * Finds groups of decisions on one timeline whose combined usage is inconsistent when every
	 * decision is placed at its earliest start and earliest end. Decisions are swept in order of
	 * earliest start. A group is recorded when the current set is inconsistent just as its first
	 * member ends. Example: if any two decisions overlapping on the timeline are inconsistent, A
	 * [0,5), B [2,7) and C [6,9) give the peaks {A,B} and {B,C}.
	 */
	private ArrayList<ArrayList<ComponentDecision>> getPeaks(BasicTimeline timeline, STPTemporalModule stm, List<Assertion> assertions) {
		ArrayList<ArrayList<ComponentDecision>> ret = new ArrayList<ArrayList<ComponentDecision>>();
		List<Assertion> cdArray;
		// With null, the decisions whose scope is this timeline are fetched from its reasoner.
		if(assertions != null) cdArray = assertions;
		else cdArray = ((Component)timeline.getReasoner()).getAssertionsWithScope(timeline);

		TemporalModule temporalReasoner = stm;

		// Start groups decisions that share an earliest start time, keeping their input order.
		// StartLB and StopLB store each decision's earliest start and earliest end.
		HashMap<Long,ArrayList<ComponentDecision>> Start = new HashMap<Long,ArrayList<ComponentDecision>>();
		HashMap<ComponentDecision,Long> StartLB = new HashMap<ComponentDecision,Long>();
		HashMap<ComponentDecision,Long> StopLB = new HashMap<ComponentDecision,Long>();


		for(int i=0;i<cdArray.size();i++) {
			ComponentDecision ai = (ComponentDecision)cdArray.get(i);

			TemporalQuery tbb = (TemporalQuery) temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);

			((IBoundedTemporalQuery)tbb).setTemporalElement ((TimeInstant) temporalReasoner.getElement(((TimeInterval)ai.getTemporalElement()).getFrom().getId()));

			temporalReasoner.askQuery(tbb);
			// Time points are looked up by id in stm, so the bounds come from the network passed
			// in, which may be a clone.
			long start = ((IBoundedTemporalQuery)tbb).getLowerBound();

			TemporalQuery tbb2 = (TemporalQuery) temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);

			((IBoundedTemporalQuery)tbb2).setTemporalElement ((TimeInstant) temporalReasoner.getElement(((TimeInterval)ai.getTemporalElement()).getTo().getId()));

			temporalReasoner.askQuery(tbb2);
			long stop = ((IBoundedTemporalQuery)tbb2).getLowerBound();

			// devo estrapolare i start time..e ordinarli in ordine crescente....

			if(Start.containsKey(new Long(start))){
				//siccome e' oridinato in ordine crescente.. il nuovo nodo va messo in coda
				Start.get(new Long(start)).add(ai);

				StopLB.put(ai, new Long(stop));
				StartLB.put(ai,new Long(start));
			}
			else {
				ArrayList<ComponentDecision> v = new ArrayList<ComponentDecision>();
				v.add(ai);
				Start.put(new Long(start),v);

				StopLB.put(ai, new Long(stop));
				StartLB.put(ai,new Long(start));
			}
		}

		//ordino per starttime una volta per tutte			
		Object[] startTimes = Start.keySet().toArray();
		// The start times are sorted once, ascending, and flattened so decisions are handled by
		// earliest start and in input order within a tie.
		Arrays.sort(startTimes);

		ArrayList<ComponentDecision> orderedActs = new ArrayList<ComponentDecision>();

		for(int i=0;i<startTimes.length;i++){

			ArrayList<ComponentDecision> decs = Start.get(startTimes[i]);
			for(int j=0;j<decs.size();j++) { 
				orderedActs.add(decs.get(j));
			}

		}	

		//identificazione dei picchi
		ArrayList<ComponentDecision> peak = new ArrayList<ComponentDecision>();
		ArrayList<ComponentDecision> temp = new ArrayList<ComponentDecision>();

		ArrayList<ComponentDecision> usage = new ArrayList<ComponentDecision>();


		// i stays 0 because the handled decision is removed at the end of each step. The loop runs
		// until every decision has joined the peak.
		for (int i = 0; orderedActs.size() != 0;) {

			long startTime =  StartLB.get(orderedActs.get(i)).longValue();
			boolean newPeak = false;

			// Any peak member whose earliest end is at or before the new start is removed. The
			// check that decides whether to record a peak runs before the first such removal.
			for(int j=0;j<peak.size();j++){
				//cerco nel peak gli elementi con StopLB <= di quello che volgio inserire 
				long endTime = StopLB.get(peak.get(j)).longValue();

				if(endTime <= startTime){

					// usage is the set of peak members as of the last change. An inconsistent set
					// at this moment is the largest set that was active together before any member
					// ended.
					boolean isNonConsistent = ((BasicComponent)timeline.getReasoner()).areCumulativeEffectsInconsistent(usage,timeline);

					if(isNonConsistent && !newPeak) {
						//inizio il task della copia ovvero quella di prendere le activity che in quel momento divengono non schedulabili

						newPeak = true;

						for(int k=0;k<peak.size(); k++)
							temp.add(peak.get(k));

						// The newPeak flag makes sure one sweep step records the current set only
						// once, even when several members end together.
						ret.add(temp);
					}

					// The step back keeps j on the element that moved into the removed slot.
					peak.remove(j);
					//crea vettore sottoselezione di activity
					usage = new ArrayList<ComponentDecision>();
					for(int q=0; q<peak.size();q++){
						usage.add(peak.get(q));
					}

					j--;
				}					
			}

			// A recorded temp list is replaced so that later copies do not add to a peak already
			// in ret.
			if(newPeak) temp = new ArrayList<ComponentDecision>();

			peak.add(orderedActs.get(i));
			usage =  new ArrayList<ComponentDecision>();

			for(int q=0; q<peak.size();q++)
				usage.add(peak.get(q));			

			orderedActs.remove(i);

		}

		
		// The set still active after the last start is checked the same way, since no later start
		// will close it.
		boolean isNonConsistent = ((BasicComponent)timeline.getReasoner()).areCumulativeEffectsInconsistent(usage,timeline);
		if( isNonConsistent ) {
			for(int k=0;k<peak.size(); k++) {
				temp.add(peak.get(k));
			}
			ret.add(temp);

		}

		return ret;
	}

	/**
	 * Splits one peak into conflict sets with the chosen sampling method and scores each set. The
	 * score uses pc, the share of the feasible distance range between two decisions that is
	 * negative. The pair with the lowest pc and its direction become the set's proposed ordering.
	 * samplingMethod must be LINEAR_SAMPLING or FULL_SAMPLING. On success the sorted scores are
	 * returned. If every pair of some set is infeasible in both directions, that set's decisions
	 * are returned, mapped to decision-network nodes, with status false.
	 */
	private mcsInfoData getOrderedMCSs(ArrayList<ComponentDecision> peak, int samplingMethod, Component comp, STPTemporalModule stm, BasicTimeline timeline){

		ArrayList<ArrayList<ArrayList<ComponentDecision>>> mcs = null;

		if (peak != null) {
			ArrayList<ArrayList<ComponentDecision>> _peaks = new ArrayList<ArrayList<ComponentDecision>>();
			_peaks.add(peak);

			switch (samplingMethod) {
			case PSTSchedulerSolvingParameters.LINEAR_SAMPLING:
				mcs = linearMCSs(_peaks, comp, stm, timeline);
				break;
			case PSTSchedulerSolvingParameters.FULL_SAMPLING:
				mcs = sampleMCSs(_peaks, comp, stm, timeline);
				break;
			}
		}
		else {
			switch (samplingMethod) {
			case PSTSchedulerSolvingParameters.LINEAR_SAMPLING: mcs = linearMCSs(null, comp, stm, timeline); break;
			case PSTSchedulerSolvingParameters.FULL_SAMPLING: mcs = sampleMCSs(null, comp, stm, timeline); break;
			}
		}

		ArrayList<ArrayList<ComponentDecision>> mcslist = new ArrayList<ArrayList<ComponentDecision>>(); 
		// The per-peak lists are flattened, so each conflict set is scored on its own.
		for(int i=0;i<mcs.size();i++) {
			for(int j=0;j<mcs.get(i).size();j++) { 
				mcslist.add(mcs.get(i).get(j));
			}
		}

		MCSData[] mcsinfo = new MCSData[mcslist.size()];
		int index=0;
		float pc;
		float pcmin, kReciprocal;
		ComponentDecision actFrom, actTo;

		boolean unresolvableMCSExists = false;

		while(!unresolvableMCSExists && index<mcslist.size()) {
			// Starts above any pc, which lies in [0,1], so the first feasible direction always
			// becomes the proposed ordering.
			pcmin = 2;
			kReciprocal = 0;
			actFrom = null; 
			actTo = null;

			ArrayList<ComponentDecision> currentMcs = mcslist.get(index);				
			ComponentDecision cd1,cd2;
			ArrayList<Float> pcArrayList = new ArrayList<Float>();


			int mcsSize = currentMcs.size();

			// The number of pairs in the set. A set of one decision has a limit of 0 and so always
			// counts as unresolvable.
			int unresMCS_limit = (mcsSize)*(mcsSize-1)/2;
			int unresMCS_count = 0;

			for(int g=0;g<mcsSize;g++) {	

				cd1=currentMcs.get(g); 

				TimeInterval tig = (TimeInterval) cd1.getTemporalElement();
				TimeInstant tgs = (TimeInstant) stm.getElement(tig.getFrom().getId());
				TimeInstant tge = (TimeInstant) stm.getElement(tig.getTo().getId());

				for (int h = g+1; h < mcsSize; h++) {					

					boolean halfUnresolvable = false;

					cd2=currentMcs.get(h);

					TimeInterval tih = (TimeInterval) cd2.getTemporalElement();
					TimeInstant ths = (TimeInstant) stm.getElement(tih.getFrom().getId());
					TimeInstant the = (TimeInstant) stm.getElement(tih.getTo().getId());

					TPDistance tpdq = (TPDistance) stm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);

					// Distance from the end of g to the start of h, which is the room for g to
					// come first.
					tpdq.setTi(tge);
					tpdq.setTj(ths);
					stm.askQuery(tpdq);

					long dmin = tpdq.getMin();
					long dmax = tpdq.getMax();

					if (dmin > dmax) { 
						log.error(" dmin > dmax -- not possible");
						System.exit(0);
					} 
					else {
						// A negative maximum means g cannot come before h. The set counts as
						// unresolvable for this pair only if the reverse direction fails too.
						if(dmax<0){
							halfUnresolvable = true; // si tratta di un caso in cui o noi abbiamo conflitto, oppure siamo nel caso in cui solo il caso inverso risulta risolvibile
						}			
						else{								
							// pc is the negative share of the range [dmin, dmax]. Example: dmin
							// -10 and dmax 30 give 10/40 = 0.25. A range that is entirely
							// non-negative gives 0.
							if (dmin < dmax) 
								pc = (float) (Math.min(dmax,0) - Math.min(dmin,0)) / (dmax - dmin); 
							else pc = 0;

							pcArrayList.add(pc);

							if (pc < pcmin) { 
								pcmin = pc;
								actFrom = currentMcs.get(g);
								actTo = currentMcs.get(h);

							}									
						}
					}							
					// The reverse direction: from the end of h to the start of g, which proposes h
					// before g.
					tpdq.setTi(the);
					tpdq.setTj(tgs);
					stm.askQuery(tpdq);

					dmin = tpdq.getMin();
					dmax = tpdq.getMax();

					if (dmin > dmax) {
						log.error("Inverse pair - dmin > dmax: IMPOSSIBLE");
						System.exit(0);
					}
					else { 

						if(dmax<0 ) {
							if(halfUnresolvable) unresMCS_count++; // ho due vincoli unresolvable in entrambi i casi								
						}
						else{
							if (dmin < dmax) 
								pc = (float) (Math.min(dmax,0) - Math.min(dmin,0)) / (dmax - dmin);

							else pc = 0;

							pcArrayList.add(pc);
							if (pc < pcmin) { 
								pcmin = pc;
								actFrom = currentMcs.get(h);
								actTo = currentMcs.get(g);
							}								
						}

					}

				}
			}

			// The set is unresolvable only when every one of its pairs failed in both directions.
			if(unresMCS_count == unresMCS_limit) unresolvableMCSExists = true;

			if(!unresolvableMCSExists) {
				for(int g=0;g<pcArrayList.size();g++){
					// mcsK is the reciprocal of the sum of 1/(1 + pc - pcmin). Example: pc values
					// 0.25, 0.5 and 0.75 give 1 + 0.8 + 0.667 = 2.467, so mcsK is about 0.405.
					kReciprocal+=  (1.00f / (1.00f + pcArrayList.get(g) - pcmin));	
				}

				mcsinfo[index] = new MCSData(pcmin, actFrom, actTo, kReciprocal == 0 ? 1 : 1/kReciprocal);

				index++;
			}
		}

		mcsInfoData result=null;

		if(!unresolvableMCSExists) { /*ALORA SICURAMENTE ABBIAMO SODDISFATTO TUTTI I SET MCS*/

			// Only reached when every entry was filled, because index advances once per resolvable
			// set.
			Arrays.sort(mcsinfo);

			result = new mcsInfoData(mcsinfo.length);
			result.setRet(mcsinfo);	
			result.setStatus(true);
		}
		else {
			// index still points at the unresolvable set, since the loop ended without advancing
			// it.
			ArrayList<ComponentDecision> mcsAux = mcslist.get(index);
			ArrayList<ComponentDecision> unresolvableMCS = new ArrayList<ComponentDecision>();

			// mi porto la network
			DecisionNetwork dn = domain.getDecisionNetwork();

			// prendo da la lista totale delle cd schedulate
			List<ComponentDecision> cdV = dn.getNodes();

			for(int k=0;k<mcsAux.size();k++) {

				ComponentDecision cdPartial = mcsAux.get(k);

				boolean found = false;
				int indice = 0;
				while (!found && indice < cdV.size()) {
					ComponentDecision cdGlobal = cdV.get(indice);

					// Decisions are matched to network nodes by the id of their temporal element.
					// A decision with no matching node is left out.
					if (cdPartial.getTemporalElement().getId() == cdGlobal.getTemporalElement().getId()) {
						unresolvableMCS.add(cdGlobal);
						found = true;
					}
					else
						indice++;
				}
			}

			result = new mcsInfoData(0);

			result.setMCS(unresolvableMCS);
			result.setStatus(false);
		}

		return result;
	}


	/**
	 * Finds minimal conflict sets by enumerating subsets of growing size, starting with pairs, in
	 * lexicographic order. Each inconsistent subset is recorded, and the candidate sets that
	 * contain it are replaced by copies missing one of its members, so no larger superset is
	 * recorded again. Peaks of two decisions or fewer are returned whole as one set. With null
	 * peaks, the peaks of every BasicTimeline of comp are computed from stm.
	 */
	private ArrayList<ArrayList<ArrayList<ComponentDecision>>> sampleMCSs(ArrayList<ArrayList<ComponentDecision>> _peaks, Component comp, STPTemporalModule stm, BasicTimeline tl) {
		ArrayList<ArrayList<ArrayList<ComponentDecision>>> MCS = new ArrayList<ArrayList<ArrayList<ComponentDecision>>>(); // vettore dei vettori di vettori di conflitti

		ArrayList<ArrayList<ComponentDecision>> peaks = null;

		// In caso non ci siano i peaks come dati
		// li devo ricavare dalle network direttamente
		if(_peaks != null) peaks = _peaks; 
		else{
			List<Element> els = comp.getElements();
			ArrayList<BasicTimeline> tls = new ArrayList <BasicTimeline>();

			for(int i=0;i<els.size();i++){
				if(els.get(i) instanceof BasicTimeline) 
					tls.add((BasicTimeline)els.get(i));
			}

			peaks = new ArrayList<ArrayList<ComponentDecision>>();

			for(int i=0; i<tls.size();i++) {

				ArrayList<ArrayList<ComponentDecision>> tl_peaks = getPeaks(tls.get(i), stm,null);
				for(int j=0;j<tl_peaks.size();j++){
					peaks.add(tl_peaks.get(j));
				}
			}

		}
		
		for (int i = 0; i < peaks.size(); i++) {											

			ArrayList<ComponentDecision> peak = peaks.get(i);
			ArrayList<ComponentDecision> vals;
			ComponentDecision a;

			ArrayList<ArrayList<ComponentDecision>> S = new ArrayList<ArrayList<ComponentDecision>>();

			if (peak.size() > 2) {

				ArrayList<ArrayList<ComponentDecision>> toSample = new ArrayList<ArrayList<ComponentDecision>>();

				toSample.add(peak);

				// order is the subset size. It grows once per pass and always applies to the first
				// remaining candidate set, peakProcess.
				int order = 1;
				int r = order;

				while (toSample.size() != 0) {

					ArrayList<ComponentDecision> peakProcess = toSample.get(0);

					// Enumeration stops once the subset size reaches the size of the candidate
					// being processed.
					if (order >= peakProcess.size())
						break;
					else order++;

					r = order;		
					int n = peakProcess.size();	

					// Genero il set di sottoinsiemi
					int[] I1 = new int[5000]; 

					int j;		
					boolean first = true;

					// I1 holds 1-based indices of the current subset, so r must stay below its
					// length. Example: for n = 4 and r = 2 it steps through (1,2), (1,3), (1,4),
					// (2,3), (2,4), (3,4) and then sets first to end the loop.
					do {

						if (first) {
							for (j = 1; j <= r; j++) {
								I1[j] = j;
								first = false;
							}
						}
						else {
							if (I1[r] < n) I1[r] = I1[r] + 1;
							else {
								// Finds the rightmost index that can still move up, moves it, and
								// resets the indices after it to consecutive values.
								for (j = r; j >= 2; j--) {
									if (I1[j - 1] < n - r + j - 1) {
										I1[j - 1] = I1[j - 1] + 1;
										for (int s = j; s <= r; s++) I1[s] = I1[j - 1] + s - j + 1;
										break;
									} 
									else if (j == 2) first = true;
								}
							}
						}

						// Each generated subset is checked against the timeline. If a full-size
						// subset is consistent, its candidate is dropped from toSample.
						if (!first) {
							vals = new ArrayList<ComponentDecision>();
							for (int k = 1; k <= r; k++) {
								a = peakProcess.get(I1[k] - 1);
								vals.add(a);
							}

							boolean isNonConsistent = ((BasicComponent)comp).areCumulativeEffectsInconsistent(vals,tl);

							if (isNonConsistent) {

								ArrayList<ComponentDecision> temp = new ArrayList<ComponentDecision>();
								for (int k = 1; k <= r; k++) { 
									temp.add(peakProcess.get(I1[k] - 1));
								}

								S.add(temp);
								ArrayList<ArrayList<ComponentDecision>> newToSample = new ArrayList<ArrayList<ComponentDecision>>();

								// Every candidate containing the new conflict is split into copies
								// that each miss one of its members. Candidates that do not
								// contain it are kept. Either way, only candidates larger than
								// order + 1 survive.
								for (j = 0; j < toSample.size(); j++) {
									ArrayList<ComponentDecision> v = toSample.get(j);

									boolean areThereAll = true;
									for (int h = 0; h < temp.size(); h++)
										if (!v.contains((ComponentDecision) temp.get(h)))
											areThereAll = false;

									if (areThereAll && v.size() > order + 1) {
										for (int h = 0; h < temp.size(); h++) {
											ArrayList<ComponentDecision> newv = (ArrayList<ComponentDecision>) v.clone();

											newv.remove((ComponentDecision) temp.get(h));
											if (newv.size() > order + 1) newToSample.add(newv);
										}
									}

									if (!areThereAll && v.size() > order + 1) newToSample.add(v);
								}

								toSample = newToSample;
							}
							else if (r == n) toSample.remove(peakProcess);
						}
					} while (!first);			
				}
			}
			else S.add(peak);

			MCS.add(S);	
		}
		return MCS;
	}


	/**
	 * Finds conflict sets in one pass with a sliding window. Decisions are added in peak order,
	 * and each time the window becomes inconsistent a copy is recorded and the oldest member is
	 * dropped. Example: if any two decisions are inconsistent, the peak A, B, C gives {A,B} and
	 * {B,C}. Peaks of two decisions or fewer are returned whole. With null peaks, the peaks of
	 * every BasicTimeline of comp are computed from stm.
	 */
	private ArrayList<ArrayList<ArrayList<ComponentDecision>>> linearMCSs(ArrayList<ArrayList<ComponentDecision>> _peaks, Component comp, STPTemporalModule stm, BasicTimeline tl){

		ArrayList<ArrayList<ArrayList<ComponentDecision>>> MCS = new ArrayList<ArrayList<ArrayList<ComponentDecision>>>();

		ArrayList<ArrayList<ComponentDecision>> peaks = null;

		// In caso non ci siano i peaks come dati
		// li devo ricavare dalle network direttamente
		if(_peaks != null) peaks = _peaks; 
		else{
			List<Element> els = comp.getElements();
			ArrayList<BasicTimeline> tls = new ArrayList <BasicTimeline>();

			for(int i=0;i<els.size();i++){
				if(els.get(i) instanceof BasicTimeline) 
					tls.add((BasicTimeline)els.get(i));
			}

			peaks = new ArrayList<ArrayList<ComponentDecision>>();

			for(int i=0; i<tls.size();i++) {

				ArrayList<ArrayList<ComponentDecision>> tl_peaks = getPeaks(tls.get(i), stm,null);
				for(int j=0;j<tl_peaks.size();j++){
					peaks.add(tl_peaks.get(j));
				}
			}

		}

		
		for (int i = 0; i < peaks.size(); i++) {

			ArrayList<ComponentDecision> peak = peaks.get(i);
			ArrayList<ArrayList<ComponentDecision>> mcs4peak = new ArrayList<ArrayList<ComponentDecision>>();

			if(peak.size()>2){

				boolean isNonConsistent;
				// Generate Q from peak_i_q
				ArrayList<ComponentDecision> Q = new ArrayList<ComponentDecision>();

				for(ComponentDecision componentDecision : peak) {
					Q.add(componentDecision);

					isNonConsistent = ((BasicComponent)comp).areCumulativeEffectsInconsistent(Q,tl);						
					if(isNonConsistent){
						ArrayList<ComponentDecision> Q1 = (ArrayList<ComponentDecision>)(Q.clone());
						mcs4peak.add(Q1);
						// After a window is recorded, only its oldest member is dropped, so the
						// next conflict shares the rest of the window.
						Q.remove(0);
					}
				}
			}
			else mcs4peak.add(peak);

			MCS.add(mcs4peak);
		}
		return MCS;
	}

	/**
	 * Reports the outcome of the most recent solvingStep and ignores the node.
	 */
	@Override
	public boolean solutionNode(SolvingSpaceNode node) {
		return isSolution;
	}

}
