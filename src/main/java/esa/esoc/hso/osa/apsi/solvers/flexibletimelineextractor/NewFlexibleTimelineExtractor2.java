/*
 * Builds a total order over the time points of a timeline step by step. Each point not yet ordered
 * is inserted into a sorted list. Where the temporal module cannot rank a point against its
 * neighbours, the search branches into one candidate solution per possible slot. getInitSSK seeds
 * the solver-specific knowledge either from the decisions in scope of a single timeline or from
 * the transitions of a flexible domain timeline; points with fixed times start out sorted, and the
 * rest wait in a queue. Each solvingStep takes the SSK of the current status, places points that
 * have only one possible slot, and stops at the first ambiguous point, returning PRECEDENCE
 * relations that fix each choice together with a child SSK.
 */
package esa.esoc.hso.osa.apsi.solvers.flexibletimelineextractor;

import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFlexibleTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.FlexibleDomainTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPOrder;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.Solver;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolverSpecificKnowledge;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingParameters;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class NewFlexibleTimelineExtractor2 extends Solver{

	/**
	 * Set from the problem when it names a single timeline; in that case domain_tl stays unset.
	 */
	public Timeline tl;
	/**
	 * Used when the problem carries no timeline; getInitSSK reads this field, not the problem, in
	 * that branch.
	 */
	public DomainTimeline domain_tl;	
	
	public NewFlexibleTimelineExtractor2() {
		setName("FlexibleTimelineExtractor");
	}

	/**
	 * Casts the problem to FlexibleTimelineExtractorProblem, so any other problem type fails here
	 * with a ClassCastException.
	 */
	public NewFlexibleTimelineExtractor2(DomainManager domain, SolverProblem problem) {		
	
		super(domain, problem);
		setName("FlexibleTimelineExtractor");
		if(((FlexibleTimelineExtractorProblem)problem).tl!=null)
			tl=((FlexibleTimelineExtractorProblem)problem).tl;
		else
			domain_tl=((FlexibleTimelineExtractorProblem)problem).domain_tl;
	}

	/**
	 * Repeats the constructor's tl-or-domain_tl choice for a problem set after construction.
	 */
	@Override
	protected void finalizeProblemSetting(SolverProblem problem) {
		if(((FlexibleTimelineExtractorProblem)problem).tl!=null)
			tl=((FlexibleTimelineExtractorProblem)problem).tl;
		else
			domain_tl=((FlexibleTimelineExtractorProblem)problem).domain_tl;
		
	}

	/**
	 * Returns null when the problem has no timeline and domain_tl is not a FlexibleDomainTimeline.
	 */
	@Override
	public SolverSpecificKnowledge getInitSSK(SolverProblem problem) {
		
		if(((FlexibleTimelineExtractorProblem)problem).tl!=null)
		{
			ArrayList<ComponentDecision> to_schedule = new ArrayList<ComponentDecision>();
			LinkedList<ComponentDecision> scheduled = new LinkedList<ComponentDecision>();
			// Every assertion in the timeline's scope is cast to ComponentDecision. Decisions with
			// a static instant or interval are already fixed in time and go straight to the
			// ordered side.
			for (Assertion cd : ((FlexibleTimelineExtractorProblem)problem).tl.getReasoner().getAssertionsWithScope(((FlexibleTimelineExtractorProblem)problem).tl))
			{		
				if(((ComponentDecision)cd).getTemporalElement() instanceof StaticTimeInstant || ((ComponentDecision)cd).getTemporalElement() instanceof StaticTimeInterval)
					scheduled.add(((ComponentDecision)cd));
				else
					to_schedule.add(((ComponentDecision)cd));
			}
			LinkedList<TimeInstant> scheduled_i = new LinkedList<TimeInstant>();
			// A fixed interval adds both of its endpoints, and a fixed instant adds one entry.
			if(scheduled.size()>0)
			{
				for(ComponentDecision cd:scheduled)
				{
					if(cd.getTemporalElement() instanceof TimeInterval)
					{
						scheduled_i.add(((TimeInterval)cd.getTemporalElement()).getFrom());
						scheduled_i.add(((TimeInterval)cd.getTemporalElement()).getTo());						
					}
					else
						scheduled_i.add(((TimeInstant)cd.getTemporalElement()));
				}
				// Sorts the fixed points by occurrence using the comparator below.
				Collections.sort(scheduled_i,new StaticInstantComparator());
			}
			FlexibleTimelineExtractorSSK2 ssk = new FlexibleTimelineExtractorSSK2();
			ssk.ordered_instants=scheduled_i;		
			ssk.to_order_decisions=to_schedule;
			// Only decisions are queued in this branch; no instant queue is set.
			ssk.tl=((FlexibleTimelineExtractorProblem)problem).tl;
			
			return ssk;
		}
		else
		{	

			ArrayList<TimeInstant> to_schedule = new ArrayList<TimeInstant>();
			LinkedList<TimeInstant> scheduled = new LinkedList<TimeInstant>();
			// Only a FlexibleDomainTimeline is handled. Its TimeFlexibleTimeline members
			// contribute their transitions, each cast to TimeInstant.
			if(domain_tl instanceof FlexibleDomainTimeline)
			{
				for(Timeline tl:this.domain_tl.getTimelines())		
				{					
					if(tl instanceof TimeFlexibleTimeline)
					{
						for(Object o:tl.getTransitions())
						{
							// Constant transitions count as already fixed; the others are queued
							// for ordering.
							if(((TimeInstant)o).isConstant())
							{
								// Constant instants whose id is 0 or 1 are kept out of both lists,
								// but a non-constant one with such an id is still queued.
								if(!((((TimeInstant)o).getId()==0)||(((TimeInstant)o).getId()==1)))
									scheduled.add(((TimeInstant)o));					
							}
							else
								to_schedule.add(((TimeInstant)o));	
						}

					}
				}
				if(scheduled.size()>0)
					Collections.sort(scheduled,new StaticInstantComparator());
				
				FlexibleTimelineExtractorSSK2 ssk = new FlexibleTimelineExtractorSSK2();
				ssk.ordered_instants=scheduled;		
				ssk.to_order_instants=to_schedule;

				return ssk;
			} else	return null;	
		}
			
		
	}
	
	/**
	 * Starts from an empty decision network; the solver adds relations only through its solutions.
	 */
	@Override
	public DecisionNetwork getInitDN(SolverProblem problem) {
		DecisionNetwork dn = new DecisionNetwork();	
		return dn;
	}

	@Override
	public List<? extends SolverSolution> solvingStep(SolvingParameters pars) {	
		
		// These are the SSK's own lists, so removals and insertions in this step change the
		// current status's knowledge in place.
		FlexibleTimelineExtractorSSK2 ssk = (FlexibleTimelineExtractorSSK2)this.currentStatus.getSolverSpecificKnowledge();		
		LinkedList<TimeInstant> ordered_instants = ssk.ordered_instants;
		List<ComponentDecision> to_order_decisions = ssk.to_order_decisions;
		List<TimeInstant> to_order_instants = ssk.to_order_instants;
		
		// A pending end point in schedule_end keeps the search going even when both queues are
		// empty.
		if((ssk.to_order_decisions.isEmpty())&&(ssk.to_order_instants.isEmpty())&&(ssk.schedule_end==null))
		{
			this.currentStatus.setSolution(true);
			return null;
		}

			List<SolverSolution> sols= new ArrayList<SolverSolution>();
			// Single instants are ordered first; decisions are handled only once no instant is
			// queued.
			if(!ssk.to_order_instants.isEmpty()) // order single time instants
			{
				TimeInstant to_order_instant=null;
				boolean inserted_somewhere = false;
				int position_to_insert_min = -1;
				int position_to_insert_max = -1;		
				while((!inserted_somewhere)&&(!to_order_instants.isEmpty()))
				{
					// Points are taken from the front of the queue, so a point placed here is
					// removed from the current status's queue.
					to_order_instant = to_order_instants.remove(0);			
					if(ordered_instants.isEmpty())
					{
						ordered_instants.add(to_order_instant);			
					}else
					{
						boolean placed = false;
						TPOrder query = new TPOrder();
						query.setTi(to_order_instant);		
						for(int pos_in = 0; pos_in<ordered_instants.size();pos_in++)
						{				
							query.setTj(ordered_instants.get(pos_in));						
							domain.getTemporalModule().askQuery(query);						
							// After or MetBy means the new point lies after this ordered point, so
							// the scan moves to the next slot.
							if((query.getOrder()==TPOrder.After)||(query.getOrder()==TPOrder.MetBy))
								continue;
							// Unranked means the temporal network allows either order here, so
							// this is the first candidate slot and the loop will end.
							if(query.getOrder()==TPOrder.Unranked)
							{
								position_to_insert_min = pos_in;
								inserted_somewhere=true;				
							}
							else{
								log.info("Questop e scheduled "+to_order_instant);
								// Any other answer means the point must come before this one, and
								// inserting it here keeps the list sorted.
								ordered_instants.add(pos_in, to_order_instant);
								placed = true;
							}
							break;
						}
						// Finds the last candidate slot. The scan runs from the first unranked
						// point to the first ranked one, which is kept as the upper bound. If the
						// first scan had no break, every ordered point precedes the new one, and
						// it is appended.
						if(inserted_somewhere)
						{
							// Example: with ordered [a,b,c,d] and x After a, Unranked with b and
							// c, and Before d, min is 1 and max is 3. The candidates are before b,
							// between b and c, and between c and d.
							for(int pos_in = position_to_insert_min; pos_in<ordered_instants.size();pos_in++)
							{				
								query.setTj(ordered_instants.get(pos_in));						
								domain.getTemporalModule().askQuery(query);						
								if(query.getOrder()!=TPOrder.Unranked){
									position_to_insert_max = pos_in;
									break;
								}							
								position_to_insert_max=pos_in;
							}
						}
						else if(!placed)
							ordered_instants.addLast(to_order_instant);					
					}				
				}
				// The queue emptied with every point placed deterministically, so the current
				// status already holds a full order.
				if(!inserted_somewhere)
				{
					this.currentStatus.setSolution(true);
					return null;
				}
				// Each slot i yields one child solution, meaning the point goes just before
				// ordered_instants[i].
				for(int i = position_to_insert_min; i<=position_to_insert_max; i++)
				{
					SolverSolution sol = new SolverSolution("["+to_order_instant.getSuperId()+"-->"+ordered_instants.get(i).getSuperId()+"]",System.currentTimeMillis());
					ArrayList<Relation> rels = new ArrayList<Relation>();
					// Each PRECEDENCE assertion is wrapped in a TEMPORAL meta-assertion, and the
					// same list is reported as both created and added.
					TemporalAssertion temporalAssertion = (TemporalAssertion)domain.getTemporalModule().createAssertion("PRECEDENCE");
					((IBoundedTemporalConstraint)temporalAssertion).setFrom(to_order_instant);
					((IBoundedTemporalConstraint)temporalAssertion).setTo(ordered_instants.get(i));
					TemporalRelation relation = (TemporalRelation)domain.createMetaAssertion("TEMPORAL");
					relation.setAssertion(temporalAssertion);
					rels.add(relation);
					if(i!=position_to_insert_min)//if to schedule is before the first of unranked, no linking is needed
					{
						TemporalAssertion temporalAssertion2 = (TemporalAssertion)domain.getTemporalModule().createAssertion("PRECEDENCE");
						((IBoundedTemporalConstraint)temporalAssertion2).setFrom(ordered_instants.get(i-1));
						((IBoundedTemporalConstraint)temporalAssertion2).setTo(to_order_instant);
						TemporalRelation relation2 = (TemporalRelation)domain.createMetaAssertion("TEMPORAL");
						relation2.setAssertion(temporalAssertion2);				
						rels.add(relation2);	
					}
					sol.setRelationsCreated(rels);				
					sol.setRelationsAdded(rels);
					sol.setMoveExplanation(new FlexibleTimelineExtractorMoveExplanation(to_order_instant,ordered_instants.get(i),false));
					
					// The child SSK gets the point inserted at slot i, matching its relations; the
					// decision queue is passed as null.
					FlexibleTimelineExtractorSSK2 ssk2 = new FlexibleTimelineExtractorSSK2(ordered_instants,null,to_order_instants);
					ssk2.ordered_instants.add(i, to_order_instant);

					sol.setSolverSpecificKnowledge(ssk2);	
					sols.add(sol);
				}
			}
			else // order component decisions
			{
				// schedule_end tells whether the point being placed is the end of an interval
				// whose start was placed earlier. A pending end from the parent step takes
				// priority over the queue.
				boolean schedule_end = false;
				ComponentDecision to_order_decision=ssk.schedule_end;					
				if(to_order_decision!=null)
					schedule_end=true;
				else
					to_order_decision=to_order_decisions.remove(0);

				TimeInstant to_order_instant=null;	
				boolean inserted = false;
				int position_to_insert_min = -1;
				int position_to_insert_max = -1;		
				boolean exit = false;
				// Each pass places one point. The loop ends at the first ambiguous point or when
				// the decision queue runs out.
				while(!exit)
				{
					// Reset on each pass so that -1 below means the scan found no slot.
					position_to_insert_min=-1;
					position_to_insert_max=-1;					
					// With nothing ordered yet, the whole decision goes in with its start before
					// its end, and no query is made.
					if(ordered_instants.isEmpty())
					{
						if(to_order_decision.getTemporalElement() instanceof TimeInterval)
						{
							ordered_instants.add(((TimeInterval)to_order_decision.getTemporalElement()).getFrom());
							ordered_instants.add(((TimeInterval)to_order_decision.getTemporalElement()).getTo());						
						}
						else
							ordered_instants.add(((TimeInstant)to_order_decision.getTemporalElement()));
							
						if(to_order_decisions.isEmpty())
						{
							exit=true;
							continue;
						}else 
						{
							to_order_decision=to_order_decisions.remove(0);
							continue;
						}
					}else
					{

						// For an interval, the start is placed first and its end on a later pass
						// or step.
						if(to_order_decision.getTemporalElement() instanceof TimeInterval)
						{
							if(!schedule_end)
								to_order_instant= ((TimeInterval)to_order_decision.getTemporalElement()).getFrom();
							else
								to_order_instant= ((TimeInterval)to_order_decision.getTemporalElement()).getTo();												
						}
						else
							to_order_instant = ((TimeInstant)to_order_decision.getTemporalElement());
						TPOrder query = new TPOrder();
						query.setTi(to_order_instant);		
						for(int pos_in = 0; pos_in<ordered_instants.size();pos_in++)
						{				
							query.setTj(ordered_instants.get(pos_in));						
							domain.getTemporalModule().askQuery(query);
							
							
							
							if((query.getOrder()==TPOrder.After)||(query.getOrder()==TPOrder.MetBy))
								continue;
							if(query.getOrder()==TPOrder.Unranked)
							{
								position_to_insert_min = pos_in;
								// Unlike the instant branch, max here is one past the last
								// unranked point, so it can equal ordered_instants.size(), the
								// slot after the last element. Example: with five points and x
								// Unranked against the last two, min is 3 and max is 5.
								for(int pos_last = position_to_insert_min; pos_last<ordered_instants.size();pos_last++)
								{				
									query.setTj(ordered_instants.get(pos_last));						
									domain.getTemporalModule().askQuery(query);						
									if(query.getOrder()!=TPOrder.Unranked){
										break;
									}							
									position_to_insert_max=pos_last+1;
								}								
								exit=true;

								inserted=true;				
							}
							else{
								// Placed deterministically; what follows depends on whether this
								// was an interval start, an interval end or a plain instant.
								ordered_instants.add(pos_in, to_order_instant);
								if(!schedule_end)
								{
									if(to_order_decision.getTemporalElement() instanceof TimeInterval)
									{
										// After an interval start is placed, the next pass places
										// its end. Setting min and max to pos stops the append
										// block below from running on this pass.
										schedule_end=true;										
										position_to_insert_min=pos_in;
										position_to_insert_max=pos_in;
									}
									else
									{
										if(to_order_decisions.isEmpty())
											exit =true;
										else
											to_order_decision=to_order_decisions.remove(0);
									}
								}else
								{
									// After an end is placed the interval is complete and the next
									// decision is taken; min and max again guard the append block.
									schedule_end=false;	
									if(to_order_decisions.isEmpty())
										exit =true;
									else
									{
										to_order_decision=to_order_decisions.remove(0);		
										position_to_insert_min=pos_in;
										position_to_insert_max=pos_in;
									}								
								}
							}
							break;


						}
						// No break in the scan means every ordered point precedes this one, so it
						// is appended, followed by its interval's end when it was a start.
						if(position_to_insert_min==-1)
						{
							ordered_instants.addLast(to_order_instant);
							if(!schedule_end&&(to_order_decision.getTemporalElement() instanceof TimeInterval))
								ordered_instants.addLast(((TimeInterval)to_order_decision.getTemporalElement()).getTo());

							if(to_order_decisions.isEmpty())
								exit =true;
							else 			
								to_order_decision=to_order_decisions.remove(0);
							schedule_end=false;
						}					
					}
				}
			

				// The queue ran out without an ambiguous point, so the current ordering is final.
				if(!inserted)
				{
					this.currentStatus.setSolution(true);
					return null;
				}

				// Candidate i places the point between ordered_instants[i-1] and
				// ordered_instants[i]. When i equals the list size there is no next point.
				for(int i = position_to_insert_min; i<=position_to_insert_max; i++)
				{

					ComponentDecision after_cd = null;
					ComponentDecision before_cd = null;
					boolean before_start = false;
					boolean before_end = false;
					boolean after_start = false;
					boolean after_end = false;
					// An instant with a reference element belongs to an interval. Its owning
					// decision is found through that element, and comparing it with the interval's
					// start tells which endpoint it is.
					if(i<ordered_instants.size())
					{
						if(ordered_instants.get(i).getReferenceElement()==null)
							after_cd=(ComponentDecision)ordered_instants.get(i).getReferenceAssertion();						
						else
						{
							after_cd=(ComponentDecision)ordered_instants.get(i).getReferenceElement().getReferenceAssertion();
							if(ordered_instants.get(i).equals(((TimeInterval)after_cd.getTemporalElement()).getFrom()))
								after_start=true;
							else
								after_end=true;							

						}
					}
					if(i>0)
					{
						if(ordered_instants.get(i-1).getReferenceElement()==null)
							before_cd=(ComponentDecision)ordered_instants.get(i-1).getReferenceAssertion();						
						else
						{
							before_cd=(ComponentDecision)ordered_instants.get(i-1).getReferenceElement().getReferenceAssertion();
							if(ordered_instants.get(i-1).equals(((TimeInterval)before_cd.getTemporalElement()).getFrom()))
								before_start=true;
							else
								before_end=true;							

						}
					}

					SolverSolution sol =null;
					String sol_str = new String();
					if(before_cd!=null)
					{
						sol_str=sol_str+"["+before_cd.getLabel()+","+before_cd.getSuperId();
						if(before_start)
							sol_str=sol_str+"(start)";
						if(before_end)
							sol_str=sol_str+"(end)";
						sol_str=sol_str+"]-->";
					}
					// The label reads [before]-->[decision]-->[after], each as label,superId, with
					// (start) or (end) on interval endpoints. The decision is marked (start)
					// unless its end is being placed.
					sol_str = sol_str+"["+to_order_decision.getLabel()+","+to_order_decision.getSuperId();
					if(!schedule_end)
						sol_str=sol_str+"(start)]";
					else
						sol_str=sol_str+"(end)]";
					if(after_cd!=null)
					{
						sol_str=sol_str+"-->["+after_cd.getLabel()+","+after_cd.getSuperId();
						if(after_start)
							sol_str=sol_str+"(start)";
						if(after_end)
							sol_str=sol_str+"(end)";
						sol_str=sol_str+"]";					
					}
					sol = new SolverSolution(sol_str,System.currentTimeMillis());
					ArrayList<Relation> rels = new ArrayList<Relation>();
					if(after_cd!=null)
					{
						// If the next point is the other endpoint of the same interval, the query
						// result is only logged and no solution is added for this slot.
						if(to_order_instant.getReferenceElement()!=null && to_order_instant.getReferenceElement().equals(ordered_instants.get(i).getReferenceElement()))
						{
							TPOrder query = new TPOrder();
							query.setTi(to_order_instant);		
							query.setTj(ordered_instants.get(i));
							domain.getTemporalModule().askQuery(query);
							log.info(after_cd.toShortString());
							log.info(query.toString());
							continue;
						}
						
						TemporalAssertion temporalAssertion = (TemporalAssertion)domain.getTemporalModule().createAssertion("PRECEDENCE");
						((IBoundedTemporalConstraint)temporalAssertion).setFrom(to_order_instant);
						((IBoundedTemporalConstraint)temporalAssertion).setTo(ordered_instants.get(i));
						TemporalRelation temporalRelation = (TemporalRelation)domain.createMetaAssertion("TEMPORAL");
						temporalRelation.setAssertion(temporalAssertion);
						rels.add(temporalRelation);
					}
					if(before_cd!=null)
					{
						// For the previous point, a shared interval is only logged; the precedence
						// relation is still added.
						if(ordered_instants.get(i-1).getReferenceElement()!=null && (ordered_instants.get(i-1).getReferenceElement()).equals(to_order_instant.getReferenceElement()))
						{
							TPOrder query = new TPOrder();
							query.setTi(ordered_instants.get(i-1));		
							query.setTj(to_order_instant);
							domain.getTemporalModule().askQuery(query);
							log.info(before_cd.toShortString());
							log.info(query.toString());
						}
						
						TemporalAssertion temporalAssertion = (TemporalAssertion)domain.getTemporalModule().createAssertion("PRECEDENCE");
						((IBoundedTemporalConstraint)temporalAssertion).setFrom(ordered_instants.get(i-1));
						((IBoundedTemporalConstraint)temporalAssertion).setTo(to_order_instant);
						TemporalRelation temporalRelation = (TemporalRelation)domain.createMetaAssertion("TEMPORAL");
						temporalRelation.setAssertion(temporalAssertion);				
						rels.add(temporalRelation);
					}
					sol.setRelationsCreated(rels);				
					sol.setRelationsAdded(rels);
					// The explanation uses the neighbours that exist; with only a previous point,
					// the last argument is true.
					if(after_cd!=null)
					{
						if(before_cd!=null)
							sol.setMoveExplanation(new FlexibleTimelineExtractorMoveExplanation(ordered_instants.get(i-1),to_order_instant,ordered_instants.get(i)));
						else
							sol.setMoveExplanation(new FlexibleTimelineExtractorMoveExplanation(to_order_instant,ordered_instants.get(i),false));
					}else
					{
						sol.setMoveExplanation(new FlexibleTimelineExtractorMoveExplanation(ordered_instants.get(i-1),to_order_instant,true));
					}
					// The child SSK holds the point inserted at slot i, the remaining decision
					// queue and no instant queue.
					FlexibleTimelineExtractorSSK2 ssk2 = new FlexibleTimelineExtractorSSK2(ordered_instants, to_order_decisions,null);
					
					ssk2.ordered_instants.add(i, to_order_instant);
					// After a start is placed, the decision is kept as schedule_end so the child's
					// next step places its end. The timeline is passed on only in this case.
					if(!schedule_end)
					{
						ssk2.schedule_end=to_order_decision;
						ssk2.tl=ssk.tl;
					}
					
					sol.setSolverSpecificKnowledge(ssk2);	
					log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+this.currentStatus.getId()+"  -  "+sol.getMoveExplanation());
					log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+rels+"\n");
					sols.add(sol);
				}		
			}
		
		// Marks the status as expanded; the returned solutions become its children.
		this.currentStatus.setExpanded(true);
		return sols;
	}

	
	/**
	 * Orders two StaticTimeInstants by occurrence. Any pair that includes another kind of instant
	 * compares as equal.
	 */
	private class StaticInstantComparator implements Comparator<TimeInstant>
	{
		@Override
		public int compare(TimeInstant cd1, TimeInstant cd2) throws RuntimeException 
		{			
			if(cd1 instanceof StaticTimeInstant && cd2 instanceof StaticTimeInstant)		
			{
				if(((StaticTimeInstant)cd1).getOccurrence()<((StaticTimeInstant)cd2).getOccurrence())
					return -1;
				if(((StaticTimeInstant)cd1).getOccurrence()>((StaticTimeInstant)cd2).getOccurrence())
					return 1;
				return 0;
			}
			return 0;
		}
		
	}
}
