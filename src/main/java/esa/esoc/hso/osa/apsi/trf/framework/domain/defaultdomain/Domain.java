/*
 * Coordinates one temporal reasoner, one data (parameter) manager and a set of components as a
 * single planning domain. It keeps posted decisions and relations in the_Network and the posted
 * relations in MetaAssertions. The four-list addRetract is the hub: it validates the batch when
 * protect_execution is set, gives each component its own decisions, gathers the relations they ask
 * to post, posts temporal and data constraints and then domain-managed ones, and finally commits
 * every changed component or backtracks them all newest first. Around it sit multi-timeline
 * merging, synchronization expansion, unification search and reflective creation of relations by
 * type name.
 */
package esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain;

import esa.esoc.hso.osa.apsi.components.ComponentTypes;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicComponent;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicComponentDecision;
import esa.esoc.hso.osa.apsi.trf.framework.component.BasicTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFixTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFlexibleTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPParameterManager;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.ShallowEnumeration;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.ShallowNumeric;
import esa.esoc.hso.osa.apsi.trf.framework.domain.DomainTheoryTypes;
import esa.esoc.hso.osa.apsi.trf.framework.domain.TRFDomain;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPBound;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TPDistance;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryType;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalElementQueryTypeEnhanced;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TimePointsOrderedList;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IMetaAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Solution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionImportPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DataRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionDomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DefaultDomainTemporalQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DefaultDomainTimelineTypes;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManagedRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.IBoundedTemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Synchronization;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Unification;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DomainRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.FrameworkRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default domain manager. Its protected hooks for domain-managed decisions and relations throw, so
 * a decision owned by a DomainManager or any DomainManagedRelation ends in an exception unless a
 * subclass overrides finalizeAddition, finalizeRetraction and addretractDomainManagerConstraints.
 */
@SuppressWarnings("unchecked")
public class Domain extends TRFDomain implements Cloneable{

	private Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * Builds a domain with the default timeline, relation, temporal query and component
	 * enumerations, then fills the name-to-constructor and name-to-type tables used by
	 * createMetaAssertion. Every declared relation type is registered under its own name. Every
	 * assertion name offered by the temporal reasoner maps to the TEMPORAL relation class and
	 * every name offered by the data manager to the DATA class, so a relation can be requested by
	 * the name of the constraint it wraps.
	 */
	public Domain(TemporalModule tm, DataManager pm){
		super(tm, pm, 
				new Class[]{DefaultDomainTimelineTypes.class}, 
				new Class[]{RelationTypes.class}, 
				null, 
				new Class[]{DefaultDomainTemporalQueryType.class},
				new Class[]{ComponentTypes.class},
				DomainTheoryTypes.class);
		// The tables are built only when not yet set. Entries go in the order declared types,
		// temporal names, data names, so a name present in more than one source ends up bound to
		// the last one written.
		if (metaAssertionConstructor==null){
			metaAssertionConstructor = new HashMap<String, Constructor<?>>();
			metaAssertionTypes = new HashMap<String, IMetaAssertionType>();
			try{
				IMetaAssertionType[] elsT = getMetaAssertionTypes();
				for (IMetaAssertionType et:elsT){
					// Each relation class must expose a public constructor taking (Reasoner, int);
					// createMetaAssertion calls it with this domain and the running relation id.
					metaAssertionConstructor.put(et.getName(), et.getMetaAssertionClass().getConstructor(new Class[]{Reasoner.class,int.class}));
					metaAssertionTypes.put(et.getName(), et);
				}

				// Every temporal assertion name resolves to the same generic TEMPORAL relation
				// class and type, whatever the specific constraint is.
				IAssertionType[] temporalAssertionTypes = temporalReasoner.getAssertionTypes();
				for (IAssertionType at:temporalAssertionTypes){
					metaAssertionConstructor.put(at.getName(), RelationTypes.TEMPORAL.getMetaAssertionClass().getConstructor(new Class[]{Reasoner.class,int.class}));
					metaAssertionTypes.put(at.getName(), RelationTypes.TEMPORAL);
				}

				IAssertionType[] dataAssertionTypes = parameterManager.getAssertionTypes();
				for (IAssertionType at:dataAssertionTypes){
					metaAssertionConstructor.put(at.getName(), RelationTypes.DATA.getMetaAssertionClass().getConstructor(new Class[]{Reasoner.class,int.class}));
					metaAssertionTypes.put(at.getName(), RelationTypes.DATA);
				}

			}
			catch(Exception e){
				// Any reflection failure, such as a class lacking the (Reasoner, int) constructor,
				// logs and ends the whole JVM through System.exit(1) instead of throwing to the
				// caller.
				log.error("Run time factory method createMetaAssertion(...) error. Exiting!");
				e.printStackTrace();
				System.exit(1);
			}
		}
	}

	/**
	 * Same as the two-argument constructor except that the caller supplies the component
	 * enumeration instead of ComponentTypes; the meta-assertion tables are built the same way.
	 */
	public Domain(TemporalModule tm, DataManager pm, Class<?> componentList){
		super(tm, pm, 
				new Class[]{DefaultDomainTimelineTypes.class}, 
				new Class[]{RelationTypes.class}, 
				null, 
				new Class[]{DefaultDomainTemporalQueryType.class},
				new Class[]{componentList},
				DomainTheoryTypes.class);
		if (metaAssertionConstructor==null){
			metaAssertionConstructor = new HashMap<String, Constructor<?>>();
			metaAssertionTypes = new HashMap<String, IMetaAssertionType>();
			try{
				IMetaAssertionType[] elsT = getMetaAssertionTypes();
				for (IMetaAssertionType et:elsT){
					metaAssertionConstructor.put(et.getName(), et.getMetaAssertionClass().getConstructor(new Class[]{Reasoner.class,int.class}));
					metaAssertionTypes.put(et.getName(), et);
				}

				IAssertionType[] temporalAssertionTypes = temporalReasoner.getAssertionTypes();
				for (IAssertionType at:temporalAssertionTypes){
					metaAssertionConstructor.put(at.getName(), RelationTypes.TEMPORAL.getMetaAssertionClass().getConstructor(new Class[]{Reasoner.class,int.class}));
					metaAssertionTypes.put(at.getName(), RelationTypes.TEMPORAL);
				}

				IAssertionType[] dataAssertionTypes = parameterManager.getAssertionTypes();
				for (IAssertionType at:dataAssertionTypes){
					metaAssertionConstructor.put(at.getName(), RelationTypes.DATA.getMetaAssertionClass().getConstructor(new Class[]{Reasoner.class,int.class}));
					metaAssertionTypes.put(at.getName(), RelationTypes.DATA);
				}

			}
			catch(Exception e){
				log.error("Run time factory method createMetaAssertion(...) error. Exiting!");
				e.printStackTrace();
				System.exit(1);
			}
		}
	}

	/**
	 * Variant that also takes an extra relation enumeration. It is passed next to RelationTypes,
	 * so the first loop registers its names in the constructor table together with the default
	 * relation types.
	 */
	public Domain(TemporalModule tm, DataManager pm, Class<?> relationList, Class<?> componentList){
		super(tm, pm, 
				new Class[]{DefaultDomainTimelineTypes.class}, 
				new Class[]{RelationTypes.class, relationList}, 
				null, 
				new Class[]{DefaultDomainTemporalQueryType.class},
				new Class[]{componentList},
				DomainTheoryTypes.class);
		if (metaAssertionConstructor==null){
			metaAssertionConstructor = new HashMap<String, Constructor<?>>();
			metaAssertionTypes = new HashMap<String, IMetaAssertionType>();
			try{
				IMetaAssertionType[] elsT = getMetaAssertionTypes();
				for (IMetaAssertionType et:elsT){
					metaAssertionConstructor.put(et.getName(), et.getMetaAssertionClass().getConstructor(new Class[]{Reasoner.class,int.class}));
					metaAssertionTypes.put(et.getName(), et);
				}

				IAssertionType[] temporalAssertionTypes = temporalReasoner.getAssertionTypes();
				for (IAssertionType at:temporalAssertionTypes){
					metaAssertionConstructor.put(at.getName(), RelationTypes.TEMPORAL.getMetaAssertionClass().getConstructor(new Class[]{Reasoner.class,int.class}));
					metaAssertionTypes.put(at.getName(), RelationTypes.TEMPORAL);
				}

				IAssertionType[] dataAssertionTypes = parameterManager.getAssertionTypes();
				for (IAssertionType at:dataAssertionTypes){
					metaAssertionConstructor.put(at.getName(), RelationTypes.DATA.getMetaAssertionClass().getConstructor(new Class[]{Reasoner.class,int.class}));
					metaAssertionTypes.put(at.getName(), RelationTypes.DATA);
				}

			}
			catch(Exception e){
				log.error("Run time factory method createMetaAssertion(...) error. Exiting!");
				e.printStackTrace();
				System.exit(1);
			}
		}
	}


	/**
	 * Renames the domain and keeps both sub-reasoners named after it: a domain named "D" yields
	 * "D_Time Manager" and "D_Data Manager".
	 */
	@Override
	public void setName(String newVal){
		label=newVal;
		temporalReasoner.setName(label+"_Time Manager");
		parameterManager.setName(label+"_Data Manager");
	}

	/**
	 * Lists the reasoners the domain is built on: the temporal reasoner first, then the data
	 * manager, then each component in list order. Either manager is skipped when null.
	 */
	@Override
	protected  Reasoner[] getReasonerStructure() {
		ArrayList<Reasoner> ret = new ArrayList<Reasoner>(); 
		if(temporalReasoner!=null)
			ret.add(temporalReasoner);
		if(parameterManager!=null)
			ret.add(parameterManager);
		for(Component c:Components)
			ret.add(c);
		return ret.toArray(new Reasoner[ret.size()]);
	}

	/**
	 * Merges the member timelines of each requested multi-timeline into one sequence of
	 * transitions whose tuples hold one value per member. Owning components first extract the
	 * members; time-fix multi-timelines are then merged on numeric pulses, and flexible ones on
	 * time points ordered by the temporal module. If a component extraction fails, every requested
	 * multi-timeline is marked not extracted and false is returned. False is also returned when
	 * the flexible ordering fails.
	 */
	@Override
	public boolean extractTimeline(DomainTimeline... mtls){
		// Under protect_execution only one multi-timeline may be extracted per call, and it must
		// be one of this domain's Elements; otherwise the call throws or returns false.
		if(protect_execution){
			if(mtls.length>1)
				throw new DomainRuntimeException("Multiple Domain Timeline Extraction not implemented. Exiting.");
			for(int i=0;i<mtls.length;i++)
				if(!Elements.contains(mtls[i]))
					return false;
		}

		// Member timelines are grouped by owning component so each component extracts all of its
		// timelines in one call. A timeline shared by several multi-timelines is passed only once.
		HashMap<Component,ArrayList<Timeline>> htable = new HashMap<Component,ArrayList<Timeline>>();
		for(int i=0;i<mtls.length;i++){
			// The parameter type already guarantees DomainTimeline, so only a null entry fails
			// this test.
			if(!(mtls[i] instanceof DomainTimeline))
				return false;
			for(int j=0;j<mtls[i].getTimelines().length;j++){
				Timeline tl = mtls[i].getTimelines()[j];
				Component c = (Component)tl.getReasoner();
				ArrayList<Timeline> tl_vect;
				if(!htable.keySet().contains(c)){tl_vect = new ArrayList<Timeline>();htable.put(c,tl_vect);}
				else tl_vect=htable.get(c);
				if(!tl_vect.contains(tl))
					tl_vect.add(tl);
			}
		}


		log.debug("" + this.getName() + ". Extracting timelines from components...");
		boolean all_extracted=true;
		for(Component c:htable.keySet()){
			if (!c.extractTimeline(htable.get(c).toArray(new Timeline[htable.get(c).size()]))){
				all_extracted=false;
			}
		}
		if(!all_extracted){
			for(int i=0;i<mtls.length;i++)
				mtls[i].setExtracted(false);
			return false;
		}


		for(int k2=0;k2<mtls.length;k2++){

			// Time-fix merge: every transition is reduced to a long pulse, and transitions of
			// different members that fall on the same pulse share one tuple.
			if(mtls[k2] instanceof TimeFixDomainTimeline){
				log.debug(this.getName() + ". Extracting Time-Fix Multi-Timeline \"" + mtls[k2].getLabel() + "\"...");
				TimeFixDomainTimeline mtl = (TimeFixDomainTimeline)mtls[k2];
				ArrayList<Long> transitions = new ArrayList<Long>();
				HashMap<Long,Value[]> vals = new HashMap<Long,Value[]>();

				HashMap<Long,int[][]>corr = new HashMap<Long,int[][]>();
				Timeline[] tls = mtl.getTimelines();
				for(int k=0;k<tls.length;k++){
					BasicTimeline tl = (BasicTimeline)tls[k];
					for(int i=0;i<=tl.getLastTransitionIndex();i++){
						// Stays -1 unless the member is time-fix or time-flexible.
						long pulse=-1;
						if(tl instanceof TimeFixTimeline)
							pulse = (Long)tl.getTransitionAt(i);

						// A flexible transition has no fixed time, so its point is bounded through
						// a TIME_POINT_BOUND query. The lower bound is used for ESTA
						// multi-timelines and the upper bound for any other time type.
						if(tl instanceof TimeFlexibleTimeline){
							TPBound tbb = (TPBound)temporalReasoner.createElementQuery(TemporalElementQueryType.TIME_POINT_BOUND);
							tbb.setTimeInstant((TimeInstant)tl.getTransitionAt(i));
							temporalReasoner.askQuery(tbb);
							if(mtl.getTimeType()==TimeFixTimeline.ESTA)
								pulse=tbb.getLowerBound();
							else
								pulse=tbb.getUpperBound();

						}
						// The first transition seen at a pulse creates its tuple plus one
						// correspondence row per member. Each row holds -1, except the row for its
						// own timeline, which holds its transition index. Example with two
						// members: timeline 0 at pulses 0 and 10 and timeline 1 at pulse 10 give
						// pulse 0 -> values [v0,null], corr [[0],[-1]], and pulse 10 -> values
						// [v1,w0], corr [[1],[0]].
						if(!transitions.contains(pulse)){

							transitions.add(pulse);
							Value[] vals_a = new Value[tls.length];
							int[][] corr_a = new int[tls.length][1];

							vals_a[k]=tl.getValueAt(i);
							vals.put(pulse, vals_a);
							for(int k3=0;k3<tls.length;k3++)
								if(k3==k)
									corr_a[k3][0]=i;
								else
									corr_a[k3][0]=-1;
							corr.put(pulse, corr_a);
						}
						else{
							Value[] vals_a = vals.get(pulse);
							int[][] corr_a = corr.get(pulse);

							vals_a[k]=tl.getValueAt(i);
							// A later transition at a known pulse fills its timeline's slot. If
							// that timeline already has an index there, the new index is appended
							// and the value slot keeps the later value, so one cell can list
							// several indexes.
							if(corr_a[k][0]==-1)
								corr_a[k][0]=i;
							else{
								int[] corr_a_new = new int[corr_a[k].length+1];
								for(int k4=0;k4<corr_a[k].length;k4++)
									corr_a_new[k4]=corr_a[k][k4];
								corr_a_new[corr_a[k].length]=i;
								corr_a[k]=corr_a_new;
							}
						}
					}
				}

				// Pulses are sorted ascending as Longs, and tuples and correspondences are laid
				// out in the same order, so index j of all three describes the same pulse.
				Object[] times = transitions.toArray();
				Arrays.sort(times);
				LinkedList<Object> trans = new LinkedList<Object>();
				LinkedList<Value[]> values = new LinkedList<Value[]>();
				int[][][] correspondences = new int[times.length][tls.length][];
				for(int j=0;j<times.length;j++){
					trans.add(((Long)times[j]).longValue());
					values.add(vals.get(trans.get(j)));
					correspondences[j]=corr.get(trans.get(j));
				}

				mtl.setTransitions(trans);
				mtl.setTuples(values);
				mtl.setCorrespondence(correspondences);
			}

			// Flexible merge: transitions stay as time points, and the temporal module is asked
			// for their relative order instead of computing it from numbers.
			if(mtls[k2] instanceof FlexibleDomainTimeline){
				log.debug(this.getName() + ". Extracting Flexible Multi-Timeline \"" + mtls[k2].getLabel() + "\"...");
				FlexibleDomainTimeline mtl = (FlexibleDomainTimeline)mtls[k2];
				ArrayList<TimeInstant> transitions = new ArrayList<TimeInstant>();
				// time point -> timeline -> {value, decisions at, decisions over}
				HashMap<TemporalElement,HashMap<Timeline,Object[]>> corr = new HashMap<TemporalElement,HashMap<Timeline,Object[]>>();
				// time point -> timeline -> transition index on that timeline
				HashMap<TemporalElement,HashMap<Timeline,Integer>> tp_indexes = new HashMap<TemporalElement,HashMap<Timeline,Integer>>();
				// Maps each member timeline to its column in the tuples and the correspondences.
				HashMap<Timeline,Integer> timeline_indexes=new  HashMap<Timeline,Integer>();
				Timeline[] tls = mtl.getTimelines();
				ArrayList<TimeInstant> to_be_deleted = new ArrayList<TimeInstant>();
				for(int k=0;k<tls.length;k++){
					BasicTimeline tl = (BasicTimeline)tls[k];
					timeline_indexes.put(tl, k);
					for(int i=0;i<=tl.getLastTransitionIndex();i++){
						TimeInstant pulse = null;
						// A time-fix member contributes its translated pulse instants, each with
						// its value and the decisions at and over that transition. Its map for the
						// instant is created fresh and stored with put.
						if(tl instanceof TimeFixTimeline){
							pulse = (TimeInstant)((TimeFixTimeline)tl).getTranslatedPulses().get(i);
							HashMap<Timeline,Object[]> hm_tl = new HashMap<Timeline,Object[]>();
							Object[] corr_a = new Object[3];
							corr_a[0]=tl.getValueAt(i);
							corr_a[1]=((TimeFixTimeline)tl).getDecisionsAt().get(i);
							corr_a[2]=((TimeFixTimeline)tl).getDecisionsOver().get(i);
							hm_tl.put(tl, corr_a);
							corr.put(pulse, hm_tl);
							// tp_indexes keeps the transition index of each timeline at each time
							// point. It is used to fill the correspondences once the coinciding
							// groups are known.
							if(tp_indexes.containsKey(pulse)){
								HashMap<Timeline,Integer> hm = tp_indexes.get(pulse);
								hm.put(tl, i);
							}
							else{
								HashMap<Timeline,Integer> hm = new HashMap<Timeline,Integer>();
								hm.put(tl, i);
								tp_indexes.put(pulse,hm);
							}
							transitions.add(pulse);
						}

						// A time-flexible member merges into any entry already recorded for the
						// same time point, so several timelines can share one point.
						if(tl instanceof TimeFlexibleTimeline){
							pulse=(TimeInstant)tl.getTransitionAt(i);
							if(tp_indexes.containsKey(pulse)){
								HashMap<Timeline,Integer> hm = tp_indexes.get(pulse);
								hm.put(tl, i);
							}
							else{
								HashMap<Timeline,Integer> hm = new HashMap<Timeline,Integer>();
								hm.put(tl, i);
								tp_indexes.put(pulse,hm);
							}
							if(corr.containsKey(pulse)){
								HashMap<Timeline,Object[]> hm_tl = corr.get(pulse);
								Object[] corr_a = new Object[3];
								corr_a[0]=tl.getValueAt(i);
								corr_a[1]=((TimeFlexibleTimeline)tl).getDecisionsAt().get(i);
								corr_a[2]=((TimeFlexibleTimeline)tl).getDecisionsOver().get(i);
								hm_tl.put(tl, corr_a);
							}
							else{
								HashMap<Timeline,Object[]> hm_tl = new HashMap<Timeline,Object[]>();
								Object[] corr_a = new Object[3];
								corr_a[0]=tl.getValueAt(i);
								corr_a[1]=((TimeFlexibleTimeline)tl).getDecisionsAt().get(i);
								corr_a[2]=((TimeFlexibleTimeline)tl).getDecisionsOver().get(i);
								hm_tl.put(tl, corr_a);
								corr.put(pulse, hm_tl);
							}
							transitions.add(pulse);
						}
					}
				}
				// The ORDERED_LIST query returns the points as an ordered list of groups, each
				// group holding points that coincide. A null order means they could not be ordered
				// and the extraction fails.
				TimePointsOrderedList query_or = (TimePointsOrderedList)this.getTemporalModule().createElementQuery(TemporalElementQueryTypeEnhanced.ORDERED_LIST);
				query_or.setTimePointsToOrder(transitions);
				this.getTemporalModule().askQuery(query_or);

				if(query_or.getOrder()==null){
					log.debug(this.getName() + ". Failure! Multi-Timeline Not Extracted. ");
					return false;
				}

				LinkedList<Object> tl_transitions = new LinkedList<Object>();
				LinkedList<Value[]> values = new LinkedList<Value[]>();
				for(int i=0;i<query_or.getOrder().size();i++){
					// One tuple per group, with one slot per member timeline.
					values.add(new Value[tls.length]);
				}
				// Each correspondence cell starts as an empty array and grows by one index for
				// each contributing transition.
				int[][][] correspondences = new int[query_or.getOrder().size()][tls.length][0];
				// Each element of the order is a set of coinciding time points
				for(int i=0;i<query_or.getOrder().size();i++){
					ArrayList<TimeInstant> el = (ArrayList)query_or.getOrder().get(i);
					// The group's representative is first taken to be its first uncontrollable
					// point, if there is one. Example: a group with ids 7 (controllable), 5 and 3
					// (both uncontrollable) picks 5 here; the next loop then moves it to 3.
					if(el.size()>1){
						// Prefer an uncontrollable time point as the representative
						TimeInstant to_use_trans=el.get(0);
						for(TimeInstant ti:el){
							if(ti.isControllable()==false && to_use_trans.isControllable()==true){
								to_use_trans=ti;
							}
						}
						tl_transitions.add(to_use_trans);
					}
					else
						tl_transitions.add((TimeInstant)el.get(0));
					for(int k=0;k<el.size();k++){

						// Moves the representative to the lowest id among points with the same
						// controllability, comparing each point with the current choice.
						if(el.get(k).isControllable()==((TimeInstant)tl_transitions.get(i)).isControllable() && el.get(k).getId()<((TimeInstant)tl_transitions.get(i)).getId())
							tl_transitions.set(i,el.get(k));
						HashMap<Timeline,Object[]> hm_tl = corr.get(el.get(k));
						Iterator<Timeline> e = hm_tl.keySet().iterator();
						while(e.hasNext()){
							Timeline tl = e.next();
							// Every timeline recorded at a point of the group writes its value
							// into the group's tuple and appends its transition index, read from
							// tp_indexes, to its correspondence cell.
							values.get(i)[timeline_indexes.get(tl)] = (Value)hm_tl.get(tl)[0];
							int[] tl_i = correspondences[i][timeline_indexes.get(tl)];
							int[] corr_a_new = new int[tl_i.length+1];
							for(int k4=0;k4<tl_i.length;k4++)
								corr_a_new[k4]=tl_i[k4];
							corr_a_new[tl_i.length]=tp_indexes.get(el.get(k)).get(tl);
							correspondences[i][timeline_indexes.get(tl)]=corr_a_new;
						}
					}
				}

				mtl.setTransitions(tl_transitions);
				mtl.setTuples(values);
				mtl.setCorrespondence(correspondences);
				temporalReasoner.deleteElement(to_be_deleted);
			}

			// Reached only when no earlier step returned, so a multi-timeline is marked extracted
			// after its merged data are stored.
			mtls[k2].setExtracted(true);

		}
		log.debug(this.getName() + ". Multi-Timelines Extracted. ");
		return true;
	}

