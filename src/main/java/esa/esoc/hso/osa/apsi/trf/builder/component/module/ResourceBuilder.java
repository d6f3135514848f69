/*
 * Converts resource components in both directions between live reasoner objects and flat builder
 * records, and renders resource assertions and reservoir initial values as PDL text.
 * createBuilderData and createProblemBuilderData flatten a resource and its problem into records
 * keyed by the original ids, and fill the caller's index-to-id matching maps. createModule and
 * createProblem rebuild the objects from those records. createProblem resolves temporal elements
 * and numeric parameters through the elements_matching maps of the temporal and data problems, so
 * those two problems must be rebuilt first. The resource kind is chosen by the three flags on the
 * builder data or by instanceof checks on the reasoner.
 */
package esa.esoc.hso.osa.apsi.trf.builder.component.module;

import esa.esoc.hso.osa.apsi.components.ComponentTypes;
import esa.esoc.hso.osa.apsi.components.resource.GroundResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.Resource;
import esa.esoc.hso.osa.apsi.components.resource.ResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.consumable.Allocation;
import esa.esoc.hso.osa.apsi.components.resource.consumable.ConsumableResource;
import esa.esoc.hso.osa.apsi.components.resource.consumable.ConsumableResourceComponentDecisionType;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResource;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResourceComponentDecisionType;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ResourceLevelRequest;
import esa.esoc.hso.osa.apsi.components.resource.reusable.Activity;
import esa.esoc.hso.osa.apsi.components.resource.reusable.GroundResourceMultiLevel;
import esa.esoc.hso.osa.apsi.components.resource.reusable.ResourceMultiLevel;
import esa.esoc.hso.osa.apsi.components.resource.reusable.ReusableResource;
import esa.esoc.hso.osa.apsi.components.resource.reusable.ReusableResourceComponentDecisionType;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerProblemBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerTypes;
import esa.esoc.hso.osa.apsi.trf.builder.component.ComponentBuilder;
import esa.esoc.hso.osa.apsi.trf.builder.component.ComponentProblemBuilderData;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFixTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFlexibleTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.Numeric;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.DefaultTimelineExtractionProcedure;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataBounds;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataValues;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class provides a builder implementation for the Resource module model
 * advisor.  
 */ 
 
public class ResourceBuilder extends ComponentBuilder {

	/**
	 * The flags are checked in the order reusable, consumable, reservoir, and each block
	 * overwrites res, so when several flags are set the last matching one wins. When no flag is
	 * set, null is returned.
	 */
	@Override
	public Reasoner createModule(ReasonerBuilderData data,DomainManager domain) {
		ResourceBuilderData rdata=(ResourceBuilderData)data;
		Resource res=null;
		if(rdata.reusable) {
			res=(Resource)domain.createComponent(rdata.name, "REUSABLE_RESOURCE");
			res.setReasonerType(ReasonerTypes.REUSABLE_RESOURCE);
		}
		if(rdata.consumable) {
			res=(Resource)domain.createComponent(rdata.name, "CONSUMABLE_RESOURCE");
			res.setReasonerType(ReasonerTypes.CONSUMABLE_RESOURCE);
		}
		if(rdata.reservoir) {
			res=(Resource)domain.createComponent(rdata.name, "RESERVOIR_RESOURCE");
			res.setReasonerType(ReasonerTypes.RESERVOIR_RESOURCE);
		}
		return res;	
	}

	/**
	 * Copies the identifier, the name and, if present, the reasoner type name. It then sets the
	 * three kind flags from the component type; a type matching none of the three leaves every
	 * flag at false.
	 */
	@Override
	public ReasonerBuilderData createBuilderData(Reasoner r,Object module_identifier) {
		ResourceBuilderData rb=new ResourceBuilderData();
		rb.module_identifier=module_identifier;
		if(r.getReasonerType()!=null)
			rb.reasoner_type=r.getReasonerType().getName();
		rb.name=r.getName();
		Resource res=(Resource)r;
		// Each matching line sets all three flags, so exactly one of them ends up true for a
		// recognised type.
		if(res.getType().equals(ComponentTypes.REUSABLE_RESOURCE))  { rb.reusable=true; rb.consumable=false; rb.reservoir=false; }
		if(res.getType().equals(ComponentTypes.CONSUMABLE_RESOURCE))  { rb.reusable=false; rb.consumable=true; rb.reservoir=false; }
		if(res.getType().equals(ComponentTypes.RESERVOIR_RESOURCE))  { rb.reusable=false; rb.consumable=false; rb.reservoir=true; }
		return rb;
	}

