/*
 * Models a reusable resource: each timeline has a fixed capacity, and the activity decisions over
 * a timeline use amounts that are summed per transition interval and compared with that capacity.
 * setCapacity must be called for every timeline before init reports success. computeTimeline then
 * extracts a level for each interval. The level is a ground sum when every amount is fixed;
 * otherwise it is a fresh integer variable tied to the parametric amounts by a linear equality.
 * askQuery checks those extracted levels for consistency or lists overflow flaws.
 * finalizeAssertionFactory, cloneAssertion and instantiateAssertions build activity decisions
 * together with their temporal intervals and parameters. setDomainTheory indexes synchronizations
 * by reference timeline and amount into the sync tables, and collectSynchronizations reads those
 * tables to match decisions to synchronizations.
 */
package esa.esoc.hso.osa.apsi.components.resource.reusable;

import esa.esoc.hso.osa.apsi.components.resource.GroundResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.Resource;
import esa.esoc.hso.osa.apsi.components.resource.ResourceComponentRuntimeException;
import esa.esoc.hso.osa.apsi.components.resource.ResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.ResourceOverflowFlaw;
import esa.esoc.hso.osa.apsi.components.resource.ResourceRequirement;
import esa.esoc.hso.osa.apsi.components.resource.ResourceTimelineExtractionProcedure;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFixTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFlexibleTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPParameter;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPParameterManager;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.DataConstraintType;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.DataElementType;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.LinearConstraintType;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.LinearParameterConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.Numeric;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DDLSynchronization;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DecisionParameterConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.RelationTypes;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.StaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineConsistencyQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineDefaultQueryTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineExtractionFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlaw;
import esa.esoc.hso.osa.apsi.trf.kernel.component.TimelineFlawsQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Solution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionImportPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataBounds;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataDefaultElementQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.data.IIntegerVariable;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DataRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionDomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Synchronization;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.ComponentRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ReusableResource extends Resource {

	/**
	 * Maps a timeline super id to the ids of synchronizations whose reference activity has a
	 * non-constant parametric amount on that timeline. setDomainTheory fills it and
	 * collectSynchronizations reads it; such synchronizations are offered to every decision on the
	 * timeline, whatever its amount.
	 */
	protected Map<Integer,List<Integer>> free_act_sync_table;
	/**
	 * Maps a timeline super id to a second map, from a fixed or constant amount to the ids of
	 * synchronizations whose reference activity requires exactly that amount.
	 * collectSynchronizations looks a decision up here when the decision's own amount is known.
	 */
	protected Map<Integer,Map<Integer,List<Integer>>> constant_act_sync_table;
	/**
	 * Holds the same synchronization ids as constant_act_sync_table, but per timeline only and
	 * without the amount key. When a decision's amount is still open, collectSynchronizations can
	 * then test every constant-amount synchronization against it.
	 */
	protected Map<Integer,List<Integer>> const_not_indexed_act_sync_table;
	protected Map<List<Integer>,List<Integer>> xor_act_sync_table;
	protected Map<List<Integer>,List<Integer>> and_act_sync_table;
	protected Map<List<Integer>,List<Integer>> or_act_sync_table;

	/**
	 * Capacity per timeline id. setCapacity adds each entry once and nothing here removes it. A
	 * timeline without an entry makes init return false, and it makes getCapacity, computeTimeline
	 * and areCumulativeEffectsInconsistent fail when they unbox the null lookup.
	 */
	private HashMap<Long,Long> capacities;

	/**
	 * Registers the reusable-resource decision type enumeration and the capacity consistency
	 * feature type with the superclass, and passes null for the query types.
	 */
	public ReusableResource (DomainManager manager){
		super(manager,
				new Class[] {ReusableResourceComponentDecisionType.class},
				null,
				ReusableResourceConsistencyFeatureType.class);

		capacities=new HashMap<Long,Long>();
	}

	/**
	 * Lets a subclass supply its own decision, query and consistency feature type enumerations.
	 * The capacity map is still created here, because every capacity lookup needs it.
	 */
	public ReusableResource (DomainManager domain,Class<?>[] taTypes,Class<?>[] aqTypes,Class<?> cfTypes){
		super(domain,taTypes,aqTypes,cfTypes);
		capacities=new HashMap<Long,Long>();
	}

	@Override
	public boolean init() {
		for (Element e : Elements)
			if ((e instanceof Timeline) && (capacities.get(new Long(e.getId()))==null))
				return false;
		return true;
	}

	@Override
	public boolean dispose() {
		return true;
	}

	/**
	 * Assigns a timeline's capacity exactly once. The duplicate check runs before anything is
	 * created, so a rejected second call leaves no extra Capacity feature behind. The capacity
	 * becomes the maximum of a new Capacity consistency feature, an entry in the capacities map,
	 * and solver-specific knowledge on the timeline itself. No range check is made, so zero or
	 * negative capacities are accepted.
	 */
	public void setCapacity(int capacity,Timeline tl){

		Long cp=capacities.get(new Long(tl.getId()));
		if (cp!=null)
			throw new ResourceComponentRuntimeException("Attempt to re-set capacity for the timeline "+tl.getLabel());
		Capacity cap=(Capacity) createConsistencyFeature(ReusableResourceConsistencyFeatureType.CAPACITY);
		cap.setMaximum(new GroundResourceLevel(capacity,this));
		cap.setRefernceTimeline(tl);
		capacities.put(new Long(tl.getId()), new Long(capacity));
		// This Integer travels with the timeline. finalizeElementImport reads it back to restore
		// the capacity on an imported copy.
		tl.setSolverSpecificKnowledge(getClass(), new Integer(capacity));
		ConsistencyFeatures.add(cap);
	}

	/**
	 * Boxes the capacity as a Long, so it fails in the same way as getCapacity when no capacity
	 * was set.
	 */
	public Object getTimelineSpecificInformation(Timeline tl) {
		return (new Long(getCapacity(tl)));
	}

	/**
	 * Unboxes the stored capacity. This throws if setCapacity was never called for the timeline,
	 * because the map lookup then yields null.
	 */
	public long getCapacity(Timeline tl){
		return capacities.get(new Long(tl.getId())).longValue();
	}

	@Override
	public boolean computeTimeline(Timeline tl) {

		long maxCap=capacities.get(new Long(tl.getId())).longValue();
		for (int k=0;k<=((BasicTimeline)tl).getLastTransitionIndex();k++){
			ComponentDecision[] decs=((BasicTimeline)tl).getReferenceDecisionOver(k);

			// The four estimation extraction types always produce a ground level. A parametric
			// amount is replaced by its current lower bound for the MIN types or its upper bound
			// for the MAX types. Example: a fixed amount 3 plus a parameter bounded [2,5] gives 5
			// under EST_MIN_CONSUMPTION and 8 under EST_MAX_CONSUMPTION.
			if (tl.getType().equals(ResourceTimelineExtractionProcedure.EST_MIN_CONSUMPTION) ||
					tl.getType().equals(ResourceTimelineExtractionProcedure.EST_MAX_CONSUMPTION) ||
					tl.getType().equals(ResourceTimelineExtractionProcedure.LST_MAX_CONSUMPTION) ||
					tl.getType().equals(ResourceTimelineExtractionProcedure.LST_MIN_CONSUMPTION)){

				int sum=0;

				if (decs!=null){
					for (int i=0;i<decs.length;i++){

						Activity vc=(Activity)decs[i];
						long amount=vc.getAmount(tl);
						// getAmount returns -1 when the amount on this timeline is not a plain
						// number, and only then is the parametric amount consulted.
						if (amount!=-1){
							sum+=amount;
						}
						else{
							Value val=vc.getValue();
							// Only ResourceLevel and ResourceMultiLevel values can carry
							// parametric amounts; any other value kind aborts extraction. A null
							// parametric amount adds nothing to the sum.
							if (val instanceof ResourceLevel || val instanceof ResourceMultiLevel){
								Numeric p=(Numeric)vc.getParametricAmount(tl);
								if (p!=null){
									// Bounds come from parameterReasoner and are cast to Integer,
									// so the parameter must be an integer-valued data element.
									DataBounds q4=(DataBounds)parameterReasoner.createElementQuery(DataDefaultElementQueryType.BOUNDS);
									q4.setData(p);
									parameterReasoner.askQuery(q4);
									int min=((Integer)q4.getLb()).intValue();
									int max=((Integer)q4.getUb()).intValue();
									if (tl.getType().equals(ResourceTimelineExtractionProcedure.EST_MIN_CONSUMPTION) || 
											tl.getType().equals(ResourceTimelineExtractionProcedure.LST_MIN_CONSUMPTION))
										sum+=min;
									else
										sum+=max;
								}
							}
							else
								throw new ComponentRuntimeException("Unknown value for activity "+vc);
						}
					}
				}
				// An interval with a null or empty decision array gets level 0 and is marked
				// undecided. The level is marked inconsistent only when the sum strictly exceeds
				// the capacity: with capacity 8, a sum of 8 is fine and 9 is flagged.
				GroundResourceLevel svv=new GroundResourceLevel(sum,this);
				if (decs==null)
					svv.setUndecided(true);
				else{
					if (decs.length==0)
						svv.setUndecided(true);
				}
				((BasicTimeline)tl).setValueAt(k, svv);
				if (sum>maxCap)
					svv.setInconsistent(true);
			}
			else{
				// For the remaining extraction types, fixed amounts go into sum and parametric
				// amounts are collected in par_to_sum. The interval's level is parametric as soon
				// as a single parametric amount is present.
				int sum=0;
				ArrayList<Numeric> par_to_sum=new ArrayList<Numeric>();
				if (decs!=null){
					for (int i=0;i<decs.length;i++){
						Activity vc=(Activity)decs[i];
						long amt=vc.getAmount(tl);
						if (amt==-1)
							par_to_sum.add((Numeric)vc.getParametricAmount(tl));
						else
							sum+=amt;
					}
				}
				
				// With no parametric amount, the ground level is built just as in the estimation
				// branch. The flags are set after setValueAt on the same object, so the stored
				// value carries them.
				if (par_to_sum.size()==0){
					GroundResourceLevel svv=new GroundResourceLevel(sum,this);
					//set the undecided flag 
					((BasicTimeline)tl).setValueAt(k, svv);
					if (sum>maxCap)
						svv.setInconsistent(true);
					if (decs==null)
						svv.setUndecided(true);
					else{
						if (decs.length==0)
							svv.setUndecided(true);
						}
				}
				else{


					// A new integer variable named ?q_ followed by its own id stands for the
					// interval's total level. It is initialised in the data manager before it
					// appears in any constraint.
					Numeric	value=(Numeric)domainManager.getDataManager().createElement(DataElementType.INTEGER_VARIABLE);
					value.setName("?q_"+value.getId());
					((CSPParameterManager)domainManager.getDataManager()).initData(value);

					Assertion constr=domainManager.getDataManager().createAssertion(DataConstraintType.LINEAR_CONSTRAINT);

					// The coefficient array gets one entry per parameter and, only when sum is
					// positive, an extra trailing entry -sum that has no matching parameter.
					// Example: two parameters and a fixed sum 4 give pars [value,p1,p2] and consts
					// [1,-1,-1,-4]; with sum 0, consts is [1,-1,-1].
					int[] consts=null;
					CSPParameter[] pars=new CSPParameter[par_to_sum.size()+1];

					if (sum>0){
						consts=new int[par_to_sum.size()+2];
						consts[consts.length-1]=-1*sum;
					}
					else
						consts=new int[par_to_sum.size()+1];

					pars[0]=value;
					consts[0]=1;
					for (int i=0;i<par_to_sum.size();i++){
						pars[i+1]=par_to_sum.get(i);
						consts[i+1]=-1;
					}

					((LinearParameterConstraint)constr).setConstraint(LinearConstraintType.Equals, pars, consts);

					// The equality is wrapped in a DATA meta-assertion generated by this component
					// and referring to the timeline. It is queued on the timeline as an extraction
					// relation, so the addRetract after the loop posts all intervals' constraints
					// together.
					DecisionParameterConstraint new_dpc=(DecisionParameterConstraint)domainManager.createMetaAssertion(RelationTypes.DATA);
					new_dpc.setAssertion((LinearParameterConstraint)constr);
					new_dpc.setGenerator(this);
					new_dpc.setReferenceElement(tl);

					// Unlike the ground branches, this path sets neither the undecided nor the
					// inconsistent flag. Whether a parametric level overflows is left to askQuery,
					// which checks its bounds. The variable is registered for deletion when the
					// timeline is disposed.
					ResourceLevel svv=new ResourceLevel(value,this);
					((BasicTimeline)tl).setValueAt(k, svv);
					((BasicTimeline)tl).addTimelineExtractionRelations(new_dpc);
					((BasicTimeline)tl).addElementsToBeDeletedWhenDisposed(value);
				}
			}
		}
		//Enforce relations
		if (domainManager.addRetract(null, null, ((BasicTimeline)tl).getTimelineExtractionRelations(), null))
			return true;
		else{
			// Rollback on rejection. The posted meta-assertions are deleted and the list is
			// cleared, and the variables created for the levels are deleted and their references
			// cleared, so a failed extraction leaves no parametric support behind.
			domainManager.deleteMetaAssertion(((BasicTimeline)tl).getTimelineExtractionRelations());
			((BasicTimeline)tl).getTimelineExtractionRelations().clear();
			domainManager.getDataManager().deleteElement(((BasicTimeline)tl).getElementsToBeDeleted());
			((BasicTimeline)tl).clearElementReferences();
			return false;
		}
	}

	@Override
	public boolean askQuery(AssertionQuery q){
		return false;
	}

	@Override
	public boolean askQuery(ElementQuery q){

		// The consistency verdict starts as true and is switched to false at the first level over
		// capacity, at which point the method returns immediately.
		if (q.getType().equals(TimelineDefaultQueryTypes.CONSISTENCY_QUERY)){
			TimelineConsistencyQuery tcq=(TimelineConsistencyQuery)q;
			tcq.setConsistent(true);
			Timeline tl=tcq.getTimeline();

			// When protect_execution is on, a linear scan over the component's elements rejects
			// any timeline this component does not own.
			if (protect_execution)
				{
				List<Element> e=getElements();
				boolean found=false;
				for (int i=0;i<e.size();i++){
					if (e.get(i).equals(tl))
						found=true;
				}
				if (!found)
					throw new ResourceComponentRuntimeException("Unknown Timeline "+tl);
			}
			LinkedList<Value> vals=null;

			// A timeline that has not been extracted has no levels to check and is reported
			// inconsistent.
			if (!tl.isExtracted()){
				tcq.setConsistent(false);
				return true;
			}

			// Values of a TimeFixTimeline are read directly. Those of a TimeFlexibleTimeline are
			// copied into a new list before being read.
			if (tl instanceof TimeFixTimeline)
			{
				TimeFixTimeline btl=(TimeFixTimeline)tl;
				vals=btl.getValues();
			}

			if (tl instanceof TimeFlexibleTimeline)
			{
				TimeFlexibleTimeline btl=(TimeFlexibleTimeline)tl;
				LinkedList<Value> values=btl.getValues();
				vals=new LinkedList<Value>();
				for (Value val : values)
					vals.add(val);
			}

			long maxCap=getCapacity(tl);

			// Three level shapes are checked against capacity: a ground amount, a numeric
			// parameter (its constant value or else its upper bound), and an assignable object
			// that must hold an Integer. A parameter bounded [2,10] under capacity 8 counts as
			// inconsistent, because only the upper bound is compared.
			for (int i=0;i<vals.size();i++){
				if (vals.get(i) instanceof GroundResourceLevel){
					if (((GroundResourceLevel)vals.get(i)).getAmount()>maxCap){
						tcq.setConsistent(false);
						return true;
					}
				}
				if (vals.get(i) instanceof ResourceLevel){
					if (((ResourceLevel)vals.get(i)).getValue() instanceof Numeric){
						Numeric amt=(Numeric)((ResourceLevel)vals.get(i)).getValue();
						if (amt.isConstant())
						{
							if (((Number)amt.getValue()).longValue()>maxCap){
								tcq.setConsistent(false);
								return true;
							}
						}
						else{
							// The bounds here come from the domain manager's data manager, while
							// computeTimeline takes them from parameterReasoner.
							DataBounds q4=(DataBounds)domainManager.getDataManager().createElementQuery(DataDefaultElementQueryType.BOUNDS);
							q4.setData(amt);
							domainManager.getDataManager().askQuery(q4);
							if (((Integer)q4.getUb()).longValue()>maxCap){
								tcq.setConsistent(false);
								return true;
							}
						}
					}
					if (((ResourceLevel)vals.get(i)).getValue() instanceof AssignableObject){
						AssignableObject d=(AssignableObject)((ResourceLevel)vals.get(i)).getValue();
						// An external function with no value yet, or with a value that is not an
						// Integer, aborts the query with an exception instead of producing a
						// verdict.
						if (d.getValue()==null)
							throw new ComponentRuntimeException("Timeline Query. Unassigned external function to "+d);
						else{
							if (!(d.getValue() instanceof Integer))
								throw new ComponentRuntimeException("Timeline Query. Wrong external function return type to "+d
										+". Must be an Integer.");

							int val=((Integer)d.getValue()).intValue();
							if (val>maxCap){
								tcq.setConsistent(false);
								return true;
							}
						}
					}
				}
			}
			return true;
		}

		// Collects every level over capacity, not just the first, as one ResourceOverflowFlaw
		// each. An unextracted timeline instead yields a single TimelineExtractionFlaw.
		if (q.getType().equals(TimelineDefaultQueryTypes.FLAWS_QUERY)){
			TimelineFlawsQuery tfq=(TimelineFlawsQuery)q;
			Timeline tl=tfq.getTimeline();

			if (protect_execution)
				{
				List<Element> e=getElements();
				boolean found=false;
				for (int i=0;i<e.size();i++){
					if (e.get(i).equals(tl))
						found=true;
				}
				if (!found)
					throw new ResourceComponentRuntimeException("Unknown Timeline "+tl);
			}

			ArrayList<TimelineFlaw> flaws=new ArrayList<TimelineFlaw>();

			if (!tl.isExtracted()){
				TimelineExtractionFlaw flaw=new TimelineExtractionFlaw(this, tl);
				flaws.add(flaw);
			}
			else{
				LinkedList<Value> vals=null;

				if (tl instanceof TimeFixTimeline)
				{
					TimeFixTimeline btl=(TimeFixTimeline)tl;
					vals=btl.getValues();
				}

				if (tl instanceof TimeFlexibleTimeline)
				{
					TimeFlexibleTimeline btl=(TimeFlexibleTimeline)tl;
					LinkedList<Value> values=btl.getValues();
					vals=new LinkedList<Value>();
					for (Value val : values)
						vals.add(val);
				}

				long maxCap=getCapacity(tl);

				for (int i=0;i<vals.size();i++){
					// The flaw's second index is i+1 for every value except the last, which gets
					// 1. Example: with three values, the end indexes are 1, 2 and 1.
					int end=1;
					if (i<vals.size()-1)
						end=i+1;

					if (vals.get(i) instanceof GroundResourceLevel){
						if (((GroundResourceLevel)vals.get(i)).getAmount()>maxCap){
							ResourceOverflowFlaw flaw=new ResourceOverflowFlaw(tl,i,end,vals.get(i),this);
							flaws.add(flaw);
						}
					}

					if (vals.get(i) instanceof ResourceLevel){ 
						if (((ResourceLevel)vals.get(i)).getValue() instanceof Numeric){
							Numeric amt=(Numeric)((ResourceLevel)vals.get(i)).getValue();
							if (amt.isConstant())
							{
								if (((Number)amt.getValue()).longValue()>maxCap){
									ResourceOverflowFlaw flaw=new ResourceOverflowFlaw(tl,i,end,vals.get(i),this);
									flaws.add(flaw);
								}
							}
							else{
								// The same upper-bound rule as the consistency query applies: a
								// parameter that may exceed capacity is reported as an overflow.
								DataBounds q4=(DataBounds)domainManager.getDataManager().createElementQuery(DataDefaultElementQueryType.BOUNDS);
								q4.setData(amt);
								domainManager.getDataManager().askQuery(q4);
								if (((Integer)q4.getUb()).longValue()>maxCap){
									ResourceOverflowFlaw flaw=new ResourceOverflowFlaw(tl,i,end,vals.get(i),this);
									flaws.add(flaw);
								}
							}
						}
						if (((ResourceLevel)vals.get(i)).getValue() instanceof AssignableObject){
							AssignableObject d=(AssignableObject)((ResourceLevel)vals.get(i)).getValue();
							if (d.getValue()==null)
								throw new ComponentRuntimeException("Timeline Query. Unassigned external function to "+d);
							else{
								if (!(d.getValue() instanceof Integer))
									throw new ComponentRuntimeException("Timeline Query. Wrong external function return type to "+d
											+". Must be an Integer.");

								int val=((Integer)d.getValue()).intValue();
								if (val>maxCap){
									ResourceOverflowFlaw flaw=new ResourceOverflowFlaw(tl,i,end,vals.get(i),this);
									flaws.add(flaw);
								}
							}
						}
					}
				}
			}
			// The query always receives an array, empty when nothing overflows.
			tfq.setFlaws(flaws.toArray(new TimelineFlaw[flaws.size()]));
			return true;
		}

		// These six types need nothing resource-specific and go to the superclass's default
		// handling.
		if (q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_EST_BOUNDS) || 
				q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_LST_BOUNDS) ||
				q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_EST_VALUES) ||
				q.getType().equals(TimelineDefaultQueryTypes.BEHAVIOURS_LST_VALUES) ||
				q.getType().equals(TimelineDefaultQueryTypes.EXIST_SOLUTION) ||
				q.getType().equals(TimelineDefaultQueryTypes.SOLUTION))		
			return askDeafultQuery(q);

		return false;
	}

	@Override
	protected void finalizeAssertionFactory(Assertion... assertions) {

		Element[] ti=null;
		Element[] staticti=null;
		Element[] symbolici=null;
		Element[] pars=null;

		int ti_counter=0;
		int staticti_counter=0;
		int symbolic_counter=0;
		int par_counter=0;

		for (int i=0;i<assertions.length;i++){
			if (assertions[i].getType().equals(ReusableResourceComponentDecisionType.ACTIVITY)) 
				ti_counter++;
			if (assertions[i].getType().equals(ReusableResourceComponentDecisionType.STATIC_ACTIVITY))
				staticti_counter++;
			// Both symbolic decision types take a symbolic interval and are flagged symbolic. Only
			// SYMBOLIC_ACTIVITY also gets a fresh amount variable, so par_counter advances for it
			// alone.
			if (assertions[i].getType().equals(ReusableResourceComponentDecisionType.SYMBOLIC_ACTIVITY)){
				symbolic_counter++;
				par_counter++;
				assertions[i].setSymbolic(true);
			}
			if (assertions[i].getType().equals(ReusableResourceComponentDecisionType.SYMBOLIC_CONSTANT_ACTIVITY)){
				symbolic_counter++;
				assertions[i].setSymbolic(true);
			}
		}

		// A batch is created only for a non-zero count. The array left null is indexed only by
		// decisions of the type counted, so an empty type never dereferences it.
		if (ti_counter>0)
			ti=((STPTemporalModule)temporalReasoner).createElement(TemporalElementType.INTERVAL,ti_counter);
		if (staticti_counter>0)
			staticti=((STPTemporalModule)temporalReasoner).createElement(TemporalElementType.STATIC_INTERVAL,staticti_counter);
		if (symbolic_counter>0)
			symbolici=((STPTemporalModule)temporalReasoner).createElement(TemporalElementType.SYMBOLIC_INTERVAL,symbolic_counter);

		if (par_counter>0)
			pars=((CSPParameterManager)parameterReasoner).createElement(DataElementType.SYMBOLIC_INTEGER_VARIABLE,par_counter);

		// The counters are reset and reused as indexes, so the i-th decision of a type receives
		// the i-th element of its batch.
		ti_counter=0;
		staticti_counter=0;
		symbolic_counter=0;
		par_counter=0;

		for (int i=0;i<assertions.length;i++){

			if (assertions[i].getType().equals(ReusableResourceComponentDecisionType.ACTIVITY)){
				Activity a=(Activity)assertions[i];
				a.setTemporalElement((TimeInterval)ti[ti_counter]);
				ti[ti_counter].setReferenceAssertion(a);
				ti[ti_counter].setGenerator(this);
				ti_counter++;
			}

			if (assertions[i].getType().equals(ReusableResourceComponentDecisionType.STATIC_ACTIVITY)){
				Activity a=(Activity)assertions[i];
				a.setTemporalElement((StaticTimeInterval)staticti[staticti_counter]);
				staticti[staticti_counter].setReferenceAssertion(a);
				staticti[staticti_counter].setGenerator(this);
				staticti_counter++;
			}

			if (assertions[i].getType().equals(ReusableResourceComponentDecisionType.SYMBOLIC_ACTIVITY)){
				Activity a=(Activity)assertions[i];
				a.setTemporalElement((TimeInterval)symbolici[symbolic_counter]);
				symbolici[symbolic_counter].setReferenceAssertion(a);
				symbolici[symbolic_counter].setGenerator(this);
				symbolic_counter++;

				// The symbolic activity's amount becomes a variable named ?q that points back to
				// the activity. It is initialised in the parameter reasoner and then wrapped in a
				// ResourceLevel as the decision's value.
				ResourceLevel ra=new ResourceLevel(this);

				ra.setValue((Numeric)pars[par_counter]);
				((Numeric)pars[par_counter]).setName("?q");
				((Numeric)pars[par_counter]).setReferenceAssertion(a);
				((CSPParameterManager)parameterReasoner).initData(((Numeric)pars[par_counter]));
				par_counter++;

				a.setValue(ra);
			}
			if (assertions[i].getType().equals(ReusableResourceComponentDecisionType.SYMBOLIC_CONSTANT_ACTIVITY)){
				Activity a=(Activity)assertions[i];
				a.setTemporalElement((TimeInterval)symbolici[symbolic_counter]);
				symbolici[symbolic_counter].setReferenceAssertion(a);
				symbolici[symbolic_counter].setGenerator(this);
				symbolic_counter++;
			}
		}
	}

	@Override
	protected void finalizeElementImport(Element elements) {
		setCapacity(((Integer)elements.getSolverSpecificKnowledge(getClass())).intValue(), (Timeline)elements);
	}

	@Override
	protected MetaAssertion[][] finalizeAddition(Assertion[] ass) {
		return (new MetaAssertion[2][0]);
	}

	@Override
	protected MetaAssertion[][] finalizeRetraction(Assertion[] ass) {
		return (new MetaAssertion[2][0]);
	}

	@Override
	protected MetaAssertion[][] finalizeAdditionRetraction(Assertion[] add,
			Assertion[] ret) {
		return (new MetaAssertion[2][0]);
	}

	@Override
	protected List<List<? extends MetaAssertion>> finalizeAddition(List<? extends Assertion> ass) {
		return new ArrayList<List<? extends MetaAssertion>>();
	}

	@Override
	protected List<List<? extends MetaAssertion>> finalizeRetraction(List<? extends Assertion> ass) {
		return new ArrayList<List<? extends MetaAssertion>>();
	}

	@Override
	protected List<List<? extends MetaAssertion>> finalizeAdditionRetraction(List<? extends Assertion> add,
			List<? extends Assertion> ret) {
		return new ArrayList<List<? extends MetaAssertion>>();
	}

	@Override
	public boolean areCumulativeEffectsInconsistent(ArrayList<ComponentDecision> values,BasicTimeline tl) {
		long sum=0;
		if (values!=null){
			for (int i=0;i<values.size();i++){
				Activity a=(Activity)values.get(i);
				long val=a.getAmount(tl);
				sum+=val;
			}
		}
		long maxCap=capacities.get(new Long(tl.getId())).longValue();
		return (sum>maxCap);
	}

	@Override
	public List<Assertion> cloneAssertion(List<? extends Assertion> as,Map<? extends Element,? extends Element> matching) {

		//Do the cloning of values and then the calls of cloneElement
		int counter_static=0;
		int counter_real=0;
		int counter_symb=0;
		int counter_symb_const=0;

		List<Element> pars_and_ao=new ArrayList<Element>();
		List<Element> symb_pars_and_ao=new ArrayList<Element>();

		List<Assertion> new_ass=new ArrayList<Assertion>();

		for (Assertion a : as){

			// Static and plain activities feed pars_and_ao, and a multi-level value adds all of
			// its parameters in array order.
			if (a.getType().equals(ReusableResourceComponentDecisionType.STATIC_ACTIVITY)){
				counter_static++;

				if ((((ComponentDecision)a).getValue() instanceof ResourceLevel) && 
						(((((ResourceLevel)((ComponentDecision)a).getValue()).getValue() instanceof Numeric)) || 
								(((ResourceLevel)((ComponentDecision)a).getValue()).getValue() instanceof AssignableObject)))
					pars_and_ao.add(((ResourceLevel)((ComponentDecision)a).getValue()).getValue());
				if (((ComponentDecision)a).getValue() instanceof ResourceMultiLevel)
					for (int j=0;j<((ResourceMultiLevel)((ComponentDecision)a).getValue()).getValue().length;j++)
						pars_and_ao.add(((ResourceMultiLevel)((ComponentDecision)a).getValue()).getValue()[j]);

				continue;
			}
			if (a.getType().equals(ReusableResourceComponentDecisionType.ACTIVITY)){
				counter_real++;

				if (((ComponentDecision)a).getValue() instanceof ResourceLevel) {
					if (((ResourceLevel)((ComponentDecision)a).getValue()).getValue() instanceof Numeric || 
							((ResourceLevel)((ComponentDecision)a).getValue()).getValue() instanceof AssignableObject)
						pars_and_ao.add(((ResourceLevel)((ComponentDecision)a).getValue()).getValue());
				}
				if (((ComponentDecision)a).getValue() instanceof ResourceMultiLevel)
					for (int j=0;j<((ResourceMultiLevel)((ComponentDecision)a).getValue()).getValue().length;j++)
						pars_and_ao.add(((ResourceMultiLevel)((ComponentDecision)a).getValue()).getValue()[j]);
				continue;
			}
			// Both symbolic types feed symb_pars_and_ao, so symbolic parameters are cloned
			// separately from ordinary ones.
			if (a.getType().equals(ReusableResourceComponentDecisionType.SYMBOLIC_ACTIVITY) || 
					a.getType().equals(ReusableResourceComponentDecisionType.SYMBOLIC_CONSTANT_ACTIVITY)){

				if (a.getType().equals(ReusableResourceComponentDecisionType.SYMBOLIC_ACTIVITY))
					counter_symb++;
				else
					counter_symb_const++;

				if (((ComponentDecision)a).getValue() instanceof ResourceLevel){
					if ((((ResourceLevel)((ComponentDecision)a).getValue()).getValue() instanceof Numeric) || 
							(((ResourceLevel)((ComponentDecision)a).getValue()).getValue() instanceof AssignableObject))
						symb_pars_and_ao.add(((ResourceLevel)((ComponentDecision)a).getValue()).getValue());
				}
				if (((ComponentDecision)a).getValue() instanceof ResourceMultiLevel)
					for (int j=0;j<((ResourceMultiLevel)((ComponentDecision)a).getValue()).getValue().length;j++)
						symb_pars_and_ao.add(((ResourceMultiLevel)((ComponentDecision)a).getValue()).getValue()[j]);
			}
		}

		Assertion[] statics=null;
		Assertion[] reals=null;
		Assertion[] symbs=null;
		Assertion[] symbs_const=null;

		List<Element> new_pars_and_ao=null;
		List<Element> new_symb_pars_and_ao=null;

		if (counter_static>0)
			statics=createAssertion(ReusableResourceComponentDecisionType.STATIC_ACTIVITY,counter_static);
		if (counter_real>0)
			reals=createAssertion(ReusableResourceComponentDecisionType.ACTIVITY,counter_real);
		if (counter_symb>0)
			symbs=createAssertion(ReusableResourceComponentDecisionType.SYMBOLIC_ACTIVITY,counter_symb);
		if (counter_symb_const>0)
			symbs_const=createAssertion(ReusableResourceComponentDecisionType.SYMBOLIC_CONSTANT_ACTIVITY,counter_symb_const);

		// Cloning is skipped for an empty list. The null result is then never read, because no
		// decision asks for a parameter from it.
		if (!pars_and_ao.isEmpty())
			new_pars_and_ao=parameterReasoner.cloneElement(pars_and_ao);
		if (!symb_pars_and_ao.isEmpty())
			new_symb_pars_and_ao=parameterReasoner.cloneElement(symb_pars_and_ao);

		counter_static=0;
		counter_real=0;
		counter_symb=0;
		counter_symb_const=0;
		int counter_pars_and_ao=0;
		int counter_symb_pars_and_ao=0;

		for (Assertion a : as){

			Assertion new_as=null;

			// A cloned static activity gets the original's from and to occurrences copied onto its
			// own new static interval.
			if (a.getType().equals(ReusableResourceComponentDecisionType.STATIC_ACTIVITY)){
				new_as=statics[counter_static];
				counter_static++;

				((IStaticTimeInterval)((ComponentDecision)new_as).getTemporalElement()).setFromOccurrence(((IStaticTimeInterval)((ComponentDecision)a).getTemporalElement()).getFromOccurrence());
				((IStaticTimeInterval)((ComponentDecision)new_as).getTemporalElement()).setToOccurrence(((IStaticTimeInterval)((ComponentDecision)a).getTemporalElement()).getToOccurrence());
			}
			if (a.getType().equals(ReusableResourceComponentDecisionType.ACTIVITY)){
				new_as=reals[counter_real];
				counter_real++;
			}
			if (a.getType().equals(ReusableResourceComponentDecisionType.SYMBOLIC_ACTIVITY)){
				new_as=symbs[counter_symb];
				counter_symb++;
			}
			if (a.getType().equals(ReusableResourceComponentDecisionType.SYMBOLIC_CONSTANT_ACTIVITY)){
				new_as=symbs_const[counter_symb_const];
				counter_symb_const++;
			}

			// Label and solver knowledge are copied. Each scope element is replaced through
			// matching; an element missing from a non-null matching becomes null, and a null
			// matching keeps the original elements.
			new_as.setLabel(a.getLabel());
			new_as.setSolverSpecificKnowledge(a.getSolverSpecificKnowledge());
			new_as.setParametricSolverSpecificKnowledge(a.getParametricSolverSpecificKnowledge());

			Element[] scope=a.getScope();
			Element[] new_scope=new Element[scope.length];
			
			for (int j=0;j<scope.length;j++){
				if (matching!=null)
					new_scope[j]=matching.get(scope[j]);
				else
					new_scope[j]=scope[j];
			}
			
			new_as.setScope(new_scope);

			// Ground amounts are copied by value. A multi-level amount array is copied element by
			// element, so the clone never shares the original's array.
			if (((ComponentDecision)a).getValue() instanceof GroundResourceLevel)
				((Activity)new_as).setActivityValue(((GroundResourceLevel)((ComponentDecision)a).getValue()).getAmount());
			if (((ComponentDecision)a).getValue() instanceof GroundResourceMultiLevel){
				int[] vals=((GroundResourceMultiLevel)((ComponentDecision)a).getValue()).getAmount();
				int[] new_vals= new int[vals.length];
				for (int j=0;j<vals.length;j++)
					new_vals[j]=vals[j];
				((Activity)new_as).setActivityMultiValue(new_vals);
			}

			// a.isSymbolic(), set by finalizeAssertionFactory for both symbolic types, decides
			// which cloned list supplies the new parameter. This matches the list chosen in the
			// first pass.
			if (((ComponentDecision)a).getValue() instanceof ResourceLevel){
				if (((ResourceLevel)((ComponentDecision)a).getValue()).getValue() instanceof Numeric){
					Numeric new_par=null;
					if (a.isSymbolic()){
						new_par=(Numeric)new_symb_pars_and_ao.get(counter_symb_pars_and_ao);
						counter_symb_pars_and_ao++;
					}
					else{
						new_par=(Numeric)new_pars_and_ao.get(counter_pars_and_ao);
						counter_pars_and_ao++;
					}
					((Activity)new_as).setActivityValue(new_par);
				}
				if (((ResourceLevel)((ComponentDecision)a).getValue()).getValue() instanceof AssignableObject){
					AssignableObject new_par=null;
					if (a.isSymbolic()){
						new_par=(AssignableObject)new_symb_pars_and_ao.get(counter_symb_pars_and_ao);
						counter_symb_pars_and_ao++;
					}
					else{
						new_par=(AssignableObject)new_pars_and_ao.get(counter_pars_and_ao);
						counter_pars_and_ao++;
					}
					((Activity)new_as).setActivityValue(new_par);
				}
			}


			// Multi-level parameters are taken one per slot, in the same order the first pass
			// appended them.
			if (((ComponentDecision)a).getValue() instanceof ResourceMultiLevel){
				Element[] new_par=new Element[((ResourceMultiLevel)((ComponentDecision)a).getValue()).getValue().length];
				for (int k=0;k<((ResourceMultiLevel)((ComponentDecision)a).getValue()).getValue().length;k++){
					if (a.isSymbolic()){
						new_par[k]=new_symb_pars_and_ao.get(counter_symb_pars_and_ao);
						counter_symb_pars_and_ao++;
					}
					else{
						new_par[k]=new_pars_and_ao.get(counter_pars_and_ao);
						counter_pars_and_ao++;
					}

				}
				((Activity)new_as).setActivityMultiValue(new_par);
			}
			new_ass.add(new_as);
		}
		return new_ass;
	}

	@Override
	public List<Assertion> instantiateAssertions(List<? extends Assertion> as,Map<? extends Element,? extends Element> correspondance) {

		List<Assertion> new_ass=new ArrayList<Assertion>();
		int counter_static=0;
		int counter_real=0;
		List<Element> pars_and_ao=new ArrayList<Element>();

		for (Assertion a : as){
			if (a.getType().equals(ReusableResourceComponentDecisionType.STATIC_ACTIVITY)){
				counter_static++;
				if ((((ComponentDecision)a).getValue() instanceof ResourceLevel) && 
						(((((ResourceLevel)((ComponentDecision)a).getValue()).getValue() instanceof Numeric)) || 
								(((ResourceLevel)((ComponentDecision)a).getValue()).getValue() instanceof AssignableObject)))
					pars_and_ao.add(((ResourceLevel)((ComponentDecision)a).getValue()).getValue());
				if (((ComponentDecision)a).getValue() instanceof ResourceMultiLevel)
					for (int j=0;j<((ResourceMultiLevel)((ComponentDecision)a).getValue()).getValue().length;j++)
						pars_and_ao.add(((ResourceMultiLevel)((ComponentDecision)a).getValue()).getValue()[j]);
				continue;
			}
			// Any type other than STATIC_ACTIVITY is counted as a real activity here. The second
			// pass then draws symbolic decisions from the same reals array.
			counter_real++;
			if (((ComponentDecision)a).getValue() instanceof ResourceLevel) {
				if (((ResourceLevel)((ComponentDecision)a).getValue()).getValue() instanceof Numeric || 
						((ResourceLevel)((ComponentDecision)a).getValue()).getValue() instanceof AssignableObject)
					pars_and_ao.add(((ResourceLevel)((ComponentDecision)a).getValue()).getValue());
			}
			if (((ComponentDecision)a).getValue() instanceof ResourceMultiLevel)
				for (int j=0;j<((ResourceMultiLevel)((ComponentDecision)a).getValue()).getValue().length;j++)
					pars_and_ao.add(((ResourceMultiLevel)((ComponentDecision)a).getValue()).getValue()[j]);
		}

		Assertion[] statics=null;
		Assertion[] reals=null;
		List<Element> new_pars_and_ao=null;

		if (counter_static>0)
			statics=createAssertion(ReusableResourceComponentDecisionType.STATIC_ACTIVITY,counter_static);
		if (counter_real>0)
			reals=createAssertion(ReusableResourceComponentDecisionType.ACTIVITY,counter_real);

		// Parameters are instantiated rather than cloned. The copies are taken back in gathering
		// order, just as in cloneAssertion.
		if (!pars_and_ao.isEmpty()){
			new_pars_and_ao=parameterReasoner.instantiateElements(pars_and_ao);
		}

		counter_static=0;
		counter_real=0;
		int counter_pars_and_ao=0;

		for (Assertion a : as){
			Assertion new_as=null;
			if (a.getType().equals(ReusableResourceComponentDecisionType.STATIC_ACTIVITY)){
				new_as=statics[counter_static];
				counter_static++;
				((IStaticTimeInterval)((ComponentDecision)new_as).getTemporalElement()).setFromOccurrence(((IStaticTimeInterval)((ComponentDecision)a).getTemporalElement()).getFromOccurrence());
				((IStaticTimeInterval)((ComponentDecision)new_as).getTemporalElement()).setToOccurrence(((IStaticTimeInterval)((ComponentDecision)a).getTemporalElement()).getToOccurrence());
			}
			if (a.getType().equals(ReusableResourceComponentDecisionType.ACTIVITY)){
				new_as=reals[counter_real];
				counter_real++;
			}
			if (a.getType().equals(ReusableResourceComponentDecisionType.SYMBOLIC_ACTIVITY) ||
					a.getType().equals(ReusableResourceComponentDecisionType.SYMBOLIC_CONSTANT_ACTIVITY)){
				new_as=reals[counter_real];
				counter_real++;
			}

			new_as.setLabel(a.getLabel());
			new_as.setSolverSpecificKnowledge(a.getSolverSpecificKnowledge());
			new_as.setParametricSolverSpecificKnowledge(a.getParametricSolverSpecificKnowledge());

			if (((ComponentDecision)a).getValue() instanceof GroundResourceLevel)
				((Activity)new_as).setActivityValue(((GroundResourceLevel)((ComponentDecision)a).getValue()).getAmount());
			if (((ComponentDecision)a).getValue() instanceof GroundResourceMultiLevel){
				int[] vals=((GroundResourceMultiLevel)((ComponentDecision)a).getValue()).getAmount();
				int[] new_vals= new int[vals.length];
				for (int j=0;j<vals.length;j++)
					new_vals[j]=vals[j];
				((Activity)new_as).setActivityMultiValue(new_vals);
			}

			if (((ComponentDecision)a).getValue() instanceof ResourceLevel){
				if (((ResourceLevel)((ComponentDecision)a).getValue()).getValue() instanceof Numeric){
					Numeric new_par=(Numeric)new_pars_and_ao.get(counter_pars_and_ao);
					counter_pars_and_ao++;
					((Activity)new_as).setActivityValue(new_par);
				}
				if (((ResourceLevel)((ComponentDecision)a).getValue()).getValue() instanceof AssignableObject){
					AssignableObject new_par=(AssignableObject)new_pars_and_ao.get(counter_pars_and_ao);
					counter_pars_and_ao++;
					((Activity)new_as).setActivityValue(new_par);
				}
			}


			if (((ComponentDecision)a).getValue() instanceof ResourceMultiLevel){
				Element[] new_par=new Element[((ResourceMultiLevel)((ComponentDecision)a).getValue()).getValue().length];
				for (int k=0;k<((ResourceMultiLevel)((ComponentDecision)a).getValue()).getValue().length;k++){
					new_par[k]=new_pars_and_ao.get(counter_pars_and_ao);
					counter_pars_and_ao++;
				}
				((Activity)new_as).setActivityMultiValue(new_par);
			}

			// The scope is mapped through correspondance after the values are set. A null map
			// keeps the original scope elements.
			Element[] scope=a.getScope();
			Element[] new_scope=new Element[scope.length];
			for (int j=0;j<scope.length;j++){
				if (correspondance!=null)
					new_scope[j]=correspondance.get(scope[j]);
				else
					new_scope[j]=scope[j];
			}
			new_as.setScope(new_scope);
			new_ass.add(new_as);
		}
		return new_ass;
	}

	@Override
	public boolean importSolution(Solution s,SolutionImportPolicy policy, Map<ReasonerEntity, ReasonerEntity> matching) {
		return false;
	}

	@Override
	public Map<ComponentDecision, Map<Synchronization, List<Relation>>> collectSynchronizations(
			List<ComponentDecision> decisions) {
		Map<ComponentDecision,Map<Synchronization,List<Relation>>> ret=new HashMap<ComponentDecision,Map<Synchronization,List<Relation>>>();

		DecisionDomainTheory dt= (DecisionDomainTheory)domainManager.getDomainTheory();
		DataManager pm=getParameterManager();
		DataCompatibility query=null;
		for(ComponentDecision decision : decisions){
			Element[] ref_dec_scope=decision.getScope();
			Timeline timeline=(Timeline)ref_dec_scope[0];
			Map<Synchronization, List<Relation>> map_sync=new HashMap<Synchronization, List<Relation>>();

			if(this.free_act_sync_table.containsKey(timeline.getSuperId())){
				List<Integer> syncs=free_act_sync_table.get(timeline.getSuperId());
				for(Integer i : syncs){
					map_sync.put(dt.getSynchronization(i),null);
				}
			}

			// Example: a table entry {5:[12]} with a decision of fixed amount 5 adds
			// synchronization 12; amount 3 adds nothing. A parameter bounded [2,6] falls through
			// to the compatibility test against 5.
			if(this.constant_act_sync_table.containsKey(timeline.getSuperId())){
				Data vals_dec=((Activity)decision).getParametricAmount();
				int numeric_vals_dec =-1;
				if(vals_dec==null) 
					numeric_vals_dec =((Activity)decision).getAmount();
				else
				if(vals_dec.isConstant()) 
					numeric_vals_dec =((Integer)vals_dec.getValue()).intValue();

				if(numeric_vals_dec!=-1){
					List<Integer> syncs=constant_act_sync_table.get(timeline.getSuperId()).get(numeric_vals_dec);
					if (syncs !=null)
						for(Integer i : syncs){
							map_sync.put(dt.getSynchronization(i),null);
						}
				}
				else{
					if (this.const_not_indexed_act_sync_table.containsKey(timeline.getSuperId())){
						List<Integer> syncs=const_not_indexed_act_sync_table.get(timeline.getSuperId());
						for(int j=0;j<syncs.size();j++){
							DDLSynchronization sync = (DDLSynchronization)dt.getSynchronization(syncs.get(j).intValue());
							Data vals_ref=((Activity)sync.getReference()).getParametricAmount();

							int numeric_vals_ref=0;
							if (vals_ref==null)
								numeric_vals_ref =((Activity)sync.getReference()).getAmount();
							else
								numeric_vals_ref =((Integer)vals_ref.getValue()).intValue();


							// A single query object is created on first need and then reused for
							// every synchronization and decision in this call.
							if(query==null)
								query=(DataCompatibility)pm.createElementQuery(DataDefaultElementQueryType.GENERALIZATION);
							query.setFirst(numeric_vals_ref);
							query.setSecond(vals_dec);

							pm.askQuery(query);
							if(query.getResult()==DataCompatibility.ALWAYS){
								map_sync.put(sync,null);
							}			
							else{
								// For a possible match, the relation binds the decision's
								// parametric amount to the reference amount, so selecting this
								// synchronization forces equality.
								if(query.getResult()==DataCompatibility.MAY_BE){
									List<Relation> rels=new ArrayList<Relation>();
									DataRelation dr1=(DataRelation)getDomainManager().createMetaAssertion("DATA_EQUALS");
									dr1.setTerms(vals_dec, numeric_vals_ref);
									rels.add(dr1);
									map_sync.put(sync,rels);
								}
							}
						}
					}
				}
			}

			if(map_sync.keySet().isEmpty())
				ret.put(decision, null);
			else
				ret.put(decision,map_sync);
		}
		return ret;
	}

	@Override
	public Relation[] getUnifyRelations(ComponentDecision toUnify,ComponentDecision toBeUnifiedWith) {

		Activity a1=(Activity)toUnify;
		Activity a2=(Activity)toBeUnifiedWith;

		ArrayList<Relation> ret=new ArrayList<Relation>();
		Activity scope_contained_in=null;

		if (a1.getScope().length==a2.getScope().length)
			scope_contained_in=a1;
		else{
			if (a2.getScope().length<a1.getScope().length) 
				scope_contained_in=a2;
			else
				scope_contained_in=a1;
		}

		for(Element e : scope_contained_in.getScope()){
			if(a1.getParametricAmount((Timeline)e)!=null) 
				{
				if (a2.getParametricAmount((Timeline)e)!=null){
					// Only bounds that actually restrict are emitted. Example: a1 bounded [2,10]
					// with capacity 10 gives a2 >= 2 only, since the upper bound 10 is not below
					// the capacity.
					if (((IIntegerVariable)a1.getParametricAmount((Timeline)e)).getMinValue()>0){
						DataRelation dr1=(DataRelation)getDomainManager().createMetaAssertion("GREATER_EQUALS");
						dr1.setTerms(a2.getParametricAmount((Timeline)e), ((IIntegerVariable)a1.getParametricAmount((Timeline)e)).getMinValue());
						ret.add(dr1);							
					}
					if (((IIntegerVariable)a1.getParametricAmount((Timeline)e)).getMaxValue()<getCapacity((Timeline)e)){
						DataRelation dr1=(DataRelation)getDomainManager().createMetaAssertion("LESS_EQUALS");
						dr1.setTerms(a2.getParametricAmount((Timeline)e), ((IIntegerVariable)a1.getParametricAmount((Timeline)e)).getMaxValue());
						ret.add(dr1);
					}
				}
				}
			else
				if(a2.getParametricAmount((Timeline)e)!=null) { 
					DataRelation dr1=(DataRelation)getDomainManager().createMetaAssertion("DATA_EQUALS");
					dr1.setTerms(a2.getParametricAmount((Timeline)e), a1.getAmount((Timeline)e));
					ret.add(dr1);
				}
				else if(a1.getAmount((Timeline)e)!=a2.getAmount((Timeline)e))	return null;
		}
		return ret.toArray(new Relation[ret.size()]);	
	}

	@Override
	public void setDomainTheory(DomainTheory dt) {
		this.free_act_sync_table=new HashMap<Integer,List<Integer>>();
		this.constant_act_sync_table=new HashMap<Integer,Map<Integer,List<Integer>>>();
		this.const_not_indexed_act_sync_table=new HashMap<Integer,List<Integer>>();

		List<Synchronization> syncs=((DecisionDomainTheory)dt).getSynchronizations(); // get the synchronization of the domain theory
		for (int j=0;j<syncs.size();j++){ // for all the synchronizations do
			if(syncs.get(j) instanceof DDLSynchronization){
				DDLSynchronization sync=(DDLSynchronization)syncs.get(j);
				if((sync.getReference() instanceof ResourceRequirement) && (sync.getReference().getReasoner().equals(this))){
					if(sync.getReference().getScope().length>1 && !sync.isOneToOneTimeline() && !sync.isOrSynchronization())
						throw new ComponentRuntimeException("Multiple And Synchronization. Not Implemented in this distribution."+sync);

					Element[] ref_scope=sync.getReference().getScope();

					// Each reference timeline is keyed by the super id of the domain theory's
					// timeline for it. A fixed or constant amount on that timeline indexes the
					// synchronization by value; an open amount puts it in the free table.
					for (Element ref_tl : ref_scope){
						Integer value=null;
						if(((Activity)sync.getReference()).getParametricAmount((Timeline)ref_tl)==null)
							value=((Activity)sync.getReference()).getAmount((Timeline)ref_tl);
						else
						if(((Activity)sync.getReference()).getParametricAmount((Timeline)ref_tl).isConstant()){
							value=(Integer)((Activity)sync.getReference()).getParametricAmount((Timeline)ref_tl).getValue();

						}

						if(value==null){
							List<Integer> sync_ids=(List<Integer>)free_act_sync_table.get((dt.getTimeline((Timeline)ref_tl)).getSuperId());
							if(sync_ids==null){
								sync_ids=new ArrayList<Integer>();
								free_act_sync_table.put((dt.getTimeline((Timeline)ref_tl)).getSuperId(), sync_ids);
							}
							sync_ids.add(Integer.valueOf(sync.getId()));
						}
						else{
							List<Integer> sync_ids=null;
							List<Integer> sync_not_inst_ids=(List<Integer>)const_not_indexed_act_sync_table.get((dt.getTimeline((Timeline)ref_tl)).getSuperId());
							if(sync_not_inst_ids==null){
								sync_not_inst_ids=new ArrayList<Integer>();
								const_not_indexed_act_sync_table.put((dt.getTimeline((Timeline)ref_tl)).getSuperId(), sync_not_inst_ids);
							}
							Map<Integer, List<Integer>> sync_const_ids=(Map<Integer, List<Integer>>)constant_act_sync_table.get((dt.getTimeline((Timeline)ref_tl)).getSuperId());
							if(sync_const_ids==null){ 
								sync_const_ids=new HashMap<Integer, List<Integer>>();
								sync_ids=new ArrayList<Integer>();
								sync_const_ids.put(value, sync_ids);
								constant_act_sync_table.put((dt.getTimeline((Timeline)ref_tl)).getSuperId(), sync_const_ids);
							}
							else{
								sync_ids=(List<Integer>)constant_act_sync_table.get((dt.getTimeline((Timeline)ref_tl)).getSuperId()).get(value);
								if(sync_ids==null){
									sync_ids=new ArrayList<Integer>();
									sync_const_ids.put(value, sync_ids);
									constant_act_sync_table.put((dt.getTimeline((Timeline)ref_tl)).getSuperId(), sync_const_ids);
								}
							}
							sync_ids.add(Integer.valueOf(sync.getId()));
							sync_not_inst_ids.add(Integer.valueOf(sync.getId()));
						}
					}
				}
			}
		}
	}

	/**
	 * This query and constraint are created lazily and then reused by every isRelationVerified
	 * call. Each call overwrites them.
	 */
	DataCompatibility query_data=null;
	DataConstraint dc_for_data_query=null;

	@Override
	public int isRelationVerified(ComponentDecision[] reference_decision,DataRelation r, ComponentDecision[] target_decision){

		if (query_data==null)
			query_data=(DataCompatibility)parameterReasoner.createElementQuery("COMPATIBILITY");

		dc_for_data_query=(DataConstraint)r.getAssertion();
		query_data.setConstraint(dc_for_data_query);

		int amount=(((Activity)target_decision[0]).getAmount());
		if (amount!=-1)
			query_data.setFirst(new Integer(amount));
		else
			query_data.setFirst(((Activity)target_decision[0]).getParametricAmount());

		parameterReasoner.askQuery(query_data);
		return query_data.getResult();
	}

	@Override
	public List<Element> instantiateElements(List<? extends Element> els) {
		return null;
	}

	@Override
	public List<Element> instantiateElements(List<? extends Element> els,List<Object> values) {
		return null;
	}

	@Override
	public List<Element> assignVariables(List<? extends Element> els,List<Object> o) {
		return null;
	}

	@Override
	public List<Element> liftVariables(List<? extends Element> els) {
		return null;
	}

	@Override
	public List<Element> liftConstants(List<? extends Element> els) {
		return null;
	}

	@Override
	public List<Assertion> liftAssertions(List<? extends Assertion> as) {
		return null;
	}

	/**
	 * Returns a fixed identification string for the component; a new String object is built on
	 * each call.
	 */
	public static String getVersion(){
		return new String("Reusable Resource v3.0 20/07/2013");
	}

	/**
	 * Advertises the element enumeration by a fixed, fully qualified class name given as text. A
	 * later rename of that class would therefore not be reflected here.
	 */
	public static String[] getAllElementEnumerations(){
		return new String[]{"esa.esoc.hso.osa.apsi.trf.kernel.component.DefaultTimelineExtractionProcedure"};
	}

	/**
	 * The decision type enumeration is named through its class literal, so its canonical name
	 * follows the class.
	 */
	public static String[] getAllAssertionEnumerations(){
		return new String[]{ReusableResourceComponentDecisionType.class.getCanonicalName()};
	}

	/**
	 * Advertises the default timeline query types, which askQuery handles directly or delegates.
	 */
	public static String[] getAllElementQueryEnumerations(){
		return new String[]{TimelineDefaultQueryTypes.class.getCanonicalName()};
	}

	/**
	 * Advertises the consistency feature types, which include the Capacity feature created by
	 * setCapacity.
	 */
	public static String[] getAllConsistencyFeatureEnumerations(){
		return new String[]{ReusableResourceConsistencyFeatureType.class.getCanonicalName()};
	}
}