	/**
	 * Releases extracted multi-timelines. Components dispose the member timelines; each flexible
	 * multi-timeline then gives up its auxiliary elements, which are deleted through delElements,
	 * and is marked not extracted. If any argument is not one of this domain's Elements, the call
	 * returns without changes whatever protect_execution says.
	 */
	@Override
	public void disposeTimeline(DomainTimeline... mtls){

		HashMap<Component,ArrayList<Timeline>> htable = new HashMap<Component,ArrayList<Timeline>>();
		for(int i=0;i<mtls.length;i++)
			if(!Elements.contains(mtls[i]))
				{
				return;
				}
		log.debug(this.getName() + ". Disposing multi-timelines...");

		for(int i=0;i<mtls.length;i++){
			// Only extracted multi-timelines contribute. Their timelines are grouped per component
			// and deduplicated as in extraction.
			if(mtls[i].isExtracted() && mtls[i] instanceof DomainTimeline){
				for(int j=0;j<mtls[i].getTimelines().length;j++){
					Timeline tl = mtls[i].getTimelines()[j];
					Component c = (Component)tl.getReasoner();
					ArrayList<Timeline> tl_vect;
					if(!htable.keySet().contains(c)){
						tl_vect = new ArrayList<Timeline>();
						htable.put(c,tl_vect);
					}
					else 
						tl_vect=htable.get(c);
					if(!tl_vect.contains(tl))
						tl_vect.add(tl);
				}
			}
		}

		for(Component c:htable.keySet()){
			c.disposeTimeline(htable.get(c).toArray(new Timeline[htable.get(c).size()]));
		}

		ArrayList<Element> etbd= new ArrayList<Element>();
		for(int i=0;i<mtls.length;i++){
			// Only flexible multi-timelines release auxiliary elements and have their extracted
			// flag cleared in this loop.
			if(mtls[i] instanceof FlexibleDomainTimeline){
				Element[] toBeDeleted=((FlexibleDomainTimeline)mtls[i]).getElementsToBeDeleted();
				if(toBeDeleted!=null)
					for(int k=0;k<toBeDeleted.length;k++)
						etbd.add(toBeDeleted[k]);
				((FlexibleDomainTimeline)mtls[i]).clearElementReferences();
				((FlexibleDomainTimeline)mtls[i]).setExtracted(false);
			}
		}
		// A refused deletion throws rather than returning, after the components have already
		// disposed their timelines.
		if(!delElements(etbd))
			throw new DomainRuntimeException("Failed in deleting elements while diposing a multi-timeline." + etbd);
		log.debug(this.getName() + ". Multi-Timelines diposed.");
	}


	/**
	 * The single and array add/retract overloads all funnel into the four-array addRetract,
	 * filling unused slots with null; a single item is wrapped in a one-element array.
	 */
	@Override
	public boolean add(Assertion a){
		return add(new Assertion[]{a});}
	@Override
	public boolean retract(Assertion a){
		return retract(new Assertion[]{a});}
	@Override
	public boolean add(Assertion[] a){
		return addRetract(a, null, null, null);}
	@Override
	public boolean retract(Assertion[] a){
		return addRetract(null, a, null, null);}
	@Override
	public boolean addRetract(Assertion[] add, Assertion[] retract){
		return addRetract(add, retract, null, null);}
	@Override
	public boolean add(MetaAssertion ma){
		return add(new MetaAssertion[]{ma});}
	@Override
	public boolean retract(MetaAssertion ma){
		return retract(new MetaAssertion[]{ma});}
	@Override
	public boolean add(MetaAssertion[] ma){
		return addRetract(null, null, ma, null);}
	@Override
	public boolean retract(MetaAssertion[] ma){
		return addRetract(null, null, null, ma);}
	@Override
	public boolean addRetract(MetaAssertion[] add, MetaAssertion[] ret){
		return addRetract(null, null, add, ret);}

	/**
	 * Retracts every posted decision and every posted relation not marked derived in one
	 * transactional call. Derived relations are left out of the retraction list, and the result of
	 * that call is returned.
	 */
	public boolean retractCurrentNetwork(){
		List<Relation> edges = the_Network.getEdges();
		ArrayList<Relation> toRetract = new ArrayList<Relation>();
		for(Relation r:edges){
			if(!r.isDerived())
				toRetract.add(r);
		}
		return addRetract(null,the_Network.getNodes(),null,toRetract);
	}

	/**
	 * Retracts the whole network as retractCurrentNetwork does, then permanently deletes what
	 * save_net_in does not keep. With a null argument an empty network is used, so the later
	 * passes keep only assertions and relations generated by "<DOMAIN_THEORY>". If the retraction
	 * fails, it returns false before deleting anything.
	 */
	public boolean retractAndDeleteCurrentNetwork(DecisionNetwork save_net_in){
		DecisionNetwork save_net =null;
		if(save_net_in==null)
			save_net=new DecisionNetwork();
		else
			save_net=save_net_in;

		List<ComponentDecision> save_dec = save_net.getNodes();
		List<Relation> save_rel = save_net.getEdges();

		List<Relation> edges = the_Network.getEdges();
		List<ComponentDecision> nodes = the_Network.getNodes();

		//Retract
		ArrayList<Relation> toRetract = new ArrayList<Relation>();
		for(Relation r:edges){
			if(!r.isDerived())
				toRetract.add(r);
		}
		if(!addRetract(null, the_Network.getNodes(),null,toRetract)){
			log.warn("NOT RETRACTED"+toRetract);
			return false;
		}
		//Delete the relations added
		ArrayList<MetaAssertion> toDestroy = new ArrayList<MetaAssertion>();
		// Relations just retracted are destroyed unless save_net lists them as edges.
		for(MetaAssertion ma:toRetract){
			if(!save_rel.contains(ma))
				toDestroy.add(ma);
		}
		this.deleteMetaAssertion(toDestroy);


		//Now delete
		HashMap<Integer,ArrayList<Assertion>>  sortedAssertions = new HashMap<Integer,ArrayList<Assertion>>();
		for(Assertion dec:nodes){
			if(!save_dec.contains(dec)){
				int id_comp = dec.getReasoner().getId();
				ArrayList<Assertion> vec = sortedAssertions.get(id_comp);
				if(vec!=null){
					vec.add(dec);
				}
				else{
					vec = new ArrayList<Assertion>();
					vec.add(dec);
					sortedAssertions.put(id_comp, vec);
				}
			}
		}

		//First pass
		Iterator<Integer> comps = sortedAssertions.keySet().iterator();
		while(comps.hasNext()){
			Integer c_id = comps.next();
			Component c = this.getComponent(c_id);

			ArrayList<Assertion> al = sortedAssertions.get(c_id);
			c.deleteAssertion(al);
		}

		// Then deletes every existing relation that is not from the domain theory, not kept in
		// save_net and not derived. This also removes relations that were created but never
		// posted.
		ArrayList<MetaAssertion> toRetractAfter = new ArrayList<MetaAssertion>();
		for(MetaAssertion r:Existing_MetaAssertions){
			if(!r.getGenerator().equals("<DOMAIN_THEORY>") && !save_rel.contains(r) && !r.isDerived())
				toRetractAfter.add(r);
		}
		MetaAssertion[] toRetractArAfter = toRetractAfter.toArray(new MetaAssertion[toRetractAfter.size()]);

		this.deleteMetaAssertion(toRetractArAfter);

		//Second pass
		comps = sortedAssertions.keySet().iterator();
		while(comps.hasNext()){
			Integer c_id = comps.next();
			Component c = this.getComponent(c_id);

			List<Assertion> ass = c.getExistingAssertions();
			ArrayList<Assertion> al = new ArrayList<Assertion>();
			for(Assertion a :ass){
				if(!a.getGenerator().equals("<DOMAIN_THEORY>") && !save_dec.contains(a))
					al.add(a);
			}
			c.deleteAssertion(al);
		}

		return true;
	}