	/**
	 * Builds one timeline record per problem element and one decision record per assertion, using
	 * the same array index as the problem's lists. Capacities are read from the element's
	 * solver-specific knowledge stored under the resource class.
	 */
	@Override
	public ReasonerProblemBuilderData createProblemBuilderData(Problem p,Object problem_identifier,HashMap<Integer,Integer> timeline_matching,HashMap<Integer,Integer> decision_matching) {
		ComponentProblemBuilderData dp=new ComponentProblemBuilderData(type.getName());
		dp.problem_identifier=problem_identifier;
		dp.timelines=new ComponentProblemBuilderData.timeline[p.getElements().size()];
		dp.decisions=new ComponentProblemBuilderData.decision[p.getAssertions().size()];
		for(int i=0;i<p.getElements().size();i++) {
			final Element e=p.getElements().get(i);
			if(p.r instanceof ReusableResource) {
					// A reusable timeline stores a single Integer capacity, so its minimum is
					// fixed at 0 and the stored value becomes the maximum.
					final int tl_capacity=((Integer)e.getSolverSpecificKnowledge(ReusableResource.class)).intValue();
					dp.timelines[i]=new ResourceProblemBuilderData.resource_timeline(e.getId(),e.getLabel(),e.getType().getName(),e.isSymbolic(),0,tl_capacity,e.getSolverSpecificKnowledge(),e.getParametricSolverSpecificKnowledge());
			}	
			if(p.r instanceof ConsumableResource) {
					// Consumable knowledge is an Integer pair read as {minimum, maximum}; the
					// reservoir branch below reads the same layout as a Double pair.
					final Integer[] capacity=(Integer[])e.getSolverSpecificKnowledge(ConsumableResource.class);
					final int tl_min_capacity=capacity[0].intValue();
					final int tl_max_capacity=capacity[1].intValue();
					dp.timelines[i]=new ResourceProblemBuilderData.resource_timeline(e.getId(),e.getLabel(),e.getType().getName(),e.isSymbolic(),tl_min_capacity,tl_max_capacity,e.getSolverSpecificKnowledge(),e.getParametricSolverSpecificKnowledge());
			}	
			if(p.r instanceof ReservoirResource) {
					final Double[] capacity=(Double[])e.getSolverSpecificKnowledge(ReservoirResource.class);
					final double tl_min_capacity=capacity[0].doubleValue();
					final double tl_max_capacity=capacity[1].doubleValue();
					dp.timelines[i]=new ResourceProblemBuilderData.resource_timeline(e.getId(),e.getLabel(),e.getType().getName(),e.isSymbolic(),tl_min_capacity,tl_max_capacity,e.getSolverSpecificKnowledge(),e.getParametricSolverSpecificKnowledge());
			}	
			// Maps the array index to the original element id; createProblem builds the reverse
			// map, from id to new index.
			timeline_matching.put(i,e.getId());
		}
		for(int i=0;i<p.getAssertions().size();i++) {
			ComponentDecision a=(ComponentDecision)p.getAssertions().get(i);
			// The scope is stored as timeline ids, not object references, so it can be rebuilt
			// against the new elements later.
			int[] id_timelines=new int[a.getScope().length];
			for(int k=0;k<a.getScope().length;k++)
				id_timelines[k]=a.getScope()[k].getId();
			final Value val=a.getValue();
		    // A parametric ResourceLevel contributes the id of its numeric parameter; a
		    // GroundResourceLevel contributes its boxed integer amount. The Allocation factor is
		    // carried along so createProblem can tell production from consumption.
		    if(p.r instanceof ConsumableResource) {
				if(val instanceof ResourceLevel) 
					dp.decisions[i]=new ResourceProblemBuilderData.consumable_resource_decision(a.getId(),a.getLabel(),a.isSymbolic(),id_timelines,((ResourceLevel)a.getValue()).getValue().getId(),a.getTemporalElement().getId(),((Allocation)a).factor,a.getSolverSpecificKnowledge(),a.getParametricSolverSpecificKnowledge());
				else
					dp.decisions[i]=new ResourceProblemBuilderData.consumable_resource_decision(a.getId(),a.getLabel(),a.isSymbolic(),id_timelines,new Integer(((GroundResourceLevel)a.getValue()).getAmount()),a.getTemporalElement().getId(),((Allocation)a).factor,a.getSolverSpecificKnowledge(),a.getParametricSolverSpecificKnowledge());	
		    }
			if(p.r instanceof ReusableResource) {
				if(val instanceof ResourceLevel) 
					dp.decisions[i]=new ComponentProblemBuilderData.decision(a.getId(),a.getLabel(),a.isSymbolic(),id_timelines,((ResourceLevel)a.getValue()).getValue().getId(),a.getTemporalElement().getId(),a.getSolverSpecificKnowledge(),a.getParametricSolverSpecificKnowledge());
				else
					dp.decisions[i]=new ComponentProblemBuilderData.decision(a.getId(),a.getLabel(),a.isSymbolic(),id_timelines,new Integer(((GroundResourceLevel)a.getValue()).getAmount()),a.getTemporalElement().getId(),a.getSolverSpecificKnowledge(),a.getParametricSolverSpecificKnowledge());	
  	 	    }
			// Only ReservoirResourceLevel values produce a record here, with the amount boxed as a
			// Double; for any other value the slot at index i stays null.
			if(p.r instanceof ReservoirResource) {
				if(val instanceof ReservoirResourceLevel) 
					dp.decisions[i]=new ComponentProblemBuilderData.decision(a.getId(),a.getLabel(),a.isSymbolic(),id_timelines,new Double(((ReservoirResourceLevel)a.getValue()).getAmount()),a.getTemporalElement().getId(),a.getSolverSpecificKnowledge(),a.getParametricSolverSpecificKnowledge());
			}
			decision_matching.put(i,a.getId());	
		}
		return dp;
	}