	/**
	 * Transactional add and retract of decisions and relations. It cancels items present on both
	 * sides, validates under protect_execution and routes decisions to the domain hooks or to
	 * their components. It then posts the collected temporal, data and parametric constraints,
	 * then the domain-managed ones, and commits. On any failure it restores the network edges,
	 * reverses the constraints already posted, backtracks the changed components from last to
	 * first and returns false.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean addRetract(List<? extends Assertion> addAL, List<? extends Assertion> retractAL, List<? extends MetaAssertion> addMAL, List<? extends MetaAssertion> retractMAL){

		// The inputs are copied so the caller's lists are never altered, and null lists become
		// empty ones.
		ArrayList<Assertion> addA = new ArrayList<Assertion>();
		if(addAL!=null)addA.addAll(addAL);
		ArrayList<Assertion> retractA = new ArrayList<Assertion>();
		if(retractAL!=null)retractA.addAll(retractAL);
		ArrayList<MetaAssertion> addM = new ArrayList<MetaAssertion>();;
		if(addMAL!=null)addM.addAll(addMAL);
		ArrayList<MetaAssertion> retractM = new ArrayList<MetaAssertion>();
		if(retractMAL!=null)retractM.addAll(retractMAL);

		//Remove pairs elements to be added that have to be deleted at the same time.
		ArrayList<Assertion> addA2 = new ArrayList<Assertion>(addA);
		addA.removeAll(retractA);
		retractA.removeAll(addA2);

		ArrayList<MetaAssertion> addMA2 = new ArrayList<MetaAssertion>(addM);
		addM.removeAll(retractM);
		retractM.removeAll(addMA2);

		HashMap<Integer,ArrayList<ComponentDecision>>  sortedAssertionsAdd = new HashMap<Integer,ArrayList<ComponentDecision>>();
		HashMap<Integer,ArrayList<ComponentDecision>>  sortedAssertionsRet = new HashMap<Integer,ArrayList<ComponentDecision>>();
		ArrayList<ComponentDecision> domainManagedAdd = new ArrayList<ComponentDecision>();
		ArrayList<ComponentDecision> domainManagedRet = new ArrayList<ComponentDecision>();

		//Add And Retract Assertions
		if(protect_execution){
			if(addA!=null){
				for(int j=0;j<addA.size();j++){
					// An added assertion must be a ComponentDecision of a known component, must
					// not already be a network node, and may appear only once in the batch.
					if(!(addA.get(j) instanceof ComponentDecision)) throw new DomainRuntimeException("Attempting to add an unknown type of assertion!");
					ComponentDecision dec = (ComponentDecision)addA.get(j);
					if(dec.getReasoner() instanceof Component)
						if(!Components.contains(dec.getReasoner())) throw new DomainRuntimeException("Attempting to add a decision to an unknown component!");
					if(the_Network.getNodes().contains(dec)) throw new DomainRuntimeException("Attempting to re-add a decision!" + dec);
					int counter =0;
					for(Assertion dec2:addA){
						if(dec2.equals(dec))
							counter++;
					}
					if(counter>1) throw new DomainRuntimeException("Attempting to add twice a decision!" + dec);
				}
			}
			if(retractA!=null){
				for(int j=0;j<retractA.size();j++){
					if(!(retractA.get(j) instanceof ComponentDecision)) throw new DomainRuntimeException("Attempting to retract an unknown type of assertion!");
					ComponentDecision dec = (ComponentDecision)retractA.get(j);
					if(dec.getReasoner() instanceof Component)
						if(!Components.contains(dec.getReasoner())) throw new DomainRuntimeException("Attempting to retract a decision from an unknown component!");
					if(!the_Network.getNodes().contains(dec)) throw new DomainRuntimeException("Attempting to retract a not added decision!" + dec.toShortString());

					int counter =0;
					for(Assertion dec2:retractA){
						if(dec2.equals(dec))
							counter++;
					}
					if(counter>1) throw new DomainRuntimeException("Attempting to retract more than once a decision!" + dec);
					// A decision cannot leave the network while posted relations still bind it.
					// Every edge on it must be one of the decision's own recorded relations or be
					// retracted in the same call.
					if(dec instanceof BasicComponentDecision){
						if(((BasicComponentDecision)dec).getRelations()!=null){
							ArrayList<MetaAssertion> relsOk = ((BasicComponentDecision)dec).getRelations();
							if(relsOk==null)relsOk=new ArrayList<MetaAssertion>();
							Relation[] rels = the_Network.getEdges(dec);
							if(rels!=null){
								for(int k=0;k<rels.length;k++){
									if(!relsOk.contains(rels[k])){
										boolean notfound = true;
										for(MetaAssertion maret:retractM){
											if(rels[k].equals(maret)){
												notfound=false;
											}
										}
										if(notfound)
											throw new DomainRuntimeException("Attempting to retract a decision involved in existing relations!" + dec);
									}
								}
							}
						}
					}
					else{
						// For decisions other than BasicComponentDecision, the network edges are
						// compared with the relations retracted in the same call.
						if(the_Network.getEdges(dec)!=null){
							MetaAssertion[] mass = the_Network.getEdges(dec);
							boolean notfound = true;
							for(MetaAssertion ma:mass){
								for(MetaAssertion maret:retractM){
									if(ma.equals(maret)){
										notfound=false;
									}
								}
								if(notfound)
									throw new DomainRuntimeException("Attempting to retract a decision involved in existing relations!");
							}
						}

					}
				}

			}

			//Add And Retract MetaAssertions
			List<Relation> rels =  the_Network.getEdges();
			List<ComponentDecision> decsDN = the_Network.getNodes();
			// An added relation must be a Relation that is not yet posted and is listed once.
			// Every decision in its scope must already be posted or be added in the same call.
			if(addM!=null){
				for(int j=0;j<addM.size();j++){
					if(!(addM.get(j) instanceof Relation)) throw new DomainRuntimeException("Attempting to add an unknown type of meta assertion to the domain!");
					Relation rel = (Relation)addM.get(j);
					if(rels.contains(rel)) throw new DomainRuntimeException("Attempting to re-add a relation to the domain: " + rel);
					int counter =0;
					for(MetaAssertion reln:addM){
						if(reln.equals(rel))
							counter++;
					}
					if(counter>1) throw new DomainRuntimeException("Attempting to add twice a relation!" + rel);
					Assertion[] scope = rel.getScope();
					for(Assertion a:scope){
						if(!decsDN.contains(a)) {
							boolean found=false;
							// A null entry in a relation's scope is logged with the relation's id,
							// generator, label and full scope for diagnosis.
							if(a==null){
								log.warn("It's null. Rel: " + rel.getId() + " -- " + rel.getGenerator() + " -- " + rel.getLabel());
								for(Assertion a2:scope){
									log.warn("" + a2);
								}}
							if(addA!=null){
								for(Assertion as:addA){
									if(a.equals(as))
										found=true;
								}
							}
							if(!found)
								throw new DomainRuntimeException("Attempting to add a relation to the domain between not added decisions: " + rel + " (not found "+ a + ")");
						}
					}
				}
			}
			// A retracted relation must currently be posted and may be listed only once.
			if(retractM!=null){
				for(int j=0;j<retractM.size();j++){
					if(!(retractM.get(j) instanceof Relation)) throw new DomainRuntimeException("Attempting to retract an unknown type of meta assertion to the domain!");
					Relation rel = (Relation)retractM.get(j);
					if(!rels.contains(rel)) throw new DomainRuntimeException("Attempting to retract a relation not added to the domain!" +rel+"\n"+the_Network);
					int counter =0;
					for(MetaAssertion reln:retractM){
						if(reln.equals(rel))
							counter++;
					}
					if(counter>1) throw new DomainRuntimeException("Attempting to reretract more than once a relation!" + rel);
				}
			}

		}

		// Decisions are split into buckets. Those owned by a DomainManager go to the domain hooks;
		// the rest are grouped by component id so each component gets a single batch.
		for(int j=0;j<addA.size();j++){
			ComponentDecision dec = (ComponentDecision)addA.get(j);
			// Decisions owned by the domain itself are handled here, the rest by their components
			if(dec.getReasoner() instanceof DomainManager)
				domainManagedAdd.add(dec);
			else{
				int id_comp = dec.getReasoner().getId();
				ArrayList<ComponentDecision> vec = sortedAssertionsAdd.get(id_comp);
				if(vec!=null){
					vec.add(dec);
				}
				else{
					vec = new ArrayList<ComponentDecision>();
					vec.add(dec);
					sortedAssertionsAdd.put(id_comp, vec);
				}
			}
		}
		for(int j=0;j<retractA.size();j++){
			ComponentDecision dec = (ComponentDecision)retractA.get(j);
			if(dec.getReasoner() instanceof DomainManager)
				domainManagedRet.add(dec);
			else{
				int id_comp = dec.getReasoner().getId();
				ArrayList<ComponentDecision> vec = sortedAssertionsRet.get(id_comp);
				if(vec!=null){
					vec.add(dec);
				}
				else{
					vec = new ArrayList<ComponentDecision>();
					vec.add(dec);
					sortedAssertionsRet.put(id_comp, vec);
				}
			}
		}
		ArrayList<Relation> maToAdd = new ArrayList<Relation>();
		ArrayList<Relation> maToRet = new ArrayList<Relation>();
		ArrayList<ComponentDecision> aToAdd = new ArrayList<ComponentDecision>();
		ArrayList<ComponentDecision> aToRet = new ArrayList<ComponentDecision>();

		// Domain-managed additions go through finalizeAddition. Its result holds the relations to
		// add at index 0 and those to retract at index 1, and either row may be missing or null. A
		// null result aborts before any component is touched; in this class the hook throws.
		if(domainManagedAdd.size()>0){
			MetaAssertion[][] from_propagation = this.finalizeAddition(domainManagedAdd.toArray(new Assertion[domainManagedAdd.size()]));
			if(from_propagation==null) return false;
			if(from_propagation.length>0)
				if(from_propagation[0]!=null)
					for(MetaAssertion mass:from_propagation[0]){
						maToAdd.add((Relation)mass);
					}
			if(from_propagation.length>1)
				if(from_propagation[1]!=null)
					for(MetaAssertion mass:from_propagation[1]){
						maToRet.add((Relation)mass);
					}
			aToAdd.addAll(domainManagedAdd);
		}
		// Retracted domain-managed decisions follow the same contract through finalizeRetraction.
		if(domainManagedRet.size()>0){
			MetaAssertion[][] from_propagation = this.finalizeRetraction(domainManagedRet.toArray(new Assertion[domainManagedRet.size()]));
			if(from_propagation==null) return false;
			if(from_propagation.length>0)
				if(from_propagation[0]!=null)
					for(MetaAssertion mass:from_propagation[0]){
						maToAdd.add((Relation)mass);
					}
			if(from_propagation.length>1)
				if(from_propagation[1]!=null)
					for(MetaAssertion mass:from_propagation[1]){
						maToRet.add((Relation)mass);
					}
			aToRet.addAll(domainManagedRet);
		}

		//Give priority to additions
		Iterator<Integer> comps = sortedAssertionsAdd.keySet().iterator();
		// Components with additions are processed first. comps_stack_add records each successfully
		// changed component in order, so a later failure can backtrack them newest first.
		ArrayList<Integer> comps_stack_add = new ArrayList<Integer>();
		while(comps.hasNext()){
			Integer c_id = comps.next();
			Component c = this.getComponent(c_id);
			ArrayList<ComponentDecision> decs =sortedAssertionsAdd.get(c_id);
			ArrayList<ComponentDecision> decsRet = sortedAssertionsRet.get(c_id);
			// A component receives its additions and its own retractions in one addRetract. On
			// failure, every previously changed component is backtracked before false is returned.
			if(c.addRetract(decs, decsRet, null, null)){
				comps_stack_add.add(c_id);
			} else {
				for(int r = comps_stack_add.size()-1;r>=0;r--){
					((BasicComponent)this.getComponent(comps_stack_add.get(r))).backtrack();
				}
				return false;
			}
			aToAdd.addAll(decs);
			if(decsRet!=null)
				aToRet.addAll(decsRet);
			// Relations the component needs added or removed along with its decisions are
			// collected here, so they go through the same constraint posting below.
			MetaAssertion[] toadd = ((BasicComponent) c).getRelationsToBeAddedToCommit();
			MetaAssertion[] toret = ((BasicComponent) c).getRelationsToBeRetractedToCommit();
			if(toadd!=null)
				for(MetaAssertion ma:toadd)
					maToAdd.add((Relation)ma);
			if(toret!=null)
				for(MetaAssertion ma:toret)
					maToRet.add((Relation)ma);
			// This component's retractions were handled together with its additions, so its entry
			// is removed to keep the next loop from retracting them again.
			if(decsRet!=null)
				sortedAssertionsRet.remove(c_id);
		}

		//Rest of the retractions
		comps = sortedAssertionsRet.keySet().iterator();
		// Components that only have retractions are handled here. A failure backtracks these
		// first, then every component changed by additions.
		ArrayList<Integer> comps_stack_ret = new ArrayList<Integer>();
		while(comps.hasNext()){
			Integer c_id = comps.next();
			Component c = this.getComponent(c_id);
			ArrayList<ComponentDecision> decs = sortedAssertionsRet.get(c_id);
			Assertion[] cAssertions = decs.toArray(new Assertion[decs.size()]);
			if(c.retract(cAssertions)){
				comps_stack_ret.add(c_id);
			} else {
				for(int r = comps_stack_ret.size()-1;r>=0;r--){
					((BasicComponent)this.getComponent(comps_stack_ret.get(r))).backtrack();
				}
				for(int r = comps_stack_add.size()-1;r>=0;r--){
					((BasicComponent)this.getComponent(comps_stack_add.get(r))).backtrack();
				}
				return false;
			}
			aToRet.addAll(decs);
			MetaAssertion[] toadd = ((BasicComponent) c).getRelationsToBeAddedToCommit();
			MetaAssertion[] toret = ((BasicComponent) c).getRelationsToBeRetractedToCommit();
			if(toadd!=null)
				for(MetaAssertion ma:toadd)
					maToAdd.add((Relation)ma);
			if(toret!=null)
				for(MetaAssertion ma:toret)
					maToRet.add((Relation)ma);
		}
		// The caller's own relations are appended after those produced by the components and the
		// hooks.
		if(addM!=null)
			for(MetaAssertion ma_add:addM)
				maToAdd.add((Relation)ma_add);
		if(retractM!=null)
			for(MetaAssertion ma_ret:retractM)
				maToRet.add((Relation)ma_ret);
		ArrayList<MetaAssertion> maTPToAdd = new ArrayList<MetaAssertion>();
		ArrayList<MetaAssertion> parametricMaTPToAdd = new ArrayList<MetaAssertion>();
		ArrayList<MetaAssertion> maTPToRet = new ArrayList<MetaAssertion>();
		ArrayList<MetaAssertion> parametricMaTPToRet = new ArrayList<MetaAssertion>();
		ArrayList<MetaAssertion> maDMToAdd = new ArrayList<MetaAssertion>();
		ArrayList<MetaAssertion> maDMToRet = new ArrayList<MetaAssertion>();
		// Relations are split by how they are posted. Temporal, data and domain-timeline relations
		// go to the constraint reasoners, with parametric temporal ones kept apart;
		// DomainManagedRelation instances go to the domain hook. A relation of both kinds lands in
		// both lists, and one of neither kind is only recorded in MetaAssertions.
		for(MetaAssertion mass:maToAdd){
			if(mass instanceof TemporalRelation || mass instanceof DataRelation || mass instanceof DomainTimelineRelation){
				if (mass instanceof TemporalRelation && ((TemporalRelation)mass).isParametric())
					parametricMaTPToAdd.add(mass);
				else
					maTPToAdd.add(mass);
			}
			if(mass instanceof DomainManagedRelation)
				maDMToAdd.add(mass);
		}
		for(MetaAssertion mass:maToRet){
			if(mass instanceof TemporalRelation || mass instanceof DataRelation  || mass instanceof DomainTimelineRelation){
				if (mass instanceof TemporalRelation && ((TemporalRelation)mass).isParametric())
					parametricMaTPToRet.add(mass);
				else
					maTPToRet.add(mass);
			}
			if(mass instanceof DomainManagedRelation)
				maDMToRet.add(mass);
		}

		MetaAssertion[] maTPToAddArray = maTPToAdd.toArray(new MetaAssertion[maTPToAdd.size()]);
		MetaAssertion[] maTPToRetArray = maTPToRet.toArray(new MetaAssertion[maTPToRet.size()]);
		MetaAssertion[] maDMToAddArray = maDMToAdd.toArray(new MetaAssertion[maDMToAdd.size()]);
		MetaAssertion[] maDMToRetArray = maDMToRet.toArray(new MetaAssertion[maDMToRet.size()]);
		MetaAssertion[] PmaTPToAddArray = parametricMaTPToAdd.toArray(new MetaAssertion[parametricMaTPToAdd.size()]);
		MetaAssertion[] PmaTPToRetArray = parametricMaTPToRet.toArray(new MetaAssertion[parametricMaTPToRet.size()]);

		// Network edges are updated before posting. If posting fails, the four edge changes are
		// reverted in mirror form and all changed components are backtracked.
		the_Network.addEdges(maTPToAddArray);
		the_Network.addEdges(maDMToAddArray);
		the_Network.removeEdges(maTPToRetArray);
		the_Network.removeEdges(maDMToRetArray);
		if(!addretractTemporalParameterConstraints(maTPToAddArray, maTPToRetArray)){
			log.debug("Temporal and or parameter constraints add failed! Failing addition/retraction.");
			the_Network.removeEdges(maTPToAddArray);
			the_Network.removeEdges(maDMToAddArray);
			the_Network.addEdges(maTPToRetArray);
			the_Network.addEdges(maDMToRetArray);
			for(int r = comps_stack_ret.size()-1;r>=0;r--){
				((BasicComponent)this.getComponent(comps_stack_ret.get(r))).backtrack();
			}
			for(int r = comps_stack_add.size()-1;r>=0;r--){
				((BasicComponent)this.getComponent(comps_stack_add.get(r))).backtrack();
			}
			return false;
		}

		//Parametric constraints are instantiated and posted after the others
		if(!parametricMaTPToAdd.isEmpty() || !parametricMaTPToRet.isEmpty()){
			// Each added parametric temporal relation is instantiated before its edge and
			// constraint are posted.
			for(MetaAssertion ma : PmaTPToAddArray){
				if (ma instanceof TemporalRelation)
					((TemporalRelation)ma).instantiate();
			}
			the_Network.addEdges(PmaTPToAddArray);
			the_Network.removeEdges(PmaTPToRetArray);
			if(!addretractTemporalParameterConstraints(PmaTPToAddArray, PmaTPToRetArray)){
				log.debug("Parametric constraints add failed! Failing addition/retraction.");
				// The non-parametric constraints posted above are reverted by calling the same
				// method with the add and retract arrays swapped.
				addretractTemporalParameterConstraints(maTPToRetArray, maTPToAddArray);
				the_Network.removeEdges(maTPToAddArray);
				the_Network.removeEdges(PmaTPToAddArray);
				the_Network.removeEdges(maDMToAddArray);
				the_Network.addEdges(maTPToRetArray);
				the_Network.addEdges(maDMToRetArray);
				the_Network.addEdges(PmaTPToRetArray);
				for(int r = comps_stack_ret.size()-1;r>=0;r--){
					((BasicComponent)this.getComponent(comps_stack_ret.get(r))).backtrack();
					}
				for(int r = comps_stack_add.size()-1;r>=0;r--){
					((BasicComponent)this.getComponent(comps_stack_add.get(r))).backtrack();
				}
				return false;
			}
		}

		// Only reached when domain-managed relations are involved; in this class the hook throws.
		if(maDMToAddArray.length>0 || maDMToRetArray.length>0){
			if(!addretractDomainManagerConstraints(maDMToAddArray, maDMToRetArray)){
				log.debug("Domain managed constraints add failed! Failing addition/retraction.");
				addretractTemporalParameterConstraints(maTPToRetArray, maTPToAddArray);
				the_Network.removeEdges(maTPToAddArray);
				the_Network.removeEdges(PmaTPToAddArray);
				the_Network.removeEdges(maDMToAddArray);
				the_Network.addEdges(maTPToRetArray);
				the_Network.addEdges(maDMToRetArray);
				the_Network.addEdges(PmaTPToRetArray);
				// After their edges are restored, parametric relations on both sides are
				// instantiated again.
				for(MetaAssertion ma : PmaTPToAddArray){
					if (ma instanceof TemporalRelation)
						((TemporalRelation)ma).instantiate();
				}
				for(MetaAssertion ma : PmaTPToRetArray){
					if (ma instanceof TemporalRelation)
						((TemporalRelation)ma).instantiate();
				}			
				for(int r = comps_stack_ret.size()-1;r>=0;r--){
					((BasicComponent)this.getComponent(comps_stack_ret.get(r))).backtrack();
					}
				for(int r = comps_stack_add.size()-1;r>=0;r--){
					((BasicComponent)this.getComponent(comps_stack_add.get(r))).backtrack();
				}
				return false;
			}
		}
		// Commit happens only after every constraint was accepted, newest component first. The
		// network then drops the retracted nodes before adding the new ones, and MetaAssertions is
		// updated with every collected relation.
		for(int r = comps_stack_add.size()-1;r>=0;r--){
			((BasicComponent)this.getComponent(comps_stack_add.get(r))).commit();
			}
		for(int r = comps_stack_ret.size()-1;r>=0;r--){
			((BasicComponent)this.getComponent(comps_stack_ret.get(r))).commit();
		}
		the_Network.removeNodes(aToRet);
		the_Network.addNodes(aToAdd);
		for(int i=0;i<maToAdd.size();i++)
			MetaAssertions.add(maToAdd.get(i));
		for(int i=0;i<maToRet.size();i++)
			MetaAssertions.remove(maToRet.get(i));
		return true;

	}

	/**
	 * Array form of addRetract. Each element is cast to ComponentDecision or Relation, so an
	 * element of another type raises ClassCastException here, before the protect checks could
	 * report it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean addRetract(Assertion[] addAA, Assertion[] retractAA, MetaAssertion[] addMAA, MetaAssertion[] retractMAA){
		ArrayList<ComponentDecision> addA = new ArrayList<ComponentDecision>();
		if(addAA!=null)for(Assertion a:addAA)addA.add((ComponentDecision)a);
		ArrayList<ComponentDecision> retractA = new ArrayList<ComponentDecision>();
		if(retractAA!=null)for(Assertion a:retractAA)retractA.add((ComponentDecision)a);
		ArrayList<Relation> addMA = new ArrayList<Relation>();;
		if(addMAA!=null)for(MetaAssertion ma:addMAA)addMA.add((Relation)ma);
		ArrayList<Relation> retractMA = new ArrayList<Relation>();;
		if(retractMAA!=null)for(MetaAssertion ma:retractMAA)retractMA.add((Relation)ma);
		return addRetract(addA,retractA,addMA, retractMA);
	}

	/**
	 * Full text dump: the report, multi-timelines, components, domain theory and network, then
	 * each existing relation with a marker. The marker is "* " when posted, "DT" from the domain
	 * theory, "P " from the problem, "I " when generated under this domain's name, and blanks
	 * otherwise; the first match wins.
	 */
	@Override
	public String toString(){
		String s = new String();
		s+=getReport();
		if (Elements.isEmpty()) s+="\n\nNo MultiTimelines Defined";
		else{ 
			s+="\nMultiTimelines : \n";
			for(int i=0;i<Elements.size();i++) s+=Elements.get(i);
		}
		if(Components.isEmpty()) s+="\nNo Component Defined";
		else {
			s+="\nComponents : ";
			for(int i=0;i<Components.size();i++) s+="\nComponent # " + (i+1)+ " Id: "+ Components.get(i).getId()+":\n" + (Component)Components.get(i);
		}
		s+="\n\nDomainTheory: \n" + domainTheory;
		s+="\n\nPlan Network: \n" + the_Network;
		s+="\n #Existing Relations: " + Existing_MetaAssertions.size() + "\n";
		for (int i=0;i<Existing_MetaAssertions.size();i++) {
			MetaAssertion ma = Existing_MetaAssertions.get(i);
			s+="\t";
			if (MetaAssertions.contains(ma))
				s+="* ";
			else if (ma.getGenerator().equals("<DOMAIN_THEORY>"))
				s+="DT";
			else if (ma.getGenerator().equals("<PROBLEM>"))
				s+="P ";
			else if (ma.getGenerator().equals(getName()))
				s+="I ";
			else s+="  ";
			s+=ma+ "\n";
		}
		s+=" #Currently Active Relations: " + MetaAssertions.size();
		if (MetaAssertions.size()>0)
			s+="\n Ids of Currently Posted Relations: (";
		for (int i=0;i<MetaAssertions.size();i++) {
			s+= MetaAssertions.get(i).getSuperId();
			if (i!=MetaAssertions.size()-1) s+=",";
		}
		if (MetaAssertions.size()>0)
			s+=")";
		s+="\n";
		// Deleted relations are counted as ids handed out minus relations still existing: 20 ids
		// issued with 15 existing gives 5.
		s+=" #Deleted Relations: " + (meta_assertion_id_counter - Existing_MetaAssertions.size())+ "\n";
		return s;
	}
	/**
	 * Builds a statistics text by counting decisions and relations per generator on every
	 * component and reading counts from both sub-reasoners. It casts the temporal reasoner to
	 * STPTemporalModule and the data manager to CSPParameterManager, so it needs those
	 * implementations.
	 */
	@Override
	public String getReport(){
		String s = new String();
		s+="Domain : " + label+"\n";
		int tot_dec_ex_comps=0;
		int tot_dec_act_comps=0;
		int tot_dec_del_comps=0;
		int tot_dec_DT=0;
		int tot_dec_PB=0;
		int tot_rel_DT=0;
		int tot_rel_PB=0;

		for(Component c:Components){
			tot_dec_act_comps+=c.getAssertions().size();
			tot_dec_ex_comps+=c.getExistingAssertions().size();
			for(Assertion a:c.getExistingAssertions()){
				if(a.getGenerator().equals("<DOMAIN_THEORY>"))tot_dec_DT++; 
				if(a.getGenerator().equals("<PROBLEM>"))tot_dec_PB++; 
			}
			// Deleted decisions per component are computed as highest assertion id minus existing
			// ones plus one, which assumes ids start at 0: highest id 9 with 7 existing gives 3
			// deleted.
			tot_dec_del_comps+=c.getMaximumAssertionId()-c.getExistingAssertions().size()+1;
		}
		for(MetaAssertion ma:Existing_MetaAssertions){
			if(ma.getGenerator().equals("<DOMAIN_THEORY>")) tot_rel_DT++;
			if(ma.getGenerator().equals("<PROBLEM>")) tot_rel_PB++;
		}

		int tot_real_te=0;
		int tot_real_pars=0;
		// Real time points are time instants that are not static instants.
		for(Element e:temporalReasoner.getElements()){
			if(e instanceof TimeInstant && !(e instanceof IStaticTimeInstant))
				tot_real_te++;
		}
		// Real parameters exclude shallow numeric and shallow enumeration elements.
		for(Element e:parameterManager.getElements()){ if(!(e instanceof ShallowNumeric || e instanceof ShallowEnumeration))
				tot_real_pars++;
		}
		s+="\nStatistics:\n";
		s+=" Id:" + id;
		s+="\n Name:" + getName();
		s+="\n #Components: " + Components.size();
		s+="\n	#Decisions Existing on Components: " + tot_dec_ex_comps;
		s+="\n	#Decisions Active on Components: " + tot_dec_act_comps;
		s+="\n	#Decisions Deleted on Components: " + tot_dec_del_comps;
		if(domainTheory!=null)
				s+="\n	#Domain Theory Compatibilities: " + ((DecisionDomainTheory)domainTheory).getSynchronizations().size();
		
		s+="\n	#Total Domain Theory Decisions: " + tot_dec_DT;
		s+="\n	#Total Domain Theory Relations: " + tot_rel_DT;
		s+="\n	#Total Problem Decisions: " + tot_dec_PB;
		s+="\n	#Total Problem Relations: " + tot_rel_PB;
		s+="\n	#Relations Existing: " + Existing_MetaAssertions.size();
		s+="\n	#Relations Posted: " + MetaAssertions.size();
		s+="\n	#Relations Deleted: " + (meta_assertion_id_counter - Existing_MetaAssertions.size());
		s+="\n	#Decision Network Nodes: " + the_Network.getNodes().size();
		s+="\n	#Decision Network Edges: " + the_Network.getEdges().size();
		s+="\n	#Existing Temporal Elements: " + temporalReasoner.getElements().size();
		s+="\n	#Existing Real Time Points: " + tot_real_te;
		s+="\n	#Deleted Temporal Elements: " + (temporalReasoner.getMaximumElementId()-temporalReasoner.getElements().size() +1);
		s+="\n	#Existing Temporal Assertions: " + temporalReasoner.getExistingAssertions().size(); 
		s+="\n	#Active Temporal Assertions: " + temporalReasoner.getAssertions().size();
		s+="\n	#Deleted Temporal Assertions: " + (temporalReasoner.getMaximumAssertionId()-temporalReasoner.getExistingAssertions().size()+1);
		s+="\n	#Temporal Network. Existing Time Points: " + ((STPTemporalModule)temporalReasoner).getUnderlyingSolver().getNumberOfTimePoints();
		s+="\n	#Temporal Network. Existing Edges: " + ((STPTemporalModule)temporalReasoner).getUnderlyingSolver().getNumberOfTemporalNetworkEdges();
		s+="\n	#Existing Parameters: " + parameterManager.getElements().size();
		s+="\n	#Existing Real Parameters: " + tot_real_pars;
		s+="\n	#Deleted Parameters: " + (parameterManager.getMaximumElementId()-parameterManager.getElements().size()+1);
		s+="\n	#Existing Parameter Assertions: " + parameterManager.getExistingAssertions().size();
		s+="\n	#Active Parameter Assertions: " + parameterManager.getAssertions().size();
		s+="\n	#Deleted Parameter Assertions: " + (parameterManager.getMaximumAssertionId()-parameterManager.getExistingAssertions().size()+1);
		s+="\n	#Choco Engine. Existing Parameters: " + ((CSPParameterManager)parameterManager).getUnderlyingSolver().getNumberOfParameters();
		s+="\n	#Choco Engine. Existing Constraints: " + ((CSPParameterManager)parameterManager).getUnderlyingSolver().getNumberOfConstraints();
		return s;
	}

	/**
	 * Deletes elements grouped by owning reasoner. Under protect_execution every reasoner is first
	 * asked canBeDeleted, and if any refuses nothing is deleted and false is returned. An empty
	 * list returns true at once.
	 */
	private boolean delElements(ArrayList<Element> etbd){
		if(etbd.isEmpty()){return true;}
		HashMap<Reasoner,ArrayList<Element>> ttd = new HashMap<Reasoner,ArrayList<Element>>();
		for(int i=0;i<etbd.size();i++){
			Reasoner r = etbd.get(i).getReasoner();
			if(ttd.containsKey(r)){
				ttd.get(r).add(etbd.get(i));
			}
			else{
				ArrayList<Element> vec = new ArrayList<Element>();
				vec.add(etbd.get(i));
				ttd.put(r,vec);
			}
		}
		if(protect_execution){
			Iterator<Reasoner> e = ttd.keySet().iterator();
			while(e.hasNext()){
				Reasoner r = e.next();
				ArrayList<Element> v = ttd.get(r);
				if(!r.canBeDeleted(v.toArray(new Element[v.size()]))){
					log.trace("can't delete " + v);;
					return false;
				}
			}
		}
		Iterator<Reasoner> e = ttd.keySet().iterator();
		while(e.hasNext()){
			Reasoner r = e.next();
			ArrayList<Element> v = ttd.get(r);
			r.deleteElement(v);
		}
		return true;
	}



	/**
	 * Posts the assertions wrapped by the given relations to the temporal reasoner and the data
	 * manager. Null arrays count as empty, and a call with nothing on either side returns true.
	 * Temporal changes are posted first. If the data manager then rejects its part, the temporal
	 * change is reversed by calling it again with the arrays swapped, leaving both reasoners as
	 * before.
	 */
	private boolean addretractTemporalParameterConstraints(MetaAssertion[] maAdd, MetaAssertion[] maRet){
		if((maAdd==null&&maRet==null)) return true;
		if((maAdd==null&&maRet.length==0)) return true;
		if((maRet==null&&maAdd.length==0)) return true;
		if((maAdd!=null&&maRet!=null&&maAdd.length==0&&maRet.length==0)) return true;
		if(maAdd==null){maAdd=new MetaAssertion[0];}
		if(maRet==null){maRet=new MetaAssertion[0];}
		// Counts are taken first so the arrays can be sized exactly, then a second pass fills them
		// in the same order.
		int tcAddCounter = 0;
		int pcAddCounter = 0;
		int tcRetCounter = 0;
		int pcRetCounter = 0;
		for (int i=0;i<maAdd.length;i++) {
			if (
					maAdd[i] instanceof TemporalRelation) {
				tcAddCounter++;
			}
			if (maAdd[i] instanceof DataRelation) {
				pcAddCounter++;
			}
			// A domain-timeline relation goes to the temporal side when its assertion is a
			// TemporalAssertion and to the data side otherwise. Example: adding a temporal
			// relation, a data relation and a domain-timeline relation wrapping a temporal
			// assertion gives two temporal assertions and one data assertion.
			if (maAdd[i] instanceof DomainTimelineRelation) {
				if (((DomainTimelineRelation)maAdd[i]).getAssertion() instanceof TemporalAssertion)
					tcAddCounter ++;
				else 
					pcAddCounter ++;
			}
		}
		for (int i=0;i<maRet.length;i++) {
			if (
					maRet[i] instanceof TemporalRelation) {
				tcRetCounter++;
			}
			if (maRet[i] instanceof DataRelation) {
				pcRetCounter++;
			}
			if (maRet[i] instanceof DomainTimelineRelation) {
				if (((DomainTimelineRelation)maRet[i]).getAssertion() instanceof TemporalAssertion)
					tcRetCounter ++;
				else 
					pcRetCounter ++;
			}
		}
		Assertion[] tdcsAdd = new Assertion[tcAddCounter];
		Assertion[] pcsAdd = new Assertion[pcAddCounter];
		Assertion[] tdcsRet = new Assertion[tcRetCounter];
		Assertion[] pcsRet = new Assertion[pcRetCounter];
		tcAddCounter = 0;
		pcAddCounter = 0;
		tcRetCounter = 0;
		pcRetCounter = 0;
		for (int i=0;i<maAdd.length;i++) {
			if (
					maAdd[i] instanceof TemporalRelation) {
				tdcsAdd[tcAddCounter] = ((TemporalRelation) maAdd[i]).getAssertion();
				tcAddCounter++;
			}
			if (maAdd[i] instanceof DataRelation) {
				pcsAdd[pcAddCounter]  = ((DataRelation)maAdd[i]).getAssertion();
				pcAddCounter++;
			}
			if (maAdd[i] instanceof DomainTimelineRelation) {
				if (((DomainTimelineRelation)maAdd[i]).getAssertion() instanceof TemporalAssertion){
					tdcsAdd[tcAddCounter] = ((DomainTimelineRelation)maAdd[i]).getAssertion();
					tcAddCounter ++;
				}
				else { 
					pcsAdd[pcAddCounter] = ((DomainTimelineRelation)maAdd[i]).getAssertion();
					pcAddCounter ++;
				}
			}
		}
		for (int i=0;i<maRet.length;i++) 
		{
			if (
					maRet[i] instanceof TemporalRelation) {
				tdcsRet[tcRetCounter] = ((TemporalRelation) maRet[i]).getAssertion();
				tcRetCounter++;
			}
			if (maRet[i] instanceof DataRelation) {
				pcsRet[pcRetCounter]  = ((DataRelation)maRet[i]).getAssertion();
				pcRetCounter++;
			}
			if (maRet[i] instanceof DomainTimelineRelation) {
				if (((DomainTimelineRelation)maRet[i]).getAssertion() instanceof TemporalAssertion){
					tdcsRet[tcRetCounter] = ((DomainTimelineRelation)maRet[i]).getAssertion();
					tcRetCounter ++;
				}
				else { 
					pcsRet[pcRetCounter] = ((DomainTimelineRelation)maRet[i]).getAssertion();
					pcRetCounter ++;
				}
			}
		}
		if(log.isDebugEnabled() && (tdcsRet.length>0 || tdcsAdd.length>0))
			log.debug("\tAdding/Retracting temporal constraints (+" + tdcsAdd.length + ",-" + tdcsRet.length + ")...");
		// With no temporal changes only the data manager is called. If there are no data changes
		// either, the method just logs and succeeds.
		if(tdcsRet.length<=0 && tdcsAdd.length <=0){
			if(log.isTraceEnabled() && (pcsAdd.length>0||pcsRet.length>0))
				log.trace("\tAdding/Retracting parameter constraints (+" + pcsAdd.length + ",-" + pcsRet.length + ")...");
			if(pcsAdd.length>0||pcsRet.length>0){
				if(!parameterManager.addRetract(pcsAdd, pcsRet)){
					log.debug("Addition/Retraction of parameter constraints failed!! Failing.");
					return false;
				}
				else
					if(log.isTraceEnabled() && (pcsAdd.length>0||pcsRet.length>0))
						log.trace("\tParameter constraints Added/Retracted! Success!");
			}
			else
				log.debug("\tNothing to add/retract?!?");
			return true;
		}
		else{
			// On temporal failure nothing is sent to the data manager, and the rejected assertions
			// are logged.
			if(!temporalReasoner.addRetract(tdcsAdd, tdcsRet)){
				log.debug("\tAddition/Retraction of temporal constraints failed!! Failing.");
				for(Assertion e : tdcsAdd)
					log.debug(e.toString());

				log.debug(Arrays.toString(tdcsRet));
				return false;
			}
			else{ 
				if(log.isDebugEnabled() && (pcsAdd.length>0||pcsRet.length>0))
					log.debug("\tAdding/Retracting parameter constraints (+" + pcsAdd.length + ",-" + pcsRet.length + ")...");
				if(pcsRet.length>0||pcsAdd.length>0){
					if(!parameterManager.addRetract(pcsAdd, pcsRet)){
						log.debug("\tAddition/Retraction of parameter constraints failed!! Retracting temporal constraints and failing.");
						temporalReasoner.addRetract(tdcsRet, tdcsAdd);
						return false;
					}
					else
						log.debug("\tTemporal and Parameter Constraints Added/Retracted! Success!");
				}
				else
					log.debug("\tTemporal Constraints Added! Success!");

			}
			return true;
		}
	}



	/**
	 * Gives every newly created domain timeline the list of all timelines now existing on all
	 * components, in component then element order. The one with id 0 becomes the default domain
	 * timeline, and a time-fix one of type FIX_LST is switched to LST time.
	 */
	@Override
	protected void finalizeElementFactory(Element... elements) {
		ArrayList<Timeline> domain_timelines = new ArrayList<Timeline>();
		for (Component comp:getComponents()){
			List<Element> e = comp.getElements();
			for(Element el:e)
				if(el instanceof Timeline)
					domain_timelines.add((Timeline)el);
		} 
		for(Element e:elements) { 
			((DomainTimeline)e).setTimelines(domain_timelines.toArray(new Timeline[domain_timelines.size()]));
			if(e.getId()==0){
				default_domain_timeline = (DomainTimeline)e;
			}
			if(e instanceof TimeFixDomainTimeline && e.getType().equals(DefaultDomainTimelineTypes.FIX_LST)){ 
				((TimeFixDomainTimeline)e).setTimeType(TimeFixDomainTimeline.LST);
			}
		}
	}

	/**
	 * Attaches an underlying assertion to each relation of a batch made by createMetaAssertion.
	 * Type and label are read from the first element, so all elements must share them. One call to
	 * the matching reasoner creates as many assertions as there are relations, and each pair is
	 * linked both ways. Nothing is attached when the label is null.
	 */
	@Override
	protected void finalizeMetaAssertionFactory(MetaAssertion... metaAssertions) {

		if(metaAssertions[0].getType().equals(RelationTypes.TEMPORAL) && metaAssertions[0].getLabel() != null){
			Assertion[] temp_ass = temporalReasoner.createAssertion(metaAssertions[0].getLabel(),metaAssertions.length);
			for(int i=0;i<metaAssertions.length;i++){
				((TemporalRelation)metaAssertions[i]).setAssertion((TemporalAssertion)temp_ass[i]);
				temp_ass[i].setReferenceMetaAssertion(metaAssertions[i]);
			}
		}
		if(metaAssertions[0].getType().equals(RelationTypes.DATA) && metaAssertions[0].getLabel() != null){
			Assertion[] data_ass = parameterManager.createAssertion(metaAssertions[0].getLabel(), metaAssertions.length);
			for(int i=0;i<metaAssertions.length;i++){
				((DataRelation)metaAssertions[i]).setAssertion((DataConstraint)data_ass[i]);
				data_ass[i].setReferenceMetaAssertion(metaAssertions[i]);
			}
		}
	}