	/**
	 * Rebuilds a problem from builder records. Each rebuilt element and assertion gets its array
	 * index as its new id, and the problem's matching maps record old id to new index.
	 */
	@Override
	public Problem createProblem(ReasonerProblemBuilderData data,Reasoner r,Object matching,Problem temporal_problem,Problem data_problem) {
		final ComponentProblemBuilderData pdata=(ComponentProblemBuilderData)data;
		Problem cp=new Problem(r);
		cp.setIdentifier(data.problem_identifier);
		final Map<Integer,Integer> element_id_conversion=cp.elements_matching;
		final Map<Integer,Integer> assertion_id_conversion=cp.assertions_matching;
		ComponentProblemBuilderData.timeline[] timelines=pdata.timelines;
		if(timelines!=null) {
			for (int i=0;i<timelines.length;i++) {
				ComponentProblemBuilderData.timeline d_timeline=timelines[i];
				Timeline tl=null;
				// The stored type name picks the timeline class. FIX_EST and FIX_LST give a
				// TimeFixTimeline with that procedure, and FLEXIBLE gives a TimeFlexibleTimeline.
				if(d_timeline.type.equals(DefaultTimelineExtractionProcedure.FIX_EST.getName()))
					tl=new TimeFixTimeline(i,d_timeline.label,d_timeline.ssk,d_timeline.pssk,DefaultTimelineExtractionProcedure.FIX_EST);
				if(d_timeline.type.equals(DefaultTimelineExtractionProcedure.FIX_LST.getName()))
					tl=new TimeFixTimeline(i,d_timeline.label,d_timeline.ssk,d_timeline.pssk,DefaultTimelineExtractionProcedure.FIX_LST);
				if(d_timeline.type.equals(DefaultTimelineExtractionProcedure.FLEXIBLE.getName()))
					tl=new TimeFlexibleTimeline(i,d_timeline.label,d_timeline.ssk,d_timeline.pssk,DefaultTimelineExtractionProcedure.FLEXIBLE);
				// This entry must exist before the decision loop, because the scope lookup further
				// down translates old timeline ids through it.
				element_id_conversion.put(d_timeline.id,i);
				cp.element_table.put(i,tl);
				tl.setProblemIdentifier(data.problem_identifier);
				cp.elements.add(tl);	
			}
		}
		ComponentProblemBuilderData.decision[] decisions=pdata.decisions;
		if(decisions!=null) {
			for (int i=0;i<decisions.length;i++) {
				ComponentProblemBuilderData.decision d_dec=decisions[i];
				assertion_id_conversion.put(d_dec.id,i);
				IAssertionType a_type=null;
				// The assertion type is chosen first by the symbolic flag, then by the constant
				// flag, otherwise as an ordinary decision. Within each group it depends on the
				// resource kind and, for consumables, on the factor: 1 means production and -1
				// means consumption. For example, a constant consumable decision with factor -1
				// becomes STATIC_CONSUMPTION.
				if(d_dec.symbolic) {
					if(r instanceof ReusableResource) a_type=ReusableResourceComponentDecisionType.SYMBOLIC_ACTIVITY;
					if(r instanceof ReservoirResource) a_type=ReservoirResourceComponentDecisionType.SYMBOLIC_ACTIVITY;
					if(r instanceof ConsumableResource) {
						if(((ResourceProblemBuilderData.consumable_resource_decision)d_dec).factor==1) a_type=ConsumableResourceComponentDecisionType.SYMBOLIC_PRODUCTION;
						if(((ResourceProblemBuilderData.consumable_resource_decision)d_dec).factor==-1) a_type=ConsumableResourceComponentDecisionType.SYMBOLIC_CONSUMPTION;
					}
				}
				else if(d_dec.constant) {
					if(r instanceof ReusableResource) a_type=ReusableResourceComponentDecisionType.STATIC_ACTIVITY;
					if(r instanceof ReservoirResource) a_type=ReservoirResourceComponentDecisionType.STATIC_ACTIVITY;
					if(r instanceof ConsumableResource) {
						if(((ResourceProblemBuilderData.consumable_resource_decision)d_dec).factor==1) a_type=ConsumableResourceComponentDecisionType.STATIC_PRODUCTION;
						if(((ResourceProblemBuilderData.consumable_resource_decision)d_dec).factor==-1) a_type=ConsumableResourceComponentDecisionType.STATIC_CONSUMPTION;
					}
				}
				else {
					if(r instanceof ReusableResource) a_type=ReusableResourceComponentDecisionType.ACTIVITY;
					if(r instanceof ReservoirResource) a_type=ReservoirResourceComponentDecisionType.ACTIVITY;
					if(r instanceof ConsumableResource) {
						if(((ResourceProblemBuilderData.consumable_resource_decision)d_dec).factor==1) a_type=ConsumableResourceComponentDecisionType.PRODUCTION;
						if(((ResourceProblemBuilderData.consumable_resource_decision)d_dec).factor==-1) a_type=ConsumableResourceComponentDecisionType.CONSUMPTION;
					}
				}
				final Value level;
				Numeric par=null;
				// A data_id of -1 marks a fixed amount. Any other value is an old parameter id: it
				// is translated through data_problem's elements_matching, and the Numeric with
				// that new id is then found by a linear scan.
				if(d_dec.data_id!=-1) {
					int par_id=data_problem.elements_matching.get(d_dec.data_id);
					for(Element e : data_problem.elements) {
						if(e.getId()==par_id) {
							par=(Numeric)e;
							break;
						}
					}
					level=new ResourceLevel(par);
				}
				else if(r instanceof ReservoirResource) level=new ReservoirResourceLevel(((Double)d_dec.data).doubleValue(),(Component)r);
				else level=new GroundResourceLevel(((Integer)d_dec.data).intValue());
				TemporalElement temporal=null;
				// The temporal element is located the same way, so temporal_problem must already
				// hold the rebuilt element for this old id.
				final int t_id=temporal_problem.elements_matching.get(d_dec.temporal_element_id);
				for(Element e : temporal_problem.elements) {
					if(e.getId()==t_id) {
						temporal=(TemporalElement)e;
						break;
					}
				}
				// The assertion class follows the resource kind. The reservoir Activity is a
				// different class from the imported reusable Activity, hence the fully qualified
				// name.
				Assertion a=null;
				if(r instanceof ReusableResource) a=new Activity(i,d_dec.label,d_dec.ssk,d_dec.pssk,a_type,temporal,level); 
				if(r instanceof ReservoirResource) a=new esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity(i,d_dec.label,d_dec.ssk,d_dec.pssk,a_type,temporal,level);
 		    	if(r instanceof ConsumableResource) a=new Allocation(i,d_dec.label,d_dec.ssk,d_dec.pssk,a_type,temporal,level,((ResourceProblemBuilderData.consumable_resource_decision)d_dec).factor);
				// Links the temporal element, and the parameter when there is one, back to the new
				// assertion.
				temporal.setReferenceAssertion(a);
				if(par!=null)
					par.setReferenceAssertion(a);
				// Old timeline ids are mapped to new indices. These equal positions in cp.elements
				// because timelines were added in index order.
				Element[] scope=new Element[d_dec.id_timelines.length];
				for (int k=0;k<d_dec.id_timelines.length;k++) 
					scope[k]=cp.elements.get(element_id_conversion.get(d_dec.id_timelines[k]));
				a.setScope(scope);
				cp.assertion_table.put(i,a);
				a.setProblemIdentifier(data.problem_identifier);
				cp.assertions.add(a);
			}
		}
		return cp;
	}