	/**
	 * Posting hook for DomainManagedRelation. This class throws; an override must return true on
	 * success, because addRetract treats false as a failure and rolls back.
	 */
	protected boolean addretractDomainManagerConstraints(MetaAssertion[] maAdd, MetaAssertion[] maRet){
		//To be implemented by the domain manager
		throw new DomainRuntimeException("Unhandled by this implementation.");
	}

	//Returns the relations to be added (first array) and to be retracted (second array) for the added decisions.
	protected MetaAssertion[][] finalizeAddition(Assertion[] ass){
		//To be implemented by the domain manager
		throw new DomainRuntimeException("Unhandled by this implementation.");
	}
	//Returns the relations to be added (first array) and to be retracted (second array) for the retracted decisions.
	protected MetaAssertion[][] finalizeRetraction(Assertion[] ass){
		//To be implemented by the domain manager
		throw new DomainRuntimeException("Unhandled by this implementation.");
	}

	/**
	 * Passes the validation flag to both sub-reasoners and every current component, so all layers
	 * check or skip their preconditions together.
	 */
	@Override
	public void setProtectExecution(boolean protect_execution){
		this.protect_execution=protect_execution;
		parameterManager.setProtectExecution(protect_execution);
		temporalReasoner.setProtectExecution(protect_execution);
		for(Component c:Components){
			c.setProtectExecution(protect_execution);
		}
	}

	/**
	 * Sets the theory on the domain and on each component present now; components added later do
	 * not receive it from here.
	 */
	@Override
	public void setDomainTheory(DomainTheory dt) {
		domainTheory=dt;
		for(Component c:Components)
		{
			log.debug("Setting dt Component " + c.getName());
			c.setDomainTheory(dt);
		}
	}

	/**
	 * Creates number relations of the named type by reflection; if the tables are unset, it builds
	 * them from the declared types only. Each relation gets the next relation id and the next
	 * super id: a counter at 12 with number 3 gives ids 12, 13 and 14 and leaves the counter at
	 * 15. After finalizeMetaAssertionFactory attaches the underlying assertions, all of them are
	 * registered in Existing_MetaAssertions.
	 */
	@Override
	public MetaAssertion[] createMetaAssertion(String type, int number){
		if (metaAssertionConstructor==null){
			metaAssertionConstructor = new HashMap<String, Constructor<?>>();
			metaAssertionTypes = new HashMap<String, IMetaAssertionType>();

			try{
				IMetaAssertionType[] elsT = getMetaAssertionTypes();
				
				for (IMetaAssertionType et:elsT){
					metaAssertionConstructor.put(et.getName(), et.getMetaAssertionClass().getConstructor(new Class[]{Reasoner.class,int.class}));
					metaAssertionTypes.put(et.getName(), et);
				}
			}
			catch(Exception e){
				log.error("Run time factory method createMetaAssertion(...) error. Exiting!");
				e.printStackTrace();
				System.exit(1);
			}
		}

		// Under protect_execution a name is accepted if it is a declared type or has a
		// constructor, which covers the temporal and data assertion names mapped in the
		// constructors. Otherwise it throws.
		if (protect_execution){
			IMetaAssertionType[] types = getMetaAssertionTypes();
			boolean found=false;
			if(types==null) return null;
			for(IMetaAssertionType t : types)
				if (t.getName().equals(type))
					found=true;
			if(!found && metaAssertionConstructor.containsKey(type))
				found=true;
			if (!found) throw new FrameworkRuntimeException("[Reasoner] Run time factory method createMetaAssertion(...) error. Unknown label " + type + " Exiting!");
		}
		
		MetaAssertion[] els = new MetaAssertion[number];
		Constructor<?> c = metaAssertionConstructor.get(type);
		// Without protection an unknown name still fails here, because no constructor is found for
		// it.
		if (c==null) {
			throw new FrameworkRuntimeException("[Reasoner] Run time factory method createMetaAssertion(...) error. Unknown label " + type + " Exiting!");
		}
		try{
			for (int i=0; i<number;i++){ 
				els[i] = (MetaAssertion)c.newInstance(this,meta_assertion_id_counter);
				els[i].setType(metaAssertionTypes.get(type));
				meta_assertion_id_counter++;

				// The type name becomes the label except for the generic TEMPORAL and DATA types.
				// finalizeMetaAssertionFactory creates an underlying assertion only when a label
				// is present.
				if(!type.equals("TEMPORAL") && !type.equals("DATA"))
					els[i].setLabel(type);
				els[i].setSuperId(entities_super_id_counter);
				entities_super_id_counter++;

			}
		}
		catch(Exception e){
			log.error("Run time factory method createMetaAssertion(...) error. Exiting!");
			e.printStackTrace();
			System.exit(1);
		}

		finalizeMetaAssertionFactory(els);

		for (int i=0;i<number;i++){
			Existing_MetaAssertions.add(els[i]);
		}
		return els;
	}

	/**
	 * This method and the stubs after it do nothing and return null, so callers receive null
	 * rather than an empty list.
	 */
	@Override
	public List<Element> instantiateElements(List<? extends Element> els) {
		// Does nothing
		return null;
	}

	@Override
	public List<Element> instantiateElements(List<? extends Element> els, List<Object> patterns) {
		// Does nothing
		return null;
	}

	@Override
	public List<Element> assignVariables(List<? extends Element> els, List<Object> o) {
		// Does nothing
		return null;
	}

	@Override
	public List<Element> liftVariables(List<? extends Element> els) {
		// Does nothing
		return null;
	}

	@Override
	public List<Element> liftConstants(List<? extends Element> els) {
		// Does nothing
		return null;
	}

	@Override
	public List<Assertion> instantiateAssertions(List<? extends Assertion> as) {
		// Does nothing
		return null;
	}

	@Override
	public List<Assertion> instantiateAssertions(List<? extends Assertion> as, Map<? extends Element, ? extends Element> correspondance) {
		// Does nothing
		return null;
	}

	@Override
	public List<Assertion> liftAssertions(List<? extends Assertion> as) {
		// Does nothing
		return null;
	}

	@Override
	public List<Assertion> liftAssertions(List<? extends Assertion> as, Map<? extends Element, ? extends Element> correspondance) {
		// Does nothing
		return null;
	}

	/**
	 * Re-creates relations on new decisions. For a temporal relation, the temporal elements of its
	 * from and to decisions map to those of their counterparts in correspondance, or to themselves
	 * when unmapped, and the temporal reasoner instantiates the wrapped assertion with that map.
	 * For a data relation, the parameters of each scope decision's value map by position to the
	 * counterpart's. A null data instantiation deletes the relations built so far and returns
	 * null.
	 */
	@Override
	public List<MetaAssertion> instantiateMetaAssertions(List<? extends MetaAssertion> mas, Map<? extends Assertion, ? extends Assertion> correspondance) {
		List<MetaAssertion> new_ma = new ArrayList<MetaAssertion>();
		for (MetaAssertion ma: mas) {
			MetaAssertion new_m=null;
			if (ma instanceof DecisionTemporalConstraint) {
				new_m = createMetaAssertion("TEMPORAL");
				HashMap<Element,Element> e_correspondence = new HashMap<Element,Element>();
				if(correspondance.get((((IBoundedTemporalRelation)ma).getFrom())) != null){
					e_correspondence.put(((IBoundedTemporalRelation)ma).getFrom().getTemporalElement(),((ComponentDecision)correspondance.get(((IBoundedTemporalRelation)ma).getFrom())).getTemporalElement());
				}
				else{e_correspondence.put(((IBoundedTemporalRelation)ma).getFrom().getTemporalElement(),((IBoundedTemporalRelation)ma).getFrom().getTemporalElement());}
				if (((IBoundedTemporalRelation)ma).getTo() != null){
					if(correspondance.get((((IBoundedTemporalRelation)ma).getTo())) != null){
						e_correspondence.put(((IBoundedTemporalRelation)ma).getTo().getTemporalElement(),((ComponentDecision)correspondance.get(((IBoundedTemporalRelation)ma).getTo())).getTemporalElement());
					}
					else{
					e_correspondence.put(((IBoundedTemporalRelation)ma).getTo().getTemporalElement(),((IBoundedTemporalRelation)ma).getTo().getTemporalElement());}
				}
				
				TemporalAssertion new_ta = (TemporalAssertion)temporalReasoner.instantiateAssertions(Arrays.asList(
						new TemporalAssertion[]{((DecisionTemporalConstraint)ma).getAssertion()}),e_correspondence).get(0);

				((DecisionTemporalConstraint)new_m).setAssertion(new_ta);

				((DecisionTemporalConstraint)new_m).setType(ma.getType());

				new_ma.add(new_m);
			}

			// The mapping is positional: parameter k of the original value maps to parameter k of
			// the counterpart's value, and the same holds for their referred elements. Both values
			// must therefore hold their parameters in the same number and order.
			if (ma instanceof DecisionParameterConstraint) {
				new_m = createMetaAssertion("DATA");				
				HashMap<Element, Element> e_correspondence = new HashMap<Element, Element>();
				for (int j = 0; j < ma.getScope().length; j++) {
					if(((ComponentDecision)ma.getScope()[j]).getValue().getElementsToBeDeleted()!=null){
						for (int k = 0; k < ((ComponentDecision) ma.getScope()[j]).getValue().getElementsToBeDeleted().length; k++) {
							if((ComponentDecision)correspondance.get(ma.getScope()[j])!= null){
								e_correspondence.put(((ComponentDecision) ma.getScope()[j]).getValue().getElementsToBeDeleted()[k], ((ComponentDecision)correspondance.get(ma.getScope()[j])).getValue().getElementsToBeDeleted()[k]);
							if (((ComponentDecision) ma.getScope()[j]).getValue().getElementsToBeDeleted()[k].getReferredElements() !=null) 
							for (int k2 = 0; k2 < ((ComponentDecision) ma.getScope()[j]).getValue().getElementsToBeDeleted()[k].getReferredElements().length; k2++) {
								e_correspondence.put(((ComponentDecision) ma.getScope()[j]).getValue().getElementsToBeDeleted()[k].getReferredElements()[k2], ((ComponentDecision)correspondance.get(ma.getScope()[j])).getValue().getElementsToBeDeleted()[k].getReferredElements()[k2]);
							}
							}
							else{
								e_correspondence.put(((ComponentDecision) ma.getScope()[j]).getValue().getElementsToBeDeleted()[k], ((ComponentDecision) ma.getScope()[j]).getValue().getElementsToBeDeleted()[k]);
								if (((ComponentDecision) ma.getScope()[j]).getValue().getElementsToBeDeleted()[k].getReferredElements()!=null)
								for (int k2 = 0; k2 < ((ComponentDecision) ma.getScope()[j]).getValue().getElementsToBeDeleted()[k].getReferredElements().length; k2++) {
									e_correspondence.put(((ComponentDecision) ma.getScope()[j]).getValue().getElementsToBeDeleted()[k].getReferredElements()[k2], ((ComponentDecision) ma.getScope()[j]).getValue().getElementsToBeDeleted()[k].getReferredElements()[k2]);
								}
							}
							}
					}
				}
				List<Assertion> inst_c = parameterManager.instantiateAssertions(Arrays.asList(new DataConstraint[]{((DecisionParameterConstraint) ma).getParameterConstraint()}),
						e_correspondence);
				// A non-empty result becomes the new relation's assertion. A null result means the
				// constraint cannot hold for these decisions, and the whole call returns null.
				if (inst_c!=null && inst_c.size() > 0 ) {
					DataConstraint new_dc = (DataConstraint) inst_c.get(0);
					((DecisionParameterConstraint) new_m).setAssertion(new_dc);
					((DecisionParameterConstraint) new_m).setType(ma.getType());
					new_ma.add(new_m);
				} else if (inst_c == null){
					if(!new_ma.isEmpty())
						deleteMetaAssertion(new_ma);
					return null;
				}
			}
		}
		return new_ma;
	}

	@Override
	public List<MetaAssertion> liftMetaAssertions(List<? extends MetaAssertion> mas, Map<? extends Assertion, ? extends Assertion> as) {
		// Does nothing
		return null;
	}

	/**
	 * Copies relations onto the same decisions. Every element maps to itself, so the new temporal
	 * or data assertions constrain the very same time points and parameters. Each copy keeps the
	 * label and gets a new scope array listing the same decisions. Returns null when a data
	 * constraint cannot be instantiated.
	 */
	@Override
	public List<MetaAssertion> cloneMetaAssertion(List<? extends MetaAssertion> mas) {
		List<MetaAssertion> new_ma = new ArrayList<MetaAssertion>();
		for (MetaAssertion ma: mas) {
			MetaAssertion new_m=null;
			if (ma instanceof DecisionTemporalConstraint) {

				new_m = createMetaAssertion("TEMPORAL");

				HashMap<Element,Element> e_correspondence = new HashMap<Element,Element>();
				e_correspondence.put(((IBoundedTemporalRelation)ma).getFrom().getTemporalElement(),((IBoundedTemporalRelation)ma).getFrom().getTemporalElement());
				if (((IBoundedTemporalRelation)ma).getTo() != null)
					e_correspondence.put(((IBoundedTemporalRelation)ma).getTo().getTemporalElement(),((IBoundedTemporalRelation)ma).getTo().getTemporalElement());

				TemporalAssertion new_ta = (TemporalAssertion)temporalReasoner.instantiateAssertions(Arrays.asList(
						new TemporalAssertion[]{((DecisionTemporalConstraint)ma).getAssertion()}),e_correspondence).get(0);
				((DecisionTemporalConstraint)new_m).setAssertion(new_ta);
				((DecisionTemporalConstraint)new_m).setType(ma.getType());
				new_ma.add(new_m);
			}

			if (ma instanceof DecisionParameterConstraint) {
				new_m = createMetaAssertion("DATA");
				HashMap<Element,Element> e_correspondence = new HashMap<Element,Element>();
				for (int j=0; j<ma.getScope().length; j++) {
					if(((ComponentDecision)ma.getScope()[j]).getValue().getElementsToBeDeleted()!=null){
						for (int k=0; k<((ComponentDecision)ma.getScope()[j]).getValue().getElementsToBeDeleted().length; k++) {
							e_correspondence.put(((ComponentDecision)ma.getScope()[j]).getValue().getElementsToBeDeleted()[k],((ComponentDecision)ma.getScope()[j]).getValue().getElementsToBeDeleted()[k]);
							if (((ComponentDecision)ma.getScope()[j]).getValue().getElementsToBeDeleted()[k].getReferredElements() != null)
								for (int k2=0; k2<((ComponentDecision)ma.getScope()[j]).getValue().getElementsToBeDeleted()[k].getReferredElements().length; k2++) 
									e_correspondence.put(((ComponentDecision)ma.getScope()[j]).getValue().getElementsToBeDeleted()[k].getReferredElements()[k2],((ComponentDecision)ma.getScope()[j]).getValue().getElementsToBeDeleted()[k].getReferredElements()[k2]);
						}
					}
				}
				List<Assertion> inst_c = parameterManager.instantiateAssertions(
						Arrays.asList(new DataConstraint[]{((DecisionParameterConstraint)ma).getParameterConstraint()}),
						e_correspondence
						);
				if (inst_c!=null && inst_c.size()>0) {
					DataConstraint new_dc = (DataConstraint)inst_c.get(0);
					((DecisionParameterConstraint)new_m).setAssertion(new_dc);
					((DecisionParameterConstraint)new_m).setType(ma.getType());
					new_ma.add(new_m);
				} else if (inst_c == null)
					return null;
			}

			if (new_m!=null) {
				new_m.setLabel(ma.getLabel());
				Assertion[] scope= ma.getScope();
				Assertion[] new_scope = new Assertion[scope.length];
				for (int j=0; j<scope.length; j++){
					new_scope[j] = scope[j];
				}
				new_m.setScope(new_scope);
			}
		}
		return new_ma;
	}

	/**
	 * Solution import is not supported here and reports failure.
	 */
	@Override
	public boolean importSolution(Solution s, SolutionImportPolicy policy, Map<ReasonerEntity, ReasonerEntity> matching) {
		// Does nothing
		return false;
	}


	/**
	 * Turns one synchronization into a decision network for a given reference decision. With a
	 * null reference the whole synchronization network is instantiated as it is. Otherwise the
	 * component's unify relations tie the synchronization's reference to the given decision. Every
	 * other node is instantiated fresh, or cloned when its timeline is constant or it must be
	 * unified, and the synchronization's relations are re-created on the new nodes. Returns null
	 * when unification or relation instantiation fails.
	 */
	@Override
	public DecisionNetwork expandSynchronization(ComponentDecision reference, Synchronization sync) {
		if(!(sync instanceof DDLSynchronization))
			throw new DomainRuntimeException("Unknown type of synchronization.");
		DDLSynchronization s = (DDLSynchronization)sync;

		if(reference==null){
			return instantiateNetwork(s.getNetwork());
		}

		log.info("Following for "+ reference + " \nsync: " + s);

		DecisionNetwork ret = new DecisionNetwork(); 
		List<ComponentDecision> decs_sync = s.getNetwork().getNodes();
		List<Relation> rels_sync = s.getConstraints();

		Relation[] unif_rel = ((Component)reference.getReasoner()).getUnifyRelations(s.getReference(),reference);
		if(unif_rel==null){ return null;}
		if(unif_rel.length>0)
			for(Relation r:unif_rel)
				ret.addEdge(r);

		HashMap<Reasoner,ArrayList<Assertion>> toAdd = new HashMap<Reasoner,ArrayList<Assertion>>();
		HashMap<Reasoner,ArrayList<Assertion>> toAddSymb = new HashMap<Reasoner,ArrayList<Assertion>>();
		HashMap<Assertion,Assertion> correspondence = new HashMap<Assertion,Assertion>();

		List<ComponentDecision> non_inst_dec = new ArrayList<ComponentDecision>(); 
		List<ComponentDecision> inst_dec = new ArrayList<ComponentDecision>();
		for(ComponentDecision d:decs_sync){
			// Nodes on constant timelines or marked to_be_unified become cloned copies; the
			// others, except the reference, become fresh instances.
			if(sync.getDomainTheory().getTimeline((Timeline)d.getScope()[0]).isConstant() || (s.getModifiers(d)!=null && s.getModifiers(d).to_be_unified==true))
			{
				non_inst_dec.add(d);}
			else if(!d.equals(s.getReference()))inst_dec.add(d);
		}
		// The synchronization's reference maps to the actual reference decision, so relations on
		// it attach to the real decision.
		correspondence.put(s.getReference(),reference);
		for(int i=0;i<inst_dec.size();i++){
			if(toAdd.containsKey(inst_dec.get(i).getReasoner())){toAdd.get(inst_dec.get(i).getReasoner()).add(inst_dec.get(i));}
			else{
				ArrayList<Assertion> ass = new ArrayList<Assertion>();
				ass.add(inst_dec.get(i));
				toAdd.put(inst_dec.get(i).getReasoner(),ass);
			}
		}
		for(int i=0;i<non_inst_dec.size();i++){
			if(toAddSymb.containsKey(non_inst_dec.get(i).getReasoner()))toAddSymb.get(non_inst_dec.get(i).getReasoner()).add(non_inst_dec.get(i));
			else{
				ArrayList<Assertion> ass = new ArrayList<Assertion>();
				ass.add(non_inst_dec.get(i));
				toAddSymb.put(non_inst_dec.get(i).getReasoner(),ass);
			}
		}

		Iterator<Reasoner> enu = toAdd.keySet().iterator();
		while(enu.hasNext()){
			Reasoner r = enu.next();
			ArrayList<Assertion> original_as = toAdd.get(r);
			// Instances are paired with their originals by index, so the reasoner must return them
			// in input order. Each scope timeline is then replaced by the domain theory's timeline
			// for it.
			List<Assertion> inst_cd = r.instantiateAssertions(original_as);
			for(int j=0;j<inst_cd.size();j++){
				Assertion a = inst_cd.get(j);
				correspondence.put(original_as.get(j), a);
				ret.addNode((ComponentDecision)a);
				Element[] scope_inst = a.getScope(); 
				Element[] new_scope = new Element[scope_inst.length];
				for(int k=0;k<scope_inst.length;k++){

					new_scope[k]=sync.getDomainTheory().getTimeline((Timeline)scope_inst[k]);
				}
				a.setScope(new_scope);
			}
		}
		
		Iterator<Reasoner> enu_symb = toAddSymb.keySet().iterator();
		while(enu_symb.hasNext()){
			Reasoner r = enu_symb.next();
			ArrayList<Assertion> original_as = toAddSymb.get(r);
			List<Assertion> inst_cd = r.cloneAssertion(original_as);
			for(int j=0;j<inst_cd.size();j++){
				Assertion a = inst_cd.get(j);
				correspondence.put(original_as.get(j), a);
				ret.addNode((ComponentDecision)a);
				Element[] scope_inst = a.getScope(); 
				Element[] new_scope = new Element[scope_inst.length];
				for(int k=0;k<scope_inst.length;k++){

					new_scope[k]=sync.getDomainTheory().getTimeline((Timeline)scope_inst[k]);
				}
				a.setScope(new_scope);
			}
		}
		if(rels_sync!=null && rels_sync.size()>0){
			List<MetaAssertion> new_mass = this.instantiateMetaAssertions(rels_sync,correspondence);
			if(new_mass==null) // the parameter constraints of the synchronization cannot hold for this decision
				return null;
			for(int j=0;j<new_mass.size();j++){
				ret.addEdge((Relation)new_mass.get(j));
			}
		}
		return ret;
	}


	/**
	 * Expands many decisions at once, each with several candidate synchronizations. Decisions for
	 * every (decision, synchronization, node) triple are created in one batch per reasoner and
	 * keyed by a Cantor-pair number. Each decision then gets one option per synchronization whose
	 * relations can be instantiated, and the Cartesian product of the options yields every
	 * combination. Each result maps every decision to its chosen synchronization, or to null when
	 * it has none, together with the merged network.
	 */
	@Override
	public List<Map<Map<ComponentDecision,Synchronization>, DecisionNetwork>> expandSynchronization(Map<ComponentDecision, Map<Synchronization, List<Relation>>> map){

		List<Map<Map<ComponentDecision,Synchronization>,DecisionNetwork>> ret = new ArrayList<Map<Map<ComponentDecision,Synchronization>,DecisionNetwork>>();
		ArrayList<ComponentDecision> decisions= new ArrayList<ComponentDecision>(map.keySet());
		Map<Reasoner,ArrayList<Long>> toCreate = new HashMap<Reasoner,ArrayList<Long>>();
		Map<Reasoner,ArrayList<Long>> toCreateSymbolic = new HashMap<Reasoner,ArrayList<Long>>();
		Map<Long,ComponentDecision> mapping_key = new HashMap<Long,ComponentDecision>();
		Map<Element,Element> timeline_mapping = new HashMap<Element,Element>();
		Map<Reasoner,ArrayList<Long>> table = toCreate;


		for(int i=0;i<decisions.size();i++){
			ComponentDecision dec = decisions.get(i);
			// Symbolic decisions cannot be expanded.
			if(dec.isSymbolic()) throw new DomainRuntimeException("Attempt to expand a symbolic decision.");
			Map<Synchronization,List<Relation>> syncs = map.get(dec);
			if(syncs!=null){
				for(Synchronization s:syncs.keySet()){
					DecisionNetwork sync_net = ((DDLSynchronization)s).getNetwork();
					if(!sync_net.getNodes().isEmpty()){
						for(int k=0;k<sync_net.getNodes().size();k++){
							// Each node starts in the instantiation table. It moves to the
							// symbolic table when it is marked to_be_unified or when any scope
							// timeline is constant, and its modifiers are recorded as solver
							// knowledge.
							table=toCreate;
							ComponentDecision dec_sync = (ComponentDecision)sync_net.getNodes().get(k);
							// The key of node k for decision super id d and synchronization id s
							// is CantorPair(k, CantorPair(d, s)). For d=4 and s=1 the inner value
							// is 16, and node k=2 gives (18*19)/2+16=187. The second pass
							// recomputes the same key to find the created decision.
							long cantor_id=CantorPair(k,CantorPair(dec.getSuperId(),s.getId()));
							mapping_key.put(cantor_id, dec_sync);
							if(!dec_sync.equals(((DDLSynchronization)s).getReference())){
								if(((DDLSynchronization)s).getModifiers(dec_sync)!=null){
									if(((DDLSynchronization)s).getModifiers(dec_sync).to_be_unified)
									{table=toCreateSymbolic;
									dec_sync.setSolverSpecificKnowledge("Modifier", "Unify");
									}

									if(((DDLSynchronization)s).getModifiers(dec_sync).to_be_expanded)
										dec_sync.setSolverSpecificKnowledge("Modifier", "Expand");
								}

								for(Element e:dec_sync.getScope()){
									if(((Timeline)e).isConstant())
										table=toCreateSymbolic;
									// Synchronization timelines map to the domain theory's
									// timelines; the first mapping seen for each timeline is kept.
									if(!timeline_mapping.keySet().contains(e))
										timeline_mapping.put(e, s.getDomainTheory().getTimeline((Timeline)e));
								}

								if(table.containsKey(dec_sync.getReasoner())){
									table.get(dec_sync.getReasoner()).add(cantor_id);
								}
								else{
									ArrayList<Long> ass = new ArrayList<Long>();
									ass.add(cantor_id);
									table.put(dec_sync.getReasoner(),ass);
								}
							}
						}
					}
				}
			}
		}

		Map<Long,ComponentDecision> new_decision_map = new HashMap<Long,ComponentDecision>(); 

		Iterator<Reasoner> enu = toCreate.keySet().iterator();

		while(enu.hasNext()){
			Reasoner r = enu.next();
			List<Long> cantor_ids = toCreate.get(r);
			List<Assertion> original_as = new ArrayList<Assertion>();

			for(int k=0;k<cantor_ids.size();k++) {
				original_as.add(mapping_key.get(cantor_ids.get(k)));
			}
			// Created decisions pair with their keys by index. A decision carrying "Timeline"
			// solver knowledge takes that value as its scope.
			List<Assertion> inst_cd = r.instantiateAssertions(original_as,timeline_mapping);
			for(int j=0;j<inst_cd.size();j++){
				Assertion a = inst_cd.get(j);
				new_decision_map.put(cantor_ids.get(j),(ComponentDecision)a);
				if(a.getSolverSpecificKnowledge("Timeline")!=null)
					a.setScope((Element)a.getSolverSpecificKnowledge("Timeline"));
			}
		}

		Iterator<Reasoner> enu_symb = toCreateSymbolic.keySet().iterator();
		while(enu_symb.hasNext()){
			Reasoner r = enu_symb.next();
			List<Long> cantor_ids = toCreateSymbolic.get(r);
			List<Assertion> original_as = new ArrayList<Assertion>();
			for(int k=0;k<cantor_ids.size();k++) {
				original_as.add(mapping_key.get((Long)cantor_ids.get(k)));
			}
			List<Assertion> inst_cd = r.cloneAssertion(original_as,timeline_mapping);
			for(int j=0;j<inst_cd.size();j++){
				new_decision_map.put((Long)cantor_ids.get(j),(ComponentDecision)inst_cd.get(j));
				
			}
		}


		Object[][] cartesian_product_input = new Object[decisions.size()][];


		for(int i=0;i<decisions.size();i++)
		{
			ComponentDecision dec = decisions.get(i);
			Map<Synchronization,List<Relation>> syncs = map.get(dec); 
			if(syncs!=null){
				// One option slot per synchronization. Each option pairs a network, seeded with
				// the relations given in map for that synchronization, with the synchronization
				// itself.
				cartesian_product_input[i]= new Object[syncs.keySet().size()];
				int counter_in = 0;
				for(Synchronization s:syncs.keySet()){
					DecisionNetwork net = new DecisionNetwork();
					if(syncs.get(s)!=null){
						net.addEdges(syncs.get(s));
					}
					Object[] cp = new Object[2];
					cp[0]=net;
					cp[1]=s;
					cartesian_product_input[i][counter_in]=cp;

					counter_in++;
					DecisionNetwork sync_net = ((DDLSynchronization)s).getNetwork();

					Map<Assertion,Assertion> correspondence = new HashMap<Assertion,Assertion>(); 
					correspondence.put(((DDLSynchronization)s).getReference(),decisions.get(i));

					if(!sync_net.getNodes().isEmpty()){
						int index_tl=-1;
						// For one-to-one timeline synchronizations, finds the position of the
						// reference's scope timeline whose domain theory counterpart has the
						// decision's timeline super id; it stays -1 if none matches. Nodes typed
						// "OR_EX" are narrowed to that scope entry.
						if(((DDLSynchronization)s).isOneToOneTimeline()){
							for(int j=0;j<((DDLSynchronization)s).getReference().getScope().length;j++){
								if(((DDLSynchronization)s).getDomainTheory().getTimeline((Timeline)((DDLSynchronization)s).getReference().getScope()[j]).getSuperId()==dec.getScope()[0].getSuperId())
								{
									index_tl=j;
									break;
								}
							}
						}
						for(int k=0;k<sync_net.getNodes().size();k++){
							ComponentDecision dec_sync = (ComponentDecision)sync_net.getNodes().get(k);
							if(!dec_sync.equals(((DDLSynchronization)s).getReference())){
								long cantor_id=CantorPair(k,CantorPair(dec.getSuperId(),s.getId()));
								ComponentDecision new_dec = new_decision_map.get(cantor_id);

								if(((DDLSynchronization)s).isOneToOneTimeline() && dec_sync.getSolverSpecificKnowledge("_TYPE")!=null){
									String type = (String)dec_sync.getSolverSpecificKnowledge("_TYPE");
									if(type.equals("OR_EX"))
									{
										new_dec.setScope(new_dec.getScope()[index_tl]);
									}
								}

								net.addNode(new_dec);
								correspondence.put(dec_sync, new_dec);
							}
						}
					}
					if( !sync_net.getEdges().isEmpty()){
						List<MetaAssertion> new_mass = this.instantiateMetaAssertions(sync_net.getEdges(),correspondence);
						// A synchronization whose relations cannot be instantiated is dropped. The
						// counter steps back so the next synchronization overwrites its slot. With
						// three synchronizations where the second fails, the slots end up holding
						// the first and the third.
						if(new_mass==null){
							// the parameter constraints of the synchronization cannot hold for this decision
							counter_in--;
							continue;
						}
						for(int j=0;j<new_mass.size();j++){
							net.addEdge((Relation)new_mass.get(j));
						}
					}

				}
				// The array is trimmed to the options kept. If every synchronization of a decision
				// fails, the array is empty, so the product and the result are empty as well.
				if(counter_in<cartesian_product_input[i].length)
					cartesian_product_input[i]=Arrays.copyOf(cartesian_product_input[i], counter_in);
			}
			else{
				// A decision without synchronizations gets one null option, so every combination
				// still includes it and maps it to null.
				cartesian_product_input[i]= new Object[1];
			}
		}

		ArrayList<Object[]> cartesian_product = cartesianProduct(cartesian_product_input);

		for(Object[] o:cartesian_product){
			DecisionNetwork net = new DecisionNetwork();
			Map<ComponentDecision,Synchronization> map_1 = new HashMap<ComponentDecision,Synchronization>();
			Map<Map<ComponentDecision,Synchronization>,DecisionNetwork> map_ext = new HashMap<Map<ComponentDecision,Synchronization>,DecisionNetwork>();

			map_ext.put(map_1, net);
			for(int i=0;i<o.length;i++){
				if(o[i]!=null){
					net.add((DecisionNetwork)((Object [])o[i])[0]);
					map_1.put(decisions.get(i),(Synchronization)((Object [])o[i])[1]);
				}
				else{
					map_1.put(decisions.get(i), null);
				}
			}
			ret.add(map_ext);

		}
		return ret;
	}

	/**
	 * A single decision is delegated straight to its component. Otherwise decisions are grouped by
	 * component id, each component collects for its group, and the maps are merged.
	 */
	@Override
	public Map<ComponentDecision, Map<Synchronization, List<Relation>>> collectSynchronizations(List<ComponentDecision> decisions){
		if(decisions.size()==1)
			return ((Component)decisions.get(0).getReasoner()).collectSynchronizations(decisions);
		HashMap<Integer,ArrayList<ComponentDecision>>  sortedDecisions = new HashMap<Integer,ArrayList<ComponentDecision>>();
		for(int j=0;j<decisions.size();j++){
			ComponentDecision dec = decisions.get(j);
			int id_comp = dec.getReasoner().getId();

			ArrayList<ComponentDecision> vec = sortedDecisions.get(id_comp);
			if(vec!=null){
				vec.add(dec);
			}
			else{
				vec = new ArrayList<ComponentDecision>();
				vec.add(dec);
				sortedDecisions.put(id_comp, vec);
			}
		}

		Map<ComponentDecision, Map<Synchronization, List<Relation>>> ret = new HashMap<ComponentDecision, Map<Synchronization, List<Relation>>>();

		Iterator<Integer> comps = sortedDecisions.keySet().iterator();
		while(comps.hasNext()){
			Integer c_id = comps.next();
			Map<ComponentDecision, Map<Synchronization, List<Relation>>> pap = getComponent(c_id).collectSynchronizations(sortedDecisions.get(c_id));
			Iterator<ComponentDecision> decs = pap.keySet().iterator();
			while(decs.hasNext()){
				ComponentDecision dec = decs.next();
				ret.put(dec, pap.get(dec));
			}
		}
		return ret;
	}

	/**
	 * Returns true as soon as some decision on the decision's first scope timeline passes the
	 * component's checkCanBeUnified. An extracted timeline is scanned through the first decision
	 * of each non-null entry in its decisions-over list; otherwise the active assertions scoped on
	 * that timeline are scanned.
	 */
	@Override
	public boolean checkUnifiable(ComponentDecision decision){
		if(((Timeline)decision.getScope()[0]).isExtracted()){

			LinkedList<ComponentDecision[]> decs_tl = ((Timeline)decision.getScope()[0]).getDecisionsOver();
			for(ComponentDecision[] t_dec_a:decs_tl){
				if(t_dec_a!=null)
					if(((Component)decision.getReasoner()).checkCanBeUnified(decision,t_dec_a[0]))
						return true;
			}
		}
		else{
			List<Assertion> decs = decision.getReasoner().getAssertionsWithScope(decision.getScope()[0]);
			for(Assertion t_dec_a:decs){
				if(((Component)decision.getReasoner()).checkCanBeUnified(decision,(ComponentDecision)t_dec_a))
					return true;
			}

		}
		return false;
	}