	/**
	 * Renders one assertion as PDL text, chosen by its class; an entity matching no branch yields
	 * null. Amounts use the pattern "#0.000", so 5 becomes "5.000" and 0.25 becomes "0.250", with
	 * the default locale's decimal separator.
	 */
	@Override
	public String toPDLStatement(ReasonerEntity e,boolean instantiate_constants,List<Integer> grounded) {
		String s=null;
		final NumberFormat formatter=new DecimalFormat("#0.000");
		if(e instanceof Activity) {
			final Activity activity=(Activity)e;
			s=new String("REQUIREMENT(");
			if(activity.getValue() instanceof GroundResourceLevel)
				s=s+formatter.format(((GroundResourceLevel)activity.getValue()).getAmount());
			if(activity.getValue() instanceof ResourceLevel)
				s=s+toPDLParameter(((ResourceLevel)activity.getValue()).getValue(),instantiate_constants,grounded);
			// Multi-level values write one amount per scope timeline, separated by commas. For
			// example, amounts {2,3} over two timelines give "REQUIREMENT(2.000,3.000)". The
			// amount array must have at least as many entries as the scope.
			if(activity.getValue() instanceof GroundResourceMultiLevel) {
				for (int k=0;k<activity.getScope().length-1;k++)
					s=s+formatter.format(((GroundResourceMultiLevel)activity.getValue()).getAmount()[k])+",";
				s=s+formatter.format(((GroundResourceMultiLevel)activity.getValue()).getAmount()[activity.getScope().length-1]);
			}
			if(activity.getValue() instanceof ResourceMultiLevel) {
				for (int k=0;k<activity.getScope().length-1;k++)
					s=s+toPDLParameter(((ResourceMultiLevel)activity.getValue()).getValue()[k],instantiate_constants,grounded)+",";
				s=s+toPDLParameter(((ResourceMultiLevel)activity.getValue()).getValue()[activity.getScope().length-1],instantiate_constants,grounded);
			}
			s=s+")";		
		}
		if(e instanceof Allocation) {
			final Allocation all=(Allocation)e;
			// Factor 1 gives PRODUCTION and any other factor gives CONSUMPTION. A ground amount is
			// written as factor times getAmount(), so factor -1 with an amount of 4 prints
			// "CONSUMPTION(-4.000)".
			if(all.factor==1)
				s=new String("PRODUCTION(");
			else
				s=new String("CONSUMPTION(");
			
			if(all.getParametricAmount()!=null) {
				s=s+toPDLParameter((Numeric)all.getParametricAmount(),instantiate_constants,grounded);
			}
			else
				s=s+formatter.format(all.factor*all.getAmount());
			s=s+")";		
		}
		// Uses the fully qualified name, because the unqualified Activity above is the reusable
		// one.
		if(e instanceof esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity) {
			final esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity act=(esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity)e;
			// The slope-set types give SET_SLOPE and the mask types give MASK, each in static and
			// ordinary form; every other reservoir type gives ACTIVITY. The slope amount is
			// written either way.
			if(act.getType().equals(ReservoirResourceComponentDecisionType.SLOPE_SET) || act.getType().equals(ReservoirResourceComponentDecisionType.STATIC_SLOPE_SET)) 
				s=new String("SET_SLOPE(");
			else if(act.getType().equals(ReservoirResourceComponentDecisionType.MASK) || act.getType().equals(ReservoirResourceComponentDecisionType.STATIC_MASK))
				s=new String("MASK(");
			else
				s=new String("ACTIVITY(");	
			final double amt=act.getSlopeAmount();
			s=s+formatter.format(amt);
			s=s+")";		
		}
		if(e instanceof ResourceLevelRequest) {
			final ResourceLevelRequest act=(ResourceLevelRequest)e;
			if(act.getType().equals(ReservoirResourceComponentDecisionType.RESOURCE_LEVEL_REQUEST) || act.getType().equals(ReservoirResourceComponentDecisionType.STATIC_RESOURCE_LEVEL_REQUEST))
				s=new String("LEVEL(");
			// A level request prints its minimum and maximum bounds, so bounds 1 and 4 give
			// "LEVEL(1.000,4.000)".
			final double min_amt=((ReservoirResourceLevel)act.getValue()).getMinAmount();
			final double max_amt=((ReservoirResourceLevel)act.getValue()).getMaxAmount();
			s=s+formatter.format(min_amt)+","+formatter.format(max_amt);
			s=s+")";		
		}
		return s;
	}
	