	/**
	 * Finds every way to unify each listed decision with an existing decision on its timeline.
	 * Relations are split into unary ones, binary ones touching a posted decision, binary ones
	 * between two listed decisions, and the rest. Candidates are filtered by the first two kinds,
	 * and combinations by the relations among listed decisions. Each surviving combination is
	 * reported with four relation lists: unification relations, relations still to post, relations
	 * already implied, and the others. ret.failure names the stage that failed.
	 */
	@Override
	public Unification getUnifiable(List<ComponentDecision> decisions, List<Relation> relations) {
		Unification ret = new Unification();

		TemporalCompatibility query_time = null;
		TemporalDistanceConstraint tdc = null;
		ret.unification_map = new ArrayList<Map<Map<ComponentDecision,ComponentDecision>,List<List<Relation>>>>();

		Map<ComponentDecision,List<Relation>> unary_relations = new HashMap<ComponentDecision,List<Relation>>();
		Map<ComponentDecision,List<Relation>> binary_with_posted_relations = new HashMap<ComponentDecision,List<Relation>>();
		List<Relation> relations_among_decs_to_unify = new ArrayList<Relation>();
		List<Relation> other_relations = new ArrayList<Relation>();

		// Split the relations into unary ones, binary ones with a posted decision,
		// binary ones among the decisions to unify and the others
		if(relations!=null){
			for(Relation rel : relations){
				Assertion[] scope = rel.getScope();
				if(scope.length==1){
					if(unary_relations.keySet().contains(scope[0])){
						unary_relations.get(scope[0]).add(rel);
					}
					else{
						List<Relation> rels = new ArrayList<Relation>();
						rels.add(rel);
						unary_relations.put((ComponentDecision)scope[0],rels);
					}
				}
				else if(scope.length==2){
					// When either side is posted, the relation is keyed by its listed side: the
					// first scope element if it is listed, otherwise the second.
					if(the_Network.getNodes().contains(scope[0]) || the_Network.getNodes().contains(scope[1])){
						ComponentDecision d_u = null;
						if(decisions.contains(scope[0]))
							d_u = ((ComponentDecision)scope[0]);
						else d_u = ((ComponentDecision)scope[1]);
						if(binary_with_posted_relations.keySet().contains(d_u)){
							binary_with_posted_relations.get(d_u).add(rel);
						} else{
							List<Relation> rels = new ArrayList<Relation>();
							rels.add(rel);
							binary_with_posted_relations.put(d_u,rels);
						}
					}
					else if(decisions.contains(scope[0]) && decisions.contains(scope[1])){
						relations_among_decs_to_unify.add(rel);
					}else
						other_relations.add(rel);
				}else
					other_relations.add(rel);
			}
		}

		Map<ComponentDecision, Map<ComponentDecision, List<List<Relation>>>> candidates = new HashMap<ComponentDecision, Map<ComponentDecision,List<List<Relation>>>>();
		List<Relation> newly_created_unification_rels = new ArrayList<Relation>();

		for(ComponentDecision dec:decisions){

			// Candidates ordered by unify priority, or else by start time
			Map<ComponentDecision, List<List<Relation>>> candidates_for_dec = new TreeMap<ComponentDecision,List<List<Relation>>>(new Comparator<ComponentDecision>() {
				// Candidates sort by numeric unify_priority when both have one, lower first, so
				// "2" comes before "10"; unparsable values fall back to super id. Otherwise two
				// intervals are ordered by the distance between their starts: a lower bound of 0
				// or more puts d1 first, and an upper bound of 0 or less puts it second. Super id
				// breaks the remaining ties, and equal super ids count as the same candidate.
				@Override
				public int compare(ComponentDecision d1, ComponentDecision d2) {
					if(d1.getSuperId()==d2.getSuperId()) return 0;
					if(d1.getSolverSpecificKnowledge("unify_priority")!=null && d2.getSolverSpecificKnowledge("unify_priority")!=null){
						int d1p=0;
						int d2p=0;
						try{
							d1p = Integer.parseInt((String)(d1.getSolverSpecificKnowledge("unify_priority")));
							d2p = Integer.parseInt((String)(d2.getSolverSpecificKnowledge("unify_priority")));
						}
						catch(NumberFormatException e){return Integer.compare(d1.getSuperId(), d2.getSuperId());}
						catch(NullPointerException e){return Integer.compare(d1.getSuperId(), d2.getSuperId());}
						if(d1p<d2p){
							return -1;
						}
						else if(d1p>d2p){
							return 1;
						}
						else return Integer.compare(d1.getSuperId(), d2.getSuperId());
					}
					else if(d1.getTemporalElement() instanceof TimeInterval && d2.getTemporalElement() instanceof TimeInterval){
						TemporalQuery precedence =  (TemporalQuery)(d1.getTemporalElement().getReasoner().createElementQuery("TIME_POINTS_DISTANCE"));
						((IBoundedTemporalQuery)precedence).setFrom(((TimeInterval)d1.getTemporalElement()).getFrom());
						((IBoundedTemporalQuery)precedence).setTo(((TimeInterval)d2.getTemporalElement()).getFrom());
						d1.getTemporalElement().getReasoner().askQuery(precedence);
						if(((IBoundedTemporalQuery)precedence).getLowerBound()>=0) return -1;
						else if(((IBoundedTemporalQuery)precedence).getUpperBound()<=0) return 1;
						return Integer.compare(d1.getSuperId(), d2.getSuperId());
					}
					return Integer.compare(d1.getSuperId(), d2.getSuperId());
				}
			} );

			// Candidates are decisions active on the same first scope timeline that pass
			// checkCanBeUnified. Each of the decision's relations is re-checked with the candidate
			// in its place.
			if(unary_relations.keySet().contains(dec) || binary_with_posted_relations.keySet().contains(dec)){
				List<Assertion> decs_tl = dec.getReasoner().getAssertionsWithScope(dec.getScope()[0]);
				for(Assertion t_dec_a : decs_tl){
					if(t_dec_a!=null && ((Component)dec.getReasoner()).checkCanBeUnified(dec, (ComponentDecision)t_dec_a)){

						boolean all_verified=true;
						List<Relation> implied = new ArrayList<Relation>();
						List<Relation> verified_add = new ArrayList<Relation>();
						if(unary_relations.keySet().contains(dec)){
							for(Relation r:unary_relations.get(dec)){
								if(r instanceof TemporalRelation){
									// One compatibility query and one scratch distance constraint,
									// with id -1, are created on first use and reused for every
									// check in this method.
									if(query_time==null){
										query_time = (TemporalCompatibility)temporalReasoner.createElementQuery("COMPATIBILITY");
										tdc = new TemporalDistanceConstraint(temporalReasoner,-1);
									}
									tdc.setType(((TemporalRelation)r).getAssertion().getType());
									if(((TemporalRelation)r).getAssertion() instanceof TemporalDistanceConstraint)
										tdc.setDistanceType(((TemporalDistanceConstraint)((TemporalRelation)r).getAssertion()).getDistanceType());
									tdc.setBounds(((IBoundedTemporalRelation)r).getBounds());
									tdc.setTemporalElement(((ComponentDecision)t_dec_a).getTemporalElement());
									query_time.setAssertion(tdc);
									temporalReasoner.askQuery(query_time);
									// NEVER rejects the candidate, MAY_BE means the relation must
									// still be posted, and any other answer means the relation is
									// already implied.
									if(query_time.getResult()==TemporalCompatibility.NEVER){
										all_verified=false;
										break;
									}
									else if(query_time.getResult()==TemporalCompatibility.MAY_BE)
										verified_add.add(r);
									else
										implied.add(r);
								}
								if(r instanceof DataRelation){
									int verified = ((Component)dec.getReasoner()).isRelationVerified(new ComponentDecision[]{dec},(DataRelation)r,new ComponentDecision[]{(ComponentDecision)t_dec_a});									

									if(verified==DataCompatibility.NEVER){
										all_verified=false;
										break;
									}
									else if(verified==DataCompatibility.MAY_BE)
										verified_add.add(r);
									else
										implied.add(r);
								}
							}
						}
						if(all_verified && binary_with_posted_relations.keySet().contains(dec)){
							for(Relation r:binary_with_posted_relations.get(dec)){
								if(r instanceof TemporalRelation){
									if(query_time==null){
										query_time = (TemporalCompatibility)temporalReasoner.createElementQuery("COMPATIBILITY");
										tdc = new TemporalDistanceConstraint(temporalReasoner,-1);
									}
									tdc.setType(((TemporalRelation)r).getAssertion().getType());
									if(((TemporalRelation)r).getAssertion() instanceof TemporalDistanceConstraint)
										tdc.setDistanceType(((TemporalDistanceConstraint)((TemporalRelation)r).getAssertion()).getDistanceType());
									tdc.setBounds(((IBoundedTemporalRelation)r).getBounds());
									// Whichever end of the relation is the decision being unified
									// is replaced by the candidate's temporal element; the other
									// end keeps its own.
									if(((IBoundedTemporalRelation)r).getFrom().equals(dec))
										tdc.setFrom(((ComponentDecision)t_dec_a).getTemporalElement());
									else
										tdc.setFrom(((IBoundedTemporalRelation)r).getFrom().getTemporalElement());
									if(((IBoundedTemporalRelation)r).getTo()!=null){
										if(((IBoundedTemporalRelation)r).getTo().equals(dec))
											tdc.setTo(((ComponentDecision)t_dec_a).getTemporalElement());
										else
											tdc.setTo(((IBoundedTemporalRelation)r).getTo().getTemporalElement());
									}

									query_time.setAssertion(tdc);
									temporalReasoner.askQuery(query_time);
									if(query_time.getResult()==TemporalCompatibility.NEVER){
										all_verified=false;
										break;
									}
									else if(query_time.getResult()==TemporalCompatibility.MAY_BE)
										verified_add.add(r);
									else
										implied.add(r);
								}
								if(r instanceof DataRelation){
									Assertion[] scope_r = r.getScope();

									int verified=0;
									// The candidate takes the decision's position in the scope,
									// first or second, while the posted partner stays where it is.
									if(scope_r[0].equals(dec))
										verified = ((Component)scope_r[0].getReasoner()).isRelationVerified(new ComponentDecision[]{dec,(ComponentDecision)scope_r[1]},(DataRelation)r,new ComponentDecision[]{(ComponentDecision)t_dec_a,(ComponentDecision)scope_r[1]});									
									else
										verified = ((Component)scope_r[0].getReasoner()).isRelationVerified(new ComponentDecision[]{(ComponentDecision)scope_r[0],dec},(DataRelation)r,new ComponentDecision[]{(ComponentDecision)scope_r[0],(ComponentDecision)t_dec_a});									

									if(verified==DataCompatibility.NEVER){
										all_verified=false;
										break;
									}
									else if(verified==DataCompatibility.MAY_BE)
										verified_add.add(r);
									else
										implied.add(r);
								}
							}
						}
						if(all_verified){
							// canBeUnified with true returns the relations that realise the
							// unification, or null when unification is impossible. The candidate's
							// entry stores these relations, the relations to post and the implied
							// ones, in that order.
							List<Relation> data_rels = ((Component)dec.getReasoner()).canBeUnified(dec, (ComponentDecision)t_dec_a, true);
							if(data_rels!=null){
								newly_created_unification_rels.addAll(data_rels);
								List<List<Relation>> unif_rels = new ArrayList<List<Relation>>();
								unif_rels.add(data_rels);
								unif_rels.add(verified_add);
								unif_rels.add(implied);
								candidates_for_dec.put((ComponentDecision)t_dec_a, unif_rels);
							}
						}
					}
				}
			}
			else{
				List<Assertion> decs_tl = dec.getReasoner().getAssertionsWithScope(dec.getScope()[0]);
				for(Assertion t_dec_a : decs_tl){
					if(t_dec_a!=null){
						// With no relations to check, every candidate accepted by canBeUnified is
						// kept, with empty lists for posted and implied relations.
						List<Relation> data_rels = ((Component)dec.getReasoner()).canBeUnified(dec, (ComponentDecision)t_dec_a, true);
						if(data_rels!=null){
							newly_created_unification_rels.addAll(data_rels);

							List<List<Relation>> unif_rels = new ArrayList<List<Relation>>();
							unif_rels.add(data_rels);
							unif_rels.add(new ArrayList<Relation>());
							unif_rels.add(new ArrayList<Relation>());
							candidates_for_dec.put((ComponentDecision)t_dec_a, unif_rels);
						}
					}
				}
			}

			// A decision with no candidate ends the search. All unification relations created so
			// far, for any decision, are deleted, and the failing decision is reported.
			if(candidates_for_dec.isEmpty() ){
				if(!(newly_created_unification_rels.isEmpty())){
					deleteMetaAssertion(newly_created_unification_rels);
				}
				ret.failure=Unification.NO_VIABLE_UNIFICATION;
				ret.decision=dec;
				return ret;
			}
			else{
				candidates.put(dec, candidates_for_dec);	
			}
		}

		// Candidates are laid out in TreeMap order, so the first combination pairs every decision
		// with its best-ranked candidate.
		Object[][] cartesian_product_input = new Object[decisions.size()][];
		ComponentDecision dec_to_be_unify;
		Map<ComponentDecision, List<List<Relation>>> cand;
		for(int i=0;i<decisions.size();i++)
		{
			dec_to_be_unify=decisions.get(i);
			cand = candidates.get(dec_to_be_unify);
			if(cand!=null){
				cartesian_product_input[i]= new Object[cand.keySet().size()];
			}
			else{
				cartesian_product_input[i]= new Object[0];
			}
			int counter_in = 0;
			for(ComponentDecision du:cand.keySet()){
				cartesian_product_input[i][counter_in]=du;
				counter_in++;
			}
		}



		ArrayList<Object[]> cartesian_product = cartesianProduct(cartesian_product_input);

		ArrayList<Object[]> cartesian_product_filtered = null;
		List<List<Relation>> additional_rels_on_cartesian_product_filtered =null;
		List<List<Relation>> additional_rels_on_cartesian_product_implied =null;
		//For those that are verified, we check the relations among unified assertions
		if(!(relations_among_decs_to_unify.isEmpty())){

			// Each combination is checked against the relations among listed decisions by putting
			// the chosen candidates at both ends. A combination is dropped when any relation
			// answers NEVER; if none survive, the result reports NARY_RELATION_FAILURE.
			cartesian_product_filtered = new ArrayList<Object[]>();
			additional_rels_on_cartesian_product_filtered = new ArrayList<List<Relation>>();
			additional_rels_on_cartesian_product_implied = new ArrayList<List<Relation>>();
			for(Object[] o:cartesian_product){
				boolean all_verified=true;
				ArrayList<Relation> rels_to_be_added = new ArrayList<Relation>();
				ArrayList<Relation> rels_implied = new ArrayList<Relation>();
				for(Relation r:relations_among_decs_to_unify){
					if(r instanceof TemporalRelation){
						if(query_time==null){
							query_time = (TemporalCompatibility)temporalReasoner.createElementQuery("COMPATIBILITY");
							tdc = new TemporalDistanceConstraint(temporalReasoner,-1);
						}
						tdc.setType(((TemporalRelation)r).getAssertion().getType());
						if(((TemporalRelation)r).getAssertion() instanceof TemporalDistanceConstraint)
							tdc.setDistanceType(((TemporalDistanceConstraint)((TemporalRelation)r).getAssertion()).getDistanceType());
						tdc.setBounds(((IBoundedTemporalRelation)r).getBounds());
						if(decisions.contains(((IBoundedTemporalRelation)r).getFrom()))
							tdc.setFrom(((ComponentDecision)o[decisions.indexOf(((IBoundedTemporalRelation)r).getFrom())]).getTemporalElement());
						else
							tdc.setFrom(((IBoundedTemporalRelation)r).getFrom().getTemporalElement());
						if(((IBoundedTemporalRelation)r).getTo()!=null){
							if(decisions.contains(((IBoundedTemporalRelation)r).getTo()))
								tdc.setTo(((ComponentDecision)o[decisions.indexOf(((IBoundedTemporalRelation)r).getTo())]).getTemporalElement());
							else
								tdc.setTo(((IBoundedTemporalRelation)r).getTo().getTemporalElement());
						}
						query_time.setAssertion(tdc);
						temporalReasoner.askQuery(query_time);
						if(query_time.getResult()==TemporalCompatibility.NEVER){
							all_verified=false;
							break;
						}
						else if(query_time.getResult()==TemporalCompatibility.MAY_BE)
							rels_to_be_added.add(r);
						else
							rels_implied.add(r);
					}
					if(r instanceof DataRelation){
						Assertion[] scope_r = r.getScope();
						int verified = ((Component)scope_r[0].getReasoner()).isRelationVerified(new ComponentDecision[]{(ComponentDecision)scope_r[0],(ComponentDecision)scope_r[1]},(DataRelation)r,new ComponentDecision[]{(ComponentDecision)o[decisions.indexOf(scope_r[0])],(ComponentDecision)o[decisions.indexOf(scope_r[1])]});									
						if(verified==DataCompatibility.NEVER){
							all_verified=false;
							break;
						}
						else if(verified==DataCompatibility.MAY_BE)
							rels_to_be_added.add(r);
						else
							rels_implied.add(r);
					}
				}
				if(all_verified){
					cartesian_product_filtered.add(o);
					additional_rels_on_cartesian_product_filtered.add(rels_to_be_added);
					additional_rels_on_cartesian_product_implied.add(rels_implied);
				}
			}
			if(cartesian_product_filtered.isEmpty()){
				ret.failure=Unification.NARY_RELATION_FAILURE;
				return ret;
			}
		}
		else
			cartesian_product_filtered=cartesian_product;


		// Index k of the filtered combinations lines up with index k of the extra relation lists
		// built above.
		for(int k=0;k<cartesian_product_filtered.size();k++){

			Object[] o = cartesian_product_filtered.get(k);
			Map<ComponentDecision , ComponentDecision> decision_mapping = new HashMap<ComponentDecision, ComponentDecision>();
			Map<Map<ComponentDecision , ComponentDecision>,List<List<Relation>>> relations_association = new HashMap<Map<ComponentDecision , ComponentDecision>,List<List<Relation>>>();
			List<List<Relation>> rels_list = new ArrayList<List<Relation>>();

			for(int i=0;i<decisions.size();i++){
				decision_mapping.put(decisions.get(i), (ComponentDecision)o[i]);
				// The first decision's lists are copied into fresh lists, so the appends for later
				// decisions do not alter the lists stored in candidates.
				if(i==0){
					List<Relation> list_0 = new ArrayList<Relation>();
					list_0.addAll(candidates.get(decisions.get(i)).get((ComponentDecision)o[i]).get(0));
					List<Relation> list_1 = new ArrayList<Relation>();
					list_1.addAll(candidates.get(decisions.get(i)).get((ComponentDecision)o[i]).get(1));
					List<Relation> list_2 = new ArrayList<Relation>();
					list_2.addAll(candidates.get(decisions.get(i)).get((ComponentDecision)o[i]).get(2));
					rels_list.add(list_0);
					rels_list.add(list_1);
					rels_list.add(list_2);
				}
				else{
					rels_list.get(0).addAll(candidates.get(decisions.get(i)).get((ComponentDecision)o[i]).get(0));
					rels_list.get(1).addAll(candidates.get(decisions.get(i)).get((ComponentDecision)o[i]).get(1));
					rels_list.get(2).addAll(candidates.get(decisions.get(i)).get((ComponentDecision)o[i]).get(2));
				}
			}

			if(additional_rels_on_cartesian_product_filtered!=null)
				rels_list.get(1).addAll(additional_rels_on_cartesian_product_filtered.get(k));

			if(additional_rels_on_cartesian_product_implied!=null)
				rels_list.get(2).addAll(additional_rels_on_cartesian_product_implied.get(k));

			// The same other_relations list object is shared by every combination.
			rels_list.add(other_relations);

			relations_association.put(decision_mapping,rels_list);
			ret.unification_map.add(relations_association);
		}
		return ret;
	}

	/**
	 * Returns existing decisions on the same timeline that could be unified with the given one and
	 * whose temporal bounds allow it. Unless its timeline is constant or it is already posted, the
	 * decision is posted temporarily with the given relations, or with those from
	 * getRelationsThatCanBeAdded. It is retracted again before every later return. Null means no
	 * candidate was found or the temporary posting failed.
	 */
	@Override
	public ComponentDecision[] getUnifiable(ComponentDecision decision, Relation[] relations) {

		boolean added=false;

		boolean constant_unif = ((Timeline)decision.getScope()[0]).isConstant();

		MetaAssertion[] rels_to_add=relations; 

		if (relations==null)
			rels_to_add = getRelationsThatCanBeAdded(decision);

		if(!constant_unif && !the_Network.getNodes().contains(decision)){
			if(this.addRetract(new Assertion[]{decision}, null, rels_to_add, null))
				added=true;
			else {
				log.debug("[Domain] Impossible to add decisions to be unified");
				return null;
			}
		}
		ArrayList<ComponentDecision> papabili = new ArrayList<ComponentDecision>();
		TemporalModule tm = getTemporalModule();
		ComponentDecision cd = decision;
		ArrayList<ComponentDecision> ocg = new ArrayList<ComponentDecision>();
		List<Assertion> cds =null;

		// On a constant timeline candidates come from all existing assertions with that scope;
		// otherwise only active ones are used.
		if(!constant_unif)
			cds = cd.getReasoner().getAssertionsWithScope(cd.getScope());
		else
			cds = cd.getReasoner().getExistingAssertionsWithScope(cd.getScope());
		//For each decision besides itself
		for(int i=0;i<cds.size();i++){
			if(!decision.equals(cds.get(i)))
				//If can be unified with the component
				if( ((Component)decision.getReasoner()).canBeUnified(cd, (ComponentDecision)cds.get(i),false)!=null)
					papabili.add((ComponentDecision)cds.get(i));
		}
		//If there are decisions that can be candidate to be unified
		if (!papabili.isEmpty()) {  
			// Six distances are asked for each candidate, with 1 the decision and 2 the candidate:
			// start1 to start2, end1 to end2, end1 to start1, end1 to start2, start1 to end2, and
			// end2 to start2.
			TPDistance tds1s2  = (TPDistance)tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);
			TPDistance tde1e2  = (TPDistance)tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);
			TPDistance tde1s1  = (TPDistance)tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);
			TPDistance tde1s2  = (TPDistance)tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);
			TPDistance tds1e2  = (TPDistance)tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);
			TPDistance tde2s2  = (TPDistance)tm.createElementQuery(TemporalElementQueryTypeEnhanced.TIME_POINTS_DISTANCE);
			for(int y=0; y<papabili.size();y++){
				//Check temporal compatibility

				tds1s2.setTi(((TimeInterval)cd.getTemporalElement()).getFrom());
				tds1s2.setTj(((TimeInterval)(papabili.get(y).getTemporalElement())).getFrom());
				tde1e2.setTi(((TimeInterval)cd.getTemporalElement()).getTo());
				tde1e2.setTj(((TimeInterval)(papabili.get(y).getTemporalElement())).getTo());
				tde1s1.setTi(((TimeInterval)cd.getTemporalElement()).getTo());
				tde1s1.setTj(((TimeInterval)cd.getTemporalElement()).getFrom());
				tde1s2.setTi(((TimeInterval)cd.getTemporalElement()).getTo());
				tde1s2.setTj(((TimeInterval)(papabili.get(y).getTemporalElement())).getFrom());

				tds1e2.setTi(((TimeInterval)cd.getTemporalElement()).getFrom());
				tds1e2.setTj(((TimeInterval)(papabili.get(y).getTemporalElement())).getTo());
				tde2s2.setTi(((TimeInterval)(papabili.get(y).getTemporalElement())).getTo());
				tde2s2.setTj(((TimeInterval)(papabili.get(y).getTemporalElement())).getFrom());

				tm.askQuery(tds1s2);
				tm.askQuery(tde1e2);
				tm.askQuery(tde1s1);
				tm.askQuery(tde1s2);
				tm.askQuery(tds1e2);
				tm.askQuery(tde2s2);

				if(checkTemporalUnification( 	tds1s2.getMin(),		tds1s2.getMax(), 
						tde1e2.getMin(),		tde1e2.getMax(),
						tde1s1.getMin(),		tde1s1.getMax(),
						tde1s2.getMin(),		tde1s2.getMax(),
						tds1e2.getMin(),		tds1e2.getMax(),
						tde2s2.getMin(),		tde2s2.getMax())){
					ocg.add(papabili.get(y));
				}
			}
			if(ocg.size()==0){
				if(added) this.addRetract(null,new Assertion[]{decision},null,rels_to_add);
				log.debug("[Domain] Impossible to unify");
				return null;
			}
			else{
				log.debug("[Domain] Unifiable decisions with " + cd.getLabel() +"["+cd.getId()+","+cd.getReasoner().getId()+"]: "+ ocg.size());
				log.debug("[Domain] Unifiable decisions: "+ ocg);
				if(added) this.addRetract(null,new Assertion[]{decision},null,rels_to_add);
				return ocg.toArray(new ComponentDecision[ocg.size()]);
			}
		}
		else{
			log.debug("[Domain] Impossible to unify. No unifiable tokens." + decision);
			if(added) this.addRetract(null,new Assertion[]{decision},null,rels_to_add);
			return null;
		}
	}


	/**
	 * Builds the relations that unify toUnify into toBeUnifiedWith: pinning relations when toUnify
	 * has a static time, the component's value unification relations, and copies of toUnify's
	 * relations re-targeted to toBeUnifiedWith. Under protect_execution toUnify must not be
	 * posted, and both decisions must belong to the same component. Returns null when the
	 * component or a data constraint refuses.
	 */
	@Override
	public Relation[] getUnifyingRelations(ComponentDecision toUnify, ComponentDecision toBeUnifiedWith, MetaAssertion[] toTranslate) {
		if(isProtectExecution()){
			List<ComponentDecision> current_in = the_Network.getNodes();
			if(current_in.contains(toUnify)) throw new DomainRuntimeException("Attempting to unify a decision posted to the domain!");
			if(!toUnify.getReasoner().equals(toBeUnifiedWith.getReasoner())) throw new DomainRuntimeException("Attempting to unify two decisions on different components!");	
		}

		ArrayList<MetaAssertion> rels =  new ArrayList<MetaAssertion>();
		if (toTranslate==null){
			List<MetaAssertion> rels_scope = getExistingMetaAssertionsWithScope(toUnify);
			if(rels_scope!=null)
				for(MetaAssertion ma : rels_scope){
					// When the target's time or value is constant, a unary temporal relation is
					// kept only if the target's time is not constant. Unary non-temporal relations
					// and relations over several decisions are kept.
					if (toBeUnifiedWith.getTemporalElement().isConstant() || toBeUnifiedWith.getValue().isConstant()){
						if(ma.getScope().length==1){
							if (ma instanceof TemporalRelation ){
								if (!toBeUnifiedWith.getTemporalElement().isConstant())
									rels.add(ma);
							}
							else rels.add(ma);
						}
						else rels.add(ma);
					}
					else rels.add(ma);
				}
		}
		else 
			for(MetaAssertion ma : toTranslate)
				rels.add(ma);
		ArrayList<Relation> ret = new ArrayList<Relation>();
		//A decision with a static time pins the decision it is unified with to the same occurrence

		if(toUnify.getTemporalElement().isConstant()){
			if(toUnify.getTemporalElement() instanceof IStaticTimeInstant){
				if(!(toBeUnifiedWith.getTemporalElement() instanceof IStaticTimeInstant)){
					// A static instant pins a non-static target with an AT relation whose lower
					// and upper bounds both equal the occurrence.
					long start = ((IStaticTimeInstant)toUnify.getTemporalElement()).getOccurrence();
					TemporalRelation at = (TemporalRelation) this.createMetaAssertion("AT");
					((IBoundedTemporalRelation)at).setComponentDecision(toBeUnifiedWith);
					((IBoundedTemporalRelation)at).setLowerBound(start);
					((IBoundedTemporalRelation)at).setUpperBound(start);
					ret.add(at);
				}
			}
			else{
				if(!(toBeUnifiedWith.getTemporalElement() instanceof IStaticTimeInterval)){
					// A static interval pins a non-static target with an AT relation. An interval
					// from 10 to 25 gives the bound row {10,10,25,25,15,15}: start twice, end
					// twice, then their difference twice.
					long start = ((IStaticTimeInterval)toUnify.getTemporalElement()).getFromOccurrence();
					long end = ((IStaticTimeInterval)toUnify.getTemporalElement()).getToOccurrence();
					TemporalRelation at = (TemporalRelation) this.createMetaAssertion("AT");
					((IBoundedTemporalRelation)at).setComponentDecision(toBeUnifiedWith);
					((IBoundedTemporalRelation)at).setBounds(new long[][]{{start, start , end, end, end-start, end-start}});
					ret.add(at);
				}		
			}
		}

		Relation[] unify_value_rels = ((Component)toUnify.getReasoner()).getUnifyRelations(toUnify,toBeUnifiedWith);
		if(unify_value_rels==null){
			return null;}

		if(unify_value_rels.length>0)
			for(Relation r:unify_value_rels)
				ret.add(r);

		// Only toUnify is replaced; every other decision in the relations' scopes maps to itself.
		HashMap<Assertion,Assertion> correspondence = new HashMap<Assertion,Assertion>(); 
		correspondence.put(toUnify,toBeUnifiedWith);
		for(MetaAssertion r : rels){
			Assertion[] scope = r.getScope();
			for (Assertion a : scope) {
				if (!a.equals(toUnify) && !correspondence.keySet().contains(a))
					correspondence.put(a, a);
			}
		}
		List<MetaAssertion> new_mass = this.instantiateMetaAssertions(rels,correspondence);
		if(new_mass!=null){
			for(int j=0;j<new_mass.size();j++){
				ret.add((Relation)new_mass.get(j));
			}
			return ret.toArray(new Relation[ret.size()]);
		}
		else{
			return null;
		}
	}
	/**
	 * Collects the reference decision of every DDLSynchronization among the domain theory's
	 * synchronizations and vector decompositions; other kinds are skipped.
	 */
	public ArrayList<ComponentDecision> getAllReferences(){
		ArrayList<ComponentDecision> ret = new ArrayList<ComponentDecision>();
		ArrayList<Synchronization> syncs = new ArrayList<Synchronization>();
		syncs.addAll(((DecisionDomainTheory)this.getDomainTheory()).getSynchronizations());
		syncs.addAll(((DecisionDomainTheory)this.getDomainTheory()).getVectorDecompositions());
		for(int i=0;i<syncs.size();i++){
			if(syncs.get(i) instanceof DDLSynchronization){ ret.add(((DDLSynchronization)(syncs.get(i))).getReference());
			}
		}
		return ret;
	}

	/**
	 * Makes a fresh copy of a decision network. Nodes are instantiated in batches per reasoner and
	 * paired with their originals by index, then the edges are re-created on the copies. Returns
	 * null when a data constraint cannot be instantiated.
	 */
	public DecisionNetwork instantiateNetwork(DecisionNetwork net){
	
		DecisionNetwork ret = new DecisionNetwork(); 
		List<ComponentDecision> decs_sync = net.getNodes();
		List<Relation> rels_sync = net.getEdges();
	
		HashMap<Reasoner,ArrayList<Assertion>> toAdd = new HashMap<Reasoner,ArrayList<Assertion>>();
		HashMap<Assertion,Assertion> correspondence = new HashMap<Assertion,Assertion>();
 
		for(int i=0;i<decs_sync.size();i++){
			ComponentDecision dec = decs_sync.get(i);

			if(toAdd.containsKey(dec.getReasoner())){toAdd.get(dec.getReasoner()).add(dec);}
			else{
				ArrayList<Assertion> ass = new ArrayList<Assertion>();
				ass.add(dec);
				toAdd.put(dec.getReasoner(),ass);
			}
		}

		Iterator<Reasoner> enu = toAdd.keySet().iterator();
		while(enu.hasNext()){
			Reasoner r = enu.next();
			ArrayList<Assertion> original_as = toAdd.get(r);
			List<Assertion> inst_cd = r.instantiateAssertions(original_as);
			for(int j=0;j<inst_cd.size();j++){
				correspondence.put(original_as.get(j), inst_cd.get(j));
				ret.addNode((ComponentDecision)inst_cd.get(j));
			}
		}

		if(rels_sync!=null && rels_sync.size()>0){
			List<MetaAssertion> new_mass = this.instantiateMetaAssertions(rels_sync,correspondence);
			if(new_mass==null) // the parameter constraints of the network cannot be instantiated
				return null;
			for(int j=0;j<new_mass.size();j++){
				ret.addEdge((Relation)new_mass.get(j));
			}
		}
		return ret;

	}


	//Relations on the decision whose other decisions are already in the network
	private MetaAssertion[] getRelationsThatCanBeAdded(ComponentDecision decision){
		// Unary relations on the decision always qualify. Others qualify only when every other
		// decision in their scope is already a network node. The method returns null rather than
		// an empty array when none qualify.
		List<MetaAssertion> pertinent_rels = this.getExistingMetaAssertionsWithScope(decision);
		List<ComponentDecision> in_decs = the_Network.getNodes();
		List<Relation> rels_to_add_v = new ArrayList<Relation>();
		if(pertinent_rels == null) return null;
		for(MetaAssertion ma : pertinent_rels){
			if(ma.getScope().length==1)
				rels_to_add_v.add((Relation)ma);
			else {
				boolean all=true;
				for(Assertion a2 : ma.getScope()){
					if(!a2.equals(decision) && !in_decs.contains(a2)){
						all=false;
					}
				}
				if(all)
					rels_to_add_v.add((Relation)ma);
			}
		}
		if(rels_to_add_v.size()>0)
			return rels_to_add_v.toArray(new MetaAssertion[rels_to_add_v.size()]);
		return null;
	}

	/**
	 * Decides whether the two intervals can coincide. The range of the distance between the starts
	 * must contain 0. For the ends it keeps the tightest of three estimates in each direction, the
	 * direct bound and two bounds combined through other point pairs, and both must be
	 * non-negative. Example with only the direct values tight: starts [-5,5] and ends [-3,4] give
	 * 4 and 3 and succeed, while ends [2,6] give -2 in the reverse direction and fail.
	 */
	private boolean checkTemporalUnification( 	long ds1s2_min, long ds1s2_max, 
			long de1e2_min, long de1e2_max,
			long de1s1_min, long de1s1_max,
			long de1s2_min, long de1s2_max,
			long ds1e2_min, long ds1e2_max,
			long de2s2_min, long de2s2_max
			){

		long de1e2 = Long.MAX_VALUE-1;
		if(de1e2_max < de1e2) de1e2 = de1e2_max;
		if(de1s1_max - de2s2_min < de1e2) de1e2 = de1s1_max - de2s2_min;
		if(de1s2_max + ds1e2_max < de1e2) de1e2 = de1s2_max + ds1e2_max;

		long de2e1 = Long.MAX_VALUE-1;
		if(-de1e2_min < de2e1) de2e1 = -de1e2_min;
		if(de2s2_max - de1s1_min < de2e1) de2e1 = de2s2_max - de1s1_min;
		if(-de1s2_min - ds1e2_min < de2e1) de2e1 = -de1s2_min - ds1e2_min;

		if(ds1s2_max >= 0 && ds1s2_min <=0 && de1e2>=0 && de2e1>=0) return true;

		return false;
	}

	/**
	 * Enumerates every tuple taking one element from each set, with the first set varying fastest
	 * like a mixed-radix counter. For sets [a,b] and [x,y,z], tuple 3 picks index 3%2=1 and
	 * 3/2%3=1, giving [b,y]. An empty set yields no tuples, and no sets at all yield one empty
	 * tuple.
	 */
	private ArrayList<Object[]> cartesianProduct(Object[][] sets) {
		ArrayList<Object[]> ret = new ArrayList<Object[]>();
		int n = 1;
		for(int i=0;i<sets.length;i++){ n=n*sets[i].length;}

		for(int i=0; i < n;i++){
			int j =1;
			Object[] tuple = new Object[sets.length];
			for(int k=0;k<sets.length;k++){
				tuple[k]=sets[k][i / j % sets[k].length];
				j=j*sets[k].length;
			} 
			ret.add(tuple);
		}
		return ret;
	}

	/**
	 * Cantor pairing of two non-negative ints into a long, with distinct pairs giving distinct
	 * values: (1,2) gives 3*4/2+2=8. The casts make the arithmetic run in long.
	 */
	private long CantorPair(int x, int y) {//returns a hash related to the pair (x,y)
		return ((long)x + y) * ((long)x + y + 1L) / 2L + y;
	}

	/**
	 * Same pairing with a long second argument, so one pairing can be nested inside another.
	 */
	private long CantorPair(int x, long y) {//returns a hash related to the pair (x,y)
		return (x + y) * (x + y + 1L) / 2L + y;
	}

	public static String getVersion(){
		return new String("Default Domain Manager v3.0 20/07/2013");
	}

	/**
	 * These static methods return fully qualified enumeration class names as strings. The element,
	 * relation and consistency-feature names match the classes handed to the superclass in the
	 * constructors.
	 */
	public static String[] getAllElementEnumerations(){
		return new String[]{"esa.esoc.hso.osa.apsi.trf.kernel.domain.DefaultDomainTimelineTypes"};
	}

	public static String[] getAllMetaAssertionEnumerations(){
		return new String[]{"esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.RelationTypes"};
	}

	public static String[] getAllElementQueryEnumerations(){
		return new String[]{"esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimelineDefaultQueryTypes"};
	}

	public static String[] getAllAssertionQueryEnumerations(){
		return new String[]{"esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetworkDefaultQueryTypes","esa.esoc.hso.osa.apsi.trf.kernel.domain.DefaultDomainTemporalQueryType"};
	}

	public static String[] getAllConsistencyFeatureEnumerations(){
		return new String[]{"esa.esoc.hso.osa.apsi.trf.framework.domain.DomainTheoryTypes"};
	}
}