	/**
	 * Writes one data item either as a literal value or as a variable placeholder "?name_superId".
	 * The super id of each placeholder written is appended to grounded, once per occurrence.
	 */
	private String toPDLParameter(Data d,boolean instantiate_constants,List<Integer> grounded) {
		String s=null;
		if(!d.isConstant()) 
			if(instantiate_constants) {
				boolean constant=false;
				String value=null;				
				if(!d.isSymbolic() && d.getDataType()!=null) {
					// For countable types a VALUES query is run, and the item counts as constant
					// only when exactly one value comes back. An empty result leaves it as a
					// placeholder.
					if(d.getDataType().isCountable()) {
						DataValues q1=(DataValues)d.getReasoner().createElementQuery("VALUES");
						q1.setData(d);
						d.getReasoner().askQuery(q1);
						Iterator<?> iterator=q1.getIterator();
						if(iterator.hasNext()) {
							value=d.getDataType().getStringValue(iterator.next());
							if(!iterator.hasNext()) constant=true;
						}
					}
					else if(d.getDataType().isOrdered()) {
						// For ordered types a BOUNDS query is run, and the item counts as constant
						// when its lower and upper bounds are equal. For example, bounds [3,3]
						// print the type's text for 3.
						DataBounds q2=(DataBounds)d.getReasoner().createElementQuery("BOUNDS");
						q2.setData(d);
						d.getReasoner().askQuery(q2);
						if(q2.getLb().equals(q2.getUb())) {
							value=d.getDataType().getStringValue(q2.getLb());
							constant=true;
						}
					}
				}
				if(constant)
					s=value;
				else {
					s=new String("?"+d.getName()+"_"+d.getSuperId());
					grounded.add(Integer.valueOf(d.getSuperId()));
				}
			}
			else {
				s=new String("?"+d.getName()+"_"+d.getSuperId());
				grounded.add(Integer.valueOf(d.getSuperId()));
			}
		else {
			// A constant item with no data type falls back to toString() of its value.
			if(d.getDataType()!=null)
				s=new String(d.getDataType().getStringValue(d.getValue()));
			else
				s=new String(d.getValue().toString());
		}
		return s;
	}
		
	/**
	 * Emits one "INIT_VALUE name.label = value;" line for each non-symbolic timeline of a
	 * reservoir whose initial value is non-zero, for example "INIT_VALUE R.tl = 2.500;". Returns
	 * null instead of an empty string when nothing is written, and therefore always for
	 * non-reservoir components.
	 */
	@Override
	public String toPDLInit(Component c) {
		String s=new String();
		if(c instanceof ReservoirResource) {
			final NumberFormat formatter=new DecimalFormat("#0.000");
			for(Element tl : c.getElements())
				if(!tl.isSymbolic() && ((ReservoirResource)c).getInitValue((Timeline)tl)!=0) 
					s=s+"INIT_VALUE "+c.getName()+"."+tl.getLabel()+" = "+formatter.format(((ReservoirResource)c).getInitValue((Timeline)tl))+";\n";
		}
		if(!s.equals("")) return s; else return null;
	}

	
}
